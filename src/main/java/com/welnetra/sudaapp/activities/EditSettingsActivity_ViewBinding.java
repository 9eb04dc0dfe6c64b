/*
 * Connects the settings activity's fields and handler methods to the views in its layout, and
 * later undoes those links. The constructor first lets the base toolbar binding attach its views.
 * It then looks up each required view by id, assigns it to the activity's field, and attaches a
 * listener that calls the matching activity method. Each view that gets a listener is also kept in
 * one of the view fields here, so that unbind can detach it. The unbind method can run only once:
 * it clears the activity's fields, removes every listener and then clears the base binding.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class EditSettingsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Holds the activity until unbind runs. A null value marks bindings that are already cleared,
   * and unbind checks for it.
   */
  private EditSettingsActivity target;

  /**
   * Each view fieldset below stores a view that received a listener, so unbind can remove that
   * listener. Views that are only assigned to activity fields are not stored here.
   */
  private View view7f0903f0;

  private View view7f0903f1;

  private View view7f0903ef;

  private View view7f0903f2;

  private View view7f0903ed;

  private View view7f0903ee;

  private View view7f0903e7;

  private View view7f0903eb;

  private View view7f0903ea;

  private View view7f0903e9;

  private View view7f0903ec;

  private View view7f0903e8;

  private View view7f0903f6;

  private View view7f0903f5;

  private View view7f0903f3;

  private View view7f0903f4;

  public EditSettingsActivity_ViewBinding(EditSettingsActivity target) {
    // Searches the whole window by using the decor view as the root, so any id in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public EditSettingsActivity_ViewBinding(final EditSettingsActivity target, View source) {
    // The base binding attaches the toolbar views before this class attaches its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id. The description string only
    // serves to name the field and method in that error.
    view = Utils.findRequiredView(source, R.id.settings_invite, "field 'layoutInvite' and method 'onClickInvite'");
    // castView checks that the view has the expected type. The same view object serves as the
    // field and as the click source.
    target.layoutInvite = Utils.castView(view, R.id.settings_invite, "field 'layoutInvite'", RelativeLayout.class);
    view7f0903f1 = view;
    // Butterknife's debouncing listener ignores further clicks on any debounced view until a
    // posted reset has run on the main thread. A quick double tap therefore reaches the activity
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickInvite receives the clicked view. Handlers such as requestOrOpenPowerSave take no
        // argument.
        target.onClickInvite(p0);
      }
    });
    // These views get no handler. They are bound straight by type and are not stored in a view
    // field, because there is nothing to detach.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvSettingFind = Utils.findRequiredViewAsType(source, R.id.tvSettingsFind, "field 'tvSettingFind'", TextView.class);
    target.ivPowersaveState = Utils.findRequiredViewAsType(source, R.id.settings_powersave_icon_state, "field 'ivPowersaveState'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.settings_powersave, "field 'rlPowerSave' and method 'requestOrOpenPowerSave'");
    target.rlPowerSave = Utils.castView(view, R.id.settings_powersave, "field 'rlPowerSave'", RelativeLayout.class);
    view7f0903f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestOrOpenPowerSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_maps_offline, "field 'rlMapsOffline' and method 'openOfflineMaps'");
    target.rlMapsOffline = Utils.castView(view, R.id.settings_maps_offline, "field 'rlMapsOffline'", RelativeLayout.class);
    view7f0903f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOfflineMaps();
      }
    });
    // The debug switch reports through a checked-change listener instead of a click listener. That
    // listener is not debounced, so every toggle reaches the activity.
    view = Utils.findRequiredView(source, R.id.sc_debug_mode, "field 'scDebugMode' and method 'onCheckedChanged'");
    target.scDebugMode = Utils.castView(view, R.id.sc_debug_mode, "field 'scDebugMode'", SwitchCompat.class);
    view7f0903ef = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam narrows the CompoundButton to a SwitchCompat before the call. If the cast
        // fails, the error names onCheckedChanged.
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, SwitchCompat.class), p1);
      }
    });
    target.rlDebugMode = Utils.findRequiredViewAsType(source, R.id.rlDebugMode, "field 'rlDebugMode'", RelativeLayout.class);
    // This view is bound only for its click. The activity has no field for it, so it lives only in
    // view7f0903ed.
    view = Utils.findRequiredView(source, R.id.ibInfoDebugMode, "method 'showInfoDebugMode'");
    view7f0903ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoDebugMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_notifications, "method 'buttonNotifications'");
    view7f0903ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonNotifications();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_blacklist, "method 'buttonBlackList'");
    view7f0903e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonBlackList();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_terms, "method 'buttonTerms'");
    view7f0903f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonTerms(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_how_to_use, "method 'openHelp'");
    view7f0903eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_find, "method 'buttonFind'");
    view7f0903ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonFind(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_logout, "method 'logout'");
    view7f0903e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_distance, "method 'buttonDistance'");
    view7f0903e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonDistance(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_temperature, "method 'buttonTemperature'");
    view7f0903ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonTemperature(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_maps, "method 'openMapAtribution'");
    view7f0903f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMapAtribution();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_my_data, "method 'openMyData'");
    view7f0903f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMyData();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_send_feedback, "method 'buttonSendFeedback'");
    view7f0903f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonSendFeedback(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditSettingsActivity target = this.target;
    // A second call to unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before anything else, so a repeated call stops at the guard even if a
    // later step fails.
    this.target = null;

    // Setting the fields to null drops the activity's references to the views, so the activity
    // cannot use them after unbind.
    target.layoutInvite = null;
    target.tvVersion = null;
    target.tvSettingFind = null;
    target.ivPowersaveState = null;
    target.rlPowerSave = null;
    target.rlMapsOffline = null;
    target.scDebugMode = null;
    target.rlDebugMode = null;

    // Detaching the listeners stops the views from calling into the activity after unbind.
    view7f0903f1.setOnClickListener(null);
    view7f0903f1 = null;
    view7f0903f0.setOnClickListener(null);
    view7f0903f0 = null;
    view7f0903f2.setOnClickListener(null);
    view7f0903f2 = null;
    ((CompoundButton) view7f0903ef).setOnCheckedChangeListener(null);
    view7f0903ef = null;
    view7f0903ed.setOnClickListener(null);
    view7f0903ed = null;
    view7f0903ee.setOnClickListener(null);
    view7f0903ee = null;
    view7f0903e7.setOnClickListener(null);
    view7f0903e7 = null;
    view7f0903f6.setOnClickListener(null);
    view7f0903f6 = null;
    view7f0903eb.setOnClickListener(null);
    view7f0903eb = null;
    view7f0903ea.setOnClickListener(null);
    view7f0903ea = null;
    view7f0903e9.setOnClickListener(null);
    view7f0903e9 = null;
    view7f0903e8.setOnClickListener(null);
    view7f0903e8 = null;
    view7f0903ec.setOnClickListener(null);
    view7f0903ec = null;
    view7f0903f5.setOnClickListener(null);
    view7f0903f5 = null;
    view7f0903f3.setOnClickListener(null);
    view7f0903f3 = null;
    view7f0903f4.setOnClickListener(null);
    view7f0903f4 = null;

    // The base toolbar bindings are cleared last, in reverse order of setup.
    super.unbind();
  }
}
