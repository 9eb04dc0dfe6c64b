/*
 * Callback contract for joining a challenge, through which the joiner also supplies an origin, a
 * Bundle-input result launcher and activity data, and receives a share dialog.
 */
package com.welnetra.sudaapp.models.challenges;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;

public interface ChallengeJoinListener {
    void onJoinChallenge(SudaChallenge challenge);

    String getOrigin();

    void setSharerDialog(ShareProviderDialog sharerDialog);

    ActivityResultLauncher<Bundle> getAuthTokenResult();

    Bundle getActivityData();
}
