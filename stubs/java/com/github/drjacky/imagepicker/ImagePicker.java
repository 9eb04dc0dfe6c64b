/* Stand-in for ImagePicker (com.github.drjacky:imagepicker, not served here): only the members this app calls. */
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Builds the Intent of ImagePickerActivity, which takes one photo with the device camera and
 * returns it as the result Intent's data Uri.
 */
public class ImagePicker {

    public static final Companion Companion = new Companion();

    static final String EXTRA_OUTPUT_FORMAT = "com.github.drjacky.imagepicker.OUTPUT_FORMAT";

    private ImagePicker() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static class Builder {
        private final Activity activity;
        private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** The camera is the only source this stand-in offers, so this only states the caller's choice. */
        public Builder cameraOnly() {
            return this;
        }

        public Builder setOutputFormat(Bitmap.CompressFormat format) {
            this.outputFormat = format;
            return this;
        }

        public Intent createIntent() {
            return new Intent(activity, ImagePickerActivity.class)
                    .putExtra(EXTRA_OUTPUT_FORMAT, outputFormat.name());
        }
    }
}
