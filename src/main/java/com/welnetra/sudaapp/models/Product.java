/*
 * Holds the data of one product, filled either from Parse backend records or, through
 * Product$$Parcelable, from an Android Parcel, and offers helpers that display or share it.
 * createFromProductParseObject fetches a record in the background when its data is not loaded and
 * resolves the brand person before filling fields. createFromProductParseObjectArray fans out to
 * it and reports once every result has arrived. Three enums turn the backend's integer codes into
 * named values, falling back to UNDEFINED, and several list getters create an empty list on first
 * access.
 */
package com.welnetra.sudaapp.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.annotations.SerializedName;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.parceler.Parcel;

/**
 * Marks the class for Parceler. Product$$Parcelable reads and writes these public fields directly
 * and calls the no-argument constructor, so both must stay accessible.
 */
@Parcel
public class Product {

    /**
     * Each constant carries the integer the backend stores. The SerializedName strings let Gson
     * map the same codes when they are written as strings, for example "2" to FEMALE.
     */
    public enum Gender {
        @SerializedName("0")UNDEFINED(0),
        @SerializedName("1")MALE(1),
        @SerializedName("2")FEMALE(2),
        @SerializedName("3")UNISEX(3),
        @SerializedName("4")NA(4);

        public int value ;

        Gender(int value){
            this.value = value ;
        }

        public int getValue(){
            return this.value ;
        }

        /**
         * Linear search over the constants. A code with no match, such as 9, yields UNDEFINED
         * rather than null or an exception, and a code of 0 maps to UNDEFINED as well.
         */
        public static Gender fromValue(int value){
            Gender gender = UNDEFINED;
            for (Gender candidate : Gender.values()){
                if (candidate.getValue() == value){
                    gender = candidate;
                    break ;
                }
            }
            return gender ;
        }
    }

    /**
     * Uses the same code scheme as Gender: ALL is 5, and the two combined seasons take 6 and 7.
     */
    public enum Season {
        @SerializedName("0") UNDEFINED(0),
        @SerializedName("1") WINTER(1),
        @SerializedName("2") SPRING(2),
        @SerializedName("3") SUMMER(3),
        @SerializedName("4") AUTUMN(4),
        @SerializedName("5") ALL(5),
        @SerializedName("6") SPRING_SUMMER(6),
        @SerializedName("7") AUTUMN_WINTER(7);

        public int value ;

        Season(int value){
            this.value = value ;
        }

        public int getValue(){
            return this.value ;
        }

        /**
         * Unknown codes fall back to UNDEFINED; for example, 8 gives UNDEFINED while 6 gives
         * SPRING_SUMMER.
         */
        public static Season fromValue(int value){
            Season season = UNDEFINED;
            for (Season candidate : Season.values()){
                if (candidate.getValue() == value){
                    season = candidate;
                    break ;
                }
            }
            return season ;
        }
    }

    public enum DailyUse {
        @SerializedName("0") UNDEFINED(0),
        @SerializedName("1") DIURNAL(1),
        @SerializedName("2") NOCTURNAL(2),
        @SerializedName("3") ALL(3);

        public int value ;

        DailyUse(int value){
            this.value = value ;
        }

        public int getValue(){
            return this.value ;
        }

        /**
         * As in the other enums, any code outside 0 to 3 returns UNDEFINED.
         */
        public static DailyUse fromValue(int value){
            DailyUse dailyUse = UNDEFINED;
            for (DailyUse candidate : DailyUse.values()){
                if (candidate.getValue() == value){
                    dailyUse = candidate;
                    break ;
                }
            }
            return dailyUse ;
        }
    }

    /**
     * Object id of the Parse product record; each factory copies it from the record.
     */
    public String productObjectId ;

    public String name ;
    public String brand ;
    public String detail ;
    public int difficulty ;
    /**
     * URL of the record's picture file, or null when the record has no picture.
     */
    public String pictureURLString;
    /**
     * Raw sport keys; getSports resolves each one through Sport.findSportByKey.
     */
    public List<String> sportsKeys ;
    public String productCategory ;
    public Person brandPerson;
    public Gender gender ;
    /**
     * Among the factories here, only createFromAmbassadorProductParseObject sets this, from the
     * linked person's object id.
     */
    public String authorPersonObjectId ;
    public boolean featured ;

