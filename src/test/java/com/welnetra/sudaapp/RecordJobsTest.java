/*
 * Drives the app's GPS recorder through whole user journeys: each test signs up a new user, lets
 * RecordTestSupport supply GPS fixes and run LocationService, then clicks through RecordActivity2
 * and the screens it starts. Robolectric only records the activities and services the app starts,
 * so the tests build those screens themselves and hand their results back with receiveResult, the
 * way the system would. The recording's state is read from LocationService.getSudaActivity() and
 * SUDLocalActivityStore, which the recorder, its service and its sub-screens all share. The click,
 * text and idle helpers drain the main looper after each action, so every assertion sees the
 * result of the work that action posted.
 */
package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welnetra.sudaapp.FeedTestSupport.chooseInSheet;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.RecordActivity2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.mikepenz.fastadapter.FastAdapter;
import com.welnetra.sudaapp.activities.ImagePickerActivity;
import com.welnetra.sudaapp.activities.RecordSaveActivity;
import com.welnetra.sudaapp.activities.RecordSettingsActivity;
import com.welnetra.sudaapp.activities.SportSelectorActivity;
import com.welnetra.sudaapp.activities.StatsSudactivityActivity;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.location.LocationService;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.ui.fragments.LivePingConfDialog;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.ui.holders.SportPickItem;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recording a GPS activity, from the Record tab of a user the test signs up. The test
 * plays the device's part (RecordTestSupport): the GPS fixes LocationManager gives, and the system that runs the
 * recorder's LocationService when the app starts and binds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class RecordJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    private final Application app = RuntimeEnvironment.getApplication();
    // A fresh device per test, placed at a random start with latitude in [-60, 60) and longitude
    // in [-170, 170); for example nextDouble 0.5 for both gives (0, 0). The ranges keep the poles
    // and the 180° meridian out of reach, where the flat screen-to-map arithmetic in tap would not
    // hold.
    private final RecordTestSupport device = new RecordTestSupport(app,
            -60 + new Random().nextDouble() * 120, -170 + new Random().nextDouble() * 340);

    // Walks one recording from start through pause and resume, a gallery photo, a camera photo and
    // a cancelled save screen, to the discard that stops the service.
    @Test
    public void recordFromTheRecordTabThenSaveOrDiscard() {
        RecordActivity2 recorder = openRecorder();
        // The service tracks in the foreground, with its ongoing notification.
        assertTrue(shadowOf(device.service.get()).isForegroundStopped() == false
                && shadowOf(device.service.get()).getLastForegroundNotification() != null);

        // The first fix only places the user; points are kept from "start" on, one every 5 s at
        // most, in a new segment after each resume.
        Location a = device.fix(0, 0);
        // The first click starts recording; its label and the notification's first action both
        // switch to the pause text, so the two must stay in step.
        click(recorder, R.id.record_track_action);
        assertEquals(app.getString(R.string.record_pause), text(recorder, R.id.record_track_action));
        assertEquals(app.getString(R.string.record_pause), notification().actions[0].title.toString());
        Location b = device.fix(18, 0);
        Location c = device.fix(36, 0);
        // Pausing here ends the first segment; the fix below arrives while paused and must not
        // become a point.
        click(recorder, R.id.record_track_action);
        assertEquals(app.getString(R.string.record_paused), text(recorder, R.id.record_track_status));
        device.fix(36, 50);
        // Resuming opens the second segment, which is why the track ends up with exactly 2
        // segments.
        click(recorder, R.id.record_track_resume);
        Location d = device.fix(36, 50);
        Location e = device.fix(36, 68);
        // Pausing again freezes the elapsed time before it is checked.
        click(recorder, R.id.record_track_action);

        SUDTrack track = LocationService.getSudaActivity().getTrack();
        assertEquals(2, track.getTrackSegments().size());
        // Distance counts only legs inside a segment: a to b to c, then d to e; the gap from c to
        // d across the pause is left out. The tolerance is half a metre.
        assertEquals(a.distanceTo(b) + b.distanceTo(c) + d.distanceTo(e), track.getNonPausedDistance(), 0.5);
        // Elapsed time is in milliseconds and counts only recording time; the chronometer shows
        // the same 24000 ms as minutes and seconds, "00:24".
        assertEquals(24_000, track.getTimeElapsed());
        assertEquals("00:24", text(recorder, R.id.record_track_chrono));
        // formatDistance takes kilometres, hence the track's metres divided by 1000.
        assertEquals(DistanceUtils.formatDistance(app, track.getNonPausedDistance() / 1000d),
                text(recorder, R.id.record_track_save_distance));

        // Done offers once to add a photo; one picked in the gallery goes with the recording
        // to the save screen.
        click(recorder, R.id.record_track_done);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the dialog close and the photo source sheet appear before a choice is made in it.
        idle();
        chooseInSheet(R.id.picture_choose);
        // The recorder opened the image picker for a result, and the test pins its request code.
        ShadowActivity.IntentForResult gallery = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(60, gallery.requestCode);
        // setup runs the picker through create, start and resume, where it asks the system's photo
        // picker for a result.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, gallery.intent).setup().get();
        // The device's photo picker answers with a content uri that the media provider serves.
        Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
        // The bytes are made once, and the supplier wraps them in a new stream on each open, so
        // repeated reads all see the whole image.
        byte[] jpeg = jpeg();
        // Makes the app's ContentResolver serve the photo uri as the media provider would.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        // Answers the picker's own request with the photo, then relays the picker's result to the
        // recorder, as the system would.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        shadowOf(recorder).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // The gallery photo is now attached to the shared recording.
        assertEquals(1, LocationService.getSudaActivity().getGalleryImages().size());
        // After the photo, the recorder goes on to the save screen, again for a result with a
        // pinned request code.
        ShadowActivity.IntentForResult save = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(RecordSaveActivity.class.getName(), save.intent.getComponent().getClassName());
        assertEquals(12345, save.requestCode);
        // Without the recording handed over, the save screen would say so and close.
        assertFalse(Robolectric.buildActivity(RecordSaveActivity.class, save.intent).create().get().isFinishing());
        // Cancelling the save screen returns to the recording, which goes on.
        shadowOf(recorder).receiveResult(save.intent, Activity.RESULT_CANCELED, null);

        // The camera's picture is placed where the user stands.
        click(recorder, R.id.record_track_picture);
        // The camera's answer is a file uri in the cache, which the recorder stores at the user's
        // position.
        shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo("camera.jpg")));
        idle();
        // Index 1, because the gallery photo above holds index 0.
        Image taken = LocationService.getSudaActivity().getGalleryImages().get(1);
        // The camera photo is placed at e, the last fix before it was taken.
        assertEquals(e.getLatitude(), taken.getLocation().getLatitude(), 1e-9);

        // Back from the save screen the recording goes on; back again discards it.
        click(recorder, R.id.record_track_back);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The negative button of the back dialog discards the recording; idle lets the recorder
        // finish.
        idle();
        assertTrue(recorder.isFinishing());
        // The discard is reported to the caller through this pinned result code.
        assertEquals(12346, shadowOf(recorder).getResultCode());
        // Nothing unfinished is left in the local store that could be offered again later.
        assertNull(SUDLocalActivityStore.getInstance().getUnfinishedActivity());
        Intent stop;
        // Skips the other service intents the app started until the stop request; if it was never
        // sent, getNextStartedService returns null and the loop fails the test.
        do {
            stop = shadowOf(app).getNextStartedService();
        } while (!LocationService.ACTION_STOP_SERVICE.equals(stop.getAction()));
        // Robolectric only records the stop intent, so the test delivers it to the running service
        // itself, here as its second start.
        device.service.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(device.service.get()).isForegroundStopped());
    }

    // Covers auto-pause, which needs a sport that supports it, the dropping of an inaccurate fix,
    // the sound switches and the live stats screen.
    @Test
    public void autoPauseForAPickedSportAndTheRecorderSettingsSoundsAndStats() {
        RecordActivity2 recorder = openRecorder();
        device.fix(0, 0);
        click(recorder, R.id.record_track_action);

        // Auto-pause needs a sport that has it; the sport picked becomes a recent sport.
        click(recorder, R.id.llAutoPause);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Turning auto-pause on first asks for a sport, through its own request code.
        ShadowActivity.IntentForResult pick = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(12381, pick.requestCode);
        SportSelectorActivity selector = Robolectric.buildActivity(SportSelectorActivity.class, pick.intent).setup().get();
        // The picked sport is returned in the selector's result, which is relayed to the recorder
        // on the next line.
        pickSport(selector, "Skiing");
        shadowOf(recorder).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        idle();
        // The switch turns on only once the recorder has taken the picked sport.
        assertTrue(((SwitchCompat) recorder.findViewById(R.id.scAutoPause)).isChecked());
        assertEquals("Skiing", LocationService.getSudaActivity().getSport().key);
        // The pick is stored first among the recent sports, each held as a pair whose second part
        // is the sport.
        assertEquals("Skiing", SUDASharedPreferences.getRecentSports().get(0).second.key);
        // Moving (3 m/s, over Skiing's 1.3) keeps recording; 10 s without moving pauses.
        device.fix(18, 0);
        device.fix(36, 0);
        // Still moving after two fixes, so no auto-pause yet.
        assertEquals(app.getString(R.string.record_recording), text(recorder, R.id.record_track_status));
        // A blurred fix (500 m) is left out of the track.
        int points = LocationService.getSudaActivity().getTrack().getCount();
        // A fix with 500 m accuracy leaves the point count unchanged, so it was dropped.
        device.fix(54, 0, 500);
        assertEquals(points, LocationService.getSudaActivity().getTrack().getCount());
        // Moves the main looper's clock past the 10 s without moving, so the auto-pause timer
        // posted there fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(app.getString(R.string.record_autopaused), text(recorder, R.id.record_track_status));
        assertEquals(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedWhileRecording,
                LocationService.getSudaActivity().getRecordingState());

        // The sound button and the settings screen switch the recording sounds.
        boolean sound = SUDASharedPreferences.isRecordingSoundActive();
        // The sound button flips the stored preference; clicking in the settings screen flips it
        // back, so both work on the same value.
        click(recorder, R.id.ibRecordSound);
        assertEquals(!sound, SUDASharedPreferences.isRecordingSoundActive());
        click(recorder, R.id.ibRecordSettings);
        Intent settingsIntent = shadowOf(recorder).getNextStartedActivity();
        assertEquals(RecordSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        RecordSettingsActivity settings = Robolectric.buildActivity(RecordSettingsActivity.class, settingsIntent).setup().get();
        click(settings, R.id.llRecordSettingSound);
        assertEquals(sound, SUDASharedPreferences.isRecordingSoundActive());
        // The settings screen offers the live ping row during this recording.
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.llRecordSettingLivePing).getVisibility());

        // Riding on (3 m/s) resumes by itself.
        device.fix(54, 0);
        // A moving fix after auto-pause brings the recording back without a click.
        assertEquals(app.getString(R.string.record_recording), text(recorder, R.id.record_track_status));
        assertEquals(SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording,
                LocationService.getSudaActivity().getRecordingState());

        // Live stats follow the fixes.
        click(recorder, R.id.record_track_stats);
        // The recorder starts the live stats screen; it is built here, then updated by the fix
        // that follows.
        Intent statsIntent = shadowOf(recorder).getNextStartedActivity();
        StatsSudactivityActivity stats = Robolectric.buildActivity(StatsSudactivityActivity.class, statsIntent).setup().get();
        Location last = device.fix(72, 0);
        // The latitude is shown with six decimals, formatted with the default locale as here.
        assertEquals(String.format("%.6f", last.getLatitude()), text(stats, R.id.stats_latitude));
    }

    // Covers sharing the position as LivePing rows during a recording, and following a route
    // another user published nearby.
    @Test
    public void shareTheLivePositionAndFollowASuggestedRoute() {
        // A route another user published near the test's place.
        List<LatLng> route = Arrays.asList(device.at(100, 0), device.at(100, 200), device.at(300, 200));
        // A public route of 3 points, stored as an encoded polyline with its first point as the
        // GeoPoint start; the count of 3 is checked once it is followed.
        FeedTestSupport.seed("Activity", "{\"name\":\"Ridge trail\",\"sportKey\":\"Skiing\",\"privacyLevel\":1,"
                + "\"difficulty\":2,\"totalDistance\":400,\"totalDuration\":3600,\"polyline\":"
                + JSONObject.quote(PolyUtil.encode(route)) + ",\"startLocation\":{\"__type\":\"GeoPoint\",\"latitude\":"
                + route.get(0).latitude + ",\"longitude\":" + route.get(0).longitude + "},\"authorPerson\":"
                + FeedTestSupport.pointer("Person", FeedTestSupport.otherPerson("Guide")) + "}");
        // The live view's address, as the backend's curators configure it.
        FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"livePingShareURL\":\"https://live.example/%s/%s\"}}");
        // The recorder is opened after the config change, so the app has it to read.
        RecordActivity2 recorder = openRecorder();
        GoogleMap map = map(recorder);
        device.fix(0, 0);

        // With live tracking on, each fix of the recording is saved as a LivePing under its token.
        click(recorder, R.id.ibLivePing);
        // The live ping settings come as a fragment under the tag "LivePing"; its switch turns
        // live tracking on.
        LivePingConfDialog sheet = (LivePingConfDialog) recorder.getSupportFragmentManager().findFragmentByTag("LivePing");
        sheet.requireView().findViewById(R.id.sc_record_setting_liveping).performClick();
        // The token is read after the switch, because live tracking is what gives the recording
        // one.
        String token = LocationService.getSudaActivity().getLiveViewUUID();
        click(recorder, R.id.record_track_action);
        Location moved = device.fix(18, 0);
        String where = "{\"token\":\"" + token + "\"}";
        // The ping is saved in the background, so the backend is polled until a row under this
        // token holds the moved fix's latitude.
        Await.until("the live ping", () -> FeedTestSupport.rows("LivePing", where).stream()
                .anyMatch(ping -> Math.abs(ping.optJSONObject("location").optDouble("latitude") - moved.getLatitude()) < 1e-9));

        // Suggestions are for a sport, picked first; the route tapped on the map is followed.
        click(recorder, R.id.btnGetSuggestions);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Suggestions first ask for a sport, through their own request code.
        ShadowActivity.IntentForResult pick = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(12382, pick.requestCode);
        SportSelectorActivity selector = Robolectric.buildActivity(SportSelectorActivity.class, pick.intent).setup().get();
        pickSport(selector, "Skiing");
        shadowOf(recorder).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Suggestions load in the background, so the tap is repeated until the route's panel
        // shows; the point 100 north, 100 east lies halfway along the route's first leg, from
        // (100, 0) to (100, 200).
        Await.until("the suggested route on the map", () -> {
            tap(recorder, map, device.at(100, 100));
            return recorder.findViewById(R.id.rlSuggestedRouteShow).getVisibility() == View.VISIBLE;
        });
        assertEquals("Ridge trail", text(recorder, R.id.tvSuggestedRouteName));
        click(recorder, R.id.btnSuggestedRouteFollow);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.rlSuggestedRouteVisor).getVisibility());
        assertEquals("Ridge trail", text(recorder, R.id.tvSuggestedRouteFollowing));
        // A route suggested nearby hides the block reserved for routes from a QR code.
        assertEquals(View.GONE, recorder.findViewById(R.id.llSuggestedFromQR).getVisibility());
        // Following copies the route's 3 points into the draft kept for the recording.
        assertEquals(route.size(), SUDLocalActivityStore.getInstance()
                .getDraftActivityWithActivity(LocationService.getSudaActivity()).getTrack().getCount());
        // Stop following hides the route's header again.
        click(recorder, R.id.btnSuggestedStopFollowing);
        assertEquals(View.GONE, recorder.findViewById(R.id.rlSuggestedRouteVisor).getVisibility());
    }

    /** The live stats of a recording just started, one point so far, show no speed, not NaN. */
    @Test
    public void liveStatsOfARecordingJustStartedShowNoSpeed() {
        RecordActivity2 recorder = openRecorder();
        device.fix(0, 0);
        click(recorder, R.id.record_track_action);
        click(recorder, R.id.record_track_stats);
        StatsSudactivityActivity stats = Robolectric.buildActivity(StatsSudactivityActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup().get();
        // A fix 1 s later, before the next point is due, refreshes the stats of the one point.
        device.fix(0, 0, 5, 1);
        // The fix came too soon for a new point, so the track still holds one, and the average
        // speed must read as zero rather than a division by zero.
        assertEquals(1, LocationService.getSudaActivity().getTrack().getCount());
        assertEquals(DistanceUtils.formatSpeed(app, 0), text(stats, R.id.value_avg_speed));
    }

    /** Recreated while the gallery is open, the picker takes the gallery's answer without opening it again. */
    @Test
    public void thePickerRecreatedWhileTheGalleryIsOpenTakesItsAnswer() {
        // A picker opened straight on the gallery, as the recorder's photo choice opens it.
        ActivityController<ImagePickerActivity> picker = Robolectric.buildActivity(ImagePickerActivity.class,
                ImagePickerActivity.getImagePickerGalleryIntent(app, 8)).setup();
        // The gallery request of the first instance, whose answer comes back only after the
        // recreation.
        ShadowActivity.IntentForResult gallery = shadowOf(picker.get()).getNextStartedActivityForResult();
        picker.recreate();
        // The new instance must not open the gallery a second time.
        assertNull(shadowOf(picker.get()).getNextStartedActivityForResult());
        Uri photo = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1000");
        // Delivers the answer under the first launch's request code through the result registry,
        // as the system does after a recreation.
        picker.get().getActivityResultRegistry().dispatchResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(picker.get().isFinishing());
        // The picker finishes at once and returns the photo uri in its list of results.
        assertEquals(Arrays.asList(photo), shadowOf(picker.get()).getResultIntent()
                .getParcelableArrayListExtra(ImagePickerActivity.RESULT_PATHS));
    }

    /** With the GPS off, the Record tab offers the location settings instead of a recorder. */
    @Test
    public void withTheGpsOffTheRecordTabOffersTheLocationSettings() {
        HomeActivity home = FeedTestSupport.openHomeAsNewUser("No GPS");
        // Every other permission is granted, so only the disabled GPS can keep the recorder from
        // opening.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        device.gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((TabWidget) home.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // The Record tab checks the GPS after a delay; 300 ms on the looper's clock lets that
        // check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.record_gps_turned_off), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The positive button sends the user to the system's location settings.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // No recording was started.
        assertNull(SUDLocalActivityStore.getInstance().getUnfinishedActivity());
    }

    // --- the device ---------------------------------------------------------------------------

    private RecordActivity2 openRecorder() {
        // A new user's home screen, from which RecordTestSupport opens the Record tab and runs the
        // service.
        return device.openRecorder(FeedTestSupport.openHomeAsNewUser("Recorder"));
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A small 8 by 8 bitmap compressed as JPEG at quality 80; just enough to decode as an
        // image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** A picture as the camera picker leaves it: a JPEG file in the app's cache. */
    private Uri photo(String name) {
        // The file is written each time under the given name, replacing any earlier one.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        } catch (IOException exception) {
            throw new AssertionError(exception);
        }
        return Uri.fromFile(file);
    }

    /** Taps the sport in the picker's list, which closes the picker with it. */
    private static void pickSport(SportSelectorActivity selector, String key) {
        // The list lays out nothing by itself here, so each position is scrolled to, measured and
        // laid out at 400 by 2000 px before its holder is read.
        RecyclerView list = selector.findViewById(R.id.record_pick_sports);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 400, 2000);
            // There is no item while the position has no holder; those positions are skipped.
            SportPickItem item = FastAdapter.getHolderAdapterItem(list.findViewHolderForAdapterPosition(position));
            if (item != null && key.equals(item.getSport().key)) {
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                idle();
                return;
            }
        }
        // Reached when the list holds no sport with that key.
        throw new AssertionError("no sport " + key);
    }

    private static GoogleMap map(RecordActivity2 recorder) {
        // A one-element array, because the callback can only assign into an effectively final
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment(recorder).getMapAsync(ready -> map[0] = ready);
        // The map comes in a callback, so the test waits until it has been handed over.
        Await.until("the recorder's map", () -> map[0] != null);
        return map[0];
    }

    private static SupportMapFragment mapFragment(RecordActivity2 recorder) {
        return (SupportMapFragment) recorder.getSupportFragmentManager().findFragmentById(R.id.record_map);
    }

    /** A finger's tap on the map at a place. */
    private static void tap(RecordActivity2 recorder, GoogleMap map, LatLng place) {
        View view = mapFragment(recorder).requireView();
        // Where the place is on the view, between its corners (a few hundred metres: as good as flat).
        LatLng topLeft = map.getProjection().fromScreenLocation(new Point(0, 0));
        // The map's screen corners give the span that place is scaled into.
        LatLng bottomRight = map.getProjection().fromScreenLocation(new Point(view.getWidth(), view.getHeight()));
        // For example, with corners at longitude 10.000 and 10.004 and a 400 px wide view,
        // longitude 10.001 gives x = 0.25 × 400 = 100.
        float x = (float) ((place.longitude - topLeft.longitude) / (bottomRight.longitude - topLeft.longitude) * view.getWidth());
        // Latitude falls as screen y grows downward, so the difference is taken from the top
        // corner.
        float y = (float) ((topLeft.latitude - place.latitude) / (topLeft.latitude - bottomRight.latitude) * view.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point, with no movement between them, read as a
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private Notification notification() {
        // The service's foreground notification, looked up under the id the service posts it with.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(LocationService.NOTIFICATION_ID);
    }

    private static void click(Activity activity, int id) {
        // Each click is followed by idle, so the next line sees what the click posted.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock; delayed work
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
