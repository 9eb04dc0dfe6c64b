/*
 * Loads a User, from the "currentUser" extra or else the current user, and fills the form from its
 * person. Edits stay in the views and in fields (favoriteSports, birthday, newPicturePath) until
 * the user leaves. onBackPressed validates the name and passes everything to DataManager.saveUser.
 * Only a successful save closes the screen. Picture picking uses either the camera launcher,
 * behind a permission check, or the gallery picker. Sports, gallery and camera results come back
 * through onActivityResult or the launcher callback. A password change is a separate call with its
 * own progress dialog.
 */
package com.welnetra.sudaapp.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.ui.component.dialogs.BioDialog;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SaveUserCallback;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;


/**
 * Edits the current user's profile: picture, name, e-mail, bio, public flag, gender, birthday,
 * height, weight and favourite sports, plus the password. Opened with request 12348; leaving the
 * screen saves the profile (DataManager.saveUser) and returns RESULT_OK once it is stored, so the
 * caller reloads what depends on it (e.g. calories).
 */
public class EditProfileActivity extends BaseToolbarActivity implements PictureSource {

    /**
     * Stored values of person.gender; a person with any other value has neither radio button
     * checked.
     */
    static final int GENDER_MALE = 1;
    static final int GENDER_FEMALE = 2;

    /**
     * Request codes that onActivityResult uses to tell the sports editor from the gallery picker.
     */
    private static final int REQUEST_FAVORITE_SPORTS = 251;
    private static final int REQUEST_GALLERY = 60;
    private static final int MIN_PASSWORD_LENGTH = 6;

    @BindView(R.id.edit_profile_name)
    AppCompatEditText nameEditText;
    @BindView(R.id.edit_profile_email)
    AppCompatEditText emailEditText;
    @BindView(R.id.edit_profile_public_user)
    SwitchCompat publicUser;
    @BindView(R.id.edit_profile_male)
    MaterialRadioButton maleButton;
    @BindView(R.id.edit_profile_female)
    MaterialRadioButton femaleButton;
    @BindView(R.id.etBirthday)
    AppCompatEditText etBirthday;
    @BindView(R.id.etHeight)
    AppCompatEditText etHeight;
    @BindView(R.id.etWeight)
    AppCompatEditText etWeight;
    @BindView(R.id.edit_profile_profile_picture)
    ImageView profilePicture;
    @BindView(R.id.etBio)
    AppCompatTextView etBio;

    private User user;
    /**
     * A copy of the person's list, so edits do not touch the User's own list before saving.
     */
    private ArrayList<String> favoriteSports;
    /**
     * Null means no birthday; updateBirthday then clears the field.
     */
    private Date birthday;
    /**
     * Path or uri of a newly chosen picture; null keeps the stored one.
     */
    private String newPicturePath;
    /**
     * Set while a save is in flight, so repeated back presses do not start a second save.
     */
    private boolean saving;

