package com.welnetra.sudaapp.models.stats;

/**
 * One row of a stats section, read through Gson: a title and its already formatted value.
 */
public class ItemStat {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
