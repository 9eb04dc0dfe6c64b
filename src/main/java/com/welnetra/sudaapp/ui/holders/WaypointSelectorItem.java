/*
 * Selectable list item for a draft Image. It overrides isSelectable to return true, so the
 * adapter's selection handling applies. Each bind passes the image and the current selected state
 * to the layout's data binding, which renders both. The holder keeps the binding that was made
 * when the view was inflated.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ItemWaypointSelectorBinding;
import com.welnetra.sudaapp.models.drafts.Image;

import java.util.List;

public class WaypointSelectorItem extends AbstractItem<WaypointSelectorItem, WaypointSelectorItem.WaypointSelectorViewHolder> {

    private Image image;

    public WaypointSelectorItem(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public void bindView(WaypointSelectorViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        ItemWaypointSelectorBinding binding = holder.getBinding();

        binding.setImage(getImage());
        // Selection is read at bind time, so a selection change only appears after the adapter
        // rebinds this item.
        binding.setSelected(isSelected());
    }

    @Override
    public WaypointSelectorViewHolder getViewHolder(View v) {
        return new WaypointSelectorViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_waypoint_selector;
    }

    /**
     * our ViewHolder
     */
    static class WaypointSelectorViewHolder extends RecyclerView.ViewHolder {

        ItemWaypointSelectorBinding binding;

        public WaypointSelectorViewHolder(View view) {
            super(view);

            // Created once per inflated view and reused for every item that is later bound to it.
            binding = DataBindingUtil.bind(view);
        }

        public ItemWaypointSelectorBinding getBinding() {
            return binding;
        }
    }
    @Override
    public int getType() {
        return R.id.waypoint_selector_item_id;
    }
    @Override
    public boolean isSelectable() {
        // Always true, so the item stays selectable whatever is set on it elsewhere.
        return true;
    }
}
