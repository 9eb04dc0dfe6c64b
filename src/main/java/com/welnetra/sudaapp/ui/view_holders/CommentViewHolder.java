/*
 * Holds one comment row: the author's name, the comment body, a relative time and a round profile
 * picture. All four are bound by ButterKnife in the constructor and left public for the adapter to
 * fill.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class CommentViewHolder extends RecyclerView.ViewHolder{
    /** person name column */
    @BindView(R.id.comment_name_person)
    public TextView namePerson;
    /** comment body */
    @BindView(R.id.comment_body)
    public TextView commentBody;
    /** time ago column */
    @BindView(R.id.comment_time_ago)
    public TextView timeAgo;
    /** comment profile picture */
    @BindView(R.id.comment_profile_picture)
    public CircleImageView commentProfilePicture;

    public CommentViewHolder(View itemView) {
        super(itemView);

        // Binding happens once, when the holder is created. Recycled holders keep the same view
        // references.
        ButterKnife.bind(this, itemView);
    }
}
