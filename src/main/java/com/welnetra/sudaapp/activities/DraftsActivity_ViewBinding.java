/*
 * Binds the drafts list and loading spinner of DraftsActivity from the given root, failing if
 * either id is missing, and unbind nulls both once before the base class clears the toolbar
 * bindings.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class DraftsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private DraftsActivity target;

  public DraftsActivity_ViewBinding(DraftsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DraftsActivity_ViewBinding(DraftsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drafts_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DraftsActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;

    super.unbind();
  }
}
