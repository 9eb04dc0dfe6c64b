/*
 * Wraps a draft Image as a map cluster item whose position is the image's LatLng, with an
 * always-empty title and snippet and a Drawable slot the caller can fill.
 */
package com.welnetra.sudaapp.models.clustering;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.welnetra.sudaapp.models.drafts.Image;

public class ImageClusterItem implements ClusterItem {

    private Image image;
    /**
     * Stays null until setDrawable is called.
     */
    private Drawable drawable;

    public ImageClusterItem(Image image) {
        this.image = image;
    }

    @Override
    public LatLng getPosition() {
        return this.image.getLatLng();
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSnippet() {
        return "";
    }

    public Image getImage() {
        return this.image;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

}