    /**
     * Registered when the activity is constructed, as the Activity Result API requires
     * registration before the activity is started. A null uri leaves the picture as it was.
     */
    private final ActivityResultLauncher<Intent> cameraPickerLauncher = registerCameraPicker(uri -> {
        if (uri != null) {
            setNewPicture(uri);
        }
    });

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_profile;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.edit_profile);

        // An explicitly passed user wins over the signed-in one.
        user = (User) getIntent().getSerializableExtra("currentUser");
        if (user == null) {
            user = SUDUserManager.getInstance().getCurrentUser();
        }
        // Without a person there is nothing to show. Finishing and returning here skips filling
        // the views.
        if (user == null || user.person == null) {
            finish();
            return;
        }

        nameEditText.setText(user.person.name);
        emailEditText.setText(user.email);
        publicUser.setChecked(user.person.isPublic);
        maleButton.setChecked(user.person.gender == GENDER_MALE);
        femaleButton.setChecked(user.person.gender == GENDER_FEMALE);
        etBio.setText(user.person.bio);
        birthday = user.person.birthday;
        updateBirthday();
        // Zero or negative values leave the fields blank instead of showing 0.
        if (user.person.height > 0) {
            etHeight.setText(String.valueOf(user.person.height));
        }
        if (user.person.weight > 0) {
            etWeight.setText(String.valueOf(user.person.weight));
        }
        favoriteSports = user.person.getFavoriteSports() != null ? new ArrayList<>(user.person.getFavoriteSports()) : new ArrayList<>();
        if (!TextUtils.isEmpty(user.person.profilePictureURL)) {
            Glide.with(this).load(user.person.profilePictureURL).into(profilePicture);
        }
    }

    @OnClick(R.id.edit_profile_profile_picture)
    public void profilePictureOnClick() {
        // The camera action goes through the permission dispatcher, which calls takePicture once
        // access is held. The gallery result returns in onActivityResult under REQUEST_GALLERY.
        showPictureSourceSheet(
                () -> EditProfileActivityPermissionsDispatcher.takePictureWithPermissionCheck(this),
                () -> startActivityForResult(ImagePickerActivity.getImagePickerGalleryIntent(this, 1), REQUEST_GALLERY));
    }

    /**
     * Runs once the camera permission is held (EditProfileActivityPermissionsDispatcher).
     */
    void takePicture() {
        launchCameraPicker(cameraPickerLauncher);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the dispatcher, so a pending camera request continues after
        // the user allows it.
        EditProfileActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void setNewPicture(Uri uri) {
        // Only the uri string is kept here; the picture itself goes to saveUser when the screen is
        // left.
        newPicturePath = uri.toString();
        Glide.with(this).load(uri).into(profilePicture);
    }

    @OnClick({R.id.etBio, R.id.rlBio})
    public void changeBio() {
        // Pre-fills the dialog with the current bio; the new text only replaces etBio and is
        // stored on leaving.
        new BioDialog(this)
                .withBody(etBio.getText() != null ? etBio.getText() : "")
                .withListener(bio -> etBio.setText(bio))
                .show();
    }

    @OnClick(R.id.rlChangePassword)
    public void changePassword() {
        new MaterialDialog.Builder(this)
                .title(R.string.edit_profile_change_password)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                .input(getString(R.string.edit_profile_new_password), "", false, (dialog, input) -> updatePassword(input.toString()))
                .negativeText(R.string.cancel)
                .show();
    }

    private void updatePassword(String password) {
        // For example, "abc12" has 5 characters, below 6, so a toast is shown and no request is
        // sent.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            Toast.makeText(this, getString(R.string.edit_profile_password_too_short, MIN_PASSWORD_LENGTH), Toast.LENGTH_SHORT).show();
            return;
        }
        final MaterialDialog progress = ProgressDialog.show(this, null, R.string.loading);
        DataManager.getInstance().updateCurrentUserPassword(password, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
            @Override
            public void onReadyObject(Boolean changed) {
                // The reply can arrive after the activity is destroyed; then the dialog and toast
                // are skipped.
                if (isDestroyed()) return;
                progress.dismiss();
                Toast.makeText(EditProfileActivity.this, R.string.edit_profile_password_changed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Throwable error) {
                if (isDestroyed()) return;
                progress.dismiss();
                showError(error);
            }
        });
    }

    @OnClick(R.id.favoriteSportsButton)
    public void favoriteSportsButtonOnClick() {
        Intent intent = new Intent(this, EditFavoriteSportsActivity.class);
        // The editor gets the current list and returns its new one under "result", which replaces
        // favoriteSports.
        intent.putStringArrayListExtra("favoriteSportsKey", favoriteSports);
        startActivityForResult(intent, REQUEST_FAVORITE_SPORTS);
    }

    @OnClick(R.id.rlBirthday)
    public void pickBirthDay() {
        final Calendar calendar = Calendar.getInstance();
        // With no birthday yet, the picker opens on today.
        if (birthday != null) {
            calendar.setTime(birthday);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // clear() zeroes the time fields, so the stored birthday is midnight of the picked
            // day, not today's time of day.
            picked.clear();
            picked.set(year, month, dayOfMonth);
            birthday = picked.getTime();
            updateBirthday();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Prevents picking a future birthday.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void updateBirthday() {
        // Formats in the default locale's medium date style.
        etBirthday.setText(birthday != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday) : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the earlier values in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_FAVORITE_SPORTS) {
            ArrayList<String> result = data.getStringArrayListExtra("result");
            if (result != null) {
                favoriteSports = result;
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery picker returns the chosen image's Uri under "path".
            Uri uri = data.getParcelableExtra("path");
            if (uri != null) {
                setNewPicture(uri);
            }
        }
    }

    /**
     * Leaving saves the profile; the screen closes with RESULT_OK once both the user and the
     * person are stored, and stays open on an error.
     */
    @Override
    public void onBackPressed() {
        if (saving) {
            return;
        }
        String name = textOf(nameEditText);
        // An empty name blocks leaving altogether: the error is shown and the screen stays open.
        if (name.isEmpty()) {
            nameEditText.setError(getString(R.string.trash_item_editor_required));
            return;
        }
        saving = true;
        final MaterialDialog progress = ProgressDialog.show(this, null, R.string.loading);
        // If neither button is checked, the stored gender is kept; for example, a person with
        // gender 0 keeps 0.
        int gender = maleButton.isChecked() ? GENDER_MALE : femaleButton.isChecked() ? GENDER_FEMALE : user.person.gender;
        // Height is cut to an int, so "175.8" is sent as 175; weight keeps its decimals.
        DataManager.getInstance().saveUser(this, user, name, textOf(emailEditText), newPicturePath,
                etBio.getText() != null ? etBio.getText().toString() : "", gender, publicUser.isChecked(),
                favoriteSports, birthday, (int) parseNumber(textOf(etHeight)), parseNumber(textOf(etWeight)),
                new SaveUserCallback() {
                    @Override
                    public void onSaveUser(User savedUser) {
                        // The flag is cleared before the destroyed check, so it never stays set
                        // after a reply.
                        saving = false;
                        if (isDestroyed()) return;
                        progress.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailSaveUser(Throwable error) {
                        saving = false;
                        if (isDestroyed()) return;
                        progress.dismiss();
                        showError(error);
                    }
                });
    }

    private void showError(Throwable error) {
        new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .title("Error")
                .content(error != null && error.getMessage() != null ? error.getMessage() : "")
                .positiveText(android.R.string.ok)
                .show();
    }

    private static String textOf(AppCompatEditText editText) {
        // Trims the text so a name of only spaces counts as empty.
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }

    /**
     * Zero for an empty or unreadable number, which saveUser treats as "unchanged".
     */
    private static double parseNumber(String text) {
        try {
            // Commas become dots, so "72,5" parses as 72.5; "abc" falls into the catch and gives
            // 0.
            return Double.parseDouble(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
