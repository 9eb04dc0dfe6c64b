/*
 * Shows one collection entry in a horizontally scrolling list by handing the entry and its parent
 * collection to a data-bound row layout, whose expressions do the display work. The holder binds
 * the inflated view once with DataBindingUtil, and bindView only sets the two variables. The
 * holder also lists the row's clickable views so a click event hook can attach to them.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.RowColletionHorizonalImageFlexibleBinding;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;

import java.util.Arrays;
import java.util.List;

public class FinderCollectionContentItemHorizontalImageFlexible extends AbstractItem<FinderCollectionContentItemHorizontalImageFlexible, FinderCollectionContentItemHorizontalImageFlexible.ViewHolder> {
    private CollectionItem collectionItem;
    /**
     * The parent collection is kept with the entry because the row binding receives both.
     */
    private Collection collection;

    public FinderCollectionContentItemHorizontalImageFlexible(CollectionItem collectionItem, Collection collection) {
        this.collectionItem = collectionItem;
        this.collection = collection;
    }

    public CollectionItem getCollectionItem() {
        return collectionItem;
    }

    public Collection getCollection() {
        return collection;
    }

    /**
     * Setters only change what the next bindView passes on. A row already on screen keeps its old
     * values until it is bound again.
     */
    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void setCollectionItem(CollectionItem collectionItem) {
        this.collectionItem = collectionItem;
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        // Both variables are set on every bind, replacing whatever a recycled holder held for its
        // previous row.
        holder.binding.setCollection(collection);
        holder.binding.setCollectionItem(collectionItem);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_colletion_horizonal_image_flexible;
    }

    @Override
    public int getType() {
        return R.id.collection_horizontal_image_flexible_item;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RowColletionHorizonalImageFlexibleBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Attaches a binding to the row view that was already inflated, so the layout must be
            // the one whose binding class is declared here.
            binding = DataBindingUtil.bind(itemView);
        }

        /**
         * Returns the row's seven clickable views: share, like, bookmark, comment, promotion
         * call-to-action, follow and the profile block. A click event hook can pick them up from
         * the holder.
         */
        public List<View> getViewsEventHook() {
            return Arrays.asList(binding.ibShare,
                    binding.btnLike,
                    binding.btnBookmark,
                    binding.btnComment,
                    binding.btnPromotionCallToAction,
                    binding.btnPersonFollow,
                    binding.llProfileInfo);
        }
    }
}
