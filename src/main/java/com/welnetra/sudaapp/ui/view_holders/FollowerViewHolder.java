/*
 * Row holder for a person in a follower list. ButterKnife fills its view fields from the item view
 * at construction.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;

public class FollowerViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.person_name_person) public TextView namePerson;
	@BindView(R.id.person_profile_picture) public ImageView profilePicture;

	@BindView(R.id.follower_status) public TextView tvFollowerStatus;
	@BindView(R.id.follower_pending) public LinearLayout llFollowerPending;
	@BindView(R.id.follower_accept) public ImageButton btnFollowerAccept;
	@BindView(R.id.follower_deny) public ImageButton btnFollowerDeny;
	@BindView(R.id.person_follow_button) public ImageButton btnFollow;
	/**
	 * Because this field is marked nullable, a layout without this button binds null here instead
	 * of failing, and callers must check for null.
	 */
	@Nullable
	@BindView(R.id.btn_person_follow) public CircularProgressImageButton btnPersonFollow;

	/**
	 * Not bound to any view. It stays null until other code assigns the person this row shows.
	 */
	public Person person;

	public FollowerViewHolder(View view) {
		super(view);
		ButterKnife.bind(this, view);
	}
}
