package com.welnetra.sudaapp.utils;

/**
 * Callback for an asynchronous operation that either delivers a result object or fails with an
 * error value (usually a Throwable, sometimes a message).
 *
 * @param <T> type of the delivered object
 * @param <E> type of the error value
 */
public interface DefaultReadyListenerWithFallback<T, E> {

    void onReadyObject(T object);

    void onFailed(E error);
}
