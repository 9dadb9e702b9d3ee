/*
 * Drives the payment form under Robolectric against the test server of ServerTestBase. Each test
 * logs in a Retailer session, opens the activity, fills the spinners and fields, and checks the
 * validation order, the posted form body and the status dialog or toast. After each spinner change
 * or click, the main looper is idled so that the screen's listeners run before the next step.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 23: the payment form, opened as the dashboards open it (no extras). */
public class AddPaymentActivityTest extends ServerTestBase {

    private AddPaymentActivity screen;

    @Before
    public void openForm() {
        // The session is set before setup, so the screen's post carries this retailer's Regid
        // header, which the first test expects as RG-RT1001.
        session("Retailer", "RT1001", "pw1");
        screen = Robolectric.buildActivity(AddPaymentActivity.class).setup().get();
    }

    private void select(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idling lets the spinner's selection listener run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void pay() {
        screen.findViewById(R.id.btnPay).performClick();
    }

    private void fill() {
        // Mode position 4 and bank position 2 are posted as PaymentMode=Online and Bank=Cash, as
        // the first test asserts.
        select(R.id.sp_paymentmode, 4);
        select(R.id.sp_bank, 2);
        field(R.id.edtAmount).setText("500");
        field(R.id.edtDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2025, 0, 7) is 7 January 2025. The field shows "07 January
        // 2025" and the body sends Date=07012025.
        picker.updateDate(2025, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        field(R.id.edtTransId).setText("TX9");
    }

    private AlertDialog statusDialog() throws InterruptedException {
        // The reply comes back off the main thread, so the test polls until the dialog titled
        // "Message" is the latest one.
        waitUntil(() -> "Message".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void checksInOrderThenSendsPaymentAndOkClearsForm() throws Exception {
        // The checks run in this order: mode, bank, amount, date, transaction id. Each missing
        // value stops the click before any request is sent.
        pay();
        assertEquals("Please Select Payment Mode", ShadowToast.getTextOfLatestToast());
        select(R.id.sp_paymentmode, 4);
        pay();
        assertEquals("Please Select Bank", ShadowToast.getTextOfLatestToast());
        select(R.id.sp_bank, 2);
        pay();
        assertEquals("Please Enter Amount", field(R.id.edtAmount).getError());
        field(R.id.edtAmount).setText("500");
        pay();
        assertEquals("Please Enter Date", field(R.id.edtDate).getError());
        fill();
        assertEquals("07 January 2025", field(R.id.edtDate).getText().toString());
        // Clearing only the transaction id leaves that check as the single one that fails.
        field(R.id.edtTransId).setText("");
        pay();
        assertEquals("Please Enter Transaction Id", field(R.id.edtTransId).getError());
        // None of the failed checks reached the server.
        assertEquals(0, server.getRequestCount());

        // The reply is queued only now, so no earlier click can consume it.
        reply("GprsAddPayment.asmx/AddPayment", "[{\"Status\":\"Payment request added\"}]");
        field(R.id.edtTransId).setText("TX9");
        pay();
        RecordedRequest request = request("GprsAddPayment.asmx/AddPayment");
        assertEquals("RG-RT1001", request.getHeader("Regid"));
        assertEquals("PaymentMode=Online&Bank=Cash&Amount=500&TransNo=TX9&Date=07012025",
                request.getBody().readUtf8());
        AlertDialog status = statusDialog();
        assertEquals("Payment request added", shadowOf(status).getMessage().toString());
        // OK resets the form: all three fields are emptied and both spinners return to the prompt
        // at position 0.
        status.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field(R.id.edtAmount).getText().toString());
        assertEquals("", field(R.id.edtDate).getText().toString());
        assertEquals("", field(R.id.edtTransId).getText().toString());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.sp_paymentmode)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.sp_bank)).getSelectedItemPosition());
    }

    @Test
    public void emptyReplyToastsAndShowsBlankStatus() throws Exception {
        // An empty array shows the status dialog with an empty message and also toasts "Try after
        // same time!".
        reply("GprsAddPayment.asmx/AddPayment", "[]");
        fill();
        pay();
        request("GprsAddPayment.asmx/AddPayment");
        assertEquals("", shadowOf(statusDialog()).getMessage().toString());
        assertEquals("Try after same time!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiOnlyTabletSendsPayment() throws Exception {
        // A device without a mobile network must still send the payment and show the status.
        wifiOnly();
        reply("GprsAddPayment.asmx/AddPayment", "[{\"Status\":\"Payment request added\"}]");
        fill();
        pay();
        request("GprsAddPayment.asmx/AddPayment");
        assertEquals("Payment request added", shadowOf(statusDialog()).getMessage().toString());
    }

    @Test
    public void failedPaymentToastsAndKeepsTheForm() throws Exception {
        // no reply set: the post fails and brings back no text
        fill();
        pay();
        request("GprsAddPayment.asmx/AddPayment");
        waitUntil(() -> "Try after same time!".equals(ShadowToast.getTextOfLatestToast()));
        // A failed post shows only the toast, and the form keeps its values so the member can send
        // it again.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("500", field(R.id.edtAmount).getText().toString());
    }
}
