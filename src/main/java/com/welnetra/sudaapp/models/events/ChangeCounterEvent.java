package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted when the follower or following counters of a person changed. It holds
 * the object id of that person; subscribers reload the profile counters.
 */
public class ChangeCounterEvent {

    private final String personObjectId;

    public ChangeCounterEvent(String personObjectId) {
        this.personObjectId = personObjectId;
    }
}
