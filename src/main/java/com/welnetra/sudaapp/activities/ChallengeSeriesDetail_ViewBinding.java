/*
 * Connects ChallengeSeriesDetail's list, refresh layout and empty-results text to views found in
 * its window, and clears those fields again on unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeSeriesDetail_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private ChallengeSeriesDetail target;

  public ChallengeSeriesDetail_ViewBinding(ChallengeSeriesDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeSeriesDetail_ViewBinding(ChallengeSeriesDetail target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field if the id is absent or
    // the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvChallenges, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tvEmptyResults, "field 'tvEmptyResults'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengeSeriesDetail target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvEmptyResults = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
