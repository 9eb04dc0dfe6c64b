/*
 * Flattens a Product into an Android Parcel and rebuilds it, keeping shared references and cycles
 * intact through an IdentityCollection that maps each object to an integer key. writeToParcel and
 * CREATOR each start a fresh collection and hand it to the static write and read methods. Those
 * methods recurse into related products and into ProductZone's own write and read, passing the
 * same collection, so a product met a second time is emitted only as its key. read must consume
 * values in exactly the order write emits them.
 */
package com.welnetra.sudaapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings({"unused", "Convert2Diamond"})
public class Product$$Parcelable implements Parcelable, ParcelWrapper<Product> {

    // The wrapped product: set by the constructor, returned by getParcel and serialized by
    // writeToParcel.
    private Product product;

    public Product$$Parcelable(Product product) {
        this.product = product;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level write numbers keys from scratch for each parcel.
        // The same collection is then threaded through every nested write, so objects referenced
        // from several places in this parcel share one key.
        write(this.product, parcel, flags, new IdentityCollection());
    }

    public static void write(Product product, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 when the product has not been written yet in this parcel. Otherwise
        // only the existing key is written. This lets a product that reaches itself through
        // relatedProducts end without infinite recursion, and read recognises the key and returns
        // the instance it already built.
        int key = identityMap.getKey(product);
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        // Registering before the fields are written matters: recursive writes of related products
        // below then find this product and emit only its key.
        int newKey = identityMap.put(product);
        parcel.writeInt(newKey);
        // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
        parcel.writeInt((product.featured) ? 1 : 0);
        parcel.writeString(product.authorPersonObjectId);
        // Enums are stored by constant name, with null for a missing value. read turns the name
        // back with Enum.valueOf, so the names must match between writer and reader.
        parcel.writeString((product.gender == null) ? null : product.gender.name());
        // Lists carry a size prefix, with -1 meaning null as distinct from 0 for an empty list;
        // read relies on the sign to choose between null and a new list.
        if (product.relatedProducts == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.relatedProducts.size());
            for (Product relatedProduct : product.relatedProducts) {
                // Each related product goes through this same method with the shared identity map,
                // so it is written either inline or as a back-reference key.
                write(relatedProduct, parcel, flags, identityMap);
            }
        }
        parcel.writeDouble(product.activityDuration);
        parcel.writeString(product.productCategory);
        if (product.sportsKeys == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.sportsKeys.size());
            for (String sportsKey : product.sportsKeys) {
                parcel.writeString(sportsKey);
            }
        }
        if (product.availabilityCountryCodes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.availabilityCountryCodes.size());
            for (String countryCode : product.availabilityCountryCodes) {
                parcel.writeString(countryCode);
            }
        }
        parcel.writeString((product.season == null) ? null : product.season.name());
        // writeParcelable only accepts a Parcelable, so the brand person is written through its
        // own Parcelable implementation and does not take part in this identity map.
        parcel.writeParcelable(product.brandPerson, flags);
        if (product.categories == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.categories.size());
            for (String category : product.categories) {
                parcel.writeString(category);
            }
        }
        parcel.writeString(product.brand);
        if (product.youtubeVideoIds == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.youtubeVideoIds.size());
            for (String videoId : product.youtubeVideoIds) {
                parcel.writeString(videoId);
            }
        }
        parcel.writeString(product.pictureURLString);
        parcel.writeDouble(product.elevation);
        parcel.writeString(product.saleDecoration);
        parcel.writeString((product.dailyUse == null) ? null : product.dailyUse.name());
        if (product.pictureURLs == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.pictureURLs.size());
            for (String pictureUrl : product.pictureURLs) {
                parcel.writeString(pictureUrl);
            }
        }
        parcel.writeString(product.externalDetailURL);
        parcel.writeString(product.productObjectId);
        parcel.writeInt(product.difficulty);
        if (product.pictureThumbnail256URLs == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.pictureThumbnail256URLs.size());
            for (String thumbnailUrl : product.pictureThumbnail256URLs) {
                parcel.writeString(thumbnailUrl);
            }
        }
        parcel.writeString(product.name);
        if (product.availabilityZonePolygon == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(product.availabilityZonePolygon.size());
            for (ProductZone zone : product.availabilityZonePolygon) {
                // Zones are delegated to ProductZone's serializer with the same identity map, so
                // key numbering continues across both types.
                ProductZone$$Parcelable.write(zone, parcel, flags, identityMap);
            }
        }
        parcel.writeString(product.detail);
        parcel.writeString(product.currentFormattedPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Product getParcel() {
        return product;
    }

    @SuppressWarnings("all")
    public static final Creator<Product$$Parcelable> CREATOR = new Creator<Product$$Parcelable>() {
        @Override
        public Product$$Parcelable createFromParcel(android.os.Parcel parcel) {
            // Each unparcel starts with an empty identity map, mirroring writeToParcel, so the
            // keys read here line up with the keys written into the same parcel.
            return new Product$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Product$$Parcelable[] newArray(int size) {
            return new Product$$Parcelable[size];
        }
    };

    public static Product read(android.os.Parcel parcel, IdentityCollection identityMap) {
        // The first int is always an identity key: either one already seen in this parcel, or a
        // new one that is followed by the full field data.
        int key = parcel.readInt();
        if (identityMap.containsKey(key)) {
            // A key that is reserved but still has no instance belongs to an object that is
            // referenced while it is being built and cannot be returned, so reading stops with an
            // exception.
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                // A key already bound to an instance is a back-reference emitted by write;
                // returning that same object restores shared and cyclic links.
                return (Product) identityMap.get(key);
            }
        }
        // A slot is reserved and the empty Product is put into it before any field is read. Nested
        // reads of related products that point back to this one therefore receive this instance
        // instead of failing the reserved check.
        int reservedKey = identityMap.reserve();
        Product product = new Product();
        identityMap.put(reservedKey, product);
        product.featured = (parcel.readInt() == 1);
        product.authorPersonObjectId = parcel.readString();
        String genderName = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name is not a Gender
        // constant; the same holds for season and dailyUse below.
        product.gender = (genderName == null) ? null : Enum.valueOf(Product.Gender.class, genderName);
        int relatedProductsSize = parcel.readInt();
        // A size of -1 restores null, and any other size, including 0, gives a list presized to
        // that count. For example, a written size of 2 reads two more products recursively, each
        // beginning with its own key.
        ArrayList relatedProducts = (relatedProductsSize < 0) ? null : new ArrayList(relatedProductsSize);
        if (relatedProductsSize >= 0) {
            int i = 0;
            for (; i < relatedProductsSize; i++) {
                relatedProducts.add(read(parcel, identityMap));
            }
        }
        product.relatedProducts = relatedProducts;
        product.activityDuration = parcel.readDouble();
        product.productCategory = parcel.readString();
        int sportsKeysSize = parcel.readInt();
        ArrayList sportsKeys = (sportsKeysSize < 0) ? null : new ArrayList(sportsKeysSize);
        if (sportsKeysSize >= 0) {
            int i = 0;
            for (; i < sportsKeysSize; i++) {
                sportsKeys.add(parcel.readString());
            }
        }
        product.sportsKeys = sportsKeys;
        int countryCodesSize = parcel.readInt();
        ArrayList countryCodes = (countryCodesSize < 0) ? null : new ArrayList(countryCodesSize);
        if (countryCodesSize >= 0) {
            int i = 0;
            for (; i < countryCodesSize; i++) {
                countryCodes.add(parcel.readString());
            }
        }
        product.availabilityCountryCodes = countryCodes;
        String seasonName = parcel.readString();
        product.season = (seasonName == null) ? null : Enum.valueOf(Product.Season.class, seasonName);
        product.brandPerson = parcel.readParcelable(Product$$Parcelable.class.getClassLoader());
        int categoriesSize = parcel.readInt();
        ArrayList categories = (categoriesSize < 0) ? null : new ArrayList(categoriesSize);
        if (categoriesSize >= 0) {
            int i = 0;
            for (; i < categoriesSize; i++) {
                categories.add(parcel.readString());
            }
        }
        product.categories = categories;
        product.brand = parcel.readString();
        int videoIdsSize = parcel.readInt();
        ArrayList videoIds = (videoIdsSize < 0) ? null : new ArrayList(videoIdsSize);
        if (videoIdsSize >= 0) {
            int i = 0;
            for (; i < videoIdsSize; i++) {
                videoIds.add(parcel.readString());
            }
        }
        product.youtubeVideoIds = videoIds;
        product.pictureURLString = parcel.readString();
        product.elevation = parcel.readDouble();
        product.saleDecoration = parcel.readString();
        String dailyUseName = parcel.readString();
        product.dailyUse = (dailyUseName == null) ? null : Enum.valueOf(Product.DailyUse.class, dailyUseName);
        int pictureUrlsSize = parcel.readInt();
        ArrayList pictureUrls = (pictureUrlsSize < 0) ? null : new ArrayList(pictureUrlsSize);
        if (pictureUrlsSize >= 0) {
            int i = 0;
            for (; i < pictureUrlsSize; i++) {
                pictureUrls.add(parcel.readString());
            }
        }
        product.pictureURLs = pictureUrls;
        product.externalDetailURL = parcel.readString();
        product.productObjectId = parcel.readString();
        product.difficulty = parcel.readInt();
        int thumbnailUrlsSize = parcel.readInt();
        ArrayList thumbnailUrls = (thumbnailUrlsSize < 0) ? null : new ArrayList(thumbnailUrlsSize);
        if (thumbnailUrlsSize >= 0) {
            int i = 0;
            for (; i < thumbnailUrlsSize; i++) {
                thumbnailUrls.add(parcel.readString());
            }
        }
        product.pictureThumbnail256URLs = thumbnailUrls;
        product.name = parcel.readString();
        int zonesSize = parcel.readInt();
        ArrayList zones = (zonesSize < 0) ? null : new ArrayList(zonesSize);
        if (zonesSize >= 0) {
            int i = 0;
            for (; i < zonesSize; i++) {
                zones.add(ProductZone$$Parcelable.read(parcel, identityMap));
            }
        }
        product.availabilityZonePolygon = zones;
        product.detail = parcel.readString();
        product.currentFormattedPrice = parcel.readString();
        // The product is also registered under the key read at the start, so later back-references
        // that carry that key resolve to it.
        identityMap.put(key, product);
        return product;
    }
}
