/*
 * Declares the binding for the empty-placeholder layout. It exposes the two call-to-action buttons
 * as public fields and holds the bound placeholder model, while a subclass supplies setModel and
 * the binding logic. The static inflate and bind methods create or attach an instance for that one
 * layout resource.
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

import com.welnetra.sudaapp.models.EmptyPlaceHolder;

public abstract class CellEmptyPlaceholderBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.button.MaterialButton btnCallToActionPrimary;
    @NonNull
    public final com.google.android.material.button.MaterialButton btnCallToActionSecondary;

    /**
     * Written by the subclass setter; getModel only reads it back and returns null until a model
     * is set.
     */
    @Bindable
    protected EmptyPlaceHolder mModel;

    protected CellEmptyPlaceholderBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.google.android.material.button.MaterialButton btnCallToActionPrimary,
        com.google.android.material.button.MaterialButton btnCallToActionSecondary) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCallToActionPrimary = btnCallToActionPrimary;
        this.btnCallToActionSecondary = btnCallToActionSecondary;
    }

    public abstract void setModel(@Nullable EmptyPlaceHolder model);

    @Nullable
    public EmptyPlaceHolder getModel() {
        return mModel;
    }


    @NonNull
    public static CellEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; root supplies layout params, and the view is added
        // to it only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CellEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CellEmptyPlaceholderBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.cell_empty_placeholder, root, attachToRoot, component);
    }
    @NonNull
    public static CellEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the caller must add the returned root view
        // to a hierarchy itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CellEmptyPlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<CellEmptyPlaceholderBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.cell_empty_placeholder, null, false, component);
    }
    public static CellEmptyPlaceholderBinding bind(@NonNull View view) {
        // Attaches to a view already inflated from cell_empty_placeholder rather than inflating a
        // new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CellEmptyPlaceholderBinding bind(@NonNull View view, @Nullable Object component) {
        return (CellEmptyPlaceholderBinding)bind(component, view, com.welnetra.sudaapp.R.layout.cell_empty_placeholder);
    }

}
