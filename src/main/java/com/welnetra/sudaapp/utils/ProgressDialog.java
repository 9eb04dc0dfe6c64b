package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.StringRes;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Builds the app's modal "please wait" dialog: a MaterialDialog with an indeterminate progress
 * indicator, an optional title and a message, that the user cannot cancel.
 */
public class ProgressDialog {

    private ProgressDialog() {
    }

    /**
     * Builds the dialog without showing it.
     *
     * @param title   title, or null / empty for none
     * @param content message shown beside the progress indicator
     */
    public static MaterialDialog create(Context context, String title, String content) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .cancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        return builder.build();
    }

    /**
     * Builds and shows the dialog.
     */
    public static MaterialDialog show(Context context, String title, String content) {
        MaterialDialog dialog = create(context, title, content);
        dialog.show();
        return dialog;
    }

    /**
     * Builds and shows the dialog with a message from resources.
     */
    public static MaterialDialog show(Context context, String title, @StringRes int content) {
        return show(context, title, context.getString(content));
    }

    /**
     * Runs the dismissal and ignores the IllegalArgumentException thrown when the dialog's window
     * is no longer attached (for example after its activity was destroyed).
     */
    public static void dismissDialog(SecureDismiss secureDismiss) {
        try {
            secureDismiss.dismissAvoidingError();
        } catch (IllegalArgumentException e) {
            Log.w("ProgressDialog", "Dialog already detached", e);
        }
    }

    /**
     * The dismissal to run through dismissDialog.
     */
    public interface SecureDismiss {
        void dismissAvoidingError() throws IllegalArgumentException;
    }
}
