/*
 * Binds the description text view of LeadProductDescriptionActivity on top of the base toolbar
 * bindings and clears it on unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductDescriptionActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private LeadProductDescriptionActivity target;

  public LeadProductDescriptionActivity_ViewBinding(LeadProductDescriptionActivity target) {
    // The activity's decor view is the root searched for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  public LeadProductDescriptionActivity_ViewBinding(LeadProductDescriptionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails when tvProductDescription is absent from the layout or is not an AppCompatTextView.
    target.tvProductDescription = Utils.findRequiredViewAsType(source, R.id.tvProductDescription, "field 'tvProductDescription'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LeadProductDescriptionActivity target = this.target;
    // Unbinding a second time throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProductDescription = null;

    super.unbind();
  }
}
