/*
 * Row holder for a notification item with a profile image and four text fields, bound from the
 * item view by ButterKnife. None of the fields is marked nullable, so a layout missing any id
 * makes construction throw.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder{

	@BindView(R.id.notification_profile_picture) public ImageView ivProfilePicture;
	@BindView(R.id.notification_name_person) public TextView tvPersonName;
	@BindView(R.id.notification_activity_name) public TextView tvActivityName;
	@BindView(R.id.notification_activity_type) public TextView tvActivityType;
	@BindView(R.id.notification_time_ago) public TextView tvTimeAgo;
	public View parent;

	public NotificationViewHolder(View itemView) {
		super(itemView);
		// parent is set before bind and repeats the inherited itemView under another name.
		this.parent = itemView;
		ButterKnife.bind(this, itemView);
	}
}
