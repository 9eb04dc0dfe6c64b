/*
 * Gates ChallengeHeaderFragment.openChallengeDetail behind the fine and coarse location
 * permissions. openChallengeDetailWithPermissionCheck opens the detail at once if both are
 * granted. Otherwise it hands the fragment a rationale request object or asks the system directly
 * with request code 0. The fragment must forward its permission result to
 * onRequestPermissionsResult here, which opens the detail on grant or picks a denial message.
 * Nothing is kept between the calls, because the action takes no arguments.
 */
package com.welnetra.sudaapp.ui.fragments;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ChallengeHeaderFragmentPermissionsDispatcher {

    /**
     * The switch in onRequestPermissionsResult only acts on this code, so every request must use
     * it.
     */
    private static final int REQUEST_OPENCHALLENGEDETAIL = 0;

    /**
     * hasSelfPermissions and verifyPermissions need every listed permission, so both must be
     * granted.
     */
    private static final String[] PERMISSION_OPENCHALLENGEDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private ChallengeHeaderFragmentPermissionsDispatcher() {
    }

    static void openChallengeDetailWithPermissionCheck(ChallengeHeaderFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENCHALLENGEDETAIL)) {
            target.openChallengeDetail();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGEDETAIL)) {
                target.showRationaleForLocation(new ChallengeHeaderFragmentOpenChallengeDetailPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
            }
        }
    }

    static void onRequestPermissionsResult(ChallengeHeaderFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCHALLENGEDETAIL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openChallengeDetail();
                } else {
                    // A denial after which no rationale may be shown is taken as permanent and
                    // gets the never-ask message; otherwise the plain denied message is used.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCHALLENGEDETAIL)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
        }
    }

    /**
     * The fragment is held weakly so that rationale UI keeping this object does not keep the
     * fragment alive; proceed and cancel do nothing once it is gone.
     */
    private static final class ChallengeHeaderFragmentOpenChallengeDetailPermissionRequest implements PermissionRequest {
        private final WeakReference<ChallengeHeaderFragment> weakTarget;

        private ChallengeHeaderFragmentOpenChallengeDetailPermissionRequest(ChallengeHeaderFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ChallengeHeaderFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_OPENCHALLENGEDETAIL, REQUEST_OPENCHALLENGEDETAIL);
        }

        @Override
        public void cancel() {
            ChallengeHeaderFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
