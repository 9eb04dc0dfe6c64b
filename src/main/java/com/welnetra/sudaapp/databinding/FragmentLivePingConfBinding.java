/*
 * Exposes five views of the fragment_live_ping_conf layout: a share MaterialButton, two layout
 * containers, a SwitchCompat and a text view. Callers obtain a binding through the static inflate
 * or bind methods. Overloads without a component add DataBindingUtil.getDefaultComponent(). The
 * rest call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_live_ping_conf. The constructor stores each view once in a public final field,
 * and callers then work with those views directly.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

public abstract class FragmentLivePingConfBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton ibShareLivePingUrl;

  @NonNull
  public final LinearLayout llActivityName;

  @NonNull
  public final RelativeLayout rlSwitch;

  @NonNull
  public final SwitchCompat scRecordSettingLiveping;

  @NonNull
  public final AppCompatTextView tvActivityName;

  /**
   * The constructor takes the views in field order, not layout order, so a subclass must pass each
   * view in the matching parameter position.
   */
  protected FragmentLivePingConfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton ibShareLivePingUrl, LinearLayout llActivityName, RelativeLayout rlSwitch,
      SwitchCompat scRecordSettingLiveping, AppCompatTextView tvActivityName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibShareLivePingUrl = ibShareLivePingUrl;
    this.llActivityName = llActivityName;
    this.rlSwitch = rlSwitch;
    this.scRecordSettingLiveping = scRecordSettingLiveping;
    // All references are final and NonNull and are set once here, so a binding always points at
    // the views it was created with.
    this.tvActivityName = tvActivityName;
  }

  @NonNull
  public static FragmentLivePingConfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters to the new view, and attachToRoot decides whether
    // the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLivePingConfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentLivePingConfBinding>inflateInternal(inflater, R.layout.fragment_live_ping_conf, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentLivePingConfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned view to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLivePingConfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passing null and false returns a detached view that has no parent layout parameters.
    return ViewDataBinding.<FragmentLivePingConfBinding>inflateInternal(inflater, R.layout.fragment_live_ping_conf, null, false, bindingComponent);
  }

  public static FragmentLivePingConfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLivePingConfBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of an inflated fragment_live_ping_conf layout, and the result is
    // cast to this type.
    return (FragmentLivePingConfBinding)bind(bindingComponent, view, R.layout.fragment_live_ping_conf);
  }
}
