/*
 * Tests the balance transfer, balance reverse, add-notification and user-activation dialogs of the
 * Owner and Distributor dashboards. Most tests loop over DASHBOARDS so both screens run the same
 * steps. open starts a dashboard with a session and canned replies, waits for the header balance,
 * and reads its request. Each dialog is then found through ShadowDialog, filled and sent, and the
 * recorded request body and headers are checked before the test waits for the alert or toast.
 * After a transfer or reverse the dashboard refreshes its header from a waiting thread, which
 * skipRefreshWait interrupts; Common holds static state that both the tests and the app set.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 9 to 12: the transfer, reverse, notification and activation dialogs of Owner and Distributor. */
public class DashboardDialogsTest extends ServerTestBase {

    private static final String BALANCE = "LoginUser.asmx/GetBalance";
    private static final String DOWNLINE = "DownlineService.asmx/UserDownline";
    private static final String TRANSFER = "BalaneTransfer.asmx/UserBalanceTransfer";
    private static final String ADD_NOTICE = "AddNotification.asmx/addNotication";
    private static final String ACTIVATION = "UserActivation.asmx/NewUserActivation";
    /**
     * Each row holds the dashboard class, user type and user id; the id comes back in the "RG-"
     * and "RC-" headers.
     */
    private static final Object[][] DASHBOARDS = {{AdminActivity.class, "Owner", "OW1001"},
            {DistributorActivity.class, "Distributor", "DS1001"}};

    /** Opens a dashboard as LoginActivity does after a successful login, its header showing 1000. */
    private Activity open(Object[] dashboard) throws InterruptedException {
        session((String) dashboard[1], (String) dashboard[2], "pw");
        // Set online so the dialogs send their requests.
        Common.internet_status = true;
        reply(BALANCE, "[{\"Status\":\"1000\"}]");
        reply("AddNotification.asmx/ShowNotification", "[]");
        // Two downline members; openBalanceDialog waits for exactly this count and expects RT2001
        // at position 0.
        reply(DOWNLINE, "[{\"Member ID\":\"RT2001\",\"Member Name\":\"Shop One\",\"MobileNo\":\"9800000011\",\"Balance\":\"5\"},"
                + "{\"Member ID\":\"RT2002\",\"Member Name\":\"Shop Two\",\"MobileNo\":\"9800000012\",\"Balance\":\"7\"}]");
        Class<? extends Activity> screen = ((Class<?>) dashboard[0]).asSubclass(Activity.class);
        // An explicit intent carrying the "GPRS" type extra.
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.prirofen", screen.getName())
                .putExtra("type", "GPRS");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The reply "1000" is shown with two decimals as "1000.00".
        waitUntil(() -> balance(activity).equals("1000.00"));
        // The startup balance request is read here, so a later request(BALANCE) meets the refresh
        // and not this one.
        request(BALANCE);
        return activity;
    }

    private static String balance(Activity screen) {
        return ((TextView) screen.findViewById(R.id.balance)).getText().toString();
    }

    private static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert exists or it was dismissed, so an earlier closed alert never matches
        // a wait.
        return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /** Opens the transfer or reverse dialog and waits for its member spinner to list the downline. */
    private Dialog openBalanceDialog(Activity screen, int button) throws InterruptedException {
        screen.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner members = dialog.findViewById(R.id.sp_member_id);
        // The member spinner fills only after the downline reply arrives.
        waitUntil(() -> members.getCount() == 2);
        assertEquals("LapuId=" + Common.lapuid, request(DOWNLINE).getBody().readUtf8());
        // Items read "id - name", so position 1 is the second member.
        assertEquals("RT2002 - Shop Two", members.getItemAtPosition(1));
        return dialog;
    }

