/*
 * Renders one notification as a list row, choosing the text of three labels by the notification's
 * action type. bindView hands off to configureView. The switch first fills the person name, action
 * message and activity name for the type. After the switch, every type loads the sender's profile
 * photo, writes a relative time and colours the row background by whether the user has already
 * seen the notification. Holders are recycled across rows, so every branch sets the visibility of
 * the person and activity name labels explicitly.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Notification;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.ui.view_holders.NotificationViewHolder;

import java.util.List;

public class NotificationItem extends AbstractItem<NotificationItem, NotificationViewHolder> {

    /**
     * Model read on each bind; a replacement passed to setNotification shows only after the next
     * bind.
     */
    private Notification notification;


    public NotificationItem(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification(){
        return this.notification;
    }

    public void setNotification(Notification notification){
        this.notification = notification;
    }

    @Override
    public void bindView(@NonNull NotificationViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        configureView(holder);
    }

    private void configureView(NotificationViewHolder holder) {
        // The context comes from a bound view, so string and colour lookups use the row's own
        // resources.
        final Context context = holder.ivProfilePicture.getContext();
        final Person fromPerson = getNotification().fromPerson;
        NotificationType type = getNotification().actionType;

        // actionType must be non-null, because switching on a null enum reference throws
        // NullPointerException.
        switch(type){
            case OTHER_USER_COMMENTED_ACTIVITY: {
                holder.tvPersonName.setVisibility(View.VISIBLE);
                try{
                    // Photo loading failures, including a NullPointerException from a null sender,
                    // are printed and skipped so the row still gets its text.
                    Utils.setProfilePhotoWithPicasso(context, fromPerson.profilePictureURL, holder.ivProfilePicture);
                } catch (Exception e){
                    e.printStackTrace();
                }
                holder.tvPersonName.setText(Notification.getNameWithFormat(context,fromPerson.name));
                // othersCount is uniqueAuthors minus one. With 2 authors the singular string is
                // picked, with 4 the plural string filled with 3, and null or 1 falls back to the
                // type's generic message.
                if (getNotification().uniqueAuthors != null && getNotification().uniqueAuthors > 1) {
                    int othersCount = getNotification().uniqueAuthors - 1;

                    if (othersCount == 1){
                        holder.tvActivityType.setText(context.getString(R.string.notifications_other_with_other_commented_activity));
                    } else {
                        holder.tvActivityType.setText(context.getString(R.string.notifications_other_with_others_commented_activity, othersCount));
                    }
                } else {
                    holder.tvActivityType.setText(Notification.getMessage(context,getNotification().actionType));
                }

                // INVISIBLE rather than GONE keeps the label's space in the layout when there is
                // no activity.
                if (getNotification().sudaActivity == null){
                    holder.tvActivityName.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvActivityName.setVisibility(View.VISIBLE);
                    holder.tvActivityName.setText(getNotification().sudaActivity.name);
                }
                break;
            }
            case USER_LIKED_ACTIVITY: {
                holder.tvPersonName.setVisibility(View.VISIBLE);
                try {
                    Utils.setProfilePhotoWithPicasso(context, fromPerson.profilePictureURL, holder.ivProfilePicture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvPersonName.setText(Notification.getNameWithFormat(context, fromPerson.name));
                // Uses the same author counting as the comment case, but with like wording. A
                // single author gets the fixed like message instead of getMessage.
                if (getNotification().uniqueAuthors != null && getNotification().uniqueAuthors > 1) {
                    int othersCount = getNotification().uniqueAuthors - 1;

                    if (othersCount == 1) {
                        holder.tvActivityType.setText(context.getString(R.string.notifications_liked_with_other_commented_activity));
                    } else {
                        holder.tvActivityType.setText(context.getString(R.string.notifications_liked_with_others_commented_activity, othersCount));
                    }
                } else {
                    holder.tvActivityType.setText(R.string.notifications_liked_activity_open);
                }

                if (getNotification().sudaActivity == null) {
                    holder.tvActivityName.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvActivityName.setVisibility(View.VISIBLE);
                    holder.tvActivityName.setText(getNotification().sudaActivity.name);
                }
                break;
            }
            case USER_CHALLENGE_COMPLETED:
            case USER_CHALLENGE_TASK_COMPLETED:
            case USER_CHALLENGE_TASK_COMPLETED_WITH_TIME: {
                // Challenge notifications have no person label, and GONE removes it from the
                // layout entirely.
                holder.tvPersonName.setVisibility(View.GONE);
                // Only the timed task variant formats bestTime, in seconds, through
                // Utils.hmsTimeFromSeconds; the other two use the generic message.
                if (getNotification().actionType == NotificationType.USER_CHALLENGE_TASK_COMPLETED_WITH_TIME) {
                    holder.tvActivityType.setText(context.getString(R.string.notification_challenge_task_completed_with_time_open, Utils.hmsTimeFromSeconds(getNotification().bestTime)));
                } else {
                    holder.tvActivityType.setText(Notification.getMessage(context, getNotification().actionType));
                }

                holder.tvActivityName.setVisibility(View.VISIBLE);
                // A completed challenge shows the challenge name, and both task variants show the
                // task name.
                if (getNotification().actionType == NotificationType.USER_CHALLENGE_COMPLETED) {
                    holder.tvActivityName.setText(getNotification().challengeName);
                } else {
                    holder.tvActivityName.setText(getNotification().taskName);
                }
                break;

            }
            case CHALLENGE_INVITE_WITH_ACTIVITY: {
                holder.tvPersonName.setVisibility(View.VISIBLE);
                // For invites the person label carries the challenge title instead of a sender's
                // name, and the activity label shows activityName rather than sudaActivity.
                holder.tvPersonName.setText(context.getString(R.string.notification_challenge_invite_with_activity_title, getNotification().challengeName));
                holder.tvActivityType.setText(R.string.notification_challenge_invite_with_activity_message);
                holder.tvActivityName.setVisibility(View.VISIBLE);
                holder.tvActivityName.setText(getNotification().activityName);
                break;
            }
            case CHALLENGE_JOINED_FROM_ACTIVITY: {
                holder.tvPersonName.setVisibility(View.VISIBLE);
                holder.tvPersonName.setText(context.getString(R.string.notification_challenge_joined_from_activity_title, getNotification().challengeName));
                // Reuses the invite message string; only the title string differs from the invite
                // case.
                holder.tvActivityType.setText(R.string.notification_challenge_invite_with_activity_message);
                holder.tvActivityName.setVisibility(View.VISIBLE);
                holder.tvActivityName.setText(getNotification().activityName);
                break;
            }
            case USER_JOINED_CHALLENGE: {
                holder.tvPersonName.setVisibility(View.VISIBLE);
                // This read sits outside any try block, so this type needs a non-null fromPerson.
                holder.tvPersonName.setText(Notification.getNameWithFormat(context, fromPerson.name));
                holder.tvActivityName.setVisibility(View.VISIBLE);
                holder.tvActivityType.setText(Notification.getMessage(context, getNotification().actionType));
                holder.tvActivityName.setText(getNotification().challengeName);
                break;
            }
            // Any other type gets the sender's name and photo, the generic message for its type
            // and the optional activity name.
            default:
                holder.tvPersonName.setVisibility(View.VISIBLE);
                try {
                    Utils.setProfilePhotoWithPicasso(context, fromPerson.profilePictureURL, holder.ivProfilePicture);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvPersonName.setText(Notification.getNameWithFormat(context, fromPerson.name));
                holder.tvActivityType.setText(Notification.getMessage(context, getNotification().actionType));

                if (getNotification().sudaActivity == null) {
                    holder.tvActivityName.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvActivityName.setVisibility(View.VISIBLE);
                    holder.tvActivityName.setText(getNotification().sudaActivity.name);
                }
                break;
        }

        // Runs for every type after the switch, including the challenge and invite types whose
        // branches load no photo.
        try{
            Utils.setProfilePhotoWithPicasso(context, fromPerson.profilePictureURL, holder.ivProfilePicture);
        } catch (Exception e){
            e.printStackTrace();
        }

        // occurredAt is used when present; otherwise createdAt drives the relative time label.
        holder.tvTimeAgo.setText(Utils.daysAgoString(context, getNotification().occurredAt != null ? getNotification().occurredAt : getNotification().createdAt));

        // Seen notifications get the medium blue background and unseen ones the light blue one.
        // Both branches set it because the row view is recycled.
        if (getNotification().shownToUser){
            holder.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.suda_blue_medium));
        } else {
            holder.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.suda_blue_light));
        }
    }

    @NonNull
    @Override
    public NotificationViewHolder getViewHolder(@NonNull View view) {
        return new NotificationViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_notification;
    }

    @Override
    public int getType() {
        // This resource id is the FastAdapter view type that separates these rows from other item
        // kinds in the same adapter.
        return R.id.notification_item_id;
    }
}
