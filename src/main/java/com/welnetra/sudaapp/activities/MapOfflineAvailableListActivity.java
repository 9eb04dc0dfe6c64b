/*
 * Lists the offline map packages that can be downloaded, grouped under sticky headers, and lets
 * the user queue a download after confirming it in a dialog. postCreate builds a FastAdapter over
 * an ItemAdapter, wraps it in the header adapter and installs two click paths: a hook on each
 * row's download button and a listener on the whole row. After a short delay it loads the packages
 * from DataManager, sorted by country and then by name. A LiveData observer on SUDTileManager's
 * downloads matches each download to a row and redraws that row with the new status. The callbacks
 * share fastItemAdapter and fastAdapter, which are set at the start of postCreate.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.models.DownloadableTileDB;
import com.welnetra.sudaapp.models.events.MapDownloadingEvent;
import com.welnetra.sudaapp.ui.adapters.StickyMapCountryAdapter;
import com.welnetra.sudaapp.ui.holders.DownloadableTileDbItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.UIHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.tonyodev.fetch2.Download;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class MapOfflineAvailableListActivity extends BaseToolbarActivity {

    /**
     * Filled by the matching view binding before postCreate runs; this is the list that shows the
     * map rows.
     */
    @BindView(R.id.drafts_recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.pbLoading)
    public ProgressBar progressBar;

    /**
     * fastItemAdapter holds the rows, and fastAdapter is the adapter that draws them, so an item's
     * position must be mapped through getGlobalPosition before it can be passed to fastAdapter.
     */
    private ItemAdapter<DownloadableTileDbItem> fastItemAdapter;
    private FastAdapter fastAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_offline_maps;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get our header adapter
        StickyMapCountryAdapter headerAdapter = new StickyMapCountryAdapter();
        //create our FastAdapter which will manage everything
        fastAdapter = FastAdapter.with(fastItemAdapter = ItemAdapter.items());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        // The RecyclerView gets the header adapter's wrapper instead of fastAdapter, so header
        // rows are drawn around the items.
        recyclerView.setAdapter(headerAdapter.wrap(fastAdapter));

        // Add the sticky headers decoration
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(headerAdapter);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setHasFixedSize(true);
        // With clipping turned off and 8 dp of bottom padding, the last row can scroll clear of
        // the bottom edge instead of being cut off by the padding.
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(0,0,0,UIHelper.convertDip2Pixels(this, 8));

        // onBindMany attaches the click hook to the views that each tile view holder exposes;
        // other holder types fall back to the default views.
        fastAdapter.withEventHook(new ClickEventHook() {
            @Override
            public List<View> onBindMany(@NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof DownloadableTileDbItem.DownloadableTileDbViewHolder) {
                    return ((DownloadableTileDbItem.DownloadableTileDbViewHolder) viewHolder).getEventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter fastAdapter, IItem item) {
                // Only the ibDownload button is handled here; a click on any other hooked view
                // does nothing.
                switch (v.getId()) {
                    case R.id.ibDownload:
                        final DownloadableTileDbItem tileDbItem = (DownloadableTileDbItem) item;

                        // The tap is tracked before the dialog opens, so it is logged even when
                        // the user cancels.
                        new MixpanelManager.TrackWith("Offline-Mapas-Disponibles: usuario aprieta descargar")
                                .addProperty("downloadabletiledb_object_id", tileDbItem.getDownloadableTileDB().getObjectId())
                                .addProperty("downloadabletiledb_name", tileDbItem.getDownloadableTileDB().getName())
                                .flush();

                        // The dialog shows the package size, formatted from the raw file size by
                        // SUDTileManager.getSizeString.
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.offline_maps_alert_title)
                                .content(R.string.offline_maps_available_content, SUDTileManager.getSizeString(tileDbItem.getDownloadableTileDB().getFileSize()))
                                .positiveText(android.R.string.ok)
                                .negativeText(android.R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The last argument is the current time in milliseconds
                                        // cast to int, which keeps only the low 32 bits of the
                                        // long, so the value can be negative.
                                        SUDTileManager.getInstance().enqueueMapDownload(
                                                tileDbItem.getDownloadableTileDB().getFormattedObjectId(),
                                                tileDbItem.getDownloadableTileDB().getName(),
                                                tileDbItem.getDownloadableTileDB().getDownloadURLString(),
                                                (int) System.currentTimeMillis()
                                        );

                                        // Logs that the map was queued. The row is then redrawn:
                                        // getAdapterPosition gives its index inside
                                        // fastItemAdapter, and getGlobalPosition turns that into
                                        // the position fastAdapter expects.
                                        new MixpanelManager.TrackWith("Offline-Mapas-Disponibles: usuario agrega mapa a la cola de descargas")
                                                .addProperty("downloadabletiledb_object_id", tileDbItem.getDownloadableTileDB().getObjectId())
                                                .addProperty("downloadabletiledb_name", tileDbItem.getDownloadableTileDB().getName())
                                                .flush();

                                         //Actualizamos el listado
                                        fastAdapter.notifyAdapterItemChanged(fastItemAdapter.getGlobalPosition(fastItemAdapter.getAdapterPosition(tileDbItem)));


                                        Toast.makeText(context, R.string.offline_maps_downloading, Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .show();
                        break;
                }
            }
        });

        // Handles a tap on the row body. It returns true to consume the click for tile rows, and
        // false for any other item so FastAdapter carries on with its default handling.
        fastAdapter.withOnClickListener((v, adapter, item, position) -> {
           if (item instanceof DownloadableTileDbItem) {
               final DownloadableTileDbItem tileDbItem = (DownloadableTileDbItem) item;

               // A package already stored on the device opens its detail screen, with the object
               // id and name passed as extras, and no download dialog appears.
               if (tileDbItem.getDownloadableTileDB().isLocallyAvailable()) {
                   Intent detailActivityIntent = new Intent(getContext(), MapOfflineDetailActivity.class);
                   detailActivityIntent.putExtra("objectId", tileDbItem.getDownloadableTileDB().getFormattedObjectId());
                   detailActivityIntent.putExtra("name", tileDbItem.getDownloadableTileDB().getName());

                   startActivity(detailActivityIntent);

                   return true;
               }

               new MixpanelManager.TrackWith("Offline-Mapas-Disponibles: usuario aprieta descargar")
                       .addProperty("downloadabletiledb_object_id", tileDbItem.getDownloadableTileDB().getObjectId())
                       .addProperty("downloadabletiledb_name", tileDbItem.getDownloadableTileDB().getName())
                       .flush();

               // Unlike the button path, this dialog formats the size with the item's own
               // getSizeString.
               new MaterialDialog.Builder(getContext())
                       .title(R.string.offline_maps_alert_title)
                       .content(R.string.offline_maps_available_content, tileDbItem.getDownloadableTileDB().getSizeString())
                       .positiveText(android.R.string.ok)
                       .negativeText(android.R.string.cancel)
                       .onPositive(new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               // Only this enqueue call passes an error callback; the download
                               // button path queues without one.
                               SUDTileManager.getInstance().enqueueMapDownload(
                                       tileDbItem.getDownloadableTileDB().getFormattedObjectId(),
                                       tileDbItem.getDownloadableTileDB().getName(),
                                       tileDbItem.getDownloadableTileDB().getDownloadURLString(),
                                       (int) System.currentTimeMillis(),
                                       error -> {
                                           // Retries only when the error wraps an
                                           // IllegalArgumentException and prints as "UNKNOWN". The
                                           // retry passes no error callback, so there is at most
                                           // one retry, with a fresh id. Other errors get no retry
                                           // and are shown in a message.
                                           if (error.getThrowable() instanceof IllegalArgumentException && error.toString().equals("UNKNOWN")) {
                                               SUDTileManager.getInstance().enqueueMapDownload(
                                                       tileDbItem.getDownloadableTileDB().getFormattedObjectId(),
                                                       tileDbItem.getDownloadableTileDB().getName(),
                                                       tileDbItem.getDownloadableTileDB().getDownloadURLString(),
                                                       (int) System.currentTimeMillis()
                                               );

                                               new MixpanelManager.TrackWith("Offline-Mapas-Disponibles: usuario agrega mapa a la cola de descargas")
                                                       .addProperty("downloadabletiledb_object_id", tileDbItem.getDownloadableTileDB().getObjectId())
                                                       .addProperty("downloadabletiledb_name", tileDbItem.getDownloadableTileDB().getName())
                                                       .flush();
                                           } else {
                                               // For any error that does not trigger the retry, the
                                               // message is its toString text, shown as a long
                                               // toast.
                                               Toast.makeText(getContext(), error.toString(), Toast.LENGTH_LONG).show();
                                           }
                                       }
                               );

                               //Actualizamos el listado
                               fastAdapter.notifyAdapterItemChanged(fastItemAdapter.getGlobalPosition(fastItemAdapter.getAdapterPosition(tileDbItem)));


                               // The confirmation toast shows right after the enqueue call
                               // returns, so it does not depend on what the error callback
                               // reports.
                               Toast.makeText(context, R.string.offline_maps_downloading, Toast.LENGTH_SHORT).show();
                           }
                       })
                       .show();

               // Returning true marks the row click as handled.
               return true;
           } else {
               return false;
           }
        });

        // The spinner stays visible until the load callback reports either success or failure.
        progressBar.setVisibility(View.VISIBLE);

        // Orders rows by country name and then by package name, so each country's rows stay
        // together under its header. For example, Chile/Norte comes before Chile/Sur, which comes
        // before Peru/Lima. Both compareTo calls are case-sensitive.
        java.util.Comparator<DownloadableTileDB> comparator =
            (m1, m2) -> {
                int x = m1.getCountryName().compareTo(m2.getCountryName());
                if (x != 0) {
                    return x;
                }
                return m1.getName().compareTo(m2.getName());
            };

        // The Handler is created on the main thread that runs postCreate, so the load starts there
        // 250 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().getDownloadableTileDBs(new DefaultReadyListenerWithFallback<List<DownloadableTileDB>, Throwable>() {
                    @Override
                    public void onReadyObject(List<DownloadableTileDB> tileDbs) {
                        progressBar.setVisibility(View.GONE);

                        // The rows are sorted before they are wrapped into items, so the list
                        // keeps the comparator's order.
                        List<DownloadableTileDbItem> items =
                            StreamSupport.stream(tileDbs)
                                .sorted(comparator)
                                .map(DownloadableTileDbItem::new)
                                .collect(Collectors.toList());

                        ArrayList<DownloadableTileDbItem> list = new ArrayList<>(items);

                        // setNewList replaces every row at once, so any status set by the observer
                        // before the load finishes is not carried over.
                        fastItemAdapter.setNewList(list);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        // On failure the spinner is hidden and the list stays empty; the error's
                        // localized message is shown as a long toast.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }, 250);

        // Observing with this activity as owner ties the updates to its lifecycle. On each change,
        // every download is compared with every row, so the work grows with downloads times rows.
        SUDTileManager.getInstance().getDownloadMutableLiveData().observe(this, new Observer<List<Download>>() {
            @Override
            public void onChanged(List<Download> downloads) {
                for (Download download : downloads) {
                    // A download with no "id" extra gets the empty string, which matches only a
                    // row whose tag is also empty.
                    String downloadId = download.getExtras().getString("id", "");

                    for (final DownloadableTileDbItem item : fastItemAdapter.getAdapterItems()) {
                        if (item.getTag().equals(downloadId)) {
                            // The row takes the download's status, and only a matching row is
                            // redrawn.
                            item.setStatus(download.getStatus());

                            //Actualizamos el listado
                            fastAdapter.notifyAdapterItemChanged(fastItemAdapter.getGlobalPosition(fastItemAdapter.getAdapterPosition(item)));
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing happens on this event; row status updates come only from the download observer.
     */
    @Override
    public void onStartDownloadingMapEvent(MapDownloadingEvent event) {

    }
}
