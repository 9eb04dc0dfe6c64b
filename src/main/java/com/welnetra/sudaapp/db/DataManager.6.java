package com.welnetra.sudaapp.db;
import android.util.Log;

import androidx.core.util.Pair;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.callbacks.NotificationConfigCallback;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.ChallengeOptions;
import com.welnetra.sudaapp.models.challenges.ChallengesBucket;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DataManager {

    /**
     * This adds a PersonFavorite row for the person and activity. The callback may be null. It is
     * told failure on a lookup error, an existing favorite or a failed save.
     */
    public void favoriteActivity(final Person person, final SudaActivity activity, final BaseCallback callback) {
        // The counter is raised before the lookup, so it counts attempts, including ones that end
        // as duplicates or errors.
        SUDASharedPreferences.TrackAction.getInstance().increaseFavoriteActionCount();
        getPersonFavorite(person, activity, new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.failure();
                    }
                    ParseErrorHandler.handleParseError(e);
                    return;
                }
                // An existing PersonFavorite row for this pair is reported as failure. No second
                // row is created.
                if (!objects.isEmpty()) {
                    if (callback != null) {
                        callback.failure();
                    }
                    return;
                }
                ParseObject personFavorite = new ParseObject("PersonFavorite");
                personFavorite.put("person", person.getParseObject());
                personFavorite.put("activity", activity.getParseObject());
                // The activity id is stored as a plain string next to the pointer.
                personFavorite.put("activityObjectId", activity.objectId);
                personFavorite.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException exception) {
                        if (exception == null) {
                            // The notification is sent and isFavorite is set only after the save
                            // succeeds. A failed save leaves the activity unchanged.
                            DataManager.this.pushNotification(NotificationType.USER_FAVORITED_ACTIVITY, activity);
                            activity.isFavorite = true;
                            if (callback != null) {
                                callback.success();
                            }
                        } else {
                            if (callback != null) {
                                callback.failure();
                            }
                            ParseErrorHandler.handleParseError(exception);
                        }
                    }
                });
            }
        });
    }

    public void followPerson(Person fromPerson, Person toPerson) {
        this.followPerson(fromPerson, toPerson, null);
    }

    /**
     * This creates a PersonFollow row when none exists for the pair. On a lookup or save error the
     * listener still receives toPerson, with followingStatus left unchanged.
     */
    public void followPerson(final Person fromPerson, final Person toPerson, final DefaultReadyListener<Person> listener) {
        getPersonFollow(fromPerson, toPerson, new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    if (listener != null) {
                        listener.onReadyObject(toPerson);
                    }
                    ParseErrorHandler.handleParseError(e);
                    return;
                }
                if (objects.isEmpty()) {
                    Log.d(toPerson.name, "creando fila");
                    final ParseObject personFollow = new ParseObject("PersonFollow");
                    personFollow.put("fromPerson", fromPerson.getParseObject());
                    personFollow.put("toPerson", toPerson.getParseObject());
                    // Status 1 is stored for a public target and 0 otherwise. The notification
                    // type below follows the same isPublic flag.
                    personFollow.put("status", toPerson.isPublic ? 1 : 0);
                    personFollow.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                NotificationType notificationType = toPerson.isPublic ? NotificationType.USER_FOLLOWS_YOU : NotificationType.USER_FOLLOW_REQUEST;
                                DataManager.this.pushNotification(toPerson, notificationType, null);
                                // The counter event and repository refresh are keyed by the
                                // follower's id, since that person's counts change.
                                EventBus.getDefault().post(new ChangeCounterEvent(fromPerson.objectId));
                                AppController.getInstance().getRepository().updatePerson(fromPerson.objectId);
                                if (listener != null) {
                                    // followingStatus is taken from the saved row's status. The
                                    // repository copy of toPerson is updated only when a listener
                                    // is given.
                                    toPerson.followingStatus = FollowStatus.createFromStatus(personFollow.getInt("status"));
                                    AppController.getInstance().getRepository().updatePersonFollow(toPerson);
                                    listener.onReadyObject(toPerson);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onReadyObject(toPerson);
                                }
                                ParseErrorHandler.handleParseError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    public void unfollowPerson(Person fromPerson, Person toPerson) {
        this.unfollowPerson(fromPerson, toPerson, null);
    }

    /**
     * This deletes the follow row for the pair. With no row found, the listener gets toPerson
     * marked undefined without a server call.
     */
    public void unfollowPerson(final Person fromPerson, final Person toPerson, final DefaultReadyListener<Person> listener) {
        getPersonFollow(fromPerson, toPerson, new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e != null) {
                    if (listener != null) {
                        listener.onReadyObject(toPerson);
                    }
                    ParseErrorHandler.handleParseError(e);
                    return;
                }
                if (!objects.isEmpty()) {
                    Log.d(toPerson.name, "Eliminando fila");
                    // Only the first matching row is deleted.
                    objects.get(0).deleteInBackground(new DeleteCallback() {
                        @Override
                        public void done(ParseException exception) {
                            if (exception == null) {
                                EventBus.getDefault().post(new ChangeCounterEvent(fromPerson.objectId));
                                AppController.getInstance().getRepository().updatePerson(fromPerson.objectId);
                                // followingStatus is reset even with no listener, but the
                                // repository is updated only when one is given.
                                toPerson.followingStatus = FollowStatus.FollowStatusUndefined;
                                if (listener != null) {
                                    AppController.getInstance().getRepository().updatePersonFollow(toPerson);
                                    listener.onReadyObject(toPerson);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onReadyObject(toPerson);
                                }
                                ParseErrorHandler.handleParseError(exception);
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        toPerson.followingStatus = FollowStatus.FollowStatusUndefined;
                        listener.onReadyObject(toPerson);
                    }
                }
            }
        });
    }

    /**
     * On error the callback is not invoked. Only the error handler runs.
     */
    public void getDisabledNotificationsActionTypes(final NotificationConfigCallback notificationConfigCallback) {
        Map<String, Object> params = new HashMap<>();
        // The params map is empty. The server picks the user from the session.
        ParseCloud.callFunctionInBackground("getMyDisabledNotificationActionTypes", params, new FunctionCallback<List<Integer>>() {
            @Override
            public void done(List<Integer> object, ParseException e) {
                if (e == null) {
                    Log.i("getDisabledNotification", object + "");
                    notificationConfigCallback.onConfigReceived(object);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * sportKeys is sent only when non-null. An empty list is still sent.
     */
    public void getAdventures(String advString, int count, int offset, List<String> sportKeys, final FeedCallback feedCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchString", advString);
        params.put("count", count);
        params.put("offset", offset);
        if (sportKeys != null) {
            params.put("sportKeys", sportKeys);
        }
        ParseCloud.callFunctionInBackground("getActivities", params, new FunctionCallback<List<ParseObject>>() {
            @Override
            public void done(List<ParseObject> activities, ParseException e) {
                if (e == null) {
                    final List<FeedItem> feed = new ArrayList<>();
                    for (int i = 0; i < activities.size(); i++) {
                        // Each activity is converted into the shared feed list through its ready
                        // callback.
                        SudaActivity.createFromParseObject(activities.get(i), true, false, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity readyObject) {
                                feed.add(readyObject);
                            }
                        });
                    }
                    // The raw Parse objects are passed along with the built feed so likes can be
                    // checked against the server rows.
                    DataManager.this.checkActivitiesLikes(null, activities, feed, new FeedCallback() {
                        @Override
                        public void onFeedLoaded(List<FeedItem> feedItems) {
                            feedCallback.onFeedLoaded(feedItems);
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * This is fire-and-forget. Callers get no result, and errors go only to the error handler.
     */
    public void saveDisabledNotificationsActionTypes(List<Integer> types) {
        Map<String, Object> params = new HashMap<>();
        params.put("types", types);
        ParseCloud.callFunctionInBackground("updateMyDisabledNotificationActionTypes", params, new FunctionCallback<String>() {
            @Override
            public void done(String object, ParseException e) {
                if (e == null) {
                    Log.i("saveDisabledNotifica", "yay " + object);
                } else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getChallenges(String homeFeedKey, int offset, final DefaultReadyListenerWithFallback<Pair<ChallengesBucket, Boolean>, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("challengeOptions", ChallengeOptions.getAllOptions());
        // Without a homeFeedKey the key is left out of the request entirely.
        if (homeFeedKey != null)
            params.put("homeFeedKey", homeFeedKey);

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("getChallenges", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    // The raw map is turned into a JSON tree and read back with the challenge
                    // Gson, so ChallengesBucket is built by that Gson's field mapping and
                    // adapters.
                    JsonElement jsonElement = gson.toJsonTree(map);
                    ChallengesBucket challengesBucket = gson.fromJson(jsonElement, ChallengesBucket.class);
                    Iterator<SudaChallenge> iterator;
                    // This is set when any challenge is dropped from any of the three lists, so
                    // the caller learns that something was hidden. It does not say which list or
                    // how many.
                    boolean hasUnknown = false;

                    // Drop challenges with unknown tasks or cooperative ones without an accumulation limit
                    if (challengesBucket.getCurrentMine() != null) {
                        iterator = challengesBucket.getCurrentMine().iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            } else if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            }
                        }
                    } else {
                        // A missing list is replaced with an empty one, so consumers of the bucket
                        // can iterate all three lists without null checks.
                        challengesBucket.setCurrentMine(new ArrayList<SudaChallenge>());
                    }

                    if (challengesBucket.getCurrentNotMine() != null) {
                        iterator = challengesBucket.getCurrentNotMine().iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            } else if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            }

                        }
                    } else {
                        challengesBucket.setCurrentNotMine(new ArrayList<SudaChallenge>());
                    }

                    if (challengesBucket.getFinished() != null) {
                        iterator = challengesBucket.getFinished().iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            } else if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknown) {
                                    hasUnknown = true;
                                }
                                iterator.remove();
                            }
                        }
                    } else {
                        challengesBucket.setFinished(new ArrayList<SudaChallenge>());
                    }

                    // The pair holds the filtered bucket and whether anything was removed. On this
                    // path the listener is called unguarded, unlike onFailed below.
                    listenerWithFallback.onReadyObject(new Pair<>(challengesBucket, hasUnknown));

                } else {
                    ParseErrorHandler.handleParseError(e);
                    // Exceptions thrown by the listener's failure handler are caught and printed
                    // so they do not propagate out of the Parse callback.
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void getChallenge(String challengeObjectId, Map<String, String> deepLinkQueryParams, final DefaultReadyListenerWithFallback<SudaChallenge, ParseException> listenerWithFallback) {

        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);
        params.put("challengeOptions", ChallengeOptions.getAllOptions());

        // deepLinkQueryParams must be non-null. An empty map is simply not sent.
        if (!deepLinkQueryParams.isEmpty()) {
            params.put("deepLinkURLQueryParams", deepLinkQueryParams);
        }

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("getChallenge", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    // Only the "challenge" entry of the response is decoded. A response without it
                    // gives a JSON null to Gson.
                    JsonElement jsonElement = gson.toJsonTree(map.get("challenge"));
                    SudaChallenge sudaChallenge = gson.fromJson(jsonElement, SudaChallenge.class);
                    listenerWithFallback.onReadyObject(sudaChallenge);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listenerWithFallback.onFailed(e);
                }
            }
        });
    }

    public void joinChallenge(String challengeObjectId, final DefaultReadyListenerWithFallback<SudaChallenge, String> listenerWithFallback) {
        // This joins without linking an activity.
        this.joinChallenge(challengeObjectId, null, listenerWithFallback);
    }

    public void joinChallenge(String challengeObjectId, String activityObjectId, final DefaultReadyListenerWithFallback<SudaChallenge, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);
        // A null or empty activity id is left out of the request, so the overload above can pass
        // null.
        if (activityObjectId != null && !activityObjectId.isEmpty()) {
            params.put("activityObjectId", activityObjectId);
        }
        params.put("challengeOptions", ChallengeOptions.getAllOptions());

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("joinChallenge", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    // The joined challenge comes back under "newCurrentMine", the same key read by
                    // the token variant.
                    JsonElement jsonElement = gson.toJsonTree(map.get("newCurrentMine"));
                    SudaChallenge sudaChallenge = gson.fromJson(jsonElement, SudaChallenge.class);
                    listenerWithFallback.onReadyObject(sudaChallenge);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void joinChallengeWithToken(String challengeObjectId, String token, String activityObjectId, final DefaultReadyListenerWithFallback<SudaChallenge, String> listenerWithFallback) {

        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);
        params.put("authToken", token);
        // Unlike joinChallenge, activityObjectId must be non-null here, because isEmpty() is
        // called on it directly. An empty string leaves it out of the request.
        if (!activityObjectId.isEmpty()) {
            params.put("activityObjectId", activityObjectId);
        }
        params.put("challengeOptions", ChallengeOptions.getAllOptions());

        final Gson gson = SudaChallenge.getGson();
        ParseCloud.callFunctionInBackground("joinChallengeWithAuthToken", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    JsonElement jsonElement = gson.toJsonTree(map.get("newCurrentMine"));
                    SudaChallenge sudaChallenge = gson.fromJson(jsonElement, SudaChallenge.class);
                    listenerWithFallback.onReadyObject(sudaChallenge);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
    }

    public void getSuggestedPersons(int offset, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getSuggestedPersons", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    final List<Person> persons = new ArrayList<>();
                    final List<HashMap<String, Object>> suggestedPersons = (List<HashMap<String, Object>>) map.get("suggestedPersons");
                    // A null or empty list answers at once with an empty result.
                    if (suggestedPersons == null || suggestedPersons.size() <= 0) {
                        listener.onReadyObject(persons);
                        return;
                    }
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        // A row is used only when all three keys are present. The casts below then
                        // assume "followStatusByCurrentUser" is an Integer and
                        // "isFollowedByCurrentUser" is a Boolean.
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    persons.add(readyObject);
                                    // This fires the listener only once the count of built persons
                                    // equals the list's size at that moment. Entries removed below
                                    // shrink that size, so skipped rows are not waited for.
                                    // Example: 5 rows with one lacking "parsePerson" leaves a size
                                    // of 4, matched by the 4th built person.
                                    if (persons.size() == suggestedPersons.size()) {
                                        listener.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            // This removes the entry from the list held in the response map, in
                            // place, so the size compared above counts only usable rows.
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getFacebookFriends(int offset, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        ParseCloud.callFunctionInBackground("getFacebookFriends", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    final List<Person> persons = new ArrayList<>();
                    // The same row rules and completion count apply as for suggested persons.
                    final List<HashMap<String, Object>> suggestedPersons = (List<HashMap<String, Object>>) map.get("facebookFriends");
                    if (suggestedPersons == null || suggestedPersons.size() <= 0) {
                        listener.onReadyObject(persons);
                        return;
                    }
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    persons.add(readyObject);
                                    if (persons.size() == suggestedPersons.size()) {
                                        listener.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getSearchedPersons(int offset, String personSearch, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("searchString", personSearch);
        ParseCloud.callFunctionInBackground("getSearchedPersons", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    final List<Person> persons = new ArrayList<>();
                    // The same row rules and completion count apply as for suggested persons.
                    final List<HashMap<String, Object>> suggestedPersons = (List<HashMap<String, Object>>) map.get("searchedPersons");
                    if (suggestedPersons == null || suggestedPersons.size() <= 0) {
                        listener.onReadyObject(persons);
                        return;
                    }
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    persons.add(readyObject);
                                    if (persons.size() == suggestedPersons.size()) {
                                        listener.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getChallengeLeaderBoard(int offset, String challengeObjectId, final DefaultReadyListenerWithFallback<List<Person>, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("challengeObjectId", challengeObjectId);
        ParseCloud.callFunctionInBackground("getChallengeLeaderBoard", params, new FunctionCallback<ArrayList<HashMap<String, Object>>>() {
            @Override
            public void done(final ArrayList<HashMap<String, Object>> suggestedPersons, ParseException e) {
                if (e == null) {
                    Log.e("getChallengeLeaderBoard", suggestedPersons.toString());
                    final List<Person> persons = new ArrayList<>();
                    final Iterator<HashMap<String, Object>> it = suggestedPersons.iterator();
                    // An empty leaderboard answers at once. A null response list would fail on
                    // iterator() above.
                    if (suggestedPersons.size() == 0) {
                        listenerWithFallback.onReadyObject(persons);
                        return;
                    }
                    while (it.hasNext()) {
                        final HashMap<String, Object> hm = it.next();
                        // Unlike the other person lists, leaderboard rows also need "completedAt",
                        // since it is parsed into a date for each person.
                        if (hm.get("parsePerson") != null && hm.get("isFollowedByCurrentUser") != null && hm.get("followStatusByCurrentUser") != null && hm.get("completedAt") != null) {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person readyObject) {
                                    readyObject.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    readyObject.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    readyObject.completedAt = Utils.parseDate(hm.get("completedAt").toString());
                                    persons.add(readyObject);
                                    // The completion count works as in the other person lists.
                                    // Rows dropped for lacking "completedAt" shrink the list, so
                                    // the leaderboard fires once every kept row is built.
                                    if (persons.size() == suggestedPersons.size()) {
                                        listenerWithFallback.onReadyObject(persons);
                                    }
                                }
                            });
                        } else {
                            it.remove();
                        }
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        // If the listener's own onFailed throws, it is called a second time with
                        // the message of what it threw. A listener that always throws here would
                        // escape this catch.
                        listenerWithFallback.onFailed(e1.getLocalizedMessage());
                    }
                }
            }
        });
    }
}
