/*
 * Shows a paged list of suggested people to follow, fetched from DataManager.getSuggestedPersons
 * as the user scrolls. onCreateView builds a FastAdapter from placeholder, result and
 * progress-footer adapters and attaches an endless-scroll listener once. It ends by calling
 * onRefresh, which clears the results and resets paging so onLoadMore requests from offset zero. A
 * generation counter shared by onRefresh and the request callbacks drops responses that arrive
 * after a newer refresh, and follow-status changes from the app repository are applied to rows
 * already on screen.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FollowingItem;
import com.welnetra.sudaapp.ui.view_holders.PersonViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own swipe-refresh listener, so pulling the list reruns onRefresh.
 */
public class SearchFriendSuggestedFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Joined in this order, so the placeholder sits above the results and the footer below them.
     */
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private ItemAdapter<FollowingItem> itemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;

    private FastAdapter fastAdapter;
    /**
     * Attached to the recycler once in onCreateView and never removed in this class.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * -1 matches no real offset, so the first onLoadMore after a reset always sends a request;
     * afterwards it records the offset already requested.
     */
    private int offsetTemp = -1;
    /**
     * Count of result rows, used as the start index of the next page.
     */
    private int offset;
    /**
     * Incremented on each refresh. Callbacks compare it with the value captured at request time
     * and ignore the response when it differs, for example a request tagged 1 answered after a
     * pull-to-refresh made it 2.
     */
    private int requestGeneration;

    public SearchFriendSuggestedFragment() {
    }

    /**
     * Factory with no arguments; nothing is read from an arguments bundle.
     */
    public static SearchFriendSuggestedFragment getInstance() {
        return new SearchFriendSuggestedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        // ButterKnife binds recyclerView and refreshLayout, which are used below.
        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        emptyAdapter = ItemAdapter.items();
        itemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();

        // FastAdapter positions run across the three sub-adapters in this order.
        fastAdapter = FastAdapter.with(Arrays.asList(new ItemAdapter[]{emptyAdapter, itemAdapter, footerAdapter}));

        // Tapping a row opens that person's profile; returning false leaves the click unconsumed.
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                if (item instanceof FollowingItem) {
                    Utils.visitForeignProfileWithResult(getActivity(), ((FollowingItem) item).getPerson());
                }
                return false;
            }
        });
        // Click handling is bound to the views a PersonViewHolder lists in eventHookViews; other
        // holders use the default binding.
        fastAdapter.withEventHook(new ClickEventHook() {
            @Override
            public List<View> onBindMany(final RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof PersonViewHolder) {
                    return ((PersonViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter fastAdapter, IItem fItem) {
                if (v.getId() == R.id.btn_person_follow) {
                    FollowingItem item = (FollowingItem) fItem;
                    // Tracking happens only when makeFollowAction returns false; the "suggestions"
                    // tag and the position show where the tap came from.
                    if (!item.makeFollowAction(v)) {
                        new MixpanelManager.TrackWith("Sugerir Amigos: usuario aprieta seguir usuario")
                                .addProperty("user_list", "suggestions")
                                .addProperty("user_list_index", position)
                                .addProperty("followee_user_object_id", item.getPerson().objectId)
                                .addProperty("user_is_linked_with_facebook", ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
                                .flush();
                    }
                }
            }
        });
        //need linearlayou manager to which manage your view order in listview
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null);
        decoration.setDrawable(dividerDrawable);

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(fastAdapter);
        refreshLayout.setOnRefreshListener(this);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The footer is replaced only when a new page will be requested and no
                // pull-to-refresh is running, and a progress row is added only below existing
                // rows.
                if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
                    footerAdapter.clear();
                    if (itemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }
                // offsetTemp is set before the request, so further scroll callbacks for the same
                // offset do nothing until the response changes offset or a failure resets
                // offsetTemp.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    final int generation = requestGeneration;

                    DataManager.getInstance().getSuggestedPersons(offset, new DefaultReadyListenerWithFallback<List<Person>, Throwable>() {
                        @Override
                        public void onReadyObject(@NonNull List<Person> persons) {
                            if (generation != requestGeneration) {
                                return;
                            }
                            footerAdapter.clear();
                            Log.d("TAG", "person followers. " + persons.size());
                            List<FollowingItem> followingItems = new ArrayList<>();
                            for (Person person : persons) {
                                // Suggestion rows are built with withExternalClick(true), unlike
                                // plain FollowingItem rows.
                                followingItems.add(new FollowingItem(person).withExternalClick(true));
                            }
                            // Inserting at the current count appends the page to the end.
                            itemAdapter.add(itemAdapter.getAdapterItemCount(), followingItems);
                            // offset now equals the total rows, for example 10 shown plus 10
                            // received makes 20. An empty page leaves offset equal to offsetTemp,
                            // which stops further requests until a reset.
                            offset = itemAdapter.getAdapterItemCount();

                            // True only when nothing at all has been loaded.
                            if (offset == 0) {
                                EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                                        .withIcon(R.drawable.ic_like_full)
                                        .withDescription(getString(R.string.likers_empty_description))
                                        .build();
                                emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                            }
                            refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailed(@Nullable Throwable throwable) {
                            if (generation != requestGeneration) {
                                return;
                            }
                            footerAdapter.clear();
                            refreshLayout.setRefreshing(false);
                            // -1 lets the next onLoadMore retry the failed offset.
                            offsetTemp = -1;
                        }
                    });
                }
            }
        };
        // Registered once here; the offsetTemp guard keeps scroll callbacks from doubling
        // requests.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Tied to the view lifecycle. For each shown row whose objectId is in the map, the
        // observer copies followingStatus and refreshes that row.
        AppController.getInstance().getRepository()
                .getPersonFollowUpdate()
                .observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
                    @Override
                    public void onChanged(Map<String, Person> personMap) {
                        for (FollowingItem item : itemAdapter.getAdapterItems()) {
                            Person person = personMap.get(item.getPerson().objectId);
                            if (person != null) {
                                item.getPerson().followingStatus = person.followingStatus;
                                itemAdapter.getFastAdapter().notifyAdapterItemChanged(itemAdapter.getFastAdapter().getPosition(item));
                                Log.d("PersonUpdate", "notified: " + item.getPerson().name);
                            }
                        }
                    }
                });

        // Must come after the listener is created, because onRefresh calls resetPageCount on it;
        // it resets paging so the first page loads from offset 0.
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // Bumped first so a response from a request still in flight is ignored.
        requestGeneration++;
        offsetTemp = -1;
        offset = 0;
        emptyAdapter.clear();
        itemAdapter.clear();
        // Restarts page counting so loading begins again from the top.
        endlessRecyclerOnScrollListener.resetPageCount();
    }
}
