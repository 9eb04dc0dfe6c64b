/*
 * Shows a discover feed in one RecyclerView whose FastAdapter chains five ItemAdapters in a fixed
 * order: an all-challenges entry, the featured challenge header, the horizontal normal challenge
 * header, the activity feed, and a progress footer. Data arrives only through the endless scroll
 * listener's onLoadMore, which asks DataManager for a page by scroll seed. onRefresh wipes the
 * feed rows and paging state so loading restarts from the first page. A like or unlike updates its
 * row at once and is corrected when the server answers, and each change is broadcast on EventBus,
 * where onLikeUnlikeEvent patches the matching row. Event handlers receive posts only between
 * onStart and onStop.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.novoda.merlin.MerlinsBeard;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.DiscoverResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.ChallengeModifiedEvent;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.ui.component.SpeedyLinearLayoutManager;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.holders.ChallengeAllItem;
import com.welnetra.sudaapp.ui.holders.ChallengeCooperativeFeaturedItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHeaderFeaturedItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHorizontalHeaderItem;
import com.welnetra.sudaapp.ui.holders.ChallengeHorizontalItem;
import com.welnetra.sudaapp.ui.holders.PromotionItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionRequest;

/**
 * Also acts as the pull-to-refresh listener and exposes its list through IGetRecycler.
 */
public class DiscoverFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IGetRecycler {

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Feed rows: ActivityItem entries, each optionally followed by its PromotionItem, appended
     * page by page and emptied only by onRefresh.
     */
    private ItemAdapter<AbstractItem> activityAdapter;
    /**
     * Combines the five section adapters; their order in onCreateView fixes where each section
     * sits and what offset getGlobalPosition adds to feed positions.
     */
    private FastAdapter fastAdapter;
    /**
     * Holds at most one disabled ProgressItem, because it is always cleared before one is added.
     */
    private ItemAdapter<ProgressItem> footerAdapter;
    private ItemAdapter<ChallengeAllItem> challengeAllAdapter;
    private ItemAdapter<ChallengeHeaderFeaturedItem> challengeFeaturedAdapter;
    private ItemAdapter<ChallengeHorizontalHeaderItem> challengeNormalAdapter;

    /**
     * Last normal-challenge header given to challengeNormalAdapter, kept so
     * onChallengeModifiedEvent can update it in place; null until a page or the offline fallback
     * supplies challenges.
     */
    ChallengeHorizontalHeaderItem headerBaseItem;
    private MerlinsBeard merlinsBeard;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Seed of the last page request already sent, used to block repeat requests for the same page;
     * holds "offline" after the offline fallback has run, and is emptied by onRefresh and by a
     * failed request.
     */
    private String seedTemp = "";
    private User currentUser;

    /**
     * Request codes that onActivityResult uses to tell the activity detail screen from the
     * challenge detail screen.
     */
    public static final int DETAIL_REQUEST_CODE = 893;
    public static final int DETAIL_CHALLENGE_CODE = 894;
    /**
     * Scroll seed returned by the last page; null means the next request loads the first page.
     */
    private String seed;
    /**
     * Every activity shown since the last refresh, checked with contains so an activity repeated
     * in a later page is not added twice.
     */
    private List<SudaActivity> activities;
    public String tag = "DiscoverFragment";

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    public DiscoverFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Field values such as currentUser and the paging state persist across configuration
        // changes, although onCreateView rebuilds the adapters each time it runs.
        setRetainInstance(true);

        // Read once per instance; the like and unlike calls use its person field.
        currentUser = SUDUserManager.getInstance().getCurrentUser();

