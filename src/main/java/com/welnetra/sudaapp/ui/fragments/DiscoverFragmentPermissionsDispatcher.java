/*
 * Gates opening a challenge or activity detail from the discover fragment behind a check for both
 * location permissions. Each WithPermissionCheck method opens the detail at once when both
 * permissions are already held. Otherwise it stores a pending request in a static field and either
 * passes it to the fragment's rationale UI or asks the system for the permissions under a request
 * code. The fragment must forward its permission results to onRequestPermissionsResult. That
 * method matches the code to the pending request, grants it or shows a denied or never-ask
 * message, then clears the field.
 */
package com.welnetra.sudaapp.ui.fragments;

import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DiscoverFragmentPermissionsDispatcher {
  /**
   * Fine and coarse location are checked and requested together, so the detail opens only when the
   * whole set passes hasSelfPermissions.
   */
  private static final String[] PERMISSION_OPENACTIVITYDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  /**
   * The request codes 10 and 11 must differ, because onRequestPermissionsResult uses them to tell
   * the activity and challenge flows apart.
   */
  private static final int REQUEST_OPENACTIVITYDETAIL = 10;

  private static final String[] PERMISSION_OPENCHALLENGEDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_OPENCHALLENGEDETAIL = 11;

  /**
   * There is one static slot per flow. A second call before the result arrives overwrites the
   * first pending request, so only the latest challenge or activity is opened.
   */
  private static GrantableRequest PENDING_OPENCHALLENGEDETAIL;

  private static GrantableRequest PENDING_OPENACTIVITYDETAIL;

  private DiscoverFragmentPermissionsDispatcher() {
  }

  static void openChallengeDetailWithPermissionCheck(DiscoverFragment target, SudaChallenge challenge) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENCHALLENGEDETAIL)) {
      target.openChallengeDetail(challenge);
    } else {
      // The request is stored before the rationale or the system prompt, so that both the result
      // path and the rationale's proceed or cancel act on the same captured challenge.
      PENDING_OPENCHALLENGEDETAIL = new DiscoverFragmentOpenChallengeDetailPermissionRequest(target, challenge);
      // The rationale branch is taken when the user has denied before without choosing never-ask.
      // The fragment then decides when to call proceed or cancel on the pending request.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGEDETAIL)) {
        target.showRationaleForLocation(PENDING_OPENCHALLENGEDETAIL);
      } else {
        target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
      }
    }
  }

  static void openActivityDetailWithPermissionCheck(DiscoverFragment target, SudaActivity sudaActivity, int position) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENACTIVITYDETAIL)) {
      target.openActivityDetail(sudaActivity, position);
    } else {
      PENDING_OPENACTIVITYDETAIL = new DiscoverFragmentOpenActivityDetailPermissionRequest(target, sudaActivity, position);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
        target.showRationaleForLocation(PENDING_OPENACTIVITYDETAIL);
      } else {
        target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
      }
    }
  }

  /**
   * The requestCode picks the flow. verifyPermissions decides grant versus denial from
   * grantResults.
   */
  static void onRequestPermissionsResult(DiscoverFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENACTIVITYDETAIL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENACTIVITYDETAIL != null) {
            PENDING_OPENACTIVITYDETAIL.grant();
          }
        } else {
          // After a denial, a false rationale flag means the system will no longer show the
          // prompt, so the never-ask message is shown. A true flag means a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        // The pending request is cleared on both grant and denial, so a later result for this code
        // cannot replay an old activity.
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
      // Unknown request codes fall through silently, so the fragment can forward every result
      // here.
      default:
        break;
    }
  }

  /**
   * Keeps the challenge until the permission outcome is known. The fragment is held weakly, so the
   * request does nothing once the fragment has been collected.
   */
  private static final class DiscoverFragmentOpenChallengeDetailPermissionRequest implements GrantableRequest {
    private final WeakReference<DiscoverFragment> weakTarget;

    private final SudaChallenge challenge;

    private DiscoverFragmentOpenChallengeDetailPermissionRequest(DiscoverFragment target,
        SudaChallenge challenge) {
      this.weakTarget = new WeakReference<DiscoverFragment>(target);
      this.challenge = challenge;
    }

    /**
     * Re-asks under the same request code, so the answer returns to the challenge case of
     * onRequestPermissionsResult.
     */
    @Override
    public void proceed() {
      DiscoverFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
    }

    @Override
    public void cancel() {
      DiscoverFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      // Every callback reads the weak reference once and returns early on null, instead of calling
      // into a collected fragment.
      DiscoverFragment target = weakTarget.get();
      if (target == null) return;
      target.openChallengeDetail(challenge);
    }
  }

  /**
   * Same as the challenge request, but it also carries the list position passed on to
   * openActivityDetail.
   */
  private static final class DiscoverFragmentOpenActivityDetailPermissionRequest implements GrantableRequest {
    private final WeakReference<DiscoverFragment> weakTarget;

    private final SudaActivity sudaActivity;

    private final int position;

    private DiscoverFragmentOpenActivityDetailPermissionRequest(DiscoverFragment target,
        SudaActivity sudaActivity, int position) {
      this.weakTarget = new WeakReference<DiscoverFragment>(target);
      this.sudaActivity = sudaActivity;
      this.position = position;
    }

    @Override
    public void proceed() {
      DiscoverFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
    }

    @Override
    public void cancel() {
      DiscoverFragment target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      DiscoverFragment target = weakTarget.get();
      if (target == null) return;
      target.openActivityDetail(sudaActivity, position);
    }
  }
}
