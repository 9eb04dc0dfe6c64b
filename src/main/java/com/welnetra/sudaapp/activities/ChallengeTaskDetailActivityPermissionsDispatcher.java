/*
 * Gates two ChallengeTaskDetailActivity actions behind runtime permissions: location tracking
 * needs fine and coarse location plus storage read, and the recorder needs background location.
 * Each WithPermissionCheck method runs its action at once when every permission is held. Otherwise
 * it asks the activity to show a rationale or fires the system request. The activity must forward
 * its results to onRequestPermissionsResult, which finishes whichever flow the request code names.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SudaActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ChallengeTaskDetailActivityPermissionsDispatcher {

  /**
   * Request codes tie a system result back to its flow. They must stay distinct from each other
   * and from codes the activity uses for other requests, or results would be misrouted.
   */
  private static final int REQUEST_STARTLOCATIONTRACKING = 2;
  private static final String[] PERMISSION_STARTLOCATIONTRACKING =
      new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE"};
  private static final int REQUEST_OPENRECORDERQ = 1;
  private static final String[] PERMISSION_OPENRECORDERQ =
      new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};
  /**
   * Holds the recorder arguments across the asynchronous system dialog. Because it is static,
   * every instance of the activity shares it, and a second call made before a result arrives
   * replaces the first.
   */
  private static GrantableRequest PENDING_OPENRECORDERQ;

  private ChallengeTaskDetailActivityPermissionsDispatcher() {
  }

  /**
   * This flow has no arguments to save, so it needs no pending field. The rationale object is
   * created fresh and only handed to the activity.
   */
  static void startLocationTrackingWithPermissionCheck(ChallengeTaskDetailActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONTRACKING)) {
      target.startLocationTracking();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONTRACKING)) {
        target.showRationaleForLocation(new ChallengeTaskDetailActivityStartLocationTrackingPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
      }
    }
  }

  static void openRecorderQWithPermissionCheck(ChallengeTaskDetailActivity target,
      SudaActivity sudaActivity, Sport sport) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDERQ)) {
      target.openRecorderQ(sudaActivity, sport);
    } else {
      PENDING_OPENRECORDERQ = new ChallengeTaskDetailActivityOpenRecorderQPermissionRequest(target, sudaActivity, sport);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
        target.showRationaleForLocationBackground(PENDING_OPENRECORDERQ);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
      }
    }
  }

  /**
   * Example: code 1 with every entry in grantResults granted calls the pending request's grant,
   * which opens the recorder with the saved activity and sport. Codes this class did not issue
   * fall through to default and do nothing.
   */
  static void onRequestPermissionsResult(ChallengeTaskDetailActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORDERQ:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENRECORDERQ != null) {
            PENDING_OPENRECORDERQ.grant();
          }
        } else {
          // After a denial, a false rationale flag means the user chose not to be asked again, so
          // the never-ask message is shown instead of the plain denied one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
            target.showNeverAskForLocationBackground();
          } else {
            target.showDeniedForLocationBackground();
          }
        }
        // Cleared on grant and on denial alike, so a stale request cannot run on a later result.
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
   * Holds the target weakly so that a request kept in the static field or by the rationale UI does
   * not keep a finished activity alive. Every callback returns quietly once the activity has been
   * collected.
   */
  private static final class ChallengeTaskDetailActivityOpenRecorderQPermissionRequest implements GrantableRequest {

    private final WeakReference<ChallengeTaskDetailActivity> weakTarget;

    private final SudaActivity sudaActivity;

    private final Sport sport;

    private ChallengeTaskDetailActivityOpenRecorderQPermissionRequest(
        ChallengeTaskDetailActivity target, SudaActivity sudaActivity, Sport sport) {
      this.weakTarget = new WeakReference<ChallengeTaskDetailActivity>(target);
      this.sudaActivity = sudaActivity;
      this.sport = sport;
    }

    @Override
    public void proceed() {
      ChallengeTaskDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Repeats the system request under code 1 so the reply comes back through
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
    }

    @Override
    public void cancel() {
      ChallengeTaskDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLocationBackground();
    }

    @Override
    public void grant() {
      ChallengeTaskDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.openRecorderQ(sudaActivity, sport);
    }
  }

  /**
   * This class has no grant step, because the result handler starts tracking itself.
   */
  private static final class ChallengeTaskDetailActivityStartLocationTrackingPermissionRequest implements PermissionRequest {

    private final WeakReference<ChallengeTaskDetailActivity> weakTarget;

    private ChallengeTaskDetailActivityStartLocationTrackingPermissionRequest(
        ChallengeTaskDetailActivity target) {
      this.weakTarget = new WeakReference<ChallengeTaskDetailActivity>(target);
    }

    @Override
    public void proceed() {
      ChallengeTaskDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
    }

    @Override
    public void cancel() {
      ChallengeTaskDetailActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLocation();
    }
  }
}
