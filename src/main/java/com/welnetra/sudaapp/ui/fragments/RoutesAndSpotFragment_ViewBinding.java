/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout to the inflated view by id, failing if
 * either is missing or of the wrong type. unbind nulls both fields and may run only once.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class RoutesAndSpotFragment_ViewBinding implements Unbinder {
  private RoutesAndSpotFragment target;

  public RoutesAndSpotFragment_ViewBinding(RoutesAndSpotFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RoutesAndSpotFragment target = this.target;
    // A second unbind throws, because target was already nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
