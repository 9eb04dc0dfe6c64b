/*
 * Binds one SudaActivity to a timeline row: author name and photo, time since creation, main
 * picture or static map fallback, name, location, sport name, color and icon, distance and
 * duration, and like, share and lock controls. Visibility of the share, like, like count and lock
 * views follows the activity's PrivacyLevel. Under FOLLOWERS, share is shown only when the current
 * user is the author. The current user and a SUDSportTimeline icon maker are created once in the
 * constructor and reused by every bind. Everything after the profile click listener runs inside
 * one try block, so an exception skips the rest of the binding and is only printed.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.UIHelper;
import com.welnetra.sudaapp.utils.marker.SUDSportTimeline;

import java.util.List;

public class ActivityItem extends AbstractItem<ActivityItem, ActivityViewHolder> {
    private SudaActivity sudaActivity;
    private Activity context;
    /**
     * Read once at construction; the FOLLOWERS case compares its person id with the author's.
     */
    private User currentUser;
    /**
     * Built with the application instance; makeIcon is called on it on every bind.
     */
    private SUDSportTimeline sportTimeline;

    public ActivityItem(SudaActivity sudaActivity, Activity context) {
        this.sudaActivity = sudaActivity;
        this.context = context;

        this.currentUser = Utils.getCurrentUserFromActivity();
        this.sportTimeline = new SUDSportTimeline(AppController.getInstance());
    }

    public SudaActivity getSudaActivity() {
        return sudaActivity;
    }

    /**
     * Only swaps the data; the row shows the new activity on its next bindView.
     */
    public void setSudaActivity(SudaActivity sudaActivity) {
        this.sudaActivity = sudaActivity;
    }

    @Override
    public ActivityViewHolder getViewHolder(View view) {
        return new ActivityViewHolder(view);
    }

    @Override
    public void bindView(final ActivityViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // Set on the holder from SUDUserManager on every bind, separately from currentUser, which
        // was taken in the constructor.
        holder.user = SUDUserManager.getInstance().getCurrentUser();
        holder.layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("TAG", "--- click");
                // The click reads sudaActivity when it happens, so it follows setSudaActivity
                // changes made after binding.
                Utils.visitForeignProfile(context, sudaActivity.authorPerson.objectId);
            }
        });
        try {
            PrivacyLevel privacyLevel = sudaActivity.getPrivacyLevel();

            switch (privacyLevel) {
                case PUBLIC:
                case COMMUNITY: {
                    holder.btnShare.setVisibility(View.VISIBLE);
                    holder.buttonLike.setVisibility(View.VISIBLE);
                    holder.totalLikes.setVisibility(View.VISIBLE);
                    holder.buttonLock.setVisibility(View.INVISIBLE);
                    break;
                }
                // Only the author may share a followers-only activity; other viewers still see the
                // like button and count.
                case FOLLOWERS: {
                    if (!currentUser.person.objectId.equals(sudaActivity.authorPerson.objectId)) {
                        holder.btnShare.setVisibility(View.GONE);
                    } else {
                        holder.btnShare.setVisibility(View.VISIBLE);
                    }
                    holder.buttonLike.setVisibility(View.VISIBLE);
                    holder.totalLikes.setVisibility(View.VISIBLE);
                    holder.buttonLock.setVisibility(View.INVISIBLE);
                    break;
                }
                // Private activities keep the like button's space (INVISIBLE rather than GONE) and
                // show the lock instead.
                case ME: {
                    holder.btnShare.setVisibility(View.GONE);
                    holder.buttonLike.setVisibility(View.INVISIBLE);
                    holder.totalLikes.setVisibility(View.VISIBLE);
                    holder.buttonLock.setVisibility(View.VISIBLE);
                    break;
                }
                case UNDEFINED: {
                    holder.btnShare.setVisibility(View.GONE);
                    holder.buttonLike.setVisibility(View.GONE);
                    holder.totalLikes.setVisibility(View.GONE);
                    holder.buttonLock.setVisibility(View.GONE);
                    break;
                }
            }

            // One listener field serves every bind and opens the share dialog for the activity
            // held at click time.
            holder.btnShare.setOnClickListener(onClickListener);


            holder.authorName.setText(sudaActivity.personName);
            holder.timeAgo.setText(Utils.humanizeTimeDifference(context, sudaActivity.createdAt));

            Utils.setProfilePhotoWithPicasso(context, sudaActivity.personProfilePictureURL, holder.profilePicture);

            // A null or empty picture URL falls back to a static map image built from the
            // activity.
            if (sudaActivity.mainPictureURL != null && sudaActivity.mainPictureURL.length() != 0)
                Utils.setActivityPhotoWithGlide(context, sudaActivity.mainPictureURL, holder.mainPicture);
            else {
                Utils.setActivityPhotoWithGlide(context, Utils.getStaticMapUrlForTimeline(context, sudaActivity), holder.mainPicture);
            }

            holder.name.setText(sudaActivity.name);

            String locationName = sudaActivity.getLocationName(context);
            holder.location.setText(locationName);
            // An empty location name hides both the text and its icon; otherwise both are shown
            // again, since rows are recycled.
            if(locationName.isEmpty()) {
                holder.location.setVisibility(View.GONE);
                holder.ivLocation.setVisibility(View.GONE);
            }
            else {
                holder.location.setVisibility(View.VISIBLE);
                holder.ivLocation.setVisibility(View.VISIBLE);
            }

            bindActivityDistanceAndDuration(holder, getDurationVisibility(), getDistanceVisibility());

            holder.sport.setText(Utils.getNameFromSport(context, sudaActivity.sport));
            holder.sport.setTextColor(sudaActivity.sport.getColorForeground(context));

            holder.sportIcon.setImageBitmap(sportTimeline.makeIcon(sudaActivity.getSport()));

            // For private activities the count shows the private label and its click listener is
            // cleared, so a listener left by an earlier bind of a recycled row cannot open the
            // likers screen.
            if (sudaActivity.getPrivacyLevel() != PrivacyLevel.ME) {
                UIHelper.setupLikesUI(holder.buttonLike, sudaActivity.isLikedByCurrentUser(), holder.totalLikes, sudaActivity.totalLikes);

                holder.totalLikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.visitLikersActivity(context, sudaActivity);
                    }
                });
            } else {
                holder.totalLikes.setText(R.string.record_route_privacy_private);
                holder.totalLikes.setOnClickListener(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value hides together with its own icon; unlike the detail body, there is no wrapper to
     * collapse.
     */
    private void bindActivityDistanceAndDuration(ActivityViewHolder holder, boolean showDuration, boolean showDistance) {
        holder.duration.setText(Utils.humanizeDuration(sudaActivity.totalDuration));
        holder.distance.setText(sudaActivity.getTotalAndPausedDistanceGeneral());

        if (showDuration) {
            holder.duration.setVisibility(View.VISIBLE);
            holder.ivDuration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.GONE);
            holder.ivDuration.setVisibility(View.GONE);

        }

        if (showDistance) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.ivDistance.setVisibility(View.VISIBLE);

        } else {
            holder.distance.setVisibility(View.GONE);
            holder.ivDistance.setVisibility(View.GONE);

        }
    }

    private boolean getDurationVisibility() {
        return !sudaActivity.isSpot;
    }

    private boolean getDistanceVisibility() {
        return !sudaActivity.isSpot;
    }

    @Override
    public boolean equals(int id) {
        return super.equals(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_sudactivity;
    }

    @Override
    public int getType() {
        return R.id.activity_item_id;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // "activity_cell" is passed as the origin of the share.
            sudaActivity.getShareDialogWithMixPanelSharedActivityOrigin(context, "activity_cell");
        }
    };
}
