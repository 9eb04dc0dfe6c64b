/*
 * Placeholder row that renders an EmptyPlaceHolder model through data binding on the
 * cell_empty_placeholder layout. The item hands its model to the binding on each bind, and the
 * layout draws it. The holder exposes the primary and secondary call-to-action buttons so that
 * event hooks can attach to them.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellEmptyPlaceholderBinding;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;

import java.util.Arrays;
import java.util.List;

public class EmptyPlaceHolderItem extends AbstractItem<EmptyPlaceHolderItem, EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder> {

    private EmptyPlaceHolder emptyPlaceHolder;

    public EmptyPlaceHolderItem(EmptyPlaceHolder emptyPlaceHolder) {
        this.emptyPlaceHolder = emptyPlaceHolder;
    }

    public EmptyPlaceHolder getEmptyPlaceHolder() {
        return emptyPlaceHolder;
    }

    // Binds the data from this item to the provided viewHolder
    @Override
    public void bindView(EmptyPlaceHolderViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Setting the model on every bind lets a recycled holder show this item's placeholder
        // rather than a previous one.
        holder.getBinding().setModel(emptyPlaceHolder);
    }

    @Override
    public EmptyPlaceHolderViewHolder getViewHolder(View v) {
        return new EmptyPlaceHolderViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_empty_placeholder;
    }

    @Override
    public int getType() {
        return R.id.empty_placeholder_item_id;
    }

    /**
     * Holds the binding created from the row view, and gives access to it and to the button views.
     */
    public class EmptyPlaceHolderViewHolder extends RecyclerView.ViewHolder {
        CellEmptyPlaceholderBinding binding;

        public EmptyPlaceHolderViewHolder(View view) {
            super(view);
            // itemView is the view passed to super, and cell_empty_placeholder must be a
            // data-binding layout.
            binding = DataBindingUtil.bind(itemView);
        }

        public CellEmptyPlaceholderBinding getBinding() {
            return binding;
        }

        public List<View> eventHookViews () {
            // Both call-to-action buttons are returned, primary first. Their order is the order in
            // which event hooks receive them.
            return Arrays.asList(binding.btnCallToActionPrimary, binding.btnCallToActionSecondary);
        }
    }
}
