package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.ChallengeTestSupport.regionTask;
import static com.welnetra.sudaapp.FeedTestSupport.shows;
import static com.welnetra.sudaapp.Await.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.ChallengeTaskTimeTrialDetailActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Shared steps of the time-trial tests (the trial started from the challenge screens): a user the test
 * signs up has joined a challenge whose time trial starts at the test's place, with a 3 s countdown (the curators'
 * setting) and a finish line across the way north, 27 m from the start.
 */
final class TrialTestSupport {
    final Application app;
    final ChallengeTestSupport challenges;
    final RecordTestSupport device;
    final String taskName;
    /** The challenge and its time-trial task, once openTask has made them. */
    String challengeId;
    String taskId;

    TrialTestSupport(Application app) {
        this.app = app;
        challenges = new ChallengeTestSupport(app);
        device = new RecordTestSupport(app, challenges.latitude, challenges.longitude);
        taskName = "Hill sprint " + challenges.tag;
    }

    void prepareDevice() {
        challenges.prepareDevice();
    }

    /** The time trial's task screen, opened from the home screen's challenge, once a fix at the start is given. */
    ChallengeTaskTimeTrialDetailActivity openTask(float accuracy) throws Exception {
        return openTask(accuracy, new JSONArray().put("Running"));
    }

    /** openTask for a time trial of these sports (null: the task names none). */
    ChallengeTaskTimeTrialDetailActivity openTask(float accuracy, JSONArray sports) throws Exception {
        ParseUser user = challenges.signUp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        device.gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"timeTrialStartCountDownCount\":3}}");
        challenges.createFeed();
        String challenge = "Sprints " + challenges.tag;
        String sprints = challengeId = challenges.create("Challenge", challenges.challenge(challenge));
        LatLng lineA = device.at(26, -20);
        LatLng lineB = device.at(28, 20);
        taskId = challenges.create("Task", regionTask(sprints, taskName, 1, challenges.latitude, challenges.longitude, 50)
                .put("taskType", 3).put("minTimeBetweenUpdatesFilter", 2).put("sportsKeys", sports)
                .put("finishLineALatitude", lineA.latitude).put("finishLineALongitude", lineA.longitude)
                .put("finishLineBLatitude", lineB.latitude).put("finishLineBLongitude", lineB.longitude));
        challenges.entry(user.getParseObject("person").getObjectId(), sprints, new JSONObject());

        HomeActivity home = challenges.startHome();
        waitFor("the app's config", () -> ParseConfig.getCurrentConfig().getInt("timeTrialStartCountDownCount") == 3);
        waitFor("the home's challenges", () -> shows(home, challenge));
        ChallengeTestSupport.row(home, challenge).performClick();
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class,
                FeedTestSupport.nextStarted(home, ChallengeDetailActivity.class)).setup().get();
        waitFor("the task", () -> shows(detail, taskName));
        ChallengeTestSupport.row(detail, taskName).performClick();
        ChallengeTaskTimeTrialDetailActivity task = Robolectric.buildActivity(ChallengeTaskTimeTrialDetailActivity.class,
                FeedTestSupport.nextStarted(detail, ChallengeTaskTimeTrialDetailActivity.class)).setup().get();
        View start = task.findViewById(R.id.llStartActivity);
        waitFor("the start button", () -> {
            device.fix(0, 0, accuracy);
            return start.getVisibility() == View.VISIBLE;
        });
        return task;
    }

    /** Started at the start with a good fix, the task screen opens the recorder for the time trial. */
    RecordActivity2 startTrial() throws Exception {
        ChallengeTaskTimeTrialDetailActivity task = openTask(5);
        task.findViewById(R.id.btnStartActivity).performClick();
        return device.startRecorder(FeedTestSupport.nextStarted(task, RecordActivity2.class));
    }

    /** The time trial's notification, if it shows. */
    Notification notification() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(notification -> app.getString(R.string.time_trial_task_notification_title)
                        .contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE, "")))
                .findFirst().orElse(null);
    }
}
