/*
 * Groups sport list items under sticky headers, with one header for recent sports and one per
 * first letter of the sport type. getHeaderId and onBindHeaderViewHolder apply the same checks to
 * three item classes, PickSportItem, SportFavoriteItem and SportPickItem, so the id chosen for an
 * item and the title shown for it follow the same branch. Items with no sport, or of another type,
 * get -1, and their header text is not set.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.ui.holders.PickSportItem;
import com.welnetra.sudaapp.ui.holders.SportFavoriteItem;
import com.welnetra.sudaapp.ui.holders.SportPickItem;
import com.welnetra.sudaapp.ui.view_holders.PickSportTitleViewHolder;

public class StickySportHeaderAdapter extends StickyAdapter {

    @Override
    public long getHeaderId(final int position) {
        IItem item = getItem(position);

        if (item instanceof PickSportItem) {
            final PickSportItem sport = (PickSportItem) item;
            if (sport.getSport() != null) {
                if (sport.isRecent()) {
                    // 209 is above every ASCII letter code, so the recent header id stays apart
                    // from the letter ids below.
                    return 209; // for Recent Header
                }
                // The first character widens to its char code; for example, a type string starting
                // with 'F' yields 70, so all types sharing a first letter fall under one header.
                return sport.getSport().sportType.toString().charAt(0);
            }
        }

        if (item instanceof SportFavoriteItem) {
            final SportFavoriteItem sport = (SportFavoriteItem) item;
            if (sport.getSport() != null) {
                if (sport.isRecent()) {
                    return 209; // for Recent Header
                }
                return sport.getSport().sportType.toString().charAt(0);
            }
        }

        if (item instanceof SportPickItem) {
            final SportPickItem sport = (SportPickItem) item;
            if (sport.getSport() != null) {
                if (sport.isRecent()) {
                    return 209; // for Recent Header
                }
                return sport.getSport().sportType.toString().charAt(0);
            }
        }

        // Reached for an item of none of the three classes, or for one whose sport is null.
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
        // The cast needs the holder created by onCreateHeaderViewHolder.
        PickSportTitleViewHolder stickyTitle = (PickSportTitleViewHolder) holder;
        if (item instanceof PickSportItem) {
            final PickSportItem sportItem = (PickSportItem) item;
            if (sportItem.getSport() != null) {
                if (sportItem.isRecent()) {
                    // Recent items show the shared recent title rather than a sport type title.
                    stickyTitle.tvNameSport.setText(R.string.sport_recent);
                    // Returning here keeps the later instanceof checks from running for an item
                    // already handled.
                    return;
                }
                final Sport sport = sportItem.getSport();
                // The sport type's string is passed as the key to Utils.getStringFromKey, and its
                // result becomes the header text.
                stickyTitle.tvNameSport
                        .setText(Utils.getStringFromKey(stickyTitle.tvNameSport.getContext(),
                                sport.sportType.toString()));
                return;
            }

        }

        if (item instanceof SportFavoriteItem) {
            final SportFavoriteItem sportItem = (SportFavoriteItem) item;
            if (sportItem.getSport() != null) {
                if (sportItem.isRecent()) {
                    stickyTitle.tvNameSport.setText(R.string.sport_recent);
                    return;
                }
                final Sport sport = sportItem.getSport();
                stickyTitle.tvNameSport
                        .setText(Utils.getStringFromKey(stickyTitle.tvNameSport.getContext(),
                                sport.sportType.toString()));
                return;
            }
        }

        if (item instanceof SportPickItem) {
            final SportPickItem sportItem = (SportPickItem) item;
            if (sportItem.getSport() != null) {
                if (sportItem.isRecent()) {
                    // This last branch needs no return, since nothing follows it.
                    stickyTitle.tvNameSport.setText(R.string.sport_recent);
                } else {
                    final Sport sport = sportItem.getSport();
                    stickyTitle.tvNameSport
                            .setText(Utils.getStringFromKey(stickyTitle.tvNameSport.getContext(),
                                    sport.sportType.toString()));
                }
            }
        }
    }

}
