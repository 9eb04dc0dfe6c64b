/*
 * Shows the challenge end section as one row by handing the SudaChallenge to the row's data
 * binding, which fills the views from the model. Its holder exposes the share and winners buttons
 * as event-hook views. Their clicks are therefore handled by hooks attached to the adapter, not in
 * this item.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.databinding.ItemChallengeEndBinding;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.Arrays;
import java.util.List;

public class ChallengeDetailEndsItem extends AbstractItem<ChallengeDetailEndsItem, ChallengeDetailEndsItem.ChallengeDetailEndsViewHolder> {

    private SudaChallenge sudaChallenge;

    public ChallengeDetailEndsItem(SudaChallenge sudaChallenge) {
        this.sudaChallenge = sudaChallenge;
    }

    @Override
    public void bindView(ChallengeDetailEndsViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        // Setting the model replaces whatever a recycled holder's binding held from an earlier
        // row.
        viewHolder.binding.setChallenge(this.sudaChallenge);
    }

    @Override
    public ChallengeDetailEndsViewHolder getViewHolder(View v) {
        return new ChallengeDetailEndsViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_challenge_end;
    }

    @Override
    public int getType() {
        return R.id.challenge_detail_ends_item_id;
    }

    public static class ChallengeDetailEndsViewHolder extends RecyclerView.ViewHolder {
        ItemChallengeEndBinding binding;

        public ChallengeDetailEndsViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);
        }

        /**
         * Returns two views, share first and winners second. A hook attached through this list
         * receives clicks from both.
         */
        public List<View> getEventHookViews() {
            return Arrays.asList(binding.btnShare, binding.btnWinners);
        }
    }
}
