/*
 * Feed holder for a promotion card: it extends FeedViewHolder and binds the profile block, author
 * name, title, main picture and action text through ButterKnife in its constructor.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Promotion;

public class PromotionViewHolder extends FeedViewHolder {

    @BindView(R.id.promotion_profile_layout)
    public LinearLayout layoutProfile;
    @BindView(R.id.promotion_profile_picture)
    public ImageView profilePicture;
    @BindView(R.id.promotion_author_name)
    public TextView authorName;
    @BindView(R.id.promotion_name)
    public TextView name;
    @BindView(R.id.promotion_main_picture)
    public ImageView mainPicture;
    @BindView(R.id.promotion_action)
    public TextView action;

    /**
     * Promotion shown by the card; ButterKnife leaves it alone, and unbind does not clear it.
     */
    public Promotion promotion;

    public PromotionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
