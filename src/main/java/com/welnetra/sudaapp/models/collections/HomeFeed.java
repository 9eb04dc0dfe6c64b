package com.welnetra.sudaapp.models.collections;

/**
 * A selectable home feed (a themed set of home collections), read through Gson from the cloud
 * answers and stored as JSON in the preferences: key, name, optional emoji shown before the name,
 * and optional detail text.
 */
public class HomeFeed {

    private String key;
    private String name;
    private String emoji;
    private String detail;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * The name, preceded by the emoji and a space when the feed has one.
     */
    public String getNameWithEmojiPrefix() {
        if (emoji != null && !emoji.isEmpty()) {
            return emoji + " " + name;
        }
        return name;
    }

    /**
     * True when there is a non-empty detail text to show.
     */
    public boolean showDetail() {
        return detail != null && !detail.isEmpty();
    }
}
