/*
 * Lists the actions a collection item can offer, each given a distinct single-bit value.
 */
package com.welnetra.sudaapp.models.collections;

public enum  CollectionItemActions {

    ACTIVITY_FAVORITE (0x1),
    ACTIVITY_LIKE (0x2),
    ACTIVITY_COMMENT (0x4),
    ACTIVITY_SHARE (0x8),

    PERSON_FOLLOW (0x10),
    PERSON_SHARE (0x20),

    PRODUCT_SHARE (0x40),

    PROMOTION_CALL_TO_ACTION (0x80),

    /**
     * Skips 0x100 and 0x200, so those bits are unassigned.
     */
    WEB_CONTENT_SHARE (0x400)
    ;

    private int itemActions;

    CollectionItemActions(int itemActions) {
        this.itemActions = itemActions;
    }

    public int getValue() {
        return itemActions;
    }

}
