/*
 * Binds the list and swipe-refresh views of RecommendedActivitiesFragment's layout to its fields
 * and clears them again on unbind.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class RecommendedActivitiesFragment_ViewBinding implements Unbinder {
  private RecommendedActivitiesFragment target;

  @UiThread
  public RecommendedActivitiesFragment_ViewBinding(RecommendedActivitiesFragment target,
      View source) {
    this.target = target;

    // Throws if either id is missing or has another type, so both fields are non-null once the
    // constructor returns.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendedActivitiesFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
