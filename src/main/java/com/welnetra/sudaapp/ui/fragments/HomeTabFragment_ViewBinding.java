/*
 * Connects a HomeTabFragment to its inflated view tree. The constructor looks up each required
 * view by id, casts it to the field's type and assigns it. It also gives the help, QR and drafts
 * buttons click listeners that call openHelp, openScanner and openDrafts. unbind reverses this by
 * clearing the fields and those three listeners, and may run only once.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.SUDViewPager;

public class HomeTabFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the already-cleared flag.
   */
  private HomeTabFragment target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * fragment's own fields have been nulled.
   */
  private View view7f0a022b;

  private View view7f0a0231;

  private View view7f0a03c7;

  @UiThread
  public HomeTabFragment_ViewBinding(final HomeTabFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the quoted field if the id is missing from the tree or the view
    // has a different type.
    target.header = Utils.findRequiredViewAsType(source, R.id.home_wrapper, "field 'header'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ibHelp, "field 'ibHelp' and method 'openHelp'");
    target.ibHelp = Utils.castView(view, R.id.ibHelp, "field 'ibHelp'", ImageButton.class);
    view7f0a022b = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibQRScan, "field 'ibQRScan' and method 'openScanner'");
    target.ibQRScan = Utils.castView(view, R.id.ibQRScan, "field 'ibQRScan'", ImageButton.class);
    view7f0a0231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openScanner();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", SUDViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.result_tabs, "field 'tabs'", TabLayout.class);
    target.tvDraftsCount = Utils.findRequiredViewAsType(source, R.id.profile_drafts_count, "field 'tvDraftsCount'", AppCompatTextView.class);
    target.rlAddStoredActivity = Utils.findRequiredViewAsType(source, R.id.profile_drafts_wrapper, "field 'rlAddStoredActivity'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_drafts, "field 'btnAddStoredActivity' and method 'openDrafts'");
    target.btnAddStoredActivity = Utils.castView(view, R.id.profile_drafts, "field 'btnAddStoredActivity'", AppCompatImageButton.class);
    view7f0a03c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrafts();
      }
    });
    target.pbUploadActivity = Utils.findRequiredViewAsType(source, R.id.pbUploadActivity, "field 'pbUploadActivity'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabFragment target = this.target;
    // A second call fails with this message instead of a NullPointerException on the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.ibHelp = null;
    target.ibQRScan = null;
    target.viewPager = null;
    target.tabs = null;
    target.tvDraftsCount = null;
    target.rlAddStoredActivity = null;
    target.btnAddStoredActivity = null;
    target.pbUploadActivity = null;

    // The listeners are detached so the views no longer hold anonymous listeners that refer to the
    // fragment.
    view7f0a022b.setOnClickListener(null);
    view7f0a022b = null;
    view7f0a0231.setOnClickListener(null);
    view7f0a0231 = null;
    view7f0a03c7.setOnClickListener(null);
    view7f0a03c7 = null;
  }
}
