/* Stand-in for StorageGrapher (com.tonyodev.storagegrapher, not served here): only the members this app calls. */
package com.tonyodev.storagegrapher;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/** Sizes of the primary storage volume and of the app's own folders. */
public final class Storage {

    private Storage() {
    }

    /**
     * The shared primary volume when it is mounted, otherwise the internal data volume (where the
     * primary volume is emulated anyway). Null when neither can be read.
     */
    public static StorageVolume getPrimaryStorageVolume(Context context) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory()
                : Environment.getDataDirectory();
        try {
            StatFs statFs = new StatFs(root.getPath());
            return new StorageVolume(statFs.getTotalBytes(), statFs.getAvailableBytes());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Bytes in the app's private data folder (files, databases, caches, preferences). */
    public static long getAppDirBytes(Context context) {
        return folderBytes(new File(context.getApplicationInfo().dataDir));
    }

    /** Bytes in the app's folder on the primary shared volume; 0 when there is none. */
    public static long getPrimaryAppFilesDirBytes(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? folderBytes(dir) : 0;
    }

    /** bytes as a percentage (0-100) of total; 0 when total is not positive. */
    public static float getStoragePercentage(long bytes, long total) {
        return total > 0 ? bytes * 100f / total : 0f;
    }

    public static String getFormattedStorageAmount(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    private static long folderBytes(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderBytes(child);
            }
        }
        return size;
    }
}
