package com.welnetra.sudaapp.models.events;

import com.tonyodev.fetch2.Status;

/**
 * EventBus event posted whenever an offline map download changes state. It holds the map id and
 * the download status.
 */
public class MapDownloadingEvent {

    private final String mapId;
    private final Status status;

    public MapDownloadingEvent(String mapId, Status status) {
        this.mapId = mapId;
        this.status = status;
    }
}
