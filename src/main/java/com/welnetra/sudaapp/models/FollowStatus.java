package com.welnetra.sudaapp.models;

/**
 * State of a follow request between two persons. The numbers are the ones the backend stores in
 * the follow "status" field and that Person writes to parcels (Person.FOLLOW_STATUS_*).
 */
public enum FollowStatus {
    FollowStatusPending(Person.FOLLOW_STATUS_PENDING),
    FollowStatusAccepted(Person.FOLLOW_STATUS_ACCEPTED),
    FollowStatusRejected(Person.FOLLOW_STATUS_REJECTED),
    FollowStatusUndefined(Person.FOLLOW_STATUS_UNDEFINED);

    private final int value;

    FollowStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A null or unknown number gives FollowStatusUndefined.
     */
    public static FollowStatus createFromStatus(Integer status) {
        if (status != null) {
            for (FollowStatus followStatus : values()) {
                if (followStatus.value == status) {
                    return followStatus;
                }
            }
        }
        return FollowStatusUndefined;
    }
}
