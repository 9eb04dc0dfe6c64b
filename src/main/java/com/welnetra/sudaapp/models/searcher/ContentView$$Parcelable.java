/*
 * Packs a ContentView into an Android Parcel and rebuilds it, for Parceler's Parcels.wrap and
 * unwrap. write and read must handle the same fields in the same order, because a Parcel carries
 * no field names. An IdentityCollection tracks the instances already handled in one pass, so an
 * instance met twice is written as its key alone and read back as the same object.
 */
package com.welnetra.sudaapp.models.searcher;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ContentView$$Parcelable
    implements Parcelable, ParcelWrapper<com.welnetra.sudaapp.models.searcher.ContentView>
{

  private com.welnetra.sudaapp.models.searcher.ContentView contentView$$0;

  public ContentView$$Parcelable(com.welnetra.sudaapp.models.searcher.ContentView contentView)
  {
    contentView$$0 = contentView;
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    write(contentView$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(com.welnetra.sudaapp.models.searcher.ContentView contentView, Parcel parcel, int flags, IdentityCollection identitycollection)
  {
    // A key other than -1 means this instance was already written in this pass, so only its key
    // goes into the parcel and its fields are not repeated.
    int existingKey = identitycollection.getKey(contentView);
    if (existingKey != -1)
    {
      parcel.writeInt(existingKey);
    } else
    {
      int newKey = identitycollection.put(contentView);
      parcel.writeInt(newKey);
      parcel.writeString(contentView.contextName);
      parcel.writeString(contentView.contentViewObjectId);
      parcel.writeString(contentView.smallCellPictureURLString);
      if (contentView.sportsKeys == null)
      {
        // -1 marks a null sportsKeys list; otherwise the count comes before the strings, which
        // lets read tell null apart from an empty list (count 0).
        parcel.writeInt(-1);
      } else
      {
        parcel.writeInt(contentView.sportsKeys.size());
        for(java.lang.String sportKey : contentView.sportsKeys)
        {
          parcel.writeString(sportKey);
        }
      }
      parcel.writeString(contentView.name);
      parcel.writeString(contentView.mainPictureURLString);
      parcel.writeDouble(contentView.regionSpanLongitudeDelta);
      parcel.writeDouble(contentView.regionCenterLatitude);
      parcel.writeDouble(contentView.regionCenterLongitude);
      parcel.writeDouble(contentView.regionSpanLatitudeDelta);
    }
  }

  public com.welnetra.sudaapp.models.searcher.ContentView getParcel()
  {
    return contentView$$0;
  }

  /**
   * Android uses CREATOR to rebuild the wrapper from a Parcel; each call starts a fresh
   * IdentityCollection.
   */
  public static final android.os.Parcelable.Creator<ContentView$$Parcelable> CREATOR = new Creator<ContentView$$Parcelable>()
  {


    public com.welnetra.sudaapp.models.searcher.ContentView$$Parcelable createFromParcel(Parcel parcel)
    {
      return new com.welnetra.sudaapp.models.searcher.ContentView$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public com.welnetra.sudaapp.models.searcher.ContentView$$Parcelable[] newArray(int size)
    {
      return new com.welnetra.sudaapp.models.searcher.ContentView$$Parcelable[size];
    }
  };

  public static com.welnetra.sudaapp.models.searcher.ContentView read(Parcel parcel, IdentityCollection identitycollection)
  {
    int identity = parcel.readInt();
    // An identity already present returns the earlier instance; if that identity is still only
    // reserved, the object is still being built, and reading stops with ParcelerRuntimeException.
    if (identitycollection.containsKey(identity))
    {
      if (identitycollection.isReserved(identity)) { throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }
      return (com.welnetra.sudaapp.models.searcher.ContentView) identitycollection.get(identity);
    }
    // The slot is reserved and the empty ContentView registered before any field is read, then
    // registered again under the written identity at the end, so later references to it resolve to
    // this object.
    int reservation = identitycollection.reserve();
    com.welnetra.sudaapp.models.searcher.ContentView contentview = new com.welnetra.sudaapp.models.searcher.ContentView();
    identitycollection.put(reservation, contentview);
    contentview.contextName = parcel.readString();
    contentview.contentViewObjectId = parcel.readString();
    contentview.smallCellPictureURLString = parcel.readString();
    int size = parcel.readInt();
    java.util.ArrayList<java.lang.String> arraylist;
    // A negative size, written as -1 for null, restores null instead of an empty list.
    if (size < 0) {
      arraylist = null;
    } else {
      arraylist = new java.util.ArrayList<java.lang.String>(size);
      for(int index = 0; index < size; index++)
      {
        java.lang.String value = parcel.readString();
        arraylist.add(value);
      }
    }
    contentview.sportsKeys = arraylist;
    contentview.name = parcel.readString();
    contentview.mainPictureURLString = parcel.readString();
    contentview.regionSpanLongitudeDelta = parcel.readDouble();
    contentview.regionCenterLatitude = parcel.readDouble();
    contentview.regionCenterLongitude = parcel.readDouble();
    contentview.regionSpanLatitudeDelta = parcel.readDouble();
    identitycollection.put(identity, contentview);
    return contentview;
  }
}
