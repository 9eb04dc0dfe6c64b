/*
 * List row for one downloadable offline map tile set, filled by data binding on the
 * cell_downloadable_tile layout. Besides the tile record it keeps a Fetch download Status, which
 * setStatus normalises so that getStatus never returns null. The holder exposes the download
 * button so that event hooks can attach to it.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellDownloadableTileBinding;
import com.welnetra.sudaapp.models.DownloadableTileDB;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Reason;

import java.util.Arrays;
import java.util.List;

public class DownloadableTileDbItem extends AbstractItem<DownloadableTileDbItem, DownloadableTileDbItem.DownloadableTileDbViewHolder> implements FetchObserver<Download> {

    // Data

    private DownloadableTileDB downloadableTileDB;
    /**
     * Starts as NONE until a download status is set.
     */
    private Status status = Status.NONE;

    // Accessor

    public DownloadableTileDbItem(DownloadableTileDB downloadableTileDB) {
        this.downloadableTileDB = downloadableTileDB;
    }

    public DownloadableTileDB getDownloadableTileDB() {
        return downloadableTileDB;
    }

    @Override
    public Object getTag() {
        // The row's tag is the tile record's formatted object id.
        return downloadableTileDB.getFormattedObjectId();
    }

    /**
     * A null status is stored as NONE, keeping getStatus non-null.
     */
    public void setStatus(@Nullable Status status) {
        if (status == null) {
            this.status = Status.NONE;
            return;
        }
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    // FetchObserver

    @Override
    public void onChanged(@NonNull Download data, @NonNull Reason reason) {

    }

    // AbstractItem

    @Override
    public void bindView(DownloadableTileDbViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // The record is pushed into the binding on each bind, and the layout's expressions render
        // it.
        holder.binding.setTileDb(getDownloadableTileDB());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_downloadable_tile;
    }

    @Override
    public DownloadableTileDbViewHolder getViewHolder(View v) {
        return new DownloadableTileDbViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.map_offline_downloadable_tile_id;
    }

    // ViewHolder

    public static class DownloadableTileDbViewHolder extends RecyclerView.ViewHolder {
        CellDownloadableTileBinding binding;

        public DownloadableTileDbViewHolder(View itemView) {
            super(itemView);
            // Requires cell_downloadable_tile to be a data-binding layout.
            binding = DataBindingUtil.bind(itemView);
        }

        public List<View> getEventHookViews() {
            // The download button is the only view offered for event hooks.
            return Arrays.asList(binding.ibDownload);
        }

    }


}
