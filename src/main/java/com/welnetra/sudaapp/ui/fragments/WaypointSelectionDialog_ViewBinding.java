/*
 * Connects the four annotated view fields of WaypointSelectionDialog to views found by id under a
 * root view, and clears them again on unbind.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

import me.relex.circleindicator.CircleIndicator3;

public class WaypointSelectionDialog_ViewBinding implements Unbinder {
  private WaypointSelectionDialog target;

  @UiThread
  public WaypointSelectionDialog_ViewBinding(WaypointSelectionDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all four views.
    target.tvImageCount = Utils.findRequiredViewAsType(source, R.id.tvImageCount, "field 'tvImageCount'", TextView.class);
    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", MaterialButton.class);
    target.vpPictures = Utils.findRequiredViewAsType(source, R.id.vpPictures, "field 'vpPictures'", ViewPager2.class);
    target.ciPictures = Utils.findRequiredViewAsType(source, R.id.ciPictures, "field 'ciPictures'", CircleIndicator3.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaypointSelectionDialog target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvImageCount = null;
    target.btnContinue = null;
    target.vpPictures = null;
    target.ciPictures = null;
  }
}
