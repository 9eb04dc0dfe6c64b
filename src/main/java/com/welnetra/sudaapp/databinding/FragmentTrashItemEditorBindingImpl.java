/*
 * Binds a TrashItem onto the editor views: the type and unit strings onto two buttons, the
 * quantity into a text input, and the delete button hidden for new items. setTrashItem stores the
 * item, sets dirty bit 0x1, notifies variable id 21 and requests a rebind. executeBindings takes
 * and clears the bits under the lock and, when 0x1 or 0x2 is set, reads the item once and updates
 * all four bound views together. Bit 0x2 is set by invalidateAll, so the first pass fills the
 * views even before any item is given. The other named views are only located, through the
 * id-to-slot map.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.trash.TrashItem;

public class FragmentTrashItemEditorBindingImpl extends FragmentTrashItemEditorBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots 5 to 15 are located by id; slots 1 to 4 are the bound views (type button, quantity
    // field, unit button, delete button) and slot 0 is the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llActivityName, 5);
    sViewsWithIds.put(R.id.tvTitle, 6);
    sViewsWithIds.put(R.id.tvTrashAction, 7);
    sViewsWithIds.put(R.id.btnCancel, 8);
    sViewsWithIds.put(R.id.clTrashForm, 9);
    sViewsWithIds.put(R.id.tvTypeLabel, 10);
    sViewsWithIds.put(R.id.tvQuantityLabel, 11);
    sViewsWithIds.put(R.id.tilQuantityValue, 12);
    sViewsWithIds.put(R.id.tvUnitLabel, 13);
    sViewsWithIds.put(R.id.tvPrivacyExplained, 14);
    sViewsWithIds.put(R.id.btnSave, 15);
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  @NonNull
  private final com.google.android.material.textfield.TextInputEditText mboundView2;

  public FragmentTrashItemEditorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 16 slots cover indexes 0 through 15, the highest mapped slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private FragmentTrashItemEditorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the superclass parameter order; for example btnCancel comes from slot 8 and
    // btnSave from slot 15.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[8]
        , (com.google.android.material.button.MaterialButton) bindings[4]
        , (com.google.android.material.button.MaterialButton) bindings[15]
        , (com.google.android.material.button.MaterialButton) bindings[1]
        , (com.google.android.material.button.MaterialButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (com.google.android.material.textfield.TextInputLayout) bindings[12]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        );
    // Clears the tags on the four bound views and the root, leaving them free once the views have
    // been located.
    this.btnDelete.setTag(null);
    this.btnTypeValue.setTag(null);
    this.btnUnitValue.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 lies inside the 0x3 mask, so the next pass rewrites all four bound views.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 21 is the same id passed to notifyPropertyChanged by setTrashItem; any other id returns
    // false and changes nothing.
    if (21 == variableId) {
      setTrashItem((com.welnetra.sudaapp.models.trash.TrashItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTrashItem(@Nullable TrashItem trashItem) {
    this.mTrashItem = trashItem;
    synchronized(this) {
      // Sets bit 0x1 under the lock so the next pass sees the change even if another pass is
      // running.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock; changes made during this pass set new bits and cause
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The item is read once, so all four views are filled from the same object.
    TrashItem trashItem = mTrashItem;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashQuantityNumber = null;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashUnitString = null;
    boolean trashItemIsNew = false;
    java.lang.String androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashTypeString = null;
    int trashItemIsNewViewGONEViewVISIBLE = 0;

    if ((dirtyFlags & 0x3L) != 0) {



      // For a null item the defaults stand: isNew false and all three strings null, so the delete
      // button becomes VISIBLE and the three texts are cleared.
      if (trashItem != null) {
        // read com.welnetra.sudaapp.models.trash.TrashItem.isNew()
        trashItemIsNew = trashItem.isNew();
        // read trashItem.getTrashQuantityNumber()
        androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashQuantityNumber = trashItem.getTrashQuantityNumber();
        // read trashItem.getTrashUnitString()
        androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashUnitString = trashItem.getTrashUnitString();
        // read trashItem.getTrashTypeString()
        androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashTypeString = trashItem.getTrashTypeString();
      }
      // The 0x8 and 0x4 bits record which branch of isNew was taken and are not read later in this
      // method.
      if((dirtyFlags & 0x3L) != 0) {
        if(trashItemIsNew) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }


        // read com.welnetra.sudaapp.models.trash.TrashItem.isNew() ? View.GONE : View.VISIBLE
        trashItemIsNewViewGONEViewVISIBLE = ((trashItemIsNew) ? (android.view.View.GONE) : (View.VISIBLE));
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Example: an item whose isNew() is true gives GONE, hiding the delete button; false gives
      // VISIBLE.
      this.btnDelete.setVisibility(trashItemIsNewViewGONEViewVISIBLE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnTypeValue, androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashTypeString);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnUnitValue, androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashUnitString);
      // The quantity arrives as a String and goes into the TextInputEditText held in slot 2.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, androidxDatabindingViewDataBindingSafeUnboxTrashItemTrashQuantityNumber);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  /* flag mapping
      flag 0 (0x1L): trashItem
      flag 1 (0x2L): null
      flag 2 (0x4L): trashItem.isNew() ? View.GONE : View.VISIBLE
      flag 3 (0x8L): trashItem.isNew() ? View.GONE : View.VISIBLE
    flag mapping end*/

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no field change is ever handled.
    return false;
  }
}
