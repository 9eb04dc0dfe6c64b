/*
 * Shows the lead product detail button cell by reusing the challenge-detail terms holder and type
 * id with its own layout. Binding adds nothing beyond the base class, so the cell shows only what
 * the layout itself defines.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.view_holders.ChallengeDetailTermsViewHolder;

import java.util.List;

public class LeadProductDetailButtonItem extends AbstractItem<LeadProductDetailButtonItem,
        ChallengeDetailTermsViewHolder> {
    public LeadProductDetailButtonItem() {
        super();
    }

    @Override
    public int getType() {
        // This id is shared with the challenge-detail terms item type.
        return R.id.challenge_detail_term_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_lead_product_detail;
    }

    @Override
    public void bindView(ChallengeDetailTermsViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
    }

    @Override
    public ChallengeDetailTermsViewHolder getViewHolder(View v) {
        return new ChallengeDetailTermsViewHolder(v);
    }
}
