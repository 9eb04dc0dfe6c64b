/*
 * Wires the views of the record screen layout to fields of RecordActivity2 and routes their taps
 * to its handler methods, using ButterKnife. The constructor looks up each view by id under one
 * root view, casts it, stores it on the activity, and attaches a debounced click listener where a
 * handler is wanted. Every view that gets a listener is also kept in a field of this class. That
 * lets unbind() null every activity field the constructor set, detach each listener and drop its
 * own references. The object goes from bound to cleared once: unbind() may run only once per
 * instance.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

/**
 * Implements Unbinder so the activity can hold this object and release all bindings with a single
 * unbind() call when its views go away.
 */
public class RecordActivity2_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set in the constructor and nulled first thing in unbind(), which uses
   * null here to detect a second unbind().
   */
  private RecordActivity2 target;

  /**
   * This and the fields below hold each view that received a click listener, so unbind() can
   * detach the listener from that exact view. Views that are only assigned to activity fields,
   * with no listener, are not kept here.
   */
  private View view7f0800d1;

  private View view7f0800d2;

  private View view7f0800d4;

  private View view7f0800d5;

  private View view7f080203;

  private View view7f08029b;

  private View view7f080223;

  private View view7f080251;

  private View view7f080351;

  private View view7f080352;

  private View view7f080353;

  private View view7f0802d0;

  private View view7f080091;

  private View view7f080263;

  private View view7f080340;

  private View view7f080339;

  private View view7f08006a;

  private View view7f080154;

  /**
   * Searches the window's decor view, so the whole window is the root for every lookup. The
   * activity's layout must already be set, or the required lookups throw.
   */
  public RecordActivity2_ViewBinding(RecordActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: if an id is missing under source, or the view is not the expected
   * class, ButterKnife throws. The quoted description, such as "field 'tvDistance'", is what the
   * exception message names.
   */
  public RecordActivity2_ViewBinding(final RecordActivity2 target, View source) {
    this.target = target;

    // Reused for each view that needs both a field assignment and a listener, so the view is found
    // once and then cast and stored.
    View view;
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.record_track_save_distance, "field 'tvDistance'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.record_track_save_speed, "field 'tvSpeed'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.record_track_status, "field 'tvStatus'", TextView.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.record_track_chrono, "field 'chronometer'", AppCompatTextView.class);
    // findRequiredView returns a plain View; castView then checks it against MaterialButton before
    // it is stored on the activity.
    view = Utils.findRequiredView(source, R.id.record_track_action, "field 'btnTrackAction' and method 'onTrackPressed'");
    target.btnTrackAction = Utils.castView(view, R.id.record_track_action, "field 'btnTrackAction'", MaterialButton.class);
    // Kept so unbind() can clear this button's listener without going through the activity field,
    // which unbind() nulls first.
    view7f0800d1 = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before it re-enables itself, so a
    // double tap runs onTrackPressed once. The anonymous class captures target, which is why
    // unbind() must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackPressed();
      }
    });
    // The resume button calls the same handler as the action button, so onTrackPressed itself has
    // to decide from the activity's state whether to start, pause or resume.
    view = Utils.findRequiredView(source, R.id.record_track_resume, "field 'btnTrackResume' and method 'onTrackPressed'");
    target.btnTrackResume = Utils.castView(view, R.id.record_track_resume, "field 'btnTrackResume'", MaterialButton.class);
    view7f0800d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackPressed();
      }
    });
    // Finishing the track goes to its own handler, separate from the start or resume toggle above.
    view = Utils.findRequiredView(source, R.id.record_track_done, "field 'btnTrackDone' and method 'onTrackDonePressed'");
    target.btnTrackDone = Utils.castView(view, R.id.record_track_done, "field 'btnTrackDone'", MaterialButton.class);
    view7f0800d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrackDonePressed();
      }
    });
    // Picture button is an image button, not a MaterialButton, so the cast uses
    // AppCompatImageButton.
    view = Utils.findRequiredView(source, R.id.record_track_picture, "field 'btnTrackPicture' and method 'onTakePicturePressed'");
    target.btnTrackPicture = Utils.castView(view, R.id.record_track_picture, "field 'btnTrackPicture'", AppCompatImageButton.class);
    view7f0800d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePicturePressed();
      }
    });
    target.tvTaskDistance = Utils.findRequiredViewAsType(source, R.id.tvTaskDistance, "field 'tvTaskDistance'", TextView.class);
    // The switch is stored but gets no listener of its own; taps reach the surrounding row bound
    // next, which calls autoPauseClicked.
    target.scAutoPause = Utils.findRequiredViewAsType(source, R.id.scAutoPause, "field 'scAutoPause'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.llAutoPause, "field 'llAutoPause' and method 'autoPauseClicked'");
    target.llAutoPause = Utils.castView(view, R.id.llAutoPause, "field 'llAutoPause'", LinearLayout.class);
    view7f080203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoPauseClicked();
      }
    });
    // Countdown container and its text are stored only, with no listeners.
    target.rlCountDown = Utils.findRequiredViewAsType(source, R.id.rlCountDown, "field 'rlCountDown'", RelativeLayout.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
    // Map location button; a tap calls centerOnUser on the activity.
    view = Utils.findRequiredView(source, R.id.record_track_map_location, "field 'btnLocation' and method 'centerOnUser'");
    target.btnLocation = Utils.castView(view, R.id.record_track_map_location, "field 'btnLocation'", AppCompatImageButton.class);
    view7f08029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.centerOnUser();
      }
    });
    target.rlMapControls = Utils.findRequiredViewAsType(source, R.id.rlMapControls, "field 'rlMapControls'", RelativeLayout.class);
    target.rlTrackData = Utils.findRequiredViewAsType(source, R.id.record_track_save_data, "field 'rlTrackData'", LinearLayout.class);
    target.llTrackActions = Utils.findRequiredViewAsType(source, R.id.llTrackActions, "field 'llTrackActions'", RelativeLayout.class);
    // Sound toggle is bound both here, as a field with a listener, and again below as one entry of
    // toolbarButtons.
    view = Utils.findRequiredView(source, R.id.ibRecordSound, "field 'ibRecordSound' and method 'toggleRecordSound'");
    target.ibRecordSound = Utils.castView(view, R.id.ibRecordSound, "field 'ibRecordSound'", AppCompatImageButton.class);
    view7f080223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleRecordSound();
      }
    });
    // The energy row is a LinearLayout made clickable through its listener; a tap opens the energy
    // warning.
    view = Utils.findRequiredView(source, R.id.llEnergy, "field 'llEnergy' and method 'openEnergyWarning'");
    target.llEnergy = Utils.castView(view, R.id.llEnergy, "field 'llEnergy'", LinearLayout.class);
    view7f080251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEnergyWarning();
      }
    });
    // As with auto-pause, the suggested-route switch itself has no listener; the row bound next
    // carries the click to suggestedRouteClicked.
    target.scSuggestedRoute = Utils.findRequiredViewAsType(source, R.id.scSuggestedRoute, "field 'scSuggestedRoute'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.llSuggestedRouteSwitch, "field 'llSuggestedRouteSwitch' and method 'suggestedRouteClicked'");
    target.llSuggestedRouteSwitch = Utils.castView(view, R.id.llSuggestedRouteSwitch, "field 'llSuggestedRouteSwitch'", LinearLayout.class);
    view7f080351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suggestedRouteClicked();
      }
    });
    // Text views for the suggested route's name, difficulty, distance and duration, plus the visor
    // and following label; all are stored only.
    target.tvSuggestedRouteName = Utils.findRequiredViewAsType(source, R.id.tvSuggestedRouteName, "field 'tvSuggestedRouteName'", AppCompatTextView.class);
    target.tvSuggestedRouteDifficulty = Utils.findRequiredViewAsType(source, R.id.tvSuggestedRouteDifficulty, "field 'tvSuggestedRouteDifficulty'", AppCompatTextView.class);
    target.tvSuggestedRouteDistance = Utils.findRequiredViewAsType(source, R.id.tvSuggestedRouteDistance, "field 'tvSuggestedRouteDistance'", AppCompatTextView.class);
    target.tvSuggestedRouteDuration = Utils.findRequiredViewAsType(source, R.id.tvSuggestedRouteDuration, "field 'tvSuggestedRouteDuration'", AppCompatTextView.class);
    target.rlSuggestedRouteVisor = Utils.findRequiredViewAsType(source, R.id.rlSuggestedRouteVisor, "field 'rlSuggestedRouteVisor'", RelativeLayout.class);
    target.tvSuggestedRouteFollowing = Utils.findRequiredViewAsType(source, R.id.tvSuggestedRouteFollowing, "field 'tvSuggestedRouteFollowing'", AppCompatTextView.class);
    // Stop-following and follow buttons call separate handlers, stopFollowing and
    // followSuggestedRoute.
    view = Utils.findRequiredView(source, R.id.btnSuggestedStopFollowing, "field 'btnSuggestedStopFollowing' and method 'stopFollowing'");
    target.btnSuggestedStopFollowing = Utils.castView(view, R.id.btnSuggestedStopFollowing, "field 'btnSuggestedStopFollowing'", AppCompatImageButton.class);
    view7f080352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopFollowing();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSuggestedRouteFollow, "field 'btnSuggestedRouteFollow' and method 'followSuggestedRoute'");
    target.btnSuggestedRouteFollow = Utils.castView(view, R.id.btnSuggestedRouteFollow, "field 'btnSuggestedRouteFollow'", MaterialButton.class);
    view7f080353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.followSuggestedRoute();
      }
    });
    // Containers for suggested-route data, the QR source, the route display, the main layout, the
    // shadow and the map content; stored only.
    target.llSuggestedRouteData = Utils.findRequiredViewAsType(source, R.id.llSuggestedRouteData, "field 'llSuggestedRouteData'", LinearLayout.class);
    target.llSuggestedFromQR = Utils.findRequiredViewAsType(source, R.id.llSuggestedFromQR, "field 'llSuggestedFromQR'", LinearLayout.class);
    target.rlSuggestedRouteShow = Utils.findRequiredViewAsType(source, R.id.rlSuggestedRouteShow, "field 'rlSuggestedRouteShow'", RelativeLayout.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.rlShadow = Utils.findRequiredViewAsType(source, R.id.rlShadow, "field 'rlShadow'", RelativeLayout.class);
    target.llMapContent = Utils.findRequiredViewAsType(source, R.id.llMapContent, "field 'llMapContent'", LinearLayout.class);
    // Live ping button is both a field with a listener and the last entry of toolbarButtons.
    view = Utils.findRequiredView(source, R.id.ibLivePing, "field 'ibLivePing' and method 'showLivePingDialog'");
    target.ibLivePing = Utils.castView(view, R.id.ibLivePing, "field 'ibLivePing'", AppCompatImageButton.class);
    view7f0802d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLivePingDialog();
      }
    });
    // Views from here down get a listener but no activity field; the description names only the
    // method, and the view is held solely in this class for unbind().
    view = Utils.findRequiredView(source, R.id.ibRecordSettings, "method 'openSettings'");
    view7f080091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibChallenges, "method 'openChallenges'");
    view7f080154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChallenges();
      }
    });
    // Map type button; a tap calls changeMapType.
    view = Utils.findRequiredView(source, R.id.record_track_map_type, "method 'changeMapType'");
    view7f08006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeMapType();
      }
    });
    view = Utils.findRequiredView(source, R.id.record_track_stats, "method 'openStats'");
    view7f080340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStats();
      }
    });
    // The back toolbar button routes to the activity's onBackPressed, so a tap follows the same
    // back handling as the system back action.
    view = Utils.findRequiredView(source, R.id.record_track_back, "method 'onBackPressed'");
    view7f080263 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // Suggestions button; a tap calls onGetSuggestionClicked.
    view = Utils.findRequiredView(source, R.id.btnGetSuggestions, "method 'onGetSuggestionClicked'");
    view7f080339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGetSuggestionClicked();
      }
    });

    // Looks up the five toolbar image buttons again and collects them in the order back, sound,
    // challenges, settings, live ping. Each lookup is required and throws on failure, so none is
    // null. The list holds the same views that received listeners above.
    target.toolbarButtons = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.record_track_back, "field 'toolbarButtons'", AppCompatImageButton.class), Utils.findRequiredViewAsType(source, R.id.ibRecordSound, "field 'toolbarButtons'", AppCompatImageButton.class), Utils.findRequiredViewAsType(source, R.id.ibChallenges, "field 'toolbarButtons'", AppCompatImageButton.class), Utils.findRequiredViewAsType(source, R.id.ibRecordSettings, "field 'toolbarButtons'", AppCompatImageButton.class), Utils.findRequiredViewAsType(source, R.id.ibLivePing, "field 'toolbarButtons'", AppCompatImageButton.class));
  }

  /**
   * Must be called at most once per instance.
   */
  @Override
  public void unbind() {
    RecordActivity2 target = this.target;
    // A second unbind() fails here, because the first call nulled this.target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the activity's fields so this object no longer points at the activity, even
    // though the local variable is still used below.
    this.target = null;

    // Nulls every activity field the constructor assigned, including the toolbarButtons list, so
    // the activity holds no views after unbind. Any activity code that runs later must not read
    // these fields.
    target.tvDistance = null;
    target.tvSpeed = null;
    target.tvStatus = null;
    target.chronometer = null;
    target.btnTrackAction = null;
    target.btnTrackResume = null;
    target.btnTrackDone = null;
    target.btnTrackPicture = null;
    target.tvTaskDistance = null;
    target.scAutoPause = null;
    target.llAutoPause = null;
    target.rlCountDown = null;
    target.tvCountDown = null;
    target.btnLocation = null;
    target.rlMapControls = null;
    target.rlTrackData = null;
    target.llTrackActions = null;
    target.ibRecordSound = null;
    target.llEnergy = null;
    target.scSuggestedRoute = null;
    target.llSuggestedRouteSwitch = null;
    target.tvSuggestedRouteName = null;
    target.tvSuggestedRouteDifficulty = null;
    target.tvSuggestedRouteDistance = null;
    target.tvSuggestedRouteDuration = null;
    target.rlSuggestedRouteVisor = null;
    target.tvSuggestedRouteFollowing = null;
    target.btnSuggestedStopFollowing = null;
    target.btnSuggestedRouteFollow = null;
    target.llSuggestedRouteData = null;
    target.llSuggestedFromQR = null;
    target.rlSuggestedRouteShow = null;
    target.llMain = null;
    target.rlShadow = null;
    target.llMapContent = null;
    target.ibLivePing = null;
    target.toolbarButtons = null;

    // Detaches each listener and then drops the held view. The listeners capture target, so a view
    // that outlives the activity would otherwise keep it reachable and could still call its
    // handlers.
    view7f0800d1.setOnClickListener(null);
    view7f0800d1 = null;
    view7f0800d2.setOnClickListener(null);
    view7f0800d2 = null;
    view7f0800d4.setOnClickListener(null);
    view7f0800d4 = null;
    view7f0800d5.setOnClickListener(null);
    view7f0800d5 = null;
    view7f080203.setOnClickListener(null);
    view7f080203 = null;
    view7f08029b.setOnClickListener(null);
    view7f08029b = null;
    view7f080223.setOnClickListener(null);
    view7f080223 = null;
    view7f080251.setOnClickListener(null);
    view7f080251 = null;
    view7f080351.setOnClickListener(null);
    view7f080351 = null;
    view7f080352.setOnClickListener(null);
    view7f080352 = null;
    view7f080353.setOnClickListener(null);
    view7f080353 = null;
    view7f0802d0.setOnClickListener(null);
    view7f0802d0 = null;
    view7f080091.setOnClickListener(null);
    view7f080091 = null;
    view7f080154.setOnClickListener(null);
    view7f080154 = null;
    view7f08006a.setOnClickListener(null);
    view7f08006a = null;
    view7f080340.setOnClickListener(null);
    view7f080340 = null;
    view7f080263.setOnClickListener(null);
    view7f080263 = null;
    // Last of the listener views; after this every field of this class is null and the instance
    // cannot be reused.
    view7f080339.setOnClickListener(null);
    view7f080339 = null;
  }
}
