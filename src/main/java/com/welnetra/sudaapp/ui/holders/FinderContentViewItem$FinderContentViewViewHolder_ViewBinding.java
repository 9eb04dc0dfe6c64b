/*
 * Wires the six views of one map-card row into FinderContentViewItem's holder when constructed,
 * and clears them again on unbind. Every lookup here is required, so a layout missing any of these
 * ids fails when the binding is built instead of leaving a null field. The holder is kept only
 * until unbind.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.welnetra.sudaapp.R;

public class FinderContentViewItem$FinderContentViewViewHolder_ViewBinding implements Unbinder {
  private FinderContentViewItem.FinderContentViewViewHolder target;

  public FinderContentViewItem$FinderContentViewViewHolder_ViewBinding(
      FinderContentViewItem.FinderContentViewViewHolder target, View source) {
    this.target = target;

    // The field ivContentView is filled from the ivBackground id and mapView from mvLite, so
    // renaming a layout id means changing both this lookup and the matching @BindView annotation.
    target.ivContentView = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivContentView'", AppCompatImageView.class);
    target.tvNameContentView = Utils.findRequiredViewAsType(source, R.id.tvNameContentView, "field 'tvNameContentView'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mvLite, "field 'mapView'", MapView.class);
    target.view = Utils.findRequiredView(source, R.id.itemBackground, "field 'view'");
    target.cvMap = Utils.findRequiredView(source, R.id.cvMap, "field 'cvMap'");
    target.cvGuidedSearcher = Utils.findRequiredView(source, R.id.cvGuidedSearcher, "field 'cvGuidedSearcher'");
  }

  @Override
  public void unbind() {
    FinderContentViewItem.FinderContentViewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContentView = null;
    target.tvNameContentView = null;
    target.mapView = null;
    target.view = null;
    target.cvMap = null;
    target.cvGuidedSearcher = null;
  }
}
