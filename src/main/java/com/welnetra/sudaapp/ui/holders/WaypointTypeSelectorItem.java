/*
 * Row that lets the user pick the waypoint type of a draft Image through a chip group. bindView
 * sets the image on the data binding and checks the chip that matches the image's current NORMAL,
 * TRASH or DANGER type. It then installs a listener that writes the chosen type back into the same
 * Image object. The order of these steps matters, because checking a chip fires the group's
 * listener.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ItemWaypointTypeSelectionBinding;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;

import java.util.List;

public class WaypointTypeSelectorItem extends AbstractItem<WaypointTypeSelectorItem, WaypointTypeSelectorItem.WaypointSelectorViewHolder> {

    private Image image;

    public WaypointTypeSelectorItem(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public void bindView(WaypointSelectorViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        ItemWaypointTypeSelectionBinding binding = holder.getBinding();

        binding.setImage(getImage());

        // The listener is cleared first so the programmatic check below cannot call a listener
        // left by an earlier bind. That old listener would write into the image of whichever item
        // this recycled holder showed before.
        binding.cgWaypointType.setOnCheckedChangeListener(null);

        switch (image.getWayPointType()){
            case NORMAL:
                binding.cgWaypointType.check(R.id.chipNormal);
                break;
            case TRASH:
                binding.cgWaypointType.check(R.id.chipTrash);
                break;
            case DANGER:
                binding.cgWaypointType.check(R.id.chipDanger);
                break;
        }

        // The listener captures this item's image, so the user's choice changes the model
        // directly. A checked id that matches none of the three chips, such as when nothing is
        // checked, leaves the type as it was.
        binding.cgWaypointType.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                if(checkedId == R.id.chipNormal){
                    image.setWayPointType(SUDWaypointType.NORMAL);
                }else if (checkedId == R.id.chipTrash){
                    image.setWayPointType(SUDWaypointType.TRASH);
                }else if(checkedId == R.id.chipDanger){
                    image.setWayPointType(SUDWaypointType.DANGER);
                }
            }
        });
    }

    @Override
    public WaypointSelectorViewHolder getViewHolder(View v) {
        return new WaypointSelectorViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_waypoint_type_selection;
    }

    /**
     * our ViewHolder
     */
    static class WaypointSelectorViewHolder extends RecyclerView.ViewHolder {

        ItemWaypointTypeSelectionBinding binding;

        public WaypointSelectorViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);
        }

        public ItemWaypointTypeSelectionBinding getBinding() {
            return binding;
        }
    }
    @Override
    public int getType() {
        return R.id.waypoint_selector_item_id;
    }
    @Override
    public boolean isSelectable() {
        // Always true, like WaypointSelectorItem, so the adapter treats this row as selectable.
        return true;
    }
}
