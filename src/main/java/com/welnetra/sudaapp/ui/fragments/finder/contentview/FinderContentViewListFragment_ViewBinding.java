/*
 * Connects FinderContentViewListFragment's recyclerView and refreshLayout to views under the given
 * root, and throws if either id is missing or has the wrong type. unbind clears both fields and
 * throws IllegalStateException if it is called again.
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

public class FinderContentViewListFragment_ViewBinding implements Unbinder {
  private FinderContentViewListFragment target;

  @UiThread
  public FinderContentViewListFragment_ViewBinding(FinderContentViewListFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderContentViewListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a second unbind hit the guard above.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
