/*
 * Binds a Person and an ownProfile flag to the views of the profile screen. The public constructor
 * maps the inflated layout into a 34-slot array, and the private one hands those slots to the
 * superclass. setOwnProfile and setPerson store their value, set bit 0x1 or 0x2 in mDirtyFlags and
 * request a rebind; invalidateAll sets 0x4 instead. executeBindings takes and clears those bits,
 * derives texts, colors and visibilities from the person and the flag, and writes only the view
 * groups whose gating bits are set. mDirtyFlags is the state shared by the setters,
 * hasPendingBindings and executeBindings, and every access to it is inside synchronized(this).
 */
package com.welnetra.sudaapp.databinding;

import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.utils.CustomViewBindings;

public class FragmentProfileBinderBindingImpl extends FragmentProfileBinderBinding  {

    /**
     * Null because the layout pulls in no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array slots 21 to 33 for views that are exposed as fields but never written
     * in executeBindings; mapBindings uses these to place each view at its slot.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.profile_ao, 21);
        sViewsWithIds.put(R.id.tvTitle, 22);
        sViewsWithIds.put(R.id.profile_share, 23);
        sViewsWithIds.put(R.id.profile_settings, 24);
        sViewsWithIds.put(R.id.refreshProfile, 25);
        sViewsWithIds.put(R.id.main_content, 26);
        sViewsWithIds.put(R.id.appbar, 27);
        sViewsWithIds.put(R.id.llProfileInfo, 28);
        sViewsWithIds.put(R.id.llFollowing, 29);
        sViewsWithIds.put(R.id.llFollowers, 30);
        sViewsWithIds.put(R.id.result_tabs, 31);
        sViewsWithIds.put(R.id.private_profile, 32);
        sViewsWithIds.put(R.id.viewpager, 33);
    }
    /**
     * Root LinearLayout of the layout, kept only so its tag can be cleared; no bound value is
     * written to it.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Container at slot 4 whose visibility follows person.showPointsHeader().
     */
    @NonNull
    private final android.widget.LinearLayout mboundView4;

