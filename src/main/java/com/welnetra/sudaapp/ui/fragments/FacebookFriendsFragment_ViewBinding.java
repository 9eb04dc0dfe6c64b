/*
 * Looks up the recycler list and swipe-refresh views by id in the friends fragment's layout and
 * stores them in its fields. Unbind nulls those fields and the target, so the fragment keeps no
 * views after its layout is released.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FacebookFriendsFragment_ViewBinding implements Unbinder {
  private FacebookFriendsFragment target;

  public FacebookFriendsFragment_ViewBinding(FacebookFriendsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FacebookFriendsFragment target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
