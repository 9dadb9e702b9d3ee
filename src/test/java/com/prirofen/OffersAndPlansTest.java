/*
 * Tests the screens that fetch R-offers, mobile and DTH plans, and DTH customer info through
 * encrypted calls. The request JSON and the user's credentials travel as encrypted Request and
 * Keydata query parameters, and each reply is an envelope holding ResponseStatus and an encrypted
 * Response. A recharge screen is opened as a dashboard would open it and given a number and an
 * operator row, and its button starts a picker activity. The picker is then built from that intent
 * and a row is tapped, and its result is handed back to see which amount lands in the asking
 * screen. Other tests check failure status, unreadable bodies and missing input for alerts, closed
 * progress dialogs and suppressed requests.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.browsPlan.BrowsePlansActivity;
import com.prirofen.encryptionDecryption.Cryptography_Android;
import com.prirofen.getOffer.RofferActivity;
import com.prirofen.recharge.DTHActivity;
import com.prirofen.recharge.MobileActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 18-20: R-offers, plans and DTH customer info through the encrypted calls. */
public class OffersAndPlansTest extends ServerTestBase {

    /**
     * Nine mobile plan categories hold one plan each, with a distinct amount and description, so
     * the page a row sits on can be told from its values.
     */
    private static final String PLANS = "{\"FULLTT\":[" + plan("399", "full") + "],\"TOPUP\":[" + plan("10", "top")
            + "],\"2G\":[" + plan("98", "2g") + "],\"3G/4G\":[" + plan("251", "3g") + "],\"SMS\":[" + plan("22", "sms")
            + "],\"RATE CUTTER\":[" + plan("37", "cutter") + "],\"Romaing\":[" + plan("57", "roaming")
            + "],\"COMBO\":[" + plan("149", "combo") + "],\"FRC\":[" + plan("118", "frc") + "]}";
    /**
     * The two DTH categories differ in shape: the add-on keeps its price in an rs map keyed by
     * period, while the plan has one field per period.
     */
    private static final String DTH_PLANS = "{\"Add-On Pack\":[{\"rs\":{\"1 MONTHS\":\"45\"},\"desc\":\"Kids\","
            + "\"plan_name\":\"Kids Pack\"}],\"Plan\":[{\"plan_name\":\"Family\",\"desc\":\"220 channels\","
            + "\"1Month\":\"250\",\"3Month\":\"740\",\"6Month\":\"1450\",\"1Year\":\"2800\"}]}";

    @Before
    public void logIn() {
        // Fixes the session the encrypted calls read; Keydata below decrypts to this id and
        // password.
        session("Retailer", "RT3001", "pw3001");
    }

    @Test
    public void rOffersTappedOfferFillsMobileAmount() throws Exception {
        reply("ROffers.asmx/Select", success("[{\"rs\":\"149\",\"desc\":\"1.5GB/day\"},{\"rs\":\"19\",\"desc\":\"1GB\"}]"));
        MobileActivity mobile = screen(MobileActivity.class);
        fill(mobile, "9876543210", 6); // "BSNL Special"
        mobile.findViewById(R.id.btnRoffer).performClick();
        Intent offers = started(mobile, RofferActivity.class);
        HttpUrl url = request("ROffers.asmx/Select").getRequestUrl();
        // The operator name sent is shorter than the row label given beside fill above.
        assertEquals("{\"OperatorName\":\"BSNL\",\"ConsumerNo\":\"9876543210\"}", decrypt(url.queryParameter("Request")));
        assertEquals("{\"UserID\":\"RT3001\",\"Password\":\"pw3001\"}", decrypt(url.queryParameter("Keydata")));

        // visible() attaches the activity to a window so the RecyclerView lays out rows and
        // findViewByPosition can return them.
        RofferActivity list = Robolectric.buildActivity(RofferActivity.class, offers).setup().visible().get();
        assertEquals("R Offers: BSNL 9876543210", list.getActionBar().getTitle());
        RecyclerView rows = list.findViewById(R.id.listView);
        // Waits until both offers have been laid out as rows.
        waitUntil(() -> rows.getChildCount() == 2);
        View second = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("1GB", ((TextView) second.findViewById(R.id.txtDesc)).getText().toString());
        second.findViewById(R.id.layoutMain).performClick();
        // Tapping the 19 offer makes the picker finish with that amount, which answer copies into
        // the mobile screen.
        assertEquals("19", answer(mobile, offers, list));
    }

