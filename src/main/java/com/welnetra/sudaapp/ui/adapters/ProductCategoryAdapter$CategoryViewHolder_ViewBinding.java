/*
 * Binds and clears the header TextView of a CategoryViewHolder. The constructor looks up
 * R.id.sport_header in the source view and stores it in tvCategoryName, and unbind sets that field
 * back to null.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ProductCategoryAdapter$CategoryViewHolder_ViewBinding implements Unbinder {
  private ProductCategoryAdapter.CategoryViewHolder target;

  @UiThread
  public ProductCategoryAdapter$CategoryViewHolder_ViewBinding(
      ProductCategoryAdapter.CategoryViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the view is missing or is not a TextView.
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.sport_header, "field 'tvCategoryName'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductCategoryAdapter.CategoryViewHolder target = this.target;
    // Bindings can be cleared only once: target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryName = null;
  }
}
