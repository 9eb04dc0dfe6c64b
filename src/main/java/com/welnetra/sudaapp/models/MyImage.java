/*
 * Pairs the path of an original image with the path of its thumbnail in a serializable holder.
 */
package com.welnetra.sudaapp.models;

import java.io.Serializable;

public class MyImage implements Serializable {
    public String pathOriginal;
    public String pathThumbnail;

    public MyImage(String pathOriginal, String pathThumbnail) {
        this.pathOriginal = pathOriginal;
        this.pathThumbnail = pathThumbnail;
    }
}
