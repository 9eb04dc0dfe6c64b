package com.welnetra.sudaapp.models.events;

/**
 * EventBus event posted once an activity has been published. It holds the activity name and its
 * object id.
 */
public class PublishedActivityEvent {

    private final String name;
    private final String objectId;

    public PublishedActivityEvent(String name, String objectId) {
        this.name = name;
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }
}
