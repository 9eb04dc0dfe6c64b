/*
 * Loads the "top" tab of the finder search as endless pages of mixed results. onActivityCreated
 * installs a scroll listener whose onLoadMore requests one page at the current offset, using the
 * current term and the last saved location. Each returned container resolves its object
 * asynchronously. Once all of them have resolved, the activity, person and content-view items are
 * appended together and offset moves to the new item count. offset and offsetTemp block repeat
 * requests for the same page, and loadGeneration drops replies that arrive after the list was
 * reset.
 */
package com.welnetra.sudaapp.ui.fragments.finder.tabs;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.responses.TopObjectContainer;
import com.welnetra.sudaapp.ui.holders.FinderActivityResultItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewResultItem;
import com.welnetra.sudaapp.ui.holders.FinderPersonResultItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class FinderTopResultFragment extends FinderResultFragment {

    public static FinderTopResultFragment getInstance(){
        return new FinderTopResultFragment();
    }

    @Override
    protected String getResultList() {
        return "top";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each onLoadMore call asks for the page that starts at offset, which always holds the
        // number of items already listed.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The progress footer appears only when a new offset is about to be requested, no
                // refresh spinner is showing and at least one item is listed, so the first page
                // never shows a footer.
                if(!refreshLayout.isRefreshing() && offsetTemp != offset){
                    footerAdapter.clear();
                    if(itemAdapter.getAdapterItemCount()>0) footerAdapter.add(new ProgressItem().withEnabled(false));
                }

                // offsetTemp holds the offset of the last request sent. Example: after a 20-item
                // first page, offset is 20 and offsetTemp is 0, so the next scroll requests offset
                // 20. A second scroll before that reply sees offsetTemp == offset and stops here.
                if(offsetTemp == offset) return;
                offsetTemp = offset;

                Location currentLocation = SUDASharedPreferences.getLastLocation();

                // Captured so that both callbacks can tell whether loadGeneration changed while
                // the request was out. A changed value means the list was reset, and the reply is
                // dropped.
                final int requestGeneration = loadGeneration;
                DataManager.getInstance().getSearcherTopResults(
                        currentTerm,
                        currentLocation.getLatitude(),
                        currentLocation.getLongitude(),
                        offset,
                        new DefaultReadyListenerWithFallback<List<TopObjectContainer>, Throwable>() {
                    @Override
                    public void onReadyObject(List<TopObjectContainer> response) {
                        if (requestGeneration != loadGeneration) return;
                        hideLoagingHeader();
                        footerAdapter.clear();

                        // While recent terms are shown, the results are not listed. Recent terms
                        // are shown again only when nothing has been loaded yet.
                        if(recentShow){
                            if(offset==0 && itemAdapter.getAdapterItemCount()==0) showRecentTerms();
                            return;
                        }

                        List items = new ArrayList<>();

                        // With nothing returned there is nothing to resolve, so finish the page here.
                        if(response.isEmpty()){
                            // Setting offset to the current count leaves it equal to offsetTemp,
                            // so later scrolls request nothing until offsetTemp changes. Example:
                            // 40 items followed by an empty page keeps both values at 40.
                            offset = itemAdapter.getAdapterItemCount();
                            refreshLayout.setRefreshing(false);
                            if(offset==0) tvEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A one-element array, because the lambda below cannot reassign a local
                        // int. It counts the containers whose object has resolved.
                        final int[] resolved = {0};

                        for(TopObjectContainer item : response){
                            item.get(object -> {
                                // Every container is counted, even one whose object matches none
                                // of the three types and adds no item, so the count can still
                                // reach response.size(). Items are appended in the order they
                                // resolve, not in response order.
                                resolved[0]++;
                                if(object instanceof SudaActivity){
                                    items.add(new FinderActivityResultItem((SudaActivity) object));
                                }else if(object instanceof Person){
                                    items.add(new FinderPersonResultItem((Person) object));
                                }else if(object instanceof ContentView){
                                    items.add(new FinderContentViewResultItem((ContentView) object));
                                }

                                // Results arrive asynchronously; publish once every container has resolved
                                if(resolved[0]==response.size()){
                                    itemAdapter.add(items);
                                    // Example: 20 items already listed plus a page that resolves
                                    // to 15 gives offset 35 for the next request.
                                    offset = itemAdapter.getAdapterItemCount();
                                    refreshLayout.setRefreshing(false);

                                    if(offset==0){
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        return;
                                    }else{
                                        tvEmpty.setVisibility(View.INVISIBLE);
                                    }

                                    // The analytics event is sent only once, for the first
                                    // non-empty results.
                                    if(firstTime){
                                        firstTime = false;
                                        new MixpanelManager.TrackWith("Buscador: aplicación despliega resultados de búsqueda")
                                                .addProperty("search_string", currentTerm)
                                                .addProperty("search_results_list", "top")
                                                .flush();
                                    }

                                }
                            });
                        }

                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        if (requestGeneration != loadGeneration) return;
                        Log.e("TopResults", "Top results request failed", throwable);
                        hideLoagingHeader();
                        footerAdapter.clear();
                        refreshLayout.setRefreshing(false);
                        // Setting offsetTemp to -1 lets the next onLoadMore pass the repeat guard
                        // and ask for the same offset again.
                        offsetTemp = -1;
                    }
                });
            }
        };
    }

}
