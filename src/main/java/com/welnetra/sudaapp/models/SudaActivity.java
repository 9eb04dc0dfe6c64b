/*
 * Models one outdoor activity, either a spot or a track, built from Parse objects or imported
 * external activities and turned back into an upload map by toMap. Most stats getters prefer
 * positive stored values and otherwise read the SUDTrack from getTrack. That track comes from
 * SUDLocalActivityStore while activityUuid is set, and otherwise is decoded from the polyline. The
 * Parse factories report through a DefaultReadyListener, optionally after fetching the author and
 * an active promotion. The class also supplies share texts and analytics events, live-ping data,
 * location and more-info labels, and finish-line timing for time-trial tasks.
 */
package com.welnetra.sudaapp.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.rits.cloning.Cloner;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDTrackPoint;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.models.importer.model.ExternalActivity;
import com.welnetra.sudaapp.models.searcher.SimilarActivityCluster;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ig.ActivityStoryGenerator;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.ui.fragments.LivePingConfDialog;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.SUDASpan;
import com.welnetra.sudaapp.utils.deserializer.DateFastCloner;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import github.nisrulz.easydeviceinfo.base.EasyBatteryMod;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.parceler.Parcel;

@Parcel
public class SudaActivity extends FeedItem implements MarkerHelper.MarkerIndentifier, ShareProvider.ShareProviderImpl {

    private static final long serialVersionUID = -4164531413420172019L;

    public TrackCollector draftTrackPoints;
    public String name = "";
    public boolean isSpot = false;
    public boolean isPublic = true;

    public String detail = "";

    public List<Mention> detailMentions = new ArrayList<>();

    public String mainPictureURL = "";

    public String mainPictureThumb256URL = "";

    public String activityFileName;

    public String importId;

    public String importProvider;

    public String activityProvider;

    public ImporterProvider importerProvider;

    public byte[] routeFileData;

    public List<Image> galleryImages = new ArrayList<>();

    /**
     * Transient, so Java serialization leaves this list out.
     */
    public transient List<Image> deletedImages = new ArrayList<>();

    /**
     * Defaults to the first entry of Sport.ALL_SPORTS, while sportKey stays null until setSport
     * runs.
     */
    public Sport sport = Sport.ALL_SPORTS.get(0);

    public String sportKey;

    public Promotion promotion;

    public String draftTrackPointFileName = "";

    public String deviceType;

    public double averageSpeed;

    public double minimumElevation;

    public int privacyLevel;

    public boolean isLiked;

    public boolean isFavorite;

    public int notificationId;

    public int totalLikes;

    public int favoritesCount;

    public int commentsCount;

    /**
     * New activities start in the paused-before-starting state; setRecordingState moves the
     * replaced value into previousRecordingState.
     */
    public SUDLocalActivityStore.SUDActivityRecordingState recordingState = SUDLocalActivityStore.SUDActivityRecordingState.SUDActivityRecordingStatePausedBeforeStarting;

    public SUDLocalActivityStore.SUDActivityRecordingState previousRecordingState = null;

    public long minTimeBetweenUpdatesFilter;

    public SUDTrack debugTrack;

    public boolean isExpanded;

    public String sudaChallengeObjectId;
    public String sudaTaskObjectId;
    public String taskName = "";
    public SudaTask.SudaTaskType taskType;

    public List<String> moreInformationOptions = new ArrayList<>();

    public String polyline;
    public String personProfilePictureURL;
    public String personObjectId;

    /**
     * Created lazily by getLiveViewUrlString and sent as the token of each live ping.
     */
    public String liveViewUUID;

    public boolean shouldShareLivePing;

    /**
     * Sent by toMap together with sudaTaskObjectId, and only when not null.
     */
    public Double timeTrialDuration;
    public boolean applyToNonJoinedChallenge;

    public boolean debugMode;

    public UUID workId;

    public Date recordStartedAt;

    public Person sponsorPerson;

    @Deprecated
    public String jobmanagerId;

    public SimilarActivityCluster similarActivityCluster;

    public String objectId;
    public Person authorPerson;
    public String personName;
    public double startAltitude;
    public double startLatitude;
    public double startLongitude;
    public double totalDuration;
    public double movingDuration;
    public double totalDistance;
    public double pausedDistance;
    public int totalCalories;
    public double elevationGain;
    public double maximumSpeed;
    public double maximumElevation;
    public Date createdAt;
    public String countryCode;
    public String regionArea1;
    public String regionArea2;
    public String regionArea3;

    /**
     * Returns an empty string when no detail was set, so showInfoText can concatenate it without a
     * null check.
     */
    public String getRemovedTrashDetail() {
        return removedTrashDetail == null ? "" : removedTrashDetail;
    }

    public void setRemovedTrashDetail(String removedTrashDetail) {
        this.removedTrashDetail = removedTrashDetail;
    }

    //Detail
    public String removedTrashDetail;
    //Item
    public List<TrashItem> removedTrashItems;


    /**
     * Creates and stores an empty list on first access when the field is null, so callers and
     * getRemovedTrashItemsMap can iterate or add to the result directly; a later
     * setRemovedTrashItems(null) is undone by the next call.
     */
    public List<TrashItem> getRemovedTrashItems() {
        if (removedTrashItems == null)
            removedTrashItems = new ArrayList<>();
        return removedTrashItems;
    }

    public void setRemovedTrashItems(List<TrashItem> removedTrashItems) {
        this.removedTrashItems = removedTrashItems;
    }

    /**
     * Converts the trash items into plain maps for the upload payload by serializing them to JSON
     * and parsing the JSON back. This Gson instance keeps only fields marked with the Expose
     * annotation, so unannotated TrashItem fields are dropped. Because the map values are typed
     * Object, Gson turns every JSON number into a Double; a count of 3, for example, comes back as
     * 3.0. An empty item list gives an empty list.
     */
    public ArrayList<Map<String,Object>> getRemovedTrashItemsMap() {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String json = gson.toJson(getRemovedTrashItems());
        return gson.fromJson(json, new TypeToken<List<HashMap<String, Object>>>() {}.getType());
    }

    /**
     * When non-null, getTrack and getDebugTrack read from SUDLocalActivityStore under this UUID's
     * string form instead of the track fields.
     */
    public UUID activityUuid;

    public UUID getActivityUuid() {
        return activityUuid;
    }

    public void setActivityUuid(UUID activityUuid) {
        this.activityUuid = activityUuid;
    }

    /**
     * Empty string when no UUID is set; the image and local-store calls use this string form as
     * their key.
     */
    public String getActivityUuidString() {
        if (this.getActivityUuid() != null) {
            return this.getActivityUuid().toString();
        } else {
            return "";
        }
    }


