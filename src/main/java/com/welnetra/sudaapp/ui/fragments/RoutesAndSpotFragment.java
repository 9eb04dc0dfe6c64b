/*
 * Shows a paged list of one person's activities, and optionally promotions, with pull-to-refresh
 * and infinite scroll. onCreateView reads the factory arguments and stacks three item adapters
 * (empty placeholder, content, footer spinner) into one FastAdapter. completeRecycler wires clicks
 * and the endless scroll listener, then onRefresh resets the paging state. Pages are requested
 * from the scroll listener's onLoadMore using offset, and a response is dropped if a refresh
 * bumped loadGeneration meanwhile. Like state reaches visible items in two ways: from the
 * repository's LiveData map, and from EventBus events received between onStart and onStop.
 */
package com.welnetra.sudaapp.ui.fragments;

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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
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
import com.welnetra.sudaapp.models.Promotion;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.PromotionItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.AddScrollHeaderListener;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoutesAndSpotFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IGetRecycler {

    /**
     * Request code for DetailSudaActivity; onActivityResult reacts only to results carrying this
     * code.
     */
    public static final int DETAIL_REQUEST_CODE = 893;

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Replaced in onCreateView by the "tag" argument given to newInstance.
     */
    public String tag = "";

    private AddScrollHeaderListener scrollHeaderListener;

    private User currentUser;
    /**
     * Number of content items shown so far, including promotions, passed to DataManager as the
     * start of the next page.
     */
    private int offset;
    /**
     * Offset of the most recent page request; -1 means nothing has been requested since the last
     * refresh, so the next onLoadMore always fires.
     */
    private int offsetTemp = -1;
    /**
     * Incremented on every refresh; a page response from an earlier generation is ignored.
     */
    private int loadGeneration;

    // infinite scroll
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    // adapter for the adapterItems
    private ItemAdapter<ProgressItem> footerAdapter;
    private ItemAdapter<AbstractItem> itemAdapter;
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private FastAdapter fastAdapter;
    private Person profilePerson;
    private HomeFilter homeFilter;
    /**
     * Default only; onCreateView overwrites it from the "promotions" argument.
     */
    private boolean includePromotions = true;

    /**
     * Same as the four-argument factory with promotions set to true.
     */
    public static RoutesAndSpotFragment newInstance(Person person, HomeFilter filter, String tag) {
        RoutesAndSpotFragment fragment = new RoutesAndSpotFragment();
        Bundle args = new Bundle();
        args.putSerializable("person", person);
        args.putSerializable("filter", filter);
        args.putBoolean("promotions", true);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    public static RoutesAndSpotFragment newInstance(Person person, HomeFilter filter, boolean promotions, String tag) {
        RoutesAndSpotFragment fragment = new RoutesAndSpotFragment();
        Bundle args = new Bundle();
        args.putSerializable("person", person);
        args.putSerializable("filter", filter);
        args.putBoolean("promotions", promotions);
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }


    public AddScrollHeaderListener getScrollHeaderListener() {
        return scrollHeaderListener;
    }

    public void setScrollHeaderListener(AddScrollHeaderListener scrollHeaderListener) {
        this.scrollHeaderListener = scrollHeaderListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains this instance and its fields across configuration changes, but onCreateView
        // still builds fresh adapters and reloads each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must have been set by a newInstance factory; getArguments() is null otherwise
        // and these reads would throw.
        tag = getArguments().getString("tag");
        profilePerson = (Person) getArguments().getSerializable("person");
        homeFilter = (HomeFilter) getArguments().getSerializable("filter");
        includePromotions = getArguments().getBoolean("promotions", true);

        // Needed for like and unlike calls and to decide whether the profile shown is the user's
        // own.
        currentUser = Utils.getCurrentUserFromActivity(getActivity());
        Log.d("TAG", "-- followers on-create-view");
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        emptyAdapter = ItemAdapter.items();
        itemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        // Adapter order sets the global positions: the placeholder comes first, then content
        // items, then the footer spinner last.
        fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, itemAdapter, footerAdapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);
        // Must run before onRefresh, because onRefresh resets the scroll listener created here.
        completeRecycler();

        onRefresh();
        // The spinner stays on until a page response turns it off.
        refreshLayout.setRefreshing(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view lifecycle so it stops with the view. The map is keyed by activity
        // objectId, and every listed activity that has an entry is patched and redrawn.
        AppController.getInstance().getRepository().getActivityData().observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
            @Override
            public void onChanged(Map<String, OnLikeUnlikeEvent> map) {
                for (AbstractItem item : itemAdapter.getAdapterItems()) {
                    if (item instanceof ActivityItem) {
                        ActivityItem activityItem = (ActivityItem) item;
                        OnLikeUnlikeEvent event = map.get(activityItem.getSudaActivity().objectId);
                        if (event != null) {
                            activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);

                            itemAdapter.getFastAdapter().
                                    notifyAdapterItemChanged(itemAdapter.getFastAdapter().getPosition(activityItem));
                        }
                    }
                }
            }
        });
    }

    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                // Only the like button and the whole row of an activity, plus the placeholder's
                // own hook views, receive clicks.
                if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
                    return Arrays.asList(activityViewHolder.buttonLike, activityViewHolder.itemView);
                } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {

                // Placeholder clicks run the primary or secondary action that was set on its
                // builder; other views in the placeholder do nothing.
                if (item instanceof EmptyPlaceHolderItem) {
                    EmptyPlaceHolderItem placeHolderItem = (EmptyPlaceHolderItem) item;
                    if (v.getId() == R.id.btnCallToActionPrimary) {
                        placeHolderItem.getEmptyPlaceHolder().getPrimaryAction().run(getActivity());
                    } else if (v.getId() == R.id.btnCallToActionSecondary) {
                        placeHolderItem.getEmptyPlaceHolder().getSecondaryAction().run(getActivity());
                    }
                } else {
                    ActivityItem sudaActivityItem = (ActivityItem) item;
                    SudaActivity sudaActivity = sudaActivityItem.getSudaActivity();
                    if (v.getId() == R.id.sudactivity_like) {
                        final ImageButton buttonLike = (ImageButton) v;
                        View wrapper = (View) buttonLike.getParent();
                        final TextView totalLikes = (TextView) wrapper.findViewById(R.id.sudactivity_total_likes);
                        // Optimistic update: the UI and the repository show the new count at once,
                        // and the callback then replaces it with the server's total. Example: a
                        // liked activity with 5 likes shows 4 immediately; if the callback reports
                        // 4, totalLikes becomes 4 and isLiked becomes false.
                        if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                            UIHelper.setupLikesUI(buttonLike, false, totalLikes, sudaActivity.totalLikes - 1);

                            // Publishing through the repository lets its observers, including the
                            // one in onViewCreated, update other copies of this activity.
                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));
                            DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity,
                                    new LikeCallback() {
                                        @Override
                                        public void onLike(int newTotalLikes) {
                                            new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                                            sudaActivity.isLiked = false;
                                            sudaActivity.totalLikes = newTotalLikes;
                                            UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(),
                                                    totalLikes, sudaActivity.totalLikes);

                                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                        }
                                    });
                        } else {
                            // Mirror of the unlike path: the count shows plus one and liked right
                            // away, and the scale animation plays only on like.
                            UIHelper.setupLikesUI(buttonLike, true, totalLikes,
                                    sudaActivity.totalLikes + 1);

                            AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));
                            buttonLike.startAnimation(AnimationUtils.loadAnimation(
                                    buttonLike.getContext(), R.anim.like_scale));
                            DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                                @Override
                                public void onLike(int newTotalLikes) {
                                    new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();
                                    sudaActivity.isLiked = true;
                                    sudaActivity.totalLikes = newTotalLikes;
                                    UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(),
                                            totalLikes, sudaActivity.totalLikes);

                                    AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                }
                            });
                        }
                    } else {
                        // The activity object travels through DataHolder rather than the intent.
                        // The position and request code let the result come back to
                        // onActivityResult.
                        Intent i = new Intent(getContext(), DetailSudaActivity.class);
                        DataHolder.save("extra-activity", sudaActivity);
                        i.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                        i.putExtra("activityObjectID", sudaActivity.objectId);
                        i.putExtra("position", position);
                        startActivityForResult(i, DETAIL_REQUEST_CODE);
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The footer spinner appears only for later pages; a pull refresh uses the refresh
                // spinner, and an empty list gets none.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Skips repeated callbacks for an offset already requested. When a page adds
                // nothing, offset stays equal to offsetTemp, so no further request is made until a
                // refresh.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captures the refresh generation this request belongs to.
                    final int generation = loadGeneration;
                    DataManager.getInstance().getActivitiesForPerson(getActivity(),
                            profilePerson, homeFilter, offset,
                            new FeedCallback() {
                                @Override
                                public void onFeedLoaded(List<FeedItem> feedItems) {
                                    // Drops stale pages. Example: a refresh during a load moves
                                    // loadGeneration from 3 to 4, so the response captured with 3
                                    // is ignored and cannot mix with the new list.
                                    if (generation != loadGeneration) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    Log.d("TAG", "person followers. " + feedItems.size());

                                    List<AbstractItem> items = new ArrayList<>();
                                    // Activities become ActivityItems. Promotions are kept only
                                    // when includePromotions is set, and any other feed item type
                                    // is skipped.
                                    for (FeedItem item : feedItems) {
                                        if (item instanceof SudaActivity) {
                                            items.add(new ActivityItem((SudaActivity) item, getActivity()));
                                        } else if (includePromotions && item instanceof Promotion) {
                                            items.add(new PromotionItem((Promotion) item, getActivity(), null));
                                        }
                                    }

                                    // Appends after the existing content so that pages accumulate
                                    // in order.
                                    itemAdapter.add(itemAdapter.getAdapterItemCount(), items);

                                    // Example: 20 items shown plus a page of 15 kept items gives
                                    // offset 35 for the next request.
                                    offset = itemAdapter.getAdapterItemCount();
                                    EmptyPlaceHolder placeHolder;
                                    // On the user's own profile the placeholder offers a
                                    // record-route action, and a drafts action only if at least
                                    // one draft exists. Other profiles get a description with the
                                    // person's name and no buttons.
                                    if (profilePerson.equals(currentUser.person)) {
                                        EmptyPlaceHolder.Builder builder = new EmptyPlaceHolder.Builder()
                                                .withIcon(R.drawable.ic_marker_distance)
                                                .withTitle(AppController.getInstance().getString(R.string.routes_and_spots))
                                                .withDescription(AppController.getInstance().getString(R.string.routes_and_spots_empty_description))
                                                .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.routes_and_spots_empty_call_to_action_primary), (activity) -> RecordActivity.startRecordRouteActivity(activity));
                                        if (SUDLocalActivityStore.getInstance().getDraftCount() > 0) {
                                            builder.withSecondaryButtonCallToAction(AppController.getInstance().getString(R.string.routes_and_spots_empty_call_to_action_secondary), (activity) -> {
                                                new MixpanelManager.TrackWith("Perfil: usuario aprieta borradores").flush();
                                                activity.startActivity(new Intent(activity, DraftsActivity.class));
                                            });
                                        }
                                        placeHolder = builder.build();
                                    } else {
                                        placeHolder = new EmptyPlaceHolder.Builder()
                                                .withTitle(AppController.getInstance().getString(R.string.routes_and_spots))
                                                .withIcon(R.drawable.ic_marker_distance)
                                                .withDescription(AppController.getInstance().getString(R.string.routes_and_spots_empty_description_foreign, profilePerson.name))
                                                .build();
                                    }

                                    // Only when the list is still empty after this page, that is,
                                    // when the first page kept nothing.
                                    if (offset == 0) {
                                        emptyAdapter.add(new EmptyPlaceHolderItem(placeHolder));
                                    }
                                    // Ends the spinner started by onCreateView or an event-driven
                                    // refresh.
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                }
            }
        });

        // Added only if a header listener was set before the view was created; setting it later
        // has no effect on this view.
        if (getScrollHeaderListener() != null) {
            recyclerView.addOnScrollListener(getScrollHeaderListener().getListener());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A modified detail result is turned into a like event built from the result extras. It is
        // posted after 200 ms to the bus, where onLikeUnlikeEvent patches the matching item.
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
     * Publishing or deleting an activity reloads the whole list from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent publishedActivityEvent) {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * No thread mode is given, so this runs on the posting thread. Only the first item with a
     * matching objectId is updated, because of the break.
     */
    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent onLikeUnlikeEvent) {

        // hay que recorrer el adapter y ver si existe el cambio

        if (itemAdapter.getAdapterItemCount() > 0) {
            for (AbstractItem item : itemAdapter.getAdapterItems()) {
                if (item instanceof ActivityItem) {
                    ActivityItem activityItem = (ActivityItem) item;
                    if (activityItem.getSudaActivity().objectId.equals(onLikeUnlikeEvent.getObjectId())) {

                        int position = itemAdapter.getAdapterPosition(activityItem);

                        activityItem.getSudaActivity().copyFromLikeUnlikeEvent(onLikeUnlikeEvent);

                        fastAdapter.notifyAdapterItemChanged(position);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedActivityEvent(DeletedActivityEvent deletedActivityEvent) {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Scrolls to the top only when the profile tab is the one selected.
     */
    @Subscribe
    public void onTopScrollEvent(TopScrollEvent topScrollEvent) {
        if (topScrollEvent.getTabSelected().equals("tab-profile")) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while this fragment is stopped are
        // missed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // unregister from EventBus
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh() {
        // Offset 0 against offsetTemp -1 guarantees that the next onLoadMore sends a request.
        // Bumping loadGeneration invalidates any page still in flight, and clearing both adapters
        // lets the placeholder be re-decided by the first new page.
        offsetTemp = -1;
        offset = 0;
        loadGeneration++;
        itemAdapter.clear();
        emptyAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
