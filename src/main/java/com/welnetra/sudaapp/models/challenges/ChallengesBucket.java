/*
 * Holds three challenge lists, current-mine, current-not-mine and finished, each starting empty so
 * callers can add to them without null checks. The setters replace the list object itself, so a
 * caller holding the old reference will not see later changes.
 */
package com.welnetra.sudaapp.models.challenges;

import java.util.ArrayList;
import java.util.List;

public class ChallengesBucket {
    private List<SudaChallenge> currentMine = new ArrayList<>();
    private List<SudaChallenge> currentNotMine= new ArrayList<>();
    private List<SudaChallenge> finished= new ArrayList<>();

    public List<SudaChallenge> getCurrentMine() {
        return currentMine;
    }

    public void setCurrentMine(List<SudaChallenge> currentMine) {
        this.currentMine = currentMine;
    }

    public List<SudaChallenge> getCurrentNotMine() {
        return currentNotMine;
    }

    public void setCurrentNotMine(List<SudaChallenge> currentNotMine) {
        this.currentNotMine = currentNotMine;
    }

    public List<SudaChallenge> getFinished() {
        return finished;
    }

    public void setFinished(List<SudaChallenge> finished) {
        this.finished = finished;
    }
}
