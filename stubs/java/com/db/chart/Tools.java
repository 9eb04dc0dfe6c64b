/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart;

import android.content.res.Resources;

/** Unit helpers. */
public final class Tools {

    private Tools() {
    }

    /** dp to pixels with the screen density. */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
