/*
 * Row for one Sport showing its localized name, an icon drawn by SUDSportPicker, and a check box
 * that mirrors the item's FastAdapter selection state. The nested CheckBoxClickEvent hook listens
 * on the whole row and toggles that position's selection through the adapter's SelectExtension. On
 * the next bind, bindView copies isSelected() into the check box. The recent flag is only stored
 * and exposed through its accessors.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.ui.view_holders.SportFavoriteViewHolder;
import com.welnetra.sudaapp.utils.marker.SUDSportPicker;

import java.util.List;

public class SportFavoriteItem extends AbstractItem<SportFavoriteItem, SportFavoriteViewHolder> {
    private Sport sport;
    /**
     * Each item builds its own picker from AppController.getInstance() rather than from a view's
     * context.
     */
    private SUDSportPicker sportPicker;
    private boolean recent;

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    public boolean isRecent() {
        return recent;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public SportFavoriteItem(Sport sport) {
        this.sport = sport;
        this.sportPicker = new SUDSportPicker(AppController.getInstance());
    }

    @Override
    public void bindView(SportFavoriteViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();
        holder.tvNameSport.setText(Utils.getNameFromSport(context, sport));
        // makeIcon builds a bitmap for this sport on every bind and runs on the thread doing the
        // bind.
        holder.ivSport.setImageBitmap(sportPicker.makeIcon(getSport()));

        // The check box only displays the selection; the click hook changes the selection itself.
        holder.favoriteCheckBox.setChecked(isSelected());
    }

    @Override
    public SportFavoriteViewHolder getViewHolder(View v) {
        return new SportFavoriteViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_sport;
    }

    @Override
    public int getType() {
        return R.id.pick_sport_item_id;
    }

    /**
     * Has an effect only when registered as an event hook on the adapter holding these items, and
     * that adapter must provide a SelectExtension.
     */
    public static class CheckBoxClickEvent extends ClickEventHook<SportFavoriteItem> {
        @Override
        public View onBind(RecyclerView.ViewHolder viewHolder) {
            // Returns the whole row for this item's holder, so a tap anywhere on the row toggles
            // it, not only a tap on the check box. Holders of any other type fall back to the base
            // behavior.
            if (viewHolder instanceof SportFavoriteViewHolder) {
                return ((SportFavoriteViewHolder) viewHolder).itemView;
            }
            return super.onBind(viewHolder);
        }

        @Override
        public void onClick(View view, int position, FastAdapter<SportFavoriteItem> adapter, SportFavoriteItem item) {
            // Flips the selected state at the clicked adapter position through the
            // SelectExtension.
            adapter.getExtension(SelectExtension.class).toggleSelection(position);
        }
    }
}
