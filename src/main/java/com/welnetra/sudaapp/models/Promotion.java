/*
 * Builds promotion feed items from Parse records and exposes their fields to the rest of the app.
 * Both static factories first convert the embedded author into a Person through a callback. Only
 * inside that callback do they copy the promotion's own fields and hand the finished object to the
 * caller's listener, so no field except the name is set until then. The factories differ in their
 * last step: createFromPromotionParseObject also converts an attached product before reporting,
 * while createFromParseObject reports at once. Getters and setters are plain, apart from the
 * picture fallback for search and the call-to-action text.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;
import android.util.Log;

import com.parse.ParseObject;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.util.ArrayList;
import java.util.List;

public class Promotion extends FeedItem {

    /**
     * Parse object id of the source record, set inside the factory callback.
     */
    public String promotionObjectId;

    /**
     * Author fields stay null when the Person conversion yields null; the name and picture strings
     * are copied from authorPerson at build time, so later reassignments on the Person do not show
     * up here.
     */
    public Person authorPerson;
    public String authorPersonName;
    public String authorPersonPictureURLString;

    public String mainPictureURL;
    public String detailPictureURL;
    public String mainPictureThumb256URL;

    /**
     * Gallery list built by the factories: main picture first, then detail picture, then the
     * record's extra pictures, each only when present.
     */
    public ArrayList<String> morePicturesURLs;
    public ArrayList<PromotionProductCallout> productCallouts;

    public Product product;
    public String name;
    public String callToActionSiteURL;
    public String detail;
    public String phone;
    public String email;

    /**
     * Raw promotionType integer read from the record.
     */
    public int type;
    public boolean shouldShowMoreInformation;

    /**
     * Prefers the thumbnail URL when Utils.isURLValid accepts it and otherwise falls back to the
     * main picture, so a null or invalid thumbnail still yields the main image; the chosen value
     * is logged.
     */
    public String getMainPictureURLForSearcher() {
        String thumbUrl = Utils.isURLValid(mainPictureThumb256URL) == true ? mainPictureThumb256URL : mainPictureURL;
        Log.d("ThumbURL", String.valueOf(thumbUrl));
        return thumbUrl;
    }

    public String getMainPictureURL() {
        return mainPictureURL;
    }
    public void setMainPictureURL(String mainPictureURL) {
        this.mainPictureURL = mainPictureURL;
    }

    public String getMainPictureThumb256URL() {
        return mainPictureThumb256URL;
    }
    public void setMainPictureThumb256URL(String mainPictureThumb256URL) {
        this.mainPictureThumb256URL = mainPictureThumb256URL;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getCallToActionSiteURL() {
        return callToActionSiteURL;
    }
    public void setCallToActionSiteURL(String callToActionSiteURL) {
        this.callToActionSiteURL = callToActionSiteURL;
    }

    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailPictureURL() {
        return detailPictureURL;
    }
    public void setDetailPictureURL(String detailPictureURL) {
        this.detailPictureURL = detailPictureURL;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public Product getProduct() {
        return product;
    }
    public void setProduct(Product product) {
        this.product = product;
    }

    public ArrayList<PromotionProductCallout> getProductCallouts() {
        return productCallouts;
    }
    public void setProductCallouts(ArrayList<PromotionProductCallout> productCallouts) {
        this.productCallouts = productCallouts;
    }

    public boolean isShouldShowMoreInformation() {
        return shouldShowMoreInformation;
    }

    public void setShouldShowMoreInformation(boolean shouldShowMoreInformation) {
        this.shouldShowMoreInformation = shouldShowMoreInformation;
    }

    public ArrayList<String> getMorePicturesURLs() {
        return morePicturesURLs;
    }

    public void setMorePicturesURLs(ArrayList<String> morePicturesURLs) {
        this.morePicturesURLs = morePicturesURLs;
    }

    /**
     * Text comes from Utils.humanizeCellPromotionType applied to this promotion, using the
     * application context from AppController so callers need not pass one.
     */
    public String getCallToActionText() {
        Context context = AppController.getInstance();
        return Utils.humanizeCellPromotionType(context, this);
    }

    public int getType() {
        return type;
    }

    /**
     * Full factory: the listener receives the promotion only after the author and, when the record
     * has a product key, the product have both been converted; if either conversion never calls
     * back, the listener is never called.
     */
    public static void createFromPromotionParseObject(final ParseObject pmParseObject, final DefaultReadyListener<Promotion> listener) {
        final Promotion promotion = new Promotion();
        // The name is the only field set before the author callback; everything else is filled
        // once the Person is ready.
        promotion.name = pmParseObject.getString("name");

        Person.createFromParseObject(pmParseObject.getParseObject("authorPerson"), new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person person) {
                        // A null person leaves the author fields unset rather than failing.
                        if (person != null) {
                            promotion.authorPerson = person;
                            promotion.authorPersonName = promotion.authorPerson.name;
                            promotion.authorPersonPictureURLString = promotion.authorPerson.profilePictureURL;
                        }

                        promotion.promotionObjectId = pmParseObject.getObjectId();

                        promotion.mainPictureURL = pmParseObject.getString("mainPictureURL");
                        promotion.detailPictureURL = pmParseObject.getString("detailPictureURL");
                        promotion.mainPictureThumb256URL = pmParseObject.getString("mainPictureThumb256URL");

                        // A new list is built, so the extra picture URLs are copied into it rather
                        // than sharing the list returned by the record.
                        promotion.morePicturesURLs = new ArrayList<String>();
                        List<String> morePicturesURLs = pmParseObject.getList("morePicturesURLs");
                        if (morePicturesURLs != null) {
                            promotion.morePicturesURLs.addAll(morePicturesURLs);
                        }
                        // Detail and main are each inserted at index 0, detail first, so main ends
                        // up ahead of it: with extras [a, b], detail d and main m the result is
                        // [m, d, a, b]; a null URL is simply skipped.
                        if (promotion.detailPictureURL != null) {
                            promotion.morePicturesURLs.add(0, promotion.detailPictureURL);
                        }
                        if (promotion.mainPictureURL != null) {
                            promotion.morePicturesURLs.add(0, promotion.mainPictureURL);
                        }

                        promotion.callToActionSiteURL = pmParseObject.getString("callToActionSiteURL");
                        promotion.detail = pmParseObject.getString("detail");

                        promotion.type = pmParseObject.getInt("promotionType");
                        promotion.shouldShowMoreInformation = pmParseObject.getBoolean("callToActionShouldShowMoreInformation");

                        // With a product key present, reporting waits for the product conversion
                        // and sets the product first; without one the promotion is reported with
                        // product left null.
                        if (pmParseObject.has("product")) {
                            Product.createFromProductParseObject(pmParseObject.getParseObject("product"), new DefaultReadyListener<Product>() {
                                        @Override
                                        public void onReadyObject(Product product) {
                                            promotion.setProduct(product);

                                            listener.onReadyObject(promotion);
                                        }
                                    });
                        } else {
                            listener.onReadyObject(promotion);
                        }

                    }
                });

    }

    /**
     * Lighter factory with the same author and field handling, but it never converts a product, so
     * getProduct stays null on results from here.
     */
    public static void createFromParseObject(final ParseObject parseObject, final DefaultReadyListener<Promotion> promotionDefaultReadyListener) {
        final Promotion promotion = new Promotion();
        promotion.name = parseObject.getString("name");

        Person.createFromParseObject(parseObject.getParseObject("authorPerson"), new DefaultReadyListener<Person>() {
                    @Override
                    public void onReadyObject(Person person) {
                        if (person != null) {
                            promotion.authorPerson = person;
                            promotion.authorPersonName = promotion.authorPerson.name;
                            promotion.authorPersonPictureURLString = promotion.authorPerson.profilePictureURL;
                        }

                        promotion.promotionObjectId = parseObject.getObjectId();

                        promotion.mainPictureURL = parseObject.getString("mainPictureURL");
                        promotion.detailPictureURL = parseObject.getString("detailPictureURL");
                        promotion.mainPictureThumb256URL = parseObject.getString("mainPictureThumb256URL");

                        promotion.morePicturesURLs = new ArrayList<String>();
                        List<String> morePicturesURLs = parseObject.getList("morePicturesURLs");
                        if (morePicturesURLs != null) {
                            promotion.morePicturesURLs.addAll(morePicturesURLs);
                        }
                        if (promotion.detailPictureURL != null) {
                            promotion.morePicturesURLs.add(0, promotion.detailPictureURL);
                        }
                        if (promotion.mainPictureURL != null) {
                            promotion.morePicturesURLs.add(0, promotion.mainPictureURL);
                        }

                        promotion.callToActionSiteURL = parseObject.getString("callToActionSiteURL");
                        promotion.detail = parseObject.getString("detail");
                        promotion.type = parseObject.getInt("promotionType");

                        promotion.shouldShowMoreInformation = parseObject.getBoolean("callToActionShouldShowMoreInformation");

                        // Logs the record's isActive flag alongside its id for debugging only; the
                        // flag is not stored on the promotion.
                        Log.d("TAG", "-- promotion. active? " + parseObject.getObjectId() + " - " + parseObject.getBoolean("isActive"));

                        parseObject.getParseObject("product");
                        promotionDefaultReadyListener.onReadyObject(promotion);
                    }
                });
    }
}
