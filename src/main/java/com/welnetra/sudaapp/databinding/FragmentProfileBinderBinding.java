/*
 * Gives typed, non-null handles to the profile layout's views: app bar, action buttons, follower
 * and following counters, bio and name texts, tabs, view pager, collection list and refresh
 * container. It also holds two bindable values, a Person and a Boolean ownProfile. The static
 * inflate and bind factories create an instance for R.layout.fragment_profile_binder through
 * ViewDataBinding. The concrete subclass implements both setters and decides how each value
 * reaches the views; the getters here only return what was stored.
 */
package com.welnetra.sudaapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.utils.CircleImageView;

public abstract class FragmentProfileBinderBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final MaterialButton btnAmbassadorProduct;

  @NonNull
  public final MaterialButton btnContact;

  @NonNull
  public final MaterialButton btnMagicButton;

  @NonNull
  public final MaterialButton btnProfileEditOrFollow;

  @NonNull
  public final MaterialButton btnSchedule;

  @NonNull
  public final MaterialButton btnSeeAll;

  @NonNull
  public final MaterialButton btnWebsite;

  @NonNull
  public final RelativeLayout homeWrapper;

  @NonNull
  public final LinearLayout llFollowers;

  @NonNull
  public final LinearLayout llFollowing;

  @NonNull
  public final LinearLayout llProfileInfo;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TextView privateProfile;

  @NonNull
  public final AppCompatImageButton profileAo;

  @NonNull
  public final AppCompatTextView profileAoCount;

  @NonNull
  public final RelativeLayout profileAoWrapper;

  /**
   * Typed as the app's CircleImageView rather than a plain ImageView, so callers can use that
   * class's own methods without a cast.
   */
  @NonNull
  public final CircleImageView profilePicture;

  @NonNull
  public final AppCompatImageButton profileSettings;

  @NonNull
  public final AppCompatImageButton profileShare;

  @NonNull
  public final SwipeRefreshLayout refreshProfile;

  @NonNull
  public final TabLayout resultTabs;

  @NonNull
  public final RecyclerView rvCollection;

  @NonNull
  public final AppCompatTextView tvBio;

  @NonNull
  public final AppCompatTextView tvFollowers;

  @NonNull
  public final AppCompatTextView tvFollowing;

  @NonNull
  public final AppCompatTextView tvLocation;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSubtitleCollection;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTitleCollection;

  @NonNull
  public final ViewPager viewpager;

  /**
   * The person shown on the profile. It stays null until setPerson stores a value.
   */
  @Bindable
  protected Person mPerson;

  /**
   * Boxed Boolean, so besides true and false it can be null when no value has been set. Code
   * reading it must handle null before unboxing, or it throws NullPointerException.
   */
  @Bindable
  protected Boolean mOwnProfile;

  /**
   * Stores every view reference the subclass passes in. The parameter order must match the order
   * in which the subclass supplies its views, or a field gets the wrong view.
   */
  protected FragmentProfileBinderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, MaterialButton btnAmbassadorProduct,
      MaterialButton btnContact, MaterialButton btnMagicButton,
      MaterialButton btnProfileEditOrFollow, MaterialButton btnSchedule, MaterialButton btnSeeAll,
      MaterialButton btnWebsite, RelativeLayout homeWrapper, LinearLayout llFollowers,
      LinearLayout llFollowing, LinearLayout llProfileInfo, CoordinatorLayout mainContent,
      TextView privateProfile, AppCompatImageButton profileAo, AppCompatTextView profileAoCount,
      RelativeLayout profileAoWrapper, CircleImageView profilePicture,
      AppCompatImageButton profileSettings, AppCompatImageButton profileShare,
      SwipeRefreshLayout refreshProfile, TabLayout resultTabs, RecyclerView rvCollection,
      AppCompatTextView tvBio, AppCompatTextView tvFollowers, AppCompatTextView tvFollowing,
      AppCompatTextView tvLocation, AppCompatTextView tvName,
      AppCompatTextView tvSubtitleCollection, TextView tvTitle,
      AppCompatTextView tvTitleCollection, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.btnAmbassadorProduct = btnAmbassadorProduct;
    this.btnContact = btnContact;
    this.btnMagicButton = btnMagicButton;
    this.btnProfileEditOrFollow = btnProfileEditOrFollow;
    this.btnSchedule = btnSchedule;
    this.btnSeeAll = btnSeeAll;
    this.btnWebsite = btnWebsite;
    this.homeWrapper = homeWrapper;
    this.llFollowers = llFollowers;
    this.llFollowing = llFollowing;
    this.llProfileInfo = llProfileInfo;
    this.mainContent = mainContent;
    this.privateProfile = privateProfile;
    this.profileAo = profileAo;
    this.profileAoCount = profileAoCount;
    this.profileAoWrapper = profileAoWrapper;
    this.profilePicture = profilePicture;
    this.profileSettings = profileSettings;
    this.profileShare = profileShare;
    this.refreshProfile = refreshProfile;
    this.resultTabs = resultTabs;
    this.rvCollection = rvCollection;
    this.tvBio = tvBio;
    this.tvFollowers = tvFollowers;
    this.tvFollowing = tvFollowing;
    this.tvLocation = tvLocation;
    this.tvName = tvName;
    this.tvSubtitleCollection = tvSubtitleCollection;
    this.tvTitle = tvTitle;
    this.tvTitleCollection = tvTitleCollection;
    this.viewpager = viewpager;
  }

  /**
   * Abstract: the subclass stores the person and applies it to the views. getPerson only returns
   * the stored field.
   */
  public abstract void setPerson(@Nullable Person person);

  @Nullable
  public Person getPerson() {
    return mPerson;
  }

  /**
   * Abstract, like setPerson. getOwnProfile returns whatever Boolean, including null, was last
   * stored.
   */
  public abstract void setOwnProfile(@Nullable Boolean ownProfile);

  @Nullable
  public Boolean getOwnProfile() {
    return mOwnProfile;
  }

  /**
   * Uses the default binding component. With attachToRoot true the inflated layout is added to
   * root, as with LayoutInflater.
   */
  @NonNull
  public static FragmentProfileBinderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All inflate overloads end here or in the two-argument variant below, both fixing the layout id
   * to fragment_profile_binder.
   */
  @Deprecated
  @NonNull
  public static FragmentProfileBinderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileBinderBinding>inflateInternal(inflater, R.layout.fragment_profile_binder, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the caller must add the returned root
   * view to a hierarchy itself.
   */
  @NonNull
  public static FragmentProfileBinderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProfileBinderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileBinderBinding>inflateInternal(inflater, R.layout.fragment_profile_binder, null, false, component);
  }

  /**
   * Wraps a view that was already inflated. The layout id is fixed in the call, so the view must
   * come from fragment_profile_binder.
   */
  public static FragmentProfileBinderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileBinderBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentProfileBinderBinding)bind(component, view, R.layout.fragment_profile_binder);
  }
}
