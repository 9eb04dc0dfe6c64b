/*
 * Connects the brand-recommended-product holder's recyclerView field to the view with id
 * rvRelatedProducts in the given row. Utils.findRequiredViewAsType fails if that view is missing
 * or has another type. unbind clears the field and the stored target.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class BrandRecommendedProductItem$BrandRecommendedProductViewholder_ViewBinding implements Unbinder {
  private BrandRecommendedProductItem.BrandRecommendedProductViewholder target;

  public BrandRecommendedProductItem$BrandRecommendedProductViewholder_ViewBinding(BrandRecommendedProductItem.BrandRecommendedProductViewholder target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRelatedProducts, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BrandRecommendedProductItem.BrandRecommendedProductViewholder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
