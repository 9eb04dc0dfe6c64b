/*
 * Gates RecordActivity2's takePicture(goToSave, location) on the camera permission. When the
 * permission is missing, the call's arguments are saved in a request object held by a static
 * field, then either the rationale is shown or the system is asked directly.
 * onRequestPermissionsResult grants that object to replay takePicture with the saved arguments and
 * then clears the field, so the activity must forward its permission results here.
 */
package com.welnetra.sudaapp.activities;

import android.location.Location;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordActivity2PermissionsDispatcher {

  /**
   * Request code the switch below matches on; any other code is ignored here.
   */
  private static final int REQUEST_TAKEPICTURE = 27;

  private static final String[] PERMISSION_TAKEPICTURE = new String[] {"android.permission.CAMERA"};

  /**
   * Static and shared by every instance of the activity; it holds only the latest pending call and
   * is cleared after each answer for this code.
   */
  private static GrantableRequest PENDING_TAKEPICTURE;

  private RecordActivity2PermissionsDispatcher() {
  }

  static void takePictureWithPermissionCheck(RecordActivity2 target, boolean goToSave, Location location) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPICTURE)) {
      target.takePicture(goToSave, location);
    } else {
      // Stored before either branch so both the rationale path and the direct request end with
      // this same object granted; a second call before the answer replaces the first one's
      // arguments.
      PENDING_TAKEPICTURE = new RecordActivity2TakePicturePermissionRequest(target, goToSave, location);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPICTURE)) {
        target.showRationaleForLocation(PENDING_TAKEPICTURE);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_TAKEPICTURE, REQUEST_TAKEPICTURE);
      }
    }
  }

  static void onRequestPermissionsResult(RecordActivity2 target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_TAKEPICTURE:
        // Fails unless every entry is granted; an empty array from a cancelled dialog counts as a
        // denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // Null if no call was saved by this class, so a grant then takes no picture.
          if (PENDING_TAKEPICTURE != null) {
            PENDING_TAKEPICTURE.grant();
          }
        } else {
          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPICTURE)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        // Cleared on every outcome so a later answer cannot replay stale arguments.
        PENDING_TAKEPICTURE = null;
        break;
      default:
        break;
    }
  }

  private static final class RecordActivity2TakePicturePermissionRequest implements GrantableRequest {
    /**
     * Weak, so the static field cannot pin a destroyed activity; every callback returns early once
     * it is collected.
     */
    private final WeakReference<RecordActivity2> weakTarget;

    private final boolean goToSave;

    /**
     * Kept as passed, null included, and handed back unchanged to takePicture on grant.
     */
    private final Location location;

    private RecordActivity2TakePicturePermissionRequest(RecordActivity2 target, boolean goToSave,
        Location location) {
      this.weakTarget = new WeakReference<RecordActivity2>(target);
      this.goToSave = goToSave;
      this.location = location;
    }

    @Override
    public void proceed() {
      RecordActivity2 target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPICTURE, REQUEST_TAKEPICTURE);
    }

    @Override
    public void cancel() {
      RecordActivity2 target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    @Override
    public void grant() {
      RecordActivity2 target = weakTarget.get();
      if (target == null) return;
      target.takePicture(goToSave, location);
    }
  }
}
