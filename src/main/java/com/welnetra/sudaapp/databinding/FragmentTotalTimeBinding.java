/*
 * Exposes the named views of the fragment_total_time layout as public final fields: hour, minute
 * and second number pickers, their container, an activity name label and a dismiss button. The
 * static inflate and bind methods create an instance, either by inflating the layout or by
 * attaching to a view already inflated from it. Each overload without a component argument passes
 * DataBindingUtil's default component on to the deprecated overload that does the work. No binding
 * variables are declared.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

public abstract class FragmentTotalTimeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnPrivacyDismiss;

  @NonNull
  public final LinearLayout llActivityName;

  @NonNull
  public final ConstraintLayout llNumberPickers;

  @NonNull
  public final NumberPicker npHours;

  @NonNull
  public final NumberPicker npMinutes;

  @NonNull
  public final NumberPicker npSeconds;

  @NonNull
  public final AppCompatTextView tvActivityName;

  /**
   * Receives the views after a subclass has found them; _localFieldCount is the number of
   * observable fields that subclass tracks.
   */
  protected FragmentTotalTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnPrivacyDismiss, LinearLayout llActivityName,
      ConstraintLayout llNumberPickers, NumberPicker npHours, NumberPicker npMinutes,
      NumberPicker npSeconds, AppCompatTextView tvActivityName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPrivacyDismiss = btnPrivacyDismiss;
    this.llActivityName = llActivityName;
    this.llNumberPickers = llNumberPickers;
    this.npHours = npHours;
    this.npMinutes = npMinutes;
    this.npSeconds = npSeconds;
    this.tvActivityName = tvActivityName;
  }

  @NonNull
  public static FragmentTotalTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated root is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTotalTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTotalTimeBinding>inflateInternal(inflater, R.layout.fragment_total_time, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTotalTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTotalTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false produce an unattached root that gets no layout parameters from a
    // parent.
    return ViewDataBinding.<FragmentTotalTimeBinding>inflateInternal(inflater, R.layout.fragment_total_time, null, false, component);
  }

  @NonNull
  public static FragmentTotalTimeBinding bind(@NonNull View view) {
    // For a view hierarchy already inflated from fragment_total_time; it wraps those views instead
    // of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTotalTimeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTotalTimeBinding)bind(component, view, R.layout.fragment_total_time);
  }
}
