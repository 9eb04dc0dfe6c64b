package com.welnetra.sudaapp.gpxparser.modal;

/**
 * The metadata element of a GPX document; only its description is used.
 */
public class Metadata {

    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
