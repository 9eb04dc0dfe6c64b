/*
 * Binds the statistics screen's views onto fields of StatsSudactivityActivity and clears them
 * again. The constructor first lets BaseToolbarActivity_ViewBinding bind its own views, then looks
 * up each view by id under the given root and assigns it to the matching activity field. unbind()
 * nulls the same fields and then calls the base unbind, so the binding can be cleared only once.
 * Every lookup is required, so a layout without one of these ids, or with a view of another type,
 * makes construction fail.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.db.chart.view.LineChartView;
import com.welnetra.sudaapp.R;

/**
 * Bound views include the activity and spot panels, the waiting overlay and the altitude chart
 * with its labels.
 */
public class StatsSudactivityActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Held so unbind() knows which activity to clear; it is set to null on the first unbind, which
   * marks the binding as released.
   */
  private StatsSudactivityActivity target;

  /**
   * Binds against the activity's whole window, so every id must exist somewhere in the decor view
   * hierarchy.
   */
  public StatsSudactivityActivity_ViewBinding(StatsSudactivityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StatsSudactivityActivity_ViewBinding(StatsSudactivityActivity target, View source) {
    // The base binding runs first, so the inherited toolbar fields are set before the fields
    // declared for this screen.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view is not of the given class;
    // the quoted field name appears in that error message.
    target.layoutCurrent = Utils.findRequiredViewAsType(source, R.id.stats_current, "field 'layoutCurrent'", LinearLayout.class);
    target.currentAltitude = Utils.findRequiredViewAsType(source, R.id.stats_altitude, "field 'currentAltitude'", TextView.class);
    target.currentLatitude = Utils.findRequiredViewAsType(source, R.id.stats_latitude, "field 'currentLatitude'", TextView.class);
    target.currentLongitude = Utils.findRequiredViewAsType(source, R.id.stats_longitude, "field 'currentLongitude'", TextView.class);
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.chart_total_distance, "field 'tvTotalDistance'", TextView.class);
    target.valueTotalTime = Utils.findRequiredViewAsType(source, R.id.value_total_time, "field 'valueTotalTime'", TextView.class);
    target.valueMovingTime = Utils.findRequiredViewAsType(source, R.id.value_moving_time, "field 'valueMovingTime'", TextView.class);
    target.valueTotalDistance = Utils.findRequiredViewAsType(source, R.id.value_total_distance, "field 'valueTotalDistance'", TextView.class);
    target.valueAvgSpeed = Utils.findRequiredViewAsType(source, R.id.value_avg_speed, "field 'valueAvgSpeed'", TextView.class);
    target.valueMaxSpeed = Utils.findRequiredViewAsType(source, R.id.value_max_speed, "field 'valueMaxSpeed'", TextView.class);
    target.valueElevationGain = Utils.findRequiredViewAsType(source, R.id.value_elevation_gain, "field 'valueElevationGain'", TextView.class);
    target.valueMaxAltitude = Utils.findRequiredViewAsType(source, R.id.value_max_altitude, "field 'valueMaxAltitude'", TextView.class);
    target.svActivity = Utils.findRequiredViewAsType(source, R.id.svActivity, "field 'svActivity'", ScrollView.class);
    target.svSpot = Utils.findRequiredViewAsType(source, R.id.svSpot, "field 'svSpot'", ScrollView.class);
    target.valueAltitudeSpot = Utils.findRequiredViewAsType(source, R.id.stats_altitude_spot, "field 'valueAltitudeSpot'", TextView.class);
    target.valueLatitudeSpot = Utils.findRequiredViewAsType(source, R.id.stats_latitude_spot, "field 'valueLatitudeSpot'", TextView.class);
    target.valueLongitudeSpot = Utils.findRequiredViewAsType(source, R.id.stats_longitude_spot, "field 'valueLongitudeSpot'", TextView.class);
    target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.tvWaiting, "field 'textViewStatus'", TextView.class);
    target.flWaiting = Utils.findRequiredViewAsType(source, R.id.flWaiting, "field 'flWaiting'", FrameLayout.class);
    target.relaWilliam = Utils.findRequiredViewAsType(source, R.id.relaWilliam, "field 'relaWilliam'", RelativeLayout.class);
    // The chart comes from the com.db.chart library, so the layout entry for this id must be a
    // LineChartView.
    target.chartWilliam = Utils.findRequiredViewAsType(source, R.id.chart_william, "field 'chartWilliam'", LineChartView.class);
    target.tvMaxAltitude = Utils.findRequiredViewAsType(source, R.id.tvMaxAltitude, "field 'tvMaxAltitude'", TextView.class);
    target.tvMinAltitude = Utils.findRequiredViewAsType(source, R.id.tvMinAltitude, "field 'tvMinAltitude'", TextView.class);
    target.tvTotalKm = Utils.findRequiredViewAsType(source, R.id.tvTotalKm, "field 'tvTotalKm'", TextView.class);
  }

  @Override
  public void unbind() {
    StatsSudactivityActivity target = this.target;
    // A second unbind() finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a later unbind() call fails the check above.
    this.target = null;

    target.layoutCurrent = null;
    target.currentAltitude = null;
    target.currentLatitude = null;
    target.currentLongitude = null;
    target.tvTotalDistance = null;
    target.valueTotalTime = null;
    target.valueMovingTime = null;
    target.valueTotalDistance = null;
    target.valueAvgSpeed = null;
    target.valueMaxSpeed = null;
    target.valueElevationGain = null;
    target.valueMaxAltitude = null;
    target.svActivity = null;
    target.svSpot = null;
    target.valueAltitudeSpot = null;
    target.valueLatitudeSpot = null;
    target.valueLongitudeSpot = null;
    target.textViewStatus = null;
    target.flWaiting = null;
    target.relaWilliam = null;
    target.chartWilliam = null;
    target.tvMaxAltitude = null;
    target.tvMinAltitude = null;
    target.tvTotalKm = null;

    // Called last, so the base class clears its toolbar fields after this subclass has released
    // its own.
    super.unbind();
  }
}
