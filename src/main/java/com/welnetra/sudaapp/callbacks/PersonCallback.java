/*
 * Delivers a single Person object once it has been loaded.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.Person;

public interface PersonCallback {
    void onPersonLoaded(Person person);
}
