/*
 * Models a server-configured button that, once pressed, logs analytics events and opens its
 * target, optionally after a login step. Colours arrive as three fractions between 0 and 1 and are
 * turned into hex strings or Android colour ints. isValid checks the fields the other methods
 * read, so it should pass before colours are read or executeAction runs. When an auth config is
 * present, executeAction stores a login callback and launches the login flow through the caller's
 * launcher. The owner of that launcher must pass its LoginResult to the stored callback for the
 * action to go on.
 */
package com.welnetra.sudaapp.models.magicbutton;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.challenges.LoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MagicButton {
    private final static String TAG = "MagicButton";

    private String objectId;

    private String fromModelType;

    private String fromModelId;

    private String title;

    /**
     * Red, green and blue as fractions from 0 to 1; isValid requires exactly three entries in that
     * range.
     */
    private float[] backgroundColor;

    private float[] textColor;

    private MagicButtonAction action;

    private MagicButtonTarget target;

    private MagicButtonAuthConfig auth;

    /**
     * Transient, so serialization skips it; it is set only by executeAction when an auth config
     * exists.
     */
    private transient ActivityResultCallback<LoginResult> loginResultCallback;

    /**
     * Parses the hex string from hexColor into an Android colour int. This throws if the array is
     * null or shorter than three entries, which isValid rules out.
     */
    public int getBackgroundColor() {
        String colorString = hexColor(this.backgroundColor);

        Log.i(TAG, "backgroundColor: " + colorString);
        return Color.parseColor(colorString);
    }

    public String getBackgroundColorHexString() {
        String colorString = hexColor(this.backgroundColor);

        Log.i(TAG, "backgroundColor: " + colorString);
        return colorString;
    }

    /**
     * Fails on the first missing or invalid field. The target must name a collection or an item,
     * and each colour must be a three-entry array of values from 0 to 1, which keeps each hex pair
     * to two digits in hexColor.
     */
    public boolean isValid() {
        if (this.objectId == null) return false;
        if (this.fromModelType == null) return false;
        if (this.fromModelId == null) return false;
        if (this.title == null) return false;
        if (this.action == null) return false;
        if (this.action == MagicButtonAction.ACTION_UNDEFINED) return false;
        if (this.target == null) return false;
        // Tiene que impactar a una colección o a un objeto específico
        if (this.target.getCollection() == null && this.target.getItem() == null) {
            return false;
        }

        if (this.backgroundColor == null || this.backgroundColor.length != 3) return false;
        // Todos los valores de color tienen que estar entre 0 y 1
        for (float color: this.backgroundColor) {
            if (color < 0 || color > 1) return false;
        }

        if (this.textColor == null || this.textColor.length != 3) return false;
        // Todos los valores de color tienen que estar entre 0 y 1
        for (float color: this.textColor) {
            if (color < 0 || color > 1) return false;
        }

        return true;
    }

    public int getTextColor() {
        String colorString = hexColor(this.textColor);

        Log.i(TAG, "textColor: " + colorString);
        return Color.parseColor(colorString);
    }

    public String getTextColorHexString() {
        String colorString = hexColor(this.textColor);

        Log.i(TAG, "textColor: " + colorString);
        return colorString;
    }

    /**
     * Scales each fraction by 255 and truncates it, so {1, 0.5, 0} gives 255, 127, 0 and then
     * "#ff7f00". Values above 1 would produce more than two digits, so callers rely on isValid.
     */
    private String hexColor (float[] color) {
        // Cada componente se escribe con dos dígitos hexadecimales
        return String.format("#%02x%02x%02x",
                Float.valueOf(color[0] * 255).intValue(),
                Float.valueOf(color[1] * 255).intValue(),
                Float.valueOf(color[2] * 255).intValue());
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFromModelType() {
        return fromModelType;
    }

    public void setFromModelType(String fromModelType) {
        this.fromModelType = fromModelType;
    }

    public String getFromModelId() {
        return fromModelId;
    }

    public void setFromModelId(String fromModelId) {
        this.fromModelId = fromModelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MagicButtonAuthConfig getAuthConfig() {
        return this.auth;
    }

    public void setAuthConfig(MagicButtonAuthConfig magicButtonAuthConfig) {
        this.auth = magicButtonAuthConfig;
    }

    public MagicButtonAction getAction() {
        return action;
    }

    public void setAction(MagicButtonAction action) {
        this.action = action;
    }

    public MagicButtonTarget getTarget() {
        return target;
    }

    public void setTarget(MagicButtonTarget target) {
        this.target = target;
    }

    /**
     * Returns null until executeAction has launched a login. Nothing in this class invokes the
     * callback; the code that receives the launcher's result must call it.
     */
    public ActivityResultCallback<LoginResult> getLoginResultActivityResultCallback() {
        return this.loginResultCallback;
    }

    /**
     * ACTION_SHOW is the only action handled: it logs an event, opens the target and returns true.
     * Any other action does nothing and returns false, which reaches the caller as
     * actionPerformed.
     */
    private boolean executeActionInternal(Context context) {
        if (this.getAction() == MagicButtonAction.ACTION_SHOW) {
            new MixpanelManager.TrackWith("MagicButton: aplicación muestra el target")
                    .addProperty("magicbutton_object_id", this.getObjectId())
                    .addProperty("magicbutton_from_model_type", this.getFromModelType())
                    .addProperty("magicbutton_from_model_id", this.getFromModelId())
                    .flush();

            this.getTarget().openTarget(context);
            return true;
        }

        return false;
    }

    /**
     * Always calls onTargetActionStart and logs the press before deciding whether a login is
     * needed. Without an auth config, the action runs at once and its result goes to
     * onTargetActionEnd.
     */
    public void executeAction(@NonNull Context context, @NonNull TargetCallback callback) {
        callback.onTargetActionStart();

        new MixpanelManager.TrackWith("MagicButton: usuario aprieta el botón")
                .addProperty("magicbutton_object_id", this.getObjectId())
                .addProperty("magicbutton_from_model_type", this.getFromModelType())
                .addProperty("magicbutton_from_model_id", this.getFromModelId())
                .flush();

        if (this.getAuthConfig() != null) {
            // Stored on this button so it outlives this call; it runs later, once the login
            // activity returns.
            loginResultCallback = (result) -> {
                if (result.isSuccess()) {
                    // Clearing the config means a later press on the same button skips the login
                    // and runs the action directly.
                    this.setAuthConfig(null);
                    callback.onTargetActionEnd(this.executeActionInternal(context));
                } else {
                    // On failure only this dialog is shown, and onTargetActionEnd is not called in
                    // this branch.
                    try {
                        new MaterialDialog.Builder(context)
                                .positiveText(R.string.accept)
                                .content(URLDecoder.decode(result.getMessage(), "UTF-8"))
                                .show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            };

            // The config's bundle becomes the input of the login launcher, which
            // MagicButtonLoginContract turns into intent extras.
            callback.getLoginResultLauncher().launch(this.getAuthConfig().toBundle());
        } else {
            callback.onTargetActionEnd(this.executeActionInternal(context));
        }
    }

    /**
     * Implemented by the screen hosting the button: it receives start and end notifications and
     * supplies the launcher for the login step.
     */
    public interface TargetCallback {
        void onTargetActionStart();
        void onTargetActionEnd(boolean actionPerformed);
        ActivityResultLauncher<Bundle> getLoginResultLauncher();
    }
}
