/*
 * Assigns ChallengeDetailTermsViewHolder's rlTerms field from the row view by resource id, and
 * sets it back to null on unbind. ButterKnife.bind in the holder's constructor finds this class by
 * its name.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeDetailTermsViewHolder_ViewBinding implements Unbinder {
  private ChallengeDetailTermsViewHolder target;

  public ChallengeDetailTermsViewHolder_ViewBinding(ChallengeDetailTermsViewHolder target,
      View source) {
    this.target = target;

    target.rlTerms = Utils.findRequiredViewAsType(source, R.id.rlTerms, "field 'rlTerms'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChallengeDetailTermsViewHolder target = this.target;
    // The first unbind nulls target, so any later call throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTerms = null;
  }
}
