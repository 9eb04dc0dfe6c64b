/*
 * Links SearchFriendSearchViewResultFragment's two view fields to its inflated layout. The
 * constructor looks up the recycler list and swipe-refresh views by ID and assigns them, and
 * unbind clears both along with its own target reference.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SearchFriendSearchViewResultFragment_ViewBinding implements Unbinder {
  private SearchFriendSearchViewResultFragment target;

  @UiThread
  public SearchFriendSearchViewResultFragment_ViewBinding(SearchFriendSearchViewResultFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the view is missing or has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFriendSearchViewResultFragment target = this.target;
    // Because target is set to null on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
