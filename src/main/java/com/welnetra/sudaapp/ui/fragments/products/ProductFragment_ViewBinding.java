/*
 * Binds and releases the two views ProductFragment uses: the product list and the empty-state
 * text. The constructor fills both fields from the root view, and unbind nulls both. Unbinding can
 * happen once; target is cleared first, so a repeated call throws.
 */
package com.welnetra.sudaapp.ui.fragments.products;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ProductFragment_ViewBinding implements Unbinder {

    private ProductFragment target;

    @UiThread
    public ProductFragment_ViewBinding(ProductFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view has another type, so
        // both views are required.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.tvEmpty = null;
    }
}
