/*
 * Looks up each of the six stat views that IGRouteGenerator declares for binding in the inflated
 * layout and assigns them to its fields; unbind clears those fields again.
 */
package com.welnetra.sudaapp.utils.marker;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class IGRouteGenerator_ViewBinding implements Unbinder {
  private IGRouteGenerator target;

  public IGRouteGenerator_ViewBinding(IGRouteGenerator target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent from the layout or the view is of another
    // type, naming the field in the message.
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.sudactivity_distance, "field 'tvDistance'", AppCompatTextView.class);
    target.ivDistance = Utils.findRequiredViewAsType(source, R.id.ivDistance, "field 'ivDistance'", AppCompatImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.sudactivity_duration, "field 'tvDuration'", AppCompatTextView.class);
    target.ivDuration = Utils.findRequiredViewAsType(source, R.id.ivDuration, "field 'ivDuration'", AppCompatImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.sudactivity_location, "field 'tvLocation'", AppCompatTextView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    IGRouteGenerator target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the generator object lives on.
    target.tvDistance = null;
    target.ivDistance = null;
    target.tvDuration = null;
    target.ivDuration = null;
    target.tvLocation = null;
    target.ivLocation = null;
  }
}
