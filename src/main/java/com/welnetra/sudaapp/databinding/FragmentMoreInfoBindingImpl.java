/*
 * Binds the more-info layout to a list of option keys, keeping each chip's checked state equal to
 * whether its key is in the list. The constructor has mapBindings fill a 13-slot view array and
 * casts the slots into the superclass fields in a fixed order. It then tags each chip with its key
 * and schedules a full rebind. Two dirty bits in mDirtyFlags drive executeBindings. Bit 0x1 means
 * the list changed and only refreshes checked states. Bit 0x2 means a full refresh and also
 * reloads every label and icon through MoreInfo.getMoreInfoByKey. Every access to the flags after
 * construction happens inside synchronized(this).
 */
package com.welnetra.sudaapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class FragmentMoreInfoBindingImpl extends FragmentMoreInfoBinding  {

    /**
     * No included layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the three chip-group ids to array slots 10, 11 and 12. The constructor expects the root
     * in slot 0 and the nine chips in slots 1 to 9.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cgSeason, 10);
        sViewsWithIds.put(R.id.cgParking, 11);
        sViewsWithIds.put(R.id.cgPets, 12);
    }
    /**
     * Root RelativeLayout taken from slot 0 of the bindings array.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentMoreInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, one slot for each of indices 0 to 12 read in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the superclass parameter order. For example, slot 11 becomes cgParking,
     * slot 1 chipSummer and slot 9 chipDisabled. Reordering them would store the wrong view in a
     * field or throw ClassCastException.
     */
    private FragmentMoreInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.chip.ChipGroup) bindings[11]
            , (com.google.android.material.chip.ChipGroup) bindings[12]
            , (com.google.android.material.chip.ChipGroup) bindings[10]
            , (com.google.android.material.chip.Chip) bindings[2]
            , (com.google.android.material.chip.Chip) bindings[9]
            , (com.google.android.material.chip.Chip) bindings[8]
            , (com.google.android.material.chip.Chip) bindings[5]
            , (com.google.android.material.chip.Chip) bindings[6]
            , (com.google.android.material.chip.Chip) bindings[7]
            , (com.google.android.material.chip.Chip) bindings[4]
            , (com.google.android.material.chip.Chip) bindings[1]
            , (com.google.android.material.chip.Chip) bindings[3]
            );
        // Each chip gets as its tag the same key string used with getMoreInfoByKey and
        // moreInfoList.contains below, so code holding only the chip can read its key back with
        // getTag().
        this.chipAutumn.setTag("autumn");
        this.chipDisabled.setTag("disabled");
        this.chipFamily.setTag("family");
        this.chipFree.setTag("freePark");
        this.chipPaid.setTag("paidPark");
        this.chipPets.setTag("pets");
        this.chipSpring.setTag("spring");
        this.chipSummer.setTag("summer");
        this.chipWinter.setTag("winter");
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag after mapBindings has run.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings pass fills labels, icons and checked states
        // together.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending 0x1. Nothing is lost, because a
                // full pass also recomputes the checked states (0x2 & 0x3 is non-zero).
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set, that is, until executeBindings has copied and
            // cleared them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12 is the variable id for moreInfoList, the same id passed to notifyPropertyChanged. Any
        // other id leaves the binding unchanged and returns false. A value that is not a List
        // throws ClassCastException at the cast.
        if (12 == variableId) {
            setMoreInfoList((java.util.List<java.lang.String>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMoreInfoList(@Nullable java.util.List<java.lang.String> MoreInfoList) {
        // Null is accepted. The next pass then leaves every contains result false and unchecks all
        // nine chips.
        this.mMoreInfoList = MoreInfoList;
        synchronized(this) {
            // ORs in 0x1 so a pending full refresh (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners under property id 12 before the rebind is requested.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields (local field count 0), so no field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A setter call that arrives during this
        // pass sets a fresh bit and schedules another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the list once so every contains check in this pass sees the same reference.
        java.util.List<java.lang.String> moreInfoList = mMoreInfoList;
        // Labels start null and icons 0. They only receive real values when bit 0x2 is set, and
        // are only applied in that case too.
        java.lang.String moreInfoAutumnLabel = null;
        java.lang.String moreInfoDisabledLabel = null;
        java.lang.String moreInfoFamilyLabel = null;
        java.lang.String moreInfoFreeLabel = null;
        java.lang.String moreInfoPaidParkLabel = null;
        java.lang.String moreInfoPetsLabel = null;
        java.lang.String moreInfoSpringLabel = null;
        java.lang.String moreInfoSummerLabel = null;
        java.lang.String moreInfoWinterLabel = null;
        int moreInfoAutumnIcon = 0;
        int moreInfoDisabledIcon = 0;
        int moreInfoFamilyIcon = 0;
        int moreInfoFreeIcon = 0;
        int moreInfoPaidParkIcon = 0;
        int moreInfoPetsIcon = 0;
        int moreInfoSpringIcon = 0;
        int moreInfoSummerIcon = 0;
        int moreInfoWinterIcon = 0;
        // All default to false, which is what each chip receives when the list is null.
        boolean moreInfoListContainsWinter = false;
        boolean moreInfoListContainsDisabled = false;
        boolean moreInfoListContainsAutumn = false;
        boolean moreInfoListContainsPaidPark = false;
        boolean moreInfoListContainsSummer = false;
        boolean moreInfoListContainsFreePark = false;
        boolean moreInfoListContainsPets = false;
        boolean moreInfoListContainsSpring = false;
        boolean moreInfoListContainsFamily = false;

        // Chip labels and icons don't depend on the list, so they are only read on a full rebind
        if ((dirtyFlags & 0x2L) != 0) {
                // Each of the nine keys is looked up twice, once for its icon resource and once
                // for its label.
                moreInfoAutumnIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("autumn").getMoreInfoIconResource();
                moreInfoPaidParkIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("paidPark").getMoreInfoIconResource();
                moreInfoFamilyLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("family").getMoreInfoLabel();
                moreInfoPaidParkLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("paidPark").getMoreInfoLabel();
                moreInfoSummerIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("summer").getMoreInfoIconResource();
                moreInfoSummerLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("summer").getMoreInfoLabel();
                moreInfoWinterIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("winter").getMoreInfoIconResource();
                moreInfoDisabledIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("disabled").getMoreInfoIconResource();
                moreInfoAutumnLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("autumn").getMoreInfoLabel();
                moreInfoSpringLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("spring").getMoreInfoLabel();
                moreInfoFreeLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("freePark").getMoreInfoLabel();
                moreInfoDisabledLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("disabled").getMoreInfoLabel();
                moreInfoFreeIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("freePark").getMoreInfoIconResource();
                moreInfoPetsIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("pets").getMoreInfoIconResource();
                moreInfoSpringIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("spring").getMoreInfoIconResource();
                moreInfoPetsLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("pets").getMoreInfoLabel();
                moreInfoFamilyIcon = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("family").getMoreInfoIconResource();
                moreInfoWinterLabel = com.welnetra.sudaapp.models.MoreInfo.getMoreInfoByKey("winter").getMoreInfoLabel();
        }
        // Mask 0x3 matches either bit. For example, with dirtyFlags 0x1 the label block is skipped
        // and only the nine contains checks run, while 0x2 runs both.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null list skips every check, leaving all nine booleans false.
                if(moreInfoList != null) {
                    // read moreInfoList.contains("freePark")
                    moreInfoListContainsFreePark = moreInfoList.contains("freePark");
                    // read moreInfoList.contains("paidPark")
                    moreInfoListContainsPaidPark = moreInfoList.contains("paidPark");
                    // read moreInfoList.contains("summer")
                    moreInfoListContainsSummer = moreInfoList.contains("summer");
                    // read moreInfoList.contains("autumn")
                    moreInfoListContainsAutumn = moreInfoList.contains("autumn");
                    // read moreInfoList.contains("pets")
                    moreInfoListContainsPets = moreInfoList.contains("pets");
                    // read moreInfoList.contains("spring")
                    moreInfoListContainsSpring = moreInfoList.contains("spring");
                    // read moreInfoList.contains("winter")
                    moreInfoListContainsWinter = moreInfoList.contains("winter");
                    // read moreInfoList.contains("disabled")
                    moreInfoListContainsDisabled = moreInfoList.contains("disabled");
                    // read moreInfoList.contains("family")
                    moreInfoListContainsFamily = moreInfoList.contains("family");
                }
        }
        // Applies the checked states on the same condition as the checks above, so a list change
        // alone refreshes only the checked marks.
        if ((dirtyFlags & 0x3L) != 0) {

                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipAutumn, moreInfoListContainsAutumn);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipDisabled, moreInfoListContainsDisabled);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipFamily, moreInfoListContainsFamily);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipFree, moreInfoListContainsFreePark);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipPaid, moreInfoListContainsPaidPark);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipPets, moreInfoListContainsPets);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipSpring, moreInfoListContainsSpring);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipSummer, moreInfoListContainsSummer);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.chipWinter, moreInfoListContainsWinter);
        }
        // Runs only on a full refresh. After a list-only change the chips keep the text and icons
        // from the previous full pass.
        if ((dirtyFlags & 0x2L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipAutumn, moreInfoAutumnLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipAutumn, moreInfoAutumnIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipDisabled, moreInfoDisabledLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipDisabled, moreInfoDisabledIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipFamily, moreInfoFamilyLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipFamily, moreInfoFamilyIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipFree, moreInfoFreeLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipFree, moreInfoFreeIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipPaid, moreInfoPaidParkLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipPaid, moreInfoPaidParkIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipPets, moreInfoPetsLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipPets, moreInfoPetsIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipSpring, moreInfoSpringLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipSpring, moreInfoSpringIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipSummer, moreInfoSummerLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipSummer, moreInfoSummerIcon);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chipWinter, moreInfoWinterLabel);
                com.welnetra.sudaapp.utils.CustomViewBindings.setChipIcon(this.chipWinter, moreInfoWinterIcon);
        }

    }
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): moreInfoList
        flag 1 (0x2L): null
    flag mapping end*/
}
