/*
 * Declares the binding type for the item_waypoint_type_selection layout. It exposes the picture
 * card, the chip group, three chips and the image view as final fields, and holds one bindable
 * variable, mImage. A subclass supplies setImage and applies the image to the views, and getImage
 * returns the last value stored. The static inflate and bind overloads pass the layout id to
 * ViewDataBinding and fill in DataBindingUtil's default component when none is given.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.welnetra.sudaapp.models.drafts.Image;

public abstract class ItemWaypointTypeSelectionBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardPicture;

  @NonNull
  public final ChipGroup cgWaypointType;

  @NonNull
  public final Chip chipDanger;

  @NonNull
  public final Chip chipNormal;

  @NonNull
  public final Chip chipTrash;

  @NonNull
  public final AppCompatImageView ivPicture;

  @Bindable
  protected Image mImage;

  /**
   * The three Chip parameters share a type and are taken in the order chipDanger, chipNormal,
   * chipTrash. A subclass that passes them in another order still compiles but binds each field to
   * the wrong chip.
   */
  protected ItemWaypointTypeSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardPicture, ChipGroup cgWaypointType, Chip chipDanger,
      Chip chipNormal, Chip chipTrash, AppCompatImageView ivPicture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardPicture = cardPicture;
    this.cgWaypointType = cgWaypointType;
    this.chipDanger = chipDanger;
    this.chipNormal = chipNormal;
    this.chipTrash = chipTrash;
    this.ivPicture = ivPicture;
  }

  public abstract void setImage(@Nullable Image image);

  @Nullable
  public Image getImage() {
    return mImage;
  }

  @NonNull
  public static ItemWaypointTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. root supplies the layout parameters, and attachToRoot
    // decides whether the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_waypoint_type_selection, root,
   * attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemWaypointTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemWaypointTypeSelectionBinding)ViewDataBinding.<ItemWaypointTypeSelectionBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.item_waypoint_type_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ItemWaypointTypeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated view is returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_waypoint_type_selection, null,
   * false, component)
   */
  @NonNull
  @Deprecated
  public static ItemWaypointTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemWaypointTypeSelectionBinding)ViewDataBinding.<ItemWaypointTypeSelectionBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.item_waypoint_type_selection, null, false, component);
  }

  public static ItemWaypointTypeSelectionBinding bind(@NonNull View view) {
    // Looks up the binding for an existing view tree through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemWaypointTypeSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from item_waypoint_type_selection.
    return (ItemWaypointTypeSelectionBinding)bind(component, view, com.welnetra.sudaapp.R.layout.item_waypoint_type_selection);
  }
}
