/* Stand-in for StorageGrapher (com.tonyodev.storagegrapher, not served here): only the members this app calls. */
package com.tonyodev.storagegrapher;

/** One segment of a StorageGraphView: its share (0-100), colour and legend text. */
public class StorageGraphBar {

    private final float percentage;
    private final int color;
    private final String name;
    private final String formattedAmount;

    public StorageGraphBar(float percentage, int color, String name, String formattedAmount) {
        this.percentage = percentage;
        this.color = color;
        this.name = name;
        this.formattedAmount = formattedAmount;
    }

    public float getPercentage() {
        return percentage;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public String getFormattedAmount() {
        return formattedAmount;
    }
}
