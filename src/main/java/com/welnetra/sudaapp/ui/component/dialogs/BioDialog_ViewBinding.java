/*
 * Connects BioDialog's annotated fields and click methods to the views in its layout and undoes
 * that connection on unbind. The one-argument constructor searches the dialog window's decor view,
 * finds each required view by id and casts it to the field's type. It sets debounced click
 * listeners that call cancelBio and saveBio. unbind clears the fields and listeners and may run
 * only once.
 */
package com.welnetra.sudaapp.ui.component.dialogs;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class BioDialog_ViewBinding implements Unbinder {
  private BioDialog target;

  /**
   * Holds the cancel button view so unbind can remove its click listener.
   */
  private View view7f0a0199;

  /**
   * Holds the save button view for the same purpose.
   */
  private View view7f0a019b;

  public BioDialog_ViewBinding(BioDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public BioDialog_ViewBinding(final BioDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field and method names if the layout does not contain
    // this id.
    view = Utils.findRequiredView(source, R.id.dialog_comment_cancel_button, "field 'btnCancel' and method 'cancelBio'");
    target.btnCancel = Utils.castView(view, R.id.dialog_comment_cancel_button, "field 'btnCancel'", AppCompatImageButton.class);
    view7f0a0199 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call cancelBio
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBio();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_comment_save_button, "field 'btnSave' and method 'saveBio'");
    target.btnSave = Utils.castView(view, R.id.dialog_comment_save_button, "field 'btnSave'", AppCompatImageButton.class);
    view7f0a019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBio();
      }
    });
    target.etBio = Utils.findRequiredViewAsType(source, R.id.dialog_comment_body_edit_text, "field 'etBio'", AppCompatEditText.class);
    target.tvBioCounter = Utils.findRequiredViewAsType(source, R.id.dialog_comment_char_counter, "field 'tvBioCounter'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    BioDialog target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnSave = null;
    target.etBio = null;
    target.tvBioCounter = null;

    view7f0a0199.setOnClickListener(null);
    view7f0a0199 = null;
    view7f0a019b.setOnClickListener(null);
    view7f0a019b = null;
  }
}