    @Test
    public void plansOfMobileAndDthFillAmountOfScreenThatAsked() throws Exception {
        reply("SimplePlans.asmx/Select", success(PLANS));
        reply("SimplePlans.asmx/SelectDTHPlans", success(DTH_PLANS));
        MobileActivity mobile = screen(MobileActivity.class);
        fill(mobile, "", 1); // plans need no number
        mobile.findViewById(R.id.btnViewPlans).performClick();
        Intent plans = started(mobile, BrowsePlansActivity.class);
        // Only operator and circle are sent; the circle is not typed by the user in this test.
        assertEquals("{\"OperatorName\":\"Airtel\",\"CircleName\":\"Maharashtra Goa\"}", requestJson("SimplePlans.asmx/Select"));
        BrowsePlansActivity pages = Robolectric.buildActivity(BrowsePlansActivity.class, plans).setup().visible().get();
        // Page 0 is FULLTT, whose only plan is 399.
        row(page(pages, 0), 0).findViewById(R.id.LayCard).performClick();
        assertEquals("399", answer(mobile, plans, pages));

        DTHActivity dth = screen(DTHActivity.class);
        fill(dth, "", 2); // "Dish TV"
        dth.findViewById(R.id.btnDthPlan).performClick();
        Intent dthPlans = started(dth, BrowsePlansActivity.class);
        assertEquals("{\"OperatorName\":\"Dish TV\"}", requestJson("SimplePlans.asmx/SelectDTHPlans"));
        pages = Robolectric.buildActivity(BrowsePlansActivity.class, dthPlans).setup().visible().get();
        // For DTH, page 1 holds the Plan category and page 0 the add-on.
        View family = row(page(pages, 1), 0);
        assertEquals("Family", text(family, R.id.txtPlanName));
        // The three-month cell returns the 3Month price, 740, not the monthly 250.
        family.findViewById(R.id.Lay3M).performClick();
        assertEquals("740", answer(dth, dthPlans, pages));
    }

    @Test
    public void dthCustomerInfoFillsDialogThatCloseIconDismisses() throws Exception {
        reply("ViewCustomerInfo.asmx/SelectDTHUserInformation", success("{\"records\":[{\"customerName\":\"A Kumar\","
                + "\"Balance\":\"112.50\",\"NextRechargeDate\":\"2024-07-01\",\"planname\":\"Family HD\","
                + "\"MonthlyRecharge\":\"350\",\"status\":\"Active\"}]}"));
        DTHActivity dth = screen(DTHActivity.class);
        fill(dth, "301234567", 6); // "Videocon D2H"; any non-empty number is sent
        dth.findViewById(R.id.btnCustInfo).performClick();
        // A progress dialog shows first while the call runs, so the wait skips past it to the info
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("{\"OperatorName\":\"Videocon\",\"ConsumerNo\":\"301234567\"}",
                requestJson("ViewCustomerInfo.asmx/SelectDTHUserInformation"));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        String[] shown = {text(info, R.id.txtCustomerName), text(info, R.id.txtStatus), text(info, R.id.txtPlanName),
                text(info, R.id.txtBalance), text(info, R.id.txtMonthlyRechargePack), text(info, R.id.txtNextRechargeDate)};
        // Joining compares all six fields in one assertion, in the order listed above.
        assertEquals("A Kumar|Active|Family HD|112.50|350|2024-07-01", String.join("|", shown));
        info.findViewById(R.id.btnClose).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void presenterChecksStopRequestsWithoutNumberOrOperator() throws Exception {
        MobileActivity mobile = screen(MobileActivity.class);
        // A 9-digit number with an operator row chosen fails on length.
        fill(mobile, "987654321", 1);
        mobile.findViewById(R.id.btnRoffer).performClick();
        assertEquals("Please enter 10 digit mobile number", edit(mobile).getError().toString());
        // Row 0 counts as no operator; the number is now valid, so the toast comes from the
        // operator check.
        fill(mobile, "9876543210", 0);
        mobile.findViewById(R.id.btnRoffer).performClick();
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());
        // Clearing the last toast keeps the next assertion from passing on the earlier one.
        ShadowToast.reset();
        mobile.findViewById(R.id.btnViewPlans).performClick();
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());

