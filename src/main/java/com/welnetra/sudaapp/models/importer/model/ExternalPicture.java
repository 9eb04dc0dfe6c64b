package com.welnetra.sudaapp.models.importer.model;

/**
 * One picture of an activity imported from an external provider, read through Gson from the
 * provider's "pictures" entries. Two pictures are equal when their URLs are equal.
 */
public class ExternalPicture {

    private String pictureURL;

    public String getPictureURL() {
        return pictureURL;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExternalPicture)) return false;
        ExternalPicture other = (ExternalPicture) o;
        return pictureURL != null ? pictureURL.equals(other.pictureURL) : other.pictureURL == null;
    }

    @Override
    public int hashCode() {
        return pictureURL != null ? pictureURL.hashCode() : 0;
    }
}
