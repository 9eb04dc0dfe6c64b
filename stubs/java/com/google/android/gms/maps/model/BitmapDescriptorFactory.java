/* Stand-in for Google Maps' BitmapDescriptorFactory (the real one needs the map renderer of Play
 * services, which this host lacks): wraps the bitmap, resource id or hue in the served
 * BitmapDescriptor, as the real factory hands them on to the renderer. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Icons for markers; the stand-in map draws none of them.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(ObjectWrapper.wrap(image));
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(ObjectWrapper.wrap(hue));
    }
}
