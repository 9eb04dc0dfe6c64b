/*
 * Holds an activity fetched from an external provider as plain fields filled from JSON by the Gson
 * instance from getGson, whose adapters turn the sport key and raw GPX into Sport and SUDTrack
 * objects. Picture and detail getters replace null with empty values and store them, so callers
 * never see null there. The picture helpers convert the picture list into plain URLs or Image
 * models. isValidForEdit decides whether the fetched data is complete enough to edit before
 * import.
 */
package com.welnetra.sudaapp.models.importer.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.utils.deserializer.SUDTrackDeserializer;
import com.welnetra.sudaapp.utils.deserializer.SportDeserializer;

import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * This class represents a single activity that was imported from an external provider
 */
@SuppressWarnings({"unused"})
public class ExternalActivity {
    private String name;
    // Filled from the JSON "pictures" array; it stays null until set or first read through
    // getPictureURLs.
    @SerializedName("pictures")
    private List<ExternalPicture> pictureURLs;
    private String mainPictureURL;
    // Read from the "rawGpx" key; SUDTrackDeserializer turns it into a track only when the Gson
    // from getGson is used.
    @SerializedName("rawGpx")
    private SUDTrack track;
    private double totalDistance;
    private double movingDuration;
    private double totalDuration;
    private double startLocationLatitude;
    private double startLocationLongitude;
    private double startAltitude;
    private String importId;
    private String activityProvider;
    private boolean isImported;
    private boolean isPublic;
    private String detail;
    private int difficulty;
    private String deviceType;
    // Read from "sportKey" through SportDeserializer. Until deserialization or setSport replaces
    // it, this is the first entry of Sport.ALL_SPORTS.
    @SerializedName("sportKey")
    private Sport sport = Sport.ALL_SPORTS.get(0);
    private int totalCalories;
    private double averageSpeed;
    private double elevationGain;
    private double maximumSpeed;
    private double maximumElevation;
    private double minimumSpeed;
    private double minimumElevation;
    private double pausedDistance;
    // Kept as the numeric level; getPrivacyLevel and setPrivacyLevel convert to and from
    // PrivacyLevel, and an absent value stays 0.
    private int privacyLevel;

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public double getMovingDuration() {
        return movingDuration;
    }

    public void setMovingDuration(double movingDuration) {
        this.movingDuration = movingDuration;
    }

    public double getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public double getStartLocationLatitude() {
        return startLocationLatitude;
    }

    public void setStartLocationLatitude(double startLocationLatitude) {
        this.startLocationLatitude = startLocationLatitude;
    }

    public double getStartLocationLongitude() {
        return startLocationLongitude;
    }

    public void setStartLocationLongitude(double startLocationLongitude) {
        this.startLocationLongitude = startLocationLongitude;
    }

    public double getStartAltitude() {
        return startAltitude;
    }

