/*
 * Shows one Rating in a data-bound cell_rating_item row. The rating and a rating-bar change
 * listener are both handed to the generated binding, so the layout's binding expressions decide
 * how the rating is drawn and when the listener is called. The holder also exposes the rating bar
 * so an adapter event hook can attach to it directly.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RatingBar;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.CellRatingItemBinding;
import com.welnetra.sudaapp.models.Rating;

import java.util.Arrays;
import java.util.List;

public class RatingItem extends AbstractItem<RatingItem, RatingItem.RatingViewHolder> {
    private Rating rating;
    /**
     * Supplied by whoever builds the item; it is set on the binding again at every bind.
     */
    private RatingBar.OnRatingBarChangeListener ratingBarChangeListener;

    public RatingItem(Rating rating, RatingBar.OnRatingBarChangeListener ratingBarChangeListener) {
        this.rating = rating;
        this.ratingBarChangeListener = ratingBarChangeListener;
    }

    public Rating getRating() {
        return rating;
    }

    @Override
    public void bindView(RatingViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // Setting binding variables only schedules the layout update. The views refresh on the
        // binding's next pass, not inside this call.
        holder.binding.setRating(getRating());
        holder.binding.setListener(ratingBarChangeListener);
    }

    @Override
    public RatingViewHolder getViewHolder(View v) {
        return new RatingViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_rating_item;
    }

    @Override
    public int getType() {
        return R.id.detail_rating_item_id;
    }

    public static class RatingViewHolder extends RecyclerView.ViewHolder {
        // View holder
        CellRatingItemBinding binding;
        public RatingViewHolder(View view) {
            super(view);
            // DataBindingUtil.bind attaches a binding to the already inflated view, so
            // cell_rating_item must be a data-binding layout.
            binding = DataBindingUtil.bind(view);
        }

        /**
         * Returns only the rating bar, so an event hook registered on the adapter listens to that
         * widget rather than to the whole row.
         */
        public List<View> getEventHookViews() {
            return Arrays.asList(binding.ratingBar);
        }
    }
}
