/*
 * Places tab of the finder results. It builds the endless-scroll listener that pages content-view
 * search results for currentTerm near the last saved location and appends them as
 * FinderContentViewResultItem rows. The paging state, adapters and views come from
 * FinderResultFragment. offset and offsetTemp decide when a page is requested, and the captured
 * loadGeneration drops replies from an earlier load. The first page with rows sends a tracking
 * event labelled with getResultList's "contentview".
 */
package com.welnetra.sudaapp.ui.fragments.finder.tabs;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.ui.holders.FinderContentViewResultItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderPlacesResultFragment extends FinderResultFragment {
    public static FinderPlacesResultFragment getInstance() {
        return new FinderPlacesResultFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the inherited endlessRecyclerOnScrollListener field after
        // super.onActivityCreated has run.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // While refreshing, the swipe spinner already shows progress, so the footer row is
                // added only when a new offset is due and at least one row is listed.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();

                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Example: with offset 10 and offsetTemp 0, a request for offset 10 goes out and
                // offsetTemp becomes 10. Scroll events then send nothing until the reply changes
                // offset.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // The location is read again for each request, so pages can be fetched around
                    // different coordinates if the saved location changes.
                    Location location = SUDASharedPreferences.getLastLocation();

                    // A reply is applied only if loadGeneration still holds the value it had when
                    // the request was sent.
                    final int requestGeneration = loadGeneration;
                    DataManager.getInstance().getSearcherContentViews(currentTerm, location.getLatitude(), location.getLongitude(), offset, new DefaultReadyListenerWithFallback<List<ContentView>, Throwable>() {
                        @Override
                        public void onReadyObject(List<ContentView> result) {
                            if (requestGeneration != loadGeneration) return;
                            footerAdapter.clear();
                            hideLoagingHeader();
                            itemAdapter.add(StreamSupport.stream(result).map(FinderContentViewResultItem::new).collect(Collectors.toList()));

                            // offset becomes the total number of rows. A reply with no items
                            // leaves it equal to offsetTemp, which ends paging until the state is
                            // reset.
                            offset = itemAdapter.getAdapterItemCount();

                            // Zero total rows shows the empty-state text; any rows hide it.
                            if (offset == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.INVISIBLE);

                                // firstTime makes the event fire only for the first reply that
                                // contains rows.
                                if (firstTime) {
                                    firstTime = false;

                                    new MixpanelManager.TrackWith("Buscador: aplicaci\u00f3n despliega resultados de b\u00fasqueda")
                                            .addProperty("search_string", currentTerm)
                                            .addProperty("search_results_list", getResultList())
                                            .flush();
                                }
                            }

                            refreshLayout.setRefreshing(false);
                        }

                        // After a stale-reply check, this clears the footer and spinner and sets
                        // offsetTemp to -1, so the next onLoadMore sends the same offset again.
                        @Override
                        public void onFailed(Throwable throwable) {
                            if (requestGeneration != loadGeneration) return;
                            footerAdapter.clear();
                            hideLoagingHeader();
                            // offset is never negative, so the same page is requested again on the next load.
                            offsetTemp = -1;
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        };
    }

    /**
     * Sent as the search_results_list property of the tracking event when results first appear.
     */
    @Override
    protected String getResultList() {
        return "contentview";
    }
}
