/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

/** Where Fetch writes its log lines. */
public interface Logger {
    void d(String message);

    void e(String message, Throwable throwable);
}
