/*
 * Renders a collection as a card holding its own nested RecyclerView of the collection's entries.
 * The item owns one ItemAdapter for its whole life, so entries survive rebinding. Each bindView
 * wraps that adapter in a fresh FastAdapter that carries the optional click listener and click
 * event hook. The collection's layout type chooses either a two-column grid of vertical tiles or a
 * horizontal strip of flexible image items. Listeners set through the with-methods reach the
 * nested list on the next bind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellCollectionBinding;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.utils.MediaSpaceDecoration;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class FinderCollectionItem extends AbstractItem<FinderCollectionItem, FinderCollectionItem.CollectionViewHolder> {

    public Collection collection;
    /**
     * Created once per item and reused across binds, so entries added on one bind are still
     * present when the row is recycled and bound again.
     */
    public ItemAdapter<AbstractItem> itemAdapter;
    ClickEventHook<AbstractItem> clickEventHook;
    OnClickListener<AbstractItem> abstractItemOnClickListener;

    public FinderCollectionItem(Collection collection) {
        this.collection = collection;
        itemAdapter = ItemAdapter.items();
    }

    private int index = -1;

    /**
     * The listener is only stored here. It is handed to the nested FastAdapter each time bindView
     * runs.
     */
    public FinderCollectionItem withClickListener(OnClickListener<AbstractItem> abstractItemOnClickListener) {
        this.abstractItemOnClickListener = abstractItemOnClickListener;
        return this;
    }

    public FinderCollectionItem withClickEventHookListener(ClickEventHook<AbstractItem> clickEventHook) {
        this.clickEventHook = clickEventHook;
        return this;
    }

    public ItemAdapter<AbstractItem> getCollectionItemAdapter() {
        return itemAdapter;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    @Override
    public void bindView(CollectionViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();
        holder.binding.setCollection(getCollection());

        // A new FastAdapter is built on every bind over the same ItemAdapter. The listener and
        // hook are attached only when they are non-null.
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        if (abstractItemOnClickListener != null) {
            fastAdapter.withOnClickListener(abstractItemOnClickListener);
        }

        if (clickEventHook != null) {
            fastAdapter.withEventHook(clickEventHook);
        }

        // A layout type other than the two handled sets nothing on the nested list and adds no
        // entries.
        switch (getCollection().getCollectionLayoutType()) {
            case TYPE_VERTICAL_MEDIUM:
                // Two columns of vertical medium tiles, with the default item animator.
                holder.binding.rvCollectionItems.setLayoutManager(new GridLayoutManager(ctx, 2));
                holder.binding.rvCollectionItems.setItemAnimator(new DefaultItemAnimator());
                // Adds the decoration only when none exists. The nested RecyclerView is reused
                // across binds, so adding on every bind would stack the spacing.
                if (holder.binding.rvCollectionItems.getItemDecorationCount() == 0) {
                    holder.binding.rvCollectionItems.addItemDecoration(new MediaSpaceDecoration(
                            ctx.getResources().getDimensionPixelSize(R.dimen.finder_card_separation)));
                }
                holder.binding.rvCollectionItems.setAdapter(fastAdapter);
                // Entries are added only while the adapter holds fewer items than the collection.
                // With 6 entries, the first bind adds all 6, and later binds find 6 < 6 false and
                // add none.
                if (itemAdapter.getAdapterItemCount() < getCollection().getItems().size()) {
                    itemAdapter.add(StreamSupport.stream(getCollection().getItems()).map(FinderCollectionContentItemVerticalMedium::new).collect(Collectors.toList()));
                }
                break;
            case TYPE_HORIZONTAL_ITEM_IMAGE_FLEXIBLE:
                // Horizontal and not reversed. Unlike the grid branch, no item animator is set
                // here.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
                holder.binding.rvCollectionItems.setLayoutManager(linearLayoutManager);
                // The same guard as in the grid branch stops the spacing decoration from stacking
                // on a reused holder.
                if (holder.binding.rvCollectionItems.getItemDecorationCount() == 0) {
                    holder.binding.rvCollectionItems.addItemDecoration(new MediaSpaceDecoration(
                            ctx.getResources().getDimensionPixelSize(R.dimen.finder_card_separation)));
                }
                holder.binding.rvCollectionItems.setAdapter(fastAdapter);
                // The same count check as the grid branch, but each entry is wrapped with the
                // collection as well, because its row binding takes both.
                if (itemAdapter.getAdapterItemCount() < getCollection().getItems().size()) {
                    itemAdapter.add(StreamSupport
                            .stream(getCollection().getItems())
                            .map(item -> new FinderCollectionContentItemHorizontalImageFlexible(item, getCollection()))
                            .collect(Collectors.toList()));
                }

                break;
            default:
                break;
        }
    }

    @Override
    public CollectionViewHolder getViewHolder(View v) {
        return new CollectionViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_collection;
    }

    @Override
    public int getType() {
        return R.id.finder_collection_item;
    }

    public static class CollectionViewHolder extends RecyclerView.ViewHolder {

        CellCollectionBinding binding;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        /**
         * The See all button is the only view this holder offers to a click event hook.
         */
        public List<View> getViewsEventHook() {
            return Arrays.asList(binding.btnSeeAll);
        }
    }
}
