/*
 * Connects DetailSudaActivity to its layout. The constructor looks up each required view under the
 * given root, stores it in the matching activity field and attaches click handlers for the
 * external link and the map type control. unbind undoes this by nulling every bound field,
 * removing the two listeners and then letting the base class clear the toolbar bindings; it may
 * run only once per binding. The two click views are also kept in fields of this class, because
 * unbind needs them to detach their listeners and the activity has no field for the map type
 * control.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.chart.view.LineChartView;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.welnetra.sudaapp.R;

public class DetailSudaActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private DetailSudaActivity target;

  /**
   * View behind tvExternalLink, kept so unbind can remove its click listener.
   */
  private View view7f0a060e;

  /**
   * View for the map type control; the activity keeps no field for it, so this is the only
   * reference unbind can use.
   */
  private View view7f0a0583;

  public DetailSudaActivity_ViewBinding(DetailSudaActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public DetailSudaActivity_ViewBinding(final DetailSudaActivity target, View source) {
    // The base binding runs first and binds the toolbar fields inherited from the base activity.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws with a message naming the quoted field when the id is missing or the view
    // has another class. A layout change that drops or retypes one of these views therefore fails
    // as soon as the binding is built, not on later use.
    target.rvDetailSudaActivity = Utils.findRequiredViewAsType(source, R.id.rvDetailSudaActivity, "field 'rvDetailSudaActivity'", RecyclerView.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.pbLoadRoute = Utils.findRequiredViewAsType(source, R.id.pbLoadRoute, "field 'pbLoadRoute'", ProgressBar.class);
    target.tvSport = Utils.findRequiredViewAsType(source, R.id.detail_sport, "field 'tvSport'", TextView.class);
    // rvBackground and separatorCalories are bound as plain View, so any view type works for those
    // ids.
    target.rvBackground = Utils.findRequiredView(source, R.id.rvBackground, "field 'rvBackground'");
    target.lyContent = Utils.findRequiredViewAsType(source, R.id.ly_content, "field 'lyContent'", LinearLayoutCompat.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rlCont, "field 'rlContent'", RelativeLayout.class);
    target.msvMap = Utils.findRequiredViewAsType(source, R.id.scaleView, "field 'msvMap'", MapScaleView.class);
    // One lookup serves both the field and the click handler; the description names both, so a
    // missing view is reported for either use.
    view = Utils.findRequiredView(source, R.id.tvExternalLink, "field 'tvExternalLink' and method 'openExternalLink'");
    target.tvExternalLink = Utils.castView(view, R.id.tvExternalLink, "field 'tvExternalLink'", TextView.class);
    view7f0a060e = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the one
    // in progress, so a quick double tap calls openExternalLink once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExternalLink();
      }
    });
    target.slidingPanel = Utils.findRequiredViewAsType(source, R.id.slidePanel, "field 'slidingPanel'", SlidingUpPanelLayout.class);
    target.ivSliderIndicator = Utils.findRequiredViewAsType(source, R.id.ivSliderIndicator, "field 'ivSliderIndicator'", AppCompatImageView.class);
    target.rlMapControls = Utils.findRequiredViewAsType(source, R.id.rlMapControls, "field 'rlMapControls'", RelativeLayout.class);
    target.llSpotStat = Utils.findRequiredViewAsType(source, R.id.llSpotStat, "field 'llSpotStat'", LinearLayout.class);
    target.tvAltitude = Utils.findRequiredViewAsType(source, R.id.tvAltitude, "field 'tvAltitude'", AppCompatTextView.class);
    target.tvLatitude = Utils.findRequiredViewAsType(source, R.id.tvLatitude, "field 'tvLatitude'", AppCompatTextView.class);
    target.tvLongitude = Utils.findRequiredViewAsType(source, R.id.tvLongitude, "field 'tvLongitude'", AppCompatTextView.class);
    target.llRouteStat = Utils.findRequiredViewAsType(source, R.id.llRouteStat, "field 'llRouteStat'", LinearLayout.class);
    target.tvMovingTime = Utils.findRequiredViewAsType(source, R.id.tvMovingTime, "field 'tvMovingTime'", AppCompatTextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", AppCompatTextView.class);
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.tvTotalDistance, "field 'tvTotalDistance'", AppCompatTextView.class);
    target.tvAverageSpeed = Utils.findRequiredViewAsType(source, R.id.tvAverageSpeed, "field 'tvAverageSpeed'", AppCompatTextView.class);
    target.tvCalories = Utils.findRequiredViewAsType(source, R.id.tvCalories, "field 'tvCalories'", AppCompatTextView.class);
    target.llCalories = Utils.findRequiredViewAsType(source, R.id.llCalories, "field 'llCalories'", LinearLayout.class);
    target.separatorCalories = Utils.findRequiredView(source, R.id.separatorCalories, "field 'separatorCalories'");
    target.tvMaxSpeed = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeed, "field 'tvMaxSpeed'", AppCompatTextView.class);
    target.tvElevationGain = Utils.findRequiredViewAsType(source, R.id.tvElevationGain, "field 'tvElevationGain'", AppCompatTextView.class);
    target.tvMaxAltitude = Utils.findRequiredViewAsType(source, R.id.tvMaxAltitude, "field 'tvMaxAltitude'", AppCompatTextView.class);
    target.svStatScroll = Utils.findRequiredViewAsType(source, R.id.statScroll, "field 'svStatScroll'", NestedScrollView.class);
    target.lcvGraph = Utils.findRequiredViewAsType(source, R.id.lcvGraph, "field 'lcvGraph'", LineChartView.class);
    target.tvMaxAltitudeGraph = Utils.findRequiredViewAsType(source, R.id.tvMaxAltitudeGraph, "field 'tvMaxAltitudeGraph'", AppCompatTextView.class);
    target.tvMinAltitudeGraph = Utils.findRequiredViewAsType(source, R.id.tvMinAltitudeGraph, "field 'tvMinAltitudeGraph'", AppCompatTextView.class);
    target.tvTotalDistanceGraph = Utils.findRequiredViewAsType(source, R.id.tvTotalDistanceGraph, "field 'tvTotalDistanceGraph'", AppCompatTextView.class);
    target.adViewLayout = Utils.findRequiredViewAsType(source, R.id.adViewLayout, "field 'adViewLayout'", LinearLayoutCompat.class);
    target.adViewContainer = Utils.findRequiredViewAsType(source, R.id.adViewContainer, "field 'adViewContainer'", LinearLayout.class);
    // This view is bound only for its click; its handler calls changeMap on the activity.
    view = Utils.findRequiredView(source, R.id.sudactivity_detail_map_type, "method 'changeMap'");
    view7f0a0583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMap();
      }
    });
  }

  @Override
  public void unbind() {
    DetailSudaActivity target = this.target;
    // A second unbind throws, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object is still referenced.
    target.rvDetailSudaActivity = null;
    target.mapContainer = null;
    target.mainContainer = null;
    target.pbLoadRoute = null;
    target.tvSport = null;
    target.rvBackground = null;
    target.lyContent = null;
    target.refreshLayout = null;
    target.rlContent = null;
    target.msvMap = null;
    target.tvExternalLink = null;
    target.slidingPanel = null;
    target.ivSliderIndicator = null;
    target.rlMapControls = null;
    target.llSpotStat = null;
    target.tvAltitude = null;
    target.tvLatitude = null;
    target.tvLongitude = null;
    target.llRouteStat = null;
    target.tvMovingTime = null;
    target.tvTotalTime = null;
    target.tvTotalDistance = null;
    target.tvAverageSpeed = null;
    target.tvCalories = null;
    target.llCalories = null;
    target.separatorCalories = null;
    target.tvMaxSpeed = null;
    target.tvElevationGain = null;
    target.tvMaxAltitude = null;
    target.svStatScroll = null;
    target.lcvGraph = null;
    target.tvMaxAltitudeGraph = null;
    target.tvMinAltitudeGraph = null;
    target.tvTotalDistanceGraph = null;
    target.adViewLayout = null;
    target.adViewContainer = null;

    // Removing the listeners drops the references to the activity that the views hold through
    // their handlers.
    view7f0a060e.setOnClickListener(null);
    view7f0a060e = null;
    view7f0a0583.setOnClickListener(null);
    view7f0a0583 = null;

    // The base class clears its own toolbar bindings last, after this class has released its
    // fields.
    super.unbind();
  }
}
