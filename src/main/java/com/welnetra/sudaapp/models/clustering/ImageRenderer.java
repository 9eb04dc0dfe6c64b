/*
 * Draws image cluster items on a Google map. Before a marker is placed, single items get a generic
 * image icon and clusters get an icon built from their size. After a single marker appears, NORMAL
 * waypoints have their photo loaded with Picasso and set as the marker icon, while other waypoint
 * types get a type-specific icon at once. The controller string is used only to label Crashlytics
 * log lines.
 */
package com.welnetra.sudaapp.models.clustering;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.utils.marker.SUDMarkerImageCluster;
import com.welnetra.sudaapp.utils.marker.SUDMarkerImageSingle;
import com.welnetra.sudaapp.utils.marker.SUDMarkerWaypoint;

public class ImageRenderer extends DefaultClusterRenderer<ImageClusterItem> {

    private final SUDMarkerImageSingle mIconGenerator = new SUDMarkerImageSingle(AppController.getInstance());
    private final SUDMarkerWaypoint mWaypointIconGenerator = new SUDMarkerWaypoint(AppController.getInstance());

    @Override
    protected void onClusterItemRendered(ImageClusterItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        // Fetches the marker again through the cluster manager's renderer instead of using the
        // marker argument; if none is found, the step is only logged and the placeholder icon
        // stays.
        final Marker currentMarker =  getCurrentMarkerFromClusterItem(clusterItem);
        if (currentMarker != null) {
            // Converts the downloaded bitmap into a framed marker icon; on failure or while
            // loading, nothing changes, so the generic icon from onBeforeClusterItemRendered
            // remains.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try{
                        Bitmap iconBitmap = mIconGenerator.makeIconWithBitmap(bitmap);
                        if (currentMarker != null) {
                            FirebaseCrashlytics.getInstance().log("Marker setIcon  - controller: " + controller);
                            currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
                        } else {
                            FirebaseCrashlytics.getInstance().log("Marker null en onBitmapLoaded - controller: " + controller);
                        }

                    }catch (IllegalArgumentException e) {

                    }

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Only NORMAL waypoints need a network load; every other type gets its icon drawn
            // locally and set synchronously.
            if (clusterItem.getImage().getWayPointType() == SUDWaypointType.NORMAL) {
                // The marker tag keeps a strong reference to the target while Picasso loads
                currentMarker.setTag(target);
                Picasso.get()
                        .load(clusterItem.getImage().getUrlLoad())
                        .into((Target) currentMarker.getTag());
            } else {
                Bitmap iconBitmap = mWaypointIconGenerator.makeIcon(clusterItem.getImage().getWayPointType());
                currentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
            }
        } else {
            FirebaseCrashlytics.getInstance().log("Marker null antes de target - controller: " + controller);
        }
    }

    /**
     * Used to reach the renderer when looking up a marker for an item.
     */
    private final ClusterManager<ImageClusterItem> mClusterManager;
    private final SUDMarkerImageCluster mClusterIconGenerator = new SUDMarkerImageCluster(AppController.getInstance());
    private final String controller;

    /**
     * Instances built this way log with an empty controller label.
     */
    @Deprecated
    public ImageRenderer(GoogleMap map, ClusterManager<ImageClusterItem> clusterManager) {
        super(AppController.getInstance(), map, clusterManager);
        mClusterManager = clusterManager;
        controller = "";
    }

    public ImageRenderer(GoogleMap map, ClusterManager<ImageClusterItem> clusterManager, String controller) {
        super(AppController.getInstance(), map, clusterManager);
        mClusterManager = clusterManager;
        this.controller = controller;
    }

    private Marker getCurrentMarkerFromClusterItem(ImageClusterItem clusterItem) {
        // The cast requires the manager to be set up with an ImageRenderer, otherwise this throws
        // ClassCastException.
        ImageRenderer imageRenderer = (ImageRenderer) mClusterManager.getRenderer();
        return imageRenderer.getMarker(clusterItem);
    }

    @Override
    protected void onBeforeClusterItemRendered(ImageClusterItem clusterItem, MarkerOptions markerOptions) {
        // Placeholder icon shown until onClusterItemRendered replaces it with the photo or
        // waypoint icon.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon())).title(clusterItem.getTitle());
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<ImageClusterItem> cluster, MarkerOptions markerOptions) {
        // The icon is built from the item count, e.g. a cluster of 7 images gets an icon made from
        // 7.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(cluster.getSize())));
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<ImageClusterItem> cluster) {
        // Any group of two or more items is drawn as one cluster marker; a lone item is drawn as
        // its own marker.
        return cluster.getSize() > 1;
    }

}
