/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart.renderer;

/** Axis settings. This stand-in draws no axis labels, so NONE is the only label position. */
public abstract class AxisRenderer {

    private AxisRenderer() {
    }

    public enum LabelPosition {
        NONE
    }
}
