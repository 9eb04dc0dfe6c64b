/*
 * Runs two ChallengeTaskTimeTrialDetailActivity actions only after Android grants their
 * permissions: location tracking needs fine and coarse location plus storage read, and the
 * recorder, which is given a Sport, needs background location. A check method either calls the
 * action directly, hands the activity a request object for its rationale UI, or asks the system.
 * The activity's onRequestPermissionsResult must delegate here so this code can complete the
 * action or report the denial.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import com.welnetra.sudaapp.models.Sport;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ChallengeTaskTimeTrialDetailActivityPermissionsDispatcher {

  /**
   * Codes 3 and 4 identify this class's requests in the result callback. Reusing either code
   * elsewhere in the activity would send that result down the wrong branch.
   */
  private static final int REQUEST_OPENRECORDERQ = 3;
  private static final int REQUEST_STARTLOCATIONTRACKING = 4;
  private static final String[] PERMISSION_OPENRECORDERQ = new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};

  private static final String[] PERMISSION_STARTLOCATIONTRACKING = new String[]{ "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};
  /**
   * Static slot that carries the Sport from the check to the result callback. It is global to the
   * class, so overlapping calls keep only the latest request.
   */
  private static GrantableRequest PENDING_OPENRECORDERQ;

  private ChallengeTaskTimeTrialDetailActivityPermissionsDispatcher() {
  }

  static void startLocationTrackingWithPermissionCheck(ChallengeTaskTimeTrialDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONTRACKING)) {
      target.startLocationTracking();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONTRACKING)) {
        // The rationale object is not stored here. The activity owns it and calls proceed or
        // cancel on it once the user answers.
        target.showRationaleForLocation(new ChallengeTaskTimeTrialDetailActivityStartLocationTrackingPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
      }
    }
  }

  static void openRecorderQWithPermissionCheck(ChallengeTaskTimeTrialDetailActivity target,
      Sport sport) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDERQ)) {
      target.openRecorderQ(sport);
    } else {
      // Saved before either the rationale or the request, so grant can still reach openRecorderQ
      // when the user approves later.
      PENDING_OPENRECORDERQ = new ChallengeTaskTimeTrialDetailActivityOpenRecorderQPermissionRequest(target, sport);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
        target.showRationaleForLocationBackground(PENDING_OPENRECORDERQ);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
      }
    }
  }

  /**
   * Example: code 4 with all three permissions granted calls startLocationTracking. If any one is
   * refused, the message shown depends on whether the system still wants a rationale.
   */
  static void onRequestPermissionsResult(ChallengeTaskTimeTrialDetailActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORDERQ:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENRECORDERQ != null) {
            PENDING_OPENRECORDERQ.grant();
          }
        } else {
          // A refusal with no rationale flag left is treated as a permanent "don't ask again", so
          // the never-ask message is shown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
            target.showNeverAskForLocationBackground();
          } else {
            target.showDeniedForLocationBackground();
          }
        }
        // Reset whatever the outcome, so the pending Sport is used at most once.
        PENDING_OPENRECORDERQ = null;
        break;
      case REQUEST_STARTLOCATIONTRACKING:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocationTracking();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONTRACKING)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * The weak reference lets the activity be collected while this object sits in the static field.
   * Each callback then does nothing.
   */
  private static final class ChallengeTaskTimeTrialDetailActivityOpenRecorderQPermissionRequest implements GrantableRequest {

    private final WeakReference<ChallengeTaskTimeTrialDetailActivity> weakTarget;

    private final Sport sport;

    private ChallengeTaskTimeTrialDetailActivityOpenRecorderQPermissionRequest(
        ChallengeTaskTimeTrialDetailActivity target, Sport sport) {
      this.weakTarget = new WeakReference<ChallengeTaskTimeTrialDetailActivity>(target);
      this.sport = sport;
    }

    @Override
    public void proceed() {
      ChallengeTaskTimeTrialDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
    }

    @Override
    public void cancel() {
      ChallengeTaskTimeTrialDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Declining the rationale is reported with the same message as a system denial.
      target.showDeniedForLocationBackground();
    }

    @Override
    public void grant() {
      ChallengeTaskTimeTrialDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.openRecorderQ(sport);
    }
  }

  /**
   * This class lacks grant because the dispatcher handles a successful tracking result inline.
   */
  private static final class ChallengeTaskTimeTrialDetailActivityStartLocationTrackingPermissionRequest implements PermissionRequest {

    private final WeakReference<ChallengeTaskTimeTrialDetailActivity> weakTarget;

    private ChallengeTaskTimeTrialDetailActivityStartLocationTrackingPermissionRequest(
        ChallengeTaskTimeTrialDetailActivity target) {
      this.weakTarget = new WeakReference<ChallengeTaskTimeTrialDetailActivity>(target);
    }

    @Override
    public void proceed() {
      ChallengeTaskTimeTrialDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
    }

    @Override
    public void cancel() {
      ChallengeTaskTimeTrialDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLocation();
    }
  }
}
