/*
 * Binds a dialog layout's views to two variables: an information event that supplies a title and a
 * message, and a flag telling whether text-to-speech is ready. Each setter stores its value, sets
 * its own bit in mDirtyFlags (0x1 for the event, 0x2 for the flag) and requests a rebind.
 * executeBindings later takes and clears those bits under the lock and pushes only the affected
 * values into the views. invalidateAll uses bit 0x4 to force every bound view to refresh, and
 * views are located once at construction through mapBindings.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class FragmentShowInfoDialogBindingImpl extends FragmentShowInfoDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to fixed slots in the bindings array; slots 4 to 7 are only looked up,
        // while slots 0 to 3 hold the root, the title, the message view and the speak button,
        // which receive bound values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llActivityName, 4);
        sViewsWithIds.put(R.id.tvTitle, 5);
        sViewsWithIds.put(R.id.clTrashForm, 6);
        sViewsWithIds.put(R.id.btnClose, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;

    public FragmentShowInfoDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the length of the bindings array, covering slots 0 through 7; the constructor below
        // reads each slot by that index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentShowInfoDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says no observable local fields are tracked, which is why onFieldChange always
        // returns false; the casts must follow the superclass parameter order.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Clears the tags on the root and on every view that receives values, leaving the tags
        // free once the views have been located.
        this.ibSpeak.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvShowInfoTitle.setTag(null);
        setRootTag(root);
        // Forces a first pass so the views reflect the current variables even if neither setter is
        // ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x4 falls inside both the 0x5 and 0x6 masks, so the
                // next pass refreshes the title, the message and the visibility together, and any
                // pending 0x1 or 0x2 bit is covered anyway.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 22 are the same ids this class passes to notifyPropertyChanged; any other id
        // returns false and changes nothing.
        if (8 == variableId) {
            setInfo((com.welnetra.sudaapp.models.events.ShowInformationEvent) variable);
        }
        else if (22 == variableId) {
            // Unboxes into a primitive parameter, so a null variable throws NullPointerException
            // here.
            setTtsInitialized((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfo(@Nullable com.welnetra.sudaapp.models.events.ShowInformationEvent Info) {
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setTtsInitialized(boolean TtsInitialized) {
        this.mTtsInitialized = TtsInitialized;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        int ttsInitializedViewVISIBLEViewGONE = 0;
        long dirtyFlags = 0;
        String infoTitle = null;
        String infoMessage = null;

        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null event yields null title and message, which clears both text views.
        com.welnetra.sudaapp.models.events.ShowInformationEvent info = mInfo;
        boolean ttsInitialized = mTtsInitialized;
        // get the data binding variables
        if ((dirtyFlags & 0x5L) != 0) {
                // read info.title
                infoTitle = (info != null) ? info.getTitle() : null;
                // read info.message
                infoMessage = (info != null) ? info.getMessage() : null;
        }
        // Example: after only setTtsInitialized(true), dirtyFlags is 0x2; 0x2 & 0x6 is nonzero but
        // 0x2 & 0x5 is zero, so only the speak button changes, to VISIBLE. The 0x10 and 0x8 bits
        // record the branch taken and are not read later in this method.
        if ((dirtyFlags & 0x6L) != 0) {
            if((dirtyFlags & 0x6L) != 0) {
                if(ttsInitialized) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read ttsInitialized ? View.VISIBLE : View.GONE
                ttsInitializedViewVISIBLEViewGONE = ((ttsInitialized) ? (android.view.View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // GONE removes the speak button from the layout entirely while text-to-speech is not
            // ready.
            this.ibSpeak.setVisibility(ttsInitializedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The message goes into the unnamed text view in slot 2, and the title into
            // tvShowInfoTitle.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, infoMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShowInfoTitle, infoTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }
}
