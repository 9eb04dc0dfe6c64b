/*
 * Shows one sport as a selectable list row with its name and a drawn icon. The item also carries a
 * recent flag that callers set and read, but binding does not use it.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.ui.view_holders.PickSportViewHolder;
import com.welnetra.sudaapp.utils.marker.SUDSportPicker;

import java.util.List;

public class PickSportItem extends AbstractItem<PickSportItem, PickSportViewHolder> {

    private Sport sport;
    private boolean recent;

    /**
     * Each item builds its own picker from AppController.getInstance(), so creating an item needs
     * no Activity context.
     */
    private SUDSportPicker sportPicker;

    public PickSportItem(Sport sport) {
        this.sport = sport;
        this.sportPicker = new SUDSportPicker(AppController.getInstance());
    }

    public Sport getSport(){
        return this.sport;
    }

    public void setSport(Sport sport){
        this.sport = sport;
    }

    public boolean isRecent(){
        return this.recent;
    }

    public void setRecent(boolean recent){
        this.recent = recent;
    }

    @Override
    public void bindView(@NonNull PickSportViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        final Context context = holder.itemView.getContext();

        // The label comes from Utils.getNameFromSport, resolved against the row's own context.
        holder.tvNameSport.setText(Utils.getNameFromSport(context, sport));
        // makeIcon produces the icon bitmap anew on every bind, including rebinds of the same
        // sport.
        holder.ivSport.setImageBitmap(sportPicker.makeIcon(getSport()));
    }

    @NonNull
    @Override
    public PickSportViewHolder getViewHolder(@NonNull View view) {
        return new PickSportViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_sport_pick;
    }

    @Override
    public int getType() {
        return R.id.pick_sport_item_id;
    }
}
