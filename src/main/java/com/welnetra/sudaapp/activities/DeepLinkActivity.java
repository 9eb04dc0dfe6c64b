/*
 * Routes an incoming link or notification to the matching app screen. onCreate requires a
 * signed-in user, then either re-sends a notification's URL as a plain VIEW intent or marks the
 * notification shown and hands the Uri to parseDeepLink. onStart and onNewIntent also start a
 * Branch session, whose listener parses the canonical URL it resolves. parseDeepLink dispatches on
 * the host: "open" only shows the loading dialog, "do" runs path-segment actions, and the
 * configured deep-link host opens activities, challenges, profiles or importers, or achieves a
 * task. The progress dialog created in onCreate is shown and dismissed across these paths, and the
 * time-trial location control is stopped when it gets a result or in onDestroy.
 */
package com.welnetra.sudaapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.WelcomeActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.models.events.ShowInformationEvent;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DoActions;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * A FragmentActivity with no layout set in the shown code. Its only visible UI is the shared
 * progress dialog and the MaterialDialog prompts, and it forwards to other screens.
 */
public class DeepLinkActivity extends FragmentActivity {

    private static final String TAG = "SDeepLink";

    /**
     * The path prefixes are matched with startsWith on Uri.getPath, so "/challenge/abc" and
     * "/challengeXYZ" both take the challenge branch. PROFILE and PERSON share one branch.
     */
    private static final String PROFILE_DEEP_LINK = "/profile";
    private static final String PERSON_DEEP_LINK = "/person";
    private static final String ACTIVITY_DEEP_LINK = "/activity";
    private static final String CHALLENGE_DEEP_LINK = "/challenge";
    private static final String PROVIDER_DEEP_LINK = "/provider";
    private static final String ACHIEVE_CHALLENGE_TASK_DEEP_LINK = "/achieveChallengeTask";
    /**
     * Set only on the time-trial path. It is stopped when a usable fix arrives, and again in
     * onDestroy if it is still held.
     */
    private SmartLocation.LocationControl smartLocationControl;

    /**
     * Created in onCreate before any branch runs, and onStart follows onCreate. The Branch
     * listener and parseDeepLink therefore dereference it without a null check.
     */
    private MaterialDialog materialDialog;

    private DialogInterface.OnCancelListener cancelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The intent and its data are read once here. onNewIntent later replaces the intent seen
        // by getIntent, but it does not run this method again.
        super.onCreate(savedInstanceState);

        //Intent Received
        Intent intent = this.getIntent();

        //Dialog
        materialDialog = ProgressDialog.create(this, null, getString(R.string.loading));

        //Get Data when open app after search
        Uri data = intent.getData();

