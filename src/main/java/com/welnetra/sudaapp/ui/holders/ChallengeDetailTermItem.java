/*
 * A challenge detail cell whose content comes wholly from its layout; no data is bound into it.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.view_holders.ChallengeDetailTermsViewHolder;

import java.util.List;

public class ChallengeDetailTermItem extends AbstractItem<ChallengeDetailTermItem, ChallengeDetailTermsViewHolder> {

    /**
     * Binding only delegates to the base class, so nothing here needs resetting when the holder is
     * reused.
     */
    @Override
    public void bindView(@NonNull ChallengeDetailTermsViewHolder holder, @NonNull List payloads) {
        super.bindView(holder, payloads);
    }

    @Override
    public ChallengeDetailTermsViewHolder getViewHolder(View v) {
        return new ChallengeDetailTermsViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_detail_terms;
    }

    @Override
    public int getType() {
        return R.id.challenge_detail_term_item_id;
    }
}
