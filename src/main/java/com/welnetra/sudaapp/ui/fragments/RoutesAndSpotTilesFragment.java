/*
 * Shows one person's activities as a three-column grid of tiles that grows page by page as the
 * user scrolls, with a swipe-to-refresh gesture that empties the grid and starts over. Three item
 * adapters are stacked in one FastAdapter: a placeholder row for an empty grid, the activity
 * tiles, and a progress footer. An endless-scroll listener requests each page from DataManager,
 * using the count of tiles already shown as the offset, and loadActivities appends the reply and
 * recomputes that offset. Tile taps open the detail screen, like buttons change counts before the
 * server answers, and EventBus events for published or deleted activities trigger a refresh while
 * the fragment is started.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.DraftsActivity;
import com.welnetra.sudaapp.activities.RecordActivity;
import com.welnetra.sudaapp.callbacks.FeedCallback;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.HomeFilter;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FinderActivityItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.AddScrollHeaderListener;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The swipe gesture is wired to onRefresh through the refresh listener interface, and
 * getRecyclerView exposes the bound list to callers holding this as an IGetRecycler.
 */
public class RoutesAndSpotTilesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IGetRecycler {
    /**
     * Matched in onActivityResult to recognise a return from the detail screen opened by a tile
     * tap in the click hook.
     */
    public final static int DETAIL_REQUEST_CODE = 893;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    private FastAdapter fastAdapter;
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private ItemAdapter<FinderActivityItem> itemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    private Person profilePerson;
    private User currentUser;
    private HomeFilter homeFilter;
    private AddScrollHeaderListener scrollHeaderListener;
    /**
     * Number of items loaded so far, used as the offset for the next page request.
     */
    private int offset;
    /**
     * Caches the last offset requested to the cloud so that we do not request again for the same page
     */
    private int offsetTemp = -1;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Read from the arguments in onCreateView, falling back to true when the argument is absent.
     */
    private boolean includePromotions = true;

    public String tag = "";
    /**
     * Tiles to show first instead of fetching; set only by the five-argument newInstance and not
     * put in the arguments bundle, so it is kept across configuration changes only because
     * onCreate retains the instance.
     */
    private List<SudaActivity> activitiesOffsetStart = new ArrayList<>();

