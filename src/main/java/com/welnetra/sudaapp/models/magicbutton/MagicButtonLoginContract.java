/*
 * Connects MagicButton's login launcher to MagicButtonLoginActivity: the input Bundle becomes the
 * extras of the intent, and the activity's result becomes a LoginResult. A failed login always
 * carries a user-facing message, taken from the activity's error extra or from a default string.
 */
package com.welnetra.sudaapp.models.magicbutton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.MagicButtonLoginActivity;
import com.welnetra.sudaapp.models.challenges.LoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MagicButtonLoginContract extends ActivityResultContract<Bundle, LoginResult> {
    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Bundle input) {
        // Copies every entry of the input bundle, such as the auth URL and regexes, into the
        // intent extras.
        Intent intent = new Intent(context, MagicButtonLoginActivity.class);
        intent.putExtras(input);

        return intent;
    }

    @Override
    public LoginResult parseResult(int resultCode, @Nullable Intent intent) {
        LoginResult result = new LoginResult();

        if (resultCode == Activity.RESULT_OK && intent != null) {
            // El usuario se logueó correctamente
            // Adjuntamos el token al resultado del login
            result.setSuccess(true);
            result.setAuthToken(intent.getStringExtra("code"));
        } else if (resultCode == Activity.RESULT_CANCELED && intent != null) {
            result.setSuccess(false);
            try {
                // El intent debería proporcionar un mensaje de error (si lo hay)
                String error = intent.getStringExtra("error");
                result.setMessage(error != null
                        ? URLDecoder.decode(error, "UTF-8")
                        : AppController.getInstance().getString(R.string.challenge_login_cancelled_by_user));
            } catch (UnsupportedEncodingException e) {
                // The message text for a failed decode comes from the exception itself.
                result.setMessage("Error: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Se canceló el login por un error cualquiera o por algún otro motivo
            result.setSuccess(false);
            result.setMessage(AppController.getInstance().getString(R.string.challenge_login_cancelled_by_user));
        }

        return result;
    }
}
