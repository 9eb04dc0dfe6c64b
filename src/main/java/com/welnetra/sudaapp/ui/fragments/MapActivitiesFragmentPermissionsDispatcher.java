/*
 * Gates MapActivitiesFragment.loadMap behind the fine and coarse location permissions.
 * loadMapWithPermissionCheck calls loadMap at once when both are granted, asks the fragment for a
 * rationale when the system says one is due, and otherwise requests the permissions. The fragment
 * must forward its onRequestPermissionsResult here.
 */
package com.welnetra.sudaapp.ui.fragments;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapActivitiesFragmentPermissionsDispatcher {
    /**
     * Ties the permission request to its result; results with any other code are ignored.
     */
    private static final int REQUEST_LOADMAP = 24;

    private static final String[] PERMISSION_LOADMAP = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private MapActivitiesFragmentPermissionsDispatcher() {
    }

    static void loadMapWithPermissionCheck(MapActivitiesFragment target) {
        FragmentActivity activity = target.requireActivity();
        // True only when every permission in the pair is already granted.
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_LOADMAP)) {
            target.loadMap();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADMAP)) {
            target.showRationaleForLocation(new MapActivitiesFragmentLoadMapPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_LOADMAP, REQUEST_LOADMAP);
        }
    }

    static void onRequestPermissionsResult(MapActivitiesFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADMAP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadMap();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOADMAP)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the fragment's rationale UI. The weak reference keeps a pending prompt from
     * holding the fragment alive, and both actions do nothing once it has been collected.
     */
    private static final class MapActivitiesFragmentLoadMapPermissionRequest implements PermissionRequest {
        private final WeakReference<MapActivitiesFragment> weakTarget;

        private MapActivitiesFragmentLoadMapPermissionRequest(MapActivitiesFragment target) {
            weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MapActivitiesFragment target = weakTarget.get();
            if (target == null) return;
            // Re-issues the same request, so the answer comes back through
            // onRequestPermissionsResult with code 24.
            target.requestPermissions(PERMISSION_LOADMAP, REQUEST_LOADMAP);
        }

        @Override
        public void cancel() {
            MapActivitiesFragment target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale is handled like a normal denial.
            target.showDeniedForLocation();
        }
    }
}
