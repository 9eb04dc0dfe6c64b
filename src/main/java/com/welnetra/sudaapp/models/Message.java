/*
 * Describes a message with a type, a title, an optional picture, detail text and action button,
 * and a home feed key. The has methods report whether the optional parts are usable.
 * isValidMessage checks that the required fields are present and in range.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.models.magicbutton.MagicButton;

public class Message {
    private String messageObjectId;
    private MessageType messageType;
    private String pictureURLString;
    private String title;
    private String detail;
    private MagicButton magicButton;
    private String homeFeedKey;

    public String getMessageObjectId() {
        return messageObjectId;
    }

    public void setMessageObjectId(String messageObjectId) {
        this.messageObjectId = messageObjectId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * Null and the empty string both count as no picture; hasDetail follows the same rule.
     */
    public boolean hasPicture() {
        return getPictureURLString() != null && !getPictureURLString().isEmpty();
    }

    public String getPictureURLString() {
        return pictureURLString;
    }

    public void setPictureURLString(String pictureURLString) {
        this.pictureURLString = pictureURLString;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasDetail() {
        return getDetail() != null && !getDetail().isEmpty();
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public MagicButton getMagicButton() {
        return magicButton;
    }

    public String getHomeFeedKey() {
        return homeFeedKey;
    }

    public void setHomeFeedKey(String homeFeedKey) {
        this.homeFeedKey = homeFeedKey;
    }

    public void setMagicButton(MagicButton magicButton) {
        this.magicButton = magicButton;
    }

    /**
     * A button that is present but whose isValid returns false counts as absent.
     */
    public boolean hasMagicButton() {
        return getMagicButton() != null && getMagicButton().isValid();
    }

    /**
     * Every check runs and any failure clears the flag. The object id must be non-empty, the title
     * must be 1 to 24 characters long, and the type must be non-null. A 25-character title makes
     * the message invalid.
     */
    public boolean isValidMessage() {
        boolean isValid = true;

        if (getMessageObjectId() == null || getMessageObjectId().isEmpty()) {
            isValid = false;
        }
        if (getTitle() == null || getTitle().isEmpty() || getTitle().length() > 24) {
            isValid = false;
        }

        if (getMessageType() == null) {
            isValid = false;
        }
        return isValid;
    }
}
