/*
 * Declares the binding for the show-information dialog layout. It exposes six views as final
 * fields and holds two bindable values, a text-to-speech readiness flag and a
 * ShowInformationEvent, each with a getter and an abstract setter. The inflate overloads all end
 * in inflateInternal with R.layout.fragment_show_info_dialog, using the default component when
 * none is given, and bind casts the binding of an existing view to this type.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.events.ShowInformationEvent;

public abstract class FragmentShowInfoDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnClose;

  @NonNull
  public final ConstraintLayout clTrashForm;

  @NonNull
  public final AppCompatImageButton ibSpeak;

  @NonNull
  public final ConstraintLayout llActivityName;

  @NonNull
  public final AppCompatTextView tvShowInfoTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Read by getTtsInitialized; only subclasses, through setTtsInitialized, assign it.
   */
  @Bindable
  protected boolean mTtsInitialized;

  @Bindable
  protected ShowInformationEvent mInfo;

  /**
   * Subclasses pass the already located views; _localFieldCount is the number of observable fields
   * the subclass tracks.
   */
  protected FragmentShowInfoDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnClose, ConstraintLayout clTrashForm, AppCompatImageButton ibSpeak,
      ConstraintLayout llActivityName, AppCompatTextView tvShowInfoTitle,
      AppCompatTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.clTrashForm = clTrashForm;
    this.ibSpeak = ibSpeak;
    this.llActivityName = llActivityName;
    this.tvShowInfoTitle = tvShowInfoTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setTtsInitialized(boolean ttsInitialized);

  public boolean getTtsInitialized() {
    return mTtsInitialized;
  }

  public abstract void setInfo(ShowInformationEvent info);

  public ShowInformationEvent getInfo() {
    return mInfo;
  }

  @NonNull
  public static FragmentShowInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShowInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentShowInfoDialogBinding>inflateInternal(inflater, R.layout.fragment_show_info_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShowInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentShowInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<FragmentShowInfoDialogBinding>inflateInternal(inflater, R.layout.fragment_show_info_dialog, null, false, component);
  }

  @NonNull
  public static FragmentShowInfoDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShowInfoDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the view's binding belongs to a different layout.
    return (FragmentShowInfoDialogBinding)bind(component, view, R.layout.fragment_show_info_dialog);
  }
}
