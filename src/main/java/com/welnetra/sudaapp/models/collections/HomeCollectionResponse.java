/*
 * Carries the home payload: display collections, normal and featured challenge lists, the selected
 * feed, eco tips, a message and two flags, plus three timestamps used for load profiling. The
 * timing setters log elapsed times measured from earlier timestamps, so the calls must come in
 * order: setTimeStart, then setTimeNetworking, then setTimeParsing. getTimeProfiling then adds a
 * render timestamp and builds a summary of all three phases.
 */
package com.welnetra.sudaapp.models.collections;

import android.util.Log;

import com.welnetra.sudaapp.models.EcoTip;
import com.welnetra.sudaapp.models.Message;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.ArrayList;
import java.util.List;

public class HomeCollectionResponse {
    private List<Collection> displayCollections;
    /**
     * Both challenge lists start empty rather than null, but their setters accept null, which
     * getChallengeSpecialCollectionCount tolerates.
     */
    private List<SudaChallenge> normalChallenges = new ArrayList<>();
    private List<SudaChallenge> featuredChallenges = new ArrayList<>();
    private HomeFeed selectedHomeFeed;
    private List<EcoTip> ecoTips;
    private boolean unknownTask;
    private boolean challengesSectionTitleIsUppercase;
    private Message message;
    /**
     * These are absolute timestamps, and the log labels treat their differences as milliseconds.
     */
    private long timeNetworking, timeParsing, timeStart;

    public long getTimeParsing() {
        return timeParsing;
    }

    /**
     * Logs the parsing time as the gap from timeNetworking and the total as the gap from
     * timeStart, so both must already be set. If either is still 0, the logged value equals the
     * raw timestamp.
     */
    public void setTimeParsing(long timeParsing) {
        this.timeParsing = timeParsing;
        Log.d("HomeCollections", String.format("time parsing: %s ms Total: %s ms",
                timeParsing - getTimeNetworking(), timeParsing - getTimeStart()));
    }

    /**
     * Logs the time elapsed since timeStart, which must be set beforehand.
     */
    public void setTimeNetworking(long timeNetworking) {
        this.timeNetworking = timeNetworking;
        Log.d("HomeCollections", String.format("time networking: %s ms Total: %s ms",
                timeNetworking - getTimeStart(), timeNetworking - getTimeStart()));
    }

    /**
     * Each phase is the gap from the previous timestamp and each total is the gap from timeStart.
     * For example, start 1000, networking 1300, parsing 1450 and render 1600 give networking 300,
     * parsing 150 (total 450) and render 150 (total 600).
     */
    public String getTimeProfiling(long timeRender) {
        return String.format("time networking: %s ms Total: %s ms\ntime parsing: %s ms Total: %s ms\ntime render: %s ms Total: %s ms",
                timeNetworking - getTimeStart(), timeNetworking - getTimeStart(),
                timeParsing - getTimeNetworking(), timeParsing - getTimeStart(),
                timeRender - getTimeParsing(), timeRender - getTimeStart());
    }

    public long getTimeNetworking() {
        return timeNetworking;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }


    public List<Collection> getDisplayCollections() {
        return displayCollections;
    }

    public void setDisplayCollections(List<Collection> displayCollections) {
        this.displayCollections = displayCollections;
    }

    public List<SudaChallenge> getNormalChallenges() {
        return normalChallenges;
    }

    public void setNormalChallenges(List<SudaChallenge> normalChallenges) {
        this.normalChallenges = normalChallenges;
    }

    public List<SudaChallenge> getFeaturedChallenges() {
        return featuredChallenges;
    }

    public void setFeaturedChallenges(List<SudaChallenge> featuredChallenges) {
        this.featuredChallenges = featuredChallenges;
    }

    public boolean isUnknownTask() {
        return unknownTask;
    }

    public void setUnknownTask(boolean unknownTask) {
        this.unknownTask = unknownTask;
    }

    public void setChallengesSectionTitleIsUppercase(boolean challengesSectionTitleIsUppercase) {
        this.challengesSectionTitleIsUppercase = challengesSectionTitleIsUppercase;
    }

    public boolean isChallengesSectionTitleIsUppercase() {
        return challengesSectionTitleIsUppercase;
    }

    public HomeFeed getSelectedHomeFeed() {
        return selectedHomeFeed;
    }

    public void setSelectedHomeFeed(HomeFeed selectedHomeFeed) {
        this.selectedHomeFeed = selectedHomeFeed;
    }

    public List<EcoTip> getEcoTips() {
        return ecoTips;
    }

    public void setEcoTips(List<EcoTip> ecoTips) {
        this.ecoTips = ecoTips;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Sums both challenge lists and skips any list that is null. Two featured and three normal
     * give 5, and no challenges give 0.
     */
    public int getChallengeSpecialCollectionCount() {
        int count = 0;
        if (getFeaturedChallenges() != null) {
            count += getFeaturedChallenges().size();
        }
        if (getNormalChallenges() != null) {
            count += getNormalChallenges().size();
        }
        return count;
    }

}
