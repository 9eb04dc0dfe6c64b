/*
 * Binds a home feed row: the feed name and detail text come from a HomeFeed, and the radio
 * button's checked state comes from a separate flag. Each input has its own dirty bit, 0x1 for the
 * feed and 0x2 for checked, and invalidateAll sets 0x4. executeBindings updates the text views on
 * 0x5 and the radio button on 0x6, so changing only the checked state leaves the texts alone. The
 * flags are snapshotted and cleared under the object lock before any view is touched.
 */
package com.welnetra.sudaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.models.collections.HomeFeed;

public class ItemHomeFeedBindingImpl extends ItemHomeFeedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;

    public ItemHomeFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views come back indexed by binding tag. Index 1 is the radio button, held by the
        // superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemHomeFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.rbFeed.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x5 and 0x6 guards, so the next pass refreshes every view.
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
        // Id 6 is the feed and id 3 is the checked flag. The checked cast unboxes, so it needs a
        // non-null Boolean.
        if (6 == variableId) {
            setHomeFeed((HomeFeed) variable);
        }
        else if (3 == variableId) {
            setChecked((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeFeed(@Nullable HomeFeed HomeFeed) {
        this.mHomeFeed = HomeFeed;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            // Bit 0x2 passes only the radio button guard in executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so this never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step, so a setter that runs during the
        // pass triggers another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeFeed homeFeed = mHomeFeed;
        java.lang.String homeFeedNameWithEmojiPrefix = null;
        java.lang.String homeFeedDetail = null;
        boolean checked = mChecked;
        boolean homeFeedShowDetail = false;
        int homeFeedShowDetailMboundView3AndroidViewVISIBLEMboundView3AndroidViewGONE2 = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null feed leaves both texts null and the detail view GONE.
                if (homeFeed != null) {
                    // read homeFeed.nameWithEmojiPrefix
                    homeFeedNameWithEmojiPrefix = homeFeed.getNameWithEmojiPrefix();
                    // read homeFeed.detail
                    homeFeedDetail = homeFeed.getDetail();
                    // read homeFeed.showDetail()
                    homeFeedShowDetail = homeFeed.showDetail();
                }
            // Bits 0x8 and 0x10 record the chosen branch and are not read again.
            if((dirtyFlags & 0x5L) != 0) {
                if(homeFeedShowDetail) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read homeFeed.showDetail() ? View.VISIBLE : View.GONE
                homeFeedShowDetailMboundView3AndroidViewVISIBLEMboundView3AndroidViewGONE2 = ((homeFeedShowDetail) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, homeFeedNameWithEmojiPrefix);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, homeFeedDetail);
            this.mboundView3.setVisibility(homeFeedShowDetailMboundView3AndroidViewVISIBLEMboundView3AndroidViewGONE2);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The library adapter calls setChecked on the button only when the state differs, so
            // an unchanged value fires no check listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbFeed, checked);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
