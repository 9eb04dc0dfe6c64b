/*
 * Holds one map cluster of activities: a region given by its center and spans, a separate
 * centroid, a count and a size bucket. It exposes these as map coordinates and bounds, plus a
 * marker identifier built from its object id.
 */
package com.welnetra.sudaapp.models.searcher;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

public class ActivityCluster implements MarkerHelper.MarkerIndentifier {

    private String activityClusterObjectId;
    private double regionCenterLatitude;
    private double regionCenterLongitude;
    private double regionSpanLongitudeDelta;
    private double regionSpanLatitudeDelta;
    private double regionCentroidLatitude; //center of mass
    private double regionCentroidLongitude; //center of mass

    private int count;
    private ClusterSize size;

    public enum ClusterSize {

        @SerializedName("0")
        UNDEFINED(0), @SerializedName("1")
        SMALL(1), @SerializedName("2")
        MEDIUM(2), @SerializedName("3")
        LARGE(3);


        private int size;

        ClusterSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

    @Override
    public String getIndentifier() {
        // For an object id abc this yields "cluster_abc".
        return "cluster_" + activityClusterObjectId;
    }

    public LatLngBounds getBoundForContentView() {
        // Half of each span goes to either side of the center: a center latitude of 40 with a
        // latitude span of 2 gives 39 to 41.
        LatLng southwest = new LatLng(regionCenterLatitude - (regionSpanLatitudeDelta / 2),
                regionCenterLongitude - (regionSpanLongitudeDelta / 2));
        LatLng northeast = new LatLng(regionCenterLatitude + (regionSpanLatitudeDelta / 2),
                regionCenterLongitude + (regionSpanLongitudeDelta / 2));
        return new LatLngBounds.Builder().include(southwest).include(northeast).build();
    }

    public ClusterSize getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public LatLng getCentroidLatLng() {
        return new LatLng(this.regionCentroidLatitude, this.regionCentroidLongitude);
    }


    public LatLng getCenterLatLng() {
        return new LatLng(this.regionCenterLatitude, this.regionCenterLongitude);
    }

}
