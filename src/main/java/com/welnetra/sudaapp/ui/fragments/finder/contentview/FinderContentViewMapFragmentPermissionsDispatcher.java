/*
 * Runs loadMap on the finder map fragment only after fine and coarse location access is granted.
 * The check either loads at once, hands a request object to the fragment's rationale, or asks the
 * system. The fragment must forward its permission results to onRequestPermissionsResult. That
 * method routes code 13 to loadMap or to a denied or never-ask message. The rationale's proceed
 * method sends the same array and code, so a later answer lands in the same switch branch as a
 * direct request.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FinderContentViewMapFragmentPermissionsDispatcher {

    private FinderContentViewMapFragmentPermissionsDispatcher() {
    }

    static void loadMapWithPermissionCheck(FinderContentViewMapFragment target) {
        // Both permissions are tested together, so one that is missing is enough to start the
        // request flow.
        if (!PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_LOADMAP)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADMAP)) {
                // The fragment shows its own explanation, and its choice later calls proceed or
                // cancel on this object.
                target.showRationaleForLocation(new FinderContentViewMapFragmentLoadMapPermissionRequest(target));
            } else {
                target.requestPermissions(
                        PERMISSION_LOADMAP,
                        REQUEST_LOADMAP);
            }
        } else {
            target.loadMap();
        }
    }

    static void onRequestPermissionsResult(FinderContentViewMapFragment target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADMAP:
                // A grant of both entries loads the map; any refusal takes the else path.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadMap();
                } else {
                    // A refusal with no rationale to show is treated as a permanent "don't ask
                    // again", so the never-ask message is shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                            PERMISSION_LOADMAP)) {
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
     * Only results carrying 13 are handled here, so this must not clash with other request codes
     * used by the fragment.
     */
    private static final int REQUEST_LOADMAP = 13;

    private static final String[] PERMISSION_LOADMAP = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final class FinderContentViewMapFragmentLoadMapPermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets the fragment be collected while a rationale is pending, and the
         * null checks below then skip the call.
         */
        private final WeakReference<FinderContentViewMapFragment> weakTarget;

        private FinderContentViewMapFragmentLoadMapPermissionRequest(FinderContentViewMapFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            FinderContentViewMapFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(
                    PERMISSION_LOADMAP,
                    REQUEST_LOADMAP);
        }

        @Override
        public void cancel() {
            FinderContentViewMapFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
