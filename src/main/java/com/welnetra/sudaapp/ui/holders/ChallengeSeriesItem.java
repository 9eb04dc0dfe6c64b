/*
 * Shows a ChallengeSeriesSummary as a FastAdapter list cell through Android data binding. Each
 * holder creates its ItemChallengeSeriesBinding once from the item view. bindView only hands the
 * summary to that binding, so the layout's binding expressions decide what is displayed.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ItemChallengeSeriesBinding;
import com.welnetra.sudaapp.models.challenges.ChallengeSeriesSummary;

import java.util.List;

public class ChallengeSeriesItem extends AbstractItem<ChallengeSeriesItem, ChallengeSeriesItem.ChallengeSeriesViewHolder> {

    ChallengeSeriesSummary summary;

    public ChallengeSeriesItem(ChallengeSeriesSummary summary) {
        this.summary = summary;
    }

    public ChallengeSeriesSummary getSummary() {
        return summary;
    }

    /**
     * Get Layout Resource
     *
     * @return int < Integer >
     */
    @Override
    public int getLayoutRes() {
        return R.layout.item_challenge_series;
    }

    /**
     * Get Type
     *
     * @return int < Integer >
     */
    @Override
    public int getType() {
        return R.id.challenge_series_item_id;
    }

    /**
     * Set Value of ViewHolder
     *
     * @param view ViewHolder
     * @return Item
     */
    @Override
    public ChallengeSeriesViewHolder getViewHolder(View view) {
        return new ChallengeSeriesViewHolder(view);
    }

    /**
     * Bind View and Set Values
     *
     * @param viewHolder holder
     * @param payloads   List
     */
    @Override
    public void bindView(@NonNull ChallengeSeriesViewHolder viewHolder, @NonNull List<Object> payloads) {

        super.bindView(viewHolder, payloads);

        // Setting the variable lets the layout's expressions read the summary; no view is set
        // directly here.
        viewHolder.binding.setSummary(summary);
    }

    static class ChallengeSeriesViewHolder extends RecyclerView.ViewHolder {

        ItemChallengeSeriesBinding binding;

        public ChallengeSeriesViewHolder(View itemView) {
            super(itemView);

            // DataBindingUtil.bind attaches to the view that is already inflated instead of
            // inflating a new one, so the item layout has to be a data binding layout.
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
