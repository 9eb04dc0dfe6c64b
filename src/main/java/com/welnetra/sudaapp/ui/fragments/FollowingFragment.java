/*
 * Shows, page by page, the people a given person follows, in a RecyclerView fed by one FastAdapter
 * over three stacked ItemAdapters: an empty-state placeholder, the person rows and a progress
 * footer. Loading is driven by the endless scroll listener: each onLoadMore asks DataManager for
 * the page at the current offset, and the reply appends only people not already in the persons
 * list. onRefresh resets offsets, adapters and the scroll listener, and raises loadGeneration so
 * that late replies are dropped. Follow changes arrive through EventBus while the fragment is
 * started and through a LiveData observer tied to the view's lifecycle.
 */
package com.welnetra.sudaapp.ui.fragments;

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
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.callbacks.PeopleCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.events.FollowEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.FollowingItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Bundle key under which newInstance stores the profile person and onCreateView reads it back.
   */
  private static final String PERSON = "person";
  @BindView(R.id.recycler_list) RecyclerView recyclerView;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;
  /**
   * Created in completeRecycler; onRefresh calls resetPageCount on it, so completeRecycler must
   * run before the first onRefresh.
   */
  private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

  private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
  private ItemAdapter<ProgressItem> footerAdapter;
  private ItemAdapter<FollowingItem> itemAdapter;
  private FastAdapter fastAdapter;

  /**
   * Offset of the last request sent, with -1 meaning none yet; onLoadMore only sends a request
   * when this differs from offset, so repeated scroll callbacks before a reply do not ask for the
   * same page twice.
   */
  private int offsetTemp = -1;
  /**
   * Number of person rows loaded so far, used as the offset of the next page request.
   */
  private int offset;

  /**
   * Raised by onRefresh so that replies to requests made before it are ignored.
   */
  private int loadGeneration;

  /**
   * Compared with Person.equals to skip people that a later page repeats; cleared together with
   * itemAdapter so the two stay in step.
   */
  private List<Person> persons = new ArrayList<>(); //List of shown persons
  /**
   * Person whose followed list is shown; read from the arguments in onCreateView.
   */
  private Person profilePerson;

  public FollowingFragment() {
  }

  /**
   * Builds the fragment with the person stored as a Serializable argument; the empty public
   * constructor stays so the framework can re-create the fragment.
   */
  public static FollowingFragment newInstance(Person person) {
    FollowingFragment fragment = new FollowingFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(PERSON, person);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // getArguments is used without a null check, so the fragment must be created through
    // newInstance.
    profilePerson = (Person) getArguments().getSerializable(PERSON);
    View view = inflater.inflate(R.layout.fragment_followers_fast, container, false);
    ButterKnife.bind(this, view);
    emptyAdapter = ItemAdapter.items();
    itemAdapter = ItemAdapter.items();
    footerAdapter = ItemAdapter.items();
    // Adapter order sets display order: the placeholder sits above the rows and the progress
    // footer below them.
    fastAdapter = FastAdapter.with(
        Arrays.asList(emptyAdapter, itemAdapter, footerAdapter)
    );

    // A click on a FollowingItem opens that person's profile and returns true to mark it handled;
    // clicks on other items return false.
    fastAdapter.withOnClickListener(new OnClickListener() {
      @Override public boolean onClick(View view, IAdapter adapter, IItem item, int position) {
        if (item instanceof FollowingItem) {
          Utils.visitForeignProfileWithResult(getActivity(), ((FollowingItem) item).getPerson());
          return true;
        }
        return false;
      }
    });
    // Click handling is bound only to the placeholder's hook views; a click on the primary
    // call-to-action runs the placeholder's primary action with the host activity.
    fastAdapter.withEventHook(new ClickEventHook() {
      @Nullable @Override
      public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
          return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
        }
        return super.onBindMany(viewHolder);
      }

      @Override
      public void onClick(View v, int position, FastAdapter fastAdapter, IItem item) {
        if (v.getId() == R.id.btnCallToActionPrimary) {
          ((EmptyPlaceHolderItem)item).getEmptyPlaceHolder().getPrimaryAction().run(getActivity());
        }
      }
    });

    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(fastAdapter);

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
        ((LinearLayoutManager) mLayoutManager).getOrientation());
    dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
    recyclerView.addItemDecoration(dividerItemDecoration);
    // Must come before onRefresh, which uses the scroll listener created here.
    completeRecycler();
    // Resets state for the first load; the spinner set next stays on until a reply calls
    // setRefreshing(false).
    onRefresh();
    refreshLayout.setRefreshing(true);

    // Map keys are person objectIds; every loaded row whose id is present takes the new
    // followingStatus and is redrawn at its current position.
    AppController.getInstance().getRepository().getPersonFollowUpdate().observe(
        getViewLifecycleOwner(),
        new Observer<Map<String, Person>>() {
          @Override public void onChanged(Map<String, Person> stringPersonMap) {
            for (FollowingItem item : itemAdapter.getAdapterItems()) {
               Person person = stringPersonMap.get(item.getPerson().objectId);
              if (person != null) {
                item.getPerson().followingStatus = person.followingStatus;
                itemAdapter.getFastAdapter().notifyAdapterItemChanged(
                    itemAdapter.getFastAdapter().getPosition(item));
              }
            }
          }
        }
    );
    return view;
  }

  private void completeRecycler() {
    refreshLayout.setOnRefreshListener(this);
    recyclerView.setHasFixedSize(true);
    endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
      @Override public void onLoadMore(int currentPage) {
        // While the swipe spinner shows, no footer is added; otherwise a disabled progress item is
        // shown, but only below existing rows, so an empty list gets no lone footer.
        if (!refreshLayout.isRefreshing()) {
          footerAdapter.clear();
          if (itemAdapter.getAdapterItemCount() > 0) {
            footerAdapter.add(new ProgressItem().withEnabled(false));
          }
        }
        // Example: the first reply loads 20 people, so offset becomes 20 while offsetTemp is 0;
        // the next scroll sends offset 20 and sets offsetTemp to 20, so further callbacks are
        // skipped until a reply moves offset. A reply with no new people leaves offset at 20, so
        // no more requests go out until onRefresh sets offsetTemp back to -1.
        if (offsetTemp != offset) {
          offsetTemp = offset;
          // Captured so the reply can tell whether onRefresh ran after this request was sent.
          final int generation = loadGeneration;
          DataManager.getInstance()
              .personFolloweds(getActivity(), profilePerson, offset, new PeopleCallback() {
                @Override public void onPeopleLoaded(List<Person> persons) {
                  if (generation != loadGeneration) return;
                  footerAdapter.clear();
                  Log.d("TAG", "person followers. " + persons.size());
                  List<FollowingItem> items = new ArrayList<>();
                  for (Person person : persons) {
                    // Skips people already shown, so overlapping pages do not duplicate rows.
                    if (!FollowingFragment.this.persons.contains(person)) {
                      FollowingFragment.this.persons.add(person);
                      items.add(new FollowingItem(person));
                    }
                  }
                  itemAdapter.add(itemAdapter.getAdapterItemCount(), items);
                  // Offset follows the row count, not the reply size, because duplicates were
                  // dropped.
                  offset = itemAdapter.getAdapterItemCount();
                  EmptyPlaceHolder emptyPlaceHolder;
                  // Placeholder text depends on whether the profile is the signed-in user's own;
                  // the friend variant inserts profilePerson.name.
                  if (profilePerson.equals(SUDUserManager.getInstance().getCurrentUser().person)) {
                    emptyPlaceHolder = new EmptyPlaceHolder.Builder().withIcon(R.drawable.ic_group)
                        .withDescription(
                            AppController.getInstance().getString(R.string.error_no_following))
                        .build();
                  } else {
                    emptyPlaceHolder = new EmptyPlaceHolder.Builder().withIcon(R.drawable.ic_group)
                        .withDescription(AppController.getInstance()
                            .getString(R.string.error_no_following_friend,
                                profilePerson.name))
                        .build();
                  }
                  // Added only when no rows exist after the reply; onRefresh clears it again.
                  if (offset == 0) {
                    emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
                  }
                  refreshLayout.setRefreshing(false);
                }
              });
        }
      }
    };
    recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
  }

  /**
   * Saves nothing of its own; the list is rebuilt from the arguments in onCreateView.
   */
  @Override public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Raising loadGeneration first makes any reply still in flight return early; resetting the
   * listener's page count restarts paging from the top. The swipe spinner is not turned off here;
   * the next reply does that.
   */
  @Override public void onRefresh() {
    loadGeneration++;
    offsetTemp = -1;
    offset = 0;
    emptyAdapter.clear();
    itemAdapter.clear();
    persons.clear();
    endlessRecyclerOnScrollListener.resetPageCount();
  }

  //Follow has been changed,
  @Subscribe
  public void onFollowEvent(FollowEvent event) {
    // A matching person moving to Accepted or Pending is updated in place, and nothing happens if
    // the status is unchanged; Rejected or Undefined reload the list. If no shown person matches,
    // or the status is another value, the loop ends and the list is reloaded, so a follow made
    // elsewhere brings that person in.
    for (Person person : persons) {
      if (!person.objectId.equals(event.getPersonObjectId())) continue;
      switch (event.getFollowingStatus()) {
        case FollowStatusAccepted:
        case FollowStatusPending:
          if (person.followingStatus == event.getFollowingStatus()) return;
          person.followingStatus = event.getFollowingStatus();
          locatePersonAndUpdateItem(person);
          return;
        case FollowStatusRejected:
        case FollowStatusUndefined:
          refreshLayout.setRefreshing(true);
          onRefresh();
          return;
        default:
          break;
      }
      break;
    }
    refreshLayout.setRefreshing(true);
    onRefresh();
  }

  @Subscribe
  public void onTopScrollEvent(TopScrollEvent event) {
    // Only the profile tab's event scrolls this list back to the first row.
    if (event.getTabSelected().equals("tab-profile")) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  /**
   * Finds the first row whose person equals the given one, puts that instance into it and redraws
   * that row; does nothing if none match.
   */
  private void locatePersonAndUpdateItem(Person person) {
    for (FollowingItem item : itemAdapter.getAdapterItems()) {
      if (!item.getPerson().equals(person)) continue;
      item.setPerson(person);
      fastAdapter.notifyAdapterItemChanged(itemAdapter.getAdapterPosition(item));
      return;
    }
  }

  /**
   * Registering here and unregistering in onStop means follow and scroll events are only received
   * while the fragment is started.
   */
  @Override public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }
}
