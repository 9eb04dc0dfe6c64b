/*
 * Carries a featured banner's picture URL string and its text, with plain getters and setters and
 * no checks, so either may be null.
 */
package com.welnetra.sudaapp.models.challenges;

public class FeaturedData {
    private String bannerPictureURLString;
    private String bannerText;

    public String getBannerPictureURLString() {
        return bannerPictureURLString;
    }

    public void setBannerPictureURLString(String bannerPictureURLString) {
        this.bannerPictureURLString = bannerPictureURLString;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }
}
