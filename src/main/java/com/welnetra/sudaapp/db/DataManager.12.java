package com.welnetra.sudaapp.db;
import android.content.Context;
import android.graphics.Bitmap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.models.BlockedPerson;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.ChallengeOptions;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemContentType;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over Parse Cloud Code functions. Every call runs in the background and reports
 * through the listener it is given. On failure the ParseException goes first to ParseErrorHandler
 * and then to the listener's onFailed, so shared error handling always runs before caller-specific
 * handling.
 */
public class DataManager
{



    public static void decodeSampledBitmapFromFile(Context context, final String uri, final int maxSize,
                                                   final int quality, final DefaultReadyListener<Bitmap> listener)
    {


    }

    /**
     * Asks the "blockPerson" cloud function to block the person with the given object id. Success
     * is reported as true.
     */
    public void blockPerson(String personToBlockObjectId, final DefaultReadyListenerWithFallback<Boolean, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toPersonObjectId", personToBlockObjectId);

        ParseCloud.callFunctionInBackground("blockPerson", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> map, ParseException e)
            {
                // The response map is not read. Any call without an exception counts as success.
                if (e == null)
                {
                    listener.onReadyObject(true);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });

    }


    /**
     * Mirror of blockPerson that calls "unblockPerson" with the same parameter key. Success is
     * reported as true and the response map is ignored.
     */
    public void unblockPerson(String personToUnblockObjectId, final DefaultReadyListenerWithFallback<Boolean, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toPersonObjectId", personToUnblockObjectId);

        ParseCloud.callFunctionInBackground("unblockPerson", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> map, ParseException e)
            {
                if (e == null)
                {
                    listener.onReadyObject(true);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });

    }

