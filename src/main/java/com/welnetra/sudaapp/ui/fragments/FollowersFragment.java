/*
 * Shows a paged, pull-to-refresh list of the followers of the person passed in the arguments, with
 * accept and deny buttons on rows and a placeholder when nothing loads. One FastAdapter stacks
 * three item adapters: placeholder, followers, then a loading footer. onRefresh resets the paging
 * state, and the endless scroll listener's onLoadMore fetches each page from DataManager at the
 * current offset. A generation counter drops responses that arrive after a reset. The repository's
 * follow map and EventBus follow events patch rows in place or force a reload, with EventBus
 * registration held between onStart and onStop.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.BaseCallback;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FollowersItem;
import com.welnetra.sudaapp.ui.view_holders.FollowerViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowersFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout refreshLayout;

    /**
     * Holds the placeholder row that a load adds when it leaves the follower list empty; onRefresh
     * clears it.
     */
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private ItemAdapter<FollowersItem> fastItemAdapter;
    private ItemAdapter<ProgressItem> footerAdapter;
    private FastAdapter fastAdapter;
    /**
     * Number of follower rows currently shown, sent as the paging offset of the next request; it
     * is recomputed from the row count after each load and each deny.
     */
    private int offset;
    /**
     * Offset of the last request sent; onLoadMore only sends when this differs from offset, so
     * repeated scroll callbacks at one offset send one request, and -1 lets the first load after a
     * reset through.
     */
    private int offsetTemp = -1;
    /**
     * Bumped on every reset so that responses to requests sent before it are ignored.
     */
    private int loadGeneration;
    /**
     * Person whose followers are listed, read from the "person" argument.
     */
    private Person profilePerson;
    /**
     * Followers already shown; contains uses Person equality to skip rows repeated across pages,
     * and onFollowEvent searches it by objectId.
     */
    private List<Person> persons = new ArrayList<>();
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG", "-- followers on-create-view");
        // Needs the arguments set by newInstance; without them getArguments returns null and this
        // line throws.
        profilePerson = (Person) getArguments().getSerializable("person");

        View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
        ButterKnife.bind(this, view);

        emptyAdapter = ItemAdapter.items();
        fastItemAdapter = ItemAdapter.items();
        footerAdapter = ItemAdapter.items();

        // The list order is the display order, so the placeholder sits above the followers and the
        // progress footer below them.
        fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, fastItemAdapter, footerAdapter));
        fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
                // Placeholder and footer rows are not opened; returning false leaves the click
                // unconsumed.
                if (item instanceof FollowersItem) {
                    Utils.visitForeignProfileWithResult(getActivity(), ((FollowersItem) item).getPerson());
                }
                return false;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(fastAdapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                recyclerView.getContext(), mLayoutManager.getOrientation());
        itemDecoration.setDrawable(
                ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(itemDecoration);

        // Must run before onRefresh, which calls resetPageCount on the scroll listener created in
        // completeRecycler; the other order would hit a null listener.
        completeRecycler();
        onRefresh();
        // While the spinner shows, onLoadMore skips the progress footer, so the first page has no
        // footer row.
        refreshLayout.setRefreshing(true);

        //we use these changes to update interactables
        AppController.getInstance().getRepository().getPersonFollowUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
            @Override
            public void onChanged(Map<String, Person> stringPersonMap) {
                // Copies only followingStatus, and only for rows whose person objectId is a key of
                // the map; other rows are left alone.
                for (FollowersItem fItem : fastItemAdapter.getAdapterItems()) {
                    Person updatedPerson = stringPersonMap.get(fItem.getPerson().objectId);
                    if (updatedPerson != null) {
                        fItem.getPerson().followingStatus = updatedPerson.followingStatus;
                        fastItemAdapter.getFastAdapter().notifyAdapterItemChanged(
                                fastItemAdapter.getFastAdapter().getPosition(fItem)
                        );
                    }
                }
            }
        });

        return view;
    }

    public static FollowersFragment newInstance(Person person) {
        FollowersFragment fragment = new FollowersFragment();
        Bundle b = new Bundle();
        b.putSerializable("person", person);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Wires swipe refresh, the button click hook and the endless scroll listener that performs
     * every page load.
     */
    private void completeRecycler() {
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);

        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                // Only the accept/deny buttons and the placeholder's action views get the click
                // hook; other holders use the default binding.
                if (viewHolder instanceof FollowerViewHolder) {
                    return Arrays.asList(
                            ((FollowerViewHolder) viewHolder).btnFollowerAccept,
                            ((FollowerViewHolder) viewHolder).btnFollowerDeny
                    );
                } else if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
                // The casts rely on each button id belonging to the matching holder type returned
                // by onBindMany.
                if (v.getId() == R.id.follower_accept)
                    acceptFollowRequest((FollowersItem) item);
                else if (v.getId() == R.id.follower_deny)
                    denyFollowRequest((FollowersItem) item);
                else if (v.getId() == R.id.btnCallToActionPrimary) {
                    ((EmptyPlaceHolderItem) item).getEmptyPlaceHolder().getPrimaryAction().run(getActivity());
                } else if (v.getId() == R.id.btnCallToActionSecondary) {
                    ((EmptyPlaceHolderItem) item).getEmptyPlaceHolder().getSecondaryAction().run(getActivity());
                }

            }
        });

        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // A footer is shown only for later pages: not during a pull refresh and not while
                // the list is still empty.
                if (!refreshLayout.isRefreshing()) {
                    footerAdapter.clear();
                    if (fastItemAdapter.getAdapterItemCount() > 0) {
                        footerAdapter.add(new ProgressItem().withEnabled(false));
                    }
                }

                // Example: after the first page of 20 rows, offset is 20 and offsetTemp 0, so a
                // request at 20 goes out and offsetTemp becomes 20; further scroll callbacks send
                // nothing until the response changes offset.
                if (offsetTemp != offset) {
                    offsetTemp = offset;
                    // Captures the generation at send time; onRefresh increments it, so a response
                    // to a request sent before the reset fails the check below.
                    final int requestGeneration = loadGeneration;
                    DataManager.getInstance().personFollowers(getActivity(), profilePerson, offset, new PeopleCallback() {
                        @Override
                        public void onPeopleLoaded(List<Person> resultPeople) {
                            if (requestGeneration != loadGeneration) return;
                            footerAdapter.clear();
                            Log.d("TAG", "person followers. " + resultPeople.size());

                            List<FollowersItem> items = new ArrayList<>();
                            for (Person person : resultPeople)
                                if (!persons.contains(person)) {
                                    persons.add(person);
                                    items.add(new FollowersItem(person));
                                }
                            fastItemAdapter.add(fastItemAdapter.getAdapterItemCount(), items);

                            // Offset follows the row count, not the page size: 20 rows plus a page
                            // of 20 with 2 already shown gives 38, the offset of the next request.
                            offset = fastItemAdapter.getAdapterItemCount();

                            // The current user sees a generic message, anyone else's profile a
                            // message carrying that person's name.
                            EmptyPlaceHolder emptyPlaceHolder = profilePerson.equals(SUDUserManager.getInstance().getCurrentUser().person) ?
                                    new EmptyPlaceHolder.Builder().withIcon(R.drawable.ic_group)
                                            .withDescription(AppController.getInstance().getString(R.string.error_no_followed))
                                            .build() :
                                    new EmptyPlaceHolder.Builder().withIcon(R.drawable.ic_group)
                                            .withDescription(AppController.getInstance().getString(R.string.error_no_followed_friend, profilePerson.name))
                                            .build();
                            // The placeholder appears only when the load ends with no follower
                            // rows.
                            if (offset == 0)
                                emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));

                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears rows and paging state but loads nothing itself; the next onLoadMore refills the
        // list from offset 0.
        offsetTemp = -1;
        offset = 0;
        loadGeneration++;
        fastItemAdapter.clear();
        emptyAdapter.clear();
        persons.clear();
        endlessRecyclerOnScrollListener.resetPageCount();
    }

    /**
     * On success marks the follower accepted, redraws its row and posts a ChangeCounterEvent for
     * the profile; a failure is only logged.
     */
    public void acceptFollowRequest(final FollowersItem followersItem) {
        Log.d("TAG", "-- accept click");
        DataManager.getInstance().acceptFollowFromUser(followersItem.getPerson(), new BaseCallback() {
            @Override
            public void success() {
                followersItem.getPerson().followerStatus = FollowStatus.FollowStatusAccepted;
                int position = fastItemAdapter.getAdapterPosition(followersItem);
                fastAdapter.notifyAdapterItemChanged(position);

                EventBus.getDefault().post(new ChangeCounterEvent(profilePerson.objectId));
            }

            @Override
            public void failure() {
                Log.d("TAG", "-- failure");
            }
        });
    }

    /**
     * On success marks the follower rejected and removes its row; the person stays in persons, so
     * a later page does not add the row back.
     */
    public void denyFollowRequest(final FollowersItem followersItem) {
        Log.d("TAG", "-- deny click");
        DataManager.getInstance().denyFollowFromUser(followersItem.getPerson(), new BaseCallback() {
            @Override
            public void success() {
                followersItem.getPerson().followerStatus = FollowStatus.FollowStatusRejected;
                int position = fastItemAdapter.getAdapterPosition(followersItem);
                fastItemAdapter.remove(position);
                // Keeps the next page offset in line with the rows left after the removal.
                offset = fastItemAdapter.getAdapterItemCount();

                EventBus.getDefault().post(new ChangeCounterEvent(profilePerson.objectId));
            }

            @Override
            public void failure() {
                Log.d("TAG", "-- failure");
            }
        });
    }


    /**
     * Only the first person with a matching objectId is checked; Accepted, Pending and Undefined
     * update that row in place, any other status or no match reloads the whole list.
     */
    @Subscribe
    public void onFollowEvent(FollowEvent followEvent) {
        for (Person person : persons)
            if (person.objectId.equals(followEvent.getPersonObjectId())) {
                switch (followEvent.getFollowingStatus()) {
                    case FollowStatusAccepted:
                    case FollowStatusPending:
                    case FollowStatusUndefined:
                        // value must change
                        if (person.followingStatus == followEvent.getFollowingStatus()) return;
                        person.followingStatus = followEvent.getFollowingStatus();
                        locatePersonAndUpdateItem(person);
                        return;
                    default:
                        break;
                }
                break;
            } //end iterating for

        // person not in the local list or another status change: reload the list
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Subscribe
    public void onTopScrollEvent(TopScrollEvent topScrollEvent) {
        // Scrolls to the top only when the selected tab is "tab-profile".
        if (topScrollEvent.getTabSelected().equals("tab-profile"))
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Redraws the first row whose person equals the given one; with no match nothing changes.
     */
    private void locatePersonAndUpdateItem(Person person) {
        for (FollowersItem fItem : fastItemAdapter.getAdapterItems())
            if (fItem.getPerson().equals(person)) {
                fItem.setPerson(person);
                fastAdapter.notifyAdapterItemChanged(fastItemAdapter.getAdapterPosition(fItem));
                break;
            }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only while the fragment is started, so a follow change made while
        // stopped does not reach this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
