/* Stand-in for Loading Button 1.x (br.com.simplepass.loading_button_lib, not served here): only the members this app calls. */
package br.com.simplepass.loading_button_lib.customViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageButton;

import br.com.simplepass.loading_button_lib.interfaces.OnAnimationEndListener;

/**
 * Image button that can show a spinning arc instead of its image while work is running:
 * startAnimation() hides the image and spins (clicks are ignored meanwhile), revertAnimation()
 * fades the image back in and then tells its listener, dispose() stops everything at once.
 */
public class CircularProgressImageButton extends AppCompatImageButton {

    private static final long SPIN_DURATION_MS = 1000;
    private static final long REVERT_DURATION_MS = 200;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ValueAnimator spinAnimator;
    private ValueAnimator revertAnimator;
    private float spinAngle;
    private boolean loading;

    public CircularProgressImageButton(Context context) {
        super(context);
        init();
    }

    public CircularProgressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics()));
        arcPaint.setColor(0xFFFFFFFF);
    }

    public void setSpinningBarColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    /** Hides the image and spins until revertAnimation or dispose. */
    public void startAnimation() {
        cancelAnimators();
        // Unlike the library, whose button morphs its shape into a circle before spinning, this
        // stub keeps the button's shape and size and only hides the image under the arc that
        // onDraw paints.
        loading = true;
        setEnabled(false);
        setImageAlpha(0);
        spinAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(SPIN_DURATION_MS);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.addUpdateListener(animation -> {
            spinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinAnimator.start();
    }

    /** Stops spinning, fades the image back in, then calls listener (if any). */
    public void revertAnimation(final OnAnimationEndListener listener) {
        cancelAnimators();
        loading = false;
        setEnabled(true);
        revertAnimator = ValueAnimator.ofInt(0, 255).setDuration(REVERT_DURATION_MS);
        revertAnimator.addUpdateListener(animation -> setImageAlpha((int) animation.getAnimatedValue()));
        revertAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        revertAnimator.start();
    }

    /** Stops any animation and shows the image again, without calling a listener. */
    public void dispose() {
        cancelAnimators();
        loading = false;
        setEnabled(true);
        setImageAlpha(255);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimators();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        float inset = arcPaint.getStrokeWidth() * 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (size <= 0) {
            size = Math.min(getWidth(), getHeight()) - 2 * inset;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        canvas.drawArc(arcBounds, spinAngle, 270f, false, arcPaint);
    }

    private void cancelAnimators() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        if (revertAnimator != null) {
            revertAnimator.cancel();
            revertAnimator = null;
        }
    }
}
