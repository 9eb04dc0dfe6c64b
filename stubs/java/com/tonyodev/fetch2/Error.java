/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

/** Why a request could not be enqueued or a download failed; carries the cause when there is one. */
public enum Error {
    /** Anything else, e.g. a url that cannot be parsed (cause: IllegalArgumentException). */
    UNKNOWN,
    /** The target file could not be created. */
    FILE_NOT_CREATED,
    /** The server answered with a non-2xx code or no body. */
    REQUEST_NOT_SUCCESSFUL,
    /** Reading the body or writing the file failed. */
    UNKNOWN_IO_ERROR;

    private volatile Throwable throwable;

    public Throwable getThrowable() {
        return throwable;
    }

    Error withThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }
}
