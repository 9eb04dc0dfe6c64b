package com.welnetra.sudaapp.models.events;

/**
 * Common shape of the challenge EventBus events (ChallengeCompletedEvent,
 * CircularRegionTaskCompletedEvent, MinDistanceTaskCompletedEvent): the challenge object id and a
 * message. Subscribers take the concrete events; none subscribes to this class.
 */
public abstract class ChallengeMessageEvent {

    private final String objectid;
    private final String message;

    protected ChallengeMessageEvent(String objectid, String message) {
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
