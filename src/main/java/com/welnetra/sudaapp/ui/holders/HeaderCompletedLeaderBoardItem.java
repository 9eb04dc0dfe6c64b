/*
 * Header row for a challenge leaderboard's completed list, showing how many people it counts. The
 * text depends on the leaderboard type. Elevation gain, distance, route count and time show the
 * count together with the type's own label, and every other type uses the generic completed-people
 * message. withLeaderBoardPersonCount changes the count for only three of the types, while
 * setCount changes it for any type.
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
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.util.List;

public class HeaderCompletedLeaderBoardItem extends AbstractItem<HeaderCompletedLeaderBoardItem,
        HeaderCompletedLeaderBoardItem.HeaderCompletedLeaderBoardViewHolder> {

    private int count;
    private SudaChallenge.LeaderBoardType type;

    public HeaderCompletedLeaderBoardItem(int count, SudaChallenge.LeaderBoardType type) {
        this.type = type;
        this.count = count;
    }

    /**
     * TYPE_ROUTE_COUNT and the other types keep their current count and ignore the argument. The
     * item is returned for chaining either way.
     */
    public HeaderCompletedLeaderBoardItem withLeaderBoardPersonCount(int count) {
        if (this.type == SudaChallenge.LeaderBoardType.TYPE_DISTANCE ||
                this.type == SudaChallenge.LeaderBoardType.TYPE_ELEVATION_GAIN ||
                this.type == SudaChallenge.LeaderBoardType.TYPE_TIME) {
            this.count = count;
        }
        return this;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(int id) {
        return super.equals(id);
    }

    @Override
    public void bindView(HeaderCompletedLeaderBoardViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Resources resources = holder.itemView.getContext().getResources();

        // type must be non-null, since a switch on a null enum throws a NullPointerException.
        switch (type) {
            case TYPE_ELEVATION_GAIN:
            case TYPE_DISTANCE:
            case TYPE_ROUTE_COUNT:
            case TYPE_TIME:
                // A count above 1 uses the plural string with the thousands-formatted count and
                // the type's label. A count of 1, 0 or below uses the singular string, which has
                // no number, so 0 reads the same as 1.
                holder.tvLeaderBoardCount.setText(getCount() > 1 ?
                        resources.getString(R.string.challenge_leaderboard_accumulated_more_person,
                                Utils.getFormattedThousandStringNumber(getCount()),
                                resources.getString(type.getText())) :
                        resources.getString(R.string.challenge_leaderboard_accumulated_one_person,
                                resources.getString(type.getText()))
                );
                break;
            default:
                // Same threshold: 2 or more shows the formatted count, and anything else shows the
                // one-person message.
                holder.tvLeaderBoardCount.setText(getCount() > 1 ?
                        resources.getString(R.string.challengeLeaderBoardCompletedHeaderMorePeopleString,
                                Utils.getFormattedThousandStringNumber(getCount())) :
                        resources.getString(R.string.challengeLeaderBoardCompletedHeaderOnePersonString)
                );
                break;
        }
    }

    @Override
    public HeaderCompletedLeaderBoardItem.HeaderCompletedLeaderBoardViewHolder getViewHolder(View v) {
        return new HeaderCompletedLeaderBoardViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_leaderboard_completed_header;
    }

    @Override
    public int getType() {
        return R.id.challenge_leaderboard_completed_header_item_id;
    }

    public static class HeaderCompletedLeaderBoardViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvLeaderBoardCount)
        public AppCompatTextView tvLeaderBoardCount;

        /**
         * The constructor is private, but the enclosing item can still call it because the holder
         * is nested inside it.
         */
        private HeaderCompletedLeaderBoardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
