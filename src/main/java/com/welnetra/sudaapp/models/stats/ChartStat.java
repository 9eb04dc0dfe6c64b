package com.welnetra.sudaapp.models.stats;

/**
 * A chart shown as a web page, read through Gson from stats summaries and display collections: the
 * chart's id, title, the URL of the embedded chart and the URL of its detail page.
 */
public class ChartStat {

    private String chartObjectId;
    private String title;
    private String chartUrl;
    private String chartUrlDetail;

    public String getChartObjectId() {
        return chartObjectId;
    }

    public String getTitle() {
        return title;
    }

    public String getChartUrl() {
        return chartUrl;
    }

    public String getChartUrlDetail() {
        return chartUrlDetail;
    }
}
