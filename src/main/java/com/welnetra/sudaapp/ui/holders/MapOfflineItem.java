/*
 * Shows one offline map file as a FastAdapter row by binding the file model into a data-bound row
 * layout. The item holds the file and a download Status that callers set and read. Binding pushes
 * only the file into the layout, so the status does not reach the view through bindView.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.RowMapOfflineBinding;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.tonyodev.fetch2.Status;

import java.util.Arrays;
import java.util.List;

public class MapOfflineItem extends AbstractItem<MapOfflineItem, MapOfflineItem.MapOfflineViewHolder>{

    /**
     * File shown by this row; its id also serves as the item tag.
     */
    private SUDTileManager.SUDFileName fileName;
    /**
     * Download state from the Fetch library; stays null until setStatus is called.
     */
    private Status status;

    public MapOfflineItem(SUDTileManager.SUDFileName mFileName) {
        this.fileName = mFileName;
    }

    @Override
    public void bindView(MapOfflineViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // All row content comes from the layout's bindings on this one variable, so a rebind
        // refreshes it in a single call.
        holder.binding.setMapFile(fileName);
    }

    @Override
    public Object getTag() {
        // The tag is the file's id, so items for the same file carry equal tags.
        return fileName.getId();
    }

    public void setStatus(Status status){
        this.status = status;
    }

    public Status getStatus(){
        return this.status;
    }

    public SUDTileManager.SUDFileName getFileName(){
        return this.fileName;
    }

    @Override
    @NonNull
    public MapOfflineViewHolder getViewHolder(@NonNull View v) {
        return new MapOfflineViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_map_offline;
    }

    @Override
    public int getType() {
        return R.id.map_offline_item_id;
    }

    public static class MapOfflineViewHolder extends RecyclerView.ViewHolder{

        RowMapOfflineBinding binding;

        public MapOfflineViewHolder(View itemView) {
            super(itemView);
            // The binding is created once per holder and reused by every later bindView on this
            // recycled row.
            binding = DataBindingUtil.bind(itemView);
        }

        /**
         * Returns the HookViews for the delete button
         */
        public List<View> getHookViews(){
            return Arrays.asList(binding.btnDelete);
        }

    }
}
