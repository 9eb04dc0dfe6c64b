/*
 * Butterknife binding for ManualActivityLocationSelectorActivity. The constructor lets the base
 * binding run first, then fills ivMarkerCenter and hooks the select-zone, my-location and map-type
 * views to setZone, returnToCurrentLocation and changeMapType through debouncing listeners. The
 * one-argument constructor binds against the window's decor view. unbind clears the field and the
 * listeners, then the base binding.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ManualActivityLocationSelectorActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Nulled in unbind, which marks the binding as cleared.
   */
  private ManualActivityLocationSelectorActivity target;

  /**
   * Click views are kept only so unbind can remove their listeners.
   */
  private View btnSelectZone;

  private View recordTrackMapLocation;

  private View recordTrackMapType;

  public ManualActivityLocationSelectorActivity_ViewBinding(
      ManualActivityLocationSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualActivityLocationSelectorActivity_ViewBinding(
      final ManualActivityLocationSelectorActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with the quoted description if markerCenter is missing from the layout.
    target.ivMarkerCenter = Utils.findRequiredViewAsType(source, R.id.markerCenter, "field 'ivMarkerCenter'", AppCompatImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnSelectZone, "method 'setZone'");
    btnSelectZone = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so a double tap can't call setResult and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setZone();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_map_location, "method 'returnToCurrentLocation'");
    recordTrackMapLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnToCurrentLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_map_type, "method 'changeMapType'");
    recordTrackMapType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
  }

  @Override
  public void unbind() {
    ManualActivityLocationSelectorActivity target = this.target;
    // A second unbind throws, because the target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMarkerCenter = null;

    // Removing listeners stops the views from keeping the activity reachable.
    btnSelectZone.setOnClickListener(null);
    btnSelectZone = null;
    recordTrackMapLocation.setOnClickListener(null);
    recordTrackMapLocation = null;
    recordTrackMapType.setOnClickListener(null);
    recordTrackMapType = null;

    super.unbind();
  }
}