    public void setStartAltitude(double startAltitude) {
        this.startAltitude = startAltitude;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    // Stores "" in place of null on first read, so later reads and the field itself stay non-null.
    public String getDetail() {
        if (detail == null) detail = "";
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getMainPictureURL() {
        return mainPictureURL;
    }

    public void setMainPictureURL(String mainPictureURL) {
        this.mainPictureURL = mainPictureURL;
    }

    public SUDTrack getTrack() {
        return track;
    }

    public void setTrack(SUDTrack track) {
        this.track = track;
    }

    public String getActivityProvider() {
        return activityProvider;
    }

    public void setActivityProvider(String activityProvider) {
        this.activityProvider = activityProvider;
    }

    public String getImportId() {
        return importId;
    }

    public void setImportId(String importId) {
        this.importId = importId;
    }

    public boolean isImported() {
        return isImported;
    }

    public void setImported(boolean imported) {
        isImported = imported;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    // Creates and keeps an empty list when none was set. Items added to the returned list
    // therefore stay on this activity.
    @NonNull
    public List<ExternalPicture> getPictureURLs() {
        if (pictureURLs == null) pictureURLs = new ArrayList<>();
        return pictureURLs;
    }

    // Maps each picture to its URL, in list order; an empty picture list gives an empty result.
    @NonNull
    public List<String> getPictureURLsStringArray() {
        return StreamSupport.stream(getPictureURLs())
                .map(ExternalPicture::getPictureURL)
                .collect(Collectors.toList());
    }

    // Builds a new Image for each picture and points both its original and thumbnail paths at the
    // same remote URL, since no separate thumbnail URL is stored.
    @NonNull
    public List<Image> getPictureURLsImageModel() {
        List<Image> pictures = new ArrayList<>();
        for (ExternalPicture picture: getPictureURLs()) {
            Image image = new Image();
            image.pathOriginal = image.pathThumbnail = picture.getPictureURL();

            pictures.add(image);
        }

        return pictures;
    }

    // Converts the stored number through PrivacyLevel.getPrivacyFromNumber, so what 0 or an
    // unknown number yields depends on that method.
    public PrivacyLevel getPrivacyLevel() {
        return PrivacyLevel.getPrivacyFromNumber(privacyLevel);
    }

    // Stores only the numeric level, so the argument must not be null.
    public void setPrivacyLevel(PrivacyLevel privacyLevel) {
        this.privacyLevel = privacyLevel.getLevel();
    }

    public void setPictureURLs(List<ExternalPicture> pictureURLs) {
        this.pictureURLs = pictureURLs;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    public double getMaximumSpeed() {
        return maximumSpeed;
    }

    public void setMaximumSpeed(double maximumSpeed) {
        this.maximumSpeed = maximumSpeed;
    }

    public double getMaximumElevation() {
        return maximumElevation;
    }

    public void setMaximumElevation(double maximumElevation) {
        this.maximumElevation = maximumElevation;
    }

    public double getMinimumElevation() {
        return minimumElevation;
    }

    public void setMinimumElevation(double minimumElevation) {
        this.minimumElevation = minimumElevation;
    }

    public double getMinimumSpeed() {
        return minimumSpeed;
    }

    public void setMinimumSpeed(double minimumSpeed) {
        this.minimumSpeed = minimumSpeed;
    }

    public double getPausedDistance() {
        return pausedDistance;
    }

    public void setPausedDistance(double pausedDistance) {
        this.pausedDistance = pausedDistance;
    }

    // Checks run in order and stop at the first failure: provider and import id present, not yet
    // imported, named, pictures consistent with the main picture, and finally a track present. For
    // example, no main picture and two pictures returns false, while no main picture and no
    // pictures goes on to the track check.
    public boolean isValidForEdit() {
        if (getActivityProvider() == null) return false;
        if (getImportId() == null) return false;
        if (isImported()) return false; // Ya se importó este viaje
        if (getName() == null) return false; // El viaje debe tener nombre
        if (getPictureURLs() == null) return false; // El array debe estar inicializado
        // Si el main Picture es null, significa que no hay imágenes
        if (getMainPictureURL() != null) {
            // This probe carries only the main URL, so the contains check matches it only through
            // ExternalPicture's equals.
            ExternalPicture mainPicture = new ExternalPicture();
            mainPicture.setPictureURL(getMainPictureURL());

            // Si el main Picture no está en el array de imágenes, retornamos false
            if (!getPictureURLs().contains(mainPicture)) return false;
        } else {
            // Como el main Picture es null, si getPictureURLs no es vacío, no es un valid object para editar
            if (getPictureURLs().size() > 0) return false;
        }

        return getTrack() != null; // Debe haber un track asociado al viaje
    }

    // Builds a new Gson on each call, with the Sport and SUDTrack adapters registered. Parsing
    // with a plain Gson would skip both deserializers.
    @NonNull
    public static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Sport.class, new SportDeserializer())
                .registerTypeAdapter(SUDTrack.class, new SUDTrackDeserializer())
                .create();
    }
}
