/*
 * Opens each report screen the way a dashboard does, with type "GPRS" and a signed-in distributor,
 * answers its request and checks what it sent and shows. A `@Before` step creates the session, and
 * the tests read each request's method, headers and body through `request`. Rows are checked by
 * building each list row with its adapter and collecting every text in it. `screens()` lists, for
 * each screen, the request path, the action that makes it ask and the toast an empty reply gives,
 * and the last two tests run every screen through that table.
 */
package com.prirofen.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.R;
import com.prirofen.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 22: the report screens, each opened as a dashboard opens it (type "GPRS"). */
public class ReportScreensTest extends ServerTestBase {

    /**
     * Tail of one report row, with the closing brace but no opening one. Callers put "[{" and a
     * status field in front of it, as in `"[{\"STATUS\":\"Success\"," + ROW + "]"`.
     */
    private static final String ROW = "\"Date Time\":\"01/05/2025 10:25:30 AM\",\"Operator\":\"Airtel\","
            + "\"Amount\":\"10\",\"Sn\":\"S1\",\"Previous Balance\":\"100\",\"MobileNo\":\"9822222222\"}";
    /**
     * A reply whose single item carries only a failure Status.
     */
    private static final String FAIL = "[{\"Status\":\"No record found\"}]";

    /**
     * The step that makes an opened screen send its request; it may throw because steps can wait.
     */
    interface Go {
        void run(Activity a) throws Exception;
    }

    /** A screen: where it asks, what makes it ask, and the toast its empty reply gives. */
    record Screen(Class<? extends Activity> type, String path, Go go, String empty) {
    }

    /**
     * Each test runs as distributor "DT1001", which is why the requests carry "RG-DT1001" and
     * "RC-DT1001" headers.
     */
    @Before
    public void login() {
        session("Distributor", "DT1001", "pw1");
    }

    private static <T extends Activity> T open(Class<T> type) {
        // Every screen here is opened with the "GPRS" type extra, as a dashboard opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", "GPRS");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Runs the looper so the selection reaches the screen before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity a) {
        a.findViewById(R.id.btnShow).performClick();
    }

    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static CharSequence error(Activity a, int field) {
        return ((EditText) a.findViewById(field)).getError();
    }

    private static ListView list(Activity a) {
        View down = a.findViewById(R.id.down_list);
        // Most screens list into `down_list`; the others use `list_lastfive`, so this tries the
        // first and falls back to the second.
        return (ListView) (down != null ? down : a.findViewById(R.id.list_lastfive));
    }

    private static View row(Activity a, int i) throws InterruptedException {
        ListView list = list(a);
        // The adapter is set only after the reply is handled, so the row cannot be built before
        // then.
        waitUntil(() -> list.getAdapter() != null);
        // With a null convert view the adapter builds a fresh row for position `i`.
        return list.getAdapter().getView(i, null, list);
    }

