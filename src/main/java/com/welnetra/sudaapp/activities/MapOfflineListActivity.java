/*
 * Lists stored offline maps and offline activities in one RecyclerView made of six stacked item
 * adapters: storage info, an empty placeholder, a maps title, the maps, an activities title and
 * the activities. reload clears all six and refills them from the tile manager's file list and the
 * local activity store. It runs on create, when a map download event arrives, after a delete or a
 * cancel, and when an observed download has no row yet. Tapping a finished map opens its detail
 * screen, tapping one still downloading cancels it, and tapping an activity opens its detail
 * screen. Download updates change the status of the matching map row in place.
 */
package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.models.events.MapDownloadingEvent;
import com.welnetra.sudaapp.ui.holders.DraftItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.ui.holders.MapOfflineItem;
import com.welnetra.sudaapp.ui.holders.TitleStatItem;
import com.welnetra.sudaapp.ui.holders.VolumeInfoItem;
import com.welnetra.sudaapp.utils.DataHolder;
import com.tonyodev.fetch2.Download;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class MapOfflineListActivity extends BaseToolbarActivity {

    /**
     * Request code used when opening an offline activity's detail screen.
     */
    private static final int OFFLINE_REQUEST_CODE = 1231;

    @BindView(R.id.drafts_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.pbLoading)
    public ProgressBar progressBar;
    /**
     * Each section has its own adapter; their order in the FastAdapter built in postCreate sets
     * the order on screen.
     */
    private ItemAdapter<DraftItem> activityOfflineAdapter;
    private ItemAdapter<MapOfflineItem> mapsOfflineAdapter;
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;
    private ItemAdapter<TitleStatItem> activityOfflineTitleAdapter;
    private ItemAdapter<TitleStatItem> mapOfflineTitleAdapter;
    private ItemAdapter<VolumeInfoItem> volumenInfoAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_offline_maps;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_map_offline, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The newMap menu entry opens the list of maps that can be downloaded.
        if (id == R.id.newMap) {
            addMap(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void postCreate(Bundle bundle) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyAdapter = ItemAdapter.items();
        volumenInfoAdapter = ItemAdapter.items();
        mapOfflineTitleAdapter = ItemAdapter.items();
        mapsOfflineAdapter = ItemAdapter.items();
        activityOfflineTitleAdapter = ItemAdapter.items();
        activityOfflineAdapter = ItemAdapter.items();

        // The list order is the display order. Global positions are counted across all six
        // adapters, so a row's global position is its adapter position plus the sizes of the
        // adapters before it.
        FastAdapter fastAdapter = FastAdapter.with(Arrays.asList(
                volumenInfoAdapter,
                emptyAdapter,
                mapOfflineTitleAdapter,
                mapsOfflineAdapter,
                activityOfflineTitleAdapter,
                activityOfflineAdapter));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(fastAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // Click hook for buttons inside rows: map rows supply their hook views and the empty
        // placeholder supplies its call-to-action views; any other holder falls back to the
        // default.
        fastAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof MapOfflineItem.MapOfflineViewHolder) {
                    return ((MapOfflineItem.MapOfflineViewHolder) viewHolder).getHookViews();
                }
                if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, final AbstractItem item) {
                // Delete asks for confirmation first, and only on confirm is the map file removed
                // and the list rebuilt. The casts depend on btnDelete being bound only in map rows
                // and btnCallToActionPrimary only in the placeholder.
                if (v.getId() == R.id.btnDelete) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.offline_maps_alert_title)
                            .content(R.string.offline_maps_delete_confirmation)
                            .positiveText(R.string.delete)
                            .negativeText(R.string.cancel)
                            .onPositive((d, a) -> {
                                SUDTileManager.getInstance().deleteMapFile(((MapOfflineItem) item).getFileName().getFile());
                                reload();
                            })
                            .show();
                } else if (v.getId() == R.id.btnCallToActionPrimary) {
                    ((EmptyPlaceHolderItem) item).getEmptyPlaceHolder().getPrimaryAction().run(MapOfflineListActivity.this);
                }
            }
        });


        // Returning true marks the row click as handled; false is returned for a cancelled
        // download and for item types other than maps and drafts.
        fastAdapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {

                if (item instanceof MapOfflineItem) {
                    MapOfflineItem mapOfflineItem = (MapOfflineItem) item;
                    // A map that is still downloading cannot be opened; tapping it cancels the
                    // download and rebuilds the list.
                    if (!mapOfflineItem.getFileName().isDownloading()) {
                        Intent intent = new Intent(getContext(), MapOfflineDetailActivity.class);
                        intent.putExtra("objectId", mapOfflineItem.getFileName().getId());
                        intent.putExtra("name", mapOfflineItem.getFileName().getName());
                        startActivity(intent);
                    } else {
                        SUDTileManager.getInstance().cancelDownload(mapOfflineItem.getFileName().getId());
                        reload();
                        return false;
                    }
                } else if (item instanceof DraftItem) {
                    SudaActivity sudaActivity = ((DraftItem) item).getSudaActivity();
                    // When the activity has a route track collector, its track is rebuilt from it
                    // before the detail screen opens.
                    if (sudaActivity.getRouteTrackCollector()!=null){
                        sudaActivity.setTrack(SUDTrack.fromRouteTrackCollector(sudaActivity.getRouteTrackCollector()));
                    }
                    Intent intent = new Intent(MapOfflineListActivity.this, DetailSudaActivity.class);
                    // The activity object is passed through DataHolder under "extra-activity", not
                    // as an intent extra; only the current user goes in the intent.
                    DataHolder.save("extra-activity", sudaActivity);
                    intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                    startActivityForResult(intent, OFFLINE_REQUEST_CODE);

                } else {
                    return false;
                }
                return true;
            }


        });

        // Observed for this activity's lifecycle. For each download the id is read from its
        // extras, with an empty string if absent. An id with no matching row triggers a full
        // reload; each matching row takes the download's status and is redrawn at its global
        // position.
        SUDTileManager.getInstance().getDownloadMutableLiveData().observe(this, new Observer<List<Download>>() {
            @Override
            public void onChanged(@Nullable List<Download> downloads) {

                for (Download download : downloads) {
                    String idFromDownloadData = download.getExtras().getString("id", "");

                    if (!isDownloadInList(idFromDownloadData)) {
                        reload();
                    }

                    for (MapOfflineItem mapOfflineItem : mapsOfflineAdapter.getAdapterItems()) {
                        if (mapOfflineItem.getTag().equals(idFromDownloadData)) {
                            mapOfflineItem.setStatus(download.getStatus());
                            fastAdapter.notifyAdapterItemChanged(mapsOfflineAdapter.getGlobalPosition(mapsOfflineAdapter.getAdapterPosition(mapOfflineItem)));
                        }
                    }
                }
            }
        });
        // First fill, run after every adapter and listener is in place.
        reload();
    }

    /**
     * Compares the download id with the tags of the current map rows; returns false when there are
     * no map rows.
     */
    private boolean isDownloadInList(final String idFromDownloadData) {
        for (MapOfflineItem mapOfflineItem : mapsOfflineAdapter.getAdapterItems()) {
            if (mapOfflineItem.getTag().equals(idFromDownloadData)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStartDownloadingMapEvent(MapDownloadingEvent event) {
        reload();
    }

    /**
     * Rebuilds every section from scratch. The volume info and the maps title are added only when
     * the tile manager lists at least one file. Activities are requested from the local store, and
     * the callback fills their title and rows only for a non-empty list. The empty placeholder is
     * added when the map and activity counts add up to zero at the time of that check; its button
     * runs addMap.
     */
    private void reload() {
        mapsOfflineAdapter.clear();
        emptyAdapter.clear();
        volumenInfoAdapter.clear();
        activityOfflineAdapter.clear();
        mapOfflineTitleAdapter.clear();
        activityOfflineTitleAdapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        List<SUDTileManager.SUDFileName> downloadedMaps = SUDTileManager.getInstance().getFileNames();

        if (downloadedMaps.size() > 0) {
            volumenInfoAdapter.clear().add(new VolumeInfoItem());
            // Each SUDFileName becomes one MapOfflineItem row.
            mapsOfflineAdapter.clear()
                    .add(StreamSupport.stream(downloadedMaps)
                            .map(MapOfflineItem::new)
                            .collect(Collectors.toList()));
            if (mapsOfflineAdapter.getAdapterItemCount()>0) {
                mapOfflineTitleAdapter.setNewList(Arrays.asList(new TitleStatItem(getString(R.string.offline_maps_list_activity))));
            }
        }

        SUDLocalActivityStore.getInstance().getOfflineActivities(listActivitiesResponse -> {
            if (listActivitiesResponse.size() > 0) {
                activityOfflineTitleAdapter.setNewList(Arrays.asList(new TitleStatItem(getString(R.string.offline_routes_title))));
                activityOfflineAdapter.clear().add(StreamSupport.stream(listActivitiesResponse)
                        .map(DraftItem::new)
                        .collect(Collectors.toList()));
            }
        });

        if ((activityOfflineAdapter.getAdapterItemCount()+mapsOfflineAdapter.getAdapterItemCount())==0) {
            EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                    .withIcon(R.drawable.ic_map_legend)
                    .withDescription(AppController.getInstance().getString(R.string.offline_maps_empty_description))
                    .withPrimaryButtonCallToAction(AppController.getInstance().getString(R.string.offline_maps_empty_call_to_action),
                            this::addMap).build();
            emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens MapOfflineAvailableListActivity using the given context; the menu entry and the
     * placeholder button both call it.
     */
    public void addMap(Context context) {
        context.startActivity(new Intent(this, MapOfflineAvailableListActivity.class));
    }

}
