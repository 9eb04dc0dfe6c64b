/*
 * Holds a tip id and a message, and can render the message with a fixed prefix in the app's
 * current locale.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;

public class EcoTip {

    private String ecoTipObjectId;
    private String message;

    public String getEcoTipObjectId() {
        return ecoTipObjectId;
    }

    public void setEcoTipObjectId(String ecoTipObjectId) {
        this.ecoTipObjectId = ecoTipObjectId;
    }

    public String getMessage() {
        return message;
    }

    /**
     * A message of Walk more gives ECOTIP: Walk more; a null message prints as null after the
     * prefix.
     */
    public String getFormattedMessage() {
        return String.format(Utils.getCurrentLocale(AppController.getInstance()), "ECOTIP: %s", getMessage());
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "EcoTip{" +
                "ecoTipObjectId='" + ecoTipObjectId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