    /**
     * Fetches one page of blocked persons starting at offset. Only the offset is sent, so the page
     * size is whatever the cloud function returns.
     */
    public void getBlockedPersons(int offset, final DefaultReadyListenerWithFallback<List<BlockedPerson>, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getBlockedPersons", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> params, ParseException e)
            {
                if (e == null)
                {
                    List<BlockedPerson> blockedPersons = new ArrayList<BlockedPerson>();

                    Gson gson = new Gson();
                    Type blockedPersonsType = new TypeToken<ArrayList<BlockedPerson>>() {}.getType();
                    // Round-trips the untyped response value through a Gson tree so it can be
                    // bound to BlockedPerson objects. The TypeToken is needed because
                    // ArrayList<BlockedPerson>.class cannot express the element type after
                    // erasure.
                    blockedPersons = gson.fromJson(gson.toJsonTree(params.get("blockedPersons")), blockedPersonsType);

                    listener.onReadyObject(blockedPersons);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Loads the "view more" items for a display collection and builds one typed CollectionItem per
     * recognised entry. dataSetKey is sent under the key "locale". The listener receives the whole
     * list once, not item by item.
     */
    public void getDisplayCollectionViewMoreItems(String dataSetKey,
                                                  String headerViewMoreOpenAction, int offset,
                                                  String homeCollectionOpenAction,
                                                  final DefaultReadyListenerWithFallback<List<CollectionItem>, Throwable> listener)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("locale", dataSetKey);
        params.put("viewMoreActionOpenKey", headerViewMoreOpenAction);
        params.put("offset", offset);

        // homeFeedKey is only sent when a home collection action is given; otherwise the key is
        // absent from the request.
        if(homeCollectionOpenAction != null)
           params.put("homeFeedKey", homeCollectionOpenAction);

        ParseCloud.callFunctionInBackground("getDisplayCollectionViewMoreItems", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> stringObjectHashMap, ParseException e)
            {
                if (e == null)
                {
                    final List<CollectionItem> collectionItems = new ArrayList<>();
                    final List<HashMap<String, Object>> rawContentItems =
                            (List<HashMap<String, Object>>)stringObjectHashMap.get("displayCollectionItems");
                    final Iterator<HashMap<String, Object>> contentIterator = rawContentItems.iterator();
                    final Gson gson = new Gson();

                    // Items may resolve asynchronously; the listener is notified once every remaining raw item has been added.
                    while (contentIterator.hasNext())
                    {
                        final HashMap<String, Object> contentItem = contentIterator.next();
                        final String contentItemType = (String) contentItem.get("type");
                        final CollectionItemContentType contentType = CollectionItemContentType.getContentTypeByString(contentItemType);

                        // Unrecognised types are taken out of the raw list before anything is
                        // built, so the expected count excludes them. For example, 5 raw entries
                        // with 1 undefined leave 4, and the listener fires when the fourth item is
                        // added.
                        if (contentType == CollectionItemContentType.TYPE_UNDEFINED)
                        {
                            contentIterator.remove();
                            continue;
                        }

                        switch (contentType)
                        {
                            case TYPE_ACTIVITY:
                                final CollectionItem<SudaActivity> activityCollectionItem = new CollectionItem<SudaActivity>();
                                activityCollectionItem.setTitle((String) contentItem.get("title"));
                                activityCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                activityCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                activityCollectionItem.setType(contentType.getContentType());
                                activityCollectionItem.setSportKey((String) contentItem.get("sportKey"));

                                activityCollectionItem.setCommentCount((Integer) contentItem.get("commentCount"));
                                activityCollectionItem.setLikeCount((Integer) contentItem.get("likeCount"));
                                activityCollectionItem.setFavoriteCount((Integer) contentItem.get("favoriteCount"));
                                activityCollectionItem.setLikedByCurrentUser((Boolean) contentItem.get("isLikedByCurrentUser"));
                                activityCollectionItem.setFavoritedByCurrentUser((Boolean) contentItem.get("isFavoritedByCurrentUser"));
                                SudaActivity.createFromParseObject((ParseObject) contentItem.get("content"), true, false, new DefaultReadyListener<SudaActivity>()
                                {
                                    @Override
                                    public void onReadyObject(SudaActivity data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        // The per-user flags and counts come from the collection
                                        // entry, not from the parsed activity. They are copied
                                        // onto the activity so screens that read the activity show
                                        // the server's collection values.
                                        data.isLiked = activityCollectionItem.isLikedByCurrentUser();
                                        data.totalLikes = activityCollectionItem.getLikeCount();
                                        data.commentsCount = activityCollectionItem.getCommentCount();
                                        data.isFavorite = activityCollectionItem.isFavoritedByCurrentUser();
                                        data.favoritesCount = activityCollectionItem.getFavoriteCount();

                                        activityCollectionItem.setContent(data);
                                        collectionItems.add(activityCollectionItem);

                                        // The same completion check appears in every branch. A new
                                        // content type must add its item and repeat this check, or
                                        // the listener will never fire once that type is present.
                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_CONTENTVIEW:
                                final CollectionItem<ContentView> contentViewCollectionItem = new CollectionItem<ContentView>();
                                contentViewCollectionItem.setTitle((String) contentItem.get("title"));
                                contentViewCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                contentViewCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                contentViewCollectionItem.setType(contentType.getContentType());

                                // Content views arrive as plain data rather than a ParseObject, so
                                // they are bound directly with Gson and complete immediately.
                                ContentView view = gson.fromJson(gson.toJsonTree(contentItem.get("content")), ContentView.class);
                                contentViewCollectionItem.setContent(view);
                                collectionItems.add(contentViewCollectionItem);

                                if (collectionItems.size() == rawContentItems.size())
                                {
                                    listener.onReadyObject(collectionItems);
                                }
                                break;
                            case TYPE_WEB_CONTENT:
                                final CollectionItem<WebContent> webContentCollectionItem = new CollectionItem<WebContent>();
                                webContentCollectionItem.setTitle((String) contentItem.get("title"));
                                webContentCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                webContentCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                webContentCollectionItem.setType(contentType.getContentType());
                                WebContent webContent = gson.fromJson(gson.toJsonTree(contentItem.get("content")), WebContent.class);
                                // The entry's title and main picture override whatever the content
                                // payload carried for the web content.
                                webContent.setTitle(webContentCollectionItem.getTitle());
                                webContent.setMainPicture(webContentCollectionItem.getMainPictureURLString());
                                webContentCollectionItem.setContent(webContent);
                                collectionItems.add(webContentCollectionItem);

                                if (collectionItems.size() == rawContentItems.size())
                                {
                                    listener.onReadyObject(collectionItems);
                                }
                                break;
                            case TYPE_PERSON:
                                final CollectionItem<Person> personCollectionItem = new CollectionItem<Person>();
                                personCollectionItem.setTitle((String) contentItem.get("title"));
                                personCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                personCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                // Follow state is set on the collection entry first. The person
                                // callback later copies it onto the Person model.
                                personCollectionItem.setFollowedByCurrentUser((Boolean) contentItem.get("isFollowedByCurrentUser"));
                                personCollectionItem.setFollowStatusByCurrentUser((Integer) contentItem.get("followStatusByCurrentUser"));
                                personCollectionItem.setType(contentType.getContentType());

                                Person.createFromParseObject((ParseObject) contentItem.get("content"), new DefaultReadyListener<Person>()
                                {
                                    @Override
                                    public void onReadyObject(Person data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        // Follow status and flag are transferred from the
                                        // collection entry to the parsed person, mirroring what
                                        // the activity branch does for likes and favourites.
                                        data.followingStatus = personCollectionItem.getFollowStatus();
                                        data.isFollowing = personCollectionItem.isFollowedByCurrentUser();
                                        personCollectionItem.setContent(data);

                                        collectionItems.add(personCollectionItem);

                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_PRODUCT:
                                final CollectionItem<Product> productCollectionItem = new CollectionItem<Product>();
                                productCollectionItem.setTitle((String) contentItem.get("title"));
                                productCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                productCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                productCollectionItem.setType(contentType.getContentType());
                                // Only products carry the header person id, image and name. They
                                // stay on the collection entry and are not copied into the
                                // Product.
                                productCollectionItem.setHeaderPersonObjectId((String) contentItem.get("headerPersonObjectId"));
                                productCollectionItem.setHeaderPersonImageURLString((String) contentItem.get("headerPersonImageURLString"));
                                productCollectionItem.setHeaderPersonName((String) contentItem.get("headerPersonName"));

                                Product.createFromProductParseObject((ParseObject) contentItem.get("content"), new DefaultReadyListener<Product>()
                                {
                                    @Override
                                    public void onReadyObject(Product data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        productCollectionItem.setContent(data);
                                        collectionItems.add(productCollectionItem);

                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_PROMOTION:
                                final CollectionItem<Promotion> promotionCollectionItem = new CollectionItem<Promotion>();
                                promotionCollectionItem.setTitle((String) contentItem.get("title"));
                                promotionCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                promotionCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                promotionCollectionItem.setType(contentType.getContentType());

                                Promotion.createFromParseObject((ParseObject) contentItem.get("content"), new DefaultReadyListener<Promotion>()
                                {
                                    @Override
                                    public void onReadyObject(Promotion data)
                                    {
                                        if (data == null)
                                        {
                                            contentIterator.remove();
                                            return;
                                        }

                                        promotionCollectionItem.setContent(data);
                                        collectionItems.add(promotionCollectionItem);

                                        if (collectionItems.size() == rawContentItems.size())
                                        {
                                            listener.onReadyObject(collectionItems);
                                        }
                                    }
                                });
                                break;
                            case TYPE_CHART:
                                final CollectionItem<ChartStat> chartCollectionItem = new CollectionItem<ChartStat>();
                                chartCollectionItem.setTitle((String) contentItem.get("title"));
                                chartCollectionItem.setSubTitle((String) contentItem.get("subTitle"));
                                chartCollectionItem.setMainPictureURLString((String) contentItem.get("mainPictureURLString"));
                                chartCollectionItem.setType(contentType.getContentType());

                                // Chart stats are bound straight from the content payload with
                                // Gson and complete inline, like content views.
                                chartCollectionItem.setContent(gson.fromJson(gson.toJsonTree(contentItem.get("content")), ChartStat.class));
                                collectionItems.add(chartCollectionItem);

                                if (collectionItems.size() == rawContentItems.size())
                                {
                                    listener.onReadyObject(collectionItems);
                                }
                                break;
                        }
                    }
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });

    }

    /**
     * Submits a challenge code to the "achieveChallengeTask" cloud function and returns the
     * achieved challenge.
     */
    public void achieveChallengeTask(final String code, final DefaultReadyListenerWithFallback<SudaChallenge, Throwable> listener)
    {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        // The full set of challenge options is sent with every submission, whatever the code.
        params.put("challengeOptions", ChallengeOptions.getAllOptions());
 
        ParseCloud.callFunctionInBackground("achieveChallengeTask", params, new FunctionCallback<HashMap<String, Object>>()
        {
            @Override
            public void done(HashMap<String, Object> stringObjectHashMap, ParseException e)
            {
                if (e == null)
                {
                    // SudaChallenge supplies its own Gson instance, so any adapters or settings it
                    // registers apply when binding the "challenge" value. A plain Gson would not
                    // pick those up.
                    final Gson gson = SudaChallenge.getGson();
                    final SudaChallenge achievedChallenge = gson.fromJson(gson.toJsonTree(stringObjectHashMap.get("challenge")), SudaChallenge.class);
                    listener.onReadyObject(achievedChallenge);
                }
                else
                {
                    ParseErrorHandler.handleParseError(e);
                    listener.onFailed(e);
                }
            }
        });
    }

    /**
     * Holder that keeps the raw Parse activities, the feed items built from them and the callback
     * to notify together, so all three can be passed around as one value.
     */
    private class ActivitiesForPersonResult
    {
        List<ParseObject> parseActivities;
        List<FeedItem> feeds;
        FeedCallback callback;


        public ActivitiesForPersonResult(List<ParseObject> parseActivities, List<FeedItem> feeds, FeedCallback callback)
        {
            this.parseActivities = parseActivities;
            this.feeds = feeds;
            this.callback = callback;
        }

        public List<ParseObject> getParseActivities()
        {
            return parseActivities;
        }

        public void setParseActivities(List<ParseObject> parseActivities)
        {
            this.parseActivities = parseActivities;
        }

        public List<FeedItem> getFeeds()
        {
            return feeds;
        }

        public void setFeeds(List<FeedItem> feeds)
        {
            this.feeds = feeds;
        }

        public FeedCallback getCallback()
        {
            return callback;
        }

        public void setCallback(FeedCallback callback)
        {
            this.callback = callback;
        }
    }
}
