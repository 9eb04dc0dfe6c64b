/*
 * Connects the six views of ActivityStoryGenerator to their fields and releases them again. The
 * constructor runs when ButterKnife.bind is called from StoryGenerator, resolving each id in the
 * inflated container. unbind clears the same fields and may run only once per binding.
 */
package com.welnetra.sudaapp.models.sharer.ig;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ActivityStoryGenerator_ViewBinding implements Unbinder {
  private ActivityStoryGenerator target;

  public ActivityStoryGenerator_ViewBinding(ActivityStoryGenerator target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view has another type.
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.sudactivity_distance, "field 'tvDistance'", AppCompatTextView.class);
    target.ivDistance = Utils.findRequiredViewAsType(source, R.id.ivDistance, "field 'ivDistance'", AppCompatImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.sudactivity_duration, "field 'tvDuration'", AppCompatTextView.class);
    target.ivDuration = Utils.findRequiredViewAsType(source, R.id.ivDuration, "field 'ivDuration'", AppCompatImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.sudactivity_location, "field 'tvLocation'", AppCompatTextView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ActivityStoryGenerator target = this.target;
    // target is cleared before the fields, so a second unbind call is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDistance = null;
    target.ivDistance = null;
    target.tvDuration = null;
    target.ivDuration = null;
    target.tvLocation = null;
    target.ivLocation = null;
  }
}
