/*
 * A Google Maps fragment that lays a transparent FrameLayout over its own view to watch touches on
 * the map. For each down and each up event, the overlay calls the registered listener and then
 * dispatches the event as usual, so the map still gets it. setListener must be called before the
 * first touch, because the overlay calls mListener with no null check.
 */
package com.welnetra.sudaapp.ui.helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.SupportMapFragment;

public class WorkaroundMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    public WorkaroundMapFragment() {

    }

    public static WorkaroundMapFragment getInstance() {
        return new WorkaroundMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's root view is cast to ViewGroup so the overlay can be added as its last child,
        // drawn above the map.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup)view).addView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // getAction is not masked, so pointer events from a second finger fall through without
            // a callback.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mListener.onTouch();
                    break;
                case MotionEvent.ACTION_UP:
                    // Call ontouch listener
                    mListener.onTouch();
                    break;
            }
            // Returns the normal dispatch result, so the overlay never consumes the event itself.
            return super.dispatchTouchEvent(event);
        }
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
