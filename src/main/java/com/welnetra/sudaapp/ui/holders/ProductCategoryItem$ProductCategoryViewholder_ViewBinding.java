/*
 * Connects the two views of a product category row holder to its fields and later disconnects
 * them. The constructor looks up each required view in source and fails when one is absent or of
 * the wrong type. unbind clears the fields and may run only once, because a second call finds the
 * target already null and throws.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ProductCategoryItem$ProductCategoryViewholder_ViewBinding implements Unbinder {
  private ProductCategoryItem.ProductCategoryViewholder target;

  public ProductCategoryItem$ProductCategoryViewholder_ViewBinding(
      ProductCategoryItem.ProductCategoryViewholder target, View source) {
    this.target = target;

    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", AppCompatTextView.class);
    target.ivCategoryImage = Utils.findRequiredViewAsType(source, R.id.ivCategoryImage, "field 'ivCategoryImage'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductCategoryItem.ProductCategoryViewholder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryName = null;
    target.ivCategoryImage = null;
  }
}
