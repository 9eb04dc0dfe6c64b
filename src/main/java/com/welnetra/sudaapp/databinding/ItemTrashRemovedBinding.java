/*
 * Declares the binding type for the removed trash item row. It exposes the chevron image
 * ivChevron, the text views tvTrashQuantity and tvTrashType, and a TrashItem variable. Subclasses
 * implement setTrashItem, and getTrashItem returns the last stored item, which is null until one
 * is set. The static inflate and bind overloads create or attach this binding for the
 * item_trash_removed layout. The overloads without a component forward DataBindingUtil's default
 * component.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.trash.TrashItem;

public abstract class ItemTrashRemovedBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivChevron;

  @NonNull
  public final AppCompatTextView tvTrashQuantity;

  @NonNull
  public final AppCompatTextView tvTrashType;

  @Bindable
  protected TrashItem mTrashItem;

  /**
   * The views are passed in already found and are stored as public final fields, so callers can
   * reach them without looking them up by id.
   */
  protected ItemTrashRemovedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivChevron, AppCompatTextView tvTrashQuantity,
      AppCompatTextView tvTrashType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivChevron = ivChevron;
    this.tvTrashQuantity = tvTrashQuantity;
    this.tvTrashType = tvTrashType;
  }

  public abstract void setTrashItem(@Nullable TrashItem trashItem);

  @Nullable
  public TrashItem getTrashItem() {
    return mTrashItem;
  }

  @NonNull
  public static ItemTrashRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrashRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, the view gets the parent's layout parameters
    // but is not added to it.
    return ViewDataBinding.<ItemTrashRemovedBinding>inflateInternal(inflater, R.layout.item_trash_removed, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTrashRemovedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrashRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so the caller must add the returned root view.
    return ViewDataBinding.<ItemTrashRemovedBinding>inflateInternal(inflater, R.layout.item_trash_removed, null, false, component);
  }

  @NonNull
  public static ItemTrashRemovedBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemTrashRemovedBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view inflated from item_trash_removed and casts the result to this type.
    return (ItemTrashRemovedBinding)bind(component, view, R.layout.item_trash_removed);
  }
}
