/*
 * Exposes the three CardViews of the fragment_finder_simplified_v2 layout together with its static
 * inflate and bind entry points. Overloads without a component add
 * DataBindingUtil.getDefaultComponent(). The inflate overloads then call
 * ViewDataBinding.inflateInternal with R.layout.fragment_finder_simplified_v2, and the bind
 * overloads call ViewDataBinding.bind with the same id. The fields are public final and set once
 * by the constructor.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welnetra.sudaapp.R;

public abstract class FragmentFinderSimplifiedV2Binding extends ViewDataBinding {
  @NonNull
  public final CardView cvAdvancedSearch;

  @NonNull
  public final CardView cvOfflineMap;

  @NonNull
  public final CardView cvOpenMap;

  /**
   * The constructor takes the cards in field order (advanced search, offline map, open map), which
   * differs from their order in the layout.
   */
  protected FragmentFinderSimplifiedV2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvAdvancedSearch, CardView cvOfflineMap, CardView cvOpenMap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvAdvancedSearch = cvAdvancedSearch;
    this.cvOfflineMap = cvOfflineMap;
    // The three references never change after construction and are marked NonNull because the
    // layout always supplies them.
    this.cvOpenMap = cvOpenMap;
  }

  @NonNull
  public static FragmentFinderSimplifiedV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view joins root. A non-null root still gives the view
    // its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFinderSimplifiedV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentFinderSimplifiedV2Binding>inflateInternal(inflater, R.layout.fragment_finder_simplified_v2, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentFinderSimplifiedV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFinderSimplifiedV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // null and false mean the inflated view is not added to any container.
    return ViewDataBinding.<FragmentFinderSimplifiedV2Binding>inflateInternal(inflater, R.layout.fragment_finder_simplified_v2, null, false, bindingComponent);
  }

  public static FragmentFinderSimplifiedV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFinderSimplifiedV2Binding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view is expected to be the root of an inflated fragment_finder_simplified_v2 layout, and
    // the result is cast to this type.
    return (FragmentFinderSimplifiedV2Binding)bind(bindingComponent, view, R.layout.fragment_finder_simplified_v2);
  }
}
