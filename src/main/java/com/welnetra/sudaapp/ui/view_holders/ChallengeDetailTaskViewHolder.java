/*
 * Holds one task row of a challenge detail list: a status image, a title, a subtitle and a text
 * view bound to the right_arrow id. ButterKnife binds them in the constructor, and callers read
 * them through getters.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;

public class ChallengeDetailTaskViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivStatusTask)
    AppCompatImageView ivStatusTask;

    @BindView(R.id.tvTitleTask)
    TextView tvTitletask;

    @BindView(R.id.tvSubTitleTask)
    TextView tvSubtitleTask;

    /**
     * right_arrow is bound as a TextView, so the layout view with that id must be a TextView or
     * binding fails.
     */
    @BindView(R.id.right_arrow)
    TextView tvRightArrow;

    public ChallengeDetailTaskViewHolder(View itemView) {
        super(itemView);
        // A binding failure is not caught here, so a missing or mistyped view makes construction
        // throw.
        ButterKnife.bind(this, itemView);
    }

    public AppCompatImageView getIvStatusTask() {
        return ivStatusTask;
    }

    public TextView getTvTitletask() {
        return tvTitletask;
    }

    public TextView getTvSubtitleTask() {
        return tvSubtitleTask;
    }

    public TextView getTvRightArrow() {
        return tvRightArrow;
    }

}
