/*
 * Fills the fragment's recycler and swipe refresh fields from the inflated layout by id, failing
 * when either view is missing or has the wrong type; unbind sets both fields back to null.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FollowersFragment_ViewBinding implements Unbinder {
  private FollowersFragment target;

  public FollowersFragment_ViewBinding(FollowersFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FollowersFragment target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
