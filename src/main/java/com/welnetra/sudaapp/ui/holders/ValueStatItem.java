/*
 * Two-column stat row that shows a title and a value string. Both strings are fixed at
 * construction, since there are no setters, and bindView copies them into the holder's views each
 * time the adapter binds a recycled view. Its holder class has the same name as the one in
 * TitleStatItem but binds different ids.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;

import java.util.List;

public class ValueStatItem extends AbstractItem<ValueStatItem, ValueStatItem.CrayTextHeaderViewHolder> {

    private String title;
    private String value;

    public ValueStatItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public CrayTextHeaderViewHolder getViewHolder(View v) {
        return new CrayTextHeaderViewHolder(v);
    }

    @Override
    public void bindView(CrayTextHeaderViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.tvTitle.setText(getTitle());
        // Both fields are written on every bind, so text from the previous item shown in this
        // holder never remains.
        holder.tvValue.setText(getValue());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cell_stat_value;
    }

    /**
     * our ViewHolder
     */
    static class CrayTextHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        AppCompatTextView tvTitle;
        @BindView(R.id.tvValue)
        AppCompatTextView tvValue;

        public CrayTextHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getType() {
        // A type id separate from the title row's, so the adapter never hands a title holder to
        // this item.
        return R.id.stats_value_item_id;
    }
}
