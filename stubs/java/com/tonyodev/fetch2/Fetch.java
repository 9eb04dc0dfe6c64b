/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * Downloads requests one after another on a background thread. Every callback (listeners,
 * observers, Func results) is delivered on the main thread.
 */
public interface Fetch {

    Fetch addListener(FetchListener listener);

    boolean isClosed();

    /** Stops the running download and drops all listeners; the instance cannot be used again. */
    void close();

    /** Calls func with the request once queued, or error when the request cannot be queued. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> error);

    Fetch getDownloads(Func<List<Download>> func);

    Fetch getDownloadsByTag(String tag, Func<List<Download>> func);

    Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers);

    Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers);

    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}
