package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.gpxparser.GPXWriter;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wraps Parse queries, cloud functions, saves and deletes for the feed, follows, activities and
 * comments. All results come back through callbacks.
 */
public class DataManager {
    int i = 0;

    // ########### { LIKE ACTIVITY } ###########

    private void checkActivitiesLikes(Activity context, List<ParseObject> activities, List<FeedItem> feed, FeedCallback callback) {
        // First step of a chain. Likes are marked, then favorites, and onFeedLoaded fires only
        // after both queries succeed. If either query fails, the callback is never called.
        User currentUser = Utils.getCurrentUserFromActivity(context);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
        query.whereEqualTo("person", currentUser.person.getParseObject());
        query.whereContainedIn("activity", activities);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (ParseObject likeObject :
                            list) {
                        String activityId = likeObject.getParseObject("activity").getObjectId();
                        for (FeedItem item :
                                feed) {
                            // Stores and other feed items are skipped; only SudaActivity entries
                            // carry like and favorite flags.
                            if (item instanceof SudaActivity) {
                                SudaActivity sudaActivity = (SudaActivity) item;
                                if (activityId.equals(sudaActivity.objectId)) {
                                    Log.d("TAG", "activity. " + sudaActivity.objectId + " is liked");
                                    sudaActivity.isLiked = true;
                                    // The search stops at the first feed item with this id, so a
                                    // duplicate of the same activity further down the feed stays
                                    // unmarked.
                                    break;
                                }
                            }
                        }
                    }
                    // An exception thrown while starting the favorites query is printed and
                    // swallowed, and the callback is then never reached.
                    try {
                        checkActivitiesFavorites(context, activities, feed, callback);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Second step of the chain. It sets isFavorite on matching activities, then hands the whole
     * feed, stores included, to onFeedLoaded.
     */
    private void checkActivitiesFavorites(Activity context, List<ParseObject> activities, List<FeedItem> feed, FeedCallback callback) {
        User currentUser = Utils.getCurrentUserFromActivity();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
        query.whereEqualTo("person", currentUser.person.getParseObject());
        query.whereContainedIn("activity", activities);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    for (ParseObject likeObject :
                            list) {
                        String activityId = likeObject.getParseObject("activity").getObjectId();
                        for (FeedItem item :
                                feed) {
                            if (item instanceof SudaActivity) {
                                SudaActivity sudaActivity = (SudaActivity) item;
                                if (activityId.equals(sudaActivity.objectId)) {
                                    Log.d("TAG", "activity. " + sudaActivity.objectId + " is liked");
                                    sudaActivity.isFavorite = true;
                                    break;
                                }
                            }
                        }
                    }
                    try {
                        // An exception from the caller's handler is printed and swallowed here so
                        // it cannot escape the Parse callback.
                        callback.onFeedLoaded(feed);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Looks up the PersonFollow row in the other direction, from the foreign person to the current
     * user. The status is stored on foreignPersonObject.followerStatus before it is passed to the
     * callback.
     */
    public void checkIfForeingUserFollowMe(final Person foreignPersonObject, final DefaultReadyListenerWithFallback<FollowStatus, Throwable> callback) {
        User currentUser = Utils.getCurrentUserFromActivity();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        query.whereEqualTo("fromPerson", foreignPersonObject.getParseObject());
        query.whereEqualTo("toPerson", currentUser.person.getParseObject());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    if (object != null) {
                        // The stored int "status" is mapped to a FollowStatus.
                        FollowStatus status = FollowStatus.createFromStatus(object.getInt("status"));
                        foreignPersonObject.followerStatus = status;
                        callback.onReadyObject(status);
                    }
                    else {
                        foreignPersonObject.followerStatus = FollowStatus.FollowStatusUndefined;
                        callback.onReadyObject(FollowStatus.FollowStatusUndefined);
                    }
                }
                else  {
                    // Code 101 is Parse's object-not-found, which getFirstInBackground reports
                    // when no PersonFollow row matches. A missing row is therefore treated as an
                    // undefined status, not a failure, and onFailed is not called.
                    if (e.getCode() == 101) {
                        foreignPersonObject.followerStatus = FollowStatus.FollowStatusUndefined;
                        callback.onReadyObject(FollowStatus.FollowStatusUndefined);
                    }
                    else {
                        ParseErrorHandler.handleParseError(e);
                        callback.onFailed(e);
                    }
                }
            }
        });
    }


