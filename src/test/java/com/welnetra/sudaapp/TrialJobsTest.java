package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;
import com.welnetra.sudaapp.activities.RecordSaveActivity;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.models.SudaActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The recorder's time trial (started from the challenge screens) and a route from a QR code,
 * from the launcher against the local backend, logged in as a user each test signs up; the test gives the GPS
 * fixes and the scanner's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class TrialJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    private final Application app = RuntimeEnvironment.getApplication();
    private final TrialTestSupport trial = new TrialTestSupport(app);
    private final RecordTestSupport device = trial.device;

    @Before
    public void prepareDevice() {
        trial.prepareDevice();
    }

    /**
     * A time trial started inside its start circle counts down (the curators' count), then records; crossing
     * the finish line is its goal, told by a dialog (the service's notification is for a screen not in front), and
     * the time from the start goes with the recording to the save screen and the published activity.
     */
    @Test
    public void timeTrialCountsDownThenTimesTheFinishLine() throws Exception {
        RecordActivity2 recorder = trial.startTrial();
        // The start, a point the task screen gives the recording, is when the countdown ends.
        long start = LocationService.getSudaActivity().getTrack().getTrackPoint(0).getDateTime().getTime();

        // The countdown: "Ready?", then the seconds left of the curators' 3 (the screen may open a second late),
        // and go, which starts the recording.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.rlCountDown).getVisibility());
        List<String> shown = new ArrayList<>();
        for (int step = 0; step < 100 && !shown.contains("GO!!"); step++) {
            String text = ((TextView) recorder.findViewById(R.id.tvCountDown)).getText().toString();
            if (!text.equals("Ready?") && (shown.isEmpty() || !text.equals(shown.get(shown.size() - 1)))) shown.add(text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<String> count = Arrays.asList("3", "2", "1", "GO!!");
        assertTrue(shown.toString(), shown.size() >= 2 && shown.equals(count.subList(count.size() - shown.size(), count.size())));
        SudaActivity recording = LocationService.getSudaActivity();
        assertEquals(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording,
                recording.getRecordingState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, recorder.findViewById(R.id.rlCountDown).getVisibility());

        // Before the line the trial cannot be paused.
        device.time = Math.max(device.time, start);
        device.fix(0, -9);
        recorder.findViewById(R.id.record_track_action).performClick();
        ChallengeTestSupport.answerDialog(app.getString(R.string.time_trial_recorder_pause_not_allowed_title), DialogAction.POSITIVE);
        assertEquals(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording,
                recording.getRecordingState());

        // The way north crosses the line halfway between the fixes at 18 m and 36 m; the time counts from the
        // recording's first point. The screen in front tells it, and withdraws the service's notification.
        device.fix(18, -3);
        assertNull(LocationService.getSudaActivity().timeTrialDuration);
        long crossed = device.fix(36, 3).getTime() - 3000;
        long first = LocationService.getSudaActivity().getTrack().getTrackPoint(0).getDateTime().getTime();
        double seconds = LocationService.getSudaActivity().timeTrialDuration;
        assertEquals((crossed - first) / 1000d, seconds, 0.1);
        String time = Utils.hmsTimeFromSeconds(seconds);
        ChallengeTestSupport.answerDialog(app.getString(R.string.time_trial_task_notification_content, time,
                trial.taskName), DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.time_trial_recorder_time_to_finish_line, time),
                ((TextView) recorder.findViewById(R.id.tvTaskDistance)).getText().toString());
        assertNull(trial.notification());

        // Then it pauses, done hands the timed recording to the save screen, and it is published with its time.
        recorder.findViewById(R.id.record_track_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        recorder.findViewById(R.id.record_track_done).performClick();
        ChallengeTestSupport.answerDialog(app.getString(R.string.record_route_add_photo), DialogAction.NEGATIVE);
        RecordSaveActivity save = Robolectric.buildActivity(RecordSaveActivity.class,
                shadowOf(recorder).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, save.findViewById(R.id.llExpandFastCheck).getVisibility());
        assertEquals(seconds, SUDLocalActivityStore.getInstance().getUnfinishedActivity().timeTrialDuration, 0);
        save.findViewById(R.id.record_save_publish).performClick();
        String published = "{\"taskObjectId\":\"" + trial.taskId + "\"}";
        Await.waitFor("the published time trial", () -> FeedTestSupport.rows("Activity", published).size() == 1);
        assertEquals(seconds, FeedTestSupport.rows("Activity", published).get(0).getDouble("timeTrialDuration"), 0);
    }

    /**
     * A route's QR code, scanned with the home screen's scanner while recording, is handed to the recorder,
     * which follows it as a route from a QR code.
     */
    @Test
    public void aRouteScannedWhileRecordingIsFollowed() {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("Scanner " + trial.challenges.tag);
        RecordActivity2 recorder = device.openRecorder(home);
        device.fix(0, 0);
        recorder.findViewById(R.id.record_track_action).performClick();
        List<LatLng> route = Arrays.asList(device.at(50, 0), device.at(50, 100), device.at(150, 100));

        FeedTestSupport.scanWithTheHomeScanner(home, "sudaapp://do/read-encoded-route/"
                + Uri.encode(PolyUtil.encode(route)) + "/Trekking");
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class,
                FeedTestSupport.nextStarted(home, DeepLinkActivity.class)).setup().get();
        assertNotNull(FeedTestSupport.nextStarted(link, RecordActivity2.class));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, recorder.findViewById(R.id.rlSuggestedRouteVisor).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.llSuggestedFromQR).getVisibility());
        SudaActivity draft = SUDLocalActivityStore.getInstance().getDraftActivityWithActivity(LocationService.getSudaActivity());
        assertEquals(route.size(), draft.getTrack().getCount());
        assertEquals("Trekking", draft.getSport().key);
        assertTrue(SUDLocalActivityStore.getInstance().hasTemplateTrack());
    }
}
