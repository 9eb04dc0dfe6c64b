/*
 * Maps the numeric notificationActionType carried by a push to a kind of notification, each with a
 * function name returned by toString and a string resource id. The receiver looks types up with
 * fromActionType. The localized path hands the type to SUDPushManager to build its text, and the
 * models branch on it when building intents.
 */
package com.welnetra.sudaapp.notifications;

import com.welnetra.sudaapp.R;

public enum NotificationType {

    USER_FAVORITED_ACTIVITY("sendNotificationForFavoritedActivity", 0, R.string.notifications_favorited_message),
    USER_COMMENTED_ACTIVITY("sendNotificationToAuthorForCommentedActivity", 1, R.string.notifications_commented_message),
    USER_FOLLOWS_YOU("sendNotificationForFollowingPerson", 2, R.string.notifications_follows_you_message),
    USER_FOLLOW_REQUEST("sendNotificationForFollowRequest", 3, R.string.notifications_follow_request),
    USER_LIKED_ACTIVITY("sendNotificationForLikedActivity", 4, R.string.notifications_liked_activity),
    USER_FOLLOWED_ACTIVITY("sendNotificationForFollowedActivity", 5, R.string.notifications_followed_activity),
    OTHER_USER_COMMENTED_ACTIVITY("", 6, R.string.notifications_other_commented_message),
    USER_MENTIONED_YOU_IN_ACTIVITY("sendNotificationsToMentions", 7, R.string.notifications_mentioned_you),
    USER_CREATED_ACTIVITY("sendNotificationForCreatedActivity", 8, R.string.notifications_created_activity),
    USER_CHALLENGE_COMPLETED("", 9, R.string.notification_challenge_completed),
    USER_CHALLENGE_TASK_COMPLETED("", 10, R.string.notification_challenge_task_completed),
    USER_JOINED_CHALLENGE("", 11, R.string.notification_joined_challenge),
    /**
     * No constant uses 12, so a push with that action type resolves to null.
     */
    USER_CHALLENGE_REMINDER_N_DAYS("", 13, R.string.notification_reminder_n_days),
    USER_CHALLENGE_REMINDER_1_DAY("", 14, R.string.notification_reminder_1_day),
    /**
     * These three carry -1, and CUSTOM_NOTIFICATION carries 0, in place of a string resource id.
     */
    USER_CHALLENGE_REFERRAL_INVITE_REMINDER("", 15, -1),
    USER_CHALLENGE_REFERRED_NOT_COMPLETED("", 16, -1),
    USER_CHALLENGE_REFERRED_COMPLETED("", 17, -1),
    USER_CHALLENGE_TASK_COMPLETED_WITH_TIME("", 18, R.string.notification_challenge_task_completed_with_time),
    CHALLENGE_INVITE_WITH_ACTIVITY("", 19, R.string.notification_challenge_invite_with_activity),
    CHALLENGE_JOINED_FROM_ACTIVITY("", 20, R.string.notification_challenge_joined_from_activity),


    CUSTOM_NOTIFICATION("", 100, 0);

    String functionMethod;
    int type;
    int stringRes;

    NotificationType(String function, int type, int stringRes) {
        this.functionMethod = function;
        this.type = type;
        this.stringRes = stringRes;
    }

    /**
     * Scans the values in declaration order and returns the first match. Any number with no
     * constant, such as -1 or 12, returns null, which callers must handle.
     */
    public static NotificationType fromActionType(int actionType){
        for (NotificationType n : NotificationType.values()){
            if (n.type == actionType){
                return n;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return functionMethod;
    }

    public int getType() {
        return type;
    }

    public int getStringRes() {
        return stringRes;
    }
}
