/*
 * Holds the result of one map query: activities, activity clusters, hot spots, protected zones and
 * stores, plus a count of activities in the current view. Each field is read and written through
 * its own getter and setter. Nothing is validated or wrapped here, so a getter returns the same
 * list reference its setter received. Any list that was never set stays null.
 */
package com.welnetra.sudaapp.models.searcher.responses;

import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ActivityCluster;
import com.welnetra.sudaapp.models.searcher.HotSpot;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;

import java.util.List;

public class MapContentResponse {
    private List<SudaActivity> activities;
    private List<ActivityCluster> activityClusters;
    private List<HotSpot> hotSpots;
    private List<ProtectedZone> protectedZones;
    /**
     * This is a separate number, not derived from activities.size(). It stays 0 until
     * setTotalActivitiesInView is called, and nothing here keeps it equal to the list length.
     */
    private int totalActivitiesInView;

    public List<SudaActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<SudaActivity> activities) {
        this.activities = activities;
    }

    public List<ActivityCluster> getActivityClusters() {
        return activityClusters;
    }

    public void setActivityClusters(List<ActivityCluster> activityClusters) {
        this.activityClusters = activityClusters;
    }

    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public void setHotSpots(List<HotSpot> hotSpots) {
        this.hotSpots = hotSpots;
    }

    public List<HotSpot> getHotSpots() {
        return hotSpots;
    }

    public int getTotalActivitiesInView() {
        return totalActivitiesInView;
    }

    public void setTotalActivitiesInView(int totalActivitiesInView) {
        this.totalActivitiesInView = totalActivitiesInView;
    }

    public void setProtectedZones(List<ProtectedZone> protectedZones) {
        this.protectedZones = protectedZones;
    }

    public List<ProtectedZone> getProtectedZones() {
        return protectedZones;
    }
}
