/*
 * Moves a Person through an Android Parcel by writing its fields in one fixed order and reading
 * them back in the same order. The static write and read methods share an IdentityCollection that
 * gives each instance an integer key. A Person that appears twice in one parcel is therefore
 * written once and comes back as one shared object. The write order and the read order must match
 * field for field: moving or adding a field on only one side shifts every later read. The instance
 * methods and CREATOR begin each top-level write or read with a fresh IdentityCollection.
 */
package com.welnetra.sudaapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Person$$Parcelable implements Parcelable, ParcelWrapper<Person> {

    /**
     * The wrapped instance, set either by the caller or by CREATOR after read; getParcel hands
     * back this same reference.
     */
    private Person person$$0;

    public Person$$Parcelable(Person person) {
        this.person$$0 = person;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map for each top-level write, so keys are numbered from scratch inside
        // every parcel.
        write(this.person$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Person person, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an instance not yet written in this parcel. Any other value means
        // the same object was already written, so only its key goes out, and read turns that key
        // back into the earlier instance.
        int identity = identityCollection.getKey(person);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key written first is what read looks up, or registers, before it reads any field.
        parcel.writeInt(identityCollection.put(person));
        parcel.writeSerializable(person.birthday);
        parcel.writeString(person.winnerPrize);
        parcel.writeInt(person.gender);
        parcel.writeInt(person.totalSpots);
        parcel.writeInt(person.isVerified ? 1 : 0);
        // A size of -1 marks a null list, which stays distinct from an empty list (size 0), so
        // read restores null or empty exactly.
        if (person.favoriteSports == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(person.favoriteSports.size());
            for (String string : person.favoriteSports) {
                parcel.writeString(string);
            }
        }
        parcel.writeInt(person.shouldStopBeingABrand ? 1 : 0);
        parcel.writeString(person.bio);
        parcel.writeInt(person.isAmbassador ? 1 : 0);
        // A nullable Double is written as a flag, 1 or -1, and the double follows only after a 1;
        // accumulatedQuantity below uses the same pair.
        if (person.bestTimeInSeconds == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(person.bestTimeInSeconds);
        }
        parcel.writeInt(person.favoriteActivitiesCount);
        parcel.writeInt(person.followingCount);
        parcel.writeString(person.businessWhatsappURL);
        parcel.writeString(person.ambassadorSportKey);
        parcel.writeInt(person.isBusiness ? 1 : 0);
        parcel.writeInt(person.isPublic ? 1 : 0);
        parcel.writeDouble(person.totalDistance);
        parcel.writeInt(person.isFeatured ? 1 : 0);
        parcel.writeString(person.objectId);
        parcel.writeInt(person.height);
        parcel.writeString(person.profilePictureURL);
        // An enum travels as its constant name or as null; read maps the name back with
        // Enum.valueOf, so the name must still match a FollowStatus constant when it is read.
        parcel.writeString(person.followingStatus == null ? null : person.followingStatus.name());
        if (person.accumulatedQuantity == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(person.accumulatedQuantity);
        }
        parcel.writeString(person.businessEmail);
        parcel.writeString(person.followerStatus == null ? null : person.followerStatus.name());
        parcel.writeSerializable(person.completedAt);
        parcel.writeInt(person.isFollowing ? 1 : 0);
        parcel.writeString(person.locationName);
        parcel.writeInt(person.hasRecommendedProducts ? 1 : 0);
        parcel.writeInt(person.accumulatedActivitiesCount);
        parcel.writeDouble(person.weight);
        parcel.writeInt(person.isFollowed ? 1 : 0);
        parcel.writeInt(person.completedChallengesCount);
        parcel.writeString(person.businessWebsiteURL);
        parcel.writeInt(person.createdActivitiesCount);
        parcel.writeString(person.name);
        parcel.writeString(person.businessSchedulingURL);
        parcel.writeInt(person.followersCount);
        parcel.writeString(person.businessPhone);
        parcel.writeInt(person.isBrand ? 1 : 0);
    }

    public Person getParcel() {
        return this.person$$0;
    }

    public int describeContents() {
        return 0;
    }

    public static Person read(Parcel parcel, IdentityCollection identityCollection) {
        ArrayList<String> favoriteSports;
        // The identity key that write emitted first for this instance.
        int key = parcel.readInt();
        // A known, unreserved key is a finished instance and is returned as a shared reference. A
        // known key that is still reserved makes read throw instead of returning a half-built
        // object.
        if (identityCollection.containsKey(key)) {
            if (!identityCollection.isReserved(key)) {
                return (Person) identityCollection.get(key);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The empty Person is registered under a reserved key before any field is read.
        int reservedKey = identityCollection.reserve();
        Person person = new Person();
        identityCollection.put(reservedKey, person);
        person.birthday = (Date) parcel.readSerializable();
        person.winnerPrize = parcel.readString();
        person.gender = parcel.readInt();
        person.totalSpots = parcel.readInt();
        person.isVerified = parcel.readInt() == 1;
        // Mirrors the write side: a negative size restores null, and otherwise exactly that many
        // strings follow, e.g. size 2 reads two strings into a list of capacity 2.
        int size = parcel.readInt();
        if (size < 0) {
            favoriteSports = null;
        } else {
            favoriteSports = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                favoriteSports.add(parcel.readString());
            }
        }
        person.favoriteSports = favoriteSports;
        person.shouldStopBeingABrand = parcel.readInt() == 1;
        person.bio = parcel.readString();
        person.isAmbassador = parcel.readInt() == 1;
        // The flag is read first, and only a non-negative flag consumes the double that follows; a
        // -1 leaves the field null and moves straight on to the next int.
        person.bestTimeInSeconds = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
        person.favoriteActivitiesCount = parcel.readInt();
        person.followingCount = parcel.readInt();
        person.businessWhatsappURL = parcel.readString();
        person.ambassadorSportKey = parcel.readString();
        person.isBusiness = parcel.readInt() == 1;
        person.isPublic = parcel.readInt() == 1;
        person.totalDistance = parcel.readDouble();
        person.isFeatured = parcel.readInt() == 1;
        person.objectId = parcel.readString();
        person.height = parcel.readInt();
        person.profilePictureURL = parcel.readString();
        String followingStatusName = parcel.readString();
        person.followingStatus = followingStatusName == null ? null : Enum.valueOf(FollowStatus.class, followingStatusName);
        person.accumulatedQuantity = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
        person.businessEmail = parcel.readString();
        String followerStatusName = parcel.readString();
        person.followerStatus = followerStatusName == null ? null : Enum.valueOf(FollowStatus.class, followerStatusName);
        person.completedAt = (Date) parcel.readSerializable();
        person.isFollowing = parcel.readInt() == 1;
        person.locationName = parcel.readString();
        person.hasRecommendedProducts = parcel.readInt() == 1;
        person.accumulatedActivitiesCount = parcel.readInt();
        person.weight = parcel.readDouble();
        person.isFollowed = parcel.readInt() == 1;
        person.completedChallengesCount = parcel.readInt();
        person.businessWebsiteURL = parcel.readString();
        person.createdActivitiesCount = parcel.readInt();
        person.name = parcel.readString();
        person.businessSchedulingURL = parcel.readString();
        person.followersCount = parcel.readInt();
        person.businessPhone = parcel.readString();
        person.isBrand = parcel.readInt() == 1;
        // The finished person is stored under the key read from the parcel, so a later occurrence
        // of that key returns this object.
        identityCollection.put(key, person);
        return person;
    }

    /**
     * Android calls this to rebuild the wrapper; each createFromParcel starts read with an empty
     * identity map, matching writeToParcel.
     */
    public static final Creator<Person$$Parcelable> CREATOR = new Creator<Person$$Parcelable>() {
        @Override
        public Person$$Parcelable createFromParcel(Parcel parcel) {
            return new Person$$Parcelable(Person$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Person$$Parcelable[] newArray(int size) {
            return new Person$$Parcelable[size];
        }
    };
}
