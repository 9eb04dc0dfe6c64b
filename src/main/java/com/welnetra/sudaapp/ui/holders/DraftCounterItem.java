/*
 * Shows how many drafts the local activity store holds. The count is read from the
 * SUDLocalActivityStore singleton on every bind, so a rebind shows the current number, and a count
 * of zero leaves the label blank. The holder binds its views with ButterKnife and offers the whole
 * row as its click target.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;

import java.util.Arrays;
import java.util.List;

/**
 * Access point to Drafts folder
 */
public class DraftCounterItem extends AbstractItem<DraftCounterItem, DraftCounterItem.DraftCounterViewHolder> {
    @Override
    public DraftCounterItem.DraftCounterViewHolder getViewHolder(View view) {
        return new DraftCounterItem.DraftCounterViewHolder(view);
    }

    /**
     * For example, 3 becomes "3", while 0 or less becomes "" so that no number shows.
     */
    public String getDraftCount() {
        int count = SUDLocalActivityStore.getInstance().getDraftCount();
        return count > 0 ? String.valueOf(count) : "";
    }

    @Override
    public void bindView(@NonNull DraftCounterItem.DraftCounterViewHolder holder, @NonNull List payloads) {
        super.bindView(holder, payloads);

        // The count is read only here, so a change shows only after the item is rebound.
        holder.tvDraftCount.setText(getDraftCount());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_draft_counter;
    }

    @Override
    public int getType() {
        return R.id.draft_counter_item_id;
    }

    @SuppressWarnings("WeakerAccess")
    public static class DraftCounterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.importer_draft)
        public RelativeLayout rlImporterDraft;

        @BindView(R.id.tvDraftCount)
        TextView tvDraftCount;

        public DraftCounterViewHolder(View view) {
            super(view);
            // Fills the @BindView fields, so the layout must contain both importer_draft and
            // tvDraftCount.
            ButterKnife.bind(this, view);
        }

        public List<View> getEventHookViews() {
            // The whole row layout is the only view given to event hooks.
            return Arrays.asList(rlImporterDraft);
        }
    }
}
