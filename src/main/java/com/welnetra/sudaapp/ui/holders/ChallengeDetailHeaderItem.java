/*
 * Builds the header cell of a challenge detail list from one SudaChallenge: title, a time line,
 * the subscriber count, author and background images, an expandable long text, an optional
 * cooperative progress bar, a description and an action button. getViewHolder saves the long text
 * view's layout line limit in that view's tag when the holder is created. bindView reads the tag
 * back on every bind, so a recycled holder starts truncated again even after the view-more
 * listener expanded it. bindView ends with changeButtonActionVisibility, which may hide the
 * description that bindView has just made visible.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.ui.view_holders.ChallengeDetailHeaderViewHolder;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.ProgressBarAnimation;

import java.util.List;

public class ChallengeDetailHeaderItem extends AbstractItem<ChallengeDetailHeaderItem, ChallengeDetailHeaderViewHolder> {

    private SudaChallenge sudaChallenge;
    /**
     * Activity used both for image loading and for the distance formatting in the cooperative
     * branch.
     */
    private Activity context;

    public ChallengeDetailHeaderItem(Activity context, SudaChallenge challenge) {
        this.context = context;
        this.sudaChallenge = challenge;
    }

    public SudaChallenge getSudaChallenge() {
        return sudaChallenge;
    }

    public void setSudaChallenge(SudaChallenge sudaChallenge) {
        this.sudaChallenge = sudaChallenge;
    }

    @Override
    public void bindView(@NonNull ChallengeDetailHeaderViewHolder holder, @NonNull List list) {
        super.bindView(holder, list);
        holder.getTvTitle().setText(sudaChallenge.getName());
        // The time line has three cases: a completed challenge shows the ended or days-left
        // string; an unfinished challenge that is not current gets an empty string; a current one
        // shows its end date. The empty string is set on purpose, because a recycled holder would
        // otherwise keep the previous challenge's text.
        if (sudaChallenge.getCompletedAt() != null) {
            holder.getTvTime().setText(sudaChallenge.localizedEndedOrDaysLeftString(AppController.getInstance()));
        } else if (!sudaChallenge.isCurrent()) {
            holder.getTvTime().setText("");
        } else {
            holder.getTvTime().setText(sudaChallenge.localizedEndDateString(AppController.getInstance()));
        }
        // Only the subscriber count, formatted with thousands grouping, is shown here; the
        // cooperative branch below may make it invisible.
        holder.getTvCount().setText(Utils.getFormattedThousandStringNumber(sudaChallenge.getSubscriberCount()));
        DrawableCompat.setTint(holder.getIvUser().getDrawable(), Color.WHITE);
        Utils.setProfilePhotoWithGlide(context, sudaChallenge.getAuthorPersonPictureURLString(), holder.getIvLogo());
        Utils.setActivityPhotoWithGlide(context, sudaChallenge.getBackgroundPictureURLString(), holder.getIvBackground());
        // The long-text block appears when either the reward span or the detail span exists, and
        // it always shows the full text span.
        if (sudaChallenge.getRewardTextSpan() != null || sudaChallenge.getDetailTextSpan() != null) {
            ((View) holder.getTvLargeText().getParent()).setVisibility(View.VISIBLE);
            // The Integer cast depends on getViewHolder having stored the line limit in the tag.
            // Resetting the limit here undoes an earlier expansion on a reused holder.
            holder.getTvLargeText().setMaxLines((Integer) holder.getTvLargeText().getTag());
            holder.getTvViewMore().setVisibility(View.VISIBLE);
            holder.getTvLargeText().setText(sudaChallenge.getFullTextSpan());
            // The button carries its own text view in its tag, so the single shared listener knows
            // which view to expand.
            holder.getTvViewMore().setTag(holder.getTvLargeText());
            holder.getTvViewMore().setOnClickListener(truncateOrFullText);
        } else {
            ((View) holder.getTvLargeText().getParent()).setVisibility(View.GONE);
        }
        // Count and user icon use INVISIBLE rather than GONE, so they keep their layout space
        // while the progress row is shown.
        if (sudaChallenge.isCooperative()) {
            holder.getTvCount().setVisibility(View.INVISIBLE);
            holder.getIvUser().setVisibility(View.INVISIBLE);
            holder.getLlCooperativeProgress().setVisibility(View.VISIBLE);
            holder.getTvCommunityProgress().setText(DistanceUtils.formatDistance2Decimal(context, sudaChallenge.getCooperativeCampaign().getCooperativeAccumulatedQuantity().doubleValue()));
            holder.getTvCommunityFinish().setText(DistanceUtils.formatDistanceFloorInteger(context, sudaChallenge.getCooperativeCampaign().getCooperativeAccumulationLimit().doubleValue()));
            // The max of 10000 pairs with progress times 100, so a current progress of 42.5
            // animates from 0 to 4250 over 1500 ms. The animation restarts from zero on every
            // bind.
            holder.getPbCommunityProgress().setMax(10000);
            final ProgressBarAnimation anim  = new ProgressBarAnimation(holder.getPbCommunityProgress(), 0.0f, sudaChallenge.getCooperativeCampaign().getCurrentProgress().floatValue() * 100);
            anim.setDuration(1500);
            holder.getPbCommunityProgress().startAnimation(anim);
        } else {
            // Visibility is restored for non-cooperative challenges because the holder may last
            // have shown a cooperative one.
            holder.getLlCooperativeProgress().setVisibility(View.GONE);
            holder.getTvCount().setVisibility(View.VISIBLE);
            holder.getIvUser().setVisibility(View.VISIBLE);
        }
        holder.getTvDescription().setText(getSudaChallenge().getSubHeader());
        holder.getTvDescription().setVisibility(View.VISIBLE);
        changeButtonActionVisibility(holder);
    }

    /**
     * Expands the tagged text view to unlimited lines and hides the trigger itself. Nothing in
     * this listener collapses it again; binding restores the original line limit.
     */
    private View.OnClickListener truncateOrFullText = (v -> {
        ((AppCompatTextView) v.getTag()).setMaxLines(Integer.MAX_VALUE);
        v.setVisibility(View.GONE);
    });

    /**
     * Shows the action button only for STATUS_NOT_MINE. For every other status the button is
     * hidden, and the description is hidden too when the subheader is null. For STATUS_NOT_MINE
     * the description stays visible even with a null subheader.
     */
    private void changeButtonActionVisibility(ChallengeDetailHeaderViewHolder holder) {
        switch (getSudaChallenge().getStatus()) {
            case STATUS_NOT_MINE:
                holder.getBtnAction().setVisibility(View.VISIBLE);
                break;
            default:
                if (getSudaChallenge().getSubHeader() == null) {
                    holder.getTvDescription().setVisibility(View.GONE);
                }
                holder.getBtnAction().setVisibility(View.GONE);
        }
    }

    @Override
    public ChallengeDetailHeaderViewHolder getViewHolder(View v) {
        ChallengeDetailHeaderViewHolder holder = new ChallengeDetailHeaderViewHolder(v);
        // Captures the line limit from the inflated layout before any bind changes it. bindView
        // casts this tag to Integer, so it must be set here.
        holder.getTvLargeText().setTag(holder.getTvLargeText().getMaxLines());
        return holder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_detail_header;
    }

    @Override
    public int getType() {
        return R.id.challenge_detail_header_item_id;
    }
}
