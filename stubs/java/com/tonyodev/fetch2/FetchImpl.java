/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetch over one worker thread: each enqueued request is streamed through the configured
 * Downloader into its file Uri, one at a time, and every change is posted to the main thread.
 */
class FetchImpl implements Fetch {

    /** At most one onProgress per download and interval. */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final FetchConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /** Downloads by id, in enqueue order. Guarded by itself. */
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    /** Observers by download id; touched on the main thread only. */
    private final Map<Integer, Set<FetchObserver<Download>>> observers = new HashMap<>();
    private volatile boolean closed;

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        checkOpen();
        listeners.add(listener);
        return this;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        synchronized (downloads) {
            for (DownloadInfo info : downloads.values()) {
                info.cancelled = true;
            }
        }
        worker.shutdownNow();
        listeners.clear();
        mainHandler.post(observers::clear);
        log("closed", null);
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> error) {
        checkOpen();
        try {
            URL url = new URL(request.getUrl());
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new MalformedURLException("not an http(s) url: " + request.getUrl());
            }
        } catch (MalformedURLException e) {
            deliverError(error, Error.UNKNOWN, new IllegalArgumentException(e.getMessage(), e));
            return this;
        }
        if (configuration.createFileOnEnqueue && isFileUri(request.getFileUri())) {
            try {
                createFile(new File(request.getFileUri().getPath()));
            } catch (IOException e) {
                deliverError(error, Error.FILE_NOT_CREATED, e);
                return this;
            }
        }

        final DownloadInfo info = new DownloadInfo(request);
        synchronized (downloads) {
            // EnqueueAction.REPLACE_EXISTING: a download with the same id is stopped and dropped.
            DownloadInfo old = downloads.remove(request.getId());
            if (old != null) {
                old.cancelled = true;
            }
            // Fetch2 stores downloads in a database, so they outlive the Fetch instance and can be
            // read back by a new one; this stub keeps them in this in-memory map only, so a new
            // instance starts with none.
            downloads.put(request.getId(), info);
        }
        log("enqueued " + request.getUrl() + " -> " + request.getFileUri(), null);
        report(info, Reason.DOWNLOAD_ADDED);
        info.status = Status.QUEUED;
        report(info, Reason.DOWNLOAD_QUEUED);
        if (func != null) {
            mainHandler.post(() -> func.call(request));
        }
        worker.execute(() -> download(info));
        return this;
    }

    @Override
    public Fetch getDownloads(Func<List<Download>> func) {
        checkOpen();
        final List<Download> result = snapshot(null);
        mainHandler.post(() -> func.call(result));
        return this;
    }

    @Override
    public Fetch getDownloadsByTag(String tag, Func<List<Download>> func) {
        checkOpen();
        final List<Download> result = snapshot(tag);
        mainHandler.post(() -> func.call(result));
        return this;
    }

    @SafeVarargs
    @Override
    public final Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        checkOpen();
        final List<FetchObserver<Download>> added = Arrays.asList(fetchObservers);
        mainHandler.post(() -> {
            Set<FetchObserver<Download>> set = observers.get(downloadId);
            if (set == null) {
                set = new LinkedHashSet<>();
                observers.put(downloadId, set);
            }
            set.addAll(added);
            // A newly attached observer is told the current state right away.
            DownloadInfo info;
            synchronized (downloads) {
                info = downloads.get(downloadId);
            }
            if (info != null) {
                Download copy = info.copy();
                for (FetchObserver<Download> observer : added) {
                    observer.onChanged(copy, Reason.REPORTING);
                }
            }
        });
        return this;
    }

    @SafeVarargs
    @Override
    public final Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        checkOpen();
        final List<FetchObserver<Download>> removed = Arrays.asList(fetchObservers);
        mainHandler.post(() -> {
            Set<FetchObserver<Download>> set = observers.get(downloadId);
            if (set != null) {
                set.removeAll(removed);
                if (set.isEmpty()) {
                    observers.remove(downloadId);
                }
            }
        });
        return this;
    }

    /** Runs on the worker thread. */
    private void download(DownloadInfo info) {
        if (info.cancelled || closed) {
            return;
        }
        Downloader.Response response = null;
        OutputStream out = null;
        try {
            info.status = Status.DOWNLOADING;
            report(info, Reason.DOWNLOAD_STARTED);

            response = configuration.httpDownloader.execute(info.request.getUrl());
            if (!response.isSuccessful()) {
                fail(info, Error.REQUEST_NOT_SUCCESSFUL,
                        new IOException("HTTP " + response.getCode() + " for " + info.request.getUrl()));
                return;
            }
            info.total = response.getContentLength();
            out = openOutput(info.request.getFileUri());
            InputStream in = response.getByteStream();
            byte[] buffer = new byte[8192];
            long startedAt = SystemClock.elapsedRealtime();
            long lastReport = startedAt;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (info.cancelled || closed) {
                    return;
                }
                out.write(buffer, 0, read);
                info.downloaded += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL_MS && info.total != 0) {
                    lastReport = now;
                    long bytesPerSecond = info.downloaded * 1000 / Math.max(1, now - startedAt);
                    long eta = info.total > 0 && bytesPerSecond > 0
                            ? (info.total - info.downloaded) * 1000 / bytesPerSecond : -1;
                    reportProgress(info, eta, bytesPerSecond);
                }
            }
            out.flush();
            out.close();
            out = null;
            if (info.cancelled || closed) {
                return;
            }
            info.total = info.downloaded;
            info.status = Status.COMPLETED;
            log("completed " + info.request.getUrl() + " (" + info.downloaded + " bytes)", null);
            report(info, Reason.DOWNLOAD_COMPLETED);
        } catch (IOException | RuntimeException e) {
            if (!info.cancelled && !closed) {
                fail(info, e instanceof IOException ? Error.UNKNOWN_IO_ERROR : Error.UNKNOWN, e);
            }
        } finally {
            closeQuietly(out);
            closeQuietly(response);
        }
    }

    private void fail(DownloadInfo info, Error error, Throwable throwable) {
        info.status = Status.FAILED;
        log("failed " + info.request.getUrl(), throwable);
        final Download copy = info.copy();
        final Error e = error.withThrowable(throwable);
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                listener.onError(copy, e, throwable);
            }
            notifyObservers(copy, Reason.DOWNLOAD_ERROR);
        });
    }

    private void reportProgress(DownloadInfo info, long eta, long bytesPerSecond) {
        final Download copy = info.copy();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                listener.onProgress(copy, eta, bytesPerSecond);
            }
            notifyObservers(copy, Reason.DOWNLOAD_PROGRESS_CHANGED);
        });
    }

    /** Posts the current state of info to listeners and observers. */
    private void report(DownloadInfo info, Reason reason) {
        final Download copy = info.copy();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                switch (reason) {
                    case DOWNLOAD_ADDED:
                        listener.onAdded(copy);
                        break;
                    case DOWNLOAD_STARTED:
                        listener.onStarted(copy, Collections.<DownloadBlock>emptyList(), 1);
                        break;
                    case DOWNLOAD_COMPLETED:
                        listener.onCompleted(copy);
                        break;
                    default:
                        break;
                }
            }
            notifyObservers(copy, reason);
        });
    }

    private void notifyObservers(Download download, Reason reason) {
        Set<FetchObserver<Download>> set = observers.get(download.getId());
        if (set != null) {
            for (FetchObserver<Download> observer : new ArrayList<>(set)) {
                observer.onChanged(download, reason);
            }
        }
    }

    private void deliverError(Func<Error> errorFunc, Error error, Throwable throwable) {
        log("could not enqueue", throwable);
        if (errorFunc != null) {
            final Error e = error.withThrowable(throwable);
            mainHandler.post(() -> errorFunc.call(e));
        }
    }

    private List<Download> snapshot(String tag) {
        List<Download> result = new ArrayList<>();
        synchronized (downloads) {
            for (DownloadInfo info : downloads.values()) {
                if (tag == null || tag.equals(info.getTag())) {
                    result.add(info.copy());
                }
            }
        }
        return result;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if (isFileUri(uri)) {
            File file = new File(uri.getPath());
            createFile(file);
            return new FileOutputStream(file, false);
        }
        OutputStream out = configuration.appContext.getContentResolver().openOutputStream(uri, "w");
        if (out == null) {
            throw new IOException("cannot write to " + uri);
        }
        return out;
    }

    private static boolean isFileUri(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    private static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create folder " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create file " + file);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing left to do with a stream that fails to close.
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            // Fetch2 throws its own FetchException when a closed instance is used; this stub
            // throws IllegalStateException instead, so a catch of FetchException will not see it.
            throw new IllegalStateException("This Fetch instance has been closed");
        }
    }

    private void log(String message, Throwable throwable) {
        if (configuration.logger == null) {
            return;
        }
        if (throwable == null) {
            configuration.logger.d(message);
        } else {
            configuration.logger.e(message, throwable);
        }
    }
}
