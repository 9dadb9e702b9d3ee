/*
 * Robolectric tests for three screens that are opened by an intent. MenuActivity appends each
 * message sent through CommonUtilities.displayMessage to its display view. NotificationActivity
 * shows its "message" extra in an alert and finishes once OK is pressed. PickContact asks for a
 * phone contact and writes the picked number into the static MobileActivity.edtMobile field, so a
 * MobileActivity must be set up before it. The nested Contacts provider answers every query with
 * one fixed row, so a picked URI always resolves to a known number; RechargeScreensTest reuses it.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Menu;
import android.widget.TextView;

import com.prirofen.recharge.MobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 26 to 28: the screens the phone starts by an intent. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreensTest {

    @Test
    public void menuActivityShowsEveryBroadcastMessage() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup().get();
        // One message is sent from the application context and one from the activity. The expected
        // text shows both arriving, in the order sent, each followed by a newline.
        CommonUtilities.displayMessage(RuntimeEnvironment.getApplication(), "Update deviceid successfully");
        CommonUtilities.displayMessage(menu, "second");
        // Runs the pending main-looper work so the broadcasts reach the screen before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Update deviceid successfully\nsecond\n",
                ((TextView) menu.findViewById(R.id.display)).getText().toString());

        // RoboMenu lets onCreateOptionsMenu inflate into a menu that needs no window. findItem
        // must then find action_settings, or the last assertion fails on a null item.
        Menu options = new RoboMenu(menu);
        assertTrue(menu.onCreateOptionsMenu(options));
        assertTrue(menu.onOptionsItemSelected(options.findItem(R.id.action_settings)));
    }

    @Test
    public void notificationActivityShowsTheMessageUntilOk() {
        Activity screen = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                        .putExtra("message", "Server down tonight")).setup().get();
        // The alert is shown during setup, so it is already the latest dialog here.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alert Notification", shadowOf(alert).getTitle().toString());
        assertEquals("Server down tonight", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    /** The phone's contacts: every phone row has this number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection and selection. Row id 7 matches the "7" appended to the
         * result URI in the test below.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor rows = new MatrixCursor(new String[] {Phone._ID, Phone.NUMBER});
            rows.addRow(new Object[] {7, "+91 (987) 654-3210"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickContactFillsTheOpenMobileScreen() {
        // Registering under ContactsContract.AUTHORITY sends queries on Phone.CONTENT_URI to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Opened first so that the static MobileActivity.edtMobile exists when PickContact writes
        // to it.
        Robolectric.buildActivity(MobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class).putExtra("type", "SMS")).setup();
        PickContact pick = Robolectric.buildActivity(PickContact.class,
                new Intent(RuntimeEnvironment.getApplication(), PickContact.class)).setup().get();

        // PickContact starts the picker for a result during setup, so no click is needed.
        Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Phone.CONTENT_URI, picker.getData());
        shadowOf(pick).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        // Worked example: "+91 (987) 654-3210" has the digits 919876543210, and its last ten,
        // "9876543210", land in the field.
        assertEquals("9876543210", MobileActivity.edtMobile.getText().toString());
        assertTrue(pick.isFinishing());
    }
}
