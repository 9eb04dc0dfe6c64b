/*
 * Shares a target to Messenger as a one-element generic template and reports which app and icon
 * this option uses. share builds a URL button from the target's share URL, puts it in an element
 * with the target's title and picture, and wraps that element in content with the page id. It
 * opens the Facebook SDK MessageDialog on the provider's context only when the dialog says it can
 * show that content. A tracking event is sent just before the dialog opens, and only when the
 * target is a SudaActivity.
 */
package com.welnetra.sudaapp.models.sharer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.SudaActivity;

public class MessengerProvider extends ShareProvider {
    public MessengerProvider(Context context) {
        super(context);
    }

    /**
     * Passed to the content builder as the page id for every share this provider makes.
     */
    private static final String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";

    @Override
    public void share(ShareProviderImpl targetToShare, String sharedFrom) {
        // The button label comes from string resources through the context held by ShareProvider,
        // and the button opens the target's share URL.
        ShareMessengerURLActionButton shareMessengerURLActionButton =
                new ShareMessengerURLActionButton.Builder()
                        .setTitle(getContext().getString(R.string.sharer_title_action))
                        .setUrl(Uri.parse(targetToShare.getShareUrl()))
                        .build();
        ShareMessengerGenericTemplateElement genericTemplateElement =
                new ShareMessengerGenericTemplateElement.Builder()
                        .setTitle(targetToShare.getTitle())
                        .setImageUrl(Uri.parse(targetToShare.getPictureUrl()))
                        .setButton(shareMessengerURLActionButton)
                        .build();
        ShareMessengerGenericTemplateContent content = new ShareMessengerGenericTemplateContent.Builder()
                .setPageId(FACEBOOK_PAGE_ID)
                .setGenericTemplateElement(genericTemplateElement)
                .build();
        // The context given to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        MessageDialog dialog = new MessageDialog((Activity) getContext());
        // When canShow is false the method returns silently, with no event, no dialog and nothing
        // to tell the caller.
        if (dialog.canShow(content)) {
            // The event is flushed before show, so a share is counted once the dialog opens,
            // whatever the user then does.
            if (targetToShare instanceof SudaActivity) {
                new MixpanelManager.TrackWith("Actividad: usuario compartió desde menú custom")
                        .addActivityProperties((SudaActivity) targetToShare)
                        .addProperty("shared_activity_origin", sharedFrom)
                        .addProperty("shared_activity_type", "Messenger")
                        .flush();
            }
            dialog.show(content);
        }
    }

    @Override
    public boolean isAppInstalled() {
        // Whether the app is installed is judged by this one package id alone.
        return isPackageInstalled("com.facebook.orca");
    }

    @Override
    public int getDrawableIcon() {
        return R.drawable.ic_messenger;
    }

    @Override
    public int getStringTitle() {
        return R.string.sharer_messenger;
    }
}
