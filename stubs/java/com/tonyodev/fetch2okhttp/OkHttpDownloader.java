/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/** Downloader that runs each GET through the given OkHttp client. */
public class OkHttpDownloader implements Downloader {

    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response execute(String url) throws IOException {
        // Sends a bare GET for the url; Fetch2's own downloader builds the call from its request's
        // method and headers instead.
        final okhttp3.Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        final ResponseBody body = response.body();
        return new Response() {
            @Override
            public int getCode() {
                return response.code();
            }

            @Override
            public boolean isSuccessful() {
                return response.isSuccessful() && body != null;
            }

            @Override
            public long getContentLength() {
                return body != null ? body.contentLength() : -1;
            }

            @Override
            public InputStream getByteStream() {
                return body.byteStream();
            }

            @Override
            public void close() {
                response.close();
            }
        };
    }
}
