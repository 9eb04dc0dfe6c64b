/*
 * Manual recording kinds with integer codes; SPOT, code 1, is the only one.
 */
package com.welnetra.sudaapp.models;

public enum ManualRecordingType {
    SPOT(1);

    private int value;

    private ManualRecordingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
