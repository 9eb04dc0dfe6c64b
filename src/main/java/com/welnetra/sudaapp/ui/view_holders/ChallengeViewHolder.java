/*
 * Caches the twelve child views of one challenge list row so an adapter can fill them without
 * repeated lookups. The constructor calls ButterKnife.bind, which fills every @BindView field from
 * itemView by resource id through the matching _ViewBinding class in this package. That class can
 * assign the fields directly because they are package-private. After binding, each field has a
 * getter, and a setter that replaces it.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class ChallengeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Bound to R.id.rivLogo, an id not named after the field. The layout must hold a
     * CircleImageView under that id.
     */
    @BindView(R.id.rivLogo)
     CircleImageView ivLogo;
    @BindView(R.id.tvTitle)
     TextView tvTitle;
    @BindView(R.id.tvSubTitle)
     TextView tvSubTitle;
    @BindView(R.id.tvTime)
     TextView tvTime;
    @BindView(R.id.tvCount)
     TextView tvCount;
    @BindView(R.id.rlAction)
     RelativeLayout rlAction;
    @BindView(R.id.rlProgress)
     RelativeLayout rlProgress;
    /**
     * The field is btnAccept, but the id that must match the layout is btnAcceptChallenge.
     */
    @BindView(R.id.btnAcceptChallenge)
     Button btnAccept;
    /**
     * A rounded progress bar from a third-party library. Its class must match the view inflated
     * under R.id.rcProgress.
     */
    @BindView(R.id.rcProgress)
     RoundCornerProgressBar rcProgress;
    @BindView(R.id.ivUser)
     AppCompatImageView ivUser;
    @BindView(R.id.tvCompleted)
     TextView tvCompleted;
    /**
     * Declared as a plain View, so any view type under R.id.separator satisfies the binding.
     */
    @BindView(R.id.separator)
     View separator;

    public ChallengeViewHolder(View itemView) {
        super(itemView);

        // Runs once per holder. Every field is filled here before an adapter can reach the
        // getters.
        ButterKnife.bind(this, itemView);

    }



    public CircleImageView getIvLogo() {
        return ivLogo;
    }

    /**
     * Setters overwrite what ButterKnife bound. A later unbind still nulls the field, whatever
     * view it then holds.
     */
    public void setIvLogo(CircleImageView ivLogo) {
        this.ivLogo = ivLogo;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public TextView getTvSubTitle() {
        return tvSubTitle;
    }

    public void setTvSubTitle(TextView tvSubTitle) {
        this.tvSubTitle = tvSubTitle;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public void setTvTime(TextView tvTime) {
        this.tvTime = tvTime;
    }

    public TextView getTvCount() {
        return tvCount;
    }

    public void setTvCount(TextView tvCount) {
        this.tvCount = tvCount;
    }

    public RelativeLayout getRlAction() {
        return rlAction;
    }

    public void setRlAction(RelativeLayout rlAction) {
        this.rlAction = rlAction;
    }

    public RelativeLayout getRlProgress() {
        return rlProgress;
    }

    public void setRlProgress(RelativeLayout rlProgress) {
        this.rlProgress = rlProgress;
    }

    public Button getBtnAccept() {
        return btnAccept;
    }

    public void setBtnAccept(Button btnAccept) {
        this.btnAccept = btnAccept;
    }

    public RoundCornerProgressBar getRcProgress() {
        return rcProgress;
    }

    public void setRcProgress(RoundCornerProgressBar rcProgress) {
        this.rcProgress = rcProgress;
    }

    public AppCompatImageView getIvUser() {
        return ivUser;
    }

    public void setIvUser(AppCompatImageView ivUser) {
        this.ivUser = ivUser;
    }

    public TextView getTvCompleted() {
        return tvCompleted;
    }

    public void setTvCompleted(TextView tvCompleted) {
        this.tvCompleted = tvCompleted;
    }

    public View getSeparator() {
        return separator;
    }

    public void setSeparator(View separator) {
        this.separator = separator;
    }
}
