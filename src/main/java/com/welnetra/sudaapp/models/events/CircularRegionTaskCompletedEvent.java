package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when the user enters the region of a circular-region challenge task. It
 * holds the challenge object id and the task name, which subscribers use as the message.
 */
public class CircularRegionTaskCompletedEvent extends ChallengeMessageEvent {

    public CircularRegionTaskCompletedEvent(String objectid, String message) {
        super(objectid, message);
    }
}
