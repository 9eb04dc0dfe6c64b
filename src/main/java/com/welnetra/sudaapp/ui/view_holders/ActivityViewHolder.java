/*
 * Holds the views of one activity row as public fields, plus activity and user fields that callers
 * assign. The constructor binds every annotated field through ButterKnife.bind, which creates
 * ActivityViewHolder_ViewBinding to look each view up in itemView.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.User;

public class ActivityViewHolder extends FeedViewHolder {

    // bindings
    @BindView(R.id.sudactivity_username)    public TextView authorName;
    @BindView(R.id.sudactivity_lock)        public AppCompatImageView buttonLock;
    @BindView(R.id.sudactivity_like)        public ImageButton buttonLike;
    @BindView(R.id.sudactivity_time_ago)    public TextView timeAgo;
    @BindView(R.id.sudactivity_location)    public TextView location;
    @BindView(R.id.sudactivity_name)        public TextView name;
    @BindView(R.id.sudactivity_duration)    public TextView duration;
    @BindView(R.id.sudactivity_distance)    public TextView distance;
    @BindView(R.id.sudactivity_sport)       public TextView sport;
    @BindView(R.id.sudactivity_total_likes) public TextView totalLikes;
    @BindView(R.id.sudactivity_sport_icon)  public ImageView sportIcon;
    @BindView(R.id.sudactivity_main_picture)            public ImageView mainPicture;
    @BindView(R.id.sudactivity_profile_picture)         public ImageView profilePicture;
    @BindView(R.id.sudactivity_profile_layout)          public LinearLayout layoutProfile;
    @BindView(R.id.sudactivity_track_wrapper)           public LinearLayout trackWrapper;
    /**
     * These last four bindings use short ids outside the sudactivity_ set. The row layout must
     * still contain each of them with the matching type, or construction fails.
     */
    @BindView(R.id.ibShare) public ImageButton btnShare;
    @BindView(R.id.ivDuration) public AppCompatImageView ivDuration;
    @BindView(R.id.ivDistance) public AppCompatImageView ivDistance;
    @BindView(R.id.ivLocation) public AppCompatImageView ivLocation;

    /**
     * Neither field is set in this class; both stay null until a caller assigns them.
     */
    public Activity activity;
    public User user;

    public ActivityViewHolder(View itemView) {
        // The superclass constructor runs first, so the FeedViewHolder setup happens before the
        // fields below are bound.
        super(itemView);

        // A binding failure, such as a required view missing or of the wrong type, is printed and
        // rethrown, so the holder is never created with unbound view fields.
        try {
            ButterKnife.bind(this, itemView);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException("Unable to bind activity row views", ex);
        }
    }
}
