package com.welnetra.sudaapp.db;

import android.app.Activity;
import android.util.Log;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.models.ActivityDetailResponse;
import com.welnetra.sudaapp.models.Comment;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.ProductCategory;
import com.welnetra.sudaapp.models.Rating;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.LeaderBoardBucket;
import com.welnetra.sudaapp.models.challenges.TaskSync;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;
import com.welnetra.sudaapp.models.searcher.responses.SearchSuggestion;
import com.welnetra.sudaapp.models.trash.TrashConfig;
import com.welnetra.sudaapp.models.trash.TrashItem;
import com.welnetra.sudaapp.notifications.ChallengeNotificationModel;
import com.welnetra.sudaapp.notifications.NotificationDispatcher;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;

/**
 * Gateway to the Parse backend for challenges, activities, ratings, search and account linking.
 * Every call runs in the background and reports through the listener passed in, so results never
 * come back as return values.
 */
@SuppressWarnings("Convert2Lambda")
public class DataManager {

    //region Cloud Functions
    //region getChallengeWinnersAndFinishers
    public void getChallengeWinnersAndFinishers(int offset, String challengeObjectId, final DefaultReadyListenerWithFallback<LeaderBoardBucket, String> listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("challengeObjectId", challengeObjectId);

        // The result map is expected to hold two lists, "winners" and "finishers". Each entry
        // carries a parsePerson object plus per-user follow data.
        ParseCloud.callFunctionInBackground("getChallengeWinnersAndFinishers", params, new FunctionCallback<HashMap<String, List<HashMap<String, Object>>>>() {
            @Override
            public void done(HashMap<String, List<HashMap<String, Object>>> object, ParseException e) {
                if (e == null) {
                    final LeaderBoardBucket leaderBoardBucket = new LeaderBoardBucket();
                    final List<HashMap<String, Object>> winners = object.get("winners");
                    // The finishers are appended to the winners list in place, so from here on
                    // "winners" holds both groups. Each entry's isWinner flag splits them again
                    // below.
                    winners.addAll(object.get("finishers"));
                    // Appending winners and finishers. We will differentiate later

                    if (winners.size() == 0) {
                        // With an empty merged list the completion check below never runs. This
                        // early call is the only way an empty bucket reaches the listener.
                        listener.onReadyObject(leaderBoardBucket);
                    }
                    for (Iterator<HashMap<String, Object>> iterator = winners.iterator(); iterator.hasNext(); ) {
                        HashMap<String, Object> hm = iterator.next();
                        // All three keys are needed by the conversion below. An entry missing any
                        // of them is removed from the list and is neither converted nor counted.
                        if (hm.get("parsePerson") == null || hm.get("isFollowedByCurrentUser") == null || hm.get("followStatusByCurrentUser") == null) {
                            iterator.remove();
                        }
                        else {
                            Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                                @Override
                                public void onReadyObject(Person person) {
                                    person.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                    person.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                    // Going through String.valueOf accepts either a number or a
                                    // numeric string. For example, 125 becomes "125" and then
                                    // 125.0. When the key is absent the field is null, not 0.
                                    person.bestTimeInSeconds = hm.containsKey("bestTimeInSeconds") ? Double.valueOf(String.valueOf(hm.get("bestTimeInSeconds"))) : null;
                                    // The value must be a Number. An Integer 3 is widened to 3.0.
                                    // When the key is absent the field is null.
                                    person.accumulatedQuantity = hm.containsKey("accumulatedQuantity") ? Double.valueOf(((Number) hm.get("accumulatedQuantity")).doubleValue()) : null;
                                    // This cast only succeeds for an Integer value. When the key
                                    // is absent the count defaults to 0, unlike the two fields
                                    // above.
                                    person.accumulatedActivitiesCount = hm.containsKey("accumulatedActivitiesCount") ? (int) hm.get("accumulatedActivitiesCount") : 0;

                                    if (hm.get("completedAt") != null) {
                                        person.completedAt = Utils.parseDate(hm.get("completedAt").toString());
                                    }

                                    // A missing isWinner is treated the same as false, so the
                                    // entry lands among the finishers.
                                    if (hm.get("isWinner") == null || !(boolean) hm.get("isWinner")) {
                                        leaderBoardBucket.getFinishers().add(person);
                                    }
                                    else {
                                        // A person already in the winners list is filed as a
                                        // finisher instead. This means a repeated entry in the
                                        // merged list is never counted as a winner twice.
                                        if (!leaderBoardBucket.getWinners().contains(person)) {

                                            // The prize is only read for a person newly added as a
                                            // winner. Finishers never get one.
                                            if (hm.containsKey("winnerPrize")) {
                                                person.winnerPrize = hm.get("winnerPrize").toString();
                                            }

                                            leaderBoardBucket.getWinners().add(person);
                                        }
                                        else {
                                            leaderBoardBucket.getFinishers().add(person);
                                        }
                                    }

                                    // Deliver once every remaining entry has been converted
                                    if (leaderBoardBucket.getWinners().size() + leaderBoardBucket.getFinishers().size() == winners.size()) {
                                        listener.onReadyObject(leaderBoardBucket);
                                    }
                                }
                            });
                        }
                    }
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        // If the listener itself throws while handling the failure, it is called a
                        // second time with the message from that throwable.
                        listener.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        listener.onFailed(throwable.getLocalizedMessage());
                    }
                }
            }
        });
    }
    //endregion getChallengeWinnersAndFinishers
    //endregion Cloud Functions

    //region Challenges

    //region Sync
    public void updateTaskCompletionStatusSync(final TaskSync task) {
        // This builds a pointer from the object id without fetching it. Only the two fields put
        // below are sent.
        ParseObject pto = ParseObject.createWithoutData("PersonTask", task.getSudaTask().getPersonTaskObjectId());

        pto.put("completedAt", task.getSudaTask().getCompletedAt());
        pto.put("completionLocation", new ParseGeoPoint(task.getLatitude(), task.getLongitude()));

        // saveEventually queues the save and retries it when connectivity returns, so this
        // callback may run long after the method has returned.
        pto.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The event and the local notification are only produced once the save has
                // succeeded. A failed save posts neither.
                if (e == null) {
                    // All is done. Register the event.
                    EventBus.getDefault().post(new CircularRegionTaskCompletedEvent(task.getChallenge().getChallengeObjectId(), task.getSudaTask().getName()));
                    String notificationTitle = AppController.getInstance().getString(R.string.notification_challenge_task_completed, task.getSudaTask().getName());

                    ChallengeNotificationModel cnm = new ChallengeNotificationModel(notificationTitle, task.getChallenge().getChallengeObjectId());
                    cnm.setChallengeName(task.getChallenge().getName());
                    cnm.generateIntent(null);
                    NotificationDispatcher.getInstance().dispatchNotification(cnm);
                }
            }
        });
    }

    /**
     * Same write as the TaskSync variant, but any save failure is dropped silently and nothing is
     * posted or notified.
     */
    public void updateTaskCompletionStatusSync(String objectId, double latitude, double longitude, Date endDate) throws ParseException {
        final ParseObject pto = ParseObject.createWithoutData("PersonTask", objectId);
        pto.put("completedAt", endDate);
        pto.put("completionLocation", new ParseGeoPoint(latitude, longitude));

        pto.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }

    //endregion Sync
    //endregion Challenges

    public void getActivitiesForActivityObjectIds(final List<String> activityObjectIds, final DefaultReadyListenerWithFallback<List<FeedItem>, String> listenerWithFallback) {
        // Null and empty id lists are both rejected with the same message, and no query is sent.
        if (activityObjectIds == null) {
            listenerWithFallback.onFailed("No activityObjectIds");
            return;
        }

        if (activityObjectIds.size() <= 0) {
            listenerWithFallback.onFailed("No activityObjectIds");
            return;
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Activity");
        query.whereContainedIn("objectId", activityObjectIds);
        // At most 40 activities come back, the newest by createdAt first. Ids beyond that are left
        // out of the result.
        query.setLimit(40);
        query.orderByDescending("createdAt");
        // The includes fetch the author, and the promotion's author, in the same round trip
        // instead of as unfetched pointers.
        query.include("authorPerson");
        query.include("promotion.authorPerson");

        // The network is tried first. If that fails, a cached result for the same query is used.
        query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(final List<ParseObject> oldActivities, ParseException e) {
                if (e == null) {
                    SudaActivity.createFromArrayParseObject(oldActivities, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> activities) {
                            List<FeedItem> feedItems = new ArrayList<>();
                            feedItems.addAll(activities);
                            checkActivitiesLikes(null, oldActivities, feedItems, new FeedCallback() {
                                @Override
                                public void onFeedLoaded(List<FeedItem> feedItems) {
                                    listenerWithFallback.onReadyObject(feedItems);
                                }
                            });
                        }
                    });
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void updateCurrentUserPassword(String password, final DefaultReadyListenerWithFallback<Boolean, Throwable> listenerWithFallback) {
        ParseUser cu = ParseUser.getCurrentUser();

        if (cu == null) return;

        cu.setPassword(password);
        cu.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    listenerWithFallback.onReadyObject(true);
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    listenerWithFallback.onFailed(e);
                }
            }
        });
    }

    private void linkCurrentUserWithFacebookInternal(Activity activity, Fragment fragment, final DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {

        // Linking is refused only when the user is already linked and the current token already
        // holds user_friends. A link without that permission is redone to request it.
        if (ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()) && AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) {
            listenerWithFallback.onFailed(AppController.getInstance().getString(R.string.facebook_error_already_linked));
            return;
        }

        List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

        SaveCallback lambda = (e) -> {
            if (e == null) {
                listenerWithFallback.onReadyObject(true);
            }
            else {
                // On a failed link the user is unlinked first, so no partial link is left. The
                // reported message is the original link error, not the unlink result.
                ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), e1 -> {
                    listenerWithFallback.onFailed(e.getLocalizedMessage());
                });
            }
        };

        // When both are given, the activity wins over the fragment.
        if (activity != null) {
            ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), activity, permissions, lambda);
        }
        else if (fragment != null) {
            ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), fragment, permissions, lambda);
        }
        else {
            listenerWithFallback.onFailed("No activity/fragment especified");
        }
    }
    public void linkCurrentUserWithFacebook(Fragment fragment, final DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {
        linkCurrentUserWithFacebookInternal(null, fragment, listenerWithFallback);
    }
    public void linkCurrentUserWithFacebook(Activity activity, final DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {
        linkCurrentUserWithFacebookInternal(activity, null, listenerWithFallback);
    }

    public void validateFacebookPermission(String fbToken, String permission, DefaultReadyListenerWithFallback<Boolean, Integer> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", fbToken);
        params.put("permission", permission);

        ParseCloud.callFunctionInBackground("validateFacebookPermission", params, new FunctionCallback<String>() {
            @Override
            public void done(String object, ParseException e) {
                if (e == null) {
                    // The returned string is ignored. Any call that completes without an error
                    // counts as the permission being valid.
                    listenerWithFallback.onReadyObject(true);
                }
                else {
                    // The listener receives the numeric Parse error code rather than a message.
                    listenerWithFallback.onFailed(e.getCode());
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void setRating(String activityObjectId, Rating.RatingType ratingType, Integer score, DefaultReadyListenerWithFallback<Boolean, String> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activityObjectId", activityObjectId);
        // The rating type travels as its getValue(), not as the enum name.
        params.put("ratingType", ratingType.getValue());
        params.put("score", score);

        ParseCloud.callFunctionInBackground("setRating", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, ParseException e) {
                if (e == null) {
                    listenerWithFallback.onReadyObject(true);
                }
                else {
                    ParseErrorHandler.handleParseError(e);
                    try {
                        listenerWithFallback.onFailed(e.getLocalizedMessage());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        listenerWithFallback.onFailed(throwable.getLocalizedMessage());
                    }
                }
            }
        });
    }

    //region Cloud Queries

    public void getActivityDetail(String activityObjectId, int maxRelatedProductsCount, DefaultReadyListenerWithFallback<ActivityDetailResponse, ParseErrorHandler> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("activityObjectId", activityObjectId);
        params.put("maxRelatedProductsCount", maxRelatedProductsCount);
        // Only the language part of the locale is sent, for example "en" for English.
        params.put("locale", Utils.getCurrentLocale(AppController.getInstance()).getLanguage());

        ParseCloud.callFunctionInBackground("getActivityDetail", params, new FunctionCallback<HashMap<String, ?>>() {
            @Override
            public void done(HashMap<String, ?> hashMap, ParseException e) {
                if (e == null) {
                    // The response is only built when the map contains "parseActivity".
                    if (hashMap.containsKey("parseActivity")) {
                        final ActivityDetailResponse response = new ActivityDetailResponse();
                        final HashMap<String, ?> map = hashMap;

                        SudaActivity.createFromParseObject((ParseObject) hashMap.get("parseActivity"), true, false, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity sudaActivity) {
                                sudaActivity.isFavorite = (Boolean) map.get("isFavoritedByCurrentUser");
                                sudaActivity.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                if (map.containsKey("removedTrashItems")) {
                                    // Only fields marked with @Expose are read into TrashItem and
                                    // TrashConfig. Any other field in the payload is ignored.
                                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                                    Type listType = new TypeToken<List<TrashItem>>() {
                                    }.getType();
                                    // The untyped map is turned into a JSON tree and back again,
                                    // so Gson can build typed TrashItem objects from it.
                                    List<TrashItem> tmpList = gson.fromJson(gson.toJsonTree(map.get("removedTrashItems")), listType);

                                    // Extra units and types from this response are appended to the
                                    // config instance returned here. Every item then shares that
                                    // merged config.
                                    TrashConfig config = SUDASharedPreferences.getTrashConfig();

                                    if (map.containsKey("extraTrashConfig")) {
                                        HashMap<String, List<HashMap<String, Object>>> unitsTypesMap = (HashMap<String, List<HashMap<String, Object>>>) map.get("extraTrashConfig");
                                        if (unitsTypesMap != null) {
                                            Log.i("trashConfig", "extraTrashConfig hashmap: " + map.toString());

                                            TrashConfig parsedExtraConfig = gson.fromJson(gson.toJsonTree(unitsTypesMap), TrashConfig.class);

                                            if (parsedExtraConfig != null) {
                                                if (parsedExtraConfig.getTrashUnits() != null) config.getTrashUnits().addAll(parsedExtraConfig.getTrashUnits());
                                                if (parsedExtraConfig.getTrashTypes() != null) config.getTrashTypes().addAll(parsedExtraConfig.getTrashTypes());
                                            }
                                        }
                                    }

                                    Log.i("trashConfig", config.toString());


                                    for (TrashItem trashItem : tmpList) {
                                        trashItem.setConfig(config);
                                    }

                                    sudaActivity.setRemovedTrashItems(tmpList);
                                }
                                if (map.containsKey("removedTrashDetail")) {
                                    sudaActivity.setRemovedTrashDetail(map.get("removedTrashDetail").toString());
                                }

                                List<ParseObject> tmpList = new ArrayList<>();
                                // "comments" and "activityPictures" are assumed to be present.
                                // Only the parseComment or parseActivityPicture of each entry is
                                // kept.
                                for (HashMap<String, ParseObject> tmpMap : (List<HashMap<String, ParseObject>>) map.get("comments")) {
                                    tmpList.add(tmpMap.get("parseComment"));
                                }

                                // Comments, then pictures, then products are converted one after
                                // another, each step in the previous step's callback. The response
                                // is delivered once, from whichever branch below ends the chain.
                                Comment.createFromArrayParseObject(tmpList, new DefaultReadyListener<List<Comment>>() {
                                    @Override
                                    public void onReadyObject(List<Comment> comments) {
                                        response.setComments(comments);

                                        List<ParseObject> tmpSubList = new ArrayList<>();
                                        for (HashMap<String, ParseObject> tmpMap : (List<HashMap<String, ParseObject>>) map.get("activityPictures")) {
                                            tmpSubList.add(tmpMap.get("parseActivityPicture"));
                                        }

                                        Image.createFromArrayParseObject(tmpSubList, new DefaultReadyListener<List<Image>>() {
                                            @Override
                                            public void onReadyObject(List<Image> images) {
                                                sudaActivity.setGalleryImages(images);


                                                if (map.containsKey("ratings")) {
                                                    Gson gson = new Gson();
                                                    Type listType = new TypeToken<List<Rating>>() {
                                                    }.getType();
                                                    List<Rating> tmpSubList = gson.fromJson(gson.toJsonTree(map.get("ratings")), listType);
                                                    response.setRatings(tmpSubList);
                                                }

                                                if (map.containsKey("protectedZones")) {
                                                    Gson gson = new Gson();
                                                    Type listType = new TypeToken<List<ProtectedZone>>() {
                                                    }.getType();
                                                    List<ProtectedZone> tmpSubList = gson.fromJson(gson.toJsonTree(map.get("protectedZones")), listType);
                                                    response.setProtectedZones(tmpSubList);
                                                }

                                                // Brand authors get related products. All other
                                                // authors get recommended product categories
                                                // instead.
                                                if (sudaActivity.authorPerson.isBrand) {
                                                    if (map.containsKey("relatedProducts")) {
                                                        List<ParseObject> tmpLastList = new ArrayList<>();
                                                        for (HashMap<String, ParseObject> tmpMap : (List<HashMap<String, ParseObject>>) map.get("relatedProducts")) {
                                                            tmpLastList.add(tmpMap.get("parseProduct"));
                                                        }

                                                        Product.createFromProductParseObjectArray(tmpLastList, new DefaultReadyListener<List<Product>>() {
                                                            @Override
                                                            public void onReadyObject(List<Product> products) {
                                                                response.setRelatedProducts(products);
                                                                response.setSudaActivity(sudaActivity);
                                                                listenerWithFallback.onReadyObject(response);
                                                            }
                                                        });
                                                    }
                                                    else {
                                                        response.setSudaActivity(sudaActivity);
                                                        listenerWithFallback.onReadyObject(response);
                                                    }
                                                }
                                                else {
                                                    if (map.containsKey("recommendedProductCategories")) {
                                                        List<String> tmpCategoryStringList = new ArrayList<>();
                                                        for (HashMap<String, String> tmpMap : (List<HashMap<String, String>>) map.get("recommendedProductCategories")) {
                                                            tmpCategoryStringList.add(tmpMap.get("productCategory"));
                                                        }

                                                        // Category keys that map to null are dropped, so
                                                        // unknown keys never reach the response.
                                                        List<ProductCategory> productCategoryList = new ArrayList<>(StreamSupport.stream(tmpCategoryStringList)
                                                                .map(ProductCategory::getCategoryFromCategoryKey)
                                                                .filter(Objects::nonNull)
                                                                .collect(Collectors.toList()));

                                                        response.setRecommendedProductCategories(productCategoryList);

                                                        response.setSudaActivity(sudaActivity);
                                                        listenerWithFallback.onReadyObject(response);
                                                    }
                                                    else {
                                                        response.setSudaActivity(sudaActivity);
                                                        listenerWithFallback.onReadyObject(response);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                }
                else {
                    // The failure is passed as a ParseErrorHandler built from the exception, not
                    // as a plain message.
                    listenerWithFallback.onFailed(ParseErrorHandler.getInstance(e));
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getSearchSuggestions(double myLatitude, double myLongitude, int activiesOffset, String activitiesSeed, DefaultReadyListenerWithFallback<SearchSuggestion, Throwable> listenerWithFallback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("currentLatitude", myLatitude);
        params.put("currentLongitude", myLongitude);
        params.put("activitiesOffset", activiesOffset);
        params.put("activitiesSeed", activitiesSeed);
        // The search always includes activities without pictures and always hides persons.
        params.put("includeActivitiesWithoutPictures", true);
        params.put("hidePersons", true);

        ParseCloud.callFunctionInBackground("getSearchSuggestions", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap hashMap, ParseException e) {
                if (e == null) {
                    final SearchSuggestion searchSuggestion = new SearchSuggestion();

                    // Only the first page (offset 0) carries content views and persons. Later
                    // pages return activities only.
                    if (activiesOffset == 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<ContentView>>() {
                        }.getType();
                        List<ContentView> contentViews = gson.fromJson(gson.toJsonTree(hashMap.get("contentViews")), listType);
                        searchSuggestion.setContentViews(contentViews);

                        SudaActivity.createFromArrayParseObject((List<ParseObject>) hashMap.get("activities"), true, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> activities) {
                                searchSuggestion.setActivities(activities);

                                List<ParseObject> persons = (List<ParseObject>) hashMap.get("persons");

                                // When "persons" is missing or empty, person conversion is skipped
                                // and the suggestion is delivered without persons.
                                if (persons != null && persons.size() > 0) {
                                    Person.createFromArrayParseObject((List<ParseObject>) hashMap.get("persons"), new DefaultReadyListener<List<Person>>() {
                                        @Override
                                        public void onReadyObject(List<Person> personList) {
                                            searchSuggestion.setPersons(personList);

                                            listenerWithFallback.onReadyObject(searchSuggestion);
                                        }
                                    });
                                }
                                else {
                                    listenerWithFallback.onReadyObject(searchSuggestion);
                                }
                            }
                        });
                    }
                    else {
                        SudaActivity.createFromArrayParseObject((List<ParseObject>) hashMap.get("activities"), false, new DefaultReadyListener<List<SudaActivity>>() {
                            @Override
                            public void onReadyObject(List<SudaActivity> activities) {
                                searchSuggestion.setActivities(activities);

                                listenerWithFallback.onReadyObject(searchSuggestion);
                            }
                        });
                    }
                }
                else {
                    // The raw ParseException is handed to the listener before the shared error
                    // handling runs.
                    listenerWithFallback.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }
    //endregion Cloud Queries

}
