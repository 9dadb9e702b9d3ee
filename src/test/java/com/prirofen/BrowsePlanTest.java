/*
 * Tests browsing plans against the okhttp MockWebServer held by ServerTestBase. The main test runs
 * the whole path: the splash screen starts RetailerActivity, whose browse button opens
 * BrowseplanActivity to pick operator and circle, which starts BrowsePlan with that choice.
 * BrowsePlan posts one plan request and shows the reply as tabs, each a ViewPager fragment whose
 * list the test reads. Other tests cover a missing operator list, a Wi-Fi-only device, tapping a
 * plan, a failed request, and leaving while the request is still in flight. The two shadows
 * registered in @Config let the framework's own TabHost and TabSpec code run.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.database.sqlhandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Job 21: browse plan from a dashboard, each tab's plans from the plan provider. */
@Config(shadows = {BrowsePlanTest.RealTabHost.class, BrowsePlanTest.RealTabSpec.class})
public class BrowsePlanTest extends ServerTestBase {

    /**
     * Robolectric's own TabHost shadow keeps added tabs in a list of its own and never puts their
     * indicators into the TabWidget, which BrowsePlan reads. These empty shadows take its place, so
     * the real TabHost and TabSpec run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Empty for the same reason as RealTabHost, so TabSpec builds its indicator with its own code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void browseFromDashboardShowsEachTabsPlansFromProvider() throws Exception {
        // The splash screen and dashboard ask for balance and notifications on the way, so they
        // get plain replies and the plan request is the one checked.
        reply("LoginUser.asmx/GetBalance", "[{\"Status\":\"100\"}]");
        reply("AddNotification.asmx/ShowNotification", "[]");
        // Each group holds one row with its own amount, so the text a tab shows tells which group
        // it reads.
        reply("RechargePlan.asmx/GetRechargePlan1", "[{\"Topup\":[" + row("10") + "],\"TwoG\":[" + row("98")
                + "],\"ThreeG\":[" + row("251") + "],\"Local\":[" + row("35") + "],\"STD\":[" + row("46")
                + "],\"ISD\":[" + row("77") + "],\"Other\":[" + row("5") + "]}]");
        // A saved Retailer login, so the splash screen is expected to start RetailerActivity,
        // which the intent polled below is built as.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("saveLogin", true).putBoolean("logoutStatus", true)
                .putString("userType", "Retailer").putString("LapuId", "RT4001").commit();
        Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.prirofen");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, main).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the polled intent; a non-null value both ends
        // the wait and is reused on the next line.
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        RetailerActivity dashboard = Robolectric.buildActivity(RetailerActivity.class, next[0]).setup().get();
        dashboard.findViewById(R.id.btn_browse).performClick();

        BrowseplanActivity choice = Robolectric.buildActivity(BrowseplanActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        Spinner operators = choice.findViewById(R.id.sp_operator);
        Spinner circles = choice.findViewById(R.id.spcircle);
        // Spinner counts must equal Common's name arrays, which the splash screen filled.
        assertEquals(Common.pre_spinnername.length, operators.getCount());
        assertEquals(Common.circle_spinnername.length, circles.getCount());
        // Operator 1 and circle 13 are picked; the body checked below expects circle 13 as
        // "maharashtra goa".
        operators.setSelection(1);
        circles.setSelection(13);
        shadowOf(Looper.getMainLooper()).idle(); // the spinners report their selection
        choice.findViewById(R.id.btnbrowse).performClick();

        BrowsePlan plans = Robolectric.buildActivity(BrowsePlan.class, shadowOf(choice).getNextStartedActivity())
                .setup().visible().get();
        // Form body: the operator name lowercased with spaces turned into '+', and the circle
        // encoded the same way; MobileNo is sent with no value.
        assertEquals("MobileNo&OperatorIRefName=" + Common.pre_spinnername[1].toLowerCase().replace(' ', '+')
                        + "&StateIRefName=maharashtra+goa",
                request("RechargePlan.asmx/GetRechargePlan1").getBody().readUtf8());
        TabWidget tabs = ((TabHost) plans.findViewById(android.R.id.tabhost)).getTabWidget();
        // Eight tabs for seven groups: the amounts below expect the Topup row in both the first
        // and second tab.
        assertEquals(8, tabs.getTabCount());
        String[] amounts = {"10", "10", "98", "251", "35", "46", "77", "5"}; // Full, TalkTime, 2G ... Other
        for (int i = 0; i < amounts.length; i++) {
            tabs.getChildTabViewAt(i).performClick();
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // this finds the page behind tab i.
            String tag = "android:switcher:" + R.id.viewpager + ":" + i;
            ListView[] list = new ListView[1];
            // Pages appear and fill after the click, so the wait needs the fragment, its view, the
            // list and its adapter to all exist.
            waitUntil(() -> {
                Fragment page = plans.getSupportFragmentManager().findFragmentByTag(tag);
                list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.listView);
                return list[0] != null && list[0].getAdapter() != null;
            });
            // Row 0 is asked from the adapter directly; for tab 2 the joined text is "Rs. 98 pack
            // 98".
            View row = list[0].getAdapter().getView(0, null, list[0]);
            assertEquals("tab " + i, "Rs. " + amounts[i] + " pack " + amounts[i],
                    OffersAndPlansTest.text(row, R.id.textAmount) + " " + OffersAndPlansTest.text(row, R.id.txtDiscription));
        }
    }

    @Test
    public void browseChecksChoiceBeforeReadingItAndOpensPlansOnWifiOnlyTablet() {
        // With no operator names, the click must toast instead of reading a selection.
        Common.pre_spinnername = null; // the app comes back to this screen without the splash screen
        BrowseplanActivity choice = choice();
        choice.findViewById(R.id.btnbrowse).performClick();
        assertEquals("Please select operator ", ShadowToast.getTextOfLatestToast());

        // After this the operator names exist again, so a fresh screen is built below to pick them
        // up.
        new Operator(new sqlhandler(choice), choice); // what the splash screen loads
        // On a device with Wi-Fi only, browsing must still start BrowsePlan; the circle stays at
        // its default.
        wifiOnly();
        choice = choice();
        ((Spinner) choice.findViewById(R.id.sp_operator)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        choice.findViewById(R.id.btnbrowse).performClick();
        assertEquals(BrowsePlan.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedPlanGoesBackWithItsAmount() throws Exception {
        // Only Topup, with two rows, so the first tab lists amounts 10 and 20.
        reply("RechargePlan.asmx/GetRechargePlan1", "[{\"Topup\":[" + row("10") + "," + row("20") + "]}]");
        BrowsePlan plans = plans().visible().get();
        ListView list = OffersAndPlansTest.page(plans, 0);
        OffersAndPlansTest.row(list, 1);
        // Position 1 is the second plan, amount 20; the intent back to BrowseplanActivity must
        // carry it in the "amount" extra.
        list.performItemClick(null, 1, 1);
        Intent back = shadowOf(plans).getNextStartedActivity();
        assertEquals(BrowseplanActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("20", back.getStringExtra("amount"));
    }

    @Test
    public void failedPlanRequestSaysDataNotAvailable() throws Exception {
        plans().visible(); // the provider has no reply for it
        // The toast text is compared exactly as the app spells it.
        waitUntil(() -> "Data not avilable".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingPlansWhileTheyLoadClosesTheirProgress() throws Exception {
        // Every request gets a body that is not JSON, after a one-second header delay, so the plan
        // request is still in flight when the screen closes.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("Service Unavailable").setHeadersDelay(1, TimeUnit.SECONDS);
            }
        });
        ActivityController<BrowsePlan> plans = plans();
        // setup has already sent the request and shown its progress dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Taking the screen through pause, stop and destroy must dismiss every dialog it showed,
        // checked next.
        plans.pause().stop().destroy();
        for (Dialog progress : ShadowDialog.getShownDialogs()) {
            assertFalse(progress.isShowing());
        }
        Thread.sleep(1500); // the reply comes after the screen has gone
        // Idling delivers the late reply to the destroyed screen; the test passes only if handling
        // it throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BrowseplanActivity choice() {
        // The "GPRS" type extra is the one the dashboards forward.
        Intent gprs = new Intent(RuntimeEnvironment.getApplication(), BrowseplanActivity.class).putExtra("type", "GPRS");
        return Robolectric.buildActivity(BrowseplanActivity.class, gprs).setup().get();
    }

    /** BrowsePlan as BrowseplanActivity opens it for Airtel in Maharashtra Goa. */
    private static ActivityController<BrowsePlan> plans() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowsePlan.class)
                .putExtra("opName", "airtel").putExtra("cirName", "maharashtra goa");
        // setup runs create, start and resume, so BrowsePlan has sent its plan request by the time
        // this returns.
        return Robolectric.buildActivity(BrowsePlan.class, intent).setup();
    }

    private static String row(String amount) {
        // For example row("10") gives ["Rs. 10","28 days","","pack 10"]; the tabs show the first
        // field as amount and the fourth as description.
        return "[\"Rs. " + amount + "\",\"28 days\",\"\",\"pack " + amount + "\"]";
    }
}
