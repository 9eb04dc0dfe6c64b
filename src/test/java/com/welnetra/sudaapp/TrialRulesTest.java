package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.app.Notification;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.welnetra.sudaapp.activities.ChallengeTaskTimeTrialDetailActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaTask;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The branches the time trial rests on: the start refused on a blurred fix or for a trial that names no
 * sport, and the goal reached while the recorder is not in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class TrialRulesTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    private final Application app = RuntimeEnvironment.getApplication();
    private final TrialTestSupport trial = new TrialTestSupport(app);
    private final RecordTestSupport device = trial.device;

    @Before
    public void prepareDevice() {
        trial.prepareDevice();
    }

    /** A fix blurred past the curators' accuracy (100 m unless set) starts nothing: the location is not ready. */
    @Test
    public void aBlurredFixDoesNotStartTheTrial() throws Exception {
        ChallengeTaskTimeTrialDetailActivity task = trial.openTask(150);
        task.findViewById(R.id.btnStartActivity).performClick();
        ChallengeTestSupport.answerDialog(app.getString(R.string.time_trial_map_location_not_ready_title),
                DialogAction.POSITIVE);
        assertNull(SUDLocalActivityStore.getInstance().getUnfinishedActivity());
    }

    /** A time trial that names no sport, started at its start, asks for a sport and records nothing. */
    @Test
    public void aTimeTrialWithoutSportsAsksForOneInsteadOfStarting() throws Exception {
        ChallengeTaskTimeTrialDetailActivity task = trial.openTask(5, null);
        task.findViewById(R.id.btnStartActivity).performClick();
        assertEquals(app.getString(R.string.favorite_sport_minimum), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(task).getNextStartedActivity());
        assertNull(SUDLocalActivityStore.getInstance().getUnfinishedActivity());
    }

    /**
     * The time trial's other start: its QR code (a link the scanner hands on), for a challenge the app has loaded,
     * starts the recorder for the trial once a good fix at the start comes.
     */
    @Test
    public void aTimeTrialQrStartsTheRecorderAtTheStart() throws Exception {
        trial.openTask(5);
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("sudaapp://do/start-time-trial/" + trial.challengeId + "/" + trial.taskId + "/Running"))).setup().get();
        device.fix(0, 0);
        assertNotNull(FeedTestSupport.nextStarted(link, RecordActivity2.class));
        SudaActivity recording = RecordTestSupport.storedRecording();
        assertEquals(trial.taskId, recording.sudaTaskObjectId);
        assertEquals(SudaTask.SudaTaskType.SUDTaskTypeTimeTrial, recording.taskType);
        assertEquals(1, recording.getTrack().getCount());
    }

    /**
     * The time trial with the screen off: the recorder, not in front, misses the goal's event, and the service's notification
     * tells the time; it opens the recorder, which shows the time and withdraws the notification.
     */
    @Test
    public void withTheScreenOffTheGoalIsNotified() throws Exception {
        trial.startTrial();
        long start = LocationService.getSudaActivity().getTrack().getTrackPoint(0).getDateTime().getTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        device.recorder.pause().stop();
        device.time = Math.max(device.time, start);
        device.fix(0, -9);
        device.fix(18, -3);
        device.fix(36, 3);
        String time = Utils.hmsTimeFromSeconds(LocationService.getSudaActivity().timeTrialDuration);
        Notification told = trial.notification();
        assertEquals(app.getString(R.string.time_trial_task_notification_content, time, trial.taskName),
                told.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(RecordActivity2.class.getName(),
                shadowOf(told.contentIntent).getSavedIntent().getComponent().getClassName());

        RecordActivity2 recorder = device.recorder.restart().resume().get();
        assertEquals(app.getString(R.string.time_trial_recorder_time_to_finish_line, time),
                ((TextView) recorder.findViewById(R.id.tvTaskDistance)).getText().toString());
        assertNull(trial.notification());
    }
}
