/*
 * Collects an email and a password in a plain Android dialog and logs the user in through
 * DataManager; on success it closes itself and passes the User to the LoginCallback given at
 * construction. While the request runs, a progress dialog is shown. A failure replaces it with an
 * alert that carries the server's error text and leaves the login form open for another try. A
 * forgot-password link opens an email input dialog that asks DataManager to send reset
 * instructions. Mixpanel events mark the login tap and a successful email login.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.LoginCallback;
import com.welnetra.sudaapp.callbacks.SUDUserCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends Dialog {

    @BindView(R.id.login_email) public AppCompatEditText editTextEmail;
    @BindView(R.id.login_password) public AppCompatEditText editTextPassword;

    /**
     * Context used for the progress and error dialogs that are built inside the login callbacks.
     */
    private Context context;
    /**
     * Receives the logged-in User, called only after both dialogs have been dismissed.
     */
    private LoginCallback callback;

    //--------------------------------------------------------------------------------
    // Setup
    //--------------------------------------------------------------------------------

    public LoginDialog(Context context, LoginCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android refuses window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);

        // Full width, with the height wrapping the form; the resize mode shrinks the window when
        // the keyboard opens so the fields stay reachable.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Binds against the window's decor view, so setContentView has to have run first.
        ButterKnife.bind(this);
    }

    //--------------------------------------------------------------------------------
    // Navigation
    //--------------------------------------------------------------------------------

    @OnClick(R.id.login_back)
    public void onClickBack() {
        dismiss();
    }

    //--------------------------------------------------------------------------------
    // Login
    //--------------------------------------------------------------------------------

    @OnClick(R.id.btnLogin)
    public void onClickNext() {
        // Both values are sent as typed, with no local checks.
        final String email = editTextEmail.getText().toString();
        final String password = editTextPassword.getText().toString();

        MixpanelManager.track("Registro-Ingresar: usuario aprieta ingresar");

        // The progress dialog is held in a final local so that either callback can close it.
        final MaterialDialog dialog = ProgressDialog.show(context, "SUDA", R.string.loading);
        Log.d("TAG", String.format("-- login. email: %s", email));
        DataManager.getInstance().login(email, password, new SUDUserCallback() {
            @Override
            public void success(User user) {
                dismiss();
                dialog.dismiss();
                // Marks the device as no longer first-time, then registers the stored flag as a
                // Mixpanel super property. Because this happens before the login event below, that
                // event and all later ones already carry first_time.
                SUDASharedPreferences.setFirstTime(false);
                MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                Map<String, Object> properties = new HashMap<>();
                properties.put("first_time", SUDASharedPreferences.isFirstTime());
                mixpanel.registerSuperPropertiesMap(properties);

                new MixpanelManager.TrackWith("Registro: usuario hace login exitosamente")
                        .addProperty("login_type", "email")
                        .flush();

                callback.doLogin(user);
            }

            @Override
            public void failure(String error) {
                dialog.dismiss();
                MaterialDialog.Builder builder =  new MaterialDialog.Builder(context);
                // getString fills the error text into the login_error format string.
                builder.title("SUDA")
                       .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                       .content(context.getString(R.string.login_error, error))
                       .positiveText(android.R.string.yes)
                       .theme(Theme.DARK)
                       .icon(ContextCompat.getDrawable(context, R.drawable.ic_alert))
                       .show();
            }
        });
    }

    //--------------------------------------------------------------------------------
    // Forgot
    //--------------------------------------------------------------------------------

    @OnClick(R.id.login_forgot)
    public void onClickForgot() {

        MaterialDialog.Builder forgotDialog = new MaterialDialog.Builder(getContext());
        // The hint is login_email, 0 means no prefilled text, and false keeps the send button
        // disabled while the field is empty; autoDismiss closes the dialog when send or cancel is
        // tapped.
        forgotDialog.title(R.string.login_forgot)
                .content(R.string.login_reset_instructions)
                .positiveText(R.string.login_send)
                .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                .theme(Theme.DARK)
                .negativeText(R.string.login_cancel)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(R.string.login_email, 0, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String email = input.toString();
                        // The reset request uses whatever was entered, and a confirmation dialog
                        // appears once the server accepts it.
                        DataManager.getInstance().resetPassword(email, new BaseCallback() {
                            @Override
                            public void success() {
                                MaterialDialog.Builder successDialog = new MaterialDialog.Builder(getContext());
                                successDialog.title("SUDA")
                                        .content(R.string.login_reset_instructions_sent)
                                        .positiveText(R.string.accept)
                                        .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                                        .autoDismiss(true)
                                        .show();
                            }

                            @Override
                            public void failure() {

                            }
                        });
                    }
                })
                .autoDismiss(true)
                .build()
                .show();
    }
}
