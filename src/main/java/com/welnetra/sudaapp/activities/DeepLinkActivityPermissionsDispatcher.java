/*
 * Guards two DeepLinkActivity recorder launches that both take a SudaActivity: openRecorder needs
 * fine and coarse location, storage read and camera, while openRecorderQ needs background
 * location. Both flows work the same way. If the permissions are held, the action runs at once.
 * Otherwise the arguments go into a static pending request, which the rationale UI or the system
 * result later grants or cancels. onRequestPermissionsResult, called by the activity, matches
 * codes 6 and 7 and clears the matching pending request after either outcome.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import com.welnetra.sudaapp.models.SudaActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class DeepLinkActivityPermissionsDispatcher {

  private static final int REQUEST_OPENRECORDER = 6;

  /**
   * All four must be granted. hasSelfPermissions on this array fails if even one of them, such as
   * the camera, is missing.
   */
  private static final String[] PERMISSION_OPENRECORDER =
      new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private static final int REQUEST_OPENRECORDERQ = 7;

  private static final String[] PERMISSION_OPENRECORDERQ =
      new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};

  /**
   * Separate pending slots let the two flows be outstanding at once without overwriting each
   * other, though each slot holds only its latest call.
   */
  private static GrantableRequest PENDING_OPENRECORDER;

  private static GrantableRequest PENDING_OPENRECORDERQ;

  private DeepLinkActivityPermissionsDispatcher() {
  }

  static void openRecorderWithPermissionCheck(DeepLinkActivity target, SudaActivity sudaActivity) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDER)) {
      target.openRecorder(sudaActivity);
    } else {
      PENDING_OPENRECORDER = new DeepLinkActivityOpenRecorderPermissionRequest(target, sudaActivity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDER)) {
        target.showRationaleForLocation(PENDING_OPENRECORDER);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDER, REQUEST_OPENRECORDER);
      }
    }
  }

  static void openRecorderQWithPermissionCheck(DeepLinkActivity target, SudaActivity sudaActivity) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDERQ)) {
      target.openRecorderQ(sudaActivity);
    } else {
      PENDING_OPENRECORDERQ = new DeepLinkActivityOpenRecorderQPermissionRequest(target, sudaActivity);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
        target.showRationaleForLocationBackground(PENDING_OPENRECORDERQ);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
      }
    }
  }

  /**
   * Example: code 6 with four granted entries in grantResults calls PENDING_OPENRECORDER.grant(),
   * which opens the recorder with the saved SudaActivity. A single denied entry takes the else
   * branch instead.
   */
  static void onRequestPermissionsResult(DeepLinkActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENRECORDER:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_OPENRECORDER != null) {
            PENDING_OPENRECORDER.grant();
          }
        } else {
          // Once the user has blocked further prompts the rationale check is false, which is how
          // never-ask is told apart from a plain denial. The location-named messages also cover
          // the camera here.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDER)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }

        // Cleared after both outcomes so the saved SudaActivity cannot be reused by a later
        // result.
        PENDING_OPENRECORDER = null;
        break;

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

        PENDING_OPENRECORDERQ = null;
        break;
      default:
        break;
    }
  }

  /**
   * Both request classes hold the activity weakly because the static pending fields can outlive
   * it. A collected activity turns every callback into a no-op.
   */
  private static final class DeepLinkActivityOpenRecorderPermissionRequest implements GrantableRequest {

    private final WeakReference<DeepLinkActivity> weakTarget;

    private final SudaActivity sudaActivity;

    private DeepLinkActivityOpenRecorderPermissionRequest(DeepLinkActivity target,
        SudaActivity sudaActivity) {
      this.weakTarget = new WeakReference<DeepLinkActivity>(target);
      this.sudaActivity = sudaActivity;
    }

    @Override
    public void proceed() {
      DeepLinkActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Asks again under code 6 so the answer routes back through onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDER, REQUEST_OPENRECORDER);
    }

    @Override
    public void cancel() {
      DeepLinkActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      DeepLinkActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Runs the recorder with the SudaActivity captured when the check failed.
      target.openRecorder(sudaActivity);
    }
  }

  private static final class DeepLinkActivityOpenRecorderQPermissionRequest implements GrantableRequest {

    private final WeakReference<DeepLinkActivity> weakTarget;

    private final SudaActivity sudaActivity;

    private DeepLinkActivityOpenRecorderQPermissionRequest(DeepLinkActivity target,
        SudaActivity sudaActivity) {
      this.weakTarget = new WeakReference<DeepLinkActivity>(target);
      this.sudaActivity = sudaActivity;
    }

    @Override
    public void proceed() {
      DeepLinkActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
    }

    @Override
    public void cancel() {
      DeepLinkActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Declining the background-location rationale gives the same message as a system denial for
      // code 7.
      target.showDeniedForLocationBackground();
    }

    @Override
    public void grant() {
      DeepLinkActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.openRecorderQ(sudaActivity);
    }
  }
}
