/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

/**
 * A byte range of a download. This stand-in downloads each file in one piece, so the list handed
 * to FetchListener.onStarted is always empty; the app uses the type only in that signature.
 */
public interface DownloadBlock {
}
