/*
 * Holds the getActivityDetail result in six fields, each set through its own setter. The getters
 * return the stored lists themselves, not copies, so callers check for null before iterating, and
 * any change made through a list shows in this response.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.models.searcher.ProtectedZone;

import java.util.List;

/**
 * Result of the getActivityDetail cloud function: the activity with its comments, ratings and
 * protected zones, plus either the brand's related products or recommended product categories.
 * Parts the server did not send stay null.
 */
public class ActivityDetailResponse {

    /**
     * The activity that the comments, ratings and zones below belong to.
     */
    private SudaActivity sudaActivity;
    private List<Comment> comments;
    private List<Rating> ratings;
    /**
     * Uses ProtectedZone from the searcher models, not a type of this package.
     */
    private List<ProtectedZone> protectedZones;
    /**
     * Check both product lists, since a response normally fills only one of them.
     */
    private List<Product> relatedProducts;
    private List<ProductCategory> recommendedProductCategories;

    public SudaActivity getSudaActivity() {
        return sudaActivity;
    }

    public void setSudaActivity(SudaActivity sudaActivity) {
        this.sudaActivity = sudaActivity;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    public List<ProtectedZone> getProtectedZones() {
        return protectedZones;
    }

    public void setProtectedZones(List<ProtectedZone> protectedZones) {
        this.protectedZones = protectedZones;
    }

    public List<Product> getRelatedProducts() {
        return relatedProducts;
    }

    public void setRelatedProducts(List<Product> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    public List<ProductCategory> getRecommendedProductCategories() {
        return recommendedProductCategories;
    }

    public void setRecommendedProductCategories(List<ProductCategory> recommendedProductCategories) {
        this.recommendedProductCategories = recommendedProductCategories;
    }
}
