package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.drjacky.imagepicker.ImagePicker;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.drafts.Image;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * Picture taking and choosing shared by the screens that add pictures (EditProfileActivity,
 * RecordEditActivity, RecordActivity2), which have different base classes: the "take / choose"
 * sheet, the camera picker and its result, the pictures of a gallery picker result, and the
 * answers to the camera permission check that the screens' PermissionsDispatchers call
 * (showRationaleForLocation, showDeniedForLocation, showNeverAskForLocation). Only activities
 * implement it.
 */
interface PictureSource {

    /**
     * The sheet that offers to take a picture or to choose pictures from the gallery.
     */
    default void showPictureSourceSheet(Runnable take, Runnable choose) {
        new BottomSheet.Builder(activity())
                .title(R.string.picture_title)
                .sheet(R.menu.menu_pictures_empty)
                .listener((DialogInterface dialog, int which) -> {
                    if (which == R.id.picture_take) {
                        take.run();
                    } else if (which == R.id.picture_choose) {
                        choose.run();
                    }
                })
                .show();
    }

    /**
     * Registers the camera picker; call it while the activity is created (a field initializer).
     * onPicture gets the picture's uri, or null when none was taken.
     */
    default ActivityResultLauncher<Intent> registerCameraPicker(ActivityResultCallback<Uri> onPicture) {
        return activity().registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
                onPicture.onActivityResult(result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                        ? result.getData().getData() : null));
    }

    /**
     * Opens the camera picker (JPEG) through the launcher of registerCameraPicker.
     */
    default void launchCameraPicker(ActivityResultLauncher<Intent> cameraPicker) {
        cameraPicker.launch(ImagePicker.Companion.with(activity())
                .cameraOnly()
                .setOutputFormat(Bitmap.CompressFormat.JPEG)
                .createIntent());
    }

    /**
     * The pictures a gallery picker result carries under "paths", by their uri; null without
     * that list.
     */
    static List<Image> galleryImages(Intent data) {
        ArrayList<Uri> uris = data.getParcelableArrayListExtra("paths");
        if (uris == null) {
            return null;
        }
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            images.add(new Image(uri.toString()));
        }
        return images;
    }

    default void showRationaleForLocation(final PermissionRequest request) {
        new MaterialDialog.Builder(activity())
                .content(R.string.permission_rationale_camera)
                .positiveText(R.string.permission_allow)
                .negativeText(R.string.permission_deny)
                .onPositive((dialog, which) -> request.proceed())
                .onNegative((dialog, which) -> request.cancel())
                .theme(Theme.DARK)
                .show();
    }

    default void showDeniedForLocation() {
        Toast.makeText(activity(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    default void showNeverAskForLocation() {
        Toast.makeText(activity(), R.string.permission_not_ask_again, Toast.LENGTH_SHORT).show();
    }

    private ComponentActivity activity() {
        return (ComponentActivity) this;
    }
}
