package com.welnetra.sudaapp.models.drafts;

/**
 * What a geotagged activity picture marks on the route. The numbers are stored in the
 * ActivityPicture "wayPointType" field; UNDEFINED (0, also the value of an unset field) is never
 * stored.
 */
public enum SUDWaypointType {
    UNDEFINED(0),
    NORMAL(1),
    TRASH(2),
    DANGER(3);

    private final int value;

    SUDWaypointType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unknown number gives UNDEFINED.
     */
    public static SUDWaypointType fromInt(int value) {
        for (SUDWaypointType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
