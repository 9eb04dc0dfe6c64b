/*
 * Two constants, MALE and FEMALE, with no extra data.
 */
package com.welnetra.sudaapp.models;

public enum Gender {
    MALE,
    FEMALE
}
