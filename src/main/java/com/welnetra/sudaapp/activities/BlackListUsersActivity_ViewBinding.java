/*
 * Binds the three views of BlackListUsersActivity from a root view, after the base class has bound
 * its toolbar views, and clears them again in unbind before the base class clears its own. A
 * second unbind throws.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class BlackListUsersActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private BlackListUsersActivity target;

  @UiThread
  public BlackListUsersActivity_ViewBinding(BlackListUsersActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlackListUsersActivity_ViewBinding(BlackListUsersActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvChallenges, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.tvEmptyResults = Utils.findRequiredViewAsType(source, R.id.tvEmptyResults, "field 'tvEmptyResults'", TextView.class);
  }

  @Override
  public void unbind() {
    BlackListUsersActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.tvEmptyResults = null;

    // This class's fields are cleared before the base class clears its bindings.
    super.unbind();
  }
}
