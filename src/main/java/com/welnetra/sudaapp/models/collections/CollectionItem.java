/*
 * Holds one entry of a content collection: a type string, display text and sizes, a generic
 * content object, header person data, social counters, and the current user's like, favorite and
 * follow state. Most checks and typed getters first compare the type string against a
 * CollectionItemContentType string, then check the content's runtime class. On a mismatch they
 * return null, false or an empty string. The integer follow status is turned into a FollowStatus,
 * which then picks the follow button's label and colors from app resources.
 */
package com.welnetra.sudaapp.models.collections;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;

/**
 * T is unbounded, so typed access always goes through an instanceof check before casting; a type
 * string that disagrees with the content class gives null or false rather than a
 * ClassCastException.
 */
public class CollectionItem<T> {

    private String type;
    private String title;
    private String sportKey;
    private String mainPictureURLString;
    private T content;
    private String collectionKey;
    private String subTitle;

    private Integer itemWidth;
    private Integer itemHeight;

    private String headerPersonObjectId;
    private String headerPersonImageURLString;
    private String headerPersonName;

    private Integer commentCount;
    private Integer likeCount;
    private Integer favoriteCount;

    /**
     * These Boolean flags and the counters below are boxed so null can mean the value was never
     * provided; several checks below treat null as not showing the control.
     */
    private Boolean isLikedByCurrentUser;
    private Boolean isFavoritedByCurrentUser;
    private Boolean isFollowedByCurrentUser;
    /**
     * Raw status code, converted by getFollowStatus; null means no status is known.
     */
    private Integer followStatusByCurrentUser;

    public String getType() {
        // Every type check below calls equals on this value, so type must be set before any of
        // them run; each call also writes a debug log line.
        Log.d("CollectionItem", "Title: " + this.getTitle() + " type: " + this.type);
        return type;
    }

