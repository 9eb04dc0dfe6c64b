/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Logger;

/** Settings of a Fetch instance: its HTTP downloader, logger and whether enqueue creates the file. */
public class FetchConfiguration {

    final Context appContext;
    final Downloader httpDownloader;
    final Logger logger;
    final boolean createFileOnEnqueue;

    private FetchConfiguration(Builder builder) {
        this.appContext = builder.context;
        this.httpDownloader = builder.httpDownloader;
        this.logger = builder.logger;
        this.createFileOnEnqueue = builder.createFileOnEnqueue;
    }

    public static class Builder {
        private final Context context;
        private Downloader httpDownloader;
        private Logger logger;
        private boolean createFileOnEnqueue;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder createDownloadFileOnEnqueue(boolean create) {
            this.createFileOnEnqueue = create;
            return this;
        }

        public FetchConfiguration build() {
            // Unlike Fetch2, whose builder falls back to a default HttpUrlConnectionDownloader
            // when none is set, this stub throws here instead.
            if (httpDownloader == null) {
                throw new IllegalStateException("FetchConfiguration needs an http downloader");
            }
            return new FetchConfiguration(this);
        }
    }
}
