/*
 * Connects a GuidedSearcherActivity to the views of its layout. The constructor looks up each
 * required view in the source hierarchy, stores the typed ones in the activity's fields and
 * attaches listeners that pass button clicks and chip check changes on to activity methods. Each
 * view that received a listener is also kept in its own field, so unbind can detach those
 * listeners, null the activity's fields and then call the parent binding's unbind. A binding can
 * be unbound only once.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.welnetra.sudaapp.R;

import it.sephiroth.android.library.rangeseekbar.RangeSeekBar;

public class GuidedSearcherActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  /**
   * The activity being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private GuidedSearcherActivity target;

  private View view7f0a00c3;

  private View view7f0a010b;

  private View view7f0a0118;

  private View view7f0a010f;

  private View view7f0a04bc;

  private View view7f0a0539;

  public GuidedSearcherActivity_ViewBinding(GuidedSearcherActivity target) {
    // Uses the window's decor view as the root, so every view looked up below may sit anywhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public GuidedSearcherActivity_ViewBinding(final GuidedSearcherActivity target, View source) {
    // The parent binding runs first and binds its own views before this class binds the
    // guided-search ones.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.tvSelectedLocation = Utils.findRequiredViewAsType(source, R.id.tvSelectedLocation, "field 'tvSelectedLocation'", AppCompatTextView.class);
    target.tvSelectedSports = Utils.findRequiredViewAsType(source, R.id.tvSelectedSports, "field 'tvSelectedSports'", AppCompatTextView.class);
    target.tvMinDurationValue = Utils.findRequiredViewAsType(source, R.id.tvMinDurationValue, "field 'tvMinDurationValue'", AppCompatTextView.class);
    target.tvMaxDurationValue = Utils.findRequiredViewAsType(source, R.id.tvMaxDurationValue, "field 'tvMaxDurationValue'", AppCompatTextView.class);
    target.rsbDuration = Utils.findRequiredViewAsType(source, R.id.rsbDuration, "field 'rsbDuration'", RangeSeekBar.class);
    target.cgDifficulty = Utils.findRequiredViewAsType(source, R.id.cgDifficulty, "field 'cgDifficulty'", ChipGroup.class);
    target.tvDifficulty = Utils.findRequiredViewAsType(source, R.id.tvDifficulty, "field 'tvDifficulty'", AppCompatTextView.class);
    // The search button is both a field and a click target. It is looked up once as a plain View,
    // then cast for the field and kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.btnSearch, "field 'btnSearch' and method 'searchWithParams'");
    target.btnSearch = Utils.castView(view, R.id.btnSearch, "field 'btnSearch'", MaterialButton.class);
    view7f0a00c3 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // processed, so a quick double tap starts searchWithParams once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchWithParams();
      }
    });
    target.rlGuided = Utils.findRequiredViewAsType(source, R.id.rlGuided, "field 'rlGuided'", RelativeLayout.class);
    // The three difficulty chips share chipChanged, and the button passed on tells it which chip
    // changed. The cast requires each chip view to be a CompoundButton.
    view = Utils.findRequiredView(source, R.id.chipBeginner, "method 'chipChanged'");
    view7f0a010b = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.chipChanged(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chipRegular, "method 'chipChanged'");
    view7f0a0118 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.chipChanged(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.chipExpert, "method 'chipChanged'");
    view7f0a010f = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.chipChanged(button,isChecked);
      }
    });
    // rlWhereToPractice and sportBar only get click handlers; no activity field is set for them.
    view = Utils.findRequiredView(source, R.id.rlWhereToPractice, "method 'openLocationSearchActivity'");
    view7f0a04bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openLocationSearchActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.sportBar, "method 'selectSports'");
    view7f0a0539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectSports();
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps the target in a local before clearing the field, so the activity's fields can still be
    // reset below.
    GuidedSearcherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSelectedLocation = null;
    target.tvSelectedSports = null;
    target.tvMinDurationValue = null;
    target.tvMaxDurationValue = null;
    target.rsbDuration = null;
    target.cgDifficulty = null;
    target.tvDifficulty = null;
    target.btnSearch = null;
    target.rlGuided = null;

    // Clearing the listeners drops the anonymous listener objects, which capture the activity.
    view7f0a00c3.setOnClickListener(null);
    view7f0a00c3 = null;
    ((CompoundButton) view7f0a010b).setOnCheckedChangeListener(null);
    view7f0a010b = null;
    ((CompoundButton) view7f0a0118).setOnCheckedChangeListener(null);
    view7f0a0118 = null;
    ((CompoundButton) view7f0a010f).setOnCheckedChangeListener(null);
    view7f0a010f = null;
    view7f0a04bc.setOnClickListener(null);
    view7f0a04bc = null;
    view7f0a0539.setOnClickListener(null);
    view7f0a0539 = null;

    // The parent unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
