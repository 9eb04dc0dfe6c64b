package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.boltsinternal.Task;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.callbacks.NotificationCallback;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Notification;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.ui.holders.CommentButtonItem;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the Parse queries and cloud-function calls for follows, search, notifications, comments,
 * likes and favorites. Results arrive asynchronously through the supplied callbacks, and Parse
 * failures are passed to ParseErrorHandler.
 */
public class DataManager {

    int i = 0;
    /**
     * Both search methods share this buffer and clear it when their response arrives, so an
     * earlier search's people are dropped once a later response comes in.
     */
    private ArrayList<Person> peopleAux = new ArrayList<>();

    // FOLLOW

    public List<Person> personFolloweds(final Activity activity, Person person, int page, final PeopleCallback callback) {
        // This list is returned as is and stays empty; the followed people reach the caller only
        // through the callback.
        List<Person> followeds = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        // The skip value is a row offset, not a page index. No limit is set, so the Parse default
        // page size applies.
        query.setSkip(page);
        query.include("toPerson");
        query.orderByDescending("createdAt");
        // Matches follows made by this person, so each row's toPerson is someone they follow.
        // toPerson is included to avoid a separate fetch per row.
        query.whereEqualTo("fromPerson", person.getParseObject());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    final List<Person> aux = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        Person.createFromParseObject(objects.get(i).getParseObject("toPerson"),
                                                     new DefaultReadyListener<Person>() {
                                                         @Override
                                                         public void onReadyObject(Person object) {
                                                             aux.add(object);
                                                         }
                                                     });
                    }

                    try {
                        // Exceptions thrown while resolving follow state or inside the callback
                        // are printed and swallowed, so the callback may never be reached.
                        checkCurrentUserFollowing(activity, aux, callback);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
        return followeds;
    }

