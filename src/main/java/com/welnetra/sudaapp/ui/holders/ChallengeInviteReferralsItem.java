/*
 * Shows a challenge's referral invite as a FastAdapter list cell. bindView writes the challenge's
 * share link into the link view. It then picks one of two fixed explanation texts, depending on
 * whether the referral reward is active. ButterKnife binds the holder's views when the holder is
 * built. The link view and the share button are public, so code outside the package can reach
 * them.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.List;

public class ChallengeInviteReferralsItem extends
        AbstractItem<ChallengeInviteReferralsItem, ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder> {

    /**
     * sudaChallenge
     */
    private SudaChallenge challenge;

    /**
     * init
     *
     * @param challenge
     */
    public ChallengeInviteReferralsItem(SudaChallenge challenge) {
        // Only the reference is kept, and the challenge is read again on each bind, so later
        // changes to it appear the next time the cell is bound.
        this.challenge = challenge;
    }

    /**
     * get sudaChallenge
     *
     * @return
     */
    public SudaChallenge getChallenge() {
        return challenge;
    }

    /**
     * set sudaChallenge
     *
     * @param challenge
     */
    public void setChallenge(SudaChallenge challenge) {
        this.challenge = challenge;
    }

    /**
     * get layout res
     *
     * @return
     */
    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_invite_referrals;
    }

    /**
     * get type id
     *
     * @return
     */
    @Override
    public int getType() {
        return R.id.challenge_invite_referrals_item_id;
    }

    /**
     * get view holder
     *
     * @param v
     * @return
     */
    @Override
    public ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder getViewHolder(View v) {
        return new ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder(v);
    }

    /**
     * init ViewHolder
     */
    public static class ChallengeInviteReferralsViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvInviteText
         */
        @BindView(R.id.tvInviteText)
        AppCompatTextView tvInviteText;

        /**
         * tvInviteLink
         */
        @BindView(R.id.tvInviteLink)
        public AppCompatTextView tvInviteLink;

        /**
         * btnInviteShare
         */
        @BindView(R.id.btnInviteShare)
        public AppCompatButton btnInviteShare;

        public ChallengeInviteReferralsViewHolder(View view) {
            super(view);
            // Binds the three @BindView fields to views inside this cell's layout.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * bind view
     *
     * @param holder
     * @param payloads
     */
    @Override
    public void bindView(@NonNull ChallengeInviteReferralsViewHolder holder, @NonNull List<Object> payloads) {
        // The base item applies its state to itemView before the cell's own content is set.
        super.bindView(holder, payloads);
        holder.tvInviteLink.setText(getChallenge().getReferralShareURLString());


        // The reward flag only chooses between two string resources; the link above is set the
        // same way in both cases.
        if (getChallenge().isReferralRewardActive())
            holder.tvInviteText.setText(R.string.challengesharereferralcampaigntypestatic2xmultiplierrewardeddetailtext);
        else
            holder.tvInviteText.setText(R.string.challengesharereferralcampaigntypestatic2xmultipliernotrewardeddetailtext);
    }
}
