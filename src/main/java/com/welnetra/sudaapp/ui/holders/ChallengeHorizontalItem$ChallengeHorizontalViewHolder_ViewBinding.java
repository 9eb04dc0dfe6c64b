/*
 * Copies the views of a horizontal challenge card into the fields of a
 * ChallengeHorizontalViewHolder, and later releases them. The constructor looks up each view by id
 * in the source view, checks its type and assigns it to the holder field. unbind then nulls the
 * same fields and drops the holder reference, so it has to follow the constructor and may run only
 * once.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class ChallengeHorizontalItem$ChallengeHorizontalViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it becomes null once unbind has run, which is how a second
   * unbind call is detected.
   */
  private ChallengeHorizontalItem.ChallengeHorizontalViewHolder target;

  @UiThread
  public ChallengeHorizontalItem$ChallengeHorizontalViewHolder_ViewBinding(
      ChallengeHorizontalItem.ChallengeHorizontalViewHolder target, View source) {
    this.target = target;

    // Field names and ids do not always match: tvTitleHorizontal comes from tvTitleChallenge and
    // rlTourCorner from relaTourCorner. The quoted field name goes into the failure message when a
    // required view is missing or has the wrong type.
    target.tvTitleHorizontal = Utils.findRequiredViewAsType(source, R.id.tvTitleChallenge, "field 'tvTitleHorizontal'", TextView.class);
    target.tvTimeLeft = Utils.findRequiredViewAsType(source, R.id.tvTimeLeft, "field 'tvTimeLeft'", TextView.class);
    target.ivChallenge = Utils.findRequiredViewAsType(source, R.id.ivChallenge, "field 'ivChallenge'", AppCompatImageView.class);
    target.ivAuthorChallenge = Utils.findRequiredViewAsType(source, R.id.ivAuthorChallenge, "field 'ivAuthorChallenge'", CircleImageView.class);
    target.rlTourCorner = Utils.findRequiredViewAsType(source, R.id.relaTourCorner, "field 'rlTourCorner'", RelativeLayout.class);
    target.tvChallengeType = Utils.findRequiredViewAsType(source, R.id.tvChallengeType, "field 'tvChallengeType'", AppCompatTextView.class);
    target.tvChallengeSponsor = Utils.findRequiredViewAsType(source, R.id.tvChallengeSponsor, "field 'tvChallengeSponsor'", AppCompatTextView.class);
    target.btnAcceptChallenge = Utils.findRequiredViewAsType(source, R.id.btnAcceptChallenge, "field 'btnAcceptChallenge'", MaterialButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeHorizontalItem.ChallengeHorizontalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind call throw the
    // exception above.
    this.target = null;

    target.tvTitleHorizontal = null;
    target.tvTimeLeft = null;
    target.ivChallenge = null;
    target.ivAuthorChallenge = null;
    target.rlTourCorner = null;
    target.tvChallengeType = null;
    target.tvChallengeSponsor = null;
    target.btnAcceptChallenge = null;
  }
}
