/*
 * Storage summary row that draws a stacked bar graph of the device's primary volume. On each bind
 * it reads the app's byte usage and the size of the offline map tile folder from SUDTileManager.
 * It then builds four bars (other used space, the app without maps, the maps, and free space) and
 * adds them to the bound storage view. Nothing is drawn when no primary volume is found.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellVolumeInfoBinding;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.tonyodev.storagegrapher.Storage;
import com.tonyodev.storagegrapher.StorageGraphBar;
import com.tonyodev.storagegrapher.StorageVolume;

import java.util.List;

public class VolumeInfoItem extends AbstractItem<VolumeInfoItem, VolumeInfoItem.VolumenInfoViewHolder> {

    @Override
    public void bindView(VolumenInfoViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context context = holder.itemView.getContext();
        //Add all the storage info to the storage graph.
        StorageVolume primaryVolume = Storage.getPrimaryStorageVolume(context);
        if (primaryVolume != null) {
            // The holder is recycled, so bars from an earlier bind are cleared first; otherwise
            // each rebind would add another set of bars.
            holder.binding.storageView.clear();

            // App usage is the app directory plus the primary app files directory; for example, 1
            // GB plus 2 GB gives 3 GB.
            long totalAppBytes = Storage.getAppDirBytes(context)
                    + Storage.getPrimaryAppFilesDirBytes(context);

            // Tile folder bytes are subtracted so that maps get their own bar. With 3 GB of app
            // bytes and 2 GB of tiles, this bar shows 1 GB.
            StorageGraphBar appBar = new StorageGraphBar(Storage.getStoragePercentage( (totalAppBytes -SUDTileManager.getInstance().folderSize()), primaryVolume.getTotalSpace()),
                    ContextCompat.getColor(context, R.color.suda_orange),
                    context.getString(R.string.app_name),
                    Storage.getFormattedStorageAmount(context, totalAppBytes -SUDTileManager.getInstance().folderSize()));

            // Each bar's size comes from getStoragePercentage of its byte count against the
            // volume's total space, while its label formats the raw byte count.
            StorageGraphBar mapsBar = new StorageGraphBar(
                    Storage.getStoragePercentage(SUDTileManager.getInstance().folderSize(), primaryVolume.getTotalSpace()),
                    ContextCompat.getColor(context, R.color.record_start_fill),
                    context.getString(R.string.offline_maps_maps),
                    Storage.getFormattedStorageAmount(context, SUDTileManager.getInstance().folderSize()));

            // Used space minus the app's bytes is what other content occupies, so the app and map
            // bars are not counted again here. For example, 40 GB used less 3 GB of app bytes
            // leaves 37 GB.
            StorageGraphBar usedBar = new StorageGraphBar(
                    Storage.getStoragePercentage(Math.abs(primaryVolume.getUsedSpace() - totalAppBytes), primaryVolume.getTotalSpace()),
                    ContextCompat.getColor(context, R.color.light_blue),
                    context.getString(R.string.used),
                    Storage.getFormattedStorageAmount(context, Math.abs(primaryVolume.getUsedSpace()) - totalAppBytes));


            StorageGraphBar freeSpaceBar = new StorageGraphBar(
                    primaryVolume.getFreeSpacePercentage(),
                    ContextCompat.getColor(context, R.color.gray),
                    context.getString(R.string.free),
                    Storage.getFormattedStorageAmount(context, primaryVolume.getFreeSpace()));

            holder.binding.storageView.addBars(usedBar, appBar, mapsBar, freeSpaceBar);
        }
    }

    @Override
    public VolumenInfoViewHolder getViewHolder(View v) {
        return new VolumenInfoViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_volume_info;
    }

    /**
     * our ViewHolder
     */
    static class VolumenInfoViewHolder extends RecyclerView.ViewHolder {

        CellVolumeInfoBinding binding;

        public VolumenInfoViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);
        }
    }
    @Override
    public int getType() {
        return R.id.map_offline_volume_info_id;
    }
}
