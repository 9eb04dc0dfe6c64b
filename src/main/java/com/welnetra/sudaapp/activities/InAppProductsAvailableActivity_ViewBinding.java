/*
 * Binds the five views of InAppProductsAvailableActivity after the toolbar base binding done by
 * super. unbind nulls them and then clears the base bindings.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class InAppProductsAvailableActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private InAppProductsAvailableActivity target;

    public InAppProductsAvailableActivity_ViewBinding(InAppProductsAvailableActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InAppProductsAvailableActivity_ViewBinding(InAppProductsAvailableActivity target, View source) {
        super(target, source);
        this.target = target;

        // mBuy and mChange are plain View fields, so no type cast is needed; the spinners and the
        // recycler view use the typed lookup.
        target.mBuy = Utils.findRequiredView(source, R.id.buy, "field 'mBuy'");
        target.mAvailableSkus = Utils.findRequiredViewAsType(source, R.id.available_skus, "field 'mAvailableSkus'", Spinner.class);
        target.mPurchasedSkus = Utils.findRequiredViewAsType(source, R.id.purchased_skus, "field 'mPurchasedSkus'", RecyclerView.class);
        target.mChange = Utils.findRequiredView(source, R.id.change, "field 'mChange'");
        target.mTargetSkus = Utils.findRequiredViewAsType(source, R.id.target_skus, "field 'mTargetSkus'", Spinner.class);
    }

    @Override
    public void unbind() {
        InAppProductsAvailableActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBuy = null;
        target.mAvailableSkus = null;
        target.mPurchasedSkus = null;
        target.mChange = null;
        target.mTargetSkus = null;

        super.unbind();
    }
}
