/*
 * Exposes the share and winners buttons of the item_challenge_end layout and holds one bindable
 * SudaChallenge. The subclass supplies setChallenge, and getChallenge returns whatever was last
 * stored. The static inflate and bind methods create an instance by inflating the layout or by
 * wrapping a view already inflated from it, and the overloads without a component pass
 * DataBindingUtil's default component on to the deprecated ones.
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

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

public abstract class ItemChallengeEndBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final MaterialButton btnWinners;

  @Bindable
  protected SudaChallenge mChallenge;

  protected ItemChallengeEndBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnShare, MaterialButton btnWinners) {
    // _localFieldCount is the number of observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShare = btnShare;
    this.btnWinners = btnWinners;
  }

  /**
   * The subclass must store the value and schedule the views to be refreshed.
   */
  public abstract void setChallenge(@Nullable SudaChallenge challenge);

  @Nullable
  public SudaChallenge getChallenge() {
    // Null until setChallenge has been called.
    return mChallenge;
  }

  @NonNull
  public static ItemChallengeEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the item's root is added to root at once; item views placed in a list
    // are usually inflated with false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChallengeEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChallengeEndBinding>inflateInternal(inflater, R.layout.item_challenge_end, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChallengeEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChallengeEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the root unattached and without parent layout parameters.
    return ViewDataBinding.<ItemChallengeEndBinding>inflateInternal(inflater, R.layout.item_challenge_end, null, false, component);
  }

  @NonNull
  public static ItemChallengeEndBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChallengeEndBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the lookup creates for the given view.
    return (ItemChallengeEndBinding)bind(component, view, R.layout.item_challenge_end);
  }
}
