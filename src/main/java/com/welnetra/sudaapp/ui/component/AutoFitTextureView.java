/*
 * A TextureView that measures itself as the largest rectangle with a chosen width-to-height ratio
 * fitting inside the size offered by its parent. Until setAspectRatio is given two nonzero values,
 * it takes the offered size unchanged.
 */
package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Negative values are rejected, and a zero in either value turns the ratio off; requestLayout
     * makes the new ratio take effect on the next measure pass.
     */
    public void setAspectRatio(int mRatioWidth, int mRatioHeight) {
        if (mRatioWidth < 0 || mRatioHeight < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        this.mRatioWidth = mRatioWidth;
        this.mRatioHeight = mRatioHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(widthSize, heightSize);
        } else {

            // For example, with 1080x1920 offered and a 3:4 ratio, 1920*3/4 = 1440 exceeds 1080,
            // so the view measures 1080 x (1080*4/3) = 1080x1440. Integer division truncates.
            if (widthSize < heightSize * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(widthSize, widthSize * mRatioHeight / mRatioWidth);
            } else {
                setMeasuredDimension(heightSize * mRatioWidth / mRatioHeight, heightSize);
            }
        }
    }
}
