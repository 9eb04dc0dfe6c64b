/*
 * Holds one product callout of a promotion: identifiers and display text for the product and its
 * brand, plus a position given by calloutX and calloutY. It is a plain bean with getters and
 * setters and no logic of its own; Promotion keeps a list of these.
 */
package com.welnetra.sudaapp.models;

public class PromotionProductCallout {
    private String productObjectId;
    private String brandObjectId;

    private String productName;
    /**
     * Price is kept as ready-to-show text, not a number, so no currency formatting happens here.
     */
    private String productFormattedPrice;
    private String productExternalDetailURL;

    private String brandName;

    /**
     * Coordinates are doubles with no unit or range enforced here; callers must agree on what they
     * measure.
     */
    private double calloutX;
    private double calloutY;

    public String getProductObjectId() {
        return productObjectId;
    }

    public void setProductObjectId(String productObjectId) {
        this.productObjectId = productObjectId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductFormattedPrice() {
        return productFormattedPrice;
    }

    public void setProductFormattedPrice(String productFormattedPrice) {
        this.productFormattedPrice = productFormattedPrice;
    }

    public String getProductExternalDetailURL() {
        return productExternalDetailURL;
    }

    public void setProductExternalDetailURL(String productExternalDetailURL) {
        this.productExternalDetailURL = productExternalDetailURL;
    }

    public String getBrandObjectId() {
        return brandObjectId;
    }

    public void setBrandObjectId(String brandObjectId) {
        this.brandObjectId = brandObjectId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public double getCalloutX() {
        return calloutX;
    }

    public void setCalloutX(double calloutX) {
        this.calloutX = calloutX;
    }

    public double getCalloutY() {
        return calloutY;
    }

    public void setCalloutY(double calloutY) {
        this.calloutY = calloutY;
    }
}
