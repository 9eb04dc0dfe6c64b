/*
 * Pairs a cooperative campaign with a task list; the list starts empty rather than null, the
 * campaign stays null, and there are only getters.
 */
package com.welnetra.sudaapp.models.challenges;

import java.util.ArrayList;
import java.util.List;

public class ChallengeCounters {
    private CooperativeCampaign cooperativeCampaign;
    private List<SudaTask> tasks = new ArrayList<>();


    public CooperativeCampaign getCooperativeCampaign() {
        return cooperativeCampaign;
    }

    public List<SudaTask> getTasks() {
        return tasks;
    }

}
