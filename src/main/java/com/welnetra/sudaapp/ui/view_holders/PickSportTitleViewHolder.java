/*
 * Holder for a sport section header row; ButterKnife binds its one TextView from the sport_header
 * id when the holder is built.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class PickSportTitleViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.sport_header)
    public TextView tvNameSport;

    public PickSportTitleViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
