/*
 * Keeps a challenge item's share button, winners button, status label and image view mboundView2
 * in step with the challenge object set on it. Setters store the value, set a bit in mDirtyFlags
 * and request a rebind. Later, executeBindings takes and clears those bits under the object lock,
 * reads the challenge once, turns its fields into visibility constants and writes them to the
 * views. The constructor ends with invalidateAll so that the first pass refreshes every view.
 * Every view update in executeBindings is guarded by bit 0x1 (challenge set) or 0x2 (full
 * refresh), so a pass with neither bit leaves the views untouched.
 */
package com.welnetra.sudaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.models.challenges.SudaChallenge;

public class ItemChallengeEndBindingImpl extends ItemChallengeEndBinding  {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds views only by their
     * binding indices 0 to 4.
     */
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
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.google.android.material.textview.MaterialTextView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;

    public ItemChallengeEndBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an array of five views indexed by binding tag,
        // which the private constructor below splits up.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemChallengeEndBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 3 and 4 are the two buttons, handed to the superclass, which exposes them as
        // btnShare and btnWinners. A local field count of 0 means no observable fields are
        // watched.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            );
        // The tags used to find views during mapping are cleared once each view has been stored.
        this.btnShare.setTag(null);
        this.btnWinners.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textview.MaterialTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to refresh every view, even before a challenge has been
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh and passes every 0x3 guard in executeBindings.
                // Assigning it also replaces the all-ones initial value of the field.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed. executeBindings resets the field to 0 when
            // it runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 belongs to this layout. The cast throws ClassCastException if the
        // value is not a challenge, though null passes. Returning false tells the caller the id
        // was not used.
        if (2 == variableId) {
            setChallenge((SudaChallenge) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setChallenge(@Nullable SudaChallenge Challenge) {
        this.mChallenge = Challenge;
        synchronized(this) {
            // Bit 0x1 marks the challenge as changed. The lock keeps this write from racing with
            // executeBindings clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that property 2 changed, then schedules
        // executeBindings instead of updating the views here.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setter that runs during the pass
        // therefore sets a fresh bit and causes another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SudaChallenge challenge = mChallenge;
        // These defaults stand when the challenge is null: share, winners, label and mboundView2
        // all end up GONE, the label text is null and the background color is 0.
        java.lang.String challengeStatusLabelText = null;
        java.util.Date challengeCompletedAt = null;
        int challengeStatusLabelBackgroundColor = 0;
        boolean challengeWinnerPersonsCountInt1 = false;
        int challengeWinnerPersonsCount = 0;
        boolean challengeIsCurrent = false;
        boolean challengeShowStatusLabel = false;
        boolean challengeCompletedAtJavaLangObjectNullChallengeWinnerPersonsCountInt1BooleanFalse = false;
        int challengeCompletedAtBtnWinnersAndroidViewViewGONEBtnWinnersAndroidViewViewVISIBLE = 0;
        int challengeIsCurrentBtnShareAndroidViewViewVISIBLEBtnShareAndroidViewViewGONE = 0;
        int challengeCompletedAtMboundView2AndroidViewViewVISIBLEMboundView2AndroidViewViewGONE = 0;
        int challengeShowStatusLabelMboundView1AndroidViewViewVISIBLEMboundView1AndroidViewViewGONE = 0;
        boolean challengeCompletedAtJavaLangObjectNull = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // Each getter is called once per pass. With a null challenge the defaults above
                // are used.
                if (challenge != null) {
                    // read challenge.isCurrent()
                    challengeIsCurrent = challenge.isCurrent();
                    // read challenge.completedAt
                    challengeCompletedAt = challenge.getCompletedAt();
                    // read challenge.statusLabelBackgroundColor
                    challengeStatusLabelBackgroundColor = challenge.getStatusLabelBackgroundColor();
                    // read challenge.showStatusLabel()
                    challengeShowStatusLabel = challenge.showStatusLabel();
                    // read challenge.statusLabelText
                    challengeStatusLabelText = challenge.getStatusLabelText();
                }
            // Bits 0x100 to 0x800 record which branch was taken, and nothing later in this method
            // reads them.
            if((dirtyFlags & 0x3L) != 0) {
                if(challengeIsCurrent) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(challengeShowStatusLabel) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read challenge.isCurrent() ? View.VISIBLE : View.GONE
                challengeIsCurrentBtnShareAndroidViewViewVISIBLEBtnShareAndroidViewViewGONE = ((challengeIsCurrent) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read challenge.completedAt != null
                challengeCompletedAtJavaLangObjectNull = (challengeCompletedAt) != (null);
                // read challenge.showStatusLabel() ? View.VISIBLE : View.GONE
                challengeShowStatusLabelMboundView1AndroidViewViewVISIBLEMboundView1AndroidViewViewGONE = ((challengeShowStatusLabel) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // Bit 0x8 (completedAt present) gates the winner count read below, and 0x4 marks it
            // absent. Bits 0x40 and 0x80 are not read again.
            if((dirtyFlags & 0x3L) != 0) {
                if(challengeCompletedAtJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x88L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x44L;
                }
            }


                // read (challenge.completedAt != null) ? (View.VISIBLE) : (View.GONE)
                challengeCompletedAtMboundView2AndroidViewViewVISIBLEMboundView2AndroidViewViewGONE = ((challengeCompletedAtJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        // getWinnerPersonsCount is called only when completedAt is non-null. Otherwise the count
        // stays 0 and the greater-than-1 test stays false.
        if ((dirtyFlags & 0x8L) != 0) {

                if (challenge != null) {
                    // read challenge.getWinnerPersonsCount()
                    challengeWinnerPersonsCount = challenge.getWinnerPersonsCount();
                }


                // read (challenge.getWinnerPersonsCount()) > (1)
                challengeWinnerPersonsCountInt1 = (challengeWinnerPersonsCount) > (1);
            }

        // The winners button shows only for a completed challenge with more than one winner. With
        // completedAt set and a count of 2 it is VISIBLE. With a count of 1, or with completedAt
        // null and any count, it is GONE.
        if ((dirtyFlags & 0x3L) != 0) {

                // read (challenge.completedAt != null) ? ((challenge.getWinnerPersonsCount()) > (1)) : false
                challengeCompletedAtJavaLangObjectNullChallengeWinnerPersonsCountInt1BooleanFalse = ((challengeCompletedAtJavaLangObjectNull) ? (challengeWinnerPersonsCountInt1) : (false));
            if((dirtyFlags & 0x3L) != 0) {
                if(challengeCompletedAtJavaLangObjectNullChallengeWinnerPersonsCountInt1BooleanFalse) {
                        // Bits 0x10 and 0x20 record the branch only and are not read afterwards.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read ((challenge.completedAt != null) ? ((challenge.getWinnerPersonsCount()) > (1)) : false) ? View.VISIBLE : View.GONE
                challengeCompletedAtBtnWinnersAndroidViewViewGONEBtnWinnersAndroidViewViewVISIBLE = ((challengeCompletedAtJavaLangObjectNullChallengeWinnerPersonsCountInt1BooleanFalse) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

        // All six view updates share one guard, so any challenge change or full refresh rewrites
        // every view.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnShare.setVisibility(challengeIsCurrentBtnShareAndroidViewViewVISIBLEBtnShareAndroidViewViewGONE);
            this.btnWinners.setVisibility(challengeCompletedAtBtnWinnersAndroidViewViewGONEBtnWinnersAndroidViewViewVISIBLE);
            // The background color goes through a static helper in CustomViewBindings and the text
            // through the library text adapter. Visibility is set directly on the label view.
            com.welnetra.sudaapp.utils.CustomViewBindings.bindBackground(this.mboundView1, challengeStatusLabelBackgroundColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, challengeStatusLabelText);
            this.mboundView1.setVisibility(challengeShowStatusLabelMboundView1AndroidViewViewVISIBLEMboundView1AndroidViewViewGONE);
            this.mboundView2.setVisibility(challengeCompletedAtMboundView2AndroidViewViewVISIBLEMboundView2AndroidViewViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
