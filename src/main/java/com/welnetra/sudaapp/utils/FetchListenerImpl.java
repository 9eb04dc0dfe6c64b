/*
 * Gives the Fetch download events for added, started, progress, completed and error empty bodies;
 * the class is abstract, so only subclasses are instantiated.
 */
package com.welnetra.sudaapp.utils;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * FetchListener with empty methods, so a download listener overrides only the events it handles.
 */
public abstract class FetchListenerImpl implements FetchListener {

    @Override
    public void onAdded(Download download) {
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(Download download) {
    }

    /**
     * A subclass that does not override this ignores failed downloads.
     */
    @Override
    public void onError(Download download, Error error, Throwable throwable) {
    }
}