    /**
     * The 34 passed to mapBindings is the array size, covering slots 0 to 33; it must exceed the
     * highest slot used, which is 33 for the view pager.
     */
    public FragmentProfileBinderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot index must match both the ids map above and the layout, or the casts throw
     * ClassCastException or hand the superclass the wrong view. The 0 passed on is the count of
     * observable local fields, which matches onFieldChange handling none.
     */
    private FragmentProfileBinderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[27]
            , (com.google.android.material.button.MaterialButton) bindings[18]
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[19]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[28]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[26]
            , (android.widget.TextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.welnetra.sudaapp.utils.CircleImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[23]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[25]
            , (com.google.android.material.tabs.TabLayout) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[33]
            );
        // Clears the tag on each view that receives bound values, so none of them keeps a tag
        // after being located.
        this.btnAmbassadorProduct.setTag(null);
        this.btnContact.setTag(null);
        this.btnMagicButton.setTag(null);
        this.btnProfileEditOrFollow.setTag(null);
        this.btnSchedule.setTag(null);
        this.btnSeeAll.setTag(null);
        this.btnWebsite.setTag(null);
        this.homeWrapper.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.profileAoCount.setTag(null);
        this.profileAoWrapper.setTag(null);
        this.profilePicture.setTag(null);
        this.rvCollection.setTag(null);
        this.tvBio.setTag(null);
        this.tvFollowers.setTag(null);
        this.tvFollowing.setTag(null);
        this.tvLocation.setTag(null);
        this.tvName.setTag(null);
        this.tvSubtitleCollection.setTag(null);
        this.tvTitleCollection.setTag(null);
        // Tags the root view with this binding.
        setRootTag(root);
        // Queues the first full bind, so every view gets its values even before any variable is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x4 alone covers everything: each view-writing
                // mask (0x7, 0x6, 0x5) includes it, so a full invalidation rewrites every bound
                // view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is pending, meaning a setter or invalidateAll has run since the
            // last executeBindings cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 13 and 14 route to setOwnProfile and setPerson. Any other id returns false so the
        // caller can tell the variable is not part of this layout. A value of the wrong type
        // throws ClassCastException at the cast.
        if (13 == variableId) {
            setOwnProfile((java.lang.Boolean) variable);
        }
        else if (14 == variableId) {
            setPerson((com.welnetra.sudaapp.models.Person) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Null is accepted; executeBindings unboxes it with safeUnbox, so null behaves as false. The
     * same id, 13, is passed to notifyPropertyChanged so that listeners on this binding are told.
     */
    public void setOwnProfile(@Nullable java.lang.Boolean OwnProfile) {
        this.mOwnProfile = OwnProfile;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Null is accepted; every person-derived value then stays at its default of null, false or 0,
     * and the null-valued texts, image URL and location are replaced with "" further down.
     */
    public void setPerson(@Nullable com.welnetra.sudaapp.models.Person Person) {
        this.mPerson = Person;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A setter that runs while views are
        // being written sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean ownProfile = mOwnProfile;
        Person person = mPerson;
        boolean ownProfileBoolean = false;
        boolean personIsMyProfile = false;
        int ownProfileVisibility = 0;
        java.lang.String personPointSubtitle = null;
        java.lang.String personLocationName = null;
        boolean personLocationNameIsNull = false;
        int personFollowRipple = 0;
        java.lang.String personBio = null;
        java.lang.String personFollowingCountString = null;
        MagicButton personMagicButton = null;
        boolean personMagicButtonNotNull = false;
        int personFollowBackground = 0;
        java.lang.String personProfilePictureURL = null;
        boolean personProfilePictureURLIsNull = false;
        java.lang.String personPointButtonActionText = null;
        int personFollowTextColor = 0;
        java.lang.String personEditOrFollowText = null;
        java.lang.String personFollowersCountString = null;
        SpannableString personNameWithVerified = null;
        java.lang.String personProductEquipmentText = null;
        java.lang.String personPointFormattedTitle = null;
        int showBioVisibility = 0;
        int pointsHeaderVisibility = 0;
        int schedulingVisibility = 0;
        int contactVisibility = 0;
        int collectionVisibility = 0;
        int websiteVisibility = 0;
        int locationVisibility = 0;
        int productsButtonVisibility = 0;
        int pointSubtitleVisibility = 0;

        // the flag bits set here select which dependent expressions are evaluated further down
        if ((dirtyFlags & 0x7L) != 0) {

                    // read ownProfile
                    ownProfileBoolean = androidx.databinding.ViewDataBinding.safeUnbox(ownProfile);
            // Repeats the enclosing mask, so this check always passes here.
            if((dirtyFlags & 0x7L) != 0) {
                if(ownProfileBoolean) {
                        // ownProfile true adds 0x40000, which later enables formatting the offline
                        // activities count, and 0x4000000, which enables the count > 0 test.
                        dirtyFlags |= 0x4040000L;
                }
                else {
                        dirtyFlags |= 0x2020000L;
                }
            }
            if((dirtyFlags & 0x4005L) != 0) {
                    if(ownProfileBoolean) {
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                    }
            }
                    // read person.isMyProfile()
                    personIsMyProfile = person != null ? person.isMyProfile() : false;
            // isMyProfile true adds 0x4000, which makes homeWrapperVisibility follow ownProfile
            // directly.
            if((dirtyFlags & 0x7L) != 0) {
                    if(personIsMyProfile) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
            }
                    // read ownProfile ? View.VISIBLE : View.GONE
                    ownProfileVisibility = ((dirtyFlags & 0x5L) != 0 && !ownProfileBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE);

            // Person-derived values are recomputed only when the person bit or the invalidation
            // bit is set.
            if ((dirtyFlags & 0x6L) != 0) {
                Collection personDisplayCollection = null;
                boolean personShowBio = false;
                boolean personShowPointsHeader = false;
                boolean personHasBusinessSchedulingURL = false;
                boolean personHasContactSelector = false;
                boolean personHasBusinessWebsiteURL = false;
                boolean personShowLocationText = false;
                boolean personShowProductsButton = false;

                // With a null person every local here keeps its default, so each visibility
                // derived from these booleans becomes GONE.
                if (person != null) {
                    personPointSubtitle = person.getPointSubtitle();
                    personLocationName = person.locationName;
                    personShowBio = person.showBio();
                    personFollowRipple = person.getFollowRipple();
                    personBio = person.bio;
                    personFollowingCountString = person.getFollowingCountString();
                    personShowPointsHeader = person.showPointsHeader();
                    personMagicButton = person.getMagicButton();
                    personHasBusinessSchedulingURL = person.hasBusinessSchedulingURL();
                    personFollowBackground = person.getFollowBackground();
                    personProfilePictureURL = person.profilePictureURL;
                    personPointButtonActionText = person.getPointButtonActionText();
                    personFollowTextColor = person.getFollowTextColor();
                    personHasContactSelector = person.hasContactSelector();
                    personDisplayCollection = person.getDisplayCollection();
                    personEditOrFollowText = person.getEditOrFollowText();
                    personFollowersCountString = person.getFollowersCountString();
                    personHasBusinessWebsiteURL = person.hasBusinessWebsiteURL();
                    personNameWithVerified = person.getNameWithVerified();
                    personShowLocationText = person.showLocationText();
                    personProductEquipmentText = person.getProductEquipmentText();
                    personPointFormattedTitle = person.getPointFormattedTitle();
                    personShowProductsButton = person.showProductsButton();
                }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personShowBio) {
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personShowPointsHeader) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personHasBusinessSchedulingURL) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personHasContactSelector) {
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personHasBusinessWebsiteURL) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personShowLocationText) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personShowProductsButton) {
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                    }
            }

