/*
 * Interpolates latitude and longitude linearly between two route positions for a ValueAnimator.
 */
package com.welnetra.sudaapp.utils.maps;

import android.animation.TypeEvaluator;

import com.google.android.gms.maps.model.LatLng;

public class RouteEvaluator implements TypeEvaluator<LatLngContainer> {

    @Override
    public LatLngContainer evaluate(float fraction, LatLngContainer startValue, LatLngContainer endValue) {
        double lat = startValue.getLatLng().latitude +
                (endValue.getLatLng().latitude - startValue.getLatLng().latitude) * fraction;

        double lng = startValue.getLatLng().longitude +
                (endValue.getLatLng().longitude - startValue.getLatLng().longitude) * fraction;

        // The weight grows from the start weight by the fraction and ignores the end weight, so
        // start weight 3 at fraction 0.25 gives 3.25.
        double weight = startValue.getWeight() + fraction;

        return new LatLngContainer(weight, new LatLng(lat, lng));
    }
}
