/*
 * Renders an activity's location, total duration and distance into a bitmap by inflating a stat
 * layout, filling its views once in the constructor and drawing it at a fixed size in makeIcon.
 * setRotation stores a quarter-turn count that makeIcon uses to size and turn the canvas, and that
 * the anchor getters use to move the bottom-centre anchor with the content.
 */
package com.welnetra.sudaapp.utils.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.SudaActivity;

public class IGStatGenerator {

    private final Context mContext;

    private ViewGroup mContainer;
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
    /**
     * Quarter-turns clockwise, 0 to 3 for degrees of -360 or more; 0 until setRotation is called.
     */
    private int mRotation;
    /**
     * Unrotated anchor as fractions of the bitmap: horizontally centred, on the bottom edge.
     */
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;

    public IGStatGenerator(Context context, SudaActivity sudaActivity) {
        this.mContext = context;
        mContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ig_stat_layout, null);
        ButterKnife.bind(this, mContainer);
        // The text is set even when empty; the location row and its icon are shown only when the
        // name has characters.
        String location = sudaActivity.getLocationName(context);
        tvLocation.setText(location);
        if (location.isEmpty()) {
            tvLocation.setVisibility(View.GONE);
            ivLocation.setVisibility(View.GONE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            ivLocation.setVisibility(View.VISIBLE);
        }

        // A spot hides duration and distance rows with their icons, leaving only the location row,
        // if any.
        if (sudaActivity.isSpot) {
            ivDuration.setVisibility(View.GONE);
            tvDuration.setVisibility(View.GONE);
            ivDistance.setVisibility(View.GONE);
            tvDistance.setVisibility(View.GONE);
        } else {
            // The total duration is truncated to whole units before formatting.
            tvDuration.setText(Utils.humanizeDuration((long) sudaActivity.getTotalDuration()));
            tvDistance.setText(sudaActivity.getTotalAndPausedDistanceDetail());
            ivDuration.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.VISIBLE);
            ivDistance.setVisibility(View.VISIBLE);
            tvDistance.setVisibility(View.VISIBLE);
        }
    }

    public Bitmap makeIcon() {

        // Content is forced to exactly 640 by 480 whatever its text, so every icon has that size
        // before rotation.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        mContainer.measure(widthSpec, heightSpec);

        int measuredWidth = mContainer.getMeasuredWidth();
        int measuredHeight = mContainer.getMeasuredHeight();
        mContainer.layout(0, 0, measuredWidth, measuredHeight);

        // For 1 or 3 the bitmap's sides swap, e.g. 640 by 480 becomes 480 by 640.
        if (mRotation == 1 || mRotation == 3) {
            measuredWidth = mContainer.getMeasuredHeight();
            measuredHeight = mContainer.getMeasuredWidth();
        }

        Bitmap output = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);

        output.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(output);
        switch (mRotation) {
            case 0:
                break;
            case 1:
                // A 90 degree turn about the origin sends content to negative x; shifting right by
                // the new width (480) first keeps it inside.
                canvas.translate(measuredWidth, 0);
                canvas.rotate(90);
                break;
            case 2:
                // Half a turn about the centre keeps the same bounds, so no shift is needed.
                canvas.rotate(180,  measuredWidth/2, measuredHeight/2);
                break;
            // Reached for 3: the shift down by the new height (640) undoes the negative y a 270
            // degree turn produces.
            default:
                canvas.translate(0, measuredHeight);
                canvas.rotate(270);
                break;
        }
        mContainer.draw(canvas);

        return output;
    }

    public void setRotation(int degrees) {
        // Normalises and truncates to whole quarter-turns: -90 gives 3, 450 gives 1, 45 gives 0.
        mRotation = ((degrees + 360) % 360) / 90;
    }

    public float getAnchorU() {
        return rotateAnchor(mAnchorU, mAnchorV);
    }

    public float getAnchorV() {
        return rotateAnchor(mAnchorV, mAnchorU);
    }

    /**
     * Quarter-turns swap axes, so the other coordinate is needed; with the default (0.5, 1)
     * rotation 1 gives (0, 0.5), 2 gives (0.5, 0) and 3 gives (1, 0.5).
     */
    private float rotateAnchor(float valueOfInterest, float otherValue) {
        switch (mRotation) {
            case 0:
                return valueOfInterest;
            case 1:
                return 1.0f - otherValue;
            case 2:
                return 1.0f - valueOfInterest;
            case 3:
                return otherValue;
            default:
                throw new IllegalStateException();
        }
    }

}
