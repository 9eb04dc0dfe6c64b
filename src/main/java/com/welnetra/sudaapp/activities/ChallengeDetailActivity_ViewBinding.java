/*
 * Binds the views of ChallengeDetailActivity from a root view and wires five clicks to its
 * methods: share, challenge tour, challenge series, leaderboard and back. Each clicked view is
 * kept in its own field so unbind can detach the listener. ibLeaderboard and ibBack are held only
 * there, with no field on the activity. unbind nulls the activity fields, removes every listener
 * and can run only once.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

/**
 * Implements Unbinder directly and has no base binding to chain to.
 */
public class ChallengeDetailActivity_ViewBinding implements Unbinder {
  private ChallengeDetailActivity target;

  /**
   * These five fields hold the views that get click listeners, in the order they are bound, so
   * unbind can remove those listeners.
   */
  private View view7f0a0262;

  private View view7f0a00a2;

  private View view7f0a00a1;

  private View view7f0a025a;

  private View view7f0a0250;

  @UiThread
  public ChallengeDetailActivity_ViewBinding(ChallengeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeDetailActivity_ViewBinding(final ChallengeDetailActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvChallenges, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView is used here because the same view also gets a listener; castView then
    // checks its type for the field.
    view = Utils.findRequiredView(source, R.id.ibShare, "field 'ibShare' and method 'shareChallenge'");
    target.ibShare = Utils.castView(view, R.id.ibShare, "field 'ibShare'", AppCompatImageButton.class);
    view7f0a0262 = view;
    // DebouncingOnClickListener ignores further taps until the main thread runs the re-enable step
    // it posts after each click, so a fast double tap calls shareChallenge once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareChallenge();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnChallengeTour, "field 'btnChallengeTour' and method 'openChallengeTour'");
    target.btnChallengeTour = Utils.castView(view, R.id.btnChallengeTour, "field 'btnChallengeTour'", MaterialButton.class);
    view7f0a00a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChallengeTour();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChallengeSeries, "field 'btnChallengeSeries' and method 'openChallengeSeries'");
    target.btnChallengeSeries = Utils.castView(view, R.id.btnChallengeSeries, "field 'btnChallengeSeries'", MaterialButton.class);
    view7f0a00a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChallengeSeries();
      }
    });
    // The ad containers are bound without any listener.
    target.adViewLayout = Utils.findRequiredViewAsType(source, R.id.adViewLayout, "field 'adViewLayout'", LinearLayoutCompat.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", LinearLayout.class);
    // This view is bound only for its click, so the error text names just the method.
    view = Utils.findRequiredView(source, R.id.ibLeaderboard, "method 'openLeaderBoard'");
    view7f0a025a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLeaderBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibBack, "method 'onBackPressed'");
    view7f0a0250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back button calls the activity's own onBackPressed.
        target.onBackPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.ibShare = null;
    target.tvTitle = null;
    target.btnChallengeTour = null;
    target.btnChallengeSeries = null;
    target.adViewLayout = null;
    target.adViewContainer = null;

    // Each listener is removed so the view no longer reaches the activity through it, and the view
    // field is then nulled.
    view7f0a0262.setOnClickListener(null);
    view7f0a0262 = null;
    view7f0a00a2.setOnClickListener(null);
    view7f0a00a2 = null;
    view7f0a00a1.setOnClickListener(null);
    view7f0a00a1 = null;
    view7f0a025a.setOnClickListener(null);
    view7f0a025a = null;
    view7f0a0250.setOnClickListener(null);
    view7f0a0250 = null;
  }
}
