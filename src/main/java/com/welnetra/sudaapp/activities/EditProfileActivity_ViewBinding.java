/*
 * Connects an edit-profile screen's layout to the fields and click handlers of an
 * EditProfileActivity. The constructor looks up each view by id under a root view, casts it to the
 * expected widget type and stores it on the activity. It gives six views debounced click listeners
 * that call the matching activity methods. It also keeps its own references to those six views so
 * that unbind() can detach the listeners later. unbind() reverses all of this and may run only
 * once per binding.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.welnetra.sudaapp.R;

public class EditProfileActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Stays set from construction until unbind(); unbind() sets it to null and then checks for null
   * to reject a second call.
   */
  private EditProfileActivity target;

  /**
   * Each view that gets a click listener is kept here, even where the activity has no field for
   * it, because unbind() needs the view to remove that listener.
   */
  private View profilePictureView;

  private View bioView;

  private View rlBioView;

  private View rlChangePasswordView;

  private View favoriteSportsButtonView;

  private View rlBirthdayView;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the
   * activity's whole view tree.
   */
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.edit_profile_name, "field 'nameEditText'", AppCompatEditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.edit_profile_email, "field 'emailEditText'", AppCompatEditText.class);
    // The profile picture is both a field and a click target, so the view is found once, cast for
    // the field and also kept raw for later listener removal.
    view = Utils.findRequiredView(source, R.id.edit_profile_profile_picture, "field 'profilePicture' and method 'profilePictureOnClick'");
    target.profilePicture = Utils.castView(view, R.id.edit_profile_profile_picture, "field 'profilePicture'", ImageView.class);
    profilePictureView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap opens the picture action
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profilePictureOnClick();
      }
    });
    target.publicUser = Utils.findRequiredViewAsType(source, R.id.edit_profile_public_user, "field 'publicUser'", SwitchCompat.class);
    target.maleButton = Utils.findRequiredViewAsType(source, R.id.edit_profile_male, "field 'maleButton'", MaterialRadioButton.class);
    target.femaleButton = Utils.findRequiredViewAsType(source, R.id.edit_profile_female, "field 'femaleButton'", MaterialRadioButton.class);
    // Both the bio text and its surrounding row call changeBio(), so tapping either one starts the
    // same action.
    view = Utils.findRequiredView(source, R.id.etBio, "field 'etBio' and method 'changeBio'");
    target.etBio = Utils.castView(view, R.id.etBio, "field 'etBio'", AppCompatTextView.class);
    bioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBio();
      }
    });
    target.etBirthday = Utils.findRequiredViewAsType(source, R.id.etBirthday, "field 'etBirthday'", AppCompatEditText.class);
    target.etHeight = Utils.findRequiredViewAsType(source, R.id.etHeight, "field 'etHeight'", AppCompatEditText.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.etWeight, "field 'etWeight'", AppCompatEditText.class);
    // The bio row, password row, sports button and birthday row are looked up only to attach
    // listeners; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.rlBio, "method 'changeBio'");
    rlBioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBio();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlChangePassword, "method 'changePassword'");
    rlChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.favoriteSportsButton, "method 'favoriteSportsButtonOnClick'");
    favoriteSportsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoriteSportsButtonOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlBirthday, "method 'pickBirthDay'");
    rlBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickBirthDay();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before nulling the field, so the later lines can still clear
    // the activity's fields.
    EditProfileActivity target = this.target;
    // A second unbind() fails here instead of silently running on null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.emailEditText = null;
    target.profilePicture = null;
    target.publicUser = null;
    target.maleButton = null;
    target.femaleButton = null;
    target.etBio = null;
    target.etBirthday = null;
    target.etHeight = null;
    target.etWeight = null;

    // Each anonymous listener holds the final target parameter, so clearing the listeners stops
    // the views from keeping the activity reachable.
    profilePictureView.setOnClickListener(null);
    profilePictureView = null;
    bioView.setOnClickListener(null);
    bioView = null;
    rlBioView.setOnClickListener(null);
    rlBioView = null;
    rlChangePasswordView.setOnClickListener(null);
    rlChangePasswordView = null;
    favoriteSportsButtonView.setOnClickListener(null);
    favoriteSportsButtonView = null;
    rlBirthdayView.setOnClickListener(null);
    rlBirthdayView = null;

    // The base class clears the toolbar bindings last, after this class's own fields are released.
    super.unbind();
  }
}
