/*
 * Holds the root of a GPX document for GPXWriter. Creator and metadata may be null, while the
 * track list is never null and starts empty.
 */
package com.welnetra.sudaapp.gpxparser.modal;

import java.util.ArrayList;
import java.util.List;

/**
 * A GPX document: the creator attribute, optional metadata and the tracks, in document order.
 */
public class GPX {

    private String creator;
    private Metadata metadata;
    private final List<Track> tracks = new ArrayList<>();

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this GPX.
     */
    public List<Track> getTracks() {
        return tracks;
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }
}
