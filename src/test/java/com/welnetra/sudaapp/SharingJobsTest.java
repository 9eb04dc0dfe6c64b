package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.DetailTestSupport.*;
import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;
import com.welnetra.sudaapp.models.sharer.CopyLinkProvider;
import com.welnetra.sudaapp.models.sharer.FacebookProvider;
import com.welnetra.sudaapp.models.sharer.InstagramStoriesProvider;
import com.welnetra.sudaapp.models.sharer.MessengerProvider;
import com.welnetra.sudaapp.models.sharer.MoreProvider;
import com.welnetra.sudaapp.models.sharer.SMSProvider;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.WhatsappProvider;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.ui.holders.SharerProviderItem;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Jobs M1, M3–M7: sharing a route from its detail with each app of the share sheet. The target
 * apps are other programs, installed here as packages with the activity that takes the intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SharingJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Test
    public void shareARouteWithEachApp() throws Exception {
        install("com.instagram.android", "com.instagram.share.ADD_TO_STORY", "image/*");
        install("com.whatsapp", Intent.ACTION_SEND, "image/*");
        install("com.facebook.katana", Intent.ACTION_SEND, "text/plain");
        install("com.facebook.orca", Intent.ACTION_SEND, "text/plain");
        String author = otherPerson("Ann Author");
        String activityId = seedRoute(author, "Ridge walk");
        HomeActivity home = openHomeAsNewUser("Sid Sharer");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);
        String url = detail.activity.getShareUrl();
        assertTrue(url.endsWith(activityId));

        // M1: the story picture, rendered from the activity's views, as a PNG through the FileProvider.
        Intent story = share(detail, InstagramStoriesProvider.class, "com.instagram.android");
        assertEquals("com.instagram.share.ADD_TO_STORY", story.getAction());
        Uri sticker = story.getParcelableExtra("interactive_asset_uri");
        assertEquals("content://com.welnetra.sudaapp.FILE_PROVIDER/pictures/share_story.png", sticker.toString());
        assertEquals(url, story.getStringExtra("content_url"));
        assertPng(new File(detail.getExternalFilesDir(null), "pictures/share_story.png"));

        // M3: the same picture with the text.
        Intent whatsapp = share(detail, WhatsappProvider.class, "com.whatsapp");
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals(sticker, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Ridge walk " + url, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        // M4, M5: the link to the Facebook and Messenger apps.
        assertEquals(url, share(detail, FacebookProvider.class, "com.facebook.katana").getStringExtra(Intent.EXTRA_TEXT));
        Intent messenger = share(detail, MessengerProvider.class, "com.facebook.orca");
        assertEquals(url, messenger.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ridge walk", messenger.getStringExtra(Intent.EXTRA_SUBJECT));

        // M6: a text message, and the link copied.
        Intent sms = share(detail, SMSProvider.class, null);
        assertEquals("sms:", sms.getDataString());
        assertEquals("Ridge walk " + url, sms.getStringExtra("sms_body"));
        tap(detail, CopyLinkProvider.class);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Ridge walk " + url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // M7: the system chooser, which tells SharerAppReceiver the app picked.
        Intent chooser = share(detail, MoreProvider.class, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Ridge walk " + url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        android.content.IntentSender picked = chooser.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER);
        assertNotNull(picked);
        picked.sendIntent(detail, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com.welnetra.sudaapp.models.sharer.receivers.SharerAppReceiver", told.getComponent().getClassName());
        assertEquals("shared_activity_type", told.getStringExtra("activityTypeKey"));
    }

    /** An app with an activity that takes the action for the type. */
    private static void install(String packageName, String action, String type) throws Exception {
        ComponentName activity = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Opens the share sheet of the detail and taps the provider's row. */
    private static void tap(DetailSudaActivity detail, Class<? extends ShareProvider> provider) {
        view(detail, R.id.ibShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShareProviderDialog sheet = (ShareProviderDialog) detail.getSupportFragmentManager().findFragmentByTag("Share");
        RecyclerView rows = sheet.getView().findViewById(R.id.rvSharer);
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1600, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        com.mikepenz.fastadapter.FastAdapter<?> adapter = (com.mikepenz.fastadapter.FastAdapter<?>) rows.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (provider.isInstance(((SharerProviderItem) adapter.getItem(position)).getShareProvider())) {
                rows.findViewHolderForLayoutPosition(position).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("the share sheet does not offer " + provider.getSimpleName());
    }

    /** Shares through the provider and returns the intent it started (for that app's package, if given). */
    private static Intent share(DetailSudaActivity detail, Class<? extends ShareProvider> provider, String packageName) {
        tap(detail, provider);
        Intent[] started = new Intent[1];
        Await.until("the share of " + provider.getSimpleName(), () -> {
            Intent next;
            while (started[0] == null && (next = shadowOf(detail).getNextStartedActivity()) != null) {
                if (packageName == null || packageName.equals(next.getPackage())) started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static void assertPng(File file) throws Exception {
        byte[] header = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(8, in.read(header));
        }
        assertEquals((byte) 0x89, header[0]);
        assertEquals("PNG", new String(header, 1, 3, "US-ASCII"));
    }
}
