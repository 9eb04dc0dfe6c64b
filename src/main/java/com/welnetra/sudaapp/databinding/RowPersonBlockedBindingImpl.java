/*
 * Binds one blocked-person row: the display name, a profile picture loaded from a URL, and a
 * button whose text comes from the person. setBlockedPerson or invalidateAll sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes those bits under the lock, reads
 * the person's values once and writes them to the views. A null person leaves all three values
 * null.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class RowPersonBlockedBindingImpl extends RowPersonBlockedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // place_holder (slot 4) and follower_pending (slot 5) are found by id. They receive no
        // bound values in executeBindings.
        sViewsWithIds.put(R.id.place_holder, 4);
        sViewsWithIds.put(R.id.follower_pending, 5);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with all bits set, so the first pass always binds.
     */
    private  long mDirtyFlags = -1L;
    public RowPersonBlockedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout has 6 binding slots (0 to 5). mapBindings fills them from the inflated view
        // tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RowPersonBlockedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes the blocked button, 5 the pending label, 2 the name, 1 the profile
        // picture and 4 the placeholder. The argument order must match the base constructor's
        // parameters.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (com.welnetra.sudaapp.utils.CircleImageView) bindings[1]
            , (com.welnetra.sudaapp.utils.CircleImageView) bindings[4]
            );
        // Only the views filled from layout binding tags have their tags cleared. The two views
        // found by id keep their tags.
        this.btnBlocked.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.personNamePerson.setTag(null);
        this.personProfilePicture.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full rebind. executeBindings treats it the same as a person
                // change through the mask 0x3.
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
        // Variable id 1 is the only one accepted. Other ids return false without side effects.
        if (1 == variableId) {
            setBlockedPerson((com.welnetra.sudaapp.models.BlockedPerson) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBlockedPerson(@Nullable com.welnetra.sudaapp.models.BlockedPerson BlockedPerson) {
        this.mBlockedPerson = BlockedPerson;
        synchronized(this) {
            // Bit 0x1 marks the person as changed. The field is already assigned, so the pending
            // pass sees the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and cleared together under the lock, so changes made during
        // this pass schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.welnetra.sudaapp.models.BlockedPerson blockedPerson = mBlockedPerson;
        java.lang.String blockedPersonPictureProfileUrl = null;
        java.lang.String blockedPersonDisplayName = null;
        java.lang.String blockedPersonBlockedButtonText = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // The three getters are called only for a non-null person. Otherwise, null is
                // passed to the button text, the name text and the image loader.
                if (blockedPerson != null) {
                    // read blockedPerson.pictureProfileUrl
                    blockedPersonPictureProfileUrl = blockedPerson.getPictureProfileUrl();
                    // read blockedPerson.displayName
                    blockedPersonDisplayName = blockedPerson.getDisplayName();
                    // read blockedPerson.getBlockedButtonText()
                    blockedPersonBlockedButtonText = blockedPerson.getBlockedButtonText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnBlocked, blockedPersonBlockedButtonText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.personNamePerson, blockedPersonDisplayName);
            // The picture goes through the app's loadImage binding helper rather than being set
            // directly, with the URL that was read above.
            com.welnetra.sudaapp.utils.CustomViewBindings.loadImage(this.personProfilePicture, blockedPersonPictureProfileUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields (count 0), so field changes never trigger a rebind.
        return false;
    }
}
