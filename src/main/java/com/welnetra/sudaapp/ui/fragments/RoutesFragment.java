/*
 * Shows one person's published activities as a paged list inside a three-column grid, with like
 * toggling, navigation to the detail screen and an empty-state placeholder. Pages come from
 * DataManager through the endless scroll listener: onLoadMore requests a page at the current
 * offset, keeps only SudaActivity entries and passes them to loadActivities, which wraps them in
 * items, appends them and recomputes the offset. The offset, the last requested offset and a
 * generation counter are shared between onRefresh, onLoadMore and loadActivities, and together
 * they decide whether a new request goes out and whether a reply is still wanted. Like state is
 * kept in step in two ways: through the repository's LiveData while the view exists, and through
 * EventBus events between onStart and onStop.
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the pull-to-refresh listener and exposes its RecyclerView through IGetRecycler.
 */
public class RoutesFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, IGetRecycler {

    /**
     * Sent with the detail screen launch so onActivityResult can tell its result apart from
     * others.
     */
    public static final int DETAIL_REQUEST_CODE = 893;
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    /**
     * Wraps the three item adapters below in the order empty, items, footer, so the placeholder
     * sits above the activities and the progress row sits below them.
     */
    private FastAdapter fastAdapter;
    private ItemAdapter<AbstractItem> itemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private AddScrollHeaderListener scrollHeaderListener;
    /**
     * Number of items in itemAdapter after the last load, used as the server offset for the next
     * page; 0 means nothing has been loaded.
     */
    private int offset;
    /**
     * Offset of the last page request; onLoadMore only sends a request when this differs from
     * offset, and -1 means no request since the last reset. Example: after a first page of 20,
     * offset is 20 and offsetTemp is 0, so the next scroll requests offset 20 and sets offsetTemp
     * to 20.
     */
    private int offsetTemp = -1;
    /**
     * Bumped on every reset so that responses to requests sent before it are ignored.
     */
    private int loadGeneration;
    private boolean includePromotions = true;
    private HomeFilter homeFilter;
    private Person profilePerson;
    private User currentUser;

    /**
     * Filled from the "tag" argument on each onCreateView.
     */
    public String tag = "";

    /**
     * Activities handed in by newInstance and shown instead of a first fetch; they are set on the
     * field, not in the arguments Bundle.
     */
    private List<SudaActivity> activitiesOffsetStart = new ArrayList<>();

    /**
     * Chooses in loadActivities whether each activity becomes a full ActivityItem row or a
     * FinderActivityItem tile; also set directly by newInstance.
     */
    private ListType listType = ListType.TYPE_CELL;

    public AddScrollHeaderListener getScrollHeaderListener() {
        return scrollHeaderListener;
    }

    public void setScrollHeaderListener(AddScrollHeaderListener scrollHeaderListener) {
        this.scrollHeaderListener = scrollHeaderListener;
    }

    public enum ListType {
        TYPE_CELL, TYPE_TILE
    }

    /**
     * Always stores the Profile filter and promotions off in the arguments; listType and the
     * preloaded activities skip the Bundle and are assigned to the new instance.
     */
    public static RoutesFragment newInstance(Person profilePerson, ListType listType, String tag,
                                             List<SudaActivity> activitiesOffsetStart) {
        RoutesFragment fragment = new RoutesFragment();
        Bundle args = new Bundle();
        args.putSerializable("person", profilePerson);
        args.putSerializable("filter", HomeFilter.Profile);
        args.putBoolean("promotions", false);
        args.putString("tag", tag);
        fragment.setArguments(args);
        fragment.activitiesOffsetStart = activitiesOffsetStart;
        fragment.listType = listType;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the fields that newInstance set directly (listType,
        // activitiesOffsetStart) and the paging state across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read again on every view creation, so a retained instance picks up the
        // same person and filter after its view is rebuilt.
        tag = getArguments().getString("tag");
        profilePerson = (Person) getArguments().getSerializable("person");
        homeFilter = (HomeFilter) getArguments().getSerializable("filter");
        includePromotions = getArguments().getBoolean("promotions", true);
        currentUser = Utils.getCurrentUserFromActivity(getActivity());

        Log.d("TAG", "-- followers on-create-view");

        final View view = inflater.inflate(R.layout.fragment_routes, container, false);
        ButterKnife.bind(this, view);

        emptyAdapter = ItemAdapter.items();
        itemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, itemAdapter, footerAdapter));

