/*
 * Connects the waypoint selector's list, chip group and Continue button to views found under a
 * source view, and disconnects them again on unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.chip.ChipGroup;
import com.welnetra.sudaapp.R;

public class WaypointTypeSelectorActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private WaypointTypeSelectorActivity target;

  private View view7f0a00a6;

  public WaypointTypeSelectorActivity_ViewBinding(WaypointTypeSelectorActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public WaypointTypeSelectorActivity_ViewBinding(final WaypointTypeSelectorActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvWaypointSelector = Utils.findRequiredViewAsType(source, R.id.rvWaypointSelector, "field 'rvWaypointSelector'", RecyclerView.class);
    target.cgWaypointType = Utils.findRequiredViewAsType(source, R.id.cgWaypointType, "field 'cgWaypointType'", ChipGroup.class);
    // The Continue click goes through a debouncing listener that calls onBackPressed, so tapping
    // it returns the same result as pressing back.
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'onBackPressed'");
    view7f0a00a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    WaypointTypeSelectorActivity target = this.target;
    // unbind may run only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWaypointSelector = null;
    target.cgWaypointType = null;

    // The stored button reference is needed here to remove its click listener.
    view7f0a00a6.setOnClickListener(null);
    view7f0a00a6 = null;

    // Base bindings are released after this class's own.
    super.unbind();
  }
}
