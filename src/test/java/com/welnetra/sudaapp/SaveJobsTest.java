/*
 * Drives the save, publish, drafts and manual-entry screens end to end under Robolectric. The test
 * plays the user's clicks, builds each screen from the intent its parent asked for, and hands each
 * child screen's result back with receiveResult, as the system would. It then queries the backend
 * over REST for the rows the upload chain wrote, and the run's tag keeps those names and rows
 * apart from any other run's. The chain runs on WorkManager's executor and posts on EventBus from
 * other threads, so checks on it wait on conditions instead of only idling the main looper. Events
 * records what the chain posts, and SlowUpload holds the worker until the test releases it.
 */
package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.Await.waitFor;
import static com.welnetra.sudaapp.FeedTestSupport.click;
import static com.welnetra.sudaapp.FeedTestSupport.layout;
import static com.welnetra.sudaapp.FeedTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseConfig;
import com.parse.ParseUser;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.DraftsActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.activities.ImagePickerActivity;
import com.welnetra.sudaapp.activities.ImporterListActivity;
import com.welnetra.sudaapp.activities.ManualActivityLocationSelectorActivity;
import com.welnetra.sudaapp.activities.ManualCreateActivity;
import com.welnetra.sudaapp.activities.MoreInfoActivity;
import com.welnetra.sudaapp.activities.RecordSaveActivity;
import com.welnetra.sudaapp.activities.SportSelectorActivity;
import com.welnetra.sudaapp.activities.TrashRemovedActivity;
import com.welnetra.sudaapp.databinding.FragmentTrashItemEditorBinding;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.trash.TrashConfig;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.models.trash.TrashType;
import com.welnetra.sudaapp.models.trash.TrashUnit;
import com.welnetra.sudaapp.ui.fragments.TrashItemEditorDialog;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.workers.ActivityStandaloneUploadWorker;

import io.paperdb.Paper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Save, publish, drafts and manual entry, run from the launcher against the local
 * backend, logged in as a user each test signs up. WorkManager starts as in the app and runs the
 * upload chain's workers on its own background executor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}, qualifiers = "w400dp-h2400dp")
public class SaveJobsTest {
    // A JUnit rule wraps each test together with its @Before and @After methods, so whatever
    // AppStatics does is in place before setUpDevice runs.
    @Rule
    public final AppStatics appStatics = new AppStatics();

    // JUnit builds a new instance of the class for each test method, so each test gets the
    // application Robolectric set up for that test.
    private final Application app = RuntimeEnvironment.getApplication();
    // Appended to every name, row and user the test creates, so its queries find only this run's
    // data. nanoTime is written in base 36 to keep it short: 1,000,000 becomes "lfls".
    private final String tag = Long.toString(System.nanoTime(), 36);

    // Runs before each test, after the rule has done its own setup.
    @Before
    public void setUpDevice() throws Exception {
        AppStatics.online(app);
        // WorkManager runs work right away (GreedyScheduler) only in the app's default process.
        app.getApplicationInfo().processName = app.getPackageName();
    }

