/*
 * Tests the header, balance check, change-password and help dialogs, navigation buttons and
 * notification errors of the Owner, Distributor and Retailer dashboards. open builds a dashboard
 * through setup and returns its controller, so tests can pause and resume it. Replies are set
 * before open, since the dashboard asks for balance and notifications as it starts.
 * drainAsyncTasks queues an empty AsyncTask and waits for its onPostExecute, which runs after the
 * results of tasks queued before it. Most tests loop over DASHBOARDS and pick the expectation by
 * the dashboard's class where the screens differ.
 */
package com.prirofen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.prirofen.recharge.DTHActivity;
import com.prirofen.recharge.DatacardActivity;
import com.prirofen.recharge.MobileActivity;
import com.prirofen.recharge.PostpaidActivity;
import com.prirofen.report.BalanceTransferReport;
import com.prirofen.report.DayReportActivity;
import com.prirofen.report.DownlineListActivity;
import com.prirofen.report.LastTenActivity;
import com.prirofen.report.PurchaseReportActivity;
import com.prirofen.report.SeachMobileReportActivity;
import com.prirofen.report.ViewBalance;
import com.prirofen.report.ViewPaymentReportActivity;
import com.prirofen.report.ViewTicketReportActivity;

import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 6, 7, 8, 13 and 14 on the three dashboards (Owner, Distributor, Retailer). */
public class DashboardTest extends ServerTestBase {

    private static final String BALANCE = "LoginUser.asmx/GetBalance";
    private static final String NOTICE = "AddNotification.asmx/ShowNotification";
    /**
     * Each row holds the dashboard class, user type and user id; the id comes back in the name
     * line and the request headers.
     */
    private static final Object[][] DASHBOARDS = {{AdminActivity.class, "Owner", "OW1001"},
            {DistributorActivity.class, "Distributor", "DS1001"}, {RetailerActivity.class, "Retailer", "RT1001"}};

