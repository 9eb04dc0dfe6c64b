/*
 * Turns a raw map payload into a target that can be opened, and later opens the matching screen.
 * prepareTarget reads an "item" entry and builds a typed CollectionItem from its "type" and
 * "content"; only when there is no "item" key does it read a "collection" entry into a
 * MagicButtonTargetCollection. openTarget then dispatches on the stored item's type, or falls back
 * to the collection, and launches the matching detail screen, profile, Custom Tab or view-more
 * list. For activity, person, product and promotion content the item is stored from a listener
 * callback, so openTarget sees it only after that callback has run.
 */
package com.welnetra.sudaapp.models.magicbutton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.CollectionViewMoreActivity;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeFeedActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemContentType;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.HashMap;

import org.parceler.Parcels;

public class MagicButtonTarget  {

    /**
     * Set by prepareTarget when the payload has an "item" entry; when non-null it takes precedence
     * over collection in openTarget.
     */
    private CollectionItem item;

    /**
     * Filled only when the payload has no "item" key but does have a "collection" key; openTarget
     * uses it only while item is null.
     */
    private MagicButtonTargetCollection collection;


    /* Getter & Setter */

    public CollectionItem getItem() {
        return item;
    }

    public MagicButtonTargetCollection getCollection() {
        return collection;
    }

    public void setItem(CollectionItem item) {
        this.item = item;
    }

    public void setCollection(MagicButtonTargetCollection collection) {
        this.collection = collection;
    }


    /* Prepare */

