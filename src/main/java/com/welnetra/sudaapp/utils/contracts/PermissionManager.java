/*
 * Checks and requests Android runtime permissions. The outer class only answers whether
 * notifications may be posted, using the context it was built with. The nested builder collects
 * permissions through chained calls and stores optional dialog texts. Its run method then hands
 * everything to PermissionX, calls the given action only when every requested permission is
 * granted, and otherwise shows a toast listing the denied ones. A builder needs an activity or a
 * fragment, and run throws when neither was kept.
 */
package com.welnetra.sudaapp.utils.contracts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private Context context;

    public PermissionManager(Context context) {
        this.context = context;
    }

    public boolean isPostNotificationPermissionGranted() {
        return isNotificationPermissionGrantedCompat();
    }

    /**
     * Below API 33 (TIRAMISU) notifications need no runtime grant, so true is returned without
     * checking.
     */
    private boolean isNotificationPermissionGrantedCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS);
        }
        return true;
    }

    private boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each requesting call appends to permissionRequest, so calling one twice adds the same
     * permission twice. Call run last, because it reads all the state collected before it.
     */
    public static class RunWith {

        public interface PMAction {
            void run();
        }

        private FragmentActivity activity;
        private Fragment fragment;
        private List<String> permissionRequest;
        private String explainText;
        private String settingText;
        private boolean showPreviousRationale = false;

        public RunWith (FragmentActivity activity) {
            permissionRequest = new ArrayList<>();
            this.activity = activity;
        }

        public RunWith (Fragment fragment) {
            permissionRequest = new ArrayList<>();
            this.fragment = fragment;
        }

        private Context getContext() {
            if ( activity == null && fragment == null ) {
                throw new NullPointerException("Activity or Fragment must be provided");
            }
            // requireContext throws if the fragment is no longer attached; this is reached only
            // from the denial toast in run.
            return activity == null ? fragment.requireContext() : activity;
        }

        public RunWith requestingReadPermission() {
            // From API 33, READ_EXTERNAL_STORAGE is replaced by media-specific permissions, so
            // nothing is added there.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU )
                permissionRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            return this;
        }

        /**
         * Fine and coarse are requested together, so both must be granted for the action in run to
         * execute.
         */
        public RunWith requestingLocationPermission() {
            permissionRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            return this;
        }

        /**
         * Adds the permission only on SDK 29 and above. On lower versions this call adds nothing.
         */
        public RunWith requestingBackgroundLocationPermission() {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
                permissionRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            return this;
        }

        public RunWith requestingCameraPermission() {
            permissionRequest.add(Manifest.permission.CAMERA);
            return this;
        }

        /**
         * Like requestingReadPermission, this adds nothing below API 33, where notifications need
         * no runtime grant.
         */
        public RunWith requestPostNotificationPermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                permissionRequest.add(Manifest.permission.POST_NOTIFICATIONS);
            return this;
        }

        public RunWith withExplainText(String explainText) {
            this.explainText = explainText;
            return this;
        }

        /**
         * The resource is resolved at once through AppController's instance, not through the
         * activity or fragment given to the constructor.
         */
        public RunWith withExplainText(int stringResId) {
            this.explainText = AppController.getInstance().getString(stringResId);
            return this;
        }

        public RunWith withSettingText(String settingText) {
            this.settingText = settingText;
            return this;
        }

        public RunWith withSettingText(int stringResId) {
            this.settingText = AppController.getInstance().getString(stringResId);
            return this;
        }

        /**
         * When true, run calls explainReasonBeforeRequest so PermissionX can show the explanation
         * before the first request.
         */
        public RunWith showPreviousRationale (boolean showPreviousRationale) {
            this.showPreviousRationale = showPreviousRationale;
            return this;
        }

        public void run(PMAction pmAction) {
            PermissionMediator mediator = null;
            if ( activity != null )
                mediator =  PermissionX.init(activity);
            else if ( fragment != null )
                mediator = PermissionX.init(fragment);
            // Reachable when neither constructor argument was kept, for example when a null
            // activity is passed to the first constructor.
            if ( mediator == null ) {
                throw new NullPointerException("Activity or Fragment must be provided");
            }
            PermissionBuilder builder = mediator.permissions(permissionRequest);

            if (explainText != null) {
                // The rationale dialog reuses explainText for every denied permission and labels
                // its button with R.string.permission_allow.
                builder.onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) ->
                        scope.showRequestReasonDialog(deniedList, explainText, AppController.getInstance().getString(R.string.permission_allow))
                );
            }

            if ( settingText != null ) {
                // The settings dialog's button text always comes from
                // R.string.record_permission_background_message_never_ask_again_button, whichever
                // permissions were requested.
                builder.onForwardToSettings((ForwardScope scope, List<String> deniedList) ->
                        scope.showForwardToSettingsDialog(
                                deniedList,
                                settingText,
                                AppController.getInstance().getString(R.string.record_permission_background_message_never_ask_again_button)
                        ));
            }

            if (showPreviousRationale) {
                builder.explainReasonBeforeRequest();
            }

            // pmAction runs only when allGranted is true; otherwise the toast prints deniedList.
            builder.request((allGranted, grantedList, deniedList) -> {

                if ( allGranted ) {
                    pmAction.run();
                } else {
                    Toast.makeText(getContext(),"The following permissions are denied：" + deniedList,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
