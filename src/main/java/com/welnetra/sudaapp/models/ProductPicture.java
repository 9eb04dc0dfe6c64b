/*
 * Holds one picture of a product: its full image and its 256 thumbnail as Uris, a reference back
 * to the product, and a flag marking the main picture.
 */
package com.welnetra.sudaapp.models;

import android.net.Uri;

public class ProductPicture {
    private Product product;
    private Uri picture;
    private Uri thumbnail256;
    /**
     * Only a flag; this class does nothing to keep a single main picture per product.
     */
    private boolean isMain;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Uri getPicture() {
        return picture;
    }

    public void setPicture(Uri picture) {
        this.picture = picture;
    }

    public Uri getThumbnail256() {
        return thumbnail256;
    }

    public void setThumbnail256(Uri thumbnail256) {
        this.thumbnail256 = thumbnail256;
    }

    public boolean isMain() {
        return isMain;
    }

    public void setMain(boolean main) {
        isMain = main;
    }
}
