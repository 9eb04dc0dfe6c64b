/*
 * Binds the product RecyclerView of LeadProductDetailActivity on top of the base toolbar bindings
 * and clears it on unbind.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductDetailActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private LeadProductDetailActivity target;

  public LeadProductDetailActivity_ViewBinding(LeadProductDetailActivity target) {
    // Searches the activity's decor view for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  public LeadProductDetailActivity_ViewBinding(LeadProductDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails when rv_products is absent or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_products, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LeadProductDetailActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
