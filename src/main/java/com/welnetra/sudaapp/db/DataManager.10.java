package com.welnetra.sudaapp.db;
import android.os.Build;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.DownloadableTileDB;
import com.welnetra.sudaapp.models.LivePing;
import com.welnetra.sudaapp.models.MapAvailability;
import com.welnetra.sudaapp.models.Store;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.billing.InAppProduct;
import com.welnetra.sudaapp.models.challenges.ChallengeCounters;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemContentType;
import com.welnetra.sudaapp.models.collections.CollectionLayoutType;
import com.welnetra.sudaapp.models.collections.HomeCollectionResponse;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.searcher.ActivityCluster;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.HotSpot;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.models.searcher.ProtectedZone;
import com.welnetra.sudaapp.models.searcher.SimilarActivityCluster;
import com.welnetra.sudaapp.models.searcher.responses.MapContentResponse;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Wraps the app's Parse backend calls. Each public method hands its result to the given listener
 * and never returns it. On a Parse error it passes the ParseException to ParseErrorHandler and to
 * the listener's onFailed.
 */
public class DataManager {

    /**
     * Loads the clusters, hot spots, activities and stores inside the given map region for one
     * person. The listener is called exactly once, on success or failure.
     */
    public void getPersonMapContent(String mPersonObjectId, final ContentView mRegion, final DefaultReadyListenerWithFallback<MapContentResponse, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("regionCenterLatitude", mRegion.getRegionCenterLatitude());
        params.put("regionCenterLongitude", mRegion.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", mRegion.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", mRegion.getRegionSpanLongitudeDelta());
        params.put("minDimensionMaxClusterSubdivisions", 3);
        params.put("personObjectId", mPersonObjectId);

        ParseCloud.callFunctionInBackground("getPersonMapContent", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    final MapContentResponse mapContentResponse = new MapContentResponse();
                    mapContentResponse.setTotalActivitiesInView((Integer) resultMap.get("totalActivitiesInView"));
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<ActivityCluster>>(){}.getType();
                    List<ActivityCluster> activityClusters = gson.fromJson(gson.toJsonTree(resultMap.get("activityClusters")), listType);
                    mapContentResponse.setActivityClusters(activityClusters);

                    listType = new TypeToken<ArrayList<HotSpot>>(){}.getType();
                    List<HotSpot> hotSpots = gson.fromJson(gson.toJsonTree(resultMap.get("hotSpots")), listType);
                    mapContentResponse.setHotSpots(hotSpots);

                    // The server sends at most one protected zone as a single object. It is
                    // wrapped in a one-element list. When the key is absent, setProtectedZones is
                    // never called.
                    if (resultMap.containsKey("protectedZone")) {
                        List<ProtectedZone> protectedZones = new ArrayList<>();
                        ProtectedZone protectedZone = gson.fromJson(gson.toJsonTree(resultMap.get("protectedZone")), ProtectedZone.class);
                        protectedZones.add(protectedZone);
                        mapContentResponse.setProtectedZones(protectedZones);
                    }

                    final List<ParseObject> parseObjects = (List<ParseObject>) resultMap.get("activities");
                    final Map polylines = (Map) resultMap.get("polylines");

                    Map similarActivityClusterMapAux = (Map) resultMap.get("similarActivityClusters");

                    // Copied into a final local so the anonymous listener below can read it. A
                    // null value means no similar-cluster data was returned, and every activity is
                    // left without one.
                    final Map similarActivityClusterMap;
                    if (similarActivityClusterMapAux != null) {
                        similarActivityClusterMap = similarActivityClusterMapAux;
                    } else {
                        similarActivityClusterMap = null;
                    }

                    // Activity conversion finishes in a callback, so the stores step and the final
                    // onReadyObject must run inside it. This keeps the response complete before
                    // the caller sees it.
                    SudaActivity.createFromArrayParseObject(parseObjects, false, new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> data) {
                            for (SudaActivity activity : data) {
                                activity.setPolyline((String)polylines.get(activity.objectId));

                                if (similarActivityClusterMap != null) {
                                    Object act = similarActivityClusterMap.get(activity.objectId);
                                    if (act != null) {
                                        // Serializing to JSON and parsing back turns the untyped
                                        // map from the cloud response into a typed
                                        // SimilarActivityCluster.
                                        String json = gson.toJson(act);
                                        SimilarActivityCluster similarActivityCluster = gson.fromJson(json, SimilarActivityCluster.class);
                                        activity.setSimilarActivityCluster(similarActivityCluster);
                                    }
                                }
                            }
                            mapContentResponse.setActivities(data);

                            // Stores are optional. With none, or an empty list, the response is
                            // delivered at once and the store conversion is skipped.
                            List<ParseObject> storeParseObjects = (List<ParseObject>) resultMap.get("stores");

                            if (storeParseObjects != null && storeParseObjects.size() > 0) {

                                Store.createFromArrayParseObject(storeParseObjects, new DefaultReadyListener<List<Store>>() {
                                    @Override
                                    public void onReadyObject(List<Store> data) {
                                        mapContentResponse.setStores(data);
                                        fallback.onReadyObject(mapContentResponse);
                                    }
                                });
                            } else {

                                fallback.onReadyObject(mapContentResponse);
                            }
                        }
                    });

                } else {
                    ParseErrorHandler.handleParseError(e);
                    fallback.onFailed(e);
                }
            }
        });
    }

    /**
     * Asks the activities-list cloud function for the result count only. totalResultsOnly makes
     * the server return just totalResults, which is unboxed from an Integer.
     */
    public void getGuidedSearcherActivitiesListCount(ContentView region, int offset, MapListOrderBy orderBy, int minDuration, int maxDuration, List<Integer> difficulties, final DefaultReadyListenerWithFallback<Integer, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("regionCenterLatitude", region.getRegionCenterLatitude());
        params.put("regionCenterLongitude", region.getRegionCenterLongitude());

        //only publish spans when searching on a region
        if (!region.getName().equals(ContentView.getNearContentView(AppController.getInstance()).getName())) {
            params.put("regionSpanLatitudeDelta", region.getRegionSpanLatitudeDelta());
            params.put("regionSpanLongitudeDelta", region.getRegionSpanLongitudeDelta());
        }

        // The current position comes from the last stored location, not from the region, so it may
        // differ from the region center.
        params.put("sportsKeys", region.getSportsStringKeys());

        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());
        params.put("offset", offset);
        params.put("orderBy", orderBy.getValue());
        params.put("maxDuration", maxDuration);
        params.put("minDuration", minDuration);
        params.put("difficulties", difficulties);
        params.put("totalResultsOnly", true);

        ParseCloud.callFunctionInBackground("getGuidedSearcherActivitiesListContent", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    fallback.onReadyObject((Integer) resultMap.get("totalResults"));
                } else {
                    ParseErrorHandler.handleParseError(e);
                    fallback.onFailed(e);
                }
            }
        });
    }

    /**
     * Requests route suggestions near the given position. The number of results comes from
     * SUDConfiguration's recommender reload limit.
     */
    public void getRouteSuggestions(String method, String sportKey, double currentLatitude, double currentLongitude, final DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);

        // A non-empty method string is sent as the polyline parameter. An empty string leaves it
        // out entirely. The string must not be null, because length() is called on it.
        if (method.length() > 0) {
            params.put("polyline", method);
        }
        params.put("sportKey", sportKey);
        params.put("limit", SUDConfiguration.getInstance().getActivityRecommenderReloadResultsLimit());

        ParseCloud.callFunctionInBackground("getRouteSuggestions", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(final HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    SudaActivity.createFromArrayParseObjectLite((List<ParseObject>) resultMap.get("activities"), new DefaultReadyListener<List<SudaActivity>>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> data) {
                            HashMap polylines = (HashMap) resultMap.get("polylines");
                            
                            for (SudaActivity sudaActivity : data) {
                                // Null entries from the conversion are skipped. Activities with no
                                // matching polyline stay in the list without one, and only an
                                // error is logged.
                                if (sudaActivity != null) {
                                    String activityObjectId = sudaActivity.objectId;
                                    String polyline = (String) polylines.get(activityObjectId);

                                    if (polyline != null)
                                        sudaActivity.setPolyline(polyline);
                                    else
                                        Log.e("RouteSuggest", "Activity with objId: " + activityObjectId + " hasn't polyline");
                                }
                            }
                            fallback.onReadyObject(data);
                        }
                    });

                } else {
                    ParseErrorHandler.handleParseError(e);
                    fallback.onFailed(e);
                }
            }
        });
    }

    /**
     * The whole result map is turned into ChallengeCounters through a Gson JSON tree. A shape
     * mismatch surfaces as JsonSyntaxException, which goes to onFailed instead of being thrown.
     */
    public void getChallengeCounters(String challengeObjectId, final DefaultReadyListenerWithFallback<ChallengeCounters, Throwable> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("challengeObjectId", challengeObjectId);

        ParseCloud.callFunctionInBackground("getChallengeCounters", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    Gson gson = new Gson();
                    try {
                        JsonElement root = gson.toJsonTree(resultMap);
                        ChallengeCounters challengeCounters = gson.fromJson(root, ChallengeCounters.class);
                        listener.onReadyObject(challengeCounters);
                    }
                    catch (JsonSyntaxException ex) {
                        listener.onFailed(ex);
                    }
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getActivityOfflineMapMetadata(String activityObjectId, final DefaultReadyListenerWithFallback<MapAvailability, Throwable> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("activityObjectId", activityObjectId);

        ParseCloud.callFunctionInBackground("getActivityOfflineMapMetadata", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    MapAvailability mapAvailability = new MapAvailability();
                    mapAvailability.setAvailableForDownload((Boolean) resultMap.get("isAvailableForDownload"));

                    // Size and download URL are read only when the activity's map can be
                    // downloaded. Otherwise they stay at their defaults.
                    if (mapAvailability.isAvailableForDownload()) {
                        mapAvailability.setSize((Number) resultMap.get("size"));
                        mapAvailability.setDownloadURLString((String) resultMap.get("downloadURLString"));
                    }
                    listener.onReadyObject(mapAvailability);

                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getRegionOfflineMapMetadata(ContentView region, final DefaultReadyListenerWithFallback<MapAvailability, Throwable> listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("regionCenterLatitude", region.getRegionCenterLatitude());
        params.put("regionCenterLongitude", region.getRegionCenterLongitude());
        params.put("regionSpanLatitudeDelta", region.getRegionSpanLatitudeDelta());
        params.put("regionSpanLongitudeDelta", region.getRegionSpanLongitudeDelta());

        ParseCloud.callFunctionInBackground("getRegionOfflineMapMetadata", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> resultMap, ParseException e) {
                if (e == null) {
                    MapAvailability mapAvailability = new MapAvailability();
                    mapAvailability.setAvailableForDownload((Boolean) resultMap.get("isAvailableForDownload"));

                    // Available regions also carry a name. Unavailable regions carry only a reason
                    // string instead, so exactly one of the two groups of fields is filled.
                    if (mapAvailability.isAvailableForDownload()) {
                        mapAvailability.setSize((Number) resultMap.get("size"));
                        mapAvailability.setDownloadURLString((String) resultMap.get("downloadURLString"));
                        mapAvailability.setName((String) resultMap.get("name"));
                    } else {
                        mapAvailability.setReason((String) resultMap.get("reason"));
                    }
                    listener.onReadyObject(mapAvailability);

                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Sends one live-tracking ping. saveEventually queues the save and retries it when a
     * connection is available. No callback is attached, so a failed save is never reported to the
     * caller.
     */
    public void updateLiveViewWithLivePing(LivePing livePing) {
        ParseObject livePop = ParseObject.create("LivePing");
        livePop.put("token", livePing.getToken());
        livePop.put("recordingStatus", livePing.getRecordingStatus().getValue());
        livePop.put("recordedAt", livePing.getRecordedAt());
        livePop.put("location", livePing.getLocation());
        livePop.put("altitude", livePing.getAltitude());
        livePop.put("horizontalAccuracy", livePing.getHorizontalAccuracy());
        // Vertical accuracy is only sent on API 26 and later. On older devices the field is left
        // off the stored object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            livePop.put("verticalAccuracy", livePing.getVerticalAccuracy());
        }
        livePop.put("totalDistance", livePing.getTotalDistance());
        livePop.put("batteryPercentage", livePing.getBatteryPercentage());
        livePop.saveEventually();
    }

    public void getDownloadableTileDBs(final DefaultReadyListenerWithFallback<List<DownloadableTileDB>, Throwable> listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("DownloadableTileDB");

        // The list is capped at 200 rows. A cached result younger than 20 minutes is used before
        // the network is tried.
        query.setSkip(0);
        query.setLimit(200);
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(20));
        // Rows are sorted by country code first, then by name within each country.
        query.addAscendingOrder("countryCode");
        query.addAscendingOrder("name");

        //send query
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    // Each ParseObject goes through the DownloadableTileDB constructor. The
                    // collected stream is copied into an ArrayList before it is delivered.
                    List<DownloadableTileDB> downloadableTileDBList = new ArrayList<>(
                            StreamSupport.stream(parseObjects)
                                    .map(DownloadableTileDB::new)
                                    .collect(Collectors.toList()));

                    listener.onReadyObject(downloadableTileDBList);
                } else {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    public void getAvailableInAppProducts(final DefaultReadyListenerWithFallback<List<InAppProduct>, Throwable> listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("InAppProduct");

        // Only products marked enabled are returned, sorted by name.
        query.whereEqualTo("enabled", true);
        query.addAscendingOrder("name");

        //send query
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (e == null) {
                    InAppProduct.createFromArrayParseObject(parseObjects, new DefaultReadyListener<List<InAppProduct>>() {
                        @Override
                        public void onReadyObject(List<InAppProduct> data) {
                            listener.onReadyObject(data);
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
     * Builds the search collections from the cloud response. Collections whose layout type is
     * undefined are skipped before their items are read.
     */
    public void getSearchCollections(double currentLatitude, double currentLongitude, String locale, final DefaultReadyListenerWithFallback<List<Collection>, Throwable> fallback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);
        params.put("locale", locale);

        ParseCloud.callFunctionInBackground("getSearchCollections", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {
                    List<Collection> finalCollections = new ArrayList<>();

                    List<HashMap<String, Object>> cols = (List<HashMap<String, Object>>) map.get("collections");
                    
                    for (HashMap<String, Object> colMap : cols) {

                        Collection resultCollection = new Collection();
                        resultCollection.setTitle((String)colMap.get("title"));
                        resultCollection.setKey((String)colMap.get("key"));
                        resultCollection.setLayoutType((Integer)colMap.get("layoutType"));

                        List<CollectionItem> collectionItems = new ArrayList<>();

                        if (resultCollection.getCollectionLayoutType() == CollectionLayoutType.TYPE_UNDEFINED)
                            continue;

                        List<HashMap<String, Object>> rawContentItems = ((List<HashMap<String, Object>>)colMap.get("items"));

                        Iterator<HashMap<String, Object>> it = rawContentItems.iterator();

                        Gson gson = new Gson();

                        while (it.hasNext()) {
                            HashMap<String, Object> item = it.next();
                            CollectionItemContentType contentType = CollectionItemContentType.getContentTypeByString((String) item.get("type"));
                            // Items with an unknown content type are removed from rawContentItems
                            // itself. The size checks below therefore compare against the kept
                            // items only.
                            if (contentType == CollectionItemContentType.TYPE_UNDEFINED)
                                it.remove();
                            else {
                                switch (contentType) {
                                    case TYPE_ACTIVITY:
                                        final CollectionItem<SudaActivity> collectionItemActivity = new CollectionItem<>();
                                        collectionItemActivity.setTitle((String)item.get("title"));
                                        collectionItemActivity.setMainPictureURLString((String)item.get("mainPictureURLString"));
                                        collectionItemActivity.setType(contentType.getContentType());
                                        collectionItemActivity.setSportKey((String)item.get("sportKey"));
                                        collectionItemActivity.setCollectionKey(resultCollection.getKey());

                                        SudaActivity.createFromParseObject((ParseObject) item.get("content"), false, false, new DefaultReadyListener<SudaActivity>() {
                                            @Override
                                            public void onReadyObject(SudaActivity data) {
                                                if (data == null)
                                                    it.remove();
                                                collectionItemActivity.setContent(data);
                                                collectionItems.add(collectionItemActivity);
                                                // The collection is added to the result only when
                                                // the built item count equals the remaining raw item
                                                // count.
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    resultCollection.setItems(collectionItems);
                                                    finalCollections.add(resultCollection);
                                                }
                                            }
                                        });
                                        break;
                                    case TYPE_WEB_CONTENT:
                                        CollectionItem<WebContent> collectionItemWebContent = new CollectionItem<>();
                                        collectionItemWebContent.setTitle((String)item.get("title"));
                                        collectionItemWebContent.setMainPictureURLString((String)item.get("mainPictureURLString"));
                                        collectionItemWebContent.setType(contentType.getContentType());
                                        collectionItemWebContent.setCollectionKey(resultCollection.getKey());
                                        collectionItemWebContent.setSportKey((String)item.get("sportKey"));
                                        // The web content's title and main picture are overwritten
                                        // with the item-level values sent alongside it.
                                        WebContent webContent = gson.fromJson(gson.toJsonTree(item.get("content")), WebContent.class);
                                        webContent.setTitle(collectionItemWebContent.getTitle());
                                        webContent.setMainPicture(collectionItemWebContent.getMainPictureURLString());
                                        collectionItemWebContent.setContent(webContent);
                                        webContent.setTitle(collectionItemWebContent.getTitle());
                                        webContent.setMainPicture(collectionItemWebContent.getMainPictureURLString());
                                        collectionItemWebContent.setContent(webContent);
                                        collectionItems.add(collectionItemWebContent);
                                        if (collectionItems.size() == rawContentItems.size()) {
                                            resultCollection.setItems(collectionItems);
                                            finalCollections.add(resultCollection);
                                        }
                                        break;
                                    case TYPE_CONTENTVIEW:
                                        CollectionItem<ContentView> collectionItemContentView = new CollectionItem<>();
                                        collectionItemContentView.setTitle((String)item.get("title"));
                                        collectionItemContentView.setMainPictureURLString((String)item.get("mainPictureURLString"));
                                        collectionItemContentView.setType(contentType.getContentType());
                                        collectionItemContentView.setCollectionKey(resultCollection.getKey());
                                        collectionItemContentView.setSportKey((String)item.get("sportKey"));
                                        ContentView contentView = gson.fromJson(gson.toJsonTree(item.get("content")), ContentView.class);
                                        collectionItemContentView.setContent(contentView);
                                        collectionItems.add(collectionItemContentView);
                                        if (collectionItems.size() == rawContentItems.size()) {
                                            resultCollection.setItems(collectionItems);
                                            finalCollections.add(resultCollection);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    fallback.onReadyObject(finalCollections);
                } else {
                    fallback.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void markShownEcoTipWithObjectId(String objectId) {

        // Null or blank ids are ignored, and nothing is saved for them.
        if (objectId == null || objectId.trim().isEmpty())
            return;

        // createWithoutData builds pointers from the ids alone, so neither the person nor the eco
        // tip is fetched.
        ParseObject person = ParseObject.createWithoutData("Person",
                SUDUserManager.getInstance().getCurrentUser().getPersonObjectID());

        ParseObject ecoTip = ParseObject.createWithoutData("EcoTip", objectId);

        // Every call creates a new PersonEcoTip row. Marking the same tip twice stores two rows.
        ParseObject personEcoTip = ParseObject.create("PersonEcoTip");
        personEcoTip.put("person", person);
        personEcoTip.put("ecoTip", ecoTip);
        personEcoTip.put("status", "displayed");
        personEcoTip.saveEventually();

    }

    public void getHomeFeeds(String locale, double currentLatitude, double currentLongitude,
                             final DefaultReadyListenerWithFallback<List<HomeFeed>, Throwable> fallback) {

        Map<String, Object> params = new HashMap<>();

        params.put("locale", locale);
        // Coordinates are sent only when both are non-zero. A position with latitude or longitude
        // exactly 0 is treated as unknown and omitted.
        if (currentLatitude != 0 && currentLongitude != 0) {
            params.put("currentLatitude", currentLatitude);
            params.put("currentLongitude", currentLongitude);
        }

        ParseCloud.callFunctionInBackground("getHomeFeeds", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> map, ParseException e) {
                if (e == null) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<HomeFeed>>(){}.getType();
                    // The homeFeeds value is converted through a Gson JSON tree into a typed list
                    // of HomeFeed.
                    List<HomeFeed> homeFeeds = gson.fromJson(gson.toJsonTree(map.get("homeFeeds")), listType);

                    fallback.onReadyObject(homeFeeds);

                } else {
                    fallback.onFailed(e);
                    ParseErrorHandler.handleParseError(e);
                }
            }
        });
    }

    public void getHomeCollections(String locale, double latitude, double longitude, String category,
                                   boolean isRecursive,
                                   final DefaultReadyListenerWithFallback<HomeCollectionResponse, Throwable> fallback) {
        // Convenience overload that passes null for the extra argument of the full
        // getHomeCollections.
        getHomeCollections(locale, latitude, longitude, category, isRecursive, null, fallback);
    }

}
