/*
 * Shows the header row of the full challenge list. Its only setting is whether the title is upper
 * case, and that flag goes to the cell's data binding on each bind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellAllChallengesBinding;

import java.util.List;

public class ChallengeAllItem extends AbstractItem<ChallengeAllItem, ChallengeAllItem.ViewHolder> {

    /**
     * Fixed at construction, so every bind of this item pushes the same value.
     */
    private boolean allCaps;

    public ChallengeAllItem(boolean allCaps) {
        this.allCaps = allCaps;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.binding.setTitleUpperCase(this.allCaps);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_all_challenges;
    }

    @Override
    public int getType() {
        // View-type id that keeps this header's holders apart from other row kinds in the same
        // adapter.
        return R.id.challenge_all_header_item_id;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public CellAllChallengesBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds the already inflated row to its data-binding class. bindView then reads the
            // result from this field.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
