/*
 * Connects HomeCollectionFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in a fragment field, and gives five views debounced click listeners that call the
 * fragment's handlers. Those five views are also kept in this binding's own fields so that unbind
 * can detach the listeners. unbind can run only once, after construction; a second call throws.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

/**
 * Binds HomeCollectionFragment's views and click handlers, as butterknife-compiler writes it.
 * Required lookups throw if an id is missing or the view has another type.
 */
public class HomeCollectionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private HomeCollectionFragment target;

  /**
   * Each view7f0a… field holds one view that got a click listener, so unbind can remove that
   * listener later.
   */
  private View view7f0a0216;

  private View view7f0a016d;

  private View view7f0a0174;

  private View view7f0a0099;

  private View view7f0a0291;

  /**
   * Lookups run in order and stop at the first one that fails. Fields assigned before the failure
   * stay set.
   */
  @UiThread
  public HomeCollectionFragment_ViewBinding(final HomeCollectionFragment target, View source) {
    this.target = target;

    View view;
    target.header = Utils.findRequiredViewAsType(source, R.id.home_wrapper, "field 'header'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rvCollection = Utils.findRequiredViewAsType(source, R.id.rvCollection, "field 'rvCollection'", RecyclerView.class);
    // The view is fetched once and then used twice: castView checks its type for the field, and
    // the same view gets the listener. The description names both the field and the method so that
    // an error points at each.
    view = Utils.findRequiredView(source, R.id.profile_drafts, "field 'btnAddStoredActivity' and method 'openDrafts'");
    target.btnAddStoredActivity = Utils.castView(view, R.id.profile_drafts, "field 'btnAddStoredActivity'", AppCompatImageButton.class);
    view7f0a0216 = view;
    // Each listener captures target, so the views keep the fragment reachable until unbind clears
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrafts();
      }
    });
    target.pbUploadActivity = Utils.findRequiredViewAsType(source, R.id.pbUploadActivity, "field 'pbUploadActivity'", ProgressBar.class);
    target.rlAddStoredActivity = Utils.findRequiredViewAsType(source, R.id.profile_drafts_wrapper, "field 'rlAddStoredActivity'", RelativeLayout.class);
    target.tvDraftsCount = Utils.findRequiredViewAsType(source, R.id.profile_drafts_count, "field 'tvDraftsCount'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ibHelp, "field 'ibHelp' and method 'openHelp'");
    target.ibHelp = Utils.castView(view, R.id.ibHelp, "field 'ibHelp'", ImageButton.class);
    view7f0a016d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibQRScan, "field 'ibQRScan' and method 'openScanner'");
    target.ibQRScan = Utils.castView(view, R.id.ibQRScan, "field 'ibQRScan'", ImageButton.class);
    view7f0a0174 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openScanner();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHomeFeedSelector, "field 'btnHomeFeedSelector' and method 'showHomeFeedSelector'");
    target.btnHomeFeedSelector = Utils.castView(view, R.id.btnHomeFeedSelector, "field 'btnHomeFeedSelector'", MaterialButton.class);
    view7f0a0099 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view. The other handlers take no arguments.
        target.showHomeFeedSelector(p0);
      }
    });
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.home_logo, "field 'ivLogo'", AppCompatImageView.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", LinearLayout.class);
    target.adViewLayout = Utils.findRequiredViewAsType(source, R.id.adViewLayout, "field 'adViewLayout'", LinearLayoutCompat.class);
    // This view fills no fragment field, so view7f0a0291 is its only reference and exists just to
    // remove the listener in unbind.
    view = Utils.findRequiredView(source, R.id.search_friends_action, "method 'openSearchFriends'");
    view7f0a0291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchFriends();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCollectionFragment target = this.target;
    // A second unbind finds target null here and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeated call is caught by the check above even if
    // this run fails partway.
    this.target = null;

    target.header = null;
    target.refreshLayout = null;
    target.rvCollection = null;
    target.btnAddStoredActivity = null;
    target.pbUploadActivity = null;
    target.rlAddStoredActivity = null;
    target.tvDraftsCount = null;
    target.ibHelp = null;
    target.ibQRScan = null;
    target.btnHomeFeedSelector = null;
    target.ivLogo = null;
    target.adViewContainer = null;
    target.adViewLayout = null;

    // Removing the listeners drops their captured reference to the fragment, so the views no
    // longer keep it reachable.
    view7f0a0216.setOnClickListener(null);
    view7f0a0216 = null;
    view7f0a016d.setOnClickListener(null);
    view7f0a016d = null;
    view7f0a0174.setOnClickListener(null);
    view7f0a0174 = null;
    view7f0a0099.setOnClickListener(null);
    view7f0a0099 = null;
    view7f0a0291.setOnClickListener(null);
    view7f0a0291 = null;
  }
}
