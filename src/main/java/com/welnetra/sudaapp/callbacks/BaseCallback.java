/*
 * Callback contract that reports only whether an operation succeeded or failed.
 */
package com.welnetra.sudaapp.callbacks;

public interface BaseCallback {
    void success();
    void failure();
}