    public void checkCurrentUserFollowingPerson(Activity context, final Person person, final BaseCallback callback) {
        User currentUser = Utils.getCurrentUserFromActivity(context);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        query.whereEqualTo("fromPerson", currentUser.person.getParseObject());
        query.whereEqualTo("toPerson", person.getParseObject());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "following? " + (object != null));
                    if (object != null) {
                        FollowStatus status = FollowStatus.createFromStatus(object.getInt("status"));
                        person.followingStatus = status;
                    }
                    else {
                        person.followingStatus = FollowStatus.FollowStatusUndefined;
                    }
                    callback.success();
                }
                else  {
                    // On a query error the caller is still told success, and
                    // person.followingStatus keeps whatever value it had before. The error is only
                    // passed to the handler afterwards.
                    callback.success();
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }


    /**
     * Marks which of the given people the current user follows. People without a follow row keep
     * their previous isFollowed and followingStatus, because nothing is reset here.
     */
    public void checkCurrentUserFollowing(Activity context, final List<Person> people, final PeopleCallback callback) {
        User currentUser = Utils.getCurrentUserFromActivity();
        List<ParseObject> parseObjects = new ArrayList<>();
        for (Person person : people) {
            parseObjects.add(person.getParseObject());
        }
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        // At most 1000 follow rows come back. Any matching rows beyond that leave their people
        // unmarked.
        query.setLimit(1000);
        query.whereEqualTo("fromPerson", currentUser.person.getParseObject());
        query.whereContainedIn("toPerson", parseObjects);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // list can be null when the query fails, hence the guard before size().
                Log.d("match ", "current user following. " + (list != null ? list.size() : 0));
                if (e == null) {
                    Log.d("TAG", "following-size. ");
                    for (ParseObject followingObject :
                            list) {
                        String followingPersonId = followingObject.getParseObject("toPerson").getObjectId();
                        FollowStatus status = FollowStatus.createFromStatus(followingObject.getInt("status"));
                        for (Person person :
                                people) {
                            if (person.objectId.equals(followingPersonId)) {
                                Log.d("TAG", "person. " + person.name + " followed-int. " + followingObject.getInt("status") + ", followed. " + status);
                                person.isFollowed = true;
                                person.followingStatus = status;
                                break;
                            }
                        }
                    }
                    try {
                        Log.d("TAG", "pre people-loaded");
                        callback.onPeopleLoaded(people);
                        Log.d("TAG", "post people-loaded");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    // On error the callback is never called.
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }
    //endregion

    //region ==== { GET FEED MODELS } =====

    /**
     * Get feed
     */
    public void getActivitiesAndStores(LatLng current, double searchRange, final List<String> filter,
                                       final DefaultReadyListenerWithFallback<List<FeedItem>, Throwable> callback) {
        // The cloud function returns a map with "activities" and "stores" lists, and either may be
        // missing or empty.
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", current.latitude);
        params.put("longitude", current.longitude);
        params.put("distance", searchRange);
        params.put("sportKeys", filter);
        ParseCloud.callFunctionInBackground("getActivitiesAndStores", params, new FunctionCallback<HashMap<String, List<ParseObject>>>() {
            @Override
            public void done(HashMap<String, List<ParseObject>> object, ParseException e) {
                if (e == null) {
                    final List<FeedItem> result = new ArrayList<>();
                    List<ParseObject> parseActivities = object.get("activities");
                    List<ParseObject> parseStores = object.get("stores");
                    // Stores go into the result first and activities are appended after them. The
                    // callback fires exactly once, either directly below or after the asynchronous
                    // activity conversion.
                    if (parseStores != null && parseStores.size() > 0) {
                        List<FeedItem> stores = StreamSupport.stream(parseStores).map(Store::createFromParseObject).collect(Collectors.toList());
                        result.addAll(stores);
                    }

                    if (parseActivities != null && parseActivities.size() > 0) {
                        // Activity conversion is asynchronous, so the callback has to wait for it
                        // instead of returning result right away.
                        SudaActivity.createFromArrayParseObject(parseActivities, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> object) {
                                result.addAll(object);
                                callback.onReadyObject(result);
                            }
                        });
                    }
                    else {
                        callback.onReadyObject(result);
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    callback.onFailed(e);
                }
            }
        });

    }

    /**
     * Get feed
     */
    public void getActivitiesAndStores(LatLng current, LatLngBounds bounds, double searchRange, final List<String> filter,
                                       final DefaultReadyListenerWithFallback<List<FeedItem>, Throwable> callback) {
        // Same request as the range-only version, but it also sends the visible map bounds as
        // their north-east and south-west corners.
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", current.latitude);
        params.put("longitude", current.longitude);
        params.put("northEastLatitude", bounds.northeast.latitude);
        params.put("northEastLongitude", bounds.northeast.longitude);
        params.put("southWestLatitude", bounds.southwest.latitude);
        params.put("southWestLongitude", bounds.southwest.longitude);
        params.put("distance", searchRange);
        params.put("sportKeys", filter);
        ParseCloud.callFunctionInBackground("getActivitiesAndStores", params, new FunctionCallback<HashMap<String, List<ParseObject>>>() {
            @Override
            public void done(HashMap<String, List<ParseObject>> object, ParseException e) {
                if (e == null) {
                    final List<FeedItem> result = new ArrayList<>();
                    List<ParseObject> parseActivities = object.get("activities");
                    List<ParseObject> parseStores = object.get("stores");
                    if (parseStores != null && parseStores.size() > 0) {
                        List<FeedItem> stores = StreamSupport.stream(parseStores).map(Store::createFromParseObject).collect(Collectors.toList());
                        result.addAll(stores);
                    }

                    if (parseActivities != null && parseActivities.size() > 0) {
                        SudaActivity.createFromArrayParseObject(parseActivities, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> object) {
                                result.addAll(object);
                                callback.onReadyObject(result);
                            }
                        });
                    }
                    else {
                        callback.onReadyObject(result);
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    callback.onFailed(e);
                }
            }
        });

    }
    //endregion

    public void updateActivityWithActivityObjectId(final Activity context,
                                                   String activityObjectId,
                                                   final String name,
                                                   final String description,
                                                   final List<Mention> mentions,
                                                   final int difficultyValue,
                                                   final Image mainImage,
                                                   final List<Image> editedImages,
                                                   final List<Image> unsavedImages,
                                                   final List<Image> deletedImages,
                                                   final String sportKey,
                                                   int privacyLevel,
                                                   final List<String> moreInfoKeys,
                                                   final List<TrashItem> trashToItems,
                                                   Double track_0_longitude,
                                                   Double track_0_latitude,
                                                   Double track_1_longitude,
                                                   Double track_1_latitude,
                                                   final BaseCallback callback) {
        final User currentUser = Utils.getCurrentUserFromActivity(context);
        ParseQuery<ParseObject> activityQuery = new ParseQuery<>("Activity");
        activityQuery.getInBackground(activityObjectId,new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, ParseException e) {
                if (e == null) {
                    // The update runs in an AsyncTask because everything below uses blocking save,
                    // fetchIfNeeded and delete calls, which must stay off the main thread.
                    new AsyncTask<Void, Void, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            Log.d("TAG", String.format("name: %s, description: %s, difficulty: %d, privacyLeve: %s", name, description, difficultyValue, PrivacyLevel.getPrivacyFromNumber(privacyLevel).name()));
                            object.put("name", name);
                            object.put("detail", description);
                            object.put("sportKey", sportKey);
                            try {
                                JSONArray moreInfosArray = new JSONArray(moreInfoKeys);
                                object.put("moreInformationOptions", moreInfosArray);

                                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                                JSONArray mentionsJson = new JSONArray(gson.toJson(mentions));
                                object.put("detailMentions", mentionsJson);

                                JSONArray trashJson = new JSONArray(gson.toJson(trashToItems));
                                object.put("removedTrashItems", trashJson);


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            object.put("difficulty", difficultyValue);
                            object.put("privacyLevel", privacyLevel);

                            // save new photos
                            try {
                                Log.d("TAG", String.format("-- update. saving %d new images", unsavedImages.size()));
                                // Each upload gets a random name such as "image_" plus a UUID, so
                                // repeated edits never reuse a file name.
                                for (int i=0; i<unsavedImages.size(); i++) {
                                    Image image = unsavedImages.get(i);
                                    String imageName = String.format("image_%s", UUID.randomUUID().toString());
                                    // image is local, push to parse
                                    parseFileFromImageUrl(context, imageName, image.pathOriginal, new DefaultReadyListener<ParseFile>() {
                                        @Override
                                        public void onReadyObject(ParseFile parseFile) {
                                            /**
                                             * Create new ActivityPicture - to create this object, we require:
                                             * 1. ParseFile after saving image to parse server
                                             * 2. the ActivityPicture belongs to current User
                                             * 3. set which activity does it belong to
                                             */
                                            ParseObject activityPicture = ParseObject.create("ActivityPicture");
                                            activityPicture.put("picture", parseFile);
                                            activityPicture.put("authorPerson", currentUser.person.getParseObject());
                                            activityPicture.put("activity", object);

                                            // extra info
                                            SUDWaypointType type = image.getWayPointType();
                                            // An UNDEFINED waypoint type leaves the field unset
                                            // instead of storing its value.
                                            if (type != SUDWaypointType.UNDEFINED) {
                                                activityPicture.put("wayPointType", type.getValue());
                                            }

                                            Location location = image.getLocation();
                                            // Location is stored only when the image has one and
                                            // the user chose to show it.
                                            if (location != null && image.isShowLocation()) {
                                                activityPicture.put("location", new ParseGeoPoint(location.getLatitude(), location.getLongitude()));
                                            }

                                            // 4. add ACL
                                            ParseACL acl = new ParseACL();
                                            acl.setPublicReadAccess(true);
                                            // Anyone can read the picture, but only the current
                                            // Parse user can change or delete it.
                                            acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                                            activityPicture.setACL(acl);
                                            // A failed picture save is only printed. The loop goes
                                            // on, and the activity update can still report
                                            // success.
                                            try {
                                                activityPicture.save();
                                            } catch (ParseException e2) {
                                                e2.printStackTrace();
                                            }

                                            // update paths
                                            boolean isMainImage = mainImage != null && image.pathOriginal.equals(mainImage.pathOriginal);
                                            image.pathOriginal = parseFile.getUrl();
                                            if (isMainImage) {
                                                mainImage.pathOriginal = parseFile.getUrl();
                                            }
                                        }
                                    });
                                }

                                // update images - location visibility, waypoint type
                                for (Image editedImage :
                                        editedImages) {
                                    // current image was saved somewhere in parse, so we need to update
                                    if (editedImage.objectId != null) {
                                        ParseObject parseImage = ParseObject.createWithoutData("ActivityPicture", editedImage.objectId);
                                        // This blocking fetch loads the stored fields so the
                                        // server's wayPointType can be compared below.
                                        parseImage.fetchIfNeeded();
                                        // edited image, check if needs to remove location data
                                        if (editedImage.hasLocation() && !editedImage.isShowLocation()) {
                                            parseImage.remove("location");
                                        } else {
                                            // getInt returns 0 when wayPointType is unset on the
                                            // server.
                                            int serverWayPointType = parseImage.getInt("wayPointType");
                                            if (SUDWaypointType.fromInt(serverWayPointType) != editedImage.getWayPointType()) {
                                                parseImage.put("wayPointType", editedImage.getWayPointType().getValue());
                                            }
                                            else {
                                                // A visible-location image whose waypoint type
                                                // already matches the server has nothing to change,
                                                // so its save is skipped. The location-removal
                                                // branch saves without comparing waypoint types.
                                                continue;
                                            }
                                        }
                                        parseImage.save();
                                    }
                                }

                                // delete removed images
                                Log.d("TAG", String.format("-- update. deleting %d images", deletedImages.size()));
                                for (int i=0; i<deletedImages.size(); i++) {
                                    Image image = deletedImages.get(i);
                                    // image is online, then delete from parse
                                    if (image.objectId != null) {
                                        Log.d("TAG", String.format("-- update. deleting image %d, id: %s", i, image.objectId));
                                        ParseObject parseImage = ParseObject.createWithoutData("ActivityPicture", image.objectId);
                                        parseImage.delete();
                                    }
                                }


                                /**
                                 * Main/cover image
                                 */
                                Log.d("TAG", "-- update. image image. " + mainImage);
                                if (mainImage != null) {
                                    if (mainImage.objectId != null) {
                                        Log.d("TAG", String.format("-- update. main image is old: %s, path: %s", mainImage.objectId, mainImage.objectId));
                                    }
                                    else {
                                        Log.d("TAG", String.format("-- update. main image is new, path: %s", mainImage.pathOriginal));
                                    }
                                    // For a new main image this is the server URL set by the
                                    // upload callback above; for an existing one it is the stored
                                    // path. A null main image clears the field on the server.
                                    object.put("mainPictureURL", mainImage.pathOriginal);
                                }
                                else {
                                    object.remove("mainPictureURL");
                                }
                                // This save comes after pictures are created, updated and deleted,
                                // so mainPictureURL can point to a freshly uploaded file.
                                object.save();

                                // notify mentioned users
                                new TypeToken<ArrayList<Mention>>() {}.getType();
                                List<String> newMentionsIds = new ArrayList<>();

                                // Every mention in the list is collected, not only those added in
                                // this edit. Each mentioned person is notified on every save that
                                // carries mentions.
                                newMentionsIds.addAll(StreamSupport.stream(mentions).map(Mention::getEntityIdentifier).collect(Collectors.toList()));

                                if (newMentionsIds.size() > 0) {
                                    SudaActivity.createFromParseObject(object, true, false, new DefaultReadyListener<SudaActivity>() {
                                                @Override
                                                public void onReadyObject(SudaActivity a) {
                                                    // Activities visible only to their author send no
                                                    // mention notifications.
                                                    if (a.getPrivacyLevel() == PrivacyLevel.ME) {
                                                        return;
                                                    }
                                                    pushNotification(currentUser.person, newMentionsIds,
                                                            NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, a);

                                                }
                                            });
                                }
                            } catch (ParseException e1) {
                                // Only a ParseException leads to failure, and the result reaches
                                // the caller through onPostExecute.
                                e1.printStackTrace();
                                return false;
                            }
                            return true;
                        }

                        @Override
                        protected void onPostExecute(final Boolean result) {
                            super.onPostExecute(result);
                            // onPostExecute already runs on the main thread, so runOnUiThread
                            // executes the runnable immediately.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("UI thread", "I am the UI thread");
                                    if (result) {
                                        callback.success();
                                    }
                                    else {
                                        callback.failure();
                                    }
                                }

                            });

                        }
                    }.execute();
                }
                else {
                    // When the activity fetch fails, neither success nor failure is ever called.
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Delete activity
     */
    public void deleteActivity(SudaActivity activity, final BaseCallback callback) {
        // On success the caller is told and the method returns. On failure the caller is told
        // first, then the error goes to the shared handler.
        activity.getParseObject().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.success();
                    return;
                }
                callback.failure();
                ParseErrorHandler.handleParseError(e);
            }
        });
    }

    public void deleteActivity(SudaActivity activity, final DefaultReadyListenerWithFallback<Boolean, ParseErrorHandler> callback) {
        activity.getParseObject().deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.onReadyObject(true);
                    return;
                }
                callback.onFailed(ParseErrorHandler.getInstance(e));
                ParseErrorHandler.handleParseError(e);
            }
        });
    }

    public void deleteComment(String commentId, DefaultReadyListenerWithFallback<Boolean, String> callback) {
        // A null or empty id fails at once with a generic message and makes no server call.
        if (commentId == null || commentId.isEmpty()) {
            callback.onFailed("Error");
            return;
        }
        ParseObject.createWithoutData("Comment", commentId).deleteInBackground(new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    callback.onReadyObject(true);
                }
                else {
                    // Failures are recorded in Crashlytics, and the localized message is passed to
                    // the caller.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    callback.onFailed(e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Serializes the activity track to GPX and uploads it as the activity file name plus ".gpx".
     * That file and the activity name are then passed to the "evalCode" cloud function. Errors at
     * either step are only printed, and no result is reported.
     */
    public void testParseFile(SudaActivity sudaActivity) throws ParserConfigurationException, TransformerException {
        GPXWriter writer = new GPXWriter();
        String gpx = writer.gpxToString(sudaActivity.getTrack().getGPX());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] data2 = gpx.getBytes();
        final ParseFile data = new ParseFile(sudaActivity.getActivityFileName().concat(".gpx"), data2);
        data.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", sudaActivity.name);
                    params.put("gpx", data);
                    ParseCloud.callFunctionInBackground("evalCode", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object object, ParseException e) {
                            if (e != null) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else
                    e.printStackTrace();
            }
        });
    }

}
