/*
 * Row holder for a performance list: the constructor hands the item view to ButterKnife, which
 * fills the three annotated view fields through PerfomanceSportViewHolder_ViewBinding.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Sport;

public class PerfomanceSportViewHolder extends RecyclerView.ViewHolder {
    /**
     * Sport paired with a Double value; ButterKnife never touches it, so it keeps whatever was
     * last assigned.
     */
    public Pair<Sport, Double> datum;
    @BindView(R.id.perfomance_icon)
    public ImageView imageViewIcon;
    @BindView(R.id.perfomance_sport_name)
    public TextView textViewSportName;
    @BindView(R.id.perfomance_datum)
    public TextView textViewDatum;

    public PerfomanceSportViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
