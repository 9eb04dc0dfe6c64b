/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.Extras;

import java.util.Collections;

/** What to download (url) and where to (file Uri), with the caller's tag, extras and identifier. */
public class Request {

    private final String url;
    private final Uri fileUri;
    private final int id;
    private String tag;
    private EnqueueAction enqueueAction = EnqueueAction.REPLACE_EXISTING;
    private Extras extras = new Extras(Collections.<String, String>emptyMap());
    private long identifier;

    public Request(String url, Uri fileUri) {
        this.url = url;
        this.fileUri = fileUri;
        // The same url to the same file is the same download.
        this.id = url.hashCode() * 31 + fileUri.toString().hashCode();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    String getUrl() {
        return url;
    }

    Uri getFileUri() {
        return fileUri;
    }

    int getId() {
        return id;
    }

    String getTag() {
        return tag;
    }

    Extras getExtras() {
        return extras;
    }

    long getIdentifier() {
        return identifier;
    }
}
