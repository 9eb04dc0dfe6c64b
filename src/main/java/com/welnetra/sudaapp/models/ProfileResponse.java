package com.welnetra.sudaapp.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the getPersonProfile cloud function: the profile person and the first page of their
 * activities.
 */
public class ProfileResponse {

    private Person person;
    private List<SudaActivity> activities = new ArrayList<>();

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public List<SudaActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<SudaActivity> activities) {
        this.activities = activities;
    }
}
