/*
 * Plain holder that only wraps its item view and binds no fields.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FeedViewHolder extends RecyclerView.ViewHolder{

	public FeedViewHolder(View itemView) {
		super(itemView);
	}
}
