/*
 * Looks up the two text views and two image views of ChallengeInProgressStoryGenerator in the
 * inflated container when ButterKnife binds it, and nulls them on unbind.
 */
package com.welnetra.sudaapp.models.sharer.ig;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeInProgressStoryGenerator_ViewBinding implements Unbinder {
  private ChallengeInProgressStoryGenerator target;

  public ChallengeInProgressStoryGenerator_ViewBinding(
      ChallengeInProgressStoryGenerator target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the layout lacks the id or holds a
    // view of another type.
    target.tvChallengeName = Utils.findRequiredViewAsType(source, R.id.tvChallengeName, "field 'tvChallengeName'", AppCompatTextView.class);
    target.tvChallengeSponsor = Utils.findRequiredViewAsType(source, R.id.tvChallengeSponsor, "field 'tvChallengeSponsor'", AppCompatTextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", AppCompatImageView.class);
    target.userPicture = Utils.findRequiredViewAsType(source, R.id.userPicture, "field 'userPicture'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ChallengeInProgressStoryGenerator target = this.target;
    // Nulling target first makes any later unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChallengeName = null;
    target.tvChallengeSponsor = null;
    target.background = null;
    target.userPicture = null;
  }
}
