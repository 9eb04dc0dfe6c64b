/*
 * Binds a CollectionItem and a Collection onto a row of buttons, images and texts. Each setter
 * stores its value, sets a dirty bit (0x1 for the item, 0x2 for the collection) and requests a
 * rebind; invalidateAll sets 0x4 to force every group. executeBindings takes and clears those bits
 * under a lock, reads only the values the set bits call for, and then writes to the views in
 * groups keyed on the same bits. Item data drives the texts, images, follow-button look and
 * like/bookmark tints. Collection data drives which parts are visible, the icon gravity and the
 * picture size. The activity button texts need both objects.
 */
package com.welnetra.sudaapp.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.utils.CustomViewBindings;

/**
 * Views are received through the bindings array built in the public constructor; the parent class
 * holds the id-bearing views and the mCollectionItem and mCollection variables written by the
 * setters here.
 */
public class RowColletionHorizonalImageFlexibleBindingImpl extends RowColletionHorizonalImageFlexibleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no include entries to resolve.
        sIncludes = null;
        // These two views are found by id instead of by binding tag; mapBindings puts them at
        // slots 19 and 20, which the private constructor passes on to the parent.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivContentImageBlur, 19);
        sViewsWithIds.put(R.id.place_holder, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Views with no id are kept here; each field's number is its slot in the bindings array
     * (mboundView11 is bindings[11], and so on), which executeBindings uses for visibility and
     * text.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView5;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;

    public RowColletionHorizonalImageFlexibleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the size of the bindings array, covering slots 0 to 20; it must stay in step with
        // the highest slot cast below and the two slots registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private RowColletionHorizonalImageFlexibleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange never reports a change; each cast must match the view type in the layout
        // at that slot or a ClassCastException is thrown.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (com.welnetra.sudaapp.utils.CircleImageView) bindings[20]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.welnetra.sudaapp.utils.CircleImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            );
        // Clears the tag that mapBindings used to place each view in its slot, leaving the tag
        // free once the view is held in a field.
        this.btnBookmark.setTag(null);
        this.btnComment.setTag(null);
        this.btnLike.setTag(null);
        this.btnPersonFollow.setTag(null);
        this.btnPromotionCallToAction.setTag(null);
        this.cardCollectionItem.setTag(null);
        this.ibShare.setTag(null);
        this.ivContentImage.setTag(null);
        this.ivIconSport.setTag(null);
        this.llProfileInfo.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.appcompat.widget.AppCompatTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.rlPictureContainer.setTag(null);
        this.sudactivityProfilePicture.setTag(null);
        this.sudactivityUsername.setTag(null);
        // Ties the root view to this binding so it can be looked up from the view later.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills every view even before
        // any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs 0x4; because the masks 0x5, 0x6 and 0x7 all contain 0x4,
                // a full pass runs every item and collection group, using defaults for any
                // variable still null.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it at once, so several setter calls can
        // share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock that the setters and executeBindings use, so a bit set by a
        // setter is not missed mid-update.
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
        // 5 and 4 are the variable ids this binding answers to, the same ids passed to
        // notifyPropertyChanged in the setters; an object of the wrong type throws
        // ClassCastException, and any other id returns false with nothing stored.
        if (5 == variableId) {
            setCollectionItem((CollectionItem) variable);
        }
        else if (4 == variableId) {
            setCollection((Collection) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCollectionItem(@Nullable CollectionItem CollectionItem) {
        // The field is written before the lock and the dirty bit under it; executeBindings reads
        // the field only after taking and clearing the bits, so the new value is seen in the pass
        // that follows.
        this.mCollectionItem = CollectionItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 5 before the rebind is queued.
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setCollection(@Nullable Collection Collection) {
        this.mCollection = Collection;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, there is nothing to react to, so it always answers
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies then zeroes the shared flags under the lock; a setter called while the views are
        // being written sets fresh bits, and that triggers a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CollectionItem collectionItem = mCollectionItem;
        Collection collection = mCollection;
        java.lang.String collectionItemPromotionCallToActionTitle = null;
        boolean collectionItemShowsPersonFollowButton = false;
        java.lang.String collectionItemHeaderPersonImageURLString = null;
        int collectionItemFollowTextColor = 0;
        java.lang.String collectionItemType = null;
        Sport collectionItemSport = null;
        java.lang.String collectionItemHeaderPersonName = null;
        java.lang.Boolean collectionItemIsLikedByCurrentUser = null;
        java.lang.String collectionItemTitle = null;
        java.lang.String collectionItemFollowStatusText = null;
        java.lang.String collectionItemSubTitle = null;
        java.lang.Boolean collectionItemIsFavoritedByCurrentUser = null;
        int collectionItemFollowBackground = 0;
        java.lang.String collectionItemMainPictureURLString = null;
        int collectionItemFollowRipple = 0;
        int btnPersonFollowVisibility = 0;
        boolean isLikedByCurrentUser = false;
        boolean isFavoritedByCurrentUser = false;
        boolean collectionItemTypeEqualsProduct = false;
        int btnLikeIconTint = 0;
        int btnBookmarkIconTint = 0;
        Drawable ivContentImageBackground = null;
        ImageView.ScaleType ivContentImageScaleType = null;
        boolean collectionShowsItemSport = false;
        boolean collectionShowsItemActionPromotionCallToAction = false;
        boolean collectionShowsItemActionActivityLike = false;
        boolean collectionShowsItemActionPersonFollow = false;
        boolean collectionShowsItemActionShare = false;
        boolean collectionShowsItemHeaderPerson = false;
        boolean collectionShowsItemSubtitle = false;
        boolean collectionShowsItemActionActivityComment = false;
        boolean collectionShowsItemActionActivityFavorite = false;
        boolean collectionShowsItemActionActivity = false;
        int collectionItemImageDeviceHeight = 0;
        int collectionItemImageDeviceWidth = 0;
        int ivIconSportVisibility = 0;
        int mboundView13Visibility = 0;
        int btnLikeVisibility = 0;
        int mboundView11Visibility = 0;
        int ibShareVisibility = 0;
        int llProfileInfoVisibility = 0;
        float cardCollectionItemMarginBottom = 0;
        int mboundView6Visibility = 0;
        int btnCommentVisibility = 0;
        int btnBookmarkVisibility = 0;
        int mboundView7Visibility = 0;
        boolean collectionShowsItemActivityCommentCount = false;
        boolean collectionShowsItemActivityFavoriteCount = false;
        boolean collectionShowsItemActivityLikeCount = false;
        int activityIconGravity = 0;
        java.lang.String collectionItemEmptyString = null;
        java.lang.String commentCountString = null;
        java.lang.String likeCountString = null;
        java.lang.String favoriteCountString = null;
        java.lang.String btnCommentText = null;
        java.lang.String btnLikeText = null;
        java.lang.String btnBookmarkText = null;

        // 0x5 means the item changed (0x1) or a full invalidation (0x4).
        if ((dirtyFlags & 0x5L) != 0) {

                // A null item leaves every local at its default: null strings, false booleans and
                // 0 for colours and drawables.
                if (collectionItem != null) {
                    // read collectionItem.promotionCallToActionTitle
                    collectionItemPromotionCallToActionTitle = collectionItem.promotionCallToActionTitle();
                    // read collectionItem.showsPersonFollowButton
                    collectionItemShowsPersonFollowButton = collectionItem.showsPersonFollowButton();
                    // read collectionItem.headerPersonImageURLString
                    collectionItemHeaderPersonImageURLString = collectionItem.getHeaderPersonImageURLString();
                    // read collectionItem.followTextColor
                    collectionItemFollowTextColor = collectionItem.getFollowTextColor();
                    // read collectionItem.type
                    collectionItemType = collectionItem.getType();
                    // read collectionItem.sport
                    collectionItemSport = collectionItem.getSport();
                    // read collectionItem.headerPersonName
                    collectionItemHeaderPersonName = collectionItem.getHeaderPersonName();
                    // read collectionItem.isLikedByCurrentUser
                    collectionItemIsLikedByCurrentUser = collectionItem.isLikedByCurrentUser();
                    // read collectionItem.title
                    collectionItemTitle = collectionItem.getTitle();
                    // read collectionItem.followStatusText
                    collectionItemFollowStatusText = collectionItem.getFollowStatusText();
                    // read collectionItem.subTitle
                    collectionItemSubTitle = collectionItem.getSubTitle();
                    // read collectionItem.isFavoritedByCurrentUser
                    collectionItemIsFavoritedByCurrentUser = collectionItem.isFavoritedByCurrentUser();
                    // read collectionItem.followBackground
                    collectionItemFollowBackground = collectionItem.getFollowBackground();
                    // read collectionItem.mainPictureURLString
                    collectionItemMainPictureURLString = collectionItem.getMainPictureURLString();
                    // read collectionItem.followRipple
                    collectionItemFollowRipple = collectionItem.getFollowRipple();
                }
            // Branch bits are ORed into the local dirtyFlags copy only; mDirtyFlags is not
            // touched, so they live for this pass alone.
            if((dirtyFlags & 0x5L) != 0) {
                if(collectionItemShowsPersonFollowButton) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read collectionItem.showsPersonFollowButton ? View.VISIBLE : View.INVISIBLE
                btnPersonFollowVisibility = (collectionItemShowsPersonFollowButton) ? android.view.View.VISIBLE : android.view.View.INVISIBLE;

                // safeUnbox turns a null Boolean into false, so an item with no like state is
                // tinted as not liked.
                isLikedByCurrentUser = ViewDataBinding.safeUnbox(collectionItemIsLikedByCurrentUser);
                isFavoritedByCurrentUser = ViewDataBinding.safeUnbox(collectionItemIsFavoritedByCurrentUser);
            if((dirtyFlags & 0x5L) != 0) {
                if(isLikedByCurrentUser) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(isFavoritedByCurrentUser) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }

                // read collectionItem.type.equals("Product")
            if (collectionItemType != null) {
                // A null type counts as not a product, and equals is case-sensitive, so only the
                // exact text "Product" picks the product look.
                collectionItemTypeEqualsProduct = collectionItemType.equals("Product");
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(collectionItemTypeEqualsProduct) {
                        dirtyFlags |= 0x10000000040L;
                }
                else {
                        dirtyFlags |= 0x8000000020L;
                }
            }
                // read collectionItem.isLikedByCurrentUser ? @color/suda_red : @color/white_50
                if(isLikedByCurrentUser) {
                        // The colour is read through the button's own context, so it follows that
                        // view's resources.
                        btnLikeIconTint = getColorFromResource(btnLike, R.color.suda_red);
                }
                else {
                        btnLikeIconTint = getColorFromResource(btnLike, R.color.white_50);
                }
                // read collectionItem.isFavoritedByCurrentUser ? @color/light_blue : @color/white_50
                btnBookmarkIconTint = getColorFromResource(btnBookmark, isFavoritedByCurrentUser ? R.color.light_blue : R.color.white_50);
                // read collectionItem.type.equals("Product") ? @drawable/bg_product_collection : null
                ivContentImageBackground = (collectionItemTypeEqualsProduct) ? AppCompatResources.getDrawable(ivContentImage.getContext(), R.drawable.bg_product_collection) : null;
                // read collectionItem.type.equals("Product") ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP
                ivContentImageScaleType = (collectionItemTypeEqualsProduct) ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP;
        }
        // 0x7 covers the item, the collection and invalidation, because the activity button texts
        // below depend on both objects.
        if ((dirtyFlags & 0x7L) != 0) {

            // 0x6 means the collection changed or a full invalidation; everything in this block
            // depends only on the collection.
            if ((dirtyFlags & 0x6L) != 0) {

                    // A null collection leaves every show flag false, so each toggled view becomes
                    // GONE and the picture container is given width and height 0.
                    if (collection != null) {
                        // read collection.showsItemSport
                        collectionShowsItemSport = collection.showsItemSport();
                        // read collection.itemImageDeviceHeight
                        collectionItemImageDeviceHeight = collection.getItemImageDeviceHeight();
                        // read collection.showsItemActionPromotionCallToAction
                        collectionShowsItemActionPromotionCallToAction = collection.showsItemActionPromotionCallToAction();
                        // read collection.showsItemActionActivityLike
                        collectionShowsItemActionActivityLike = collection.showsItemActionActivityLike();
                        // read collection.itemImageDeviceWidth
                        collectionItemImageDeviceWidth = collection.getItemImageDeviceWidth();
                        // read collection.showsItemActionPersonFollow
                        collectionShowsItemActionPersonFollow = collection.showsItemActionPersonFollow();
                        // read collection.showsItemActionShare
                        collectionShowsItemActionShare = collection.showsItemActionShare();
                        // read collection.showsItemHeaderPerson
                        collectionShowsItemHeaderPerson = collection.showsItemHeaderPerson();
                        // read collection.showsItemSubtitle
                        collectionShowsItemSubtitle = collection.showsItemSubtitle();
                        // read collection.showsItemActionActivityComment
                        collectionShowsItemActionActivityComment = collection.showsItemActionActivityComment();
                        // read collection.showsItemActionActivityFavorite
                        collectionShowsItemActionActivityFavorite = collection.showsItemActionActivityFavorite();
                        // read collection.showsItemActionActivity
                        collectionShowsItemActionActivity = collection.showsItemActionActivity();
                    }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemSport) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionPromotionCallToAction) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionActivityLike) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionPersonFollow) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionShare) {
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemHeaderPerson) {
                            // Two bits are set at once because two values (visibility and bottom
                            // margin) branch on showsItemHeaderPerson.
                            dirtyFlags |= 0x10001000L;
                    }
                    else {
                            dirtyFlags |= 0x8000800L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemSubtitle) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionActivityComment) {
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionActivityFavorite) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(collectionShowsItemActionActivity) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read collection.showsItemSport ? View.VISIBLE : View.GONE
                    ivIconSportVisibility = (collectionShowsItemSport) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionPromotionCallToAction ? View.VISIBLE : View.GONE
                    mboundView13Visibility = (collectionShowsItemActionPromotionCallToAction) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionActivityLike ? View.VISIBLE : View.GONE
                    btnLikeVisibility = (collectionShowsItemActionActivityLike) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionPersonFollow ? View.VISIBLE : View.GONE
                    mboundView11Visibility = (collectionShowsItemActionPersonFollow) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionShare ? View.VISIBLE : View.GONE
                    ibShareVisibility = (collectionShowsItemActionShare) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemHeaderPerson ? View.VISIBLE : View.GONE
                    llProfileInfoVisibility = (collectionShowsItemHeaderPerson) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemHeaderPerson ? @dimen/collection_item_padding_person_header_on : @dimen/collection_item_padding_person_header_off
                    cardCollectionItemMarginBottom = cardCollectionItem.getResources().getDimension(collectionShowsItemHeaderPerson ? R.dimen.collection_item_padding_person_header_on : R.dimen.collection_item_padding_person_header_off);
                    // read collection.showsItemSubtitle ? View.VISIBLE : View.GONE
                    mboundView6Visibility = (collectionShowsItemSubtitle) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionActivityComment ? View.VISIBLE : View.GONE
                    btnCommentVisibility = (collectionShowsItemActionActivityComment) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionActivityFavorite ? View.VISIBLE : View.GONE
                    btnBookmarkVisibility = (collectionShowsItemActionActivityFavorite) ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read collection.showsItemActionActivity ? View.VISIBLE : View.GONE
                    mboundView7Visibility = (collectionShowsItemActionActivity) ? android.view.View.VISIBLE : android.view.View.GONE;
            }

                // These three flags are read in the 0x7 group, not the 0x6 one, because when only
                // the item changes (flags 0x1) the button texts are still rebuilt and must know
                // whether to show a count or the item's empty string.
                if (collection != null) {
                    // read collection.showsItemActivityCommentCount()
                    collectionShowsItemActivityCommentCount = collection.showsItemActivityCommentCount();
                    // read collection.showsItemActivityFavoriteCount()
                    collectionShowsItemActivityFavoriteCount = collection.showsItemActivityFavoriteCount();
                    // read collection.showsItemActivityLikeCount()
                    collectionShowsItemActivityLikeCount = collection.showsItemActivityLikeCount();
                }
            // 0x4000000000 picks the comment count and 0x2000000000 picks the empty string; the
            // block at 492 tests exactly these bits to decide which item value to read.
            if((dirtyFlags & 0x7L) != 0) {
                if(collectionShowsItemActivityCommentCount) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(collectionShowsItemActivityFavoriteCount) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            // 0x4000 leads to reading the like count at 511 and 0x2000 to reading the empty string
            // at 494; the same pattern holds for favourites with 0x400000000 and 0x200000000.
            if((dirtyFlags & 0x7L) != 0) {
                if(collectionShowsItemActivityLikeCount) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // This second branch on the like-count flag uses 0x6 because it feeds the icon
            // gravity, which is only applied when the collection changes.
            if((dirtyFlags & 0x6L) != 0) {
                if(collectionShowsItemActivityLikeCount) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            // Gravity is computed only under 0x6; on an item-only pass it stays 0, but the block
            // at 547 that applies it is skipped too, so the 0 is never written.
            if((dirtyFlags & 0x6L) != 0) {
                    // read collection.showsItemActivityLikeCount() ? GRAVITY_START : GRAVITY_TEXT_END
                    activityIconGravity = (collectionShowsItemActivityLikeCount) ? 2 : 32;
            }
        }
        // The mask 0x6600006000 is the six count/empty branch bits set above, so this block runs
        // only when the 0x7 group chose at least one branch in this pass.
        if ((dirtyFlags & 0x6600006000L) != 0) {

            // 0x2200002000 is the three "count hidden" bits; the empty string is read once if any
            // button falls back to it.
            if ((dirtyFlags & 0x2200002000L) != 0) {
                if (collectionItem != null) {
                    // read collectionItem.emptyString()
                    collectionItemEmptyString = collectionItem.emptyString();
                }
            }
            // The comment count is read only when the collection shows it; a null item or null
            // count leaves commentCountString null.
            if ((dirtyFlags & 0x4000000000L) != 0) {
                java.lang.Integer collectionItemCommentCount = null;
                if (collectionItem != null) {
                    // read collectionItem.getCommentCount()
                    collectionItemCommentCount = collectionItem.getCommentCount();
                }
                if (collectionItemCommentCount != null) {
                    // read collectionItem.getCommentCount().toString()
                    commentCountString = collectionItemCommentCount.toString();
                }
            }
            // Same pattern for likes: the value is fetched only when the 0x4000 branch was chosen.
            if ((dirtyFlags & 0x4000L) != 0) {
                java.lang.Integer collectionItemLikeCount = null;
                if (collectionItem != null) {
                    // read collectionItem.getLikeCount()
                    collectionItemLikeCount = collectionItem.getLikeCount();
                }
                if (collectionItemLikeCount != null) {
                    // read collectionItem.getLikeCount().toString()
                    likeCountString = collectionItemLikeCount.toString();
                }
            }
            if ((dirtyFlags & 0x400000000L) != 0) {
                java.lang.Integer collectionItemFavoriteCount = null;
                if (collectionItem != null) {
                    // read collectionItem.getFavoriteCount()
                    collectionItemFavoriteCount = collectionItem.getFavoriteCount();
                }
                if (collectionItemFavoriteCount != null) {
                    // read collectionItem.getFavoriteCount().toString()
                    favoriteCountString = collectionItemFavoriteCount.toString();
                }
            }
        }
        // Example: the collection shows like counts and the item has likeCount 12, so btnLikeText
        // is "12"; favourite counts are hidden, so btnBookmarkText is whatever emptyString()
        // returns.
        if ((dirtyFlags & 0x7L) != 0) {
                // read collection.showsItemActivityLikeCount() ? collectionItem.getLikeCount().toString() : collectionItem.emptyString()
            btnLikeText = (collectionShowsItemActivityLikeCount) ? likeCountString : collectionItemEmptyString;
                // read collection.showsItemActivityFavoriteCount() ? collectionItem.getFavoriteCount().toString() : collectionItem.emptyString()
            btnBookmarkText = (collectionShowsItemActivityFavoriteCount) ? favoriteCountString : collectionItemEmptyString;
                // read collection.showsItemActivityCommentCount() ? collectionItem.getCommentCount().toString() : collectionItem.emptyString()
            btnCommentText = (collectionShowsItemActivityCommentCount) ? commentCountString : collectionItemEmptyString;
        }
        // Texts are rewritten on any of the three bits, since a change to either object can switch
        // a button between a count and the empty string.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.btnBookmark, btnBookmarkText);
            TextViewBindingAdapter.setText(this.btnComment, btnCommentText);
            TextViewBindingAdapter.setText(this.btnLike, btnLikeText);
        }
        // Visibility, gravity, margin and size come from the collection alone, so an item-only
        // update leaves them as they are.
        if ((dirtyFlags & 0x6L) != 0) {
            this.btnBookmark.setVisibility(btnBookmarkVisibility);
            this.btnBookmark.setIconGravity(activityIconGravity);
            this.btnComment.setVisibility(btnCommentVisibility);
            this.btnComment.setIconGravity(activityIconGravity);
            this.btnLike.setVisibility(btnLikeVisibility);
            this.btnLike.setIconGravity(activityIconGravity);
            // The bottom margin is a pixel value from getDimension, larger or smaller depending on
            // whether the person header is shown.
            CustomViewBindings.setLayoutMarginBottom(this.cardCollectionItem, cardCollectionItemMarginBottom);
            this.ibShare.setVisibility(ibShareVisibility);
            this.ivIconSport.setVisibility(ivIconSportVisibility);
            this.llProfileInfo.setVisibility(llProfileInfoVisibility);
            this.mboundView11.setVisibility(mboundView11Visibility);
            this.mboundView13.setVisibility(mboundView13Visibility);
            this.mboundView6.setVisibility(mboundView6Visibility);
            this.mboundView7.setVisibility(mboundView7Visibility);
            // The picture container takes its height and width straight from the collection's item
            // image size.
            CustomViewBindings.setLayoutHeight(this.rlPictureContainer, collectionItemImageDeviceHeight);
            CustomViewBindings.setLayoutWidth(this.rlPictureContainer, collectionItemImageDeviceWidth);
        }
        // Every write that depends on the item runs here, including image loading, so each item
        // change reloads both pictures.
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnBookmark.setIconTint(Converters.convertColorToColorStateList(btnBookmarkIconTint));
            this.btnLike.setIconTint(Converters.convertColorToColorStateList(btnLikeIconTint));
            TextViewBindingAdapter.setText(this.btnPersonFollow, collectionItemFollowStatusText);
            this.btnPersonFollow.setTextColor(collectionItemFollowTextColor);
            // The follow button uses INVISIBLE rather than GONE, so it keeps its space in the row
            // when hidden.
            this.btnPersonFollow.setVisibility(btnPersonFollowVisibility);
            this.btnPersonFollow.setRippleColor(Converters.convertColorToColorStateList(collectionItemFollowRipple));
            TextViewBindingAdapter.setText(this.btnPromotionCallToAction, collectionItemPromotionCallToActionTitle);
            ViewBindingAdapter.setBackground(this.ivContentImage, ivContentImageBackground);
            this.ivContentImage.setScaleType(ivContentImageScaleType);
            CustomViewBindings.loadImage2(this.ivContentImage, collectionItemMainPictureURLString);
            CustomViewBindings.setSportIcon(this.ivIconSport, collectionItemSport);
            TextViewBindingAdapter.setText(this.mboundView5, collectionItemTitle);
            TextViewBindingAdapter.setText(this.mboundView6, collectionItemSubTitle);
            CustomViewBindings.loadImage(this.sudactivityProfilePicture, collectionItemHeaderPersonImageURLString);
            TextViewBindingAdapter.setText(this.sudactivityUsername, collectionItemHeaderPersonName);
            // View.setBackgroundTintList exists only from API 21, so on older builds the follow
            // button keeps its layout background.
            if(getBuildSdkInt() >= 21) {

                    this.btnPersonFollow.setBackgroundTintList(Converters.convertColorToColorStateList(collectionItemFollowBackground));
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): collectionItem
        flag 1 (0x2L): collection
        flag 2 (0x4L): null
    flag mapping end*/
}
