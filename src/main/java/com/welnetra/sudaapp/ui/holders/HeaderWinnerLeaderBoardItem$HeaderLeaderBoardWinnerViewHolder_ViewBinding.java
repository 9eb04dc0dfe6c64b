/*
 * Connects a HeaderLeaderBoardWinnerViewHolder to its layout. The constructor finds the count text
 * view in the given source view and stores it on the holder, and unbind clears that field and the
 * link to the holder.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.holders.HeaderWinnerLeaderBoardItem.HeaderLeaderBoardWinnerViewHolder;

public class HeaderWinnerLeaderBoardItem$HeaderLeaderBoardWinnerViewHolder_ViewBinding implements Unbinder {
  private HeaderLeaderBoardWinnerViewHolder target;

  @UiThread
  public HeaderWinnerLeaderBoardItem$HeaderLeaderBoardWinnerViewHolder_ViewBinding(HeaderLeaderBoardWinnerViewHolder target,
      View source) {
    this.target = target;

    target.tvLeaderBoardCount = Utils.findRequiredViewAsType(source, R.id.tvLeaderBoardCount, "field 'tvLeaderBoardCount'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderLeaderBoardWinnerViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLeaderBoardCount = null;
  }
}
