/*
 * Builds an implicit ACTION_SEND intent from MailSettings so an email app can compose the message,
 * and reports whether the launched app returned RESULT_OK.
 */
package com.welnetra.sudaapp.utils.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.models.MailSettings;

public class SendEmailContract extends ActivityResultContract<MailSettings, Boolean> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, MailSettings email) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // The message/rfc822 type targets apps that handle email; EXTRA_EMAIL takes an array,
        // which here holds the single address.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.getMailAddress()});
        intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, email.getText());

        return intent;
    }

    @Override
    public Boolean parseResult(int resultCode, @Nullable Intent intent) {
        return resultCode == Activity.RESULT_OK;
    }
}
