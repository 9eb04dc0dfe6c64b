/*
 * Shows one activity as a tile in a FastAdapter list: a picture fills the tile, with an optional
 * bottom strip holding the name and a private icon. FastAdapter gets the holder from
 * getViewHolder, which binds the views and saves the image view's starting scale type and
 * background. It then calls bindView each time the row is shown. bindView chooses the picture
 * source: a valid promotion's image with the strip hidden, or else the activity's own photo or a
 * fallback image, with the strip shown only when the info flag is set.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;

import java.util.List;

/**
 * Activity item with name (bottom) and picture
 */

public class FinderActivityItem extends AbstractItem<FinderActivityItem, FinderActivityItem.FinderActivityViewHolder> {

    private SudaActivity sudaActivity;
    /**
     * Whether bindView shows the name strip for activities without a valid promotion. It is false
     * by default, so the strip stays hidden until withInfo(true) is called.
     */
    private boolean info;

    public FinderActivityItem(SudaActivity suda) {
        this.sudaActivity = suda;
    }

    public SudaActivity getSudaActivity() {
        return sudaActivity;
    }

    @Override
    public FinderActivityViewHolder getViewHolder(View v) {
        return new FinderActivityViewHolder(v);
    }

    /**
     * Chainable setter for the info flag. The change takes effect on the next bindView.
     */
    public FinderActivityItem withInfo(boolean info) {
        this.info = info;
        return this;
    }

    public boolean hasInfo() {
        return info;
    }

    @Override
    public void bindView(FinderActivityViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();

        String url;
        // Promoted tiles always hide the info strip, whatever the info flag says.
        if (getSudaActivity().hasValidPromotion()) {
            holder.rlInfo.setVisibility(View.INVISIBLE);
            // Type 2 promotions that have a product show the product's 256 thumbnail, fitted whole
            // on white. Any other promotion fills the tile, cropped, on the medium blue
            // background.
            if ((getSudaActivity().promotion.type == 2) && (getSudaActivity().promotion.getProduct() != null)){
                url = getSudaActivity().promotion.getProduct().getFirstPictureThumbnail256();
                holder.ivMainPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.ivMainPicture.setBackgroundResource(R.color.white);
            } else {
                url = getSudaActivity().promotion.getMainPictureURLForSearcher();
                holder.ivMainPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.ivMainPicture.setBackgroundResource(R.color.suda_blue_medium);
            }
            // If the product has no thumbnail, the promotion's main picture is used instead. The
            // scale type and background chosen above are kept.
            if (url == null) {
                url = getSudaActivity().promotion.getMainPictureURLForSearcher();
            }
            Glide.with(ctx)
                    .load(url)
                    .into(holder.ivMainPicture);
        } else {
            // Restores the scale type and background saved in the holder, because a recycled
            // holder may still carry a previous row's promotion settings.
            holder.ivMainPicture.setScaleType(holder.defaultScaleType);
            holder.ivMainPicture.setBackground(holder.defaultBackground);
            // An empty picture URL means the activity has no photo, so the image from
            // getStaticMapUrlForFinder is loaded instead.
            if (!getSudaActivity().getMainPictureURLForSearcher().isEmpty()) {
                Utils.setFinderActivityPhotoWithPicasso(ctx, getSudaActivity().getMainPictureURLForSearcher(), holder.ivMainPicture);
            } else {
                Glide.with(ctx)
                        .load(Utils.getStaticMapUrlForFinder(ctx, getSudaActivity()))
                        .into(holder.ivMainPicture);
            }
            if (hasInfo()) {
                holder.tvName.setText(getSudaActivity().name);

                // The icon shows only for privacy level ME. INVISIBLE, unlike GONE, keeps its
                // space in the layout.
                holder.ivPrivate.setVisibility(getSudaActivity().getPrivacyLevel() == PrivacyLevel.ME ? View.VISIBLE : View.INVISIBLE);

                holder.rlInfo.setVisibility(View.VISIBLE);
            } else {
                holder.rlInfo.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_showroom_activity;
    }

    @Override
    public int getType() {
        return R.id.finder_showroom_activity_item;
    }


    static class FinderActivityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivBackground)
        AppCompatImageView ivMainPicture;
        @BindView(R.id.rlInfo)
        RelativeLayout rlInfo;
        @BindView(R.id.tvName)
        AppCompatTextView tvName;
        @BindView(R.id.ivPrivate)
        AppCompatImageView ivPrivate;

        /**
         * The scale type and background the image view had when inflated. They are read once in
         * the constructor so bindView can restore them for rows without a promotion.
         */
        ImageView.ScaleType defaultScaleType;
        Drawable defaultBackground;

        public FinderActivityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            defaultScaleType = ivMainPicture.getScaleType();
            defaultBackground = ivMainPicture.getBackground();
        }
    }

}
