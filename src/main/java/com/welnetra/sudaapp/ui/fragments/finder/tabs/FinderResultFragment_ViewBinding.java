/*
 * Connects FinderResultFragment's annotated fields to the views in its layout and routes taps on
 * the delete-recents button to deleteRecents. The constructor looks up each view by id in the
 * inflated source and assigns it to the fragment, failing if a view is missing or of the wrong
 * type. unbind nulls those fields and removes the click listener, and it may be called only once.
 */
package com.welnetra.sudaapp.ui.fragments.finder.tabs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderResultFragment_ViewBinding implements Unbinder {
  private FinderResultFragment target;

  /**
   * Kept so that unbind can remove the click listener from the delete-recents button.
   */
  private View view7f0a0255;

  @UiThread
  public FinderResultFragment_ViewBinding(final FinderResultFragment target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.rlRecentHeader = Utils.findRequiredViewAsType(source, R.id.rlRecentHeader, "field 'rlRecentHeader'", RelativeLayout.class);
    target.llLoadingHeader = Utils.findRequiredViewAsType(source, R.id.llLoadingHeader, "field 'llLoadingHeader'", LinearLayout.class);
    target.tvCurrentSearchTerm = Utils.findRequiredViewAsType(source, R.id.tvCurrentSearchTerm, "field 'tvCurrentSearchTerm'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibDeleteRecents, "method 'deleteRecents'");
    view7f0a0255 = view;
    // Debounced so that near-simultaneous taps reach deleteRecents only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteRecents();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderResultFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.rlRecentHeader = null;
    target.llLoadingHeader = null;
    target.tvCurrentSearchTerm = null;
    target.tvEmpty = null;

    view7f0a0255.setOnClickListener(null);
    view7f0a0255 = null;
  }
}
