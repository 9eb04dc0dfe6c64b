/*
 * Holder for a sport row with its name, image and a favorite check box; the constructor has
 * ButterKnife fill all three from the item view through SportFavoriteViewHolder_ViewBinding.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class SportFavoriteViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.sport_name)
    public TextView tvNameSport;
    @BindView(R.id.sport_picture)
    public AppCompatImageView ivSport;

    @BindView(R.id.sport_is_favorite)
    public AppCompatCheckBox favoriteCheckBox;

    public SportFavoriteViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
