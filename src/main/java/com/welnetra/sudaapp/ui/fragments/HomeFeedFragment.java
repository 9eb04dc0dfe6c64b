/*
 * Shows one home feed as a vertical list built from five item adapters joined by a single
 * FastAdapter, in a fixed order: placeholder, challenges header row, featured challenges,
 * challenge carousel, then one row per display collection. onViewCreated wires the adapters, click
 * hooks and repository observers, then calls onRefresh, which fetches the feed for the stored
 * location and locale when online and otherwise rebuilds the carousel from challenges saved in
 * SUDChallengeStore. Like, favorite, follow and challenge changes arrive through repository
 * LiveData maps and EventBus events, and the matching nested items are patched in place. Taps open
 * detail screens, share, like, favorite, comment or follow, and most of them record an analytics
 * event. onActivityResult handles QR scans and detail results, re-posting changes on EventBus.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.ChallengesActivity;
import com.welnetra.sudaapp.activities.ChartDetailActivity;
import com.welnetra.sudaapp.activities.CollectionViewMoreActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeFeedActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.Product;
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.challenges.ChallengeJoinListener;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.collections.CollectionItemActions;
import com.welnetra.sudaapp.models.collections.HomeCollectionResponse;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.models.events.ChallengeModifiedEvent;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.stats.ChartStat;
import com.welnetra.sudaapp.ui.adapters.SudaUserSuggestionBuilder;
import com.welnetra.sudaapp.ui.holders.ChallengeAllItem;
import com.welnetra.sudaapp.ui.holders.ChallengeCooperativeFeaturedItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHeaderFeaturedItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHorizontalHeaderItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHorizontalItem;
import com.welnetra.sudaapp.ui.holders.CommentButtonItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FinderCollectionContentItemHorizontalImageFlexible;
import com.welnetra.sudaapp.ui.holders.FinderCollectionContentItemVerticalMedium;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.NetworkUtils;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Must be created through getInstance, because onRefresh and openChallenges read the "homeFeedKey"
 * argument straight from getArguments() and would dereference a missing Bundle. Views exist only
 * between onViewCreated and view destruction, and the repository observers are tied to the view
 * lifecycle, not to the fragment.
 */
public class HomeFeedFragment extends Fragment {
    /**
     * Request code for DetailSudaActivity, started from a tapped activity row or from
     * openActivityDetail. onActivityResult matches it and, when the result is
     * DetailSudaActivity.DETAIL_MODIFIED, re-posts the returned like state as an
     * OnLikeUnlikeEvent.
     */
    public static final int DETAIL_REQUEST_CODE		= 893;
    /**
     * Request code for ChallengeDetailActivity, started by openChallengeDetail. A RESULT_OK with
     * this code makes onActivityResult post a ChallengeModifiedEvent.
     */
    public static final int DETAIL_CHALLENGE_CODE	= 894;

    /**
     * Root view inflated in onCreateView and bound by ButterKnife in onViewCreated.
     */
    private View mRootLayout;

    /**
     * Pull-to-refresh container. Its spinner is turned on before every reload, by the initial
     * load, the swipe gesture and the retry buttons, and turned off when the response, the failure
     * or the offline branch finishes.
     */
    @BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;

    /**
     * The single vertical list that shows every section; its adapter is fastAdapter.
     */
    @BindView(R.id.rvCollection) RecyclerView rvCollection;

    /**
     * The challenge carousel currently shown in challengeNormalAdapter, or null before any refresh
     * has built one. The challenge-update observer pushes changed challenges into it, so it must
     * stay the same instance that sits in the adapter.
     */
    @Nullable
    ChallengeHorizontalHeaderItem headerBaseItem;

    /**
     * Joins the five section adapters into one list. Positions it returns are global: they count
     * the rows of every section above, so a collection's index includes any challenge rows and
     * placeholder before it.
     */
    protected FastAdapter<AbstractItem> fastAdapter;
    /**
     * Holds at most one ChallengeAllItem, the challenges section header. A tap on it is consumed
     * by the row click listener and leads to openChallenges.
     */
    protected ItemAdapter<ChallengeAllItem> challengeAllAdapter;
    /**
     * Holds at most one ChallengeHeaderFeaturedItem that wraps the whole featured challenge list.
     */
    protected ItemAdapter<ChallengeHeaderFeaturedItem> challengeFeaturedAdapter;
    /**
     * Holds at most one ChallengeHorizontalHeaderItem, always the same object as headerBaseItem
     * when set.
     */
    protected ItemAdapter<ChallengeHorizontalHeaderItem> challengeNormalAdapter;
    /**
     * Holds the empty-feed or load-error placeholder; onRefresh clears it first so an old
     * placeholder never stays above new content.
     */
    protected ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    /**
     * One FinderCollectionItem per display collection. Each one owns a nested adapter of content
     * items, which the like, follow and follow-event handlers walk to find the cell to refresh.
     */
    protected ItemAdapter<FinderCollectionItem> itemCollectionAdapter;

