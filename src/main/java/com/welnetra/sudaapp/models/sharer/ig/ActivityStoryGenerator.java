/*
 * Renders an activity summary card of 640 by 480 pixels for story sharing. The StoryGenerator
 * constructor inflates ig_stat_layout and binds the views before this constructor's body runs, so
 * the fields can be filled right after super. The location, duration and distance rows are shown
 * or hidden from the SudaActivity data, and makeIcon later draws the result at the sizes given
 * here.
 */
package com.welnetra.sudaapp.models.sharer.ig;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.SudaActivity;

public class ActivityStoryGenerator extends StoryGenerator
{
    @BindView(R.id.sudactivity_distance)
    AppCompatTextView tvDistance;

    @BindView(R.id.ivDistance)
    AppCompatImageView ivDistance;

    @BindView(R.id.sudactivity_duration)
    AppCompatTextView tvDuration;

    @BindView(R.id.ivDuration)
    AppCompatImageView ivDuration;

    @BindView(R.id.sudactivity_location)
    AppCompatTextView tvLocation;

    @BindView(R.id.ivLocation)
    AppCompatImageView ivLocation;


    private SudaActivity sudaActivity;

    public ActivityStoryGenerator(Context context, SudaActivity sudaActivity)
    {
        super(context);
        this.sudaActivity = sudaActivity;

        String locationName = sudaActivity.getLocationName(getContext());
        tvLocation.setText(locationName);

        // An empty location name hides both the text and its icon, so no blank row remains.
        if (locationName.isEmpty()) {
            tvLocation.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            ivLocation.setVisibility(View.VISIBLE);
        }

        // For spots the duration and distance rows are hidden; other activities fill both rows and
        // show them.
        if (this.sudaActivity.isSpot) {
            // SUDA SPOT
            ivDuration.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);

            ivDistance.setVisibility(View.GONE);
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDuration.setText(Utils.humanizeDuration((long)this.sudaActivity.getTotalDuration()));
            tvDistance.setText(this.sudaActivity.getTotalAndPausedDistanceDetail());

            ivDuration.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.VISIBLE);
            ivDistance.setVisibility(View.VISIBLE);
            tvDistance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * makeIcon turns getWidth and getHeight into exact measure specs, so the bitmap is 640 by 480
     * before any rotation.
     */
    @Override
    public int getHeight()
    {
        return 480;
    }

    @Override
    public int getStoryLayout()
    {
        return R.layout.ig_stat_layout;
    }

    @Override
    public int getWidth()
    {
        return 640;
    }
}
