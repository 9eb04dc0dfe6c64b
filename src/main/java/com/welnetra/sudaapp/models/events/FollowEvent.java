package com.welnetra.sudaapp.models.events;

import com.welnetra.sudaapp.models.FollowStatus;

/**
 * EventBus event posted after the current user's follow state towards a person changed. It holds
 * that person's object id and the new following status.
 */
public class FollowEvent {

    private final String personObjectId;
    private final FollowStatus followingStatus;

    public FollowEvent(String personObjectId, FollowStatus followingStatus) {
        this.personObjectId = personObjectId;
        this.followingStatus = followingStatus;
    }

    public String getPersonObjectId() {
        return personObjectId;
    }

    public FollowStatus getFollowingStatus() {
        return followingStatus;
    }
}
