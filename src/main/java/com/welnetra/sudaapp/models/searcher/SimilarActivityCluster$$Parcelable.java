/*
 * Moves a SimilarActivityCluster through an Android Parcel by writing and reading its public
 * fields in one fixed order. An IdentityCollection tracks instances within one pass, so an
 * instance met again is sent as its integer key alone and read back as the same object. CREATOR
 * starts a new collection for each unparcel, and writeToParcel does the same for each write.
 */
package com.welnetra.sudaapp.models.searcher;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SimilarActivityCluster$$Parcelable
    implements Parcelable, ParcelWrapper<SimilarActivityCluster>
{

  public static final Parcelable.Creator<SimilarActivityCluster$$Parcelable> CREATOR =
    new Parcelable.Creator<SimilarActivityCluster$$Parcelable>()
    {

      public SimilarActivityCluster$$Parcelable createFromParcel(Parcel parcel) {
        return new SimilarActivityCluster$$Parcelable(
            SimilarActivityCluster$$Parcelable.read(
                parcel, new IdentityCollection()));
      }

      public SimilarActivityCluster$$Parcelable[] newArray(int size) {
        return new SimilarActivityCluster$$Parcelable[size];
      }

    };
  private SimilarActivityCluster similarActivityCluster;

  /**
   * Keeps the given reference, and getParcel returns that same object.
   */
  public SimilarActivityCluster$$Parcelable(SimilarActivityCluster cluster) {
    similarActivityCluster = cluster;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(similarActivityCluster, parcel, flags, new IdentityCollection());
  }

  public static void write(SimilarActivityCluster cluster, Parcel parcel, int flags, IdentityCollection identity) {
    // getKey yields -1 for an instance not yet written in this pass, and any other key is written
    // alone with the fields skipped.
    int key = identity.getKey(cluster);
    if (key != -1) {
      parcel.writeInt(key);
    } else {
      // put assigns the new key, and it goes first so read can register the instance under it
      // before reading fields.
      parcel.writeInt(identity.put(cluster));
      // Parcels carry no field names, so this order must match read line for line, and swapping
      // two writes would read a double's bytes as a string.
      parcel.writeDouble(cluster.elevationGain);
      parcel.writeString(cluster.mainPictureURLString);
      parcel.writeString(cluster.sportKey);
      parcel.writeDouble(cluster.startLocationLongitude);
      parcel.writeDouble(cluster.averageDuration);
      parcel.writeInt(cluster.difficulty);
      parcel.writeString(cluster.mainPictureThumb256URLString);
      parcel.writeInt(cluster.authorsCount);
      parcel.writeDouble(cluster.startLocationLatitude);
      parcel.writeString(cluster.similarActivityClusterObjectId);
      parcel.writeString(cluster.name);
      parcel.writeString(cluster.mainActivityObjectId);
      parcel.writeDouble(cluster.totalDistance);
    }
  }

  public SimilarActivityCluster getParcel() {
    return similarActivityCluster;
  }

  public int describeContents() {
    return 0;
  }

  public static SimilarActivityCluster read(Parcel parcel, IdentityCollection identity) {
    SimilarActivityCluster cluster;
    // A token already in the collection means the instance was read earlier in this pass, and it
    // is returned as it is.
    int token = parcel.readInt();
    if (identity.containsKey(token)) {
      // A reserved token marks an instance still being built, so meeting it again is a loop that
      // cannot be resolved.
      if (identity.isReserved(token)) {
        throw new ParcelerRuntimeException( "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      cluster = (SimilarActivityCluster) identity.get(token);
    } else {
      // The cluster is created and registered under a reserved key before its fields are read. It
      // is then stored under the writer's token so later references to that token resolve to it.
      int key = identity.reserve();
      cluster = new SimilarActivityCluster();
      identity.put(key, cluster);
      cluster.elevationGain = parcel.readDouble();
      cluster.mainPictureURLString = parcel.readString();
      cluster.sportKey = parcel.readString();
      cluster.startLocationLongitude = parcel.readDouble();
      cluster.averageDuration = parcel.readDouble();
      cluster.difficulty = parcel.readInt();
      cluster.mainPictureThumb256URLString = parcel.readString();
      cluster.authorsCount = parcel.readInt();
      cluster.startLocationLatitude = parcel.readDouble();
      cluster.similarActivityClusterObjectId = parcel.readString();
      cluster.name = parcel.readString();
      cluster.mainActivityObjectId = parcel.readString();
      cluster.totalDistance = parcel.readDouble();
      identity.put(token, cluster);
    }
    return cluster;
  }

}
