/*
 * Row for one Sport using row_sport_pick. It shows the sport's localized name, an icon drawn by
 * SUDSportPicker, and a radio button checked whenever the item is selected in its FastAdapter. The
 * nested CheckBoxClickEvent hook listens on the whole row and toggles that position's selection by
 * calling toggleSelection directly on the adapter. The view holder is filled by ButterKnife, and
 * the recent flag is only stored and exposed through its accessors.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.utils.marker.SUDSportPicker;

import java.util.List;

public class SportPickItem extends AbstractItem<SportPickItem, SportPickItem.SportPickViewHolder> {
    private Sport sport;
    /**
     * Each item builds its own picker from AppController.getInstance() instead of a view's
     * context.
     */
    private SUDSportPicker sudSportPicker;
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


    public SportPickItem(Sport sport) {
        this.sport = sport;
        this.sudSportPicker = new SUDSportPicker(AppController.getInstance());
    }

    @Override
    public void bindView(SportPickViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();

        holder.tvNameSport.setText(Utils.getNameFromSport(context, sport));
        // The icon bitmap is rebuilt from the sport on every bind.
        holder.ivSport.setImageBitmap(sudSportPicker.makeIcon(getSport()));
        // The radio button only reflects selection. Selection changes through the click hook, and
        // the next bind shows the new state.
        holder.favoriteCheckBox.setChecked(isSelected());
    }

    @Override
    public SportPickViewHolder getViewHolder(View v) {
        return new SportPickViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_sport_pick;
    }

    @Override
    public int getType() {
        return R.id.pick_sport_item_id;
    }

    /**
     * ButterKnife fills the three view fields in the constructor; ivSport and tvNameSport are
     * public, while favoriteCheckBox is package-private.
     */
    static class SportPickViewHolder extends RecyclerView.ViewHolder {
        // VIEWS
        @BindView(R.id.sport_picture)
        public AppCompatImageView ivSport;

        @BindView(R.id.sport_name)
        public TextView tvNameSport;

        @BindView(R.id.sport_is_favorite)
        AppCompatRadioButton favoriteCheckBox;

        SportPickViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class CheckBoxClickEvent extends ClickEventHook<SportPickItem> {
        @Override
        public View onBind(RecyclerView.ViewHolder viewHolder) {
            // Returning itemView makes the whole row the click target for this holder type. Any
            // other holder type falls back to the base behavior.
            if (viewHolder instanceof SportPickViewHolder) {
                return ((SportPickViewHolder) viewHolder).itemView;
            }
            return super.onBind(viewHolder);
        }

        @Override
        public void onClick(View view, int position, FastAdapter<SportPickItem> adapter, SportPickItem item) {
            // toggleSelection is called on the FastAdapter itself, so it flips the selected state
            // at the clicked position.
            adapter.toggleSelection(position);
        }
    }
}
