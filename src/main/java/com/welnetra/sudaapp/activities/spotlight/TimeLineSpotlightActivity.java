/*
 * Screen for a two-step feature tour over the drafts button and the QR scan button. onCreate
 * inflates the layout, binds the two anchor views and shows the SIM carrier name in a toast.
 * showSpotlight builds one target per button, each with a circular highlight, a ripple and overlay
 * text, and links every overlay's close buttons to advancing or ending the tour. Both targets
 * share one toast field, so each new message cancels the one before.
 */
package com.welnetra.sudaapp.activities.spotlight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.takusemba.spotlight.OnTargetListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.effet.RippleEffect;
import com.takusemba.spotlight.shape.Circle;

import github.nisrulz.easydeviceinfo.base.EasySimMod;

import java.util.ArrayList;
import java.util.List;

public class TimeLineSpotlightActivity extends BaseFragmentActivity {
    @BindView(R.id.ibQRScan)
    ImageButton ibQRScan;
    @BindView(R.id.profile_drafts)
    AppCompatImageButton btnAddStoredActivity;
    /**
     * Holds the toast on screen so the next one can cancel it instead of queueing behind it.
     */
    private Toast currentToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_spotlight);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Reads SIM details from the device, and the carrier string is shown as it comes.
        EasySimMod easySimMod = new EasySimMod(this);
        Toast.makeText(this, "Carrier: " + easySimMod.getCarrier(), Toast.LENGTH_SHORT).show();
    }

    private void showSpotlight(){
        final List<Target> targets = new ArrayList<>();
        // First target, on the drafts button: a circle of radius 100 and a ripple whose colour has
        // alpha 30 of 255, about 12% opaque.
        Target target1 = new Target.Builder()
                .setAnchor(btnAddStoredActivity)
                .setShape(new Circle(100f))
                .setOverlay(getOverlayTargetWithText("Borradores"))
                .setEffect(new RippleEffect(100f, 200f, Color.argb(30,124, 255, 90)))
                .setOnTargetListener(new OnTargetListener() {
                    @Override
                    public void onStarted() {
                        // Cancelling first keeps toasts from stacking. The start and end callbacks
                        // show the same text.
                        if(currentToast != null)
                            currentToast.cancel();
                        currentToast = Toast.makeText(getContext(), "Primer spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }

                    @Override
                    public void onEnded() {
                        if(currentToast != null)
                            currentToast.cancel();
                        currentToast = Toast.makeText(getContext(), "Primer spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }
                })
                .build();
        targets.add(target1);

        // Same shape, effect and listener pattern as the first target, anchored on the QR button.
        Target target2 = new Target.Builder()
                .setAnchor(ibQRScan)
                .setShape(new Circle(100f))
                .setEffect(new RippleEffect(100f, 200f, Color.argb(30,124, 255, 90)))
                .setOverlay(getOverlayTargetWithText("Lector de QR"))
                .setOnTargetListener(new OnTargetListener() {
                    @Override
                    public void onStarted() {
                        if(currentToast != null)
                            currentToast.cancel();
                        currentToast = Toast.makeText(getContext(), "Segundo spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }

                    @Override
                    public void onEnded() {
                        if(currentToast != null)
                            currentToast.cancel();
                        currentToast = Toast.makeText(getContext(), "Segundo spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }
                })
                .build();
        targets.add(target2);

        // Targets play in list order, so drafts comes first and QR second.
        final Spotlight spotlight = new Spotlight.Builder(this)
                .setTargets(targets)
                .setBackgroundColor(R.color.spotlightBackground)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .build();

        // next() moves on to the following target, while finish() ends the whole tour.
        final View.OnClickListener nextListener = v -> spotlight.next();
        final View.OnClickListener finishListener = v -> spotlight.finish();

        // Listeners are attached after build because they need the built spotlight. Each overlay
        // is a separate inflation, so each needs its own pair.
        target1.getOverlay().findViewById(R.id.close_target).setOnClickListener(nextListener);
        target1.getOverlay().findViewById(R.id.close_spotlight).setOnClickListener(finishListener);

        target2.getOverlay().findViewById(R.id.close_target).setOnClickListener(nextListener);
        target2.getOverlay().findViewById(R.id.close_spotlight).setOnClickListener(finishListener);

        spotlight.start();
    }

    /**
     * Because a root is passed, inflate returns that new FrameLayout with the layout attached, so
     * the text lookup searches its inflated children.
     */
    private View getOverlayTargetWithText(String text) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        View overlay = getLayoutInflater().inflate(R.layout.layout_target, frameLayout);
        ((TextView) overlay.findViewById(R.id.custom_text)).setText(text);
        return overlay;
    }
}
