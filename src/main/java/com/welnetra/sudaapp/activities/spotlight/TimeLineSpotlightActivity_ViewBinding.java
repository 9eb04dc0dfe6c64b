/*
 * Connects the spotlight activity's two button fields to views found under a source view, and
 * clears them on unbind.
 */
package com.welnetra.sudaapp.activities.spotlight;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class TimeLineSpotlightActivity_ViewBinding implements Unbinder {
  private TimeLineSpotlightActivity target;

  public TimeLineSpotlightActivity_ViewBinding(TimeLineSpotlightActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public TimeLineSpotlightActivity_ViewBinding(TimeLineSpotlightActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type.
    target.btnAddStoredActivity = Utils.findRequiredViewAsType(source, R.id.profile_drafts, "field 'btnAddStoredActivity'", AppCompatImageButton.class);
    target.ibQRScan = Utils.findRequiredViewAsType(source, R.id.ibQRScan, "field 'ibQRScan'", ImageButton.class);
  }

  @Override
  public void unbind() {
    TimeLineSpotlightActivity target = this.target;
    // A second unbind throws. Only the two fields are cleared, as there are no listeners to
    // remove.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddStoredActivity = null;
    target.ibQRScan = null;
  }
}
