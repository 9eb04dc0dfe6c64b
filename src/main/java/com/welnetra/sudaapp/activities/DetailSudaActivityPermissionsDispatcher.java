/*
 * Puts DetailSudaActivity's location tracking and recorder launch behind permission checks:
 * tracking requires fine and coarse location plus storage read, and the recorder, which takes a
 * SudaActivity, requires background location. When permissions are missing, the check methods
 * defer to the activity's rationale handlers or to the system dialog. The answer returns through
 * onRequestPermissionsResult, which the activity has to call with its results.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import com.welnetra.sudaapp.models.SudaActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class DetailSudaActivityPermissionsDispatcher {

  /**
   * Codes 8 and 9 route results back to the right case below. Any other code is ignored by the
   * default branch.
   */
  private static final int REQUEST_OPENRECORDERQ = 8;

  private static final int REQUEST_STARTLOCATIONTRACKING = 9;

  private static final String[] PERMISSION_OPENRECORDERQ =
      new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};

  private static final String[] PERMISSION_STARTLOCATIONTRACKING =
      new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Only the recorder flow needs this static slot, since it must carry the SudaActivity to the
   * later grant. A new call overwrites one that has not been answered.
   */
  private static GrantableRequest PENDING_OPENRECORDERQ;

  private DetailSudaActivityPermissionsDispatcher() {
  }

  static void startLocationTrackingWithPermissionCheck(DetailSudaActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONTRACKING)) {
      target.startLocationTracking();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONTRACKING)) {
        // Created per call and handed to the activity, which decides when to proceed or cancel.
        target.showRationaleForLocation(new DetailSudaActivityStartLocationTrackingPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
      }
    }
  }

  static void openRecorderQWithPermissionCheck(DetailSudaActivity target,
      SudaActivity sudaActivity) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDERQ)) {
      target.openRecorderQ(sudaActivity);
    } else {
      PENDING_OPENRECORDERQ = new DetailSudaActivityOpenRecorderQPermissionRequest(target, sudaActivity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
        target.showRationaleForLocationBackground(PENDING_OPENRECORDERQ);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
      }
    }
  }

  /**
   * Example: code 8 with a granted background-location entry runs openRecorderQ with the stored
   * SudaActivity, provided the pending slot still holds it. A denial with the rationale flag still
   * set shows the plain denied message.
   */
  static void onRequestPermissionsResult(DetailSudaActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORDERQ:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENRECORDERQ != null) {
            PENDING_OPENRECORDERQ.grant();
          }
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
            target.showNeverAskForLocationBackground();
          } else {
            target.showDeniedForLocationBackground();
          }
        }

        // Dropped after any outcome of code 8 so the next result cannot replay an old request.
        PENDING_OPENRECORDERQ = null;
        break;

      case REQUEST_STARTLOCATIONTRACKING:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startLocationTracking();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONTRACKING)) {
            // The rationale flag going false after a denial signals that the user has blocked
            // future prompts.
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
   * The weak reference keeps the static slot from pinning the activity. Callbacks return silently
   * if the activity has been collected.
   */
  private static final class DetailSudaActivityOpenRecorderQPermissionRequest implements GrantableRequest {

    private final WeakReference<DetailSudaActivity> weakTarget;

    private final SudaActivity sudaActivity;

    private DetailSudaActivityOpenRecorderQPermissionRequest(DetailSudaActivity target,
        SudaActivity sudaActivity) {
      this.weakTarget = new WeakReference<DetailSudaActivity>(target);
      this.sudaActivity = sudaActivity;
    }

    @Override
    public void proceed() {
      DetailSudaActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Reissues the request with code 8, so the reply is handled in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
    }

    @Override
    public void cancel() {
      DetailSudaActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLocationBackground();
    }

    @Override
    public void grant() {
      DetailSudaActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.openRecorderQ(sudaActivity);
    }
  }

  /**
   * This class has no grant step, because a successful tracking result is acted on directly in the
   * result handler.
   */
  private static final class DetailSudaActivityStartLocationTrackingPermissionRequest implements PermissionRequest {

    private final WeakReference<DetailSudaActivity> weakTarget;

    private DetailSudaActivityStartLocationTrackingPermissionRequest(DetailSudaActivity target) {
      this.weakTarget = new WeakReference<DetailSudaActivity>(target);
    }

    @Override
    public void proceed() {
      DetailSudaActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
    }

    @Override
    public void cancel() {
      DetailSudaActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Turning down the rationale is reported as an ordinary denial.
      target.showDeniedForLocation();
    }
  }
}
