/* Stand-in for the Facebook SDK's MessageDialog (cannot run here: no Messenger app or Facebook
 * servers). canShow answers false; show() only logs the content. */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

/**
 * Messenger share dialog; here it can never be shown.
 */
public final class MessageDialog {

    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareContent content) {
        return false;
    }

    public void show(ShareContent content) {
        Log.i("MessageDialog", "Messenger share not available here, not shown from "
                + activity.getClass().getSimpleName() + ": " + content);
    }
}