        // Items whose view type is finder_showroom_activity_item take one of the three columns;
        // every other row, including cells, the placeholder and the progress footer, spans all
        // three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Access the RecyclerView Layout Manager, set the span size based on view type
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (fastAdapter.getItemViewType(position) == R.id.finder_showroom_activity_item) {
                    return 1;
                }

                return 3;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        // Must run before onRefresh, because onRefresh resets the endless scroll listener that
        // completeRecycler creates.
        completeRecycler();

        // With preloaded activities, loadActivities sets offset to their count and offsetTemp
        // stays -1, so the next scroll asks the server for the page after them; otherwise
        // onRefresh resets state and loading starts from offset 0.
        if (activitiesOffsetStart.size() > 0) {
            offsetTemp = -1;
            loadActivities(activitiesOffsetStart);
        } else {
            onRefresh();
        }

        // The repository map is keyed by activity objectId; each ActivityItem with a matching
        // entry copies the like state and has its row redrawn. The observer is tied to the view's
        // lifecycle, so it stops when the view is destroyed.
        AppController.getInstance().getRepository()
                .getActivityData().observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
            @Override
            public void onChanged(Map<String, OnLikeUnlikeEvent> stringOnLikeUnlikeEventMap) {
                // Loop through items
                for (AbstractItem item : itemAdapter.getAdapterItems()) {
                    if (item instanceof ActivityItem) {
                        ActivityItem activityItem = (ActivityItem) item;
                        OnLikeUnlikeEvent event = stringOnLikeUnlikeEventMap.get(activityItem.getSudaActivity().objectId);
                        if (event != null) {
                            activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);
                            //notify the adapter that the item has changed
                            int position = itemAdapter.getFastAdapter().getPosition(activityItem);
                            itemAdapter.getFastAdapter().notifyAdapterItemChanged(position);
                        }
                    }
                }
            }
        });

        return view;
    }

    private void completeRecycler() {
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder activityViewHolder = ((ActivityViewHolder) viewHolder);
                    return Arrays.asList(activityViewHolder.buttonLike, activityViewHolder.itemView);
                } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }


            @Override
            public void onClick(View view, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                // Clicks on placeholder buttons run the primary or secondary action stored in that
                // placeholder, with the host activity as argument.
                if (item instanceof EmptyPlaceHolderItem) {
                    EmptyPlaceHolderItem emptyPlaceHolderItem = (EmptyPlaceHolderItem) item;
                    if (view.getId() == R.id.btnCallToActionPrimary) {
                        emptyPlaceHolderItem
                                .getEmptyPlaceHolder()
                                .getPrimaryAction()
                                .run(getActivity());
                    } else if (view.getId() == R.id.btnCallToActionSecondary) {
                        emptyPlaceHolderItem
                                .getEmptyPlaceHolder()
                                .getSecondaryAction()
                                .run(getActivity());
                    }
                } else if (item instanceof ActivityItem) {
                    final SudaActivity sudaActivity = ((ActivityItem) item).getSudaActivity();

                    if (view.getId() == R.id.sudactivity_like) {
                        final ImageButton buttonLike = (ImageButton) view;
                        // The like count text is looked up next to the like button, in the same
                        // parent view.
                        final TextView textTotalLikes = ((View) view.getParent()).findViewById(R.id.sudactivity_total_likes);
                        if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {
                            // 1) Optimistic update: decrease the likes (update UI, then contact with server)
                            UIHelper.setupLikesUI(buttonLike, false, textTotalLikes, sudaActivity.totalLikes - 1);
                            AppController.getInstance().getRepository()
                                    .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                            .withTotalLike(sudaActivity.totalLikes - 1)
                                            .withIsLiked(false));

                            DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                                @Override
                                public void onLike(int likesCount) {
                                    new MixpanelManager.TrackWith("Actividad: usuario hace unlike")
                                            .addActivityProperties(sudaActivity)
                                            .flush();

                                    // Values from the server replace the optimistic ones, and the
                                    // repository is updated again so every observer, including
                                    // this fragment's own, sees the confirmed state.
                                    sudaActivity.isLiked = false;
                                    sudaActivity.totalLikes = likesCount;
                                    UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), textTotalLikes, sudaActivity.totalLikes);
                                    AppController.getInstance().getRepository()
                                            .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                }
                            });
                        } else { // If activity is not liked, show liked the heart
                            // 1) Optimistic update: increase the likes (update UI, then contact with server)
                            UIHelper.setupLikesUI(buttonLike, true, textTotalLikes, sudaActivity.totalLikes + 1);
                            AppController.getInstance().getRepository()
                                    .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle())
                                            .withTotalLike(sudaActivity.totalLikes + 1)
                                            .withIsLiked(true));

                            // The scale animation plays only when liking, not when unliking.
                            buttonLike.startAnimation(AnimationUtils.loadAnimation(buttonLike.getContext(), R.anim.like_scale));

                            DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                                @Override
                                public void onLike(int likesCount) {
                                    new MixpanelManager.TrackWith("Actividad: usuario hace like")
                                            .addActivityProperties(sudaActivity)
                                            .flush();

                                    sudaActivity.isLiked = true;
                                    sudaActivity.totalLikes = likesCount;
                                    UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), textTotalLikes, sudaActivity.totalLikes);
                                    AppController.getInstance().getRepository()
                                            .updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                                }
                            });
                        }
                    } else {
                        // Any other click on an activity row opens the detail screen; the activity
                        // itself goes through DataHolder, the position goes as an extra, and any
                        // change comes back to onActivityResult through DETAIL_REQUEST_CODE.
                        Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                        DataHolder.save("extra-activity", sudaActivity);
                        intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                        intent.putExtra("activityObjectID", sudaActivity.objectId);
                        intent.putExtra("position", position);
                        startActivityForResult(intent, DETAIL_REQUEST_CODE);
                    }
                }
            }
        });

        // Tile items open the detail screen with plain startActivity, so changes made there are
        // not reported back through onActivityResult.
        fastAdapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {

                if (item instanceof FinderActivityItem) {
                    SudaActivity activity = ((FinderActivityItem) item).getSudaActivity();

                    Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                    DataHolder.save("extra-activity", activity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", activity.objectId);
                    startActivity(intent);
                    return true;
                }

                return false;
            }
        });


        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Cleared first so that there is never more than one progress row.
                footerAdapter.clear();

                // The spinner only appears when rows already exist and a new request is about to
                // go out, so the first page loads without a footer.
                if (itemAdapter.getAdapterItemCount() > 0 && offsetTemp != offset) {
                    footerAdapter.add(new ProgressItem().withEnabled(false));
                }

                if (offsetTemp != offset) {// Prevent repeat load
                    offsetTemp = offset;
                    // The generation is captured when the request is sent; a later onRefresh
                    // increments it, so a reply to a request sent before the reset is dropped
                    // instead of being appended to the new list.
                    final int requestGeneration = loadGeneration;
                    DataManager.getInstance()
                            .getActivitiesForPerson(getActivity(), profilePerson, homeFilter, offset, new FeedCallback() {
                                @Override
                                public void onFeedLoaded(List<FeedItem> feedItems) {
                                    if (requestGeneration != loadGeneration) return;
                                    footerAdapter.clear();
                                    List<SudaActivity> activities = new ArrayList<>();
                                    // Only SudaActivity entries are kept; any other feed item kind
                                    // in the reply is dropped.
                                    for (FeedItem activity : feedItems) {
                                        if (activity instanceof SudaActivity) {
                                            activities.add((SudaActivity) activity);
                                        }
                                    }

                                    loadActivities(activities);
                                }
                            });
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        // The header listener is only attached if it was set before this runs, that is before the
        // view is created.
        if (getScrollHeaderListener() != null) {
            recyclerView.addOnScrollListener(getScrollHeaderListener().getListener());
        }

    }

    /**
     * Appends the given activities as items of the kind chosen by listType, then builds a
     * placeholder for the empty case. Because offset is recomputed from the adapter count, an
     * empty page leaves offset equal to offsetTemp, and onLoadMore sends no more requests until a
     * refresh. Example: a first page with no activities gives offset 0, the placeholder is added,
     * and scrolling requests nothing.
     */
    public void loadActivities(List<SudaActivity> activities) {
        Log.d("TAG", "person followers. " + activities.size());

        List<AbstractItem> activityItemList = new ArrayList<>();
        for (FeedItem activity : activities) {
            switch (listType) {
                case TYPE_CELL:
                    activityItemList.add(new ActivityItem((SudaActivity) activity, getActivity()));
                    break;
                case TYPE_TILE:
                    activityItemList.add(new FinderActivityItem((SudaActivity) activity).withInfo(true));
                    break;
            }

        }

        itemAdapter.add(activityItemList);
        offset = itemAdapter.getAdapterItemCount();

        if (!isDetached()) {
            EmptyPlaceHolder emptyPlaceHolder;
            // The own profile gets a call to action to record a route, while another person's
            // profile gets a description that includes that person's name and no buttons.
            if (profilePerson.equals(currentUser.person)) {
                EmptyPlaceHolder.Builder builder = new EmptyPlaceHolder.Builder()
                        .withIcon(R.drawable.ic_marker_distance)
                        .withTitle(AppController.getInstance().getString(R.string.routes_and_spots))
                        .withDescription(AppController.getInstance().getString(R.string.routes_and_spots_empty_description))
                        .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.routes_and_spots_empty_call_to_action_primary),
                                RecordActivity::startRecordRouteActivity);

                // The drafts button is added only when local drafts exist at the time the
                // placeholder is built.
                if (SUDLocalActivityStore.getInstance().getDraftCount() > 0)
                    builder.withSecondaryButtonCallToAction(AppController
                                    .getInstance().getString(R.string.routes_and_spots_empty_call_to_action_secondary),
                            context -> {
                                new MixpanelManager.TrackWith("Perfil: usuario aprieta borradores")
                                        .flush();

                                Intent intent = new Intent(context, DraftsActivity.class);
                                context.startActivity(intent);
                            });

                emptyPlaceHolder = builder.build();
            } else {
                emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                        .withTitle(AppController.getInstance().getString(R.string.routes_and_spots))
                        .withIcon(R.drawable.ic_marker_distance)
                        .withDescription(AppController.getInstance()
                                .getString(R.string.routes_and_spots_empty_description_foreign, profilePerson.name))
                        .build();
            }

            // The placeholder is only added when the list is empty after this load; onRefresh
            // clears it again.
            if (offset == 0) {
                emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail result flagged as modified is handled: a like event built from the result
        // extras is posted 200 ms later through the main-thread Handler. It reaches
        // onLikeUnlikeEvent only if the fragment is registered with EventBus at that moment.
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
     * A newly published activity triggers a full reload from offset 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        onRefresh();
    }

    /**
     * Without a thread mode this runs on the posting thread, and it changes adapter state. Only
     * the first ActivityItem with a matching objectId is updated before returning.
     */
    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {
        if (itemAdapter.getAdapterItemCount() > 0) {
            // Loop through items
            for (AbstractItem item : itemAdapter.getAdapterItems()) {
                if (item instanceof ActivityItem) {
                    ActivityItem activityItem = (ActivityItem) item;

                    if (activityItem.getSudaActivity().objectId.equals(event.getObjectId())) {
                        int position = itemAdapter.getAdapterPosition(activityItem);

                        activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);
                        fastAdapter.notifyAdapterItemChanged(position);

                        return;
                    }
                }
            }
        }
    }

    /**
     * A deleted activity also triggers a full reload, so the list never keeps showing the removed
     * item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedActivityEvent(DeletedActivityEvent event) {
        onRefresh();
    }

    /**
     * Reacts only when the selected tab is "tab-profile"; any other tab is ignored.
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
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onRefresh() {
        this.offsetTemp = -1;
        this.offset = 0;
        this.loadGeneration++;

        emptyAdapter.clear();
        itemAdapter.clear();

        endlessRecyclerOnScrollListener.resetPageCount();
    }
}
