package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when a push reports that a challenge was completed. It holds the
 * challenge object id and the message to show.
 */
public class ChallengeCompletedEvent {

    private final String objectid;
    private final String message;

    public ChallengeCompletedEvent(String objectid, String message) {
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
