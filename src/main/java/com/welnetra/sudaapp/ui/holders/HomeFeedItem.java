/*
 * Wraps a HomeFeed model as a list row whose layout is driven by data binding. On each bind the
 * holder's binding receives the current model and the item's selection state, so the row's checked
 * look follows what isSelected reports.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ItemHomeFeedBinding;
import com.welnetra.sudaapp.models.collections.HomeFeed;

import java.util.List;

public class HomeFeedItem extends AbstractItem<HomeFeedItem,
        HomeFeedItem.HomeFeedViewHolder> {
    private HomeFeed homeFeed;

    public HomeFeedItem(HomeFeed homeFeed) {
        this.homeFeed = homeFeed;
    }

    public HomeFeed getHomeFeed() {
        return homeFeed;
    }

    public void setHomeFeed(HomeFeed homeFeed) {
        this.homeFeed = homeFeed;
    }

    @Override
    public void bindView(HomeFeedItem.HomeFeedViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.binding.setHomeFeed(this.getHomeFeed());
        // Selection is read at bind time, so a row's checked state changes only when the row is
        // bound again.
        holder.binding.setChecked(isSelected());
    }

    @Override
    public HomeFeedViewHolder getViewHolder(View view) {
        return new HomeFeedItem.HomeFeedViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_home_feed;
    }

    @Override
    public int getType() {
        return R.id.home_feed_item_id;
    }

    public static class HomeFeedViewHolder extends RecyclerView.ViewHolder {
        ItemHomeFeedBinding binding;

        public HomeFeedViewHolder(View itemView) {
            super(itemView);

            // Attaches a binding to the row view that is already inflated, rather than inflating a
            // new one.
            this.binding = DataBindingUtil.bind(itemView);
        }

    }
}
