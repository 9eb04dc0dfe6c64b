/*
 * Shows another person's profile on top of ProfilePresenterFragment, adding a follow or unfollow
 * button, a products button and privacy gating. The person comes from setPersonProfile or, lazily,
 * from the host activity's intent. bindVariants puts the screen in a loading state and calls
 * onRefresh; the listener from getPersonProfileListener, on a reply, replaces the person with the
 * returned copy, builds the view pager locked or unlocked, and updates the follow button and
 * header. Follow and unfollow replies likewise replace the person and redraw the button.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.LeadProductListActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.FollowStatus;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.ProfileResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class FriendProfileFragment extends ProfilePresenterFragment {

  /**
   * Status from the last follow or unfollow reply; null until one arrives.
   */
  private FollowStatus followStatus;
  private Person friendPerson;
  private List<SudaActivity> activitiesOffsetStart = new ArrayList<>();

  public static FriendProfileFragment newInstance(Person person) {
    FriendProfileFragment fragment = new FriendProfileFragment();
    // The person is kept only in a field, not in arguments; when it is null, getPersonProfile
    // falls back to the activity intent.
    fragment.setPersonProfile(person);
    return fragment;
  }

  public void setFriendPerson(Person friendPerson) {
    this.friendPerson = friendPerson;
  }

  @Override
  public boolean shouldBlockContentInteractions() {
    return isPrivateProfile() && !isStatusAccepted();
  }

  @Override
  public Person getPersonProfile() {

    // Unwraps the Parceler-wrapped "person" extra from the activity intent; if that throws, the
    // stack trace is printed and null is returned.
    if (friendPerson == null) {
      try {
        friendPerson = (Parcels.unwrap(getActivity().getIntent().getParcelableExtra("person")));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return friendPerson;
  }

  @Override
  public void setPersonProfile(Person person) {
    this.friendPerson = person;
  }
  @Override public void loadProfile() {
    super.loadProfile();
    // Header and action bar show the ambassador or profile title; the products button gets brand
    // or ambassador wording and is shown only for brands or people with recommended products.
    tvTitle.setText(getPersonProfile().isAmbassador? R.string.ambassador : R.string.profile);

    if (getPersonProfile().isAmbassador)
      ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.ambassador);
    else
      ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.profile);

    if (getPersonProfile().isBrand) {
      btnAmbassadorProduct.setText(R.string.brand_product_button);
    } else {
      btnAmbassadorProduct.setText(R.string.ambassador_product_button);
    }
    btnAmbassadorProduct.setVisibility((getPersonProfile().hasRecommendedProducts || getPersonProfile().isBrand) ? View.VISIBLE : View.GONE);
  }

  private boolean isPrivateProfile() {
    // Private means not public and not the signed-in user's own profile.
    return (!getPersonProfile().isPublic &&
        !getCurrentUser().person.objectId.equals(getPersonProfile().objectId));
  }

  private boolean isStatusAccepted() {
    return getPersonProfile().followingStatus == FollowStatus.FollowStatusAccepted;
  }

  @Override
  public void bindVariants() {
    // Loading state: the follow button is disabled with the follow label and hidden on the
    // viewer's own profile, then onRefresh reloads.
    progressBar.setVisibility(View.VISIBLE);
    buttonEditOrFollow.setText(R.string.profile_follow);
    buttonEditOrFollow.setEnabled(false);
    if (getPersonProfile().objectId.equals(getCurrentUser().person.objectId)) {
      buttonEditOrFollow.setVisibility(View.INVISIBLE);
    }
    onRefresh();
  }

  @Override
  public DefaultReadyListenerWithFallback<ProfileResponse, Throwable> getPersonProfileListener() {
    return new DefaultReadyListenerWithFallback<ProfileResponse, Throwable>() {
      @Override
      public void onReadyObject(ProfileResponse profileResponse) {
        Log.i("FriendProfile", "Llegué");
        refreshProfile.setRefreshing(false);

        activitiesOffsetStart = profileResponse.getActivities();
        setPersonProfile(profileResponse.getPerson());
        // The pager is unlocked for public or own profiles and for accepted follows, otherwise
        // built locked; it is only built while the fragment is resumed.
        if (getPersonProfile().isPublic || getCurrentUser().person.objectId.equals(getPersonProfile().objectId)) {
          if (isResumed()) {
            buildViewPager(false);
          }
        } else {
          if (isResumed()) {
            switch (getPersonProfile().followingStatus) {
              case FollowStatusAccepted:
                buildViewPager(false);
                break;
              default:
                buildViewPager(true);
                break;
            }
          }
        }
        // Button, progress and header are updated even when the fragment is not resumed.
        buttonEditOrFollow.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        refreshFollowButton();
        loadProfile();
      }

      @Override
      public void onFailed(Throwable error) {
        // On failure the button is re-enabled with the current status label and the error's text
        // is shown in a toast.
        refreshProfile.setRefreshing(false);
        buttonEditOrFollow.setEnabled(true);
        refreshFollowButton();
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
      }
    };
  }

  /**
   * Example: Accepted shows the following label, Pending or Rejected show request sent, and
   * Undefined or any other status shows follow.
   */
  protected void refreshFollowButton() {
    Log.d("TAG", "status. " + getPersonProfile().followingStatus);
    if (getPersonProfile().followingStatus == FollowStatus.FollowStatusAccepted)
      buttonEditOrFollow.setText(R.string.profile_following);
    else if (getPersonProfile().followingStatus == FollowStatus.FollowStatusPending ||
        getPersonProfile().followingStatus == FollowStatus.FollowStatusRejected) {
      buttonEditOrFollow.setText(R.string.profile_request_sent);
    } else {
      buttonEditOrFollow.setText(R.string.profile_follow);
    }
  }

  @Override
  public void onChangeCounterEvent(ChangeCounterEvent event) {
    super.onChangeCounterEvent(event);

  }

  public FollowStatus getFollowStatus() {
    return followStatus;
  }

  @OnClick(R.id.btnAmbassadorProduct)
  public void openProducts() {
    // Tracks the tap with the visited person's name and objectId under a description chosen by
    // isBrand, then opens that person's product list.
    String description = getPersonProfile().isBrand ? "Perfil: usuario aprieta productos de la marca" : "Perfil: usuario aprieta equipo recomendado";
    new MixpanelManager.TrackWith(description)
        .addProperty("visited_user_name", getPersonProfile().name)
        .addProperty("visited_user_object_id",getPersonProfile().objectId)
        .flush();
    LeadProductListActivity.openProductList(getContext(), getPersonProfile());
  }

  @OnClick(R.id.btnProfileEditOrFollow)
  public void followOrUnfollow() {
    // Disabled at once so repeat taps do not send a second request; the reply callbacks and the
    // cancel choice re-enable it.
    buttonEditOrFollow.setEnabled(false);
    // Unfollowing asks for confirmation first; following is sent straight away.
    if (getPersonProfile().isFollowedByCurrentUser()) {
      new MaterialDialog.Builder(getContext())
          .title(R.string.unfollow_alert_title)
          .content(R.string.unfollow_alert_msg, getPersonProfile().name)
          .positiveText(R.string.unfollow_alert_title)
          .negativeText(android.R.string.cancel)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              getPersonProfile().unfollowWithCallback(getCurrentUser().person, new DefaultReadyListener<Person>() {
                @Override
                public void onReadyObject(Person person) {
                  setPersonProfile(person);
                  buttonEditOrFollow.setEnabled(true);
                  followStatus = person.followingStatus;
                  refreshFollowButton();
                  // After an unfollow the whole profile is reloaded through bindVariants, since
                  // content of a private profile may now be locked.
                  bindVariants();
                }
              });
            }
          })
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              buttonEditOrFollow.setEnabled(true);
            }
          })
          .show();
    } else {
      getPersonProfile().followWithCallback(getCurrentUser().person, new DefaultReadyListener<Person>() {
        @Override
        public void onReadyObject(Person person) {
          setPersonProfile(person);
          buttonEditOrFollow.setEnabled(true);
          followStatus = person.followingStatus;
          refreshFollowButton();
        }
      });
    }
  }

  @Override
  public List<SudaActivity> getActivitiesOffsetStart() {
    return null;
  }

  /**
   * These getters give the base class the friend-specific empty-state string resources.
   */
  @Override
  public int getErrorNoFavoritesString() {
    return R.string.error_no_favorites_friend;
  }

  @Override
  public int getErrorNoRoutesString() {
    return R.string.error_no_routes_friend;
  }

  @Override
  public int getErrorNotFollowedString() {
    return R.string.error_no_followed_friend;
  }

  @Override
  public int getErrorNotFollowingString() {
    return R.string.error_no_following_friend;
  }
}
