package com.welnetra.sudaapp.db;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.CategoryWithProducts;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.ProductCategory;
import com.welnetra.sudaapp.models.ProfileResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.collections.CollectionItemContentType;
import com.welnetra.sudaapp.models.importer.ImporterProvider;
import com.welnetra.sudaapp.models.importer.model.ExternalActivity;
import com.welnetra.sudaapp.models.magicbutton.MagicButton;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.models.stats.Stats;
import com.welnetra.sudaapp.models.stats.SummaryStat;
import com.welnetra.sudaapp.models.works.CommunityPointsIndicatorConfig;
import com.welnetra.sudaapp.notifications.NotificationType;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Thin client for Parse Cloud functions. Each method puts its arguments into a params map, calls
 * the named cloud function in the background, converts the reply into app models and reports
 * through the listener. On error every method calls ParseErrorHandler.handleParseError before
 * listener.onFailed.
 */
public class DataManager {


    /**
     * Fetches one page of activities from an external provider, starting at offset. Errors are
     * reported as a ParseErrorHandler carrying a user-facing message.
     */
    public void getExternalActivities(ImporterProvider activityProvider, int offset, DefaultReadyListenerWithFallback<List<ExternalActivity>, ParseErrorHandler> listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("activityProvider", activityProvider.getActivityProvider());
        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getExternalActivities", params,
                new FunctionCallback<HashMap<String, Object>>() {
                    public void done(HashMap<String, Object> result, ParseException e) {

                        if (e == null) {
                            Gson gson = ExternalActivity.getGson();
                            // The Parse reply is made of maps and lists. Turning it into a JSON
                            // tree and back lets ExternalActivity's own Gson settings build the
                            // typed objects.
                            JsonElement arrayElement = gson.toJsonTree(result.get("externalActivities"));

                            // The anonymous subclass keeps the element type ExternalActivity at
                            // runtime. Without it, Gson would build generic maps instead of
                            // ExternalActivity objects.
                            TypeToken token = new TypeToken<ArrayList<ExternalActivity>>() {
                            };

                            List<ExternalActivity> externalActivities = gson.fromJson(arrayElement, token.getType());

                            listener.onReadyObject(externalActivities);

                        } else {

                            ParseErrorHandler parseErrorHandler = ParseErrorHandler.getInstance(e);

                            // Only these two codes replace the message that getInstance built. Any
                            // other code keeps that default.
                            switch (e.getCode()) {
                                // invalid linked session
                                case 251:
                                    // The session message includes the provider name. The
                                    // already-linked message below does not.
                                    parseErrorHandler.setErrorMessage(AppController.getInstance().getString(R.string.importer_account_invalid_session, activityProvider.getCapitalizedProviderName()));
                                    break;
                                case ParseException.ACCOUNT_ALREADY_LINKED:
                                    parseErrorHandler.setErrorMessage(AppController.getInstance().getString(R.string.importer_account_already_used_error));
                                    break;
                            }

                            // This runs for every error code, after the message is chosen and
                            // before the listener is told.
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(parseErrorHandler);
                        }
                    }
                });

    }

    /**
     * Fetches one external activity by provider and import id.
     */
    public void getExternalActivity(ExternalActivity externalActivity, DefaultReadyListenerWithFallback<ExternalActivity, String> listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("activityProvider", externalActivity.getActivityProvider());
        params.put("importId", externalActivity.getImportId());


        ParseCloud.callFunctionInBackground("getExternalActivity", params,
                new FunctionCallback<HashMap<String, Object>>() {
                    public void done(HashMap<String, Object> result, ParseException e) {

                        if (e == null) {
                            Gson gson = ExternalActivity.getGson();
                            JsonElement element = gson.toJsonTree(result.get("externalActivity"));

                            ExternalActivity externalActivity = gson.fromJson(element, ExternalActivity.class);

                            listener.onReadyObject(externalActivity);

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            // Failure is reported as the exception's localized message rather than
                            // as a ParseErrorHandler.
                            listener.onFailed(e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * Imports an external activity with the user's edits, then issues creation and mention pushes
     * unless the activity is private to the user.
     */
    public void importActivity(SudaActivity importedActivity, DefaultReadyListenerWithFallback<SudaActivity, String> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityProvider", importedActivity.activityProvider);
        params.put("importId", importedActivity.importId);
        params.put("name", importedActivity.name);
        params.put("detail", importedActivity.detail);
        params.put("moreInformationOptions", importedActivity.getMoreInformationOptions());
        params.put("applyToNonJoinedChallenge", importedActivity.isApplyToNonJoinedChallenge());

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        // Round-tripping through a Gson that keeps only @Expose fields turns the mentions into
        // plain maps and lists, which Parse can send as cloud parameters. Unexposed fields of
        // Mention are not sent.
        ArrayList<HashMap<String, Object>> detailMentionsParseFormat = gson.fromJson(gson.toJson(importedActivity.detailMentions), new TypeToken<ArrayList<HashMap<String, Object>>>() {
        }.getType());
        params.put("detailMentions", detailMentionsParseFormat);
        params.put("removedTrashItems", importedActivity.getRemovedTrashItemsMap());
        params.put("privacyLevel", importedActivity.privacyLevel);
        params.put("sportKey", importedActivity.sportKey);
        params.put("difficulty", importedActivity.difficulty);
        params.put("mainPictureURL", importedActivity.mainPictureURL);
        params.put("pictureURLs", importedActivity.getPictureURLs());


        ParseCloud.callFunctionInBackground("importActivity", params,
                new FunctionCallback<HashMap<String, ParseObject>>() {
                    public void done(HashMap<String, ParseObject> result, ParseException e) {

                        if (e == null) {

                            SudaActivity.createFromParseObject(result.get("parseActivity"), true, false, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(SudaActivity activity) {
                                    // Activities with privacy level ME trigger no notifications.
                                    // The listener still receives the activity either way, after
                                    // any pushes have been issued.
                                    if (activity.getPrivacyLevel() != PrivacyLevel.ME) {
                                        DataManager.getInstance().pushNotificationSync(NotificationType.USER_CREATED_ACTIVITY, activity);

                                        // if user mentioned somebody in the activity details
                                        List<String> mentionedPersonObjectIds = new ArrayList<>();
                                        // Mentioned ids come from the locally imported activity,
                                        // not from the server copy. A mention push is sent only if
                                        // there is at least one mention and the author is known.
                                        mentionedPersonObjectIds.addAll(StreamSupport.stream(importedActivity.detailMentions).map(Mention::getEntityIdentifier).collect(Collectors.toList()));
                                        if (mentionedPersonObjectIds.size() > 0) {
                                            if (activity.authorPerson != null) {
                                                DataManager.getInstance().pushNotification(activity.authorPerson, mentionedPersonObjectIds, NotificationType.USER_MENTIONED_YOU_IN_ACTIVITY, activity, true);
                                            }
                                        }
                                    }
                                    listener.onReadyObject(activity);
                                }
                            });

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            // Failure is reported as the exception's localized message.
                            listener.onFailed(e.getLocalizedMessage());
                        }
                    }
                });
    }

    public void getPersonStats(String personObjectId, boolean convertToMiles, String countryISO, DefaultReadyListenerWithFallback<Stats, String> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);
        params.put("convertToMiles", convertToMiles);
        // The country code is sent under the key "locale".
        params.put("locale", countryISO);

        ParseCloud.callFunctionInBackground("getPersonStats", params,
                new FunctionCallback<HashMap<String, List>>() {
                    public void done(HashMap<String, List> result, ParseException e) {

                        if (e == null) {
                            Stats stats = new Stats();

                            Gson gson = new Gson();

                            // A missing "summary" becomes a JSON null, and the summary list then
                            // ends up null.
                            JsonElement summary = gson.toJsonTree(result.get("summary"));

                            TypeToken token = new TypeToken<ArrayList<SummaryStat>>() {
                            };

                            List<SummaryStat> summaryStatsList = gson.fromJson(summary, token.getType());

                            stats.setSummary(summaryStatsList);

                            listener.onReadyObject(stats);

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e.getLocalizedMessage());
                        }
                    }
                });
    }

    public void getProductsForPerson(String personObjectId, int skip, DefaultReadyListenerWithFallback<List<Product>, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);
        // The skip count is sent as "offset".
        params.put("offset", skip);

        ParseCloud.callFunctionInBackground("getProductsForPerson", params,
                new FunctionCallback<HashMap<String, List<HashMap<String, ParseObject>>>>() {
                    public void done(HashMap<String, List<HashMap<String, ParseObject>>> resultMap, ParseException e) {

                        if (e == null) {
                            List<ParseObject> parseProducts = new ArrayList<>();

                            // Each entry wraps the Parse object under "parseProduct". The reply
                            // must contain a "products" list.
                            for (HashMap<String, ParseObject> product :
                                    resultMap.get("products")) {
                                parseProducts.add(product.get("parseProduct"));
                            }

                            Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                @Override
                                public void onReadyObject(List<Product> productList) {
                                    listener.onReadyObject(productList);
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
     * Loads the products used in an activity, grouped by category. Categories the app does not
     * know are dropped.
     */
    public void getProductsForActivity(String activityObjectId, DefaultReadyListenerWithFallback<List<CategoryWithProducts>, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("activityObjectId", activityObjectId);

        ParseCloud.callFunctionInBackground("getProductsForActivity", params,
                new FunctionCallback<HashMap<String, List<HashMap<String, ?>>>>() {
                    public void done(HashMap<String, List<HashMap<String, ?>>> resultMap, ParseException e) {

                        if (e == null) {

                            List<CategoryWithProducts> categoryWithProductsList = new ArrayList<>();

                            List<HashMap<String, ?>> productCategoriesWithProducts = resultMap.get("productCategories");

                            // keep only categories known to the app
                            List<HashMap<String, ?>> filteredCategories = new ArrayList<>(StreamSupport.stream(productCategoriesWithProducts).filter(map -> ProductCategory.getCategoryFromCategoryKey((String) map.get("productCategory")) != null).collect(Collectors.toList()));

                            for (HashMap<String, ?> category :
                                    filteredCategories) {

                                List<HashMap<String, ParseObject>> categoryProducts = (List<HashMap<String, ParseObject>>) category.get("products");

                                List<ParseObject> parseProducts = new ArrayList<>();

                                for (HashMap<String, ParseObject> product :
                                        categoryProducts) {
                                    parseProducts.add(product.get("parseProduct"));
                                }

                                Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                    @Override
                                    public void onReadyObject(List<Product> productList) {
                                        CategoryWithProducts categoryWithProducts = new CategoryWithProducts();
                                        categoryWithProducts.setProductCategory(ProductCategory.getCategoryFromCategoryKey((String) category.get("productCategory")));
                                        // The cast requires the server to send this count as an
                                        // integer.
                                        categoryWithProducts.setRemainingProductsCount((Integer) category.get("remainingProductsCount"));

                                        for (Product product :
                                                productList) {
                                            // Each product is stamped with the key of the category
                                            // it was listed under.
                                            product.setProductCategory(categoryWithProducts.getProductCategory().getCategoryKey());
                                        }

                                        categoryWithProducts.setProducts(productList);
                                        categoryWithProductsList.add(categoryWithProducts);

                                        // The listener fires once, when every known category has
                                        // been converted. Conversions can call back in any order,
                                        // so the list follows callback order, not server order. If
                                        // no category survives the filter, the loop never runs and
                                        // the listener is never called.
                                        if (categoryWithProductsList.size() == filteredCategories.size()) {
                                            listener.onReadyObject(categoryWithProductsList);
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
     * Loads the rest of one category's products and recomputes how many remain.
     */
    public void getRemainingCategoryProductsForActivity(String activityObjectId, String productCategory, int remainingProductsCount, DefaultReadyListenerWithFallback<CategoryWithProducts, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("activityObjectId", activityObjectId);
        params.put("productCategory", productCategory);
        params.put("remainingProductsCount", remainingProductsCount);

        ParseCloud.callFunctionInBackground("getRemainingCategoryProductsForActivity", params,
                new FunctionCallback<HashMap<String, ?>>() {
                    public void done(HashMap<String, ?> resultMap, ParseException e) {

                        if (e == null) {

                            List<HashMap<String, ParseObject>> categoryProducts = (List<HashMap<String, ParseObject>>) resultMap.get("products");

                            List<ParseObject> parseProducts = new ArrayList<>();

                            for (HashMap<String, ParseObject> product :
                                    categoryProducts) {
                                parseProducts.add(product.get("parseProduct"));
                            }

                            Product.createFromProductParseObjectArray(parseProducts, new DefaultReadyListener<List<Product>>() {
                                @Override
                                public void onReadyObject(List<Product> productList) {

                                    CategoryWithProducts categoryWithProducts = new CategoryWithProducts();
                                    // This key is not filtered, so an unknown category key leaves
                                    // the category null here.
                                    categoryWithProducts.setProductCategory(ProductCategory.getCategoryFromCategoryKey(productCategory));

                                    for (Product product : productList) {
                                        product.setProductCategory(productCategory);
                                    }

                                    categoryWithProducts.setProducts(productList);
                                    // Clamped at zero so the count never goes negative. For
                                    // example, 12 remaining and 10 received leaves 2, while 5
                                    // remaining and 8 received leaves 0.
                                    categoryWithProducts.setRemainingProductsCount(remainingProductsCount <= productList.size() ? 0 : remainingProductsCount - productList.size());

                                    listener.onReadyObject(categoryWithProducts);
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
     * Loads a product together with up to maxRelatedProductsCount related products.
     */
    public void getProductDetail(String productObjectId, int maxRelatedProductsCount, DefaultReadyListenerWithFallback<Product, Throwable> listener) {

        Map<String, Object> params = new HashMap<>();

        params.put("productObjectId", productObjectId);
        params.put("maxRelatedProductsCount", maxRelatedProductsCount);

        ParseCloud.callFunctionInBackground("getProductDetail", params,
                new FunctionCallback<HashMap<String, ?>>() {
                    public void done(HashMap<String, ?> resultMap, ParseException e) {

                        if (e == null) {

                            // The main product is converted first and the related products second.
                            // The listener is called only after both conversions are done.
                            Product.createFromProductParseObject((ParseObject) resultMap.get("parseProduct"), new DefaultReadyListener<Product>() {
                                @Override
                                public void onReadyObject(Product mainProduct) {

                                    List<ParseObject> relatedParseProducts = new ArrayList<>();
                                    List<HashMap<String, ParseObject>> relatedProducts = (List<HashMap<String, ParseObject>>) resultMap.get("relatedProducts");

                                    for (HashMap<String, ParseObject> product :
                                            relatedProducts) {
                                        relatedParseProducts.add(product.get("parseProduct"));
                                    }

                                    Product.createFromProductParseObjectArray(relatedParseProducts, new DefaultReadyListener<List<Product>>() {
                                        @Override
                                        public void onReadyObject(List<Product> productList) {
                                            mainProduct.setRelatedProducts(productList);

                                            listener.onReadyObject(mainProduct);
                                        }
                                    });

                                }
                            });

                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void removeFollower(String followerObjectId, DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        // The follower id is sent under the key personObjectId.
        params.put("personObjectId", followerObjectId);

        ParseCloud.callFunctionInBackground("removeFollower", params,
                new FunctionCallback<Object>() {
                    public void done(Object resultMap, ParseException e) {

                        if (e == null) {
                            // The cloud result is ignored, so success is always reported as true.
                            listener.onReadyObject(true);
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void addPersonToBlacklist(String personObjectId, DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("addPersonToBlacklist", params,
                new FunctionCallback<Object>() {
                    public void done(Object resultMap, ParseException e) {

                        if (e == null) {
                            listener.onReadyObject(true);
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void removePersonFromBlacklist(String personObjectId, DefaultReadyListenerWithFallback<Boolean, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("removePersonFromBlacklist", params,
                new FunctionCallback<Object>() {
                    public void done(Object resultMap, ParseException e) {

                        if (e == null) {

                            listener.onReadyObject(true);
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void getPersonsInBlacklist(int offset, DefaultReadyListenerWithFallback<List<Person>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("offset", offset);

        ParseCloud.callFunctionInBackground("getPersonsInBlacklist", params,
                new FunctionCallback<HashMap<String, List<ParseObject>>>() {
                    public void done(HashMap<String, List<ParseObject>> resultMap, ParseException e) {

                        if (e == null) {
                            // The persons list is passed straight to the converter without
                            // unwrapping.
                            List<ParseObject> parsePersonsList = resultMap.get("persons");
                            Person.createFromArrayParseObject(parsePersonsList, new DefaultReadyListener<List<Person>>() {
                                @Override
                                public void onReadyObject(List<Person> personList) {

                                    listener.onReadyObject(personList);

                                }
                            });
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }

    public void getGuidedSearcherActivitiesListContent(ContentView contentView, int offset, MapListOrderBy mapListOrderBy, int minimumDuration, int maximumDuration, List<Integer> difficulties, DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("regionCenterLatitude", contentView.getRegionCenterLatitude());
        params.put("regionCenterLongitude", contentView.getRegionCenterLongitude());

        // if name equal near name, do not send region deltas to api
        if (!contentView.getName().equals(ContentView.getNearContentView(AppController.getInstance()).getName())) {
            params.put("regionSpanLatitudeDelta", contentView.getRegionSpanLatitudeDelta());
            params.put("regionSpanLongitudeDelta", contentView.getRegionSpanLongitudeDelta());
        }

        params.put("sportsKeys", contentView.getSportsStringKeys());
        // Both coordinates are read from the last location stored in preferences, not from a live
        // fix.
        params.put("currentLatitude", SUDASharedPreferences.getLastLocation().getLatitude());
        params.put("currentLongitude", SUDASharedPreferences.getLastLocation().getLongitude());
        params.put("offset", offset);
        params.put("orderBy", mapListOrderBy.getValue());
        params.put("maxDuration", maximumDuration);
        params.put("minDuration", minimumDuration);
        params.put("difficulties", difficulties);

        ParseCloud.callFunctionInBackground("getGuidedSearcherActivitiesListContent", params,
                new FunctionCallback<HashMap>() {
                    public void done(HashMap resultMap, ParseException e) {

                        if (e == null) {
                            // The raw map is cast, so "searcherActivities" must hold a list of
                            // Parse objects.
                            List<ParseObject> parseActivitiesList = (List<ParseObject>) resultMap.get("searcherActivities");
                            SudaActivity.createFromArrayParseObject(parseActivitiesList, false, new DefaultReadyListener<List<SudaActivity>>() {
                                @Override
                                public void onReadyObject(List<SudaActivity> activityList) {
                                    listener.onReadyObject(activityList);
                                }
                            });
                        } else {
                            ParseErrorHandler.handleParseError(e);
                            listener.onFailed(e);
                        }
                    }
                });
    }


    public void getPersonProfile(String personObjectId, String locale, DefaultReadyListenerWithFallback<ProfileResponse, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("personObjectId", personObjectId);
        // Always true, so the reply can include the communityPointsIndicatorConfig read in
        // handlePersonProfileResult.
        params.put("sendingCommunityPointsIndicatorConfig", true);
        params.put("locale", locale);
        // Lists the collection item types this client can display.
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

        ParseCloud.callFunctionInBackground("getPersonProfile", params,
                (HashMap result, ParseException e) -> {
                    handlePersonProfileResult(listener, result, e);
                });
    }

    /**
     * Builds the profile response: the person with follow state, magic button, display collection
     * and points config, then the person's activities.
     */
    private void handlePersonProfileResult(DefaultReadyListenerWithFallback<ProfileResponse, Throwable> listener, HashMap result, ParseException e) {

        if (e == null) {
            ProfileResponse profileResponse = new ProfileResponse();

            // region Person profile

            Person.createFromParseObject((ParseObject) result.get("parsePerson"), (Person person) -> {

                // A null person ends the handler without calling the listener, so the caller gets
                // neither success nor failure.
                if (person != null) {

                    person.isFollowed = (Boolean) result.get("isFollowedByCurrentUser");
                    person.isFollowing = (Boolean) result.get("isFollowingCurrentUser");
                    person.followingStatus = FollowStatus.createFromStatus((Integer) result.get("followStatusByCurrentUser"));

                    List<SudaActivity> activityList = new ArrayList<>();
                    List<HashMap<String, Object>> activityMaps = (List<HashMap<String, Object>>) result.get("activities");

                    HashMap<String, Object> magicButtonMap = (HashMap<String, Object>) result.get("magicButton");

                    if (magicButtonMap != null) {
                        Gson gson = new Gson();

                        MagicButton magicButton = gson.fromJson(gson.toJsonTree(magicButtonMap), MagicButton.class);

                        // The button is attached only if it parsed and reports itself valid. Its
                        // target additionally receives the raw "target" map.
                        if (magicButton != null && magicButton.isValid()) {
                            (magicButton).getTarget().prepareTarget((HashMap<String, Object>) magicButtonMap.get("target"));

                            person.setMagicButton(magicButton);
                        }

                    }

                    HashMap<String, Object> displayCollectionMap = (HashMap<String, Object>) result.get("displayCollection");

                    if (displayCollectionMap != null) {
                        // The collection is built asynchronously and is not waited for. It may be
                        // attached to the person after the profile has already been handed to the
                        // listener.
                        com.welnetra.sudaapp.models.collections.Collection.createFromMap(displayCollectionMap, new DefaultReadyListener<com.welnetra.sudaapp.models.collections.Collection>() {
                            @Override
                            public void onReadyObject(com.welnetra.sudaapp.models.collections.Collection object) {
                                person.setDisplayCollection(object);
                            }
                        });
                    }

                    HashMap<String, Object> communityPointsIndicatorConfigMap = (HashMap<String, Object>) result.get("communityPointsIndicatorConfig");

                    if (communityPointsIndicatorConfigMap != null) {
                        Gson gson = new Gson();

                        CommunityPointsIndicatorConfig config = gson.fromJson(gson.toJsonTree(communityPointsIndicatorConfigMap), CommunityPointsIndicatorConfig.class);

                        // A missing or unparsable config leaves the person's existing config
                        // untouched.
                        if (config != null) {
                            person.setCommunityPointsIndicatorConfig(config);
                        }

                    }

                    profileResponse.setPerson(person);

                    // The profile is delivered only after every activity has been converted, so
                    // the count check inside the callback is the completion signal. The list
                    // follows callback order. With no activities, the profile is delivered at once
                    // with an empty list.
                    if (activityMaps.size() > 0) {
                        for (HashMap<String, Object> activityMap : activityMaps) {

                            SudaActivity.createFromParseObject((ParseObject) activityMap.get("parseActivity"), true, false, new DefaultReadyListener<SudaActivity>() {
                                @Override
                                public void onReadyObject(SudaActivity object) {

                                    // The like flag comes from the wrapper map, not from the Parse
                                    // object.
                                    object.isLiked = (Boolean) activityMap.get("isLikedByCurrentUser");
                                    activityList.add(object);

                                    if (activityList.size() == activityMaps.size()) {
                                        profileResponse.setActivities(activityList);
                                        listener.onReadyObject(profileResponse);
                                    }
                                }
                            });
                        }
                    } else {
                        profileResponse.setActivities(activityList);
                        listener.onReadyObject(profileResponse);
                    }

                }

            });
        } else {
            ParseErrorHandler.handleParseError(e);
            listener.onFailed(e);
        }
    }

    /**
     * Wraps the person's map center deltas in a ContentView for the profile map.
     */
    public void getPersonMapCenterDelta(String personObjectId, DefaultReadyListenerWithFallback<ContentView, Throwable> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("personObjectId", personObjectId);

        ParseCloud.callFunctionInBackground("getPersonMapCenterDelta", params,
                (Map<String, Object> resultMap, ParseException e) -> {

                    if (e == null) {
                        // Only the two deltas come from the reply, and their casts require doubles
                        // or nulls. Every other constructor argument is fixed.
                        ContentView contentView = new ContentView("sudakit_contentviews_profile_follower_open_activities_map_type_now_voted", ContentView.SUDA, ContentView.NOW, ContentView.VOTED, 0, 0, 0, 0,
                                (Double) resultMap.get("personMapCenterDeltaLatitude"),
                                (Double) resultMap.get("personMapCenterDeltaLongitude"),
                                new String[]{},
                                0, 0,
                                null, null, null, null, new ArrayList<>());
                        listener.onReadyObject(contentView);
                    } else {
                        ParseErrorHandler.handleParseError(e);
                        listener.onFailed(e);
                    }
                });
    }


}
