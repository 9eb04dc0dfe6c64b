/*
 * Binds one downloadable tile model onto a card layout of nine views. It turns the tile's picture
 * URLs, name, size text and download state into images, text and visibility. A setter or
 * invalidateAll sets bits in a dirty mask under the object's lock and asks for a rebind. The later
 * executeBindings pass takes and clears that mask, reads the tile once and writes every value to
 * the views. Bit 0x1 means the tile changed and 0x2 means a full refresh; either one makes the
 * pass rewrite all views.
 */
package com.welnetra.sudaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class CellDownloadableTileBindingImpl extends CellDownloadableTileBinding  {

    /**
     * Both lookup tables stay null because the layout has no included sub-layouts and no views
     * bound by ID only, so mapBindings finds every view through its tag.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView3;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView4;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView5;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView7;
    @NonNull
    private final android.widget.ProgressBar mboundView8;
    // Use an integer to capture all of the dirty bits into a single variable
    // We initialize it how all garbage is initially: a completely dirty mask
    private long mDirtyFlags = 0xffffffffffffffffL;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public CellDownloadableTileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills an array of nine slots, one per tagged
        // view, which the private constructor then casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CellDownloadableTileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable fields are watched, which matches onFieldChange
        // returning false; slots 2, 6 and 1 become the base class's card, button and main image
        // fields.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        this.cardPreview.setTag(null);
        this.ibDownload.setTag(null);
        this.ivMainPicture.setTag(null);
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (androidx.appcompat.widget.AppCompatImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ProgressBar) bindings[8];
        this.mboundView8.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so the views take the null-tile state even before a tile is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (19 == variableId) {
            setTileDb((com.welnetra.sudaapp.models.DownloadableTileDB) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTileDb(@Nullable com.welnetra.sudaapp.models.DownloadableTileDB TileDb) {
        this.mTileDb = TileDb;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String tileDbMainPictureURLString = null;
        java.lang.String tileDbName = null;
        java.lang.String tileDbPreviewPictureURLString = null;
        boolean tileDbIsDownloading = false;
        java.lang.String tileDbSizeString = null;
        boolean tileDbIsLocallyAvailable = false;
        boolean tileDbIsLocallyAvailableOrDownloading = false;
        boolean tileDbPreviewPictureURLStringNotNull = false;
        int cardPreviewVisibility = 0;
        int ibDownloadVisibility = 0;
        int mboundView7Visibility = 0;
        int mboundView8Visibility = 0;
        com.welnetra.sudaapp.models.DownloadableTileDB tileDb = mTileDb;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null tile every string stays null and both flags stay false, which gives:
                // preview card GONE, download button VISIBLE, mboundView7 and mboundView8 GONE,
                // and null passed to both image loads.
                if (tileDb != null) {
                    // read tileDb.mainPictureURLString
                    tileDbMainPictureURLString = tileDb.getMainPictureURLString();
                    // read tileDb.name
                    tileDbName = tileDb.getName();
                    // read tileDb.previewPictureURLString
                    tileDbPreviewPictureURLString = tileDb.getPreviewPictureURLString();
                    // read tileDb.sizeString
                    tileDbSizeString = tileDb.getSizeString();
                    // read tileDb.isDownloading
                    tileDbIsDownloading = tileDb.isDownloading();
                    // read tileDb.isLocallyAvailable
                    tileDbIsLocallyAvailable = tileDb.isLocallyAvailable();
                }


                // These ORs change only the local copy, marking which side of each condition
                // applied; the stored mask is already cleared.
                if((dirtyFlags & 0x3L) != 0) {
                    if(tileDbIsDownloading) {
                            dirtyFlags |= 0x808L;
                    }
                    else {
                            dirtyFlags |= 0x404L;
                    }
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(tileDbIsLocallyAvailable) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // read tileDb.previewPictureURLString != null
                tileDbPreviewPictureURLStringNotNull = (tileDbPreviewPictureURLString) != (null);
                // read tileDb.isDownloading ? View.VISIBLE : View.GONE
                mboundView8Visibility = ((tileDbIsDownloading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read tileDb.isLocallyAvailable ? View.VISIBLE : View.GONE
                mboundView7Visibility = ((tileDbIsLocallyAvailable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            if((dirtyFlags & 0x3L) != 0) {
                if(tileDbPreviewPictureURLStringNotNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read tileDb.previewPictureURLString != null ? View.VISIBLE : View.GONE
                cardPreviewVisibility = ((tileDbPreviewPictureURLStringNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // read (tileDb.isLocallyAvailable || tileDb.isDownloading)
                tileDbIsLocallyAvailableOrDownloading = (tileDbIsLocallyAvailable) || (tileDbIsDownloading);

                if((dirtyFlags & 0x3L) != 0) {
                    if(tileDbIsLocallyAvailableOrDownloading) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // read (tileDb.isLocallyAvailable || tileDb.isDownloading) ? View.INVISIBLE : View.VISIBLE
                ibDownloadVisibility = ((tileDbIsLocallyAvailableOrDownloading) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // Example: downloading true and locally available false gives mboundView8 VISIBLE,
        // mboundView7 GONE and the download button INVISIBLE, which hides it but keeps its space
        // in the layout.
        if ((dirtyFlags & 0x3L) != 0) {

            this.cardPreview.setVisibility(cardPreviewVisibility);
            this.ibDownload.setVisibility(ibDownloadVisibility);
            com.welnetra.sudaapp.utils.CustomViewBindings.loadImage(this.ivMainPicture, tileDbMainPictureURLString);
            com.welnetra.sudaapp.utils.CustomViewBindings.loadImage(this.mboundView3, tileDbPreviewPictureURLString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, tileDbSizeString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, tileDbName);
            this.mboundView7.setVisibility(mboundView7Visibility);
            this.mboundView8.setVisibility(mboundView8Visibility);
        }
    }
}
