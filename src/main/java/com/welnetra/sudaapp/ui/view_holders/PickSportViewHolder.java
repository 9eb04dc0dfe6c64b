/*
 * Holder for a selectable sport tile with a name, a picture and a selection marker view, all
 * filled by ButterKnife in the constructor.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class PickSportViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.sport_pick_name)
    public AppCompatTextView tvNameSport;
    @BindView(R.id.sport_pick_picture)
    public ImageView ivSport;
    /**
     * Bound without a type or presence check, so it is null if the layout lacks v_selected.
     */
    @BindView(R.id.v_selected)
    public View vSelected;

    public PickSportViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
