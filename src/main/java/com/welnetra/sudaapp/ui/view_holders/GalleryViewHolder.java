/*
 * Holder for a single gallery cell that shows one image.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.cell_gallery_image) public ImageView ivGallery;

	public GalleryViewHolder(View view) {
		super(view);
		// Fills ivGallery from the cell view. The returned Unbinder is not kept.
		ButterKnife.bind(this, view);
	}
}
