/*
 * Builds a notification from a Parse record by copying the action type, sender, linked activity,
 * dates and shown flag. Challenge-related types and activity-reaction types also get the extra
 * fields they carry. The sender and activity are filled through listener callbacks, so they are
 * set whenever those callbacks run rather than at a fixed point in the method. Two static helpers
 * turn a notification type's string resource into plain message text and apply the created_format
 * string to a name.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification {
    public ParseObject parseObject;
    public NotificationType actionType;
    public Person fromPerson;
    public Person toPerson;
    public boolean shownToUser;
    public SudaActivity sudaActivity;
    /**
     * Stays null unless the record is a comment or like notification and carries uniqueAuthors.
     */
    public Integer uniqueAuthors;
    public Date createdAt;
    public Date occurredAt;

    public String challengeObjectId;
    public String challengeName;
    public String taskName;
    /**
     * Stays 0 when the record has no extraData or is not a timed task completion.
     */
    public double bestTime;

    // Only used for notification type CHALLENGE_INVITE_WITH_ACTIVITY & CHALLENGE_JOINED_FROM_ACTIVITY
    public String activityObjectId;
    public String activityName;

    /**
     * Returns null when the stored actionType number has no matching NotificationType, so callers
     * receive null for such records.
     */
    public static Notification createFromParseObject(ParseObject parseObject) {
        Notification notification = new Notification();

        notification.parseObject = parseObject;
        notification.actionType = NotificationType.fromActionType(parseObject.getInt("actionType"));
        if (notification.actionType == null) {
            return null;
        }

        Person.createFromParseObject(parseObject.getParseObject("fromPerson"), new DefaultReadyListener<Person>() {
            @Override
            public void onReadyObject(Person object) {
                notification.fromPerson = object;
            }
        });

        notification.shownToUser = parseObject.getBoolean("shownToUser");
        ParseObject objectActivity = parseObject.getParseObject("activity");

        if (objectActivity != null) {
            SudaActivity.createFromParseObject(objectActivity, true, false, new DefaultReadyListener<SudaActivity>() {
                @Override
                public void onReadyObject(SudaActivity object) {
                    notification.sudaActivity = object;
                }
            });
        }
        notification.createdAt = parseObject.getCreatedAt();
        notification.occurredAt = parseObject.getDate("occurredAt");
        // Only these six types read the challenge and task names, extraData and the challenge
        // object id; every other type leaves those fields unset.
        if (notification.actionType == NotificationType.USER_CHALLENGE_TASK_COMPLETED ||
                notification.actionType == NotificationType.USER_CHALLENGE_COMPLETED ||
                notification.actionType == NotificationType.USER_JOINED_CHALLENGE ||
                notification.actionType == NotificationType.CHALLENGE_INVITE_WITH_ACTIVITY ||
                notification.actionType == NotificationType.CHALLENGE_JOINED_FROM_ACTIVITY ||
                notification.actionType == NotificationType.USER_CHALLENGE_TASK_COMPLETED_WITH_TIME) {
            if (parseObject.has("challengeName")) {
                notification.challengeName = parseObject.getString("challengeName");
            }
            if (parseObject.has("taskName")) {
                notification.taskName = parseObject.getString("taskName");
            }
            try {
                // extraData is read according to the type. A timed task completion reads bestTime,
                // and the two activity-linked challenge types read the activity name and id. The
                // other types in this group ignore it.
                if (parseObject.has("extraData")) {
                    if (notification.actionType == NotificationType.USER_CHALLENGE_TASK_COMPLETED_WITH_TIME) {
                        JSONObject extraDataObject = parseObject.getJSONObject("extraData");
                        notification.bestTime = extraDataObject.getDouble("bestTime");
                    } else if (notification.actionType == NotificationType.CHALLENGE_INVITE_WITH_ACTIVITY) {
                        JSONObject extraDataObject = parseObject.getJSONObject("extraData");
                        notification.activityName = extraDataObject.getString("activityName");
                        notification.activityObjectId = extraDataObject.getString("activityObjectId");
                    } else if (notification.actionType == NotificationType.CHALLENGE_JOINED_FROM_ACTIVITY) {
                        JSONObject extraDataObject = parseObject.getJSONObject("extraData");
                        notification.activityName = extraDataObject.getString("activityName");
                        notification.activityObjectId = extraDataObject.getString("activityObjectId");
                    }
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // Read after the try block, so it is set even when extraData parsing failed.
            notification.challengeObjectId = parseObject.getString("challengeObjectId");
        }
        if (notification.actionType == NotificationType.OTHER_USER_COMMENTED_ACTIVITY ||
                notification.actionType == NotificationType.USER_LIKED_ACTIVITY) {
            if (parseObject.has("uniqueAuthors")) {
                notification.uniqueAuthors = parseObject.getInt("uniqueAuthors");
            }
        }

        return notification;
    }

    public static String getMessage(Context context, NotificationType notificationType) {
        // Fills both format arguments with empty strings and trims the result, which gives the
        // type's message text without names.
        return context.getResources().getString(notificationType.getStringRes(), "", "").trim();
    }

    public static String getNameWithFormat(Context context, String name) {
        return String.format(context.getResources().getString(R.string.created_format), name);
    }
}
