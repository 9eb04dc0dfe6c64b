/*
 * Shows a paged list of people fetched by offset from DataManager.getFacebookFriend, opens a
 * person's profile on tap, and updates each row's following status when the repository publishes
 * changes. onCreateView builds an adapter for the rows and a footer adapter for a progress item,
 * then completeRecycler attaches an endless-scroll listener whose onLoadMore requests the page at
 * the current offset. The callbacks append rows and advance offset. onRefresh resets offset,
 * offsetTemp and the list, and bumps loadGeneration so that responses to older requests are
 * dropped.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.holders.FollowingItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FacebookFriendsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Holds the person rows, while footerAdapter holds at most one progress item shown below them.
     */
    private ItemAdapter<FollowingItem> fastItemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    /**
     * Offset for the next request, equal to the number of rows loaded so far.
     */
    private int offset;
    /**
     * Last offset requested, or -1 when none is pending or the last request failed.
     */
    private int offsetTemp = -1;
    /**
     * Bumped on every reset so that responses to requests sent before it are ignored.
     */
    private int loadGeneration;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    public static FacebookFriendsFragment newInstance(Person person) {
        FacebookFriendsFragment facebookFriendsFragment = new FacebookFriendsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("person", person);
        facebookFriendsFragment.setArguments(bundle);
        return facebookFriendsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);
        fastItemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();
        // Rows come before the footer adapter in this list, so the progress item is drawn after
        // the last person.
        FastAdapter fastAdapter = FastAdapter.with(Arrays.asList(new ItemAdapter[]{fastItemAdapter, footerAdapter}));
        fastAdapter.withOnClickListener(new OnClickListener<FollowingItem>() {
            @Override
            public boolean onClick(View v, IAdapter<FollowingItem> adapter, FollowingItem item, int position) {
                Utils.visitForeignProfile(getActivity(), item.getPerson().objectId);
                // Returning false leaves the click unconsumed after opening the profile.
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);
        completeRecycler();

        // onRefresh must run after completeRecycler, because it calls resetPageCount on the
        // listener created there. It only resets state: every page, the first included, is
        // requested from onLoadMore.
        onRefresh();
        // The spinner stays on until the first page arrives in onReadyObject or the request fails.
        refreshLayout.setRefreshing(true);

        new MixpanelManager.TrackWith("Seguir a mis amigos: usuario ingresa al listado de amigos").flush();

        // Observing with the view's lifecycle stops updates once the view is destroyed. For each
        // row whose person id is a key in the map, only followingStatus is copied over, and that
        // row alone is redrawn. Ids with no row are ignored.
        AppController.getInstance().getRepository().getPersonFollowUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
            @Override
            public void onChanged(Map<String, Person> personMap) {
                for (FollowingItem item : fastItemAdapter.getAdapterItems()) {
                    Person updatedPerson = personMap.get(item.getPerson().objectId);
                    if (updatedPerson != null) {
                        item.getPerson().followingStatus = updatedPerson.followingStatus;
                        fastItemAdapter.getFastAdapter().notifyAdapterItemChanged(fastItemAdapter.getFastAdapter().getPosition(item));
                    }
                }
            }
        });

        return view;
    }

    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The footer progress item appears only while the swipe spinner is off and some
                // rows exist. The first page and pull-to-refresh loads rely on the spinner
                // instead.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (fastItemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }
                // offsetTemp holds the last offset requested, so each offset is fetched once even
                // when scrolling fires onLoadMore repeatedly. An empty page leaves offset
                // unchanged, which blocks further requests until onRefresh resets offsetTemp to
                // -1. A failure resets offsetTemp, so that page can be asked for again.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captures the generation at send time so that each callback can tell whether
                    // a refresh happened while it was in flight.
                    final int requestGeneration = loadGeneration;
                    DataManager.getInstance().getFacebookFriend(offset, new DefaultReadyListenerWithFallback<List<Person>, String>() {
                        @Override
                        public void onReadyObject(List<Person> persons) {
                            // For example, suppose a request for offset 20 is pending when the
                            // user refreshes: the generation rises and the list is emptied.
                            // Without this check, the late response would append the old page to
                            // the empty list and set offset to its size.
                            if (requestGeneration != loadGeneration) return;
                            footerAdapter.clear();
                            List<FollowingItem> items = new ArrayList<>();
                            items.addAll(StreamSupport.stream(persons)
                                    .map(FollowingItem::new)
                                    .collect(Collectors.toList()));
                            // Appends at the end. With 20 rows loaded and 15 returned, offset
                            // becomes 35 on the next line.
                            fastItemAdapter.add(fastItemAdapter.getAdapterItemCount(), items);
                            offset = fastItemAdapter.getAdapterItemCount();
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailed(String message) {
                            if (requestGeneration != loadGeneration) return;
                            footerAdapter.clear();
                            refreshLayout.setRefreshing(false);
                            offsetTemp = -1;
                        }
                    });

                }
            }
        });
    }

    /**
     * Only the default state is saved: offset, offsetTemp and loadGeneration are not written to
     * outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Bumping loadGeneration before clearing makes any response still in flight be discarded.
     * Resetting the listener's page count lets scrolling request pages again from offset 0.
     */
    @Override
    public void onRefresh() {
        offsetTemp = -1;
        offset = 0;
        loadGeneration++;
        fastItemAdapter.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }
}
