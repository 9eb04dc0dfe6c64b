/*
 * Plays a track as a line that grows along its points on a hybrid map. postCreate takes the route
 * and sport handed over through DataHolder and closes the screen when there is no route. Otherwise
 * it adds a map fragment, and once the map is ready animateRoute fits the camera, draws the first
 * point and lets a linear ValueAnimator extend the polyline. onDestroy cancels that animator.
 */
package com.welnetra.sudaapp.activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.List;

/**
 * Route animation, opened from the activity detail menu ("animate"). The track and sport key are
 * handed over in DataHolder under "route" and "sportKey"; the route is drawn on the map point by
 * point.
 */
public class TestActivity extends BaseToolbarActivity {

    /**
     * The total run time is fixed whatever the point count: with 600 points the line gains about
     * ten points every 100 ms.
     */
    private static final long ANIMATION_MILLIS = 6000L;

    private ValueAnimator animator;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_test;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.route_animation_title);

        final SUDTrack track = (SUDTrack) DataHolder.retrieve("route");
        final Sport sport = Sport.findSportByKey((String) DataHolder.retrieve("sportKey"));
        if (track == null) {
            finish();
            return;
        }

        SupportMapFragment mapFragment = new SupportMapFragment();
        // The fragment is added in code into mapContainer; getMapAsync calls back once the map is
        // ready to use.
        getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, mapFragment).commit();
        mapFragment.getMapAsync(map -> animateRoute(map, track.getPointForMap(), sport));
    }

    private void animateRoute(GoogleMap map, List<LatLng> points, Sport sport) {
        // With an empty track nothing is drawn and no animator is created, which is why onDestroy
        // checks for null.
        if (points.isEmpty()) {
            return;
        }
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.getUiSettings().setMapToolbarEnabled(false);
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        try {
            // newLatLngBounds with padding throws IllegalStateException if the map view has not
            // been laid out yet; the padding is 32 dp around the route.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), UIHelper.convertDip2Pixels(this, 32)));
        } catch (IllegalStateException e) {
            // The map has no size yet; centre on the start instead.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 14f));
        }

        final Polyline polyline = map.addPolyline(new PolylineOptions()
                .add(points.get(0))
                .width(UIHelper.convertDip2Pixels(this, 4))
                .color(sport.getColorForeground(this)));

        // The values run from 1 to the point count, and subList's end is exclusive. With 5 points,
        // for example, halfway gives about 3, which shows the first three points, and the final
        // value 5 shows them all. Starting at 1 keeps the first point on the line.
        animator = ValueAnimator.ofInt(1, points.size());
        animator.setDuration(ANIMATION_MILLIS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation ->
                polyline.setPoints(points.subList(0, (int) animation.getAnimatedValue())));
        animator.start();
    }

    @Override
    protected void onDestroy() {
        if (animator != null) {
            // Cancelling stops the updates after the activity is gone, so the listener no longer
            // touches the polyline.
            animator.cancel();
        }
        super.onDestroy();
    }
}
