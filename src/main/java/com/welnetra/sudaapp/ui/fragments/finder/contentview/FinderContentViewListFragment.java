/*
 * Lists activities for the host's query content view as an endless, pull-to-refresh list. The
 * host, as IQueryContentView, supplies the query, the sort order and the current tab. Two item
 * adapters share one FastAdapter: results first, then a footer that holds at most one progress
 * item. Scrolling calls onLoadMore, which requests the page at offset. offset and offsetTemp stop
 * the same page being requested twice, and refreshCount makes responses from before a refresh be
 * ignored. onRefresh only resets this state; requests are made only in onLoadMore.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderContentViewListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout refreshLayout;

    /**
     * Kept as a field so onRefresh can reset its page count.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Holds the results; its item count also serves as the offset of the next page.
     */
    private ItemAdapter<AbstractItem> fastItemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    private IQueryContentView iQueryContentView;

    /**
     * offset is the number of results loaded so far; offsetTemp is the offset last requested, with
     * -1 meaning it may be requested again.
     */
    private int offset;
    private int offsetTemp = -1;
    // Counts refreshes so that responses to requests sent before the latest refresh are ignored.
    private int refreshCount;

    public static FinderContentViewListFragment getInstance() {
        return new FinderContentViewListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The click tracking and onLoadMore call iQueryContentView directly, so this fragment
        // expects a host that implements it.
        if (getActivity() instanceof  IQueryContentView) {
            iQueryContentView = (IQueryContentView) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_finder_contentview_list, null);
        ButterKnife.bind(this, rootView);

        // Results and footer live in separate adapters so the progress item can be cleared without
        // touching results and always stays after them.
        fastItemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation());
        divider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(divider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list order here sets the display order: result items first, footer last.
        FastAdapter<AbstractItem> fastAdapter = FastAdapter.with(Arrays.asList(fastItemAdapter, footerAdapter));

        //set the adapter
        recyclerView.setAdapter(fastAdapter);

        // Only result items open the detail screen, so taps on the progress item do nothing.
        // Returning false leaves the click unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof FinderActivityResultItem) {
                    SudaActivity sudaActivity = ((FinderActivityResultItem) item).getSudaActivity();

                    new MixpanelManager.TrackWith("ContentView: usuario aprieta ver actividad desde lista")
                            .addProperty("contentview_list_order", iQueryContentView.getOrderBy().getValue())
                            .addActivityProperties(sudaActivity)
                            .flush();

                    Intent intentSUD = new Intent (getContext(), DetailSudaActivity.class);
                    // The activity travels through DataHolder under "extra-activity"; position is
                    // its place in the combined adapter.
                    DataHolder.save("extra-activity", sudaActivity);
                    intentSUD.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    intentSUD.putExtra("activityObjectID", sudaActivity.objectId);
                    intentSUD.putExtra("position", position);
                    startActivity(intentSUD);
                }

                return false;
            }
        });


        // Must run before onRefresh, which calls resetPageCount on the scroll listener created
        // here.
        completeRecycler();

        onRefresh();
        // Shows the spinner for the first load. Setting it from code does not call onRefresh, so
        // state is reset only once.
        refreshLayout.setRefreshing(true);

        return rootView;
    }

    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {

                // During a refresh the swipe spinner already shows progress. Otherwise the footer
                // is added only when a page is requested and the list has items.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();
                    if (fastItemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Each offset is requested at most once. offset moves only on success, so an empty
                // page leaves it unchanged and ends further loading. A failed page resets
                // offsetTemp, so the next scroll asks for it again.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captures the refresh generation for this request. If a request starts at
                    // refreshCount 3 and the user refreshes to 4, its late response or failure is
                    // discarded.
                    final int requestRefresh = refreshCount;
                    DataManager.getInstance().getContentViewListContent(
                            iQueryContentView.getQueryContentView(),
                            offset,
                            iQueryContentView.getOrderBy(),
                            new DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable>() {
                                @Override
                                public void onReadyObject(List<SudaActivity> activities) {
                                    if (requestRefresh != refreshCount) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    fastItemAdapter.add(StreamSupport.stream(activities)
                                            .map(FinderActivityResultItem::new)
                                            .collect(Collectors.toList()));

                                    // Derives the next offset from what is actually shown. A first
                                    // page of 20 gives offset 20, so the next scroll asks for 20.
                                    // If that page is empty, offset stays 20, which equals
                                    // offsetTemp, so no further request is sent.
                                    offset = fastItemAdapter.getAdapterItemCount();
                                    // Stops the spinner for both the first load and a
                                    // pull-to-refresh.
                                    refreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    if (requestRefresh != refreshCount) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    offsetTemp = -1;
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                }
            }
        };

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    @Override
    public void onRefresh() {
        // Setting offsetTemp to -1 makes offset 0 count as not yet requested. Incrementing
        // refreshCount makes any request still in flight stale. Clearing the results and the page
        // count lets the list load again from the top.
        offsetTemp = -1;
        offset = 0;
        refreshCount++;
        fastItemAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
        Log.e("ListInstance", toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the sport filter screen's result; only RESULT_OK triggers a refresh.
        if (requestCode == DetailContentViewActivity.FINDER_SPORT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Si estoy en la tab activa trackeo el cambio de deportes, si no aplico el cambio de deportes pero no trackeo
                if (iQueryContentView.getCurrentFragment().equals(this)) {
                    // Both key lists are turned into sets, so order and duplicates do not affect
                    // whether the selection counts as equal to the favourites.
                    ArrayList<String> userSportsKeys = SUDUserManager.getInstance().getCurrentUser().person.favoriteSports;
                    new MixpanelManager.TrackWith("ContentView: usuario actualiza filtro de deportes desde lista")
                            .addProperty("contentview_selected_sportkeys", iQueryContentView.getQueryContentView().getSportsStringKeys())
                            .addProperty("contentview_selected_sportkeys_equal_to_favorites", new HashSet<>(userSportsKeys).equals(new HashSet<>(iQueryContentView.getQueryContentView().getSportsStringKeys())))
                            .flush();
                }

                // Refreshes whether or not the change was tracked, so a list on an inactive tab
                // also reloads with the new sports.
                onRefresh();
            }
        }
    }
}
