/*
 * Wraps ImporterLoginActivity as an AndroidX activity-result contract. The caller's Bundle becomes
 * the extras of the launching intent, and the finished activity's result code and intent are
 * turned into a LoginResult. A success carries the code extra as the auth token, while a
 * cancellation or a missing intent carries a user-facing message instead.
 */
package com.welnetra.sudaapp.models.challenges;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.ImporterLoginActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ChallengeLoginContract extends ActivityResultContract<Bundle, LoginResult> {
    public static final int PROVIDER_LOGIN_REQUEST = 3215;
    public static final String AUTH_URL = "auth-url";
    public static final String SUCCESS_REGEX = "success-regex";
    public static final String FAILURE_REGEX = "failure-regex";

    private static final String MB_OBJ_ID = "mb-obj-id";
    private static final String MB_NAME = "mb-name";
    private static final String MB_FROM_MODEL_TYPE = "mb-from-type";
    private static final String MB_FROM_MODEL_ID = "mb-from-id";

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Bundle input) {
        Intent intent = new Intent(context, ImporterLoginActivity.class);
        // Every key of the input Bundle is passed through unchanged as an intent extra.
        intent.putExtras(input);
        return intent;
    }

    @Override
    public LoginResult parseResult(int resultCode, @Nullable Intent intent) {
        LoginResult result = new LoginResult();

        if (resultCode == Activity.RESULT_OK && intent != null) {
            result.setSuccess(true);
            // The token is null if the activity returned OK without a code extra.
            result.setAuthToken(intent.getStringExtra("code"));
        } else if (resultCode == Activity.RESULT_CANCELED && intent != null) {
            result.setSuccess(false);
            try {
                String error = intent.getStringExtra("error");
                // An error extra is URL-decoded as UTF-8, so for example access%20denied becomes
                // access denied; without one, the cancelled-by-user string is used.
                result.setMessage(error != null
                        ? URLDecoder.decode(error, "UTF-8")
                        : AppController.getInstance().getString(R.string.challenge_login_cancelled_by_user));
            } catch (UnsupportedEncodingException e) {
                result.setMessage("Error: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Any other result code, or a missing intent, is reported as a cancellation by the
            // user.
            result.setSuccess(false);
            result.setMessage(AppController.getInstance().getString(R.string.challenge_login_cancelled_by_user));
        }

        return result;
    }
}
