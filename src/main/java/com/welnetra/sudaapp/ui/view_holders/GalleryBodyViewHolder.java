/*
 * Holder for a gallery section containing its own horizontal RecyclerView and an optional
 * picture-count label.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class GalleryBodyViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.horizontal_gallery) public RecyclerView rvHorizontalGallery;
	@Nullable @BindView(R.id.tvPicturesCount) public AppCompatTextView tvPicturesCount;
	public View view;

	public GalleryBodyViewHolder(View view) {
		super(view);
		// Keeps the root view in a public field alongside the inherited itemView.
		this.view = view;
		ButterKnife.bind(this, view);
	}
}
