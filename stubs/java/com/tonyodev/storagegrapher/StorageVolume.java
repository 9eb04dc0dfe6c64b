/* Stand-in for StorageGrapher (com.tonyodev.storagegrapher, not served here): only the members this app calls. */
package com.tonyodev.storagegrapher;

/** Total and free bytes of one storage volume, as read through StatFs. */
public class StorageVolume {

    private final long totalSpace;
    private final long freeSpace;

    StorageVolume(long totalSpace, long freeSpace) {
        this.totalSpace = totalSpace;
        this.freeSpace = freeSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public long getUsedSpace() {
        return totalSpace - freeSpace;
    }

    /** Free space as a percentage (0-100) of the total. */
    public float getFreeSpacePercentage() {
        return Storage.getStoragePercentage(freeSpace, totalSpace);
    }
}
