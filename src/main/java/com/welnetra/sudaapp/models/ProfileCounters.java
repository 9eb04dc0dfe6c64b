/*
 * Holds four counts for a profile: favorite activities, created activities, followers and
 * following. Each count can be read and written on its own.
 */
package com.welnetra.sudaapp.models;

public class ProfileCounters {
    private int favoriteActivitiesCount;
    private int createdActivitiesCount;
    private int followersCount;
    private int followingCount;

    /**
     * All four parameters are ints in the order favorite, created, followers, following, so
     * swapped arguments still compile. No range check is made, and negative values are stored as
     * given.
     */
    public ProfileCounters(int favoriteActivitiesCount, int createdActivitiesCount, int followersCount, int followingCount) {
        this.favoriteActivitiesCount = favoriteActivitiesCount;
        this.createdActivitiesCount = createdActivitiesCount;
        this.followersCount = followersCount;
        this.followingCount = followingCount;
    }

    public int getFavoriteActivitiesCount() {
        return favoriteActivitiesCount;
    }

    public void setFavoriteActivitiesCount(int favoriteActivitiesCount) {
        this.favoriteActivitiesCount = favoriteActivitiesCount;
    }

    public int getCreatedActivitiesCount() {
        return createdActivitiesCount;
    }

    public void setCreatedActivitiesCount(int createdActivitiesCount) {
        this.createdActivitiesCount = createdActivitiesCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }
}
