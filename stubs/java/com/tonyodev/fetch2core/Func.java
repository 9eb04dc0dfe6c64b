/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

/** Callback that receives one result; Fetch calls it on the main thread. */
public interface Func<R> {
    void call(R result);
}
