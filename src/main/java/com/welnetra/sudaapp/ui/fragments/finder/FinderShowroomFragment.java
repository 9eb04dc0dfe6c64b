/*
 * Shows search suggestions in a three-column grid: a contentviews carousel row and a people row
 * loaded once per cycle, then activity items paged in by an endless-scroll listener from
 * DataManager.getSearchSuggestions. onRefresh starts a new cycle by resetting offset, offsetTemp
 * and a random seed and clearing the sections, and responses whose seed no longer matches are
 * dropped. Clicks on activities, contentviews and people log a Mixpanel event and open the
 * matching detail or profile screen. A user without favorite sports is sent to an editor whose
 * saved result triggers a reload, and an EventBus event scrolls the list to the top.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.EditFavoriteSportsActivity;
import com.welnetra.sudaapp.activities.LeadProductDetailActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.responses.SearchSuggestion;
import com.welnetra.sudaapp.ui.holders.FinderActivityItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewItem;
import com.welnetra.sudaapp.ui.holders.FinderPersonItem;
import com.welnetra.sudaapp.ui.holders.FinderShowroomContentViewsItem;
import com.welnetra.sudaapp.ui.holders.FinderShowroomPeopleItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

public class FinderShowroomFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
  public static FinderShowroomFragment getInstance(){
    return new FinderShowroomFragment();
  }

  @BindView(R.id.recycler_list) RecyclerView recyclerView;
  @BindView(R.id.swipe_refresh) SwipeRefreshLayout refreshLayout;
  @BindView(R.id.pbLoading) ProgressBar pbLoading;

  /**
   * Composite adapter over the four section adapters below; its positions run across all of them,
   * so click positions and span lookups refer to the whole list.
   */
  protected FastAdapter<AbstractItem> fastAdapter;
  protected EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

  protected ItemAdapter<FinderShowroomContentViewsItem> fastContentViewsAdapter;
  protected ItemAdapter<FinderActivityItem> fastActivityAdapter;
  protected ItemAdapter<FinderShowroomPeopleItem> fastPeopleAdapter;
  protected ItemAdapter<ProgressItem> footerAdapter;

  /**
   * Random id of the current load cycle; onRefresh replaces it, and each response compares it to
   * the value captured at request time to drop results sent before a refresh.
   */
  protected String activitiesSeed;
  /**
   * Number of activity items loaded so far, used as the next request's paging offset; set from the
   * activity adapter's count after each successful page.
   */
  protected int offset;
  /**
   * Offset of the last request sent. onLoadMore only fetches when it differs from offset, so
   * repeated scroll callbacks before a response arrives send nothing; -1 never matches a real
   * offset, which forces the first fetch after a refresh.
   */
  protected int offsetTemp = -1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_finder_showroom, container, false);

    ButterKnife.bind(this, root);

    footerAdapter = ItemAdapter.items();
    fastContentViewsAdapter = ItemAdapter.items();
    fastActivityAdapter = ItemAdapter.items();
    fastPeopleAdapter = ItemAdapter.items();

    // The list shows sections in the order of this adapter list: contentviews row, people row,
    // activity items, then the progress footer.
    fastAdapter = FastAdapter.with(Arrays.asList(fastContentViewsAdapter, fastPeopleAdapter, fastActivityAdapter, footerAdapter));

    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
    // The contentview, contentviews and people rows and the progress footer fill all three
    // columns; any other type, such as an activity item, takes one column, so activities lay out
    // three per row.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        switch (fastAdapter.getItemViewType(position)) {
          case R.id.finder_showroom_contentview_item:
          case R.id.finder_showroom_contentviews_item:
          case R.id.finder_showroom_people_item:
          case R.id.progress_item_id:
            return 3;
          default:
            return 1;
        }
      }
    });

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(fastAdapter);
    refreshLayout.setOnRefreshListener(this);

    return root;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Handles clicks on items of the outer list, that is activity items and single contentview
    // items; the carousel and people rows get their own listeners below.
    fastAdapter.withOnClickListener(new OnClickListener<AbstractItem>() {
      @Override
      public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
        if (item instanceof FinderActivityItem) {
          FinderActivityItem finderActivityItem = (FinderActivityItem) item;
          SudaActivity activity = finderActivityItem.getSudaActivity();

          // Cuando tiene promoción
          if (activity.hasValidPromotion()) {
            // Cuando la promoción es de tipo 2 y tiene producto
            if (activity.promotion.type == 2 && activity.promotion.getProduct() != null) {
              new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver producto")
                .addActivityProperties(activity)
                .addPromotionProperties(activity.promotion)
                .addProductProperties(activity.promotion.getProduct())
                .flush();

              LeadProductDetailActivity.openProductDetail(getContext(), activity.promotion.getProduct(),  false);
            }
            // Cuando es de otro tipo
            else {
              Utils.visitDetailPromotion(
                getContext(),
                activity.promotion,
                activity
              );
            }
          }
          // Cuando NO tiene promoción
          else {
            // The position argument counts rows of every section, so the activity's index within
            // its own section is looked up separately for the analytics property.
            int activityPosition = fastActivityAdapter.getAdapterPosition(finderActivityItem);

            new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver actividad")
              .addActivityProperties(activity)
              .addProperty("search_suggestions_activity_index", activityPosition)
              .flush();

            Intent detailActivity = new Intent(getContext(), DetailSudaActivity.class);
            // The activity object itself goes through DataHolder under a fixed key, while the
            // intent carries only the user, object id and list position.
            DataHolder.save("extra-activity", activity);
            detailActivity.putExtra("currentUser", Utils.getCurrentUserFromActivity());
            detailActivity.putExtra("activityObjectID", activity.objectId);
            detailActivity.putExtra("position", position);
            startActivity(detailActivity);
          }
        }

        else if (item instanceof FinderContentViewItem) {
          FinderContentViewItem contentViewItem = (FinderContentViewItem) item;
          ContentView contentView = contentViewItem.getContentView();
          Location location = SUDASharedPreferences.getLastLocation();
          // A last-location latitude of exactly 0 skips the distance calculation and reports 0.
          double centerDistance = (location.getLatitude() != 0) ? contentView.distanceFrom(location) : 0;

          new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver contentview")
            .addProperty("contentview_object_id", contentView.getContentViewObjectId() != null ? contentView.getContentViewObjectId() : "")
            .addProperty("search_suggestions_contentview_center_distance", centerDistance)
            .addProperty("search_suggestions_contentview_index", position)
            .flush();

          Intent mapActivity = new Intent(getActivity(), DetailContentViewActivity.class);
          mapActivity.putExtra("ContentView", Parcels.wrap(contentView));
          startActivity(mapActivity);
        }

        // Returning false leaves the click unconsumed by FastAdapter.
        return false;
      }
    });

    // Passed into the contentviews row item; it logs and opens the same detail screen as a single
    // contentview item clicked in the outer list.
    final OnClickListener<FinderContentViewItem> onContentViewItemClickListener = new OnClickListener<FinderContentViewItem>() {
      @Override
      public boolean onClick(View v, IAdapter<FinderContentViewItem> adapter, FinderContentViewItem item, int position) {
        ContentView contentView = item.getContentView();
        Location location = SUDASharedPreferences.getLastLocation();
        double centerDistance = (location.getLatitude() != 0) ? contentView.distanceFrom(location) : 0;

        new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver contentview")
          .addProperty("contentview_object_id", contentView.getContentViewObjectId() != null ? contentView.getContentViewObjectId() : "")
          .addProperty("search_suggestions_contentview_center_distance", centerDistance)
          .addProperty("search_suggestions_contentview_index", position)
          .flush();

        Intent mapActivity = new Intent(getActivity(), DetailContentViewActivity.class);
        mapActivity.putExtra("ContentView", Parcels.wrap(contentView));
        startActivity(mapActivity);
        return false;
      }
    };

    // Passed into the people row item; logs the person's name and id, then opens that person's
    // profile.
    final OnClickListener<FinderPersonItem> onPersonItemClickListener = new OnClickListener<FinderPersonItem>() {
      @Override
      public boolean onClick(View v, IAdapter<FinderPersonItem> adapter, FinderPersonItem item, int position) {
        Person person = item.getPerson();

        new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver usuario")
          .addProperty("visited_user_name", person.name)
          .addProperty("visited_user_object_id", person.objectId)
          .addProperty("search_suggestions_user_index", position)
          .flush();

        Utils.visitForeignProfile(getActivity(), person.objectId);
        return false;
      }
    };

    endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
      @Override
      public void onLoadMore(int currentPage) {
        // The footer spinner is shown only when a fetch will actually start, no pull-to-refresh is
        // running, and some activities are already listed; the first page relies on pbLoading
        // instead.
        if (!refreshLayout.isRefreshing() && offsetTemp != offset) {
          footerAdapter.clear();

          if (fastActivityAdapter.getAdapterItemCount() > 0) {
            footerAdapter.add(new ProgressItem().withEnabled(false));
          }
        }

        // Marking offsetTemp before the request blocks duplicates until the response moves offset.
        // Example: after a first page of 12 activities, offset is 12 and offsetTemp 0, so the next
        // onLoadMore fetches from 12. If a page adds no activities or the request fails, offset
        // stays equal to offsetTemp and nothing more loads until onRefresh.
        if (offsetTemp != offset) {
          offsetTemp = offset;
          Location location = SUDASharedPreferences.getLastLocation();
          // Captured per request so the callbacks can tell whether a refresh has happened since it
          // was sent.
          final String requestSeed = activitiesSeed;

          DataManager.getInstance()
            .getSearchSuggestions(location.getLatitude(), location.getLongitude(), offset, activitiesSeed, new DefaultReadyListenerWithFallback<SearchSuggestion, Throwable>() {
            @Override
            public void onReadyObject(SearchSuggestion suggestion) {
              if (!requestSeed.equals(activitiesSeed)) {
                return;
              }

              Log.i("SearchSuggestion", suggestion.toString());

              footerAdapter.clear();
              pbLoading.setVisibility(View.INVISIBLE);

              // La sección contentviews sólo se carga por única vez
              if (offset == 0) {
                // The near-content entry from ContentView.getNearContentView is put first in the
                // carousel, and only while the fragment still has a context.
                if (getContext() != null){
                  suggestion.getContentViews().add(0, ContentView.getNearContentView(getContext()));
                }
                if (suggestion.getContentViews().size() > 0) {
                  FinderShowroomContentViewsItem showroomContentViewsItem = new FinderShowroomContentViewsItem(suggestion.getContentViews(), onContentViewItemClickListener);
                  fastContentViewsAdapter.add(showroomContentViewsItem);
                }
                if (suggestion.getPersons().size() > 0) {
                  fastPeopleAdapter.add(new FinderShowroomPeopleItem(suggestion.getPersons(), onPersonItemClickListener));
                }
              }

              fastActivityAdapter.add(StreamSupport
                .stream(suggestion.getActivities())
                .map(item -> new FinderActivityItem(item).withInfo(true))
                .collect(Collectors.toList()));

              // Counting the adapter rather than the response keeps the offset equal to the number
              // of activities shown.
              offset = fastActivityAdapter.getAdapterItemCount();
              refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(Throwable throwable) {
              if (!requestSeed.equals(activitiesSeed)) {
                return;
              }

              Log.e("SearchSuggestion", "getSearchSuggestions failed", throwable);
              footerAdapter.clear();
              pbLoading.setVisibility(View.INVISIBLE);
              refreshLayout.setRefreshing(false);
            }
          });
        }
      }
    };

    recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    pbLoading.setVisibility(View.VISIBLE);
    // onRefresh uses the scroll listener, so it must run after the listener is built above; it
    // resets the paging state so the next onLoadMore fetches from offset 0.
    onRefresh();

    User currentUser = SUDUserManager.getInstance().getCurrentUser();

    // A user with a null or empty favorite sports list gets a dialog that cannot be cancelled; its
    // only button opens the editor with an empty starting list under request code 251, which
    // onActivityResult matches.
    if (currentUser.person.favoriteSports == null || currentUser.person.favoriteSports.size() == 0) {
      new MaterialDialog.Builder(getContext()).title("SUDA").theme(Theme.DARK).cancelable(false)
        .content(R.string.request_favorites_sports_message)
        .positiveText(R.string.favorite_sports)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            Intent favoriteSports = new Intent(getActivity(), EditFavoriteSportsActivity.class);
            Utils.putCurrentUserToIntent(favoriteSports, Utils.getCurrentUserFromActivity(getActivity()));
            favoriteSports.putStringArrayListExtra("favoriteSportsKey", new ArrayList<String>());
            startActivityForResult(favoriteSports, 251);
          }
        }).show();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Deportes favoritos
    if (requestCode == 251 && resultCode == Activity.RESULT_OK) {
      ArrayList<String> sports = data.getStringArrayListExtra("result");

      // Only an OK result with a non-empty "result" list is saved; an empty list does nothing.
      if (sports.size() > 0) {
        final MaterialDialog progress = ProgressDialog.show(getContext(), null, "Guardando deportes...");

        DataManager.getInstance().saveFavoriteSports(sports, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
          @Override
          public void onReadyObject(Boolean ok) {
            // The save may finish after the fragment is detached, so both callbacks return early
            // without touching the dialog or views.
            if (!isAdded() || getActivity() == null) {
              return;
            }

            progress.dismiss();

            // A successful save reloads the whole list from offset 0 with the new favorites.
            onRefresh();
            pbLoading.setVisibility(View.VISIBLE);
          }

          @Override
          public void onFailed(Throwable error) {
            if (!isAdded() || getActivity() == null) {
              return;
            }

            progress.dismiss();

            new MaterialDialog.Builder(getContext()).theme(Theme.DARK)
              .title("Error")
              .content(error.getMessage())
              .positiveText(android.R.string.ok)
              .show();
          }
        });
      }
    }
  }

  @Override
  public void onRefresh() {
    // Order matters: offsetTemp -1 and offset 0 make the next onLoadMore fetch the first page, and
    // the new seed makes responses still in flight from the old cycle be ignored. The sections are
    // emptied and the scroll listener's page count is reset so paging starts over.
    offsetTemp = -1;
    offset = 0;
    activitiesSeed = UUID.randomUUID().toString();

    fastContentViewsAdapter.clear();
    fastActivityAdapter.clear();
    fastPeopleAdapter.clear();

    endlessRecyclerOnScrollListener.resetPageCount();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registered only between onStart and onStop, so top-scroll events reach the fragment only
    // while it is started.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onTopScrollEvent(TopScrollEvent event) {
    // Only events for the "tab-search" tab scroll this list back to its first item.
    if (event.getTabSelected().equals("tab-search")) {
      recyclerView.smoothScrollToPosition(0);
    }
  }
}
