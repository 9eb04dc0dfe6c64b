/*
 * People tab of the finder results. It builds the endless-scroll listener that pages person search
 * results for currentTerm around the last saved location, using the paging state, adapters and
 * views inherited from FinderResultFragment. A request goes out only when offset and offsetTemp
 * differ. The loadGeneration value captured with each request drops replies that belong to an
 * earlier load. The first non-empty page records a tracking event, and getResultList supplies
 * "user" as its list type.
 */
package com.welnetra.sudaapp.ui.fragments.finder.tabs;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.holders.FinderPersonResultItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderPeopleResultFragment extends FinderResultFragment {
    public static FinderPeopleResultFragment getInstance() {
        return new FinderPeopleResultFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is assigned to the inherited endlessRecyclerOnScrollListener field after
        // super.onActivityCreated has returned.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The footer row is added only when the swipe spinner is off, a new page is due
                // and rows already exist; it is never added before the first results.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();

                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // The saved location is read for every request, so each page uses the latest
                    // stored coordinates.
                    Location location = SUDASharedPreferences.getLastLocation();

                    // loadGeneration is captured when the request is sent; a reply that finds a
                    // different value belongs to an earlier load and is ignored.
                    final int requestGeneration = loadGeneration;
                    DataManager.getInstance().getSearcherPersons(currentTerm, location.getLatitude(), location.getLongitude(), offset, new DefaultReadyListenerWithFallback<List<Person>, Throwable>() {
                        @Override
                        public void onReadyObject(List<Person> result) {
                            if (requestGeneration != loadGeneration) return;
                            hideLoagingHeader();
                            footerAdapter.clear();

                            itemAdapter.add(StreamSupport.stream(result).map(FinderPersonResultItem::new).collect(Collectors.toList()));

                            // Example: a first reply with 15 people sets offset to 15. An empty
                            // reply at that point leaves offset at 15, equal to offsetTemp, so
                            // paging stops.
                            offset = itemAdapter.getAdapterItemCount();

                            // The empty-state text shows only when no rows exist at all; an empty
                            // later page leaves offset above zero, so the text stays hidden.
                            if (offset == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                            } else {
                                tvEmpty.setVisibility(View.INVISIBLE);

                                // firstTime limits the event to the first page that yields rows,
                                // and search_results_list takes the value of getResultList.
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

                        // offsetTemp is set to offset - 1, which can never equal offset. After a
                        // failure at offset 20 it becomes 19, so the next onLoadMore sends offset
                        // 20 again; at offset 0 it becomes -1.
                        @Override
                        public void onFailed(Throwable throwable) {
                            if (requestGeneration != loadGeneration) return;
                            Log.e("PeopleResult", "Person search failed", throwable);
                            hideLoagingHeader();
                            footerAdapter.clear();
                            refreshLayout.setRefreshing(false);
                            // Let the next scroll or refresh request this page again.
                            offsetTemp = offset - 1;
                        }
                    });
                }
            }
        };
    }

    /**
     * Sent as the search_results_list property of the results tracking event.
     */
    @Override
    protected String getResultList() {
        return "user";
    }
}
