/*
 * Groups lead product list items under sticky product-category headers in a grid whose column
 * count is set from outside. getHeaderId and onBindHeaderViewHolder both read the category of a
 * LeadProductListItem, and the header reuses the sport title holder and its row layout.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.LeadProductListItem;
import com.welnetra.sudaapp.ui.view_holders.PickSportTitleViewHolder;

/**
 * Sticky Product Category Adapter - Sticky adapter with product category headers.
 * Overrides methods that retrieve headerIDs, create the header view holder, and bind the views of the header view holder
 */
public class StickyProductCategoryAdapter extends StickyAdapter {
    /**
     * Starts at 0 until setNumColumns is called; getNumColumns hands it back to the base adapter.
     */
    private int numColumns;

    @Override
    public long getHeaderId(final int position) {
        IItem item = getItem(position);
        if (item instanceof LeadProductListItem) {
            // The category's getName() value itself serves as the header id, so items with equal
            // values share one header.
            return ((LeadProductListItem) item).getProduct().getProductCategory().getName();
        }
        // Any other item type gets -1.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sport_header, parent, false);
        return new PickSportTitleViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        IItem item = getItem(position);
        PickSportTitleViewHolder stickyTitle = (PickSportTitleViewHolder) holder;
        if (item instanceof LeadProductListItem) {
            stickyTitle.tvNameSport.setText(((LeadProductListItem) item).getProduct().getProductCategory().getName());
        }

    }

    public void setNumColumns(int columns) {
        numColumns = columns;
    }

    @Override
    public int getNumColumns() {
        return numColumns;
    }
}
