/*
 * Holds a RecyclerView row whose only bound child is the terms RelativeLayout, which callers read
 * through getRlTerms.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class ChallengeDetailTermsViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rlTerms)
    RelativeLayout rlTerms;
    public ChallengeDetailTermsViewHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills rlTerms before any adapter code can call getRlTerms.
        ButterKnife.bind(this, itemView);
    }

    public RelativeLayout getRlTerms() {
        return rlTerms;
    }

}
