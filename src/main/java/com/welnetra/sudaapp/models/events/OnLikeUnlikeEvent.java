package com.welnetra.sudaapp.models.events;

import android.os.Bundle;

import com.welnetra.sudaapp.models.PrivacyLevel;

/**
 * Like, favourite and comment state of one activity, passed between screens through EventBus and
 * the activity repository. The bundle is the one written by SudaActivity.toBundle (or returned by
 * the detail screen); the with* values, when set, override the matching bundle value, for
 * example the optimistic counts shown before the server answers.
 */
public class OnLikeUnlikeEvent {

    private final Bundle bundle;
    private Integer totalLikes;
    private Boolean liked;
    private Boolean favorite;
    private Integer favoritesCount;

    public OnLikeUnlikeEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public OnLikeUnlikeEvent withTotalLike(int totalLikes) {
        this.totalLikes = totalLikes;
        return this;
    }

    public OnLikeUnlikeEvent withIsLiked(boolean liked) {
        this.liked = liked;
        return this;
    }

    public OnLikeUnlikeEvent withFavoritesCount(int favoritesCount) {
        this.favoritesCount = favoritesCount;
        return this;
    }

    public OnLikeUnlikeEvent withIsFavorite(boolean favorite) {
        this.favorite = favorite;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Null only when the event has no bundle.
     */
    public String getObjectId() {
        return bundle != null ? bundle.getString("objectId") : null;
    }

    /**
     * The stored number of the activity's PrivacyLevel; UNDEFINED's number when it is missing.
     */
    public int getPrivacyLevel() {
        return bundle != null
                ? bundle.getInt("privacyLevel", PrivacyLevel.UNDEFINED.getLevel())
                : PrivacyLevel.UNDEFINED.getLevel();
    }

    /**
     * The overriding count when one was set, otherwise the bundle's count; null with neither.
     */
    public Integer getTotalLikes() {
        if (totalLikes != null) return totalLikes;
        return intFromBundle("totalLikes");
    }

    public Boolean isLiked() {
        if (liked != null) return liked;
        return booleanFromBundle("isLiked");
    }

    public Boolean getFavorite() {
        if (favorite != null) return favorite;
        return booleanFromBundle("isFavorite");
    }

    public Integer getFavoritesCount() {
        if (favoritesCount != null) return favoritesCount;
        return intFromBundle("favoritesCount");
    }

    /**
     * Comments are never overridden, so this is always the bundle's count.
     */
    public Integer getCommentsCount() {
        return intFromBundle("commentsCount");
    }

    private Integer intFromBundle(String key) {
        return bundle != null && bundle.containsKey(key) ? bundle.getInt(key) : null;
    }

    private Boolean booleanFromBundle(String key) {
        return bundle != null && bundle.containsKey(key) ? bundle.getBoolean(key) : null;
    }
}
