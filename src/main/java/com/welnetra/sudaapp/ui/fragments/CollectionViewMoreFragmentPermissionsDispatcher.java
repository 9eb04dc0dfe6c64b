/*
 * Gates CollectionViewMoreFragment.openActivityDetail behind the fine and coarse location
 * permissions. Because that call needs an activity and a list position, the arguments are saved in
 * a static pending request before asking. The fragment must forward its permission result to
 * onRequestPermissionsResult here. On grant, the pending request replays the call with the saved
 * arguments. On any result for this code the pending request is cleared.
 */
package com.welnetra.sudaapp.ui.fragments;

import com.welnetra.sudaapp.models.SudaActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CollectionViewMoreFragmentPermissionsDispatcher {

    /**
     * Only results with this code reach the replay logic, so both request paths use it.
     */
    private static final int REQUEST_OPENACTIVITYDETAIL = 5;

    private static final String[] PERMISSION_OPENACTIVITYDETAIL = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Static, so it is shared by all fragment instances and holds one request; a second call
     * before the result replaces the first, and only the newest arguments are replayed.
     */
    private static GrantableRequest PENDING_OPENACTIVITYDETAIL;

    private CollectionViewMoreFragmentPermissionsDispatcher() {
    }

    static void openActivityDetailWithPermissionCheck(CollectionViewMoreFragment target, SudaActivity sudaActivity, int position) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_OPENACTIVITYDETAIL)) {
            target.openActivityDetail(sudaActivity, position);
        } else {
            // Stored before branching so the rationale path and the direct request both lead to
            // the same saved arguments.
            PENDING_OPENACTIVITYDETAIL = new CollectionViewMoreFragmentOpenActivityDetailPermissionRequest(target, sudaActivity, position);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
                target.showRationaleForLocation(PENDING_OPENACTIVITYDETAIL);
            } else {
                target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
            }
        }
    }

    static void onRequestPermissionsResult(CollectionViewMoreFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENACTIVITYDETAIL:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Null when no request is pending, for example when a result arrives after it
                    // was cleared; then nothing opens.
                    if (PENDING_OPENACTIVITYDETAIL != null) {
                        PENDING_OPENACTIVITYDETAIL.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENACTIVITYDETAIL)) {
                        target.showNeverAskForLocation();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                // Cleared after both grant and denial so a later result cannot replay stale
                // arguments or keep the activity referenced.
                PENDING_OPENACTIVITYDETAIL = null;
                break;
        }
    }

    /**
     * The fragment is held weakly, but sudaActivity and position are held strongly until the
     * pending field is cleared.
     */
    private static final class CollectionViewMoreFragmentOpenActivityDetailPermissionRequest implements GrantableRequest {
        private final WeakReference<CollectionViewMoreFragment> weakTarget;

        private final SudaActivity sudaActivity;

        private final int position;

        private CollectionViewMoreFragmentOpenActivityDetailPermissionRequest(CollectionViewMoreFragment target, SudaActivity sudaActivity, int position) {
            this.weakTarget = new WeakReference<>(target);
            this.sudaActivity = sudaActivity;
            this.position = position;
        }

        @Override
        public void proceed() {
            CollectionViewMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_OPENACTIVITYDETAIL, REQUEST_OPENACTIVITYDETAIL);
        }

        @Override
        public void cancel() {
            CollectionViewMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }

        @Override
        public void grant() {
            CollectionViewMoreFragment target = weakTarget.get();
            if (target == null) return;
            target.openActivityDetail(sudaActivity, position);
        }
    }
}
