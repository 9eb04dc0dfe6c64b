/*
 * Displays one stored search term as a row whose root view is itself the text view. It sets no
 * listeners, so taps are left to whatever owns the adapter, which can read the term back through
 * getTerm.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;

import java.util.List;

public class RecentSearchItem extends AbstractItem<RecentSearchItem, RecentSearchItem.RecentSearchViewHolder>  {
    private String term;

    public RecentSearchItem(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }

    /**
     * The cast on itemView requires row_recent_term's root element to be a TextView; any other
     * root throws ClassCastException on the first bind.
     */
    @Override
    public void bindView(RecentSearchViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        // nothing to see here, simply bind the text
        ((TextView) holder.itemView).setText(term);
    }

    @Override
    public RecentSearchViewHolder getViewHolder(View v) {
        return new RecentSearchViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_recent_term;
    }

    @Override
    public int getType() {
        return R.id.recent_search_item_id;
    }

    /**
     * Keeps no view fields because the root view is the only view this row writes to.
     */
    static class RecentSearchViewHolder extends RecyclerView.ViewHolder {
        public RecentSearchViewHolder(View view) {
            super(view);
        }
    }
}
