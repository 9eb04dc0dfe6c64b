package com.welnetra.sudaapp.db;

import android.util.Log;
import androidx.test.espresso.idling.CountingIdlingResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.models.EcoTip;
import com.welnetra.sudaapp.models.Message;
import com.welnetra.sudaapp.models.MessageType;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.ChallengeOptions;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemContentType;
import com.welnetra.sudaapp.models.collections.CollectionLayoutType;
import com.welnetra.sudaapp.models.collections.HomeCollectionResponse;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.models.trash.TrashConfig;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import java8.util.Objects;

/**
 * Calls Parse Cloud functions and maps their untyped HashMap replies into model objects for the
 * app.
 */
public class DataManager {

    /**
     * Get list of HomeCollection
     * @param homeFeedKey - String
     * @param currentLatitude - double
     * @param currentLongitude - double
     * @param userLocale - String
     * @param includeTrashConfig - whether the trash config is requested as well
     * @param countingIdlingResource - CountingIdlingResource
     * @param listener - a callback of the async method
     */
    public void getHomeCollections(String homeFeedKey, double currentLatitude, double currentLongitude, String userLocale, boolean includeTrashConfig, CountingIdlingResource countingIdlingResource, final DefaultReadyListenerWithFallback<HomeCollectionResponse, Throwable> listener) {
        // A null resource means no test tracking. Otherwise the count is raised here and lowered
        // exactly once, on either the success or the error path, so a test waits until the reply
        // has been handled.
        if (Objects.nonNull(countingIdlingResource)) {
            countingIdlingResource.increment();
        }

        final Map<String, Object> params = new HashMap<>();
        // homeFeedKey is left out entirely when null, so the server picks the feed. The locale is
        // always sent, even when it is null.
        if (homeFeedKey != null) {
            params.put("homeFeedKey", homeFeedKey);
        }
        params.put("locale", userLocale);
        params.put("sendingChallenges", true);
        params.put("currentLatitude", currentLatitude);
        params.put("currentLongitude", currentLongitude);
        params.put("challengeOptions", ChallengeOptions.getAllOptions());
        // Only these item types are advertised. Any type the client cannot map is dropped later,
        // in the item loop.
        params.put("supportedDisplayCollectionItemTypes", Arrays.asList(
                CollectionItemContentType.TYPE_ACTIVITY.getContentType(),
                CollectionItemContentType.TYPE_PRODUCT.getContentType(),
                CollectionItemContentType.TYPE_WEB_CONTENT.getContentType(),
                CollectionItemContentType.TYPE_PROMOTION.getContentType(),
                CollectionItemContentType.TYPE_PERSON.getContentType(),
                CollectionItemContentType.TYPE_CONTENTVIEW.getContentType(),
                CollectionItemContentType.TYPE_HOME_FEED.getContentType(),
                CollectionItemContentType.TYPE_CHART.getContentType()
        ));
        params.put("supportedMessageTypes", Arrays.asList(
                MessageType.UNDEFINED.getType(),
                MessageType.FULLSCREEN.getType()
        ));
        // sendingTrashConfig is sent only when true. When the config is not requested, the key is
        // absent rather than false.
        if (includeTrashConfig) {
            params.put("sendingTrashConfig", true);
        }
        // Taken before the network call. Together with the networking and parsing stamps, it
        // splits the total time into phases. For example, start 1000, networking 1350 and parsing
        // 1420 mean 350 ms on the network and 70 ms parsing.
        final long currentTimeMillis = System.currentTimeMillis();
        ParseCloud.callFunctionInBackground("getHomeCollections", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap object, ParseException e) {
                if (e == null) {
                    HomeCollectionResponse response = new HomeCollectionResponse();
                    response.setTimeStart(currentTimeMillis);
                    // Stamped as soon as the reply arrives, before any parsing work.
                    response.setTimeNetworking(System.currentTimeMillis());

                    // The challenge fields are optional. When the key is absent, the normal and
                    // featured lists and the uppercase flag are never set on the response.
                    if (object.containsKey("challenges")) {
                        Gson gson = SudaChallenge.getGson();
                        Type listType = new TypeToken<ArrayList<SudaChallenge>>() {}.getType();
                        // The raw value is converted to a JSON tree and then into typed
                        // challenges, because the cloud reply holds only untyped maps and lists.
                        List<SudaChallenge> challenges = gson.fromJson(gson.toJsonTree(object.get("challenges")), listType);
                        boolean hasUnknownTaskChallenge = false;
                        // Two kinds of challenge are dropped before the featured/normal split:
                        // those with an unknown task, and cooperative ones whose campaign has no
                        // accumulation limit. Dropped challenges never reach either list, and
                        // dropping any of them sets the unknown-task flag on the response.
                        for (Iterator<SudaChallenge> challengeIterator = challenges.iterator(); challengeIterator.hasNext();) {
                            SudaChallenge challenge = challengeIterator.next();
                            if (challenge.hasUnknownTask()) {
                                if (!hasUnknownTaskChallenge) {
                                    hasUnknownTaskChallenge = true;
                                }
                                challengeIterator.remove();
                            }
                            if (challenge.isCooperative() && challenge.getCooperativeCampaign().getCooperativeAccumulationLimit() == null) {
                                if (!hasUnknownTaskChallenge) {
                                    hasUnknownTaskChallenge = true;
                                }
                                challengeIterator.remove();
                            }
                        }
                        // The flag is true if at least one challenge was filtered out above, and
                        // false when every challenge was kept.
                        response.setUnknownTask(hasUnknownTaskChallenge);
                        List<SudaChallenge> normalChallenges = new ArrayList<>();
                        List<SudaChallenge> featuredChallenges = new ArrayList<>();
                        // Each challenge goes to exactly one list. Server order is kept within
                        // each list.
                        for (SudaChallenge challenge : challenges) {
                            if (challenge.isFeatured()) {
                                featuredChallenges.add(challenge);
                            } else {
                                normalChallenges.add(challenge);
                            }
                        }
                        response.setNormalChallenges(normalChallenges);
                        response.setFeaturedChallenges(featuredChallenges);
                        // The value is cast directly, so a missing key yields null rather than
                        // false.
                        response.setChallengesSectionTitleIsUppercase((Boolean) object.get("challengesSectionTitleIsUppercase"));
                    }

                    List<com.welnetra.sudaapp.models.collections.Collection> displayCollections = new ArrayList<>();
                    // displayCollections is read without a containsKey check. The server reply
                    // must always include it.
                    List<HashMap> collections = (List<HashMap>) object.get("displayCollections");
                    // A collection whose items list is empty never enters the item loop, so the
                    // size check never runs and the collection never reaches displayCollections.
                    for (HashMap rawCollection : collections) {
                        com.welnetra.sudaapp.models.collections.Collection collection = new com.welnetra.sudaapp.models.collections.Collection();
                        collection.setTitle((String) rawCollection.get("title"));
                        collection.setKey((String) rawCollection.get("key"));
                        collection.setLayoutType((Integer) rawCollection.get("layoutType"));
                        collection.setSubTitle((String) rawCollection.get("subTitle"));
                        collection.setViewMoreAction((Integer) rawCollection.get("viewMoreAction"));
                        collection.setViewMoreActionOpenKey((String) rawCollection.get("viewMoreActionOpenKey"));
                        collection.setShowsTotalCount((Boolean) rawCollection.get("showsTotalCount"));
                        // pageable is set only when the key is present, so the collection keeps
                        // its own default otherwise.
                        if (rawCollection.containsKey("pageable")) {
                            collection.setPageable((Boolean) rawCollection.get("pageable"));
                        }
                        collection.setItemActions((Integer) rawCollection.get("itemActions"));
                        // Width and height are set together. Every item in the collection then
                        // copies them via setItemWidth and setItemHeight.
                        collection.setItemImageDeviceDimension((Integer) rawCollection.get("itemImageDeviceWidth"), (Integer) rawCollection.get("itemImageDeviceHeight"));
                        // Collections with an undefined layout are dropped before any of their
                        // items are parsed. No content is built for them and they never appear in
                        // the result.
                        if (collection.getCollectionLayoutType() == CollectionLayoutType.TYPE_UNDEFINED) {
                            Log.i("Collection", "Skipped: " + collection.getTitle());
                            continue;
                        }
                        // the collection is added once every raw item has a parsed counterpart
                        final List<CollectionItem> collectionItems = new ArrayList<>();
                        // Items must be present for every collection that has a defined layout,
                        // since the list is iterated without a null check.
                        final List<HashMap> rawContentItems = (List<HashMap>) rawCollection.get("items");
                        final com.welnetra.sudaapp.models.collections.Collection fCollection = collection;
                        for (Iterator<HashMap> iterator = rawContentItems.iterator(); iterator.hasNext(); ) {
                            HashMap rawContentItem = iterator.next();
                            CollectionItemContentType collectionItemContentType =
                                    CollectionItemContentType.getContentTypeByString((String) rawContentItem.get("type"));
                            // Items of an unknown type are removed from the raw list, not just
                            // skipped. The collection is added only when collectionItems.size()
                            // equals rawContentItems.size(), and an item that never reaches
                            // collectionItems would otherwise keep the two sizes from ever
                            // matching. For example, 4 raw items with 1 undefined leaves 3 raw
                            // items, and the collection is added when the third parsed item
                            // arrives.
                            if (collectionItemContentType == CollectionItemContentType.TYPE_UNDEFINED) {
                                iterator.remove();
                                continue;
                            }
                            // A fresh Gson is used for the plain-JSON content types. SudaChallenge
                            // uses its own instance from getGson.
                            Gson gson = new Gson();
                            switch (collectionItemContentType) {
                                case TYPE_ACTIVITY:
                                    final CollectionItem<SudaActivity> collectionItemActivity = new CollectionItem<>();
                                    collectionItemActivity.setTitle((String) rawContentItem.get("title"));
                                    collectionItemActivity.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemActivity.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemActivity.setType(collectionItemContentType.getContentType());
                                    collectionItemActivity.setSportKey((String) rawContentItem.get("sportKey"));
                                    collectionItemActivity.setCollectionKey(fCollection.getKey());
                                    collectionItemActivity.setCommentCount((Integer) rawContentItem.get("commentCount"));
                                    collectionItemActivity.setLikeCount((Integer) rawContentItem.get("likeCount"));
                                    collectionItemActivity.setFavoriteCount((Integer) rawContentItem.get("favoriteCount"));
                                    collectionItemActivity.setLikedByCurrentUser((Boolean) rawContentItem.get("isLikedByCurrentUser"));
                                    collectionItemActivity.setFavoritedByCurrentUser((Boolean) rawContentItem.get("isFavoritedByCurrentUser"));
                                    collectionItemActivity.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemActivity.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemActivity.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemActivity.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemActivity.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));

                                    // Activity content arrives through a listener rather than a
                                    // return value. Everything this item needs later is captured
                                    // in final locals first: the wrapper, fCollection and both
                                    // lists.
                                    SudaActivity.createFromParseObject((ParseObject) rawContentItem.get("content"), true, false, new DefaultReadyListener<SudaActivity>() {
                                        @Override
                                        public void onReadyObject(SudaActivity activity) {
                                            // A null activity means the content could not be
                                            // built, so no wrapper is added for this item.
                                            if (activity == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            // The per-user and counter fields come from the
                                            // collection item, not from the parsed content object.
                                            // They are copied onto the activity before it is
                                            // stored, so the activity shows the same like,
                                            // favorite, comment and header-person values as the
                                            // feed row.
                                            activity.isLiked = collectionItemActivity.isLikedByCurrentUser();
                                            activity.totalLikes = collectionItemActivity.getLikeCount();
                                            activity.commentsCount = collectionItemActivity.getCommentCount();
                                            activity.isFavorite = collectionItemActivity.isFavoritedByCurrentUser();
                                            activity.favoritesCount = collectionItemActivity.getFavoriteCount();
                                            activity.personName = collectionItemActivity.getHeaderPersonName();
                                            activity.personProfilePictureURL = collectionItemActivity.getHeaderPersonImageURLString();
                                            activity.personObjectId = collectionItemActivity.getHeaderPersonObjectId();
                                            collectionItemActivity.setContent(activity);
                                            collectionItems.add(collectionItemActivity);

                                            // Activities are built asynchronously, so whichever
                                            // item completes last is the one that sees the sizes
                                            // match and publishes the collection. Across
                                            // collections, displayCollections therefore follows
                                            // completion order, not necessarily the order the
                                            // server sent.
                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_PRODUCT:
                                    final CollectionItem<Product> collectionItemProduct = new CollectionItem<>();
                                    collectionItemProduct.setTitle((String) rawContentItem.get("title"));
                                    collectionItemProduct.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemProduct.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemProduct.setType(collectionItemContentType.getContentType());
                                    collectionItemProduct.setCollectionKey(fCollection.getKey());
                                    collectionItemProduct.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemProduct.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemProduct.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemProduct.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemProduct.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemProduct.setSportKey((String) rawContentItem.get("sportKey"));

                                    Product.createFromProductParseObject((ParseObject) rawContentItem.get("content"), new DefaultReadyListener<Product>() {
                                        @Override
                                        public void onReadyObject(Product product) {
                                            if (product == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            collectionItemProduct.setContent(product);
                                            collectionItems.add(collectionItemProduct);

                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_PROMOTION:
                                    final CollectionItem<Promotion> collectionItemPromotion = new CollectionItem<>();
                                    collectionItemPromotion.setTitle((String) rawContentItem.get("title"));
                                    collectionItemPromotion.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemPromotion.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemPromotion.setType(collectionItemContentType.getContentType());
                                    collectionItemPromotion.setCollectionKey(fCollection.getKey());
                                    collectionItemPromotion.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemPromotion.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemPromotion.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemPromotion.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemPromotion.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemPromotion.setSportKey((String) rawContentItem.get("sportKey"));

                                    Promotion.createFromParseObject((ParseObject) rawContentItem.get("content"), new DefaultReadyListener<Promotion>() {
                                        @Override
                                        public void onReadyObject(Promotion promotion) {
                                            if (promotion == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            collectionItemPromotion.setContent(promotion);
                                            collectionItems.add(collectionItemPromotion);

                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_PERSON:
                                    final CollectionItem<Person> collectionItemPerson = new CollectionItem<>();
                                    collectionItemPerson.setTitle((String) rawContentItem.get("title"));
                                    collectionItemPerson.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemPerson.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemPerson.setFollowedByCurrentUser((Boolean) rawContentItem.get("isFollowedByCurrentUser"));
                                    collectionItemPerson.setFollowStatusByCurrentUser((Integer) rawContentItem.get("followStatusByCurrentUser"));
                                    collectionItemPerson.setCollectionKey(fCollection.getKey());
                                    collectionItemPerson.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemPerson.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemPerson.setType(collectionItemContentType.getContentType());
                                    collectionItemPerson.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemPerson.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemPerson.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemPerson.setSportKey((String) rawContentItem.get("sportKey"));

                                    Person.createFromParseObject((ParseObject) rawContentItem.get("content"), new DefaultReadyListener<Person>() {
                                        @Override
                                        public void onReadyObject(Person person) {
                                            if (person == null) {
                                                iterator.remove();
                                                if (collectionItems.size() == rawContentItems.size()) {
                                                    fCollection.setItems(collectionItems);
                                                    displayCollections.add(fCollection);
                                                }
                                                return;
                                            }
                                            collectionItemPerson.setContent(person);
                                            collectionItems.add(collectionItemPerson);

                                            if (collectionItems.size() == rawContentItems.size()) {
                                                fCollection.setItems(collectionItems);
                                                displayCollections.add(fCollection);
                                            }
                                        }
                                    });
                                    break;
                                case TYPE_WEB_CONTENT:
                                    final CollectionItem<WebContent> collectionItemWebContent = new CollectionItem<>();
                                    collectionItemWebContent.setTitle((String) rawContentItem.get("title"));
                                    collectionItemWebContent.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemWebContent.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemWebContent.setType(collectionItemContentType.getContentType());
                                    collectionItemWebContent.setCollectionKey(fCollection.getKey());
                                    collectionItemWebContent.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemWebContent.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemWebContent.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemWebContent.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemWebContent.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemWebContent.setSportKey((String) rawContentItem.get("sportKey"));

                                    // The content's title and main picture are overwritten with
                                    // the wrapper's values, so the wrapper fields win over
                                    // whatever the raw content held.
                                    WebContent webContent = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), WebContent.class);
                                    webContent.setTitle(collectionItemWebContent.getTitle());
                                    webContent.setMainPicture(collectionItemWebContent.getMainPictureURLString());
                                    collectionItemWebContent.setContent(webContent);
                                    collectionItems.add(collectionItemWebContent);

                                    // Web content is parsed synchronously, but it uses the same
                                    // completion check as the asynchronous types. If it is the
                                    // last item of its collection, it publishes the collection
                                    // here.
                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }
                                    break;
                                case TYPE_CONTENTVIEW:
                                    final CollectionItem<ContentView> collectionItemContentView = new CollectionItem<>();
                                    collectionItemContentView.setTitle((String) rawContentItem.get("title"));
                                    collectionItemContentView.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemContentView.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemContentView.setType(collectionItemContentType.getContentType());
                                    collectionItemContentView.setCollectionKey(fCollection.getKey());
                                    collectionItemContentView.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemContentView.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemContentView.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemContentView.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemContentView.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemContentView.setSportKey((String) rawContentItem.get("sportKey"));

                                    ContentView contentView = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), ContentView.class);
                                    collectionItemContentView.setContent(contentView);
                                    collectionItems.add(collectionItemContentView);

                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }

                                    break;
                                case TYPE_CHART:
                                    final CollectionItem<ChartStat> collectionItemChart = new CollectionItem<>();
                                    collectionItemChart.setTitle((String) rawContentItem.get("title"));
                                    collectionItemChart.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemChart.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemChart.setType(collectionItemContentType.getContentType());
                                    collectionItemChart.setCollectionKey(fCollection.getKey());
                                    collectionItemChart.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemChart.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemChart.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemChart.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemChart.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemChart.setSportKey((String) rawContentItem.get("sportKey"));

                                    ChartStat chartStat = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), ChartStat.class);
                                    collectionItemChart.setContent(chartStat);
                                    collectionItems.add(collectionItemChart);

                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }

                                    break;
                                case TYPE_HOME_FEED:
                                    final CollectionItem<HomeFeed> collectionItemHomeFeed = new CollectionItem<>();
                                    collectionItemHomeFeed.setTitle((String) rawContentItem.get("title"));
                                    collectionItemHomeFeed.setSubTitle((String) rawContentItem.get("subTitle"));
                                    collectionItemHomeFeed.setMainPictureURLString((String) rawContentItem.get("mainPictureURLString"));
                                    collectionItemHomeFeed.setType(collectionItemContentType.getContentType());
                                    collectionItemHomeFeed.setCollectionKey(fCollection.getKey());
                                    collectionItemHomeFeed.setItemWidth(fCollection.getItemImageDeviceWidth());
                                    collectionItemHomeFeed.setItemHeight(fCollection.getItemImageDeviceHeight());
                                    collectionItemHomeFeed.setHeaderPersonObjectId((String) rawContentItem.get("headerPersonObjectId"));
                                    collectionItemHomeFeed.setHeaderPersonImageURLString((String) rawContentItem.get("headerPersonImageURLString"));
                                    collectionItemHomeFeed.setHeaderPersonName((String) rawContentItem.get("headerPersonName"));
                                    collectionItemHomeFeed.setSportKey((String) rawContentItem.get("sportKey"));

                                    HomeFeed homeFeed = gson.fromJson(gson.toJsonTree(rawContentItem.get("content")), HomeFeed.class);
                                    collectionItemHomeFeed.setContent(homeFeed);
                                    collectionItems.add(collectionItemHomeFeed);

                                    if (collectionItems.size() == rawContentItems.size()) {
                                        fCollection.setItems(collectionItems);
                                        displayCollections.add(fCollection);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    response.setDisplayCollections(displayCollections);

                    // This instance is reused below for the magic button and the trash config.
                    Gson gson = new Gson();
                    // selectedHomeFeed is read without containsKey. If it is missing, Gson turns
                    // the resulting JSON null into a null HomeFeed on the response.
                    HomeFeed homeFeed = gson.fromJson(gson.toJsonTree(object.get("selectedHomeFeed")), HomeFeed.class);
                    response.setSelectedHomeFeed(homeFeed);

                    if (object.containsKey("ecoTips")) {
                        HashMap<String, String> ecoTips = (HashMap<String, String>) object.get("ecoTips");
                        List<EcoTip> ecoTipsList = new ArrayList<>();
                        // The ids come from a HashMap, so the eco tip order is the map's iteration
                        // order, not the order the server listed them in.
                        for (String id : ecoTips.keySet()) {
                            EcoTip ecoTip = new EcoTip();
                            ecoTip.setEcoTipObjectId(id);
                            ecoTip.setMessage(ecoTips.get(id));
                            ecoTipsList.add(ecoTip);
                        }
                        response.setEcoTips(ecoTipsList);
                    }

                    if (object.containsKey("message")) {
                        HashMap messageMap = (HashMap) object.get("message");
                        Message message = new Message();
                        message.setMessageObjectId((String) messageMap.get("messageObjectId"));
                        message.setTitle((String) messageMap.get("title"));
                        message.setMessageType(MessageType.fromValue((Integer) messageMap.get("messageType")));
                        message.setDetail((String) messageMap.get("detail"));
                        message.setPictureURLString((String) messageMap.get("pictureURLString"));

                        HashMap magicButtonMap = (HashMap) messageMap.get("magicButton");
                        if (magicButtonMap != null) {
                            MagicButton magicButton = gson.fromJson(gson.toJsonTree(magicButtonMap), MagicButton.class);
                            // The button is attached only if Gson produced an object and it
                            // reports itself valid. Its target is prepared from the raw "target"
                            // map before attaching, so an invalid button leaves the message
                            // without one.
                            if (magicButton != null && magicButton.isValid()) {
                                magicButton.getTarget().prepareTarget((HashMap<String, Object>) magicButtonMap.get("target"));
                                message.setMagicButton(magicButton);
                            }
                        }
                        response.setMessage(message);
                    }

                    // The trash config is persisted to shared preferences and is not placed on the
                    // response. Callers have to read it from there. An absent or null config
                    // leaves the stored value as it was.
                    if (object.containsKey("trashConfig")) {
                        HashMap trashConfigMap = (HashMap) object.get("trashConfig");
                        if (trashConfigMap != null) {
                            TrashConfig trashConfig = gson.fromJson(gson.toJsonTree(trashConfigMap), TrashConfig.class);
                            if (trashConfig != null) {
                                SUDASharedPreferences.saveTrashConfig(trashConfig);
                            }
                        }
                    }

                    // Stamped after all synchronous parsing, just before the listener runs.
                    response.setTimeParsing(System.currentTimeMillis());
                    listener.onReadyObject(response);
                    // The decrement comes after the listener call, so a test stays blocked until
                    // the listener has run.
                    if (Objects.nonNull(countingIdlingResource)) {
                        countingIdlingResource.decrement();
                    }
                }
                else {
                    // On failure, the error handler runs first, then the listener is told. No
                    // partial response is delivered.
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                    if (Objects.nonNull(countingIdlingResource)) {
                        countingIdlingResource.decrement();
                    }
                    Log.e("HomeCollection", "error", e);
                }
            }
        });
    }

}
