/*
 * Binds DetailProductActivity's picture and three text views by id from the given root. Clicks on
 * the sudactivity_detail_back view are routed to the activity's onBackPressed through a debounced
 * listener. This binding implements Unbinder directly, so there is no superclass binding to run or
 * clear. unbind nulls the fields and the listener and throws if it is called twice.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class DetailProductActivity_ViewBinding implements Unbinder {
  private DetailProductActivity target;

  private View view2131363194;

  public DetailProductActivity_ViewBinding(DetailProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailProductActivity_ViewBinding(final DetailProductActivity target, View source) {
    this.target = target;

    View view;
    target.ivProductPicture = Utils.findRequiredViewAsType(source, R.id.ivProductPicture, "field 'ivProductPicture'", AppCompatImageView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tvProductName, "field 'tvProductName'", AppCompatTextView.class);
    // The field tvProducBrand is bound to the tvProductBrand id.
    target.tvProducBrand = Utils.findRequiredViewAsType(source, R.id.tvProductBrand, "field 'tvProducBrand'", AppCompatTextView.class);
    target.tvProductDescription = Utils.findRequiredViewAsType(source, R.id.tvProductDescription, "field 'tvProductDescription'", AppCompatTextView.class);
    // findRequiredView fails, naming onBackPressed, if the back view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.sudactivity_detail_back, "method 'onBackPressed'");
    view2131363194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    DetailProductActivity target = this.target;
    // Copying target into a local and nulling the field first makes a repeated unbind fail fast
    // with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProductPicture = null;
    target.tvProductName = null;
    target.tvProducBrand = null;
    target.tvProductDescription = null;

    view2131363194.setOnClickListener(null);
    view2131363194 = null;
  }
}
