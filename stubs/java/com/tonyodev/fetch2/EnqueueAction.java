/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

/** What enqueue does when a download with the same id (url + file) already exists. */
public enum EnqueueAction {
    /** The old download is stopped and dropped, and the new one starts from the beginning. */
    REPLACE_EXISTING
}
