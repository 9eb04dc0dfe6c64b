/* Stand-in for the Facebook SDK's MessageDialog (cannot run here: no Facebook servers). It can show
 * content when the Messenger app (com.facebook.orca) is on the device, and hands a template's title
 * and button link to that app. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;

/**
 * Messenger share dialog: the Messenger app sends the content.
 */
public final class MessageDialog {

    static final String MESSENGER_APP = "com.facebook.orca";

    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    /** True when the Messenger app can receive the content. */
    public boolean canShow(ShareContent content) {
        return activity.getPackageManager().resolveActivity(intentFor(content), 0) != null;
    }

    public void show(ShareContent content) {
        activity.startActivity(intentFor(content));
    }

    /**
     * The content as Messenger gets it: a template's element title (EXTRA_SUBJECT) and its URL
     * button's link (EXTRA_TEXT); other content as its link.
     */
    private static Intent intentFor(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(MESSENGER_APP).setType("text/plain");
        String link = String.valueOf(content.getContentUrl());
        if (content instanceof ShareMessengerGenericTemplateContent) {
            ShareMessengerGenericTemplateElement element = ((ShareMessengerGenericTemplateContent) content).getGenericTemplateElement();
            if (element != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, element.getTitle());
                if (element.getButton() instanceof ShareMessengerURLActionButton) {
                    link = String.valueOf(((ShareMessengerURLActionButton) element.getButton()).getUrl());
                }
            }
        }
        return intent.putExtra(Intent.EXTRA_TEXT, link);
    }
}
