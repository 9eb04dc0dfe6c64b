/*
 * Holds a list of per-sport summaries, with a no-argument constructor and plain accessors.
 */
package com.welnetra.sudaapp.models.stats;

import java.util.List;

public class Stats {

    private List<SummaryStat> summary;

    public Stats() { }

     public List<SummaryStat> getSummary() {
        return summary;
    }

    public void setSummary(List<SummaryStat> summary) {
        this.summary = summary;
    }
}