    public CollectionItemContentType getCollectionItemType() {
        // A type string that matches no constant, including null, gives TYPE_UNDEFINED.
        return CollectionItemContentType.getContentTypeByString(this.getType());
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSportKey() {
        return sportKey;
    }

    public Sport getSport() {
        return Sport.findSportByKey(getSportKey());
    }

    public void setSportKey(String sportKey) {
        this.sportKey = sportKey;
    }

    public String getMainPictureURLString() {
        return mainPictureURLString;
    }

    public void setMainPictureURLString(String mainPictureURLString) {
        this.mainPictureURLString = mainPictureURLString;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setCollectionKey(String collectionKey) {
        this.collectionKey = collectionKey;
    }

    public String getCollectionKey() {
        return collectionKey;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean showSubtitle() {
        // Null and empty subtitles are hidden; a whitespace-only subtitle such as " " is still
        // shown.
        return getSubTitle() != null && !getSubTitle().isEmpty();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(Integer itemWidth) {
        this.itemWidth = itemWidth;
    }

    public Integer getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(Integer itemHeight) {
        this.itemHeight = itemHeight;
    }

    public Boolean isLikedByCurrentUser() {
        return isLikedByCurrentUser;
    }

    public void setLikedByCurrentUser(Boolean likedByCurrentUser) {
        isLikedByCurrentUser = likedByCurrentUser;
    }

    public Boolean isFavoritedByCurrentUser() {
        return isFavoritedByCurrentUser;
    }

    public void setFavoritedByCurrentUser(Boolean favoritedByCurrentUser) {
        isFavoritedByCurrentUser = favoritedByCurrentUser;
    }

    public Boolean isFollowedByCurrentUser() {
        return isFollowedByCurrentUser;
    }

    public void setFollowedByCurrentUser(Boolean followedByCurrentUser) {
        isFollowedByCurrentUser = followedByCurrentUser;
    }

    public Integer getFollowStatusByCurrentUser() {
        return followStatusByCurrentUser;
    }

    public void setFollowStatusByCurrentUser(Integer followStatusByCurrentUser) {
        this.followStatusByCurrentUser = followStatusByCurrentUser;
    }

    public FollowStatus getFollowStatus() {
        // A missing code is reported as FollowStatusUndefined without calling createFromStatus.
        if (getFollowStatusByCurrentUser() == null) {
            return FollowStatus.FollowStatusUndefined;
        }
        return FollowStatus.createFromStatus(getFollowStatusByCurrentUser());
    }

    public String getFollowStatusText() {
        Context context = AppController.getInstance();
        // Accepted shows the following label; pending and rejected both show the request-sent
        // label; every other status offers follow.
        if (getFollowStatus() == FollowStatus.FollowStatusAccepted) {
            return context.getString(R.string.profile_following);
        } else if (getFollowStatus() == FollowStatus.FollowStatusPending || getFollowStatus() == FollowStatus.FollowStatusRejected) {
            return context.getString(R.string.profile_request_sent);
        } else {
            return context.getString(R.string.profile_follow);

        }

    }

    /**
     * Ripple, background and text color share one split: accepted, pending or rejected against
     * every other status, including undefined.
     */
    public int getFollowRipple() {
        Resources resources = AppController.getInstance().getResources();
        int colorResource = 0;
        if (getFollowStatus() == FollowStatus.FollowStatusAccepted ||
                getFollowStatus() == FollowStatus.FollowStatusPending || getFollowStatus() == FollowStatus.FollowStatusRejected) {
            colorResource = R.color.suda_blue_medium;
        } else {
            colorResource = R.color.light_blue;
        }
        // A null theme resolves the color without theme attributes.
        return ResourcesCompat.getColor(resources, colorResource, null);
    }

    public int getFollowBackground() {
        Resources resources = AppController.getInstance().getResources();
        int colorResource = 0;
        if (getFollowStatus() == FollowStatus.FollowStatusAccepted ||
                getFollowStatus() == FollowStatus.FollowStatusPending || getFollowStatus() == FollowStatus.FollowStatusRejected) {
            colorResource = R.color.light_blue;
        } else {
            // Items the user has not asked to follow get a transparent background.
            colorResource = android.R.color.transparent;
        }
        return ResourcesCompat.getColor(resources, colorResource, null);
    }

    public int getFollowTextColor() {
        Resources resources = AppController.getInstance().getResources();
        int colorResource = 0;
        if (getFollowStatus() == FollowStatus.FollowStatusAccepted ||
                getFollowStatus() == FollowStatus.FollowStatusPending || getFollowStatus() == FollowStatus.FollowStatusRejected) {
            colorResource = R.color.suda_blue_medium;
        } else {
            colorResource = R.color.suda_cancel_button_color;
        }
        return ResourcesCompat.getColor(resources, colorResource, null);
    }

    public String getHeaderPersonObjectId() {
        return headerPersonObjectId;
    }

    public void setHeaderPersonObjectId(String headerPersonObjectId) {
        this.headerPersonObjectId = headerPersonObjectId;
    }

    public String getHeaderPersonImageURLString() {
        return headerPersonImageURLString;
    }

    public void setHeaderPersonImageURLString(String headerPersonImageURLString) {
        this.headerPersonImageURLString = headerPersonImageURLString;
    }

    public String getHeaderPersonName() {
        return headerPersonName;
    }

    public void setHeaderPersonName(String headerPersonName) {
        this.headerPersonName = headerPersonName;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(Integer favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    /**
     * Every listed case overwrites the initial true and the default sets false, so only actions
     * handled here can ever be enabled.
     */
    public boolean enablesAction(CollectionItemActions action) {
        boolean result = true;
        switch (action) {
            case ACTIVITY_FAVORITE:
                // Favoriting needs a known favorite flag and a PUBLIC activity, while like and
                // comment accept any privacy level except ME.
                result = isFavoritedByCurrentUser() != null &&
                        getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                        getContent() != null && getContent() instanceof SudaActivity &&
                        ((SudaActivity) getContent()).getPrivacyLevel() == PrivacyLevel.PUBLIC;
                break;
            case ACTIVITY_LIKE:
                result = isLikedByCurrentUser() != null &&
                        getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                        getContent() != null && getContent() instanceof SudaActivity &&
                        ((SudaActivity) getContent()).getPrivacyLevel() != PrivacyLevel.ME;
                break;
            case ACTIVITY_COMMENT:
                result = getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                        getContent() != null && getContent() instanceof SudaActivity &&
                        ((SudaActivity) getContent()).getPrivacyLevel() != PrivacyLevel.ME;
                break;
            // Sharing an activity depends only on the activity's own isShareable.
            case ACTIVITY_SHARE:
                result = getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                        getContent() != null && getContent() instanceof SudaActivity &&
                        ((SudaActivity) getContent()).isShareable();
                break;
            case PERSON_FOLLOW:
                // Follow also needs both follow fields set and excludes the current user's own
                // person, compared by object id.
                result = isFollowedByCurrentUser() != null && getFollowStatusByCurrentUser() != null &&
                        getType().equals(CollectionItemContentType.TYPE_PERSON.getContentType()) &&
                        getContent() != null && getContent() instanceof Person &&
                        !((Person) getContent()).objectId.equals(SUDUserManager.getInstance().getCurrentUser().getPersonObjectID());
                break;
            // Person share, product share, promotion call to action and web content share need
            // only a matching type string and content class.
            case PERSON_SHARE:
                result = getType().equals(CollectionItemContentType.TYPE_PERSON.getContentType()) &&
                        getContent() != null && getContent() instanceof Person;
                break;
            case PRODUCT_SHARE:
                result = getType().equals(CollectionItemContentType.TYPE_PRODUCT.getContentType()) &&
                        getContent() != null && getContent() instanceof Product;
                break;
            case PROMOTION_CALL_TO_ACTION:
                result = getType().equals(CollectionItemContentType.TYPE_PROMOTION.getContentType()) &&
                        getContent() != null && getContent() instanceof Promotion;
                break;
            case WEB_CONTENT_SHARE:
                result = getType().equals(CollectionItemContentType.TYPE_WEB_CONTENT.getContentType()) &&
                        getContent() != null && getContent() instanceof WebContent;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Each counter is shown only when it is non-null on an activity item; a count of zero is still
     * shown.
     */
    public boolean showsActivityCommentCount() {
        return getCommentCount() != null &&
                getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                getContent() != null && getContent() instanceof SudaActivity;
    }

    public boolean showsActivityLikeCount() {
        return getLikeCount() != null &&
                getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                getContent() != null && getContent() instanceof SudaActivity;
    }

    public boolean showsActivityFavoriteCount() {
        return getFavoriteCount() != null &&
                getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                getContent() != null && getContent() instanceof SudaActivity;
    }

    /**
     * Same conditions as PERSON_FOLLOW in enablesAction, but the current user's id is read through
     * its person field.
     */
    public boolean showsPersonFollowButton() {
        boolean result = false;
        if (isFollowedByCurrentUser() != null && getFollowStatusByCurrentUser() != null &&
                getType().equals(CollectionItemContentType.TYPE_PERSON.getContentType()) &&
                getContent() != null && getContent() instanceof Person) {
            Person person = (Person) getContent();
            result = !SUDUserManager.getInstance().getCurrentUser().person.objectId.equals(person.objectId);
        }
        return result;
    }

    /**
     * Non-promotion items get an empty string instead of null, so callers can bind the result
     * directly.
     */
    public String promotionCallToActionTitle() {
        if (getType().equals(CollectionItemContentType.TYPE_PROMOTION.getContentType()) &&
                getContent() != null && getContent() instanceof Promotion) {
            Promotion promotion = getPromotion();
            return Utils.humanizeCellPromotionType(AppController.getInstance(), promotion);
        }
        return emptyString();
    }

    /**
     * Each typed getter below returns the content only when type string and runtime class agree;
     * e.g. type "Person" holding a Product returns null.
     */
    public ContentView getContentView() {
        if (getType().equals(CollectionItemContentType.TYPE_CONTENTVIEW.getContentType()) &&
                getContent() != null && getContent() instanceof ContentView) {
            return (ContentView) getContent();
        }
        return null;
    }

    public SudaActivity getSudaActivity() {
        if (getType().equals(CollectionItemContentType.TYPE_ACTIVITY.getContentType()) &&
                getContent() != null && getContent() instanceof SudaActivity) {
            return (SudaActivity) getContent();
        }
        return null;
    }

    public Person getPerson() {
        if (getType().equals(CollectionItemContentType.TYPE_PERSON.getContentType()) &&
                getContent() != null && getContent() instanceof Person) {
            return (Person) getContent();
        }
        return null;
    }

    public Product getProduct() {
        if (getType().equals(CollectionItemContentType.TYPE_PRODUCT.getContentType()) &&
                getContent() != null && getContent() instanceof Product) {
            return (Product) getContent();
        }
        return null;
    }

    public SudaChallenge getChallenge() {
        if (getType().equals(CollectionItemContentType.TYPE_CHALLENGE.getContentType()) &&
                getContent() != null && getContent() instanceof SudaChallenge) {
            return (SudaChallenge) getContent();
        }
        return null;
    }

    public Promotion getPromotion() {
        if (getType().equals(CollectionItemContentType.TYPE_PROMOTION.getContentType()) &&
                getContent() != null && getContent() instanceof Promotion) {
            return (Promotion) getContent();
        }
        return null;
    }

    public HomeFeed getHomeFeed() {
        if (getType().equals(CollectionItemContentType.TYPE_HOME_FEED.getContentType()) &&
                getContent() != null && getContent() instanceof HomeFeed) {
            return (HomeFeed) getContent();
        }
        return null;
    }

    public WebContent getWebContent() {
        if (getType().equals(CollectionItemContentType.TYPE_WEB_CONTENT.getContentType()) &&
                getContent() != null && getContent() instanceof WebContent) {
            return (WebContent) getContent();
        }
        return null;
    }

    public ChartStat getChart() {
        if (getType().equals(CollectionItemContentType.TYPE_CHART.getContentType()) &&
                getContent() != null && getContent() instanceof ChartStat) {
            return (ChartStat) getContent();
        }
        return null;
    }

    /**
     * Uses the content's own equals; if either side is null the result is false, even when both
     * are null.
     */
    public boolean containsContentWithObjectIdFromContent(T content) {
            return content != null && getContent() != null ? getContent().equals(content) : false;
    }

    public String emptyString() {
        return "";
    }
}
