/*
 * The recorder screen as a subclass: contentLayout supplies its own layout, ButterKnife binds the
 * extra views, and overridden hooks of RecordActivity (syncUIWithRecordStatus,
 * updateClockTimeAndStatus, configureMap, prepareDraftTrack, takePicture, onGetSuggestionClicked)
 * drive them. The chronometer is a runnable that reschedules itself on the shared handler, guarded
 * by chronometerRunning. Pictures go through the generated permissions dispatcher, which calls
 * takePicture once permission is held, and then through the camera launcher registered at
 * construction. Suggestions use the parent's polylines list: a tap sets selectedSuggestion,
 * following publishes it through the store's QR live data, and clearing removes the lines and
 * resets the selection.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.github.drjacky.imagepicker.util.FileUriUtils;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.ui.component.SUDChronometer;
import com.welnetra.sudaapp.utils.Chronometer;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorder screen (RecordActivity.getRecordClass()). It is RecordActivity on its own layout,
 * with what that layout has besides: text buttons (start/pause, resume, done), a plain text
 * chronometer, the live-ping button, the camera for pictures (RecordActivity2PermissionsDispatcher),
 * and a suggested-routes panel: the routes RecordActivity draws can be tapped, one followed as the
 * draft route, and the following stopped.
 */
public class RecordActivity2 extends RecordActivity implements PictureSource {

