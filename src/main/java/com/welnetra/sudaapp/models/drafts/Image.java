/*
 * Holds one picture, either a local file path, a content URI or a remote Parse file URL, with
 * optional coordinates and a waypoint type. Images are built from Parse objects through
 * createFromParseObject, or from a local path whose EXIF GPS tags fill in the location.
 * copyImageToPrivateFolder copies content URIs and cache files into the app's external files
 * directory, under a name built from activityUUID. getWorkerData packs the path, main-picture
 * flag, coordinates and waypoint type into WorkManager Data. Identity rests only on pathHashCode,
 * the hash of pathOriginal.
 */
package com.welnetra.sudaapp.models.drafts;

import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.exifinterface.media.ExifInterface;
import androidx.work.Data;

import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Image implements Serializable {
    private Long id;
    public Long draftId;
    public String objectId;
    public String pathOriginal;

    public String pathThumbnail;
    public double latitude;
    public double longitude;
    /**
     * Controls whether getWorkerData sends coordinates; setLocation turns it on whenever it
     * receives a non-null location.
     */
    public boolean showLocation;
    /**
     * Hash of pathOriginal and the only basis of equals and hashCode. It stays -1 for no-arg
     * images until copyImageToPrivateFolder sets it.
     */
    public int pathHashCode = -1;
    private String activityUUID;
    /**
     * May be null; getWayPointType and getWorkerData read null as NORMAL.
     */
    public SUDWaypointType wayPointType;
    public boolean uploaded;

    public Image() {
    }

    /**
     * Packs this image into WorkManager input: the path, whether it equals mainPicturePath, and a
     * waypoint code. Coordinates and the stored waypoint type are added only when a location
     * exists and showLocation is set; otherwise the code is NORMAL's value. pathOriginal must be
     * non-null, because equals is called on it.
     */
    public Data getWorkerData(String mainPicturePath) {
        Data.Builder builder = new Data.Builder()
                .putString("path", pathOriginal)
                .putBoolean("mainPicture", pathOriginal.equals(mainPicturePath));
        if (getLocation() != null && isShowLocation()) {
            builder.putDouble("latitude", getLocation().getLatitude());
            builder.putDouble("longitude", getLocation().getLongitude());
            SUDWaypointType waypointType = wayPointType != null ? wayPointType : SUDWaypointType.NORMAL;
            builder.putInt("wayPointType", waypointType.getValue());
        } else {
            builder.putInt("wayPointType", SUDWaypointType.NORMAL.getValue());
        }
        return builder.build();
    }

    public SUDWaypointType getWayPointType() {
        return wayPointType != null ? wayPointType : SUDWaypointType.NORMAL;
    }

    public void setWayPointType(SUDWaypointType wayPointType) {
        this.wayPointType = wayPointType;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    /**
     * pathOriginal must be non-null because its hash is taken here. The waypoint type starts as
     * NORMAL.
     */
    public Image(String objectId, String pathOriginal, String pathThumbnail) {
        this.objectId = objectId;
        this.pathOriginal = pathOriginal;
        this.pathThumbnail = pathThumbnail;
        this.pathHashCode = pathOriginal.hashCode();
        this.wayPointType = SUDWaypointType.NORMAL;
    }

    /**
     * Builds an Image for each Parse object and hands the full list to the listener. An empty
     * input calls back at once with an empty list. Otherwise each per-item callback appends its
     * image, and the listener fires when the list size reaches the input size, for example on the
     * third of three.
     */
    public static void createFromArrayParseObject(List<ParseObject> pictureParseObjects, DefaultReadyListener<List<Image>> listener) {
        List<Image> images = new ArrayList<>();
        if (pictureParseObjects.size() == 0) {
            listener.onReadyObject(images);
            return;
        }
        for (ParseObject pictureParseObject : pictureParseObjects) {
            createFromParseObject(pictureParseObject, new DefaultReadyListener<Image>() {
                @Override
                public void onReadyObject(Image o) {
                    images.add(o);
                    if (pictureParseObjects.size() == images.size()) {
                        listener.onReadyObject(images);
                    }
                }
            });
        }

    }

    /**
     * Reads the picture, thumbnail256, location and wayPointType fields. A missing file becomes an
     * empty path, and the listener is called synchronously before the method returns.
     */
    public static void createFromParseObject(ParseObject pictureParseObject, DefaultReadyListener<Image> listener) {
        ParseFile picture = pictureParseObject.getParseFile("picture");
        ParseFile thumbnail = pictureParseObject.getParseFile("thumbnail256");
        ParseGeoPoint location = pictureParseObject.getParseGeoPoint("location");
        int wayPointType = pictureParseObject.getInt("wayPointType");
        Location pictureLocation = null;
        String pathOriginal = picture != null ? picture.getUrl() : "";
        String pathThumbnail = thumbnail != null ? thumbnail.getUrl() : "";

        if (location != null) {
            pictureLocation = new Location("parse");
            pictureLocation.setLatitude(location.getLatitude());
            pictureLocation.setLongitude(location.getLongitude());
        }

        Image image = new Image(pictureParseObject.getObjectId(), pathOriginal, pathThumbnail);
        if (pictureLocation != null) {
            image.setLocation(pictureLocation);
        }
        // Codes of zero or below map to NORMAL; positive codes go through fromInt.
        if (wayPointType > 0) {
            image.wayPointType = SUDWaypointType.fromInt(wayPointType);
        } else {
            image.wayPointType = SUDWaypointType.NORMAL;
        }
        listener.onReadyObject(image);
    }

    /**
     * Reads GPS tags from a content URI through the content resolver; any other string is treated
     * as a file path. Returns null when the image has no latitude/longitude tags, and read errors
     * propagate as IOException.
     */
    public static Location getLocationFromExifIfExits(String url) throws IOException {
        ExifInterface exif;
        if (URLUtil.isContentUrl(url)) {
            // The stream can be closed right after the constructor, because ExifInterface reads
            // the attributes while it is being constructed.
            try (InputStream inputStream = AppController.getInstance().getContentResolver().openInputStream(Uri.parse(url))) {
                exif = new ExifInterface(inputStream);
            }
            Log.d("ExifLocation", "inputstream");
        } else {
            exif = new ExifInterface(url);
            Log.d("ExifLocation", "path");
        }

        float[] latLong = new float[2];

        // getLatLong fills latLong with latitude then longitude, and returns false when the tags
        // are absent.
        boolean hasLatLong = exif.getLatLong(latLong);
        if (hasLatLong) {
            double lat = latLong[0];
            double lng = latLong[1];
            Log.d("ExifLocation", String.format("lat: %s lon: %s", String.valueOf(lat), String.valueOf(lng)));
            Location location = new Location("fromGallery");
            location.setLatitude(lat);
            location.setLongitude(lng);

            return location;
        }
        return null;
    }

    @Deprecated
    public static Location getLocationFromExifIfExits(Uri uri) {
        try (InputStream inputStream = AppController.getInstance().getContentResolver().openInputStream(uri)) {
            ExifInterface exif = new ExifInterface(inputStream);
            float[] latLong = new float[2];
            if (!exif.getLatLong(latLong)) {
                return null;
            }
            double lat = latLong[0];
            double lng = latLong[1];
            Log.d("ExifLocation", String.format("new lat: %s lon: %s", String.valueOf(lat), String.valueOf(lng)));
            Location location = new Location("fromGallery");
            location.setLatitude(lat);
            location.setLongitude(lng);
            return location;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the location from the file's EXIF tags. On IOException the stack trace is printed and
     * the image keeps no location.
     */
    public Image(String path, String pathThumbnail) {
        this(null, path, pathThumbnail);
        try {
            Location location = getLocationFromExifIfExits(path);
            setLocation(location);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument leaves the current coordinates and showLocation untouched. A non-null one
     * stores both coordinates and turns showLocation on.
     */
    public void setLocation(Location location) {
        if (location != null) {
            Log.d("ExifLocation", String.format("provider: %s lat: %s lon: %s",
                    location.getProvider(),
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude())));

            latitude = location.getLatitude();
            longitude = location.getLongitude();
            setShowLocation(true);
        }
    }

    public Location getLocation() {
        // Returns null when latitude equals longitude, which includes the unset 0.0/0.0 defaults.
        // Each call builds a fresh Location.
        if (latitude != longitude) {
            Location location = new Location("Draft");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            Log.d("ExifLocation", String.format("getLocation() provider: %s lat: %s lon: %s",
                    location.getProvider(),
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude())));
            return location;
        }
        Log.d("ExifLocation", "getLocation() null");
        return null;
    }

    public boolean hasLocation() {
        return getLocation() != null;
    }


    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isUploaded() {
        return uploaded;
    }


    /**
     * Same EXIF lookup as the two-path constructor, with a null thumbnail path.
     */
    public Image(String path) {
        this(null, path, null);
        try {
            Location location = getLocationFromExifIfExits(path);
            setLocation(location);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts the same location into a Maps LatLng, or returns null under the same rule as
     * getLocation.
     */
    public LatLng getLatLng() {
        Location location = getLocation();
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
        return null;
    }


    /**
     * Maps the waypoint type to the chip to preselect. TRASH and DANGER have their own chips, and
     * NORMAL, null or any other type selects chipNormal.
     */
    public int checkedChipId() {
        switch (getWayPointType()) {
            case TRASH:
                return R.id.chipTrash;
            case DANGER:
                return R.id.chipDanger;
            default:
                return R.id.chipNormal;
        }
    }

    public Long getId() {
        return id;
    }

    public String getPathOriginal() {
        return pathOriginal;
    }

    public String getUrlLoad() {

        String url = URLUtil.isHttpsUrl(pathOriginal) || URLUtil.isHttpUrl(pathOriginal)
                || URLUtil.isContentUrl(pathOriginal)
                ? pathOriginal : "file://" + pathOriginal;
        Log.i("getUrlLoad", url);
        return url;

    }

    public String getActivityUUID() {
        return activityUUID;
    }

    public void setActivityUUID(String activityUUID) {
        this.activityUUID = activityUUID;
    }

    /**
     * Builds the copy's name from activityUUID, an underscore and the last path segment; for
     * example, UUID abc with /dir/p.jpg gives abc_p.jpg. Returns an empty string when activityUUID
     * is null or no segment is found, and createFileFromInputStream reads that as failure.
     */
    public String getImageFileName() {
        if (getActivityUUID() != null) {

            String fileName = null;
            Log.d("ImagePick", "getImageFileName " + pathOriginal);
            if (URLUtil.isContentUrl(pathOriginal)){
                // Content URIs are first resolved to a file path. If that gives null, the name
                // stays null and the method returns an empty string.
                String result = FileUtils.getPath(AppController.getInstance(), Uri.parse(pathOriginal));
                if (result != null) {
                    fileName = result.substring(result.lastIndexOf("/") + 1);
                }
            } else {
                fileName = pathOriginal.substring(pathOriginal.lastIndexOf("/") + 1);

            }
            if (fileName != null && !fileName.isEmpty())
                return getActivityUUID() + "_" + fileName;
        }
        return "";
    }


    /**
     * Takes the source image's path and location into this image. Content URIs and paths
     * containing "cache" are copied into the app's external files directory, and any other path is
     * reused as is. activityUUID must be set first, or the copy has no name and fails.
     */
    public void copyImageToPrivateFolder(Image image) throws FileNotFoundException {
        Log.d("ImagePick", "source: " + image.getPathOriginal());
        if (URLUtil.isContentUrl(image.getPathOriginal())) {
            // pathOriginal is set to the source before copying because getImageFileName derives
            // the new name from it. If the copy fails, pathOriginal keeps the source path while
            // pathHashCode and the location stay unchanged.
            pathOriginal = image.getPathOriginal();
            // openInputStream can throw FileNotFoundException, which propagates. A null stream
            // leaves only pathOriginal changed.
            InputStream inputStream = AppController.getInstance().getContentResolver().openInputStream(Uri.parse(image.getPathOriginal()));
            if (inputStream != null) {
                File file = createFileFromInputStream(inputStream);
                if (file != null) {
                    pathOriginal = file.getPath();
                    pathHashCode = pathOriginal.hashCode();
                    setLocation(image.getLocation());
                    Log.d("ImagePick", "copied: " + pathOriginal + " from: " + image.getPathOriginal());

                } else {
                    Log.d("ImagePick", "fail");
                }
            }
        } else if (image.getPathOriginal().contains("cache")) {
            pathOriginal = image.getPathOriginal();
            FileInputStream fileInputStream = new FileInputStream(image.getPathOriginal());
            File file = createFileFromInputStream(fileInputStream);
            if (file != null) {
                pathOriginal = file.getPath();
                pathHashCode = pathOriginal.hashCode();
                setLocation(image.getLocation());
                Log.d("ImagePick", "copied: " + pathOriginal + " from: " + image.getPathOriginal());
            } else {
                Log.d("ImagePick", "fail");
            }
        } else {
            // Other paths are reused directly with no copy, and their hash and location are always
            // taken over.
            pathOriginal = image.getPathOriginal();
            pathHashCode = pathOriginal.hashCode();
            setLocation(image.getLocation());
            Log.d("ImagePick", "just pass: " + pathOriginal);
        }
    }

    /**
     * Returns null when getImageFileName is empty or on IOException. The copy overwrites any file
     * with the same name and always closes the input stream.
     */
    private File createFileFromInputStream(InputStream inputStream) {

        try (InputStream in = inputStream) {

            // The name is fetched inside the try so that the source stream is closed even when no
            // name can be built.
            String filename = getImageFileName();
            if (filename.isEmpty()) {
                return null;
            }

            Log.d("Filename", filename);
            File f = new File(AppController.getInstance().getExternalFilesDir(null), filename);
            try (OutputStream outputStream = new FileOutputStream(f)) {
                byte[] buffer = new byte[1024];
                int length = 0;

                // read returns -1 at the end of the stream, which ends the loop, and each pass
                // writes only the bytes actually read.
                while ((length = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }

            return f;
        } catch (IOException e) {
            //Logging exception
            System.out.println("error in creating a file");
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "Image{" +
                "pathOriginal='" + pathOriginal + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", wayPointType=" + wayPointType +
                ", activityUUID='" + activityUUID + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Images are equal when their pathOriginal hashes match, whatever their location, waypoint
        // type or thumbnail. hashCode returns the same value, which keeps the two consistent.
        return obj instanceof Image && pathHashCode == ((Image) obj).pathHashCode;
    }

    @Override
    public int hashCode() {
        return pathHashCode;
    }
}
