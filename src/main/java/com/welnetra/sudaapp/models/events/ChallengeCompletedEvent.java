package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when a push reports that a challenge was completed. It holds the
 * challenge object id and the message to show.
 */
public class ChallengeCompletedEvent extends ChallengeMessageEvent {

    public ChallengeCompletedEvent(String objectid, String message) {
        super(objectid, message);
    }
}