    private static void fill(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    /**
     * The app waits 20 s in a thread of its own before it refreshes the header; that thread goes on
     * at once when interrupted, so the test need not wait.
     */
    private static void skipRefreshWait(Activity screen) throws InterruptedException {
        // The class name plus "$" matches the dashboard's nested and anonymous classes; waitUntil
        // keeps calling wakeSleepers until it returns true.
        waitUntil(() -> wakeSleepers(screen.getClass().getName() + "$"));
    }

    @Test
    public void transferSendsToTheChosenMemberAndRefreshesHeader() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            Activity screen = open(dashboard);
            reply(TRANSFER, "[{\"Status\":\"Balance transferred to RT2002\"}]");
            Dialog dialog = openBalanceDialog(screen, R.id.btn_baltransfer);
            ((Spinner) dialog.findViewById(R.id.sp_member_id)).setSelection(1);
            // The spaces around 150 must be trimmed: the body expects Amount=150.
            fill(dialog, R.id.edtamount, " 150 ");
            fill(dialog, R.id.edtpin, "1234");
            // A wait that passes at once, giving the spinner's selection time to settle before the
            // send.
            waitUntil(() -> true);
            dialog.findViewById(R.id.btnSend).performClick();
            RecordedRequest request = request(TRANSFER);
            assertEquals("MemberId=RT2002&Amount=150&Pin=1234", request.getBody().readUtf8());
            // Transfer is checked for the Regid header; the reverse test checks RechargeID
            // instead.
            assertEquals("RG-" + dashboard[2], request.getHeader("Regid"));
            // The alert shows the reply's Status text unchanged.
            waitUntil(() -> "Balance transferred to RT2002".equals(latestAlert()));

            // After the transfer of 150 from 1000, the refreshed header must show 850 as "850.00".
            reply(BALANCE, "[{\"Status\":\"850\"}]");
            skipRefreshWait(screen);
            waitUntil(() -> balance(screen).equals("850.00"));
        }
    }

    @Test
    public void reverseSendsTheNegativeAmountAndRefreshesHeader() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            Activity screen = open(dashboard);
            reply(TRANSFER, "[{\"Status\":\"Balance reversed from RT2001\"}]");
            // The spinner is left at position 0, so the reverse targets RT2001.
            Dialog dialog = openBalanceDialog(screen, R.id.btn_balReverse);
            fill(dialog, R.id.edtamount, "250");
            fill(dialog, R.id.edtpin, "4321");
            waitUntil(() -> true);
            dialog.findViewById(R.id.btnReverse).performClick();
            RecordedRequest request = request(TRANSFER);
            // Same endpoint as transfer; only the sign of Amount differs, here 250 becomes -250.
            assertEquals("MemberId=RT2001&Amount=-250&Pin=4321", request.getBody().readUtf8());
            assertEquals("RC-" + dashboard[2], request.getHeader("RechargeID"));
            waitUntil(() -> "Balance reversed from RT2001".equals(latestAlert()));
            // The amount field must be cleared once the reply has been shown.
            assertEquals("", ((EditText) dialog.findViewById(R.id.edtamount)).getText().toString());

            // runLoadBalanceCheckAsynk() puts the new balance in the header
            reply(BALANCE, "[{\"Status\":\"1250\"}]");
            skipRefreshWait(screen);
            // 1000 plus the reversed 250 gives 1250, shown as "1250.00".
            waitUntil(() -> balance(screen).equals("1250.00"));
        }
    }

    @Test
    public void transferAndReverseCheckMemberAmountAndPinAndShowWrongPinStatus() throws Exception {
        // The checks are the same code on both dashboards: Distributor's are tried here.
        Activity screen = open(DASHBOARDS[1]);
        // One reply serves the final send of both dialogs; its status is shown as it is.
        reply(TRANSFER, "[{\"Status\":\"Invalid pin\"}]");
        int[][] dialogs = {{R.id.btn_baltransfer, R.id.btnSend}, {R.id.btn_balReverse, R.id.btnReverse}};
        for (int[] buttons : dialogs) {
            screen.findViewById(buttons[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            fill(dialog, R.id.edtamount, "10");
            fill(dialog, R.id.edtpin, "1");
            // sent before the downline has arrived: no member is selected
            dialog.findViewById(buttons[1]).performClick();
            // The check fails on the member before amount and pin, both of which are filled.
            assertEquals("Please select ID", ShadowToast.getTextOfLatestToast());
            waitUntil(() -> ((Spinner) dialog.findViewById(R.id.sp_member_id)).getCount() == 2);
            request(DOWNLINE);

            EditText amount = dialog.findViewById(R.id.edtamount);
            EditText pin = dialog.findViewById(R.id.edtpin);
            // A single space counts as empty: the amount is trimmed before its check.
            amount.setText(" ");
            dialog.findViewById(buttons[1]).performClick();
            assertEquals("Please enter amount", String.valueOf(amount.getError()));
            amount.setText("10");
            pin.setText(" ");
            dialog.findViewById(buttons[1]).performClick();
            assertEquals("Please enter pin", String.valueOf(pin.getError()));

            // the first request that goes out is the one with every field filled
            pin.setText("0000");
            dialog.findViewById(buttons[1]).performClick();
            // Transfer sends 10 and reverse -10, both to the member at position 0.
            assertEquals("MemberId=RT2001&Amount=" + (buttons[1] == R.id.btnSend ? "10" : "-10") + "&Pin=0000",
                    request(TRANSFER).getBody().readUtf8());
            waitUntil(() -> "Invalid pin".equals(latestAlert()));
            // The header refresh follows a failed status too; its balance request is read so the
            // next dialog starts from a clean record.
            skipRefreshWait(screen);
            request(BALANCE);
        }
    }

    @Test
    public void addNotificationSendsTheTextAndShowsSuccess() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            Activity screen = open(dashboard);
            reply(ADD_NOTICE, "[{\"message\":\"Notification add Successfully\"}]");
            // Cleared so the Distributor's toast is not matched against an older one.
            ShadowToast.reset();
            screen.findViewById(R.id.btn_add_notification).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            fill(dialog, R.id.edtNotoication, " Sale today ");
            dialog.findViewById(R.id.btnAdd).performClick();
            RecordedRequest request = request(ADD_NOTICE);
            // The text is trimmed, then encoded with %20 for the space, unlike the '+' in the
            // activation body.
            assertEquals("NotificationText=Sale%20today", request.getBody().readUtf8());
            assertEquals("RG-" + dashboard[2], request.getHeader("Regid"));
            // Owner shows the result in an alert, Distributor in a toast.
            if (dashboard[0] == AdminActivity.class) {
                waitUntil(() -> "Status : Notification add Successfully".equals(latestAlert()));
            } else {
                waitUntil(() -> "Notification add Successfully".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    @Test
    public void addNotificationRefusesEmptyTextAndReportsRejections() throws Exception {
        // The same code on both dashboards: Owner's is tried here.
        Activity screen = open(DASHBOARDS[0]);
        screen.findViewById(R.id.btn_add_notification).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Blank text must set an error on the field and send nothing.
        fill(dialog, R.id.edtNotoication, "  ");
        dialog.findViewById(R.id.btnAdd).performClick();
        assertEquals("Please add notification",
                String.valueOf(((EditText) dialog.findViewById(R.id.edtNotoication)).getError()));

        // Each pair holds a reply body and the toast it must produce; an empty list gives
        // "Notification failed", and the trailing space in the second text is part of the expected
        // message.
        String[][] replies = {{"[{\"message\":\"Invalid user\"}]", "Invalid User"},
                {"[{\"message\":\"Not saved\"}]", "Notification not add "}, {"[]", "Notification failed"}};
        for (String[] reply : replies) {
            reply(ADD_NOTICE, reply[0]);
            ShadowToast.reset();
            screen.findViewById(R.id.btn_add_notification).performClick();
            dialog = ShadowDialog.getLatestDialog();
            fill(dialog, R.id.edtNotoication, "Hello");
            dialog.findViewById(R.id.btnAdd).performClick();
            // the empty text above sent nothing: this is the first request
            assertEquals("NotificationText=Hello", request(ADD_NOTICE).getBody().readUtf8());
            waitUntil(() -> reply[1].equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void activationSendsTheNewMemberAndShowsStatus() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            Activity screen = open(dashboard);
            reply(ACTIVATION, "[{\"Status\":\"User activated RT2003\"}]");
            screen.findViewById(R.id.btn_activation).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            fill(dialog, R.id.edtname, "New Shop");
            fill(dialog, R.id.edtaddress, "Main Road");
            fill(dialog, R.id.edtmob, "9800000099");
            fill(dialog, R.id.edtpass, "5678");
            dialog.findViewById(R.id.btnreset).performClick();
            RecordedRequest request = request(ACTIVATION);
            // Fields go out in the order Name, Pin, MobNumber, Address, with spaces encoded as
            // '+'.
            assertEquals("Name=New+Shop&Pin=5678&MobNumber=9800000099&Address=Main+Road",
                    request.getBody().readUtf8());
            assertEquals("RG-" + dashboard[2], request.getHeader("Regid"));
            waitUntil(() -> "Status : User activated RT2003".equals(latestAlert()));
            // Pressing OK must clear the form, shown by the name field becoming empty.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ((EditText) dialog.findViewById(R.id.edtname)).getText().length() == 0);
        }
    }

    @Test
    public void activationChecksEveryFieldFirstAndSendsNothingOffline() throws Exception {
        // Owner and Distributor word the errors differently; row d matches DASHBOARDS[d].
        String[][] messages = {{"Please Enter Name", "Please Enter Address", "Please Enter Mobile No", "Please Enter Pin No"},
                {"Please enter name", "Please enter address", "Please enter mobile no", "Please enter pin"}};
        int[] fields = {R.id.edtname, R.id.edtaddress, R.id.edtmob, R.id.edtpass};
        for (int d = 0; d < DASHBOARDS.length; d++) {
            Activity screen = open(DASHBOARDS[d]);
            // Set offline only after open, so the header has already loaded.
            Common.internet_status = false;
            screen.findViewById(R.id.btn_activation).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            int before = server.getRequestCount();
            // Each click reports the first empty field; filling it with "x" moves the error on, so
            // the second click errors on the address.
            for (int i = 0; i < fields.length; i++) {
                dialog.findViewById(R.id.btnreset).performClick();
                EditText field = dialog.findViewById(fields[i]);
                assertEquals(messages[d][i], String.valueOf(field.getError()));
                field.setText("x");
            }
            ShadowToast.reset();
            // With every field filled but no connection, the click only toasts.
            dialog.findViewById(R.id.btnreset).performClick();
            assertEquals("Internet connection is not available", ShadowToast.getTextOfLatestToast());
            waitUntil(() -> true);
            // The request count taken before the clicks must not have moved, and no alert may
            // show.
            assertEquals(before, server.getRequestCount());
            assertNull(latestAlert());
        }
    }

    @Test
    public void reverseSendsADecimalAmountAndReportsAFailedReply() throws Exception {
        for (Object[] dashboard : DASHBOARDS) {
            Activity screen = open(dashboard);
            // no reply set first (the request fails), then a reply that is not a list
            for (String failed : new String[] {null, "Server error"}) {
                if (failed != null) {
                    // The first round sets no reply, so the transfer request fails; the second
                    // gets a body that is not a list.
                    reply(TRANSFER, failed);
                }
                ShadowToast.reset();
                // Each round opens a new dialog, which reads its own downline request.
                Dialog dialog = openBalanceDialog(screen, R.id.btn_balReverse);
                fill(dialog, R.id.edtamount, "10.5");
                fill(dialog, R.id.edtpin, "4321");
                waitUntil(() -> true);
                dialog.findViewById(R.id.btnReverse).performClick();
                // The decimal is kept: "10.5" goes out as -10.5, not rounded.
                assertEquals("MemberId=RT2001&Amount=-10.5&Pin=4321", request(TRANSFER).getBody().readUtf8());
                // Both a failed request and a reply that is not a list end in the same toast.
                waitUntil(() -> "Data not available".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }
}
