/*
 * Connects ChallengeHeaderViewHolder's fields to views in its layout. The constructor looks up the
 * pager, its indicator and the recycler view by id in the source view and assigns them; unbind
 * clears those fields again. Each lookup is optional, so a layout that lacks one of these views
 * leaves the matching field null instead of failing.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

import me.relex.circleindicator.CircleIndicator;

public class ChallengeHeaderBaseItem$ChallengeHeaderViewHolder_ViewBinding implements Unbinder {
  private ChallengeHeaderBaseItem.ChallengeHeaderViewHolder target;

  @UiThread
  public ChallengeHeaderBaseItem$ChallengeHeaderViewHolder_ViewBinding(ChallengeHeaderBaseItem.ChallengeHeaderViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups let the different header layouts that share this holder each contain only
    // the views they use.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findOptionalViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", CircleIndicator.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChallengeHeaderBaseItem.ChallengeHeaderViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.pagerIndicator = null;
    target.recyclerView = null;
  }
}
