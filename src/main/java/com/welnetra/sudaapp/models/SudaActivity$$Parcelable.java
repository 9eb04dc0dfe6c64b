/*
 * Flattens a SudaActivity into an Android Parcel and rebuilds it, wrapping the instance so it can
 * travel wherever a Parcelable is accepted. Writing and reading go through the static write and
 * read methods, which walk the fields in one fixed order and must stay mirror images: adding,
 * removing or reordering a field on one side without the other shifts every later value. An
 * IdentityCollection is shared through each pass and numbers each activity and nested cluster, so
 * an object met twice is written once and afterwards only referenced by its key. Nested activities
 * and clusters recurse with that same collection. Tracks, dates, UUIDs and list elements use Java
 * serialization, while the two Person fields use their own Parcelable.
 */
package com.welnetra.sudaapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnetra.sudaapp.models.searcher.SimilarActivityCluster$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one SudaActivity and implements ParcelWrapper, so callers get the instance back through
 * getParcel once the Parcelable has been recreated on the receiving side.
 */
public class SudaActivity$$Parcelable
    implements Parcelable, ParcelWrapper<SudaActivity>
{

    /**
     * The wrapped activity, assigned only by the constructor; it is null if a null activity was
     * wrapped.
     */
    private SudaActivity sudaActivity$$0;

    /**
     * Factory Android uses to rebuild the wrapper from a parcel; the platform looks it up as a
     * public static field named CREATOR, so the name and modifiers must stay.
     */
    public static final Parcelable.Creator<SudaActivity$$Parcelable> CREATOR = new Parcelable.Creator<SudaActivity$$Parcelable>() {


        public SudaActivity$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection per parcel means keys only have meaning inside one
            // parcel, matching the fresh collection writeToParcel starts with.
            return new SudaActivity$$Parcelable(read(parcel, (IdentityCollection) new IdentityCollection()) );
        }

        public SudaActivity$$Parcelable[] newArray(int size) {
            // Returns an array of nulls of the requested length, as the Parcelable.Creator
            // contract expects.
            return new SudaActivity$$Parcelable[size] ;
        }

    }
    ;

    /**
     * Keeps the reference as given without copying it, so changes made to the activity before
     * writeToParcel runs are what gets written.
     */
    public SudaActivity$$Parcelable(SudaActivity activity) {
        sudaActivity$$0 = activity;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with an empty identity collection, so the outer activity
        // always takes the branch that writes its full field list.
        write(sudaActivity$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an identity int, then either nothing more or the full field list. The identityMap
     * must be the one used for every nested write in this pass, because back-references are
     * resolved against it; flags are passed on unchanged to nested Parcelable writes.
     */
    public static void write(SudaActivity activity, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means the activity has not been registered in this pass; any other value
        // is the key it received earlier.
        int identity = identityMap .getKey(activity);
        if (identity != -1) {
            // Already written to this parcel; only its identity is stored.
            parcel .writeInt(identity);
        } else {
            // put registers the activity and yields its key before any field is written, so if a
            // nested field points back to this same activity the recursive call finds the key and
            // writes just that int. Example: an activity whose draftActivity is itself writes its
            // key, its fields up to maximumElevation, then that same key again for draftActivity,
            // and carries on with createdAt.
            parcel .writeInt(identityMap .put(activity));
            parcel .writeString(activity .sudaTaskObjectId);
            parcel .writeByteArray(activity .routeFileData);
            parcel .writeString(activity .activityProvider);
            parcel .writeString(activity .sportKey);
            parcel .writeSerializable(activity .debugTrack);
            // A nullable Double is encoded as a marker int, -1 for null or 1 followed by the
            // value; the double is only present after a non-negative marker.
            if (activity .timeTrialDuration == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeDouble(activity .timeTrialDuration);
            }
            // Primitive numbers are written directly with no null marker, so read must consume
            // exactly one double at this point.
            parcel .writeDouble(activity .maximumElevation);
            // Recurses with the same identity collection, so a draft activity already written in
            // this pass costs only its key, and cycles between activities end instead of recursing
            // forever.
            write(activity .draftActivity, parcel, flags, identityMap);
            // Serializable values such as this Date are written through Java serialization inside
            // the parcel, independent of the identity collection.
            parcel .writeSerializable(activity .createdAt);
            parcel .writeString(activity .personProfilePictureURL);
            parcel .writeString(activity .jobmanagerId);
            parcel .writeString(activity .mainPictureURL);
            parcel .writeLong(activity .minTimeBetweenUpdatesFilter);
            parcel .writeSerializable(activity .draftTrackPoints);
            parcel .writeDouble(activity .pausedDistance);
            parcel .writeInt(activity .notificationId);
            // writeParcelable records the Person class name ahead of its data, so read needs a
            // class loader that can resolve that class.
            parcel .writeParcelable(activity .authorPerson, flags);
            parcel .writeDouble(activity .totalDistance);
            parcel .writeString(activity .removedTrashDetail);
            parcel .writeDouble(activity .totalDuration);
            // Booleans become 1 or 0; read turns only exactly 1 back into true.
            parcel .writeInt(((activity .isExpanded)? 1 : 0));
            parcel .writeString(activity .deviceType);
            parcel .writeDouble(activity .movingDuration);
            parcel .writeInt(((activity .shouldShareLivePing)? 1 : 0));
            parcel .writeInt(((activity .isLiked)? 1 : 0));
            // Lists are written as a size, or -1 for a null list, followed by that many elements;
            // an empty list writes 0 and reads back as an empty, non-null list, so null and empty
            // stay distinct.
            if (activity .moreInformationOptions == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(activity .moreInformationOptions.size());
                for (java.lang.String option : activity .moreInformationOptions) {
                    parcel .writeString(option);
                }
            }
            parcel .writeInt(activity .favoritesCount);
            parcel .writeDouble(activity .maximumSpeed);
            parcel .writeDouble(activity .minimumElevation);
            parcel .writeInt(activity .difficulty);
            parcel .writeSerializable(activity .routeTrackPoints);
            parcel .writeInt(activity .privacyLevel);
            // Enums travel as their constant name, with null written as a null string; renaming a
            // constant makes data written under the old name fail to read back.
            parcel .writeString(((activity .recordingState == null)?null:activity .recordingState.name()));
            parcel .writeString(activity .regionArea3);
            parcel .writeString(activity .regionArea2);
            parcel .writeString(activity .regionArea1);
            parcel .writeString(activity .name);
            parcel .writeString(activity .taskName);
            parcel .writeString(activity .routeFileUrl);
            parcel .writeString(activity .detail);
            parcel .writeInt(activity .totalLikes);
            parcel .writeSerializable(activity .recordStartedAt);
            parcel .writeInt(((activity .debugMode)? 1 : 0));
            parcel .writeString(activity .polyline);
            parcel .writeInt(((activity .applyToNonJoinedChallenge)? 1 : 0));
            parcel .writeString(activity .personObjectId);
            parcel .writeInt(((activity .isFavorite)? 1 : 0));
            if (activity .galleryImages == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(activity .galleryImages.size());
                // Each gallery image is serialized on its own call, without going through the
                // identity collection.
                for (com.welnetra.sudaapp.models.drafts.Image image : activity .galleryImages) {
                    parcel .writeSerializable(image);
                }
            }
            parcel .writeString(activity .sudaChallengeObjectId);
            parcel .writeInt(((activity .isVerified)? 1 : 0));
            parcel .writeDouble(activity .elevationGain);
            parcel .writeString(activity .mainPictureThumb256URL);
            parcel .writeDouble(activity .startLatitude);
            parcel .writeDouble(activity .startAltitude);
            parcel .writeString(((activity .taskType == null)?null:activity .taskType.name()));
            parcel .writeSerializable(activity .draftTrack);
            parcel .writeString(activity .countryCode);
            parcel .writeString(activity .liveViewUUID);
            parcel .writeInt(((activity .isPublic)? 1 : 0));
            // The cluster is written by SimilarActivityCluster$$Parcelable with the shared
            // identity collection, so an object it holds that was already written in this pass is
            // stored as its key.
            SimilarActivityCluster$$Parcelable.write(activity .similarActivityCluster, parcel, flags, identityMap);
            parcel .writeSerializable(activity .track);
            parcel .writeString(activity .objectId);
            parcel .writeString(((activity .previousRecordingState == null)?null:activity .previousRecordingState.name()));
            parcel .writeInt(((activity .isSpot)? 1 : 0));
            parcel .writeString(((activity .importerProvider == null)?null:activity .importerProvider.name()));
            if (activity .detailMentions == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(activity .detailMentions.size());
                for (com.welnetra.sudaapp.models.Mention mention : activity .detailMentions) {
                    parcel .writeSerializable(mention);
                }
            }
            parcel .writeDouble(activity .averageSpeed);
            parcel .writeInt(activity .totalCalories);
            parcel .writeString(activity .importProvider);
            parcel .writeSerializable(activity .workId);
            parcel .writeString(activity .personName);
            parcel .writeString(activity .draftTrackPointFileName);
            parcel .writeString(activity .importId);
            // Written the same way as authorPerson and read back with the same class loader.
            parcel .writeParcelable(activity .sponsorPerson, flags);
            if (activity .removedTrashItems == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(activity .removedTrashItems.size());
                for (com.welnetra.sudaapp.models.trash.TrashItem trashItem : activity .removedTrashItems) {
                    parcel .writeSerializable(trashItem);
                }
            }
            parcel .writeInt(activity .commentsCount);
            parcel .writeInt(((activity .isOffline)? 1 : 0));
            parcel .writeDouble(activity .startLongitude);
            parcel .writeSerializable(activity .activityUuid);
            parcel .writeSerializable(activity .sport);
            parcel .writeString(activity .activityFileName);
            // Last value of the format; read stops after promotion, so a field appended here needs
            // a matching read after that one.
            parcel .writeSerializable(activity .promotion);
        }
    }

    /**
     * Returns the wrapped activity; on the receiving side this is the instance built by read.
     */
    public SudaActivity getParcel() {
        return sudaActivity$$0;
    }

    /**
     * Zero tells Android the parcel holds no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    /**
     * Reads the identity int first: a known key returns the object already built in this pass,
     * while an unknown one means the full field list follows in the order write produced. Every
     * reference to one activity within a parcel therefore comes back as the same instance, so
     * shared and self references survive the round trip.
     */
    public static SudaActivity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        // A key already in the collection means this activity appeared earlier in the parcel and
        // only its identity was written this time.
        if (identityMap .containsKey(identity)) {
            // A reserved key belongs to an object whose construction has not finished and cannot
            // be handed out, so reading stops with an exception.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((SudaActivity) identityMap .get(identity));
        } else {
            // Reserve the identity first so self-references met while reading can be detected.
            int reservedKey = identityMap .reserve();
            // The activity is created empty and filled field by field, which needs a no-argument
            // SudaActivity constructor and fields this class can assign.
            SudaActivity activity = new SudaActivity();
            // Storing the half-built activity under the reserved key before reading any field lets
            // a nested reference to it, such as a self-referencing draftActivity, get this same
            // instance back.
            identityMap .put(reservedKey, activity);
            java.lang.String sudaTaskObjectId = parcel .readString();
            activity .sudaTaskObjectId = sudaTaskObjectId;
            // createByteArray reads the length-prefixed array written by writeByteArray and
            // returns null when a null array was written.
            byte[] routeFileData = parcel .createByteArray();
            activity .routeFileData = routeFileData;
            java.lang.String activityProvider = parcel .readString();
            activity .activityProvider = activityProvider;
            java.lang.String sportKey = parcel .readString();
            activity .sportKey = sportKey;
            // Casts the deserialized object to the expected type; if write and read ever disagree
            // on field order, a cast like this one throws ClassCastException or later reads return
            // misaligned values.
            com.welnetra.sudaapp.models.drafts.SUDTrack debugTrack = ((com.welnetra.sudaapp.models.drafts.SUDTrack)(parcel .readSerializable()));
            activity .debugTrack = debugTrack;
            int timeTrialDurationFlag = parcel .readInt();
            // Example: a marker of -1 gives null and reads no double; a marker of 1 reads the next
            // double, such as 42.5, and boxes it.
            java.lang.Double timeTrialDuration = ((timeTrialDurationFlag < 0)?null:Double.valueOf(parcel .readDouble()));
            activity .timeTrialDuration = timeTrialDuration;
            double maximumElevation = parcel .readDouble();
            activity .maximumElevation = maximumElevation;
            // Mirrors the recursive write with the shared collection, so the identity int read
            // here either resolves to an activity already built in this pass or starts a new
            // nested one.
            SudaActivity draftActivity = read(parcel, identityMap);
            activity .draftActivity = draftActivity;
            java.util.Date createdAt = ((java.util.Date)(parcel .readSerializable()));
            activity .createdAt = createdAt;
            java.lang.String personProfilePictureURL = parcel .readString();
            activity .personProfilePictureURL = personProfilePictureURL;
            java.lang.String jobmanagerId = parcel .readString();
            activity .jobmanagerId = jobmanagerId;
            java.lang.String mainPictureURL = parcel .readString();
            activity .mainPictureURL = mainPictureURL;
            long minTimeBetweenUpdatesFilter = parcel .readLong();
            activity .minTimeBetweenUpdatesFilter = minTimeBetweenUpdatesFilter;
            com.welnetra.sudaapp.models.TrackCollector draftTrackPoints = ((com.welnetra.sudaapp.models.TrackCollector)(parcel .readSerializable()));
            activity .draftTrackPoints = draftTrackPoints;
            double pausedDistance = parcel .readDouble();
            activity .pausedDistance = pausedDistance;
            int notificationId = parcel .readInt();
            activity .notificationId = notificationId;
            // Uses this class's class loader to resolve the Person class named in the parcel.
            com.welnetra.sudaapp.models.Person authorPerson = ((com.welnetra.sudaapp.models.Person)(parcel .readParcelable((com.welnetra.sudaapp.models.SudaActivity$$Parcelable.class.getClassLoader()))));
            activity .authorPerson = authorPerson;
            double totalDistance = parcel .readDouble();
            activity .totalDistance = totalDistance;
            java.lang.String removedTrashDetail = parcel .readString();
            activity .removedTrashDetail = removedTrashDetail;
            double totalDuration = parcel .readDouble();
            activity .totalDuration = totalDuration;
            int isExpandedValue = parcel .readInt();
            // Any value other than 1 reads as false.
            boolean isExpanded = (isExpandedValue == 1);
            activity .isExpanded = isExpanded;
            java.lang.String deviceType = parcel .readString();
            activity .deviceType = deviceType;
            double movingDuration = parcel .readDouble();
            activity .movingDuration = movingDuration;
            int shouldShareLivePingValue = parcel .readInt();
            boolean shouldShareLivePing = (shouldShareLivePingValue == 1);
            activity .shouldShareLivePing = shouldShareLivePing;
            int isLikedValue = parcel .readInt();
            boolean isLiked = (isLikedValue == 1);
            activity .isLiked = isLiked;
            // A negative size restores null; otherwise the list is pre-sized and filled in write
            // order, so element order is preserved.
            int moreInformationOptionsSize = parcel .readInt();
            java.util.ArrayList<java.lang.String> moreInformationOptions;
            if (moreInformationOptionsSize < 0) {
                moreInformationOptions = null;
            } else {
                moreInformationOptions = new java.util.ArrayList<java.lang.String>(moreInformationOptionsSize);
                for (int i = 0; (i < moreInformationOptionsSize); i++) {
                    java.lang.String option = parcel .readString();
                    moreInformationOptions .add(option);
                }
            }
            activity .moreInformationOptions = moreInformationOptions;
            int favoritesCount = parcel .readInt();
            activity .favoritesCount = favoritesCount;
            double maximumSpeed = parcel .readDouble();
            activity .maximumSpeed = maximumSpeed;
            double minimumElevation = parcel .readDouble();
            activity .minimumElevation = minimumElevation;
            int difficulty = parcel .readInt();
            activity .difficulty = difficulty;
            com.welnetra.sudaapp.models.TrackCollector routeTrackPoints = ((com.welnetra.sudaapp.models.TrackCollector)(parcel .readSerializable()));
            activity .routeTrackPoints = routeTrackPoints;
            int privacyLevel = parcel .readInt();
            activity .privacyLevel = privacyLevel;
            java.lang.String recordingStateName = parcel .readString();
            // Enum.valueOf throws IllegalArgumentException when the name has no matching constant,
            // so a name this build does not know stops the read.
            com.welnetra.sudaapp.db.SUDLocalActivityStore.SUDActivityRecordingState recordingState = ((recordingStateName == null)?null:((com.welnetra.sudaapp.db.SUDLocalActivityStore.SUDActivityRecordingState) Enum.valueOf(com.welnetra.sudaapp.db.SUDLocalActivityStore.SUDActivityRecordingState.class, recordingStateName)));
            activity .recordingState = recordingState;
            java.lang.String regionArea3 = parcel .readString();
            activity .regionArea3 = regionArea3;
            java.lang.String regionArea2 = parcel .readString();
            activity .regionArea2 = regionArea2;
            java.lang.String regionArea1 = parcel .readString();
            activity .regionArea1 = regionArea1;
            java.lang.String name = parcel .readString();
            activity .name = name;
            java.lang.String taskName = parcel .readString();
            activity .taskName = taskName;
            java.lang.String routeFileUrl = parcel .readString();
            activity .routeFileUrl = routeFileUrl;
            java.lang.String detail = parcel .readString();
            activity .detail = detail;
            int totalLikes = parcel .readInt();
            activity .totalLikes = totalLikes;
            java.util.Date recordStartedAt = ((java.util.Date)(parcel .readSerializable()));
            activity .recordStartedAt = recordStartedAt;
            int debugModeValue = parcel .readInt();
            boolean debugMode = (debugModeValue == 1);
            activity .debugMode = debugMode;
            java.lang.String polyline = parcel .readString();
            activity .polyline = polyline;
            int applyToNonJoinedChallengeValue = parcel .readInt();
            boolean applyToNonJoinedChallenge = (applyToNonJoinedChallengeValue == 1);
            activity .applyToNonJoinedChallenge = applyToNonJoinedChallenge;
            java.lang.String personObjectId = parcel .readString();
            activity .personObjectId = personObjectId;
            int isFavoriteValue = parcel .readInt();
            boolean isFavorite = (isFavoriteValue == 1);
            activity .isFavorite = isFavorite;
            int galleryImagesSize = parcel .readInt();
            java.util.ArrayList<com.welnetra.sudaapp.models.drafts.Image> galleryImages;
            if (galleryImagesSize < 0) {
                galleryImages = null;
            } else {
                galleryImages = new java.util.ArrayList<com.welnetra.sudaapp.models.drafts.Image>(galleryImagesSize);
                for (int i = 0; (i < galleryImagesSize); i++) {
                    com.welnetra.sudaapp.models.drafts.Image image = ((com.welnetra.sudaapp.models.drafts.Image)(parcel .readSerializable()));
                    galleryImages .add(image);
                }
            }
            activity .galleryImages = galleryImages;
            java.lang.String sudaChallengeObjectId = parcel .readString();
            activity .sudaChallengeObjectId = sudaChallengeObjectId;
            int isVerifiedValue = parcel .readInt();
            boolean isVerified = (isVerifiedValue == 1);
            activity .isVerified = isVerified;
            double elevationGain = parcel .readDouble();
            activity .elevationGain = elevationGain;
            java.lang.String mainPictureThumb256URL = parcel .readString();
            activity .mainPictureThumb256URL = mainPictureThumb256URL;
            double startLatitude = parcel .readDouble();
            activity .startLatitude = startLatitude;
            double startAltitude = parcel .readDouble();
            activity .startAltitude = startAltitude;
            java.lang.String taskTypeName = parcel .readString();
            // Same name-based decoding as recordingState; a null name gives a null taskType.
            com.welnetra.sudaapp.models.challenges.SudaTask.SudaTaskType taskType = ((taskTypeName == null)?null:((com.welnetra.sudaapp.models.challenges.SudaTask.SudaTaskType) Enum.valueOf(com.welnetra.sudaapp.models.challenges.SudaTask.SudaTaskType.class, taskTypeName)));
            activity .taskType = taskType;
            com.welnetra.sudaapp.models.drafts.SUDTrack draftTrack = ((com.welnetra.sudaapp.models.drafts.SUDTrack)(parcel .readSerializable()));
            activity .draftTrack = draftTrack;
            java.lang.String countryCode = parcel .readString();
            activity .countryCode = countryCode;
            java.lang.String liveViewUUID = parcel .readString();
            activity .liveViewUUID = liveViewUUID;
            int isPublicValue = parcel .readInt();
            boolean isPublic = (isPublicValue == 1);
            activity .isPublic = isPublic;
            // Delegates to the cluster reader with the same collection so objects already met in
            // this parcel resolve to the same instances.
            com.welnetra.sudaapp.models.searcher.SimilarActivityCluster similarActivityCluster = SimilarActivityCluster$$Parcelable.read(parcel, identityMap);
            activity .similarActivityCluster = similarActivityCluster;
            com.welnetra.sudaapp.models.drafts.SUDTrack track = ((com.welnetra.sudaapp.models.drafts.SUDTrack)(parcel .readSerializable()));
            activity .track = track;
            java.lang.String objectId = parcel .readString();
            activity .objectId = objectId;
            java.lang.String previousRecordingStateName = parcel .readString();
            com.welnetra.sudaapp.db.SUDLocalActivityStore.SUDActivityRecordingState previousRecordingState = ((previousRecordingStateName == null)?null:((com.welnetra.sudaapp.db.SUDLocalActivityStore.SUDActivityRecordingState) Enum.valueOf(com.welnetra.sudaapp.db.SUDLocalActivityStore.SUDActivityRecordingState.class, previousRecordingStateName)));
            activity .previousRecordingState = previousRecordingState;
            int isSpotValue = parcel .readInt();
            boolean isSpot = (isSpotValue == 1);
            activity .isSpot = isSpot;
            java.lang.String importerProviderName = parcel .readString();
            // The enum-typed importerProvider is decoded from its name, whereas importProvider a
            // few fields later stays a plain string; the two are separate fields and must not be
            // swapped.
            com.welnetra.sudaapp.models.importer.ImporterProvider importerProvider = ((importerProviderName == null)?null:((com.welnetra.sudaapp.models.importer.ImporterProvider) Enum.valueOf(com.welnetra.sudaapp.models.importer.ImporterProvider.class, importerProviderName)));
            activity .importerProvider = importerProvider;
            int detailMentionsSize = parcel .readInt();
            java.util.ArrayList<com.welnetra.sudaapp.models.Mention> detailMentions;
            if (detailMentionsSize < 0) {
                detailMentions = null;
            } else {
                detailMentions = new java.util.ArrayList<com.welnetra.sudaapp.models.Mention>(detailMentionsSize);
                for (int i = 0; (i < detailMentionsSize); i++) {
                    com.welnetra.sudaapp.models.Mention mention = ((com.welnetra.sudaapp.models.Mention)(parcel .readSerializable()));
                    detailMentions .add(mention);
                }
            }
            activity .detailMentions = detailMentions;
            double averageSpeed = parcel .readDouble();
            activity .averageSpeed = averageSpeed;
            int totalCalories = parcel .readInt();
            activity .totalCalories = totalCalories;
            java.lang.String importProvider = parcel .readString();
            activity .importProvider = importProvider;
            java.util.UUID workId = ((java.util.UUID)(parcel .readSerializable()));
            activity .workId = workId;
            java.lang.String personName = parcel .readString();
            activity .personName = personName;
            java.lang.String draftTrackPointFileName = parcel .readString();
            activity .draftTrackPointFileName = draftTrackPointFileName;
            java.lang.String importId = parcel .readString();
            activity .importId = importId;
            // Read at the position write placed sponsorPerson, with the same loader as
            // authorPerson.
            com.welnetra.sudaapp.models.Person sponsorPerson = ((com.welnetra.sudaapp.models.Person)(parcel .readParcelable((com.welnetra.sudaapp.models.SudaActivity$$Parcelable.class.getClassLoader()))));
            activity .sponsorPerson = sponsorPerson;
            int removedTrashItemsSize = parcel .readInt();
            java.util.ArrayList<com.welnetra.sudaapp.models.trash.TrashItem> removedTrashItems;
            if (removedTrashItemsSize < 0) {
                removedTrashItems = null;
            } else {
                removedTrashItems = new java.util.ArrayList<com.welnetra.sudaapp.models.trash.TrashItem>(removedTrashItemsSize);
                for (int i = 0; (i < removedTrashItemsSize); i++) {
                    com.welnetra.sudaapp.models.trash.TrashItem trashItem = ((com.welnetra.sudaapp.models.trash.TrashItem)(parcel .readSerializable()));
                    removedTrashItems .add(trashItem);
                }
            }
            activity .removedTrashItems = removedTrashItems;
            int commentsCount = parcel .readInt();
            activity .commentsCount = commentsCount;
            int isOfflineValue = parcel .readInt();
            boolean isOffline = (isOfflineValue == 1);
            activity .isOffline = isOffline;
            double startLongitude = parcel .readDouble();
            activity .startLongitude = startLongitude;
            // UUIDs, like dates, come back through Java deserialization and are cast to their
            // type.
            java.util.UUID activityUuid = ((java.util.UUID)(parcel .readSerializable()));
            activity .activityUuid = activityUuid;
            com.welnetra.sudaapp.models.Sport sport = ((com.welnetra.sudaapp.models.Sport)(parcel .readSerializable()));
            activity .sport = sport;
            java.lang.String activityFileName = parcel .readString();
            activity .activityFileName = activityFileName;
            // Last value read; it must stay paired with the last value write emits, or every field
            // added after it reads shifted data.
            com.welnetra.sudaapp.models.Promotion promotion = ((com.welnetra.sudaapp.models.Promotion)(parcel .readSerializable()));
            activity .promotion = promotion;
            // Registers the finished activity under the identity read from the parcel, so any
            // later reference to that key in this pass returns this instance.
            identityMap .put(identity, activity);
            return activity;
        }
    }

}
