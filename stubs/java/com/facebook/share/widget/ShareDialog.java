/* Stand-in for the Facebook SDK's ShareDialog (cannot run here: no Facebook servers). It hands the
 * link to the Facebook app (com.facebook.katana) when that app is on the device; without it (the
 * SDK would fall back to a web dialog of Facebook's servers) nothing is shown and the content is
 * logged. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Facebook share dialog: the Facebook app posts the shared link.
 */
public final class ShareDialog {

    static final String FACEBOOK_APP = "com.facebook.katana";

    private ShareDialog() {
    }

    /**
     * Sends the link (EXTRA_TEXT), its quote (EXTRA_SUBJECT) and hashtag (EXTRA_TITLE) to the
     * Facebook app.
     */
    public static void show(Activity activity, ShareContent shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(FACEBOOK_APP)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(shareContent.getContentUrl()));
        if (shareContent instanceof ShareLinkContent && ((ShareLinkContent) shareContent).getQuote() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, ((ShareLinkContent) shareContent).getQuote());
        }
        if (shareContent.getShareHashtag() != null) {
            intent.putExtra(Intent.EXTRA_TITLE, shareContent.getShareHashtag().getHashtag());
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.i("ShareDialog", "no Facebook app to share with, not shown: " + shareContent);
            return;
        }
        activity.startActivity(intent);
    }
}
