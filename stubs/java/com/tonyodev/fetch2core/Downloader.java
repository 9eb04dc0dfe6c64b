/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** Opens the HTTP body of a url; Fetch reads it on its worker thread. */
public interface Downloader {

    Response execute(String url) throws IOException;

    /** One HTTP answer. Closing it releases the connection. */
    interface Response extends Closeable {
        int getCode();

        boolean isSuccessful();

        /** Body length in bytes, or -1 when the server did not say. */
        long getContentLength();

        InputStream getByteStream();
    }
}
