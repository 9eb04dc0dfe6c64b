/*
 * Glide target that sets a loaded bitmap as a map marker's icon. Equality and hash code come from
 * the wrapped marker, so targets for the same marker compare equal.
 */
package com.welnetra.sudaapp.ui.component;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class GlideMarker extends SimpleTarget<Bitmap> {

    Marker mMarker;

    public GlideMarker(int width, int height, Marker marker) {
        super(width, height);
        this.mMarker = marker;
    }

    public GlideMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public int hashCode() {
        return mMarker.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Null and any object that is not a GlideMarker compare unequal.
        if (obj instanceof GlideMarker) {
            Marker marker = ((GlideMarker) obj).mMarker;
            return mMarker.equals(marker);
        } else {
            return false;
        }
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        try {
            // An IllegalArgumentException from building or setting the icon is reported to
            // Crashlytics instead of propagating to Glide.
            mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(resource));
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
