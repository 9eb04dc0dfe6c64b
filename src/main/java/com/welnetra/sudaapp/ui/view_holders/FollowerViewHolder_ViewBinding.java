/*
 * Fills a FollowerViewHolder's view fields from a root view and clears them again on unbind. Seven
 * lookups are required and one is optional, matching the holder's nullable annotation.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class FollowerViewHolder_ViewBinding implements Unbinder {
  private FollowerViewHolder target;

  /**
   * Required lookups throw IllegalStateException naming the quoted field if the id is absent or
   * the view has another class. Construction therefore either fills all seven required fields or
   * fails.
   */
  public FollowerViewHolder_ViewBinding(FollowerViewHolder target, View source) {
    this.target = target;

    target.namePerson = Utils.findRequiredViewAsType(source, R.id.person_name_person, "field 'namePerson'", TextView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.person_profile_picture, "field 'profilePicture'", ImageView.class);
    target.tvFollowerStatus = Utils.findRequiredViewAsType(source, R.id.follower_status, "field 'tvFollowerStatus'", TextView.class);
    target.llFollowerPending = Utils.findRequiredViewAsType(source, R.id.follower_pending, "field 'llFollowerPending'", LinearLayout.class);
    target.btnFollowerAccept = Utils.findRequiredViewAsType(source, R.id.follower_accept, "field 'btnFollowerAccept'", ImageButton.class);
    target.btnFollowerDeny = Utils.findRequiredViewAsType(source, R.id.follower_deny, "field 'btnFollowerDeny'", ImageButton.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.person_follow_button, "field 'btnFollow'", ImageButton.class);
    // This lookup is optional: an absent id yields null, so btnPersonFollow may be null even after
    // a successful bind.
    target.btnPersonFollow = Utils.findOptionalViewAsType(source, R.id.btn_person_follow, "field 'btnPersonFollow'", CircularProgressImageButton.class);
  }

  @Override
  public void unbind() {
    FollowerViewHolder target = this.target;
    // Guards against unbinding twice. The first call nulls target, so any later call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.namePerson = null;
    target.profilePicture = null;
    target.tvFollowerStatus = null;
    target.llFollowerPending = null;
    target.btnFollowerAccept = null;
    target.btnFollowerDeny = null;
    target.btnFollow = null;
    // person is not touched here, since the binding never set it.
    target.btnPersonFollow = null;
  }
}
