/*
 * Fills the three view fields of a ChallengeInviteReferralsViewHolder from a source view, by id
 * and type, and clears them again in unbind. unbind is valid once, after the constructor has run.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChallengeInviteReferralsItem$ChallengeInviteReferralsViewHolder_ViewBinding implements Unbinder {
  private ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder target;

  @UiThread
  public ChallengeInviteReferralsItem$ChallengeInviteReferralsViewHolder_ViewBinding(
      ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; otherwise the quoted field name
    // appears in the failure message.
    target.tvInviteText = Utils.findRequiredViewAsType(source, R.id.tvInviteText, "field 'tvInviteText'", AppCompatTextView.class);
    target.tvInviteLink = Utils.findRequiredViewAsType(source, R.id.tvInviteLink, "field 'tvInviteLink'", AppCompatTextView.class);
    target.btnInviteShare = Utils.findRequiredViewAsType(source, R.id.btnInviteShare, "field 'btnInviteShare'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeInviteReferralsItem.ChallengeInviteReferralsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With the holder reference gone, a second unbind call hits the IllegalStateException above.
    this.target = null;

    target.tvInviteText = null;
    target.tvInviteLink = null;
    target.btnInviteShare = null;
  }
}
