/*
 * Pairs a trash type's object id with its display name. TrashConfig matches ids against
 * trashTypeObjectId and shows localizedDisplayName for the match. Both fields are marked @Expose
 * for Gson.
 */
package com.welnetra.sudaapp.models.trash;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TrashType implements Serializable {

    @Expose
    private String trashTypeObjectId;
    @Expose
    private String localizedDisplayName;

    public String getTrashTypeObjectId() {
        return trashTypeObjectId;
    }

    public void setTrashTypeObjectId(String trashTypeObjectId) {
        this.trashTypeObjectId = trashTypeObjectId;
    }

    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    public void setLocalizedDisplayName(String localizedDisplayName) {
        this.localizedDisplayName = localizedDisplayName;
    }

    /**
     * Quotes each value, so an empty name shows as '' inside TrashConfig.toString.
     */
    @Override
    public String toString() {
        return "TrashType{" +
                "trashTypeObjectId='" + trashTypeObjectId + '\'' +
                ", localizedDisplayName='" + localizedDisplayName + '\'' +
                '}';
    }
}
