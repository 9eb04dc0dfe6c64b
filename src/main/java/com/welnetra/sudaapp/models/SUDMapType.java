/*
 * Map display modes, each tied to a fixed integer code from 0 to 4 that getValue returns.
 */
package com.welnetra.sudaapp.models;

public enum SUDMapType {
    UNDEFINED(0),
    OFFLINE(1),
    STANDARD(2),
    HYBRID(3),
    SATELLITE(4);

    int value;

    SUDMapType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
