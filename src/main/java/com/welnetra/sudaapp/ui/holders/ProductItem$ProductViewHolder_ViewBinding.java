/*
 * Assigns the picture, name and brand views of a product row holder from the given view and clears
 * them on unbind. Each lookup fails when the id is missing or the view has another type. A second
 * unbind throws, because the target was already set to null.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ProductItem$ProductViewHolder_ViewBinding implements Unbinder {
  private ProductItem.ProductViewHolder target;

  public ProductItem$ProductViewHolder_ViewBinding(ProductItem.ProductViewHolder target,
      View source) {
    this.target = target;

    target.ivProductPicture = Utils.findRequiredViewAsType(source, R.id.ivProductPicture, "field 'ivProductPicture'", AppCompatImageView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", AppCompatTextView.class);
    // The field keeps its name tvProducBrand while the view id is tvProductBrand.
    target.tvProducBrand = Utils.findRequiredViewAsType(source, R.id.tvProductBrand, "field 'tvProducBrand'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductItem.ProductViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProductPicture = null;
    target.tvProductName = null;
    target.tvProducBrand = null;
  }
}
