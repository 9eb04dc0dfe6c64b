/*
 * Concrete binding for fragment_finder_simplified that locates its views and passes them to the
 * superclass. It has no variables or expressions, so setVariable, executeBindings and the dirty
 * flags only track whether a pass is pending. sViewsWithIds assigns each view id a slot,
 * mapBindings fills a six-slot array from the root, and the private constructor picks views out by
 * slot.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class FragmentFinderSimplifiedBindingImpl extends FragmentFinderSimplifiedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order: 1 cvAdvancedSearch, 2 tvAdvancedSearch, 3 cvOpenMap, 4
        // ivMarkerMe, 5 cvOfflineMap. Slot 0 is the root.
        sViewsWithIds.put(R.id.cvAdvancedSearch, 1);
        sViewsWithIds.put(R.id.tvAdvancedSearch, 2);
        sViewsWithIds.put(R.id.cvOpenMap, 3);
        sViewsWithIds.put(R.id.ivMarkerMe, 4);
        sViewsWithIds.put(R.id.cvOfflineMap, 5);
    }
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

    public FragmentFinderSimplifiedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the five mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentFinderSimplifiedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass wants its views in field order, so the slots are reordered. For example,
        // cvOfflineMap comes second here but is read from bindings[5]. Changing the slot table
        // without changing these indices would produce a ClassCastException or the wrong view in a
        // field.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1 only marks a pass as pending.
                mDirtyFlags = 0x1L;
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
            // Returns true for any id while storing nothing, since the layout declares no
            // variables.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so a pass just clears the flags.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist (count 0), so there is never a change to report.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
	  flag mapping end*/
}
