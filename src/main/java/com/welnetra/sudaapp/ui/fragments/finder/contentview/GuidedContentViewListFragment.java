/*
 * Shows a paged, pull-to-refresh list of activities for the guided search. Each page is requested
 * from DataManager with the host's content view and order, plus the duration and difficulty
 * filters from GuidedSearchViewModel. The results are appended as FinderActivityResultItem rows,
 * and a second adapter holds only a progress footer. offset counts the loaded rows and offsetTemp
 * records the offset last requested, so a request goes out only when they differ. onRefresh resets
 * both and increments requestGeneration so that replies to older requests are ignored. Tapping a
 * row opens DetailSudaActivity.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.viewmodel.GuidedSearchViewModel;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * completeRecycler registers this fragment as the refresh listener, so a swipe-down gesture calls
 * onRefresh.
 */
public class GuidedContentViewListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout refreshLayout;
    /**
     * Number of result rows loaded so far; it is sent as the paging offset of the next request.
     */
    private int offset;
    /**
     * Offset of the last request sent, or -1 after a refresh or a failure; because offset is never
     * negative, -1 always lets the next onLoadMore send a request.
     */
    private int offsetTemp = -1;
    private ItemAdapter<AbstractItem> fastItemAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private ItemAdapter<ProgressItem> footerAdapter;
    private IQueryContentView iQueryContentView;
    /** Changes on every refresh, so replies to requests sent before it can be told apart. */
    private int requestGeneration;

    public static GuidedContentViewListFragment getInstance() {
        return new GuidedContentViewListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is kept only if it implements IQueryContentView; onLoadMore reads the content
        // view and the order from it.
        if (getActivity() instanceof IQueryContentView) {
            iQueryContentView = (IQueryContentView) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finder_contentview_list, null);
        ButterKnife.bind(this, view);

        fastItemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                recyclerView.getContext(),
                mLayoutManager.getOrientation()
        );
        mDividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapters are combined in this order, so the progress footer always sits below the
        // result rows.
        FastAdapter fastAdapter = FastAdapter.with(Arrays.asList(fastItemAdapter, footerAdapter));
        recyclerView.setAdapter(fastAdapter);
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof FinderActivityResultItem) {
                    SudaActivity sudaActivity = ((FinderActivityResultItem) item).getSudaActivity();
                    Intent i = new Intent(getContext(), DetailSudaActivity.class);
                    // The whole SudaActivity is passed through DataHolder under "extra-activity",
                    // while the intent carries only its objectId, the user and the position.
                    DataHolder.save("extra-activity", sudaActivity);
                    i.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    i.putExtra("activityObjectID", sudaActivity.objectId);
                    i.putExtra("position", position);
                    startActivity(i);
                }
                return false;
            }
        });

        completeRecycler();
        // The spinner stays on until the first reply turns it off in onReadyObject or onFailed;
        // until then onLoadMore adds no footer row.
        refreshLayout.setRefreshing(true);

        return view;
    }

    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // While the swipe spinner is showing, no footer is added; otherwise a footer is
                // added only if a new page is due and there are rows to place it under.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();

                    if (fastItemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Example: after a first page of 20 rows, offset is 20 and offsetTemp is 0, so a
                // request for offset 20 is sent. offsetTemp then equals offset, so further scroll
                // events send nothing until the reply arrives.
                if (offsetTemp != offset) {
                    offsetTemp = offset;

                    GuidedSearchViewModel model = GuidedSearchViewModel.getInstance();
                    // The generation is captured when the request is sent. A refresh increments
                    // requestGeneration, so a reply to an earlier request fails this check and
                    // does not touch the cleared list.
                    final int generation = requestGeneration;
                    DataManager.getInstance().getGuidedSearcherActivitiesListContent(iQueryContentView.getQueryContentView(),
                            offset, iQueryContentView.getOrderBy(), model.getMinDurationInSeconds(), model.getMaxDurationInSeconds(),
                            model.getDifficultiesList(), new DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable>() {
                                @Override
                                public void onReadyObject(List<SudaActivity> result) {
                                    if (generation != requestGeneration) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    fastItemAdapter.add(StreamSupport.stream(result).map(FinderActivityResultItem::new).collect(Collectors.toList()));
                                    // offset becomes the total row count. An empty page leaves
                                    // offset equal to offsetTemp, so no further page is requested
                                    // until a refresh.
                                    offset = fastItemAdapter.getAdapterItemCount();
                                    refreshLayout.setRefreshing(false);
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    if (generation != requestGeneration) {
                                        return;
                                    }
                                    footerAdapter.clear();
                                    // -1 differs from any offset, so the next onLoadMore requests
                                    // the same offset again.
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
        // The paging state and generation are reset before the rows are cleared, so late replies
        // are dropped and the next request starts at offset 0. resetPageCount restarts the scroll
        // listener's page count.
        offsetTemp = -1;
        offset = 0;
        requestGeneration++;
        fastItemAdapter.clear();

        endlessRecyclerOnScrollListener.resetPageCount();

        Log.e("ListInstance", toString());
    }
}
