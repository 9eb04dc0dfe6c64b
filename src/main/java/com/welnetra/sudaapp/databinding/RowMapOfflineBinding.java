/*
 * Declares the typed binding for the row_map_offline layout: it holds the delete button and map
 * icon views and a bindable SUDTileManager.SUDFileName. Every inflate and bind overload ends in
 * inflateInternal or bind with R.layout.row_map_offline, and the overloads without a component
 * pass DataBindingUtil.getDefaultComponent(). A concrete subclass implements setMapFile, and
 * getMapFile returns whatever sits in mMapFile.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDTileManager;

public abstract class RowMapOfflineBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton btnDelete;

  @NonNull
  public final AppCompatImageView ivMapIcon;

  /**
   * Set by the subclass's setMapFile and null until then.
   */
  @Bindable
  protected SUDTileManager.SUDFileName mMapFile;

  /**
   * Called by the subclass with views it has already found in the inflated layout.
   */
  protected RowMapOfflineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton btnDelete, AppCompatImageView ivMapIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.ivMapIcon = ivMapIcon;
  }

  public abstract void setMapFile(@Nullable SUDTileManager.SUDFileName mapFile);

  @Nullable
  public SUDTileManager.SUDFileName getMapFile() {
    return mMapFile;
  }

  @NonNull
  public static RowMapOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so it depends on whatever DataBindingUtil currently has set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMapOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (RowMapOfflineBinding)inflateInternal(inflater, R.layout.row_map_offline, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RowMapOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMapOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the caller must add the row to a
    // container.
    return (RowMapOfflineBinding)inflateInternal(inflater, R.layout.row_map_offline, null, false, bindingComponent);
  }

  @NonNull
  public static RowMapOfflineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowMapOfflineBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from row_map_offline.
    return (RowMapOfflineBinding)bind(bindingComponent, view, R.layout.row_map_offline);
  }
}
