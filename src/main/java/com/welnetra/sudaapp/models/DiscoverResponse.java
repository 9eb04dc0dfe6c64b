/*
 * Carries the result of a discover query: activities, challenges split into normal and featured
 * lists, a flag for an unknown task and a scroll seed string. The three lists start empty rather
 * than null. The setters store whatever list they are given, including null, and the getters
 * return the stored list itself, so changes made by callers show up here.
 */
package com.welnetra.sudaapp.models;

import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.ArrayList;
import java.util.List;

public class DiscoverResponse {

    private List<SudaActivity> activities = new ArrayList<>();
    private List<SudaChallenge> normalChallenges = new ArrayList<>();
    private List<SudaChallenge> featuredChallenges = new ArrayList<>();
    /**
     * Stays false until setHasUnknowTask is called.
     */
    private boolean unknownTask;
    private String scrollSeed;

    public List<SudaActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<SudaActivity> activities) {
        this.activities = activities;
    }

    public List<SudaChallenge> getNormalChallenges() {
        return normalChallenges;
    }

    public void setNormalChallenges(List<SudaChallenge> normalChallenges) {
        this.normalChallenges = normalChallenges;
    }

    public void setFeaturedChallenges(List<SudaChallenge> featuredChallenges) {
        this.featuredChallenges = featuredChallenges;
    }

    public List<SudaChallenge> getFeaturedChallenges() {
        return featuredChallenges;
    }

    public boolean hasUnknowTask() {
        return unknownTask;
    }

    public void setHasUnknowTask(boolean unknownTask) {
        this.unknownTask = unknownTask;
    }

    public String getScrollSeed() {
        return scrollSeed;
    }

    public void setScrollSeed(String scrollSeed) {
        this.scrollSeed = scrollSeed;
    }
}
