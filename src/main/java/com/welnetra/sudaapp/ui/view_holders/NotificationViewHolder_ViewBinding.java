/*
 * Resolves the five views of a notification row from an inflated item view into a
 * NotificationViewHolder, and clears them again on unbind. The constructor does every lookup at
 * once and keeps the holder in target. unbind may run only once per binding, because it empties
 * target and a second call then throws.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationViewHolder target;

  /**
   * Each lookup throws if its id is absent from source or the view is not of the named class. A
   * layout missing any of these ids therefore fails here, not at first use.
   */
  public NotificationViewHolder_ViewBinding(NotificationViewHolder target, View source) {
    this.target = target;

    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.notification_name_person, "field 'tvPersonName'", TextView.class);
    target.tvActivityType = Utils.findRequiredViewAsType(source, R.id.notification_activity_type, "field 'tvActivityType'", TextView.class);
    target.tvActivityName = Utils.findRequiredViewAsType(source, R.id.notification_activity_name, "field 'tvActivityName'", TextView.class);
    target.tvTimeAgo = Utils.findRequiredViewAsType(source, R.id.notification_time_ago, "field 'tvTimeAgo'", TextView.class);
    target.ivProfilePicture = Utils.findRequiredViewAsType(source, R.id.notification_profile_picture, "field 'ivProfilePicture'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPersonName = null;
    target.tvActivityType = null;
    target.tvActivityName = null;
    target.tvTimeAgo = null;
    target.ivProfilePicture = null;
  }
}
