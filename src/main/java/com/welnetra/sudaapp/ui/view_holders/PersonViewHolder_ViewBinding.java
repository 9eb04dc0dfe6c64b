/*
 * Fills the five view fields of a PersonViewHolder from its item view and clears them on unbind.
 * Four views are required, but the progress follow button is optional, so the same holder can work
 * with layouts that have or lack it.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class PersonViewHolder_ViewBinding implements Unbinder {
  private PersonViewHolder target;

  public PersonViewHolder_ViewBinding(PersonViewHolder target, View source) {
    this.target = target;

    target.namePerson = Utils.findRequiredViewAsType(source, R.id.person_name_person, "field 'namePerson'", TextView.class);
    target.profilePicture = Utils.findRequiredViewAsType(source, R.id.person_profile_picture, "field 'profilePicture'", ImageView.class);
    target.tvFollowingStatus = Utils.findRequiredViewAsType(source, R.id.follower_pending, "field 'tvFollowingStatus'", TextView.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.person_follow_button, "field 'btnFollow'", ImageButton.class);
    // Unlike the others, a missing btn_person_follow leaves the field null instead of throwing; a
    // view of another type under that id still throws.
    target.btnPersonFollow = Utils.findOptionalViewAsType(source, R.id.btn_person_follow, "field 'btnPersonFollow'", CircularProgressImageButton.class);
  }

  @Override
  public void unbind() {
    PersonViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.namePerson = null;
    target.profilePicture = null;
    target.tvFollowingStatus = null;
    target.btnFollow = null;
    target.btnPersonFollow = null;
  }
}
