/*
 * Locates the views of fragment_total_time and hands them to the base class, with no variables or
 * expressions to evaluate. The seven ids go to slots 1 to 7 of an eight-slot bindings array, and
 * slot 0 holds the root. Because nothing is bound, executeBindings only clears the dirty flags,
 * and hasPendingBindings reports true just until that first pass runs.
 */
package com.welnetra.sudaapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public class FragmentTotalTimeBindingImpl extends FragmentTotalTimeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id is fixed to a slot, and the constructor casts read those same slots, so changing one
    // mapping means changing the matching cast.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llActivityName, 1);
    sViewsWithIds.put(R.id.tvActivityName, 2);
    sViewsWithIds.put(R.id.llNumberPickers, 3);
    sViewsWithIds.put(R.id.npHours, 4);
    sViewsWithIds.put(R.id.npMinutes, 5);
    sViewsWithIds.put(R.id.npSeconds, 6);
    sViewsWithIds.put(R.id.btnPrivacyDismiss, 7);
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public FragmentTotalTimeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 slots: 0 for the root RelativeLayout and 1 to 7 for the mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentTotalTimeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the superclass parameter order, not slot order; for example the dismiss
    // button is slot 7 but comes first.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[7]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.NumberPicker) bindings[4]
        , (android.widget.NumberPicker) bindings[5]
        , (android.widget.NumberPicker) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 only to mark a pass as pending; the flag mapping at the bottom of the file
    // lists no variable behind it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
  protected void executeBindings() {
    synchronized(this) {
      // With nothing to push into the views, clearing the flags is the whole pass and makes
      // hasPendingBindings return false.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Returns true for any id and value, and stores nothing since the layout declares no
    // variables.
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields exist, so no change is ever handled.
    return false;
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