    /**
     * Stored when the challenge join flow hands a share dialog over through setSharerDialog in
     * challengeActionListener.
     */
    private ShareProviderDialog shareProviderDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootLayout = inflater.inflate(R.layout.fragment_home_feed, container, false);
        return mRootLayout;
    }

    /**
     * Stores the feed key under "homeFeedKey", the same argument name that onRefresh and
     * openChallenges read back. A null key is stored as null and later sent to analytics as an
     * empty string.
     */
    public static HomeFeedFragment getInstance(String homeFeedKey){
        HomeFeedFragment fragment = new HomeFeedFragment();
        Bundle b = new Bundle();
        b.putString("homeFeedKey", homeFeedKey);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any access to refreshLayout or rvCollection, which are null until bound.
        ButterKnife.bind(this, mRootLayout);

        emptyAdapter = ItemAdapter.items();
        itemCollectionAdapter = ItemAdapter.items();
        challengeAllAdapter = ItemAdapter.items();
        challengeFeaturedAdapter = ItemAdapter.items();
        challengeNormalAdapter = ItemAdapter.items();

        // The list order fixes the on-screen order of the sections and therefore every global
        // position returned by fastAdapter.getPosition.
        fastAdapter = FastAdapter.with(Arrays.asList(
                emptyAdapter,
                challengeAllAdapter,
                challengeFeaturedAdapter,
                challengeNormalAdapter,
                itemCollectionAdapter
        ));

        // Attaches click listeners to child views inside rows rather than to whole rows; it serves
        // the outer list only, while nested content cells use collectionEventHookListener.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {

                                      @Nullable
                                      @Override
                                      public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                                          if (viewHolder instanceof FinderCollectionItem.CollectionViewHolder) {
                                              return ((FinderCollectionItem.CollectionViewHolder) viewHolder).getViewsEventHook();
                                          } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                                              return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                                          }
                                          return super.onBindMany(viewHolder);
                                      }

                                      @Override
                                      public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                                          if (item instanceof FinderCollectionItem) {
                                              if (v.getId() == R.id.btnSeeAll) {
                                                  // For a see-all tap, records the collection's
                                                  // view-more open key, its global position, its key
                                                  // and the feed key, with null keys sent as empty
                                                  // strings, then opens CollectionViewMoreActivity
                                                  // with that open key, the feed key and the
                                                  // collection's title and subtitle.
                                                  FinderCollectionItem collectionItem = (FinderCollectionItem) item;
                                                  Collection collection = collectionItem.getCollection();

                                                  new MixpanelManager.TrackWith("Feed-DisplayCollection: usuario aprieta ver todos")
                                                          .addProperty("displaycollection_view_more_open_key", collection.getViewMoreActionOpenKey())
                                                          .addProperty("displaycollection_index", position)
                                                          .addProperty("displaycollection_key", collection.getKey() != null ? collection.getKey() : "")
                                                          .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "")
                                                          .flush();

                                                  CollectionViewMoreActivity.openCollectionViewMore(getContext(),
                                                          collection.getViewMoreActionOpenKey(),
                                                          homeFeedKey,
                                                          collection.getTitle(),
                                                          collection.getSubTitle());
                                              }
                                          } else if (item instanceof EmptyPlaceHolderItem) {
                                              if (v.getId() == R.id.btnCallToActionPrimary) {
                                                  EmptyPlaceHolderItem emptyItem = (EmptyPlaceHolderItem) item;
                                                  // Runs whatever primary action the placeholder was
                                                  // built with; the placeholders built in onRefresh
                                                  // use it to turn on the spinner and load again.
                                                  emptyItem.getEmptyPlaceHolder().getPrimaryAction().run(getContext());
                                              }
                                          }
                                      }
                                  }
        );

        // Whole-row clicks in the outer list. Only the challenges header row is consumed and
        // returns true; for every other item type the listener returns false and leaves the click
        // unhandled here.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof ChallengeAllItem) {
                    // openChallenges is handed to PermissionManager as the action to run after the
                    // location permission request, so opening the challenges screen goes through
                    // that flow instead of starting directly.
                    new PermissionManager.RunWith(HomeFeedFragment.this)
                            .requestingLocationPermission()
                            .run(() -> openChallenges());
                    return true;
                }
                return false;
            }
        });

        rvCollection.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The default animator animates the item-changed notifications used when likes, favorites
        // or follows are patched into single cells.
        rvCollection.setItemAnimator(new DefaultItemAnimator());
        rvCollection.setAdapter(fastAdapter);

        // A swipe calls onRefresh, which reloads every section; the library shows the spinner
        // itself for a swipe.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // A programmatic onRefresh does not show the spinner, so it is switched on by hand for the
        // first load.
        refreshLayout.setRefreshing(true);

        onRefresh();

        // Receives a map of like/favorite state keyed by activity objectId. For each flexible
        // horizontal cell whose content is a SudaActivity with an entry in the map, the event is
        // copied into the activity and its like, favorite and comment counts are mirrored onto the
        // CollectionItem before the cell is redrawn. Example: an entry for "a1" with totalLikes 5
        // sets likeCount 5 on every cell showing activity "a1", in any collection.
        AppController.getInstance()
                .getRepository()
                .getActivityData()
                .observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
                    @Override
                    public void onChanged(Map<String, OnLikeUnlikeEvent> stringOnLikeUnlikeEventMap) {

                        // Nothing to patch before the first collections arrive or while a refresh
                        // has cleared them.
                        if (itemCollectionAdapter.getAdapterItemCount() > 0) {
                            for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
                                // Only FinderCollectionContentItemHorizontalImageFlexible cells
                                // are patched here; other cell types in the nested adapter are
                                // left untouched.
                                for (AbstractItem item : finderCollectionItem.getCollectionItemAdapter().getAdapterItems()) {
                                    if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                                        FinderCollectionContentItemHorizontalImageFlexible cItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                                        CollectionItem collectionItem = cItem.getCollectionItem();

                                        if (collectionItem.getContent() instanceof SudaActivity) {
                                            SudaActivity sudaActivity = collectionItem.getSudaActivity();
                                            OnLikeUnlikeEvent onLikeUnlikeEvent = stringOnLikeUnlikeEventMap.get(sudaActivity.objectId);

                                            if (onLikeUnlikeEvent != null) {
                                                sudaActivity.copyFromLikeUnlikeEvent(onLikeUnlikeEvent);

                                                collectionItem.setLikeCount(sudaActivity.totalLikes);
                                                collectionItem.setLikedByCurrentUser(sudaActivity.isLiked);
                                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                                collectionItem.setCommentCount(sudaActivity.commentsCount);

                                                // The cell lives in the collection's own nested
                                                // FastAdapter, so the change is notified there and
                                                // at the cell's position within that adapter, not in
                                                // the outer list.
                                                finderCollectionItem.getCollectionItemAdapter()
                                                        .getFastAdapter()
                                                        .notifyAdapterItemChanged(finderCollectionItem.getCollectionItemAdapter()
                                                                .getFastAdapter()
                                                                .getPosition(cItem));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

        // Receives a map of updated persons keyed by objectId and copies their followingStatus
        // onto every flexible cell showing that person, storing both the status on the Person
        // object and its getValue() form on the CollectionItem, then redraws the cell in its
        // nested adapter.
        AppController.getInstance()
                .getRepository()
                .getPersonFollowUpdate()
                .observe(getViewLifecycleOwner(), stringPersonMap -> {
                    if (itemCollectionAdapter.getAdapterItemCount() > 0) {

                        for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
                            for (AbstractItem item : finderCollectionItem.getCollectionItemAdapter().getAdapterItems()) {
                                if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                                    FinderCollectionContentItemHorizontalImageFlexible cItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                                    CollectionItem collectionItem = cItem.getCollectionItem();

                                    if (collectionItem.getContent() instanceof Person) {
                                        Person person = collectionItem.getPerson();
                                        Person updatedPerson = stringPersonMap.get(person.objectId);

                                        if (updatedPerson != null) {
                                            collectionItem.getPerson().followingStatus = updatedPerson.followingStatus;
                                            collectionItem.setFollowStatusByCurrentUser(updatedPerson.followingStatus.getValue());
                                            finderCollectionItem.getCollectionItemAdapter()
                                                    .getFastAdapter()
                                                    .notifyAdapterItemChanged(finderCollectionItem.getCollectionItemAdapter()
                                                            .getFastAdapter()
                                                            .getPosition(cItem));
                                        }
                                    }

                                }
                            }
                        }
                    }
                });

        // Receives changed challenges keyed by a string and passes each of them to the current
        // carousel through updateChallenge. Nothing happens before a carousel has been built or
        // when the map is null.
        AppController.getInstance()
                .getRepository()
                .getChallengeUpdate()
                .observe(getViewLifecycleOwner(), new Observer<Map<String, SudaChallenge>>() {
                    @Override
                    public void onChanged(Map<String, SudaChallenge> stringSudaChallengeMap) {
                        if (headerBaseItem != null && stringSudaChallengeMap != null) {
                            for (String key : stringSudaChallengeMap.keySet()) {
                                SudaChallenge challenge = stringSudaChallengeMap.get(key);
                                headerBaseItem.updateChallenge(challenge);
                            }
                        }
                    }
                });
    }

    /**
     * Copied from the fragment arguments on every online refresh and read by the analytics calls,
     * which send an empty string while it is null. The offline branch of onRefresh does not set
     * it.
     */
    private String homeFeedKey;

    /**
     * Clears all five sections first, so old rows and any old placeholder vanish before new data
     * arrives. Online, it requests the feed and fills the sections from the response or shows an
     * error placeholder; offline, it rebuilds only the challenges header and carousel from
     * SUDChallengeStore and ends the spinner at once.
     */
    public void onRefresh() {
        emptyAdapter.clear();
        itemCollectionAdapter.clear();
        challengeNormalAdapter.clear();
        challengeAllAdapter.clear();
        challengeFeaturedAdapter.clear();

        if (NetworkUtils.isNetworkAvailable(requireContext())) {
            // The last stored location supplies the latitude and longitude sent with the feed
            // request.
            Location lastLocation = SUDASharedPreferences.getLastLocation();

            homeFeedKey = getArguments().getString("homeFeedKey");

            // The request carries the feed key, the stored coordinates, the language code of the
            // current locale and a false flag; the listener below handles both outcomes.
            DataManager.getInstance().getHomeCollections(homeFeedKey,
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    Utils.getCurrentLocale(getContext()).getLanguage(),
                    false,
                    new DefaultReadyListenerWithFallback<HomeCollectionResponse, Throwable>() {
                        @Override
                        public void onReadyObject(HomeCollectionResponse homeCollectionResponse) {
                            Log.d("DisplayCollection", homeCollectionResponse.toString());
                            // The spinner is stopped first so it ends even if building the
                            // sections below fails.
                            refreshLayout.setRefreshing(false);
                            //Challenges Section
                            if (homeCollectionResponse.getNormalChallenges().size() + homeCollectionResponse.getFeaturedChallenges().size() > 0) {
                                challengeAllAdapter.setNewList(Collections.singletonList(new ChallengeAllItem(homeCollectionResponse.isChallengesSectionTitleIsUppercase())));
                            }

                            //Featured Challenges
                            if (homeCollectionResponse.getFeaturedChallenges().size() > 0) {
                                // One featured item wraps the whole featured list, and taps on its
                                // challenges go to challengeListener.
                                ChallengeHeaderFeaturedItem item = new ChallengeHeaderFeaturedItem(homeCollectionResponse.getFeaturedChallenges(), challengeListener);
                                challengeFeaturedAdapter.setNewList(Collections.singletonList(item));
                            } else {
                                challengeFeaturedAdapter.clear();
                            }

                            //Normal Challenges
                            if (homeCollectionResponse.getNormalChallenges().size() > 0) {
                                // Only normal challenges that are the user's current ones
                                // (STATUS_MINE_CURRENT) or time trials are kept for
                                // SUDChallengeStore, the store that the offline branch reads
                                // challenges from. Example: three normal challenges, one current,
                                // one time trial, one other, gives two stored, while the carousel
                                // below still shows all three.
                                List<SudaChallenge> challenges = StreamSupport.stream(homeCollectionResponse.getNormalChallenges())
                                        .filter(challenge -> challenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_MINE_CURRENT || challenge.isTimeTrial())
                                        .collect(Collectors.toList());
                                SUDChallengeStore.getInstance().setUserChallenges(challenges);

                                // The carousel gets challengeListener for cell taps and
                                // challengeActionListener for its accept buttons, and is kept in
                                // headerBaseItem so the challenge-update observer can reach it.
                                headerBaseItem = new ChallengeHorizontalHeaderItem(homeCollectionResponse.getNormalChallenges(), challengeListener, challengeActionListener);
                                challengeNormalAdapter.setNewList(Collections.singletonList(headerBaseItem));
                            } else {
                                challengeNormalAdapter.clear();
                            }

                            //Collections
                            itemCollectionAdapter.add(StreamSupport.stream(homeCollectionResponse.getDisplayCollections())
                                    .map(collection -> new FinderCollectionItem(collection)
                                            .withTag(fastAdapter)
                                            .withClickListener(collectionOnClickListener)
                                            .withClickEventHookListener(collectionEventHookListener))
                                    .collect(Collectors.toList()));

                            // The placeholder appears only when featured challenges, the carousel
                            // and the collections are all empty. challengeAllAdapter is left out
                            // of the sum because it is filled only when one of the two challenge
                            // adapters is. Example: no challenges and no collections gives 0 + 0 +
                            // 0 = 0, so the retry placeholder is added.
                            if ((challengeFeaturedAdapter.getAdapterItemCount() +
                                    challengeNormalAdapter.getAdapterItemCount() +
                                    itemCollectionAdapter.getAdapterItemCount()) == 0) {
                                EmptyPlaceHolder.Builder builder = new EmptyPlaceHolder.Builder();
                                EmptyPlaceHolder emptyPlaceHolder = builder.withDescription(AppController.getInstance().getString(R.string.home_collection_empty_description))
                                        .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.home_collection_empty_button),
                                                context -> {
                                                    refreshLayout.setRefreshing(true);
                                                    onRefresh();
                                                })
                                        .build();
                                emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                            }

                            // Records that feed data arrived, using the selected feed key from the
                            // response rather than the fragment argument; the normal-collection
                            // challenge count is sent as 0.
                            MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Feed-DisplayCollection: llegan los datos del feed")
                                    .addProperty("homefeed_key", homeCollectionResponse.getSelectedHomeFeed().getKey())
                                    .addProperty("homefeed_special_collection_challenge_count", homeCollectionResponse.getChallengeSpecialCollectionCount())
                                    .addProperty("homefeed_normal_collection_challenge_count", 0);

                            // An in-app message is shown only when the response has one and it
                            // reports itself valid. The feed key is attached to it first, and it
                            // is shown only if the host activity is a BaseFragmentActivity,
                            // although its id is added to the event either way.
                            if (homeCollectionResponse.getMessage() != null && homeCollectionResponse.getMessage().isValidMessage()) {
                                trackWith.addProperty("message_object_id", homeCollectionResponse.getMessage().getMessageObjectId());
                                homeCollectionResponse.getMessage().setHomeFeedKey(homeCollectionResponse.getSelectedHomeFeed().getKey());
                                if (getActivity() instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity) getActivity()).showInAppMessage(homeCollectionResponse.getMessage());
                                }
                            }

                            // Flushed after the optional message id has been added, so the event
                            // includes it.
                            trackWith.flush();
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            refreshLayout.setRefreshing(false);

                            EmptyPlaceHolder.Builder builder = new EmptyPlaceHolder.Builder();
                            EmptyPlaceHolder emptyPlaceHolder = builder.withIcon(R.drawable.ic_cloud_alert)
                                    .withDescription(AppController.getInstance().getString(R.string.home_collection_error_description))
                                    .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.home_collection_empty_button),
                                            context -> {
                                                refreshLayout.setRefreshing(true);
                                                onRefresh();
                                            })
                                    .build();
                            emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                        }
                    }
            );
        } else {
            // Offline there is no request, so the spinner is stopped right away. Only the header
            // row, always uppercase here, and a carousel of the stored user challenges are built.
            // This carousel gets no challengeActionListener. Example: two stored challenges give a
            // header and a carousel, while zero stored leaves the list empty with no placeholder.
            refreshLayout.setRefreshing(false);

            List<SudaChallenge> challenges = SUDChallengeStore.getInstance().getUserChallenges(true);

            if (challenges.size() > 0) {
                headerBaseItem = new ChallengeHorizontalHeaderItem(challenges, challengeListener);

                challengeAllAdapter.setNewList(Collections.singletonList(new ChallengeAllItem(true)));
                challengeNormalAdapter.setNewList(Collections.singletonList(headerBaseItem));
            }
        }
    }

    /**
     * Sends the START_GEOFENCING broadcast action, records the tap with the feed key, then opens
     * ChallengesActivity. The extra is read fresh from the arguments, so it is present even when
     * no online refresh has set homeFeedKey yet.
     */
    public void openChallenges () {
        BroadcastReceiverUtils.sendBroadcastCompat(getActivity(), new Intent("com.welnetra.sudaapp.location.START_GEOFENCING"));
        new MixpanelManager.TrackWith("Feed: usuario aprieta desafíos")
                .addProperty("homefeed_key", (homeFeedKey == null) ? "" : homeFeedKey)
                .flush();

        Intent i = new Intent(getContext(), ChallengesActivity.class);
        i.putExtra("homeFeedKey", getArguments().getString("homeFeedKey"));
        startActivity(i);
    }

    /**
     * Resolves the tapped challenge from either a cooperative featured cell or a horizontal
     * carousel cell; any other item yields null and the click is not consumed.
     */
    private OnClickListener<AbstractItem> challengeListener = new OnClickListener<AbstractItem>() {
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {

            // Final so that the permission callback lambda can capture it.
            final SudaChallenge selectedChallenge;

            if (item instanceof ChallengeCooperativeFeaturedItem) {
                ChallengeCooperativeFeaturedItem featuredItem = (ChallengeCooperativeFeaturedItem) item;
                selectedChallenge = featuredItem.getChallenge();
            } else if (item instanceof ChallengeHorizontalItem) {
                ChallengeHorizontalItem horizontalItem = (ChallengeHorizontalItem) item;
                selectedChallenge = horizontalItem.getChallenge();
            } else {
                selectedChallenge = null;
            }

            if (selectedChallenge != null) {
                // The detail screen opens through PermissionManager, after a location permission
                // request that carries the challenge-detail rationale text.
                new PermissionManager.RunWith(HomeFeedFragment.this)
                        .requestingLocationPermission()
                        .withExplainText(R.string.permission_rationale_challenge_detail)
                        .run(() -> openChallengeDetail(selectedChallenge));
                return true;
            }
            return false;
        }
    };

    /**
     * Hooks the child views that carousel cells expose and reacts only to the accept button of a
     * ChallengeHorizontalItem, by starting the challenge's join flow; every other child tap is
     * ignored.
     */
    private ClickEventHook<AbstractItem> challengeActionListener = new ClickEventHook<AbstractItem>() {
        @Override
        public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof ChallengeHorizontalItem.ChallengeHorizontalViewHolder) {
                return ((ChallengeHorizontalItem.ChallengeHorizontalViewHolder) viewHolder).getEventHookViews();
            }
            return super.onBindMany(viewHolder);
        }

        @Override
        public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem abstractItem) {
            if (v.getId() == R.id.btnAcceptChallenge) {

                if (abstractItem instanceof ChallengeHorizontalItem) {
                    ChallengeHorizontalItem horizontalItem = (ChallengeHorizontalItem) abstractItem;
                    SudaChallenge challenge = horizontalItem.getChallenge();

                    // Supplies the join flow with its context: the origin
                    // "challenge_carousel_cell", a place to keep the share dialog, the auth-token
                    // launcher of the host, and no activity data. onJoinChallenge does nothing in
                    // this screen.
                    ChallengeJoinListener challengeJoinListener = new ChallengeJoinListener() {
                        @Override
                        public void setSharerDialog(ShareProviderDialog shareProviderDialog) {
                            HomeFeedFragment.this.shareProviderDialog = shareProviderDialog;
                        }

                        @Override
                        public String getOrigin() {
                            return "challenge_carousel_cell";
                        }

                        @Nullable
                        @Override
                        public ActivityResultLauncher<Bundle> getAuthTokenResult() {
                            // requireActivity() throws IllegalStateException when the fragment is
                            // detached, and the cast throws ClassCastException unless the host is
                            // a HomeFeedActivity.
                            return ((HomeFeedActivity) requireActivity()).getTokenResult();
                        }

                        @Nullable
                        @Override
                        public Bundle getActivityData() {
                            return null;
                        }

                        @Override
                        public void onJoinChallenge(SudaChallenge challenge) {

                        }
                    };

                    challenge.joinChallengeFlow(getActivity(), challengeJoinListener);
                }

            }
        }
    };

    /**
     * Sends only the challenge objectId and position 0 as extras; the full challenge object
     * travels through DataHolder under "challenge". The result comes back to onActivityResult with
     * DETAIL_CHALLENGE_CODE.
     */
    public void openChallengeDetail(SudaChallenge challenge) {
        Intent i = new Intent(getActivity(), ChallengeDetailActivity.class);
        i.putExtra("position", 0);
        i.putExtra("challenge", challenge.getChallengeObjectId());

        DataHolder.save("challenge", challenge);

        startActivityForResult(i, DETAIL_CHALLENGE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

            if (scanResult.getContents() != null
                    && (scanResult.getContents().startsWith("sudaapp://")
                    || scanResult.getContents().contains(AppController.getInstance().getString(R.string.deeplink_host))
                    || scanResult.getContents().contains("m.trailapp.example"))) {
                try {
                    // The "qr_origin=qr_internal" query parameter is appended before the link is
                    // handed to DeepLinkActivity as the intent data.
                    URI deepLinkUri = Utils.appendUri(scanResult.getContents(), "qr_origin=qr_internal");
                    Intent deepLinkIntent = new Intent(getContext(), DeepLinkActivity.class);
                    deepLinkIntent.setData(Uri.parse(deepLinkUri.toString()));
                    startActivity(deepLinkIntent);
                } catch (ActivityNotFoundException | URISyntaxException anfe) {
                    FirebaseCrashlytics.getInstance().recordException(anfe);
                    Log.e("QR Result", "QR inválido", anfe);
                }
            }
        } else if (requestCode == DETAIL_REQUEST_CODE) {

            if (resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
                // The OnLikeUnlikeEvent is built from the result extras and posted on EventBus 250
                // ms later through a Handler on the main thread, where onActivityResult runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(data.getExtras()));
                    }
                }, 250L);
            }
        } else if (requestCode == DETAIL_CHALLENGE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The modified challenge is read from DataHolder under "suda-challenge", a key
                // different from the "challenge" key used when the screen was opened; when nothing
                // is stored, no event is posted.
                SudaChallenge challenge = (SudaChallenge) DataHolder.retrieve("suda-challenge");
                if (challenge != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ChallengeModifiedEvent(challenge));
                        }
                    }, 250L);
                }
            }
        }
    }

    @Subscribe
    public void onFollowEvent(FollowEvent followEvent) {
        if (itemCollectionAdapter.getAdapterItemCount() > 0) {

            for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
                for (AbstractItem item : finderCollectionItem.getCollectionItemAdapter().getAdapterItems()) {
                    if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                        FinderCollectionContentItemHorizontalImageFlexible cItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                        CollectionItem collectionItem = cItem.getCollectionItem();

                        if (collectionItem.getContent() instanceof Person && collectionItem.getPerson().objectId.equals(followEvent.getPersonObjectId())) {
                            collectionItem.setFollowedByCurrentUser(followEvent.getFollowingStatus() == FollowStatus.FollowStatusAccepted);
                            collectionItem.setFollowStatusByCurrentUser(followEvent.getFollowingStatus().getValue());
                            finderCollectionItem.getCollectionItemAdapter()
                                    .getFastAdapter()
                                    .notifyAdapterItemChanged(finderCollectionItem.getCollectionItemAdapter()
                                            .getFastAdapter()
                                            .getPosition(cItem));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so follow and other events posted while the
        // fragment is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPublishingActivityEvent(StartPublishingActivityEvent event) {

    }

    @Subscribe
    public void onTopScrollEvent(TopScrollEvent event) {

    }

    /**
     * Attached to every collection row and serving the buttons inside flexible horizontal cells.
     * It first finds the parent collection's global position, builds one analytics event, adds the
     * action and content id for the tapped button, and flushes it at the end unless the button
     * cleared it. Inside onClick the parameter fastAdapter shadows the field and is the
     * collection's nested adapter.
     */
    ClickEventHook<AbstractItem> collectionEventHookListener = new ClickEventHook<AbstractItem>() {
        @Nullable
        @Override
        public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
            // Only flexible horizontal cells expose child views to this hook; other holders use
            // the default from ClickEventHook.
            if (viewHolder instanceof FinderCollectionContentItemHorizontalImageFlexible.ViewHolder) {
                return ((FinderCollectionContentItemHorizontalImageFlexible.ViewHolder) viewHolder).getViewsEventHook();
            }
            return super.onBindMany(viewHolder);
        }

        @Override
        public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
            if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                FinderCollectionContentItemHorizontalImageFlexible cItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                CollectionItem collectionItem = cItem.getCollectionItem();

                // Stays -1 when no loaded collection has the cell's collection key.
                int collectionIndex = -1;
                for (FinderCollectionItem collectionItemParent : itemCollectionAdapter.getAdapterItems()) {
                    Log.i("CollectionKey", "Collection: " + collectionItemParent.getCollection().getKey() + " itemCollection: " + collectionItem.getCollectionKey());
                    if (collectionItemParent.getCollection().getKey().equals(collectionItem.getCollectionKey())) {
                        // This is the position in the whole list, challenge rows included. The
                        // item-tap event in collectionOnClickListener records the same global
                        // position under the same property name.
                        collectionIndex = HomeFeedFragment.this.fastAdapter.getPosition(collectionItemParent);
                        Log.i("CollectionKey", "Collection Index: " + collectionIndex);
                        break;
                    }
                }

                // The item index is the position the hook receives for the tapped cell; null keys
                // are sent as empty strings.
                MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Feed-DisplayCollection: usuario aprieta acción de un ítem")
                        .addProperty("displaycollection_index", collectionIndex)
                        .addProperty("displaycollectionitem_index", position)
                        .addProperty("displaycollectionitem_type", collectionItem.getType())
                        .addProperty("displaycollection_key", collectionItem.getCollectionKey() != null ? collectionItem.getCollectionKey() : "")
                        .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "");

                if (v.getId() == R.id.llProfileInfo) {
                    // A profile tap opens that person's profile and sets the event to null, so
                    // nothing is recorded for it.
                    Utils.visitForeignProfile(getActivity(), collectionItem.getHeaderPersonObjectId());
                    trackWith = null;
                } else if (v.getId() == R.id.ibShare) {
                    // Shares by content type, each branch recording its own action and content id;
                    // for content of another type nothing is shared and the event is flushed
                    // without an action.
                    if (collectionItem.getContent() instanceof SudaActivity) {
                        SudaActivity sudaActivity = collectionItem.getSudaActivity();
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_SHARE.getValue())
                                .addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);

                        sudaActivity.getShareDialogWithMixPanelSharedActivityOrigin(getActivity(), null);
                    } else if (collectionItem.getContent() instanceof Person) {
                        Person person = collectionItem.getPerson();
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PERSON_SHARE.getValue())
                                .addProperty("displaycollectionitem_content_object_id", person.objectId);
                        person.sharePersonUrlString(getActivity());
                    } else if (collectionItem.getContent() instanceof Product){
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PRODUCT_SHARE.getValue());
                        Product product = collectionItem.getProduct();
                        trackWith.addProperty("displaycollectionitem_content_object_id", product.getProductObjectId());
                        product.shareProductUrlString(getActivity());
                    } else if (collectionItem.getContent() instanceof WebContent) {
                        trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.WEB_CONTENT_SHARE.getValue());
                        WebContent content = collectionItem.getWebContent();
                        trackWith.addProperty("displaycollectionitem_content_object_id", content.getKey());
                        content.shareWebContentUrlString(getActivity());
                    }
                } else if (v.getId() == R.id.btnLike) {
                    // Like uses an optimistic update. The cell flips its flag and count at once,
                    // and the repository gets an event with totalLikes plus or minus one. When the
                    // server answers, the activity and the cell take the server's count, and the
                    // final state goes to the repository. Example: a liked activity with 10 likes
                    // shows 9 at once, then whatever count onLike reports.
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();

                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_LIKE.getValue())
                            .addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);

                    if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                        collectionItem.setLikedByCurrentUser(false);
                        collectionItem.setLikeCount(collectionItem.getLikeCount() - 1);
                        // This fastAdapter is the nested adapter passed to onClick, so the
                        // position and the notification refer to the cell inside its collection.
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                        AppController.getInstance()
                                .getRepository()
                                .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                        .withTotalLike(sudaActivity.totalLikes - 1)
                                        .withIsLiked(false));

                        DataManager.getInstance().unlikeActivity(SUDUserManager.getInstance().getCurrentUser().person,
                                sudaActivity,
                                new LikeCallback() {
                                    @Override
                                    public void onLike(int newCount) {

                                        new MixpanelManager.TrackWith("Actividad: usuario hace unlike")
                                                .addActivityProperties(sudaActivity)
                                                .flush();

                                        // Writing the server result into the activity keeps its
                                        // fields in step with the cell before the final state is
                                        // pushed out.
                                        sudaActivity.isLiked = false;
                                        sudaActivity.totalLikes = newCount;
                                        collectionItem.setLikedByCurrentUser(false);
                                        collectionItem.setLikeCount(newCount);
                                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                                        AppController.getInstance()
                                                .getRepository()
                                                .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                    }
                                });
                    } else {
                        // Liking mirrors the unlike path with the opposite sign: plus one at once,
                        // then the server count.
                        collectionItem.setLikedByCurrentUser(true);
                        collectionItem.setLikeCount(collectionItem.getLikeCount() + 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                        AppController.getInstance()
                                .getRepository()
                                .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                        .withTotalLike(sudaActivity.totalLikes + 1)
                                        .withIsLiked(true));

                        DataManager.getInstance().likeActivity(SUDUserManager.getInstance().getCurrentUser().person,
                                sudaActivity,
                                new LikeCallback() {
                                    @Override
                                    public void onLike(int newCount) {
                                        new MixpanelManager.TrackWith("Actividad: usuario hace like")
                                                .addActivityProperties(sudaActivity)
                                                .flush();

                                        sudaActivity.isLiked = true;
                                        sudaActivity.totalLikes = newCount;
                                        collectionItem.setLikedByCurrentUser(true);
                                        collectionItem.setLikeCount(newCount);
                                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                                        AppController.getInstance()
                                                .getRepository()
                                                .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                    }
                                });
                    }
                } else if (v.getId() == R.id.btnBookmark) {
                    // Bookmark follows the same optimistic pattern with the favorite count: minus
                    // one to unfavorite, plus one to favorite, then success() copies whatever
                    // isFavorite and favoritesCount the activity holds at that point onto the
                    // cell. failure() does nothing, so the optimistic values stay shown.
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();

                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_FAVORITE.getValue())
                            .addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);

                    if (sudaActivity != null && sudaActivity.isFavoritedByCurrentUser()) {
                        collectionItem.setFavoritedByCurrentUser(false);
                        collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() - 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                        AppController.getInstance()
                                .getRepository()
                                .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                        .withFavoritesCount(sudaActivity.favoritesCount - 1)
                                        .withIsFavorite(false));

                        DataManager.getInstance().unfavoriteActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new BaseCallback() {
                            @Override
                            public void success() {
                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));
                                AppController.getInstance()
                                        .getRepository()
                                        .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }

                            @Override
                            public void failure() {

                            }
                        });
                    } else {
                        collectionItem.setFavoritedByCurrentUser(true);
                        collectionItem.setFavoriteCount(collectionItem.getFavoriteCount() + 1);
                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                        AppController.getInstance()
                                .getRepository()
                                .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                        .withFavoritesCount(sudaActivity.favoritesCount + 1)
                                        .withIsFavorite(true));

                        DataManager.getInstance().favoriteActivity(SUDUserManager.getInstance().getCurrentUser().person, sudaActivity, new BaseCallback() {
                            @Override
                            public void success() {
                                collectionItem.setFavoritedByCurrentUser(sudaActivity.isFavorite);
                                collectionItem.setFavoriteCount(sudaActivity.favoritesCount);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                                AppController.getInstance()
                                        .getRepository()
                                        .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));

                                // After a successful favorite, a BaseFragmentActivity host may
                                // show its app-rating prompt.
                                if (getActivity() instanceof BaseFragmentActivity) {
                                    ((BaseFragmentActivity) getActivity()).showAppRatingForFavorite();
                                }
                            }

                            @Override
                            public void failure() {

                            }
                        });
                    }
                } else if (v.getId() == R.id.btnComment) {
                    // Opens the comment dialog. Only a saved comment updates the cell, with the
                    // activity's commentsCount, and pushes the new state to the repository so
                    // other cells showing the same activity are updated too.
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();

                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.ACTIVITY_COMMENT.getValue())
                            .addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);

                    comment(sudaActivity, new CommentButtonItem.CommentButtonListener() {
                        @Override
                        public void onCommentSaved() {
                            collectionItem.setCommentCount(sudaActivity.commentsCount);
                            fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));

                            AppController.getInstance()
                                    .getRepository()
                                    .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                        }

                        @Override
                        public void onCommentFailed() {

                        }
                    });
                } else if (v.getId() == R.id.btnPromotionCallToAction) {
                    // The promotion's call-to-action URL is opened through Utils.visitUrl.
                    Promotion promotion = collectionItem.getPromotion();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PROMOTION_CALL_TO_ACTION.getValue())
                            .addProperty("displaycollectionitem_content_object_id", promotion.promotionObjectId);

                    Utils.visitUrl(getActivity(), Uri.parse(collectionItem.getPromotion().callToActionSiteURL));
                } else if (v.getId() == R.id.btnPersonFollow) {
                    // The follow button is disabled so repeated taps cannot send a second request
                    // while one is pending. It is enabled again when the follow call returns, or
                    // when the unfollow dialog is cancelled.
                    v.setEnabled(false);

                    Person person = collectionItem.getPerson();
                    trackWith.addProperty("displaycollectionitem_action", CollectionItemActions.PERSON_FOLLOW.getValue())
                            .addProperty("displaycollectionitem_content_object_id", person.objectId);

                    FollowStatus followStatus = collectionItem.getFollowStatus();
                    Log.i("Follow", "Following status: " + followStatus);

                    // A person already followed, pending or rejected gets a confirmation dialog
                    // before unfollowing; any other status follows at once. The dialog names the
                    // person, and the button is enabled again on the unfollow result, on the
                    // negative button, or when the dialog is cancelled by back or outside touch.
                    if (followStatus == FollowStatus.FollowStatusAccepted || followStatus == FollowStatus.FollowStatusPending || followStatus == FollowStatus.FollowStatusRejected) {
                        MaterialDialog materialDialog = new MaterialDialog.Builder(getContext())
                                .title(R.string.unfollow_alert_title)
                                .content(R.string.unfollow_alert_msg, person.name)
                                .positiveText(R.string.unfollow_alert_title)
                                .negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        person.unfollowWithCallback(SUDUserManager.getInstance().getCurrentUser().person,
                                                new DefaultReadyListener<Person>() {
                                                    @Override
                                                    public void onReadyObject(Person person) {
                                                        // The Person returned by the server replaces the
                                                        // cell's content, and the cell's follow value and
                                                        // followed flag are derived from its
                                                        // followingStatus, the flag being true only for
                                                        // FollowStatusAccepted.
                                                        collectionItem.setContent(person);
                                                        collectionItem.setFollowStatusByCurrentUser(person.followingStatus.getValue());
                                                        collectionItem.setFollowedByCurrentUser(person.followingStatus == FollowStatus.FollowStatusAccepted);
                                                        fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));
                                                        v.setEnabled(true);
                                                    }
                                                });
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        v.setEnabled(true);
                                    }
                                })
                                .cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        v.setEnabled(true);
                                    }
                                })
                                .build();
                        materialDialog.show();
                    } else {
                        person.followWithCallback(SUDUserManager.getInstance().getCurrentUser().person, new DefaultReadyListener<Person>() {
                            @Override
                            public void onReadyObject(Person person) {
                                collectionItem.setContent(person);
                                collectionItem.setFollowStatusByCurrentUser(person.followingStatus.getValue());
                                collectionItem.setFollowedByCurrentUser(person.followingStatus == FollowStatus.FollowStatusAccepted);
                                // The follow path also sets the item back on the cell before the
                                // redraw.
                                cItem.setCollectionItem(collectionItem);
                                fastAdapter.notifyAdapterItemChanged(fastAdapter.getPosition(cItem));
                                v.setEnabled(true);
                            }
                        });
                    }
                }

                if (trackWith != null) {
                    trackWith.flush();
                }
            }
        }
    };

    /**
     * Whole-cell taps inside collections. Vertical medium cells open content without analytics,
     * while flexible horizontal cells record an event and cover more content types. Both return
     * true even when the content type matches none of their branches; any other item returns
     * false.
     */
    OnClickListener<AbstractItem> collectionOnClickListener = new OnClickListener<AbstractItem>() {
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
            if (item instanceof FinderCollectionContentItemVerticalMedium) {
                FinderCollectionContentItemVerticalMedium cItem = (FinderCollectionContentItemVerticalMedium) item;
                CollectionItem collectionItem = cItem.getCollectionItem();

                for (FinderCollectionItem collectionItemParent : itemCollectionAdapter.getAdapterItems()) {
                    if (collectionItemParent.getCollection().getKey().equals(cItem.getCollectionItem().getCollectionKey())) {
                        fastAdapter.getPosition(collectionItemParent);
                        break;
                    }
                }

                // Vertical medium cells handle ContentView, SudaActivity, WebContent and Product
                // content; for any other type nothing opens.
                if (collectionItem.getContent() instanceof ContentView) {
                    ContentView contentView = collectionItem.getContentView();

                    Location lastLocation = SUDASharedPreferences.getLastLocation();

                    // Distance to the content is computed only when the stored latitude is not
                    // zero.
                    if (lastLocation.getLatitude() != 0) {
                        contentView.distanceFrom(lastLocation);
                    }

                    Intent detailIntent = new Intent(getActivity(), DetailContentViewActivity.class);
                    // The ContentView is wrapped with Parcels so it can travel as a Parcelable
                    // extra.
                    detailIntent.putExtra("ContentView", Parcels.wrap(contentView));
                    startActivity(detailIntent);
                } else if (collectionItem.getContent() instanceof SudaActivity) {
                    SudaActivity sudaActivity = collectionItem.getSudaActivity();
                    Intent i = new Intent(getContext(), DetailSudaActivity.class);
                    // Same hand-off as openActivityDetail: the activity goes through DataHolder
                    // under "extra-activity", its id and the current user as extras. Here it opens
                    // without the permission request that the flexible path uses.
                    DataHolder.save("extra-activity", sudaActivity);
                    i.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    i.putExtra("activityObjectID", sudaActivity.objectId);
                    startActivityForResult(i, DETAIL_REQUEST_CODE);
                } else if (collectionItem.getContent() instanceof WebContent) {
                    WebContent webContent = collectionItem.getWebContent();

                    // Web content opens in a Custom Tab tinted with the app's blue colors.
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null));
                    builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));

                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(getContext(), Uri.parse(webContent.getContentURLString()));
                } else if (collectionItem.getContent() instanceof Product) {
                    Product product = collectionItem.getProduct();
                    LeadProductDetailActivity.openProductDetail(getContext(), product, false);
                }
                return true;
            } else if (item instanceof FinderCollectionContentItemHorizontalImageFlexible) {
                FinderCollectionContentItemHorizontalImageFlexible cItem = (FinderCollectionContentItemHorizontalImageFlexible) item;
                CollectionItem collectionItem = cItem.getCollectionItem();
                // Global position of the parent collection row, or -1 when none matches, sent as
                // the collection index.
                int collectionIndex = -1;
                for (FinderCollectionItem collectionItemParent : itemCollectionAdapter.getAdapterItems()) {
                    if (collectionItemParent.getCollection().getKey().equals(cItem.getCollectionItem().getCollectionKey())) {
                        collectionIndex = fastAdapter.getPosition(collectionItemParent);
                        break;
                    }
                }

                MixpanelManager.TrackWith trackWith = new MixpanelManager.TrackWith("Feed-DisplayCollection: usuario aprieta ítem")
                        .addProperty("displaycollectionitem_type", collectionItem.getType())
                        .addProperty("displaycollectionitem_index", position)
                        .addProperty("displaycollection_key", collectionItem.getCollectionKey() != null ? collectionItem.getCollectionKey() : "")
                        .addProperty("homefeed_key", homeFeedKey != null ? homeFeedKey : "")
                        .addProperty("displaycollection_index", collectionIndex);

                if (collectionItem.getContent() instanceof ContentView) {
                    ContentView contentView = (ContentView) collectionItem.getContent();
                    trackWith.addProperty("displaycollectionitem_content_object_id", contentView.getContentViewObjectId());

                    Location lastLocation = SUDASharedPreferences.getLastLocation();

                    if (lastLocation.getLatitude() != 0) {
                        contentView.distanceFrom(lastLocation);
                    }

                    Intent detailIntent = new Intent(getActivity(), DetailContentViewActivity.class);
                    detailIntent.putExtra("ContentView", Parcels.wrap(contentView));
                    startActivity(detailIntent);
                } else if (collectionItem.getContent() instanceof SudaActivity) {
                    SudaActivity sudaActivity = (SudaActivity) collectionItem.getContent();
                    trackWith.addProperty("displaycollectionitem_content_object_id", sudaActivity.objectId);
                    // Unlike the vertical medium path, an activity opened from a flexible cell
                    // goes through PermissionManager with a location request and the open-activity
                    // rationale before openActivityDetail runs.
                    new PermissionManager.RunWith(HomeFeedFragment.this)
                            .requestingLocationPermission()
                            .withExplainText(R.string.permission_rationale_open_activity)
                            .run(() -> openActivityDetail(sudaActivity));
                } else if (collectionItem.getContent() instanceof WebContent) {
                    WebContent webContent = (WebContent) collectionItem.getContent();
                    trackWith.addProperty("displaycollectionitem_content_object_id", webContent.getKey());
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null));
                    builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));

                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(getContext(), Uri.parse(webContent.getContentURLString()));
                } else if (collectionItem.getContent() instanceof Person) {
                    Person person = collectionItem.getPerson();
                    trackWith.addProperty("displaycollectionitem_content_object_id", person.objectId);
                    // Opens the person's profile through the variant of visitForeignProfile that
                    // takes the Person and expects a result.
                    Utils.visitForeignProfileWithResult(getActivity(), person);
                } else if (collectionItem.getContent() instanceof Product) {
                    Product product = collectionItem.getProduct();
                    trackWith.addProperty("displaycollectionitem_content_object_id", product.getProductObjectId());
                    LeadProductDetailActivity.openProductDetail(getContext(), product, false);
                } else if (collectionItem.getContent() instanceof Promotion) {
                    Promotion promotion = collectionItem.getPromotion();
                    trackWith.addProperty("displaycollectionitem_content_object_id", promotion.promotionObjectId);
                    Utils.visitDetailPromotion(getActivity(), promotion, null);
                } else if (collectionItem.getContent() instanceof HomeFeed) {
                    HomeFeed homeFeed = collectionItem.getHomeFeed();
                    trackWith.addProperty("displaycollectionitem_content_object_id", homeFeed.getKey());
                    // A nested feed opens another HomeFeedActivity with that feed's name and key.
                    HomeFeedActivity.showHomeFeed(getContext(), homeFeed.getName(), homeFeed.getKey());
                } else if (collectionItem.getContent() instanceof ChartStat) {
                    ChartStat chartStat = collectionItem.getChart();
                    trackWith.addProperty("displaycollectionitem_content_object_id", chartStat.getChartObjectId());
                    // The chart's detail URL goes under "terms-url", with an empty title and the
                    // transparent flag set.
                    String uri = chartStat.getChartUrlDetail();
                    Intent i = new Intent(getActivity(), ChartDetailActivity.class);
                    i.putExtra("terms-url", uri);
                    i.putExtra("title", "");
                    i.putExtra("transparent", true);
                    startActivity(i);
                }

                // Flushed after the branch has added the content id; for an unmatched content type
                // the event still goes out without one.
                trackWith.flush();
                return true;
            }

            return false;
        }
    };

    /**
     * Builds a modal comment dialog with mention support. The counter starts at the configured
     * maximum and is recomputed on every edit, and the save button sends the text and its mentions
     * only when the length is valid. The listener is passed to DataManager.saveComment, not called
     * here.
     */
    public void comment(SudaActivity activity, CommentButtonItem.CommentButtonListener commentButtonListener) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView charCounterTextView = (TextView) dialog.findViewById(R.id.dialog_comment_char_counter);
        charCounterTextView.setText("" + SUDConfiguration.getInstance().getActivityCommentMaximumLength());
        final RichEditorView bodyEditText = dialog.findViewById(R.id.dialog_comment_body_edit_text);
        // The editor's built-in counter is made transparent here and again on every edit, so only
        // the dialog's own counter is visible.
        TextView internatTextCount = bodyEditText.findViewById(R.id.text_counter);
        internatTextCount.setTextColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.transparent, null));

        bodyEditText.setTextCountLimit(SUDConfiguration.getInstance().getActivityCommentMaximumLength());
        bodyEditText.displayTextCounter(false);
        // Mention queries are answered by Person.PersonLoader and shown through
        // SudaUserSuggestionBuilder, so every mention span carries a Person.
        bodyEditText.setQueryTokenReceiver(new Person.PersonLoader(bodyEditText));
        bodyEditText.setSuggestionsListBuilder(new SudaUserSuggestionBuilder());
        // Allows a mention query to span up to two words, such as a first and last name.
        WordTokenizerConfig tokenizerConfig = new WordTokenizerConfig.Builder()
                .setMaxNumKeywords(2)
                .build();
        bodyEditText.setTokenizer(new WordTokenizer(tokenizerConfig));
        final AppCompatImageButton saveButton = dialog.findViewById(R.id.dialog_comment_save_button);
        AppCompatImageButton cancelButton = dialog.findViewById(R.id.dialog_comment_cancel_button);

        bodyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count is the maximum minus the current length. Example with a maximum
                // of 500: empty text gives 500, so the counter is gray and the save icon gray; 20
                // characters give 480 and a light-blue icon; 501 characters give -1, a red counter
                // and a gray icon.
                int countLeft = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - s.length();
                internatTextCount.setTextColor(ResourcesCompat.getColor(getContext().getResources(), android.R.color.transparent, null));
                charCounterTextView.setText(countLeft + "");
                Drawable saveIcon = saveButton.getDrawable();
                // The icon is wrapped so that DrawableCompat can tint it on every API level.
                Drawable compat = DrawableCompat.wrap(saveIcon);

                if (countLeft == SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                    charCounterTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(compat, ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    saveButton.setImageDrawable(compat);
                } else if (countLeft < 0) {
                    charCounterTextView.setTextColor(Color.RED);
                    DrawableCompat.setTint(compat, ResourcesCompat.getColor(getContext().getResources(), R.color.gray, null));
                    saveButton.setImageDrawable(compat);
                } else {
                    charCounterTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                    DrawableCompat.setTint(compat, ResourcesCompat.getColor(getContext().getResources(), R.color.light_blue, null));
                    saveButton.setImageDrawable(compat);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentText = bodyEditText.getText().toString();
                List<Mention> mentions = new ArrayList<>();
                // Each mention span becomes a Mention holding the person's objectId, the
                // display-string length, the span's start offset in the text and the display
                // string. The cast relies on every span coming from PersonLoader.
                for (MentionSpan span : bodyEditText.getMentionSpans()) {
                    Mention mention = new Mention(((Person) span.getMention()).objectId, span.getDisplayString().length(), bodyEditText.getText().getSpanStart(span), span.getDisplayString());
                    mentions.add(mention);
                }

                Log.i("Menciones", new Gson().toJson(mentions));

                int remainingCount = SUDConfiguration.getInstance().getActivityCommentMaximumLength() - commentText.length();

                // Saving needs 0 ≤ remaining < maximum, that is non-empty text within the limit.
                // Example with a maximum of 500: 0 characters give 500, which is rejected; 500
                // characters give 0, which is accepted; 501 give -1, which is rejected. A rejected
                // tap leaves the dialog open with no message.
                if (remainingCount >= 0 && remainingCount < SUDConfiguration.getInstance().getActivityCommentMaximumLength()) {
                    // The dialog is dismissed before the save call, so a slow or failed save is
                    // reported only through commentButtonListener.
                    dialog.dismiss();

                    new MixpanelManager.TrackWith("Actividad: usuario aprieta guardar comentario")
                            .addActivityProperties(activity)
                            .addProperty("comment_has_mentions", mentions.size() > 0)
                            .addProperty("comment_mentions_count", mentions.size())
                            .flush();

                    DataManager.getInstance().saveComment(getActivity(), commentText, mentions, activity, commentButtonListener);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Focusing the editor and forcing the soft input state visible makes the keyboard appear
        // as soon as the dialog shows.
        bodyEditText.requestFocus();
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Passes the activity through DataHolder under "extra-activity" along with its objectId and
     * the current user as extras. The result returns with DETAIL_REQUEST_CODE, so a modified
     * activity is re-posted by onActivityResult.
     */
    public void openActivityDetail(SudaActivity activity) {
        Intent i = new Intent(getContext(), DetailSudaActivity.class);
        DataHolder.save("extra-activity", activity);
        i.putExtra("currentUser", Utils.getCurrentUserFromActivity());
        i.putExtra("activityObjectID", activity.objectId);
        startActivityForResult(i, DETAIL_REQUEST_CODE);
    }
}
