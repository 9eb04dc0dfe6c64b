/*
 * Holds a Person and a Product in private fields with no accessors.
 */
package com.welnetra.sudaapp.models;

@SuppressWarnings("unused")
public class AmbassadorProduct {

    private Person person;
    private Product product;

}
