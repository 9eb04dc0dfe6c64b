/*
 * Shows one collection entry as a tile with its picture and title, using the activity tile's view
 * ids in its own layout. bindView loads the entry's main picture, writes the title, always shows
 * the name strip and always hides the private icon.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.collections.CollectionItem;

import java.util.List;

/**
 * Activity item with name (bottom) and picture
 */

public class FinderCollectionContentItemVerticalMedium extends AbstractItem<FinderCollectionContentItemVerticalMedium, FinderCollectionContentItemVerticalMedium.FinderActivityViewHolder> {

    private CollectionItem collectionItem;

    public FinderCollectionContentItemVerticalMedium(CollectionItem collectionItem) {
        this.collectionItem = collectionItem;
    }

    public CollectionItem getCollectionItem() {
        return collectionItem;
    }

    @Override
    public FinderActivityViewHolder getViewHolder(View v) {
        return new FinderActivityViewHolder(v);
    }

    @Override
    public void bindView(FinderActivityViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();
        // Loads the picture through the same helper the activity tile uses for photos, with no
        // separate branch for an empty URL.
        Utils.setFinderActivityPhotoWithPicasso(ctx, getCollectionItem().getMainPictureURLString(), holder.ivMainPicture);
        holder.tvName.setText(getCollectionItem().getTitle());
        // Both visibilities are fixed values. The icon stays hidden but keeps its space, and the
        // strip is always shown.
        holder.ivPrivate.setVisibility(View.INVISIBLE);
        holder.rlInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_collection_content;
    }

    @Override
    public int getType() {
        return R.id.finder_showroom_activity_item;
    }


    /**
     * Holder with four views bound by ButterKnife. It saves no image defaults, because bindView
     * never changes the image's scale type or background.
     */
    static class FinderActivityViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivBackground)
        AppCompatImageView ivMainPicture;
        @BindView(R.id.rlInfo)
        RelativeLayout rlInfo;
        @BindView(R.id.tvName)
        AppCompatTextView tvName;
        @BindView(R.id.ivPrivate)
        AppCompatImageView ivPrivate;

        public FinderActivityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