    /** Opens a dashboard as LoginActivity does after a successful login. */
    private static ActivityController<? extends Activity> open(Object[] dashboard) {
        // Sets the saved login and marks the device online before the screen starts.
        session((String) dashboard[1], (String) dashboard[2], "pw");
        Common.internet_status = true;
        Bundle extras = new Bundle();
        extras.putString("type", "GPRS");
        Class<? extends Activity> screen = ((Class<?>) dashboard[0]).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.prirofen", screen.getName())
                .putExtras(extras);
        // setup runs create, start and resume, so the balance and notification requests go out
        // before this returns.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert exists or it was dismissed, so a closed earlier alert never matches.
        return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Returns once the AsyncTasks started so far (one serial queue) have delivered their results. */
    private static void drainAsyncTasks() throws InterruptedException {
        // The array lets the anonymous task set a flag the lambda can read.
        boolean[] done = {false};
        // execute uses AsyncTask's default serial executor, so this task's onPostExecute is posted
        // after the results of tasks queued before it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitUntil(() -> done[0]);
    }

    @Test
    public void headerShowsNameBalanceOnEveryResumeAndNotification() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            reply(BALANCE, "[{\"Status\":\"1234.5\"}]");
            reply(NOTICE, "[{\"message\":\"Offer of the day\"}]");
            ActivityController<? extends Activity> controller = open(dashboard);
            Activity screen = controller.get();
            // "1234.5" is shown with two decimals as "1234.50".
            waitUntil(() -> text(screen, R.id.balance).equals("1234.50")
                    && text(screen, R.id.txtnotification).equals("Offer of the day"));
            // The name line reads the id, " - ", then "Test " followed by the user type.
            assertEquals(dashboard[2] + " - Test " + dashboard[1], text(screen, R.id.name));
            RecordedRequest request = request(BALANCE);
            assertEquals("RG-" + dashboard[2], request.getHeader("Regid"));
            // The balance request carries both headers, the id prefixed with "RG-" and "RC-".
            assertEquals("RC-" + dashboard[2], request.getHeader("RechargeID"));

            reply(BALANCE, "[{\"Status\":\"80\"}]");
            // Pausing and resuming must fetch the balance again and show the new value.
            controller.pause().resume();
            waitUntil(() -> text(screen, R.id.balance).equals("80.00"));
            request(BALANCE);
        }
    }

    @Test
    public void headerShowsExactBalanceKeepsItOnFailedEmptyOrNonNumericReplyAndOnlyOwnerAndDistributorReportNoNotification()
            throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            // All digits must survive: "12345678.91" must show with no exponent and no rounding.
            reply(BALANCE, "[{\"Status\":\"12345678.91\"}]");
            reply(NOTICE, "[]");
            ShadowToast.reset();
            ActivityController<? extends Activity> controller = open(dashboard);
            Activity screen = controller.get();
            waitUntil(() -> text(screen, R.id.balance).equals("12345678.91"));
            request(BALANCE);
            assertEquals("", text(screen, R.id.txtnotification));
            // Owner and Distributor tell of the empty notification list; Retailer stays silent.
            assertEquals(dashboard[0] == RetailerActivity.class ? null : "Notification failed",
                    ShadowToast.getTextOfLatestToast());

            // Four bad replies, an empty body, an empty list, plain text and a non-numeric status,
            // must each leave the earlier balance in place.
            for (String failed : new String[] {"", "[]", "Server error", "[{\"Status\":\"Invalid user\"}]"}) {
                reply(BALANCE, failed);
                controller.pause().resume();
                request(BALANCE);
                // Lets the failed reply be handled before the header is checked.
                drainAsyncTasks();
                assertEquals("12345678.91", text(screen, R.id.balance));
            }
        }
    }

    @Test
    public void balanceCheckShowsTheBalance() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            reply(BALANCE, "[{\"Status\":\"1234.5\"}]");
            reply(NOTICE, "[]");
            Activity screen = open(dashboard).get();
            screen.findViewById(R.id.btn_balcheck).performClick();
            waitUntil(() -> latestAlert() != null && latestAlert().startsWith("Your balance is"));
            // The alert keeps "1234.5" as the provider sent it, unlike the header's two decimals.
            assertTrue(latestAlert(), latestAlert().endsWith(" 1234.5"));
        }
    }

    @Test
    public void balanceCheckEmptyReplyAndOfflineBranches() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            reply(BALANCE, "[]");
            reply(NOTICE, "[]");
            Activity screen = open(dashboard).get();
            ShadowToast.reset();
            ShadowAlertDialog.reset();
            screen.findViewById(R.id.btn_balcheck).performClick();
            // One request comes from the screen's start, the other from the click.
            request(BALANCE);
            request(BALANCE);
            // Owner and Distributor say the reply was wrong; Retailer shows nothing.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(dashboard[0] == RetailerActivity.class ? null : "Get Balance Wrong responce",
                    ShadowToast.getTextOfLatestToast());
            assertNull(latestAlert());

            Common.internet_status = false;
            int before = server.getRequestCount();
            screen.findViewById(R.id.btn_balcheck).performClick();
            assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
            drainAsyncTasks();
            // Offline, the click only toasts; the drained tasks must add no request.
            assertEquals(before, server.getRequestCount());
        }
    }

    @Test
    public void changePasswordChecksFieldsAndShowsStatus() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            reply(BALANCE, "[{\"Status\":\"10\"}]");
            reply(NOTICE, "[]");
            reply("ChangePassword.asmx/ChangePassWord", "[{\"Status\":\"Password changed for " + dashboard[2] + "\"}]");
            Activity screen = open(dashboard).get();
            screen.findViewById(R.id.btn_changepass).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText oldPass = dialog.findViewById(R.id.edtOldpasswod);
            EditText newPass = dialog.findViewById(R.id.edtNewPassword);
            int before = server.getRequestCount();

            // A blank old password must set an error and send nothing; the blank new password is
            // tried next.
            oldPass.setText("  ");
            newPass.setText("new1");
            dialog.findViewById(R.id.btnChange).performClick();
            assertEquals("Please enter password", String.valueOf(oldPass.getError()));
            oldPass.setText("old1");
            newPass.setText(" ");
            dialog.findViewById(R.id.btnChange).performClick();
            assertEquals("Please enter password", String.valueOf(newPass.getError()));
            drainAsyncTasks();
            assertEquals(before, server.getRequestCount());

            // The new password is trimmed: the body expects newpass=new1.
            newPass.setText(" new1 ");
            dialog.findViewById(R.id.btnChange).performClick();
            RecordedRequest request = request("ChangePassword.asmx/ChangePassWord");
            assertEquals("LapuId=" + dashboard[2] + "&oldpass=old1&newpass=new1", request.getBody().readUtf8());
            // Unlike the balance request, change password sends neither header.
            assertNull(request.getHeader("Regid"));
            assertNull(request.getHeader("RechargeID"));
            waitUntil(() -> ("Password changed for " + dashboard[2]).equals(latestAlert()));
            // Pressing OK must clear both password fields.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> oldPass.getText().length() == 0 && newPass.getText().length() == 0);
        }
    }

    @Test
    public void helpCallsTheNumberAndMailsTheAddress() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            reply(BALANCE, "[{\"Status\":\"10\"}]");
            reply(NOTICE, "[]");
            Activity screen = open(dashboard).get();
            screen.findViewById(R.id.btn_help).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            String number = ((TextView) dialog.findViewById(R.id.txtphnno)).getText().toString();
            String mail = ((TextView) dialog.findViewById(R.id.txtemail)).getText().toString();

            dialog.findViewById(R.id.txtphnno).performClick();
            Intent call = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // The dialed number is the shown number with "+91" before it.
            assertEquals("tel:+91" + number, call.getData().toString());

            dialog.findViewById(R.id.txtemail).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps a send intent whose EXTRA_EMAIL holds only the shown address.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertArrayEquals(new String[] {mail}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
    }

    /** Clicks each button and checks the screen it starts and the "type" it forwards. */
    private void assertButtonsOpen(Object[] dashboard, Object[][] buttons) throws Exception {
        reply(BALANCE, "[{\"Status\":\"10\"}]");
        reply(NOTICE, "[]");
        Activity screen = open(dashboard).get();
        for (Object[] button : buttons) {
            screen.findViewById((Integer) button[0]).performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            String expected = ((Class<?>) button[1]).getName();
            assertEquals(expected, started.getComponent().getClassName());
            // AddPaymentActivity is started without the type extra, so its check is skipped.
            if (button[1] != AddPaymentActivity.class) {
                assertEquals(expected, "GPRS", started.getStringExtra("type"));
            }
            if (button[1] == ViewBalance.class || button[1] == PurchaseReportActivity.class
                    || button[1] == ViewTicketReportActivity.class) {
                // The screens bound by the mend start from the intent the dashboard sends.
                Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), started).setup();
            }
        }
    }

    /**
     * Buttons all three dashboards share, each paired with the screen it must start.
     */
    private static final Object[][] COMMON_BUTTONS = {{R.id.btn_mobile, MobileActivity.class},
            {R.id.btn_dth, DTHActivity.class}, {R.id.btn_datacard, DatacardActivity.class},
            {R.id.btn_postpaid, PostpaidActivity.class}, {R.id.btn_browse, BrowseplanActivity.class},
            {R.id.btn_baltransferreport, BalanceTransferReport.class},
            {R.id.btn_changemobile, SeachMobileReportActivity.class}, {R.id.btn_lastfifteen, LastTenActivity.class},
            {R.id.btn_dayreport, DayReportActivity.class}, {R.id.btn_addpayment, AddPaymentActivity.class},
            {R.id.btn_viewpayment, ViewPaymentReportActivity.class}, {R.id.btnTicketReport, ViewTicketReportActivity.class}};

    @Test
    public void ownerButtonsOpenTheirScreens() throws Exception {
        assertButtonsOpen(DASHBOARDS[0], COMMON_BUTTONS);
        // Only Owner also has the downline, view-balance and purchase-report buttons.
        assertButtonsOpen(DASHBOARDS[0], new Object[][] {{R.id.btn_downline, DownlineListActivity.class},
                {R.id.btnViewBalance, ViewBalance.class}, {R.id.btnPurchaseReport, PurchaseReportActivity.class}});
    }

    @Test
    public void distributorButtonsOpenTheirScreens() throws Exception {
        assertButtonsOpen(DASHBOARDS[1], COMMON_BUTTONS);
        assertButtonsOpen(DASHBOARDS[1], new Object[][] {{R.id.btn_downline, DownlineListActivity.class}});
    }

    @Test
    public void retailerButtonsOpenTheirScreens() throws Exception {
        assertButtonsOpen(DASHBOARDS[2], COMMON_BUTTONS);
        assertButtonsOpen(DASHBOARDS[2], new Object[][] {{R.id.btnPurchaseReport, PurchaseReportActivity.class}});
    }

    @Test
    public void ownerAndDistributorReportAFailedNotificationRequest() throws Exception {
        // Retailer is left out: it shows no toast about notifications.
        for (Object[] dashboard : new Object[][] {DASHBOARDS[0], DASHBOARDS[1]}) {
            // no reply set first (the request fails), then a reply that is not a list
            for (String failed : new String[] {null, "Server error"}) {
                // The first round sets no reply, so the notification request fails; the second
                // gets a body that is not a list.
                if (failed != null) {
                    reply(NOTICE, failed);
                }
                reply(BALANCE, "[{\"Status\":\"10\"}]");
                ShadowToast.reset();
                open(dashboard);
                // The notification request must go out before its failure toast is awaited.
                request(NOTICE);
                waitUntil(() -> "Notification failed".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }
}
