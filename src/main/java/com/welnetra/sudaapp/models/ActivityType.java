package com.welnetra.sudaapp.models;

/**
 * Kind of a recorded activity: a route with a track, or a single spot.
 */
public enum ActivityType {
    ActivityTypeTrack,
    ActivityTypeSpot
}
