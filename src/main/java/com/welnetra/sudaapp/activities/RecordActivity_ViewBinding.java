/*
 * Finds RecordActivity's views under a root view, stores most of them in the activity's fields,
 * and gives many of them click listeners that call a method on the activity. All binding happens
 * in the constructor, and unbind undoes it by nulling those activity fields and removing every
 * listener it added. The target field is the state both share: the constructor sets it and unbind
 * clears it, so each binding can be unbound once. The view fields keep each view that got a
 * listener, including four views the activity holds no field for, so unbind can still reach them.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.SUDChronometer;

/**
 * Binds RecordActivity's views and click handlers, as butterknife-compiler writes it.
 * Required lookups throw if an id is missing or the view has another type.
 */
public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null in unbind, and the null check there makes a second unbind
   * throw.
   */
  private RecordActivity target;

  /**
   * This field and the view fields after it keep each view that got a click listener, so unbind
   * can remove the listeners without looking the views up again.
   */
  private View view7f0a0176;

  private View view7f0a0175;

  private View view7f0a0241;

  private View view7f0a0242;

  private View view7f0a0243;

  private View view7f0a023d;

  private View view7f0a0240;

  private View view7f0a01ac;

  private View view7f0a0167;

  private View view7f0a01a6;

  private View view7f0a0171;

  private View view7f0a017a;

  private View view7f0a0173;

  private View view7f0a017b;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity window.
    // The layout must already be inflated by then, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    // The activity is kept before any lookup, because unbind reaches every field through it.
    this.target = target;

    View view;
    // Views without a click handler are found and type-checked in one call.
    target.rlMapControls = Utils.findRequiredViewAsType(source, R.id.rlMapControls, "field 'rlMapControls'", RelativeLayout.class);
    target.llTrackActions = Utils.findRequiredViewAsType(source, R.id.llTrackActions, "field 'llTrackActions'", LinearLayout.class);
    // A view with both a field and a handler is found as a plain View first and then cast, so the
    // same reference gets the listener and is kept in a view field. The description names both the
    // field and the method, so a missing id points to both bindings.
    view = Utils.findRequiredView(source, R.id.ibRecordSound, "field 'ibRecordSound' and method 'toggleRecordSound'");
    target.ibRecordSound = Utils.castView(view, R.id.ibRecordSound, "field 'ibRecordSound'", AppCompatImageButton.class);
    view7f0a0176 = view;
    // DebouncingOnClickListener drops a click that comes before its posted re-enable has run on
    // the main thread, so a quick double tap calls toggleRecordSound once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleRecordSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibRecordSettings, "field 'ibRecordSetting' and method 'openSettings'");
    target.ibRecordSetting = Utils.castView(view, R.id.ibRecordSettings, "field 'ibRecordSetting'", AppCompatImageButton.class);
    view7f0a0175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_map_location, "field 'btnLocation' and method 'centerOnUser'");
    target.btnLocation = Utils.castView(view, R.id.record_track_map_location, "field 'btnLocation'", AppCompatImageButton.class);
    view7f0a0241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerOnUser();
      }
    });
    // scAutoPause gets no listener of its own; the auto-pause handler is attached to llAutoPause
    // further down.
    target.scAutoPause = Utils.findRequiredViewAsType(source, R.id.scAutoPause, "field 'scAutoPause'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.record_track_map_type, "field 'ibMapType' and method 'changeMapType'");
    target.ibMapType = Utils.castView(view, R.id.record_track_map_type, "field 'ibMapType'", AppCompatImageButton.class);
    view7f0a0242 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_picture, "field 'btnTrackPicture' and method 'onTakePicturePressed'");
    target.btnTrackPicture = Utils.castView(view, R.id.record_track_picture, "field 'btnTrackPicture'", AppCompatImageButton.class);
    view7f0a0243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePicturePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_action, "field 'btnTrackAction' and method 'onTrackPressed'");
    target.btnTrackAction = Utils.castView(view, R.id.record_track_action, "field 'btnTrackAction'", AppCompatImageButton.class);
    view7f0a023d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_done, "field 'btnTrackDone' and method 'onTrackDonePressed'");
    target.btnTrackDone = Utils.castView(view, R.id.record_track_done, "field 'btnTrackDone'", AppCompatImageButton.class);
    view7f0a0240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackDonePressed();
      }
    });
    // The status text and the chronometer are only stored, with no handler.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.record_track_status, "field 'tvStatus'", TextView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.record_track_chrono, "field 'chronometer'", SUDChronometer.class);
    view = Utils.findRequiredView(source, R.id.llEnergy, "field 'llEnergy' and method 'openEnergyWarning'");
    target.llEnergy = Utils.castView(view, R.id.llEnergy, "field 'llEnergy'", LinearLayout.class);
    view7f0a01ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEnergyWarning();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibChallenges, "field 'ibChallenges' and method 'openChallenges'");
    target.ibChallenges = Utils.castView(view, R.id.ibChallenges, "field 'ibChallenges'", AppCompatImageButton.class);
    view7f0a0167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChallenges();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAutoPause, "field 'llAutoPause' and method 'autoPauseClicked'");
    target.llAutoPause = Utils.castView(view, R.id.llAutoPause, "field 'llAutoPause'", LinearLayout.class);
    view7f0a01a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoPauseClicked();
      }
    });
    target.rlCountDown = Utils.findRequiredViewAsType(source, R.id.rlCountDown, "field 'rlCountDown'", RelativeLayout.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.record_track_save_distance, "field 'tvDistance'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.record_track_save_speed, "field 'tvSpeed'", TextView.class);
    target.tvTaskDistance = Utils.findRequiredViewAsType(source, R.id.tvTaskDistance, "field 'tvTaskDistance'", TextView.class);
    target.rlTrackData = Utils.findRequiredViewAsType(source, R.id.record_track_save_data, "field 'rlTrackData'", RelativeLayout.class);
    // From here on the four views bind only a method. The binding's own fields hold the only
    // reference to them that unbind needs.
    view = Utils.findRequiredView(source, R.id.ibLiveViewUrl, "method 'shareLiveViewUrl'");
    view7f0a0171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareLiveViewUrl();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibStats, "method 'openStats'");
    view7f0a017a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStats();
      }
    });
    // The navigate button calls the activity's onBackPressed, so it acts like the system back
    // action.
    view = Utils.findRequiredView(source, R.id.ibNavigate, "method 'onBackPressed'");
    view7f0a0173 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibSuggestion, "method 'onGetSuggestionClicked'");
    view7f0a017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetSuggestionClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordActivity target = this.target;
    // A second call fails with an IllegalStateException instead of running the null assignments
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work, so the binding keeps no reference to the activity once this
    // method returns.
    this.target = null;

    // After this point, activity code that reads any of these view fields gets null.
    target.rlMapControls = null;
    target.llTrackActions = null;
    target.ibRecordSound = null;
    target.ibRecordSetting = null;
    target.btnLocation = null;
    target.scAutoPause = null;
    target.ibMapType = null;
    target.btnTrackPicture = null;
    target.btnTrackAction = null;
    target.btnTrackDone = null;
    target.tvStatus = null;
    target.chronometer = null;
    target.llEnergy = null;
    target.ibChallenges = null;
    target.llAutoPause = null;
    target.rlCountDown = null;
    target.tvCountDown = null;
    target.tvDistance = null;
    target.tvSpeed = null;
    target.tvTaskDistance = null;
    target.rlTrackData = null;

    // Each listener is removed before its view field is cleared, so the view no longer keeps a
    // listener that refers to the activity.
    view7f0a0176.setOnClickListener(null);
    view7f0a0176 = null;
    view7f0a0175.setOnClickListener(null);
    view7f0a0175 = null;
    view7f0a0241.setOnClickListener(null);
    view7f0a0241 = null;
    view7f0a0242.setOnClickListener(null);
    view7f0a0242 = null;
    view7f0a0243.setOnClickListener(null);
    view7f0a0243 = null;
    view7f0a023d.setOnClickListener(null);
    view7f0a023d = null;
    view7f0a0240.setOnClickListener(null);
    view7f0a0240 = null;
    view7f0a01ac.setOnClickListener(null);
    view7f0a01ac = null;
    view7f0a0167.setOnClickListener(null);
    view7f0a0167 = null;
    view7f0a01a6.setOnClickListener(null);
    view7f0a01a6 = null;
    view7f0a0171.setOnClickListener(null);
    view7f0a0171 = null;
    view7f0a017a.setOnClickListener(null);
    view7f0a017a = null;
    view7f0a0173.setOnClickListener(null);
    view7f0a0173 = null;
    view7f0a017b.setOnClickListener(null);
    view7f0a017b = null;
  }
}
