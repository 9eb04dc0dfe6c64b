/*
 * Binds the offline maps list and its loading spinner by resource id onto a
 * MapOfflineAvailableListActivity after the toolbar base class has bound its own views. unbind
 * clears both fields and then the base bindings; this class adds no click handlers.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class MapOfflineAvailableListActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private MapOfflineAvailableListActivity target;

  public MapOfflineAvailableListActivity_ViewBinding(MapOfflineAvailableListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapOfflineAvailableListActivity_ViewBinding(MapOfflineAvailableListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drafts_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MapOfflineAvailableListActivity target = this.target;
    // A second unbind call fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;

    super.unbind();
  }
}
