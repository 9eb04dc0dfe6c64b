/*
 * Pairs a trash unit's object id with its display name. TrashConfig compares trashUnitObjectId
 * during lookup and returns localizedDisplayName for the match. Both fields are marked @Expose for
 * Gson.
 */
package com.welnetra.sudaapp.models.trash;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TrashUnit implements Serializable {
    @Expose
    private String trashUnitObjectId;
    @Expose
    private String localizedDisplayName;

    public String getTrashUnitObjectId() {
        return trashUnitObjectId;
    }

    public void setTrashUnitObjectId(String trashUnitObjectId) {
        this.trashUnitObjectId = trashUnitObjectId;
    }

    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    public void setLocalizedDisplayName(String localizedDisplayName) {
        this.localizedDisplayName = localizedDisplayName;
    }

    /**
     * This text is what TrashConfig.getTrashUnitByObjectId logs for each entry it checks. The
     * quotes show empty values as ''.
     */
    @Override
    public String toString() {
        return "TrashUnit{" +
                "trashUnitObjectId='" + trashUnitObjectId + '\'' +
                ", localizedDisplayName='" + localizedDisplayName + '\'' +
                '}';
    }
}
