/*
 * Shows a paged, pull-to-refresh list of the activities that one person has marked as favorites,
 * with a promotion row after each activity that carries one. onCreateView builds one FastAdapter
 * from three item adapters: an empty placeholder, the activity rows and a progress footer. It then
 * wires click and scroll handling in completeRecycler and resets state with onRefresh, after which
 * the endless-scroll listener asks DataManager for the next page at the current offset. Like and
 * unlike taps update the row at once, push the expected state to the shared repository, and
 * replace it with the server's count when the callback arrives. Likes made elsewhere reach the
 * rows through the repository's observed map and through EventBus events, which arrive only
 * between onStart and onStop.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.callbacks.LikeCallback;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.holders.ActivityItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.PromotionItem;
import com.welnetra.sudaapp.ui.view_holders.ActivityViewHolder;
import com.welnetra.sudaapp.utils.AddScrollHeaderListener;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesRoutesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IGetRecycler {

  /**
   * Request code passed to startActivityForResult when a row opens the detail screen;
   * onActivityResult matches on it.
   */
  public static final int DETAIL_REQUEST_CODE = 893;
  @BindView(R.id.recycler_list) RecyclerView recyclerView;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;
  private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
  private ItemAdapter<AbstractItem> fastItemAdapter;
  private ItemAdapter<ProgressItem> footerAdapter;
  private FastAdapter fastAdapter;
  private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
  private Person profilePerson;
  private User currentUser;
  /**
   * Offset of the last page requested; -1 means none is pending, and because offset starts at 0
   * the value -1 always lets the first page through.
   */
  private int offsetTemp = -1;
  /**
   * Bumped on every reset so that responses to requests sent before it are ignored.
   */
  private int loadGeneration;
  /**
   * Number of distinct activities loaded so far, used as the server offset for the next page;
   * promotion rows do not count toward it.
   */
  private int offset;

  private AddScrollHeaderListener scrollHeaderListener;
  private boolean includePromotions = true;

  /**
   * Set from the arguments and used here only to tell instances apart in log output.
   */
  public String tag = "";

  /**
   * Activities already shown, in load order; used to drop duplicates between pages and to compute
   * offset.
   */
  public List<SudaActivity> sudaActivities = new ArrayList<>();

  /**
   * Creates an instance for the given person with the promotions flag set to true; the arguments
   * are read back in onCreateView.
   */
  public static FavoritesRoutesFragment newInstance(Person person, String tag) {

    FavoritesRoutesFragment fragment = new FavoritesRoutesFragment();
    Bundle args = new Bundle();
    args.putSerializable("person", person);
    args.putBoolean("promotions", true);
    args.putString("tag", tag);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Same as the other factory, but the caller chooses the promotions flag stored in the arguments.
   */
  public static FavoritesRoutesFragment newInstance(Person person, boolean includePromo, String tag) {

    FavoritesRoutesFragment fragment = new FavoritesRoutesFragment();
    Bundle args = new Bundle();
    args.putSerializable("person", person);
    args.putBoolean("promotions", includePromo);
    args.putString("tag", tag);
    fragment.setArguments(args);
    return fragment;
  }

  public AddScrollHeaderListener getScrollHeaderListener() {
    return scrollHeaderListener;
  }

  /**
   * Must be set before onCreateView runs, because completeRecycler only attaches the header
   * listener if one is present at that moment.
   */
  public void setScrollHeaderListener(AddScrollHeaderListener scrollHeaderListener) {
    this.scrollHeaderListener = scrollHeaderListener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps this instance, and so its fields, across configuration changes; the view, adapters and
    // list are still rebuilt each time onCreateView runs.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Arguments are read here rather than in onCreate, so they are read again whenever the view is
    // recreated.
    tag = getArguments().getString("tag");
    profilePerson = (Person) getArguments().getSerializable("person");
    includePromotions = getArguments().getBoolean("promotions", true);
    // The signed-in user, whose person is sent as the liker in the like and unlike calls.
    currentUser = Utils.getCurrentUserFromActivity(getActivity());
    Log.d("TAG", "-- followers on-create-view");
    View rootView = inflater.inflate(R.layout.fragment_followers_fast, container, false);

    ButterKnife.bind(this, rootView);
    emptyAdapter = ItemAdapter.items();
    fastItemAdapter = ItemAdapter.items();
    footerAdapter = ItemAdapter.items();
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // Order matters: the placeholder adapter sits above the activity rows and the progress footer
    // below them, and positions from fastAdapter count across all three.
    fastAdapter = FastAdapter.with(Arrays.asList(emptyAdapter, fastItemAdapter, footerAdapter));
    recyclerView.setAdapter(fastAdapter);
    // completeRecycler must run before onRefresh, since onRefresh calls resetPageCount on the
    // scroll listener that completeRecycler creates.
    completeRecycler();
    onRefresh();
    // The spinner is set after the reset; onLoadMore checks it and skips the footer progress row
    // while it is showing.
    refreshLayout.setRefreshing(true);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The observer is tied to the view lifecycle, so it stops when the view is destroyed and is
    // added again for each new view.
    AppController.getInstance().getRepository().getActivityData()
        .observe(getViewLifecycleOwner(), new Observer<Map<String, OnLikeUnlikeEvent>>() {
      @Override
      public void onChanged(Map<String, OnLikeUnlikeEvent> onLikeUnlikeEventMap) {
        for (AbstractItem item : fastItemAdapter.getAdapterItems()) {
          if (item instanceof ActivityItem) {
            ActivityItem activityItem = (ActivityItem) item;

            // The map is keyed by activity objectId; rows with no entry are left as they are.
            OnLikeUnlikeEvent event = onLikeUnlikeEventMap.get(activityItem.getSudaActivity().objectId);
            if (event != null) {
              activityItem.getSudaActivity().copyFromLikeUnlikeEvent(event);
              // Position comes from the combined adapter, so it already counts any placeholder row
              // above the activities.
              int adapterPosition = fastItemAdapter.getFastAdapter().getPosition(activityItem);
              fastItemAdapter.getFastAdapter().notifyAdapterItemChanged(adapterPosition);
              // Do not get out of the first for with return the method
            }
          }
        }
      }
    });
  }

  private void completeRecycler() {
    refreshLayout.setOnRefreshListener(this);
    // click events in the list
    fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {

      @Override
      public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
        // return the views on which you want to bind this event
        if (viewHolder instanceof ActivityViewHolder) {
          ActivityViewHolder activityViewHolder = (ActivityViewHolder) viewHolder;
          return Arrays.asList(activityViewHolder.buttonLike, activityViewHolder.itemView);
        }

        return super.onBindMany(viewHolder);
      }

      @Override
      public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter,
          AbstractItem item) {

        if (item instanceof ActivityItem) {
          final SudaActivity sudaActivity = ((ActivityItem) item).getSudaActivity();

          if (v.getId() == R.id.sudactivity_like) {

            final ImageButton buttonLike = (ImageButton) v;
            // The like count view is found through the button's parent, so it has to be a sibling
            // of the button in the row layout.
            final TextView totalLikes =
                (TextView) ((View) buttonLike.getParent()).findViewById(R.id.sudactivity_total_likes);

            // The direction comes from the cached liked flag, and the UI and repository are
            // updated before the server call.
            if (sudaActivity != null && sudaActivity.isLikedByCurrentUser()) {

              // With 5 likes, the row shows 4 at once, and the repository gets an event with 4 and
              // isLiked false so other screens match before the server answers.
              UIHelper.setupLikesUI(buttonLike, false, totalLikes, sudaActivity.totalLikes - 1);
              AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes - 1).withIsLiked(false));
              DataManager.getInstance().unlikeActivity(currentUser.person, sudaActivity, new LikeCallback() {

                @Override
                public void onLike(int newTotalLikes) {
                  // The callback's count replaces the guess; the row is looked up again because it
                  // may have moved, or been removed (NO_POSITION), while the request ran.
                  new MixpanelManager.TrackWith("Actividad: usuario hace unlike").addActivityProperties(sudaActivity).flush();
                  sudaActivity.isLiked = false;
                  sudaActivity.totalLikes = newTotalLikes;
                  int itemPosition = fastAdapter.getPosition(item);
                  if (itemPosition != RecyclerView.NO_POSITION) {
                    fastAdapter.notifyAdapterItemChanged(itemPosition);
                  }
                  // Publishes the server-confirmed state in place of the estimate sent before the
                  // call.
                  AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                }
              });
            } else {

              UIHelper.setupLikesUI(buttonLike, true, totalLikes, sudaActivity.totalLikes + 1);
              AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()).withTotalLike(sudaActivity.totalLikes + 1).withIsLiked(true));
              // The scale animation plays only for likes, not for unlikes.
              buttonLike.startAnimation(AnimationUtils.loadAnimation(buttonLike.getContext(), R.anim.like_scale));
              DataManager.getInstance().likeActivity(currentUser.person, sudaActivity, new LikeCallback() {

                @Override
                public void onLike(int newTotalLikes) {
                  new MixpanelManager.TrackWith("Actividad: usuario hace like").addActivityProperties(sudaActivity).flush();
                  sudaActivity.isLiked = true;
                  sudaActivity.totalLikes = newTotalLikes;
                  int itemPosition = fastAdapter.getPosition(item);
                  if (itemPosition != RecyclerView.NO_POSITION) {
                    fastAdapter.notifyAdapterItemChanged(itemPosition);
                  }
                  AppController.getInstance().getRepository().updateActivity(new OnLikeUnlikeEvent(sudaActivity.toBundle()));
                }
              });
            }
          } else {
            // Any other tap on an activity row opens the detail screen.
            Intent intent = new Intent(getContext(), DetailSudaActivity.class);
            // The full activity is handed over through DataHolder under a fixed key, while the
            // intent carries only its objectId, the current user and the row position.
            DataHolder.save("extra-activity", sudaActivity);

            intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
            intent.putExtra("activityObjectID", sudaActivity.objectId);
            intent.putExtra("position", position);

            startActivityForResult(intent, DETAIL_REQUEST_CODE);
          }
        }
      }
    });

    // The listener is kept in a field so onRefresh can reset its page count.
    recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
      @Override
      public void onLoadMore(int currentPage) {
        //If the refresh layout doesn't have the refreshing icon, show the loading item
        if (!refreshLayout.isRefreshing()) {
          //we need to set the progressItem again to make it infinite
          footerAdapter.clear();
          // The footer is added only when there are rows, so an empty list never shows a lone
          // progress row.
          if (fastItemAdapter.getAdapterItemCount() > 0) {
            footerAdapter.add(new ProgressItem().withEnabled(false));
          }
        }

        // only request a page once per offset
        if (offsetTemp != offset) {
          // Set before the request is sent, so scroll events during the request do not ask for the
          // same page again. onFailed resets it, so that page can be asked for again.
          offsetTemp = offset;
          // Captures the generation at send time, so the callbacks can tell whether onRefresh ran
          // in between.
          final int requestGeneration = loadGeneration;
          DataManager.getInstance().getPersonFavoriteActivities(profilePerson.objectId, offset, new DefaultReadyListenerWithFallback<List<SudaActivity>, String>() {

            @Override
            public void onReadyObject(List<SudaActivity> activities) {
              if (requestGeneration != loadGeneration) return;
              footerAdapter.clear();

              List<AbstractItem> list = new ArrayList<>();
              for (SudaActivity sudaActivity : activities) {
                // Relies on SudaActivity equality; an activity that comes back on a later page is
                // skipped, together with its promotion.
                if (!sudaActivities.contains(sudaActivity)) {
                  sudaActivities.add(sudaActivity);
                  list.add(new ActivityItem(sudaActivity, getActivity()));
                  if (sudaActivity.promotion != null) {
                    // A promotion row is placed right after the activity it belongs to.
                    list.add(new PromotionItem(sudaActivity.promotion, getActivity(), sudaActivity));
                  }
                }
              }
              fastItemAdapter.add(list);
              // Offset counts activities, not rows: a page of 20 activities, 3 of them with
              // promotions, adds 23 rows but moves offset from 0 to 20.
              offset = sudaActivities.size();

              EmptyPlaceHolder emptyPlaceHolder = null;
              // Your own favorites get a generic empty message; another person's message includes
              // their name.
              if (profilePerson.equals(SUDUserManager.getInstance().getCurrentUser().person)) {
                emptyPlaceHolder = new EmptyPlaceHolder.Builder().withIcon(R.drawable.ic_bookmark_multiple)
                    .withDescription(AppController.getInstance().getString(R.string.error_no_favorites))
                    .build();
              } else {
                emptyPlaceHolder = new EmptyPlaceHolder.Builder().withIcon(R.drawable.ic_bookmark_multiple)
                    .withDescription(AppController.getInstance()
                        .getString(R.string.error_no_favorites_friend,
                            profilePerson.name))
                    .build();
              }
              // Only true when no activity has been loaded since the last reset, so the
              // placeholder appears just for an empty list.
              if (offset == 0) {
                emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
              }
              refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String error) {
              if (requestGeneration != loadGeneration) return;
              footerAdapter.clear();
              refreshLayout.setRefreshing(false);
              offsetTemp = -1;
              // The response may arrive after the fragment is detached, so the toast is skipped
              // then.
              if (getContext() != null) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
              }
            }
          });



        }
      }
    });

    // Attached only if a listener was set before this runs.
    if (getScrollHeaderListener() != null) {
      recyclerView.addOnScrollListener(getScrollHeaderListener().getListener());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == DETAIL_REQUEST_CODE && resultCode == DetailSudaActivity.DETAIL_MODIFIED) {

      String objectID = data.getStringExtra("objectId");
      boolean isLiked = data.getBooleanExtra("isLiked", false);
      int totalLikes = data.getIntExtra("totalLikes", 0);
      int privacyLevel = data.getIntExtra("privacyLevel", 0);

    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPublishedActivityEvent(PublishedActivityEvent event) {
    // Publishing or deleting an activity triggers a full reset to offset 0 with the spinner shown.
    onRefresh();
    refreshLayout.setRefreshing(true);
  }

  /**
   * No thread mode is given, so EventBus runs this on the posting thread.
   */
  @Subscribe
  public void onTopScrollEvent(TopScrollEvent event) {
    // Reacts only when the selected tab name equals this string exactly.
    if (event.getTabSelected().equals("tab-profile")) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  @Subscribe
  public void onLikeUnlikeEvent(OnLikeUnlikeEvent event) {
    // Unlike the repository observer, this stops at the first matching row.
    if (fastItemAdapter.getAdapterItemCount() > 0) {
      for (AbstractItem item : fastItemAdapter.getAdapterItems()) {
        if (item instanceof ActivityItem) {
          ActivityItem activityItem = (ActivityItem) item;
          if (activityItem.getSudaActivity().objectId.equals(event.getObjectId())) {
            int adapterPosition = fastItemAdapter.getAdapterPosition(activityItem);
            activityItem.getSudaActivity().isLiked = event.isLiked();
            activityItem.getSudaActivity().totalLikes = event.getTotalLikes();
            Log.d("Position", "onLikeUnlikeEvent " + tag + ": " + adapterPosition + " " + activityItem.getSudaActivity().name);
            fastAdapter.notifyAdapterItemChanged(adapterPosition);
            return;
          }
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onDeletedActivityEvent(DeletedActivityEvent event) {
    onRefresh();
    refreshLayout.setRefreshing(true);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only while started, so events posted while the fragment is stopped are not
    // delivered here.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Override
  public void onRefresh() {
    // Resets paging and bumps loadGeneration so responses to earlier requests are dropped; the
    // spinner is not touched here, so callers set it.
    offsetTemp = -1;
    offset = 0;
    loadGeneration++;
    sudaActivities.clear();
    // The footer adapter is not cleared here; onLoadMore and the response callbacks manage it.
    fastItemAdapter.clear();
    emptyAdapter.clear();
    endlessRecyclerOnScrollListener.resetPageCount();
  }

  @Override
  public RecyclerView getRecyclerView() {
    return recyclerView;
  }
}
