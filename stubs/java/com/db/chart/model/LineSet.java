/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart.model;

/** A series drawn as a line of the given colour and thickness, straight or smoothed. */
public class LineSet extends ChartSet {

    private int color = 0xFF000000;
    private float thickness = 4f;
    private boolean smooth;

    public LineSet(String[] labels, float[] values) {
        super(labels, values);
    }

    public LineSet setColor(int color) {
        this.color = color;
        return this;
    }

    /** Line width in pixels. */
    public LineSet setThickness(float thickness) {
        if (thickness < 0) {
            throw new IllegalArgumentException("thickness must not be negative");
        }
        this.thickness = thickness;
        return this;
    }

    public LineSet setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public int getColor() {
        return color;
    }

    public float getThickness() {
        return thickness;
    }

    public boolean isSmooth() {
        return smooth;
    }
}
