/*
 * Typed binding for the cell_collection layout, exposing the see-all button, the LinearLayout
 * container, the items RecyclerView, and the title and subtitle text views. A Collection is the
 * single bindable variable: the subclass setter stores it in mCollection, and getCollection reads
 * it back. The static inflate and bind overloads resolve the cell_collection layout, and the short
 * forms forward to the deprecated ones with DataBindingUtil.getDefaultComponent().
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.collections.Collection;

public abstract class CellCollectionBinding extends ViewDataBinding {
    public final MaterialButton btnSeeAll;

    public final LinearLayout llCollection;

    public final RecyclerView rvCollectionItems;

    public final AppCompatTextView tvSubtitleCollection;

    public final AppCompatTextView tvTitleCollection;

    /**
     * Null until setCollection runs; with null, the Impl shows empty title and subtitle text,
     * hides the subtitle and makes the button invisible.
     */
    @Bindable
    protected Collection mCollection;

    protected CellCollectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    MaterialButton btnSeeAll, LinearLayout llCollection, RecyclerView rvCollectionItems,
                                    AppCompatTextView tvSubtitleCollection, AppCompatTextView tvTitleCollection) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSeeAll = btnSeeAll;
        this.llCollection = llCollection;
        this.rvCollectionItems = rvCollectionItems;
        this.tvSubtitleCollection = tvSubtitleCollection;
        this.tvTitleCollection = tvTitleCollection;
    }

    /**
     * The subclass stores the value, flags it dirty, notifies listeners and requests a rebind.
     */
    public abstract void setCollection(Collection collection);

    public Collection getCollection() {
        return mCollection;
    }

    /**
     * Inflates cell_collection under root, attaching the tree only when attachToRoot is true.
     */
    public static CellCollectionBinding inflate(LayoutInflater inflater,
                                                ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellCollectionBinding inflate(LayoutInflater inflater,
                                                ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<CellCollectionBinding>inflateInternal(inflater, R.layout.cell_collection, root, attachToRoot, bindingComponent);
    }

    /**
     * Parentless inflate: a null root and attachToRoot false.
     */
    public static CellCollectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellCollectionBinding inflate(LayoutInflater inflater,
                                                Object bindingComponent) {
        return ViewDataBinding.<CellCollectionBinding>inflateInternal(inflater, R.layout.cell_collection, null, false, bindingComponent);
    }

    /**
     * Wraps an existing cell_collection view, using the default binding component.
     */
    public static CellCollectionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellCollectionBinding bind(View view,
                                             Object bindingComponent) {
        return (CellCollectionBinding)bind(bindingComponent, view, R.layout.cell_collection);
    }
}
