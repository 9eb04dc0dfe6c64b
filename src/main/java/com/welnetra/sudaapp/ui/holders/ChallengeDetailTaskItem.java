/*
 * Builds one task row of a challenge detail list from a SudaTask: its name, its completion status
 * text and a check icon. A completed task gets a checked icon, a green title and full opacity. An
 * unfinished task gets an unchecked icon and a white title, and it is dimmed to 0.4 alpha when the
 * task is disabled. The adapter identifier is derived from the task's object id.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.ui.view_holders.ChallengeDetailTaskViewHolder;

import java.util.List;

public class ChallengeDetailTaskItem extends AbstractItem<ChallengeDetailTaskItem, ChallengeDetailTaskViewHolder> {

    private SudaTask sudaTask;
    private int itemHashCode;

    public ChallengeDetailTaskItem(SudaTask sudaTask) {
        this.sudaTask = sudaTask;
        this.itemHashCode = sudaTask.hashCode();
    }

    public SudaTask getSudaTask() {
        return sudaTask;
    }

    public void setSudaTask(SudaTask sudaTask) {
        this.sudaTask = sudaTask;
    }

    /**
     * The identifier is the object id's 32-bit hashCode widened to long, so two different ids can
     * share an identifier.
     */
    @Override
    public long getIdentifier() {
        return sudaTask.getTaskObjectId().hashCode();
    }

    @Override
    public void bindView(@NonNull ChallengeDetailTaskViewHolder holder, @NonNull List payloads) {
        super.bindView(holder, payloads);
        Resources resources = holder.itemView.getResources();
        holder.getTvTitletask().setText(getSudaTask().getName());
        holder.getTvSubtitleTask().setText(getSudaTask().getCompletionStatusString(holder.itemView.getContext()));
        // Both branches set the icon, the title colour and all four alphas, so a recycled row
        // never keeps the look of the previous task.
        if (getSudaTask().getCompletedAt() != null) {
            holder.getIvStatusTask().setImageResource(R.drawable.ic_task_checked);
            holder.getTvTitletask().setTextColor(ResourcesCompat.getColor(resources, R.color.suda_green, null));
            holder.getIvStatusTask().setAlpha(1f);
            holder.getTvTitletask().setAlpha(1f);
            holder.getTvSubtitleTask().setAlpha(1f);
            holder.getTvRightArrow().setAlpha(1f);
        } else {
            boolean isEnabled = sudaTask.isEnabled();
            holder.getIvStatusTask().setImageResource(R.drawable.ic_task_unchecked);
            holder.getTvTitletask().setTextColor(Color.WHITE);
            holder.getIvStatusTask().setAlpha(isEnabled ? 1f : 0.4f);
            holder.getTvTitletask().setAlpha(isEnabled ? 1f : 0.4f);
            holder.getTvSubtitleTask().setAlpha(isEnabled ? 1f : 0.4f);
            // This is the same rule as the three lines above, written with the condition negated:
            // disabled gives 0.4 and enabled gives 1.
            holder.getTvRightArrow().setAlpha(!isEnabled ? 0.4f : 1f);
        }
    }

    @Override
    public ChallengeDetailTaskViewHolder getViewHolder(View v) {
        return new ChallengeDetailTaskViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_detail_task;
    }

    @Override
    public int getType() {
        return R.id.challenge_detail_task_item_id;
    }
}
