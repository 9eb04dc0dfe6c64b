/*
 * Routes four HomeActivity actions through runtime permission checks, each with its own request
 * code and permission set. Three actions need the same four location, storage and camera
 * permissions, while openRecorderQ needs only background location and uses the activity's
 * background-specific rationale and denial messages. openChallenges takes an argument, so its
 * request object is parked in a static field until the system answers and is then granted to
 * replay the call with the saved key; the other actions are called directly on grant. The activity
 * must forward its onRequestPermissionsResult here for any action to run after a prompt.
 */
package com.welnetra.sudaapp.activities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {

  /**
   * Codes 15 to 18 must stay distinct, since onRequestPermissionsResult picks the flow by code
   * alone.
   */
  private static final int REQUEST_OPENCHALLENGES = 15;

  private static final int REQUEST_OPENRECORDER = 16;

  private static final int REQUEST_OPENRECORDERQ = 17;

  private static final int REQUEST_STARTLOCATIONTRACKING = 18;

  /**
   * hasSelfPermissions needs all four held: a user who granted location but not the camera is
   * still prompted, and the prompt asks for all four.
   */
  private static final String[] PERMISSION_OPENCHALLENGES = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private static final String[] PERMISSION_OPENRECORDER = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  /**
   * Asked for separately from the foreground set, with its own code and its own background
   * messages.
   */
  private static final String[] PERMISSION_OPENRECORDERQ = new String[] {"android.permission.ACCESS_BACKGROUND_LOCATION"};

  private static final String[] PERMISSION_STARTLOCATIONTRACKING = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  /**
   * Static, so it outlives any one activity instance; it is replaced by each openChallenges call
   * that needs a prompt and cleared once the answer for its code arrives.
   */
  private static GrantableRequest PENDING_OPENCHALLENGES;

  private HomeActivityPermissionsDispatcher() {
  }

  static void openChallengesWithPermissionCheck(HomeActivity target, String homeFeedKey) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCHALLENGES)) {
      target.openChallenges(homeFeedKey);
    } else {
      // Saved before either branch, so the rationale path and the direct request both end in the
      // same object being granted; a second call before the answer overwrites the first key.
      PENDING_OPENCHALLENGES = new HomeActivityOpenChallengesPermissionRequest(target, homeFeedKey);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGES)) {
        target.showRationaleForLocation(PENDING_OPENCHALLENGES);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENCHALLENGES, REQUEST_OPENCHALLENGES);
      }
    }
  }

  static void openRecorderWithPermissionCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDER)) {
      target.openRecorder();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDER)) {
        target.showRationaleForLocation(new HomeActivityOpenRecorderPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDER, REQUEST_OPENRECORDER);
      }
    }
  }

  static void openRecorderQWithPermissionCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENRECORDERQ)) {
      target.openRecorderQ();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
        // Uses the background rationale, unlike the other three checks.
        target.showRationaleForLocationBackground(new HomeActivityOpenRecorderQPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
      }
    }
  }

  static void startLocationTrackingWithPermissionCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTLOCATIONTRACKING)) {
      target.startLocationTracking();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTLOCATIONTRACKING)) {
        target.showRationaleForLocation(new HomeActivityStartLocationTrackingPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
      }
    }
  }

  static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_OPENCHALLENGES:
        // Fails unless every entry in grantResults is granted; an empty array from a cancelled
        // dialog counts as a denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          // Null when no request was saved by this class, in which case a grant leaves
          // openChallenges uncalled.
          if (PENDING_OPENCHALLENGES != null) {
            PENDING_OPENCHALLENGES.grant();
          }
        } else {
          // No rationale after a denial means the user chose not to be asked again, so the
          // never-ask message is shown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGES)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        // Cleared on grant and denial alike so a later answer cannot replay a stale key.
        PENDING_OPENCHALLENGES = null;
        break;
      case REQUEST_OPENRECORDER:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openRecorder();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDER)) {
            target.showNeverAskForLocation();
          } else {
            target.showDeniedForLocation();
          }
        }
        break;
      case REQUEST_OPENRECORDERQ:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openRecorderQ();
        } else {
          // Denials for this code use the background variants of both messages.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENRECORDERQ)) {
            target.showNeverAskForLocationBackground();
          } else {
            target.showDeniedForLocationBackground();
          }
        }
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

  private static final class HomeActivityOpenChallengesPermissionRequest implements GrantableRequest {
    /**
     * Weak, so the static field cannot keep a destroyed activity alive; each callback returns
     * early once it is collected.
     */
    private final WeakReference<HomeActivity> weakTarget;

    /**
     * Held strongly, unlike the activity, so the key survives until grant replays it.
     */
    private final String homeFeedKey;

    private HomeActivityOpenChallengesPermissionRequest(HomeActivity target, String homeFeedKey) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
      this.homeFeedKey = homeFeedKey;
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENCHALLENGES, REQUEST_OPENCHALLENGES);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }

    /**
     * Reached from onRequestPermissionsResult after every permission in the set is granted; the
     * activity is looked up again since it may be gone by then.
     */
    @Override
    public void grant() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.openChallenges(homeFeedKey);
    }
  }

  private static final class HomeActivityOpenRecorderPermissionRequest implements PermissionRequest {
    /**
     * Weak, so the rationale UI holding this request cannot keep the activity alive.
     */
    private final WeakReference<HomeActivity> weakTarget;

    private HomeActivityOpenRecorderPermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDER, REQUEST_OPENRECORDER);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  private static final class HomeActivityStartLocationTrackingPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeActivity> weakTarget;

    private HomeActivityStartLocationTrackingPermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTLOCATIONTRACKING, REQUEST_STARTLOCATIONTRACKING);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }

  private static final class HomeActivityOpenRecorderQPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeActivity> weakTarget;

    private HomeActivityOpenRecorderQPermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_OPENRECORDERQ, REQUEST_OPENRECORDERQ);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocationBackground();
    }
  }
}
