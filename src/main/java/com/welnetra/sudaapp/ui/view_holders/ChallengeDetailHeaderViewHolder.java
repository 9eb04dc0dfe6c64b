/*
 * Holds the header views of a challenge detail list: two images, a circular logo, title,
 * description, time and count texts, an action button, two more texts, and a progress bar with its
 * two labels. The fields are package-private and bound by ButterKnife in the constructor. Code in
 * other packages reads them through the getters.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class ChallengeDetailHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields have no access modifier, so ChallengeDetailHeaderViewHolder_ViewBinding in the
     * same package can assign them directly; making them private would break that.
     */
    @BindView(R.id.ivBackground)
    AppCompatImageView ivBackground;

    @BindView(R.id.ivUser)
    AppCompatImageView ivUser;

    /**
     * The id rivLogo is bound as a CircleImageView, so the layout view with that id must be of
     * that class.
     */
    @BindView(R.id.rivLogo)
    CircleImageView ivLogo;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvDescription)
    TextView tvDescription;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.tvCount)
    TextView tvCount;

    /**
     * The field is named btnAction but is bound to the btnAcceptChallenge id.
     */
    @BindView(R.id.btnAcceptChallenge)
    Button btnAction;

    @BindView(R.id.tvLargeText)
    AppCompatTextView tvLargeText;

    @BindView(R.id.tvViewMore)
    AppCompatTextView tvViewMore;

    @BindView(R.id.llCooperativeProgress)
    LinearLayout llCooperativeProgress;

    @BindView(R.id.pbCommunityProgress)
    ProgressBar pbCommunityProgress;

    @BindView(R.id.tvCommunityProgress)
    AppCompatTextView tvCommunityProgress;

    @BindView(R.id.tvCommunityFinish)
    AppCompatTextView tvCommunityFinish;

    public ChallengeDetailHeaderViewHolder(View itemView) {
        super(itemView);
        // No catch here: a missing or mistyped view fails construction, as in ActivityViewHolder.
        ButterKnife.bind(this, itemView);

    }

    /**
     * Each getter returns the bound view directly, or null once the binding's unbind has run.
     */
    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvCount() {
        return tvCount;
    }

    public LinearLayout getLlCooperativeProgress() {
        return llCooperativeProgress;
    }

    public ProgressBar getPbCommunityProgress() {
        return pbCommunityProgress;
    }

    public AppCompatTextView getTvCommunityFinish() {
        return tvCommunityFinish;
    }

    public AppCompatTextView getTvCommunityProgress() {
        return tvCommunityProgress;
    }

    public CircleImageView getIvLogo() {
        return ivLogo;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvDescription() {
        return tvDescription;
    }

    public Button getBtnAction() {
        return btnAction;
    }

    public AppCompatTextView getTvLargeText() {
        return tvLargeText;
    }

    public AppCompatTextView getTvViewMore() {
        return tvViewMore;
    }

    public AppCompatImageView getIvBackground() {
        return ivBackground;
    }

    public AppCompatImageView getIvUser() {
        return ivUser;
    }


}
