/*
 * Gates the fragment's loadMap call behind the fine and coarse location permissions.
 * loadMapWithPermissionCheck does one of three things: it calls loadMap at once, shows the
 * fragment's rationale with a PermissionRequest, or asks the system directly. The fragment's
 * permission-result callback must pass its arguments to onRequestPermissionsResult so the outcome
 * reaches loadMap or a denial handler. The direct request and the rationale's proceed path use the
 * same request code and permission array, so both end in the same result branch.
 */
package com.welnetra.sudaapp.ui.fragments;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapProfileActivitiesFragmentPermissionsDispatcher {

    private MapProfileActivitiesFragmentPermissionsDispatcher() {
    }

    static void loadMapWithPermissionCheck(MapProfileActivitiesFragment target) {
        // The whole array is checked, so loadMap runs without asking only when both location
        // permissions already pass.
        if (!PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_LOADMAP)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADMAP)) {
                // The rationale UI picks what follows: proceed sends the permission request, and
                // cancel reports a plain denial.
                target.showRationaleForLocation(new MapProfileActivitiesFragmentLoadMapPermissionRequest(target));
            } else {
                target.requestPermissions(
                        PERMISSION_LOADMAP,
                        REQUEST_LOADMAP);
            }
        } else {
            target.loadMap();
        }
    }

    static void onRequestPermissionsResult(MapProfileActivitiesFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADMAP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadMap();
                } else {
                    // After a denial, no rationale means the user chose not to be asked again, so
                    // the never-ask handler runs instead of the denied one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                            PERMISSION_LOADMAP)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;
            // Codes from other permission flows fall through untouched.
            default:
                break;
        }
    }

    /**
     * Must stay distinct from any other request code this fragment handles, since results are
     * routed only by this value.
     */
    private static final int REQUEST_LOADMAP = 25;

    private static final String[] PERMISSION_LOADMAP = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final class MapProfileActivitiesFragmentLoadMapPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed fragment alive, and both
         * callbacks then do nothing once it is gone.
         */
        private final WeakReference<MapProfileActivitiesFragment> weakTarget;

        private MapProfileActivitiesFragmentLoadMapPermissionRequest(MapProfileActivitiesFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MapProfileActivitiesFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(
                    PERMISSION_LOADMAP,
                    REQUEST_LOADMAP);
        }

        @Override
        public void cancel() {
            MapProfileActivitiesFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
