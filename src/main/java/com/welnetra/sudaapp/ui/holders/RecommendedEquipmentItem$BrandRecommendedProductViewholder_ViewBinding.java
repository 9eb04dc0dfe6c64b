/*
 * Looks up the rvRelatedProducts RecyclerView inside a row and stores it in the holder's
 * recyclerView field, then clears that field again on unbind. findRequiredViewAsType fails if the
 * view is missing or is not a RecyclerView, so the row layout must contain it with that type.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class RecommendedEquipmentItem$BrandRecommendedProductViewholder_ViewBinding implements Unbinder {
  private RecommendedEquipmentItem.BrandRecommendedProductViewholder target;

  public RecommendedEquipmentItem$BrandRecommendedProductViewholder_ViewBinding(RecommendedEquipmentItem.BrandRecommendedProductViewholder target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvRelatedProducts, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecommendedEquipmentItem.BrandRecommendedProductViewholder target = this.target;
    // Because the first unbind sets target to null, a second unbind on the same instance throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
