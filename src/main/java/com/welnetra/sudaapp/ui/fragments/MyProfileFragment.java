/*
 * Shows the signed-in user's own profile on top of ProfilePresenterFragment, reading the person
 * from SUDUserManager's current user each time instead of from a passed-in value. The profile is
 * reloaded from many entry points: when the variant is bound, after the current user is refreshed,
 * on resume, when the fragment is shown again, when an "update-profile" broadcast arrives, and
 * after activity delete or publish events. Resume and those two events also refresh the
 * offline-activity badge. Clicks wired by the view binding open sharing, settings, offline
 * activities and profile editing.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.OnClick;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.EditProfileActivity;
import com.welnetra.sudaapp.activities.EditSettingsActivity;
import com.welnetra.sudaapp.activities.OfflineActivitiesActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.ProfileResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.utils.BroadcastReceiverUtils;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SaveUserCallback;

import java.util.ArrayList;
import java.util.List;

public class MyProfileFragment extends ProfilePresenterFragment {

    /**
     * Registered in onResume and removed in onPause, so it listens while the fragment is resumed;
     * an "update-profile" action reloads the profile and any other action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update-profile")) {
                loadProfile();
            }
        }
    };

    @Override
    public void setPersonProfile(Person person) {

    }

    @Override
    public Person getPersonProfile() {
        // Read from the user manager on every call instead of from a field, so whatever person the
        // current user holds at that moment is used; this is why setPersonProfile above can ignore
        // its argument.
        return SUDUserManager.getInstance().getCurrentUser().person;
    }

    @Override
    public void bindVariants() {
        // The cached current user is drawn right away, then the pager is built with the flag
        // false, the loading spinner is hidden and the settings button and header are revealed.
        this.loadProfile();
        this.buildViewPager(false);
        this.progressBar.setVisibility(View.GONE);
        this.buttonSettings.setVisibility(View.VISIBLE);
        this.header.setVisibility(View.VISIBLE);

        // Asks the user manager to refresh the current user; on success the profile is drawn again
        // from the saved user, while a failure leaves the cached profile on screen.
        SUDUserManager.getInstance().updateCurrentUser(new SaveUserCallback() {
            @Override
            public void onSaveUser(User user) {
                loadProfile();
            }

            @Override
            public void onFailSaveUser(Throwable throwable) {

            }
        });
    }

    @Override
    public DefaultReadyListenerWithFallback<ProfileResponse, Throwable> getPersonProfileListener() {
        // Both outcomes stop the pull-to-refresh spinner; on success the profile is redrawn from
        // the current user, because setPersonProfile keeps nothing.
        return new DefaultReadyListenerWithFallback<ProfileResponse, Throwable>() {
            @Override
            public void onReadyObject(ProfileResponse profileResponse) {
                refreshProfile.setRefreshing(false);
                MyProfileFragment.this.setPersonProfile(profileResponse.getPerson());
                MyProfileFragment.this.loadProfile();
            }

            @Override
            public void onFailed(Throwable throwable) {
                refreshProfile.setRefreshing(false);
            }
        };
    }

    @Override
    public List<SudaActivity> getActivitiesOffsetStart() {
        return new ArrayList<>();
    }

    @Override
    public boolean shouldBlockContentInteractions() {
        return false;
    }

    @Override
    public int getErrorNoRoutesString() {
        return R.string.error_no_routes;
    }

    @Override
    public int getErrorNoFavoritesString() {
        return R.string.error_no_favorites;
    }

    @Override
    public int getErrorNotFollowingString() {
        return R.string.error_no_following;
    }

    @Override
    public int getErrorNotFollowedString() {
        return R.string.error_no_followed;
    }

    /**
     * Shows the offline-activities row only when drafts are stored locally. A count of 3 makes the
     * row visible with the badge reading "3", and a count of 0 hides the row. bringToFront keeps
     * the badge drawn above its siblings.
     */
    private void updateDraftCount() {
        int count = SUDLocalActivityStore.getInstance().getOfflineActivitiesCount();
        this.layouteOfflineActivities.setVisibility(count > 0? View.VISIBLE : View.GONE);
        this.tvAoCount.setText(String.format("%d", count));
        this.tvAoCount.bringToFront();
    }

    @Override
    public void onResume() {
        super.onResume();
        BroadcastReceiverUtils.registerReceiverCompat(getContext(), receiver, new IntentFilter("update-profile"), false);
        // Resume refreshes both the profile and the draft badge, so changes made while the
        // fragment was paused are shown.
        this.updateUI();
        Log.i("Profile", "OnResume");
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    private void updateUI() {
        this.loadProfile();
        this.updateDraftCount();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A fragment shown again after being hidden does not pass through onResume, so the profile
        // is reloaded here instead.
        if (!hidden) {
            this.loadProfile();
        }
    }

    @OnClick(R.id.profile_share)
    public void shareProfile() {
        // Shares the URL of the person currently held by the user manager.
        this.getPersonProfile().sharePersonUrlString(getContext());
    }

    @OnClick(R.id.profile_settings)
    public void openSettings() {
        // Records an analytics event and flushes it immediately, before the settings screen opens.
        new MixpanelManager.TrackWith("Perfil: usuario aprieta ajustes").flush();

        Intent intent = new Intent(getActivity(), EditSettingsActivity.class);
        // The current user taken from the hosting activity is passed to the settings screen, and
        // the same request code is used as for profile editing below.
        Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(getActivity()));

        this.startActivityForResult(intent, 12348);
    }

    @OnClick(R.id.profile_ao)
    public void openOfflineActivities() {
        new MixpanelManager.TrackWith("Perfil: usuario aprieta actividades offline").flush();
        startActivity(new Intent(getContext(), OfflineActivitiesActivity.class));
    }

    @OnClick(R.id.btnProfileEditOrFollow)
    public void openEdit() {
        Intent intent = new Intent(getActivity(), EditProfileActivity.class);
        Utils.putCurrentUserToIntent(intent, Utils.getCurrentUserFromActivity(getActivity()));

        this.startActivityForResult(intent, 12348);
    }

    @Override
    public void onDeletedActivityEvent(DeletedActivityEvent deletedActivityEvent) {
        this.updateDraftCount();
        this.loadProfile();
    }

    @Override
    public void onPublishedActivityEvent(PublishedActivityEvent publishedActivityEvent) {
        this.updateDraftCount();
        this.loadProfile();
    }

}
