/*
 * Gates the map activity's loadMap on fine and coarse location permissions.
 * loadMapWithPermissionCheck runs loadMap at once only when both are held; otherwise it shows the
 * activity's rationale or asks the system for both. The system's answer must be forwarded to
 * onRequestPermissionsResult, which runs loadMap when every permission was granted and picks a
 * denial message otherwise.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GuidedSearcherLocationMapActivityPermissionsDispatcher {

  private static final int REQUEST_LOADMAP = 14;

  /**
   * hasSelfPermissions needs both entries held, so holding only coarse location still leads to a
   * prompt for both.
   */
  private static final String[] PERMISSION_LOADMAP = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private GuidedSearcherLocationMapActivityPermissionsDispatcher() {
  }

  static void loadMapWithPermissionCheck(GuidedSearcherLocationMapActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADMAP)) {
      target.loadMap();
    } else {
      // True if either permission should show a rationale; the request object passed along re-asks
      // for both on proceed.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADMAP)) {
        target.showRationaleForLocation(new GuidedSearcherLocationMapActivityLoadMapPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_LOADMAP, REQUEST_LOADMAP);
      }
    }
  }

  static void onRequestPermissionsResult(GuidedSearcherLocationMapActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOADMAP:
        // Fails unless every entry in grantResults is granted; an empty result, as from a
        // cancelled dialog, counts as a denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.loadMap();
        } else {
          // No rationale after a denial means the user chose not to be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADMAP)) {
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

  private static final class GuidedSearcherLocationMapActivityLoadMapPermissionRequest implements PermissionRequest {
    private final WeakReference<GuidedSearcherLocationMapActivity> weakTarget;

    private GuidedSearcherLocationMapActivityLoadMapPermissionRequest(GuidedSearcherLocationMapActivity target) {
      // Weak, so the pending request cannot keep the activity alive; proceed and cancel do nothing
      // once it is gone.
      this.weakTarget = new WeakReference<GuidedSearcherLocationMapActivity>(target);
    }

    @Override
    public void proceed() {
      GuidedSearcherLocationMapActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOADMAP, REQUEST_LOADMAP);
    }

    @Override
    public void cancel() {
      GuidedSearcherLocationMapActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
