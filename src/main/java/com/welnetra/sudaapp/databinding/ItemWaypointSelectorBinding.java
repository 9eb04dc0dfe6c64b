/*
 * Declares the binding type for the item_waypoint_selector layout. It exposes three views as final
 * fields and holds two bindable variables, mSelected and mImage; a subclass implements their
 * setters and applies the values to the views. Each static inflate and bind overload resolves to
 * ViewDataBinding.inflateInternal or bind with that layout id, and the shorter forms supply
 * DataBindingUtil's default component. The getters return whatever the last setter stored.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.models.drafts.Image;

public abstract class ItemWaypointSelectorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivPicture;

  @NonNull
  public final RelativeLayout rlPicture;

  @NonNull
  public final RelativeLayout rlSelected;

  @Bindable
  protected boolean mSelected;

  @Bindable
  protected Image mImage;

  /**
   * The views arrive in the same order as the fields. rlPicture and rlSelected share a type, so a
   * subclass that swaps them still compiles but binds each field to the wrong view.
   */
  protected ItemWaypointSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivPicture, RelativeLayout rlPicture, RelativeLayout rlSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPicture = ivPicture;
    this.rlPicture = rlPicture;
    this.rlSelected = rlSelected;
  }

  public abstract void setSelected(boolean selected);

  /**
   * mSelected is a plain boolean field, so this returns false until a setter has stored a value.
   */
  public boolean getSelected() {
    return mSelected;
  }

  public abstract void setImage(@Nullable Image image);

  @Nullable
  public Image getImage() {
    return mImage;
  }

  @NonNull
  public static ItemWaypointSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, LayoutInflater uses root only for layout
    // parameters, and the caller adds the view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_waypoint_selector, root,
   * attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemWaypointSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemWaypointSelectorBinding)ViewDataBinding.<ItemWaypointSelectorBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.item_waypoint_selector, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWaypointSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null root and attachToRoot false, so the view is returned without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_waypoint_selector, null,
   * false, component)
   */
  @NonNull
  @Deprecated
  public static ItemWaypointSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemWaypointSelectorBinding)ViewDataBinding.<ItemWaypointSelectorBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.item_waypoint_selector, null, false, component);
  }

  public static ItemWaypointSelectorBinding bind(@NonNull View view) {
    // The view must be the root of an inflated item_waypoint_selector layout, because the binding
    // is looked up by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemWaypointSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemWaypointSelectorBinding)bind(component, view, com.welnetra.sudaapp.R.layout.item_waypoint_selector);
  }
}
