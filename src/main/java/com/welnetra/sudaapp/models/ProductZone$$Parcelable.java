package com.welnetra.sudaapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ProductZone, in the form Parceler generates; Product$$Parcelable writes
 * and reads each zone of a product through write and read. The field order in write() must match
 * read().
 */
@SuppressWarnings({"unused"})
public class ProductZone$$Parcelable implements Parcelable, ParcelWrapper<ProductZone> {

    public static final Parcelable.Creator<ProductZone$$Parcelable> CREATOR = new Parcelable.Creator<ProductZone$$Parcelable>() {

        @Override
        public ProductZone$$Parcelable createFromParcel(Parcel parcel) {
            return new ProductZone$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ProductZone$$Parcelable[] newArray(int size) {
            return new ProductZone$$Parcelable[size];
        }
    };

    private ProductZone productZone;

    public ProductZone$$Parcelable(ProductZone productZone) {
        this.productZone = productZone;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.productZone, parcel, flags, new IdentityCollection());
    }

    public static void write(ProductZone productZone, Parcel parcel, int flags, IdentityCollection identityMap) {
        int key = identityMap.getKey(productZone);
        // A zone already written in this pass is written as its key only.
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(productZone));
            parcel.writeDouble(productZone.latitude);
            parcel.writeDouble(productZone.longitude);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ProductZone getParcel() {
        return productZone;
    }

    public static ProductZone read(Parcel parcel, IdentityCollection identityMap) {
        int token = parcel.readInt();
        if (identityMap.containsKey(token)) {
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ProductZone) identityMap.get(token);
        }
        // The slot is reserved before the fields are read, as for the other wrappers.
        int key = identityMap.reserve();
        ProductZone productZone = new ProductZone();
        identityMap.put(key, productZone);
        productZone.latitude = parcel.readDouble();
        productZone.longitude = parcel.readDouble();
        identityMap.put(token, productZone);
        return productZone;
    }
}
