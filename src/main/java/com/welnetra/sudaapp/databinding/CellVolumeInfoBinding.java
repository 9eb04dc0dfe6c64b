/*
 * Exposes the StorageGraphView of the cell_volume_info layout and the static ways to obtain a
 * binding for it. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.cell_volume_info. Every bind overload ends in ViewDataBinding.bind with the same layout
 * id. Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;
import com.tonyodev.storagegrapher.widget.StorageGraphView;

public abstract class CellVolumeInfoBinding extends ViewDataBinding {
  @NonNull
  public final StorageGraphView storageView;

  protected CellVolumeInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StorageGraphView storageView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The reference is fixed here for the binding's lifetime and is marked NonNull because the
    // layout always supplies this view.
    this.storageView = storageView;
  }

  @NonNull
  public static CellVolumeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Whether the new view is added to root depends on attachToRoot. A non-null root still
    // supplies layout parameters to the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CellVolumeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<CellVolumeInfoBinding>inflateInternal(inflater, R.layout.cell_volume_info, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static CellVolumeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the view is returned detached and the
    // caller must add it to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CellVolumeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<CellVolumeInfoBinding>inflateInternal(inflater, R.layout.cell_volume_info, null, false, bindingComponent);
  }

  public static CellVolumeInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CellVolumeInfoBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The view is expected to be the root of an already inflated cell_volume_info layout, and the
    // result is cast to this type.
    return (CellVolumeInfoBinding)bind(bindingComponent, view, R.layout.cell_volume_info);
  }
}
