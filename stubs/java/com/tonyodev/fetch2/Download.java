/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2;

import android.net.Uri;

import com.tonyodev.fetch2core.Extras;

/** A snapshot of one download as Fetch hands it to listeners, observers and getDownloads. */
public interface Download {

    int getId();

    long getIdentifier();

    Extras getExtras();

    Status getStatus();

    /** Bytes written so far. */
    long getDownloaded();

    /** Body size in bytes, or -1 while unknown. */
    long getTotal();

    Uri getFileUri();
}
