/*
 * Assigns each package-private field of a ChallengeDetailHeaderViewHolder from the header view and
 * clears the fields on unbind. The holder's ButterKnife.bind call creates it, so the constructor
 * runs once per holder, and all fourteen lookups must succeed for the holder to exist. unbind may
 * be called only once; later calls throw.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class ChallengeDetailHeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null so that a repeated unbind can be detected.
   */
  private ChallengeDetailHeaderViewHolder target;

  public ChallengeDetailHeaderViewHolder_ViewBinding(ChallengeDetailHeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view's
    // class does not match. The quoted field name goes into that message.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", AppCompatImageView.class);
    // The rivLogo view is cast to CircleImageView, and btnAcceptChallenge below fills the
    // btnAction field. Field names and ids differ in these two places.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.rivLogo, "field 'ivLogo'", CircleImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAcceptChallenge, "field 'btnAction'", Button.class);
    target.tvLargeText = Utils.findRequiredViewAsType(source, R.id.tvLargeText, "field 'tvLargeText'", AppCompatTextView.class);
    target.tvViewMore = Utils.findRequiredViewAsType(source, R.id.tvViewMore, "field 'tvViewMore'", AppCompatTextView.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", AppCompatImageView.class);
    target.llCooperativeProgress = Utils.findRequiredViewAsType(source, R.id.llCooperativeProgress, "field 'llCooperativeProgress'", LinearLayout.class);
    target.pbCommunityProgress = Utils.findRequiredViewAsType(source, R.id.pbCommunityProgress, "field 'pbCommunityProgress'", ProgressBar.class);
    target.tvCommunityProgress = Utils.findRequiredViewAsType(source, R.id.tvCommunityProgress, "field 'tvCommunityProgress'", AppCompatTextView.class);
    target.tvCommunityFinish = Utils.findRequiredViewAsType(source, R.id.tvCommunityFinish, "field 'tvCommunityFinish'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ChallengeDetailHeaderViewHolder target = this.target;
    // A second call throws here rather than silently nulling fields of a holder that is already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field assigned in the constructor, so the holder's getters return null from now
    // on.
    target.tvTime = null;
    target.tvCount = null;
    target.ivBackground = null;
    target.ivLogo = null;
    target.tvTitle = null;
    target.tvDescription = null;
    target.btnAction = null;
    target.tvLargeText = null;
    target.tvViewMore = null;
    target.ivUser = null;
    target.llCooperativeProgress = null;
    target.pbCommunityProgress = null;
    target.tvCommunityProgress = null;
    target.tvCommunityFinish = null;
  }
}
