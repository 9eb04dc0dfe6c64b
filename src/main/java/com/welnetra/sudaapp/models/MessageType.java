package com.welnetra.sudaapp.models;

/**
 * Layout of a home-feed message. The numbers are what the backend sends in "messageType" and what
 * the app lists as supported message types.
 */
public enum MessageType {
    UNDEFINED(0),
    FULLSCREEN(1);

    private final int type;

    MessageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Null for a null or unknown number, so such a message fails Message.isValidMessage.
     */
    public static MessageType fromValue(Integer value) {
        if (value != null) {
            for (MessageType messageType : values()) {
                if (messageType.type == value) {
                    return messageType;
                }
            }
        }
        return null;
    }
}
