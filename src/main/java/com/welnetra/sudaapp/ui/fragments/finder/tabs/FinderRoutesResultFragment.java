/*
 * Routes tab of the finder: builds the paging scroll listener that fetches matching activities
 * near the last saved location, page by page, for the term set by the base fragment. Each request
 * carries the current item count as its offset and the loadGeneration at send time, so responses
 * arriving after a reset are dropped. Results are appended, and the new count becomes the next
 * offset. Analytics are reported under activity.
 */
package com.welnetra.sudaapp.ui.fragments.finder.tabs;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderRoutesResultFragment extends FinderResultFragment {

    public static FinderRoutesResultFragment getInstance() {
        return new FinderRoutesResultFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here, after the base view exists, because the base search and refresh methods use
        // this listener.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The spinner footer is added only below existing items, and not during
                // pull-to-refresh, which shows its own indicator.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();

                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Guards against re-requesting a page: once offset 20 is sent, offsetTemp is 20,
                // and further scroll callbacks are skipped until the response moves offset.
                if (offsetTemp != offset) {
                    offsetTemp = offset;

                    // Searches around the last location stored in preferences.
                    Location lastLocation = SUDASharedPreferences.getLastLocation();

                    // Captured so that the callbacks can tell whether onRefresh has run since this
                    // request was sent.
                    final int requestGeneration = loadGeneration;
                    DataManager.getInstance().getSearcherActivities(currentTerm, lastLocation.getLatitude(), lastLocation.getLongitude(), offset, new DefaultReadyListenerWithFallback<List<SudaActivity>, Throwable>() {
                        @Override
                        public void onReadyObject(List<SudaActivity> activities) {
                            if (requestGeneration != loadGeneration) return;
                            footerAdapter.clear();
                            hideLoagingHeader();
                            itemAdapter.add(StreamSupport.stream(activities)
                                    .map(FinderActivityResultItem::new)
                                    .collect(Collectors.toList()));

                            // The next offset is the total loaded, so 20 items plus a page of 15
                            // gives 35. An empty page leaves offset equal to offsetTemp, so no
                            // further request is sent.
                            offset = itemAdapter.getAdapterItemCount();

                            // Zero items after a response means the search found nothing.
                            if (offset == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.INVISIBLE);
                                if (firstTime) {
                                    firstTime = false;
                                    new MixpanelManager.TrackWith("Buscador: aplicación despliega resultados de búsqueda")
                                            .addProperty("search_string", currentTerm)
                                            .addProperty("search_results_list", "activity")
                                            .flush();
                                }
                            }

                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            // Stale failures are ignored too; otherwise, with offset 20,
                            // offsetTemp becomes 19, so the next onLoadMore retries offset 20.
                            if (requestGeneration != loadGeneration) return;
                            // Allow the same offset to be requested again on the next scroll or refresh.
                            offsetTemp = offset - 1;
                            footerAdapter.clear();
                            hideLoagingHeader();
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        };
    }

    /**
     * Label sent as search_results_list in the base fragment's click tracking.
     */
    @Override
    protected String getResultList() {
        return "activity";
    }
}
