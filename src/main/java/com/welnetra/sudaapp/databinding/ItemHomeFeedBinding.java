/*
 * Declares the home feed row binding: the radio button rbFeed, a HomeFeed variable and a checked
 * flag, plus static factories for the item_home_feed layout. Subclasses implement setHomeFeed and
 * setChecked. The getters return the last stored values, which are null and false before any call.
 * The inflate and bind overloads without a component forward DataBindingUtil's default component
 * to the deprecated overloads.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.collections.HomeFeed;

public abstract class ItemHomeFeedBinding extends ViewDataBinding {
  @NonNull
  public final MaterialRadioButton rbFeed;

  @Bindable
  protected HomeFeed mHomeFeed;

  /**
   * This is a primitive, so it starts false and can never hold null.
   */
  @Bindable
  protected boolean mChecked;

  protected ItemHomeFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialRadioButton rbFeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rbFeed = rbFeed;
  }

  public abstract void setHomeFeed(@Nullable HomeFeed homeFeed);

  @Nullable
  public HomeFeed getHomeFeed() {
    return mHomeFeed;
  }

  public abstract void setChecked(boolean checked);

  public boolean getChecked() {
    return mChecked;
  }

  @NonNull
  public static ItemHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout parameters, and attachToRoot decides whether the view is added to
    // it now.
    return ViewDataBinding.<ItemHomeFeedBinding>inflateInternal(inflater, R.layout.item_home_feed, root, attachToRoot, component);
  }

  @NonNull
  public static ItemHomeFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must add the root view.
    return ViewDataBinding.<ItemHomeFeedBinding>inflateInternal(inflater, R.layout.item_home_feed, null, false, component);
  }

  @NonNull
  public static ItemHomeFeedBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemHomeFeedBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from item_home_feed and casts the result to this type.
    return (ItemHomeFeedBinding)bind(component, view, R.layout.item_home_feed);
  }
}
