package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.CommentCallback;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.callbacks.StoresCallback;
import com.welnetra.sudaapp.gpxparser.GPXWriter;
import com.welnetra.sudaapp.models.Comment;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SaveUserCallback;
import com.welnetra.sudaapp.utils.UploadException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import org.json.JSONArray;
import org.json.JSONException;

public class DataManager {


    int i = 0;


    public HashMap<String, Object> createActivity(SudaActivity sudaActivity) throws ParserConfigurationException, TransformerException, ParseException {

        Map<String, Object> parameters = new HashMap<>();

        parameters.put("activity", sudaActivity.toMap());

        GPXWriter gwriter = new GPXWriter();

        // GPX file of the recorded track
        ParseFile gpxFile = new ParseFile(sudaActivity.getActivityFileName() + ".gpx",
                gwriter.gpxToString(sudaActivity.getTrack().getGPX()).getBytes());

        // Each step leaves a Crashlytics breadcrumb before it runs, so a crash report shows the
        // last step reached.
        FirebaseCrashlytics.getInstance().log("createActivity will save gpxV2File");
        // The upload is synchronous. A ParseException here ends createActivity before the cloud
        // function is ever called.
        gpxFile.save();
        parameters.put("gpxV2File",gpxFile);

        ParseFile gpxFileDebug = null;
        // The debug track is uploaded only in debug mode, and only when a debug track exists.
        if (sudaActivity.isDebugMode() && sudaActivity.getDebugTrack() != null) {
            gpxFileDebug = new ParseFile(sudaActivity.getActivityFileName() + "_debug.gpx",
                    gwriter.gpxToString(sudaActivity.getDebugTrack().getGPX()).getBytes());
            FirebaseCrashlytics.getInstance().log("createActivity will save gpxDebugFile");
            gpxFileDebug.save(); 
        }

        if (gpxFileDebug != null) {
            parameters.put("gpxDebugFile",gpxFileDebug);
        }





        Image image = null;

        // The main picture is the first gallery image whose original path equals mainPictureURL.
        // With no match, no picture is uploaded.
        if (sudaActivity.mainPictureURL != null) {
            for (Image tImg: sudaActivity.getGalleryImages()) {
                if (tImg.getPathOriginal().equals(sudaActivity.mainPictureURL)){
                    image = tImg;
                    break;
                }
            }
        }

        if (image != null) {

            try {
                FirebaseCrashlytics.getInstance().log("createActivity will start to create mainPicture");
                String fileName = String.format("image_%s", UUID.randomUUID().toString());
                // The image is scaled to fit within 1280 by 1280, keeping its aspect ratio, and
                // then stored as JPEG at quality 60. A 4000x3000 photo becomes 1280x960.
                FutureTarget<Bitmap> target = Glide.with(AppController.getInstance())
                        .asBitmap() // Try to get bitmap
                        .load(image.pathOriginal) // Load photo from final uri
                        .override(1280, 1280)
                        .fitCenter()
                        .into(1280, 1280);

                // Blocks until Glide has decoded and scaled the image, so createActivity must run
                // off the main thread. Glide refuses get() on the main thread.
                Bitmap bitmap = target.get();

                ByteArrayOutputStream randW = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, randW);

                ParseFile file;
                byte[] fileBytes;

                fileBytes = randW.toByteArray();
                file = new ParseFile(fileName + ".jpg", fileBytes);

                FirebaseCrashlytics.getInstance().log("createActivity will save mainPictureFile");
                file.save();
                FirebaseCrashlytics.getInstance().log("createActivity will add mainPicture data on activity params");
                parameters.put("mainPictureFile",file);
                // Coordinates are sent only when the image has a location and showing it is
                // allowed. Otherwise the waypoint type falls back to NORMAL.
                if (image.hasLocation() && image.isShowLocation()) {
                    Location loc = image.getLocation();

                    parameters.put("mainPictureLocationLatitude",loc.getLatitude());
                    parameters.put("mainPictureLocationLongitude",loc.getLongitude());
                    parameters.put("mainPictureWayPointType",image.getWayPointType().getValue());
                }
                else {
                    parameters.put("mainPictureWayPointType",SUDWaypointType.NORMAL.getValue());
                }
            } catch (InterruptedException | ExecutionException e) {
                FirebaseCrashlytics.getInstance().log("createActivity failed creating or adding mainPicture");
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        FirebaseCrashlytics.getInstance().log("createActivity call cloudFunction");
        // Returns whatever map the createActivity cloud function answers with.
        HashMap<String,Object> dict = ParseCloud.callFunction("createActivity", parameters);

        return dict;
    }

    public ParseObject createActivitySync(SudaActivity sudaActivity) throws ParseException, UploadException {

        //Save the Activity data

        User currentUser = Utils.getCurrentUserFromActivity();

        SUDTrack track = sudaActivity.getTrack();

        // Track points are reloaded from their file only when the track has an activity UUID.
        // Otherwise the track in memory is used as it is.
        if (track.getActivityUUID() != null) {
            track.restoreTrackFromFile();
        }


        List<ParseObject> activityPictures = new ArrayList<>();

        ParseObject activity = ParseObject.create("Activity");


        // authorPerson must be set before createImages runs, because each picture copies its
        // author from this field of the activity.
        activity.put("authorPerson", currentUser.person.getParseObject());


        // A picture failure does not stop the upload. The activity is saved with whichever
        // pictures succeeded.
        try {
            activityPictures.addAll(createImages( sudaActivity, activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.put("deviceType", "android");
        activity.put("name", sudaActivity.name);
        activity.put("detail", sudaActivity.detail);
        activity.put("privacyLevel", sudaActivity.privacyLevel);
        try {
            activity.put("moreInformationOptions", new JSONArray(sudaActivity.moreInformationOptions));
            activity.put("detailMentions", new JSONArray(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(sudaActivity.detailMentions)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.put("sportKey", sudaActivity.sportKey);
        // Distances and durations are divided by 1000 before storing, so 12500 is stored as 12.5.
        activity.put("totalDistance", track.getNonPausedDistance() / 1000.0);
        activity.put("totalDuration", track.getTotalDuration() / 1000.0);
        activity.put("movingDuration", track.getMovingTime() / 1000.0);
        activity.put("pausedDistance", track.getPausedDistance() / 1000.0);
        activity.put("startLocation", new ParseGeoPoint(sudaActivity.startLatitude, sudaActivity.startLongitude));
        activity.put("startAltitude", sudaActivity.startAltitude);
        activity.put("difficulty", sudaActivity.difficulty);

        // A time trial also links the Task pointer, so sudaTaskObjectId must be set whenever
        // timeTrialDuration is.
        if (sudaActivity.timeTrialDuration != null) {
            activity.put("timeTrialDuration", sudaActivity.timeTrialDuration);
            activity.put("task", ParseObject.createWithoutData("Task", sudaActivity.sudaTaskObjectId));
        }



        try {
            GPXWriter gwriter = new GPXWriter();
            ParseFile gpxFile = new ParseFile(sudaActivity.getActivityFileName() + ".gpx",
                    gwriter.gpxToString(sudaActivity.getTrack().getGPX()).getBytes());


            // The GPX file is not saved on its own here. It is uploaded when activity.save() saves
            // the object together with its unsaved files.
            activity.put("gpxV2File", gpxFile);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Saves the new object; on failure it is deleted again.
        try {
            activity.save();
            // The pictures were saved without an activity. Now that the activity has an id, each
            // is pointed at it and saved a second time.
            for (ParseObject o: activityPictures) {
                o.put("activity", activity);
                o.save();
            }
            // Refetch after the picture saves so the returned object reflects the server's copy of
            // the activity.
            activity.fetch();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while saving the activity or its pictures deletes the activity and
            // reports UploadException. If the delete itself fails, its ParseException is thrown
            // instead.
            activity.delete();
            throw new UploadException();
        }

        return activity;
    }

    /**
     * Uploads each gallery image that still exists on disk as an ActivityPicture, one after
     * another and blocking. Missing files are skipped, and pictures whose save fails are left out
     * of the result.
     */
    public List<ParseObject> createImages(SudaActivity sudaActivity, ParseObject activityParseObject) {
        List<ParseObject> activityPictureParseObjects = new ArrayList<>();
            activityPictureParseObjects.addAll(StreamSupport.stream(sudaActivity.galleryImages)
                    .filter(s -> {
                        File file = new File(s.pathOriginal);
                        return file.exists();
                    })
                    .map(img -> {
                        String fileName = String.format("image_%s", UUID.randomUUID().toString());
                        FutureTarget<Bitmap> target = Glide.with(AppController.getInstance())
                                .asBitmap() // Try to get bitmap
                                .load(img.pathOriginal) // Load photo from final uri
                                .override(1280, 1280)
                                .fitCenter()
                                .into(1280, 1280);

                        Bitmap bitmap = null;

                        ByteArrayOutputStream randW = new ByteArrayOutputStream();

                        try {
                            bitmap = target.get();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, randW);
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }

                        ParseFile file1 = null;
                        byte[] fileBytes = randW.toByteArray();
                        file1 = createParseFileForName(fileName + ".jpg", fileBytes);
                        try {
                            ParseObject activityPicture = ParseObject.create("ActivityPicture");
                            activityPicture.put("picture", file1);
                            activityPicture.put("authorPerson", activityParseObject.getParseObject("authorPerson"));
                            // Anyone may read the picture, but only the current user may change
                            // it.
                            ParseACL acl = new ParseACL();
                            acl.setPublicReadAccess(true);
                            acl.setWriteAccess(ParseUser.getCurrentUser(), true);
                            activityPicture.setACL(acl);
                            activityPicture.save();
                            // The file URL is read after save(), once the file has been uploaded
                            // along with the picture.
                            if (img.pathOriginal.equals(sudaActivity.mainPictureURL)) {
                                activityParseObject.put("mainPictureURL", file1.getUrl());
                            }
                            return activityPicture;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        return null;
                    })
                    .filter(p -> p != null)
                    .collect(Collectors.toList()));
        return activityPictureParseObjects;
    }

    /**
     * toPerson is the person who asked to follow. It is matched as fromPerson, with the current
     * user as toPerson.
     */
    public void denyFollowFromUser(Person toPerson, BaseCallback callback) {
        User currentUser = SUDUserManager.getInstance().getCurrentUser();

        Log.d("TAG", "-- denying to. " + toPerson.name);
        Log.d("TAG", "-- denying from. " + toPerson.getParseObject().getObjectId() + ", to. " +currentUser.person.getParseObject().getObjectId());

        ParseQuery followObjectP = ParseQuery.getQuery("PersonFollow");
        followObjectP.whereEqualTo("fromPerson", toPerson.getParseObject());
        followObjectP.whereEqualTo("toPerson", currentUser.person.getParseObject());
        followObjectP.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                Log.d("TAG", "-- deny done");
                if (e == null) {
                    Log.d("TAG", "-- deny exception null");
                    Log.d("TAG", "-- deny exception size. " + objects.size());

                    // Only the first matching record is rejected. With no match, success is still
                    // reported. A failed query or a failed save never calls the callback.
                    if (objects.size() > 0) {
                        ParseObject personFollowObject = objects.get(0);
                        personFollowObject.put("status", FollowStatus.FollowStatusRejected.getValue());
                        personFollowObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    callback.success();
                                }
                            }
                        });
                    }
                    else {
                        callback.success();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    Log.d("TAG", "-- deny exception NOT null");
                }
            }

        });
    }

    public void acceptFollowFromUser(Person toPerson, BaseCallback callback) {
        User currentUser = SUDUserManager.getInstance().getCurrentUser();

        Log.d("TAG", "-- accept to. " + toPerson.name);
        Log.d("TAG", "-- accept from. " + toPerson.getParseObject().getObjectId() + ", to. " +currentUser.person.getParseObject().getObjectId());


        ParseQuery followObjectP = ParseQuery.getQuery("PersonFollow");
        followObjectP.whereEqualTo("fromPerson", toPerson.getParseObject());
        followObjectP.whereEqualTo("toPerson", currentUser.person.getParseObject());
        followObjectP.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                Log.d("TAG", "-- accept done");
                if (e == null) {
                    Log.d("TAG", "-- acccept exception null");
                    Log.d("TAG", "-- accept exception size. " + objects.size());

                    // Only the first matching record is accepted. With no match, success is still
                    // reported. A failed query or a failed save never calls the callback.
                    if (objects.size() > 0) {
                        ParseObject personFollowObject = objects.get(0);
                        personFollowObject.put("status", FollowStatus.FollowStatusAccepted.getValue());
                        personFollowObject.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    callback.success();
                                }
                            }
                        });
                    }
                    else {
                        callback.success();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    Log.d("TAG", "-- deny exception NOT null");
                }
            }

        });
    }

    public void saveFavoriteSports(List<String> sports, DefaultReadyListenerWithFallback<Boolean,Throwable> listener) {
        Person thisPerson = SUDUserManager.getInstance().getCurrentUser().person;
        // With no current person, the listener is never called.
        if (thisPerson != null) {

            ParseObject po = thisPerson.getParseObject();
            po.put("favoriteSportsKeys",sports);
            po.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        // The current user is refreshed before success is reported, so later reads
                        // see the new sports.
                        SUDUserManager.getInstance().updateCurrentUser(new SaveUserCallback() {
                            @Override
                            public void onSaveUser(User user) {
                                listener.onReadyObject(true);
                            }

                            @Override
                            public void onFailSaveUser(Throwable error) {
                                listener.onFailed(error);
                            }
                        });

                    } else {
                        ParseErrorHandler.handleParseError(e);
                        listener.onFailed(e);
                    }
                }
            });
        }
    }

    public void saveUser(Context context,
                         User user,
                         String name,
                         String email,
                         String profilePhotoURL,
                         String bio,
                         int gender,
                         boolean isPublic,
                         List<String> favoriteSportKeys,
                         Date birthday,
                         int heightCM,
                         double weightKG,
                         SaveUserCallback callback) {
        // Person fields are only staged locally here. The user is saved first, the person only
        // after that succeeds, and the current user is refreshed last.
        Person thisPerson = user.person;

        ParseObject personParseObject = thisPerson.getParseObject();
        personParseObject.put("name", name);
        personParseObject.put("gender", gender);
        personParseObject.put("isPublic", isPublic);
        personParseObject.put("favoriteSportsKeys", favoriteSportKeys);
        personParseObject.put("bio", bio);
        // A null birthday, or a height or weight of zero or less, leaves the stored value
        // unchanged.
        if (birthday != null) {
            personParseObject.put("birthday", birthday);
        }
        if (heightCM > 0) {
            personParseObject.put("height", heightCM);
        }
        if (weightKG > 0) {
            personParseObject.put("weight", weightKG);
        }

        // The local name changes at once and stays changed even if a later save fails.
        thisPerson.name = name;

        ParseUser userParseObject = user.getParseObject();

        if (profilePhotoURL != null) {

            // Uploads the profile photo first, then saves user and person
            parseFileFromImageUrl(context, "img", profilePhotoURL, new DefaultReadyListener<ParseFile>() {
                @Override
                public void onReadyObject(ParseFile file) {
                    personParseObject.put("profilePicture", file);
                    userParseObject.put("photo", file);

                    // displayName is written only when the new name differs from the stored one.
                    String oldName = userParseObject.getString("displayName");
                    if (name != null) {
                        if (!name.equals(oldName)) {
                            userParseObject.put("displayName", name);
                        }
                    }
                    String oldEmail = user.email;
                    // email must not be null. An empty email keeps the current one.
                    if (!email.equals("")) {
                        if (!email.equals(oldEmail)) {
                            userParseObject.setEmail(email);
                        }
                    }

                    userParseObject.saveInBackground(e -> onUserSaved(personParseObject, callback, e));
                }
            });
        }
        else {
            String oldName = userParseObject.getString("displayName");
            if (name != null) {
                if (!name.equals(oldName)) {
                    userParseObject.put("displayName", name);
                    Log.d("TAG","user saved name");
                }
            }
            String oldEmail = user.email;
            if (!email.equals("")) {
                if (!email.equals(oldEmail)) {
                    userParseObject.setEmail(email);
                    Log.d("TAG","user saved email");
                }
            }

            userParseObject.saveInBackground(e -> onUserSaved(personParseObject, callback, e));
            Log.d("TAG","person saved");
        }
    }

    /**
     * Failure of the user save is reported to the callback, and the person is then never saved.
     */
    private void onUserSaved(ParseObject personParseObject, SaveUserCallback callback, ParseException e){
        if (e == null)
        {
            personParseObject.saveInBackground(e1 -> onPersonSaved(callback, e1));
        }
        else {
            callback.onFailSaveUser(e);
            ParseErrorHandler.handleParseError(e);
        }
    }

    private void onPersonSaved(SaveUserCallback saveUserCallback, ParseException e){
        if (e == null) {
            SUDUserManager.getInstance().updateCurrentUser(new SaveUserCallback() {
                @Override
                public void onSaveUser(User user) {
                    saveUserCallback.onSaveUser(user);

                }

                @Override
                public void onFailSaveUser(Throwable error) {
                    saveUserCallback.onFailSaveUser(error);
                }
            });
        }
        else {
            saveUserCallback.onFailSaveUser(e);
            ParseErrorHandler.handleParseError(e);
        }
    }

    /**
     * Moves every PersonFollow aimed at this person from status 0 to 1. Each save runs on its own,
     * and its errors are ignored.
     */
    private void allowAllFollowrs(Person person) {

        ParseQuery personFollowQuery = ParseQuery.getQuery("PersonFollow");
        personFollowQuery.whereEqualTo("toPerson", person.getParseObject());
        personFollowQuery.whereEqualTo("status", 0);
        personFollowQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    for (ParseObject personFollowObject: objects) {
                        personFollowObject.put("status", 1);
                        personFollowObject.saveInBackground();
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });

    }

    public void getCommentsForActivity(String activityUUID, CommentCallback callback) {
        // Builds a pointer from the id without fetching the activity.
        getCommentsForActivity(ParseObject.createWithoutData("Activity", activityUUID), callback);
    }



    public void getCommentsForActivity(SudaActivity sudaActivity, CommentCallback callback) {
        getCommentsForActivity(sudaActivity.getParseObject(), callback);
    }

    public void getCommentsForActivity(ParseObject activityParseObject, CommentCallback callback) {

        ParseQuery queryC     = ParseQuery.getQuery("Comment");
        queryC.whereEqualTo("activity", activityParseObject);
        // authorPerson is included so each comment's author arrives with the same query.
        queryC.include("authorPerson");
        queryC.orderByAscending("createdAt");

        queryC.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {


                    List<Comment> commentList = new ArrayList<>();
                    // An empty result is delivered at once as an empty list.
                    if (objects.size() == 0) {
                        callback.onCommentsLoaded(commentList);
                        return;
                    }

                    for (ParseObject commentParseObject: objects) {
                        if (commentParseObject != null) {

                            Comment.createByParseObject(commentParseObject, new DefaultReadyListener<Comment>() {
                                @Override
                                public void onReadyObject(Comment comment) {
                                    commentList.add(comment);
                                }
                            });


                        }
                    }

                    // The list is handed over right after the loop, so it holds only the comments
                    // whose listener has already fired. Exceptions thrown by the callback are
                    // caught here.
                    try {
                        callback.onCommentsLoaded(commentList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else {
                    // When the query fails, the callback is never called.
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getStoresNearLatLng(LatLng location, StoresCallback callback) {

        ParseGeoPoint geoPoint = new ParseGeoPoint(location.latitude, location.longitude);

        final List<Store> stores = new ArrayList<>();
        ParseQuery parseQuery = ParseQuery.getQuery("Store");
        // Returns at most 60 stores within 10 km of the point, with no ordering set.
        parseQuery.setLimit(60);

        parseQuery.whereWithinKilometers("location", geoPoint, 10.0d);//10 KM
        Log.d("TAG", String.format("-- searching for store near %.2f, %.2f", geoPoint.getLatitude(), geoPoint.getLongitude()));
        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjectList, ParseException e) {
                if (e == null) {
                    for (int i  = 0; i < parseObjectList.size(); i++) {
                        Store tStore = Store.createFromParseObject(parseObjectList.get(i));
                        stores.add(tStore);
                    }

                    // Exceptions thrown by the callback are caught here. On a query error, the
                    // callback is never called.
                    try {
                        callback.onStoresFound(stores);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                    Log.e("TAG", "-- could not found any stores");
                }
            }
        });



    }

    /**
     * Results arrive only through the callback. The returned list is always empty.
     */
    public List<Person> personFollowers(Activity activity, Person person, int offset, PeopleCallback callback) {

        List<Person> list = new ArrayList<>();

        ParseQuery parseQuery = ParseQuery.getQuery("PersonFollow");

        // Pages of 16, newest first. The offset is the number of records to skip, so offset 32
        // gives the third page.
        parseQuery.setLimit(16);
        parseQuery.setSkip(offset);
        parseQuery.include("fromPerson");
        parseQuery.orderByDescending("createdAt");

        // Only pending and accepted follows are listed. Other statuses are left out.
        Object[] objs = {FollowStatus.FollowStatusPending.getValue(), FollowStatus.FollowStatusAccepted.getValue()};
        parseQuery.whereContainedIn("status", Arrays.asList(objs));

        parseQuery.whereEqualTo("toPerson", person.getParseObject());



        parseQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    List<Person> personFollowers = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject personFollowObject = objects.get(i);
                        Person.createFromParseObject(personFollowObject.getParseObject("fromPerson"), new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person person) {
                                if (person != null) {
                                    person.followerStatus = FollowStatus.createFromStatus(personFollowObject.getInt("status"));
                                    // isFollowed is true only when the stored status is 1.
                                    person.isFollowed = personFollowObject.getInt("status") == 1;
                                    personFollowers.add(person);
                                }
                                else {
                                    Log.i("PersonFollowObj", personFollowObject.toString());
                                }
                            }
                        });


                    }

                    // As with comments, the list is passed on as soon as the loop ends. It holds
                    // only followers whose listener has fired by then.
                    try {
                        checkCurrentUserFollowing(activity, personFollowers, callback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });

        return list;
    }





    public void getFacebookFriend(int offset, DefaultReadyListenerWithFallback<List<Person>, String> listener) {
        Map<String, Object> params = new HashMap<>();
        // Pages of 12. The offset is passed unchanged to the cloud function.
        int count = 12;
        params.put("count",count);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getCurrentPersonFacebookFriendPersons", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> personObjects, ParseException e) {
                if (e == null) {
                    // A null result or a failed call leaves the listener uncalled.
                    if (personObjects != null) {
                        Log.d("TAG","found... "  + personObjects.size());
                        List<Person> people = new ArrayList<>();
                        for (int i = 0; i < personObjects.size(); i++) {
                            Person.createFromParseObject(personObjects.get(i), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person person) {
                                    people.add(person);
                                }
                            });
                        }

                        // No Activity is passed to the following check here.
                        DataManager.getInstance().checkCurrentUserFollowing(null, people, new PeopleCallback() {
                            @Override
                            public void onPeopleLoaded(List<Person> people) {
                                listener.onReadyObject(people);
                            }
                        });

                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }



}
