/*
 * Maps the integer codes 0, 1 and 2 to named actions and back. getActionByInt scans every constant
 * and falls back to UNDEFINED for any unmatched code, such as 7.
 */
package com.welnetra.sudaapp.models.collections;

public enum CollectionViewMoreAction {
    UNDEFINED(0),
    NONE(1),
    OPEN_COLLECTION(2);

    private int action;

    CollectionViewMoreAction(int action){
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public static CollectionViewMoreAction getActionByInt(int action) {
        CollectionViewMoreAction result = UNDEFINED;
        for (CollectionViewMoreAction type : values()) {
            if (type.getAction() == action) {
                result = type;
                break;
            }
        }
        return result;
    }
}
