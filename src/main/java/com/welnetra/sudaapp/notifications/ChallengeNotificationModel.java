/*
 * Builds the notification for a push that names a challenge, and tapping it opens
 * ChallengeDetailActivity. The receiver first sets the optional activity id and name, then calls
 * generateIntent, which copies them into extras. Later, getIntent adds the notification id to that
 * stored intent and, for a completed challenge or task, posts an EventBus event. The setters must
 * run before generateIntent, and generateIntent before getIntent, or their values are left out.
 */
package com.welnetra.sudaapp.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;

import org.greenrobot.eventbus.EventBus;

public class ChallengeNotificationModel extends NotificationModel {

    private String contentText;
    private String challengeObjectId;
    private String challengeName;
    private String activityObjectId;
    private String activityName;
    private Intent resultIntent;

    public ChallengeNotificationModel(String alert, String objectId) {
        this.contentText = alert;
        this.challengeObjectId = objectId;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    @Override
    public String getTitle(Context context) {
        // A null or empty name falls back to the base title, the app name string.
        if (challengeName != null && !challengeName.isEmpty()){
            return challengeName;
        } else {
            return super.getTitle(context);
        }
    }

    @Override
    public String getChannelId(Context context) {
        return context.getString(R.string.challenges_notification_channel_id);
    }

    public void setActivityObjectId(String activityObjectId) {
        this.activityObjectId = activityObjectId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Override
    public String getContentText() {
        return contentText;
    }

    public void generateIntent(Intent intent){
        resultIntent = new Intent(AppController.getInstance(), ChallengeDetailActivity.class);
        resultIntent.putExtra("challenge", challengeObjectId);
        // Activity id and name are only added when set, so the detail screen sees no key at all
        // rather than a null value.
        if (activityObjectId != null) {
            resultIntent.putExtra("activityObjectId", activityObjectId);
        }
        if (activityName != null) {
            resultIntent.putExtra("activityName", activityName);
        }
        resultIntent.putExtra("shouldUpdate", true);
        // With no push intent, the result gets a plain-text MIME type instead of a data URI.
        // Android's setType also clears any data, so only one of the two is set.
        if (intent != null) {
            String uri = intent.toUri(Intent.URI_INTENT_SCHEME);
            Log.i("ChallengeNotification", uri);
            resultIntent.setData(Uri.parse(uri));
        } else {
            Log.i("ChallengeNotification", "setType");
            resultIntent.setType("text/plain");
        }
    }

    @Override
    public Intent getIntent(Context context) {
        if (notificationType != null) {
            // Events carry the challenge id and the alert text and are posted each time getIntent
            // runs, which the dispatcher does once per notification; other types post nothing.
            switch (notificationType) {
                case USER_CHALLENGE_COMPLETED:
                    EventBus.getDefault().post(new ChallengeCompletedEvent(challengeObjectId, contentText));
                    break;
                case USER_CHALLENGE_TASK_COMPLETED:
                    EventBus.getDefault().post(new MinDistanceTaskCompletedEvent(challengeObjectId, contentText));
                    break;
            }
        }
        if (notificationObjectId != null){
            resultIntent.putExtra("notificationId", notificationObjectId);
        }
        return resultIntent;
    }
}
