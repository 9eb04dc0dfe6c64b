package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

/**
 * Binds HomeFeedFragment's views and click handlers, as butterknife-compiler writes it.
 * Required lookups throw if an id is missing or the view has another type.
 */
public class HomeFeedFragment_ViewBinding implements Unbinder {
  private HomeFeedFragment target;

  @UiThread
  public HomeFeedFragment_ViewBinding(HomeFeedFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rvCollection = Utils.findRequiredViewAsType(source, R.id.rvCollection, "field 'rvCollection'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.rvCollection = null;
  }
}
