/*
 * Keeps a trash row's two text views in step with a TrashItem. setTrashItem stores the item, sets
 * dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2 and does the same.
 * executeBindings later takes and clears the bits and, when either bit is set, writes the item's
 * type and quantity strings into tvTrashType and tvTrashQuantity. The setters and executeBindings
 * share mDirtyFlags and read or write it only inside synchronized(this).
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.R;

public class ItemTrashRemovedBindingImpl extends ItemTrashRemovedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only ivChevron is located by id, and it goes into slot 3 of the bindings array; slots 0
        // to 2 are cast from the same array below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivChevron, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemTrashRemovedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 4 slots, indexes 0 to 3, which is the highest index the casts below use.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemTrashRemovedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags are cleared on each view that is bound, once mapBindings has located the views.
        this.mboundView0.setTag(null);
        this.tvTrashQuantity.setTag(null);
        this.tvTrashType.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first pass fills both texts even before setTrashItem
        // is called; with no item, both texts receive null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. The 0x3 mask in executeBindings covers bit 0x2, so
                // this bit forces both texts to be rewritten, and any earlier bits are handled by
                // that same full pass.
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
        // Only variable id 21 is handled here. A value that is not a TrashItem makes the cast
        // throw ClassCastException, and any other id returns false.
        if (21 == variableId) {
            setTrashItem((com.welnetra.sudaapp.models.trash.TrashItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTrashItem(@Nullable com.welnetra.sudaapp.models.trash.TrashItem TrashItem) {
        // The field is written outside the lock and only the dirty bit is set under it; the texts
        // change only when executeBindings runs later.
        this.mTrashItem = TrashItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to super is 0, so no observable fields exist to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and cleared together, so a setter that runs during this pass sets
            // fresh bits for the next pass and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String trashTypeItemTrashTypeString = null;
        com.welnetra.sudaapp.models.trash.TrashItem trashItem = mTrashItem;
        java.lang.String trashTypeItemTrashQuantityString = null;

        // Example: after setTrashItem alone, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so both
        // strings are read. A null item leaves both strings null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (trashItem != null) {
                    // read trashItem.trashTypeString
                    trashTypeItemTrashTypeString = trashItem.getTrashTypeString();
                    // read trashItem.trashQuantityString
                    trashTypeItemTrashQuantityString = trashItem.getTrashQuantityString();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTrashQuantity, trashTypeItemTrashQuantityString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTrashType, trashTypeItemTrashTypeString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): trashItem
        flag 1 (0x2L): null
    flag mapping end*/
}