    // Clears the list of disabled providers, which the manual test fills with one key. @After runs
    // even when the test fails, so a failed run still turns the provider back on for the tests
    // after it.
    @After
    public void providersBackOn() {
        FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"disabledActivityProviderKeysArray\":[]}}");
    }

    // The tag in the user's name keeps each test's user apart from the users of earlier runs.
    private HomeActivity openHome() {
        return FeedTestSupport.openHomeAsNewUser("Walker " + tag);
    }

    /** What the upload chain posts on the app's EventBus (from its workers' threads). */
    public static class Events {
        /**
         * Subscribers are called on the workers' threads while the test thread reads size and get,
         * so the list is synchronized. Entries keep the order in which the events arrived.
         */
        final List<Object> posted = Collections.synchronizedList(new ArrayList<>());

        /**
         * EventBus picks a subscriber method by its parameter type, so each of these two methods
         * receives only its own event class, and no other event reaches the list.
         */
        @Subscribe
        public void on(StartPublishingActivityEvent event) {
            posted.add(event);
        }

        @Subscribe
        public void on(PublishedActivityEvent event) {
            posted.add(event);
        }
    }

    /** Holds the upload worker in its announcement, as a slow network would, until the test lets it go on. */
    public static class SlowUpload {
        /**
         * A count of one: a single countDown from the test lets the held worker go on.
         */
        final CountDownLatch release = new CountDownLatch(1);

        // Priority -1: after the home screen's subscriber, to which this thread only hands the event.
        @Subscribe(priority = -1)
        public void on(StartPublishingActivityEvent event) throws InterruptedException {
            // The 30 s timeout keeps a test that fails before countDown from holding the worker
            // thread forever. The result of await is ignored, so a timeout and a release go on in
            // the same way.
            release.await(30, TimeUnit.SECONDS);
        }
    }

    // --- The add hub, an activity entered by hand, published by the upload chain -------------------------

    @Test
    public void manualActivityFromTheAddHubIsPublishedByTheUploadChain() throws Exception {
        // The curators have switched one provider off; the app reads the config at log-in.
        FeedTestSupport.rest("PUT", "/config", "{\"params\":{\"disabledActivityProviderKeysArray\":[\"polar\"]}}");
        // Opened only after the config PUT, so the config the app reads at log-in already lists
        // the switched-off provider.
        HomeActivity home = openHome();
        // The hub below builds its rows from this config, so the test opens the hub only once the
        // Parse SDK's current config lists the key.
        waitFor("the app's config", () -> ParseConfig.getCurrentConfig().getList("disabledActivityProviderKeysArray", new ArrayList<>()).contains("polar"));
        // Someone follows this user.
        String fan = FeedTestSupport.otherPerson("Fan " + tag);
        // Makes the fan follow this user, so the check at the end can look for the notification
        // the fan gets about the new activity.
        FeedTestSupport.seed("PersonFollow", "{\"fromPerson\":" + FeedTestSupport.pointer("Person", fan) + ",\"toPerson\":"
                + FeedTestSupport.pointer("Person", FeedTestSupport.currentPersonId()) + ",\"status\":1}");
        // Registered before anything is published, so neither of the chain's two events can arrive
        // before the test listens for it.
        Events events = new Events();
        EventBus.getDefault().register(events);

        // Robolectric records a started activity instead of running it, so each screen below is
        // built by hand from the intent its parent asked for, with nextStarted, and then brought
        // up with setup.
        click(FeedTestSupport.homeList(home).getView().findViewById(R.id.profile_drafts));
        ImporterListActivity hub = Robolectric.buildActivity(ImporterListActivity.class,
                FeedTestSupport.nextStarted(home, ImporterListActivity.class)).setup().get();
        // The RecyclerView binds its rows only on layout, and shows looks for text in those bound
        // rows.
        layout(hub.findViewById(R.id.rvImporter));
        // Two providers are listed, the one switched off in the config is hidden, and the last
        // checked name is never offered.
        assertTrue(FeedTestSupport.shows(hub, hub.getString(R.string.importer_import_from, "Strava")));
        assertTrue(FeedTestSupport.shows(hub, hub.getString(R.string.importer_import_from, "Adidas Running")));
        assertFalse(FeedTestSupport.shows(hub, hub.getString(R.string.importer_import_from, "Polar")));
        assertFalse(FeedTestSupport.shows(hub, hub.getString(R.string.importer_import_from, "Drafttest")));
        click(hub.findViewById(R.id.importer_manual));
        ManualCreateActivity form = Robolectric.buildActivity(ManualCreateActivity.class,
                FeedTestSupport.nextStarted(hub, ManualCreateActivity.class)).setup().get();

        // Without a place the form asks for one.
        click(form.findViewById(R.id.btnPublish));
        // Publishing with no place chosen marks an error on the place label, and the form stays
        // open.
        assertNotNull(((TextView) form.findViewById(R.id.tvLocationName)).getError());

        ((EditText) form.findViewById(R.id.etRouteName)).setText("Lake loop " + tag);
        choosePlaceAroundMe(form);
        // With a place chosen, the action label reads the plain "location" string.
        assertEquals(form.getString(R.string.location), ((TextView) form.findViewById(R.id.tvLocationAction)).getText().toString());

        // Without a sport it asks for one; the sport selector gives the first sport of its list.
        click(form.findViewById(R.id.btnPublish));
        assertNotNull(((TextView) form.findViewById(R.id.tvSportAction)).getError());
        click(form.findViewById(R.id.btnSportSelector));
        // Gives the intent and request code the form used, which receiveResult needs in order to
        // match the result to that request.
        ShadowActivity.IntentForResult sportRequest = startedForResult(form, SportSelectorActivity.class);
        SportSelectorActivity selector = Robolectric.buildActivity(SportSelectorActivity.class, sportRequest.intent).setup().get();
        RecyclerView sports = selector.findViewById(R.id.record_pick_sports);
        layout(sports);
        // The first sport in the selector's list is the one chosen.
        click(sports.findViewHolderForAdapterPosition(0).itemView);
        // The selector finishes as soon as a sport is picked; the form does not.
        assertTrue(selector.isFinishing());
        // Kept so the published row's sportKey can be checked against the sport that was actually
        // picked.
        String sportKey = shadowOf(selector).getResultIntent().getStringExtra("selectedSport");
        // Calls the form's onActivityResult with the selector's own result code and intent, as the
        // system would when the selector closes.
        shadowOf(form).receiveResult(sportRequest.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // Total time 1 h 30 min.
        click(form.findViewById(R.id.btnTotalTimeSelector));
        // Lets the fragment transaction run, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment time = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("totalTime");
        ((NumberPicker) time.getView().findViewById(R.id.npHours)).setValue(1);
        ((NumberPicker) time.getView().findViewById(R.id.npMinutes)).setValue(30);
        // The time dialog closes with a button whose id is btnPrivacyDismiss, the same id the
        // privacy sheet uses.
        click(time.getView().findViewById(R.id.btnPrivacyDismiss));
        shadowOf(Looper.getMainLooper()).idle();
        // One hour and thirty minutes come to 3600 + 1800 = 5400 seconds.
        assertEquals(Utils.hmsTimeFromSecondsWithSeparator(5400),
                ((TextView) form.findViewById(R.id.tvTotalTimeValue)).getText().toString());
        // 12 in the user's unit: miles, which the launcher chose for the device's en-US locale.
        ((EditText) form.findViewById(R.id.etTotalDistance)).setText("12");

        // Two pictures picked in the phone's gallery; the first is the main picture.
        Uri[] photos = {Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1001"),
                Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/1002")};
        // The content resolver returns the same PNG bytes for each of the two URIs. The supplier
        // runs on each open, so every read gets a fresh stream.
        for (Uri photo : photos) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(DetailTestSupport.PNG));
        }
        RecyclerView gallery = form.findViewById(R.id.rvGallery);
        layout(gallery);
        // The first gallery cell opens the bottom sheet of picture sources.
        click(gallery.findViewHolderForAdapterPosition(0).itemView);
        DetailTestSupport.pickFromBottomSheet(R.id.picture_choose);
        ShadowActivity.IntentForResult pick = startedForResult(form, ImagePickerActivity.class);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().get();
        // Several picked items come back as ClipData and not as the intent's data: the first URI
        // makes the clip, and the second is added to it.
        ClipData picked = ClipData.newRawUri(null, photos[0]);
        picked.addItem(new ClipData.Item(photos[1]));
        Intent pickedResult = new Intent();
        pickedResult.setClipData(picked);
        // The picker screen itself asked another activity for the pictures; the test answers that
        // request, and the picker then sets its own result for the form.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedResult);
        shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Both pictures reach the form's gallery.
        assertEquals(2, form.formActivity().getGalleryImages().size());

        // Public rather than only me.
        click(form.findViewById(R.id.llPrivacy));
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy sheet is a DialogFragment found under the tag "privacy" once the looper has
        // run.
        DialogFragment privacy = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("privacy");
        click(privacy.getView().findViewById(R.id.chipPublic));
        click(privacy.getView().findViewById(R.id.btnPrivacyDismiss));
        shadowOf(Looper.getMainLooper()).idle();

        click(form.findViewById(R.id.btnPublish));
        // Publishing hands the work to the chain and closes the form; the upload itself goes on in
        // the background.
        waitFor("the form to close", form::isFinishing);
        // The chain announced the upload, then, once createActivity had answered, told of the published activity.
        waitFor("the published event", () -> events.posted.size() == 2);
        // Rows are looked up by the tagged name, so only this run's activity matches.
        List<JSONObject> published = FeedTestSupport.rows("Activity", "{\"name\":\"Lake loop " + tag + "\"}");
        assertEquals(1, published.size());
        JSONObject activity = published.get(0);
        assertEquals(FeedTestSupport.currentPersonId(), activity.getJSONObject("authorPerson").getString("objectId"));
        assertEquals(sportKey, activity.getString("sportKey"));
        // Public, chosen in the privacy sheet above, is stored as 1.
        assertEquals(1, activity.getInt("privacyLevel"));
        // The place came from choosePlaceAroundMe, which saved -33.45 as the last latitude; the
        // tolerance is 1e-4.
        assertEquals(-33.45, activity.getJSONObject("startLocation").getDouble("latitude"), 1e-4);
        assertTrue(activity.getJSONObject("gpxV2File").getString("name").endsWith(".gpx"));
        // The time and distance entered, not the empty track's.
        assertEquals(5400, activity.getDouble("totalDuration"), 0);
        // The 12 entered are read as miles, so the row holds 12 × 1.609344 = 19.312128 km.
        assertEquals(DistanceUtils.convertMilesToKm(12), activity.getDouble("totalDistance"), 1e-6);
        // The main picture goes with the activity, the other picture through its own worker.
        assertTrue(activity.has("mainPicture"));
        // Both pictures are stored against the activity: the main one and the extra one.
        assertEquals(2, FeedTestSupport.rows("ActivityPicture", "{\"activity\":"
                + FeedTestSupport.pointer("Activity", activity.getString("objectId")) + "}").size());
        JSONObject author = FeedTestSupport.row("Person", FeedTestSupport.currentPersonId());
        // The first activity of the new user brings the count to 1.
        assertEquals(1, author.getInt("createdActivitiesCount"));
        // The follower hears of the new (public) activity.
        assertEquals(1, FeedTestSupport.rows("Notification", "{\"toPerson\":" + FeedTestSupport.pointer("Person", fan)
                + ",\"actionType\":8,\"activity\":" + FeedTestSupport.pointer("Activity", activity.getString("objectId")) + "}").size());

        // The chain's events name the activity, and it left its notification.
        assertTrue(events.posted.get(0) instanceof StartPublishingActivityEvent);
        // The second event names the objectId of the row the server created.
        assertEquals(activity.getString("objectId"), ((PublishedActivityEvent) events.posted.get(1)).getObjectId());
        // The worker's notification is looked up by the worker's UPLOAD_ID.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(ActivityStandaloneUploadWorker.UPLOAD_ID);
        assertEquals(app.getString(R.string.published_notification_title),
                shadowOf(notification).getContentTitle().toString());
        // The local copy is gone once published.
        assertEquals(0, SUDLocalActivityStore.getInstance().listFiles().stream()
                .filter(name -> name.startsWith("manual_activity_")).count());
        // Unregistered so later tests' events are not added to this list.
        EventBus.getDefault().unregister(events);
    }


    // --- Drafts kept, listed, resumed and published or deleted -------------------------------------------

    @Test
    public void recordedActivitiesAreKeptAsDraftsThenPublishedOrDeleted() throws Exception {
        // What the curators offer to record as removed trash; the home screen hands it to the app.
        FeedTestSupport.seed("TrashType", "{\"displayNames\":{\"en\":\"Glass " + tag + "\"}}");
        // Together with the type above, this gives the trash editor one type and one unit to
        // offer.
        FeedTestSupport.seed("TrashUnit", "{\"displayNames\":{\"en\":\"Bags " + tag + "\"}}");
        // The home feed offered where the user is (a place of this test's own) brings the trash config.
        double latitude = -60 + new java.util.Random().nextDouble() * 120;
        double longitude = -170 + new java.util.Random().nextDouble() * 340;
        // The feed is keyed and named with the tag and centred on the random place.
        FeedTestSupport.seed("HomeFeed", "{\"key\":\"feed-" + tag + "\",\"name\":\"Here " + tag + "\",\"order\":1,"
                + "\"location\":{\"__type\":\"GeoPoint\",\"latitude\":" + latitude + ",\"longitude\":" + longitude + "},"
                + "\"radiusInKilometers\":1}");
        // Saved before the home screen opens, so home asks for the feed at this place and gets the
        // trash config with it.
        SUDASharedPreferences.saveLastLocation(latitude, longitude);
        HomeActivity home = openHome();
        // The save screen offers trash only from this config, so the test waits until home has
        // stored it.
        waitFor("the trash config", () -> SUDASharedPreferences.getTrashConfig() != null);
        saveAsDraft(home, "Ridge " + tag);
        saveAsDraft(home, "Valley " + tag);
        // A draft kept by an older version of the app: a GZIP stream of the serialized activity.
        SudaActivity legacy = new SudaActivity();
        legacy.setActivityUuid(UUID.randomUUID());
        legacy.setActivityFileName(SUDLocalActivityStore.getInstance().generateActivityFileNameWithUUID(legacy.getActivityUuid()));
        legacy.name = "Old loop " + tag;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ObjectOutputStream also closes the GZIPOutputStream, which writes the GZIP
        // trailer. Without that, toByteArray would return a stream cut short.
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(legacy);
        }
        // Written into the Paper book named by the user's objectId, under the activity's file
        // name, where the store reads drafts.
        Paper.book(SUDUserManager.getInstance().getCurrentUser().objectId).write(legacy.getActivityFileName(), bytes.toByteArray());

        click(FeedTestSupport.homeList(home).getView().findViewById(R.id.profile_drafts));
        ImporterListActivity hub = Robolectric.buildActivity(ImporterListActivity.class,
                FeedTestSupport.nextStarted(home, ImporterListActivity.class)).setup().get();
        RecyclerView hubList = hub.findViewById(R.id.rvImporter);
        layout(hubList);
        android.view.View counter = hubList.findViewHolderForAdapterPosition(0).itemView;
        // Three drafts: the two saved through the save screen and the older one written directly.
        assertEquals("3", ((TextView) counter.findViewById(R.id.tvDraftCount)).getText().toString());
        click(counter.findViewById(R.id.importer_draft));
        DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class,
                FeedTestSupport.nextStarted(hub, DraftsActivity.class)).setup().get();
        RecyclerView list = drafts.findViewById(R.id.drafts_recycler_view);
        // Drafts load in the background, so each check lays the list out again to bind rows that
        // arrived since the last check.
        waitFor("the drafts", () -> {
            layout(list);
            return FeedTestSupport.shows(drafts, "Ridge " + tag) && FeedTestSupport.shows(drafts, "Valley " + tag)
                    && FeedTestSupport.shows(drafts, "Old loop " + tag);
        });

        // The first is published from the draft.
        RecordSaveActivity ridge = openDraft(drafts, list, "Ridge " + tag);
        // The draft opens with the name it was saved under.
        assertEquals("Ridge " + tag, ridge.editTextName.getText().toString());

        // The details are edited before publishing.
        click(ridge.findViewById(R.id.descriptionButton));
        // The description editor is a plain dialog, reached as the latest dialog shown.
        android.app.Dialog description = ShadowDialog.getLatestDialog();
        ((com.linkedin.android.spyglass.ui.RichEditorView) description.findViewById(R.id.dialog_comment_body_edit_text)).setText("Steep at the end " + tag);
        click(description.findViewById(R.id.dialog_comment_save_button));
        // Once saved, the description button shows the text that was typed.
        assertEquals("Steep at the end " + tag, ((TextView) ridge.findViewById(R.id.descriptionButton)).getText().toString());

        click(ridge.findViewById(R.id.editDifficulty));
        // The difficulty levels are a list inside the latest dialog; findList digs it out of the
        // decor view.
        android.widget.AbsListView levels = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 2, the third level, is clicked with the adapter's id for that row; the row
        // later holds difficulty 2.
        levels.performItemClick(null, 2, levels.getAdapter().getItemId(2));
        shadowOf(Looper.getMainLooper()).idle();
        // Both sides are lowercased, so the label matches the string whatever its case.
        assertEquals(ridge.getString(R.string.expert).toLowerCase(),
                ((TextView) ridge.findViewById(R.id.record_save_difficulty_name)).getText().toString().toLowerCase());

        // Clicking this view opens the privacy sheet, which is found next by its tag.
        click(ridge.findViewById(R.id.records_divider));
        DialogFragment privacy = (DialogFragment) ridge.getSupportFragmentManager().findFragmentByTag("privacy");
        // Followers is chosen here; the published row holds privacyLevel 2.
        click(privacy.getView().findViewById(R.id.chipFollowers));
        click(privacy.getView().findViewById(R.id.btnPrivacyDismiss));

        click(ridge.findViewById(R.id.record_save_more_info_selector));
        ShadowActivity.IntentForResult moreInfoRequest = startedForResult(ridge, MoreInfoActivity.class);
        MoreInfoActivity moreInfo = Robolectric.buildActivity(MoreInfoActivity.class, moreInfoRequest.intent).setup().get();
        // The options are found by their view tags; the row later lists them in the order they
        // were clicked.
        click(moreInfo.getWindow().getDecorView().findViewWithTag("summer"));
        click(moreInfo.getWindow().getDecorView().findViewWithTag("pets"));
        // Going back sets the screen's result, which is then handed to the save screen.
        moreInfo.onBackPressed();
        shadowOf(ridge).receiveResult(moreInfoRequest.intent, shadowOf(moreInfo).getResultCode(), shadowOf(moreInfo).getResultIntent());

        // Trash removed on the way: one item added in the trash screen's editor.
        click(ridge.findViewById(R.id.btnTrashRemoved));
        ShadowActivity.IntentForResult trashRequest = startedForResult(ridge, TrashRemovedActivity.class);
        TrashRemovedActivity trash = Robolectric.buildActivity(TrashRemovedActivity.class, trashRequest.intent).setup().get();
        click(trash.findViewById(R.id.fabAddTrashItem));
        TrashItemEditorDialog editor = (TrashItemEditorDialog) trash.getSupportFragmentManager().findFragmentByTag("trash-item");
        // The editor keeps its view binding in a private field, so it is read by reflection.
        Field bindingField = TrashItemEditorDialog.class.getDeclaredField("binding");
        bindingField.setAccessible(true);
        FragmentTrashItemEditorBinding form = (FragmentTrashItemEditorBinding) bindingField.get(editor);
        pickFirstInPopup(form.btnTypeValue);
        pickFirstInPopup(form.btnUnitValue);
        // The quantity 3 comes back as the item's quantity in the published row.
        form.tilQuantityValue.getEditText().setText("3");
        click(form.btnSave);
        // Going back returns the list of items to the save screen as its result.
        trash.onBackPressed();
        shadowOf(ridge).receiveResult(trashRequest.intent, shadowOf(trash).getResultCode(), shadowOf(trash).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The returned item turns the trash switch on.
        assertTrue(((android.widget.CompoundButton) ridge.findViewById(R.id.scTrashRemoved)).isChecked());

        // Registered before publishing, so the worker stops after posting its start event and the
        // upload snackbar stays up while the test looks for it.
        SlowUpload slowUpload = new SlowUpload();
        EventBus.getDefault().register(slowUpload);
        click(ridge.findViewById(R.id.record_save_publish));
        waitFor("the save screen to close", ridge::isFinishing);
        // Publishing closes the save screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(ridge).getResultCode());
        // Home tells of the upload while it runs, then of the published activity, which "view" opens.
        waitFor("the upload snackbar", () -> FeedTestSupport.shows(home, "Subiendo Ridge " + tag));
        // Lets the held worker go on to the upload.
        slowUpload.release.countDown();
        // The published text is the string resource filled in with the draft's name.
        String publishedText = home.getString(R.string.published_notification_content_text, "Ridge " + tag);
        waitFor("the published snackbar", () -> FeedTestSupport.shows(home, publishedText));
        // The published snackbar takes the place of the upload snackbar.
        assertFalse(FeedTestSupport.shows(home, "Subiendo Ridge " + tag));
        // The snackbar's "view" action starts the detail screen, whose intent is taken next.
        click(FeedTestSupport.find(home.getWindow().getDecorView(), home.getString(R.string.view)));
        Intent detailIntent = FeedTestSupport.nextStarted(home, DetailSudaActivity.class);
        List<JSONObject> published = new ArrayList<>();
        // A lambda cannot assign a local, so each check empties the list and fills it with the
        // latest query; it holds the one row once the wait ends.
        waitFor("the published draft", () -> {
            published.clear();
            published.addAll(FeedTestSupport.rows("Activity", "{\"name\":\"Ridge " + tag + "\"}"));
            return published.size() == 1;
        });
        JSONObject ridgeRow = published.get(0);
        assertEquals("Steep at the end " + tag, ridgeRow.getString("detail"));
        assertEquals(2, ridgeRow.getInt("difficulty"));
        assertEquals(2, ridgeRow.getInt("privacyLevel"));
        assertEquals("[\"summer\",\"pets\"]", ridgeRow.getJSONArray("moreInformationOptions").toString());
        // The start is the first track point that saveAsDraft recorded, i = 0, at -33.40.
        assertEquals(-33.40, ridgeRow.getJSONObject("startLocation").getDouble("latitude"), 1e-6);
        // The three points are 60 s apart, at 0, 60 and 120 s, so the span is at least 120 s.
        assertTrue(ridgeRow.getDouble("totalDuration") >= 120);
        // Exactly the one item added in the trash editor, with its quantity of 3.
        assertEquals(1, ridgeRow.getJSONArray("removedTrashItems").length());
        assertEquals(3, ridgeRow.getJSONArray("removedTrashItems").getJSONObject(0).getDouble("quantity"), 0);
        // Opened from the snackbar, the published activity shows its recorded route.
        DetailSudaActivity detail = DetailTestSupport.loaded(Robolectric.buildActivity(DetailSudaActivity.class, detailIntent).setup().get());
        // The detail screen shows the activity that was just published.
        assertEquals(ridgeRow.getString("objectId"), detail.activity.objectId);
        Await.until("the route to be drawn", () -> detail.activity.getTrack() != null
                && DetailTestSupport.menuItem(detail, R.id.animate) != null);
        // The map gets all three recorded points.
        assertEquals(3, detail.activity.getTrack().getPointForMap().size());

        // Published, the drafts screen goes back home (navigateUpTo), where the drafts are opened again.
        click(FeedTestSupport.homeList(home).getView().findViewById(R.id.profile_drafts));
        ImporterListActivity hubAgain = Robolectric.buildActivity(ImporterListActivity.class,
                FeedTestSupport.nextStarted(home, ImporterListActivity.class)).setup().get();
        RecyclerView hubAgainList = hubAgain.findViewById(R.id.rvImporter);
        layout(hubAgainList);
        click(hubAgainList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.importer_draft));
        DraftsActivity draftsAgain = Robolectric.buildActivity(DraftsActivity.class,
                FeedTestSupport.nextStarted(hubAgain, DraftsActivity.class)).setup().get();

        // The second is deleted.
        RecordSaveActivity valley = openDraft(draftsAgain, draftsAgain.findViewById(R.id.drafts_recycler_view), "Valley " + tag);
        // Deleting asks for confirmation in a MaterialDialog first.
        click(valley.findViewById(R.id.record_delete_draft));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        click(confirm.getActionButton(DialogAction.POSITIVE));
        // The test expects this exact result code from the save screen after a delete.
        assertEquals(12371, shadowOf(valley).getResultCode());
        // Of the three drafts, Ridge was published and Valley deleted, so only the older draft is
        // left.
        waitFor("the drafts left", () -> SUDLocalActivityStore.getInstance().getDraftCount() == 1);
        // The deleted draft never reached the server.
        assertEquals(0, FeedTestSupport.rows("Activity", "{\"name\":\"Valley " + tag + "\"}").size());
    }

    /** Hands a recorded route to the save screen as the recorder does, and keeps it as a draft there. */
    private void saveAsDraft(HomeActivity home, String name) throws InterruptedException {
        // The store is shared with the save screen, which reads back the unfinished activity built
        // here.
        SUDLocalActivityStore store = SUDLocalActivityStore.getInstance();
        SudaActivity recorded = new SudaActivity();
        recorded.setActivityUuid(UUID.randomUUID());
        // The first allowed sport, so the save screen has a valid sport to show.
        recorded.setSport(Sport.getAllowedSports().get(0));
        // The recorder's service keeps the route off the main thread.
        Thread recorder = new Thread(() -> {
            // Makes the unfinished activity first, and only then adds its points to it.
            store.createUnfinishedActivityFromActivity(recorded);
            // The route starts an hour before now.
            long start = System.currentTimeMillis() - 3_600_000;
            // Three points 60 s apart, each 0.001° further south: -33.400, -33.401, -33.402. The
            // boolean passed is true only for the first point.
            for (int i = 0; i < 3; i++) {
                store.addTrackPointToUnfinishedActivity(new SUDTrackPoint(-33.40 - i * 0.001, -70.60, 700,
                        new Date(start + i * 60_000), start + i * 60_000), i == 0);
            }
        });
        // join waits until every point is stored, so getUnfinishedActivity below reads the whole
        // route.
        recorder.start();
        recorder.join();
        // The save screen's own starter is used, with home as the caller and request code 12345;
        // the shadow records the request for startedForResult.
        RecordSaveActivity.startActivityForResult(home, store.getUnfinishedActivity(), false, 12345);
        ShadowActivity.IntentForResult request = startedForResult(home, RecordSaveActivity.class);
        RecordSaveActivity save = Robolectric.buildActivity(RecordSaveActivity.class, request.intent).setup().get();
        save.editTextName.setText(name);
        // Saving as a draft closes the screen at once with RESULT_OK, before the store has
        // finished writing.
        click(save.findViewById(R.id.record_save_as_draft));
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        // The store writes in the background. The draft is ready once the unfinished filename is
        // cleared, the file exists and reading it back gives the typed name.
        waitFor("the draft " + name, () -> SUDASharedPreferences.getUnfinishedActivityFilename() == null
                && store.existFile(recorded.getActivityFileName())
                && name.equals(store.getActivityFromFileName(recorded.getActivityFileName()).name));
    }

    private RecordSaveActivity openDraft(DraftsActivity drafts, RecyclerView list, String name) {
        // Rows may bind later, so the list is laid out again on each check.
        waitFor("the draft " + name, () -> {
            layout(list);
            return FeedTestSupport.shows(drafts, name);
        });
        // find gives the view holding the text; the loop climbs to the list's direct child, the
        // row itself, so the click lands on the whole row.
        android.view.View row = FeedTestSupport.find(list, name);
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        click(row);
        ShadowActivity.IntentForResult request = startedForResult(drafts, RecordSaveActivity.class);
        // The drafts screen opens the save screen with this request code.
        assertEquals(12445, request.requestCode);
        return Robolectric.buildActivity(RecordSaveActivity.class, request.intent).setup().get();
    }

    // --- The trash editor and the privacy sheet ------------------------------------------------------------

    /** A quantity that is no number (a lone decimal separator) is marked on its field, and nothing is saved. */
    @Test
    public void aTrashQuantityThatIsNoNumberIsMarkedNotSaved() throws Exception {
        openHome();
        // Saved after the home screen has opened, just before the trash screen is built and reads
        // it.
        SUDASharedPreferences.saveTrashConfig(trashConfig("Glass " + tag));
        // Built without an intent, so the screen starts with no items.
        TrashRemovedActivity trash = Robolectric.buildActivity(TrashRemovedActivity.class).setup().get();
        click(trash.findViewById(R.id.fabAddTrashItem));
        FragmentTrashItemEditorBinding form = trashForm(trash);
        pickFirstInPopup(form.btnTypeValue);
        pickFirstInPopup(form.btnUnitValue);
        // A lone "." is no number.
        form.tilQuantityValue.getEditText().setText(".");
        click(form.btnSave);
        // The quantity field shows an error, and the editor is still open under its tag, so
        // nothing was saved.
        assertNotNull(form.tilQuantityValue.getError());
        assertNotNull(trash.getSupportFragmentManager().findFragmentByTag("trash-item"));
    }

    /** An item kept with an older config is edited with that config's types: the type picked is the one shown. */
    @Test
    public void anEditedTrashItemPicksFromItsOwnConfig() throws Exception {
        openHome();
        // The app's config lists Glass before Plastic, but the kept item's own config holds only
        // Plastic. Picking the first row therefore gives Plastic if the editor uses the item's
        // config, and Glass if it uses the app's.
        SUDASharedPreferences.saveTrashConfig(trashConfig("Glass " + tag, "Plastic " + tag));
        TrashItem kept = new TrashItem();
        kept.setConfig(trashConfig("Plastic " + tag));
        // trashConfig uses each type's name as its id, so this id is the Plastic type's.
        kept.setTrashTypeObjectId("Plastic " + tag);
        // Matches the one unit id that trashConfig makes.
        kept.setTrashUnitObjectId("unit");
        kept.setQuantity(2);
        // Items are passed under the "trash" extra as an ArrayList.
        TrashRemovedActivity trash = Robolectric.buildActivity(TrashRemovedActivity.class, new Intent()
                .putExtra("trash", new ArrayList<>(Collections.singletonList(kept)))).setup().get();
        RecyclerView list = trash.findViewById(R.id.rvTrashRemoved);
        layout(list);
        // Clicking the row opens the editor for the kept item.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        FragmentTrashItemEditorBinding form = trashForm(trash);
        pickFirstInPopup(form.btnTypeValue);
        assertEquals(form.btnTypeValue.getText().toString(), kept.getTrashTypeString());
    }

    /** Recreated by the system (turned, or restored), the trash screen drops its open editor instead of crashing. */
    @Test
    public void theTrashEditorClosesWhenItsScreenIsRecreated() {
        openHome();
        SUDASharedPreferences.saveTrashConfig(trashConfig("Glass " + tag));
        ActivityController<TrashRemovedActivity> trash = Robolectric.buildActivity(TrashRemovedActivity.class).setup();
        click(trash.get().findViewById(R.id.fabAddTrashItem));
        // recreate destroys the screen and builds a new one, restoring its saved state, as the
        // system does on a turn.
        trash.recreate();
        // Lets any pending fragment transactions run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(trash.get().getSupportFragmentManager().findFragmentByTag("trash-item"));
    }

    /** Recreated by the system, the manual form drops its open privacy sheet instead of crashing, and opens it again. */
    @Test
    public void thePrivacySheetClosesWhenItsScreenIsRecreated() {
        openHome();
        ActivityController<ManualCreateActivity> form = Robolectric.buildActivity(ManualCreateActivity.class).setup();
        click(form.get().findViewById(R.id.llPrivacy));
        shadowOf(Looper.getMainLooper()).idle();
        form.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation no privacy sheet is left under its tag.
        assertNull(form.get().getSupportFragmentManager().findFragmentByTag("privacy"));
        click(form.get().findViewById(R.id.llPrivacy));
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet opens again and has a view.
        assertNotNull(((DialogFragment) form.get().getSupportFragmentManager().findFragmentByTag("privacy")).getView());
    }

    /** A trash config offering these types, each with its name as id, and one unit. */
    private static TrashConfig trashConfig(String... types) {
        // Each type's id and its display name are the same string, so a test can name a type by
        // its id.
        List<TrashType> trashTypes = new ArrayList<>();
        for (String name : types) {
            TrashType type = new TrashType();
            type.setTrashTypeObjectId(name);
            type.setLocalizedDisplayName(name);
            trashTypes.add(type);
        }
        // A single unit with id "unit", shown as "Bags".
        TrashUnit unit = new TrashUnit();
        unit.setTrashUnitObjectId("unit");
        unit.setLocalizedDisplayName("Bags");
        TrashConfig config = new TrashConfig();
        config.setTrashTypes(trashTypes);
        config.setTrashUnits(Collections.singletonList(unit));
        return config;
    }

    private static FragmentTrashItemEditorBinding trashForm(TrashRemovedActivity trash) throws Exception {
        // Runs the looper first, so the editor's fragment has been added and has a view before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TrashItemEditorDialog editor = (TrashItemEditorDialog) trash.getSupportFragmentManager().findFragmentByTag("trash-item");
        // The binding is private; if the field is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails here.
        Field bindingField = TrashItemEditorDialog.class.getDeclaredField("binding");
        bindingField.setAccessible(true);
        return (FragmentTrashItemEditorBinding) bindingField.get(editor);
    }

    // --- The upload chain without network, and when the server refuses it --------------------------------

    @Test
    public void uploadChainWaitsForTheNetworkAndStopsOnAServerError() throws Exception {
        HomeActivity home = openHome();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A Wi-Fi connection in the DISCONNECTED state, set as the active one.
        NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // The current connection is kept so it can be put back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(offline);
        // as on a device, whoever follows the network (WorkManager's constraint tracker, if it already runs) hears it go
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }

        ManualCreateActivity form = manualForm(home);
        click(form.findViewById(R.id.btnPublish));
        waitFor("the form to close", form::isFinishing);
        List<WorkInfo> upload = new ArrayList<>();
        // Exactly one work item under "tag-activities" means the chain has been queued.
        waitFor("the upload to be queued", () -> {
            upload.clear();
            upload.addAll(workTagged("tag-activities"));
            return upload.size() == 1;
        });
        // A second in which the worker could run if it ignored the network constraint. Still
        // ENQUEUED after that, it is waiting for the network.
        Thread.sleep(1000);
        assertEquals(WorkInfo.State.ENQUEUED, workTagged("tag-activities").get(0).getState());
        assertEquals(0, FeedTestSupport.rows("Activity", "{\"name\":\"Offline " + tag + "\"}").size());

        // The session ends on the server (signed out elsewhere) before the network is back.
        String session = ParseUser.getCurrentUser().getSessionToken();
        // Ends the session on the server with its own token; the app still holds that token
        // locally.
        FeedTestSupport.rest(session, "POST", "/logout", "{}");
        // Puts the saved connection back and tells each callback, so WorkManager sees its network
        // constraint met and runs the work.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(),
                    connectivity.getNetworkCapabilities(connectivity.getActiveNetwork()));
        }
        // The server's refusal ends the work as FAILED.
        waitFor("the upload to fail", () -> workTagged("tag-activities").get(0).getState() == WorkInfo.State.FAILED);
        assertEquals(0, FeedTestSupport.rows("Activity", "{\"name\":\"Offline " + tag + "\"}").size());
        // No notification is left, and the activity stays on the phone.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(ActivityStandaloneUploadWorker.UPLOAD_ID));
        // The manual activity's local file is still on the phone.
        assertEquals(1, SUDLocalActivityStore.getInstance().listFiles().stream()
                .filter(name -> name.startsWith("manual_activity_")).count());
    }

    private List<WorkInfo> workTagged(String tag) {
        // get blocks until WorkManager answers. Checked exceptions are wrapped in AssertionError
        // so the method can be called from waitFor's lambdas.
        try {
            return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The place selector's map opens around the last known place; its button answers with that area. */
    private void choosePlaceAroundMe(ManualCreateActivity form) {
        // The selector's map opens around this place, so the chosen area, and the published start,
        // are at latitude -33.45.
        SUDASharedPreferences.saveLastLocation(-33.45, -70.66);
        click(form.findViewById(R.id.btnLocationSelector));
        ShadowActivity.IntentForResult place = startedForResult(form, ManualActivityLocationSelectorActivity.class);
        ManualActivityLocationSelectorActivity selector = Robolectric.buildActivity(ManualActivityLocationSelectorActivity.class,
                place.intent).setup().get();
        String aroundMe = selector.getString(R.string.guided_search_current_location);
        // getTitle returns a CharSequence, so contentEquals compares the characters. The title
        // shows the current-location string once the map is around the saved place.
        waitFor("the map around me", () -> aroundMe.contentEquals(selector.getSupportActionBar().getTitle()));
        // The select button sets the result and finishes the selector.
        click(selector.findViewById(R.id.btnSelectZone));
        assertTrue(selector.isFinishing());
        shadowOf(form).receiveResult(place.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** The manual form from the add hub, named, placed and with a sport. */
    private ManualCreateActivity manualForm(HomeActivity home) {
        click(FeedTestSupport.homeList(home).getView().findViewById(R.id.profile_drafts));
        ImporterListActivity hub = Robolectric.buildActivity(ImporterListActivity.class,
                FeedTestSupport.nextStarted(home, ImporterListActivity.class)).setup().get();
        click(hub.findViewById(R.id.importer_manual));
        ManualCreateActivity form = Robolectric.buildActivity(ManualCreateActivity.class,
                FeedTestSupport.nextStarted(hub, ManualCreateActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.etRouteName)).setText("Offline " + tag);
        choosePlaceAroundMe(form);
        // The sport button starts the selector for a result, but the selector is never built here.
        click(form.findViewById(R.id.btnSportSelector));
        ShadowActivity.IntentForResult sport = startedForResult(form, SportSelectorActivity.class);
        // The answer the selector would give: the first allowed sport's key under "selectedSport",
        // the extra the manual test reads from the real selector.
        shadowOf(form).receiveResult(sport.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedSport", Sport.getAllowedSports().get(0).key));
        return form;
    }

    /** Opens the list popup of the button and picks its first row. */
    @SuppressWarnings("unchecked")
    private static void pickFirstInPopup(android.view.View button) throws Exception {
        // The popup opens in its own window, outside the activity's view tree.
        click(button);
        // WindowManagerGlobal is a hidden platform class; its private mViews list holds the root
        // view of every window added, and it is reached by reflection.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<android.view.View> roots = (List<android.view.View>) views.get(windows);
        // The last root added is the popup that the click just opened.
        android.widget.AbsListView rows = findList(roots.get(roots.size() - 1));
        // Clicks row 0 with the adapter's id for that row, then idles so the choice reaches the
        // button.
        rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Searches depth first in child order and returns the first AbsListView found, the view itself
    // included, or null when there is none.
    private static android.widget.AbsListView findList(android.view.View view) {
        if (view instanceof android.widget.AbsListView) return (android.widget.AbsListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.AbsListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
