/*
 * Drives the SMS mode screens the way a user would, from the Start screen's SMS button through
 * settings, confirm dialogs and the recharge and report screens. Each test opens the screens
 * through `openSms` and `open`, saves a receiver number with `settings`, and checks the result
 * with `confirm` or `assertSent`. Those helpers read the confirm dialog's text, tap its OK, run
 * the main looper and then read and clear the last text message the shadow SmsManager recorded.
 * Saved numbers live in the "myPreference" preferences, so one test's later starts see what its
 * earlier `settings` call stored.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirofen.recharge.MobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24 and 25: SMS mode, from the Start screen's SMS button; every send goes out by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsModeTest {

    /**
     * Receiver number saved through the settings dialog; `assertSent` expects every message to be
     * addressed to it.
     */
    private static final String SERVER_NO = "9811122233";

    /** The Start screen's SMS button, as the user taps it. */
    private SMSActivity openSms() {
        // `setup()` runs the create, start and resume steps, so the SMS button is laid out and
        // clickable before it is tapped.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_sms).performClick();
        // The cast holds only because the Start screen's SMS button starts `SMSActivity`; `open`
        // builds whatever class the intent names.
        return (SMSActivity) open(start);
    }

    /** The activity that `from` started, built from the intent it started. */
    private Activity open(Activity from) {
        // Takes the intent the activity just started; Robolectric removes it from the queue, so
        // each call sees the next start, not the same one again.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Every screen opened through this helper must carry the "SMS" type extra, so the helper
        // also checks that the mode is passed along.
        assertEquals("SMS", next.getStringExtra("type"));
        try {
            // Passing the started intent to the builder gives the new activity the same extras the
            // real start would.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // The test turns a class name it cannot load into an assertion failure, so callers
            // need no `throws` clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the settings dialog, types the number, sets the "save" tick and taps save; the dialog
     * is returned so callers can check whether save closed it.
     */
    private Dialog settings(SMSActivity sms, String number, boolean save) {
        sms.findViewById(R.id.btn_setting).performClick();
        // The dialog opened by the click above is the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_reciverno)).setText(number);
        ((CheckBox) dialog.findViewById(R.id.chksave)).setChecked(save);
        dialog.findViewById(R.id.btn_save).performClick();
        return dialog;
    }

    /** Checks the confirm dialog's text, taps its OK and returns the SMS that went out (or null). */
    private ShadowSmsManager.TextSmsParams confirm(String to, String text) {
        // The confirm dialog is the latest alert dialog, so this must run right after the tap that
        // should raise it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message has the form "To: <number> \nContent: <command>", with a space before the
        // line break; with no saved number the "To:" part is empty.
        assertEquals("To: " + to + " \nContent: " + text, shadowOf(dialog).getMessage().toString());
        // The confirm dialog's OK sits on the negative button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work the OK tap posted to the main looper, so the send has happened before the
        // shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Clearing after each read means a later `confirm` returns null unless that tap itself
        // sent something.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        return sent;
    }

    /**
     * Checks both sides: what the confirm dialog says, and the destination and text of the message
     * that actually went out.
     */
    private void assertSent(String text) {
        ShadowSmsManager.TextSmsParams sent = confirm(SERVER_NO, text);
        assertEquals(SERVER_NO, sent.getDestinationAddress());
        assertEquals(text, sent.getText());
    }

    /**
     * `ids` and `values` are parallel: the i-th text goes into the i-th field, so `values` needs
     * at least as many entries as `ids`.
     */
    private void fill(Dialog dialog, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Saving with "save" ticked closes the dialog and stores the number. After that the Last, LDL
     * and Balance buttons send "LAST", "LDL" and "BAL", and a second start reads the stored number
     * back.
     */
    @Test
    public void settingsThenLastLdlBalAndHelp() {
        SMSActivity sms = openSms();
        // With "save" ticked, a valid number closes the dialog.
        assertFalse(settings(sms, SERVER_NO, true).isShowing());
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        // Mode 0 is `Context.MODE_PRIVATE`; the number is stored under "serverno".
        assertEquals(SERVER_NO, sms.getSharedPreferences("myPreference", 0).getString("serverno", ""));

        sms.findViewById(R.id.btn_lastfifteen).performClick();
        assertSent("LAST");
        // The success toast appears after the send.
        assertEquals("Request Send Succesfully. Please Wait! ", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.btn_downline).performClick();
        assertSent("LDL");

        // a later start reads the saved number, and the settings dialog shows it ticked
        sms = openSms();
        // This is a new `SMSActivity`, so the number it sends to can only come from the stored
        // preference.
        sms.findViewById(R.id.btn_balcheck).performClick();
        assertSent("BAL");
        sms.findViewById(R.id.btn_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The settings dialog opens filled with the stored number and with "save" already ticked.
        assertEquals(SERVER_NO, ((EditText) dialog.findViewById(R.id.txt_reciverno)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.chksave)).isChecked());

        sms.findViewById(R.id.btn_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Help", shadowOf(help).getTitle().toString());
        // The Help dialog's OK button closes it.
        help.findViewById(R.id.btnok).performClick();
        assertFalse(help.isShowing());
    }

    /**
     * The activation dialog joins its four fields with dots after "REG". The transfer dialog joins
     * member id, amount and PIN after "TNSF".
     */
    @Test
    public void activationAndTransferDialogs() {
        SMSActivity sms = openSms();
        settings(sms, SERVER_NO, true);

        sms.findViewById(R.id.btn_activation).performClick();
        Dialog activation = ShadowDialog.getLatestDialog();
        fill(activation, new int[] {R.id.edtname, R.id.edtaddress, R.id.edtmob, R.id.edtpass},
                "Ravi", "Main Road", "9800011122", "1234");
        activation.findViewById(R.id.btnreset).performClick();
        assertSent("REG.Ravi.Main Road.9800011122.1234");
        assertEquals("", ((EditText) activation.findViewById(R.id.edtname)).getText().toString());

        sms.findViewById(R.id.btnbaltrans).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        // The member id is typed with a trailing space: "M100 " comes out as "M100" in
        // "TNSF.M100.500.4321", so it is trimmed before joining.
        fill(transfer, new int[] {R.id.edt_member_id, R.id.edtamount, R.id.edtpin}, "M100 ", "500", "4321");
        transfer.findViewById(R.id.btnSend).performClick();
        assertSent("TNSF.M100.500.4321");
    }

    /**
     * With no stored number the confirm dialog still shows, but OK sends nothing and a toast asks
     * for the receiver number. Saving with "save" unticked removes a stored number.
     */
    @Test
    public void withoutSavedNumberNothingIsSent() {
        SMSActivity sms = openSms();
        sms.findViewById(R.id.btn_balcheck).performClick();
        // The "To:" part is empty and `confirm` returns null because no message went out.
        assertNull(confirm("", "BAL"));
        assertEquals("Set Reciver Number ", ShadowToast.getTextOfLatestToast());

        // an empty number keeps the dialog open and saves nothing
        assertTrue(settings(sms, " ", true).isShowing());
        SharedPreferences prefs = sms.getSharedPreferences("myPreference", 0);
        // Nothing is written under "serverno" when the number is rejected.
        assertFalse(prefs.contains("serverno"));

        // saving with "save" unticked clears the saved number: the next start has none
        settings(sms, SERVER_NO, true);
        // Unticked save still closes the dialog, but it removes the stored number instead of
        // writing the new one.
        assertFalse(settings(sms, "9822200000", false).isShowing());
        assertFalse(prefs.contains("serverno"));
        sms = openSms();
        sms.findViewById(R.id.btn_lastfifteen).performClick();
        // The fresh start finds no number, so "LAST" is confirmed to nobody and not sent.
        assertNull(confirm("", "LAST"));
    }

    /** Fills a recharge screen, picks the operator row and taps Recharge. */
    private void recharge(Activity screen, String number, String amount, int operator) {
        ((EditText) screen.findViewById(R.id.edtMobileNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.edtAmount)).setText(amount);
        ((Spinner) screen.findViewById(R.id.sp_operator)).setSelection(operator);
        // Running the looper lets the spinner's selection reach the screen before Recharge is
        // tapped; without it the screen may still see the old row. Row 0 is the "no operator" row,
        // as `fieldChecksStopTheSend` shows.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnrecharge).performClick();
    }

    /**
     * Each recharge screen sends "<command> <number> <amount>". The day report sends "DAYREP" and
     * the formatted date, and the mobile search sends "REP" and the number.
     */
    @Test
    public void rechargeScreensAndReportsSendTheirCommands() {
        SMSActivity sms = openSms();
        settings(sms, SERVER_NO, true);
        int[] buttons = {R.id.btn_mobile, R.id.btn_dth, R.id.btn_datacard, R.id.btn_postpaid};
        // Each expected text also supplies the input: "ATV 3012345678 300" splits into the
        // command, parts[1] as the number and parts[2] as the amount. So the DTH screen must
        // produce the "ATV" prefix from operator row 1.
        String[] sent = {"AT 9876543210 20", "ATV 3012345678 300", "RR 9876500000 199", "AP 9876511111 450"};
        for (int i = 0; i < buttons.length; i++) {
            sms.findViewById(buttons[i]).performClick();
            String[] parts = sent[i].split(" ");
            // `open(sms)` builds the screen the button just started, and checks that it also got
            // the "SMS" type.
            recharge(open(sms), parts[1], parts[2], 1);
            assertSent(sent[i]);
        }

        sms.findViewById(R.id.btn_dayreport).performClick();
        Activity day = open(sms);
        day.findViewById(R.id.txtdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `updateDate` takes a zero-based month, so 0 shows as January in the field.
        picker.updateDate(2024, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows a two-digit day, the full month name and a four-digit year.
        assertEquals("07 January 2024", ((EditText) day.findViewById(R.id.txtdate)).getText().toString());
        day.findViewById(R.id.btnShow).performClick();
        // The report command is "DAYREP", a space, then the field's text exactly as shown.
        assertSent("DAYREP 07 January 2024");

        sms.findViewById(R.id.btn_changemobile).performClick();
        Activity search = open(sms);
        ((EditText) search.findViewById(R.id.txtmobno)).setText("9876543210");
        search.findViewById(R.id.btnShow).performClick();
        assertSent("REP 9876543210");
    }

    @Test
    public void fieldChecksStopTheSend() {
        SMSActivity sms = openSms();
        settings(sms, SERVER_NO, true);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        // Mobile wants exactly ten digits
        sms.findViewById(R.id.btn_mobile).performClick();
        Activity mobile = open(sms);
        // Five digits fail the ten-digit rule.
        recharge(mobile, "98765", "20", 1);
        // The error is read through `MobileActivity`'s static `edtMobile` field rather than by
        // view id.
        assertEquals("Please Enter Valid Mobile Number",
                MobileActivity.edtMobile.getError().toString());
        // Mobile and Postpaid check the number before the operator, DTH and Datacard after it
        int[] buttons = {R.id.btn_mobile, R.id.btn_postpaid, R.id.btn_dth, R.id.btn_datacard};
        // The two pairs of screens word the toast with different capitals, so each screen gets its
        // own expected text.
        String[] noOperator = {"Please Select Operator", "Please Select Operator",
                "Please select operator", "Please select operator"};
        for (int i = 0; i < buttons.length; i++) {
            sms.findViewById(buttons[i]).performClick();
            Activity screen = open(sms);
            // Only the operator is missing here (valid number, amount, row 0), so the operator
            // toast appears whichever check a screen runs first.
            recharge(screen, "9876543210", "20", 0);
            assertEquals(noOperator[i], ShadowToast.getTextOfLatestToast());
            recharge(screen, "9876543210", "", 1);
            EditText amount = screen.findViewById(R.id.edtAmount);
            // The regex accepts both "Enter Amount" and "enter amount", since the screens differ
            // only in case.
            assertTrue(amount.getError().toString().matches("Please (E|e)nter (A|a)mount"));
            recharge(screen, "", "20", 1);
            assertTrue(((EditText) screen.findViewById(R.id.edtMobileNumber)).getError() != null);
        }

        sms.findViewById(R.id.btn_dayreport).performClick();
        Activity day = open(sms);
        day.findViewById(R.id.btnShow).performClick();
        // Tapping Show with no date picked sets an error on the date field and sends nothing.
        assertEquals("Please select date", ((EditText) day.findViewById(R.id.txtdate)).getError().toString());
        sms.findViewById(R.id.btn_changemobile).performClick();
        Activity search = open(sms);
        ((EditText) search.findViewById(R.id.txtmobno)).setText("  ");
        search.findViewById(R.id.btnShow).performClick();
        assertEquals("Please Enter Mobile", ((EditText) search.findViewById(R.id.txtmobno)).getError().toString());

        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
