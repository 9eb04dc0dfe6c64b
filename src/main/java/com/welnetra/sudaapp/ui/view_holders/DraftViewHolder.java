/*
 * Row holder for a draft item. The constructor hands itemView to ButterKnife, which fills the five
 * annotated fields by id.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class DraftViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.draft_name) public TextView name;
	@BindView(R.id.draft_difficulty) public TextView difficulty;
	@BindView(R.id.draft_sport) public ImageView image;
	/**
	 * itemContent and swipeResultContent are bound as plain Views, without a concrete widget type.
	 */
	@BindView(R.id.item_content) public View itemContent;
	@BindView(R.id.swipe_result_content) public View swipeResultContent;

	public DraftViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}
}
