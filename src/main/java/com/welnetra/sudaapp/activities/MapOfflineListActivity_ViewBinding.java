/*
 * Connects MapOfflineListActivity's recycler view and progress bar to its fields after the
 * superclass binding runs. unbind clears them before the superclass unbinds.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class MapOfflineListActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private MapOfflineListActivity target;

  @UiThread
  public MapOfflineListActivity_ViewBinding(MapOfflineListActivity target) {
    // The window's decor view is the root in which the ids are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapOfflineListActivity_ViewBinding(MapOfflineListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups fail at once if an id is missing or has the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drafts_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MapOfflineListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;

    super.unbind();
  }
}
