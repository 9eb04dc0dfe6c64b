/*
 * Butter Knife binder for the related-products row holder: the constructor looks up four views in
 * the row and stores them in the holder's fields, and unbind sets them back to null. Every lookup
 * here is required, so a layout that lacks any of these ids, or holds a view of another type
 * there, makes construction throw.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductDetailRelatedProductsItem$LeadProductRelatedProductsViewHolder_ViewBinding implements Unbinder {
  private LeadProductDetailRelatedProductsItem.LeadProductRelatedProductsViewHolder target;

  public LeadProductDetailRelatedProductsItem$LeadProductRelatedProductsViewHolder_ViewBinding(
      LeadProductDetailRelatedProductsItem.LeadProductRelatedProductsViewHolder target,
      View source) {
    this.target = target;

    target.tvMoreFrom = Utils.findRequiredViewAsType(source, R.id.tvMoreFrom, "field 'tvMoreFrom'", AppCompatTextView.class);
    // The field name differs from the view id: chevron is filled from right_arrow.
    target.chevron = Utils.findRequiredViewAsType(source, R.id.right_arrow, "field 'chevron'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRelatedProducts, "field 'recyclerView'", RecyclerView.class);
    target.rlMoreFrom = Utils.findRequiredViewAsType(source, R.id.rlMoreFrom, "field 'rlMoreFrom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LeadProductDetailRelatedProductsItem.LeadProductRelatedProductsViewHolder target = this.target;
    // A binder clears only once; a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMoreFrom = null;
    target.chevron = null;
    target.recyclerView = null;
    target.rlMoreFrom = null;
  }
}
