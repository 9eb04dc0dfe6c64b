/* Stand-in for the Facebook SDK's ShareDialog (cannot run here: no Facebook app or servers).
 * Nothing can be shown: show() only logs the content. */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareContent;

/**
 * Facebook share dialog; here it shows nothing and logs what would have been shared.
 */
public final class ShareDialog {

    private ShareDialog() {
    }

    public static void show(Activity activity, ShareContent shareContent) {
        Log.i("ShareDialog", "Facebook share not available here, not shown: " + shareContent);
    }
}
