/*
 * Shows the finder's suggestions list, in which two item adapters feed one FastAdapter behind a
 * swipe-to-refresh RecyclerView. The first adapter holds a single near-content card with map and
 * guided-search buttons, and the second holds one row per collection loaded for the last stored
 * location and the device language. onRefresh clears and reloads both adapters, and
 * onActivityCreated runs the first refresh. If the user has no favorite sports, onActivityCreated
 * also forces a dialog to pick them; the picked list returns through onActivityResult, is saved,
 * and triggers another refresh. Taps on the card's buttons and on collection content each send an
 * analytics event and then open a screen.
 */
package com.welnetra.sudaapp.ui.fragments.finder;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailContentViewActivity;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.EditFavoriteSportsActivity;
import com.welnetra.sudaapp.activities.GuidedSearcherActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.WebContent;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.ui.holders.FinderCollectionContentItemVerticalMedium;
import com.welnetra.sudaapp.ui.holders.FinderCollectionItem;
import com.welnetra.sudaapp.ui.holders.FinderContentViewItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.parceler.Parcels;

public class FinderCollectionsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * After each successful load this adapter holds exactly one near-content card; it is first in
   * the FastAdapter's list, so the card always sits above the collections.
   */
  protected ItemAdapter<FinderContentViewItem> itemMapAdapter;
  /**
   * One row per Collection from the last successful load; the click listener also scans it to find
   * a tapped item's parent collection.
   */
  protected ItemAdapter<FinderCollectionItem> itemCollectionAdapter;
  /**
   * Global positions count the adapters in list order, so with the single card in place the first
   * collection row is at position 1 and the second at 2.
   */
  protected FastAdapter<AbstractItem> fastAdapter;

  @BindView(R.id.pbLoading)
  ProgressBar pbLoading;
  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout refreshLayout;
  @BindView(R.id.recycler_list)
  RecyclerView recyclerView;

  public static FinderCollectionsFragment getInstance(){
    return new FinderCollectionsFragment();
  }

  public FinderCollectionsFragment(){
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_finder_showroom, container, false);
    // Binding must happen before the views below are used, because it is what fills pbLoading,
    // refreshLayout and recyclerView.
    ButterKnife.bind(this, v);

    itemMapAdapter = ItemAdapter.items();
    itemCollectionAdapter = ItemAdapter.items();

    // The order of this list decides display order: the map card first, then the collections.
    fastAdapter = FastAdapter.with(Arrays.asList(itemMapAdapter, itemCollectionAdapter));

    // Setup event listener
    fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
      // Only the near-content card's holder gets both of its buttons hooked; every other holder
      // gets whatever the base hook binds.
      @Override
      public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof FinderContentViewItem.FinderContentViewViewHolder) {
          FinderContentViewItem.FinderContentViewViewHolder viewHolderCV = (FinderContentViewItem.FinderContentViewViewHolder) viewHolder;
          return Arrays.asList(viewHolderCV.cvMap, viewHolderCV.cvGuidedSearcher);
        }
        return super.onBindMany(viewHolder);
      }

      // The cast to FinderContentViewItem holds because only that holder's two views are bound
      // above; any other view id leaves intent null, so nothing starts.
      @Override
      public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
        Intent intent = null;
        switch (v.getId()){
          case R.id.cvMap: {
            ContentView nearCV = ((FinderContentViewItem) item).getContentView();
            new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver mapa").flush();
            intent = new Intent(FinderCollectionsFragment.this.getActivity(), DetailContentViewActivity.class);
            // The ContentView is wrapped with Parceler so it can travel as an intent extra under
            // the "ContentView" key.
            intent.putExtra("ContentView", Parcels.wrap(nearCV));
            break;
          }
          case R.id.cvGuidedSearcher: {
            intent = new Intent(FinderCollectionsFragment.this.getActivity(), GuidedSearcherActivity.class);
            new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta buscador guiado").flush();
            break;
          }
        }
        if (intent != null)
          FinderCollectionsFragment.this.startActivity(intent);
      }
    });

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // The same listener is also attached to every FinderCollectionItem in onRefresh. It acts only
    // on FinderCollectionContentItemVerticalMedium items and returns false for any other item,
    // which leaves the tap unhandled.
    fastAdapter.withOnClickListener(collectionOnClickListener);
    recyclerView.setAdapter(fastAdapter);

    // A pull gesture calls onRefresh on this fragment, and that call ends the spinner when the
    // load finishes.
    refreshLayout.setOnRefreshListener(this);

    return v;
  }

  /**
   * First finds the tapped item's parent collection position by matching collection keys. It then
   * branches on the content type (ContentView, SudaActivity or WebContent) to send an event and
   * open the matching screen. It returns true for any content item, even one whose content matches
   * none of these types.
   */
  OnClickListener<AbstractItem> collectionOnClickListener = new OnClickListener<AbstractItem>() {
    @Override
    public boolean onClick(View v, IAdapter<AbstractItem> adapter, AbstractItem item, int position) {
      if (item instanceof FinderCollectionContentItemVerticalMedium) {
        FinderCollectionContentItemVerticalMedium colContentItem = (FinderCollectionContentItemVerticalMedium) item;
        CollectionItem collectionItem = colContentItem.getCollectionItem();

        // Stays -1 when no loaded collection has the item's collection key, and is sent to
        // analytics as is; otherwise it is a global position, e.g. 2 for the second collection
        // under the card.
        int collectionIndex = -1;
        for (FinderCollectionItem finderCollectionItem : itemCollectionAdapter.getAdapterItems()) {
          if (finderCollectionItem.getCollection().getKey().equals(colContentItem.getCollectionItem().getCollectionKey())) {
            collectionIndex = fastAdapter.getPosition(finderCollectionItem);
            break;
          }
        }

        if (collectionItem.getContent() instanceof ContentView) {
          ContentView cv = (ContentView) collectionItem.getContent();
          Location currentLocation = SUDASharedPreferences.getLastLocation();
          double distanceKM = 0;
          // Distance is computed only when a non-zero latitude is stored. Otherwise 0 is
          // reported.
          if (currentLocation.getLatitude() != 0)
            distanceKM = cv.distanceFrom(currentLocation);
          // A null content-view object id is sent as an empty string; position is the value passed
          // to this listener for the tapped item.
          new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver contentview")
              .addProperty("contentview_object_id", cv.getContentViewObjectId() != null ? cv.getContentViewObjectId() : "")
              .addProperty("search_suggestions_contentview_center_distance", distanceKM)
              .addProperty("search_suggestions_collection_item_index", position)
              .addProperty("search_suggestions_collection_key", collectionItem.getCollectionKey())
              .addProperty("search_suggestions_collection_index", collectionIndex)
              .flush();
          Intent intent = new Intent(FinderCollectionsFragment.this.getActivity(), DetailContentViewActivity.class);
          intent.putExtra("ContentView", Parcels.wrap(cv));
          startActivity(intent);
        } else if (collectionItem.getContent() instanceof SudaActivity) {
          SudaActivity suda = (SudaActivity) collectionItem.getContent();
          new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver actividad")
              .addActivityProperties(suda)
              .addProperty("search_suggestions_collection_item_index", position)
              .addProperty("search_suggestions_collection_key", collectionItem.getCollectionKey())
              .addProperty("search_suggestions_collection_index", collectionIndex)
              .flush();
          Intent intent = new Intent(getContext(), DetailSudaActivity.class);
          // The full activity object is handed over in memory under "extra-activity"; only its
          // objectId and the current user go into the intent extras.
          DataHolder.save("extra-activity", suda);
          User currentUser = Utils.getCurrentUserFromActivity();
          intent.putExtra("currentUser", currentUser);
          intent.putExtra("activityObjectID", suda.objectId);
          startActivity(intent);
        } else if (collectionItem.getContent() instanceof WebContent) {
          WebContent webContent = (WebContent) collectionItem.getContent();
          new MixpanelManager.TrackWith("Buscador-Sugerencias: usuario aprieta ver contenido web")
              .addProperty("web_content_key", webContent.getKey())
              .addProperty("search_suggestions_collection_item_index", position)
              .addProperty("search_suggestions_collection_key", collectionItem.getCollectionKey())
              .addProperty("search_suggestions_collection_index", collectionIndex)
              .flush();
          // The custom tab gets the app's toolbar colors and opens the content's URL string parsed
          // as a Uri; if no app can handle it, the tap only records the exception.
          try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.suda_blue_medium, null));

            builder.setSecondaryToolbarColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));
            builder.build()
                .launchUrl(getContext(), Uri.parse(((WebContent) collectionItem.getContent()).getContentURLString()));
          } catch (ActivityNotFoundException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);       //Se debe capurar esta excepción cuando no hay aplicación para tratar el contenido web
          }
        }
        return true;
      }
      return false;
    }
  };

  /**
   * Shows the progress bar and starts the first load before the favorite-sports check. A null or
   * empty favoriteSports list counts as none, and the code reads currentUser.person without a null
   * check.
   */
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    pbLoading.setVisibility(View.VISIBLE);
    onRefresh();

    User currentUser = SUDUserManager.getInstance().getCurrentUser();
    if(currentUser.person.favoriteSports == null ||
        currentUser.person.favoriteSports.size() == 0) {
      // The dialog cannot be cancelled, and its only button opens the favorite-sports editor.
      new MaterialDialog.Builder(getContext())
          .title("SUDA")
          .theme(Theme.DARK)
          .cancelable(false)
          .content(R.string.request_favorites_sports_message)
          .positiveText(R.string.favorite_sports)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
              Intent intent = new Intent(FinderCollectionsFragment.this.getActivity(), EditFavoriteSportsActivity.class);
              Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(FinderCollectionsFragment.this.getActivity()));
              // The editor is started with an empty preselected list under "favoriteSportsKey".
              intent.putStringArrayListExtra("favoriteSportsKey", new ArrayList<>());
              // The request code 251 ties this launch to the check in onActivityResult.
              startActivityForResult(intent, 251);
            }
          })
          .show();
    }

  }

  /**
   * Acts only on request 251 with RESULT_OK and reads the chosen list from the "result" extra; an
   * empty list saves nothing. Both data and the list are used without null checks.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(requestCode == 251 && resultCode == Activity.RESULT_OK) {
      List<String> favoriteSports = data.getStringArrayListExtra("result");
      if(favoriteSports.size() > 0) {
        MaterialDialog progress = ProgressDialog.show(getContext(), null, "Guardando deportes...");
        DataManager.getInstance().saveFavoriteSports(favoriteSports, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
          @Override
          public void onReadyObject(Boolean object) {
            // The save completes asynchronously, so the fragment may be detached by then; views
            // and dialogs are touched only while it is still added.
            if(!isAdded() || getActivity() == null)
              return;
            progress.dismiss();
            // Reloads the suggestions so they reflect the newly saved sports.
            onRefresh();
            pbLoading.setVisibility(View.VISIBLE);
          }

          @Override
          public void onFailed(Throwable error) {
            if(!isAdded() || getActivity() == null)
              return;
            progress.dismiss();
            new MaterialDialog.Builder(getContext())
                .theme(Theme.DARK)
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
    // Both adapters are cleared before the request and again when results arrive, so repeated
    // refreshes never duplicate the map card or the collections. On failure the list stays empty.
    itemMapAdapter.clear();
    itemCollectionAdapter.clear();

    // The stored location is sent even when its coordinates are zero; the language is the current
    // locale's language code.
    Location currentLocation = SUDASharedPreferences.getLastLocation();

    DataManager.getInstance().getSearchCollections(
        currentLocation.getLatitude(),
        currentLocation.getLongitude(),
        Utils.getCurrentLocale(getContext()).getLanguage(),
        new DefaultReadyListenerWithFallback<List<Collection>, Throwable>() {
          @Override
          public void onReadyObject(List<Collection> collections) {
            pbLoading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            // Clearing again here drops anything added since the request began, so a repeated
            // refresh still leaves one card and one set of collections.
            itemMapAdapter.clear();
            itemCollectionAdapter.clear();
            // A new card is added on every success whatever the number of collections returned, so
            // an empty response still shows the card.
            itemMapAdapter.add(new FinderContentViewItem(ContentView.getNearContentView(AppController.getInstance()))
                .withTag(fastAdapter));
            // Each collection is wrapped in a row tagged with the FastAdapter and given the shared
            // click listener.
            itemCollectionAdapter.add(StreamSupport.stream(collections)
                .map(col -> new FinderCollectionItem(col)
                    .withTag(fastAdapter)
                    .withClickListener(collectionOnClickListener))
                .collect(Collectors.toList()));
          }

          @Override
          public void onFailed(Throwable error) {
            if(!isAdded() || getActivity() == null)
              return;
            pbLoading.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            new MaterialDialog.Builder(getContext())
                .theme(Theme.DARK)
                .title("Error")
                .content(String.valueOf(error.getMessage()))
                .positiveText(android.R.string.ok)
                .show();
          }
        });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration here and unregistration in onStop keep the fragment subscribed only while it is
    // started, one registration per start.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onTopScrollEvent(TopScrollEvent event) {
    // Only the "tab-search" event scrolls the list back to the top; events for other tabs are
    // ignored.
    if (event.getTabSelected().equals("tab-search"))
      recyclerView.smoothScrollToPosition(0);
  }


}
