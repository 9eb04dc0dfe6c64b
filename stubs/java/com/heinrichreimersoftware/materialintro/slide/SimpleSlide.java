/* Stand-in for material-intro (com.heinrichreimersoftware.materialintro, fork; not served here): only the members this app calls. */
package com.heinrichreimersoftware.materialintro.slide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A slide showing an optional image, a title and a description, centred. When it has
 * permissions, moving forward first requests those not yet granted (with its request code).
 */
public class SimpleSlide implements Slide {

    private final Builder builder;

    private SimpleSlide(Builder builder) {
        this.builder = builder;
    }

    @Override
    public View createView(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (32 * density);
        layout.setPadding(padding, padding, padding, padding);

        if (builder.imageRes != 0) {
            ImageView image = new ImageView(activity);
            image.setImageResource(builder.imageRes);
            image.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = padding;
            layout.addView(image, params);
        }
        CharSequence title = text(activity, builder.title, builder.titleRes);
        if (title != null) {
            TextView titleView = textView(activity, title, 24, 0xFFFFFFFF);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(titleView);
        }
        CharSequence description = text(activity, builder.description, builder.descriptionRes);
        if (description != null) {
            TextView descriptionView = textView(activity, description, 16, 0xDEFFFFFF);
            descriptionView.setPadding(0, (int) (16 * density), 0, 0);
            layout.addView(descriptionView);
        }
        return layout;
    }

    @Override
    public int getBackground() {
        return builder.backgroundRes;
    }

    @Override
    public int getBackgroundDark() {
        return builder.backgroundDarkRes;
    }

    @Override
    public boolean canGoBackward() {
        return builder.canGoBackward;
    }

    @Override
    public boolean canGoForward(Activity activity) {
        if (builder.permissions == null) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : builder.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Asking for the missing permissions here means the system prompt appears as the user
        // tries to move forward; in material-intro the slide instead shows a grant-permission CTA
        // button that makes the request, and canGoForward only reports that permissions are still
        // missing.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), builder.permissionsRequestCode);
        return false;
    }

    @Override
    public CharSequence getButtonCtaLabel(Context context) {
        // Only the label set on the builder is returned here, so a slide with pending permissions
        // gets no grant-permission label, unlike material-intro, which supplies one.
        return builder.buttonCtaLabelRes != 0 ? context.getText(builder.buttonCtaLabelRes) : null;
    }

    @Override
    public View.OnClickListener getButtonCtaClickListener() {
        return builder.buttonCtaClickListener;
    }

    private static CharSequence text(Context context, CharSequence text, int res) {
        return text != null ? text : res != 0 ? context.getText(res) : null;
    }

    private static TextView textView(Context context, CharSequence text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    public static class Builder {
        private CharSequence title;
        private int titleRes;
        private CharSequence description;
        private int descriptionRes;
        private int imageRes;
        private int backgroundRes;
        private int backgroundDarkRes;
        private String[] permissions;
        private int permissionsRequestCode;
        private boolean canGoBackward = true;
        private int buttonCtaLabelRes;
        private View.OnClickListener buttonCtaClickListener;

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            this.title = null;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            this.titleRes = 0;
            return this;
        }

        public Builder description(int descriptionRes) {
            this.descriptionRes = descriptionRes;
            this.description = null;
            return this;
        }

        public Builder description(CharSequence description) {
            this.description = description;
            this.descriptionRes = 0;
            return this;
        }

        public Builder image(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        /** Colour resource of the background. */
        public Builder background(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /** Colour resource of the status bar and CTA button. */
        public Builder backgroundDark(int backgroundDarkRes) {
            this.backgroundDarkRes = backgroundDarkRes;
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder permissionsRequestCode(int permissionsRequestCode) {
            this.permissionsRequestCode = permissionsRequestCode;
            return this;
        }

        public Builder canGoBackward(boolean canGoBackward) {
            this.canGoBackward = canGoBackward;
            return this;
        }

        public Builder buttonCtaLabel(int buttonCtaLabelRes) {
            this.buttonCtaLabelRes = buttonCtaLabelRes;
            return this;
        }

        public Builder buttonCtaClickListener(View.OnClickListener buttonCtaClickListener) {
            this.buttonCtaClickListener = buttonCtaClickListener;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }
}
