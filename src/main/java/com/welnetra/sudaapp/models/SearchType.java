/*
 * The two kinds of search: by location or for people.
 */
package com.welnetra.sudaapp.models;

public enum SearchType {
    LOCATION,
    PEOPLE
}
