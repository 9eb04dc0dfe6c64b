/*
 * Binds the views of a profile layout onto the fields of a ProfilePresenterFragment, wires four
 * click handlers, and undoes all of it on unbind. The constructor looks up each view by id in the
 * source view through Butter Knife's Utils and assigns it to the target's field. Views that get a
 * click listener are also kept in this object's own fields, so unbind can detach those listeners
 * later. unbind may run only once per binding, because a second call finds target already null and
 * throws IllegalStateException.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;

public class ProfilePresenterFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. A null value marks the bindings as cleared.
   */
  private ProfilePresenterFragment target;

  /**
   * view7f0a043b, view7f0a02f7, view7f0a02f6 and view7f0a0172 keep the profile picture, following
   * row, followers row and stats card, in that order. This binding gives the target no field for
   * the last three, so these fields are the only way unbind can reach them to remove their
   * listeners.
   */
  private View view7f0a043b;

  private View view7f0a02f7;

  private View view7f0a02f6;

  private View view7f0a0172;

  @UiThread
  public ProfilePresenterFragment_ViewBinding(final ProfilePresenterFragment target,
      View source) {
    this.target = target;

    // Reused as scratch for each view that needs a click listener, before it is stored in its own
    // field.
    View view;
    // If the id is not found or the view has another type, findRequiredViewAsType throws, and the
    // quoted description names the field in the error. Every field bound this way is therefore
    // non-null after construction.
    target.buttonEditOrFollow = Utils.findRequiredViewAsType(source, R.id.btnProfileEditOrFollow, "field 'buttonEditOrFollow'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.profile_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.layouteOfflineActivities = Utils.findRequiredViewAsType(source, R.id.profile_ao_wrapper, "field 'layouteOfflineActivities'", RelativeLayout.class);
    target.buttonOfflineActivities = Utils.findRequiredViewAsType(source, R.id.profile_ao, "field 'buttonOfflineActivities'", AppCompatImageButton.class);
    target.tvAoCount = Utils.findRequiredViewAsType(source, R.id.profile_ao_count, "field 'tvAoCount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.home_wrapper, "field 'header'", RelativeLayout.class);
    target.buttonSettings = Utils.findRequiredViewAsType(source, R.id.profile_settings, "field 'buttonSettings'", AppCompatImageButton.class);
    // The picture is both a field and a click target. It is first found as a plain View, then cast
    // for the field, so the same object can be stored in view7f0a043b.
    view = Utils.findRequiredView(source, R.id.profile_picture, "field 'imageViewProfilePicture' and method 'onClickProfilePicture'");
    target.imageViewProfilePicture = Utils.castView(view, R.id.profile_picture, "field 'imageViewProfilePicture'", ImageView.class);
    view7f0a043b = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one's reset has
    // run on the main thread. A quick double tap therefore calls onClickProfilePicture once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfilePicture();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", AppCompatTextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", AppCompatTextView.class);
    target.tvFollowing = Utils.findRequiredViewAsType(source, R.id.tvFollowing, "field 'tvFollowing'", AppCompatTextView.class);
    target.tvFollowers = Utils.findRequiredViewAsType(source, R.id.tvFollowers, "field 'tvFollowers'", AppCompatTextView.class);
    target.tvTotalDistance = Utils.findRequiredViewAsType(source, R.id.tvTotalDistance, "field 'tvTotalDistance'", TextView.class);
    target.tvTotalRoutes = Utils.findRequiredViewAsType(source, R.id.tvTotalRoutes, "field 'tvTotalRoutes'", AppCompatTextView.class);
    target.tvTotalChallenges = Utils.findRequiredViewAsType(source, R.id.tvTotalChallenges, "field 'tvTotalChallenges'", AppCompatTextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.result_tabs, "field 'tabs'", TabLayout.class);
    target.tvPrivateProfile = Utils.findRequiredViewAsType(source, R.id.private_profile, "field 'tvPrivateProfile'", TextView.class);
    target.tvBio = Utils.findRequiredViewAsType(source, R.id.tvBio, "field 'tvBio'", AppCompatTextView.class);
    target.btnAmbassadorProduct = Utils.findRequiredViewAsType(source, R.id.btnAmbassadorProduct, "field 'btnAmbassadorProduct'", AppCompatButton.class);
    target.refreshProfile = Utils.findRequiredViewAsType(source, R.id.refreshProfile, "field 'refreshProfile'", SwipeRefreshLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    // This row only triggers a method and is never assigned to the target. Its reference lives
    // solely in view7f0a02f7.
    view = Utils.findRequiredView(source, R.id.llFollowing, "method 'openFollowing'");
    view7f0a02f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowing();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFollowers, "method 'openFollowers'");
    view7f0a02f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openFollowers();
      }
    });
    view = Utils.findRequiredView(source, R.id.cvStat, "method 'onClickPerformance'");
    view7f0a0172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPerformance();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilePresenterFragment target = this.target;
    // Guards against a repeated unbind, which would otherwise null fields of a fragment that may
    // already have a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the guard above.
    this.target = null;

    // Nulling each bound field drops the fragment's references to the view tree, so the views can
    // be released while the fragment instance lives on.
    target.buttonEditOrFollow = null;
    target.progressBar = null;
    target.layouteOfflineActivities = null;
    target.buttonOfflineActivities = null;
    target.tvAoCount = null;
    target.tvTitle = null;
    target.header = null;
    target.buttonSettings = null;
    target.imageViewProfilePicture = null;
    target.tvName = null;
    target.tvLocation = null;
    target.tvFollowing = null;
    target.tvFollowers = null;
    target.tvTotalDistance = null;
    target.tvTotalRoutes = null;
    target.tvTotalChallenges = null;
    target.viewPager = null;
    target.tabs = null;
    target.tvPrivateProfile = null;
    target.tvBio = null;
    target.btnAmbassadorProduct = null;
    target.refreshProfile = null;
    target.appBarLayout = null;

    // Each anonymous listener captures target, so it is detached before the view reference is
    // dropped. Otherwise a view would keep the fragment reachable.
    view7f0a043b.setOnClickListener(null);
    view7f0a043b = null;
    view7f0a02f7.setOnClickListener(null);
    view7f0a02f7 = null;
    view7f0a02f6.setOnClickListener(null);
    view7f0a02f6 = null;
    view7f0a0172.setOnClickListener(null);
    view7f0a0172 = null;
  }
}
