/*
 * List row for one draft, which wraps either a SudaActivity or an imported ExternalActivity. Each
 * constructor sets one of them, and setSudaActivity can set the other later. The getters read
 * sudaActivity first, then externalActivity, then fall back to defaults. bindView shows the name,
 * or the sport's name dimmed as a placeholder, plus the time-trial duration or an already-imported
 * note, and a sport icon.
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
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.importer.model.ExternalActivity;
import com.welnetra.sudaapp.ui.view_holders.DraftViewHolder;
import com.welnetra.sudaapp.utils.marker.SUDSportPicker;

import java.util.List;

public class DraftItem extends AbstractItem<DraftItem, DraftViewHolder> {

    /**
     * Taken from the holder on the first bind and reused afterwards.
     */
    private Context context;
    private SudaActivity sudaActivity;
    private ExternalActivity externalActivity;
    /**
     * Each item builds its own picker on the application context and uses it for the sport icon.
     */
    private SUDSportPicker sudSportPicker;

    public DraftItem(SudaActivity Draft) {
        this.sudaActivity = Draft;
        sudSportPicker = new SUDSportPicker(AppController.getInstance());
    }

    public DraftItem(ExternalActivity Draft) {
        this.externalActivity = Draft;
        sudSportPicker = new SUDSportPicker(AppController.getInstance());
    }

    public SudaActivity getSudaActivity() {
        return this.sudaActivity;
    }

    public ExternalActivity getExternalActivity() {
        return externalActivity;
    }

    public void setSudaActivity(SudaActivity sudaActivity) {
        this.sudaActivity = sudaActivity;
    }

    /**
     * Returns "" when neither activity is set.
     */
    public String getName() {
        if (sudaActivity != null) {
            return sudaActivity.name;
        } else if (externalActivity != null) {
            return externalActivity.getName();
        } else {
            return "";
        }
    }

    public Sport getSport() {
        // Defaults to the first entry of Sport.ALL_SPORTS when neither activity is set.
        Sport sport = Sport.ALL_SPORTS.get(0);
        if (sudaActivity != null) {
            sport = sudaActivity.getSport();
        } else if (externalActivity != null) {
            sport = externalActivity.getSport();
        }
        return sport;
    }

    /**
     * Only a SudaActivity carries a time-trial duration, so an external-only draft always yields
     * null.
     */
    public Double getTimeTrialDuration() {
        if (sudaActivity != null) {
            return sudaActivity.timeTrialDuration;
        } else {
            return null;
        }
    }

    @Override
    public void bindView(@NonNull DraftViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
        if (context == null) {
            context = holder.name.getContext();
        }

        // An empty name is replaced by the sport's name at 40% alpha, to mark it as a placeholder.
        if (getName() != null && getName().length() > 0) {
            holder.name.setText(getName());
            holder.name.setAlpha(1f);
        } else {
            holder.name.setText(Utils.getNameFromSport(context, getSport()));
            holder.name.setAlpha(0.4f);
        }

        if (getTimeTrialDuration() != null) {
            // A non-null duration implies sudaActivity is set, so getSudaActivity is safe to
            // dereference here. The value is in seconds and is formatted as hours, minutes and
            // seconds.
            holder.difficulty.setText(context.getString(R.string.time_trial_recorder_time_to_finish_line, Utils.hmsTimeFromSeconds(getSudaActivity().timeTrialDuration.doubleValue())));
            holder.difficulty.setVisibility(View.VISIBLE);
        } else {
            holder.difficulty.setVisibility(View.GONE);
        }

        // Runs after the name block, so for an external activity it overrides the alpha set above.
        // An imported draft also replaces any duration text with the already-imported note.
        if (getExternalActivity() != null) {
            holder.name.setAlpha(getExternalActivity().isImported() ? 0.4f : 1f);
            if(getExternalActivity().isImported()) {
                holder.difficulty.setText(R.string.importer_already_imported);
                holder.difficulty.setVisibility(View.VISIBLE);
            }
        }

        // The icon is rebuilt for the current sport on every bind.
        holder.image.setImageBitmap(sudSportPicker.makeIcon(getSport()));

    }

    @Override
    public DraftViewHolder getViewHolder(View view) {
        return new DraftViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_draft;
    }

    @Override
    public int getType() {
        return R.id.draft_item_id;
    }

}