    public void getUsersFromSearchString(final Activity activity, final String searchString, final int offset,
                                         final PeopleCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchString", searchString);
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getPersons", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> parsePeople, ParseException e) {
                if (e == null) {
                    // Cleared only once a successful response arrives, so a failed search leaves
                    // the previous results in place.
                    peopleAux.clear();

                    for (ParseObject person : parsePeople) {
                        Person.createFromParseObject(person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                peopleAux.add(object);
                                Log.d("TAG", object.name);
                            }
                        });
                    }
                    // The loop over this result only breaks out on a match and changes nothing, so
                    // follow state comes from checkCurrentUserFollowing below.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
                    query.whereEqualTo("fromPerson", ParseUser.getCurrentUser());
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> resposeAux, ParseException e) {
                            if (e == null) {
                                for (Person personAux : peopleAux) {
                                    for (ParseObject followerCheck : resposeAux) {
                                        if (personAux.objectId.equals(followerCheck.getObjectId())) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                e.printStackTrace();

                            }
                        }
                    });

                    try {
                        // This runs right after the conversion loop and does not wait for the
                        // PersonFollow query above.
                        checkCurrentUserFollowing(activity, peopleAux, callback);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getUsersMentionsFromSearchString(String searchString, int parseUserId, int offset, final PeopleCallback callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("searchString", searchString);
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getPersonsForMention", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> parsePeople, ParseException e) {

                if (e == null) {
                    peopleAux.clear();

                    for (ParseObject person : parsePeople) {
                        Person.createFromParseObject(person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                peopleAux.add(object);
                                Log.d("TAG", object.name);
                                // The callback fires once, when every returned object has been
                                // converted. If the search returns no people, the callback is
                                // never called.
                                if (parsePeople.size() == peopleAux.size()) {
                                    callback.onPeopleLoaded(peopleAux);
                                }
                            }
                        });
                    }

                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    // NOTIFS

    public void countUnshownNotifications(Activity activity, CountCallback countCallback) {

        // With no signed-in user, or a user without a person, this returns without ever invoking
        // countCallback.
        User user = Utils.getCurrentUserFromActivity(activity);
        if (user == null) {
            return;
        }

        if (user.person == null)
            return;

        Person person = user.person;

        ParseQuery query = ParseQuery.getQuery("Notification");
        // Counts only notifications addressed to this person that have not yet been marked shown.
        query.whereEqualTo("shownToUser", false);
        query.whereEqualTo("toPerson", person.getParseObject());
        query.countInBackground(countCallback);
    }

    /**
     * Each overload forwards with an empty mention list. Only pushNotificationSync blocks, so it
     * must not run on the main thread.
     */
    public void pushNotification(Person toPerson, NotificationType type, SudaActivity activity) {
        pushNotification(toPerson, new ArrayList<String>(), type, activity, true);
    }

    public void pushNotificationSync(NotificationType type, SudaActivity activity) {
        pushNotification(null, new ArrayList<String>(), type, activity, false);
    }

    public void pushNotification(NotificationType type, SudaActivity activity) {
        pushNotification(null, new ArrayList<String>(), type, activity, true);
    }

    public void pushNotification(Person toPerson, List<String> mentionedPersonsIds, NotificationType type, SudaActivity activity) {
        pushNotification(toPerson, mentionedPersonsIds, type, activity, true);
    }

    /**
     * The cloud function is named by type.toString(). For USER_FOLLOWS_YOU and
     * USER_FOLLOW_REQUEST, toPerson must be non-null. For the activity types, activity must be
     * non-null.
     */
    public void pushNotification(Person toPerson, List<String> mentionedPersonsIds, NotificationType type, SudaActivity activity, boolean async) {
        Map<String, Object> map = new HashMap<>();
        if (activity != null) {
            // Activity fields are sent only when an activity is given, so person-only
            // notifications carry no activity keys.
            map.put("activityAuthorPersonObjectId", activity.authorPerson.objectId);
            map.put("activityObjectId", activity.objectId);
            map.put("activityName", activity.name);
        }

        boolean canSend = true;

        switch (type) {
            case USER_FOLLOWS_YOU:
            case USER_FOLLOW_REQUEST:
                map.put("personObjectId", toPerson.objectId);
                break;
            case USER_MENTIONED_YOU_IN_ACTIVITY:
                map.put("mentionedPersonsObjectIds", mentionedPersonsIds);
                break;
            case USER_FOLLOWED_ACTIVITY:
            case USER_FAVORITED_ACTIVITY:
                // No notification when the current user acts on their own activity
                canSend = !SUDUserManager.getInstance().getCurrentUser().getPersonObjectID().equals(activity.authorPerson.objectId);
                break;
            default:
                break;
        }

        // This unbraced if governs the whole async and sync branch below. When canSend is false,
        // nothing is sent.
        if (canSend)

            if (async) {
                ParseCloud.callFunctionInBackground(type.toString(), map, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object object, ParseException e) {
                        if (e != null) {
                            ParseErrorHandler.handleParseError(e);
                        } else {
                            Log.d("TAG", "Notification sent");
                        }
                    }
                });
            } else {
                try {
                    // This is a blocking call on the caller's thread. A failure is recorded in
                    // Crashlytics and swallowed, so the caller cannot tell if it was sent.
                    ParseCloud.callFunction(type.toString(), map);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
    }

    public void getUserNotifications(Activity activity, int offset, final NotificationCallback callback) {
        Log.e("parse-cache", "Mark " + getLineNumber());

        User user = Utils.getCurrentUserFromActivity(activity);
        // The caller must have a signed-in user with a person; unlike countUnshownNotifications,
        // there is no guard here.
        Person person = user.person;

        ParseQuery query = ParseQuery.getQuery("Notification");
        // The nested include brings the activity's author along with the activity, so building a
        // notification needs no further fetch.
        query.include("activity.authorPerson");
        query.include("fromPerson");
        query.setSkip(offset);
        // Pages are 16 rows, and offset is a row count: the second page uses offset 16.
        query.setLimit(16);
        query.whereEqualTo("toPerson", person.getParseObject());
        // Newest first by occurredAt, not createdAt.
        query.orderByDescending("occurredAt");
        Log.e("parse-cache", "Mark " + getLineNumber());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> responseNotifs, ParseException e) {
                Log.e("parse-cache", "Mark " + getLineNumber());
                if (e == null) {
                    Log.e("parse-cache", "Mark " + getLineNumber());
                    List<Notification> notifs = new ArrayList<>();
                    // Drop notifications that could not be built
                    notifs.addAll(
                            StreamSupport.stream(responseNotifs).map(Notification::createFromParseObject).filter(
                                    item -> item != null).collect(Collectors.toList()));

                    Log.d("TAG", "|notif size|. " + notifs.size());
                    try {
                        // An exception thrown by the callback is printed and swallowed.
                        callback.onNotificationsLoaded(notifs);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }

            }
        });
    }

    public void markShownNotification(String notificationId) {
        markShownNotification(notificationId, null);
    }

    /**
     * baseCallback may be null. Either way the server call is made and errors go to
     * ParseErrorHandler.
     */
    public void markShownNotification(String notificationId, final BaseCallback baseCallback) {

        Log.d("markShownNotification", "notificationId: " + notificationId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("notificationObjectId", notificationId);
        ParseCloud.callFunctionInBackground("markShownNotification", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    if (baseCallback != null)
                        baseCallback.success();

                } else {
                    if (baseCallback != null)
                        baseCallback.failure();

                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Unlike markShownNotification, baseCallback is required here because it is dereferenced
     * without a check.
     */
    public void markUserNotificationsAsRead(final BaseCallback baseCallback) {

        HashMap<String, Object> params = new HashMap<>();
        ParseCloud.callFunctionInBackground("markShownAllNotifications", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    baseCallback.success();
                } else {
                    baseCallback.failure();
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    // COMMENTS

    public void saveComment(Activity activity, String commentText, List<Mention> mentions, final SudaActivity
            activityTarget, final CommentButtonItem.CommentButtonListener listener) {
        User user = Utils.getCurrentUserFromActivity(activity);
        final User currentUser = user;
        ParseObject commentObject = new ParseObject("Comment");
        commentObject.put("activity", activityTarget.getParseObject());
        commentObject.put("authorPerson", user.person.getParseObject());
        commentObject.put("body", commentText);
        try {
            // Mentions are stored as JSON built by Gson. If that JSON cannot be parsed, the
            // comment is still saved without the mentions field.
            commentObject.put("mentions", new JSONArray(new Gson().toJson(mentions)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commentObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {

                    // The notifications and the count change below happen only after the comment
                    // save succeeds.
                    ArrayList<String> mentionsIds = new ArrayList<String>();
                    for (Mention mention : mentions) {
                        Log.i("Mention comment", mention.getMentionText());
                        mentionsIds.add(mention.getEntityIdentifier());
                    }

                    if (!currentUser.person.objectId.equals(activityTarget.authorPerson.objectId)) {
                        // Send Activity Comment Notification
                        pushNotification(activityTarget.authorPerson, NotificationType.USER_COMMENTED_ACTIVITY, activityTarget);
                    }

                    // Notify the mentioned people
                    if (mentionsIds.size() > 0) {
                        // Mention notifications go out even when the commenter is the activity
                        // author. Only the comment notification above skips the author.
                        DataManager.this.pushNotification(activityTarget.authorPerson, mentionsIds, NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, activityTarget);
                    }

                    // This count is changed only in memory, to match the comment just saved.
                    activityTarget.commentsCount++;
                    listener.onCommentSaved();
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });

    }


    /**
     * Downloads the image, scales it to fit within 1280x1280 and encodes it as JPEG at quality 60.
     * The listener receives a ParseFile named name + ".jpg".
     */
    private void parseFileFromImageUrl(final Context context, final String name, final String imageUrl, final DefaultReadyListener<ParseFile> listener) {

        // Glide's blocking future must not be waited on from the main thread, so the main thread
        // uses an async target and other threads block on a future.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>(1280, 1280) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                    byte[] byteArray = stream.toByteArray();
                    listener.onReadyObject(createParseFileForName(name + ".jpg", byteArray));

                }

            };

            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .override(1280, 1280)
                    .fitCenter()
                    .into(simpleTarget);
        } else {


            FutureTarget<Bitmap> target = null;
            try {
                // Uses the application context because this branch is not bound to a caller's
                // lifecycle.
                target = Glide.with(AppController.getInstance())
                        .asBitmap()
                        .load(imageUrl)
                        .override(1280, 1280)
                        .fitCenter()
                        .into(1280, 1280);


                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // target.get() blocks until the image has loaded. If it is interrupted or loading
                // fails, the exception is printed and the listener is never called.
                target.get().compress(Bitmap.CompressFormat.JPEG, 60, stream);
                byte[] byteArray = stream.toByteArray();

                listener.onReadyObject(createParseFileForName(name + ".jpg", byteArray));
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }


    }

    private ParseFile createParseFileForName(final String name, byte[] data) {
        ParseFile parseFile = new ParseFile(name, data);
        return parseFile;
    }

    // People like

    public List<Person> personLikes(Activity activity, SudaActivity activityTarget, final PeopleCallback callback) {
        // Starts at offset 0, the first page of 10.
        return personLikes(activity, activityTarget, 0, callback);
    }

    public List<Person> personLikes(final Activity activity, final SudaActivity activityTarget, final int page, final PeopleCallback callback) {
        // Always returned empty; the liking people reach the caller only through the callback.
        List<Person> people = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
        // Pages are 10 rows, and page is passed to setSkip as a row offset, so the second page
        // needs 10, not 1.
        query.setLimit(10);
        query.include("person");
        query.setSkip(page);
        query.orderByDescending("createdAt");
        query.whereEqualTo("activity", activityTarget.getParseObject());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    final List<Person> aux = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject parseObject = objects.get(i);
                        try {
                            // A row whose person cannot be converted is skipped; the rest are
                            // still collected.
                            Person.createFromParseObject(parseObject.getParseObject("person"),
                                                         new DefaultReadyListener<Person>() {
                                                             @Override
                                                             public void onReadyObject(Person object) {
                                                                 aux.add(object);
                                                             }
                                                         });
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    try {
                        checkCurrentUserFollowing(activity, aux, callback);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
        return people;
    }


    // USER

    public Task<ParseUser> getRefreshedCurrentUser(User currentUser) {
        // Fetches from the server only when the user's data is not yet available locally;
        // otherwise the task resolves with the object as is.
        return currentUser.getParseObject().fetchIfNeededInBackground();
    }


    // FAVORITES

    public List<SudaActivity> personFavoriteFeed(final Activity activity, Person person, final FeedCallback callback) {
        // Always returned empty; the favorites feed reaches the caller only through the callback.
        List<SudaActivity> feed = new ArrayList<>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
        // At most the 50 most recent favorites, with no paging.
        query.setLimit(50);
        query.include("activity");
        query.orderByDescending("createdAt");
        query.whereEqualTo("person", person.getParseObject());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    // This raw list mixes SudaActivity and Promotion items, so consumers must
                    // check each element's type.
                    final List aux = new ArrayList<>();
                    final List<ParseObject> activities = new ArrayList<>();
                    for (int i = 0; i < objects.size(); i++) {
                        // activities keeps the same index as objects, so activities.get(i) is the
                        // activity of row i.
                        activities.add(objects.get(i).getParseObject("activity"));

                        SudaActivity.createFromParseObject(activities.get(i), new DefaultReadyListener<SudaActivity>
                                () {
                            @Override
                            public void onReadyObject(SudaActivity object) {
                                aux.add(object);
                                Promotion promotionActivity = object.promotion;

                                if (promotionActivity != null) {
                                    Log.d("TAG", "parse-promotion");
                                    // A promotion is placed right after its own activity, so the
                                    // feed order is activity, then its promotion.
                                    aux.add(promotionActivity);
                                }
                            }
                        });
                    }

                    checkActivitiesLikes(activity, activities, aux, callback);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
        return feed;
    }


    // QUERY

    public void getPersonFollow(Person from, Person to, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFollow");
        // The limit of 1 makes this an existence check: an empty list means the follow does not
        // exist. The same holds for getLike and getPersonFavorite.
        query.setLimit(1);
        query.whereEqualTo("fromPerson", from.getParseObject());
        query.whereEqualTo("toPerson", to.getParseObject());
        query.findInBackground(callback);
    }

    public void getLike(Person person, SudaActivity activity, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Like");
        query.setLimit(1);
        query.whereEqualTo("person", person.getParseObject());
        query.whereEqualTo("activity", activity.getParseObject());
        query.findInBackground(callback);
    }

    public void getPersonFavorite(Person person, SudaActivity activity, FindCallback<ParseObject> callback) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PersonFavorite");
        query.setLimit(1);
        query.whereEqualTo("person", person.getParseObject());
        query.whereEqualTo("activity", activity.getParseObject());
        query.findInBackground(callback);
    }


    // LIKE

    public void unlikeActivity(Person person, SudaActivity activity, final LikeCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("personObjectId", person.objectId);
        map.put("activityObjectId", activity.objectId);
        Log.d("TAG", "-- like");
        ParseCloud.callFunctionInBackground("unlikeActivity", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "-- " + "result. " + object);
                    Log.d("TAG", "-- " + "result. " + object.getClass());

                    /**
                     * Expected result:
                     * {status: String, totalLikes: Integer}
                     */

                    if (object instanceof HashMap) {
                        HashMap<String, Object> result = (HashMap<String, Object>) object;

                        if (result.containsKey("status")) {
                            String status = (String) result.get("status");
                            if (status.equals("new_unlike")) {
                                Log.d("TAG", "-- " + "new unlike");
                            }
                        }
                        // If totalLikes is missing, the callback receives 0. A value that is not
                        // an Integer fails the cast.
                        int totalLikes = 0;
                        if (result.containsKey("totalLikes")) {
                            Log.d("TAG", "-- " + result.get("totalLikes").getClass());
                            totalLikes = (Integer) result.get("totalLikes");
                        }

                        callback.onLike(totalLikes);
                        // isLiked is set after the callback runs, so the callback still sees the
                        // state from before the unlike.
                        activity.isLiked = false;
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void likeActivity(Person person, SudaActivity activity, final LikeCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("personObjectId", person.objectId);
        map.put("activityObjectId", activity.objectId);
        Log.d("TAG", "-- like");
        ParseCloud.callFunctionInBackground("likeActivity", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    Log.d("TAG", "-- " + "result. " + object);
                    Log.d("TAG", "-- " + "result. " + object.getClass());
                    if (object instanceof HashMap) {
                        HashMap<String, Object> result = (HashMap<String, Object>) object;

                        if (result.containsKey("status")) {
                            String status = (String) result.get("status");
                            // Only a "new_like" status notifies, so liking an already liked
                            // activity sends nothing.
                            if (status.equals("new_like")) {
                                Log.d("TAG", "-- " + "new like");
                                Log.d("TAG", "-- " + person.objectId + ", " + activity.authorPerson.objectId);
                                // Send Activity Like Notification
                                if (!person.objectId.equals(activity.authorPerson.objectId)) {
                                    pushNotification(activity.authorPerson, NotificationType.USER_LIKED_ACTIVITY,
                                                     activity);
                                }
                            }
                        }
                        int totalLikes = 0;
                        if (result.containsKey("totalLikes")) {
                            Log.d("TAG", "-- " + result.get("totalLikes").getClass());
                            totalLikes = (Integer) result.get("totalLikes");
                        }

                        callback.onLike(totalLikes);
                        // isLiked is set after the callback runs, so the callback still sees the
                        // state from before the like.
                        activity.isLiked = true;
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }


    // UNFAVORITE

    public Task<List<ParseObject>> getFavoriteStatusForActivity(Activity appCompatActivity,
                                                                SudaActivity activity) {
        User user = Utils.getCurrentUserFromActivity(appCompatActivity);

        ParseQuery query = ParseQuery.getQuery("PersonFavorite");
        // Pointers are built from object ids alone, so nothing is fetched to build the query. The
        // class names here must match the stored Person and Activity classes.
        query.whereEqualTo("person", ParseObject.createWithoutData("Person", user.person.objectId));
        query.whereEqualTo("activity", ParseObject.createWithoutData("Activity", activity.objectId));

        return query.findInBackground();
    }

    /**
     * callback may be null. An error or an empty result reports failure.
     */
    public void unfavoriteActivity(Person person, SudaActivity activity, final BaseCallback callback) {
        getPersonFavorite(person, activity, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException exception) {
                if (exception != null) {
                    if (callback != null)
                        callback.failure();

                    ParseErrorHandler.handleParseError(exception);
                    return;
                }
                if (objects.isEmpty()) {
                    if (callback != null)
                        callback.failure();
                    return;
                }

                // Only the first matching favorite is deleted.
                ParseObject object = objects.get(0);
                // The delete is started but not awaited: isFavorite is cleared and success
                // reported before it completes, and a failed delete is not reported.
                object.deleteInBackground();
                activity.isFavorite = false;

                if (callback != null)
                    callback.success();
            }
        });
    }

}
