/*
 * Connects four views of the own-profile layout to MyProfileFragment click handlers after the
 * parent binding has bound the shared profile views. Each view is looked up as required and gets a
 * debouncing listener that forwards to share, settings, offline activities or edit. The view
 * references are kept so unbind can detach the listeners and then let the parent release its own
 * bindings.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class MyProfileFragment_ViewBinding extends ProfilePresenterFragment_ViewBinding {
  private MyProfileFragment target;

  private View profileShareView;

  private View profileSettingsView;

  private View profileOfflineActivitiesView;

  private View profileEditView;

  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    // The parent binding runs first, so the inherited views are bound before these listeners are
    // attached.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.profile_share, "method 'shareProfile'");
    profileShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.shareProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_settings, "method 'openSettings'");
    profileSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_ao, "method 'openOfflineActivities'");
    profileOfflineActivitiesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openOfflineActivities();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProfileEditOrFollow, "method 'openEdit'");
    profileEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openEdit();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is cleared on the first call.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    profileShareView.setOnClickListener(null);
    profileShareView = null;
    profileSettingsView.setOnClickListener(null);
    profileSettingsView = null;
    profileOfflineActivitiesView.setOnClickListener(null);
    profileOfflineActivitiesView = null;
    profileEditView.setOnClickListener(null);
    profileEditView = null;

    // Called last, so this class's listeners are released before the parent's bindings.
    super.unbind();
  }
}
