/*
 * Section title row for a stats list. It holds a string, an all-caps flag that defaults to true,
 * and a layout resource that defaults to cell_stat_title. The with methods return this so they can
 * be chained before the item is added to an adapter, and bindView writes the text into the
 * holder's tvText, uppercased when the flag is set.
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

public class TitleStatItem extends AbstractItem<TitleStatItem, TitleStatItem.CrayTextHeaderViewHolder> {

    private String text;
    private boolean textAllcaps = true;
    /**
     * Any custom layout must contain a view with id tvText of type AppCompatTextView, because the
     * holder binds it as required.
     */
    private int     resLayout   = R.layout.cell_stat_title;

    public TitleStatItem(String text) {
        this.text = text;
    }

    /**
     * Sets if the text should be allcaps or not
     *
     * @param wantsAllCaps true/false
     * @return this
     */
    public TitleStatItem withTextAllCaps(boolean wantsAllCaps) {
        this.textAllcaps = wantsAllCaps;
        return this;
    }

    /**
     * Sets a custom layout for this title
     *
     * @param customLayout a custom layout to use to inflate the title item
     * @return this
     */
    public TitleStatItem withCustomLayout(int customLayout) {
        this.resLayout = customLayout;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public CrayTextHeaderViewHolder getViewHolder(View v) {
        return new CrayTextHeaderViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return resLayout;
    }

    @Override
    public void bindView(CrayTextHeaderViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        // With all caps on, getText() must not be null, since toUpperCase is called on it
        // directly; with it off, the text goes to setText unchanged.
        holder.tvText.setText(textAllcaps ? getText().toUpperCase() : getText());
    }

    /**
     * our ViewHolder
     */
    static class CrayTextHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvText)
        AppCompatTextView tvText;

        public CrayTextHeaderViewHolder(View view) {
            super(view);
            // Fills tvText from the view by id; this must run in the constructor so the field is
            // set before the first bindView.
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getType() {
        return R.id.stats_title_item_id;
    }
}