        // Cancels WorkManager jobs tagged "tag-activities" once, then records that in preferences
        // so later launches skip it.
        if (!SUDASharedPreferences.isCanceledWorker()) {
            WorkManager.getInstance().cancelAllWorkByTag("tag-activities");
            SUDASharedPreferences.saveCanceledWorker(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to DiscoverFragmentPermissionsDispatcher so the checks started by
        // the WithPermissionCheck calls below can complete.
        DiscoverFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Allow continues the pending request with proceed, Deny ends it with cancel, and either
     * button closes the dialog because autoDismiss is on.
     */
    void showRationaleForLocation(final PermissionRequest request) {
        new MaterialDialog.Builder(getActivity())
                .content(R.string.permission_rationale_record)
                .positiveText(R.string.permission_allow)
                .typeface("Armata-Regular.otf", "Armata-Regular.otf")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        request.proceed();
                    }
                })
                .negativeText(R.string.permission_deny)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        request.cancel();
                    }
                })
                .theme(Theme.DARK)
                .autoDismiss(true)
                .show();
    }

    /**
     * Only shows a short toast when the permission is refused.
     */
    void showDeniedForLocation() {
        Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }

    void showNeverAskForLocation() {
        Toast.makeText(getContext(), R.string.permission_not_ask_again, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        merlinsBeard = MerlinsBeard.from(getContext());

        // Each section gets its own ItemAdapter so a page load can replace or clear one section
        // without touching the others.
        challengeAllAdapter = ItemAdapter.items();
        challengeFeaturedAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        challengeNormalAdapter = ItemAdapter.items();
        activityAdapter = ItemAdapter.items();

        // This order is the on-screen order: challenge sections first, feed next, footer last.
        fastAdapter = FastAdapter.with(Arrays.asList(challengeAllAdapter, challengeFeaturedAdapter, challengeNormalAdapter, activityAdapter, footerAdapter));

        recyclerView.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        // Must run before onRefresh, which uses the activities list and scroll listener that
        // completeRecycler creates.
        completeRecycler();

        // Restarts paging from the first page; the spinner is switched on by hand, and while it
        // shows, onLoadMore adds no footer spinner.
        onRefresh();

        refreshLayout.setRefreshing(true);
        return view;
    }

    /**
     * Shared by both challenge headers; only cooperative featured items and horizontal items carry
     * a challenge, and the click counts as handled only then, once the permission check is
     * started.
     */
    private OnClickListener<AbstractItem> challengeListener = new OnClickListener<AbstractItem>() {
        @Override
        public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {

            SudaChallenge sudaChallenge = null;
            if(item instanceof ChallengeCooperativeFeaturedItem) {
                ChallengeCooperativeFeaturedItem challengeCooperativeFeaturedItem = (ChallengeCooperativeFeaturedItem) item;
                sudaChallenge = challengeCooperativeFeaturedItem.getChallenge();
            } else if(item instanceof ChallengeHorizontalItem) {
                ChallengeHorizontalItem challengeHorizontalItem = (ChallengeHorizontalItem) item;
                sudaChallenge = challengeHorizontalItem.getChallenge();
            }

            if(sudaChallenge != null) {
                DiscoverFragmentPermissionsDispatcher.openChallengeDetailWithPermissionCheck(DiscoverFragment.this, sudaChallenge);
                return true;
            }

            return false;
        }
    };

    /**
     * The full challenge travels through DataHolder under "challenge"; the intent carries only its
     * object id and a fixed position of 0, and the result returns under DETAIL_CHALLENGE_CODE.
     */
    public void openChallengeDetail(SudaChallenge sudaChallenge) {
        Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("challenge", sudaChallenge.getChallengeObjectId());
        DataHolder.save("challenge", sudaChallenge);
        startActivityForResult(intent, DETAIL_CHALLENGE_CODE);
    }

    /**
     * Passes the activity through DataHolder under "extra-activity", with its id and list position
     * in the intent; the result returns under DETAIL_REQUEST_CODE.
     */
    public void openActivityDetail(SudaActivity sudaActivity, int position) {
        Intent intentActivity = new Intent(getContext(), DetailSudaActivity.class);

        DataHolder.save("extra-activity", sudaActivity);
        // Send current user to activity
        intentActivity.putExtra("currentUser", Utils.getCurrentUserFromActivity());
        // Send activity id to activity
        intentActivity.putExtra("activityObjectID", sudaActivity.objectId);
        intentActivity.putExtra("position", position);

        startActivityForResult(intentActivity, DETAIL_REQUEST_CODE);
    }

    private void completeRecycler() {

        // Created here, so the de-duplication list starts empty whenever the view is rebuilt.
        activities = new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);

        // Returns false for every item, so this listener never consumes a click.
        fastAdapter.withOnClickListener(new OnClickListener<IItem>() {
            @Override
            public boolean onClick(View v, IAdapter<IItem> adapter, final IItem item, int position) {
                if (item instanceof ChallengeAllItem) {

                }
                return false;
            }
        });

        // Handles taps on activity rows: the like button toggles the like, and any other bound
        // view opens the detail screen.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {

            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                // Binds the hook to both the like button and the whole row of activity holders;
                // other holders fall back to the default binding.
                if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder vh = (ActivityViewHolder) viewHolder;
                    return Arrays.asList(vh.buttonLike, vh.itemView);
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, final AbstractItem item) {
                if (!(item instanceof ActivityItem)) {
                    return;
                }

                final SudaActivity sudaActivity = ((ActivityItem)item).getSudaActivity();

                if (v.getId() == R.id.sudactivity_like) {
                    final ImageButton buttonLike = (ImageButton) v;
                    // The like counter is looked up in the like button's parent view, so both must
                    // share a parent in the row layout.
                    final TextView totalLikes = (TextView) ((View) buttonLike.getParent()).findViewById(R.id.sudactivity_total_likes);

                    // Already liked: the row drops to totalLikes - 1 at once and the predicted
                    // state is broadcast before the server answers. Example: 12 likes shows 11
                    // immediately; the callback then writes the server's count and posts again
                    // with the real values.
                    if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                        UIHelper.setupLikesUI(buttonLike, false, totalLikes, sudaActivity.totalLikes - 1);
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));

                        // On success the model takes the server's count, so an optimistic guess
                        // that was off is corrected here.
                        DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity, new LikeCallback(){
                            @Override
                            public void onLike(int newTotalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = false;
                                sudaActivity.totalLikes = newTotalLikes;
                                UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                                EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }});

                    } else {

                        // Not liked yet: the same optimistic path in the other direction, shown as
                        // totalLikes + 1, with a scale animation on the button.
                        UIHelper.setupLikesUI(buttonLike, true, totalLikes, sudaActivity.totalLikes + 1);
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));

                        Animation anim = AnimationUtils.loadAnimation(buttonLike.getContext(),
                                R.anim.like_scale);
                        buttonLike.startAnimation(anim);
                        DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback(){
                            @Override
                            public void onLike(int newTotalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = true;
                                sudaActivity.totalLikes = newTotalLikes;
                                UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                                EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }});
                    }
                } else {
                    // Any other bound view, including the row itself, opens the detail screen
                    // after the permission check.
                    DiscoverFragmentPermissionsDispatcher.openActivityDetailWithPermissionCheck(DiscoverFragment.this, sudaActivity, position);
                }
            }
        });

        // Stored in a field so onRefresh can reset its page count.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The footer spinner appears only while paging a feed that already has rows, never
                // during a pull-to-refresh or for the first page.
                if(!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();

                    if (activityAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                if(merlinsBeard.isConnected()) {
                    // Requests a page only when none was sent for the current seed. Example: after
                    // a page returns seed "b", the next call finds seedTemp "a", sends "b" and
                    // sets seedTemp to "b"; further calls before the answer match and are skipped.
                    // A page whose seed repeats the one just sent stops paging, while a null seed
                    // always requests.
                    if (seed == null || !Objects.equals(seedTemp, seed)) {
                        if (seed != null) {
                            seedTemp = seed;
                        }

                        DataManager.getInstance().getHomeDiscoverList(seed, new DefaultReadyListenerWithFallback<DiscoverResponse, Throwable>() {
                            @Override
                            public void onReadyObject(DiscoverResponse discoverResponse) {
                                int size = 0;
                                // The page has arrived, so the footer spinner goes.
                                footerAdapter.clear();

                                size += discoverResponse.getNormalChallenges().size();
                                size += discoverResponse.getFeaturedChallenges().size();

                                // The all-challenges entry appears when either challenge list is
                                // non-empty.
                                if(size > 0) {
                                    challengeAllAdapter.setNewList(Collections.singletonList(new ChallengeAllItem(false)));
                                } else {
                                    challengeAllAdapter.clear();
                                }

                                // Challenge sections are replaced by each page rather than
                                // appended, so they reflect the latest response.
                                if (discoverResponse.getFeaturedChallenges().size() > 0) {
                                    challengeFeaturedAdapter.setNewList(Collections.singletonList(new ChallengeHeaderFeaturedItem(discoverResponse.getFeaturedChallenges(), challengeListener)));
                                } else {
                                    challengeFeaturedAdapter.clear();
                                }

                                if (discoverResponse.getNormalChallenges().size() > 0) {
                                    // Only mine-current or time-trial challenges go to
                                    // SUDChallengeStore, where the offline branch below reads them
                                    // back; the header still shows every normal challenge.
                                    List<SudaChallenge> challenges = StreamSupport.stream(discoverResponse.getNormalChallenges()).filter(item -> item.getStatus() == SudaChallenge.ChallengeStatus.STATUS_MINE_CURRENT || item.isTimeTrial()).collect(Collectors.toList());
                                    SUDChallengeStore.getInstance().setUserChallenges(challenges);
                                    headerBaseItem = new ChallengeHorizontalHeaderItem(discoverResponse.getNormalChallenges(), challengeListener);
                                    challengeNormalAdapter.setNewList(Collections.singletonList(headerBaseItem));
                                } else {
                                    challengeNormalAdapter.clear();
                                }

                                // Feed rows are appended; an activity already in activities is
                                // skipped together with its promotion, which otherwise sits right
                                // after its activity.
                                List<AbstractItem> feedItems = new ArrayList<>();
                                for (SudaActivity sudaActivity : discoverResponse.getActivities()) {
                                    if(!activities.contains(sudaActivity)) {
                                        activities.add(sudaActivity);
                                        feedItems.add(new ActivityItem(sudaActivity, getActivity()));

                                        if (sudaActivity.promotion != null) {
                                            feedItems.add(new PromotionItem(sudaActivity.promotion, getActivity(), sudaActivity));
                                        }
                                    }
                                }
                                Log.d("FeedItems", "Size: " + feedItems.size());
                                activityAdapter.add(feedItems);
                                Log.d("FeedItems", "Activity Size: " + activityAdapter.getAdapterItemCount());
                                // Seed for the next page; the following onLoadMore compares it
                                // with seedTemp.
                                seed = discoverResponse.getScrollSeed();
                                refreshLayout.setRefreshing(false);

                                if(discoverResponse.hasUnknowTask()) {
                                    Utils.showDialogForUnknownTask(DiscoverFragment.this.getContext());
                                }
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // Emptying seedTemp lets the next onLoadMore send the same seed
                                // again as a retry.
                                footerAdapter.clear();
                                refreshLayout.setRefreshing(false);
                                seedTemp = "";
                            }
                        });
                    } else {
                        // A request for this seed was already sent, so only the footer spinner
                        // added above is removed.
                        footerAdapter.clear();
                    }
                } else {
                    // Offline: "offline" in seedTemp makes the cached challenge fallback run once
                    // per offline period, and later offline calls only stop the spinner. Once
                    // online again, seed no longer matches seedTemp, so paging resumes.
                    if (!seedTemp.equals("offline")) {
                        seedTemp = "offline";
                        footerAdapter.clear();
                        refreshLayout.setRefreshing(false);

                        // Rebuilds only the normal challenge header from stored challenges; the
                        // feed stays as it is, and an empty store leaves the header unchanged.
                        List<SudaChallenge> challengeList = SUDChallengeStore.getInstance().getUserChallenges(true);

                        if (challengeList.size() > 0) {
                            headerBaseItem = new ChallengeHorizontalHeaderItem(challengeList, challengeListener);
                            challengeNormalAdapter.setNewList(Collections.singletonList(headerBaseItem));
                        }
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Detail results are rebroadcast 250 ms later through a Handler on this thread, and this
        // fragment's own subscribers then update the matching row or challenge header.
        if(requestCode == DETAIL_REQUEST_CODE) {

            // Only a DETAIL_MODIFIED result has its extras turned into an OnLikeUnlikeEvent.
            if(resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(data.getExtras()));
                    }
                }, 250);
            }

        } else if(requestCode == DETAIL_CHALLENGE_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                // The challenge detail screen's result is read from DataHolder under
                // "suda-challenge"; nothing is posted when that entry is null.
                final SudaChallenge sudaChallenge = (SudaChallenge) DataHolder.retrieve("suda-challenge");
                if(sudaChallenge != null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            EventBus.getDefault().post(new ChallengeModifiedEvent(sudaChallenge));
                        }
                    }, 250);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Publishing an activity restarts the feed from the first page with the spinner showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Without a threadMode it runs on the posting thread, here the main thread via
     * onActivityResult; it does nothing until a normal challenge header exists.
     */
    @Subscribe
    public void onChallengeModifiedEvent(ChallengeModifiedEvent event) {
        if(headerBaseItem != null) {
            SudaChallenge challenge = event.getChallenge();
            headerBaseItem.updateChallenge(challenge);
        }
    }

    /**
     * A deletion also restarts the feed from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedActivityEvent(DeletedActivityEvent event) {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Finds the feed row whose activity id matches the event, copies the like state into that
     * model and redraws the row; the loop stops at the first match, which the de-duplication in
     * onLoadMore keeps unique.
     */
    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {

        if(activityAdapter.getAdapterItemCount() > 0) {
            List<AbstractItem> items = activityAdapter.getAdapterItems();
            for(int i=0; i<items.size(); i++) {
                AbstractItem item = items.get(i);
                if(item instanceof ActivityItem) {
                    ActivityItem current = (ActivityItem)item;
                    if(current.getSudaActivity().objectId.equals(event.getObjectId())) {
                        int position = activityAdapter.getAdapterPosition(current);
                        current.getSudaActivity().copyFromLikeUnlikeEvent(event);
                        // Converts the feed-local position to one across all five adapters.
                        // Example: with one item in each challenge adapter, feed position 2
                        // becomes global position 5.
                        position = activityAdapter.getGlobalPosition(position);
                        fastAdapter.notifyAdapterItemChanged(position);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the fragment is stopped are not
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Clears paging state, including the offline marker, and the feed rows; challenge sections
        // stay until the next page replaces them. Resetting the page count makes the next
        // onLoadMore load from the first page with a null seed.
        seed = null;
        seedTemp = "";
        activityAdapter.clear();
        activities.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Null until onCreateView has bound the views.
        return recyclerView;
    }
}
