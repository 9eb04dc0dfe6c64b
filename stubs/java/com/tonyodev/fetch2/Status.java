/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

/** Where a download stands. NONE is only a default for code that has no download yet. */
public enum Status {
    NONE,
    ADDED,
    QUEUED,
    DOWNLOADING,
    COMPLETED,
    FAILED
}
