/*
 * Provides a section header row for the sport picker list, holding a header string that callers
 * set and read. Binding runs only the base FastAdapter step, so the header text is not written
 * into the row's views here.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.view_holders.PickSportTitleViewHolder;

import java.util.List;

public class PickSportTitleItem extends AbstractItem<PickSportTitleItem, PickSportTitleViewHolder>{

    private String header;

    public PickSportTitleItem(String header){
        this.header = header;
    }

    public String getHeader(){
        return this.header;
    }

    public void setHeader(String header){
        this.header = header;
    }

    @Override
    public void bindView(@NonNull PickSportTitleViewHolder holder, List payloads) {
        super.bindView(holder, payloads);
    }

    @NonNull
    @Override
    public PickSportTitleViewHolder getViewHolder(@NonNull View view) {
        return new PickSportTitleViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_sport_header;
    }

    @Override
    public int getType() {
        // A distinct view type id lets header rows and sport rows share one adapter.
        return R.id.pick_sport_header_item_id;
    }
}
