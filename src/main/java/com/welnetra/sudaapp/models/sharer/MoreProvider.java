/*
 * Generic share target that opens the system chooser with the share text and title as a plain-text
 * send intent. When the caller supplies tracking data, it attaches an IntentSender from
 * SharerAppReceiver, so the system reports the component the user picks. Unlike the other
 * ShareProvider targets, it never calls afterShare itself.
 */
package com.welnetra.sudaapp.models.sharer;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import androidx.core.app.ShareCompat;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.sharer.receivers.SharerAppReceiver;

public class MoreProvider extends ShareProvider {

    public MoreProvider(Activity context) {
        super(context);
    }

    @Override
    public boolean isAppInstalled() {
        return true;
    }

    @Override
    public void share(ShareProviderImpl shareProviderImplementation, String type) {
        String content = shareProviderImplementation.getTextContent();
        String title = getContext().getString(R.string.share_via);
        String mainTitle = shareProviderImplementation.getTitle();
        // Builds the plain-text send intent, with the title as subject and the share text as body.
        // FLAG_ACTIVITY_NEW_DOCUMENT makes the chosen app open as a separate task.
        final Intent sendIntent = ShareCompat.IntentBuilder.from((Activity) getContext())
                .setType("text/plain")
                .setSubject(mainTitle)
                .setText(content)
                .setChooserTitle(title)
                .getIntent()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        // Building the chooser intent directly lets the chosen-component sender be attached to it
        // below.
        Intent shareIntent = new Intent(Intent.ACTION_CHOOSER);
        shareIntent.putExtra(Intent.EXTRA_INTENT, sendIntent);
        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        MixpanelManager.TrackWith trackWith = shareProviderImplementation
                .getTrackWith(type);
        String activityTypeKey = shareProviderImplementation.getTrackWithActivityTypeKey();

        // The sender is attached only when both tracking values exist and the key is non-empty;
        // otherwise the chooser opens without reporting the pick.
        if (trackWith != null && activityTypeKey != null && !activityTypeKey.isEmpty()) {
            final IntentSender sender = SharerAppReceiver
                    .getIntentSenderForShareAction(getContext(), trackWith, activityTypeKey);
            shareIntent.putExtra(Intent.EXTRA_CHOSEN_COMPONENT_INTENT_SENDER, sender);
        }

        getContext().startActivity(shareIntent);
    }

    @Override
    public int getDrawableIcon() {
        return R.drawable.ic_more;
    }

    @Override
    public int getStringTitle() {
        return R.string.sharer_more;
    }
}
