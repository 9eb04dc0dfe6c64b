/* Stand-in for williamchart 2.5 (com.db.chart, not served here): only the members this app calls. */
package com.db.chart.animation;

/** How ChartView.show(Animation) reveals the data: the lines rise from the bottom over the duration. */
public class Animation {

    private int duration = 1000;

    public Animation setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return duration;
    }
}
