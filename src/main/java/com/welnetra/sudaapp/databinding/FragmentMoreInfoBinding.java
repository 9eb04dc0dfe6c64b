/*
 * Gives typed, non-null handles to the three chip groups and nine chips of the fragment_more_info
 * layout, and holds a bindable list of selected option keys. The static inflate and bind factories
 * build an instance for that layout through ViewDataBinding. The concrete subclass supplies
 * setMoreInfoList and the rebinding that turns the list into checked chips. Callers get a binding
 * from a factory and then pass the list in through the setter; the getter hands the same list
 * back.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.welnetra.sudaapp.R;

import java.util.List;

public abstract class FragmentMoreInfoBinding extends ViewDataBinding {
  @NonNull
  public final ChipGroup cgParking;

  @NonNull
  public final ChipGroup cgPets;

  @NonNull
  public final ChipGroup cgSeason;

  @NonNull
  public final Chip chipAutumn;

  @NonNull
  public final Chip chipDisabled;

  @NonNull
  public final Chip chipFamily;

  @NonNull
  public final Chip chipFree;

  @NonNull
  public final Chip chipPaid;

  @NonNull
  public final Chip chipPets;

  @NonNull
  public final Chip chipSpring;

  @NonNull
  public final Chip chipSummer;

  @NonNull
  public final Chip chipWinter;

  /**
   * Keys of the currently selected options, or null. Only the subclass setter writes it, and the
   * getter below returns this same reference without copying it.
   */
  @Bindable
  protected List<String> mMoreInfoList;

  /**
   * Receives view references the subclass has already looked up and stores each one once. The
   * parameter order must match the order in which the subclass casts its bindings array, or chips
   * end up in the wrong fields.
   */
  protected FragmentMoreInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChipGroup cgParking, ChipGroup cgPets, ChipGroup cgSeason, Chip chipAutumn,
      Chip chipDisabled, Chip chipFamily, Chip chipFree, Chip chipPaid, Chip chipPets,
      Chip chipSpring, Chip chipSummer, Chip chipWinter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cgParking = cgParking;
    this.cgPets = cgPets;
    this.cgSeason = cgSeason;
    this.chipAutumn = chipAutumn;
    this.chipDisabled = chipDisabled;
    this.chipFamily = chipFamily;
    this.chipFree = chipFree;
    this.chipPaid = chipPaid;
    this.chipPets = chipPets;
    this.chipSpring = chipSpring;
    this.chipSummer = chipSummer;
    this.chipWinter = chipWinter;
  }

  /**
   * Abstract: FragmentMoreInfoBindingImpl stores the list, marks it dirty and schedules a rebind
   * rather than touching the chips directly.
   */
  public abstract void setMoreInfoList(@Nullable List<String> moreInfoList);

  @Nullable
  public List<String> getMoreInfoList() {
    return mMoreInfoList;
  }

  /**
   * Uses the default binding component. With attachToRoot true the inflated layout is added to
   * root, as with LayoutInflater.
   */
  @NonNull
  public static FragmentMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMoreInfoBinding>inflateInternal(inflater, R.layout.fragment_more_info, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the caller must add the returned root
   * view to a hierarchy itself.
   */
  @NonNull
  public static FragmentMoreInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMoreInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMoreInfoBinding>inflateInternal(inflater, R.layout.fragment_more_info, null, false, component);
  }

  /**
   * Wraps a view that was already inflated. The layout id is fixed in the call, so the view must
   * come from fragment_more_info.
   */
  public static FragmentMoreInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMoreInfoBinding)bind(component, view, R.layout.fragment_more_info);
  }
}
