/*
 * Row for a removed trash entry. It wraps one TrashItem and, on each bind, hands it to the
 * layout's data binding, which decides what is displayed. The holder creates that binding once,
 * when the view is inflated, and keeps it for all later binds of the recycled view.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ItemTrashRemovedBinding;
import com.welnetra.sudaapp.models.trash.TrashItem;

import java.util.List;

public class TrashRemovedItem extends AbstractItem<TrashRemovedItem, TrashRemovedItem.TrashRemovedViewHolder> {

    private TrashItem trashItem;

    public TrashRemovedItem(TrashItem trashItem) {
        this.trashItem = trashItem;
    }

    public TrashItem getTrashItem() {
        return trashItem;
    }

    public void setTrashItem(TrashItem trashItem) {
        this.trashItem = trashItem;
    }

    @Override
    public void bindView(TrashRemovedViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // The variable is replaced on every bind because the holder may have shown a different
        // TrashItem before it was recycled.
        holder.binding.setTrashItem(getTrashItem());
    }

    @Override
    public TrashRemovedViewHolder getViewHolder(View v) {
        return new TrashRemovedViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_trash_removed;
    }

    /**
     * our ViewHolder
     */
    static class TrashRemovedViewHolder extends RecyclerView.ViewHolder {

        ItemTrashRemovedBinding binding;

        public TrashRemovedViewHolder(View view) {
            super(view);

            // Attaches to the view already inflated from item_trash_removed; that layout must be a
            // data binding layout for this call to return a binding.
            binding = DataBindingUtil.bind(view);
        }
    }

    @Override
    public int getType() {
        return R.id.trash_removed_item_id;
    }
}
