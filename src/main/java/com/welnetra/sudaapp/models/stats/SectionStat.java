package com.welnetra.sudaapp.models.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of stat rows inside one sport's stats summary, read through Gson.
 */
public class SectionStat {

    private String title;
    private List<ItemStat> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public List<ItemStat> getItems() {
        return items;
    }
}
