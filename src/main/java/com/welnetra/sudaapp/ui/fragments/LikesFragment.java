/*
 * Shows the people who liked one SudaActivity, taken from DataHolder, as a list that loads further
 * pages from DataManager.personLikes when the endless scroll listener asks for more. Three item
 * adapters are stacked in one FastAdapter: an empty-state placeholder, the person rows and a
 * progress footer. onRefresh resets the paging state and bumps loadGeneration, so callbacks from
 * requests sent earlier are dropped instead of mixing old rows into the new list. Follow-status
 * changes arrive both from the repository's LiveData map and, while the fragment is started, from
 * EventBus FollowEvents, and each updates the matching rows in place.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.graphics.drawable.Drawable;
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
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FollowingItem;
import com.welnetra.sudaapp.utils.DataHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LikesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

	private FastAdapter fastAdapter;
	private ItemAdapter<FollowingItem> itemAdapter;
	private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
	private ItemAdapter<ProgressItem> footerAdapter;
	/**
	 * Count of person rows after the last accepted response, used as the next request's offset;
	 * with 20 rows shown, the next page is requested from 20.
	 */
	private int offset;
	/**
	 * Offset of the last request sent; a scroll callback whose offset equals it sends nothing, so
	 * a page is not fetched twice while its response is pending. Starting at -1 lets the first
	 * request at offset 0 through.
	 */
	private int offsetTemp = -1;
	/**
	 * Bumped on every reset so that responses to requests sent before it are ignored.
	 */
	private int loadGeneration;
	
	@BindView(R.id.recycler_list) RecyclerView recyclerView;
	@BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;
	/**
	 * People already shown, used to drop repeats across pages and to find the person a FollowEvent
	 * refers to.
	 */
	private List<Person> persons = new ArrayList<>();
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

	SudaActivity sudaActivity;
	
	public static LikesFragment newInstance() { return new LikesFragment(); }
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		sudaActivity = (SudaActivity) DataHolder.retrieve("sudaActivity");
		Log.d("TAG", "-- followers on-create-view");
		final View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
		ButterKnife.bind(this, view);
		
		emptyAdapter = ItemAdapter.items();
		itemAdapter = ItemAdapter.items();
		footerAdapter = ItemAdapter.items();
		// Rows appear in this adapter order: placeholder first, then people, then the footer.
		fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, itemAdapter, footerAdapter));
		fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
			@Override
			public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem _item, int position) {
				// Only person rows open a profile; taps on the placeholder or progress row do
				// nothing here.
				if(_item instanceof FollowingItem) Utils.visitForeignProfileWithResult(LikesFragment.this.getActivity(), ((FollowingItem)_item).getPerson());
				return false;
			}
		});
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
		Drawable itemSeparatorHorizontal = ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null);
		dividerItemDecoration.setDrawable(itemSeparatorHorizontal);
		recyclerView.addItemDecoration(dividerItemDecoration);
		recyclerView.setAdapter(fastAdapter);
		
		// Must run before onRefresh, which calls resetPageCount on the listener created here.
		completeRecycler();

		onRefresh();
		// Turned on after the reset so onLoadMore sees a refresh in progress and leaves the footer
		// out while the spinner shows.
		refreshLayout.setRefreshing(true);

		new MixpanelManager.TrackWith("Likers: usuario ingresa al listado de likers")
				.addProperty("activity_object_id", sudaActivity.objectId)
				.flush();
		AppController.getInstance().getRepository().getPersonFollowUpdate().observe(getViewLifecycleOwner(), new Observer<Map<String, Person>>() {
			@Override
			public void onChanged(Map<String, Person> stringPersonMap) {
				// Updates carry a map keyed by objectId; only rows whose person appears in it get
				// the new followingStatus and a redraw.
				for (FollowingItem followingItem : itemAdapter.getAdapterItems()) {
					Person p = stringPersonMap.get(followingItem.getPerson().objectId);
					if(p != null) {
						followingItem.getPerson().followingStatus = p.followingStatus;
						itemAdapter.getFastAdapter().notifyAdapterItemChanged(itemAdapter.getFastAdapter().getPosition(followingItem));
					}
				}
			}
		});
		return view;
	}

	private void completeRecycler() {
		refreshLayout.setOnRefreshListener(this);
		endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore(int currentPage) {
				// The footer is shown only for later pages: not during a pull-to-refresh and not
				// while the list is still empty.
				if (!refreshLayout.isRefreshing()){
					footerAdapter.clear();
					if (itemAdapter.getAdapterItemCount() > 0)
						footerAdapter.add(new ProgressItem().withEnabled(false));
				}
				if (offsetTemp != offset){
					offsetTemp = offset;
					// Captured when the request is sent and compared when its response arrives.
					final int requestGeneration = loadGeneration;
					DataManager.getInstance().personLikes(
							LikesFragment.this.getActivity(),
							sudaActivity,
							offset,
							new PeopleCallback() {
								@Override
								public void onPeopleLoaded(List<Person> people) {
									// A refresh happened after this request was sent, so these
									// people belong to the old list.
									if (requestGeneration != loadGeneration) return;
									footerAdapter.clear();
									Log.d("TAG", "person followers. " + people.size());
									List<FollowingItem> listPersons = new ArrayList<>();
									for (Person person : people) {
										// Relies on Person equality; people already present are
										// skipped so they aren't added twice.
										if (!persons.contains(person)){
											persons.add(person);
											listPersons.add(new FollowingItem(person));
										}
									}

									itemAdapter.add(itemAdapter.getAdapterItemCount(), listPersons);
									// Offset becomes the new row count, e.g. 20 rows plus 15 new
									// unique people gives 35.
									offset = itemAdapter.getAdapterItemCount();

									// Zero rows after a response means there are no likes at all,
									// so the placeholder is shown.
									if (offset == 0) {
										emptyAdapter.add(
											new EmptyPlaceHolderItem(
												new EmptyPlaceHolder.Builder()
													.withIcon(R.drawable.ic_like_full)
													.withDescription(LikesFragment.this.getString(R.string.likers_empty_description))
													.build()
											)
										);
									}

									refreshLayout.setRefreshing(false);
								}
							}
					);
				}
			}
		};
		recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRefresh() {
		// Together with the generation bump, returns paging to its start so the next load asks for
		// offset 0 into an empty list.
		offsetTemp = -1;
        offset = 0;
        loadGeneration++;
        emptyAdapter.clear();
        itemAdapter.clear();
        persons.clear();
		endlessRecyclerOnScrollListener.resetPageCount();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Follow events are received only between onStart and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe
	public void onFollowEvent(FollowEvent event) {
		for (Person person : persons) {
			if(person.objectId.equals(event.getPersonObjectId())) {
				switch (event.getFollowingStatus()) {
					case FollowStatusAccepted:
					case FollowStatusPending:
					case FollowStatusUndefined:
						if(person.followingStatus == event.getFollowingStatus()) return;

						person.followingStatus = event.getFollowingStatus();
						locatePersonAndUpdateItem(person);
						break;
				}
				break;
			}
		}
	}

	/**
	 * Finds the row whose person equals the given one, stores the person on it again and redraws
	 * that row.
	 */
	private void locatePersonAndUpdateItem(Person person) {
		for (FollowingItem followingItem : itemAdapter.getAdapterItems()) {
			if(followingItem.getPerson().equals(person)) {
				followingItem.setPerson(person);
				fastAdapter.notifyAdapterItemChanged(itemAdapter.getAdapterPosition(followingItem));
				break;
			}
		}
	}

}
