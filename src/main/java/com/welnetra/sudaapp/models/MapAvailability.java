/*
 * Holds a download-availability flag, a size, a download URL, a reason string and a name, each set
 * and read through plain accessors with no checks.
 */
package com.welnetra.sudaapp.models;

public class MapAvailability {

    private boolean isAvailableForDownload;
    /**
     * Kept as a Number so any numeric type can be stored; callers choose the conversion, such as
     * longValue.
     */
    private Number size;
    private String downloadURLString;
    private String reason;
    private String name;

    public boolean isAvailableForDownload() {
        return isAvailableForDownload;
    }

    public void setAvailableForDownload(boolean availableForDownload) {
        isAvailableForDownload = availableForDownload;
    }

    public Number getSize() {
        return size;
    }

    public void setSize(Number size) {
        this.size = size;
    }

    public String getDownloadURLString() {
        return downloadURLString;
    }

    public void setDownloadURLString(String downloadURLString) {
        this.downloadURLString = downloadURLString;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
