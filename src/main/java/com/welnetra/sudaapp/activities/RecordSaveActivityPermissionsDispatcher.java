/*
 * Gates the record-save activity's takePicture on the camera permission. When the permission is
 * missing, the check method either shows the activity's rationale or asks the system directly.
 * onRequestPermissionsResult, which the activity must forward its results to, calls takePicture on
 * a grant and otherwise picks a message depending on whether the user can still be asked.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordSaveActivityPermissionsDispatcher {

  /**
   * Matched by the switch below; answers with other codes reach the default branch and do nothing.
   */
  private static final int REQUEST_TAKEPICTURE = 29;

  private static final String[] PERMISSION_TAKEPICTURE = new String[] {"android.permission.CAMERA"};

  private RecordSaveActivityPermissionsDispatcher() {
  }

  static void takePictureWithPermissionCheck(RecordSaveActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPICTURE)) {
      target.takePicture();
    } else {
      // True after an earlier denial without never-ask; proceed on the request passed here asks
      // again, cancel shows the denial message.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPICTURE)) {
        target.showRationaleForLocation(new RecordSaveActivityTakePicturePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_TAKEPICTURE, REQUEST_TAKEPICTURE);
      }
    }
  }

  static void onRequestPermissionsResult(RecordSaveActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_TAKEPICTURE:
        // Fails unless every entry is granted; an empty array from a cancelled dialog counts as a
        // denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takePicture();
        } else {
          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPICTURE)) {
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

  private static final class RecordSaveActivityTakePicturePermissionRequest implements PermissionRequest {
    private final WeakReference<RecordSaveActivity> weakTarget;

    private RecordSaveActivityTakePicturePermissionRequest(RecordSaveActivity target) {
      // Weak, so the pending request cannot keep the activity alive; proceed and cancel do nothing
      // once it is collected.
      this.weakTarget = new WeakReference<RecordSaveActivity>(target);
    }

    @Override
    public void proceed() {
      RecordSaveActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPICTURE, REQUEST_TAKEPICTURE);
    }

    @Override
    public void cancel() {
      RecordSaveActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
