/*
 * Binds ChallengeTaskTimeTrialDetailActivity's map, content panels, texts and buttons to views
 * found under its window and sends three clicks to its openSuggestedActivity, goToRecordActivity
 * and changeMap methods. It differs from ChallengeTaskDetailActivity_ViewBinding by also storing
 * the start button in btnStartActivity and binding tvBestTime. unbind nulls every bound field,
 * removes the three listeners, then defers to the base binding; calling it twice throws.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.SUDTouchableWrapper;

public class ChallengeTaskTimeTrialDetailActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses it as the check against clearing twice.
   */
  private ChallengeTaskTimeTrialDetailActivity target;

  /**
   * Held so unbind can detach the listeners that capture target.
   */
  private View suggestedActivityView;
  private View startActivityView;
  private View mapTypeView;

  public ChallengeTaskTimeTrialDetailActivity_ViewBinding(
      ChallengeTaskTimeTrialDetailActivity target) {
    // Without a source view, lookups run over the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeTaskTimeTrialDetailActivity_ViewBinding(
      final ChallengeTaskTimeTrialDetailActivity target, View source) {
    // The base toolbar bindings are set up before this class binds its own views.
    super(target, source);

    this.target = target;

    // The single local view is reused for each clickable view; each one is copied into its private
    // field before being replaced.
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
    target.tvTaskDetail = Utils.findRequiredViewAsType(source, R.id.tvTaskDetailtext, "field 'tvTaskDetail'", TextView.class);
    target.tvTaskInvitation = Utils.findRequiredViewAsType(source, R.id.tvTaskInvitation, "field 'tvTaskInvitation'", TextView.class);
    // The text passed in names both the field and the method, so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.btnTaskSuggestedActivity, "field 'btnTaskSuggestedActivity' and method 'openSuggestedActivity'");
    target.btnTaskSuggestedActivity = Utils.castView(view, R.id.btnTaskSuggestedActivity, "field 'btnTaskSuggestedActivity'", MaterialButton.class);
    suggestedActivityView = view;
    // A debounced listener lets a fast double tap reach openSuggestedActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSuggestedActivity();
      }
    });
    target.rvSuggestedSports = Utils.findRequiredViewAsType(source, R.id.rvSuggestedSports, "field 'rvSuggestedSports'", RecyclerView.class);
    target.llStartActivity = Utils.findRequiredViewAsType(source, R.id.llStartActivity, "field 'llStartActivity'", LinearLayout.class);
    // Unlike the plain task binding, the start button is kept on the activity as btnStartActivity
    // as well as wired to goToRecordActivity.
    view = Utils.findRequiredView(source, R.id.btnStartActivity, "field 'btnStartActivity' and method 'goToRecordActivity'");
    target.btnStartActivity = Utils.castView(view, R.id.btnStartActivity, "field 'btnStartActivity'", MaterialButton.class);
    startActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToRecordActivity();
      }
    });
    // changeMap is bound last of the three click targets here, while the plain task binding binds
    // it before the start button; the order only affects which missing id is reported first.
    view = Utils.findRequiredView(source, R.id.sudactivity_detail_map_type, "field 'btnDetailMapType' and method 'changeMap'");
    target.btnDetailMapType = Utils.castView(view, R.id.sudactivity_detail_map_type, "field 'btnDetailMapType'", AppCompatImageButton.class);
    mapTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMap();
      }
    });
    // tvBestTime exists only in this binding and is cleared again in unbind.
    target.tvBestTime = Utils.findRequiredViewAsType(source, R.id.tvBestTime, "field 'tvBestTime'", TextView.class);
    // Both distance texts, normal and circular region, are collected into one list; both lookups
    // are required, so the list holds two views.
    target.tvTaskDistances = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvTaskDistance, "field 'tvTaskDistances'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTaskDistanceCircular, "field 'tvTaskDistances'", TextView.class));
  }

  @Override
  public void unbind() {
    ChallengeTaskTimeTrialDetailActivity target = this.target;
    // After the first unbind target is null, so a repeat call fails here.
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
    // btnStartActivity is cleared along with the other fields, as it is bound here too.
    target.btnStartActivity = null;
    target.btnDetailMapType = null;
    target.tvBestTime = null;
    target.tvTaskDistances = null;

    // Each of the three listeners is removed before its view reference is dropped, so no view
    // still points back at the activity.
    suggestedActivityView.setOnClickListener(null);
    suggestedActivityView = null;
    startActivityView.setOnClickListener(null);
    startActivityView = null;
    mapTypeView.setOnClickListener(null);
    mapTypeView = null;

    // The base binding is cleared after this class's fields and listeners.
    super.unbind();
  }
}
