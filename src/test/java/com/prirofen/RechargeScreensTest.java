/*
 * End-to-end tests of the four recharge screens in GPRS mode, each opened from a
 * DistributorActivity dashboard and run against the MockWebServer of ServerTestBase. Before each
 * test, the setup sets the session fields and registers the GetBalance, ShowNotification and
 * LastFiveResponce replies, so every screen opens with two last-five rows and a header balance of
 * 500. The helpers share one pattern: fill types a number, picks an operator row and clicks
 * Recharge; dialog polls until an alert with a given title is showing; press clicks its positive
 * button. Replies are looked up by path on each request, so a test must register a reply before
 * the click that triggers that request.
 */
package com.prirofen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.adapter.Report;
import com.prirofen.recharge.DTHActivity;
import com.prirofen.recharge.DatacardActivity;
import com.prirofen.recharge.MobileActivity;
import com.prirofen.recharge.PostpaidActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** Jobs 15-17: the recharge screens in online mode, opened from the Distributor dashboard. */
public class RechargeScreensTest extends ServerTestBase {

    /**
     * Set up before each test; open clicks its buttons, and its static txtBalance header is what
     * headerShows reads.
     */
    private DistributorActivity dashboard;

    @Before
    public void openDashboard() throws Exception {
        // lapuid DS2001 is sent as LapuId in the last-five query, and the RC- and RG- values come
        // back as the RechargeID and Regid headers checked in recharge.
        session("Distributor", "DS2001", "secret");
        Common.checkInternetConenction(RuntimeEnvironment.getApplication());
        // This value is posted as DeviceID, as the expected form in the first test shows.
        Common.IMEI = "356938035643809"; // what StartActivity reads from the phone
        // The dashboard first shows this "500" as "500.00", while headerShows later compares the
        // header with the reply text unchanged.
        reply("LoginUser.asmx/GetBalance", balance("500"));
        reply("AddNotification.asmx/ShowNotification", "[]");
        // Two rows: open waits for this count, and getView(1) later shows that "latest" stays
        // second, in reply order.
        reply("LastFiveResponse.asmx/LastFiveResponce", rows("older", "latest"));
        Intent gprs = new Intent(RuntimeEnvironment.getApplication(), DistributorActivity.class).putExtra("type", "GPRS");
        dashboard = Robolectric.buildActivity(DistributorActivity.class, gprs).setup().get();
        waitUntil(() -> "500.00".equals(DistributorActivity.txtBalance.getText().toString()));
    }

    @Test
    public void mobileRechargeSendsFormAndRefreshesDashboard() throws Exception {
        Activity mobile = open(R.id.btn_mobile);
        // Row 1 of the mobile spinner posts operator code AT. The header after the recharge should
        // read 380, which is 500 minus 120.
        assertEquals("Operator=AT&Amount=120&MobileNumber=9876543210&DeviceID=356938035643809",
                recharge(mobile, "9876543210", 1, "120", "380"));
    }

    @Test
    public void otherScreensSendTheirRowsCodeAndPostpaidHasMinimum() throws Exception {
        // The balances chain through the shared GetBalance reply: 500-250=250 after DTH (row 5,
        // TTV), then 250-98=152 after datacard (row 3, RV). The postpaid recharge of 150 then
        // leaves 2.
        assertTrue(recharge(open(R.id.btn_dth), "301234567", 5, "250", "250").startsWith("Operator=TTV&Amount=250&"));
        assertTrue(recharge(open(R.id.btn_datacard), "9123456789", 3, "98", "152").startsWith("Operator=RV&Amount=98&"));
        Activity postpaid = open(R.id.btn_postpaid);
        // An amount of 5 is rejected with a Message dialog before any confirm. The same screen is
        // then reused for the valid recharge.
        fill(postpaid, "9988776655", 6, "5");
        assertEquals("Please Enter Amount 10 or greater than  10 for Recharge.",
                shadowOf(dialog("Message")).getMessage().toString());
        assertTrue(recharge(postpaid, "9988776655", 6, "150", "2").startsWith("Operator=BP&Amount=150&"));
    }

