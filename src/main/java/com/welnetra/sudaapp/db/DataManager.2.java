package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.callbacks.PersonCallback;
import com.welnetra.sudaapp.callbacks.SUDUserCallback;
import com.welnetra.sudaapp.callbacks.SudaActivityCallback;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.HomeFilter;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {

    public void loginWithFacebook(final Activity activity, final SUDUserCallback callback) {
        List<String> permissions = Arrays.asList("public_profile", "user_friends", "email");

        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(final ParseUser user, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "-- login (user). " + user);
                    if (user == null) {
                        callback.failure("User cancelled");
                        return;
                    }
                    Log.d("TAG", "-- login FID " + user.getObjectId());

                    // A user without a displayName is treated as new, and the Graph profile fills
                    // in name, email and picture before the save.
                    if (user.getString("displayName") == null) {
                        SUDASharedPreferences.setFirstTime(true);
                        // request FB data
                        GraphRequest request = GraphRequest.newMeRequest(
                                AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {

                                        Log.d("TAG", "-- object. " + object.toString());
                                        Log.d("TAG", "-- response. " + response.toString());

                                        try {
                                            // A missing or empty name falls back to "Someone", so
                                            // displayName is never left empty by this save.
                                            String name = object.has("name") ? object.getString("name") : "";
                                            if (name != null && name.length() > 0)
                                                user.put("displayName", name);
                                            else
                                                user.put("displayName", "Someone");

                                            String email =  object.has("email") ? object.getString("email") : "";
                                            // With no email from Facebook, username and email keep
                                            // the values Parse already holds.
                                            if (email.length() > 0) {
                                                user.setUsername(email);
                                                user.setEmail(email);
                                            }
                                            String _picUrl = null;
                                            if (object.has("picture"))
                                            {
                                                // This key is present only because the fields
                                                // parameter asks for picture.type(large). A missing
                                                // data or url key throws JSONException, which is
                                                // only logged and reported.
                                                _picUrl = object.getJSONObject("picture").getJSONObject("data").getString("url");


                                            }
                                            // Read and write access are limited to this user.
                                            user.setACL(new ParseACL(user));
                                            // An effectively final copy, so the anonymous
                                            // callbacks below can capture it.
                                            final String picUrl = _picUrl;
                                            user.saveInBackground(new SaveCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {

                                                        ParseObject person = user.getParseObject("person");
                                                        // The saved local user may not carry the person
                                                        // pointer yet, so the user is fetched again to read
                                                        // it.
                                                        if (person == null) {
                                                            user.fetchInBackground(new GetCallback<ParseObject>() {
                                                                @Override
                                                                public void done(ParseObject object, ParseException e) {
                                                                    ParseUser user = (ParseUser)object;
                                                                    ParseObject person = user.getParseObject("person");

                                                                    MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                                                    // Links the person objectId to the current Mixpanel
                                                                    // distinct id, so events sent before login join the
                                                                    // same profile.
                                                                    mixpanel.alias(person.getObjectId(), mixpanel.getDistinctId());

                                                                    if (picUrl != null) {

                                                                        // Glide refuses to load into a destroyed activity,
                                                                        // so in that case login finishes without the avatar.
                                                                        if (!activity.isDestroyed()) {
                                                                            Glide.with(activity)
                                                                                    .asBitmap()
                                                                                    .load(picUrl)
                                                                                    .into(new SimpleTarget<Bitmap>() {
                                                                                        @Override
                                                                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                                            // JPEG at quality 60 keeps the upload small. These
                                                                                            // bytes become the person's picture file.
                                                                                            resource.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                                                                            byte[] imageBytes = baos.toByteArray();
                                                                                            getLocalUserForParseUserData(user, callback, imageBytes);
                                                                                        }

                                                                                        @Override
                                                                                        public void onLoadFailed(Drawable errorDrawable) {
                                                                                            super.onLoadFailed(errorDrawable);
                                                                                            // A failed download still completes the login, just
                                                                                            // without uploading an avatar.
                                                                                            getLocalUserForParseUser(user, callback);
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            getLocalUserForParseUser(user, callback);
                                                                        }
                                                                    }

                                                                }
                                                            });
                                                        }
                                                        else {
                                                            MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                                                            mixpanel.alias(person.getObjectId(), mixpanel.getDistinctId());

                                                            if (picUrl != null) {
                                                                if (!activity.isDestroyed()) {
                                                                    Glide.with(activity)
                                                                            .asBitmap()
                                                                            .load(picUrl)
                                                                            .into(new SimpleTarget<Bitmap>() {
                                                                                @Override
                                                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                                    resource.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                                                                    byte[] imageBytes = baos.toByteArray();
                                                                                    getLocalUserForParseUserData(user, callback, imageBytes);
                                                                                }

                                                                                @Override
                                                                                public void onLoadFailed(Drawable errorDrawable) {
                                                                                    super.onLoadFailed(errorDrawable);
                                                                                    getLocalUserForParseUser(user, callback);
                                                                                }
                                                                            });
                                                                } else {
                                                                    getLocalUserForParseUser(user, callback);
                                                                }
                                                            }
                                                        }
                                                    } else {

                                                        // 202 is Parse's USERNAME_TAKEN code. The username
                                                        // was just set to the Facebook email, so another
                                                        // account with that email makes this save fail. The
                                                        // new session is logged out before the "already
                                                        // exists" message is sent.
                                                        if (e.getCode() != 202) {
                                                            callback.failure(e.getLocalizedMessage());
                                                        } else {
                                                            ParseUser.logOutInBackground();
                                                            callback.failure(activity.getString(R.string.login_error_account_already_exists));
                                                        }
                                                        e.printStackTrace();
                                                        FirebaseCrashlytics.getInstance().recordException(e);

                                                    }
                                                }
                                            });
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                            FirebaseCrashlytics.getInstance().recordException(ex);
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Requests the profile fields read above. picture.type(large) is what
                        // provides the picture.data.url path.
                        parameters.putString("fields", "id,name,gender,email, picture.type(large)");
                        request.setParameters(parameters);
                        request.executeAsync();
                    } else {

                        // For returning users, the first_time=false super property is sent with
                        // every later Mixpanel event.
                        SUDASharedPreferences.setFirstTime(false);
                        MixpanelAPI mixpanel = MixpanelManager.getInstance().getMixpanel();
                        Map<String, Object> properties = new HashMap<String, Object>();
                        properties.put("first_time", SUDASharedPreferences.isFirstTime());
                        mixpanel.registerSuperPropertiesMap(properties);
                        Log.d("TAG", "-- logged in through Facebook!");
                        getLocalUserForParseUser(user, callback);
                    }
                } else {
                    e.printStackTrace();
                    // Same 202 handling as after the profile save, for the case where the login
                    // itself reports the username as taken.
                    if (e.getCode() != 202) {
                        callback.failure(e.getLocalizedMessage());
                    } else {
                        ParseUser.logOutInBackground();
                        callback.failure(activity.getString(R.string.login_error_account_already_exists));
                    }
                }
            }
        });
    }

    /**
     * On error only ParseErrorHandler runs, and the callback is not invoked.
     */
    public void fetchPersonFromObjectID(String objectId, final PersonCallback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Person");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    Person.createFromParseObject(object, new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person person) {
                            callback.onPersonLoaded(person);
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * A null image leaves the person's picture untouched.
     */
    public void getLocalUserForParseUser(final ParseUser user, final SUDUserCallback callback) {
        getLocalUserForParseUserData(user, callback, null);

    }

    /**
     * Loads the person behind a user and reports a User built from both. With imageBytes, the
     * bytes are saved as the person's picture first, and success waits for that save.
     */
    public void getLocalUserForParseUserData(final ParseUser user, final SUDUserCallback callback, final byte[] imageBytes) {
        ParseObject person = user.getParseObject("person");
        // A user without a person pointer is logged out, and no callback is made.
        if (person == null) {
            Log.e("TAG", "Login error occurred. No data for person.");
            ParseUser.logOut();
        } else {
            person.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(final ParseObject object, ParseException e) {
                    if (e == null) {
                        if (imageBytes != null) {
                            // For objectId "aB3xK9" the file is named "personAvatar-aB3xK9.jpg".
                            String personFBImageFile = String.format("personAvatar-%s.jpg", object.getObjectId());
                            ParseFile parseImageFile = new ParseFile(personFBImageFile, imageBytes);
                            object.put("picture", parseImageFile);
                            object.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e == null) {
                                        callback.success(User.createFromParseUserAndParsePerson(user, object));
                                    } else {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        callback.failure("There was a problem connecting to the server.");
                                    }
                                }
                            });
                        } else {
                            callback.success(User.createFromParseUserAndParsePerson(user, object));
                        }
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        callback.failure("There was a problem connecting to the server.");
                    }
                }
            });
        }
    }


    /**
     * authorPerson is included so the author arrives with the activity in one request.
     */
    public void fetchActivityFromObjectID(String objectId, final SudaActivityCallback callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        query.include("authorPerson");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    SudaActivity.createFromParseObject(object, new DefaultReadyListener<SudaActivity>() {
                        @Override
                        public void onReadyObject(final SudaActivity object) {
                            getLike(SUDUserManager.getInstance().getCurrentUser().person, object, new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, ParseException e) {
                                    // The activity counts as liked exactly when the current person
                                    // has at least one Like row for it. If the lookup fails, the
                                    // activity is still delivered with isLiked as
                                    // createFromParseObject left it.
                                    if (e == null) {
                                        object.isLiked = true;
                                        if (objects.isEmpty()) {
                                            object.isLiked = false;
                                        }
                                        callback.onLoad(object);
                                    } else {
                                        ParseErrorHandler.handleParseError(e);
                                        callback.onLoad(object);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                    // Only a failure of the activity fetch itself leads to onFailed; a failed like
                    // lookup still calls onLoad.
                    callback.onFailed();
                }
            }
        });

    }

    /**
     * Carries the raw Parse rows, the built feed and the callback from one continuation to the
     * next.
     */
    private class ActivitiesForPersonResult {
        List<ParseObject> parseActivities;
        List<FeedItem> feeds;
        FeedCallback callback;

        public ActivitiesForPersonResult(List<ParseObject> parseActivities, List<FeedItem> feeds, FeedCallback callback) {
            this.parseActivities = parseActivities;
            this.feeds = feeds;
            this.callback = callback;
        }

        public List<ParseObject> getParseActivities() {
            return parseActivities;
        }

        public void setParseActivities(List<ParseObject> parseActivities) {
            this.parseActivities = parseActivities;
        }

        public List<FeedItem> getFeeds() {
            return feeds;
        }

        public void setFeeds(List<FeedItem> feeds) {
            this.feeds = feeds;
        }

        public FeedCallback getCallback() {
            return callback;
        }

        public void setCallback(FeedCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Shared by all calls on this instance. It is reset on each call and used only as a log
     * counter.
     */
    int i = 0;

    public void getActivitiesForPerson(final Activity activity, final Person person, final HomeFilter filter, final int offset, final FeedCallback callback) {
        final List<FeedItem> feeds = new ArrayList<FeedItem>();
        i = 0;
        
        // Decides whether cached results may be used for the profile filters.
        boolean isOwnProfile = SUDUserManager.getInstance().getCurrentUser().person.equals(person);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        // Pages hold at most 21 activities, newest first. Offset is a row count, so an offset of
        // 42 returns the third page.
        query.setLimit(21);
        query.setSkip(offset);
        query.include("authorPerson");
        query.orderByDescending("createdAt");
        if (filter == HomeFilter.Profile) {
            // Only the first page of the viewer's own profile may fall back to the local cache
            // when the network fails. Later pages and other people's profiles always go to the
            // network.
            query.setCachePolicy((offset == 0 && isOwnProfile) ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "Profile: " + query.getCachePolicy().name());

            query.whereEqualTo("authorPerson", person.getParseObject());
        } else if (filter == HomeFilter.ProfileFavorite) {
            query.setCachePolicy((offset == 0 && isOwnProfile) ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "ProfileFavorite: " + query.getCachePolicy().name());

            ParseQuery<ParseObject> favoritesQuery = ParseQuery.getQuery("PersonFavorite");
            // Only the first 1000 PersonFavorite rows take part in the match, so favorites beyond
            // that drop out of this feed.
            favoritesQuery.setLimit(1000);
            favoritesQuery.whereEqualTo("person", ParseObject.createWithoutData("Person", person.objectId));
            favoritesQuery.setCachePolicy((offset == 0 && isOwnProfile) ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "ProfileFavorite: favoritesQuery" + favoritesQuery.getCachePolicy().name());

            // Matches the activity's objectId against the string field activityObjectId, not
            // against a pointer.
            query.whereMatchesKeyInQuery("objectId", "activityObjectId", favoritesQuery);
        } else {
            // Feed filters may use the cache for their first page whoever the person is.
            query.setCachePolicy(offset == 0 ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE);
            Log.d("parse-cache", "RESTO: " + query.getCachePolicy().name());
            // promotions
            query.include("promotion");

            if (filter == HomeFilter.HomeFilterEverybody) {
                Log.e("parse-cache", "Mark " + getLineNumber());
            } else if (filter == HomeFilter.HomeFilterFriends) {
                ParseQuery<ParseObject> followedQuery = ParseQuery.getQuery("PersonFollow");
                // As with favorites, only 1000 follow rows feed the match, so authors beyond that
                // are left out.
                followedQuery.setLimit(1000);
                followedQuery.whereEqualTo("fromPerson", person.getParseObject());
                followedQuery.whereEqualTo("status", 1);
                followedQuery.include("toPerson");
                followedQuery.setCachePolicy((offset == 0 ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE));
                Log.d("parse-cache", "HomeFilterFriends: followedQuery" + followedQuery.getCachePolicy().name());

                followedQuery.orderByDescending("createdAt");
                // Keeps activities whose author is the toPerson of one of the matching follow
                // rows.
                query.whereMatchesKeyInQuery("authorPerson", "toPerson", followedQuery);
                Log.e("parse-cache", "Mark " + getLineNumber());
            } else if (filter == HomeFilter.HomeFilterHighlights) {
                query.whereEqualTo("isFeatured", true);
                Log.e("parse-cache", "Mark " + getLineNumber());
            }
        }

        Log.e("parse-cache", "Mark " + getLineNumber());

        query.findInBackground().continueWith(new Continuation<List<ParseObject>, ActivitiesForPersonResult>() {
            @Override
            public ActivitiesForPersonResult then(Task<List<ParseObject>> task) throws ParseException {
                if (!task.isFaulted()) {
                    final List<ParseObject> parseActivities = task.getResult();
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    final List<FeedItem> feed = new ArrayList<FeedItem>();
                    // The list is returned as soon as the loop ends, so it holds only the items
                    // whose listeners have already run by then.
                    for (int i = 0; i < parseActivities.size(); i++) {
                        ParseObject parseActivity = parseActivities.get(i);
                        if (filter == HomeFilter.Profile) {
                            SudaActivity.createFromParseObject(parseActivity, true, false, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(final SudaActivity object) {
                                    feed.add(object);
                                }
                            });
                        } else {
                            SudaActivity.createFromParseObject(parseActivity, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(final SudaActivity object) {
                                    feed.add(object);
                                    Promotion promo = object.promotion;
                                    if (promo != null) {
                                        // A promotion goes straight after the activity that
                                        // carries it. Profile feeds never add promotions.
                                        feed.add(promo);
                                    }
                                }
                            });
                        }
                    }
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    return new ActivitiesForPersonResult(parseActivities, feed, callback);
                } else {
                    if (task.getError() instanceof ParseException) {
                        ParseException e = (ParseException) task.getError();
                        ParseErrorHandler.handleParseError(e);
                    }
                    // A null result makes the next step fail when it reads the activities, so the
                    // onSuccess step is skipped. Only ParseException errors reach
                    // ParseErrorHandler.
                    return null;
                }
            }
        }).continueWith(new Continuation<ActivitiesForPersonResult, ActivitiesForPersonResult>() {
            @Override
            public ActivitiesForPersonResult then(Task<ActivitiesForPersonResult> task) throws Exception {
                Log.e("parse-cache", "Mark " + getLineNumber());

                // This step and the next call the blocking find(), and results reach the UI only
                // through runOnUiThread.
                ActivitiesForPersonResult result = task.getResult();
                User user = Utils.getCurrentUserFromActivity(activity);
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
                query.whereEqualTo("person", user.person.getParseObject());
                // Limits the lookup to likes on the activities of this page.
                query.whereContainedIn("activity", result.getParseActivities());
                query.setCachePolicy((offset == 0 ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.IGNORE_CACHE));
                Log.d("parse-cache", "currentUserLikesQuery: " + query.getCachePolicy().name());


                Log.e("parse-cache", "Mark " + getLineNumber());
                List<ParseObject> currentUserLikes = new ArrayList<>();
                try {
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    // If the like query fails, the list stays empty: no item is marked liked, but
                    // the feed still loads.
                    currentUserLikes = query.find();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                Log.e("parse-cache", "Mark " + getLineNumber());


                // Thanks to the break, each like marks at most one feed item. Promotions are
                // skipped by the instanceof check.
                for (ParseObject like : currentUserLikes) {
                    ParseObject activity = like.getParseObject("activity");
                    String activityObjectId = activity.getObjectId();
                    for (FeedItem feed : result.getFeeds()) {
                        if (feed instanceof SudaActivity) {
                            final SudaActivity activ = (SudaActivity) feed;
                            Log.e("parse-cache", "Mark " + getLineNumber());

                            if (activityObjectId.equals(activ.objectId)) {
                                Log.d("TAG", "activity. " + activ.objectId + " is liked");
                                activ.isLiked = true;
                                Log.e("parse-cache", "Mark " + getLineNumber());

                                break;
                            }
                        }
                    }
                }

                Log.e("parse-cache", "Mark " + getLineNumber());

                return new ActivitiesForPersonResult(result.getParseActivities(), result.getFeeds(), result.getCallback());
            }
        }).onSuccess(new Continuation<ActivitiesForPersonResult, List<FeedItem>>() {
            @Override
            public List<FeedItem> then(Task<ActivitiesForPersonResult> task) throws Exception {
                if (!task.isFaulted()) {
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    ActivitiesForPersonResult result = task.getResult();
                    User user = Utils.getCurrentUserFromActivity(activity);
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
                    query.whereEqualTo("person", user.person.getParseObject());
                    query.whereContainedIn("activity", result.getParseActivities());
                    // On the first page, favorites read the cache first and use the network only
                    // on a miss, while likes prefer the network. Favorite flags on the first page
                    // can therefore lag behind the server.
                    query.setCachePolicy((offset == 0 ? ParseQuery.CachePolicy.CACHE_ELSE_NETWORK : ParseQuery.CachePolicy.IGNORE_CACHE));
                    Log.d("parse-cache", "currentUserLikesQuery: " + query.getCachePolicy().name());

                    // A ParseException thrown here is not caught, so the task faults and
                    // onFeedLoaded is not called.
                    List<ParseObject> currentUserFavorites = query.find();
                    Log.e("parse-cache", "Mark " + i++);

                    for (ParseObject favorite : currentUserFavorites) {
                        ParseObject activity = favorite.getParseObject("activity");
                        String activityObjectId = activity.getObjectId();
                        for (FeedItem feed : result.getFeeds()) {
                            if (feed instanceof SudaActivity) {
                                final SudaActivity activ = (SudaActivity) feed;
                                if (activityObjectId.equals(activ.objectId)) {
                                    Log.d("TAG", "activity. " + activ.objectId + " is liked");
                                    activ.isFavorite = true;
                                    break;
                                }
                            }
                        }
                    }
                    Log.e("parse-cache", "Mark " + getLineNumber());

                    try {
                        // The callback runs on the UI thread. The catch covers only the posting,
                        // not exceptions thrown later inside onFeedLoaded.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("parse-cache", "Mark " + getLineNumber());
                                result.getCallback().onFeedLoaded(result.getFeeds());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
        });

    }

    public static int getLineNumber() {
        return ___8drrd3148796d_Xaf();
    }

    // Returns the source line of the code that called getLineNumber(), found by its own name on the stack.
    private static int ___8drrd3148796d_Xaf() {
        // The array starts with the frames of getStackTrace itself, so the helper is located by
        // name rather than by a fixed index.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();

        boolean flag = false, before = false;

        for (StackTraceElement st : ste) {
            final String methodName = st.getMethodName();
            final int lineNumber = st.getLineNumber();

            // After the frame named ___8drrd3148796d_Xaf, one frame is passed over (getLineNumber)
            // and the next one is returned, which is the line in the calling method. Reaching
            // ___8drrd3148796d_Xaf through any other number of wrapper calls returns a different
            // frame's line.
            if (flag && before) {
                return lineNumber;
            }

            if (flag) {
                before = !before;
            }

            // The match is on the literal method name, so renaming the method without changing
            // this string makes every call return -1.
            if (methodName.equals("___8drrd3148796d_Xaf")) {
                flag = true;
            }
        }

        // -1 means the helper frame, or the two frames after it, were not on the stack. A frame
        // without line information can also give a negative number.
        return -1;
    }
}