    /**
     * All values go into the arguments bundle so the system can restore them when it recreates the
     * fragment; promotions default to true in this variant.
     */
    public static RoutesAndSpotTilesFragment newInstance(Person person, HomeFilter homeFilter, String tag) {
        RoutesAndSpotTilesFragment fragment = new RoutesAndSpotTilesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("person", person);
        arguments.putSerializable("filter", homeFilter);
        arguments.putBoolean("promotions", true);
        arguments.putString("tag", tag);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static RoutesAndSpotTilesFragment newInstance(Person person, HomeFilter homeFilter, boolean showPromotions, String tag) {
        RoutesAndSpotTilesFragment fragment = new RoutesAndSpotTilesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("person", person);
        arguments.putSerializable("filter", homeFilter);
        arguments.putBoolean("promotions", showPromotions);
        arguments.putString("tag", tag);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * When the preloaded list is non-empty, onCreateView shows it directly and skips the initial
     * refresh.
     */
    public static RoutesAndSpotTilesFragment newInstance(Person person, HomeFilter homeFilter, boolean showPromotions, String tag, List<SudaActivity> activitiesStart) {
        RoutesAndSpotTilesFragment fragment = new RoutesAndSpotTilesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("person", person);
        arguments.putSerializable("filter", homeFilter);
        arguments.putBoolean("promotions", showPromotions);
        arguments.putString("tag", tag);
        fragment.setArguments(arguments);
        fragment.activitiesOffsetStart = activitiesStart;
        return fragment;
    }

    public AddScrollHeaderListener getScrollHeaderListener() {
        return scrollHeaderListener;
    }

    /**
     * Must be set before onCreateView runs, because completeRecycler reads it once to attach its
     * scroll listener; setting it later does not affect the current list.
     */
    public void setScrollHeaderListener(AddScrollHeaderListener scrollHeaderListener) {
        this.scrollHeaderListener = scrollHeaderListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it fields such as activitiesOffsetStart and the paging
        // offset, across configuration changes instead of creating a fresh one.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are re-read on every view creation; getArguments must be non-null, which each
        // newInstance variant ensures.
        tag = getArguments().getString("tag");
        profilePerson = (Person) getArguments().getSerializable("person");
        homeFilter = (HomeFilter) getArguments().getSerializable("filter");
        includePromotions = getArguments().getBoolean("promotions", true);
        currentUser = Utils.getCurrentUserFromActivity(getActivity());
        Log.d("TAG", "-- followers on-create-view");
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        emptyAdapter = ItemAdapter.items();
        itemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        // Adapter order fixes row order: placeholder first, tiles next, progress footer last;
        // positions handed to click callbacks count across all three.
        fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, itemAdapter, footerAdapter));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        // Placeholder and progress rows take all 3 spans and each tile takes 1. For example, 7
        // tiles fill rows of 3, 3 and 1, and the progress item starts its own row beneath them.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (fastAdapter.getItemViewType(position)) {
                    case R.id.empty_placeholder_item_id:
                    case R.id.progress_item_id:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        // Must run before the branch below, since onRefresh calls resetPageCount on the scroll
        // listener created in completeRecycler, which would otherwise still be null.
        completeRecycler();

        // A preloaded list is shown without a network request; otherwise the grid is reset and the
        // spinner shown.
        if (activitiesOffsetStart.size() > 0) {
            loadActivities(activitiesOffsetStart);
        } else {
            onRefresh();
            // loadActivities turns the spinner off again; while it is on, onLoadMore adds no
            // progress footer.
            refreshLayout.setRefreshing(true);
        }

        return view;
    }

    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);
        // One hook handles taps on both row kinds: placeholder buttons run the placeholder's
        // actions, and on a tile the like button toggles the like while any other bound view opens
        // the detail screen.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                // Tile holders bind both the like button and the whole item view, so both reach
                // onClick below, where they are told apart by view id.
                if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
                    return Arrays.asList(activityViewHolder.buttonLike, activityViewHolder.itemView);
                } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                } else return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View view, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem abstractItem) {
                if (abstractItem instanceof EmptyPlaceHolderItem) {
                    EmptyPlaceHolderItem emptyItem = (EmptyPlaceHolderItem) abstractItem;
                    // Taps on other placeholder views are ignored, and the return keeps them from
                    // reaching the ActivityItem cast below.
                    if (view.getId() == R.id.btnCallToActionPrimary) {
                        emptyItem.getEmptyPlaceHolder().getPrimaryAction().run(getActivity());
                    } else if (view.getId() == R.id.btnCallToActionSecondary) {
                        emptyItem.getEmptyPlaceHolder().getSecondaryAction().run(getActivity());
                    }
                    return;
                }


                // Every item other than a placeholder is cast to ActivityItem here.
                SudaActivity activity = ((ActivityItem) abstractItem).getSudaActivity();
                if (view.getId() == R.id.sudactivity_like) {
                    android.widget.ImageButton like = (ImageButton) view;
                    TextView textLikes = ((View) like.getParent()).findViewById(R.id.sudactivity_total_likes);

                    // The icon and count change at once and the repository gets the guessed
                    // values; the server callback then overwrites both with the real total. For
                    // example, a liked activity with 5 likes shows 4 immediately, then whatever
                    // total the server returns.
                    if (activity != null && activity.isLikedByCurrentUser()) {
                        int currentTotalLikes = activity.totalLikes - 1;
                        UIHelper.setupLikesUI(like, false, textLikes, currentTotalLikes);
                        AppController.getInstance().getRepository().updateActivity(
                                new OnLikeUnlikeEvent(activity.toBundle())
                                        .withTotalLike(currentTotalLikes)
                                        .withIsLiked(false));
                        // The reply sets isLiked and totalLikes on the activity object itself and
                        // republishes it to the repository without the guessed overrides.
                        DataManager.getInstance().unlikeActivity(currentUser.person, activity, new LikeCallback() {
                            @Override
                            public void onLike(int totalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace unlike")
                                        .addActivityProperties(activity).flush();

                                activity.isLiked = false;
                                activity.totalLikes = totalLikes;
                                UIHelper.setupLikesUI(like, activity.isLikedByCurrentUser(), textLikes, activity.totalLikes);
                                AppController.getInstance().getRepository().updateActivity(
                                        new OnLikeUnlikeEvent(activity.toBundle()));
                            }
                        });
                    } else {
                        // Mirrors the unlike branch with a count of plus one, and also plays the
                        // scale animation on the button.
                        int currentTotalLikes = activity.totalLikes + 1;
                        UIHelper.setupLikesUI(like, true, textLikes, currentTotalLikes);
                        AppController.getInstance().getRepository().updateActivity(
                                new OnLikeUnlikeEvent(activity.toBundle())
                                        .withTotalLike(currentTotalLikes)
                                        .withIsLiked(true));
                        like.startAnimation(AnimationUtils.loadAnimation(like.getContext(), R.anim.like_scale));
                        DataManager.getInstance().likeActivity(currentUser.person, activity, new LikeCallback() {
                            @Override
                            public void onLike(int totalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace like")
                                        .addActivityProperties(activity).flush();

                                activity.isLiked = true;
                                activity.totalLikes = totalLikes;
                                UIHelper.setupLikesUI(like, activity.isLikedByCurrentUser(), textLikes, activity.totalLikes);
                                AppController.getInstance().getRepository().updateActivity(
                                        new OnLikeUnlikeEvent(activity.toBundle()));
                            }
                        });
                    }
                } else {
                    // The activity object travels through DataHolder under "extra-activity" rather
                    // than in the intent; the position and request code let onActivityResult react
                    // to changes made on the detail screen.
                    Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                    DataHolder.save("extra-activity", activity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", activity.objectId);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, DETAIL_REQUEST_CODE);
                }
            }
        });

        // Item-level listener for FinderActivityItem rows: it opens the detail screen with
        // startActivity, so no result and no position come back. Returning true marks the click
        // consumed, false lets other rows pass.
        fastAdapter.withOnClickListener(new OnClickListener() {

            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
                if (item instanceof FinderActivityItem) {
                    FinderActivityItem activityItem = (FinderActivityItem) item;
                    SudaActivity activity = activityItem.getSudaActivity();
                    Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                    DataHolder.save("extra-activity", activity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", activity.objectId);
                    startActivity(intent);
                    return true;
                } else {
                    return false;
                }
            }

        });

        // onLoadMore is the only place a page is requested; currentPage is ignored and the item
        // offset drives paging instead.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // A progress footer is shown only when tiles already exist and no refresh spinner
                // is showing, so an empty grid or a full refresh shows a single indicator.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }
                // offset changes only when loadActivities appends tiles, so repeated triggers
                // before a reply, or after a page came back empty, send no new request. For
                // example, after 12 tiles offset is 12: the first trigger sets offsetTemp to 12
                // and asks, and later triggers skip until offset moves.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captured so the reply can be compared with offset at reply time; if
                    // onRefresh has since reset offset to 0, a reply requested at offset 12 is
                    // dropped.
                    final int requestedOffset = offset;
                    DataManager.getInstance().getActivitiesForPerson(getActivity(), profilePerson, homeFilter, offset, new FeedCallback() {
                        @Override
                        public void onFeedLoaded(List<FeedItem> list) {
                            // A reply for a page that no longer matches the list is dropped.
                            if (requestedOffset != offset) {
                                return;
                            }
                            footerAdapter.clear();
                            // Only SudaActivity entries are kept; other FeedItem kinds in the
                            // reply are discarded.
                            ArrayList<SudaActivity> activities = new ArrayList<>();
                            for (FeedItem item : list) {
                                if (item instanceof SudaActivity) {
                                    activities.add((SudaActivity) item);
                                }
                            }
                            loadActivities(activities);
                        }
                    });
                }

            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        if (getScrollHeaderListener() != null)
            recyclerView.addOnScrollListener(getScrollHeaderListener().getListener());
    }

    /**
     * Appends tiles, recomputes the paging offset, adds the placeholder when the grid is still
     * empty, and stops the spinner; called both from the page reply and directly from onCreateView
     * with a preloaded list.
     */
    public void loadActivities(List<SudaActivity> activities) {
        Log.d("TAG", "person followers. " + activities.size());
        List<FinderActivityItem> items = new ArrayList<>();
        for (FeedItem activity : activities) {
            items.add(new FinderActivityItem((SudaActivity) activity).withInfo(true));
        }
        itemAdapter.add(items);
        // offset is the total tile count, so the next request starts right after the last shown
        // tile; two pages of 12 give an offset of 24.
        offset = itemAdapter.getAdapterItemCount();

        if (!isDetached()) {
            EmptyPlaceHolder holder;
            // On the viewer's own profile the placeholder offers a record button, plus a drafts
            // button only when local drafts exist; for anyone else it shows a description with
            // that person's name and no buttons.
            if (profilePerson.equals(currentUser.person)) {
                EmptyPlaceHolder.Builder builder = new EmptyPlaceHolder.Builder()
                        .withIcon(R.drawable.ic_marker_distance)
                        .withTitle(AppController.getInstance().getString(R.string.routes_and_spots))
                        .withDescription(AppController.getInstance().getString(R.string.routes_and_spots_empty_description))
                        .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.routes_and_spots_empty_call_to_action_primary),
                                RecordActivity::startRecordRouteActivity);
                if (SUDLocalActivityStore.getInstance().getDraftCount() > 0) {
                    builder.withSecondaryButtonCallToAction(
                            AppController.getInstance().getString(R.string.routes_and_spots_empty_call_to_action_secondary),
                            (Context context) -> {
                                new MixpanelManager.TrackWith("Perfil: usuario aprieta borradores").flush();
                                context.startActivity(new Intent(context, DraftsActivity.class));
                            });
                }
                holder = builder.build();
            } else
                holder = new EmptyPlaceHolder.Builder()
                        .withTitle(AppController.getInstance().getString(R.string.routes_and_spots))
                        .withIcon(R.drawable.ic_marker_distance)
                        .withDescription(AppController.getInstance().getString(R.string.routes_and_spots_empty_description_foreign, profilePerson.name))
                        .build();

            // Added only when the grid holds no tiles after this append; nothing here removes it,
            // so it stays until onRefresh clears emptyAdapter.
            if (offset == 0) {
                emptyAdapter.add(new EmptyPlaceHolderItem(holder));
            }
        }

        // Runs whether or not any tiles arrived.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns reporting DETAIL_MODIFIED are forwarded; the result extras are reposted as
        // an OnLikeUnlikeEvent 200 ms later through a Handler created on the main thread.
        if (requestCode == DETAIL_REQUEST_CODE && resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new OnLikeUnlikeEvent(data.getExtras()));
                }
            }, 200);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Publishing or deleting an activity elsewhere reloads from the first page; main-thread
     * delivery is needed because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedActivityEvent(DeletedActivityEvent event) {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Without a thread mode this runs on the posting thread; only the "tab-profile" tab scrolls
     * back to the first row.
     */
    @Subscribe
    public void onTopScrollEvent(TopScrollEvent event) {

        if (event.getTabSelected().equals("tab-profile")) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so these subscriber methods receive no events
        // while the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        offsetTemp = -1; //previous offset does not apply anymore
        offset = 0;
        emptyAdapter.clear();
        itemAdapter.clear();
        //this will force the EndlessRecyclerOnScrollListener to reset
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
