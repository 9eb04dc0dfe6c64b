/*
 * Binds FinderShowroomFragment's swipe-refresh layout, recycler list and loading bar from the
 * inflated view, with no click listeners, and clears the three fields on unbind. The fragment
 * builds its adapters and listeners on these views right after binding, so each lookup must
 * succeed first; unbind nulls target before clearing, so a second call throws.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FinderShowroomFragment_ViewBinding implements Unbinder {
  private FinderShowroomFragment target;

  @UiThread
  public FinderShowroomFragment_ViewBinding(FinderShowroomFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderShowroomFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.pbLoading = null;
  }
}
