/*
 * Fills each bound field of an ActivityViewHolder with its view from the row and clears the fields
 * again on unbind. ButterKnife.bind in the holder's constructor creates one instance per holder,
 * so this constructor runs once for each holder. unbind may be called once; after it, every field
 * it set is null.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ActivityViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, which is how a second call is detected.
   */
  private ActivityViewHolder target;

  public ActivityViewHolder_ViewBinding(ActivityViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or the
    // view is not of the given class. The quoted field name goes into that message, which is what
    // ActivityViewHolder's catch rethrows.
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.sudactivity_profile_picture, "field 'profilePicture'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.sudactivity_username, "field 'authorName'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.sudactivity_name, "field 'name'", TextView.class);
    target.mainPicture = Utils.findRequiredViewAsType(source, R.id.sudactivity_main_picture, "field 'mainPicture'", ImageView.class);
    target.timeAgo = Utils.findRequiredViewAsType(source, R.id.sudactivity_time_ago, "field 'timeAgo'", TextView.class);
    target.layoutProfile = Utils.findRequiredViewAsType(source, R.id.sudactivity_profile_layout, "field 'layoutProfile'", LinearLayout.class);
    target.totalLikes = Utils.findRequiredViewAsType(source, R.id.sudactivity_total_likes, "field 'totalLikes'", TextView.class);
    target.buttonLike = Utils.findRequiredViewAsType(source, R.id.sudactivity_like, "field 'buttonLike'", ImageButton.class);
    target.buttonLock = Utils.findRequiredViewAsType(source, R.id.sudactivity_lock, "field 'buttonLock'", AppCompatImageView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.sudactivity_location, "field 'location'", TextView.class);
    target.trackWrapper = Utils.findRequiredViewAsType(source, R.id.sudactivity_track_wrapper, "field 'trackWrapper'", LinearLayout.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.sudactivity_duration, "field 'duration'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.sudactivity_distance, "field 'distance'", TextView.class);
    target.sport = Utils.findRequiredViewAsType(source, R.id.sudactivity_sport, "field 'sport'", TextView.class);
    target.sportIcon = Utils.findRequiredViewAsType(source, R.id.sudactivity_sport_icon, "field 'sportIcon'", ImageView.class);
    // btnShare and the three icon views after it are looked up by ids outside the sudactivity_
    // set. The order here differs from the declarations, but each field is assigned exactly once.
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.ibShare, "field 'btnShare'", ImageButton.class);
    target.ivDuration = Utils.findRequiredViewAsType(source, R.id.ivDuration, "field 'ivDuration'", AppCompatImageView.class);
    target.ivDistance = Utils.findRequiredViewAsType(source, R.id.ivDistance, "field 'ivDistance'", AppCompatImageView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ActivityViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, and the local copy is then used to null each view field.
    // This drops the holder's references to the row's views.
    this.target = null;

    target.profilePicture = null;
    target.authorName = null;
    target.name = null;
    target.mainPicture = null;
    target.timeAgo = null;
    target.layoutProfile = null;
    target.totalLikes = null;
    target.buttonLike = null;
    target.buttonLock = null;
    target.location = null;
    target.trackWrapper = null;
    target.duration = null;
    target.distance = null;
    target.sport = null;
    target.sportIcon = null;
    target.btnShare = null;
    target.ivDuration = null;
    target.ivDistance = null;
    target.ivLocation = null;
  }
}
