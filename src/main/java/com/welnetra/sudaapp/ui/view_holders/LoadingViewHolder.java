/*
 * Plain holder that only wraps its item view and declares no fields.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder{

	public LoadingViewHolder(View itemView) {
		super(itemView);
	}
}
