/*
 * Collects a username, an email, a password and its confirmation, checks them locally, and creates
 * an account through DataManager; on success it closes and passes the new User to the
 * LoginCallback. formIsValid runs first and marks each bad field with an error icon, so no request
 * is sent until every check passes. While the request runs, a progress dialog is shown. A failure
 * swaps it for an alert with the server's error, and the form stays open. Mixpanel records the
 * create-account tap and the first email login.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.callbacks.LoginCallback;
import com.welnetra.sudaapp.callbacks.SUDUserCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.ProgressDialog;

public class SignupDialog extends Dialog {

    @BindView(R.id.signup_email)                public EditText editTextEmail;
    @BindView(R.id.signup_username)             public EditText editTextUsername;
    @BindView(R.id.signup_password)             public EditText editTextPassword;
    @BindView(R.id.signup_password_confirmation) public EditText editTextPasswordConfirmation;

    /**
     * Context for the progress and error dialogs shown from the request callbacks.
     */
    private Context context;
    private LoginCallback callback;

    //--------------------------------------------------------------------------------
    // Setup
    //--------------------------------------------------------------------------------

    public SignupDialog(Context context, LoginCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature is requested before setContentView, as Android requires; the window
        // then takes full width and wraps the form's height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signup);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Binding needs the content view set above in order to find the fields.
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
    // Signup
    //--------------------------------------------------------------------------------

    @OnClick(R.id.btnCreateAccount)
    public void onClickNext() {
        Log.d("TAG", "-- signup. creating new user");
        // Stops before any tracking or network call when a field is invalid; the icons set by
        // formIsValid show which field it is.
        if (!formIsValid()) return;

        MixpanelManager.track("Registro-RegistrarConEmail: usuario aprieta crear cuenta");

        final String username = editTextUsername.getText().toString();
        final String email = editTextEmail.getText().toString();
        final String password = editTextPassword.getText().toString();
        final String passwordConfirmation = editTextPasswordConfirmation.getText().toString();

        final MaterialDialog dialog = ProgressDialog.show(context, "SUDA", R.string.loading);
        Log.d("TAG", String.format("username: %s, email: %s", username, email));
        // The username is sent as raw text, including any spaces, dots or dashes that were
        // stripped only for the length check.
        DataManager.getInstance().createAccount(username, email, password, new SUDUserCallback() {
            @Override
            public void success(User user) {
                dismiss();
                dialog.dismiss();

                new MixpanelManager.TrackWith("Registro: usuario ingresa por primera vez")
                        .addProperty("login_type", "email")
                        .flush();

                callback.doLogin(user);
            }

            @Override
            public void failure(String error) {
                dialog.dismiss();
                // The format argument fills the error into the login_error string.
                new MaterialDialog.Builder(context)
                        .title("SUDA")
                        .content(R.string.login_error, error)
                        .positiveText(android.R.string.yes)
                        .autoDismiss(true)
                        .theme(Theme.DARK)
                        .iconRes(R.drawable.ic_alert)
                        .show();
            }
        });
    }

    //--------------------------------------------------------------------------------
    // Form Validation
    //--------------------------------------------------------------------------------

    public boolean formIsValid() {
        String username = editTextUsername.getText().toString();
        String email = editTextEmail.getText().toString();
        String password = editTextPassword.getText().toString();
        String passwordConfirmation = editTextPasswordConfirmation.getText().toString();

        // Removes every space, dot and dash. For example, "ab .-cd" becomes "abcd", while
        // "a.b" becomes "ab".
        String usernameFixedForRegex = username.replaceAll("[ .-]", "");

        // Length is counted after stripping: "ab.c" gives "abc", 3 characters, so it fails, while
        // "ab-cd" gives "abcd" and passes.
        boolean usernameIsValid     = usernameFixedForRegex.length() >= 4;
        boolean emailIsValid        = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        // The password needs at least 4 characters, and the confirmation must equal it exactly,
        // case included.
        boolean passwordIsValid     = password.length() >= 4;
        boolean passConfirmationIsValid  = password.equals(passwordConfirmation);

        setHasError(editTextUsername, !usernameIsValid);
        setHasError(editTextEmail, !emailIsValid);
        setHasError(editTextPassword, !passwordIsValid);
        // The confirmation icon is only updated when the password itself is valid, so with a short
        // password it keeps whatever state an earlier check left.
        if (passwordIsValid)
            setHasError(editTextPasswordConfirmation, !passConfirmationIsValid);

        if (!usernameIsValid)
            Log.d("TAG", "-- signup. username invalid: " + usernameFixedForRegex);
        if (!emailIsValid)
            Log.d("TAG", "-- signup. email invalid: " + email);
        if (!passwordIsValid)
            Log.d("TAG", "-- signup. password invalid");
        if (!passConfirmationIsValid)
            Log.d("TAG", "-- signup. password-confirmation invalid");

        // Every check is computed and marked before returning, so all bad fields show their icon
        // at once rather than just the first.
        return usernameIsValid && emailIsValid && passwordIsValid && passConfirmationIsValid;
    }

    private void setHasError(EditText field, boolean hasError) {
        if (hasError) {
            // The error icon goes in the right slot, and the other slots get 0, so any drawable
            // they held is removed; clearing empties all four slots.
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.stat_notify_error, 0);
        } else {
            field.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
