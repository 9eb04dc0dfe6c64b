/* Stand-in for ImagePicker (com.github.drjacky:imagepicker, not served here): only the members this app calls. */
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screenless activity that asks the camera app for one photo (ACTION_IMAGE_CAPTURE) and finishes
 * with RESULT_OK and the photo's Uri as data, or RESULT_CANCELED. A JPEG photo is written by the
 * camera into a new MediaStore image (full size); when that row cannot be made, or another format
 * is asked for, the camera's thumbnail is saved in that format to the app cache instead.
 * Must be declared in the app manifest.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_CAPTURE = 4201;
    private static final String STATE_OUTPUT = "output";

    private Uri output;
    private Bitmap.CompressFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String formatName = getIntent().getStringExtra(ImagePicker.EXTRA_OUTPUT_FORMAT);
        format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable(STATE_OUTPUT);
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (format == Bitmap.CompressFormat.JPEG) {
            output = createMediaStoreImage();
        }
        if (output != null) {
            capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_OUTPUT, output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Uri result = null;
        if (resultCode == RESULT_OK) {
            result = output != null ? output : saveThumbnail(data);
        } else if (output != null) {
            // Nothing was taken: drop the empty MediaStore row.
            getContentResolver().delete(output, null, null);
        }
        if (result != null) {
            setResult(RESULT_OK, new Intent().setData(result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri createMediaStoreImage() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        try {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Uri saveThumbnail(Intent data) {
        Object thumbnail = data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(thumbnail instanceof Bitmap)) {
            return null;
        }
        String extension = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + extension);
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) thumbnail).compress(format, 90, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }
}
