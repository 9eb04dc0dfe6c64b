/*
 * Applies an Image and a selected flag to a waypoint thumbnail item. setImage and setSelected each
 * store their value, set dirty bit 0x1 or 0x2, notify the property id and request a rebind, while
 * invalidateAll sets bit 0x4. executeBindings takes and clears the bits under the lock and updates
 * only the views whose inputs changed. Mask 0x5 loads the image URL into ivPicture, and mask 0x6
 * shows or hides rlSelected.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.R;

public class ItemWaypointSelectorBindingImpl extends ItemWaypointSelectorBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only rlPicture is located by id, in slot 3. It is passed to the superclass, but no
        // binding step writes to it.
        sViewsWithIds.put(R.id.rlPicture, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemWaypointSelectorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemWaypointSelectorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order follows the superclass parameters: ivPicture is slot 1, rlPicture slot 3
        // and rlSelected slot 2.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            );
        this.ivPicture.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rlSelected.setTag(null);
        setRootTag(root);
        // Starts with bit 0x4, so the first pass loads the image and sets the overlay's visibility
        // even if neither setter has been called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside both masks, 0x5 and 0x6, so this one bit refreshes every
                // bound view.
                mDirtyFlags = 0x4L;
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
        // Id 7 carries the image and id 17 the selected flag. Unboxing a null for id 17 throws
        // NullPointerException, and any other id returns false.
        if (7 == variableId) {
            setImage((com.welnetra.sudaapp.models.drafts.Image) variable);
        }
        else if (17 == variableId) {
            setSelected((boolean) variable);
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
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Sets only the visibility bit, so a change of selection alone does not reload the
            // image.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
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
        com.welnetra.sudaapp.models.drafts.Image image = mImage;
        boolean selected = mSelected;
        java.lang.String imageUrlLoad = null;
        int selectedViewVISIBLEViewGONE = 0;

        // Example: after setSelected(true) alone, dirtyFlags is 0x2. Since 0x2 & 0x5 is 0, the URL
        // is not read and loadImage is skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                if (image != null) {
                    // read image.urlLoad
                    imageUrlLoad = image.getUrlLoad();
                }
        }
        // In that example 0x2 & 0x6 is nonzero, so true gives View.VISIBLE. False gives View.GONE,
        // which also takes the overlay out of layout.
        if ((dirtyFlags & 0x6L) != 0) {
            if((dirtyFlags & 0x6L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read selected ? View.VISIBLE : View.GONE
                selectedViewVISIBLEViewGONE = ((selected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // When no image has been set, imageUrlLoad stays null and is passed to loadImage as
            // null.
            com.welnetra.sudaapp.utils.CustomViewBindings.loadImage(this.ivPicture, imageUrlLoad);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.rlSelected.setVisibility(selectedViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): image
        flag 1 (0x2L): selected
        flag 2 (0x4L): null
        flag 3 (0x8L): selected ? View.VISIBLE : View.GONE
        flag 4 (0x10L): selected ? View.VISIBLE : View.GONE
    flag mapping end*/
}
