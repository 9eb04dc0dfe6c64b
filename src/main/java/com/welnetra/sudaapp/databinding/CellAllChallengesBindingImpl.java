/*
 * Concrete binding for cell_all_challenges. It holds the root RelativeLayout and an id-less
 * AppCompatTextView privately and passes the see-all button to the base class. Setting
 * titleUpperCase, either directly or through setVariable with id 20, sets dirty bit 0x1, notifies
 * property 20 and requests a rebind. executeBindings then snapshots and clears the flags under the
 * lock. When bit 0x1 or 0x2 is set, it turns all caps on or off and picks white text for upper
 * case or gray otherwise.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class CellAllChallengesBindingImpl extends CellAllChallengesBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the button is located by id, at slot 2; mapBindings fills slots 0 and 1 with the
        // root and the title text view.
        sViewsWithIds.put(R.id.btnSeeAll, 2);
    }

    // views
    private final android.widget.RelativeLayout mboundView0;
    private final androidx.appcompat.widget.AppCompatTextView mboundView1;

    public CellAllChallengesBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root, the title text view and the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private CellAllChallengesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.google.android.material.button.MaterialButton) bindings[2]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the full-invalidation flag; executeBindings tests the mask 0x3, so the
            // text view is refreshed even if titleUpperCase was never set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 20 is the generated id for titleUpperCase; setVariable returns false for any other id
        // and changes nothing.
        if (20 == variableId) {
            setTitleUpperCase((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleUpperCase(boolean TitleUpperCase) {
        this.mTitleUpperCase = TitleUpperCase;
        synchronized(this) {
            // OR-ing the bit in keeps a pending full invalidation (0x2) intact.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setter running during this pass
        // marks a new rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean titleUpperCase = mTitleUpperCase;
        int titleUpperCaseRalTextViewTextColorC_id_grayTextViewTextColorC_id_white = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if (titleUpperCase) {
                // Bits 0x8 and 0x4 record which colour branch applies; they are set only on the
                // local copy.
                dirtyFlags |= 0x8L;
            }
            else {
                dirtyFlags |= 0x4L;
            }

            // Example: titleUpperCase true resolves R.color.white against the text view, and false
            // resolves R.color.gray.
            titleUpperCaseRalTextViewTextColorC_id_grayTextViewTextColorC_id_white = getColorFromResource(this.mboundView1,
                    titleUpperCase ? R.color.white : R.color.gray);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // setAllCaps runs only when the build SDK is API 14 or higher; the colour is applied
            // regardless.
            if (getBuildSdkInt() >= 14) {
                this.mboundView1.setAllCaps(titleUpperCase);
            }
            this.mboundView1.setTextColor(titleUpperCaseRalTextViewTextColorC_id_grayTextViewTextColorC_id_white);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleUpperCase
        flag 1 (0x2L): null
        flag 2 (0x4L): titleUpperCase
        flag 3 (0x8L): titleUpperCase
    flag mapping end*/
}
