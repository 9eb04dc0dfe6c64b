/*
 * Links FinderCollectionsFragment's swipe layout, list and progress bar fields to views in an
 * inflated layout, looking each one up by id and failing with the field's name when a view is
 * missing or has the wrong type. unbind nulls those fields and its stored target, so a second
 * unbind throws IllegalStateException.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderCollectionsFragment_ViewBinding implements Unbinder {
  private FinderCollectionsFragment target;

  public FinderCollectionsFragment_ViewBinding(FinderCollectionsFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FinderCollectionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.pbLoading = null;
  }
}
