/*
 * Concrete binding for fragment_live_ping_conf that locates five views by id and passes them to
 * the superclass, keeping the root RelativeLayout for itself. It has no variables or expressions,
 * so the dirty-flag methods only record and clear a pending pass. The id table gives each view a
 * slot, mapBindings fills a six-slot array, and the private constructor reads the views from it by
 * index.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class FragmentLivePingConfBindingImpl extends FragmentLivePingConfBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow layout order: 1 llActivityName, 2 tvActivityName, 3 rlSwitch, 4 the switch
        // with id sc_record_setting_liveping, 5 ibShareLivePingUrl. Slot 0 is the root.
        sViewsWithIds.put(R.id.llActivityName, 1);
        sViewsWithIds.put(R.id.tvActivityName, 2);
        sViewsWithIds.put(R.id.rlSwitch, 3);
        sViewsWithIds.put(R.id.sc_record_setting_liveping, 4);
        sViewsWithIds.put(R.id.ibShareLivePingUrl, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentLivePingConfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the five mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentLivePingConfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes fields in its own order, so the share button is the first argument
        // but comes from bindings[5], and the switch comes from bindings[4]. These indices must
        // stay in step with the slot table, or the casts will fail.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single flag 0x1 marks that a pass is pending.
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
            // Returns true for every id and stores nothing, since no variables are declared.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so this always returns false.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
	  flag mapping end*/
}
