/*
 * Butterknife binding for ManualCreateActivity's form. The constructor lets the base binding run,
 * then looks up fourteen required views and stores them in the activity's fields: scroll view,
 * text inputs, value labels, gallery list and picture count. Six clickable rows or buttons are
 * then wired through debouncing listeners to the activity's location selector, time picker,
 * privacy dialog, sport selector, difficulty editor and publish handler. The one-argument
 * constructor binds against the window's decor view. unbind reverses all of this and then calls
 * the base unbind; calling it twice throws.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.welnetra.sudaapp.R;

public class ManualCreateActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Nulled in unbind, which marks the binding as cleared; a null value makes a later unbind throw.
   */
  private ManualCreateActivity target;

  /**
   * Click views are kept only so unbind can detach their listeners.
   */
  private View btnLocationSelector;

  private View btnTotalTimeSelector;

  private View llPrivacy;

  private View btnSportSelector;

  private View editRowDifficulty;

  private View btnPublish;

  public ManualCreateActivity_ViewBinding(ManualCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualCreateActivity_ViewBinding(final ManualCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing or the view has a
    // different type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.etRouteName = Utils.findRequiredViewAsType(source, R.id.etRouteName, "field 'etRouteName'", EditText.class);
    target.etRouteDescription = Utils.findRequiredViewAsType(source, R.id.etRouteDescription, "field 'etRouteDescription'", EditText.class);
    target.tvLocationAction = Utils.findRequiredViewAsType(source, R.id.tvLocationAction, "field 'tvLocationAction'", TextView.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tvLocationName, "field 'tvLocationName'", TextView.class);
    target.tvTotalTimeValue = Utils.findRequiredViewAsType(source, R.id.tvTotalTimeValue, "field 'tvTotalTimeValue'", TextView.class);
    target.tilTotalDistance = Utils.findRequiredViewAsType(source, R.id.tilTotalDistance, "field 'tilTotalDistance'", TextInputLayout.class);
    target.etTotalDistance = Utils.findRequiredViewAsType(source, R.id.etTotalDistance, "field 'etTotalDistance'", EditText.class);
    target.tvSportAction = Utils.findRequiredViewAsType(source, R.id.tvSportAction, "field 'tvSportAction'", TextView.class);
    target.tvSportName = Utils.findRequiredViewAsType(source, R.id.tvSportName, "field 'tvSportName'", TextView.class);
    target.tvDifficultyValue = Utils.findRequiredViewAsType(source, R.id.tvDifficultyValue, "field 'tvDifficultyValue'", TextView.class);
    // The layout id tvPrivacyValue fills the field tvPrivacySelected; the two names differ on
    // purpose here, so keep them paired if either is renamed.
    target.tvPrivacySelected = Utils.findRequiredViewAsType(source, R.id.tvPrivacyValue, "field 'tvPrivacySelected'", AppCompatTextView.class);
    target.rvGallery = Utils.findRequiredViewAsType(source, R.id.rvGallery, "field 'rvGallery'", RecyclerView.class);
    target.tvPicturesCount = Utils.findRequiredViewAsType(source, R.id.tvPicturesCount, "field 'tvPicturesCount'", AppCompatTextView.class);
    // Reused for each clickable view before it is stored in its own field.
    View view;
    view = Utils.findRequiredView(source, R.id.btnLocationSelector, "method 'openLocationSelector'");
    btnLocationSelector = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the current
    // one, so one double tap can't open the location selector twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLocationSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTotalTimeSelector, "method 'showTotalTimePickerDialog'");
    btnTotalTimeSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTotalTimePickerDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.llPrivacy, "method 'showPrivacySelectorDialog'");
    llPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacySelectorDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSportSelector, "method 'openSportSelector'");
    btnSportSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSportSelector();
      }
    });
    // The id edit_row_difficulty is the whole difficulty row, so a tap anywhere on it calls
    // editDifficulty.
    view = Utils.findRequiredView(source, R.id.edit_row_difficulty, "method 'editDifficulty'");
    editRowDifficulty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDifficulty();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPublish, "method 'onPublishPressed'");
    btnPublish = view;
    // Debouncing matters most here: a quick double tap on publish reaches onPublishPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPublishPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ManualCreateActivity target = this.target;
    // Guards against a second unbind, since the target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to views that are no longer bound.
    target.scrollView = null;
    target.etRouteName = null;
    target.etRouteDescription = null;
    target.tvLocationAction = null;
    target.tvLocationName = null;
    target.tvTotalTimeValue = null;
    target.tilTotalDistance = null;
    target.etTotalDistance = null;
    target.tvSportAction = null;
    target.tvSportName = null;
    target.tvDifficultyValue = null;
    target.tvPrivacySelected = null;
    target.rvGallery = null;
    target.tvPicturesCount = null;

    // Each listener is removed before its field is cleared, so the views no longer reach the
    // activity.
    btnLocationSelector.setOnClickListener(null);
    btnLocationSelector = null;
    btnTotalTimeSelector.setOnClickListener(null);
    btnTotalTimeSelector = null;
    llPrivacy.setOnClickListener(null);
    llPrivacy = null;
    btnSportSelector.setOnClickListener(null);
    btnSportSelector = null;
    editRowDifficulty.setOnClickListener(null);
    editRowDifficulty = null;
    btnPublish.setOnClickListener(null);
    btnPublish = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
