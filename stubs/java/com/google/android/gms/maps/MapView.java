/* Stand-in for Google Maps' MapView (play-services-maps needs Play services to draw a map, which
 * this host lacks): a plain view that hands its GoogleMap to onMapReady once it is laid out, and
 * turns taps into the map's listeners. It draws no map. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view showing one GoogleMap.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean ready;
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Nothing to restore: the stand-in map keeps no state across instances. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Calls callback on the main thread with the map once the view has its size. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            post(() -> callback.onMapReady(map));
        } else {
            waiting.add(callback);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!ready && right > left && bottom > top) {
            ready = true;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
            waiting.clear();
            post(() -> {
                for (OnMapReadyCallback callback : callbacks) {
                    callback.onMapReady(map);
                }
            });
        }
    }

    /** A tap (down and up without moving) goes to the map; drags are not turned into camera moves. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && ready
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            map.onTap(Math.round(event.getX()), Math.round(event.getY()));
        }
        return true;
    }
}