                    // A null subtitle counts as length 0, so a null subtitle and an empty one both
                    // hide the subtitle view.
                    int personPointSubtitleLength = personPointSubtitle != null ? personPointSubtitle.length() : 0;
                    personLocationNameIsNull = personLocationName == null;
                    // Each boolean from Person maps to VISIBLE when true and GONE when false; GONE
                    // also frees the view's layout space.
                    showBioVisibility = ((personShowBio) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    pointsHeaderVisibility = ((personShowPointsHeader) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    personMagicButtonNotNull = personMagicButton != null;
                    schedulingVisibility = ((personHasBusinessSchedulingURL) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    personProfilePictureURLIsNull = personProfilePictureURL == null;
                    contactVisibility = ((personHasContactSelector) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    boolean personDisplayCollectionNotNull = personDisplayCollection != null;
                    websiteVisibility = ((personHasBusinessWebsiteURL) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    locationVisibility = ((personShowLocationText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    productsButtonVisibility = ((personShowProductsButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x6L) != 0) {
                    if(personLocationNameIsNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
            }
            // 0x50050000000 is 0x40000000000 + 0x10000000000 + 0x40000000 + 0x10000000. These four
            // bits enable reading the button's text color, background color, title and isValid
            // below, so none of those getters runs when the button is null.
            if((dirtyFlags & 0x6L) != 0) {
                    if(personMagicButtonNotNull) {
                            dirtyFlags |= 0x50050000000L;
                    }
                    else {
                            dirtyFlags |= 0x28028000000L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personProfilePictureURLIsNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
            }
            if((dirtyFlags & 0x6L) != 0) {
                    if(personDisplayCollectionNotNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
            }
                    // For example, a subtitle of "" gives length 0, so the subtitle is not shown.
                    boolean personHasPointSubtitle = personPointSubtitleLength > 0;
                    collectionVisibility = ((personDisplayCollectionNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x6L) != 0) {
                    if(personHasPointSubtitle) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
            }
                    pointSubtitleVisibility = ((personHasPointSubtitle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // A null picture URL and a null location name become "" before they reach loadImage and
        // setText.
        if ((dirtyFlags & 0x6L) != 0) {

                    // read person.profilePictureURL == null ? "" : person.profilePictureURL
                    if (personProfilePictureURLIsNull) {
                        personProfilePictureURL = "";
                    }
                    // read person.locationName == null ? "" : person.locationName
                    if (personLocationNameIsNull) {
                        personLocationName = "";
                    }
        }
        java.lang.String offlineActivitiesCountText = null;
        boolean showOfflineActivities = false;
        if ((dirtyFlags & 0x4040000L) != 0) {

                    // read person.getOfflineActivitiesCount()
                    int offlineActivitiesCount = person != null ? person.getOfflineActivitiesCount() : 0;
                    if ((dirtyFlags & 0x40000L) != 0) {
                        // Formats with the default locale, so a count of 3 gives "3" in locales
                        // that use Western digits.
                        offlineActivitiesCountText = java.lang.String.format("%d", offlineActivitiesCount);
                    }
                    // The wrapper is shown only for a positive count; a count of 0 leaves it
                    // hidden.
                    showOfflineActivities = (dirtyFlags & 0x4000000L) != 0 && offlineActivitiesCount > 0;
        }
        java.lang.String magicButtonBackgroundColor = null;
        java.lang.String magicButtonTextColor = null;
        java.lang.String personMagicButtonTitle = null;
        if ((dirtyFlags & 0x10000000000L) != 0 && personMagicButton != null) {
                    magicButtonBackgroundColor = personMagicButton.getBackgroundColorHexString();
        }
        if ((dirtyFlags & 0x40000000000L) != 0 && personMagicButton != null) {
                    magicButtonTextColor = personMagicButton.getTextColorHexString();
        }
        if ((dirtyFlags & 0x40000000L) != 0 && personMagicButton != null) {
                    personMagicButtonTitle = personMagicButton.getTitle();
        }
        // If isMyProfile is true, visibility follows ownProfile directly; otherwise
        // ownProfileVisibility is used. homeWrapper is written only when bit 0x1 or 0x4 is set,
        // and in those cases both paths give VISIBLE exactly when ownProfile is true.
        int homeWrapperVisibility = ((dirtyFlags & 0x4000L) != 0) ? (((ownProfileBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE))) : (ownProfileVisibility);
        boolean magicButtonValid = false;
        if ((dirtyFlags & 0x10000000L) != 0 && personMagicButton != null) {
                    magicButtonValid = personMagicButton.isValid();
        }
        int editOrFollowVisibility = 0;
        int profileAoWrapperVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {

                    // read person.isMyProfile() ? (ownProfile ? View.VISIBLE : View.GONE) : View.VISIBLE
                    editOrFollowVisibility = ((personIsMyProfile) ? (homeWrapperVisibility) : (android.view.View.VISIBLE));
                    // When the flag is false this overrides anything computed above: the count
                    // text is blanked and the wrapper ends up GONE.
                    if (!ownProfileBoolean) {
                        offlineActivitiesCountText = "";
                        showOfflineActivities = false;
                    }
            if((dirtyFlags & 0x7L) != 0) {
                    if(showOfflineActivities) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
            }
                    profileAoWrapperVisibility = ((showOfflineActivities) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        else {
                    offlineActivitiesCountText = null;
        }
        java.lang.String magicButtonText = null;
        int magicButtonVisibility = 0;
        if ((dirtyFlags & 0x6L) != 0) {

                    // Without a magic button the text is blanked, both colors become "#FFFFFF" and
                    // the validity is forced to false, so the button is GONE.
                    if (personMagicButtonNotNull) {
                        magicButtonText = personMagicButtonTitle;
                    }
                    else {
                        magicButtonValid = false;
                        magicButtonText = "";
                        magicButtonBackgroundColor = "#FFFFFF";
                        magicButtonTextColor = "#FFFFFF";
                    }
            if((dirtyFlags & 0x6L) != 0) {
                    if(magicButtonValid) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
            }
                    magicButtonVisibility = ((magicButtonValid) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        else {
                    magicButtonBackgroundColor = null;
                    magicButtonTextColor = null;
        }
        // All person-driven writes happen together, whenever the person bit or the invalidation
        // bit is set, even if only some of the values changed.
        if ((dirtyFlags & 0x6L) != 0) {

                TextViewBindingAdapter.setText(this.btnAmbassadorProduct, personProductEquipmentText);
                this.btnAmbassadorProduct.setVisibility(productsButtonVisibility);
                this.btnContact.setVisibility(contactVisibility);
                TextViewBindingAdapter.setText(this.btnMagicButton, magicButtonText);
                this.btnMagicButton.setVisibility(magicButtonVisibility);
                CustomViewBindings.setBackgroundColor(this.btnMagicButton, magicButtonBackgroundColor);
                CustomViewBindings.setTextColor(this.btnMagicButton, magicButtonTextColor);
                TextViewBindingAdapter.setText(this.btnProfileEditOrFollow, personEditOrFollowText);
                this.btnProfileEditOrFollow.setTextColor(personFollowTextColor);
                this.btnProfileEditOrFollow.setRippleColor(Converters.convertColorToColorStateList(personFollowRipple));
                this.btnSchedule.setVisibility(schedulingVisibility);
                TextViewBindingAdapter.setText(this.btnSeeAll, personPointButtonActionText);
                this.btnWebsite.setVisibility(websiteVisibility);
                this.mboundView4.setVisibility(pointsHeaderVisibility);
                CustomViewBindings.loadImage(this.profilePicture, personProfilePictureURL);
                this.rvCollection.setVisibility(collectionVisibility);
                TextViewBindingAdapter.setText(this.tvBio, personBio);
                this.tvBio.setVisibility(showBioVisibility);
                TextViewBindingAdapter.setText(this.tvFollowers, personFollowersCountString);
                TextViewBindingAdapter.setText(this.tvFollowing, personFollowingCountString);
                TextViewBindingAdapter.setText(this.tvLocation, personLocationName);
                this.tvLocation.setVisibility(locationVisibility);
                TextViewBindingAdapter.setText(this.tvName, personNameWithVerified);
                TextViewBindingAdapter.setText(this.tvSubtitleCollection, personPointSubtitle);
                this.tvSubtitleCollection.setVisibility(pointSubtitleVisibility);
                TextViewBindingAdapter.setText(this.tvTitleCollection, personPointFormattedTitle);
            // The tint list is applied only on API 21 and above; below that the button keeps
            // whatever background the layout gives it.
            if (getBuildSdkInt() >= 21) {

                this.btnProfileEditOrFollow.setBackgroundTintList(Converters.convertColorToColorStateList(personFollowBackground));
            }
        }
        // These views depend on both ownProfile and person, so they are written when any of the
        // three bits is set.
        if ((dirtyFlags & 0x7L) != 0) {

                this.btnProfileEditOrFollow.setVisibility(editOrFollowVisibility);
                TextViewBindingAdapter.setText(this.profileAoCount, offlineActivitiesCountText);
                this.profileAoWrapper.setVisibility(profileAoWrapperVisibility);
        }
        // homeWrapper depends only on ownProfile, so a call to setPerson alone leaves it
        // untouched.
        if ((dirtyFlags & 0x5L) != 0) {

                this.homeWrapper.setVisibility(homeWrapperVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