    public void prepareTarget(HashMap<String, Object> target){
        // "item" is checked first, so a payload carrying both keys yields only an item and its
        // "collection" entry is ignored.
        if (target.containsKey("item")) {
            // The unchecked cast requires the "item" value to be a String-keyed map holding a
            // String under "type" and the payload under "content".
            HashMap<String,Object> item = (HashMap<String,Object>) target.get("item");
            CollectionItemContentType contentType = CollectionItemContentType.getContentTypeByString((String)item.get("type"));

            switch (contentType)
            {
                case TYPE_ACTIVITY:
                    CollectionItem<SudaActivity> collectionItemActivity = new CollectionItem<>();
                    collectionItemActivity.setType(contentType.getContentType());
                    // The item is assigned inside onReadyObject, so getItem() keeps its previous
                    // value until this listener is called.
                    SudaActivity.createFromParseObject((ParseObject) item.get("content"), false, false, new DefaultReadyListener<SudaActivity>() {
                        @Override
                        public void onReadyObject(SudaActivity sudaActivity) {
                            collectionItemActivity.setContent(sudaActivity);
                            MagicButtonTarget.this.setItem(collectionItemActivity);
                        }
                    });
                    break;
                case TYPE_PERSON:
                    CollectionItem<Person> collectionItemPerson = new CollectionItem<>();
                    collectionItemPerson.setType(contentType.getContentType());
                    // Same deferred pattern as the activity case: the Person is built from the
                    // Parse object, and the item is stored only from the callback.
                    Person.createFromParseObject((ParseObject) item.get("content"), new DefaultReadyListener<Person>() {
                        @Override
                        public void onReadyObject(Person person) {
                            collectionItemPerson.setContent(person);
                            MagicButtonTarget.this.setItem(collectionItemPerson);
                        }
                    });
                    break;
                case TYPE_PRODUCT:
                    CollectionItem<Product> collectionItemProduct = new CollectionItem<>();
                    collectionItemProduct.setType(contentType.getContentType());
                    // Products follow the same deferred pattern, but through
                    // createFromProductParseObject.
                    Product.createFromProductParseObject((ParseObject) item.get("content"), new DefaultReadyListener<Product>() {
                        @Override
                        public void onReadyObject(Product product) {
                            collectionItemProduct.setContent(product);
                            MagicButtonTarget.this.setItem(collectionItemProduct);
                        }
                    });
                    break;
                case TYPE_CHALLENGE:
                    CollectionItem<SudaChallenge> collectionItemChallenge = new CollectionItem<>();
                    collectionItemChallenge.setType(contentType.getContentType());
                    // Challenges use SudaChallenge's own Gson instance instead of a plain one, so
                    // whatever configuration that instance carries applies to this conversion.
                    Gson gson = SudaChallenge.getGson();
                    // toJsonTree first turns the untyped content into a JSON tree, and fromJson
                    // then binds it to SudaChallenge; unlike the Parse-backed cases, the item is
                    // set before prepareTarget returns.
                    SudaChallenge sudaChallenge = gson.fromJson(
                            gson.toJsonTree(item.get("content")), SudaChallenge.class);
                    collectionItemChallenge.setContent(sudaChallenge);
                    setItem(collectionItemChallenge);
                    break;
                case TYPE_PROMOTION:
                    CollectionItem<Promotion> collectionItemPromotion = new CollectionItem<>();
                    collectionItemPromotion.setType(contentType.getContentType());
                    // Promotions also go through a Parse object and a callback, so the item
                    // appears only once onReadyObject runs.
                    Promotion.createFromParseObject((ParseObject) item.get("content"), new DefaultReadyListener<Promotion>() {
                        @Override
                        public void onReadyObject(Promotion promotion) {
                            collectionItemPromotion.setContent(promotion);
                            MagicButtonTarget.this.setItem(collectionItemPromotion);
                        }
                    });
                    break;
                case TYPE_WEB_CONTENT:
                    CollectionItem<WebContent> collectionItemWebContent = new CollectionItem<>();
                    collectionItemWebContent.setType(contentType.getContentType());
                    // Web content, content views, home feeds and charts each use a fresh default
                    // Gson with the same tree round-trip, so the map keys must match the Java
                    // field names for the values to land.
                    Gson gsonN = new Gson();
                    WebContent webContent = gsonN.fromJson(
                            gsonN.toJsonTree(item.get("content")), WebContent.class);
                    collectionItemWebContent.setContent(webContent);
                    setItem(collectionItemWebContent);
                    break;
                case TYPE_CONTENTVIEW:
                    CollectionItem<ContentView> collectionItemContentView = new CollectionItem<>();
                    collectionItemContentView.setType(contentType.getContentType());
                    Gson gsonC = new Gson();
                    ContentView contentView = gsonC.fromJson(
                            gsonC.toJsonTree(item.get("content")), ContentView.class);
                    collectionItemContentView.setContent(contentView);
                    setItem(collectionItemContentView);
                    break;
                case TYPE_HOME_FEED:
                    CollectionItem<HomeFeed> collectionFeed = new CollectionItem<>();
                    collectionFeed.setType(contentType.getContentType());
                    Gson gsonF = new Gson();
                    HomeFeed homeFeedContent = gsonF.fromJson(
                            gsonF.toJsonTree(item.get("content")), HomeFeed.class);
                    collectionFeed.setContent(homeFeedContent);
                    setItem(collectionFeed);
                    break;
                case TYPE_CHART:
                    CollectionItem<ChartStat> collectionItemChart = new CollectionItem<>();
                    collectionItemChart.setType(contentType.getContentType());
                    Gson gsonCh = new Gson();
                    ChartStat chartContent = gsonCh.fromJson(
                            gsonCh.toJsonTree(item.get("content")), ChartStat.class);
                    collectionItemChart.setContent(chartContent);
                    setItem(collectionItemChart);
                    break;
            }
        } else if (target.containsKey("collection")) {
            // The "collection" map goes through the same JSON tree round-trip; fields absent from
            // the map keep their default values.
            Gson gson = new Gson();
            MagicButtonTargetCollection sudaTargetCollection = gson.fromJson(
                    gson.toJsonTree(target.get("collection")), MagicButtonTargetCollection.class);
            setCollection(sudaTargetCollection);
        }
    }


