/*
 * Shows a paged, pull-to-refresh feed of activities fetched with DataManager.getHomeFollowedList,
 * where each page is requested with the cursor (seed) returned by the previous one. onCreateView
 * builds a FastAdapter over two ItemAdapters, one for feed rows and one for a loading footer. It
 * then runs completeRecycler to wire the click hook and the endless-scroll listener, and only
 * after that calls onRefresh to reset the paging state. Like taps update the row at once, call the
 * server and broadcast OnLikeUnlikeEvent over EventBus. Between onStart and onStop the fragment
 * listens for like, publish, delete and scroll-to-top events, so changes made elsewhere, including
 * the detail screen, reach its rows.
 */
package com.welnetra.sudaapp.ui.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.DiscoverResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.holders.PromotionItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.AddScrollHeaderListener;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * HomeFollowedRoutesList lists all activities from the users that you follow.
 */
public class HomeFollowedRoutesList extends Fragment implements SwipeRefreshLayout.OnRefreshListener,IGetRecycler {


    /**
     * Request code for the detail screen; onActivityResult acts only on results carrying this code
     * together with DetailSudaActivity.DETAIL_MODIFIED.
     */
    public static final int DETAIL_REQUEST_CODE=893;

    /**
     * Read in onCreateView; its person is passed to the like and unlike calls.
     */
    private User currentUser;
    public String tag="";

