package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when a push reports that a minimum-distance challenge task was completed.
 * It holds the challenge object id and the message to show.
 */
public class MinDistanceTaskCompletedEvent extends ChallengeMessageEvent {

    public MinDistanceTaskCompletedEvent(String objectid, String message) {
        super(objectid, message);
    }
}
