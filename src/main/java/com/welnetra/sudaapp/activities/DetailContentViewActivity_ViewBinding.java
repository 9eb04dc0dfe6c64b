/*
 * Connects DetailContentViewActivity to its layout: the constructor finds each required view under
 * source, stores it in the activity's fields and routes clicks and spinner selections to the
 * activity's methods. The four views that get listeners are kept in fields so unbind can detach
 * them. unbind clears the activity's view fields and listeners and can run only once.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.SUDAppCompatButton;

public class DetailContentViewActivity_ViewBinding implements Unbinder {
  private DetailContentViewActivity target;

  private View view7f0a00b3;

  private View view7f0a0533;

  private View view7f0a0539;

  private View view7f0a02aa;

  @UiThread
  public DetailContentViewActivity_ViewBinding(DetailContentViewActivity target) {
    // With no root given, lookups start from the window's decor view, so the layout must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailContentViewActivity_ViewBinding(final DetailContentViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not present; the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btnListMap, "field 'btnListmap' and method 'toggleBetweenMapOrList'");
    target.btnListmap = Utils.castView(view, R.id.btnListMap, "field 'btnListmap'", SUDAppCompatButton.class);
    view7f0a00b3 = view;
    // The debouncing listener drops a click that arrives right after another, so a fast double tap
    // triggers one toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBetweenMapOrList();
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.llLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'llLocation'", RelativeLayout.class);
    target.tvToolbarLocation = Utils.findRequiredViewAsType(source, R.id.toolbar_location, "field 'tvToolbarLocation'", TextView.class);
    target.tvSelectedSports = Utils.findRequiredViewAsType(source, R.id.tvSelectedSports, "field 'tvSelectedSports'", TextView.class);
    view = Utils.findRequiredView(source, R.id.spFilter, "field 'spFilter' and method 'onTypeSelected'");
    target.spFilter = Utils.castView(view, R.id.spFilter, "field 'spFilter'", AppCompatSpinner.class);
    view7f0a0533 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // The adapter position p2 is passed straight to onTypeSelected.
        target.onTypeSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.pbLoadMap = Utils.findRequiredViewAsType(source, R.id.pbLoadMap, "field 'pbLoadMap'", ProgressBar.class);
    // sportBar and ivSearchBack only receive listeners; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.sportBar, "method 'selectSports'");
    view7f0a0539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSports();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearchBack, "method 'onBackPressed'");
    view7f0a02aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    DetailContentViewActivity target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnListmap = null;
    target.tvToolbarTitle = null;
    target.llLocation = null;
    target.tvToolbarLocation = null;
    target.tvSelectedSports = null;
    target.spFilter = null;
    target.pbLoadMap = null;

    // Detaching the listeners stops the views from holding references to the activity after
    // unbind.
    view7f0a00b3.setOnClickListener(null);
    view7f0a00b3 = null;
    ((AdapterView<?>) view7f0a0533).setOnItemSelectedListener(null);
    view7f0a0533 = null;
    view7f0a0539.setOnClickListener(null);
    view7f0a0539 = null;
    view7f0a02aa.setOnClickListener(null);
    view7f0a02aa = null;
  }
}
