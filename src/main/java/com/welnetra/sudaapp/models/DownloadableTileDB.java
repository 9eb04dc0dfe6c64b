/*
 * Describes a map tile database the app can download. It is built from a Parse object of the
 * DownloadableTileDB class and keeps the file size, the country, the download and picture URLs and
 * a type. It asks SUDTileManager about download and local state under a key formed by prefixing
 * the object id. The string constants name the Parse class and the columns the constructor reads.
 */
package com.welnetra.sudaapp.models;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDTileManager;

import java.util.Locale;

public class DownloadableTileDB {

    public static final String SUDA_DOWNLOADABLETILEDB_CLASS = "DownloadableTileDB";
    public static final String SUDA_DOWNLOADABLETILEDB_NAME_FIELD = "name";
    public static final String SUDA_DOWNLOADABLETILEDB_SIZE_FIELD = "size";
    public static final String SUDA_DOWNLOADABLETILEDB_COUNTRYCODE_FIELD = "countryCode";
    public static final String SUDA_DOWNLOADABLETILEDB_TILEDBFILEURL_FIELD = "tileDBFileURL";
    public static final String SUDA_DOWNLOADABLETILEDB_PREVIEWPICTURE_FIELD = "previewPicture";
    public static final String SUDA_DOWNLOADABLETILEDB_MAINPICTURE_FIELD = "mainPicture";
    public static final String SUDA_DOWNLOADABLETILEDB_TYPE_FIELD = "type";

    private String name;
    private String objectId;
    private long fileSize;
    private String countryCode;
    private String downloadURLString;
    private String previewPictureURLString;
    private String mainPictureURLString;
    private DownloadableTileDBType type;

    /**
     * Maps the integer stored in the type column to a constant; 0 is UNDEFINED and 1 is MBTILE.
     */
    public enum DownloadableTileDBType {
        UNDEFINED(0),
        MBTILE(1);

        int value;

        private DownloadableTileDBType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans every constant and returns null when none matches, so a stored 2 gives a null
         * type, not UNDEFINED.
         */
        public static DownloadableTileDBType fromValue(int value) {
            for (DownloadableTileDBType testValue : DownloadableTileDBType.values()) {
                if (testValue.getValue() == value) {
                    return testValue;
                }
            }
            return null;
        }
    }

    public DownloadableTileDB(){}

    /**
     * Parse returns 0 for absent numeric columns, so a missing type gives UNDEFINED and a missing
     * size gives 0.
     */
    public DownloadableTileDB(ParseObject parseObject){
        objectId = parseObject.getObjectId();
        name = parseObject.getString(SUDA_DOWNLOADABLETILEDB_NAME_FIELD);
        fileSize = parseObject.getLong(SUDA_DOWNLOADABLETILEDB_SIZE_FIELD);
        countryCode = parseObject.getString(SUDA_DOWNLOADABLETILEDB_COUNTRYCODE_FIELD);
        downloadURLString = parseObject.getString(SUDA_DOWNLOADABLETILEDB_TILEDBFILEURL_FIELD);
        // Each picture URL is null when its file column is empty.
        ParseFile parseFile = parseObject.getParseFile(SUDA_DOWNLOADABLETILEDB_MAINPICTURE_FIELD);
        mainPictureURLString = parseFile != null ? parseFile.getUrl() : null;
        parseFile = parseObject.getParseFile(SUDA_DOWNLOADABLETILEDB_PREVIEWPICTURE_FIELD);
        previewPictureURLString = parseFile != null ? parseFile.getUrl() : null;
        type = DownloadableTileDBType.fromValue(parseObject.getInt(SUDA_DOWNLOADABLETILEDB_TYPE_FIELD));
    }

    /**
     * Key used with SUDTileManager; an object id of abc gives dtdb-abc.
     */
    public String getFormattedObjectId(){
        return String.format("dtdb-%s", objectId);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getName() {
        return name;
    }

    /**
     * Formatting of the file size is left to SUDTileManager.
     */
    public String getSizeString() {
        return SUDTileManager.getSizeString(getFileSize());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Builds a locale that has only a country code and names that country in the app's current
     * locale, so FR under an English locale gives France.
     */
    public String getCountryName() {
        return new Locale("", getCountryCode()).getDisplayCountry(Utils.getCurrentLocale(AppController.getInstance()));
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadURLString() {
        return downloadURLString;
    }

    public void setDownloadURLString(String downloadURLString) {
        this.downloadURLString = downloadURLString;
    }

    public void setPreviewPictureURLString(String previewPictureURLString) {
        this.previewPictureURLString = previewPictureURLString;
    }

    public String getPreviewPictureURLString() {
        return previewPictureURLString;
    }

    public String getMainPictureURLString() {
        return mainPictureURLString;
    }

    public void setMainPictureURLString(String mainPictureURLString) {
        this.mainPictureURLString = mainPictureURLString;
    }

    public DownloadableTileDBType getType() {
        return type;
    }

    public void setType(DownloadableTileDBType type) {
        this.type = type;
    }

    public boolean isDownloading() {
        // Counts as not downloading when the manager has no file entry for this key.
        SUDTileManager.SUDFileName sudFileName = SUDTileManager.getInstance().getFileName(getFormattedObjectId());
        return sudFileName != null && sudFileName.isDownloading();
    }

    /**
     * Asks the manager whether a map is stored under the same prefixed key that isDownloading
     * uses.
     */
    public boolean isLocallyAvailable() {
        return SUDTileManager.getInstance().existMapForId(getFormattedObjectId());
    }
}