        //Must to be logged
        if (SUDUserManager.getInstance().getCurrentUser() != null) {

            // A notification carrying both "contentURLString" and "alert" takes precedence over
            // normal parsing. Its data Uri is re-dispatched as a generic VIEW intent, and this
            // activity then finishes.
            if (intent.hasExtra("contentURLString") && intent.hasExtra("alert")) {

                if (data != null) {

                    String contentUrl = intent.getStringExtra("contentURLString");
                    String alertMessage = intent.getStringExtra("alert");

                    // The analytics event records the notification's URL and message extras before
                    // the data Uri is forwarded.
                    new MixpanelManager.TrackWith("Notificación: usuario abre notificación tipo 100")
                            .addProperty("content_url", contentUrl)
                            .addProperty("message", alertMessage)
                            .flush();

                    //Create Intent
                    Intent intentNotificationURL = new Intent(Intent.ACTION_VIEW);
                    // Only the data Uri is copied. The extras of the original notification intent
                    // are not carried to the new VIEW intent.
                    intentNotificationURL.setData(data);

                    //Open Intent
                    startActivity(intentNotificationURL);

                    finish();
                }
            } else {

                if (data != null) {

                    // The notification id is optional. A null or empty value is only logged, and
                    // parsing still goes ahead.
                    if (intent.hasExtra("notificationId")) {

                        String notificationId = intent.getStringExtra("notificationId");

                        if (notificationId != null && notificationId.length() > 0) {

                            Log.d(TAG, "markShownNotification calling for: " + notificationId);

                            DataManager.getInstance().markShownNotification(notificationId);
                        } else {
                            Log.d(TAG, "markShownNotification notificationId are null");
                        }
                    }

                    // Parsing runs here on the intent data. The Branch listener registered in
                    // onStart can also call parseDeepLink when it resolves a non-empty canonical
                    // URL.
                    parseDeepLink(data);
                }
            }
        } else {

            //Not logged
            Toast.makeText(this, R.string.must_login_session, Toast.LENGTH_SHORT).show();

            // SINGLE_TOP with CLEAR_TOP reuses an existing welcome screen on top and clears the
            // activities above it. This activity is not finished on this path.
            Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
            welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(welcomeIntent);
        }
    }

    /**
     * Runs once the Branch session has finished initialising. It dismisses the loading dialog
     * first, then parses the canonical URL only when there is no error, a URL is present and a
     * user is signed in. An empty URL finishes the activity, and an error is only logged.
     */
    public Branch.BranchUniversalReferralInitListener branchReferralInitListener = new Branch.BranchUniversalReferralInitListener() {
        @Override
        public void onInitFinished(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {

            //Hide Load
            if (materialDialog.isShowing()) {
                // The dismissal is wrapped in a SecureDismiss, whose body is declared to throw
                // IllegalArgumentException, and handed to ProgressDialog.dismissDialog.
                ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                    @Override
                    public void dismissAvoidingError() throws IllegalArgumentException {
                        materialDialog.dismiss();
                    }
                });
            }

            if (error != null) {
                Log.i(TAG, "branch init failed. Caused by -" + error.getMessage());
            } else {

                // The signed-in check is repeated here because this callback runs apart from the
                // check in onCreate.
                if (universalObject != null && universalObject.getCanonicalUrl() != null
                        && SUDUserManager.getInstance().getCurrentUser() != null) {

                    Log.i(TAG, "URL branch: " + universalObject.getCanonicalUrl());

                    //Data
                    if (!universalObject.getCanonicalUrl().isEmpty()) {
                        //Open Deep Link
                        Uri data = Uri.parse(universalObject.getCanonicalUrl());

                        parseDeepLink(data);
                    } else {
                        Log.i(TAG, "URL branch is empty");
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Logs QR analytics, then branches on the host and path. Most failure paths open
     * WelcomeActivity, and user-facing problems show a dialog whose OK button finishes this
     * activity.
     */
    private void parseDeepLink(Uri data) {

        Log.i(TAG, "URL: " + data.toString() + " query params: " + data.getQueryParameterNames());

        // A "qr_origin" parameter marks a scan from the in-app camera, and "utm_medium=qr" marks
        // an external scan. A URL carrying both parameters logs only the in-app event.
        if (data.getQueryParameter("qr_origin") != null) {

            new MixpanelManager.TrackWith("Cámara QR Interna: usuario abre código QR").addProperty("content_string", data.toString()).flush();

        } else if (data.getQueryParameter("utm_medium") != null && data.getQueryParameter("utm_medium").equals("qr")) {

            new MixpanelManager.TrackWith("Cámara QR Externa: usuario abre código QR").addProperty("content_string", data.toString()).flush();

        }

        // An empty Uri string dismisses any visible loading dialog and opens the welcome screen
        // without reading the host.
        if (data.toString().isEmpty()) {

            if (materialDialog.isShowing()) {
                ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                    @Override
                    public void dismissAvoidingError() throws IllegalArgumentException {
                        materialDialog.dismiss();
                    }
                });
            }

            Intent intent = new Intent(this, WelcomeActivity.class);

            startActivity(intent);

            return;
        }

        // The "open" host only shows the loading dialog. It stays up until the Branch listener
        // dismisses it.
        if (data.getHost().equals("open")) {

            materialDialog.show();

        } else if (data.getHost().equals("do")) {

            // For "do" links the first path segment names the action. The remaining segments are
            // read by position inside each case.
            List<String> segments = data.getPathSegments();

            DoActions action = DoActions.fromPathSegment(segments.get(0));
            // UNDEFINED is handled explicitly, and any other value falls through to default with
            // no effect.
            switch (action) {
                case START_TIME_TRIAL:
                    try {

                        // An unfinished recording blocks a new time trial. The user sees a notice,
                        // and OK finishes the activity without touching the challenge.
                        if (SUDLocalActivityStore.getInstance().getUnfinishedActivity() != null) {

                            //Higher Precedent than Time Trials

                            new MaterialDialog.Builder(this)
                                    .title(R.string.challenge_detail_title)
                                    .content(R.string.challenge_qr_recorder_running)
                                    .positiveText(android.R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            finish();
                                        }
                                    }).show();

                            return;
                        }

                        //Path segments: action/challengeObjectId/taskObjectId/sportKey
                        final String challengeObjectId = segments.get(1);
                        // Segments are read by position. For segments [action, "C1", "T1", "K"],
                        // challengeObjectId is "C1", taskObjectId is "T1" and sportKey is "K".
                        // Fewer segments raise IndexOutOfBoundsException, which is caught at the
                        // end of this case.
                        final String taskObjectId = segments.get(2);
                        final String sportKey = segments.get(3);

                        new MixpanelManager.TrackWith("Acción-URL: usuario inicia tarea de time trial")
                                .addProperty("challenge_object_id", challengeObjectId)
                                .addProperty("task_object_id", taskObjectId)
                                .flush();

                        //Revisar si primero tenemos el challenge
                        if (SUDChallengeStore.getInstance().existChallengeOnStore(challengeObjectId)) {
                            // Only a cached challenge is inspected here. An uncached one is opened
                            // in the detail screen instead.
                            SudaChallenge challenge = SUDChallengeStore.getInstance().getChallengeForObjectId(challengeObjectId);

                            // Only challenges in one of the two "current" states can start a task.
                            // Other non-expired states are asked to join first, and expired states
                            // get a notice.
                            if (challenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_COMPLETED_CURRENT || challenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_MINE_CURRENT) {
                                final SudaTask sudaTask = challenge.getTaskForTaskObjectId(taskObjectId);

                                // The returned sport's key is compared with the requested key.
                                // When they differ and the task exists but does not list the key,
                                // the welcome screen opens. Otherwise the flow continues with the
                                // returned sport.
                                Sport sport = Sport.findAllowedSportByKey(sportKey);

                                if (!sport.key.equals(sportKey)) {
                                    if (sudaTask != null && !sudaTask.getSportsKeys().contains(sportKey)) {
                                        Intent intent = new Intent(this, WelcomeActivity.class);
                                        startActivity(intent);

                                        Log.i(TAG, "Timetrial Sport no coincide");

                                        return;
                                    }
                                }

                                // Requires the task to exist and pass isValidTimeTrialTask.
                                // Location updates then start with navigation-level parameters
                                // while the loading dialog is shown.
                                if (sudaTask != null && sudaTask.isValidTimeTrialTask()) {

                                    materialDialog.show();

                                    smartLocationControl = SmartLocation.with(this).location(new LocationGooglePlayServicesWithFallbackProvider(this));
                                    smartLocationControl.config(LocationParams.NAVIGATION).start(new OnLocationUpdatedListener() {
                                        @Override
                                        public void onLocationUpdated(Location location) {
                                            Log.i(TAG, "Location: " + location.toString());

                                            // Fixes whose accuracy value is above the configured
                                            // filter are ignored, and updates keep running. With a
                                            // filter of 20, a fix of accuracy 35 is skipped, while
                                            // a fix of 12 is tested against the task region.
                                            if (location.getAccuracy() <= SUDConfiguration.getInstance().getTimeTrialStartLocationAccuracyFilter()) {

                                                // A fix inside the task's circular region stops the
                                                // updates and opens the recorder, using that fix as
                                                // the start point.
                                                if (sudaTask.circularRegionContainsLocation(location)) {
                                                    ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                                                        @Override
                                                        public void dismissAvoidingError() throws IllegalArgumentException {
                                                            materialDialog.dismiss();
                                                        }
                                                    });

                                                    smartLocationControl.stop();

                                                    openRecorder(sport, challenge, sudaTask, location);

                                                } else {
                                                    // A fix outside the region also stops the updates,
                                                    // so a single accurate fix decides the outcome. The
                                                    // notice's OK button finishes the activity.
                                                    smartLocationControl.stop();

                                                    ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
                                                        @Override
                                                        public void dismissAvoidingError() throws IllegalArgumentException {
                                                            materialDialog.dismiss();
                                                        }
                                                    });

                                                    // DeepLinkActivity.this is needed because this code
                                                    // runs inside the anonymous location listener.
                                                    new MaterialDialog.Builder(DeepLinkActivity.this)
                                                            .title(R.string.challenge_detail_title)
                                                            .content(R.string.challenge_qr_location_out)
                                                            .positiveText(android.R.string.ok)
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                            finish();
                                                        }
                                                    }).show();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    // Reached when the task id is not found in the challenge or
                                    // the task is not a valid time trial.
                                    Log.i(TAG, "TimeTrial: desafío no es time trial, manipulación");

                                    Intent intent = new Intent(this, WelcomeActivity.class);
                                    startActivity(intent);
                                }
                            } else if (challenge.getStatus() != SudaChallenge.ChallengeStatus.STATUS_COMPLETE_EXPIRED
                                    && challenge.getStatus() != SudaChallenge.ChallengeStatus.STATUS_EXPIRED) {

                                // A challenge that is not current but still open only gets the
                                // join prompt if the sport key resolves to itself.
                                if (!Sport.findAllowedSportByKey(sportKey).key.equals(sportKey)) {
                                    Log.i(TAG, "TimeTrial: Sport no coincide 2");

                                    Intent intent = new Intent(this, WelcomeActivity.class);
                                    startActivity(intent);

                                    return;
                                }

                                // OK opens the challenge detail screen so the user can join. This
                                // activity is not finished here.
                                new MaterialDialog.Builder(this)
                                        .title(R.string.challenge_detail_title)
                                        .content(R.string.challenge_qr_join_challenge)
                                        .positiveText(android.R.string.ok)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                openChallenge(challengeObjectId);
                                            }
                                        }).show();
                            } else {

                                // Covers the two expired states. OK only finishes the activity.
                                new MaterialDialog.Builder(this)
                                        .title(R.string.challenge_detail_title)
                                        .content(R.string.challenge_qr_expired)
                                        .positiveText(android.R.string.ok)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                finish();
                                            }
                                        }).show();
                            }
                        } else {
                            //Cargar desafío primero
                            Log.i(TAG, "TimeTrial: No cacheado");

                            // The challenge detail screen is opened with shouldUpdate set, so the
                            // task itself is not started on this path.
                            openChallenge(challengeObjectId);
                        }
                    } catch (IndexOutOfBoundsException e) {

                        // Catches missing path segments for this case, and the welcome screen
                        // opens.
                        e.printStackTrace();

                        Intent intent = new Intent(this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                    break;
                case READ_ENCODED_ROUTE:

                    try {

                        //Path segments: action/encodedPath/sportKey[/objectId]
                        String encodedPath = segments.get(1);
                        String sportKey = segments.get(2);

                        String objectId = null;
                        try {
                            // The fourth segment is optional. With segments [action, path, key]
                            // the objectId stays null and is left out of the analytics event.
                            objectId = segments.get(3);
                        } catch (IndexOutOfBoundsException ignored) {
                            // Object id is optional
                        }

                        Sport sport = Sport.findAllowedSportByKey(sportKey);

                        // An unknown or disallowed sport key sends the user to the welcome screen
                        // before any draft is built.
                        if (!sport.key.equals(sportKey)) {
                            Intent intent = new Intent(this, WelcomeActivity.class);
                            startActivity(intent);

                            return;
                        }

                        // The draft carries the sport, a track decoded from the encoded path, and
                        // the raw encoded string as its polyline.
                        SudaActivity draftActivity = new SudaActivity();
                        draftActivity.setSport(sport);
                        draftActivity.setTrack(SUDTrack.fromEncodedPath(encodedPath));
                        draftActivity.setPolyline(encodedPath);
                        draftActivity.generateName(this);

                        // The event records a hash of the full URL, plus the object id when one is
                        // present.
                        MixpanelManager.TrackWith deepLinkAction = new MixpanelManager.TrackWith("Acción-URL: usuario inicia seguir ruta")
                                .addProperty("url_hash", Utils.sha256HasForString(data.toString()));

                        if (objectId != null) {
                            deepLinkAction.addProperty("url_object_id", objectId);
                        }

                        deepLinkAction.flush();

                        // When a recording is running, the route is pushed into the store's live
                        // data. The recorder screen is then brought up with NEW_TASK instead of
                        // starting a new recording.
                        if (SUDLocalActivityStore.getInstance().getUnfinishedActivity() != null) {

                            // A recording is running: hand the route over to it
                            SUDLocalActivityStore.getInstance().getLiveDataEncodedFromQR().setValue(draftActivity);

                            Intent intent = new Intent(this, RecordActivity.getRecordClass());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                        } else {

                            // Otherwise the route becomes the draft of a new activity that starts
                            // with an empty track. The recorder opens only after the permission
                            // flow.
                            SudaActivity draftSudaActivity = new SudaActivity();
                            draftSudaActivity.setTrack(new SUDTrack());
                            draftSudaActivity.setDraftActivity(draftActivity);
                            draftSudaActivity.setSport(draftActivity.getSport());

                            new PermissionManager.RunWith(this)
                                    .requestingLocationPermission()
                                    .withExplainText(getString(R.string.permission_rationale_record))
                                    .withSettingText(getString(R.string.permission_from_settings))
                                    .requestingBackgroundLocationPermission()
                                    .run(() -> openRecorder(draftSudaActivity));
                        }
                    } catch (IndexOutOfBoundsException e) {

                        // Catches a missing encoded path or sport segment.
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                    break;

                // Segments are [action, type, objectId], with an optional fourth segment. When the
                // fourth is absent, the analytics property is the empty string.
                case SHOW_INFORMATION: {
                    //Path segments: action/type/objectId[/urlObjectId]
                    try {
                        String informationType = segments.get(1);
                        String informationObjectId = segments.get(2);
                        String objectIdFromURL = segments.size() > 3 ? segments.get(3) : "";

                        new MixpanelManager.TrackWith("Acción-URL: usuario abre información")
                                .addProperty("url_hash", Utils.sha256HasForString(data.toString()))
                                .addProperty("url_object_id", objectIdFromURL)
                                .flush();

                        final ShowInformationEvent showInformationEvent = new ShowInformationEvent(informationType, informationObjectId);

                        // The Handler is created on the thread that runs onCreate. After 1500 ms
                        // it posts the event and finishes this activity unless it was already
                        // destroyed.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                EventBus.getDefault().post(showInformationEvent);
                                if (!isDestroyed()) {
                                    // Close activity on delay
                                    finish();
                                }

                            }
                        }, 1500); 

                        // If this activity is the task root, open the app's main screen to receive the event
                        if (isTaskRoot()) {
                            // Only runs when this activity is the task root. The implicit intent
                            // is limited to this app's package through the custom SHOW_INFO
                            // action.
                            Intent mainActivityIntent = new Intent();
                            mainActivityIntent.setPackage(getPackageName());
                            mainActivityIntent.setAction("com.welnetra.sudaapp.SHOW_INFO");
                            startActivity(mainActivityIntent);
                        }

                    } catch (IndexOutOfBoundsException e) {

                        Intent intent = new Intent(this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                    break;
                }
                // Unknown actions show a notice, and OK finishes the activity.
                case UNDEFINED:

                    new MaterialDialog.Builder(this)
                            .title("TrailApp")
                            .content(R.string.challenge_qr_action_not_supported)
                            .positiveText(android.R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    finish();
                                }
                            }).show();
                    break;
                default:
                    break;
            }
        } else if (data.getHost().equals(getString(R.string.deeplink_host))) {

            // Links on the configured deep-link host are dispatched by path prefix, with the last
            // path segment used as the object id.
            String path = data.getPath();

            if (path.startsWith(ACTIVITY_DEEP_LINK)) {

                new MixpanelManager.TrackWith("Actividad: usuario abre la actividad desde un universal link")
                        .addProperty("activity_object_id", data.getLastPathSegment())
                        .flush();

                // For "/activity/ID", both the analytics event and the detail screen receive "ID".
                openActivity(data.getLastPathSegment());
            } else if (path.startsWith(CHALLENGE_DEEP_LINK)) {

                // For "/challenge/X?ref=a", the challenge id is "X" and the Bundle becomes {ref:
                // "a"}. This Bundle is later merged into the challenge intent's extras.
                String challengeObjectId = data.getLastPathSegment();

                Bundle deepLinkQueryParameters = new Bundle();

                for (String parameterName : data.getQueryParameterNames()) {
                    // Parameters with a null or empty name, or with no value, are skipped. A URL
                    // whose only parameters are skipped takes the plain openChallenge path.
                    if (parameterName == null || parameterName.isEmpty() || data.getQueryParameter(parameterName) == null)
                        continue;
                    deepLinkQueryParameters.putString(parameterName, data.getQueryParameter(parameterName));
                }

                if (deepLinkQueryParameters.isEmpty()) {
                    openChallenge(challengeObjectId);
                } else {
                    openChallenge(challengeObjectId, false, deepLinkQueryParameters);
                }

            } else if (path.startsWith(PROFILE_DEEP_LINK) || path.startsWith(PERSON_DEEP_LINK)) {

                // The last path segment is passed as the profile id for both "/profile" and
                // "/person" links.
                Utils.visitForeignProfile(this, data.getLastPathSegment());

            } else if (path.startsWith(PROVIDER_DEEP_LINK)) {
                // The last path segment names the importer. An unrecognised name maps to UNDEFINED
                // and opens the welcome screen.
                ImporterProvider importerProvider = ImporterProvider.getImporterProviderByName(data.getLastPathSegment());
                if (importerProvider != ImporterProvider.UNDEFINED) {
                    ImporterExternalActivity.startImporterExternalActivity(this, importerProvider);
                } else {

                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                }
            } else if (path.startsWith(ACHIEVE_CHALLENGE_TASK_DEEP_LINK)) {

                // The loading dialog stays up until the achieve request reports back. On success
                // the challenge opens with its share dialog enabled.
                materialDialog.show();

                String challengeTaskId = data.getLastPathSegment();
                DataManager.getInstance().achieveChallengeTask(challengeTaskId, new DefaultReadyListenerWithFallback<SudaChallenge, Throwable>() {
                    @Override
                    public void onReadyObject(final SudaChallenge challenge) {
                        openChallenge(challenge.getChallengeObjectId(), true);
                        ProgressDialog.dismissDialog(() -> materialDialog.dismiss());
                    }

                    @Override
                    public void onFailed(Throwable originalCause) {
                        ProgressDialog.dismissDialog(() -> materialDialog.dismiss());
                        // A failed request dismisses the dialog and finishes the activity without
                        // showing any message.
                        finish();
                    }
                });
            } else {

                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
            }
        } else if (!data.getHost().equals("m.deeplink.example")) {

            // Other hosts are handled here, except the one excluded by the literal check above,
            // which falls through with no action. The "activity" host uses the last path segment
            // as the activity id.
            if (data.getHost().equals("activity")) {
                openActivity(data.getLastPathSegment());
            } else {

                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Builds a draft activity tied to the challenge task and seeded with the accepted location
     * fix. It then asks for location permissions before opening the recorder.
     */
    public void openRecorder(Sport sport, SudaChallenge challenge, SudaTask sudaTask, Location location) {

        SudaActivity draftActivity = new SudaActivity();
        draftActivity.setSport(sport);

        draftActivity.sudaChallengeObjectId = challenge.getChallengeObjectId();
        draftActivity.sudaTaskObjectId = sudaTask.getTaskObjectId();
        draftActivity.taskType = sudaTask.getTaskType();

        // The minimum time between updates is copied only for time-trial tasks.
        if (draftActivity.taskType == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial) {
            draftActivity.minTimeBetweenUpdatesFilter = sudaTask.getMinTimeBetweenUpdatesFilter();
        }

        draftActivity.taskName = sudaTask.getName();

        //Track Identifier and track
        draftActivity.setActivityUuid(UUID.randomUUID());
        // The new track is keyed by the random UUID just assigned to the draft.
        draftActivity.setTrack(new SUDTrack(draftActivity.getActivityUuidString()));

        //First Point
        SUDTrackPoint startTrackPoint = SUDTrackPoint.fromLocation(location);

        // The configured countdown value is added directly to milliseconds, with 1000 more on top.
        // If it returns 3000, the first point is stamped 4000 ms after now.
        Date startDate = new Date(System.currentTimeMillis() + SUDConfiguration
                .getInstance().getTimeTrialStartCountDownCount() + 1000);

        // ts and dateTime are both taken from the same Date, so the two fields hold the same
        // instant.
        startTrackPoint.ts = startDate.getTime();
        startTrackPoint.dateTime = startDate;

        //Add Point of start
        draftActivity.getTrack().addTrackPoint(startTrackPoint, false);

        //Add Initial data for activity
        //Altitude - Latitude - Longitude
        draftActivity.startAltitude = startTrackPoint.altitude;
        // The start position fields are copied from the first track point, so they match the
        // accepted fix.
        draftActivity.startLatitude = startTrackPoint.latitude;
        draftActivity.startLongitude = startTrackPoint.longitude;

        // After these grants, openRecorder(SudaActivity) runs, and on Android 10 and higher it
        // requests background location once more.
        new PermissionManager.RunWith(this)
                .requestingLocationPermission()
                .withExplainText(getString(R.string.record_permission_background_message))
                .withSettingText(getString(R.string.permission_from_settings))
                .requestingBackgroundLocationPermission()
                .run(() -> openRecorder(draftActivity));
    }

    /**
     * On API 29 and higher, background location is requested before the recorder starts. Below
     * that level, the recorder starts directly.
     */
    public void openRecorder(SudaActivity sudaActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // For Android 10 and higher
            new PermissionManager.RunWith(this)
                    .withExplainText(getString(R.string.record_permission_background_message))
                    .withSettingText(getString(R.string.permission_from_settings))
                    .requestingBackgroundLocationPermission()
                    .run(() -> RecordActivity.startRecordRouteActivityWithSudaActivity(this, sudaActivity));
        } else {
            RecordActivity.startRecordRouteActivityWithSudaActivity(this, sudaActivity);
        }
    }

    public void openActivity(String objectId) {
        Intent activityIntent = new Intent(this, DetailSudaActivity.class);
        activityIntent.putExtra("activityObjectID", objectId);
        // Forwards the shouldShowLastComment flag from the current intent, which is false when the
        // flag is absent. After onNewIntent, this is the newer intent.
        activityIntent.putExtra("shouldShowLastComment", this.getIntent().getBooleanExtra("shouldShowLastComment", false));
        startActivity(activityIntent);
    }

    /**
     * Opens the challenge with sharing off and no extra query parameters.
     */
    public void openChallenge(String objectId) {
        openChallenge(objectId, false);
    }


    public void openChallenge(String objectId, boolean shouldShareChallengeProgress) {
        openChallenge(objectId, shouldShareChallengeProgress, null);
    }

    public void openChallenge(String objectId, boolean shouldShareChallengeProgress, @Nullable Bundle deepLinkQueryParameters) {

        Intent challengeIntent = new Intent(this, ChallengeDetailActivity.class);
        challengeIntent.putExtra("challenge", objectId);
        // shouldUpdate is always set to true for every caller.
        challengeIntent.putExtra("shouldUpdate", true);
        challengeIntent.putExtra("showShareDialog", shouldShareChallengeProgress);
        if (deepLinkQueryParameters != null) {
            // putExtras runs after the fixed extras, so a query parameter with the same key, such
            // as "challenge", replaces that value.
            challengeIntent.putExtras(deepLinkQueryParameters);
        }
        startActivity(challengeIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the Branch session with the current intent's data. The listener then dismisses
        // the dialog and may parse a canonical URL.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(this.getIntent().getData()).init();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced first, so reInit and later getIntent calls see the new link.
        this.setIntent(intent);

        Log.i(TAG, "onNewIntent -> setIntent ");
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).withData(this.getIntent().getData()).reInit();
    }

    @Override
    protected void onDestroy() {
        // Stops a location control that is still running. A NullPointerException raised during the
        // stop is reported to Crashlytics rather than thrown.
        super.onDestroy();
        try {
            if (smartLocationControl != null) {
                smartLocationControl.stop();
                smartLocationControl = null;
            }
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void openRecorder() {}
}
