/*
 * Shows one person's favorite activities as a three-column grid of tiles, loaded page by page from
 * DataManager as the list is scrolled. onCreateView reads the arguments and puts an item adapter
 * and a footer adapter under one FastAdapter. It then resets the paging state, and the endless
 * scroll listener's onLoadMore sends each request and appends the reply. offset, offsetTemp and
 * loadGeneration are shared between the reset in onRefresh and the reply callbacks, so one request
 * is sent per offset and replies from before a reset are dropped. Tapping a tile opens the detail
 * screen, and EventBus events for published or deleted activities trigger a full reload.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.FeedItem;
import com.welnetra.sudaapp.models.HomeFilter;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.FinderActivityItem;
import com.welnetra.sudaapp.utils.AddScrollHeaderListener;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.IGetRecycler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesRoutesTilesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IGetRecycler
{
    /**
     * Request code that onActivityResult matches before it turns a modified detail result into a
     * like/unlike event.
     */
    public static final int DETAIL_REQUEST_CODE = 893;

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.tvEmptyResults)
    TextView tvEmptyResults;
    /**
     * Combines itemAdapter and then footerAdapter, so footer items always come after every tile.
     */
    private FastAdapter fastAdapter;
    private ItemAdapter<FinderActivityItem> itemAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Holds at most one ProgressItem, shown below the tiles while a further page loads; it is
     * cleared when a reply or failure arrives.
     */
    private ItemAdapter<ProgressItem> footerAdapter;
    private Person profilePerson;
    private User currentUser;
    private HomeFilter homeFilter;
    /**
     * Number of tiles loaded since the last reset, used as the start position of the next request;
     * after two pages of 12 it is 24.
     */
    private int offset;
    /**
     * Offset of the last request sent, or -1 after a reset or failure. onLoadMore sends only when
     * this differs from offset, so repeated scroll callbacks before a reply request nothing. An
     * empty page leaves offset equal to this, so no more requests go out until a reset or failure.
     */
    private int offsetTemp = -1;
    /**
     * Bumped on every reset so that responses to requests sent before it are ignored.
     */
    private int loadGeneration;
    private boolean includePromotions = true;
    private AddScrollHeaderListener scrollHeaderListener;
    /**
     * Overwritten from the arguments in onCreateView.
     */
    public String tag = "";

    /**
     * Stores promotions as true.
     */
    public static FavoritesRoutesTilesFragment newInstance(Person person, HomeFilter filter, String tag)
    {
        FavoritesRoutesTilesFragment fragment = new FavoritesRoutesTilesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        bundle.putSerializable("filter", filter);
        bundle.putBoolean("promotions", true);
        bundle.putString("tag",tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FavoritesRoutesTilesFragment newInstance(Person person, HomeFilter filter, boolean showPromotions, String tag)
    {
        FavoritesRoutesTilesFragment fragment = new FavoritesRoutesTilesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        bundle.putSerializable("filter", filter);
        bundle.putBoolean("promotions", showPromotions);
        bundle.putString("tag",tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores no filter, so homeFilter is null after onCreateView.
     */
    public static FavoritesRoutesTilesFragment newInstance(Person person, boolean showPromotions, String tag)
    {
        FavoritesRoutesTilesFragment fragment = new FavoritesRoutesTilesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        bundle.putBoolean("promotions", showPromotions);
        bundle.putString("tag",tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    public AddScrollHeaderListener getScrollHeaderListener()
    {
        return scrollHeaderListener;
    }

    public void setScrollHeaderListener(AddScrollHeaderListener scrollHeaderListener)
    {
        this.scrollHeaderListener = scrollHeaderListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, but onCreateView still rebuilds the
        // adapters and listeners for each new view, so paging starts again from zero.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // getArguments must be non-null here, which holds when the fragment is built by one of the
        // newInstance methods.
        tag = getArguments().getString("tag");
        profilePerson = (Person) getArguments().getSerializable("person");
        homeFilter = (HomeFilter) getArguments().getSerializable("filter");
        includePromotions = getArguments().getBoolean("promotions", true);
        currentUser = Utils.getCurrentUserFromActivity(getActivity());

        Log.d("TAG", "-- followers on-create-view");
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        itemAdapter = ItemAdapter.items();

        footerAdapter = ItemAdapter.items();

        //create our FastAdapter which will manage everything
        fastAdapter = FastAdapter.with(Arrays.asList(itemAdapter, footerAdapter));

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // The progress footer takes all three columns so it sits on its own row; every
                // tile takes one column.
                if (fastAdapter.getItemViewType(position) == R.id.progress_item_id)
                {
                    return 3;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        // Must run before onRefresh, which calls resetPageCount on the endless listener created in
        // completeRecycler.
        completeRecycler();

        // load data
        onRefresh();
        // The spinner stays on until a page arrives in onReadyObject or the request fails.
        refreshLayout.setRefreshing(true);

        return view;
    }

    private void completeRecycler()
    {
        refreshLayout.setOnRefreshListener(this);

        // Returns true only for tiles, marking the click as handled; other items such as the
        // footer fall through.
        fastAdapter.withOnClickListener(new OnClickListener()
        {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position)
            {
                if (item instanceof FinderActivityItem)
                {
                    SudaActivity sudaActivity = ((FinderActivityItem) item).getSudaActivity();

                    Intent intent = new Intent(getContext(), DetailSudaActivity.class);

                    // The whole activity goes through DataHolder under this key, while only its
                    // objectId travels as an intent extra.
                    DataHolder.save("extra-activity", sudaActivity);

                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intent.putExtra("activityObjectID", sudaActivity.objectId);

                    startActivity(intent);

                    return true;
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener()
        {
            @Override
            public void onLoadMore(int currentPage)
            {
                // During a full reload the spinner already shows progress, so the footer is
                // touched only when not refreshing. It is added only when some tiles exist, so an
                // empty grid gets no footer row.
                if (!refreshLayout.isRefreshing())
                {
                    footerAdapter.clear();
                    if (itemAdapter.getAdapterItemCount() > 0)
                    {
                        // Disabled so the progress footer cannot be clicked or selected.
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                if (offsetTemp != offset)
                {
                    offsetTemp = offset;
                    // Captured so that a reply arriving after onRefresh has bumped loadGeneration
                    // is ignored instead of adding old tiles to the new list.
                    final int requestGeneration = loadGeneration;

                    DataManager.getInstance().getPersonFavoriteActivities(profilePerson.objectId,
                            offset,
                            new DefaultReadyListenerWithFallback<List<SudaActivity>, String>()
                            {
                                @Override
                                public void onReadyObject(List<SudaActivity> result)
                                {
                                    if (requestGeneration != loadGeneration)
                                    {
                                        return;
                                    }
                                    // Removes the footer added by onLoadMore before the new tiles
                                    // go in.
                                    footerAdapter.clear();

                                    List<FinderActivityItem> finderItems = new ArrayList<>();
                                    for (FeedItem feedItem : result)
                                    {
                                        // Each element is cast back to SudaActivity for the tile;
                                        // withInfo(true) is set on every tile.
                                        finderItems.add(new FinderActivityItem((SudaActivity) feedItem).withInfo(true));
                                    }

                                    itemAdapter.add(finderItems);

                                    // The next page starts after every tile now shown: 12 existing
                                    // plus 12 new gives 24, which differs from offsetTemp and so
                                    // allows the next request.
                                    offset = itemAdapter.getAdapterItemCount();

                                    // Visible only when no tile has loaded since the last reset.
                                    tvEmptyResults.setVisibility(offset == 0 ? View.VISIBLE : View.INVISIBLE);

                                    refreshLayout.setRefreshing(false);
                                }

                                // A failure stops the spinner and footer and resets offsetTemp, so
                                // this page can be asked for again.
                                @Override
                                public void onFailed(String error)
                                {
                                    if (requestGeneration != loadGeneration)
                                    {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    refreshLayout.setRefreshing(false);
                                    offsetTemp = -1;
                                    // getContext returns null once the fragment is detached, and
                                    // the toast is skipped in that case.
                                    if (getContext() != null)
                                    {
                                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });

        if (getScrollHeaderListener() != null)
        {
            // Added as a second scroll listener next to the paging one, but only if a listener was
            // set before the view was created.
            recyclerView.addOnScrollListener(getScrollHeaderListener().getListener());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DETAIL_REQUEST_CODE && resultCode == DetailSudaActivity.DETAIL_MODIFIED)
        {
            // new Handler() binds to the calling thread's looper. The event carries the extras
            // returned by the detail screen and is posted 200 ms later.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    EventBus.getDefault().post(new OnLikeUnlikeEvent(data.getExtras()));
                }
            }, 200);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    /**
     * Delivered on the main thread. It resets the list and turns the spinner on, so the next
     * onLoadMore adds no footer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event)
    {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    /**
     * Same reload as for a published activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletedActivityEvent(DeletedActivityEvent event)
    {
        onRefresh();
        refreshLayout.setRefreshing(true);
    }

    @Subscribe
    public void onLikeUnlikeEvent(OnLikeUnlikeEvent event)
    {
    }

    @Subscribe
    public void onTopScrollEvent(TopScrollEvent event)
    {
        // Scrolls back to the first tile only when the selected tab is the profile tab;
        // getTabSelected must be non-null.
        if(event.getTabSelected().equals("tab-profile"))
        {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onRefresh()
    {
        // offset 0 with offsetTemp -1 lets the next onLoadMore request the first page, and the new
        // generation makes any pending reply drop out.
        offsetTemp = -1;
        offset = 0;
        loadGeneration++;
        itemAdapter.clear();
        // Resets the endless listener's page counter to match the emptied list.
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    @Override
    public RecyclerView getRecyclerView()
    {
        // Null until ButterKnife has bound the views in onCreateView.
        return recyclerView;
    }
}
