/*
 * Binds ChallengeTaskDetailActivity's map, content panels, texts and buttons to views found under
 * its window, and sends clicks on three views to the activity's openSuggestedActivity, changeMap
 * and goToRecordActivity methods. The constructor looks up each view by id, keeping the clickable
 * ones in private fields. unbind nulls every bound field on the activity, removes the three
 * listeners, and then lets the base binding clear its own work. A second unbind throws because
 * target is already null.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.SUDTouchableWrapper;

public class ChallengeTaskDetailActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private ChallengeTaskDetailActivity target;

  /**
   * These views are kept only so unbind can remove their listeners; the start button has no field
   * on the activity, so this is the only reference to it.
   */
  private View suggestedActivityView;
  private View mapTypeView;
  private View startActivityView;

  public ChallengeTaskDetailActivity_ViewBinding(ChallengeTaskDetailActivity target) {
    // With no source given, the whole window's decor view is searched, so any id in the window
    // resolves.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeTaskDetailActivity_ViewBinding(final ChallengeTaskDetailActivity target, View source) {
    // The base binding runs first, so its toolbar fields are bound before these.
    super(target, source);

    this.target = target;

    View view;
    target.viewMapWrapper = Utils.findRequiredViewAsType(source, R.id.viewMapWrapper, "field 'viewMapWrapper'", SUDTouchableWrapper.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.msvMap = Utils.findRequiredViewAsType(source, R.id.scaleView, "field 'msvMap'", MapScaleView.class);
    target.rlContentTop = Utils.findRequiredViewAsType(source, R.id.content_top, "field 'rlContentTop'", RelativeLayout.class);
    target.rlContentBottom = Utils.findRequiredViewAsType(source, R.id.content_bottom, "field 'rlContentBottom'", RelativeLayout.class);
    target.rlContentMinDistance = Utils.findRequiredViewAsType(source, R.id.content_bottom_min_distance, "field 'rlContentMinDistance'", RelativeLayout.class);
    target.rlContentCircularRegion = Utils.findRequiredViewAsType(source, R.id.content_bottom_circular_region, "field 'rlContentCircularRegion'", RelativeLayout.class);
    target.llSport = Utils.findRequiredViewAsType(source, R.id.llSport, "field 'llSport'", LinearLayout.class);
    target.rlLabelStatus = Utils.findRequiredViewAsType(source, R.id.rlLabelStatus, "field 'rlLabelStatus'", RelativeLayout.class);
    target.tvTaskDetail = Utils.findRequiredViewAsType(source, R.id.tvTaskDetailtext, "field 'tvTaskDetail'", AppCompatTextView.class);
    target.tvTaskInvitation = Utils.findRequiredViewAsType(source, R.id.tvTaskInvitation, "field 'tvTaskInvitation'", TextView.class);
    // findRequiredView returns a plain View so the same object serves both the field cast and the
    // listener; the quoted text names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.btnTaskSuggestedActivity, "field 'btnTaskSuggestedActivity' and method 'openSuggestedActivity'");
    target.btnTaskSuggestedActivity = Utils.castView(view, R.id.btnTaskSuggestedActivity, "field 'btnTaskSuggestedActivity'", MaterialButton.class);
    suggestedActivityView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier one has been
    // dispatched, so a double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSuggestedActivity();
      }
    });
    target.rvSuggestedSports = Utils.findRequiredViewAsType(source, R.id.rvSuggestedSports, "field 'rvSuggestedSports'", RecyclerView.class);
    target.llStartActivity = Utils.findRequiredViewAsType(source, R.id.llStartActivity, "field 'llStartActivity'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sudactivity_detail_map_type, "field 'btnDetailMapType' and method 'changeMap'");
    target.btnDetailMapType = Utils.castView(view, R.id.sudactivity_detail_map_type, "field 'btnDetailMapType'", AppCompatImageButton.class);
    mapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMap();
      }
    });
    // The start button is looked up only to attach goToRecordActivity; unlike the time-trial
    // binding it is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.btnStartActivity, "method 'goToRecordActivity'");
    startActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRecordActivity();
      }
    });
    // Both distance views, the normal and the circular-region one, go into a single list so the
    // activity can update them together; each lookup is required, so both entries are present.
    target.tvTaskDistances = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvTaskDistance, "field 'tvTaskDistances'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTaskDistanceCircular, "field 'tvTaskDistances'", TextView.class));
  }

  @Override
  public void unbind() {
    ChallengeTaskDetailActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMapWrapper = null;
    target.mapContainer = null;
    target.mainContainer = null;
    target.msvMap = null;
    target.rlContentTop = null;
    target.rlContentBottom = null;
    target.rlContentMinDistance = null;
    target.rlContentCircularRegion = null;
    target.llSport = null;
    target.rlLabelStatus = null;
    target.tvTaskDetail = null;
    target.tvTaskInvitation = null;
    target.btnTaskSuggestedActivity = null;
    target.rvSuggestedSports = null;
    target.llStartActivity = null;
    target.btnDetailMapType = null;
    target.tvTaskDistances = null;

    // The listeners capture target, so removing them stops the views from keeping the activity
    // reachable after unbinding.
    suggestedActivityView.setOnClickListener(null);
    suggestedActivityView = null;
    mapTypeView.setOnClickListener(null);
    mapTypeView = null;
    startActivityView.setOnClickListener(null);
    startActivityView = null;

    super.unbind();
  }
}
