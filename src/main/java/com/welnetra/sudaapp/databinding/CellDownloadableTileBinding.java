/*
 * Typed binding for the cell_downloadable_tile layout, exposing a MaterialCardView preview, a
 * download image button and the main picture view. A DownloadableTileDB is the one bindable
 * variable, held in mTileDb. A concrete subclass implements the abstract setter, and getTileDb
 * reads the field back. The static inflate and bind overloads resolve that layout, and the short
 * forms forward to the deprecated component-taking forms with the default component.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.DownloadableTileDB;

public abstract class CellDownloadableTileBinding extends ViewDataBinding {
    public final MaterialCardView cardPreview;

    public final AppCompatImageButton ibDownload;

    public final AppCompatImageView ivMainPicture;

    /**
     * Stays null until setTileDb is called on the concrete binding.
     */
    @Bindable
    protected DownloadableTileDB mTileDb;

    /**
     * The views arrive already resolved from the inflated tree and are stored as final fields that
     * are never reassigned.
     */
    protected CellDownloadableTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          MaterialCardView cardPreview, AppCompatImageButton ibDownload,
                                          AppCompatImageView ivMainPicture) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardPreview = cardPreview;
        this.ibDownload = ibDownload;
        this.ivMainPicture = ivMainPicture;
    }

    public abstract void setTileDb(DownloadableTileDB tileDb);

    public DownloadableTileDB getTileDb() {
        return mTileDb;
    }

    /**
     * Inflates under root, attaching the tree only when attachToRoot is true.
     */
    public static CellDownloadableTileBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellDownloadableTileBinding inflate(LayoutInflater inflater,
                                                      ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return ViewDataBinding.<CellDownloadableTileBinding>inflateInternal(inflater, R.layout.cell_downloadable_tile, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent and without attaching.
     */
    public static CellDownloadableTileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellDownloadableTileBinding inflate(LayoutInflater inflater,
                                                      Object bindingComponent) {
        return ViewDataBinding.<CellDownloadableTileBinding>inflateInternal(inflater, R.layout.cell_downloadable_tile, null, false, bindingComponent);
    }

    /**
     * Wraps an already inflated cell_downloadable_tile view, using the default binding component.
     */
    public static CellDownloadableTileBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CellDownloadableTileBinding bind(View view,
                                                   Object bindingComponent) {
        return (CellDownloadableTileBinding)bind(bindingComponent, view, R.layout.cell_downloadable_tile);
    }
}
