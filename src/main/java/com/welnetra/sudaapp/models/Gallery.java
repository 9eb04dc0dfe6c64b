/*
 * Serializable set of images with the index of the main image, starting at 0, and a separate list
 * of deleted images; the getters return the live lists.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.models.drafts.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gallery  implements Serializable{

    public int mainImageIndex = 0;
    public List<Image>deletedImages = new ArrayList<>();
    public List<Image>images = new ArrayList<>();

    public List<Image>getDeletedImages(){
        return deletedImages;
    }

    public List<Image>getImages(){
        return images;
    }
}
