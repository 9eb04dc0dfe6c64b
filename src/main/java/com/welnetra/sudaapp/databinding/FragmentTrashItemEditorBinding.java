/*
 * Exposes the named views of fragment_trash_item_editor as public final fields, among them cancel,
 * delete and save buttons, type and unit buttons, a quantity input layout and several labels. It
 * also holds a single bindable TrashItem. The subclass implements setTrashItem so that it stores
 * the item and schedules the views to be refreshed from it, and getTrashItem returns whatever was
 * last stored. The static inflate and bind methods create an instance from the layout or from a
 * view already inflated from it, and the overloads without a component pass DataBindingUtil's
 * default component on to the deprecated overloads.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.trash.TrashItem;

public abstract class FragmentTrashItemEditorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton btnCancel;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnTypeValue;

  @NonNull
  public final MaterialButton btnUnitValue;

  @NonNull
  public final ConstraintLayout clTrashForm;

  @NonNull
  public final ConstraintLayout llActivityName;

  @NonNull
  public final TextInputLayout tilQuantityValue;

  @NonNull
  public final AppCompatTextView tvPrivacyExplained;

  @NonNull
  public final AppCompatTextView tvQuantityLabel;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTrashAction;

  @NonNull
  public final AppCompatTextView tvTypeLabel;

  @NonNull
  public final AppCompatTextView tvUnitLabel;

  @Bindable
  protected TrashItem mTrashItem;

  /**
   * The parameter order is the contract with the subclass, whose casts must list the views in
   * exactly this order.
   */
  protected FragmentTrashItemEditorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageButton btnCancel, MaterialButton btnDelete,
      MaterialButton btnSave, MaterialButton btnTypeValue, MaterialButton btnUnitValue,
      ConstraintLayout clTrashForm, ConstraintLayout llActivityName,
      TextInputLayout tilQuantityValue, AppCompatTextView tvPrivacyExplained,
      AppCompatTextView tvQuantityLabel, AppCompatTextView tvTitle,
      AppCompatTextView tvTrashAction, AppCompatTextView tvTypeLabel,
      AppCompatTextView tvUnitLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.btnTypeValue = btnTypeValue;
    this.btnUnitValue = btnUnitValue;
    this.clTrashForm = clTrashForm;
    this.llActivityName = llActivityName;
    this.tilQuantityValue = tilQuantityValue;
    this.tvPrivacyExplained = tvPrivacyExplained;
    this.tvQuantityLabel = tvQuantityLabel;
    this.tvTitle = tvTitle;
    this.tvTrashAction = tvTrashAction;
    this.tvTypeLabel = tvTypeLabel;
    this.tvUnitLabel = tvUnitLabel;
  }

  /**
   * A null item is accepted; in the implementation shown, null clears the three bound texts and
   * leaves the delete button visible.
   */
  public abstract void setTrashItem(@Nullable TrashItem trashItem);

  @Nullable
  public TrashItem getTrashItem() {
    // Null until setTrashItem has been called.
    return mTrashItem;
  }

  @NonNull
  public static FragmentTrashItemEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrashItemEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_trash_item_editor and returns its binding, typed through the explicit type
    // argument.
    return ViewDataBinding.<FragmentTrashItemEditorBinding>inflateInternal(inflater, R.layout.fragment_trash_item_editor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTrashItemEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrashItemEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root is unattached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentTrashItemEditorBinding>inflateInternal(inflater, R.layout.fragment_trash_item_editor, null, false, component);
  }

  @NonNull
  public static FragmentTrashItemEditorBinding bind(@NonNull View view) {
    // Wraps an existing hierarchy inflated from fragment_trash_item_editor instead of inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTrashItemEditorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class the lookup creates for the view.
    return (FragmentTrashItemEditorBinding)bind(component, view, R.layout.fragment_trash_item_editor);
  }
}
