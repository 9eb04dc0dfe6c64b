/*
 * Displays one challenge as a row in a FastAdapter list, with colours, progress and visible
 * controls chosen by the item's type. The constructor keeps the activity and the owning
 * ItemAdapter and builds a ChallengeItemHelper for the type. bindView reads colours and the user
 * icon from that helper, and texts, counts and progress from the SudaChallenge. It then calls
 * configureAction to show either the progress row or the action row. The owning adapter also hides
 * the separator on the first row and, through updateUI, asks FastAdapter to rebind this item.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.ui.helpers.ChallengeItemHelper;
import com.welnetra.sudaapp.ui.view_holders.ChallengeViewHolder;

import java.util.List;

public class ChallengeItem extends AbstractItem<ChallengeItem, ChallengeViewHolder> {
    /**
     * Challenge
     */
    private SudaChallenge sudaChallenge;
    private Drawable user;

    /**
     * Activity used for the helper, image loading, localised strings and opening another user's
     * profile.
     */
    private Activity context;
    /**
     * ItemAdapter that holds this item. Position lookups and refreshes go through it, so the item
     * must already be in this adapter before those methods are used.
     */
    private ItemAdapter adapter;

    private boolean last;

    /**
     * Type read by configureAction on every bind.
     */
    private ChallengeItemType challengeItemType;
    private ChallengeItemHelper challengeItemHelper;

    public enum ChallengeItemType {
        TYPE_MINE,
        TYPE_NOT_MINE,
        TYPE_GENERAL,
    }

    /**
     * Challenge Item Constructor
     *
     * @param context
     * @param sudaChallenge
     * @param challengeItemType
     * @param adapter
     */
    public ChallengeItem(Activity context, SudaChallenge sudaChallenge, ChallengeItemType challengeItemType, ItemAdapter adapter) {
        this.context = context;
        this.sudaChallenge = sudaChallenge;
        this.challengeItemType = challengeItemType;
        this.adapter = adapter;

        // The helper is built once, here, with the constructor's type. setChallengeItemType later
        // changes which rows configureAction shows, but it does not rebuild the helper or its
        // colours.
        challengeItemHelper = new ChallengeItemHelper(context, challengeItemType);

        user = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_user_count, null);
        user = DrawableCompat.wrap(user);
    }

    /**
     * Get Challenge
     *
     * @return Challenge
     */
    public SudaChallenge getSudaChallenge() {
        return sudaChallenge;
    }

    /**
     * Set Challenge
     *
     * @param sudaChallenge
     */
    public void setSudaChallenge(SudaChallenge sudaChallenge) {
        this.sudaChallenge = sudaChallenge;
    }

    /**
     * Get Position on Adapter
     *
     * @return int/position
     */
    public int getPostionOnAdapter() {
        // Position inside this ItemAdapter only; FastAdapter's global position can differ when
        // other adapters come before this one, and updateUI accounts for that.
        return adapter.getAdapterPosition(this);
    }


    /**
     * Get Challenge Item Type
     *
     * @return ChallengeItemType
     */
    public ChallengeItemType getChallengeItemType() {
        return challengeItemType;
    }

    /**
     * Set Challenge Item Type
     *
     * @param challengeItemType
     */
    public void setChallengeItemType(ChallengeItemType challengeItemType) {
        this.challengeItemType = challengeItemType;
    }

    /**
     * Update Item in Adapter
     */
    public void updateUI() {
        // Converts the local position to the global one, then notifies FastAdapter so that
        // bindView runs again for this row.
        adapter.getFastAdapter().notifyAdapterItemChanged(adapter.getGlobalPosition(getPostionOnAdapter()));
    }

    /**
     * isLast
     *
     * @return
     */
    public boolean isLast() {
        return last;
    }

    /**
     * setLast
     *
     * @param last
     */
    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Get Layout Resource
     *
     * @return < Integer >
     */
    @Override
    public int getLayoutRes() {
        return R.layout.challenge_cell;
    }

    /**
     * Get Type
     *
     * @return < Integer >
     */
    @Override
    public int getType() {
        return R.id.challenge_item_id;
    }

    /**
     * Set Value of ViewHolder
     *
     * @param view
     * @return Item
     */

    @Override
    public ChallengeViewHolder getViewHolder(View view) {
        return new ChallengeViewHolder(view);
    }


    /**
     * Bind View and Set Values
     *
     * @param viewHolder      holder
     * @param payloads
     */
    @Override
    public void bindView(ChallengeViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);

        viewHolder.itemView.setBackgroundColor(challengeItemHelper.getColorBackground());

        viewHolder.getTvTitle().setTextColor(challengeItemHelper.getColorText());
        viewHolder.getTvSubTitle().setTextColor(challengeItemHelper.getColorSubText());
        viewHolder.getTvTime().setTextColor(challengeItemHelper.getColorSubText());
        viewHolder.getTvCompleted().setTextColor(challengeItemHelper.getColorSubText());
        viewHolder.getTvCount().setTextColor(challengeItemHelper.getColorSubText());
        viewHolder.getIvUser().setImageDrawable(challengeItemHelper.getUserDrawable());

        // One listener instance serves the item, and it reads the challenge at click time, so
        // after setSudaChallenge a tap opens the new author's profile.
        viewHolder.getIvLogo().setOnClickListener(openProfile);

        // Cooperative challenges show shared campaign progress instead of a subscriber count. The
        // count and the user icon become INVISIBLE, which keeps their space in the layout, and the
        // bar always uses the in-progress colour.
        if (getSudaChallenge().isCooperative()) {
            viewHolder.getTvCount().setVisibility(View.INVISIBLE);
            viewHolder.getIvUser().setVisibility(View.INVISIBLE);

            float percentage = getSudaChallenge().getCooperativeCampaign().getCurrentProgress().floatValue();
            viewHolder.getRcProgress().setProgress(percentage);
            viewHolder.getRcProgress().setProgressColor(challengeItemHelper.getColorInProgress());

        } else {
            viewHolder.getTvCount().setVisibility(View.VISIBLE);
            viewHolder.getIvUser().setVisibility(View.VISIBLE);

            float percentage = getSudaChallenge().getProgressPercentage();
            viewHolder.getRcProgress().setProgress(percentage);

            // Only exactly 100 counts as complete; for example, 99.5 still gets the in-progress
            // colour.
            if (percentage == 100){
                viewHolder.getRcProgress().setProgressColor(challengeItemHelper.getColorComplete());
            } else {
                viewHolder.getRcProgress().setProgressColor(challengeItemHelper.getColorInProgress());
            }
        }

        // Every row except the first shows the separator; position 0 hides it with GONE, which
        // also removes the space it takes.
        if (getPostionOnAdapter() > 0) {
            viewHolder.getSeparator().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getSeparator().setVisibility(View.GONE);
        }

        viewHolder.getTvTitle().setText(getSudaChallenge().getName());
        viewHolder.getTvSubTitle().setText(getSudaChallenge().getSubHeader());
        viewHolder.getTvCount().setText(Utils.getFormattedThousandStringNumber(Integer.valueOf(getSudaChallenge().getSubscriberCount())));


        // The author picture is loaded into the logo view, the same view whose click opens the
        // author's profile.
        Utils.setProfilePhotoWithGlide(context, getSudaChallenge().getAuthorPersonPictureURLString(), viewHolder.getIvLogo());

        // END DATE
        viewHolder.getTvTime().setText(getSudaChallenge().localizedEndDateString(context));
        viewHolder.getTvCompleted().setText(getSudaChallenge().getCompletedTaskText(context));

        // This has to run on every bind, because recycled holders keep the visibility set for
        // their previous item.
        configureAction(viewHolder);
    }

    /**
     * Open the Profile of other Users
     */
    private final View.OnClickListener openProfile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.visitForeignProfile(context, getSudaChallenge().getAuthorPersonObjectId());
        }
    };

    /**
     * @param viewHolder     holder
     */
    private void configureAction(ChallengeViewHolder viewHolder) {
        // Exactly one of the progress row and the action row is visible for each type. Only
        // TYPE_NOT_MINE shows the action row, while TYPE_MINE and TYPE_GENERAL both show progress.
        switch (getChallengeItemType()) {
            case TYPE_NOT_MINE:
                viewHolder.getRlProgress().setVisibility(View.GONE);
                viewHolder.getRlAction().setVisibility(View.VISIBLE);
                break;
            case TYPE_MINE:
                viewHolder.getRlProgress().setVisibility(View.VISIBLE);
                viewHolder.getRlAction().setVisibility(View.GONE);
                break;
            case TYPE_GENERAL:
                viewHolder.getRlProgress().setVisibility(View.VISIBLE);
                viewHolder.getRlAction().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Compare the Item to another id
     *
     * @param id ID
     * @return Boolean
     */
    @Override
    public boolean equals(int id) {
        return super.equals(id);
    }
}
