/*
 * Binds one offline-map row: a name, a description, a delete button and a progress bar, all driven
 * by one map-file variable. Setting that variable or invalidating marks bits in mDirtyFlags and
 * asks for a rebind. executeBindings later takes those bits under the lock, reads the map file
 * once, and pushes the text and visibility values into the views. While the file is downloading,
 * the delete button is hidden and the progress bar is shown. Otherwise the reverse holds.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class RowMapOfflineBindingImpl extends RowMapOfflineBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only ivMapIcon is found by id, into slot 5. The other slots come from the layout's
        // binding tags, and there are 6 slots in all (0 to 5).
        sViewsWithIds.put(R.id.ivMapIcon, 5);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final ProgressBar mboundView4;
    /**
     * Starts with every bit set, so a binding is pending even before the constructor calls
     * invalidateAll.
     */
    private  long mDirtyFlags = -1L;

    public RowMapOfflineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 6-slot array with the views, indexed as
        // in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RowMapOfflineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
            // Slot 3 becomes btnDelete and slot 5 the map icon in the base class. A local field
            // count of 0 means no observable fields are tracked.
            super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            );
        // Clearing the binding tags stops these views being matched as unbound layout views again.
        // setRootTag then links the root back to this binding.
        this.btnDelete.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 stands for "rebind everything". It is set on its own, which drops any
                // 0x1 already pending, but executeBindings tests both bits with the mask 0x3.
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
        // Variable id 10 is the only one this layout accepts. For any other id, false is returned
        // and nothing changes.
        if (10 == variableId) {
            setMapFile((com.welnetra.sudaapp.db.SUDTileManager.SUDFileName) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMapFile(@Nullable com.welnetra.sudaapp.db.SUDTileManager.SUDFileName MapFile) {
        this.mMapFile = MapFile;
        synchronized(this) {
            // Bit 0x1 marks the map file as changed. The field is assigned before the lock is
            // taken, so the next executeBindings reads the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset in one locked step. A setMapFile arriving during the
        // binding then sets fresh bits for the next pass, and those bits are not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean mapFileIsDownloading = false;
        com.welnetra.sudaapp.db.SUDTileManager.SUDFileName mapFile = mMapFile;
        java.lang.String mapFileGetName = null;
        java.lang.String mapFileGetFileDescription = null;
        int mapFileIsDownloadingInvisibleVisible = 0;
        int mapFileIsDownloadingVisibleInvisible = 0;

        // Either a new map file (0x1) or a full invalidation (0x2) needs every view refreshed.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null map file, the name and description stay null and downloading stays
                // false. The row then shows empty text, a visible delete button and a hidden
                // progress bar.
                if (mapFile != null) {
                    // read mapFile.name
                    mapFileGetName = mapFile.getName();
                    // read mapFile.fileDescription
                    mapFileGetFileDescription = mapFile.getFileDescription();
                    // read mapFile.isDownloading()
                    mapFileIsDownloading = mapFile.isDownloading();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(mapFileIsDownloading) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }

                // delete button is hidden while the map is downloading
                mapFileIsDownloadingInvisibleVisible = ((mapFileIsDownloading) ? (View.INVISIBLE) : (0));
                // progress bar is shown only while the map is downloading
                mapFileIsDownloadingVisibleInvisible = ((mapFileIsDownloading) ? (0) : (View.INVISIBLE));
        }
        // All four views are written only when a bit in 0x3 was taken. A rebind with no relevant
        // bit leaves the views untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            this.btnDelete.setVisibility(mapFileIsDownloadingInvisibleVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mapFileGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, mapFileGetFileDescription);
            this.mboundView4.setVisibility(mapFileIsDownloadingVisibleInvisible);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no field change ever asks for a
        // rebind.
        return false;
    }
}
