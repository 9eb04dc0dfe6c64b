/*
 * Declares the binding type for the row_colletion_horizonal_image_flexible layout. It exposes
 * fifteen views as final fields and holds two bindable variables, a Collection and a
 * CollectionItem. The class itself holds no binding logic: a subclass implements setCollection and
 * setCollectionItem and applies them to the views, while the getters return what was last stored.
 * The static inflate and bind overloads resolve the layout id through ViewDataBinding and use
 * DataBindingUtil's default component when none is passed.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.models.collections.Collection;
import com.welnetra.sudaapp.models.collections.CollectionItem;
import com.welnetra.sudaapp.utils.CircleImageView;

public abstract class RowColletionHorizonalImageFlexibleBinding extends ViewDataBinding {
  /**
   * Each view field is set once in the constructor and never reassigned, so a caller can keep any
   * of these references for as long as it holds the binding.
   */
  @NonNull
  public final MaterialButton btnBookmark;

  @NonNull
  public final MaterialButton btnComment;

  @NonNull
  public final MaterialButton btnLike;

  @NonNull
  public final MaterialButton btnPersonFollow;

  @NonNull
  public final MaterialButton btnPromotionCallToAction;

  @NonNull
  public final LinearLayoutCompat cardCollectionItem;

  @NonNull
  public final AppCompatImageButton ibShare;

  /**
   * ivContentImage and ivContentImageBlur have the same type, so which view each field holds
   * depends only on the order in which the subclass passes them.
   */
  @NonNull
  public final AppCompatImageView ivContentImage;

  @NonNull
  public final AppCompatImageView ivContentImageBlur;

  @NonNull
  public final AppCompatImageView ivIconSport;

  @NonNull
  public final LinearLayout llProfileInfo;

  /**
   * placeHolder and sudactivityProfilePicture are both CircleImageView, so the same ordering rule
   * applies to them.
   */
  @NonNull
  public final CircleImageView placeHolder;

  @NonNull
  public final RelativeLayout rlPictureContainer;

  @NonNull
  public final CircleImageView sudactivityProfilePicture;

  @NonNull
  public final AppCompatTextView sudactivityUsername;

  /**
   * Each variable stays null until the subclass setter stores a value, and its getter returns that
   * value.
   */
  @Bindable
  protected Collection mCollection;

  @Bindable
  protected CollectionItem mCollectionItem;

  /**
   * The parameters follow the order in which the fields are declared. Five are MaterialButton and
   * two are CircleImageView, so a call that swaps same-typed views still compiles and silently
   * binds them to the wrong fields.
   */
  protected RowColletionHorizonalImageFlexibleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnBookmark, MaterialButton btnComment,
      MaterialButton btnLike, MaterialButton btnPersonFollow,
      MaterialButton btnPromotionCallToAction, LinearLayoutCompat cardCollectionItem,
      AppCompatImageButton ibShare, AppCompatImageView ivContentImage,
      AppCompatImageView ivContentImageBlur, AppCompatImageView ivIconSport,
      LinearLayout llProfileInfo, CircleImageView placeHolder, RelativeLayout rlPictureContainer,
      CircleImageView sudactivityProfilePicture, AppCompatTextView sudactivityUsername) {
    // The local field count tells ViewDataBinding how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBookmark = btnBookmark;
    this.btnComment = btnComment;
    this.btnLike = btnLike;
    this.btnPersonFollow = btnPersonFollow;
    this.btnPromotionCallToAction = btnPromotionCallToAction;
    this.cardCollectionItem = cardCollectionItem;
    this.ibShare = ibShare;
    this.ivContentImage = ivContentImage;
    this.ivContentImageBlur = ivContentImageBlur;
    this.ivIconSport = ivIconSport;
    this.llProfileInfo = llProfileInfo;
    this.placeHolder = placeHolder;
    this.rlPictureContainer = rlPictureContainer;
    this.sudactivityProfilePicture = sudactivityProfilePicture;
    this.sudactivityUsername = sudactivityUsername;
  }

  /**
   * Abstract, so the concrete binding decides how a new collection reaches the views and when a
   * rebind is requested.
   */
  public abstract void setCollection(@Nullable Collection collection);

  @Nullable
  public Collection getCollection() {
    return mCollection;
  }

  /**
   * As with setCollection, the subclass decides how the item is applied and when it is stored in
   * mCollectionItem.
   */
  public abstract void setCollectionItem(@Nullable CollectionItem collectionItem);

  @Nullable
  public CollectionItem getCollectionItem() {
    return mCollectionItem;
  }

  @NonNull
  public static RowColletionHorizonalImageFlexibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. When attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_colletion_horizonal_image_flexible,
   * root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static RowColletionHorizonalImageFlexibleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (RowColletionHorizonalImageFlexibleBinding)ViewDataBinding.<RowColletionHorizonalImageFlexibleBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.row_colletion_horizonal_image_flexible, root, attachToRoot, component);
  }

  @NonNull
  public static RowColletionHorizonalImageFlexibleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates the layout detached, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.row_colletion_horizonal_image_flexible,
   * null, false, component)
   */
  @NonNull
  @Deprecated
  public static RowColletionHorizonalImageFlexibleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return (RowColletionHorizonalImageFlexibleBinding)ViewDataBinding.<RowColletionHorizonalImageFlexibleBinding>inflateInternal(inflater, com.welnetra.sudaapp.R.layout.row_colletion_horizonal_image_flexible, null, false, component);
  }

  public static RowColletionHorizonalImageFlexibleBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, returns its binding through the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static RowColletionHorizonalImageFlexibleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view's layout is row_colletion_horizonal_image_flexible.
    return (RowColletionHorizonalImageFlexibleBinding)bind(component, view, com.welnetra.sudaapp.R.layout.row_colletion_horizonal_image_flexible);
  }
}
