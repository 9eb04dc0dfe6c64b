/*
 * Builds one sport row for a FastAdapter list. The item holds a Sport and an optional SummaryStat,
 * and bindView fills a PickSportViewHolder with the sport's name from Utils.getNameFromSport, its
 * foreground color and an icon drawn by SUDSportPicker. The selection marker shows only when the
 * item is both selectable and selected.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.stats.SummaryStat;
import com.welnetra.sudaapp.ui.view_holders.PickSportViewHolder;
import com.welnetra.sudaapp.utils.marker.SUDSportPicker;

import java.util.List;

public class TaskSportItem extends AbstractItem<TaskSportItem, PickSportViewHolder> {

    private Sport sport;
    private SummaryStat summaryStat;
    /**
     * Created once per item from AppController's instance, so every rebind of this item reuses the
     * same picker to draw the icon bitmap.
     */
    private SUDSportPicker sportPicker;

    public TaskSportItem(Sport sport) {
        this.sport = sport;
        sportPicker = new SUDSportPicker(AppController.getInstance());
    }

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    /**
     * Returns this so the summary can be chained onto construction, as in new
     * TaskSportItem(sport).withSummary(stat).
     */
    public TaskSportItem withSummary(SummaryStat summary) {
        summaryStat = summary;
        return this;
    }

    public SummaryStat getSummaryStat() {
        return summaryStat;
    }

    @Override
    public void bindView(PickSportViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();
        holder.tvNameSport.setText(Utils.getNameFromSport(context, sport));
        holder.tvNameSport.setTextColor(sport.getColorForeground(context));
        holder.ivSport.setImageBitmap(
                sportPicker.makeIcon(getSport()));

        // Holders are recycled across items, so every branch sets the marker's visibility
        // explicitly; otherwise a previous item's marker could stay visible. INVISIBLE keeps the
        // marker's space, so the row layout does not shift.
        if (isSelectable()) {
            if (isSelected()) {
                holder.vSelected.setVisibility(View.VISIBLE);
            } else {
                holder.vSelected.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.vSelected.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public PickSportViewHolder getViewHolder(View v) {
        return new PickSportViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_task_sport;
    }

    @Override
    public int getType() {
        // A distinct id lets the adapter keep these rows apart from other item types when it
        // recycles holders.
        return R.id.pick_sport_item_id;
    }
}
