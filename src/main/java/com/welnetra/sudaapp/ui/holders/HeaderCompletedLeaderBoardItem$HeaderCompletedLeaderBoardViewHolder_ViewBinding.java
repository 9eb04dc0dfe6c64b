/*
 * Binds the header holder's one count text view by id and clears it on unbind. A missing or
 * wrong-typed view fails when the binding is created, and a second unbind throws
 * IllegalStateException because the target is already null.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class HeaderCompletedLeaderBoardItem$HeaderCompletedLeaderBoardViewHolder_ViewBinding implements Unbinder {
  private HeaderCompletedLeaderBoardItem.HeaderCompletedLeaderBoardViewHolder target;

  public HeaderCompletedLeaderBoardItem$HeaderCompletedLeaderBoardViewHolder_ViewBinding(
      HeaderCompletedLeaderBoardItem.HeaderCompletedLeaderBoardViewHolder target, View source) {
    this.target = target;

    target.tvLeaderBoardCount = Utils.findRequiredViewAsType(source, R.id.tvLeaderBoardCount, "field 'tvLeaderBoardCount'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    HeaderCompletedLeaderBoardItem.HeaderCompletedLeaderBoardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeaderBoardCount = null;
  }
}