        DTHActivity dth = screen(DTHActivity.class);
        // DTH checks only that the number is non-empty, so an empty number is refused before the
        // operator check and the 9-digit number below passes.
        fill(dth, "", 3);
        dth.findViewById(R.id.btnCustInfo).performClick();
        assertEquals("Please enter DTH number", edit(dth).getError().toString());
        fill(dth, "301234567", 0);
        ShadowToast.reset();
        dth.findViewById(R.id.btnCustInfo).performClick();
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dth.findViewById(R.id.btnDthPlan).performClick();
        assertEquals("Please select operator", ShadowToast.getTextOfLatestToast());
        // The progress dialog that a request click shows in the other tests never appeared.
        assertNull(ShadowDialog.getLatestDialog()); // no request started
    }

    @Test
    public void failureTextShowsErrorAlertAndTransportErrorClosesProgress() throws Exception {
        // A Fail status still carries its text encrypted, and it becomes the alert's message.
        reply("ROffers.asmx/Select", "{\"ResponseStatus\":\"Fail\",\"Response\":" + JSONObject.quote(encrypt("No offers for this number")) + "}");
        MobileActivity mobile = screen(MobileActivity.class);
        fill(mobile, "9876543210", 2);
        mobile.findViewById(R.id.btnRoffer).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // ProgressDialog extends AlertDialog, so the progress itself is the latest alert until the
        // error alert replaces it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        assertEquals("No offers for this number", shadowOf(alert).getMessage().toString());
        assertFalse(progress.isShowing());

        // A non-JSON body makes parsing fail; the screen must still close its progress and open
        // nothing.
        reply("SimplePlans.asmx/Select", "<html>Service Unavailable</html>");
        // Clears the dialog record so the latest dialog is the one this click opens.
        ShadowDialog.reset();
        mobile.findViewById(R.id.btnViewPlans).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        waitUntil(() -> !second.isShowing());
        assertNull(shadowOf(mobile).getNextStartedActivity());
        // No error alert followed the closed progress.
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }

    @Test
    public void planPagesShowTheirCategories() throws Exception {
        BrowsePlansActivity mobilePages = plansScreen("Mobile", PLANS);
        // One pager page per category of PLANS.
        assertEquals(9, ((ViewPager) mobilePages.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Expected page order, which is not the key order of PLANS: RATE CUTTER (37) comes before
        // SMS (22) here.
        String[] amounts = {"399", "10", "98", "251", "37", "22", "57", "149", "118"};
        String[] descs = {"full", "top", "2g", "3g", "cutter", "sms", "roaming", "combo", "frc"};
        for (int i = 0; i < amounts.length; i++) {
            View row = row(page(mobilePages, i), 0);
            assertEquals(amounts[i] + " " + descs[i], text(row, R.id.textAmount) + " " + text(row, R.id.txtDiscription));
        }
        BrowsePlansActivity dthPages = plansScreen("DTH", DTH_PLANS);
        assertEquals(2, ((ViewPager) dthPages.findViewById(R.id.viewpager)).getAdapter().getCount());
        View addOn = row(page(dthPages, 0), 0);
        assertEquals("Kids Pack 45", text(addOn, R.id.txtPlanName) + " " + text(addOn, R.id.textAmount));
        addOn.findViewById(R.id.LayCard).performClick();
        // An add-on tap finishes with result code 3 and its 1 MONTHS price as the amount.
        assertEquals(3, shadowOf(dthPages).getResultCode());
        assertEquals("45", shadowOf(dthPages).getResultIntent().getStringExtra("amount"));
    }

    // --- the screens as the dashboards open them, and the user's input

    private static <T extends Activity> T screen(Class<T> type) {
        // The "type" extra is GPRS, as the dashboards set it.
        Intent gprs = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", "GPRS");
        return Robolectric.buildActivity(type, gprs).setup().get();
    }

    private static void fill(Activity screen, String number, int operatorRow) {
        edit(screen).setText(number);
        ((Spinner) screen.findViewById(R.id.sp_operator)).setSelection(operatorRow);
    }

    private static EditText edit(Activity screen) {
        return screen.findViewById(R.id.edtMobileNumber);
    }

    private static Intent started(Activity screen, Class<?> next) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(next.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** Hands the finished picker's result back to the screen that asked; returns its amount field. */
    private static String answer(Activity asker, Intent request, Activity picker) {
        // The result counts only once the picker has finished; receiveResult passes its code and
        // intent to the asker's onActivityResult.
        assertTrue(picker.isFinishing());
        shadowOf(asker).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return ((EditText) asker.findViewById(R.id.edtAmount)).getText().toString();
    }

    private static BrowsePlansActivity plansScreen(String button, String body) {
        // Builds the picker straight from the extras the asking screens pass, so no call is made;
        // opname is fixed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowsePlansActivity.class)
                .putExtra("plansResponse", body).putExtra("btnClick", button).putExtra("opname", "Airtel");
        return Robolectric.buildActivity(BrowsePlansActivity.class, intent).setup().visible().get();
    }

    /** Swipes the pager to a page and returns that page's list. */
    static ListView page(FragmentActivity screen, int position) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Passing false jumps to the page without smooth scrolling.
        pager.setCurrentItem(position, false);
        Fragment[] page = new Fragment[1];
        // The tag is the one FragmentPagerAdapter gives its pages, and both the fragment and its
        // view must exist before the list can be read.
        waitUntil(() -> (page[0] = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)) != null
                && page[0].getView() != null);
        return page[0].getView().findViewById(R.id.listView);
    }

    static View row(ListView list, int position) throws InterruptedException {
        waitUntil(() -> list.getAdapter() != null);
        // A null convertView makes the adapter inflate a fresh row for the position, whether or
        // not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Object parent, int id) {
        // Dialog is not a View, so it needs its own findViewById.
        View view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    // --- the encrypted replies

    private static String plan(String rs, String desc) {
        // Every plan shares the same validity, so only rs and desc tell plans apart.
        return "{\"rs\":\"" + rs + "\",\"validity\":\"28 days\",\"desc\":\"" + desc + "\"}";
    }

    private static String success(String body) throws Exception {
        // quote turns the ciphertext into an escaped JSON string inside the envelope.
        return "{\"ResponseStatus\":\"Success\",\"Response\":" + JSONObject.quote(encrypt(body)) + "}";
    }

    private static String encrypt(String text) throws Exception {
        return new Cryptography_Android().Encrypt(text);
    }

    private static String decrypt(String text) throws Exception {
        return new Cryptography_Android().Decrypt(text);
    }

    private String requestJson(String path) throws Exception {
        // Decrypts the Request query parameter back to the JSON the screen sent.
        return decrypt(request(path).getRequestUrl().queryParameter("Request"));
    }

    @Test
    public void slowOfferReplyStillReachesOffers() throws Exception {
        String offers = success("[{\"rs\":\"149\",\"desc\":\"1.5GB/day\"}]");
        // Replaces the dispatcher so that only ROffers gets a reply, held 11 s before its headers,
        // while other paths get 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return !request.getPath().startsWith("/ROffers.asmx/Select") ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(offers).setHeadersDelay(11, TimeUnit.SECONDS); // past OkHttp's 10 s default
            }
        });
        MobileActivity mobile = screen(MobileActivity.class);
        fill(mobile, "9876543210", 6);
        mobile.findViewById(R.id.btnRoffer).performClick();
        // The sleep spends most of the delay, so the wait in started covers only the rest; the
        // started intent shows the app's client waited longer than 10 s.
        Thread.sleep(10_000);
        started(mobile, RofferActivity.class);
    }
}
