/*
 * Groups people into winners and finishers, both starting as empty lists; the lists are public
 * fields as well as having getters and setters, so they can be reassigned either way.
 */
package com.welnetra.sudaapp.models.challenges;

import com.welnetra.sudaapp.models.Person;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardBucket {
    public List<Person> winners = new ArrayList<>();
    public List<Person> finishers= new ArrayList<>();

    public List<Person> getWinners() {
        return winners;
    }

    public void setWinners(List<Person> winners) {
        this.winners = winners;
    }

    public List<Person> getFinishers() {
        return finishers;
    }

    public void setFinishers(List<Person> finishers) {
        this.finishers = finishers;
    }

}
