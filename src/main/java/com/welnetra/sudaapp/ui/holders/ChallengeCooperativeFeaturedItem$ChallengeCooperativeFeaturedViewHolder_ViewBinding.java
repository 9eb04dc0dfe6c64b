/*
 * Links the eight view fields of the cooperative featured challenge holder to views in a row, by
 * id. Each lookup goes through Utils.findRequiredViewAsType, which fails if the view is missing or
 * its type differs. unbind drops the target and sets every field back to null, so the holder stops
 * referencing the row's views. The binding can be undone only once.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.welnetra.sudaapp.R;

public class ChallengeCooperativeFeaturedItem$ChallengeCooperativeFeaturedViewHolder_ViewBinding implements Unbinder {
  private ChallengeCooperativeFeaturedItem.ChallengeCooperativeFeaturedViewHolder target;

  public ChallengeCooperativeFeaturedItem$ChallengeCooperativeFeaturedViewHolder_ViewBinding(
      ChallengeCooperativeFeaturedItem.ChallengeCooperativeFeaturedViewHolder target,
      View source) {
    this.target = target;

    target.tvTitleChallenge = Utils.findRequiredViewAsType(source, R.id.tvTitleChallenge, "field 'tvTitleChallenge'", AppCompatTextView.class);
    target.tvSponsoredBy = Utils.findRequiredViewAsType(source, R.id.tvSponsoredBy, "field 'tvSponsoredBy'", AppCompatTextView.class);
    target.ivBannerImage = Utils.findRequiredViewAsType(source, R.id.ivBannerImage, "field 'ivBannerImage'", AppCompatImageView.class);
    target.cpbCommunityProgress = Utils.findRequiredViewAsType(source, R.id.cpbCommunityProgress, "field 'cpbCommunityProgress'", CircularProgressBar.class);
    target.tvCommunityProgress = Utils.findRequiredViewAsType(source, R.id.tvCommunityProgress, "field 'tvCommunityProgress'", AppCompatTextView.class);
    target.tvCommunityFinish = Utils.findRequiredViewAsType(source, R.id.tvCommunityFinish, "field 'tvCommunityFinish'", AppCompatTextView.class);
    target.tvBannerText = Utils.findRequiredViewAsType(source, R.id.tvBannerText, "field 'tvBannerText'", AppCompatTextView.class);
    // The field is named tvEndAt but the layout id is tvEndsAt. Renaming either side means keeping
    // this pair in step.
    target.tvEndAt = Utils.findRequiredViewAsType(source, R.id.tvEndsAt, "field 'tvEndAt'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ChallengeCooperativeFeaturedItem.ChallengeCooperativeFeaturedViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    // Every field set in the constructor is nulled here. Adding a view field means adding a line
    // in both places.
    target.tvTitleChallenge = null;
    target.tvSponsoredBy = null;
    target.ivBannerImage = null;
    target.cpbCommunityProgress = null;
    target.tvCommunityProgress = null;
    target.tvCommunityFinish = null;
    target.tvBannerText = null;
    target.tvEndAt = null;
  }
}
