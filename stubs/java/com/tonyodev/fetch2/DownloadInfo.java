/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.Extras;

/** Fetch's own record of a download; listeners get copies of it. */
class DownloadInfo implements Download {

    final Request request;
    volatile Status status = Status.ADDED;
    volatile long downloaded;
    volatile long total = -1;
    /** Set when the download is replaced or Fetch is closed; the worker then stops quietly. */
    volatile boolean cancelled;

    DownloadInfo(Request request) {
        this.request = request;
    }

    DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo(request);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        copy.cancelled = cancelled;
        return copy;
    }

    @Override
    public int getId() {
        return request.getId();
    }

    @Override
    public long getIdentifier() {
        return request.getIdentifier();
    }

    @Override
    public Extras getExtras() {
        return request.getExtras();
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public long getDownloaded() {
        return downloaded;
    }

    @Override
    public long getTotal() {
        return total;
    }

    @Override
    public Uri getFileUri() {
        return request.getFileUri();
    }

    String getTag() {
        return request.getTag();
    }
}
