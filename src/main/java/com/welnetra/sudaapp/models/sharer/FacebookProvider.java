/*
 * Share target that opens the Facebook SDK share dialog with a link post. The post uses the share
 * URL as content, the title as quote and a fixed hashtag. It is offered only when the Facebook app
 * package is found on the device.
 */
package com.welnetra.sudaapp.models.sharer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.welnetra.sudaapp.R;

public class FacebookProvider extends ShareProvider {

    public FacebookProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isAppInstalled() {
        return isPackageInstalled("com.facebook.katana");
    }

    @Override
    public void share(ShareProviderImpl shareProviderImplementation, String type) {
        // afterShare runs before the dialog is shown, so the callback fires even if the user then
        // cancels the dialog.
        shareProviderImplementation.afterShare("Facebook Client", type);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareProviderImplementation.getShareUrl()))
                .setQuote(shareProviderImplementation.getTitle())
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#sudaapp")
                        .build())
                .build();

        // The stored context has to be an Activity for this cast; ShareProviderLoader always
        // passes one.
        ShareDialog.show((Activity) getContext(), content);
    }

    @Override
    public int getDrawableIcon() {
        return R.drawable.ic_facebook;
    }

    @Override
    public int getStringTitle() {
        return R.string.sharer_facebook;
    }
}
