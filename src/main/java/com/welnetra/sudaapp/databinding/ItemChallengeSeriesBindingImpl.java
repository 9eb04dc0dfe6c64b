/*
 * Drives the challenge series card from a ChallengeSeriesSummary: the image and its frame width,
 * the blue mask, the lock icon, the name and the status label. setSummary stores the summary, sets
 * bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings snapshots and
 * clears the bits under the lock, reads each summary getter once and maps the booleans to
 * visibility constants or a dimension resource. It then writes all eight view properties under one
 * 0x3 guard. With a null summary the texts become null, both colors become 0, the mask is GONE,
 * the lock is INVISIBLE and the frame width is the zero dimension.
 */
package com.welnetra.sudaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.ChallengeSeriesSummary;

public class ItemChallengeSeriesBindingImpl extends ItemChallengeSeriesBinding  {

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
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView3;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView4;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView5;

    public ItemChallengeSeriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six views come back indexed by binding tag. Index 1 is ivChallenge, held by the
        // superclass, and the rest are kept here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemChallengeSeriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            );
        // Binding tags are cleared after each view is found.
        this.ivChallenge.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Queues a full first pass so the card is filled even before setSummary is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, and it passes the 0x3 guard in executeBindings.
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
        // Variable id 18 is the only one this layout accepts. Any other id returns false so the
        // caller knows it was ignored.
        if (18 == variableId) {
            setSummary((ChallengeSeriesSummary) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSummary(@Nullable ChallengeSeriesSummary Summary) {
        this.mSummary = Summary;
        synchronized(this) {
            // The lock stops a concurrent executeBindings from clearing this bit before the pass
            // sees it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 18, then schedules the view update for later.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and reset in one locked step. A setter that runs during the pass
        // marks a new rebind instead of being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChallengeSeriesSummary summary = mSummary;
        java.lang.String summaryStatusLabelText = null;
        java.lang.String summaryBackgroundPictureURLString = null;
        java.lang.String summaryName = null;
        int summaryStatusLabelBackgroundColor = 0;
        int summaryStatusLabelTextColor = 0;
        // This is a float because getDimension returns pixels as a float, which setStrokeWidth
        // takes directly.
        float summaryShowImageFrameDimension = 0;
        int summaryShowLockMboolean0MboundView3AndroidViewVISIBLEMboundView3AndroidViewINVISIBLE2 = 0;
        int summaryShowBlueMaskMboolean0MboundView2AndroidViewVISIBLEMboundView2AndroidViewGONE3 = 0;
        boolean summaryShowImageFrame = false;
        boolean summaryShowBlueMask = false;
        boolean summaryShowLock = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // The getters are skipped for a null summary, leaving the defaults declared above.
                if (summary != null) {
                    // read summary.showBlueMask()
                    summaryShowBlueMask = summary.showBlueMask();
                    // read summary.name
                    summaryName = summary.getName();
                    // read summary.statusLabelTextColor
                    summaryStatusLabelTextColor = summary.getStatusLabelTextColor();
                    // read summary.showLock()
                    summaryShowLock = summary.showLock();
                    // read summary.showImageFrame()
                    summaryShowImageFrame = summary.showImageFrame();
                    // read summary.backgroundPictureURLString
                    summaryBackgroundPictureURLString = summary.getBackgroundPictureURLString();
                    // read summary.statusLabelText
                    summaryStatusLabelText = summary.getStatusLabelText();
                    // read summary.statusLabelBackgroundColor
                    summaryStatusLabelBackgroundColor = summary.getStatusLabelBackgroundColor();
                }
            // Bits 0x4 to 0x80 note the branch taken for each flag, and this method does not read
            // them again.
            if((dirtyFlags & 0x3L) != 0) {
                if(summaryShowBlueMask) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(summaryShowLock) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // The frame flag selects one of two dimension resources, resolved to pixels through
            // the resources of ivChallenge. This also runs for a null summary, which yields the
            // zero frame.
            if((dirtyFlags & 0x3L) != 0) {
                if(summaryShowImageFrame) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read summary.showBlueMask() ? View.VISIBLE : View.GONE
                summaryShowBlueMaskMboolean0MboundView2AndroidViewVISIBLEMboundView2AndroidViewGONE3 = ((summaryShowBlueMask) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read summary.showLock() ? View.VISIBLE : View.INVISIBLE
                summaryShowLockMboolean0MboundView3AndroidViewVISIBLEMboundView3AndroidViewINVISIBLE2 = ((summaryShowLock) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read summary.showImageFrame() ? @dimen/challenge_series_frame_show : @dimen/challenge_series_frame_zero
                summaryShowImageFrameDimension = ivChallenge.getResources().getDimension(summaryShowImageFrame ? R.dimen.challenge_series_frame_show : R.dimen.challenge_series_frame_zero);


            }
        // Every view is rewritten whenever the summary changes or a full refresh is pending.
        if ((dirtyFlags & 0x3L) != 0) {

            // The image is loaded through the static CustomViewBindings.loadImage2 helper with the
            // URL string, which is null when there is no summary.
            com.welnetra.sudaapp.utils.CustomViewBindings.loadImage2(this.ivChallenge, summaryBackgroundPictureURLString);
            (this.ivChallenge).setStrokeWidth(summaryShowImageFrameDimension);
            this.mboundView2.setVisibility(summaryShowBlueMaskMboolean0MboundView2AndroidViewVISIBLEMboundView2AndroidViewGONE3);
            // INVISIBLE keeps the lock icon's space in the layout, unlike the GONE used for the
            // mask.
            this.mboundView3.setVisibility(summaryShowLockMboolean0MboundView3AndroidViewVISIBLEMboundView3AndroidViewINVISIBLE2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, summaryName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, summaryStatusLabelText);
            // Text and background colors are raw color ints, and 0 is fully transparent in ARGB.
            this.mboundView5.setTextColor(summaryStatusLabelTextColor);
            this.mboundView5.setBackgroundColor(summaryStatusLabelBackgroundColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
