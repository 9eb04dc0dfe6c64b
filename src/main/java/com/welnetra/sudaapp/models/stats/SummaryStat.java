/*
 * Per-sport summary: a sport key plus lists of section stats and chart stats, set and read through
 * accessors.
 */
package com.welnetra.sudaapp.models.stats;

import com.welnetra.sudaapp.models.Sport;

import java.util.List;

public class SummaryStat {

    private String sportKey;
    private List<SectionStat> sections;
    private List<ChartStat> charts;

    public SummaryStat() { }

    public String getSportKey() {
        return sportKey;
    }

    /**
     * Looks the key up through Sport.findSportByKey on every call; nothing is cached, so calling
     * setSportKey changes later results.
     */
    public Sport getSport() {
        return Sport.findSportByKey(sportKey);
    }

    public void setSportKey(String sportKey) {
        this.sportKey = sportKey;
    }

    public List<SectionStat> getSections() {
        return sections;
    }

    public void setSections(List<SectionStat> sections) {
        this.sections = sections;
    }

    public List<ChartStat> getCharts() {
        return charts;
    }

    public void setCharts(List<ChartStat> charts) {
        this.charts = charts;
    }
}
