/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart.model;

/** A series of values drawn by a ChartView; the labels name the entries (this stand-in does not draw them). */
public abstract class ChartSet {

    private final float[] values;

    /** labels and values must have the same length. */
    protected ChartSet(String[] labels, float[] values) {
        if (labels.length != values.length) {
            throw new IllegalArgumentException("labels (" + labels.length + ") and values ("
                    + values.length + ") differ in length");
        }
        this.values = values.clone();
    }

    public int size() {
        return values.length;
    }

    public float getValue(int index) {
        return values[index];
    }
}
