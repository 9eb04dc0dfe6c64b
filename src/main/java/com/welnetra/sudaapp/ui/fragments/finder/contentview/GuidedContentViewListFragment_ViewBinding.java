/*
 * Stores the RecyclerView and SwipeRefreshLayout of the given layout in a
 * GuidedContentViewListFragment's fields, and unbind sets them back to null. unbind works once per
 * binding; a second call throws because target has already been cleared.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class GuidedContentViewListFragment_ViewBinding implements Unbinder {
  private GuidedContentViewListFragment target;

  @UiThread
  public GuidedContentViewListFragment_ViewBinding(GuidedContentViewListFragment target,
      View source) {
    this.target = target;

    // Both lookups are required, so each id must be present in source with the matching view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuidedContentViewListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
