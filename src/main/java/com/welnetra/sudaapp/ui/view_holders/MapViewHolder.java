/*
 * Holder for a section with a user info header, an expandable layout with its toggle, a lock image
 * and a fullscreen button, all filled by ButterKnife at construction.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.ExpandableLayout;

public class MapViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.contentContainer) public View contentContainer;
	@BindView(R.id.detail_profile_picture) public ImageView ivProfilePicture;
	@BindView(R.id.sudactivity_detail_username) public TextView tvUsername;
	@BindView(R.id.expLayout) public ExpandableLayout expandableLayout;
	@BindView(R.id.action_expand) public View actionExpand;
	@BindView(R.id.suda_activity_user_info) public RelativeLayout rlUserInfoContainer;
	@BindView(R.id.expand_view) public View expandView;
	@BindView(R.id.sudactivity_lock) public AppCompatImageView buttonLock;
	@BindView(R.id.ibFullscreen) public AppCompatImageButton ibFullscreen;
	public View view;

	public MapViewHolder(View view) {
		super(view);
		this.view = view;
		ButterKnife.bind(this, view);
		// Stores the holder as expandView's tag, so a listener on that view can reach the holder
		// through getTag. This must come after bind, since expandView is null before it.
		expandView.setTag(this);
	}
}
