/*
 * Declares the series-card binding type. It holds the ShapeableImageView ivChallenge and a
 * ChallengeSeriesSummary variable, and offers static factories that inflate or bind the
 * item_challenge_series layout. Subclasses implement setSummary to store the summary and schedule
 * view updates. getSummary returns whatever was last stored, which is null before the first call.
 * The inflate and bind overloads without a component pass DataBindingUtil's default component to
 * the deprecated overloads that take one.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.ChallengeSeriesSummary;

public abstract class ItemChallengeSeriesBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView ivChallenge;

  @Bindable
  protected ChallengeSeriesSummary mSummary;

  protected ItemChallengeSeriesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView ivChallenge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivChallenge = ivChallenge;
  }

  public abstract void setSummary(@Nullable ChallengeSeriesSummary summary);

  @Nullable
  public ChallengeSeriesSummary getSummary() {
    return mSummary;
  }

  @NonNull
  public static ItemChallengeSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChallengeSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, the root is used only for layout parameters and the new view is
    // not added to it.
    return ViewDataBinding.<ItemChallengeSeriesBinding>inflateInternal(inflater, R.layout.item_challenge_series, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChallengeSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChallengeSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ItemChallengeSeriesBinding>inflateInternal(inflater, R.layout.item_challenge_series, null, false, component);
  }

  @NonNull
  public static ItemChallengeSeriesBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemChallengeSeriesBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from item_challenge_series and casts the result to this type.
    return (ItemChallengeSeriesBinding)bind(component, view, R.layout.item_challenge_series);
  }
}
