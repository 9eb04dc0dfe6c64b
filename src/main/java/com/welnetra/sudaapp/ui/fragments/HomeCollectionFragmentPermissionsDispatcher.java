/*
 * Gates opening challenge or activity detail from the home collection fragment behind a check for
 * both location permissions. When both permissions are held, the fragment's open method runs
 * directly. Otherwise a pending request capturing the arguments goes into a static field, and the
 * fragment either shows its rationale or the system prompt is raised under request code 19 or 20.
 * onRequestPermissionsResult must receive the fragment's results. It grants the matching pending
 * request or shows a denied or never-ask message, and then always clears that request.
 */
package com.welnetra.sudaapp.ui.fragments;

import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeCollectionFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_OPENACTIVITYDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * Codes 19 and 20 select the case in onRequestPermissionsResult, so they must stay distinct from
   * each other and from any other code this fragment forwards here.
   */
  private static final int REQUEST_OPENACTIVITYDETAIL = 19;

  private static final String[] PERMISSION_OPENCHALLENGEDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_OPENCHALLENGEDETAIL = 20;

  /**
   * The static slots hold at most one waiting challenge and one waiting activity. A new call
   * replaces the earlier entry before any result arrives.
   */
  private static GrantableRequest PENDING_OPENCHALLENGEDETAIL;

  private static GrantableRequest PENDING_OPENACTIVITYDETAIL;

  private HomeCollectionFragmentPermissionsDispatcher() {
  }

  static void openChallengeDetailWithPermissionCheck(HomeCollectionFragment target,
      SudaChallenge challenge) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENCHALLENGEDETAIL)) {
      target.openChallengeDetail(challenge);
    } else {
      // The request is created before branching, so the rationale path and the result path share
      // the same captured challenge.
      PENDING_OPENCHALLENGEDETAIL = new HomeCollectionFragmentOpenChallengeDetailPermissionRequest(target, challenge);
      // The rationale branch hands control to the fragment. Nothing is requested until it calls
      // proceed, and cancel only shows the denied message.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGEDETAIL)) {
        target.showRationaleForLocation(PENDING_OPENCHALLENGEDETAIL);
      } else {
        target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
      }
    }
  }

  static void openActivityDetailWithPermissionCheck(HomeCollectionFragment target,
      SudaActivity sudaActivity) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENACTIVITYDETAIL)) {
      target.openActivityDetail(sudaActivity);
    } else {
      PENDING_OPENACTIVITYDETAIL = new HomeCollectionFragmentOpenActivityDetailPermissionRequest(target, sudaActivity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
        target.showRationaleForLocation(PENDING_OPENACTIVITYDETAIL);
      } else {
        target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
      }
    }
  }

  static void onRequestPermissionsResult(HomeCollectionFragment target, int requestCode,
      int[] grantResults) {
    // Each case checks grantResults with verifyPermissions. On success it runs the stored
    // request's grant, which opens the detail if the fragment is still reachable.
    switch (requestCode) {
      case REQUEST_OPENACTIVITYDETAIL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENACTIVITYDETAIL != null) {
            PENDING_OPENACTIVITYDETAIL.grant();
          }
        } else {
          // A false rationale flag after a denial means the user blocked further prompts, so the
          // never-ask message is chosen over the plain denied one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        // The slot is reset after either outcome, so a stale request is not granted by a later
        // result.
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
      // Codes not owned by this dispatcher are ignored.
      default:
        break;
    }
  }

  /**
   * Captures the challenge and weakly references the fragment, so a pending prompt does not keep
   * the fragment alive.
   */
  private static final class HomeCollectionFragmentOpenChallengeDetailPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeCollectionFragment> weakTarget;

    private final SudaChallenge challenge;

    private HomeCollectionFragmentOpenChallengeDetailPermissionRequest(
        HomeCollectionFragment target, SudaChallenge challenge) {
      this.weakTarget = new WeakReference<HomeCollectionFragment>(target);
      this.challenge = challenge;
    }

    /**
     * Called when the user accepts the rationale. It asks again under the same code, so the result
     * comes back to the challenge case.
     */
    @Override
    public void proceed() {
      HomeCollectionFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
    }

    @Override
    public void cancel() {
      HomeCollectionFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      // All callbacks return early if the fragment has been collected.
      HomeCollectionFragment target = weakTarget.get();
      if (target == null) return;
      target.openChallengeDetail(challenge);
    }
  }

  /**
   * The activity request carries only the activity, since this fragment's openActivityDetail takes
   * no position.
   */
  private static final class HomeCollectionFragmentOpenActivityDetailPermissionRequest implements GrantableRequest {
    private final WeakReference<HomeCollectionFragment> weakTarget;

    private final SudaActivity sudaActivity;

    private HomeCollectionFragmentOpenActivityDetailPermissionRequest(
        HomeCollectionFragment target, SudaActivity sudaActivity) {
      this.weakTarget = new WeakReference<HomeCollectionFragment>(target);
      this.sudaActivity = sudaActivity;
    }

    @Override
    public void proceed() {
      HomeCollectionFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
    }

    @Override
    public void cancel() {
      HomeCollectionFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      HomeCollectionFragment target = weakTarget.get();
      if (target == null) return;
      target.openActivityDetail(sudaActivity);
    }
  }
}
