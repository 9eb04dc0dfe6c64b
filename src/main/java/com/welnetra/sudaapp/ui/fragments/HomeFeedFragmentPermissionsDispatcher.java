/*
 * Gates actions of the home feed fragment behind runtime permissions. Challenge and activity
 * detail require both location permissions. They go through a pending request stored in a static
 * field, an optional rationale shown by the fragment, and a system prompt under codes 22 and 21.
 * Opening the challenges list needs location, storage read and camera together. When any of these
 * is missing it asks directly, with no rationale or pending request. All three flows depend on the
 * fragment forwarding its results to onRequestPermissionsResult, which dispatches on the request
 * code.
 */
package com.welnetra.sudaapp.ui.fragments;

import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeFeedFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_OPENACTIVITYDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_OPENACTIVITYDETAIL = 21;

  private static final String[] PERMISSION_OPENCHALLENGEDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_OPENCHALLENGEDETAIL = 22;

  /**
   * All four permissions must be held for openChallenges to run immediately. If even one is
   * missing, the whole set is requested again.
   */
  private static final String[] PERMISSION_OPENCHALLENGES = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  /**
   * Code 23 has no matching pending field; the result case calls openChallenges on the fragment
   * itself.
   */
  private static final int REQUEST_OPENCHALLENGES = 23;

  /**
   * One static slot per detail flow means a repeated tap before the result arrives replaces the
   * captured challenge or activity with the newest one.
   */
  private static GrantableRequest PENDING_OPENCHALLENGEDETAIL;

  private static GrantableRequest PENDING_OPENACTIVITYDETAIL;

  private HomeFeedFragmentPermissionsDispatcher() {
  }

  static void openChallengesWithPermissionCheck(HomeFeedFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENCHALLENGES)) {
      target.openChallenges();
    } else {
      // No rationale check is made here. The system prompt is raised every time a permission is
      // missing, even if the user previously denied it.
      target.requestPermissions(PERMISSION_OPENCHALLENGES, REQUEST_OPENCHALLENGES);
    }
  }

  static void openChallengeDetailWithPermissionCheck(HomeFeedFragment target,
      SudaChallenge challenge) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENCHALLENGEDETAIL)) {
      target.openChallengeDetail(challenge);
    } else {
      // The request is stored first, so both the rationale's proceed and cancel and the later
      // result act on this challenge.
      PENDING_OPENCHALLENGEDETAIL = new HomeFeedFragmentOpenChallengeDetailPermissionRequest(target, challenge);
      // The rationale flag is true after an earlier plain denial. The fragment then shows its
      // explanation and later calls proceed or cancel on the request.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGEDETAIL)) {
        target.showRationaleForLocation(PENDING_OPENCHALLENGEDETAIL);
      } else {
        target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
      }
    }
  }

  static void openActivityDetailWithPermissionCheck(HomeFeedFragment target,
      SudaActivity sudaActivity) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENACTIVITYDETAIL)) {
      target.openActivityDetail(sudaActivity);
    } else {
      PENDING_OPENACTIVITYDETAIL = new HomeFeedFragmentOpenActivityDetailPermissionRequest(target, sudaActivity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
        target.showRationaleForLocation(PENDING_OPENACTIVITYDETAIL);
      } else {
        target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
      }
    }
  }

  static void onRequestPermissionsResult(HomeFeedFragment target, int requestCode,
      int[] grantResults) {
    // The request code routes the result. Cases 21 and 22 use the stored requests, and case 23
    // uses the target passed in.
    switch (requestCode) {
      case REQUEST_OPENACTIVITYDETAIL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENACTIVITYDETAIL != null) {
            PENDING_OPENACTIVITYDETAIL.grant();
          }
        } else {
          // After a denial, a false rationale flag means prompts are blocked, so the never-ask
          // message is shown. A true flag gives the plain denied message.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        // The pending slot is reset after either outcome, so a stale activity is never opened by a
        // later result.
        PENDING_OPENACTIVITYDETAIL = null;
        break;
      case REQUEST_OPENCHALLENGEDETAIL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENCHALLENGEDETAIL != null) {
            PENDING_OPENCHALLENGEDETAIL.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGEDETAIL)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        PENDING_OPENCHALLENGEDETAIL = null;
        break;
      // A denial here is silent: no message is shown and nothing is cleared, since no pending
      // request exists for this flow.
      case REQUEST_OPENCHALLENGES:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openChallenges();
        }
        break;
      // Codes from other requests are ignored.
      default:
        break;
    }
  }

  /**
   * Holds the challenge until the outcome is known and references the fragment weakly, so every
   * callback becomes a no-op once the fragment has been collected.
   */
  private static final class HomeFeedFragmentOpenChallengeDetailPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeFeedFragment> weakTarget;

    private final SudaChallenge challenge;

    private HomeFeedFragmentOpenChallengeDetailPermissionRequest(HomeFeedFragment target,
        SudaChallenge challenge) {
      this.weakTarget = new WeakReference<HomeFeedFragment>(target);
      this.challenge = challenge;
    }

    /**
     * Re-requests under the challenge code, so the answer returns to the challenge case.
     */
    @Override
    public void proceed() {
      HomeFeedFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
    }

    @Override
    public void cancel() {
      HomeFeedFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      HomeFeedFragment target = weakTarget.get();
      if (target == null) return;
      target.openChallengeDetail(challenge);
    }
  }

  /**
   * Same shape as the challenge request, but it carries the activity that grant passes to
   * openActivityDetail.
   */
  private static final class HomeFeedFragmentOpenActivityDetailPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeFeedFragment> weakTarget;

    private final SudaActivity sudaActivity;

    private HomeFeedFragmentOpenActivityDetailPermissionRequest(HomeFeedFragment target,
        SudaActivity sudaActivity) {
      this.weakTarget = new WeakReference<HomeFeedFragment>(target);
      this.sudaActivity = sudaActivity;
    }

    @Override
    public void proceed() {
      HomeFeedFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
    }

    @Override
    public void cancel() {
      HomeFeedFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      HomeFeedFragment target = weakTarget.get();
      if (target == null) return;
      target.openActivityDetail(sudaActivity);
    }
  }
}
