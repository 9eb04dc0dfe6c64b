/*
 * Connects MapOfflineDetailActivity's views to its fields and sends btnLocation clicks to
 * returnToCurrentLocation; unbind undoes both. The superclass binding runs first in the
 * constructor and last in unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.FrameView;

public class MapOfflineDetailActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private MapOfflineDetailActivity target;

  private View btnLocation;

  @UiThread
  public MapOfflineDetailActivity_ViewBinding(MapOfflineDetailActivity target) {
    // The window's decor view is the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapOfflineDetailActivity_ViewBinding(final MapOfflineDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // The required lookups fail at once if an id is missing or has the wrong type, and the quoted
    // text names the field or method in the error.
    target.clHole = Utils.findRequiredViewAsType(source, R.id.clHole, "field 'clHole'", FrameView.class);
    target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.tvOfflineInfo, "field 'tvOfflineInfo'", AppCompatTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnLocation, "method 'returnToCurrentLocation'");
    btnLocation = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnToCurrentLocation();
      }
    });
  }

  @Override
  public void unbind() {
    MapOfflineDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clHole = null;
    target.tvOfflineInfo = null;

    // Removing the listener stops the button from still holding a reference to the activity.
    btnLocation.setOnClickListener(null);
    btnLocation = null;

    super.unbind();
  }
}
