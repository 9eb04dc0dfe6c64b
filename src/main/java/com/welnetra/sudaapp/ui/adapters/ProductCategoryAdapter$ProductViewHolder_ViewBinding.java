/*
 * Binds the five views of a ProductViewHolder and clears them again. The constructor looks up each
 * view by id in the row and stores it in its field with the expected type. unbind nulls the same
 * fields, so the holder stops referencing the row's views.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ProductCategoryAdapter$ProductViewHolder_ViewBinding implements Unbinder {
  private ProductCategoryAdapter.ProductViewHolder target;

  @UiThread
  public ProductCategoryAdapter$ProductViewHolder_ViewBinding(
      ProductCategoryAdapter.ProductViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time if its id is missing from the layout or has another view
    // type; the error names the field.
    target.llSalesDecoration = Utils.findRequiredViewAsType(source, R.id.llSaleDecoration, "field 'llSalesDecoration'", LinearLayout.class);
    target.tvSalesDecoration = Utils.findRequiredViewAsType(source, R.id.tvSaleDecoration, "field 'tvSalesDecoration'", AppCompatTextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", AppCompatTextView.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tvProductPrice, "field 'tvProductPrice'", AppCompatTextView.class);
    target.ivProductPicture = Utils.findRequiredViewAsType(source, R.id.ivProductPicture, "field 'ivProductPicture'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ProductCategoryAdapter.ProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // again.
    this.target = null;

    target.llSalesDecoration = null;
    target.tvSalesDecoration = null;
    target.tvProductName = null;
    target.tvProductPrice = null;
    target.ivProductPicture = null;
  }
}
