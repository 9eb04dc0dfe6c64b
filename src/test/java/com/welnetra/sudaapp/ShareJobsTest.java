package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.DetailTestSupport.*;
import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The share sheet of an activity, opened with the share button of its detail
 * (reached from the launcher through a notification), and what each share app is handed. The
 * target apps are other programs: the intent the app starts, with its extras and file, is what
 * they get. (The video story is started by no screen.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ShareJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    private static final String INSTAGRAM = "com.instagram.android";
    private static final String WHATSAPP = "com.whatsapp";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String MESSENGER = "com.facebook.orca";

    /**
     * Without the share apps the sheet offers SMS, copy link and more; with them also
     * the Instagram story, WhatsApp, Facebook and Messenger, and each gets the activity.
     */
    @Test
    public void shareAnActivityWithEachApp() throws Exception {
        String author = otherPerson("Ann Author");
        String activityId = seedRoute(author, "Ridge walk");
        HomeActivity home = openHomeAsNewUser("Sam Sharer");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);
        String link = "http://share.example/activity/" + activityId;
        Supplier<View> button = () -> view(detail, R.id.ibShare);

        String sms = detail.getString(R.string.sharer_sms), copy = detail.getString(R.string.sharer_copy_link),
                more = detail.getString(R.string.sharer_more);
        assertArrayEquals(new String[]{sms, copy, more}, offered(detail, button));
        installApp(INSTAGRAM, "com.instagram.share.ADD_TO_STORY", "image/*");
        installApp(WHATSAPP, Intent.ACTION_SEND, "image/*");
        installApp(FACEBOOK, Intent.ACTION_SEND, "text/plain");
        installApp(MESSENGER, Intent.ACTION_SEND, "text/plain");
        assertArrayEquals(new String[]{detail.getString(R.string.sharer_instagram_stories), detail.getString(R.string.sharer_whatsapp),
                detail.getString(R.string.sharer_facebook), detail.getString(R.string.sharer_messenger), sms, copy, more}, offered(detail, button));

        // The story picture, drawn from the activity's stats, under the app's files.
        Intent story = share(detail, button, 0);
        assertEquals("com.instagram.share.ADD_TO_STORY", story.getAction());
        assertEquals(INSTAGRAM, story.getPackage());
        assertEquals(link, story.getStringExtra("content_url"));
        assertEquals("#13253b", story.getStringExtra("top_background_color"));
        assertEquals("#6dc3d0", story.getStringExtra("bottom_background_color"));
        Uri sticker = story.getParcelableExtra("interactive_asset_uri");
        assertEquals("content://com.welnetra.sudaapp.FILE_PROVIDER/pictures/share_story.png", sticker.toString());
        assertPng(detail, sticker, 640, 480);
        assertTrue(tracked("Actividad: usuario compartió desde menú custom", "shared_activity_type", "Instagram Story"));

        // WhatsApp gets the same picture with the text.
        Intent whatsapp = share(detail, button, 1);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals(WHATSAPP, whatsapp.getPackage());
        assertEquals("image/png", whatsapp.getType());
        assertEquals("Ridge walk " + link, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(sticker, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((whatsapp.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The Facebook app gets the link, the title as quote and the hashtag.
        Intent facebook = share(detail, button, 2);
        assertEquals(FACEBOOK, facebook.getPackage());
        assertEquals(link, facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ridge walk", facebook.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("#sudaapp", facebook.getStringExtra(Intent.EXTRA_TITLE));

        // Messenger gets the template's title and the link of its button.
        Intent messenger = share(detail, button, 3);
        assertEquals(MESSENGER, messenger.getPackage());
        assertEquals("Ridge walk", messenger.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(link, messenger.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(tracked("Actividad: usuario compartió desde menú custom", "shared_activity_type", "Messenger"));

        // A text message, and the text copied.
        Intent message = share(detail, button, 4);
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        assertEquals("sms:", message.getDataString());
        assertEquals("Ridge walk " + link, message.getStringExtra("sms_body"));
        clickRow(detail, button, 5);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ridge walk " + link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(detail.getString(R.string.detail_copied), ShadowToast.getTextOfLatestToast());

        // The system chooser; the app the user picks in it is recorded.
        Intent chooser = share(detail, button, 6);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Ridge walk " + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ridge walk", send.getStringExtra(Intent.EXTRA_SUBJECT));
        IntentSender chosen = chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        assertNotNull(chosen);
        chosen.sendIntent(detail, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName(WHATSAPP, WHATSAPP + ".Share")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracked("Actividad: usuario compartió", "shared_activity_type", WHATSAPP));
    }

    /** Installs an app with an activity that takes the action for the type. */
    private static void installApp(String packageName, String action, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** Opens the share sheet with the share button and returns the titles it offers. */
    private static String[] offered(FragmentActivity screen, Supplier<View> button) {
        RecyclerView rows = openSheet(screen, button);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            titles.add(((android.widget.TextView) rows.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tvSharerProviderName)).getText().toString());
        }
        sheet(screen).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return titles.toArray(new String[0]);
    }

    private static RecyclerView openSheet(FragmentActivity screen, Supplier<View> button) {
        button.get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareProviderDialog sheet = sheet(screen);
        assertNotNull("the share sheet", sheet);
        View root = sheet.getDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return sheet.getView().findViewById(R.id.rvSharer);
    }

    private static ShareProviderDialog sheet(FragmentActivity screen) {
        return (ShareProviderDialog) screen.getSupportFragmentManager().findFragmentByTag("Share");
    }

    /** Taps the sheet's row at position, opened anew. */
    private static void clickRow(FragmentActivity screen, Supplier<View> button, int position) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // earlier screens are not what this share starts
        }
        openSheet(screen, button).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the sheet's row at position and returns the app intent the share starts. */
    private static Intent share(FragmentActivity screen, Supplier<View> button, int position) {
        clickRow(screen, button, position);
        return nextStarted(screen, null);
    }

    /** The file of the app's FileProvider path "pictures" behind the URI is a PNG picture of that size. */
    private static void assertPng(Context context, Uri uri, int width, int height) throws Exception {
        assertEquals("pictures", uri.getPathSegments().get(0));
        byte[] bytes = java.nio.file.Files.readAllBytes(new java.io.File(context.getExternalFilesDir(null),
                uri.getPath().substring(1)).toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(bytes, 4));
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
    }

    /**
     * Whether Mixpanel has queued the event with the property (Mixpanel keeps the events it has
     * not sent yet in its own database).
     */
    private static boolean tracked(String event, String property, String value) {
        boolean[] found = new boolean[1];
        Await.until("the " + event + " event", () -> {
            java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel");
            if (!file.exists()) return false;
            try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
                    android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
                 android.database.Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
                while (rows.moveToNext()) {
                    JSONObject data = new JSONObject(rows.getString(0));
                    if (event.equals(data.optString("event")) && value.equals(data.optJSONObject("properties").optString(property))) {
                        found[0] = true;
                    }
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            return found[0];
        });
        return found[0];
    }
}