    @BindView(R.id.recycler_list)     RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)     SwipeRefreshLayout refreshLayout;
    private FastAdapter fastAdapter;
    private ItemAdapter<AbstractItem> itemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;

    /**
     * Activities already shown, used to skip entries that a later page repeats; completeRecycler
     * creates it and onRefresh empties it.
     */
    private List<SudaActivity> activities;
    /**
     * Cursor for the next page: null asks for the first page, and each successful response
     * replaces it with that response's scroll seed.
     */
    private String seed;
    /**
     * Holds the seed of the last request sent; onLoadMore returns early while it equals seed, and
     * a failure or a refresh resets it to empty.
     */
    private String seedTemp="";// Para el comparador en esl Scroll Load more
    // Incremented on each refresh so that answers to older page requests are ignored.
    private int loadGeneration;
    /**
     * Kept so onRefresh can reset its page count; it is assigned in completeRecycler, so it is
     * null until onCreateView has run.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    private AddScrollHeaderListener scrollHeaderListener;

    public static HomeFollowedRoutesList newInstance() {
        return new HomeFollowedRoutesList();
    }
    // Permite compartir el HeaderView
    public AddScrollHeaderListener getScrollHeaderListener() {
        return scrollHeaderListener;
    }

    // Permite compartir el HeaderView
    public void setScrollHeaderListener(AddScrollHeaderListener scrollHeaderListener) {
        this.scrollHeaderListener = scrollHeaderListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as scrollHeaderListener
        // survive, while onCreateView still rebuilds the adapters and reloads the feed.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG","-- followers on-create-view");
        currentUser=Utils.getCurrentUserFromActivity();
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        // Feed rows and the footer live in separate adapters, combined in this order, so clearing
        // the footer never touches feed items and the progress row always sits after them.
        itemAdapter = ItemAdapter.<AbstractItem>items();
        footerAdapter=ItemAdapter.items();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        fastAdapter = FastAdapter.with(Arrays.asList(itemAdapter,footerAdapter));
        recyclerView.setAdapter(fastAdapter);
        // completeRecycler must run before onRefresh, because it creates the activities list and
        // the scroll listener that onRefresh clears and resets.
        completeRecycler();
        onRefresh();
        // The spinner stays on until a page response or a failure turns it off; while it is on,
        // onLoadMore adds no footer progress row.
        refreshLayout.setRefreshing(true);
        return view;

    }



    private void completeRecycler() {
        activities= new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);

        // One hook serves both the like button and the whole row; onClick tells them apart by the
        // clicked view's id.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>(){
            @Nullable
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                // Only activity rows get the listener; other holders fall back to the default
                // binding.
                if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
                    return Arrays.asList(activityViewHolder.buttonLike, activityViewHolder.itemView);
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                final SudaActivity sudaActivity;
                sudaActivity = ((ActivityItem)item).getSudaActivity();
                if (v.getId() == R.id.sudactivity_like) {
                    final ImageButton buttonLike = (ImageButton)v ;
                    final TextView totalLikes = (TextView) ((View) buttonLike.getParent()).findViewById(R.id.sudactivity_total_likes);
                    // Optimistic update: the button, the count and the event show the new state at
                    // once, with the count moved by one, and the server callback then replaces
                    // them with the returned total. Example: a liked activity with 10 likes shows
                    // 9 immediately, and if onLike reports 9 the row stays at 9.
                    if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {//Was liked
                        UIHelper.setupLikesUI(buttonLike, false, totalLikes, sudaActivity.totalLikes - 1);
                        // While started, this fragment also receives this event in
                        // onLikeUnlikeEvent and applies it to the matching row's activity.
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));

                        // isLiked and totalLikes on the model change only once the server answers,
                        // inside onLike.
                        DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int newTotalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = false;
                                sudaActivity.totalLikes = newTotalLikes;
                                UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                                EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    } else {// Did not liked
                        UIHelper.setupLikesUI(buttonLike, true, totalLikes, sudaActivity.totalLikes + 1);
                        EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));
                        // The scale animation plays only when liking, not when unliking.
                        Animation like_anim = AnimationUtils.loadAnimation(buttonLike.getContext(),
                                R.anim.like_scale);
                        buttonLike.startAnimation(like_anim);
                        DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback() {
                            @Override
                            public void onLike(int newTotalLikes) {
                                new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();
                                sudaActivity.isLiked = true;
                                sudaActivity.totalLikes = newTotalLikes;
                                UIHelper.setupLikesUI(buttonLike, sudaActivity.isLikedByCurrentUser(), totalLikes, sudaActivity.totalLikes);
                                EventBus.getDefault().post(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                            }
                        });
                    }
                } else { // It wasn't Like then is detail
                    // Any other bound view, which is the row itself, opens the detail screen for a
                    // result.
                    Intent detailIntent = new Intent(getContext(), DetailSudaActivity.class);
                    // The full object travels through DataHolder under "extra-activity"; the
                    // intent carries only the user, the object id and the row position.
                    DataHolder.save("extra-activity",sudaActivity);// will be used in detail
                    detailIntent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    detailIntent.putExtra("activityObjectID", sudaActivity.objectId);
                    detailIntent.putExtra("position", position);
                    startActivityForResult(detailIntent,DETAIL_REQUEST_CODE);
                }
            }
        });

        // Assigning the field inline lets onRefresh reset this same listener later.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener=new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {

                // Outside a pull refresh, this replaces any footer with one disabled progress row,
                // but only when feed rows exist, so an empty list shows no spinner.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Blocks a second request for a cursor already sent. With seed "abc" and seedTemp
                // "", the call records "abc" and proceeds; a further call before the answer finds
                // them equal and returns. A null seed (the first page) is never blocked here.
                if (seed!=null && Objects.equals(seedTemp, seed)) {return;}
                else {if (seed != null) {seedTemp=seed;} }

                // Captures the generation so that a response arriving after a refresh is dropped:
                // a request made at generation 3 is ignored if onRefresh has since raised it to 4.
                final int generation = loadGeneration;
                DataManager.getInstance().getHomeFollowedList(seed,
                        new DefaultReadyListenerWithFallback<DiscoverResponse, Throwable>() {
                    @Override
                    public void onReadyObject(DiscoverResponse discoverResponse) {
                        if (generation != loadGeneration) {return;}
                        // Removes the progress row now that the page has arrived.
                        footerAdapter.clear();

                        List<AbstractItem> feedItems= new ArrayList<AbstractItem>();
                        for (SudaActivity sudaActivity: discoverResponse.getActivities()) {
                            // Skips activities already listed, judged by SudaActivity equality, so
                            // overlapping pages add no duplicates; a promotion row is inserted
                            // right after its activity. Example: a page with A (with a promotion)
                            // and B, where A is already shown, adds only B's row.
                            if (!activities.contains(sudaActivity)) {

                                activities.add(sudaActivity);
                                feedItems.add(new ActivityItem(sudaActivity,getActivity()));
                                if (sudaActivity.promotion != null) {
                                    feedItems.add(new PromotionItem(sudaActivity.promotion,getActivity(),sudaActivity));
                                }
                            }
                        }
                        Log.d("FeedItems", "Size: "+feedItems.size());
                        itemAdapter.add(feedItems);
                        Log.d("FeedItems", "Activity Size: "+itemAdapter.getAdapterItemCount());

                        // The next cursor is stored only after a successful page. After a failure
                        // seedTemp is cleared, so the same page can be requested again.
                        seed = (discoverResponse.getScrollSeed());
                        // Ends the initial or pull-refresh spinner once a page has been added.
                        refreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // Stale failures are ignored just like stale pages, so they cannot clear
                        // the footer or spinner of a newer load.
                        if (generation != loadGeneration) {return;}
                        footerAdapter.clear();
                        seedTemp="";
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });

        // This check runs only once, while the list is built, so a header listener set after
        // onCreateView is never attached.
        if (getScrollHeaderListener() != null) {
            recyclerView.addOnScrollListener(getScrollHeaderListener().getListener());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a detail result marked DETAIL_MODIFIED is applied. Its extras are reposted as an
        // OnLikeUnlikeEvent after 200 ms through a Handler on the main looper, and
        // onLikeUnlikeEvent then updates the matching row.
        if (requestCode==DETAIL_REQUEST_CODE && resultCode == DetailSudaActivity.DETAIL_MODIFIED) {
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
        // Only delegates; the feed is not saved and is reloaded whenever the view is created.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        // A published activity restarts the feed from the first page, with the spinner shown until
        // the new page arrives or fails.
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {
        if (itemAdapter.getAdapterItemCount()>0) {
            for (AbstractItem item : itemAdapter.getAdapterItems()) {
                if (item instanceof ActivityItem) {
                    ActivityItem activityItem = (ActivityItem) item;
                    if (activityItem.getSudaActivity().objectId.equals(event.getObjectId())) {
                        int position = itemAdapter.getAdapterPosition(activityItem);
                        activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);
                        fastAdapter.notifyAdapterItemChanged(position);
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedActivityEvent(DeletedActivityEvent event) {
        // A deletion is handled by reloading the whole feed, as for a published activity.
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    @Subscribe
    public void onTopScrollEvent(TopScrollEvent topScrollEvent) {
        // Scrolls to the top only when the selected tab is "tab-profile"; events for other tabs
        // are ignored here.
        if (topScrollEvent.getTabSelected().equals("tab-profile")) {
            recyclerView.smoothScrollToPosition(0);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions are active only between onStart and onStop, so events posted while the
        // fragment is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called when the list is pulled down to refresh; resets the paging state
     */
    @Override
    public void onRefresh() {
        // Raising loadGeneration first makes answers to requests already in flight be ignored; a
        // null seed means the next request asks for the first page.
        loadGeneration++;
        seed=null;
        seedTemp="";
        activities.clear();
        itemAdapter.clear();
        // Resets the endless-scroll counter, so its page count starts over for the new feed.
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Exposed through IGetRecycler; it stays null until the view binding has run in
        // onCreateView.
        return recyclerView;
    }

}