    public void setDebugMode(boolean shouldDebugMode) {
        debugMode = shouldDebugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * True as soon as one gallery image reports it is not uploaded; an empty gallery gives false.
     */
    public boolean hasImagesPending() {
        for (Image image : getGalleryImages()) {
            if (!image.isUploaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the like, favorite, comment, privacy, name and verification fields that screens pass
     * around. copyFromBundle reads the same keys back, so a key renamed here must be renamed there
     * too. Privacy is stored as the numeric level of getPrivacyLevel.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("objectId", objectId);
        bundle.putBoolean("isLiked", isLiked);
        bundle.putBoolean("isFavorite", isFavorite);
        bundle.putInt("totalLikes", totalLikes);
        bundle.putInt("commentsCount", commentsCount);
        bundle.putInt("favoritesCount", favoritesCount);
        bundle.putInt("privacyLevel", getPrivacyLevel().getLevel());
        bundle.putString("name", this.name);
        bundle.putBoolean("isVerified", this.isVerified);
        return bundle;
    }

    /**
     * Overwrites these fields from a bundle made by toBundle. Missing booleans and ints read as
     * false and 0, a missing privacyLevel maps through PrivacyLevel.getPrivacyFromNumber(0), and a
     * missing name or objectId becomes null.
     */
    public void copyFromBundle(Bundle bundle) {
        objectId = bundle.getString("objectId");
        isLiked = bundle.getBoolean("isLiked");
        totalLikes = bundle.getInt("totalLikes");
        commentsCount = bundle.getInt("commentsCount");
        isFavorite = bundle.getBoolean("isFavorite");
        favoritesCount = bundle.getInt("favoritesCount");
        setPrivacyLevel(PrivacyLevel.getPrivacyFromNumber(bundle.getInt("privacyLevel", 0)));
        name = bundle.getString("name");
        this.isVerified = bundle.getBoolean("isVerified");

    }

    /**
     * Applies the event's bundle first, then lets each non-null value carried by the event
     * override it, so a partial event changes only the counters it actually carries.
     */
    public void copyFromLikeUnlikeEvent(OnLikeUnlikeEvent event) {
        copyFromBundle(event.getBundle());
        if (event.getTotalLikes() != null) this.totalLikes = event.getTotalLikes();
        if (event.isLiked() != null) this.isLiked = event.isLiked();
        if (event.getFavorite() != null) this.isFavorite = event.getFavorite();
        if (event.getFavoritesCount() != null) this.favoritesCount = event.getFavoritesCount();
        if (event.getCommentsCount() != null) this.commentsCount = event.getCommentsCount();
    }

    public int difficulty;

    /**
     * Keeps sportKey in step with sport, since toMap uploads sportKey; sport must not be null
     * because its key is read.
     */
    public void setSport(Sport sport) {
        this.sport = sport;
        this.sportKey = sport.key;
    }

    public SportDifficulty getDifficulty() {
        return SportDifficulty.findFromValue(this.difficulty);
    }

    public PrivacyLevel getPrivacyLevel() {
        return PrivacyLevel.getPrivacyFromNumber(privacyLevel);
    }

    /**
     * Holds the server's route file URL; its presence alone makes getActivityType report a track,
     * and the Parse factories set isSpot from its absence.
     */
    public String routeFileUrl;

    /**
     * Set by the copy constructor; it switches getTitle and getSubTitle to their offline forms and
     * makes isShareable return false.
     */
    public boolean isOffline;
    public boolean isVerified;

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setSimilarActivityCluster(SimilarActivityCluster cluster) {
        this.similarActivityCluster = cluster;
    }

    public SimilarActivityCluster getSimilarActivityCluster() {
        return similarActivityCluster;
    }

    public boolean isActivityCluster() {
        return getSimilarActivityCluster() != null;
    }

    // Encodes up to the last 20 track points that lie at least 5 m apart.
    public String getPolylineForSuggestion() {
        if (getTrack() != null) {
            // The track is deep-cloned before its point list is reversed, so the newest-first walk
            // cannot reorder the points of the track that getTrack returns; Date fields are cloned
            // through the registered fast cloner.
            Cloner cloner = new Cloner();
            cloner.registerFastCloner(Date.class, new DateFastCloner());
            cloner.setNullTransient(false);
            SUDTrack clonedTrack = cloner.deepClone(getTrack());
            List<SUDTrackPoint> pointsCloned = clonedTrack.getAllTrackPoints();
            Collections.reverse(pointsCloned);

            List<LatLng> polyList = new ArrayList<>();
            SUDTrackPoint previousPolyPoint = null;
            // Walks from the newest point backward, keeping the first point and then each point at
            // least 5 from the last kept one. With points at 0, 3, 6 and 12 m along a line (newest
            // last), 12 and 6 are kept, 3 is skipped (only 3 from 6), and 0 is kept. The loop
            // breaks right after the twentieth kept point.
            for (SUDTrackPoint point : pointsCloned) {
                if (previousPolyPoint == null ||
                        SUDTrack.distVicentYWithAltitudeHack(point.longitude, point.latitude,
                                previousPolyPoint.longitude, previousPolyPoint.latitude,
                                point.altitude, previousPolyPoint.altitude) >= 5) {
                    polyList.add(point.toLatLng());
                    if (polyList.size() == 20) {
                        break;
                    }
                    previousPolyPoint = point;
                }
            }
            // Restores chronological order before encoding, so the encoded path starts at the
            // oldest kept point.
            Collections.reverse(polyList);

            return PolyUtil.encode(polyList);
        }
        // Without a track the suggestion polyline is an empty string.
        return "";
    }

    public String getPolyline() {
        return polyline;
    }

    public String getLiveViewUUID() {
        return liveViewUUID;
    }

    /**
     * Returns a new mutable list on each call; it stays empty when the polyline is null or empty.
     */
    public List<LatLng> getDecodedPolyline() {
        List<LatLng> latLngs = new ArrayList<>();
        try {
            if (getPolyline() != null && getPolyline().length() > 0) {
                latLngs.addAll(PolyUtil.decode(getPolyline()));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return latLngs;
    }

    /**
     * Builds a ping for the live view with liveViewUUID as its token. Distance is the track total
     * divided by 1000 (12345 becomes 12.345) and stays unset without a track. The battery
     * percentage is scaled to a fraction, so 87 becomes 0.87. The recording status is derived from
     * this activity's recording state.
     */
    public LivePing getCurrentLivePing(Location location) {
        LivePing ping = new LivePing();
        ping.setLocation(location);
        ping.setToken(getLiveViewUUID());
        if (getTrack() != null) ping.setTotalDistance(getTrack().getTotalDistance() / 1000.0);
        ping.setBatteryPercentage(new EasyBatteryMod(AppController.getInstance()).getBatteryPercentage() / 100.0);
        ping.setRecordingStatus(LivePing.RecordStatus.recordStatusFromActivity(this));
        return ping;
    }

    /**
     * Stores only the numeric level; getPrivacyLevel maps it back to the enum.
     */
    public void setPrivacyLevel(PrivacyLevel privacyLevel) {
        this.privacyLevel = privacyLevel.getLevel();
    }


    /**
     * Only this constructor sets applyToNonJoinedChallenge to true; the copy constructor leaves it
     * at the field default of false.
     */
    public SudaActivity() {
        applyToNonJoinedChallenge = true;
    }

    /**
     * Copies the fields needed to show the activity offline and marks the copy isOffline. Lists
     * and objects such as detailMentions, moreInformationOptions, authorPerson and the track are
     * shared by reference, so changing a list through one activity changes it in both. The track
     * is read through getTrack, so for an activity with a UUID it is the store's current track.
     * The copy holds that track in its own field, because activityUuid is not copied.
     */
    public SudaActivity(SudaActivity activity) {
        this.objectId = activity.objectId;
        this.authorPerson = activity.authorPerson;
        this.personName = activity.personName;
        this.name = activity.name;
        this.isSpot = activity.isSpot;
        this.isPublic = activity.isPublic;
        this.detail = activity.detail;
        this.detailMentions = activity.detailMentions;
        this.startAltitude = activity.startAltitude;
        this.startLatitude = activity.startLatitude;
        this.startLongitude = activity.startLongitude;
        this.totalDuration = activity.totalDuration;
        this.movingDuration = activity.movingDuration;
        this.totalDistance = activity.totalDistance;
        this.pausedDistance = activity.pausedDistance;
        this.totalCalories = activity.totalCalories;
        this.elevationGain = activity.elevationGain;
        this.maximumSpeed = activity.maximumSpeed;
        this.maximumElevation = activity.maximumElevation;
        this.difficulty = activity.difficulty;
        this.createdAt = activity.createdAt;
        this.countryCode = activity.countryCode;
        this.regionArea1 = activity.regionArea1;
        this.regionArea2 = activity.regionArea2;
        this.regionArea3 = activity.regionArea3;
        this.totalCalories = activity.totalCalories;
        this.moreInformationOptions = activity.moreInformationOptions;
        setSport(activity.sport);
        this.routeTrackPoints = activity.getRouteTrackCollector();
        this.track = activity.getTrack();
        this.isOffline = true;
        this.isVerified = activity.isVerified;
    }

    public Sport getSport() {
        return this.sport;
    }

    /**
     * createdAt must be set; it is formatted in the device's short date style and followed by the
     * sport name.
     */
    public String getSnippet() {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        return dateFormat.format(createdAt) + " - " + this.sport.name;
    }

    public SUDLocalActivityStore.SUDActivityRecordingState getRecordingState() {
        return recordingState;
    }

    /**
     * Moves the current state into previousRecordingState before switching, so the last transition
     * can be inspected; setting the same state twice leaves both fields equal.
     */
    public void setRecordingState(SUDLocalActivityStore.SUDActivityRecordingState recordingState) {
        this.previousRecordingState = this.recordingState;
        this.recordingState = recordingState;
    }

    public boolean isApplyToNonJoinedChallenge() {
        return applyToNonJoinedChallenge;
    }

    public void setApplyToNonJoinedChallenge(boolean applyToNonJoinedChallenge) {
        this.applyToNonJoinedChallenge = applyToNonJoinedChallenge;
    }

    public SUDLocalActivityStore.SUDActivityRecordingState getPreviousRecordingState() {
        return previousRecordingState;
    }

    public String getActivityFileName() {
        return activityFileName;
    }

    public void setActivityFileName(String activityFileName) {
        this.activityFileName = activityFileName;
    }

    public String getDraftTrackPointFileName() {
        return draftTrackPointFileName;
    }

    public void setDraftTrackPointFileName(String draftTrackPointFileName) {
        this.draftTrackPointFileName = draftTrackPointFileName;
    }

    public TrackCollector routeTrackPoints;

    @Deprecated
    public TrackCollector getRouteTrackCollector() {
        return routeTrackPoints;
    }

    public SUDTrack track;

    /**
     * While activityUuid is set, the track is read from SUDLocalActivityStore on every call and
     * the track field is ignored. Otherwise the field is returned, and when it is null but a
     * polyline exists, the track is decoded from the polyline once and cached. With neither, the
     * result is null.
     */
    public SUDTrack getTrack() {
        if (getActivityUuid() != null) {
            return SUDLocalActivityStore.getInstance().getCurrentTrack(getActivityUuidString());
        } else {
            if (track == null) {
                if (getPolyline() != null) {
                    track = SUDTrack.fromEncodedPath(getPolyline());
                }
            }
            return track;
        }
    }

    /**
     * Follows the same source rule as getTrack: the local store while activityUuid is set,
     * otherwise the field.
     */
    public SUDTrack getDebugTrack() {
        if (getActivityUuid() != null) {
            return SUDLocalActivityStore.getInstance().getDebugTrack(getActivityUuidString());
        }
        return debugTrack;
    }

    public void setDebugTrack(SUDTrack track) {
        this.debugTrack = track;
    }

    public void setTrack(SUDTrack track) {
        this.track = track;
    }

    public SudaActivity draftActivity;

    public void setDraftActivity(SudaActivity draftActivity) {
        this.draftActivity = draftActivity;
    }

    public SudaActivity getDraftActivity() {
        return draftActivity;
    }

    public SUDTrack draftTrack;

    @Deprecated
    public SUDTrack getDraftTrack() {
        return draftTrack;
    }

    @Deprecated
    public void setDraftTrack(SUDTrack track) {
        this.draftTrack = track;
    }

    public void setRouteTrackCollector(TrackCollector collector) {
        this.routeTrackPoints = collector;
    }

    /**
     * Returns null when either coordinate is exactly 0.0, which this class treats as an unset
     * start, as isValidLocation also does; getStartPosition returns the raw pair instead.
     */
    public LatLng getLatLngStart() {
        if (this.startLatitude == 0.0 || this.startLongitude == 0.0) {
            return null;
        }
        return new LatLng(this.startLatitude, this.startLongitude);
    }

    public LatLng getStartPosition() {
        return new LatLng(this.startLatitude, this.startLongitude);
    }

    @Deprecated
    public TrackCollector getDraftTrackCollector() {
        return draftTrackPoints;
    }

    @Deprecated
    public void setDraftTrackCollector(TrackCollector collector) {
        this.draftTrackPoints = collector;
    }

    public List<Image> getGalleryImages() {
        return galleryImages;
    }

    /**
     * Makes a new Image tied to this activity's UUID string and copies the picked file into the
     * private folder. The first image added to an empty gallery also becomes mainPictureURL. On
     * FileNotFoundException the error is logged, nothing is added and null is returned.
     */
    public Image addNewImageToGallery(Image galleryImage) {
        try {
            Image image = new Image();
            image.setActivityUUID(getActivityUuidString());
            image.copyImageToPrivateFolder(galleryImage);
            if (getGalleryImages().isEmpty()) {
                mainPictureURL = image.getPathOriginal();
            }
            getGalleryImages().add(image);
            return image;
        } catch (FileNotFoundException e) {
            Log.e("ImagePick", "ERROR", e);
            return null;
        }
    }

    /**
     * Lists the original path of each gallery image, in gallery order.
     */
    public List<String> getPictureURLs() {
        return StreamSupport.stream(getGalleryImages()).map(Image::getPathOriginal).collect(Collectors.toList());
    }

    /**
     * Creates a random liveViewUUID on first use and reuses it afterwards, so the URL stays the
     * same for the rest of the activity and matches the ping token once it exists.
     */
    public String getLiveViewUrlString() {
        if (this.liveViewUUID == null)
            this.liveViewUUID = UUID.randomUUID().toString();
        return Utils.getLiveUrlWithUUID(this.liveViewUUID);
    }

    public boolean shouldShareLivePing() {
        return shouldShareLivePing;
    }

    public void setShouldShareLivePing(boolean shouldShareLivePing) {
        this.shouldShareLivePing = shouldShareLivePing;
    }

    /**
     * The context must be an AppCompatActivity, because it is cast to reach its fragment manager.
     */
    public void showLivePingConfDialog(Context ctx) {
        FragmentManager fragmentManager = ((AppCompatActivity) ctx).getSupportFragmentManager();
        LivePingConfDialog.getInstance().show(fragmentManager, "LivePing");
    }

    /**
     * Shares only the live-view invitation through an anonymous provider that returns the title,
     * link and invite text, with no picture, story, colors or tracking event. The link comes from
     * getLiveViewUrlString, so this call also creates the live UUID when it is missing. The
     * context must be an AppCompatActivity.
     */
    public void shareLiveViewUrlString(Context ctx) {
        final String title =ctx.getString(R.string.record_setting_liveping_description);
        final String link = getLiveViewUrlString();
        final String txtInvite =ctx.getString(R.string.invite_to_liveview,link);
        FragmentManager fragmentManager = ((AppCompatActivity) ctx).getSupportFragmentManager();
        ShareProviderDialog.getInstance(new ShareProvider.ShareProviderImpl() {
            @Override
            public void executeBeforeActions(Context context) {

            }

            @Override
            public void afterBeforeActions(Context context, Intent data) {

            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                return null;
            }

            @Override
            public void afterShare(String origin, String nameShare) {

            }

            @Override
            public MixpanelManager.TrackWith getTrackWith(String s) {
                return null;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getShareUrl() {
                return link;
            }

            @Override
            public String getPictureUrl() {
                return null;
            }

            @Override
            public boolean allowIGStory() {
                return false;
            }

            @Override
            public String getTextContent() {
                return txtInvite;
            }

            @Override
            public String getTrackWithActivityTypeKey() {
                return null;
            }

            @Override
            public String getTopColor() {
                return null;
            }

            @Override
            public String getBottomColor() {
                return null;
            }
        }, null).show(fragmentManager, "Sharer");
    }

    public void setGalleryImages(List<Image> imageList) {
        galleryImages = imageList;
    }

    public List<Image> getDeletedImages() {
        return deletedImages;
    }

    public void setDeletedImages(List<Image> deletedImages) {
        this.deletedImages = deletedImages;
    }

    /**
     * An activity counts as a spot when it has no route file URL and its track is absent or has no
     * points; a route file URL alone makes it a track.
     */
    public ActivityType getActivityType() {
        if (this.routeFileUrl == null && (getTrack() == null || this.getTrack().getCount() <= 0)) {
            return ActivityType.ActivityTypeSpot;
        } else {
            return ActivityType.ActivityTypeTrack;
        }
    }

    /**
     * A non-null import id marks activities taken from an external provider.
     */
    public boolean isExternalActivity() {
        return this.importId != null;
    }

    public String getImportId() {
        return this.importId;
    }

    /**
     * A spot gets a fresh RouteStats holding only its start position and altitude; any other
     * activity takes its stats from the track, which must exist.
     */
    public RouteStats getStats() {
        if (this.isSpot) {
            RouteStats routeStats = new RouteStats();
            routeStats.isSpot = true;
            routeStats.currentAltitude = this.startAltitude;
            routeStats.currentLatitude = this.startLatitude;
            routeStats.currentLongitude = this.startLongitude;
            return routeStats;
        } else {
            return this.getTrack().getStats();
        }

    }

    /**
     * Same paths as getPictureURLs, but read from the image field directly and returned as an
     * ArrayList.
     */
    public ArrayList<String> getSelectedImages() {
        ArrayList<String> selectedImages = new ArrayList<>();
        selectedImages.addAll(StreamSupport.stream(getGalleryImages()).map(image -> image.pathOriginal).collect(Collectors.toList()));
        return selectedImages;
    }

    /**
     * Shortcut that fetches both the author person and the promotion.
     */
    public static void createFromParseObject(ParseObject object, DefaultReadyListener<SudaActivity> readyListener) {
        createFromParseObject(object, true, true, readyListener);
    }

    /**
     * Builds an unsaved activity from an imported one. It has no objectId, keeps the provider and
     * import id (so isExternalActivity is true), and takes its track and gallery images directly
     * from the external activity.
     */
    public static SudaActivity createFromExternalActivity(ExternalActivity externalActivity) {
        SudaActivity activity = new SudaActivity();
        activity.activityProvider = externalActivity.getActivityProvider();
        activity.importId = externalActivity.getImportId();
        activity.name = externalActivity.getName();
        activity.detail = externalActivity.getDetail();
        activity.setSport(externalActivity.getSport());
        activity.galleryImages = externalActivity.getPictureURLsImageModel();
        activity.difficulty = externalActivity.getDifficulty();
        activity.totalDistance = externalActivity.getTotalDistance();
        activity.totalDuration = externalActivity.getTotalDuration();
        activity.movingDuration = externalActivity.getMovingDuration();
        activity.averageSpeed = externalActivity.getAverageSpeed();
        activity.elevationGain = externalActivity.getElevationGain();
        activity.maximumElevation = externalActivity.getMaximumElevation();
        activity.minimumElevation = externalActivity.getMinimumElevation();
        activity.maximumSpeed = externalActivity.getMaximumSpeed();
        activity.totalCalories = externalActivity.getTotalCalories();
        activity.startLatitude = externalActivity.getStartLocationLatitude();
        activity.startLongitude = externalActivity.getStartLocationLongitude();
        activity.startAltitude = externalActivity.getStartAltitude();
        activity.setPrivacyLevel(externalActivity.getPrivacyLevel());
        activity.mainPictureURL = externalActivity.getMainPictureURL();
        activity.setTrack(externalActivity.getTrack());
        return activity;
    }

    /**
     * Converts each object with the full factory and calls the listener once the collected count
     * equals the input size. Results are added in the order their callbacks finish, not in input
     * order, and a null result from the factory still counts. For an empty input the listener is
     * called at once with an empty list.
     */
    public static void createFromArrayParseObject(List<ParseObject> parseObjects, DefaultReadyListener<List<SudaActivity>> readyListener) {
        final List<SudaActivity> sudaActivities = new ArrayList<>();
        if (parseObjects.size() == 0) {
            readyListener.onReadyObject(sudaActivities);
        }
        for (ParseObject parseObject : parseObjects) {
            SudaActivity.createFromParseObject(parseObject, new DefaultReadyListener<SudaActivity>() {
                @Override
                public void onReadyObject(SudaActivity object) {
                    sudaActivities.add(object);
                    if (sudaActivities.size() == parseObjects.size()) {
                        readyListener.onReadyObject(sudaActivities);
                    }
                }
            });
        }

    }

    /**
     * Same counting scheme, but each item is built by createFromParseObjectResumed, which fills
     * only summary fields and answers synchronously, so the list keeps input order.
     */
    public static void createFromArrayParseObjectLite(List<ParseObject> parseObjects, DefaultReadyListener<List<SudaActivity>> readyListener) {
        final List<SudaActivity> sudaActivities = new ArrayList<>();
        if (parseObjects.size() == 0) {
            readyListener.onReadyObject(sudaActivities);
        }
        for (ParseObject parseObject : parseObjects) {
            SudaActivity.createFromParseObjectResumed(parseObject, new DefaultReadyListener<SudaActivity>() {
                @Override
                public void onReadyObject(SudaActivity object) {
                    sudaActivities.add(object);
                    if (sudaActivities.size() == parseObjects.size()) {
                        readyListener.onReadyObject(sudaActivities);
                    }
                }
            });
        }

    }

    /**
     * Full conversion with the author fetched, and the promotion fetched only when fetchPromotion
     * is true.
     */
    public static void createFromArrayParseObject(List<ParseObject> parseObjects, boolean fetchPromotion, DefaultReadyListener<List<SudaActivity>> readyListener) {
        createFromArrayParseObject(parseObjects,fetchPromotion,false, readyListener);
    }

    /**
     * isForHomeScreen switches every item to the summary factory and ignores fetchPromotion.
     * Otherwise each item fetches its author and, when fetchPromotion is true, its promotion. The
     * listener fires when the collected count reaches the input size, or at once for an empty
     * list.
     */
    public static void createFromArrayParseObject(List<ParseObject> parseObjects, boolean fetchPromotion, boolean isForHomeScreen, DefaultReadyListener<List<SudaActivity>> readyListener) {
        final List<SudaActivity> sudaActivities = new ArrayList<>();
        if (parseObjects.size() == 0) {
            readyListener.onReadyObject(sudaActivities);
        }
        for (ParseObject parseObject : parseObjects) {
            if (isForHomeScreen) {
                SudaActivity.createFromParseObjectResumed(parseObject, new DefaultReadyListener<SudaActivity>() {
                    @Override
                    public void onReadyObject(SudaActivity object) {
                        sudaActivities.add(object);
                        if (sudaActivities.size() == parseObjects.size()) {
                            readyListener.onReadyObject(sudaActivities);
                        }
                    }
                });
            } else {
                SudaActivity.createFromParseObject(parseObject, true, fetchPromotion, new DefaultReadyListener<SudaActivity>() {
                    @Override
                    public void onReadyObject(SudaActivity object) {
                        sudaActivities.add(object);
                        if (sudaActivities.size() == parseObjects.size()) {
                            readyListener.onReadyObject(sudaActivities);
                        }
                    }
                });
            }
        }

    }

    /**
     * Two paths fill the same fields. With shouldFecthPerson the author is resolved first and
     * every field is set inside that callback; a null author ends the call with a null activity.
     * Without it, the fields are read synchronously and the author fields stay unset. In both
     * paths the listener receives the activity after the optional promotion step.
     */
    public static void createFromParseObject(ParseObject object, boolean shouldFecthPerson, boolean shouldFecthPromotion, DefaultReadyListener<SudaActivity> readyListener) {

        SudaActivity sudaActivity = new SudaActivity();
        sudaActivity.objectId = object.getObjectId();
        if (shouldFecthPerson) {
            Person.createFromParseObject(object.getParseObject("authorPerson"), person -> {
                if (person != null) {
                    sudaActivity.authorPerson = person;
                    sudaActivity.personName = sudaActivity.authorPerson.name;
                    if (sudaActivity.authorPerson.profilePictureURL != null) {
                        sudaActivity.personProfilePictureURL = sudaActivity.authorPerson.profilePictureURL;
                    }
                    ParseFile gpxFile = object.getParseFile("gpxV2File");
                    if (gpxFile != null) {
                        sudaActivity.routeFileUrl = gpxFile.getUrl();
                    }
                    sudaActivity.name = object.getString("name");
                    if (object.has("mainPictureURL")) {
                        sudaActivity.mainPictureURL = object.getString("mainPictureURL");
                    }
                    if (object.has("mainPictureThumb256URL")) {
                        sudaActivity.mainPictureThumb256URL = object.getString("mainPictureThumb256URL");
                    }
                    sudaActivity.setSport(Sport.findSportByName(object.getString("sportKey")));
                    sudaActivity.startAltitude = object.getDouble("startAltitude");
                    // startLocation is read without a null check, so the object must carry a
                    // geopoint.
                    ParseGeoPoint geopoint = object.getParseGeoPoint("startLocation");
                    sudaActivity.startLatitude = geopoint.getLatitude();
                    sudaActivity.startLongitude = geopoint.getLongitude();
                    sudaActivity.totalDuration = object.getDouble("totalDuration");
                    sudaActivity.movingDuration = object.getDouble("movingDuration");
                    sudaActivity.totalDistance = object.getDouble("totalDistance");
                    sudaActivity.pausedDistance = object.getDouble("pausedDistance");
                    // A missing totalCalories becomes -1, which keeps it apart from a real zero.
                    sudaActivity.totalCalories = object.has("totalCalories") ? object.getInt("totalCalories") : -1;
                    sudaActivity.elevationGain = object.getDouble("elevationGain");

                    sudaActivity.maximumSpeed = object.getDouble("maximumSpeed");
                    sudaActivity.maximumElevation = object.getDouble("maximumElevation");
                    sudaActivity.minimumElevation = object.getDouble("minimumElevation");
                    sudaActivity.averageSpeed = object.getDouble("averageSpeed");

                    sudaActivity.totalLikes = object.getInt("totalLikes");
                    sudaActivity.favoritesCount = object.getInt("favoritesCount");
                    sudaActivity.commentsCount = object.getInt("commentsCount");

                    sudaActivity.difficulty = object.getInt("difficulty");
                    sudaActivity.detail = object.getString("detail");
                    sudaActivity.deviceType = object.getString("deviceType");

                    sudaActivity.importId = object.getString("importId");

                    sudaActivity.importProvider = object.getString("importProvider");
                    if (sudaActivity.importProvider != null)
                        sudaActivity.importerProvider = ImporterProvider.getImporterProviderByName(sudaActivity.importProvider);
                    sudaActivity.countryCode = object.getString("countryCode");
                    sudaActivity.regionArea1 = object.getString("regionArea1");
                    sudaActivity.regionArea2 = object.getString("regionArea2");
                    sudaActivity.regionArea3 = object.getString("regionArea3");
                    sudaActivity.isVerified = object.getBoolean("isVerified");

                    // Each option is copied as a string. On a JSON error the options read so far
                    // are kept and the exception goes to Crashlytics. When the array is absent,
                    // the field keeps its default empty list.
                    JSONArray moreInfoOptions = object.getJSONArray("moreInformationOptions");
                    if (moreInfoOptions != null) {
                        List<String> moreInfoOptionsList = new ArrayList<>();
                        try {
                            for (int i = 0; i < moreInfoOptions.length(); i++) {
                                moreInfoOptionsList.add(moreInfoOptions.getString(i));
                            }
                        } catch (JSONException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        sudaActivity.moreInformationOptions = moreInfoOptionsList;
                    }


                    // Mentions are parsed from the array's JSON text with Gson; when no array can
                    // be read, the NullPointerException is caught and the default empty list
                    // stays.
                    if (object.containsKey("detailMentions")) {
                        Type type = new TypeToken<ArrayList<Mention>>() {
                        }.getType();
                        try {
                            List<Mention> mentions;
                            mentions = new Gson().fromJson(object.getJSONArray("detailMentions").toString(), type);
                            sudaActivity.detailMentions = mentions;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }


                    sudaActivity.isPublic = object.getBoolean("isPublic");
                    // Levels that map to 0 or below are replaced from isPublic: public gives 1,
                    // otherwise 2. For example, privacyLevel 0 with isPublic false is stored as 2,
                    // while a positive level is stored as read.
                    int plevel = object.getInt("privacyLevel");
                    if (PrivacyLevel.getPrivacyFromNumber(plevel).getLevel() <= 0) {
                        if (sudaActivity.isPublic) {
                            plevel = 1;
                        } else {
                            plevel = 2;
                        }
                    }
                    sudaActivity.privacyLevel = plevel;
                    sudaActivity.createdAt = object.getCreatedAt();
                    // No route file means the activity is a spot, matching the first test in
                    // getActivityType.
                    sudaActivity.isSpot = (sudaActivity.routeFileUrl == null);
                    // The sponsor is assigned in its own callback, separately from the ready
                    // listener calls below.
                    if (object.has("sponsorPerson")) {
                        Person.createFromParseObject(object.getParseObject("sponsorPerson"), sponsorPerson -> {
                            if (sponsorPerson != null) {
                                sudaActivity.sponsorPerson = sponsorPerson;
                            }
                        });
                    }
                    // An absent promotion, a disabled fetch, an inactive promotion or a failed
                    // fetch all report the activity without a promotion. A promotion whose data is
                    // already loaded is checked directly; otherwise it is fetched in the
                    // background first. Only an active promotion is converted and attached before
                    // the listener runs.
                    if (shouldFecthPromotion) {
                        ParseObject promotionObject = object.getParseObject("promotion");
                        if (promotionObject != null) {
                            if (promotionObject.isDataAvailable()) {
                                if (promotionObject.getBoolean("isActive")) {
                                    Promotion.createFromPromotionParseObject(promotionObject, new DefaultReadyListener<Promotion>() {
                                        @Override
                                        public void onReadyObject(Promotion object) {
                                            sudaActivity.promotion = object;
                                            System.out.println("ts. " + System.currentTimeMillis());
                                            readyListener.onReadyObject(sudaActivity);
                                        }
                                    });
                                } else {
                                    readyListener.onReadyObject(sudaActivity);
                                }
                            } else {
                                promotionObject.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject parseObject, ParseException e) {
                                        if (e == null) {
                                            if (parseObject.getBoolean("isActive")) {
                                                Promotion.createFromPromotionParseObject(promotionObject, new DefaultReadyListener<Promotion>() {
                                                    @Override
                                                    public void onReadyObject(Promotion object) {
                                                        sudaActivity.promotion = object;
                                                        System.out.println("ts. " + System.currentTimeMillis());
                                                        readyListener.onReadyObject(sudaActivity);
                                                    }
                                                });
                                            } else {
                                                readyListener.onReadyObject(sudaActivity);
                                            }
                                        } else {
                                            readyListener.onReadyObject(sudaActivity);
                                        }
                                    }
                                });
                            }
                        } else {
                            readyListener.onReadyObject(sudaActivity);
                        }
                    } else {
                        readyListener.onReadyObject(sudaActivity);
                    }
                } else {
                    readyListener.onReadyObject(null);
                }
            });
        } else {
            // Without the author fetch, the fields are read here on the calling thread, and
            // authorPerson, personName and the profile picture URL stay unset.
            Log.d("ObjectId",object.getObjectId());
            ParseFile gpxFile = object.getParseFile("gpxV2File");
            if (gpxFile != null) {
                sudaActivity.routeFileUrl = gpxFile.getUrl();
            }
            sudaActivity.name = object.getString("name");
            if (object.has("mainPictureURL")) {
                sudaActivity.mainPictureURL = object.getString("mainPictureURL");
            }
            if (object.has("mainPictureThumb256URL")) {
                sudaActivity.mainPictureThumb256URL = object.getString("mainPictureThumb256URL");
            }
            // The key is stored exactly as read, and sport is looked up from it without going
            // through setSport.
            sudaActivity.sportKey = object.getString("sportKey");
            sudaActivity.sport = Sport.findSportByName(sudaActivity.sportKey);
            sudaActivity.startAltitude = object.getDouble("startAltitude");
            ParseGeoPoint geopoint = object.getParseGeoPoint("startLocation");
            sudaActivity.startLatitude = geopoint.getLatitude();
            sudaActivity.startLongitude = geopoint.getLongitude();
            sudaActivity.totalDuration = object.getDouble("totalDuration");
            sudaActivity.totalDistance = object.getDouble("totalDistance");
            sudaActivity.pausedDistance = object.getDouble("pausedDistance");
            sudaActivity.totalCalories = object.has("totalCalories") ? object.getInt("totalCalories") : -1;
            sudaActivity.elevationGain = object.getDouble("elevationGain");

            sudaActivity.maximumSpeed = object.getDouble("maximumSpeed");
            sudaActivity.maximumElevation = object.getDouble("maximumElevation");
            sudaActivity.minimumElevation = object.getDouble("minimumElevation");
            sudaActivity.averageSpeed = object.getDouble("averageSpeed");

            sudaActivity.movingDuration = object.getDouble("movingDuration");

            sudaActivity.totalLikes = object.getInt("totalLikes");
            sudaActivity.favoritesCount = object.getInt("favoritesCount");
            sudaActivity.commentsCount = object.getInt("commentsCount");

            sudaActivity.difficulty = object.getInt("difficulty");
            sudaActivity.detail = object.getString("detail");
            sudaActivity.deviceType = object.getString("deviceType");

            sudaActivity.importId = object.getString("importId");

            sudaActivity.importProvider = object.getString("importProvider");
            if (sudaActivity.importProvider != null)
                sudaActivity.importerProvider = ImporterProvider.getImporterProviderByName(sudaActivity.importProvider);

            sudaActivity.countryCode = object.getString("countryCode");
            sudaActivity.regionArea1 = object.getString("regionArea1");
            sudaActivity.regionArea2 = object.getString("regionArea2");
            sudaActivity.regionArea3 = object.getString("regionArea3");
            JSONArray moreInfoOptions = object.getJSONArray("moreInformationOptions");
            if (moreInfoOptions != null) {
                List<String> moreInfoOptionsList = new ArrayList<>();
                try {
                    for (int i = 0; i < moreInfoOptions.length(); i++) {
                        moreInfoOptionsList.add(moreInfoOptions.getString(i));
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                sudaActivity.moreInformationOptions = moreInfoOptionsList;
            }

            if (object.containsKey("detailMentions")) {
                Type type = new TypeToken<ArrayList<Mention>>() {
                }.getType();

                try {
                    List<Mention> mentions = new Gson().fromJson(object.getJSONArray("detailMentions").toString(), type);
                    sudaActivity.detailMentions = mentions;

                } catch (NullPointerException e) {

                }
            }
            sudaActivity.isPublic = object.getBoolean("isPublic");
            int plevel = object.getInt("privacyLevel");
            // Same privacy fallback as in the author path.
            if (PrivacyLevel.getPrivacyFromNumber(plevel).getLevel() <= 0) {
                if (sudaActivity.isPublic) {
                    plevel = 1;
                } else {
                    plevel = 2;
                }
            }

            sudaActivity.privacyLevel = plevel;

            sudaActivity.isVerified = object.getBoolean("isVerified");
            sudaActivity.createdAt = object.getCreatedAt();
            sudaActivity.isSpot = (sudaActivity.routeFileUrl == null);
            if (object.has("sponsorPerson")) {
                Person.createFromParseObject(object.getParseObject("sponsorPerson"), sponsorPerson -> {
                    if (sponsorPerson != null) {
                        sudaActivity.sponsorPerson = sponsorPerson;
                    }
                });
            }
            // Same promotion steps as in the author path.
            if (shouldFecthPromotion) {
                ParseObject promotionObject = object.getParseObject("promotion");
                if (promotionObject != null) {
                    if (promotionObject.isDataAvailable()) {
                        if (promotionObject.getBoolean("isActive")) {
                            Promotion.createFromParseObject(promotionObject, new DefaultReadyListener<Promotion>() {
                                @Override
                                public void onReadyObject(Promotion object) {
                                    sudaActivity.promotion = object;
                                    System.out.println("ts. " + System.currentTimeMillis());
                                    readyListener.onReadyObject(sudaActivity);
                                }
                            });
                        } else {
                            readyListener.onReadyObject(sudaActivity);
                        }
                    } else {
                        promotionObject.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                            @Override
                            public void done(ParseObject parseObject, ParseException e) {
                                if (e == null) {
                                    if (parseObject.getBoolean("isActive")) {
                                        Promotion.createFromParseObject(parseObject, new DefaultReadyListener<Promotion>() {
                                            @Override
                                            public void onReadyObject(Promotion object) {
                                                sudaActivity.promotion = object;
                                                System.out.println("ts. " + System.currentTimeMillis());
                                                readyListener.onReadyObject(sudaActivity);
                                            }
                                        });
                                    } else {
                                        readyListener.onReadyObject(sudaActivity);
                                    }
                                } else {
                                    readyListener.onReadyObject(sudaActivity);
                                }
                            }
                        });
                    }
                } else {
                    readyListener.onReadyObject(sudaActivity);
                }
            } else {
                readyListener.onReadyObject(sudaActivity);
            }
        }
    }

    /**
     * Summary conversion for lists. It fills only the id, date, name, difficulty, sport,
     * durations, distances and main picture, then calls the listener synchronously. Such an
     * activity has no polyline or activity UUID, so getTrack returns null for it.
     */
    public static void createFromParseObjectResumed(ParseObject object, DefaultReadyListener<SudaActivity> readyListener) {
        SudaActivity sudaActivity = new SudaActivity();
        sudaActivity.objectId = object.getObjectId();
        sudaActivity.createdAt = object.getCreatedAt();
        sudaActivity.name = object.getString("name");

        sudaActivity.difficulty = object.getInt("difficulty");

        sudaActivity.sportKey = object.getString("sportKey");
        sudaActivity.setSport(Sport.findSportByName(sudaActivity.sportKey));

        sudaActivity.totalDuration = object.getDouble("totalDuration");
        sudaActivity.totalDistance = object.getDouble("totalDistance");
        sudaActivity.pausedDistance = object.getDouble("pausedDistance");

        if (object.has("mainPictureURL")) {
            sudaActivity.mainPictureURL = object.getString("mainPictureURL");
        }
        readyListener.onReadyObject(sudaActivity);
    }

    @Override
    public String getShareUrl() {
        // Configured activity share base followed by objectId, so objectId must be set for a
        // usable link.
        return SUDConfiguration.getInstance().getActivityShareUrl() + this.objectId;
    }

    @Override
    public String getTitle() {
        return this.name;
    }

    @Override
    public String getTextContent() {
        // Share text is the name, a space, then getShareUrl.
        return String.format("%s %s", this.name, getShareUrl());
    }

    @Override
    public String getPictureUrl() {
        // Goes through getMainPictureURL, so it falls back to a static map when no main picture is
        // set.
        return getMainPictureURL();
    }

    @Override
    public StoryGenerator getStoryGenerator(Context context) {
        return new ActivityStoryGenerator(context, this);
    }

    @Override
    public void afterShare(String type, String origin) {
        // Sends an analytics event with this activity's properties plus the share origin and type.
        new MixpanelManager.TrackWith("Actividad: usuario compartió desde menú custom").addActivityProperties(this).addProperty("shared_activity_origin", origin).addProperty("shared_activity_type", type).flush();
    }

    @Override
    public String getTopColor() {
        return "#13253b";
    }

    @Override
    public String getBottomColor() {
        return "#6dc3d0";
    }

    @Override
    public MixpanelManager.TrackWith getTrackWith(String origin) {
        // Returns the event builder unsent, with the activity properties and origin already added.
        return new MixpanelManager.TrackWith("Actividad: usuario compartió").addActivityProperties(this).addProperty("shared_activity_origin", origin);
    }

    @Override
    public String getTrackWithActivityTypeKey() {
        return "shared_activity_type";
    }

    /**
     * Queries the Activity class for this objectId with the author included and only logs the
     * result; no field of this object changes.
     */
    public void fetchAuthorPerson() {
        ParseQuery query = new ParseQuery("Activity");
        query.include("authorPerson");
        query.getInBackground(objectId, new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null && object != null) {
                    Log.d("TAG", "author... " + object.getParseObject("authorPerson"));
                }
            }

            @Override
            public void done(Object o, Throwable throwable) {
                Log.d("TAGI", String.valueOf(o));
            }
        });
    }

    public void fetchPerson() {

    }

    public int getTotalCalories() {
        return this.totalCalories;
    }


    /**
     * Uses the stored server value when it is positive; otherwise it reads the track's stats, so a
     * zero duration needs a track. The speed, elevation and moving-duration getters below follow
     * the same rule.
     */
    public double getTotalDuration() {
        Log.i("getStats", "getTotalDuration");
        if (this.totalDuration > 0) {
            Log.i("getStats", "fromParse");
            return this.totalDuration;
        } else {
            return this.getTrack().getStats().totalDuration;
        }
    }

    public double getTotalAndPausedDistance() {
        // Sum of the two distance getters, each of which may fall back to the track.
        return (getTotalDistance() + getPausedDistance());
    }

    /**
     * Uses the summed distance when positive, else the track's accumulated distance, else 0, and
     * formats it floored to an integer. Unlike the detail variant, it tolerates a missing track.
     */
    public String getTotalAndPausedDistanceGeneral() {
        double finalTotal = 0;
        if(getTotalAndPausedDistance() > 0) {
            finalTotal = getTotalAndPausedDistance();
        } else if(getTrack() != null) {
            finalTotal = getTrack().getStats().accumulatedDistance;

        }
        return DistanceUtils.formatDistanceFloorInteger(AppController.getInstance(), finalTotal);
    }

    /**
     * Two-decimal format of the same distance; when the sum is not positive, a track must exist.
     */
    public String getTotalAndPausedDistanceDetail() {
        double finalTotal;
        if(getTotalAndPausedDistance() > 0) {
            finalTotal = getTotalAndPausedDistance();
        } else  {
            finalTotal = getTrack().getStats().accumulatedDistance;

        }
        return DistanceUtils.formatDistance2Decimal(AppController.getInstance(), finalTotal);
    }

    /**
     * Resets totalDistance to 0 before parsing, so blank or unparsable input leaves 0. The input
     * is trimmed. With isUS it is read as miles and converted, so "3.1" goes through
     * convertMilesToKm(3.1f); otherwise it is taken as is. Parsing goes through float, so "12.345"
     * is stored as a float-rounded double.
     */
    public void setTotalDistanceFromString(boolean isUS, String localTotalDistance) {
        totalDistance = 0.0;
        try {
            if (!TextUtils.isEmpty(localTotalDistance)) {
                localTotalDistance = localTotalDistance.trim();
                if (isUS) {
                    totalDistance = DistanceUtils.convertMilesToKm(Float.parseFloat(localTotalDistance));
                } else {
                    totalDistance = Float.parseFloat(localTotalDistance);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Positive stored value first, then the track's stats, then 0.0 when there is no track.
     */
    public double getTotalDistance() {
        Log.i("getStats", "getTotalDistance");

        if (this.totalDistance > 0) {
            Log.i("getStats", "fromParse");
            return this.totalDistance;
        } else {
            if (getTrack() != null) {
                return this.getTrack().getStats().totalDistance;

            } else {
                return 0.0;
            }
        }
    }

    /**
     * Same order as getTotalDistance, but the fallback is the track's paused distance.
     */
    public double getPausedDistance() {
        Log.i("getStats", "getTotalDistance");

        if (this.pausedDistance > 0) {
            Log.i("getStats", "fromParse");
            return this.pausedDistance;
        } else {
            if (getTrack() != null) {
                return this.getTrack().getPausedDistance();

            } else {
                return 0.0;
            }
        }
    }


    public double getAverageSpeed() {
        Log.i("getStats", "getAverageSpeed");

        if (this.averageSpeed > 0) {
            Log.i("getStats", "fromParse");
            return this.averageSpeed;
        } else {
            return this.getTrack().getStats().avgSpeed;
        }
    }

    public double getMaximumSpeed() {
        Log.i("getStats", "getMaximumSpeed");

        if (this.maximumSpeed > 0) {
            Log.i("getStats", "fromParse");
            return this.maximumSpeed;
        } else {
            return this.getTrack().getStats().maxSpeed;
        }
    }

    public double getElevationGain() {
        Log.i("getStats", "getElevationGain");

        // A positive stored value is multiplied by 1000, so 1.25 becomes 1250, while the track
        // fallback is returned unscaled. getMaximumElevation and getMinimumElevation follow the
        // same rule.
        if (this.elevationGain > 0) {
            Log.i("getStats", "fromParse");
            return this.elevationGain * 1000.0;
        } else {
            return this.getTrack().getStats().elevationGain;
        }
    }

    public double getMaximumElevation() {
        Log.i("getStats", "getMaximumElevation");

        if (this.maximumElevation > 0) {
            Log.i("getStats", "fromParse");
            return this.maximumElevation * 1000;
        } else {
            return this.getTrack().getStats().maxAltitude;
        }
    }

    public double getMinimumElevation() {
        Log.i("getStats", "getMinimumElevation");

        if (this.minimumElevation > 0) {
            Log.i("getStats", "fromParse");
            return this.minimumElevation * 1000;
        } else {
            return this.getTrack().getStats().minAltitude;
        }
    }

    public double getMovingDuration() {
        Log.i("getStats", "getMovingDuration");
        if (this.movingDuration > 0) {
            Log.i("getStats", "fromParse");
            return this.movingDuration;
        } else {
            return this.getTrack().getStats().movingDuration;
        }
    }

    /**
     * Builds a plain-text summary: the name and sport, then one labelled line each for total time,
     * distance, average and maximum speed, elevation gain and maximum altitude. The first call
     * needs a track even when every stored value is set.
     */
    public String getGpxShareText(Context context) {
        getTrack().getStats();

        String text = "";
        text += name + " (" + this.sport.name + ")\n\n";

        text += context.getString(R.string.stats_total_time) + ": " + Utils.humanizeDuration(getTotalDuration()) + "\n";
        text += context.getString(R.string.stats_total_distance) + ": " + getTotalAndPausedDistanceDetail() + "\n";
        text += context.getString(R.string.stats_avg_speed) + ": " + DistanceUtils.formatSpeed(context, getAverageSpeed()) + "\n";
        text += context.getString(R.string.stats_max_speed) + ": " + DistanceUtils.formatSpeed(context, getMaximumSpeed()) + "\n";
        text += context.getString(R.string.stats_elevation_gain) + ": " + DistanceUtils.formatAltitude(context, getElevationGain()) + "\n";
        text += context.getString(R.string.stats_max_altitude) + ": " + DistanceUtils.formatAltitude(context, getMaximumElevation()) + "\n";
        return text;
    }

    public boolean isFavoritedByCurrentUser() {
        return this.isFavorite;
    }

    public boolean isLikedByCurrentUser() {
        return this.isLiked;
    }

    public ParseObject getParseObject() {
        // A pointer object holding only the class name and objectId, without fetched data.
        return ParseObject.createWithoutData("Activity", this.objectId);
    }

    public String getUrl() {
        return "https://trailhub.example/activity/" + this.objectId;
    }

    /**
     * Prefers the 256 thumbnail when Utils.isURLValid accepts it, otherwise the main picture. When
     * that is empty too, a static map URL for this activity is used. mainPictureURL must not be
     * null.
     */
    public String getMainPictureURLForSearcher() {
        String url = Utils.isURLValid(this.mainPictureThumb256URL) ? this.mainPictureThumb256URL : this.mainPictureURL;
        if(url.isEmpty()) {
            url = Utils.getStaticMapUrlForTimeline(AppController.getInstance(), this);
        }
        Log.d("ThumbURL", url);
        return url;
    }

    /**
     * Substitutes a static map URL when no main picture exists; mainPictureURL must not be null.
     */
    public String getMainPictureURL() {
        if (this.mainPictureURL.isEmpty())
            return Utils.getStaticMapUrlForTimeline(AppController.getInstance(), this);
        return this.mainPictureURL;
    }

    /**
     * Two activities are equal when their object ids match. getObjectId gives an activity without
     * an id a random UUID, so such an activity equals only itself, and the comparison can set
     * objectId on both sides.
     */
    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        if (object instanceof SudaActivity)
        {
            SudaActivity otherActivity = (SudaActivity) object;
            sameSame = this.getObjectId().equals(otherActivity.getObjectId());
        }
        return sameSame;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public long getIdentifier() {
        // Hash of objectId widened to long, so objectId must be set.
        return this.objectId.hashCode();
    }

    public LatLng getLatLngStartPosition() {
        return new LatLng(this.startLatitude, this.startLongitude);
    }

    /**
     * A Location carrying only the start coordinates; distanceStringTo measures from it.
     */
    public Location getLocationStartPosition() {
        Location location = new Location("TRAILHUB");
        location.setLatitude(this.startLatitude);
        location.setLongitude(this.startLongitude);
        return location;
    }

    /**
     * Picks the most specific region present (area 3, then 2, then 1), adds a comma when one was
     * found, and ends with the country name in the user's locale. For example, regionArea2
     * "Provence" with code "FR" and an English locale gives "Provence, France". A missing
     * countryCode gives an empty string.
     */
    public String getLocationName(Context ctx) {
        if (this.countryCode == null) {
            return "";
        }
        StringBuilder locationName = new StringBuilder();
        Locale userLocale = Utils.getCurrentLocale(ctx);
        Locale countryLocale = new Locale("", this.countryCode);
        if (this.regionArea3 != null) {
            locationName.append(this.regionArea3);
        } else if (this.regionArea2 != null) {
            locationName.append(this.regionArea2);
        } else if (this.regionArea1 != null) {
            locationName.append(this.regionArea1);
        }
        if (locationName.length() > 0)
            locationName.append(", ");
        locationName.append(countryLocale.getDisplayCountry(userLocale));
        return locationName.toString();
    }

    /**
     * Online items are titled by creation date in the long date style; offline copies use a fixed
     * spot or route label.
     */
    public String getTitle(Context mContext) {
        if(!this.isOffline) {
            return SimpleDateFormat.getDateInstance(DateFormat.LONG).format(this.createdAt);
        } else {
            return this.isSpot ? mContext.getString(R.string.offline_spot_downloaded) : mContext.getString(R.string.offline_route);
        }

    }

    /**
     * Offline copies show "date - location" in the short date style, or an empty string when the
     * date or the location name is missing.
     */
    public String getSubTitle(Context mContext) {
        if(!this.isOffline) {
            return getLocationName(mContext);

        } else {
            String locationName = getLocationName(mContext);
            if(this.createdAt == null || locationName.isEmpty()) {
                return "";
            }
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            String dateString = dateFormat.format(this.createdAt);
            return String.format(Utils.getCurrentLocale(mContext), "%s - %s", dateString, getLocationName(mContext));
        }

    }

    public boolean hasValidPromotion() {
        return this.promotion != null;
    }

    /**
     * Straight-line distance from the start point to the user, converted from metres to kilometres
     * before formatting; a null user location gives an empty string.
     */
    public String distanceStringTo(final Context ctx, Location userLocation) {
        if (userLocation == null) {
            return "";
        } else {
            Location locationStartPosition = getLocationStartPosition();
            float distanceInMeters = locationStartPosition.distanceTo(userLocation);
            return ctx.getString(R.string.finder_search_distance_away, DistanceUtils.formatDistance2Decimal(ctx, distanceInMeters / 1000.0));
        }
    }

    /**
     * Logs the share-button event with its origin before opening the share dialog, which uses this
     * activity as its provider; the argument must be an AppCompatActivity.
     */
    public void getShareDialogWithMixPanelSharedActivityOrigin(Activity activity, final String shared_activity_origin) {
        new MixpanelManager.TrackWith("Actividad: usuario aprieta compartir").addActivityProperties(this)
                .addProperty("shared_activity_origin", shared_activity_origin).flush();
        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        ShareProviderDialog.getInstance(this, shared_activity_origin).show(fragmentManager, "Share");
    }

    /**
     * Offline copies are never shareable. Otherwise a public activity is shareable, and a
     * non-public one only for its author when the privacy level is not ME. A missing author or
     * current user raises a NullPointerException that is logged and treated as not shareable.
     */
    public boolean isShareable() {
        if(this.isOffline) {
            return false;
        }
        try {
            return this.isPublic || (this.authorPerson.objectId.equals(SUDUserManager.getInstance().getCurrentUser().getPersonObjectID()) && this.getPrivacyLevel() != PrivacyLevel.ME);
        } catch (NullPointerException exception) {
            Log.e("isShareable","Activity: " + this.objectId,exception);
            return false;
        }
    }

    /**
     * Whole days since creation; TimeUnit truncates, so 36 hours gives 1. createdAt must be set.
     */
    public long getAntiquityInDays() {
        long diff = new Date().getTime() - this.createdAt.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Assigns a random UUID as objectId when none exists, so identifiers and equality always have
     * a value; note that this changes the object.
     */
    private String getObjectId() {
        if (this.objectId == null) {
            this.objectId = UUID.randomUUID().toString();
        }
        return this.objectId;
    }

    /**
     * Marker identifier with an "activity_" prefix; it may create an objectId through getObjectId.
     */
    @Override
    public String getIndentifier() {
        return "activity_" + getObjectId();
    }

    // Intersects the last track segment with the task's finish line and interpolates
    // the crossing time, returning the seconds elapsed since the first track point.
    public Double timeToFinishLineForTimeTrialTask() {
        // Looks up the challenge and task from the stored object ids. Null is returned unless the
        // task exists and is a valid time-trial task, the activity is a track with at least two
        // points, and its sport key is one the task accepts.
        SudaChallenge challenge = SUDChallengeStore.getInstance().getChallengeForObjectId(this.sudaChallengeObjectId);
        SudaTask task = null;
        if (challenge != null)
            task = challenge.getTaskForTaskObjectId(this.sudaTaskObjectId);
        if (task == null) {
            return null;
        } else if (!task.isValidTimeTrialTask()) {
            return null;
        } else if (getActivityType() != ActivityType.ActivityTypeTrack) {
            return null;
        } else if (getTrack().getCount() < 2) {
            return null;
        } else if (!task.getSportsKeys().contains(getSport().key)) {
            return null;
        } else {
            // X is longitude and Y is latitude; the last segment runs from the second-to-last
            // point P1 to the last point P2, and the finish line runs from A to B.
            int secondToLastPointIndex = getTrack().getCount() - 2;
            SUDTrackPoint secondToLastPoint = getTrack().getTrackPoint(secondToLastPointIndex);
            double XP1 = secondToLastPoint.longitude;
            double YP1 = secondToLastPoint.latitude;
            SUDTrackPoint lastPoint = getTrack().getLastTrackPoint();
            double XP2 = lastPoint.longitude;
            double YP2 = lastPoint.latitude;
            double XA = task.getFinishLineALongitude();
            double YA = task.getFinishLineALatitude();
            double XB = task.getFinishLineBLongitude();
            double YB = task.getFinishLineBLatitude();

            // DET is the cross determinant of the two direction vectors; zero means the lines are
            // parallel or a segment has no length, so there is no single crossing.
            double DET = ((XP1 - XP2) * (YA - YB) - (YP1 - YP2) * (XA - XB));
            if (DET == 0) {
                return null;
            }

            double XPU1 = (XP1 * YP2 - YP1 * XP2);
            double XPU2 = (XA * YB - YA * XB);

            // Intersection of the two infinite lines by Cramer's rule. With P1=(0,0), P2=(2,0),
            // A=(1,-1) and B=(1,1), DET is 4, XPU1 is 0 and XPU2 is 2, so the point is (4/4, 0/4)
            // = (1,0).
            double POINT_X = ((XPU1 * (XA - XB)) - ((XP1 - XP2) * XPU2)) / DET;
            double POINT_Y = ((XPU1 * (YA - YB)) - ((YP1 - YP2) * XPU2)) / DET;
            // The crossing must lie inside the bounding box of both segments; a point on either
            // line's extension beyond its segment returns null.
            boolean belongsToPartX = (POINT_X >= Math.min(XP1, XP2)) && POINT_X <= Math.max(XP1, XP2);
            boolean belongsToPartY = POINT_Y >= Math.min(YP1, YP2) && POINT_Y <= Math.max(YP1, YP2);
            boolean segmentIntersect = (belongsToPartX && belongsToPartY);

            boolean belongsToPartX2 = (POINT_X >= Math.min(XA, XB) && POINT_X <= Math.max(XA, XB));
            boolean belongsToPartY2 = (POINT_Y >= Math.min(YA, YB) && POINT_Y <= Math.max(YA, YB));

            boolean belongsToFinishLineSegment = (belongsToPartX2 && belongsToPartY2);
            if (!segmentIntersect || !belongsToFinishLineSegment) {
                return null;
            }

            Date dateP1 = secondToLastPoint.getDateTime();
            Date dateP2 = lastPoint.getDateTime();

            if (dateP1 == null || dateP2 == null) return null;

            // The crossing time is interpolated by the share of the segment's geodesic distance
            // covered up to the crossing. In the example the crossing is about halfway, so with
            // points 10 s apart about 5000 ms are added to P1's time.
            double distPartial = SUDTrack.distVincentY(XP1, YP1, POINT_X, POINT_Y);
            double distTotal = SUDTrack.distVincentY(XP1, YP1, XP2, YP2);
            if (distTotal == 0) {
                return null;
            }
            double ratio = distPartial / distTotal;
            long timeDelta = (dateP2.getTime() - dateP1.getTime());

            double percentageMS = (timeDelta * ratio);

            Date finishLineDate = new Date(dateP1.getTime() + (long) percentageMS);

            // Elapsed time is measured from the first track point. A first point 600 s before P1
            // and a crossing 5 s after P1 give 605.0, while a result of 0 or less yields null.
            SUDTrackPoint initialPoint = getTrack().getTrackPoint(0);
            Date initialPointDate = initialPoint.getDateTime();

            if (initialPointDate == null) {
                return null;
            }

            long finalDelta = finishLineDate.getTime() - initialPointDate.getTime();
            double secondsDelta = finalDelta / 1000.0;
            Log.i("SECONDS", secondsDelta + "");
            if (secondsDelta > 0) {
                return secondsDelta;
            }
        }
        return null;
    }

    /**
     * Builds the upload payload. It requires a track, because distances and durations are taken
     * from it unless the activity has its own total distance and time. deviceType is always "android".
     */
    public Map<String, Object> toMap() {
        Map<String, Object> activityData = new HashMap<>();
        activityData.put("name", name);
        activityData.put("detail", detail);
        activityData.put("deviceType", "android");
        activityData.put("privacyLevel", privacyLevel);
        activityData.put("sportKey", sportKey);
        // Track values are divided by 1000. For example, 12345 becomes 12.345. A distance and time
        // of the activity's own (entered on the manual form) go as they are.
        activityData.put("totalDistance", totalDistance > 0 ? totalDistance : getTrack().getNonPausedDistance() / 1000.0);
        activityData.put("totalDuration", totalDuration > 0 ? totalDuration : getTrack().getTotalDuration() / 1000.0);
        // Moving time and paused distance have no stored override and always come from the track.
        activityData.put("movingDuration", getTrack().getMovingTime() / 1000.0);
        activityData.put("pausedDistance", (getTrack().getPausedDistance()) / 1000.0);
        activityData.put("startLocationLatitude", startLatitude);
        activityData.put("startLocationLongitude", startLongitude);
        activityData.put("startAltitude", startAltitude);
        activityData.put("difficulty", difficulty);
        activityData.put("moreInformationOptions", moreInformationOptions);

        // The time-trial result and its task id are sent together, and only when a duration was
        // computed.
        if (this.timeTrialDuration != null) {
            activityData.put("timeTrialDuration", this.timeTrialDuration);
            activityData.put("taskObjectId", this.sudaTaskObjectId);
        }

        // Each mention becomes a map, so detailMentions must not be null.
        List<Map<String, Object>> mentions = new ArrayList<>();
        for (Mention m : detailMentions) {
            mentions.add(m.toMap());
        }

        activityData.put("detailMentions", mentions);
        activityData.put("applyToNonJoinedChallenge", isApplyToNonJoinedChallenge());
        activityData.put("removedTrashItems", getRemovedTrashItemsMap());

        return activityData;
    }

    @Override
    public boolean allowIGStory() {
        return true;
    }

    @Override
    public void executeBeforeActions(Context context) {

    }

    @Override
    public void afterBeforeActions(Context context, Intent data) {

    }

    /**
     * Replaces the name with a generated one built from the localized sport name; nothing changes
     * when sport is null.
     */
    public void generateName(Context context) {
        if(this.getSport() != null) {
            this.name = context.getString(R.string.record_activity_generated_name, Utils.getNameFromSport(context,this.getSport()));
        }
    }

    public void report(Context ctx) {
        new Report(Report.ContentType.ACTIVITY,this.objectId).startReporting(ctx);
    }

    public List<String> getMoreInformationOptions() {
        return moreInformationOptions;
    }

    public boolean showInfoText() {
        // True when any part is non-empty: the trimmed detail, the season, parking, family, pets
        // or "disabled" labels, or the removed-trash detail. A null detail counts as empty.
        return !(this.detail != null ?this.detail.trim():"").concat(getMoreInfoSeason()).concat(getMoreInfoParking()).concat(getMoreInfoFamily()).concat(getMoreInfoPets()).concat(getMoreInfoDisabled()).concat(getRemovedTrashDetail()).isEmpty();
    }

    /**
     * Collects the season keys in the order they appear in the options, joins their labels with ",
     * " and wraps them in the season string resource. For example, ["winter","freePark","summer"]
     * gives the winter and summer labels joined; with no season key the result is an empty string.
     */
    public String getMoreInfoSeason() {
        StringBuilder moreInfoString = new StringBuilder();
        List<MoreInfo> opt = new ArrayList<>();
        for (String key : getMoreInformationOptions()) {
            if(key.equals("summer") || key.equals("autumn") || key.equals("winter") || key.equals("spring")) {
                opt.add(MoreInfo.getMoreInfoByKey(key));
            }
        }
        Iterator<MoreInfo> iterator = opt.iterator();
        while (iterator.hasNext()) {
            MoreInfo option = iterator.next();
            moreInfoString.append(option.getMoreInfoLabel());
            if(iterator.hasNext()) {
                moreInfoString.append(", ");
            }
        }
        if(moreInfoString.length() > 0) {
            return AppController.getInstance().getString(R.string.more_info_detail_season, moreInfoString.toString());
        }
        return "";
    }


    /**
     * Same scheme as the season text, for the free and paid parking keys.
     */
    public String getMoreInfoParking() {
        StringBuilder moreInfoString = new StringBuilder();
        List<MoreInfo> opt = new ArrayList<>();
        for (String key : getMoreInformationOptions()) {
            if(key.equals("freePark") || key.equals("paidPark")) {
                opt.add(MoreInfo.getMoreInfoByKey(key));
            }
        }

        Iterator<MoreInfo> iterator = opt.iterator();
        while (iterator.hasNext()) {
            MoreInfo option = iterator.next();
            moreInfoString.append(option.getMoreInfoLabel());
            if(iterator.hasNext()) {
                moreInfoString.append(", ");
            }
        }
        if(moreInfoString.length() > 0) {
            return AppController.getInstance().getString(R.string.more_info_detail_parking, moreInfoString.toString());
        }
        return "";
    }

    /**
     * Returns the label for "family" when present, else an empty string; the pets and disabled
     * methods below work the same way.
     */
    public String getMoreInfoFamily() {
        StringBuilder moreInfoString = new StringBuilder();
        if(getMoreInformationOptions().contains("family")) {
            moreInfoString.append(MoreInfo.getMoreInfoByKey("family").getMoreInfoLabel());
        }
        return moreInfoString.toString();
    }


    public String getMoreInfoPets() {
        StringBuilder moreInfoString = new StringBuilder();
        if(getMoreInformationOptions().contains("pets")) {
            moreInfoString.append(MoreInfo.getMoreInfoByKey("pets").getMoreInfoLabel());
        }
        return moreInfoString.toString();
    }

    public String getMoreInfoDisabled() {
        StringBuilder moreInfoString = new StringBuilder();
        if(getMoreInformationOptions().contains("disabled")) {
            moreInfoString.append(MoreInfo.getMoreInfoByKey("disabled").getMoreInfoLabel());
        }
        return moreInfoString.toString();
    }

    public boolean hasSponsor() {
        return this.sponsorPerson != null;
    }

    public Person getSponsorPerson(){
        return this.sponsorPerson;
    }


    /**
     * Wraps the sponsor's display name with verification in a SUDASpan built from a mention. The
     * span runs from the mention's location for its length, both built from the plain sponsor name
     * rather than the displayed text. A sponsor must be set, so check hasSponsor first.
     */
    public SpannableString getSponsorName(Context context) {
        Mention sponsorMention = new Mention(getSponsorPerson().objectId, getSponsorPerson().name.length(), 0, getSponsorPerson().name);
        SpannableString sponsorNameSpan = new SpannableString(getSponsorPerson().getNameWithVerified());
        sponsorNameSpan.setSpan(new SUDASpan(context, sponsorMention), sponsorMention.getLocation(), sponsorMention.getLocation() + sponsorMention.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sponsorNameSpan;
    }

    public float getMinDistance() {
        return 0;
    }

    public float getMaxDistance() {
        return 9999;
    }

    public boolean isValidName() {
        return !TextUtils.isEmpty(this.name);
    }

    public boolean isValidLocation() {
        // A start coordinate of exactly 0.0 on either axis counts as missing, the same rule as
        // getLatLngStart.
        return this.startLatitude != 0.0 && this.startLongitude != 0.0;
    }

    public boolean isValidSport() {
        // Valid only when the current sport is in Sport.getAllowedSports.
        return Sport.getAllowedSports().contains(this.getSport());
    }

}
