/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

/** Receives every change of one observed download, on the main thread. */
public interface FetchObserver<T> {
    void onChanged(T data, Reason reason);
}
