/*
 * Displays a route's statistics. For a spot, it shows altitude and coordinates. Otherwise it shows
 * the current position, an altitude chart, and distance, time, speed and elevation figures.
 * postCreate picks one of three sources: a serialized SudaActivity extra, a serialized RouteStats
 * extra, or, when neither is present, live mode, where each broadcast rebuilds stats from the
 * unfinished activity's track in the local store. The private getters read from sudaActivity when
 * it is set and from the stats field otherwise, and loadStat renders through them. A pulsing
 * waiting label is shown until loadStat hides its frame.
 */
package com.welnetra.sudaapp.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.db.chart.Tools;
import com.db.chart.animation.Animation;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.view.LineChartView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.RouteStats;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.DistanceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StatsSudactivityActivity extends BaseToolbarActivity {
    @BindView(R.id.chart_william)
    LineChartView chartWilliam;
    @BindView(R.id.relaWilliam)
    RelativeLayout relaWilliam;

    @BindView(R.id.stats_current)
    public LinearLayout layoutCurrent;
    @BindView(R.id.stats_altitude)
    public TextView currentAltitude;
    @BindView(R.id.stats_latitude)
    public TextView currentLatitude;
    @BindView(R.id.stats_longitude)
    public TextView currentLongitude;

    @BindView(R.id.chart_total_distance)
    public TextView tvTotalDistance;

    @BindView(R.id.value_moving_time)
    public TextView valueMovingTime;
    @BindView(R.id.value_total_time)
    public TextView valueTotalTime;
    @BindView(R.id.value_total_distance)
    public TextView valueTotalDistance;
    @BindView(R.id.value_avg_speed)
    public TextView valueAvgSpeed;
    @BindView(R.id.value_max_speed)
    public TextView valueMaxSpeed;
    @BindView(R.id.value_elevation_gain)
    public TextView valueElevationGain;
    @BindView(R.id.value_max_altitude)
    public TextView valueMaxAltitude;

    @BindView(R.id.flWaiting)
    FrameLayout flWaiting;
    @BindView(R.id.tvWaiting)
    TextView textViewStatus;

    @BindView(R.id.stats_altitude_spot)
    TextView valueAltitudeSpot;
    @BindView(R.id.stats_latitude_spot)
    TextView valueLatitudeSpot;
    @BindView(R.id.stats_longitude_spot)
    TextView valueLongitudeSpot;

    @BindView(R.id.svSpot)
    ScrollView svSpot;
    @BindView(R.id.svActivity)
    ScrollView svActivity;

    @BindView(R.id.tvTotalKm)
    TextView tvTotalKm;

    @BindView(R.id.tvMinAltitude)
    TextView tvMinAltitude;
    @BindView(R.id.tvMaxAltitude)
    TextView tvMaxAltitude;

    /**
     * Set from the intent extra or by each live broadcast; the getters read it only when
     * sudaActivity is null.
     */
    private RouteStats stats;
    /**
     * Consulted only when sudaActivity is null; otherwise the activity's own spot flag wins.
     */
    boolean isSpot;
    private SudaActivity sudaActivity;

    /**
     * Kept so a restart can end the previous animation and onDestroy can cancel it.
     */
    private ObjectAnimator statusLabelAnimator;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_sudaactivity_stats;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the pulse before any data is loaded, so the waiting label animates while live
        // mode waits for its first broadcast.
        animateTrackControlStatusLabel();

        // The activity extra is checked first, so it wins when both extras are present.
        if (getIntent().hasExtra("extra-activity")) {
            sudaActivity = (SudaActivity) getIntent().getSerializableExtra("extra-activity");
            loadStat(false);
        } else if (getIntent().hasExtra("extra-stats")) {
            stats = (RouteStats) getIntent().getSerializableExtra("extra-stats");
            isSpot = stats.isSpot;
            loadStat(false);
        } else {
            // In live mode, nothing is rendered here; the waiting frame stays until the receiver's
            // first successful loadStat.
            isSpot = getIntent().getExtras().getBoolean("isSpot");
            BroadcastReceiverUtils.registerReceiverCompat(this, this.messageReceiver, new IntentFilter("receiver-event-name"), false);
        }
    }

    private boolean isSpot() {
        if (sudaActivity != null)
            return sudaActivity.isSpot;
        else
            return isSpot;
    }

    private Double getCurrentAltitude() {
        if (sudaActivity != null)
            return sudaActivity.getStats().currentAltitude;
        else
            return stats.currentAltitude;
    }

    private Double getCurrentLatitude() {
        if (sudaActivity != null)
            return sudaActivity.getStats().currentLatitude;
        else
            return stats.currentLatitude;
    }

    private Double getCurrentLongitude() {
        if (sudaActivity != null)
            return sudaActivity.getStats().currentLongitude;
        else
            return stats.currentLongitude;
    }

    private RouteStats getStats() {
        if (sudaActivity != null)
            return sudaActivity.getStats();
        else
            return stats;
    }

    /**
     * For a SudaActivity, the shown distance includes paused distance; for plain stats, it is the
     * stored accumulated distance.
     */
    private Double getAccumulatedDistance() {
        if (sudaActivity != null)
            return sudaActivity.getTotalAndPausedDistance();
        else
            return stats.accumulatedDistance;
    }

    /**
     * Fills the spot panel or the activity panel, never both, choosing by isSpot() and toggling
     * the two scroll views' visibility to match.
     */
    public void loadStat(boolean animate) {
        if (isSpot()) {
            svSpot.setVisibility(View.VISIBLE);
            svActivity.setVisibility(View.GONE);
            valueAltitudeSpot.setText(DistanceUtils.formatAltitude(this, getCurrentAltitude()));
            // String.format without a Locale uses the default one, so 12.3456789 becomes
            // "12.345679", with a comma as decimal separator in some locales.
            valueLatitudeSpot.setText(String.format("%.6f", getCurrentLatitude()));
            valueLongitudeSpot.setText(String.format("%.6f", getCurrentLongitude()));

            flWaiting.setVisibility(View.GONE);
        } else {
            svSpot.setVisibility(View.GONE);
            svActivity.setVisibility(View.VISIBLE);

            // The current-position row is made visible only when an altitude exists; otherwise its
            // visibility is left as the layout set it.
            if (getCurrentAltitude() != null) {
                layoutCurrent.setVisibility(View.VISIBLE);

                currentAltitude.setText(DistanceUtils.formatAltitude(this, getCurrentAltitude()));
                currentLatitude.setText(String.format("%.6f", getCurrentLatitude()));
                currentLongitude.setText(String.format("%.6f", getCurrentLongitude()));
            }

            RouteStats stats = getStats();

            //Altura chart
            int size = stats.lstAltitude.size();
            // One chart point per recorded altitude; labels are all empty because both axis labels
            // are hidden below.
            float[] floatAlt = new float[size];
            String[] labels = new String[size];

            for (int index = 0; index < size; ++index) {
                floatAlt[index] = stats.lstAltitude.get(index).floatValue();
                labels[index] = "";
            }

            tvTotalKm.setText(DistanceUtils.formatDistanceFloorInteger(this, getAccumulatedDistance()));

            tvMaxAltitude.setText(DistanceUtils.formatAltitude(this, stats.getMaxBorder()));
            tvMinAltitude.setText(DistanceUtils.formatAltitude(this, stats.getMinBorder()));

            // Clears the earlier dataset before a new one is added, which matters because live
            // broadcasts call loadStat repeatedly.
            chartWilliam.reset();

            Log.i("William", "Inicializando chart");
            Paint gridPaint = new Paint();
            gridPaint.setColor(getResources().getColor(R.color.suda_white_chart_grid));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setAntiAlias(true);
            gridPaint.setStrokeWidth(Tools.fromDpToPx(0.5f));

            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Utils.getCurrentLocale(context));
            decimalFormat.applyPattern("###,###.#");

            Log.v("WILLIAM", "min border: " + getStats().getMinBorder() + " max border: " + getStats().getMaxBorder());

            try {
                // The (int) casts truncate the borders, so 812.9 and 1034.6 become 812 and 1034.
                // setBorderSpacing is called twice, and the later 5 dp value is the one that
                // stays.
                chartWilliam.setBorderSpacing(1)
                        .setXLabels(AxisRenderer.LabelPosition.NONE)
                        .setYLabels(AxisRenderer.LabelPosition.NONE)
                        .setGrid(4, 4, gridPaint)
                        .setXAxis(true)
                        .setYAxis(true)
                        .setAxisColor(getResources().getColor(R.color.suda_gray_dark))
                        .setAxisBorderValues((int) stats.getMinBorder(), (int) stats.getMaxBorder())
                        .setBorderSpacing((int) Tools.fromDpToPx(5));

                Log.i("William", "Inicializando data");
                // With no altitude samples, no dataset is added and the chart stays empty after
                // the reset.
                if (size != 0) {
                    LineSet dataset = new LineSet(labels, floatAlt);
                    dataset.setColor(getResources().getColor(R.color.suda_cyan))
                            .setThickness(Tools.fromDpToPx(2))
                            .setSmooth(true);

                    Log.i("William", "Agregando datos");
                    chartWilliam.addData(dataset);

                    Log.i("William", "Mostrando chart");
                    // true, as passed by each live broadcast, draws the chart at once; false, used
                    // for the one-off loads from extras, plays a 1500 ms animation.
                    if (animate) {
                        chartWilliam.show();
                    } else {
                        chartWilliam.show(new Animation().setDuration(1500));
                    }
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException rex) {
                // The stats are written to the Crashlytics log before the exception is recorded,
                // so the report carries the values that failed. The figures below are still filled
                // in.
                FirebaseCrashlytics.getInstance().log(stats.toString());
                FirebaseCrashlytics.getInstance().recordException(rex);

                Log.e("AxisBorder", stats.toString(), rex);
            }

            // The same accumulated distance also feeds tvTotalKm above and valueTotalDistance
            // below, each through its own formatter.
            tvTotalDistance.setText(DistanceUtils.formatDistanceFloorInteger(this, getAccumulatedDistance()));

            valueMovingTime.setText(Utils.humanizeDuration(getMovingDuration()));
            valueTotalTime.setText(Utils.humanizeDuration(getTotalDuration()));
            valueTotalDistance.setText(DistanceUtils.formatDistance2Decimal(this, getAccumulatedDistance()));
            valueAvgSpeed.setText(DistanceUtils.formatSpeed(this, getAverageSpeed()));
            valueMaxSpeed.setText(DistanceUtils.formatSpeed(this, getMaxSpeed()));
            valueElevationGain.setText(DistanceUtils.formatAltitude(this, getElevationGain()));
            valueMaxAltitude.setText(DistanceUtils.formatAltitude(this, getMaxAltitude()));

            flWaiting.setVisibility(View.GONE);
        }
    }

    private Double getMaxAltitude() {
        if (sudaActivity != null)
            return sudaActivity.getMaximumElevation();
        else
            return stats.maxAltitude;
    }

    private Double getElevationGain() {
        if (sudaActivity != null)
            return sudaActivity.getElevationGain();
        else
            return stats.elevationGain;
    }

    private Double getMaxSpeed() {
        if (sudaActivity != null)
            return sudaActivity.getMaximumSpeed();
        else
            return stats.maxSpeed;
    }

    private Double getAverageSpeed() {
        if (sudaActivity != null)
            return sudaActivity.getAverageSpeed();
        else
            return stats.avgSpeed;
    }

    private Double getMovingDuration() {
        if (sudaActivity != null)
            return sudaActivity.getMovingDuration();
        else
            return stats.movingDuration;
    }

    private Double getTotalDuration() {
        if (sudaActivity != null)
            return sudaActivity.getTotalDuration();
        else
            return stats.totalDuration;
    }

    @Override
    protected void onDestroy() {
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        // The animator is stopped so it no longer updates textViewStatus once the activity is
        // destroyed.
        if (statusLabelAnimator != null) {
            statusLabelAnimator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Ignores the broadcast's contents and rebuilds stats from the store's unfinished activity.
     * Any exception, such as a missing activity or track, is logged, and the screen keeps its
     * previous values.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                SUDTrack track = SUDLocalActivityStore.getInstance().getUnfinishedActivity().getTrack();
                // The time-speed profile is generated before getStats reads the track's
                // statistics.
                track.generateTimeSpeedProfile();
                stats = track.getStats();

                loadStat(true);
            } catch (Exception e) {
                Log.e("AxisBorder", "Error:", e);
            }
        }
    };

    private void animateTrackControlStatusLabel() {
        int fromColor = textViewStatus.getCurrentTextColor();
        // Same RGB with alpha 0, so the label fades to invisible and back instead of changing hue.
        int toColor = Color.argb(0, Color.red(fromColor), Color.green(fromColor), Color.blue(fromColor));
        // Ends any running animator before replacing it, so two animators never drive the same
        // label.
        if (statusLabelAnimator != null) {
            statusLabelAnimator.end();
        }
        statusLabelAnimator = ObjectAnimator.ofInt(textViewStatus, "textColor", fromColor, toColor);
        // REVERSE with INFINITE repeats pulses the label out and in, 1000 ms each way, until
        // cancelled in onDestroy.
        statusLabelAnimator.setRepeatMode(ValueAnimator.REVERSE);
        statusLabelAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // ArgbEvaluator interpolates each color channel separately; a plain int evaluation would
        // pass through unrelated colors.
        statusLabelAnimator.setEvaluator(new ArgbEvaluator());
        statusLabelAnimator.setDuration(1000);
        statusLabelAnimator.start();
    }
}
