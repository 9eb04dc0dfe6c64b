/*
 * Connects three buttons of GuidedSearcherLocationMapActivity to its setZone,
 * returnToCurrentLocation and changeMapType methods through debounced click listeners. Each button
 * is kept so that unbind can remove its listener before calling the parent binding's unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class GuidedSearcherLocationMapActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value makes any later unbind call throw.
   */
  private GuidedSearcherLocationMapActivity target;

  private View view7f0a00c5;

  private View view7f0a0472;

  private View view7f0a0473;

  public GuidedSearcherLocationMapActivity_ViewBinding(GuidedSearcherLocationMapActivity target) {
    // Uses the whole window's decor view as the root in which the three buttons are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public GuidedSearcherLocationMapActivity_ViewBinding(final GuidedSearcherLocationMapActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when the button's id is missing from the source hierarchy.
    view = Utils.findRequiredView(source, R.id.btnSelectZone, "method 'setZone'");
    view7f0a00c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setZone();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_map_location, "method 'returnToCurrentLocation'");
    view7f0a0472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.returnToCurrentLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_map_type, "method 'changeMapType'");
    view7f0a0473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMapType();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners releases the anonymous listeners, which hold the activity.
    view7f0a00c5.setOnClickListener(null);
    view7f0a00c5 = null;
    view7f0a0472.setOnClickListener(null);
    view7f0a0472 = null;
    view7f0a0473.setOnClickListener(null);
    view7f0a0473 = null;

    super.unbind();
  }
}
