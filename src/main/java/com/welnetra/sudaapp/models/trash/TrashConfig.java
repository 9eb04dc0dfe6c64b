/*
 * Holds the trash types and trash units and turns their object ids into display names. The two
 * *Strings methods build arrays in the same order as the lists. The two lookups scan a list for a
 * matching id and fall back to "Unknown". The lists must be set, through the setters or
 * deserialisation, before any method that reads them is called.
 */
package com.welnetra.sudaapp.models.trash;

import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TrashConfig implements Serializable {

    @Expose
    private List<TrashType> trashTypes;

    @Expose
    private List<TrashUnit> trashUnits;

    public List<TrashType> getTrashTypes() {
        return trashTypes;
    }

    /**
     * The array keeps list order, so position i holds the name of getTrashTypes().get(i). For
     * example, a selected index maps straight back to its TrashType.
     */
    public String[] getTrashTypesStrings() {
        String[] trashTypeStrings = new String[getTrashTypes().size()];
        for (int i = 0; i < getTrashTypes().size(); i++) {
            trashTypeStrings[i] = getTrashTypes().get(i).getLocalizedDisplayName();
        }
        return trashTypeStrings;
    }

    public String[] getTrashUnitsStrings() {
        String[] trashUnitStrings = new String[getTrashUnits().size()];
        for (int i = 0; i < getTrashUnits().size(); i++) {
            trashUnitStrings[i] = getTrashUnits().get(i).getLocalizedDisplayName();
        }
        return trashUnitStrings;
    }

    public void setTrashTypes(List<TrashType> trashTypes) {
        this.trashTypes = trashTypes;
    }

    public List<TrashUnit> getTrashUnits() {
        return trashUnits;
    }

    public void setTrashUnits(List<TrashUnit> trashUnits) {
        this.trashUnits = trashUnits;
    }

    /**
     * Returns on the first matching id, so with duplicate ids the earlier entry wins. An empty
     * list or an unknown id gives "Unknown".
     */
    public String getTrashTypeByObjectId(String objectId) {
        String result = "Unknown";

        for (TrashType trashType: trashTypes) {
            if (trashType.getTrashTypeObjectId().equals(objectId)) {
                return trashType.getLocalizedDisplayName();
            }
        }

        return result;
    }

    /**
     * Gives the same result as the type lookup, with a log line for each entry checked. The break
     * keeps the first match.
     */
    public String getTrashUnitByObjectId(String objectId) {
        String result = "Unknown";

        for (TrashUnit trashUnit: trashUnits) {
            Log.i("TrashUnit", "current: " + trashUnit.toString());
            if (trashUnit.getTrashUnitObjectId().equals(objectId)) {
                result = trashUnit.getLocalizedDisplayName();
                Log.i("TrashUnit", "found: " + objectId + " as " + result);
                break;
            } else {
                Log.i("TrashUnit", "not found: " + objectId);
            }
        }
        Log.i("TrashUnit", "return: " + result);
        return result;
    }

    @Override
    public String toString() {
        return "TrashConfig{" +
                "trashTypes=" + trashTypes +
                ", trashUnits=" + trashUnits +
                '}';
    }
}
