/*
 * Looks up the leaderboard activity's three views by id under a root view and assigns them to its
 * fields, failing with an exception that names the field when a view is missing or of another
 * type; unbind clears them again.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeLeaderBoardActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private ChallengeLeaderBoardActivity target;

    public ChallengeLeaderBoardActivity_ViewBinding(ChallengeLeaderBoardActivity target) {
        // Without an explicit root, the activity window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    public ChallengeLeaderBoardActivity_ViewBinding(ChallengeLeaderBoardActivity target, View source) {
        super(target, source);

        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvChallenges, "field 'recyclerView'", RecyclerView.class);
        target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tvEmptyResults, "field 'tvEmptyResults'", TextView.class);
    }

    @Override
    public void unbind() {
        ChallengeLeaderBoardActivity target = this.target;
        // The target reference is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.tvEmptyResults = null;

        super.unbind();
    }
}
