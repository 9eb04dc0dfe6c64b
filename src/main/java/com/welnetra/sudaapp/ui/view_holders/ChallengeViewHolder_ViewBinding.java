/*
 * Performs the view lookups for ChallengeViewHolder. The constructor resolves each of its twelve
 * fields from source by resource id, in declaration order, and unbind sets them all back to null.
 * Each quoted string names the field and is used only in the error raised when an id is missing or
 * the view has the wrong class.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class ChallengeViewHolder_ViewBinding implements Unbinder {
  private ChallengeViewHolder target;

  public ChallengeViewHolder_ViewBinding(ChallengeViewHolder target, View source) {
    this.target = target;

    // If an id is absent from the inflated layout, the lookup throws at that line, and the fields
    // after it stay unassigned.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.rivLogo, "field 'ivLogo'", CircleImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
    target.rlAction = Utils.findRequiredViewAsType(source, R.id.rlAction, "field 'rlAction'", RelativeLayout.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'rlProgress'", RelativeLayout.class);
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAcceptChallenge, "field 'btnAccept'", Button.class);
    target.rcProgress = Utils.findRequiredViewAsType(source, R.id.rcProgress, "field 'rcProgress'", RoundCornerProgressBar.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", AppCompatImageView.class);
    target.tvCompleted = Utils.findRequiredViewAsType(source, R.id.tvCompleted, "field 'tvCompleted'", TextView.class);
    // separator uses the untyped lookup because its field is a plain View. Only presence is
    // checked, not class.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    ChallengeViewHolder target = this.target;
    // Copying target into a local first lets unbind clear this.target and still null the holder's
    // fields. A second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvTime = null;
    target.tvCount = null;
    target.rlAction = null;
    target.rlProgress = null;
    target.btnAccept = null;
    target.rcProgress = null;
    target.ivUser = null;
    target.tvCompleted = null;
    target.separator = null;
  }
}
