/*
 * Declares an empty public class in the app package, with no members.
 */
package com.welnetra.sudaapp;

public class DataBindingTriggerClass {
}
