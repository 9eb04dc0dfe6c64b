/*
 * Holds one cluster of similar activities with its start point, distance, duration, elevation,
 * difficulty and pictures. The fields are public because the parcel wrapper reads and writes them
 * directly, and read builds the object through the no-argument constructor.
 */
package com.welnetra.sudaapp.models.searcher;

import org.parceler.Parcel;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@Parcel
public class SimilarActivityCluster {
    public String similarActivityClusterObjectId;
    public String name;
    public String sportKey;
    public int difficulty;
    public double startLocationLatitude;
    public double startLocationLongitude;
    public double totalDistance;
    public double averageDuration;
    public double elevationGain;
    public String mainPictureURLString;
    public String mainPictureThumb256URLString;
    public int authorsCount;
    public String mainActivityObjectId;
}
