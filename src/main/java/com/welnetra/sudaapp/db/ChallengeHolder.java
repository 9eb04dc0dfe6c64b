/*
 * Keeps one shared set of three challenge lists: the user's own challenges, other challenges and
 * finished ones. The lists are reached through a lazily created singleton. The fields are public
 * and the setters swap whole list references, so callers holding an old list do not see a
 * replacement.
 */
package com.welnetra.sudaapp.db;

import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.ArrayList;
import java.util.List;

public class ChallengeHolder {
    /**
     * Created on the first getInstance call. Every later call returns that same object.
     */
    private static ChallengeHolder challengeHolder = null;
    public List<SudaChallenge> mine = new ArrayList<>();
    public List<SudaChallenge> notMine = new ArrayList<>();
    public List<SudaChallenge> finished = new ArrayList<>();

    public static ChallengeHolder getInstance(){
        if(challengeHolder == null){
            challengeHolder = new ChallengeHolder();
            return challengeHolder;
        } else {
            return challengeHolder;
        }

    }

    /**
     * Returns the live list itself, so a caller that changes it changes the shared state.
     */
    public List<SudaChallenge> getMine() {
        return mine;
    }

    public void setMine(List<SudaChallenge> mine) {
        this.mine = mine;
    }

    public List<SudaChallenge> getNotMine() {
        return notMine;
    }

    public void setNotMine(List<SudaChallenge> notMine) {
        this.notMine = notMine;
    }

    public List<SudaChallenge> getFinished() {
        return finished;
    }

    public void setFinished(List<SudaChallenge> finished) {
        this.finished = finished;
    }
}
