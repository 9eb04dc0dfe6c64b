package com.welnetra.sudaapp.db;

import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.AuthConfig;
import com.welnetra.sudaapp.models.DiscoverResponse;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.ProfileCounters;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.models.searcher.ActivityCluster;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.HotSpot;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;
import com.welnetra.sudaapp.models.searcher.SimilarActivityCluster;
import com.welnetra.sudaapp.models.searcher.responses.MapContentResponse;
import com.welnetra.sudaapp.models.searcher.responses.TopObjectContainer;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class DataManager {

    /**
     * Asks the cloud search for mixed top results around the given position. A null or blank query
     * returns at once and never calls the listener. The offset is passed through for paging.
     */
    public void getSearcherTopResults(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<TopObjectContainer>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherTopResults", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    // Each entry is a map with a string "type" and an untyped "content". The
                    // content is stored as received, so readers must cast it according to the
                    // type.
                    List<Map> arrayTopResults = (List<Map>) result.get("searcherTopResults");

                    List<TopObjectContainer> topObjectContainers = new ArrayList<>();

                    for (Map topChoice : arrayTopResults) {
                        TopObjectContainer container = new TopObjectContainer();
                        container.setType(TopObjectContainer.TopObjectType.getTypeFromString((String) topChoice.get("type")));
                        container.setContent(topChoice.get("content"));
                        topObjectContainers.add(container);
                    }

                    listener.onReadyObject(topObjectContainers);

                } else {
                    listener.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Searches activities near the given position. A null or blank query returns without calling
     * the listener.
     */
    public void getSearcherActivities(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherActivities", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    // The cloud function returns ParseObjects. They are converted to SudaActivity
                    // asynchronously, and the listener receives the converted list.
                    List<ParseObject> parseObjects = (List<ParseObject>) result.get("searcherActivities");

                    SudaActivity.createFromArrayParseObject(parseObjects, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> sudaActivities) {
                            listener.onReadyObject(sudaActivities);
                        }
                    });

                } else {
                    listener.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Searches content views. A null or blank query returns without calling the listener.
     */
    public void getSearcherContentViews(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<ContentView>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherContentViews", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    List<ContentView> contentViews = new ArrayList<>();

                    Gson gson = new Gson();
                    Type contentViewListType = new TypeToken<ArrayList<ContentView>>() {
                    }.getType();
                    // Round-tripping through a Gson tree turns the loosely typed maps from the
                    // cloud response into typed ContentView objects.
                    contentViews.addAll((Collection<ContentView>) gson.<List<ContentView>>fromJson(gson.toJsonTree(result.get("searcherContentViews")), contentViewListType));

                    listener.onReadyObject(contentViews);
                } else {
                    listener.onFailed(e);

                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Searches people near the given position. A null or blank query returns without calling the
     * listener.
     */
    public void getSearcherPersons(String s, double lat, double lon, int offset, final DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        if (s == null)
            return;

        if (s.trim().length() == 0)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("searchString", s);
        params.put("currentLatitude", lat);
        params.put("currentLongitude", lon);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getSearcherPersons", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    List<ParseObject> parseObjects = (List<ParseObject>) result.get("searcherPersons");

                    Person.createFromArrayParseObject(parseObjects, new DefaultReadyListener<List<Person>>() {
                        @Override
                        public void onReadyObject(List<Person> people) {
                            listener.onReadyObject(people);
                        }
                    });

                } else {
                    listener.onFailed(e);

                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    /**
     * Loads everything drawn on the map for a content view's region. This covers activity
     * clusters, hot spots, optional protected zones, activities with their polylines, and stores.
     * The user's last saved location is sent as the current position.
     */
    public void getContentViewMapContent(ContentView contentView, final DefaultReadyListenerWithFallback<MapContentResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionCenterLatitude", contentView.getRegionCenterLatitude());
        params.put("regionCenterLongitude", contentView.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", contentView.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", contentView.getRegionSpanLongitudeDelta());
        // Limits how finely the server may split the region into clusters along its shorter side.
        params.put("minDimensionMaxClusterSubdivisions", 3);

        // Only the sport keys are sent, not the sport objects.
        List<String> sportsKeysArray = StreamSupport.stream(contentView.getSportKeys()).map(sport -> sport.key).collect(Collectors.toList());


        params.put("sportsKeys", sportsKeysArray);

        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());

        params.put("includePolylines", true);
        params.put("hideActivityClusters", true);
        params.put("includeHotSpots", true);

        ParseCloud.callFunctionInBackground("getContentViewMapContent", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {


                    MapContentResponse response = new MapContentResponse();

                    // The total is read as an Integer. A different numeric type in the response
                    // would fail this cast.
                    response.setTotalActivitiesInView((Integer) result.get("totalActivitiesInView"));

                    Gson gson = new Gson();
                    Type activityClustersListType = new TypeToken<ArrayList<ActivityCluster>>() {
                    }.getType();
                    // Parse decodes JSON into plain maps and lists. Converting them to a tree and
                    // back yields typed cluster objects.
                    List<ActivityCluster> clusters = gson.fromJson(gson.toJsonTree(result.get("activityClusters")), activityClustersListType);
                    response.setActivityClusters(clusters);

                    Type hotSpotCollectionListType = new TypeToken<ArrayList<HotSpot>>() {
                    }.getType();
                    List<HotSpot> hotSpots = gson.fromJson(gson.toJsonTree(result.get("hotSpots")), hotSpotCollectionListType);
                    response.setHotSpots(hotSpots);

                    // Protected zones are optional in the response. When absent, they are left
                    // unset on the response.
                    if (result.containsKey("protectedZones")) {

                        Type protectedZonesListType = new TypeToken<List<ProtectedZone>>() {
                        }.getType();
                        List<ProtectedZone> protectedZones = gson.fromJson(gson.toJsonTree(result.get("protectedZones")), protectedZonesListType);
                        response.setProtectedZones(protectedZones);

                    }


                    List<ParseObject> activitiesParse = (List) result.get("activities");

                    // Polylines and similar-activity clusters are both keyed by the activity
                    // objectId. They are attached to each activity after conversion.
                    Map<String, String> polylines = (Map<String, String>) result.get("polylines");
                    Map<String, Object> similarActivityClusterMap = (Map<String, Object>) result.get("similarActivityClusters");

                    SudaActivity.createFromArrayParseObject(activitiesParse, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> sudaActivities) {

                            for (SudaActivity activity : sudaActivities) {
                                activity.setPolyline(polylines.get(activity.objectId));

                                // Similar-activity clusters may be missing entirely, or missing
                                // for a single activity. Either way the activity is left without
                                // one.
                                if (similarActivityClusterMap != null) {

                                    Object hashMap = similarActivityClusterMap.get(activity.objectId);

                                    if (hashMap != null) {
                                        // Serialising the map to a JSON string and parsing it
                                        // again gives a typed SimilarActivityCluster.
                                        String json = gson.toJson(hashMap);

                                        SimilarActivityCluster sac = gson.fromJson(json, SimilarActivityCluster.class);
                                        activity.setSimilarActivityCluster(sac);
                                    }
                                }
                            }

                            response.setActivities(sudaActivities);

                            List<ParseObject> stores = (List<ParseObject>) result.get("stores");
                            // The listener fires only once, after the stores have been converted.
                            // When there are no stores it fires right away without setting them.
                            if (stores != null && stores.size() > 0) {
                                Store.createFromArrayParseObject(stores, new DefaultReadyListener<List<Store>>() {
                                    @Override
                                    public void onReadyObject(List<Store> stores) {
                                        response.setStores(stores);
                                        listener.onReadyObject(response);
                                    }
                                });
                            } else {
                                listener.onReadyObject(response);
                            }
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads one page of activities for a content view's region. It uses the same region and sport
     * parameters as the map content, plus an offset and a sort order.
     */
    public void getContentViewListContent(ContentView contentView, int offset, MapListOrderBy orderBy, final DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionCenterLatitude", contentView.getRegionCenterLatitude());
        params.put("regionCenterLongitude", contentView.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", contentView.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", contentView.getRegionSpanLongitudeDelta());

        List<String> sportsKeysArray = StreamSupport.stream(contentView.getSportKeys()).map(sport -> sport.key).collect(Collectors.toList());

        params.put("sportsKeys", sportsKeysArray);

        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());

        params.put("offset", offset);

        // The server receives the enum's wire value, not its Java name.
        params.put("orderBy", orderBy.getValue());

        ParseCloud.callFunctionInBackground("getContentViewListContent", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    List<ParseObject> activitiesParse = (List) result.get("activities");

                    SudaActivity.createFromArrayParseObject(activitiesParse, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> sudaActivities) {
                            listener.onReadyObject(sudaActivities);
                        }
                    });
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads one page of the followed feed. The response carries a new scrollSeed, which is passed
     * back on the next call to continue paging.
     */
    public void getHomeFollowedList(String scrollSeed, final DefaultReadyListenerWithFallback<DiscoverResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("scrollSeed", scrollSeed);

        params.put("includeActivitiesWithoutPictures", 1);

        ParseCloud.callFunctionInBackground("getHomeFollowedList", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    final DiscoverResponse response = new DiscoverResponse();
                    response.setScrollSeed((String) result.get("scrollSeed"));
                    final List<SudaActivity> sudaActivities = new ArrayList<>();
                    final ArrayList activities = (ArrayList) result.get("activities");
                    // Each entry wraps a ParseObject under "parseActivity" and a like flag under
                    // "isLikedByCurrentUser". The like flag is copied onto the converted activity.
                    for (HashMap map : (ArrayList<HashMap>) activities) {
                        SudaActivity.createFromParseObject((ParseObject) map.get("parseActivity"), true, true, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity object) {
                                object.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                sudaActivities.add(object);

                                // Conversions report back one at a time. The response is delivered
                                // only when the count of converted items matches the server list
                                // size, so the listener fires once with every item.
                                if (sudaActivities.size() == activities.size()) {
                                    response.setActivities(sudaActivities);
                                    listener.onReadyObject(response);
                                }
                            }
                        });
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads one page of the discover feed. On the first page (null scrollSeed) it also unpacks the
     * challenges, split into featured and normal.
     */
    public void getHomeDiscoverList(String scrollSeed, final DefaultReadyListenerWithFallback<DiscoverResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("scrollSeed", scrollSeed);

        params.put("includeActivitiesWithoutPictures", 1);

        ParseCloud.callFunctionInBackground("getHomeDiscoverList", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap result, ParseException e) {
                if (e == null) {

                    final DiscoverResponse response = new DiscoverResponse();

                    // Challenges are only sent with the first page
                    if (scrollSeed == null) {

                        // Challenges need their own Gson configuration to deserialise.
                        Gson gson = SudaChallenge.getGson();
                        Type listType = new TypeToken<ArrayList<SudaChallenge>>() {
                        }.getType();
                        List<SudaChallenge> discoverChallenges = gson.fromJson(gson.toJsonTree(result.get("challenges")), listType);

                        // Records whether any challenge was dropped, so the response can report it
                        // through setHasUnknowTask.
                        boolean hasError = false;

                        // Drop challenges the app cannot display
                        Iterator<SudaChallenge> iterator = discoverChallenges.iterator();
                        while (iterator.hasNext()) {
                            SudaChallenge challenge = iterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasError)
                                    hasError = true;

                                iterator.remove();
                                continue;
                            }
                            // A cooperative challenge without an accumulation limit is dropped as
                            // well, the same way as one with an unknown task.
                            if (challenge.isCooperative()
                                    && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasError)
                                    hasError = true;

                                iterator.remove();
                            }
                        }

                        response.setHasUnknowTask(hasError);

                        List<SudaChallenge> normalChallenges = new ArrayList<>();
                        List<SudaChallenge> featuredChallenges = new ArrayList<>();

                        // Each challenge goes into exactly one of the two lists. Server order is
                        // kept within each list.
                        for (SudaChallenge challenge : discoverChallenges) {
                            if (challenge.isFeatured()) {
                                featuredChallenges.add(challenge);
                            } else {
                                normalChallenges.add(challenge);
                            }
                        }

                        response.setNormalChallenges(normalChallenges);
                        response.setFeaturedChallenges(featuredChallenges);
                    }

                    // The seed is read on every page, including the first, so the caller can
                    // always request the next page.
                    response.setScrollSeed((String) result.get("scrollSeed"));
                    final List<SudaActivity> sudaActivities = new ArrayList<>();
                    final ArrayList activities = (ArrayList) result.get("activities");
                    for (HashMap map : (ArrayList<HashMap>) activities) {
                        SudaActivity.createFromParseObject((ParseObject) map.get("parseActivity"), true, true, new DefaultReadyListener<SudaActivity>() {
                            @Override
                            public void onReadyObject(SudaActivity object) {
                                object.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                sudaActivities.add(object);

                                // As in the followed list, delivery waits until the converted
                                // count equals the number of activities returned.
                                if (sudaActivities.size() == activities.size()) {
                                    response.setActivities(sudaActivities);
                                    listener.onReadyObject(response);
                                }
                            }
                        });
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Fetches four profile counters for a person. All four keys must be present as integers in the
     * response.
     */
    @Deprecated
    public void getPersonProfileCounters(String personObjectId, final DefaultReadyListenerWithFallback<ProfileCounters, String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("getPersonProfileCounters", params, new FunctionCallback<HashMap<String, Integer>>() {
            @Override
            public void done(HashMap<String, Integer> result, ParseException e) {
                if (e == null) {

                    ProfileCounters response = new ProfileCounters(result.get("favoriteActivitiesCount").intValue(),
                            result.get("createdActivitiesCount").intValue(),
                            result.get("followersCount").intValue(),
                            result.get("followingCount").intValue());

                    listener.onReadyObject(response);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Loads the people referred through a challenge, with their follow state and completion time.
     * A null challenge id returns without calling the listener.
     */
    public void getReferredsForChallengeObjectId(String challengeObjectId, final DefaultReadyListenerWithFallback<List<Person>, String> listener) {
        if(challengeObjectId == null)
            return;

        Map<String, Object> params = new HashMap<>();
        params.put("challengeObjectId", challengeObjectId);

        ParseCloud.callFunctionInBackground("getReferreds", params, new FunctionCallback<Map<String, ArrayList<Map<String, Object>>>>() {
            @Override
            public void done(final Map<String, ArrayList<Map<String, Object>>> activitiesArray, ParseException e) {
                if (e == null) {

                    Log.e("getReferreds", activitiesArray.toString());

                    final List<Person> sudaActivities = new ArrayList<>();
                    final ArrayList referreds = activitiesArray.get("referreds");

                    Iterator<Map<String, Object>> iterator = referreds.iterator();

                    // An empty list is delivered at once, because the completion count below would
                    // never be reached.
                    if (referreds.size() == 0) {
                        listener.onReadyObject(sudaActivities);
                        return;
                    }

                    while (iterator.hasNext()) {
                        final Map<String, Object> hm = iterator.next();
                        // Entries missing the person, the follow flag or the follow status are
                        // removed from the server list itself. This shrinks referreds, so the
                        // completion check compares against the valid entries only.
                        if (hm.get("parsePerson") == null
                                || hm.get("isFollowedByCurrentUser") == null
                                || hm.get("followStatusByCurrentUser") == null) {
                            iterator.remove();
                            continue;
                        }

                        Person.createFromParseObject((ParseObject) hm.get("parsePerson"), new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person object) {
                                object.followingStatus = FollowStatus.createFromStatus((Integer) hm.get("followStatusByCurrentUser"));
                                object.isFollowed = (Boolean) hm.get("isFollowedByCurrentUser");
                                // completedAt is optional. Its string form is parsed, and null is
                                // stored when the key is absent.
                                object.completedAt = hm.containsKey("completedAt") ? Utils.parseDate(hm.get("completedAt").toString()) : null;
                                sudaActivities.add(object);

                                // The listener fires once, when every remaining entry has been
                                // converted.
                                if (sudaActivities.size() == referreds.size()) {
                                    listener.onReadyObject(sudaActivities);
                                }
                            }
                        });
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    // If the listener's own failure handling throws, it is called a second time
                    // with that throwable's message.
                    try {
                        listener.onFailed(e.getLocalizedMessage());
                    } catch (Throwable t) {
                        t.printStackTrace();
                        listener.onFailed(t.getLocalizedMessage());

                    }
                }
            }
        });
    }

    /**
     * Loads one page of a person's favourite activities. Every returned activity is marked as a
     * favourite.
     */
    public void getPersonFavoriteActivities(String personObjectId, int offset, final DefaultReadyListenerWithFallback<List<SudaActivity>, String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("personObjectId", personObjectId);
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getPersonFavoriteActivities", params, new FunctionCallback<HashMap<String, ArrayList<HashMap<String, Object>>>>() {
            @Override
            public void done(HashMap<String, ArrayList<HashMap<String, Object>>> activitiesArray, ParseException e) {
                if (e == null) {
                    if (activitiesArray.containsKey("activities")) {
                        final List<SudaActivity> sudaActivities = new ArrayList<>();
                        final ArrayList actividades = activitiesArray.get("activities");

                        // An empty page is delivered at once, because the completion count below
                        // would never be reached.
                        if (actividades.size() == 0) {
                            listener.onReadyObject(sudaActivities);
                            return;
                        }

                        for (HashMap<String, Object> map : (ArrayList<HashMap<String, Object>>) actividades) {
                            SudaActivity.createFromParseObject((ParseObject) map.get("parseActivity"), true, true, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(SudaActivity object) {
                                    object.isLiked = (Boolean) map.get("isLikedByCurrentUser");
                                    // Items come from the favourites list, so the flag is set here
                                    // instead of being read from the response.
                                    object.isFavorite = true;
                                    sudaActivities.add(object);

                                    if (sudaActivities.size() == actividades.size()) {
                                        listener.onReadyObject(sudaActivities);
                                    }

                                }
                            });
                        }
                    } else {
                        // A response with no "activities" key is reported as a failure with a
                        // fixed message.
                        listener.onFailed("Error");

                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getMessage());
                }
            }
        });
    }


    /**
     * Lists the products a person has as an ambassador, newest first and capped at 1000 rows.
     */
    public void getProductsForPersonObjectId(String personObjectId, final DefaultReadyListenerWithFallback<List<Product>, String> listener) {

        ParseQuery<ParseObject> query = new ParseQuery<>("AmbassadorProduct");
        query.setLimit(1000);
        query.whereEqualTo("person", ParseObject.createWithoutData("Person", personObjectId));
        // Fetches the pointed-to product in the same query, so it can be read while building each
        // Product.
        query.include("product");
        query.orderByDescending("createdAt");

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> products, ParseException e) {
                if (e == null) {
                    listener.onReadyObject(StreamSupport.stream(products).map(Product::createFromAmbassadorProductParseObject).collect(Collectors.toList()));
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Fetches the login settings for an import provider. The cloud function name comes from the
     * provider, and the app identifies itself by platform and version.
     */
    public void getAuthConfigFromImporterProvider(ImporterProvider importerProvider, final DefaultReadyListenerWithFallback<AuthConfig,String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", "android");
        // The version is sent as a string, not a number.
        params.put("appVersion", String.valueOf(2000100));

        ParseCloud.callFunctionInBackground(importerProvider.getAuthConfigMethod(), params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> provider, ParseException e) {
                if (e == null) {
                    Log.d("AuthConfig",provider.toString());
                    // The auth URL and the success and failure patterns are read as strings, and
                    // externalBrowser as a Boolean. Other types in the response fail these casts.
                    AuthConfig authConfig = new AuthConfig(
                            (String)provider.get("authURL"),
                            (String)provider.get("successRegex"),
                            (String)provider.get("failureRegex"),
                            (Boolean)provider.get("externalBrowser"));
                    listener.onReadyObject(authConfig);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends the authorisation code to the provider's link function. Any result without an error
     * counts as success, and the returned value is only logged.
     */
    public void linkWithImporterProvider(ImporterProvider importerProvider, String code, final DefaultReadyListenerWithFallback<Boolean,String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        ParseCloud.callFunctionInBackground(importerProvider.getLinkWithProviderMethod(), params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {

                    Log.d("linkWithProvider",""+result);
                    listener.onReadyObject(true);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e.getLocalizedMessage());
                }
            }
        });
    }

}