    @Test
    public void lastFiveListShownAndRefreshedByClearAndSwipe() throws Exception {
        MobileActivity mobile = (MobileActivity) open(R.id.btn_mobile);
        // request skips requests to other paths and returns the first recorded last-five request,
        // whichever screen sent it.
        assertEquals("/LastFiveResponse.asmx/LastFiveResponce?LapuId=DS2001",
                request("LastFiveResponse.asmx/LastFiveResponce").getPath());
        // The DOC value "05-Mar-2024 10:15:00 AM" is split into the date before the first space
        // and the rest. Pesan goes into the operator-name view.
        View row = mobile.listview.getAdapter().getView(1, null, mobile.listview);
        assertEquals("05-Mar-2024", ((TextView) row.findViewById(R.id.txtMobileNumber)).getText().toString());
        assertEquals("10:15:00 AM", ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
        assertEquals("latest", ((TextView) row.findViewById(R.id.txtOpearatorName)).getText().toString());

        reply("LastFiveResponse.asmx/LastFiveResponce", rows("a", "b", "c"));
        // btnclear reloads the list from the server, so the new three-row reply shows up.
        mobile.findViewById(R.id.btnclear).performClick();
        waitUntil(() -> mobile.listview.getAdapter().getCount() == 3);

        reply("LastFiveResponse.asmx/LastFiveResponce", rows("d"));
        // A pull ends in a view animation that Robolectric never finishes; call the listener as its end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so reflection must make it accessible before
        // it can be read.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(mobile.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // Advances the paused main looper by 3 s so work the refresh posts with a delay gets to
        // run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> mobile.listview.getAdapter().getCount() == 1);
    }

    @Test
    public void phoneBookFillsLastTenDigits() throws Exception {
        // The same Contacts provider as PhoneScreensTest. "+91 (987) 654-3210" gives the digits
        // 919876543210, of which the last ten are kept.
        Robolectric.buildContentProvider(PhoneScreensTest.Contacts.class).create(ContactsContract.AUTHORITY);
        // Only these three screens are clicked through their phnbook button here.
        for (int button : new int[] {R.id.btn_mobile, R.id.btn_datacard, R.id.btn_postpaid}) {
            Activity screen = open(button);
            screen.findViewById(R.id.phnbook).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(Phone.CONTENT_URI, pick.getData());
            // The result URI ends in "7", the row id that Contacts returns.
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
            assertEquals("9876543210", text(screen, R.id.edtMobileNumber));
        }
    }

    @Test
    public void eachScreenChecksFieldsInItsOwnOrder() throws Exception {
        Activity mobile = open(R.id.btn_mobile);
        // An empty number and a nine-digit one are both rejected on the mobile screen; ten digits
        // pass.
        assertEquals("number: Please Enter Valid Mobile Number", check(mobile));
        ((EditText) mobile.findViewById(R.id.edtMobileNumber)).setText("987654321");
        assertEquals("number: Please Enter Valid Mobile Number", check(mobile));
        ((EditText) mobile.findViewById(R.id.edtMobileNumber)).setText("9876543210");
        assertEquals("Please Select Operator", check(mobile));
        ((Spinner) mobile.findViewById(R.id.sp_operator)).setSelection(1);
        assertEquals("amount: Please Enter Amount", check(mobile));

        Activity postpaid = open(R.id.btn_postpaid);
        assertEquals("number: Please Enter Valid Mobile Number", check(postpaid));
        ((EditText) postpaid.findViewById(R.id.edtMobileNumber)).setText("98765");
        assertEquals("Please Select Operator", check(postpaid));
        ((Spinner) postpaid.findViewById(R.id.sp_operator)).setSelection(1);
        assertEquals("amount: Please Enter Amount", check(postpaid));

        // DTH and datacard check the operator first and use lower-case messages; "3012" passes
        // their number check.
        for (int button : new int[] {R.id.btn_dth, R.id.btn_datacard}) {
            Activity screen = open(button);
            assertEquals("Please select operator", check(screen));
            ((Spinner) screen.findViewById(R.id.sp_operator)).setSelection(1);
            assertEquals("number: Please enter valid number", check(screen));
            ((EditText) screen.findViewById(R.id.edtMobileNumber)).setText("3012");
            assertEquals("amount: Please enter amount", check(screen));
        }
        // No alert appeared at all, so every click stopped in validation before the balance
        // check's dialog.
        assertNull("no balance check started", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void balanceCheckBranchesAndEmptyReplies() throws Exception {
        Activity mobile = open(R.id.btn_mobile);
        // 600 exceeds the balance of 500; the next fill, with 0, hits the minimum of 10.
        fill(mobile, "9876543210", 1, "600");
        assertEquals("Your current balance is lower than recharge amount.",
                shadowOf(dialog("Message")).getMessage().toString());
        fill(mobile, "9876543210", 1, "0");
        assertEquals("Please Enter Amount 10 or greater than  10 for Recharge.",
                shadowOf(dialog("Message")).getMessage().toString());

        // An empty array as the balance reply ends in the "Wrong responce" toast with no confirm
        // dialog.
        reply("LoginUser.asmx/GetBalance", "[]");
        // Clears earlier toasts so that only this click's toast can satisfy the wait.
        ShadowToast.reset();
        fill(mobile, "9876543210", 1, "120");
        waitUntil(() -> "Wrong responce".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("no confirm dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());

        reply("LoginUser.asmx/GetBalance", balance("500"));
        // With an empty recharge reply, no Status dialog appears, a failure toast shows and the
        // header still refreshes to 500.
        reply("GPRSRecharge.asmx/Recharge", "[]");
        fill(mobile, "9876543210", 1, "120");
        press(dialog("Please Confirm"));
        waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()); // no status dialog
        assertEquals("Recharge Failed Try after some time!", ShadowToast.getTextOfLatestToast());
        headerShows("500");
    }

    @Test
    public void wifiOnlyTabletReachesConfirmOnEveryScreen() throws Exception {
        // The mobile network is absent and only Wi-Fi is connected; each screen must still reach
        // its confirm dialog.
        wifiOnly();
        for (int button : new int[] {R.id.btn_mobile, R.id.btn_dth, R.id.btn_datacard, R.id.btn_postpaid}) {
            fill(open(button), "9876543210", 1, "120");
            // Dismissed without confirming, so no recharge request is sent.
            dialog("Please Confirm").dismiss();
        }
    }

    @Test
    public void nonNumericBalanceStopsEveryScreenWithoutCrash() throws Exception {
        // A non-numeric balance: each screen's progress dialog must close with no dialog shown
        // after it.
        reply("LoginUser.asmx/GetBalance", balance("Invalid user"));
        for (int button : new int[] {R.id.btn_mobile, R.id.btn_dth, R.id.btn_datacard, R.id.btn_postpaid}) {
            fill(open(button), "9876543210", 1, "120");
            // Captured right after the click, so this is the dialog the click itself showed.
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            waitUntil(() -> !progress.isShowing());
            assertTrue("no dialog after the progress", ShadowAlertDialog.getLatestAlertDialog() == progress);
        }
    }

    @Test
    public void failedRechargeShowsFailureAndKeepsTheForm() throws Exception {
        // The failure toast reads "same time" on DTH and postpaid but "some time" on mobile, and
        // each test case asserts the wording of its own screen.
        failedRecharge(open(R.id.btn_dth), "<html>Service Unavailable</html>", "Recharge Failed Try after same time!");
        failedRecharge(open(R.id.btn_postpaid), "[]", "Recharge Failed Try after same time!");
        failedRecharge(open(R.id.btn_mobile), "Service Unavailable", "Recharge Failed Try after some time!");
        headerShows("500");
        // Both screens are opened before the null-body runs, because those runs replace the
        // dispatcher. After that, last-five requests lose their connection, and open could never
        // see its two rows.
        Activity mobile = open(R.id.btn_mobile);
        Activity datacard = open(R.id.btn_datacard);
        failedRecharge(mobile, null, "Recharge Failed Try after some time!");
        failedRecharge(datacard, null, "Recharge Failed Try after some time!");
    }

    @Test
    public void leavingAScreenLeavesTheMainThreadUninterrupted() {
        for (Class<? extends Activity> type : new Class[] {MobileActivity.class, DTHActivity.class,
                DatacardActivity.class, PostpaidActivity.class}) {
            Intent gprs = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", "GPRS");
            // Each screen is set up and destroyed at once, with no recharge in between.
            Robolectric.buildActivity(type, gprs).setup().destroy();
            // Thread.interrupted also clears the flag, so one screen's leftover interrupt cannot
            // fail the next iteration.
            assertFalse(type.getSimpleName(), Thread.interrupted());
        }
    }

    @Test
    public void shortContactNumberFillsMobileAsItIs() throws Exception {
        // A number shorter than ten digits, "12345", is kept as it is.
        Robolectric.buildContentProvider(ShortContacts.class).create(ContactsContract.AUTHORITY);
        Activity mobile = open(R.id.btn_mobile);
        mobile.findViewById(R.id.phnbook).performClick();
        shadowOf(mobile).receiveResult(shadowOf(mobile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "8")));
        assertEquals("12345", text(mobile, R.id.edtMobileNumber));
    }

    @Test
    public void dthSmsSendsVideoconD2hAmountFirst() throws Exception {
        Intent sms = new Intent(RuntimeEnvironment.getApplication(), DTHActivity.class).putExtra("type", "SMS");
        // DTH in SMS mode, with row 6, amount 250 and number 301234567.
        fill(Robolectric.buildActivity(DTHActivity.class, sms).setup().get(), "301234567", 6, "250");
        String text = shadowOf(dialog("Message Confirm")).getMessage().toString();
        // The SMS content is the operator code, then the amount, then the number.
        assertTrue(text, text.endsWith("Content: VTV 250 301234567"));
    }

    /** A contact whose number is a short code. */
    public static class ShortContacts extends PhoneScreensTest.Contacts {
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(new String[] {Phone._ID, Phone.NUMBER});
            // Row id 8 matches the "8" in the result URI.
            rows.addRow(new Object[] {8, "12345"});
            return rows;
        }
    }

    /** Confirms a recharge whose reply is this body (null: the connection drops); checks the toast and the kept form. */
    private void failedRecharge(Activity screen, String body, String toast) throws Exception {
        // With a null body, the recharge reply from the previous run or a 404 is left in place
        // until the dispatcher is swapped.
        if (body != null) {
            reply("GPRSRecharge.asmx/Recharge", body);
        }
        fill(screen, "9876543210", 1, "120");
        AlertDialog confirm = dialog("Please Confirm");
        if (body == null) { // the balance still comes, then the connection drops
            // Replacing the dispatcher drops ServerTestBase's reply map for the rest of the test:
            // only GetBalance is still answered.
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return request.getPath().endsWith("GetBalance") ? new MockResponse().setBody(balance("500"))
                            : new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
            });
        }
        ShadowToast.reset();
        press(confirm);
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Runs once more so that any dialog queued after the toast would be showing before the
        // check.
        shadowOf(getMainLooper()).idle();
        assertFalse("no status dialog", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("9876543210", text(screen, R.id.edtMobileNumber));
        // Still the two opening rows: no "Recharge in Progress" row is added on failure, unlike
        // the three rows after a success.
        assertEquals(2, ((ListView) screen.findViewById(R.id.reachlistMessages)).getAdapter().getCount());
    }

    /** Fills the form, confirms, checks the Status dialog, its OK and the header; returns the posted form. */
    private String recharge(Activity screen, String number, int row, String amount, String balanceAfter)
            throws Exception {
        // A one-element array whose Status text becomes the message of the Status dialog.
        reply("GPRSRecharge.asmx/Recharge", "[{\"Status\":\"Recharge accepted\"}]");
        fill(screen, number, row, amount);
        AlertDialog confirm = dialog("Please Confirm");
        assertEquals("Number: " + number + "\nAmount: " + amount, shadowOf(confirm).getMessage().toString());
        // Registered before the press so the header refresh after the Status dialog reads the new
        // balance, and so does the next fill's balance check.
        reply("LoginUser.asmx/GetBalance", balance(balanceAfter));
        press(confirm);
        AlertDialog status = dialog("Message");
        assertEquals("Recharge accepted", shadowOf(status).getMessage().toString());
        RecordedRequest sent = request("GPRSRecharge.asmx/Recharge");
        assertEquals("RG-DS2001", sent.getHeader("Regid"));
        assertEquals("RC-DS2001", sent.getHeader("RechargeID"));
        String form = sent.getBody().readUtf8();
        // The code lies between "Operator=" and the first '&': "Operator=AT&Amount=120&..." gives
        // "AT".
        String code = form.substring("Operator=".length(), form.indexOf('&'));

        ListView list = screen.findViewById(R.id.reachlistMessages);
        // Pressing OK on the Status dialog adds the in-progress row, empties the form and resets
        // the spinner.
        press(status);
        assertEquals(3, list.getAdapter().getCount());
        String top = ((Report) list.getAdapter().getItem(0)).getOperatorName();
        // For example, "Recharge in Progress.AT Rs120 For 9876543210 ".
        assertTrue(top, top.contains("Recharge in Progress." + code + " Rs" + amount + " For " + number + " "));
        assertEquals("", text(screen, R.id.edtMobileNumber) + text(screen, R.id.edtAmount));
        assertEquals(0, ((Spinner) screen.findViewById(R.id.sp_operator)).getSelectedItemPosition());
        headerShows(balanceAfter);
        return form;
    }

    /** Opens a recharge screen as the dashboard's button does and waits for its last-five list. */
    @SuppressWarnings("unchecked")
    private Activity open(int button) throws Exception {
        // Leads to the intent the dashboard starts; the screen is built from that intent's class
        // name, so the real extras go with it.
        dashboard.findViewById(button).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("GPRS", next.getStringExtra("type"));
        Activity screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        ListView list = screen.findViewById(R.id.reachlistMessages);
        // The adapter may still be null until the last-five reply arrives, so the wait tests for
        // that first.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return screen;
    }

    /**
     * Position 0 of the spinner counts as no operator chosen, since the untouched spinner is
     * rejected in eachScreenChecksFieldsInItsOwnOrder. Nothing is idled after the click; callers
     * wait through dialog or waitUntil.
     */
    private static void fill(Activity screen, String number, int row, String amount) {
        ((EditText) screen.findViewById(R.id.edtMobileNumber)).setText(number);
        ((Spinner) screen.findViewById(R.id.sp_operator)).setSelection(row);
        ((EditText) screen.findViewById(R.id.edtAmount)).setText(amount);
        screen.findViewById(R.id.btnrecharge).performClick();
    }

    /** Clicks Recharge and says what stopped it: a field's error or the toast. */
    private static String check(Activity screen) {
        EditText number = screen.findViewById(R.id.edtMobileNumber);
        EditText amount = screen.findViewById(R.id.edtAmount);
        // Clears errors and toasts left by an earlier click so that only this click is reported.
        number.setError(null);
        amount.setError(null);
        ShadowToast.reset();
        screen.findViewById(R.id.btnrecharge).performClick();
        shadowOf(getMainLooper()).idle();
        // The number error wins over the amount error, which wins over the toast; the result is
        // null if the click set none of them.
        return number.getError() != null ? "number: " + number.getError()
                : amount.getError() != null ? "amount: " + amount.getError() : ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog(String title) throws InterruptedException {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null title into "null", so a dialog without a title cannot
            // match and cannot throw.
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, such as a dismissal or a started background task.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The screens refresh the dashboard's header 20 s + 10 s after the Status dialog; waking their
     * sleeping threads cuts those waits short.
     */
    private static void headerShows(String balance) throws InterruptedException {
        waitUntil(() -> {
            // Waking on every poll also reaches a sleep that begins after an earlier one was cut
            // short.
            wakeSleepers("com.prirofen.recharge.");
            return balance.equals(DistributorActivity.txtBalance.getText().toString());
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String balance(String amount) {
        // For example, balance("500") gives [{"Status":"500"}], the same shape as the recharge
        // reply.
        return "[{\"Status\":\"" + amount + "\"}]";
    }

    private static String rows(String... messages) {
        StringBuilder json = new StringBuilder("[");
        for (String message : messages) {
            // The comma is added only once the builder holds more than "[", so rows("a", "b")
            // gives two objects joined by a comma, and rows() gives "[]".
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"DOC\":\"05-Mar-2024 10:15:00 AM\",\"Pesan\":\"").append(message).append("\"}");
        }
        return json.append("]").toString();
    }
}
