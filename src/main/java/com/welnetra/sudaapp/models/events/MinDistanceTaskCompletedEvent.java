package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when a push reports that a minimum-distance challenge task was completed.
 * It holds the challenge object id and the message to show.
 */
public class MinDistanceTaskCompletedEvent {

    private final String objectid;
    private final String message;

    public MinDistanceTaskCompletedEvent(String objectid, String message) {
        this.objectid = objectid;
        this.message = message;
    }

    public String getObjectid() {
        return objectid;
    }

    public String getMessage() {
        return message;
    }
}
