package com.welnetra.sudaapp.utils;

/**
 * Callback that receives one result object once it is ready (loaded, built or fetched). It has a
 * single method, so callers may pass a lambda.
 *
 * @param <T> type of the delivered object
 */
public interface DefaultReadyListener<T> {

    void onReadyObject(T object);
}
