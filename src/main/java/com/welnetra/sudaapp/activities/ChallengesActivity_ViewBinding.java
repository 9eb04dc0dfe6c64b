/*
 * Binds ChallengesActivity's RecyclerView, SwipeRefreshLayout and empty-results TextView by id,
 * after the superclass binds its own views, and clears them in unbind before the superclass clears
 * its own.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengesActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private ChallengesActivity target;

  public ChallengesActivity_ViewBinding(ChallengesActivity target) {
    // With no root view given, lookups search the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengesActivity_ViewBinding(ChallengesActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvChallenges, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tvEmptyResults, "field 'tvEmptyResults'", TextView.class);
  }

  @Override
  public void unbind() {
    ChallengesActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvEmptyResults = null;

    super.unbind();
  }
}
