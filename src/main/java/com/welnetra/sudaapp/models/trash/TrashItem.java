/*
 * Models one trash entry: a type id, a unit id and a quantity. It also holds a TrashConfig that
 * turns the ids into display text. The type, unit and quantity-with-unit string getters call
 * getConfig() directly, so setConfig must run before them. toMap gives the three exposed fields
 * under their field names.
 */
package com.welnetra.sudaapp.models.trash;

import com.google.gson.annotations.Expose;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TrashItem implements Serializable {

    @Expose
    private String trashTypeObjectId;
    @Expose
    private String trashUnitObjectId;
    @Expose
    private Number quantity;

    private TrashConfig config;

    public void setConfig(TrashConfig config) {
        this.config = config;
    }

    public TrashConfig getConfig() {
        return this.config;
    }

    public String getTrashTypeObjectId() {
        return trashTypeObjectId;
    }

    public void setTrashTypeObjectId(String trashTypeObjectId) {
        this.trashTypeObjectId = trashTypeObjectId;
    }

    public String getTrashUnitObjectId() {
        return trashUnitObjectId;
    }

    public void setTrashUnitObjectId(String trashUnitObjectId) {
        this.trashUnitObjectId = trashUnitObjectId;
    }

    public Number getQuantity() {
        return quantity;
    }

    public void setQuantity(Number quantity) {
        this.quantity = quantity;
    }
    
    /**
     * Shows the "required" placeholder until a type id is set. After that, an id missing from the
     * config shows as "Unknown".
     */
    public String getTrashTypeString() {
        AppController appController = AppController.getInstance();
        String trashTypeString = appController.getString(R.string.trash_item_editor_required);

        if (this.getTrashTypeObjectId() != null) {
            trashTypeString = this.getConfig().getTrashTypeByObjectId(this.getTrashTypeObjectId());
        }

        return trashTypeString;
    }

    /**
     * 2.0 gives "2" and 2.5 gives "2.5". A null quantity gives an empty string.
     */
    public String getTrashQuantityNumber() {
        if (this.getQuantity() == null) {
            return "";
        } else if (this.getQuantity().doubleValue() % 1 == 0) {
            // whole number, return as int
            return String.valueOf(this.getQuantity().intValue());
        } else {
            // decimal, return as double
            return String.valueOf(this.getQuantity().doubleValue());
        }
    }

    /**
     * Puts the formatted quantity and the unit name in the current locale, separated by a space.
     * Unlike getTrashUnitString, this has no placeholder for an unset unit, so a null id falls
     * through to the config lookup.
     */
    public String getTrashQuantityString() {
        AppController appController = AppController.getInstance();
        String strFormat = "%s %s";
        Locale locale = Utils.getCurrentLocale(appController);
        String formattedNumber = Utils.getFormattedThousandAndDecimalStringNumber(this.getQuantity());

        String trashUnitString = this.getConfig().getTrashUnitByObjectId(this.getTrashUnitObjectId());

        return String.format(locale, strFormat, formattedNumber, trashUnitString);
    }

    /**
     * New only when both ids are null or empty. Setting either one makes the item not new.
     */
    public boolean isNew() {
        if ((getTrashUnitObjectId() == null || getTrashUnitObjectId().isEmpty())
                && (getTrashTypeObjectId() == null || getTrashTypeObjectId().isEmpty())) {
            return true;
        }
        return false;
    }

    public String getTrashUnitString() {
        AppController appController = AppController.getInstance();
        String trashUnitString = appController.getString(R.string.trash_item_editor_required);

        if (this.getTrashUnitObjectId() != null) {
            trashUnitString = this.getConfig().getTrashUnitByObjectId(this.getTrashUnitObjectId());
        }

        return trashUnitString;
    }

    /**
     * Values go in as stored, so a null id or quantity becomes a null entry; HashMap allows null
     * values.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("trashTypeObjectId", getTrashTypeObjectId());
        result.put("trashUnitObjectId", getTrashUnitObjectId());
        result.put("quantity", getQuantity());
        return result;
    }
}
