/*
 * Delivers the list of Person objects once people have been loaded.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.Person;

import java.util.List;

public interface PeopleCallback {
    void onPeopleLoaded(List<Person> people);
}
