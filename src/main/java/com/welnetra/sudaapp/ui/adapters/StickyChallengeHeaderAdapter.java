/*
 * Supplies sticky headers for the challenge list wrapped by StickyAdapter. Each ChallengeItem gets
 * a header id from its type: 0 for mine, 1 for not mine and 2 for general. Each header shows that
 * section's title in its own color. Items that are not ChallengeItems, or have another type, get
 * -1.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.ChallengeItem;
import com.welnetra.sudaapp.ui.view_holders.PickSportTitleViewHolder;

/**
 * Sticky section headers for the challenge list, one per challenge item type.
 */
public class StickyChallengeHeaderAdapter extends StickyAdapter {

    @Override
    public long getHeaderId(int position) {
        // Items of the same type share an id, so they fall under the same header.
        IItem item = getItem(position);
        if (item instanceof ChallengeItem) {
            switch (((ChallengeItem) item).getChallengeItemType()) {
                case TYPE_MINE:
                    return 0;
                case TYPE_NOT_MINE:
                    return 1;
                case TYPE_GENERAL:
                    return 2;
                default:
                    return -1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sport_header, parent, false);
        return new PickSportTitleViewHolder(header);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        IItem item = getItem(position);
        // The cast holds because onCreateHeaderViewHolder only returns PickSportTitleViewHolder.
        PickSportTitleViewHolder headerHolder = (PickSportTitleViewHolder)viewHolder;
        Context ctx = headerHolder.itemView.getContext();
        if (item instanceof ChallengeItem) {
            switch (((ChallengeItem) item).getChallengeItemType()) {
                case TYPE_MINE:
                    headerHolder.tvNameSport.setText(R.string.challengesjoinedsectiontitlestring);
                    headerHolder.tvNameSport.setTextColor(ResourcesCompat.getColor(ctx.getResources(), R.color.suda_green, null));
                    break;
                case TYPE_NOT_MINE:
                    headerHolder.tvNameSport.setText(R.string.challengesavailablesectiontitlestring);
                    headerHolder.tvNameSport.setTextColor(ResourcesCompat.getColor(ctx.getResources(), R.color.suda_red, null));
                    break;
                case TYPE_GENERAL:
                    headerHolder.tvNameSport.setText(R.string.challengesfinishedsectiontitlestring);
                    headerHolder.tvNameSport.setTextColor(ResourcesCompat.getColor(ctx.getResources(), R.color.suda_gray_dark, null));
                    break;
                // For other challenge types the holder keeps the text and color it had before.
                default:
                    break;
            }
        } else {
            // A non-challenge item gets the generic challenges title in white.
            headerHolder.tvNameSport.setText(R.string.challengestitlestring);
            headerHolder.tvNameSport.setTextColor(ResourcesCompat.getColor(ctx.getResources(), R.color.white, null));
        }
    }
}
