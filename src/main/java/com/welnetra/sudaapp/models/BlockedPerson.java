package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;

/**
 * A person the current user has blocked, as returned (through Gson) by the getBlockedPersons
 * cloud function: objectId, displayName and pictureProfileUrl. Every person in that answer is
 * blocked, so the flag starts true; the black list screen clears it after an unblock.
 */
public class BlockedPerson {

    private String objectId;
    private String displayName;
    private String pictureProfileUrl;
    private boolean blocked = true;

    public String getObjectId() {
        return objectId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPictureProfileUrl() {
        return pictureProfileUrl;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Label of the row's block button for the current state.
     */
    public String getBlockedButtonText() {
        return AppController.getInstance().getString(blocked
                ? R.string.blocked_user_button_blocked
                : R.string.blocked_user_button_block);
    }
}
