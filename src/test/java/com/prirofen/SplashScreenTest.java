/*
 * Launches the splash screen from the package's launcher intent and follows where it goes. With no
 * stored session it opens the Start screen and fills `Common.pre_spinnername`. A stored session's
 * `userType` picks the dashboard instead, and logging out from a dashboard clears the session, so
 * the next launch lands on the Start screen again.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the launch, with and without a saved session; job 5: logout ends the session. */
public class SplashScreenTest extends ServerTestBase {

    /**
     * Uses the same launcher intent the home screen would, so the splash screen starts as it does
     * from the app icon.
     */
    private Intent launch() throws InterruptedException {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.prirofen");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, main).setup().get();
        // A one-element array lets the lambda keep the intent it found, since lambdas cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // The splash screen does not start the next screen at once, so the condition keeps taking
        // the next started intent until one exists.
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutSessionOpensStartScreenAndFillsOperators() throws Exception {
        Intent next = launch();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The operator names are loaded during the launch, before the Start screen opens.
        assertNotNull(Common.pre_spinnername);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // The Start screen's GPRS button leads to the login screen.
        start.findViewById(R.id.btn_gprs).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedRetailerSessionOpensRetailerDashboard() throws Exception {
        // A stored session needs "saveLogin" and "logoutStatus" both true, and `userType` chooses
        // which dashboard the splash screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("saveLogin", true).putBoolean("logoutStatus", true)
                .putString("userType", "Retailer").putString("LapuId", "RT1001").commit();
        Intent next = launch();
        assertEquals(RetailerActivity.class.getName(), next.getComponent().getClassName());
        // The stored "LapuId" is copied into `Common.lapuid` during the launch.
        assertEquals("RT1001", Common.lapuid);
    }

    /** Job 5: logout from a dashboard's options menu (the three dashboards do the same). */
    @Test
    public void logoutEndsSavedSessionSoNextLaunchShowsStartScreen() throws Exception {
        // These replies answer the balance and notification requests the dashboard sends when it
        // opens.
        reply("LoginUser.asmx/GetBalance", "[{\"Status\":\"100\"}]");
        reply("AddNotification.asmx/ShowNotification", "[]");
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("saveLogin", true).putBoolean("logoutStatus", true)
                .putString("userType", "Distributor").putString("LapuId", "DS1001").commit();
        Intent dashboard = launch();
        DistributorActivity screen = Robolectric.buildActivity(DistributorActivity.class, dashboard)
                .setup().get();
        // `clickMenuItem` returns true only if the activity handled the menu item.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.logout));
        // Logout finishes the dashboard and opens the login screen.
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The same stored preferences now lead to the Start screen, so logout must have cleared
        // the stored session.
        assertEquals(StartActivity.class.getName(), launch().getComponent().getClassName());
    }
}