    @BindView(R.id.record_track_chrono)
    AppCompatTextView chronometer;
    @BindView(R.id.record_track_action)
    MaterialButton btnTrackAction;
    @BindView(R.id.record_track_resume)
    MaterialButton btnTrackResume;
    @BindView(R.id.scSuggestedRoute)
    SwitchCompat scSuggestedRoute;
    @BindView(R.id.llSuggestedRouteSwitch)
    LinearLayout llSuggestedRouteSwitch;
    @BindView(R.id.tvSuggestedRouteName)
    AppCompatTextView tvSuggestedRouteName;
    @BindView(R.id.tvSuggestedRouteDifficulty)
    AppCompatTextView tvSuggestedRouteDifficulty;
    @BindView(R.id.tvSuggestedRouteDistance)
    AppCompatTextView tvSuggestedRouteDistance;
    @BindView(R.id.tvSuggestedRouteDuration)
    AppCompatTextView tvSuggestedRouteDuration;
    @BindView(R.id.rlSuggestedRouteVisor)
    RelativeLayout rlSuggestedRouteVisor;
    @BindView(R.id.tvSuggestedRouteFollowing)
    AppCompatTextView tvSuggestedRouteFollowing;
    @BindView(R.id.btnSuggestedStopFollowing)
    AppCompatImageButton btnSuggestedStopFollowing;
    @BindView(R.id.btnSuggestedRouteFollow)
    MaterialButton btnSuggestedRouteFollow;
    @BindView(R.id.llSuggestedRouteData)
    LinearLayout llSuggestedRouteData;
    @BindView(R.id.llSuggestedFromQR)
    LinearLayout llSuggestedFromQR;
    @BindView(R.id.rlSuggestedRouteShow)
    RelativeLayout rlSuggestedRouteShow;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.rlShadow)
    RelativeLayout rlShadow;
    @BindView(R.id.llMapContent)
    LinearLayout llMapContent;
    @BindView(R.id.ibLivePing)
    AppCompatImageButton ibLivePing;
    /**
     * Back, sound, challenges, settings and live ping, in that order.
     */
    @BindViews({R.id.record_track_back, R.id.ibRecordSound, R.id.ibChallenges, R.id.ibRecordSettings, R.id.ibLivePing})
    List<AppCompatImageButton> toolbarButtons;

    /**
     * Suggestion whose data the panel shows; null when none is selected. clearSuggestions sets it
     * back to null, and followSuggestedRoute does nothing while it is null.
     */
    private SudaActivity selectedSuggestion;

    /**
     * Elapsed time shown by the chronometer: base is elapsedRealtime minus the track's time.
     */
    private long chronometerBase;
    /**
     * True while chronometerTick is scheduled. It keeps a second tick loop from being posted, and
     * a tick that runs after it turned false does not post itself again.
     */
    private boolean chronometerRunning;
    private final Runnable chronometerTick = new Runnable() {
        @Override
        public void run() {
            if (chronometerRunning) {
                // Example: with the base set to the current clock minus 90000 ms, a tick one
                // second later shows 91000 ms, that is 91 seconds.
                showElapsed(SystemClock.elapsedRealtime() - chronometerBase);
                // Reposts itself every second; since each tick derives the value from the base,
                // late ticks never add up to drift.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. A null uri (nothing taken) adds no picture; otherwise the uri is turned
     * into a file path before it becomes an Image.
     */
    private final ActivityResultLauncher<Intent> cameraPickerLauncher = registerCameraPicker(uri -> {
        if (uri != null) {
            List<Image> images = new ArrayList<>();
            images.add(new Image(FileUriUtils.INSTANCE.getRealPath(this, uri)));
            onImageSelected(images);
        }
    });

    @Override
    int contentLayout() {
        return R.layout.activity_record2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-recording spotlight points at the challenges button.
        ibChallenges = toolbarButtons.get(2);
        // The suggested-route panel stays hidden until a route is tapped.
        rlSuggestedRouteShow.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The tick loop is stopped first, so no posted runnable updates views after destruction.
        stopChronometer();
        super.onDestroy();
    }

    /**
     * Tapping a suggested route shows its data.
     */
    @Override
    public void configureMap(DefaultReadyListener<Boolean> readyListener) {
        super.configureMap(ready -> {
            // The polyline listener is installed only after the parent reports the map ready, and
            // the caller then gets the same ready value.
            map.setOnPolylineClickListener(this::onSuggestionClicked);
            readyListener.onReadyObject(ready);
        });
    }

    @OnClick(R.id.ibLivePing)
    public void showLivePingDialog() {
        SudaActivity activity = getSudaActivity();
        // Nothing happens when there is no current activity.
        if (activity != null) {
            activity.showLivePingConfDialog(this);
        }
    }

    /**
     * Before starting only "start"; recording "pause"; paused "resume" and "done". Sound follows
     * recording when the preference is on.
     */
    @Override
    protected void syncUIWithRecordStatus() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        switch (sudaActivity.getRecordingState()) {
            case SUDActivityRecordingStateRecording:
                showStatus(R.string.record_recording, R.color.suda_red);
                showButtons(R.string.record_pause, false);
                if (SUDASharedPreferences.isRecordingSoundActive()) {
                    audioPlayer.resumeSound(context);
                }
                break;
            case SUDActivityRecordingStatePausedWhileRecording:
                // A pause set by autopause gets its own label.
                showStatus(isAutopaused() ? R.string.record_autopaused : R.string.record_paused, R.color.white);
                // Zero keeps the action button's text, since that button is hidden while paused.
                showButtons(0, true);
                if (SUDASharedPreferences.isRecordingSoundActive()) {
                    audioPlayer.pauseSound(context);
                }
                break;
            case SUDActivityRecordingStatePausedBeforeStarting:
                showStatus(R.string.record_press_button_to_start, R.color.white);
                showButtons(R.string.record_start, false);
                break;
            // A finished recording leaves the controls as they are.
            case SUDActivityRecordingStateFinished:
                break;
        }
    }

    private void showStatus(int text, int color) {
        tvStatus.setText(text);
        tvStatus.setTextColor(getColor(color));
        animateTrackControlStatusLabel();
    }

    private void showButtons(int actionText, boolean paused) {
        // Zero means the current text is kept.
        if (actionText != 0) {
            btnTrackAction.setText(actionText);
        }
        // Paused hides the action button and shows resume and done; every other call does the
        // reverse.
        btnTrackAction.setVisibility(paused ? View.GONE : View.VISIBLE);
        btnTrackResume.setVisibility(paused ? View.VISIBLE : View.GONE);
        btnTrackDone.setVisibility(paused ? View.VISIBLE : View.GONE);
    }

    /**
     * The chronometer counts from the track's elapsed time while recording and shows it frozen
     * otherwise.
     */
    @Override
    public void updateClockTimeAndStatus() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        long elapsed = sudaActivity.getTrack().getTimeElapsed();
        // The base is recomputed on each update, so after a resume the count carries on from the
        // track's stored time.
        chronometerBase = SystemClock.elapsedRealtime() - elapsed;
        if (sudaActivity.getRecordingState() == SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStateRecording) {
            // The loop is started only when it is not running, so repeated updates while recording
            // post no extra ticks.
            if (!chronometerRunning) {
                chronometerRunning = true;
                handler.post(chronometerTick);
            }
        } else {
            // Any other state stops the loop and shows the stored time once, for example 125000 ms
            // as 125 seconds.
            stopChronometer();
            showElapsed(elapsed);
        }
    }

    private void stopChronometer() {
        chronometerRunning = false;
        handler.removeCallbacks(chronometerTick);
    }

    private void showElapsed(long millis) {
        // Integer division drops the part of a second: 1999 ms is shown as 1 second.
        chronometer.setText(Chronometer.formatText(millis / 1000, SUDChronometer.ChronometerMode.MODE_SECOND));
    }

    // --- pictures: the camera through RecordActivity2PermissionsDispatcher -----------------------

    @Override
    @OnClick(R.id.record_track_picture)
    public void onTakePicturePressed() {
        // The toolbar camera button passes save=false, the picture sheet passes true; both pass
        // the last known location, or null without a location service.
        RecordActivity2PermissionsDispatcher.takePictureWithPermissionCheck(this, false, lastKnownLocation());
    }

    @Override
    public void addImageToActivityFrom() {
        showPictureSourceSheet(
                () -> RecordActivity2PermissionsDispatcher.takePictureWithPermissionCheck(this, true, lastKnownLocation()),
                () -> chooseImage(true));
    }

    /**
     * Runs once the camera permission is held: the location becomes the waypoint of pictures that
     * carry none, and the camera opens.
     */
    @Override
    public void takePicture(boolean save, Location location) {
        // The parent's handling runs first with the flag and location, then the camera opens; the
        // picture arrives later in cameraPickerLauncher's callback.
        super.takePicture(save, location);
        launchCameraPicker(cameraPickerLauncher);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both the parent and the dispatcher get the result; the dispatcher either calls
        // takePicture or one of the PictureSource permission answers.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RecordActivity2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private Location lastKnownLocation() {
        // Null while no location service is available.
        return locationService != null ? locationService.getLastKnowLocation() : null;
    }

    // --- suggested routes -------------------------------------------------------------------------

    /**
     * The suggested-routes switch: on loads and draws the routes near by, off removes them.
     */
    @OnClick(R.id.llSuggestedRouteSwitch)
    public void suggestedRouteClicked() {
        // Tapping the row toggles the switch: when on, it is turned off and the suggestions are
        // removed; when off, the loading path runs.
        if (scSuggestedRoute.isChecked()) {
            scSuggestedRoute.setChecked(false);
            clearSuggestions();
        } else {
            onGetSuggestionClicked();
        }
    }

    @Override
    @OnClick(R.id.btnGetSuggestions)
    public void onGetSuggestionClicked() {
        // Checked before the parent loads, so the switch reads on while the routes load.
        scSuggestedRoute.setChecked(true);
        super.onGetSuggestionClicked();
    }

    /**
     * A tapped suggestion is highlighted and its data shown with the follow button.
     */
    private void onSuggestionClicked(Polyline polyline) {
        // Polylines whose tag is not a SudaActivity are ignored.
        if (!(polyline.getTag() instanceof SudaActivity)) {
            return;
        }
        // All widths are reset before the tapped line is widened, so only one route stays
        // highlighted.
        for (Polyline other : polylines) {
            other.setWidth(getResources().getDimensionPixelSize(R.dimen.polyline_unselected_width));
        }
        polyline.setWidth(getResources().getDimensionPixelSize(R.dimen.polyline_selected_width));
        selectedSuggestion = (SudaActivity) polyline.getTag();
        tvSuggestedRouteName.setText(selectedSuggestion.name);
        tvSuggestedRouteDifficulty.setText(selectedSuggestion.getDifficulty().humanize(this));
        tvSuggestedRouteDistance.setText(DistanceUtils.formatDistance(this, selectedSuggestion.getTotalDistance()));
        tvSuggestedRouteDuration.setText(Utils.humanizeDuration(selectedSuggestion.getTotalDuration()));
        llSuggestedRouteData.setVisibility(View.VISIBLE);
        rlSuggestedRouteShow.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the selected suggestion: it is handed to the recorder the way a scanned route is,
     * with its track made from its polyline.
     */
    @OnClick(R.id.btnSuggestedRouteFollow)
    public void followSuggestedRoute() {
        if (selectedSuggestion == null) {
            return;
        }
        // Kept in a local, since clearSuggestions below sets selectedSuggestion to null.
        SudaActivity route = selectedSuggestion;
        // The track is built from the encoded polyline, so the route has points to follow.
        route.setTrack(SUDTrack.fromEncodedPath(route.getPolyline()));
        scSuggestedRoute.setChecked(false);
        clearSuggestions();
        // setValue must run on the main thread, which holds for this click handler.
        SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().setValue(route);
    }

    /**
     * Stops following the draft route; the recording goes on without it.
     */
    @OnClick(R.id.btnSuggestedStopFollowing)
    public void stopFollowing() {
        SudaActivity sudaActivity = getSudaActivity();
        if (sudaActivity == null) {
            return;
        }
        // The draft track file name is cleared and saved so the change lasts, then
        // prepareDraftTrack refreshes the visor from the store.
        sudaActivity.setDraftTrackPointFileName("");
        SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
        prepareDraftTrack();
    }

    private void clearSuggestions() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
        selectedSuggestion = null;
        rlSuggestedRouteShow.setVisibility(View.GONE);
    }

    /**
     * The visor shows the name of the route being followed, with the QR label for a scanned route
     * (one that is no published activity).
     */
    @Override
    void prepareDraftTrack() {
        super.prepareDraftTrack();
        SudaActivity sudaActivity = getSudaActivity();
        // A draft is looked up only when there is a current activity and the store has a template
        // track; otherwise the visor is hidden.
        SudaActivity draft = sudaActivity != null && SUDLocalActivityStore.getInstance().hasTemplateTrack()
                ? SUDLocalActivityStore.getInstance().getDraftActivityWithActivity(sudaActivity) : null;
        if (draft != null) {
            tvSuggestedRouteFollowing.setText(draft.name);
            // The QR label is shown only when the draft has no objectId.
            llSuggestedFromQR.setVisibility(draft.objectId == null ? View.VISIBLE : View.GONE);
            rlSuggestedRouteVisor.setVisibility(View.VISIBLE);
        } else {
            rlSuggestedRouteVisor.setVisibility(View.GONE);
        }
    }
}
