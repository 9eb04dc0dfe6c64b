/*
 * Declares the binding for the in-app product cell layout. It exposes no views publicly and
 * carries only the bound product, whose setter a subclass supplies. The static inflate and bind
 * methods create or attach an instance for that layout resource.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.models.billing.InAppProduct;

public abstract class CellInAppProductItemBinding extends ViewDataBinding {

    /**
     * Set by the subclass's setProduct; getProduct returns null until a product has been set.
     */
    @Bindable
    protected InAppProduct mProduct;

    protected CellInAppProductItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setProduct(@Nullable InAppProduct product);

    @Nullable
    public InAppProduct getProduct() {
        return mProduct;
    }


    @NonNull
    public static CellInAppProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root supplies layout params, and the view is added
        // to it only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CellInAppProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CellInAppProductItemBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.cell_in_app_product_item, root, attachToRoot, component);
    }
    @NonNull
    public static CellInAppProductItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the returned root is detached and has no parent-supplied
        // layout params.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CellInAppProductItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CellInAppProductItemBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.cell_in_app_product_item, null, false, component);
    }
    public static CellInAppProductItemBinding bind(@NonNull View view) {
        // Binds a view already inflated from cell_in_app_product_item instead of inflating a new
        // one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CellInAppProductItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (CellInAppProductItemBinding)bind(component, view, com.welnetra.sudaapp.R.layout.cell_in_app_product_item);
    }

}
