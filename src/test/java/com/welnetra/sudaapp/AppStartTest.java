/*
 * Robolectric checks of app start-up: that the application object finished its onCreate and is the
 * shared instance, and that the manifest's launch intent opens Welcome with all its sign-up and
 * log-in options shown.
 */
package com.welnetra.sudaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start of the app: the application runs every start-up step, and the launcher opens Welcome. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    @Test
    public void applicationRunsEveryStartStep() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // ready is the flag the application sets when onCreate has run every step.
        assertTrue("AppController.onCreate did not reach ready", app.ready);
        // The static instance must be the application Robolectric created.
        assertEquals(app, AppController.getInstance());
    }

    @Test
    public void launcherShowsSignUpAndLogInOptions() {
        // The manifest's launch intent is null when no launcher activity is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // The controller is closed at the end of the try block.
        try (ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup()) {
            // Runs work that setup posted to the main loop before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            WelcomeActivity activity = controller.get();
            // Each of the four options must be visible and have text.
            for (int id : new int[]{R.id.btn_signup, R.id.btn_login, R.id.btn_login_with_facebook, R.id.btn_login_with_google}) {
                TextView option = activity.findViewById(id);
                assertEquals(View.VISIBLE, option.getVisibility());
                assertTrue(option.getText().length() > 0);
            }
            // The sign-up button shows the register string.
            assertEquals(activity.getString(R.string.register),
                    ((TextView) activity.findViewById(R.id.btn_signup)).getText().toString());
        }
    }
}
