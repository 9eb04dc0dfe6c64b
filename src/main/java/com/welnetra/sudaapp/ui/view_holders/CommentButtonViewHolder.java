/*
 * Holds a row with a comment button and a privacy warning text. Both are public, so an adapter
 * uses them directly.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class CommentButtonViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.commentButton)
    public AppCompatButton btnComment;
    @BindView(R.id.privacyWarning)
    public AppCompatTextView privacyWarning;

    public View view;

    public CommentButtonViewHolder(View itemView) {
        super(itemView);
        // Keeps the row view in a public field of its own. It is the same object as the inherited
        // itemView.
        view = itemView;

        ButterKnife.bind(this, itemView);
    }
}
