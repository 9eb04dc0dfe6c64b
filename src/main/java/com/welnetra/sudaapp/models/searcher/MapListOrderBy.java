/*
 * Lists the sort orders a map list can use, each with a numeric value and a string resource for
 * its label. getLabels feeds a picker without UNDEFINED, and getType maps a stored value back to a
 * constant.
 */
package com.welnetra.sudaapp.models.searcher;

import android.content.Context;

import com.welnetra.sudaapp.R;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public enum MapListOrderBy {

    UNDEFINED (0, R.string.finder_content_view_undefined),
    RECENT(1, R.string.finder_content_view_recent),
    NEAR(2, R.string.finder_content_view_near),
    POPULAR(3, R.string.finder_content_view_popular);

    private int value;
    private int label;

    MapListOrderBy(int value, int label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return this.value;
    }

    public String getLabel(Context context) {
        return context.getResources().getString(this.label);
    }


    /**
     * Keeps declaration order but drops UNDEFINED, so index 0 of the result is RECENT, whose value
     * is 1.
     */
    public static String[] getLabels(Context context) {
        List<String> labels = StreamSupport.stream(Arrays.asList(values()))
                .filter(it -> it != UNDEFINED)
                .map(it -> it.getLabel(context))
                .collect(Collectors.toList());

        return labels.toArray(new String[labels.size()]);
    }

    /**
     * Indexes values() directly, so 3 gives POPULAR and anything outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MapListOrderBy getType(int value) {
        return MapListOrderBy.values()[value];
    }
}
