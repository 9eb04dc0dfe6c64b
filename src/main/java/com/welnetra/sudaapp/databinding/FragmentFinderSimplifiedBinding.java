/*
 * Exposes five views of the fragment_finder_simplified layout: three CardViews, an image view and
 * a text view. It also provides the static inflate and bind entry points for that layout. The
 * four-argument inflate and the two-argument bind forward to ViewDataBinding with
 * R.layout.fragment_finder_simplified. The shorter overloads add
 * DataBindingUtil.getDefaultComponent() before forwarding. Callers reach the views through the
 * public final fields set once by the constructor.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public abstract class FragmentFinderSimplifiedBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvAdvancedSearch;

  @NonNull
  public final CardView cvOfflineMap;

  @NonNull
  public final CardView cvOpenMap;

  @NonNull
  public final AppCompatImageView ivMarkerMe;

  @NonNull
  public final AppCompatTextView tvAdvancedSearch;

  /**
   * The constructor takes the views in field order, not in layout order, so a subclass must pass
   * each view in the matching parameter position.
   */
  protected FragmentFinderSimplifiedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvAdvancedSearch, CardView cvOfflineMap, CardView cvOpenMap,
      AppCompatImageView ivMarkerMe, AppCompatTextView tvAdvancedSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvAdvancedSearch = cvAdvancedSearch;
    this.cvOfflineMap = cvOfflineMap;
    this.cvOpenMap = cvOpenMap;
    this.ivMarkerMe = ivMarkerMe;
    // All five references are fixed here and marked NonNull, because each view must exist in the
    // layout for the binding to work.
    this.tvAdvancedSearch = tvAdvancedSearch;
  }

  @NonNull
  public static FragmentFinderSimplifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters to the new view, and attachToRoot decides whether
    // the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFinderSimplifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentFinderSimplifiedBinding>inflateInternal(inflater, R.layout.fragment_finder_simplified, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentFinderSimplifiedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned view to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFinderSimplifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passing null and false keeps the inflated view detached from any container.
    return ViewDataBinding.<FragmentFinderSimplifiedBinding>inflateInternal(inflater, R.layout.fragment_finder_simplified, null, false, bindingComponent);
  }

  public static FragmentFinderSimplifiedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFinderSimplifiedBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of an inflated fragment_finder_simplified layout, and the result
    // is cast to this type.
    return (FragmentFinderSimplifiedBinding)bind(bindingComponent, view, R.layout.fragment_finder_simplified);
  }
}
