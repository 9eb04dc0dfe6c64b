/*
 * Serializable holder pairing a series object id with the summaries of the challenges in it. Both
 * fields start null and change only through the setters, and the element type is also
 * Serializable, so the whole object can be serialized.
 */
package com.welnetra.sudaapp.models.challenges;

import java.io.Serializable;
import java.util.List;

public class ChallengeSeries  implements Serializable {
    private List<ChallengeSeriesSummary> seriesChallengeSummaries;
    private String seriesObjectId;

    public List<ChallengeSeriesSummary> getSeriesChallengeSummaries() {
        return seriesChallengeSummaries;
    }

    public void setSeriesChallengeSummaries(List<ChallengeSeriesSummary> seriesChallengeSummaries) {
        this.seriesChallengeSummaries = seriesChallengeSummaries;
    }

    public String getSeriesObjectId() {
        return seriesObjectId;
    }

    public void setSeriesObjectId(String seriesObjectId) {
        this.seriesObjectId = seriesObjectId;
    }
}