    /** The texts a row shows. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Buttons and edit texts are also `TextView`s, so their labels are collected too.
        if (v instanceof TextView t) {
            out.add(t.getText().toString());
        } else if (v instanceof ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                // Walks depth-first through nested layouts, so texts come out in layout order.
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    private static void assertShows(View row, String... expected) {
        List<String> shown = texts(row);
        for (String e : expected) {
            // The failure message lists every text the row showed.
            assertTrue(e + " not in " + shown, shown.contains(e));
        }
    }

    private static String toast() throws InterruptedException {
        // Waits for any toast to exist. A toast left from an earlier step would end the wait at
        // once, so callers use it only when no earlier toast is expected.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each case is screen class, request path, HTTP method, expected body, reply body and texts
     * the first row must show. Amounts are shown with two decimals: "120.5" becomes "120.50" and
     * the previous balance "100" becomes "100.00".
     */
    @Test
    public void listScreensAskOnOpenAndShowRows() throws Exception {
        Object[][] cases = {
                {DownlineListActivity.class, "DownlineService.asmx/UserDownline", "POST", "LapuId=DT1001",
                        "[{\"Member ID\":\"RT1\",\"Member Name\":\"Ravi\",\"MobileNo\":\"9811111111\",\"Balance\":\"120.5\"}]",
                        new String[] {"RT1", "Ravi", "120.50"}},
                {LastTenActivity.class, "GPRSLast10Trans.asmx/Last10RechargeDetails", "GET", "",
                        "[{\"STATUS\":\"Success\"," + ROW + "]", new String[] {"Success", "9822222222", "100.00"}},
                {ViewPaymentReportActivity.class, "GprsViewPayment.asmx/ViewPayment", "GET", "",
                        "[{\"Status\":\"Approved\",\"DOC\":\"01/05/2025 10:25:30 AM\",\"MemberId\":\"DT1001\","
                                + "\"Amount\":\"500\",\"Bank\":\"Cash\",\"PaymentMode\":\"Online\"}]",
                        new String[] {"Approved", "500.00", "Online"}},
                {ViewTicketReportActivity.class, "GprsViewTicket.asmx/ViewTicket", "GET", "",
                        "[{\"Status\":\"Open\",\"DOC\":\"01/05/2025 10:25:30 AM\",\"MemberID\":\"DT1001\","
                                + "\"Amount\":\"10\",\"MobileNo\":\"9822222222\",\"Network\":\"Airtel\"}]",
                        new String[] {"Open", "9822222222", "Airtel"}},
        };
        for (Object[] c : cases) {
            reply((String) c[1], (String) c[4]);
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) c[0]);
            RecordedRequest request = request((String) c[1]);
            assertEquals(c[2], request.getMethod());
            assertEquals("RG-DT1001", request.getHeader("Regid"));
            assertEquals("RC-DT1001", request.getHeader("RechargeID"));
            // GET requests carry an empty body, so their expected body is "".
            assertEquals(c[3], request.getBody().readUtf8());
            assertShows(row(screen, 0), (String[]) c[5]);
        }
    }

    /**
     * Show checks the type spinner first and the days spinner second, and sends nothing until both
     * are set. Type row 2 then gives "Type=Transfer" and days row 2 gives "Days=7".
     */
    @Test
    public void balanceTransferReportChecksTypeThenDaysAndListsTransfers() throws Exception {
        BalanceTransferReport screen = open(BalanceTransferReport.class);
        show(screen);
        assertEquals("Please select type", toast());
        select(screen, R.id.sp_type, 2);
        show(screen);
        assertEquals("Please select day", ShadowToast.getTextOfLatestToast());
        // Neither failed check sent anything to the server.
        assertEquals(0, server.getRequestCount());

        reply("BalanceHistory.asmx/MemberBalanceHistory",
                "[{\"Trans_Date\":\"01/05/2025 10:25:30 AM\",\"MemberID\":\"RT1001\",\"Amount\":\"250\"}]");
        select(screen, R.id.sp_days, 2);
        show(screen);
        assertEquals("Type=Transfer&Days=7",
                request("BalanceHistory.asmx/MemberBalanceHistory").getBody().readUtf8());
        assertShows(row(screen, 0), "RT1001", "250.00");
    }

    /**
     * The day report needs a date. Its rows are coloured by status, and only a successful row
     * offers a dispute that sends a ticket.
     */
    @Test
    public void dayReportPicksDateColoursRowsAndDisputesSuccessfulOne() throws Exception {
        DayReportActivity screen = open(DayReportActivity.class);
        show(screen);
        assertEquals("Please select date", error(screen, R.id.txtdate));
        assertEquals(0, server.getRequestCount());

        reply("DayReport.asmx/DayRechargeReport",
                "[{\"Status\":\"Success\"," + ROW + ",{\"Status\":\"Fail\"," + ROW.replace("9822222222", "9833333333") + "]");
        pickDate(screen, R.id.txtdate, 2025, 0, 7);
        assertEquals("07 January 2025", ((EditText) screen.findViewById(R.id.txtdate)).getText().toString());
        show(screen);
        // The date goes out as two-digit day, two-digit one-based month and four-digit year:
        // zero-based month 0 becomes "01" after a "07" day, giving "07012025".
        assertTrue(request("DayReport.asmx/DayRechargeReport").getBody().readUtf8().endsWith("&Date=07012025"));

        View ok = row(screen, 0);
        View failed = row(screen, 1);
        assertShows(ok, "Success", "9822222222", "100.00");
        assertShows(failed, "Fail", "9833333333");
        // A successful row's top strip is green ("#367113") and a failed row's is red ("#f50300").
        assertEquals(Color.parseColor("#367113"), ((ColorDrawable) ok.findViewById(R.id.linTop).getBackground()).getColor());
        assertEquals(Color.parseColor("#f50300"), ((ColorDrawable) failed.findViewById(R.id.linTop).getBackground()).getColor());
        // The dispute button is hidden for a failed row and shown for a successful one.
        assertEquals(View.INVISIBLE, failed.findViewById(R.id.btn_dispute).getVisibility());
        assertEquals(View.VISIBLE, ok.findViewById(R.id.btn_dispute).getVisibility());

        reply("GprsAddTicket.asmx/AddTicket", "[{\"Status\":\"Ticket added\"}]");
        ok.findViewById(R.id.btn_dispute).performClick();
        Dialog ticket = ShadowDialog.getLatestDialog();
        // The ticket dialog opens already holding the row's mobile number.
        assertEquals("9822222222", ((EditText) ticket.findViewById(R.id.edtmobno)).getText().toString());
        ((EditText) ticket.findViewById(R.id.edtdiscription)).setText("not credited");
        ticket.findViewById(R.id.btnAdd).performClick();
        // The ticket is sent only after the confirm alert's negative button is tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest add = request("GprsAddTicket.asmx/AddTicket");
        assertEquals("GET", add.getMethod());
        // The ticket goes out as a GET with its fields in the query, and spaces are encoded as
        // %20. Network and amount come from the disputed row: "Airtel" and "10".
        assertEquals("/GprsAddTicket.asmx/AddTicket?Subject=Dispute%20Ticket&RechargedNumber=9822222222"
                + "&Network=Airtel&Amount=10&Description=not%20credited", add.getPath());
        // The alert's message becomes the reply's Status once the reply is handled.
        waitUntil(() -> "Ticket added".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void searchByMobileNeedsNumberAndListsItsRecharges() throws Exception {
        SeachMobileReportActivity screen = open(SeachMobileReportActivity.class);
        // A number of only spaces counts as empty.
        type(screen, R.id.txtmobno, "  ");
        show(screen);
        assertEquals("Please Enter Mobile", error(screen, R.id.txtmobno));
        assertEquals(0, server.getRequestCount());

        reply("MobileRechargeStatus.asmx/MobileNoRechargeStatus", "[{\"STATUS\":\"Success\"," + ROW + "]");
        type(screen, R.id.txtmobno, "9822222222");
        show(screen);
        assertEquals("MobileNo=9822222222",
                request("MobileRechargeStatus.asmx/MobileNoRechargeStatus").getBody().readUtf8());
        assertShows(row(screen, 0), "Success", "9822222222");
    }

    /**
     * The purchase report makes two requests: the credit and debit totals with only the type, and
     * the list with the type and a day code. Days row 4 maps to "DayCode=30".
     */
    @Test
    public void purchaseReportChecksTypeThenDaysAndShowsTotalsAndList() throws Exception {
        PurchaseReportActivity screen = open(PurchaseReportActivity.class);
        show(screen);
        assertEquals("Please select type", toast());
        select(screen, R.id.sp_type, 2);
        show(screen);
        assertEquals("Please select day", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        reply("GprsSumCreditDebit.asmx/sumCreditDebitFund", "[{\"TOTAL_DEBIT\":\"40\",\"TOTAL_CREDIT\":\"900\"}]");
        reply("GprsFundTransferReport.asmx/fundTransferReport", "[{\"Trans_Date\":\"01/05/2025 10:25:30 AM\","
                + "\"Remarks\":\"From DT1001\",\"Credit\":\"900\",\"Balance\":\"950\",\"Debit\":\"0\",\"Hrs\":\"10:25\"}]");
        select(screen, R.id.sp_days, 4);
        show(screen);
        assertEquals("Type=Credit", request("GprsSumCreditDebit.asmx/sumCreditDebitFund").getBody().readUtf8());
        assertEquals("Type=Credit&DayCode=30",
                request("GprsFundTransferReport.asmx/fundTransferReport").getBody().readUtf8());
        assertShows(row(screen, 0), "From DT1001", "900.00", "950.00");
        TextView credit = screen.findViewById(R.id.txtTotalCredit);
        // The totals are filled from their own reply, so the test waits for them before reading.
        waitUntil(() -> "900".equals(credit.getText().toString()));
        assertEquals("40", ((TextView) screen.findViewById(R.id.txtTotalDebit)).getText().toString());
    }

    @Test
    public void viewBalanceNeedsMemberIdAndShowsNameAndBalance() throws Exception {
        ViewBalance screen = open(ViewBalance.class);
        show(screen);
        // An empty member id sets the error text "Member Name" and sends nothing.
        assertEquals("Member Name", error(screen, R.id.edtmemberid));
        assertEquals(0, server.getRequestCount());

        reply("ViewBalance.asmx/ViewMemberBalance", "[{\"MemberIdName\":\"RT1001 Ravi\",\"Balance\":\"50\"}]");
        type(screen, R.id.edtmemberid, "RT1001");
        show(screen);
        assertEquals("LapuId=RT1001", request("ViewBalance.asmx/ViewMemberBalance").getBody().readUtf8());
        assertShows(row(screen, 0), "RT1001 Ravi", "50.00");
    }

    /** Every report screen, with what makes it ask. */
    private static Screen[] screens() {
        // The four list screens ask as soon as they open, so they need no action.
        Go none = a -> { };
        // Row 1 in both spinners passes both checks, so Show sends the request.
        Go types = a -> {
            select(a, R.id.sp_type, 1);
            select(a, R.id.sp_days, 1);
            show(a);
        };
        // The empty-reply toast differs by screen: "Wrong User" for three list screens, "Wrong
        // responce" for the rest.
        return new Screen[] {
                new Screen(DownlineListActivity.class, "DownlineService.asmx/UserDownline", none, "Wrong responce"),
                new Screen(LastTenActivity.class, "GPRSLast10Trans.asmx/Last10RechargeDetails", none, "Wrong User"),
                new Screen(ViewPaymentReportActivity.class, "GprsViewPayment.asmx/ViewPayment", none, "Wrong User"),
                new Screen(ViewTicketReportActivity.class, "GprsViewTicket.asmx/ViewTicket", none, "Wrong User"),
                new Screen(BalanceTransferReport.class, "BalanceHistory.asmx/MemberBalanceHistory", types, "Wrong responce"),
                new Screen(PurchaseReportActivity.class, "GprsFundTransferReport.asmx/fundTransferReport", types,
                        "Wrong responce"),
                new Screen(DayReportActivity.class, "DayReport.asmx/DayRechargeReport", a -> {
                    pickDate(a, R.id.txtdate, 2025, 0, 7);
                    show(a);
                }, "Wrong responce"),
                new Screen(SeachMobileReportActivity.class, "MobileRechargeStatus.asmx/MobileNoRechargeStatus", a -> {
                    type(a, R.id.txtmobno, "9822222222");
                    show(a);
                }, "Wrong responce"),
                new Screen(ViewBalance.class, "ViewBalance.asmx/ViewMemberBalance", a -> {
                    type(a, R.id.edtmemberid, "RT1001");
                    show(a);
                }, "Wrong responce"),
        };
    }

    /** Every screen's empty reply toast, and the failure Status shown in place of the rows. */
    @Test
    public void emptyRepliesAndFailureStatuses() throws Exception {
        // Each screen meets both an empty list and a failure Status, and each time the screen is
        // opened anew.
        for (Screen s : screens()) {
            for (String body : new String[] {"[]", FAIL}) {
                reply(s.path(), body);
                // The purchase report also asks for totals, so that path gets the same body.
                reply("GprsSumCreditDebit.asmx/sumCreditDebitFund", body);
                // Clearing toasts makes `toast()` wait for this screen's toast and not return one
                // left by the previous screen.
                ShadowToast.reset();
                Activity screen = open(s.type());
                s.go().run(screen);
                // Confirms the screen asked at its path before the outcome is checked.
                request(s.path());
                if (body.equals("[]")) {
                    // The class name is the assertion message, so a failure names the screen.
                    assertEquals(s.type().getSimpleName(), s.empty(), toast());
                } else if (s.type() == ViewBalance.class) {
                    // The balance screen shows its own failure text instead of the reply's Status.
                    assertEquals("Nothing Downline User ", toast());
                } else if (s.type() != DownlineListActivity.class) {
                    // The Downline list has no failure text: the reply is only logged.
                    assertEquals(s.type().getSimpleName(), "No record found", toast());
                }
                // Neither reply fills a list: the adapter stays unset.
                assertNull(s.type().getSimpleName(), list(screen).getAdapter());
            }
        }
    }

    /** A Wi-Fi-only tablet has no mobile network: every screen still asks over Wi-Fi. */
    @Test
    public void wifiOnlyTabletAsksOnEveryScreen() throws Exception {
        // From here on the device has only Wi-Fi.
        wifiOnly();
        for (Screen s : screens()) {
            reply(s.path(), "[]");
            s.go().run(open(s.type()));
            // Each screen must still reach the server at its path.
            request(s.path());
        }
    }
}
