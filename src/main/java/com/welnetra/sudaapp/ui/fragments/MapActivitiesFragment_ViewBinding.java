/*
 * Wires two buttons of the map fragment's layout by id to returnToCurrentLocation and
 * changeMapType, throwing if either view is missing, and removes both listeners on unbind.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class MapActivitiesFragment_ViewBinding implements Unbinder {
  private MapActivitiesFragment target;

  private View recordTrackMapLocationView;

  private View recordTrackMapTypeView;

  @UiThread
  public MapActivitiesFragment_ViewBinding(final MapActivitiesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.record_track_map_location, "method 'returnToCurrentLocation'");
    recordTrackMapLocationView = view;
    // The debouncing listener drops repeat taps until the current one has been handled, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnToCurrentLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_map_type, "method 'changeMapType'");
    recordTrackMapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws; the views are kept in fields so their listeners can be removed here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    recordTrackMapLocationView.setOnClickListener(null);
    recordTrackMapLocationView = null;
    recordTrackMapTypeView.setOnClickListener(null);
    recordTrackMapTypeView = null;
  }
}
