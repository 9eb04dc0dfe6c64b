/*
 * Fills the vp2Activities pager and rootView layout fields of MapProfileActivitiesFragment from
 * the source view and routes clicks on the map-type and location buttons to buttonMapType and
 * buttonMyLocation. Each lookup throws if its id is missing or the view has the wrong type. unbind
 * reverses all of it: the two fields are nulled and both listeners removed.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class MapProfileActivitiesFragment_ViewBinding implements Unbinder {
  private MapProfileActivitiesFragment target;

  private View btnMapTypeView;

  private View btnLocationView;

  @UiThread
  public MapProfileActivitiesFragment_ViewBinding(final MapProfileActivitiesFragment target,
      View source) {
    this.target = target;

    View view;
    target.vp2Activities = Utils.findRequiredViewAsType(source, R.id.vp2Activities, "field 'vp2Activities'", ViewPager2.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnMapType, "method 'buttonMapType'");
    btnMapTypeView = view;
    // Repeat taps are dropped until the current one has been handled, as for the location button
    // below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonMapType();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocation, "method 'buttonMyLocation'");
    btnLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonMyLocation();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy keeps the target reachable for clearing its fields after this.target is nulled,
    // which marks the binding as spent and makes a second unbind throw.
    MapProfileActivitiesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp2Activities = null;
    target.rootView = null;

    // Listeners are removed so the buttons hold no reference to the target after unbinding.
    btnMapTypeView.setOnClickListener(null);
    btnMapTypeView = null;
    btnLocationView.setOnClickListener(null);
    btnLocationView = null;
  }
}
