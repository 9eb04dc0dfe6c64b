/*
 * Assigns the name and sponsor text views of ChallengeCompletedStoryGenerator from the inflated
 * container when ButterKnife binds it, and clears them on unbind.
 */
package com.welnetra.sudaapp.models.sharer.ig;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeCompletedStoryGenerator_ViewBinding implements Unbinder {
  private ChallengeCompletedStoryGenerator target;

  public ChallengeCompletedStoryGenerator_ViewBinding(ChallengeCompletedStoryGenerator target,
      View source) {
    this.target = target;

    target.tvChallengeName = Utils.findRequiredViewAsType(source, R.id.tvChallengeName, "field 'tvChallengeName'", AppCompatTextView.class);
    target.tvChallengeSponsor = Utils.findRequiredViewAsType(source, R.id.tvChallengeSponsor, "field 'tvChallengeSponsor'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ChallengeCompletedStoryGenerator target = this.target;
    // A binding can be cleared once; a second unbind throws because target was nulled the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChallengeName = null;
    target.tvChallengeSponsor = null;
  }
}
