/*
 * ButterKnife view binding for PrivacySelectorDialog. The constructor finds the chip group and the
 * explanation text in the inflated view, fails if either is absent, and routes dismiss-button
 * clicks to target.dismiss(). unbind clears those fields and removes the click listener.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.welnetra.sudaapp.R;

public class PrivacySelectorDialog_ViewBinding implements Unbinder {
  private PrivacySelectorDialog target;

  /**
   * Holds the dismiss button so that unbind can detach its click listener and drop the reference.
   */
  private View view7f0a00bd;

  @UiThread
  public PrivacySelectorDialog_ViewBinding(final PrivacySelectorDialog target, View source) {
    this.target = target;

    View view;
    target.cgPrivacyGroup = Utils.findRequiredViewAsType(source, R.id.privacy_group, "field 'cgPrivacyGroup'", ChipGroup.class);
    target.tvPrivacyExplained = Utils.findRequiredViewAsType(source, R.id.tvPrivacyExplained, "field 'tvPrivacyExplained'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnPrivacyDismiss, "method 'dismiss'");
    view7f0a00bd = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps, so a double tap calls dismiss
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySelectorDialog target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cgPrivacyGroup = null;
    target.tvPrivacyExplained = null;

    view7f0a00bd.setOnClickListener(null);
    view7f0a00bd = null;
  }
}
