/*
 * Wires the manual route editor's views and click handlers to a ManualEditActivity and later
 * undoes that wiring. The constructor first lets the toolbar base class bind its own views, then
 * fills thirteen view fields on the activity by resource id, and attaches debounced click
 * listeners to five views that call the matching activity method. unbind reverses this: it clears
 * the activity's fields, detaches every listener and then unbinds the base class. Binding happens
 * once per instance, and a second unbind call fails.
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

public class ManualEditActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * Holds the bound activity so unbind can clear its fields; a null value marks the bindings as
   * already cleared.
   */
  private ManualEditActivity target;

  /**
   * Each of these five fields keeps one clickable view found in the constructor, only so unbind
   * can remove its listener.
   */
  private View view7f0a00b7;

  private View view7f0a00d0;

  private View view7f0a0302;

  private View view7f0a00c8;

  private View view7f0a01cc;

  /**
   * Uses the window's decor view as the search root, so every lookup covers the whole activity
   * window.
   */
  public ManualEditActivity_ViewBinding(ManualEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualEditActivity_ViewBinding(final ManualEditActivity target, View source) {
    // The base class binds its toolbar views first, so the activity's inherited fields are set
    // before its own.
    super(target, source);

    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType fails when the id is missing from the layout or the
    // view has another type; the quoted text names the field in that error.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.etRouteName = Utils.findRequiredViewAsType(source, R.id.etRouteName, "field 'etRouteName'", EditText.class);
    target.etRouteDescription = Utils.findRequiredViewAsType(source, R.id.etRouteDescription, "field 'etRouteDescription'", EditText.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tvLocationName, "field 'tvLocationName'", TextView.class);
    target.tvTotalTimeValue = Utils.findRequiredViewAsType(source, R.id.tvTotalTimeValue, "field 'tvTotalTimeValue'", TextView.class);
    target.tilTotalDistance = Utils.findRequiredViewAsType(source, R.id.tilTotalDistance, "field 'tilTotalDistance'", TextInputLayout.class);
    target.etTotalDistance = Utils.findRequiredViewAsType(source, R.id.etTotalDistance, "field 'etTotalDistance'", EditText.class);
    target.tvSportAction = Utils.findRequiredViewAsType(source, R.id.tvSportAction, "field 'tvSportAction'", TextView.class);
    target.tvSportName = Utils.findRequiredViewAsType(source, R.id.tvSportName, "field 'tvSportName'", TextView.class);
    target.tvDifficultyValue = Utils.findRequiredViewAsType(source, R.id.tvDifficultyValue, "field 'tvDifficultyValue'", TextView.class);
    // The layout id tvPrivacyValue fills the field named tvPrivacySelected, so a search by field
    // name alone will not find this id.
    target.tvPrivacySelected = Utils.findRequiredViewAsType(source, R.id.tvPrivacyValue, "field 'tvPrivacySelected'", AppCompatTextView.class);
    target.rvGallery = Utils.findRequiredViewAsType(source, R.id.rvGallery, "field 'rvGallery'", RecyclerView.class);
    target.tvPicturesCount = Utils.findRequiredViewAsType(source, R.id.tvPicturesCount, "field 'tvPicturesCount'", AppCompatTextView.class);
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not open the
    // same selector twice.
    view = Utils.findRequiredView(source, R.id.btnLocationSelector, "method 'openLocationSelector'");
    view7f0a00b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLocationSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTotalTimeSelector, "method 'showTotalTimePickerDialog'");
    view7f0a00d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTotalTimePickerDialog();
      }
    });
    // The whole llPrivacy row is the click target, not only the value text inside it.
    view = Utils.findRequiredView(source, R.id.llPrivacy, "method 'showPrivacySelectorDialog'");
    view7f0a0302 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacySelectorDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSportSelector, "method 'openSportSelector'");
    view7f0a00c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSportSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_row_difficulty, "method 'editDifficulty'");
    view7f0a01cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editDifficulty();
      }
    });
  }

  @Override
  public void unbind() {
    ManualEditActivity target = this.target;
    // Calling unbind twice reaches this throw, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.etRouteName = null;
    target.etRouteDescription = null;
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

    // The anonymous listeners capture target, so removing them stops these views from keeping the
    // activity reachable after unbind.
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
    view7f0a00d0.setOnClickListener(null);
    view7f0a00d0 = null;
    view7f0a0302.setOnClickListener(null);
    view7f0a0302 = null;
    view7f0a00c8.setOnClickListener(null);
    view7f0a00c8 = null;
    view7f0a01cc.setOnClickListener(null);
    view7f0a01cc = null;

    // The base class is unbound last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
