/*
 * Binds the fragment's recycler and swipe-refresh fields to views found by id in the inflated
 * layout, and unbind sets them back to null. The constructor throws if either view is missing or
 * has another type.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class RoutesAndSpotTilesFragment_ViewBinding implements Unbinder {
  private RoutesAndSpotTilesFragment target;

  public RoutesAndSpotTilesFragment_ViewBinding(RoutesAndSpotTilesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RoutesAndSpotTilesFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
