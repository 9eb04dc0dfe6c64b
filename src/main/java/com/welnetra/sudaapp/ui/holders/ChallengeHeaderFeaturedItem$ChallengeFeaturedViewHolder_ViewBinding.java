/*
 * Connects ChallengeFeaturedViewHolder's ViewPager2 and its circle indicator to views looked up by
 * id in the holder's layout, and clears both fields on unbind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

import me.relex.circleindicator.CircleIndicator3;

public class ChallengeHeaderFeaturedItem$ChallengeFeaturedViewHolder_ViewBinding implements Unbinder {
  private ChallengeHeaderFeaturedItem.ChallengeFeaturedViewHolder target;

  @UiThread
  public ChallengeHeaderFeaturedItem$ChallengeFeaturedViewHolder_ViewBinding(ChallengeHeaderFeaturedItem.ChallengeFeaturedViewHolder target,
      View source) {
    this.target = target;

    // Required lookups throw when the view is missing from the layout, unlike the optional lookups
    // of the base header holder.
    target.vpFeatured = Utils.findRequiredViewAsType(source, R.id.vpFeatured, "field 'vpFeatured'", ViewPager2.class);
    target.vpIndicator = Utils.findRequiredViewAsType(source, R.id.ciFeatured, "field 'vpIndicator'", CircleIndicator3.class);
  }

  @Override
  public void unbind() {
    ChallengeHeaderFeaturedItem.ChallengeFeaturedViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpFeatured = null;
    target.vpIndicator = null;
  }
}
