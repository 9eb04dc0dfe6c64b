/* Stand-in for Google Maps' TileOverlay (play-services-maps needs Play services, which this host
 * lacks): the stand-in GoogleMap asks its TileProvider for the tiles in view and keeps them here. */
package com.google.android.gms.maps.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One tile overlay on the map; made by GoogleMap.addTileOverlay.
 */
public final class TileOverlay {

    private final String id;
    private final Runnable remover;
    private final TileProvider tileProvider;
    /** The tiles served so far, by "zoom/x/y"; filled on the map's tile thread. */
    private final Map<String, Tile> tiles = new ConcurrentHashMap<>();

    public TileOverlay(String id, TileOverlayOptions options, Runnable remover) {
        this.id = id;
        this.remover = remover;
        this.tileProvider = options.getTileProvider();
    }

    public void remove() {
        remover.run();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public Map<String, Tile> getTiles() {
        return tiles;
    }
}
