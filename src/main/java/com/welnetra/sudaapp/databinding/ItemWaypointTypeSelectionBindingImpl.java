/*
 * Keeps the picture of a waypoint-type item in step with an Image. setImage stores the image, sets
 * dirty bit 0x1, notifies id 7 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings takes and clears the bits under the lock and, when either bit is set, passes the
 * image's load URL to CustomViewBindings.loadImage for ivPicture. The card, the chip group and the
 * chips are only located here; no binding writes to them.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.R;

public class ItemWaypointTypeSelectionBindingImpl extends ItemWaypointTypeSelectionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Five views are located by id and go into slots 2 to 6. ivPicture uses slot 1 and the
        // root uses slot 0.
        sViewsWithIds.put(R.id.cardPicture, 2);
        sViewsWithIds.put(R.id.cgWaypointType, 3);
        sViewsWithIds.put(R.id.chipNormal, 4);
        sViewsWithIds.put(R.id.chipTrash, 5);
        sViewsWithIds.put(R.id.chipDanger, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemWaypointTypeSelectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover indexes 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemWaypointTypeSelectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The chips are taken by the slots registered above, not by the order of their names:
        // chipDanger is slot 6, chipNormal slot 4 and chipTrash slot 5, matching the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[2]
            , (com.google.android.material.chip.ChipGroup) bindings[3]
            , (com.google.android.material.chip.Chip) bindings[6]
            , (com.google.android.material.chip.Chip) bindings[4]
            , (com.google.android.material.chip.Chip) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            );
        this.ivPicture.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The initial bit 0x2 makes the first pass call loadImage even when no image has been set;
        // in that case the URL is null.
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
        // Any id other than 7 returns false. A value for id 7 that is not an Image throws
        // ClassCastException.
        if (7 == variableId) {
            setImage((com.welnetra.sudaapp.models.drafts.Image) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setImage(@Nullable com.welnetra.sudaapp.models.drafts.Image Image) {
        this.mImage = Image;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnetra.sudaapp.models.drafts.Image image = mImage;
        java.lang.String imageUrlLoad = null;

        // Both bits share one mask, so a new image and a full refresh follow the same path.
        if ((dirtyFlags & 0x3L) != 0) {



                if (image != null) {
                    // read image.urlLoad
                    imageUrlLoad = image.getUrlLoad();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            com.welnetra.sudaapp.utils.CustomViewBindings.loadImage(this.ivPicture, imageUrlLoad);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): image
        flag 1 (0x2L): null
    flag mapping end*/
}