    /**
     * None of the Parse factories here fill this list; it is carried through parcels by
     * ProductZone's serializer.
     */
    public List<ProductZone> availabilityZonePolygon ;
    public List<String> availabilityCountryCodes ;
    public String externalDetailURL ;
    public List<String> categories ;
    public Season season ;
    public double elevation ;
    public double activityDuration ;
    public DailyUse dailyUse ;
    public String currentFormattedPrice ;
    /**
     * These may include products that point back to this one; the parcel code handles such cycles
     * with identity keys.
     */
    public List<Product> relatedProducts ;
    public String saleDecoration ;
    public List<String> youtubeVideoIds ;
    public List<String> pictureURLs ;
    public List<String> pictureThumbnail256URLs ;

    /**
     * The parcel reader and every factory build instances through this no-argument constructor and
     * then assign fields one by one.
     */
    public Product() {
    }

    public String getProductObjectId() {
        return productObjectId;
    }

    public void setProductObjectId(String productObjectId) {
        this.productObjectId = productObjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The fallback is written into brand itself, so after the first call it sticks even if
     * brandPerson is later replaced.
     */
    public String getBrand() {
        //fall back to the brand person's name when no brand is set
        if(getBrandPerson() != null && brand == null){
            brand = getBrandPerson().name;
        }
        return brand;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    /**
     * Resolves the stored key to a ProductCategory on every call, while the raw string stays in
     * productCategory for parceling.
     */
    public ProductCategory getProductCategory () {
        return ProductCategory.getCategoryFromCategoryKey(this.productCategory);
    }

    public void setRelatedProducts(List<Product> relatedProducts) {
        this.relatedProducts = relatedProducts;
    }

    /**
     * Creates and stores an empty list when none is set, so callers can add to the result
     * directly.
     */
    public List<Product> getRelatedProducts() {
        if(this.relatedProducts == null){
            this.relatedProducts = new ArrayList<>();
        }
        return relatedProducts;
    }

    /**
     * Returns the first 256-pixel thumbnail URL, or null when there is none. The getter guarantees
     * a non-null list, so size can be called without a null check.
     */
    public String getFirstPictureThumbnail256(){
        String url = null ;
        List<String> thumbnail256s = getPictureThumbnail256URLs();
        if(thumbnail256s.size()>0){
            url = thumbnail256s.get(0);
        }
        return url ;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Maps the raw difficulty number through SportDifficulty.findFromValue.
     */
    public SportDifficulty getSportDifficulty () {
        return SportDifficulty.findFromValue(getDifficulty()) ;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getPictureURLString() {
        return pictureURLString;
    }

    public void setPictureURLString(String pictureURLString) {
        this.pictureURLString = pictureURLString;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public List<String> getSportsKeys() {
        return sportsKeys;
    }

    /**
     * Maps each key to a Sport in order, keeping the list length. The key list must be set, as the
     * Parse factories do by defaulting it to an empty list.
     */
    public List<Sport> getSports () {
        return StreamSupport.stream(getSportsKeys())
                .map(Sport::findSportByKey)
                .collect(Collectors.toList());
    }

    public void setSportsKeys(List<String> sportsKeys) {
        this.sportsKeys = sportsKeys;
    }

    public String getAuthorPersonObjectId() {
        return authorPersonObjectId;
    }

    public void setAuthorPersonObjectId(String authorPersonObjectId) {
        this.authorPersonObjectId = authorPersonObjectId;
    }

    public Person getBrandPerson() {
        return brandPerson;
    }

    public void setBrandPerson(Person brandPerson) {
        this.brandPerson = brandPerson;
    }

    public List<String> getAvailabilityCountryCodes() {
        return availabilityCountryCodes;
    }

    public void setAvailabilityCountryCodes(List<String> availabilityCountryCodes) {
        this.availabilityCountryCodes = availabilityCountryCodes;
    }

    public List<ProductZone> getAvailabilityZonePolygon() {
        return availabilityZonePolygon;
    }

    public void setAvailabilityZonePolygon(List<ProductZone> availabilityZonePolygon) {
        this.availabilityZonePolygon = availabilityZonePolygon;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getExternalDetailURL() {
        // Trims surrounding whitespace on read while the stored value stays untrimmed;
        // shareProductUrlString shares this trimmed form.
        return externalDetailURL != null ? externalDetailURL.trim() : null ;
    }

    public void setExternalDetailURL(String externalDetailURL) {
        this.externalDetailURL = externalDetailURL;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public Season getSeason() {
        return season;
    }

    public void setSeason(Season season) {
        this.season = season;
    }

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public double getActivityDuration() {
        return activityDuration;
    }

    public void setActivityDuration(double activityDuration) {
        this.activityDuration = activityDuration;
    }

    public DailyUse getDailyUse() {
        return dailyUse;
    }

    public void setDailyUse(DailyUse dailyUse) {
        this.dailyUse = dailyUse;
    }

    public String getCurrentFormattedPrice() {
        return currentFormattedPrice;
    }

    public void setCurrentFormattedPrice(String currentFormattedPrice) {
        this.currentFormattedPrice = currentFormattedPrice;
    }

    public String getSaleDecoration() {
        return saleDecoration;
    }

    public void setSaleDecoration(String saleDecoration) {
        this.saleDecoration = saleDecoration;
    }

    public List<String> getYoutubeVideoIds() {
        if(youtubeVideoIds == null){
            youtubeVideoIds = new ArrayList<>();
        }
        return youtubeVideoIds;
    }

    public void setYoutubeVideoIds(List<String> youtubeVideoIds) {
        this.youtubeVideoIds = youtubeVideoIds;
    }

    public List<String> getPictureURLs() {
        if(pictureURLs == null){
            pictureURLs = new ArrayList<>();
        }
        return pictureURLs;
    }

    public void setPictureURLs(List<String> pictureURLs) {
        this.pictureURLs = pictureURLs;
    }

    /**
     * Like the other lazy list getters, this replaces null with a stored empty list, which
     * getFirstPictureThumbnail256 relies on.
     */
    public List<String> getPictureThumbnail256URLs() {
        if(pictureThumbnail256URLs == null){
            pictureThumbnail256URLs = new ArrayList<>();
        }
        return pictureThumbnail256URLs;
    }

    public void setPictureThumbnail256URLs(List<String> pictureThumbnail256URLs) {
        this.pictureThumbnail256URLs = pictureThumbnail256URLs;
    }

    /**
     * Sets the decoration text and makes the text view's parent visible. With no decoration, the
     * parent becomes INVISIBLE, which keeps its layout space, and the text is left as it was. The
     * view's parent must be a View.
     */
    public void configureSaleDecoration (AppCompatTextView textView) {
        if(getSaleDecoration() != null){
            textView.setText(getSaleDecoration());
            ((View) textView.getParent()).setVisibility(View.VISIBLE);
        }else {
            ((View) textView.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a share provider for this product and shows it in a ShareProviderDialog. The context
     * must be an AppCompatActivity, because its support fragment manager hosts the dialog.
     */
    public void shareProductUrlString (Context context) {

        final String link = getExternalDetailURL();
        // The invite text is formatted once from the product name and the trimmed external URL;
        // link is null when no URL is stored.
        final String txtInvite = context.getString(R.string.invite_to_product, this.name, link);

        ShareProviderDialog.getInstance(new ShareProvider.ShareProviderImpl(){

            @Override
            public String getShareUrl() {
                return link ;
            }

            @Override
            public String getTitle() {
                return Product.this.name;
            }

            @Override
            public String getTextContent() {
                return txtInvite;
            }

            @Override
            public String getPictureUrl() {
                return Product.this.getPictureURLString();
            }

            @Override
            public void executeBeforeActions(Context context) {

            }

            @Override
            public void afterBeforeActions(Context context, Intent intent) {

            }

            @Override
            public void afterShare(String accountProvider, String operationKey) {

            }

            // Story sharing is disabled for products, and the story generator, color and tracking
            // getters below all return null.
            @Override
            public boolean allowIGStory () {
                return false ;
            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                return null ;
            }

            @Override
            public String getTopColor() {
                return null;
            }

            @Override
            public String getBottomColor() {
                return null;
            }

            @Override
            public MixpanelManager.TrackWith getTrackWith (String trackWithActivityTypeKey) {
                return null ;
            }

            @Override
            public String getTrackWithActivityTypeKey() {
                return null;
            }
        }, null).show(((AppCompatActivity) context).getSupportFragmentManager(), "Share");

    }


    /**
     * Converts each Parse record asynchronously and collects the results in completion order,
     * which may differ from input order. The listener fires once, when the number collected equals
     * the input size, and an empty input reports an empty list immediately. A failed fetch adds
     * null, which still counts toward completion.
     */
    public static void createFromProductParseObjectArray (List<ParseObject> parseObjects, final DefaultReadyListener<List<Product>> listener){
        final List<Product> products = new ArrayList<>();
        if(parseObjects.size() == 0){
            listener.onReadyObject(products);
        }else {
            for(final ParseObject po : parseObjects){
                Product.createFromProductParseObject(po, new DefaultReadyListener<Product>() {
                    @Override
                    public void onReadyObject(Product product) {
                        products.add(product);
                        // The shared list is both the result and the counter: with three inputs,
                        // the third completed callback triggers the outer listener.
                        if(products.size() == parseObjects.size()){
                            listener.onReadyObject(products);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills a new Product from a Parse product record. If the record's data is loaded, fields are
     * read at once; otherwise it is fetched in the background first. In both branches the brand
     * person is converted before any field is set, and the listener receives the product only from
     * inside that person callback.
     */
    public static void createFromProductParseObject (ParseObject po, final DefaultReadyListener<Product> listener){

        final Product product = new Product();

        if(po.isDataAvailable()){
            Person.createFromParseObject(po.getParseObject("brandPerson"), new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person person) {
                    product.setProductObjectId(po.getObjectId());
                    product.setBrandPerson(person);
                    product.setBrand(po.getString("brand"));

                    product.setName(po.getString("name"));
                    product.setDetail(po.getString("detail"));

                    product.setFeatured(po.getBoolean("isFeatured"));
                    product.setDifficulty(po.getInt("difficulty"));
                    ParseFile pictureFile = po.getParseFile("picture");
                    product.setPictureURLString(pictureFile != null ? pictureFile.getUrl() : null);

                    // A missing sports field defaults to an empty list, so getSports can stream
                    // it; other lists, such as categories, are stored exactly as getList returns
                    // them.
                    List<String> productSportKeys = po.containsKey("sports") ? po.<String>getList("sports") : new ArrayList<String>();
                    product.setSportsKeys(productSportKeys);

                    product.setAvailabilityCountryCodes(po.getList("availabilityCountryCodes"));
                    // Integer codes become enums through fromValue, so unknown codes end as
                    // UNDEFINED.
                    product.setGender(Gender.fromValue(po.getInt("gender"))) ;
                    product.setExternalDetailURL(po.getString("externalDetailURL"));

                    product.setCategories(po.<String>getList("categories"));
                    product.setSeason(Season.fromValue(po.getInt("season")));
                    // Numbers are read as Number and widened to double, with 0.0 when getNumber
                    // returns null. For example, an elevation of 1200 stored as an integer becomes
                    // 1200.0.
                    product.setElevation(po.getNumber("elevation") != null ? po.getNumber("elevation").doubleValue() : 0.0) ;
                    product.setActivityDuration(po.getNumber("activityDuration") != null ? po.getNumber("activityDuration").doubleValue() : 0.0);
                    product.setDailyUse(DailyUse.fromValue(po.getInt("dailyUse")));

                    product.setCurrentFormattedPrice(po.getString("currentFormattedPrice"));

                    // Missing video ids also default to an empty list.
                    List<String> youtubeIds = po.has("youtubeVideoIds") ? po.<String>getList("youtubeVideoIds") : new ArrayList<String>();
                    product.setYoutubeVideoIds(youtubeIds);

                    // Picture and thumbnail lists are stored as getList returns them; their
                    // getters replace a null with an empty list on first access.
                    product.setPictureURLs(po.<String>getList("pictureURLs"));
                    product.setPictureThumbnail256URLs(po.<String>getList("pictureThumbnail256URLs"));

                    product.setSaleDecoration(po.getString("saleDecoration"));
                    listener.onReadyObject(product);
                }
            });
        }else {
            po.fetchInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject parseObject, ParseException e) {
                    // On a fetch error or a null result, the listener gets null instead of a
                    // product, and no person lookup happens.
                    if (e != null || parseObject == null) {
                        listener.onReadyObject(null);
                        return;
                    }
                    // From here on, the mapping repeats the loaded-data branch field by field. A
                    // change to one branch must be made in the other, or the two paths will
                    // produce different products.
                    Person.createFromParseObject(parseObject.getParseObject("brandPerson"), new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person person) {
                            product.setProductObjectId(parseObject.getObjectId());
                            product.setBrandPerson(person);
                            product.setBrand(parseObject.getString("brand"));

                            product.setName(parseObject.getString("name"));
                            product.setDetail(parseObject.getString("detail"));

                            product.setFeatured(parseObject.getBoolean("isFeatured"));
                            product.setDifficulty(parseObject.getInt("difficulty"));
                            ParseFile pictureFile = parseObject.getParseFile("picture");
                            product.setPictureURLString(pictureFile != null ? pictureFile.getUrl() : null);

                            List<String> productSportKeys = parseObject.containsKey("sports") ? parseObject.<String>getList("sports") : new ArrayList<String>();
                            product.setSportsKeys(productSportKeys);

                            product.setAvailabilityCountryCodes(parseObject.getList("availabilityCountryCodes"));
                            product.setGender(Gender.fromValue(parseObject.getInt("gender"))) ;
                            product.setExternalDetailURL(parseObject.getString("externalDetailURL"));

                            product.setCategories(parseObject.<String>getList("categories"));
                            product.setSeason(Season.fromValue(parseObject.getInt("season")));
                            product.setElevation(parseObject.getNumber("elevation") != null ? parseObject.getNumber("elevation").doubleValue() : 0.0) ;
                            product.setActivityDuration(parseObject.getNumber("activityDuration") != null ? parseObject.getNumber("activityDuration").doubleValue() : 0.0);
                            product.setDailyUse(DailyUse.fromValue(parseObject.getInt("dailyUse")));

                            product.setCurrentFormattedPrice(parseObject.getString("currentFormattedPrice"));

                            List<String> youtubeIds = parseObject.has("youtubeVideoIds") ? parseObject.<String>getList("youtubeVideoIds") : new ArrayList<String>();
                            product.setYoutubeVideoIds(youtubeIds);

                            product.setPictureURLs(parseObject.<String>getList("pictureURLs"));
                            product.setPictureThumbnail256URLs(parseObject.<String>getList("pictureThumbnail256URLs"));

                            product.setSaleDecoration(parseObject.getString("saleDecoration"));

                            listener.onReadyObject(product);
                        }
                    });

                }
            });
        }
    }

    /**
     * Builds a product synchronously from an ambassador link record holding person and product
     * pointers; both pointers must be non-null. Only the basic fields are copied, and the linked
     * person's id becomes authorPersonObjectId. The brand person, the enums and every list other
     * than sports stay unset.
     */
    public static Product createFromAmbassadorProductParseObject (ParseObject ambassadorProduct) {

        Product product = new Product();
        //retrieving the linked person and product objects
        ParseObject poPerson = ambassadorProduct.getParseObject("person") ;
        ParseObject poProduct = ambassadorProduct.getParseObject("product") ;

        product.setAuthorPersonObjectId(poPerson.getObjectId());
        product.setProductObjectId(poProduct.getObjectId());
        product.setName(poProduct.getString("name"));
        product.setBrand(poProduct.getString("brand"));
        product.setDetail(poProduct.getString("detail"));
        product.setDifficulty(poProduct.getInt("difficulty"));
        ParseFile pictureFile = poProduct.getParseFile("picture");
        product.setPictureURLString(pictureFile != null ? pictureFile.getUrl() : null);
        product.setFeatured(poProduct.getBoolean("isFeatured"));
        // Missing sports fall back to an empty list, as in the other factories.
        List<String> productSportKeys = poProduct.containsKey("sports") ? poProduct.<String>getList("sports") : new ArrayList<>();
        product.setSportsKeys(productSportKeys);

        return product;
    }

}
