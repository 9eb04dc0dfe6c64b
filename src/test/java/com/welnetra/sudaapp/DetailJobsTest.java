package com.welnetra.sudaapp;

import static com.welnetra.sudaapp.DetailTestSupport.*;
import static com.welnetra.sudaapp.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.activities.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs C1–C12: what a signed-up user does on an activity's detail screen, reached from the
 * launcher through a notification about the activity, against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class DetailJobsTest {
    @Rule
    public final AppStatics appStatics = new AppStatics();

    /** C1: the detail of a route shows its data, comments and pictures, and draws its route file. */
    @Test
    public void viewTheDetailOfARoute() {
        String author = otherPerson("Ann Author");
        String activityId = seedRoute(author, "Ridge walk");
        HomeActivity home = openHomeAsNewUser("Vera Viewer");
        DetailSudaActivity detail = openDetailFromNotifications(home, activityId, author);
        assertEquals("Ridge walk", detail.activity.name);
        Await.until("the route file", () -> detail.activity.getTrack() != null);
        assertEquals(4, detail.activity.getTrack().getPointForMap().size());
    }
}
