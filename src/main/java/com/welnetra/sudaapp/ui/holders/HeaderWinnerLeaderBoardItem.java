/*
 * Shows a leaderboard winners header whose text depends on a winner count held by the item. The
 * count comes from the constructor or setCount and is read on each bind. It is turned into a
 * plural or a singular string from the view's resources. The nested holder exposes the one text
 * view that ButterKnife binds.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;

import java.util.List;

public class HeaderWinnerLeaderBoardItem extends
        AbstractItem<HeaderWinnerLeaderBoardItem, HeaderWinnerLeaderBoardItem.HeaderLeaderBoardWinnerViewHolder> {
    private int count;

    public HeaderWinnerLeaderBoardItem(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(int id) {
        return super.equals(id);
    }

    @Override
    public int getType() {
        // The list adapter uses this type id to tell this item's view kind apart from the other
        // rows.
        return R.id.challenge_leaderboard_winners_header_item_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_leaderboard_winners_header;
    }

    @Override
    public void bindView(HeaderWinnerLeaderBoardItem.HeaderLeaderBoardWinnerViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Resources resources = holder.itemView.getContext().getResources();
        // Only counts above one take the plural string, which receives the count formatted by
        // getFormattedThousandStringNumber. A count of 1, 0 or any negative value falls to the
        // one-person string, so count 0 gets the same text as count 1.
        holder.tvLeaderBoardCount.setText(getCount() > 1 ?
                resources.getString(R.string.challengeLeaderBoardWinnersHeaderMorePeopleString,
                        Utils.getFormattedThousandStringNumber(getCount())) :
                resources.getString(R.string.challengeLeaderBoardWinnersHeaderOnePersonString));
    }

    @Override
    public HeaderWinnerLeaderBoardItem.HeaderLeaderBoardWinnerViewHolder getViewHolder(View v) {
        return new HeaderWinnerLeaderBoardItem.HeaderLeaderBoardWinnerViewHolder(v);
    }

    public static class HeaderLeaderBoardWinnerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvLeaderBoardCount)
        public AppCompatTextView tvLeaderBoardCount;

        private HeaderLeaderBoardWinnerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
