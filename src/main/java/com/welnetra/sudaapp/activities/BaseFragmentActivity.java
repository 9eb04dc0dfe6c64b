/*
 * Gives the app's screens a shared abstract base for text-to-speech, language detection, event-bus
 * handling, challenge notifications and app-rating prompts. onCreate sets up the window, night
 * mode, an ML Kit language identifier, a TextToSpeech engine and two activity-result launchers.
 * Speech has a required order: the engine's init callback must report success, and then
 * chooseTtsLanguage must accept a locale, before runTextToSpeech or stopTextToSpeech do anything.
 * The @Subscribe handlers receive events only between onStart and onStop, when EventBus
 * registration is active; challenge events open ChallengeDetailActivity, and an invalid-session
 * event logs the user out. Many methods are empty hooks for subclasses, and the two rating flows
 * pass a SmartRateConfig with analytics callbacks to SmartRate.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.core.view.WindowCompat;
import androidx.test.espresso.IdlingResource;
import androidx.test.espresso.idling.CountingIdlingResource;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.tellano.smartrate.SmartRate;
import com.tellano.smartrate.data.model.Store;
import com.tellano.smartrate.data.model.config.SmartRateConfig;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.languageid.LanguageIdentifier;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Config;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.WelcomeActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.MailSettings;
import com.welnetra.sudaapp.models.Message;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.challenges.ChallengeLoginContract;
import com.welnetra.sudaapp.models.challenges.LoginResult;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.models.events.InvalidSessionEvent;
import com.welnetra.sudaapp.models.events.LocationUpdatedEvent;
import com.welnetra.sudaapp.models.events.MapDownloadingEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.ShowInformationEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.events.TimeTrialGoalReached;
import com.welnetra.sudaapp.ui.component.Alerts;
import com.welnetra.sudaapp.ui.component.dialogs.InAppMessageDialog;
import com.welnetra.sudaapp.ui.fragments.ShowInfoDialog;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.SendEmailContract;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Never assigned in this class; it stays null unless a subclass sets it.
     */
    public GoogleSignInClient mGoogleSignInClient;

    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    protected Context context;

    /**
     * Both launchers are registered in onCreate and stay null before it runs.
     */
    ActivityResultLauncher<Bundle> loginResult;
    ActivityResultLauncher<MailSettings> emailResult;

    /**
     * Created lazily by getActivityIdlingResource; nothing in this class increments or decrements
     * it.
     */
    @Nullable
    public CountingIdlingResource activityIdlingResource = null;
    private LanguageIdentifier languageIdentifier;
    /**
     * Becomes true only when chooseTtsLanguage gets an accepted locale; runTextToSpeech and
     * stopTextToSpeech do nothing while it is false.
     */
    private boolean ttsInitialized = false;
    /**
     * Starts at a value other than TextToSpeech.SUCCESS, so chooseTtsLanguage refuses until the
     * engine's init callback overwrites it.
     */
    private int ttsStatus = -3;
    private TextToSpeech textToSpeechEngine;

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same instance on every call after the first, so a test and the code under test
     * share one counter.
     */
    public IdlingResource getActivityIdlingResource() {
        if (activityIdlingResource == null)
            activityIdlingResource = new CountingIdlingResource("ParseNetwork");
        return activityIdlingResource;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw behind the system bars; subclasses must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        context = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Added as a lifecycle observer so the identifier is tied to this activity's lifecycle and
        // not held past it.
        languageIdentifier = LanguageIdentification.getClient();
        getLifecycle().addObserver(languageIdentifier);
        // Engine creation is asynchronous; the lambda runs later and only records the status, so
        // chooseTtsLanguage called right after onCreate may still see the initial value and return
        // false.
        textToSpeechEngine = new TextToSpeech(getApplicationContext(), status -> {
            ttsStatus = status;
            Log.i("TTS", "TTS init status: " + status);
        });
        // registerForActivityResult must be called before the activity is started, which is why
        // both launchers are created here; this callback ignores whether the mail was sent.
        emailResult = registerForActivityResult(new SendEmailContract(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {

            }
        });

        // Login results go to onLoginResultCallback, which subclasses override.
        loginResult = registerForActivityResult(new ChallengeLoginContract(), this::onLoginResultCallback);
    }

    /**
     * The text goes to speak() as is; the utterance id is always "speak".
     * QUEUE_FLUSH drops anything still queued or playing, and the listener replaces any earlier
     * one on the shared engine.
     */
    public void runTextToSpeech(String text, UtteranceProgressListener listener) {
        // Calls made before chooseTtsLanguage succeeds are dropped silently, with no error and no
        // listener callback.
        if (ttsInitialized) {
            textToSpeechEngine.setOnUtteranceProgressListener(listener);
            textToSpeechEngine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak");
        }
    }

    /**
     * Returns false both when no language was accepted yet and when the engine's stop() reports
     * failure.
     */
    public boolean stopTextToSpeech() {
        boolean success = false;
        if (ttsInitialized) {
            int stopResult = textToSpeechEngine.stop();
            Log.i("TTS", "Stop speech: " + stopResult);
            if (stopResult == TextToSpeech.SUCCESS) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Example: "es" becomes the Spanish locale; if the engine reports missing data or no support,
     * ttsInitialized is cleared and later speech calls are ignored. If the engine has not finished
     * init, the flag is returned unchanged from the previous call.
     */
    public boolean chooseTtsLanguage(String languageCode) {

        if (ttsStatus == TextToSpeech.SUCCESS) {
            // forLanguageTag expects a BCP 47 tag such as "es" or "en-US"; a malformed tag gives
            // an empty locale rather than an exception.
            Locale locale = Locale.forLanguageTag(languageCode);
            int result = textToSpeechEngine.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.i("TTS", "This language isn't supported: ");
                ttsInitialized = false;
            } else {
                ttsInitialized = true;
            }
        } else {
            Log.i("TTS", "tts status on chooseTtsLanguage: " + ttsStatus);
        }
        return ttsInitialized;
    }


    /**
     * Null or blank text returns at once, so the listener is never called in that case and callers
     * must not wait on it.
     */
    public void identifyLanguage(String text, DefaultReadyListener<String> defaultReadyListener) {
        if (text == null || text.trim().length() <= 0) return;

        // Drop e-mail addresses and links so they don't skew the detected language
        String[] txt = text.trim().split(" ");
        String newTxt = "";
        for (String a : txt) {
            // Each kept word is appended with a leading space, so "hola amigo" becomes " hola
            // amigo"; a token is dropped if it contains any of the listed markers anywhere in it.
            if (!a.contains("@") && !a.contains("http:") && !a.contains("https:") && !a.contains("www.") && !a.contains("mailto:"))
                newTxt = newTxt + " " + a;
        }

        @NonNull Task<String> task = languageIdentifier.identifyLanguage(newTxt);
        // On success the listener gets ML Kit's language code, which can be "und" when no language
        // is determined; the listener runs on the task's default executor, the main thread.
        task.addOnSuccessListener(defaultReadyListener::onReadyObject)
                .addOnFailureListener(e -> {
                    Log.e("TTS", "Language identification error", e);
                    // On failure the listener still gets an answer: the language of the app's
                    // current locale, so callers always receive exactly one callback for non-blank
                    // input.
                    defaultReadyListener.onReadyObject(Utils.getCurrentLocale(getContext()).getLanguage());
                });
    }

    public ActivityResultLauncher<Bundle> getLoginResult() {
        return loginResult;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors; it must happen here, before any inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Alerts stays registered only while the activity is in the foreground, paired with the
        // unregister in onPause.
        Alerts.register(this);
    }

    @Override
    protected void onPause() {
        // Stops speech before the screen goes to the background, while the engine is kept for
        // reuse on resume.
        textToSpeechEngine.stop();
        Alerts.unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the engine; after shutdown it cannot speak again, so no TTS method may run
        // after onDestroy.
        textToSpeechEngine.shutdown();
        super.onDestroy();
    }

    /**
     * Request code matched in onActivityResult; a subclass that starts the sign-in intent must use
     * this code for its result to reach handleGoogleSignInResult.
     */
    public static final int RC_SIGN_IN = 9001;

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the concrete subclass instance, so its overrides of the @Subscribe handlers
        // below receive events; calling register twice without unregistering would throw, which
        // the onStart/onStop pairing avoids.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvalidSessionEvent(InvalidSessionEvent event) {
        try {
            // The dialog cannot be dismissed by back or an outside tap, so the only way out is the
            // OK path that logs out.
            new MaterialDialog.Builder(context).title(R.string.invalid_session_title)
                    .content(R.string.invalid_session_message)
                    .iconRes(R.drawable.ic_alert)
                    .cancelable(false)
                    .positiveText(android.R.string.ok)
                    .theme(Theme.DARK)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        public void onClick(MaterialDialog dialog,
                                            DialogAction which) {
                            // Order matters: logout runs first, then every shared preference is
                            // cleared with a synchronous commit, so nothing stale is read by
                            // WelcomeActivity.
                            SUDUserManager.getInstance().logout();
                            Utils.getSharedPreferences(context).edit().clear().commit();
                            Intent intent = new Intent(context, WelcomeActivity.class);
                            // Closing all the Activities
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // CLEAR_TOP with NEW_TASK plus finishAffinity removes this activity
                            // and those below it in the task, leaving WelcomeActivity as the entry
                            // point.
                            startActivity(intent);
                            finishAffinity();
                        }
                    }).show();

        } catch (Exception e) {
            // Only the exception's message goes to Crashlytics here, not the exception itself.
            FirebaseCrashlytics.getInstance().log(e.getMessage());
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowInformationEvent(ShowInformationEvent event) {
        try {
            Log.d("ShowInfo", "activity: " + this.getClass().getName());
            // The dialog fragment is shown under the tag "info"; any failure to show it is
            // recorded to Crashlytics as a full exception and otherwise ignored.
            ShowInfoDialog.getInstance(event).show(getSupportFragmentManager(), "info");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through untouched apart from the super call.
        if (requestCode == Config.ACTIVITY_REQUEST_CODE_FOREIGN) {
            if (resultCode == Activity.RESULT_OK) {
                // Reads the person id and follow status from the returned intent; a missing status
                // defaults to Person.FOLLOW_STATUS_UNDEFINED before conversion to FollowStatus.
                final FollowEvent follow = new FollowEvent(data.getStringExtra("personObjectId"), FollowStatus.createFromStatus(data.getIntExtra("followStatus", Person.FOLLOW_STATUS_UNDEFINED)));
                // The Handler binds to the main looper here, so the FollowEvent is posted on the
                // main thread 200 ms later, to whatever subscribers are registered at that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(follow);
                    }
                }, 200);
            }
        } else if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // Passes the completed task to the hook below; this class does nothing with it.
            handleGoogleSignInResult(task);
        }

    }

    // when it is connected to google sso
    public void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {

    }

    /**
     * Empty hook called with the challenge's object id before the task-completed notification is
     * posted.
     */
    public void updateTask(String objectId) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCircularRegionTaskCompletedEvent(CircularRegionTaskCompletedEvent event) {
        // The same object id drives updateTask, the notification id and its PendingIntent, and the
        // detail screen's "challenge" extra.
        final String objectid = event.getObjectid();
        updateTask(objectid);
        publishedNotification(objectid, event.getMessage());
        Intent myIntent = new Intent(BaseFragmentActivity.this, ChallengeDetailActivity.class);
        myIntent.putExtra("challenge", objectid);
        myIntent.putExtra("showDialog", true);

        // Only this handler wraps the event message in the notification_challenge_task_completed
        // string; the two handlers below pass the message as is.
        myIntent.putExtra("message", getString(R.string.notification_challenge_task_completed, event.getMessage()));
        // Each event starts a new ChallengeDetailActivity with showDialog set, so repeated events
        // can stack several detail screens.
        BaseFragmentActivity.this.startActivity(myIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinDistanceTaskCompletedEvent(MinDistanceTaskCompletedEvent event) {
        final String objectid = event.getObjectid();
        Intent myIntent = new Intent(BaseFragmentActivity.this, ChallengeDetailActivity.class);
        myIntent.putExtra("challenge", objectid);
        myIntent.putExtra("showDialog", true);
        myIntent.putExtra("message", event.getMessage());
        BaseFragmentActivity.this.startActivity(myIntent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChallengeCompletedEvent(ChallengeCompletedEvent event) {
        final String objectid = event.getObjectid();
        Intent myIntent = new Intent(BaseFragmentActivity.this, ChallengeDetailActivity.class);
        myIntent.putExtra("challenge", objectid);
        myIntent.putExtra("showDialog", true);
        myIntent.putExtra("message", event.getMessage());
        BaseFragmentActivity.this.startActivity(myIntent);
    }

    private void publishedNotification(String objectId, String message) {

        // The builder uses the application context and the channel id from resources; posting it
        // on a device that needs channels requires that channel to exist already.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppController.getInstance(), getString(R.string.challenges_notification_channel_id))
                .setContentTitle(getString(R.string.app_name)).
                        setTicker("Listo").
                        setContentTitle("SUDA")
                .setContentText(getString(R.string.notification_challenge_task_completed, message))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(getPendingIntent(objectId));

        // The notification id is objectId.hashCode(), so a later notification for the same
        // challenge replaces the earlier one instead of adding another.
        getNotificationManager().notify(objectId.hashCode(), mBuilder.build());
    }

    /**
     * The request code comes from objectId, so each challenge gets its own PendingIntent and keeps
     * its own "challenge" extra. Different ids can still share a hash.
     */
    private static PendingIntent getPendingIntent(String objectId) {

        // The tap intent carries only the "challenge" extra, without showDialog or a message.
        Intent myIntent = new Intent(AppController.getInstance(), ChallengeDetailActivity.class);
        myIntent.putExtra("challenge", objectId);
        return PendingIntent.getActivity(AppController.getInstance(), objectId.hashCode(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }


    /**
     * Protected so a subclass can supply another manager; publishedNotification always goes
     * through it.
     */
    protected NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Empty hook; without a threadMode, EventBus calls it on the thread that posted the event.
     */
    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {
    }

    /**
     * Empty hook delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
    }

    /**
     * Empty hook delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartDownloadingMapEvent(MapDownloadingEvent event) {

    }

    /**
     * Empty hook run on the posting thread.
     */
    @Subscribe
    public void onStartPublishingActivityEvent(StartPublishingActivityEvent event) {
    }

    /**
     * Empty hook run on the posting thread.
     */
    @Subscribe
    public void onTimeTrialGoalReached(TimeTrialGoalReached reached) {
    }

    /**
     * Empty hook delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationUpdatedEvent(LocationUpdatedEvent event) {
    }

    /**
     * Empty hook receiving the result of the loginResult launcher set up in onCreate.
     */
    public void onLoginResultCallback(LoginResult result) {

    }

    public void showAppRatingForFavorite() {
        // A configuration switch disables the prompt entirely; nothing is tracked in that case.
        if (!SUDConfiguration.getInstance().isRateDialogEnabled()) return;
        // Each call starts from a fresh base config and then sets callbacks that track the
        // favorite action and its count.
        SmartRateConfig config = Utils.getBaseRateConfig();

        config.setOnRateDialogShowListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Records when the dialog appeared, which the show-again condition below can read
                // through shouldShow().
                SUDASharedPreferences.TrackAction.getInstance().markLastTimeRateShow();
                new MixpanelManager.TrackWith("Evaluaci\u00f3n: di\u00e1logo aparece")
                        .addProperty("action", "favorite")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();
                return null;
            }
        });

        config.setOnRateDialogWillNotShowListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });

        config.setOnRateListener(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float rate) {
                // Only exactly 5 counts as positive; any lower value, such as 4.5, takes the
                // negative path and records the feedback time.
                if (rate == 5.0f) {
                    new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta calificaci\u00f3n positiva")
                            .addProperty("action", "favorite")
                            .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                            .addProperty("store", Store.GOOGLE_PLAY.name())
                            .addProperty("model_type", "activity")
                            .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                            .flush();

                } else {
                    SUDASharedPreferences.TrackAction.getInstance().markLastTimeFeedbackShow();
                    new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta calificaci\u00f3n negativa")
                            .addProperty("action", "favorite")
                            .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                            .addProperty("store", Store.GOOGLE_PLAY.name())
                            .addProperty("model_type", "activity")
                            .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                            .flush();

                }
                return null;
            }
        });
        config.setOnLaterClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta evaluar despu\u00e9s")
                        .addProperty("action", "favorite")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();

                return null;
            }
        });
        config.setOnNeverAskClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta no volver a preguntar")
                        .addProperty("action", "favorite")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();
                return null;
            }
        });
        config.setOnFeedbackCancelClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n-Feedback: usuario aprieta cancelar feedback")
                        .addProperty("action", "favorite")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", getClass().getSimpleName())
                        .flush();
                return null;
            }
        });
        config.setOnFeedbackSubmitClickListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String feedback) {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n-Feedback: usuario aprieta enviar feedback")
                        .addProperty("action", "favorite")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();
                // The feedback text is turned into mail settings and sent through the same
                // launcher registered in onCreate, whose callback ignores the result.
                MailSettings settings = Utils.getMailSettingsForFeedback(feedback);
                emailResult.launch(settings);
                return null;
            }
        });
        config.setCustomCondition(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                // First eligibility comes only when the favorite count is exactly 2; at 1 or 3
                // this returns false.
                return SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount() == 2;
            }
        });

        config.setCustomConditionToShowAgain(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                // Later eligibility needs shouldShow() and an even favorite count, so 4, 6, 8 and
                // so on qualify while shouldShow() stays true.
                return SUDASharedPreferences.TrackAction.getInstance().shouldShow() && SUDASharedPreferences.TrackAction.getInstance().getFavoriteActionCount() % 2 == 0;
            }
        });

        SmartRate.show(this, config);
    }

    /**
     * Null before onCreate, like getLoginResult.
     */
    public ActivityResultLauncher<MailSettings> getEmailResultLauncher() {
        return emailResult;
    }

    /**
     * Both show conditions read the import count. The dialog first becomes eligible at count 4,
     * then at 8, 12 … while shouldShow() is true.
     */
    public void showAppRatingForImporter() {
        // Same early exit and fresh base config as the favorite flow, but every tracked event
        // carries the import action and its count.
        if (!SUDConfiguration.getInstance().isRateDialogEnabled()) return;
        SmartRateConfig config = Utils.getBaseRateConfig();

        config.setOnRateDialogShowListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n: di\u00e1logo aparece")
                        .addProperty("action", "import")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                        .addProperty("model_type", "activity")
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("android_vc", getClass().getSimpleName())
                        .flush();
                return null;
            }
        });

        config.setOnRateDialogWillNotShowListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Shows a short toast whenever the rating library decides not to display the
                // dialog.
                Toast.makeText(getContext(), "No show :(", Toast.LENGTH_SHORT).show();
                return null;
            }
        });

        config.setOnRateListener(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float rate) {
                // Same rule as the favorite flow: exactly 5 is positive, and anything else records
                // the feedback time and tracks a negative rating.
                if (rate == 5.0f) {
                    new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta calificaci\u00f3n positiva")
                            .addProperty("action", "import")
                            .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                            .addProperty("store", Store.GOOGLE_PLAY.name())
                            .addProperty("model_type", "activity")
                            .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                            .flush();

                } else {
                    SUDASharedPreferences.TrackAction.getInstance().markLastTimeFeedbackShow();
                    new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta calificaci\u00f3n negativa")
                            .addProperty("action", "import")
                            .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                            .addProperty("store", Store.GOOGLE_PLAY.name())
                            .addProperty("model_type", "activity")
                            .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                            .flush();

                }
                return null;
            }
        });
        config.setOnLaterClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta evaluar despu\u00e9s")
                        .addProperty("action", "import")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();

                return null;
            }
        });
        config.setOnNeverAskClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n: usuario aprieta no volver a preguntar")
                        .addProperty("action", "import")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();
                return null;
            }
        });
        config.setOnFeedbackCancelClickListener(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n-Feedback: usuario aprieta cancelar feedback")
                        .addProperty("action", "import")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", getClass().getSimpleName())
                        .flush();
                return null;
            }
        });
        config.setOnFeedbackSubmitClickListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String feedback) {
                new MixpanelManager.TrackWith("Evaluaci\u00f3n-Feedback: usuario aprieta enviar feedback")
                        .addProperty("action", "import")
                        .addProperty("action_count", SUDASharedPreferences.TrackAction.getInstance().getImportActionCount())
                        .addProperty("store", Store.GOOGLE_PLAY.name())
                        .addProperty("model_type", "activity")
                        .addProperty("android_vc", BaseFragmentActivity.this.getClass().getSimpleName())
                        .flush();
                MailSettings settings = Utils.getMailSettingsForFeedback(feedback);
                // The launch needs onCreate to have run, since the launcher is created there.
                emailResult.launch(settings);
                return null;
            }
        });
        config.setCustomCondition(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                // Counts other than 4 never open the dialog the first time.
                return SUDASharedPreferences.TrackAction.getInstance().getImportActionCount() == 4;
            }
        });

        config.setCustomConditionToShowAgain(new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                // The modulo check lets the dialog reappear only on multiples of 4, and only while
                // shouldShow() is true.
                return SUDASharedPreferences.TrackAction.getInstance().shouldShow() && SUDASharedPreferences.TrackAction.getInstance().getImportActionCount() % 4 == 0;
            }
        });

        // Both conditions are handed over in the config, so the rating library decides whether the
        // dialog shows now.
        SmartRate.show(this, config);

    }

    public void showInAppMessage(Message message) {
        // A new dialog is created on each call, so two calls can show two messages at once.
        InAppMessageDialog inAppMessage = new InAppMessageDialog();
        inAppMessage.setMessage(message);
        // commitAllowingStateLoss avoids an exception if this runs after state was saved, but the
        // dialog may then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(inAppMessage, "InApp").commitAllowingStateLoss();
    }
}
