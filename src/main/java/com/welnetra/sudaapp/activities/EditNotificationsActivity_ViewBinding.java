/*
 * Connects EditNotificationsActivity to its twelve notification switches. Each switch gets a
 * checked-change listener that passes the switch and its new state to isEnable. The same twelve
 * switches are then gathered into switchCompats in the order given by the activity's @BindViews.
 * Each switch is also kept in its own View field so that unbind can detach its listener. unbind
 * clears the activity's list, removes every listener and then lets the base binding release its
 * own views.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class EditNotificationsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private EditNotificationsActivity target;

  /**
   * Each of these twelve fields holds one switch from construction until unbind. They are typed
   * View, so the listener calls cast them to CompoundButton.
   */
  private View view7f0a03d0;

  private View view7f0a03ce;

  private View view7f0a03cf;

  private View view7f0a03d1;

  private View view7f0a03d2;

  private View view7f0a03d3;

  private View view7f0a03d6;

  private View view7f0a03d8;

  private View view7f0a03d7;

  private View view7f0a03d5;

  private View view7f0a03d9;

  private View view7f0a03d4;

  @UiThread
  public EditNotificationsActivity_ViewBinding(EditNotificationsActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNotificationsActivity_ViewBinding(final EditNotificationsActivity target, View source) {
    // The base class binds its views first, before any of this class's switches are looked up.
    super(target, source);

    this.target = target;

    View view;
    // A missing id makes this required lookup throw IllegalStateException naming isEnable, so the
    // layout must contain all twelve ids.
    view = Utils.findRequiredView(source, R.id.notification_save_favorited_activity, "method 'isEnable'");
    view7f0a03d0 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes the switch itself so isEnable can read its tag. The listener also fires for state
        // changes made in code, such as setChecked in updateSwitches.
        target.isEnable(p0, p1);
      }
    });
    // Same wiring for the commented-activity switch; only the id and the field that keeps the view
    // differ.
    view = Utils.findRequiredView(source, R.id.notification_save_commented_activity, "method 'isEnable'");
    view7f0a03ce = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_create_activity, "method 'isEnable'");
    view7f0a03cf = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_follow_request, "method 'isEnable'");
    view7f0a03d1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_followed_activity, "method 'isEnable'");
    view7f0a03d2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    // The follows-you switch is wired like the others, and isEnable tells the switches apart only
    // by their tags.
    view = Utils.findRequiredView(source, R.id.notification_save_follows_you, "method 'isEnable'");
    view7f0a03d3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_liked_activity, "method 'isEnable'");
    view7f0a03d6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_other_commented_activity, "method 'isEnable'");
    view7f0a03d8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_mentions_you, "method 'isEnable'");
    view7f0a03d7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    // The joined-challenge switch is handled the same way, and its tag gives isEnable its action
    // type.
    view = Utils.findRequiredView(source, R.id.notification_save_joined_challenge, "method 'isEnable'");
    view7f0a03d5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_save_referred_completed, "method 'isEnable'");
    view7f0a03d9 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    // This is the last listener; every switch now reports its changes to isEnable.
    view = Utils.findRequiredView(source, R.id.notification_save_join_challenge_with_activity, "method 'isEnable'");
    view7f0a03d4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isEnable(p0, p1);
      }
    });
    // listFilteringNull drops null entries, but each required lookup here throws before it could
    // return null, so the list ends up with all twelve switches.
    target.switchCompats = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.notification_save_favorited_activity, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_commented_activity, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_create_activity, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_follow_request, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_followed_activity, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_follows_you, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_liked_activity, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_other_commented_activity, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_mentions_you, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_joined_challenge, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_referred_completed, "field 'switchCompats'", SwitchCompat.class), 
      Utils.findRequiredViewAsType(source, R.id.notification_save_join_challenge_with_activity, "field 'switchCompats'", SwitchCompat.class));
  }

  @Override
  public void unbind() {
    EditNotificationsActivity target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's list is dropped first, so the activity no longer holds the switches after
    // unbind.
    target.switchCompats = null;

    ((CompoundButton) view7f0a03d0).setOnCheckedChangeListener(null);
    // Each switch loses its listener before its field is nulled, so later checked changes no
    // longer reach isEnable.
    view7f0a03d0 = null;
    ((CompoundButton) view7f0a03ce).setOnCheckedChangeListener(null);
    view7f0a03ce = null;
    ((CompoundButton) view7f0a03cf).setOnCheckedChangeListener(null);
    view7f0a03cf = null;
    ((CompoundButton) view7f0a03d1).setOnCheckedChangeListener(null);
    view7f0a03d1 = null;
    ((CompoundButton) view7f0a03d2).setOnCheckedChangeListener(null);
    view7f0a03d2 = null;
    ((CompoundButton) view7f0a03d3).setOnCheckedChangeListener(null);
    view7f0a03d3 = null;
    ((CompoundButton) view7f0a03d6).setOnCheckedChangeListener(null);
    view7f0a03d6 = null;
    ((CompoundButton) view7f0a03d8).setOnCheckedChangeListener(null);
    view7f0a03d8 = null;
    ((CompoundButton) view7f0a03d7).setOnCheckedChangeListener(null);
    view7f0a03d7 = null;
    ((CompoundButton) view7f0a03d5).setOnCheckedChangeListener(null);
    view7f0a03d5 = null;
    ((CompoundButton) view7f0a03d9).setOnCheckedChangeListener(null);
    view7f0a03d9 = null;
    ((CompoundButton) view7f0a03d4).setOnCheckedChangeListener(null);
    // After the last switch is detached, none of this class's twelve fields refers to a view.
    view7f0a03d4 = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
