/*
 * Finds the referral activity's list and refresh views by id under a root, which defaults to the
 * window decor view, and throws with the field's name if one is missing. unbind nulls both fields
 * and throws if it is called a second time.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeReferralInviteActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private ChallengeReferralInviteActivity target;

    public ChallengeReferralInviteActivity_ViewBinding(ChallengeReferralInviteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChallengeReferralInviteActivity_ViewBinding(ChallengeReferralInviteActivity target, View source) {
        super(target, source);

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvReferrals, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ChallengeReferralInviteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are cleared before the parent unbinds its own bindings.
        target.recyclerView = null;
        target.refreshLayout = null;

        super.unbind();
    }
}
