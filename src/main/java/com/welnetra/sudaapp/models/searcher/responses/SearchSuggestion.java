/*
 * Carries the three lists of suggestions as a plain bean: setters replace a list outright, and
 * toString reports only how many entries each list holds.
 */
package com.welnetra.sudaapp.models.searcher.responses;

import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the getSearchSuggestions cloud function: suggested content views, activities and
 * persons. Later pages carry only activities, so the other lists stay empty.
 */
public class SearchSuggestion {

    /**
     * Each list starts empty, so its getter returns null only after the matching setter was given
     * null.
     */
    private List<ContentView> contentViews = new ArrayList<>();
    private List<SudaActivity> activities = new ArrayList<>();
    private List<Person> persons = new ArrayList<>();

    public List<ContentView> getContentViews() {
        return contentViews;
    }

    public void setContentViews(List<ContentView> contentViews) {
        this.contentViews = contentViews;
    }

    public List<SudaActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<SudaActivity> activities) {
        this.activities = activities;
    }

    public List<Person> getPersons() {
        return persons;
    }

    public void setPersons(List<Person> persons) {
        this.persons = persons;
    }

    @Override
    public String toString() {
        // Prints sizes rather than contents; for example, three activities and nothing else give
        // SearchSuggestion{contentViews=0, activities=3, persons=0}.
        return "SearchSuggestion{contentViews=" + size(contentViews)
                + ", activities=" + size(activities)
                + ", persons=" + size(persons) + "}";
    }

    /**
     * Counts a null list as 0, so toString never throws after a setter was given null.
     */
    private static int size(List<?> list) {
        return list != null ? list.size() : 0;
    }
}
