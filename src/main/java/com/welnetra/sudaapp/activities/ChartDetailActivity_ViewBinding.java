/*
 * Binds ChartDetailActivity's WebView, progress bar and text view by id, and wires the
 * settings_cancel view to onBackPressed through a DebouncingOnClickListener, which drops clicks
 * that arrive in quick succession. unbind clears the three fields and detaches that listener.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChartDetailActivity_ViewBinding implements Unbinder {
  private ChartDetailActivity target;

  /**
   * The cancel view is kept so unbind can remove its click listener.
   */
  private View settingsCancelView;

  public ChartDetailActivity_ViewBinding(ChartDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChartDetailActivity_ViewBinding(final ChartDetailActivity target, View source) {
    this.target = target;

    View view;
    target.wbChart = Utils.findRequiredViewAsType(source, R.id.wvChart, "field 'wbChart'", WebView.class);
    target.pbChart = Utils.findRequiredViewAsType(source, R.id.pbChart, "field 'pbChart'", ProgressBar.class);
    target.tvChart = Utils.findRequiredViewAsType(source, R.id.tvChart, "field 'tvChart'", AppCompatTextView.class);
    // Throws when the id is missing; the quoted text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.settings_cancel, "method 'onBackPressed'");
    settingsCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ChartDetailActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbChart = null;
    target.pbChart = null;
    target.tvChart = null;

    // Removing the listener stops a later click from calling into the activity after unbind.
    settingsCancelView.setOnClickListener(null);
    settingsCancelView = null;
  }
}