    /* Open */

    public void openTarget(Context context) {
        // Item is checked before collection, matching the precedence in prepareTarget; with
        // neither set, the call does nothing.
        if (getItem() != null) {
            switch (getItem().getCollectionItemType()) {
                case TYPE_ACTIVITY:
                    SudaActivity activity = getItem().getSudaActivity();
                    Intent intent = new Intent(context, DetailSudaActivity.class);
                    // The whole SudaActivity is handed over through DataHolder under
                    // "extra-activity", while the intent itself carries only the current user and
                    // the object id.
                    DataHolder.save("extra-activity", activity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", activity.objectId);
                    // startActivityForResult with request code 893 needs an Activity; with any
                    // other Context this case still saves the DataHolder entry but starts nothing.
                    if (context instanceof Activity)
                        ((Activity)context).startActivityForResult(intent, 893);
                    break;
                case TYPE_PERSON:
                    String personObjectId = getItem().getPerson().objectId;
                    Utils.visitForeignProfile(context, personObjectId);
                    break;
                case TYPE_PRODUCT:
                    LeadProductDetailActivity.openProductDetail(context, getItem().getProduct(), false);
                    break;
                case TYPE_CHALLENGE:
                    SudaChallenge challenge = getItem().getChallenge();
                    Intent challengeIntent = new Intent(context, ChallengeDetailActivity.class);
                    // Position is fixed at 0, and the challenge is passed two ways: its object id
                    // as an extra and the full object in DataHolder under "challenge", saved
                    // before startActivity.
                    challengeIntent.putExtra("position", 0);
                    challengeIntent.putExtra("challenge", challenge.getChallengeObjectId());
                    DataHolder.save("challenge", challenge);
                    context.startActivity(challengeIntent);
                    break;
                case TYPE_PROMOTION:
                    Utils.visitDetailPromotion(context, getItem().getPromotion(), null);
                    break;
                case TYPE_WEB_CONTENT:
                    WebContent webContent = getItem().getWebContent();
                    // The web content opens in a Custom Tab with the primary toolbar in
                    // suda_blue_medium and the secondary toolbar in light_blue; the URL string is
                    // parsed as-is by Uri.parse.
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_medium, null));
                    builder.setSecondaryToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.light_blue, null));
                    final CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(context, Uri.parse(webContent.getContentURLString()));
                    break;
                case TYPE_CONTENTVIEW:
                    ContentView contentView = getItem().getContentView();
                    Location last = SUDASharedPreferences.getLastLocation();
                    if (last.getLatitude() != 0) {
                        contentView.distanceFrom(last);
                    }

                    Intent contentViewIntent = new Intent(context, DetailContentViewActivity.class);
                    // Parcels.wrap packs the ContentView through ContentView$$Parcelable, so only
                    // the fields that class writes (names, ids, picture URLs, sport keys, center
                    // and spans) reach DetailContentViewActivity.
                    contentViewIntent.putExtra("ContentView", Parcels.wrap(contentView));
                    context.startActivity(contentViewIntent);
                    break;
                case TYPE_HOME_FEED:
                    HomeFeed homeFeed = getItem().getHomeFeed();
                    // The home feed screen gets only the feed's name and key, not the HomeFeed
                    // object.
                    HomeFeedActivity.showHomeFeed(context, homeFeed.getName(), homeFeed.getKey());
                    break;
                case TYPE_CHART:
                    getItem().getChart();
                    break;
            }
        } else if (getCollection() != null) {
            MagicButtonTargetCollection sudaTargetCollection = getCollection();
            // The view-more screen receives the collection's open key and title; the last argument
            // is passed as null.
            CollectionViewMoreActivity.openCollectionViewMore(context, sudaTargetCollection.getViewMoreActionOpenKey(), sudaTargetCollection.getTitle(), null);
        }
    }

}
