package com.welnetra.sudaapp.models.sharer.ig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base for story images. Each subclass supplies a layout and a fixed pixel size, and the views are
 * drawn offscreen into a bitmap.
 */
public abstract class StoryGenerator
{
    private final Context mContext;
    private int mRotation;
    private ViewGroup mContainer;

    /**
     * Creates a new StoryGenerator with the given context.
     * @param context the context with which to create views
     */
    public StoryGenerator(Context context)
    {
        mContext = context;

        // getStoryLayout runs here, before the subclass constructor body, so it must not read
        // subclass fields. There is no parent, so root layout params are ignored.
        mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(getStoryLayout(),
                null);

        // Binds the subclass's @BindView fields, which subclass constructors then use right after
        // super().
        ButterKnife.bind(this, mContainer);
    }

    public Context getContext()
    {
        return mContext;
    }

    public abstract int getStoryLayout();

    /**
     * Makes a Bitmap of the story.
     * @return the icon
     */
    public Bitmap makeIcon()
    {
        int contentWidth = getWidth();
        int contentHeight = getHeight();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentWidth,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(contentHeight,
                View.MeasureSpec.EXACTLY);
        // EXACTLY forces the container to the subclass's fixed size whatever its layout params
        // say.
        mContainer.measure(widthMeasureSpec, heightMeasureSpec);

        int measuredContentWidth = mContainer.getMeasuredWidth();
        int measuredContentHeight = mContainer.getMeasuredHeight();
        mContainer.layout(0, 0, measuredContentWidth, measuredContentHeight);

        int drawingWidth;
        int drawingHeight;
        // Quarter turns 1 and 3 swap the bitmap sides. For example, 640x480 content gives a
        // 480x640 bitmap.
        if (mRotation == 1 || mRotation == 3) {
            drawingWidth = mContainer.getMeasuredHeight();
            drawingHeight = mContainer.getMeasuredWidth();
        } else {
            drawingWidth = mContainer.getMeasuredWidth();
            drawingHeight = mContainer.getMeasuredHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawingWidth, drawingHeight,
                    Bitmap.Config.ARGB_8888);

        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        if (mRotation != 0) {
            switch (mRotation) {
                case 1:
                    // Rotating 90 degrees about the origin moves the content to negative x, and
                    // translating by drawingWidth brings it back into the bitmap.
                    canvas.translate(drawingWidth, 0);
                    canvas.rotate(90);
                    break;
                case 2:
                    canvas.rotate(180, drawingWidth / 2, drawingHeight / 2);
                    break;
                // Reached for rotation 3. The translate by drawingHeight undoes the shift in y
                // from the 270 degree turn.
                default:
                    canvas.translate(0, drawingHeight);
                    canvas.rotate(270);
                    break;
            }
        }
        mContainer.draw(canvas);
        return bitmap;
    }

    public abstract int getHeight();

    public abstract int getWidth();

    /**
     * Set rotation of the story image
     * @param degrees the rotation in degrees, clockwise
     */
    public void setRotation(int degrees)
    {
        // Bring rotation from [-179...180] to [0..360]
        degrees = (degrees + 360) % 360;
        // Translate it from [0..360] to {0,1,2,3}
        // which represents how many times to rotate the canvas when drawing the icon
        degrees /= 90;
        // For example, -90 becomes 270 and then 3, 45 rounds down to 0, and 135 becomes 1. Inputs
        // should be above -360.
        mRotation = degrees;
    }
}
