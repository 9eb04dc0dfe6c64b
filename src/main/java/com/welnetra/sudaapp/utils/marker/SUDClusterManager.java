package com.welnetra.sudaapp.utils.marker;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;

/**
 * ClusterManager for the geotagged pictures on the activity maps. Pictures are grouped by screen
 * distance (60 dp) and the clusters of neighbouring zoom levels are pre-computed, so zooming
 * re-renders quickly. Its camera-idle, marker-click and info-window listeners are meant to be
 * added to the screen's SUDGoogleMapMultiListener.
 */
public class SUDClusterManager<T extends ClusterItem> extends ClusterManager<T> {

    private static final int CLUSTER_DISTANCE_DP = 60;

    public SUDClusterManager(Context context, GoogleMap map) {
        super(context, map);
        NonHierarchicalDistanceBasedAlgorithm<T> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        algorithm.setMaxDistanceBetweenClusteredItems(CLUSTER_DISTANCE_DP);
        setAlgorithm(new PreCachingAlgorithmDecorator<>(algorithm));
    }
}
