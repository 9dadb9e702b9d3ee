/*
 * Tests login through ValidateUser against canned replies, building a fresh LoginActivity for each
 * attempt, filling the form and clicking. Each test then reads the recorded request, the next
 * started activity, a toast or a dialog. A successful reply routes by UserType to a dashboard and
 * fills the static session in Common and UserInformation. Ticking "remember me" also writes
 * loginPrefs, which the next LoginActivity reads back into its form. Empty fields are refused
 * locally, while wrong-password, empty, update-needed and unreachable-server cases are refused
 * after the call.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 3: login through ValidateUser. */
public class LoginActivityTest extends ServerTestBase {

    private static final String VALIDATE = "LoginUser.asmx/ValidateUser";

    /**
     * Every field derives from the id so assertions can be traced: member("Retailer", "RT1001")
     * gives Regid "RG-RT1001", RechargeID "RC-RT1001" and Name "Name RT1001".
     */
    private static String member(String type, String id) {
        return "[{\"Message\":\"Login Successfully\",\"UserType\":\"" + type + "\",\"Name\":\"Name " + id
                + "\",\"Mobile_Number\":\"9800000001\",\"UserName\":\"" + id + "\",\"RechargeID\":\"RC-" + id
                + "\",\"Regid\":\"RG-" + id + "\",\"LapuId\":\"" + id
                + "\",\"userTypeOtomax\":\"" + type + "\",\"userCodeOtomax\":\"" + id + "\"}]";
    }

    private static LoginActivity login(String user, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtuname)).setText(user);
        ((EditText) login.findViewById(R.id.edtpassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.chklogin)).setChecked(remember);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    /**
     * The one-slot array lets the lambda keep what it polled, because getNextStartedActivity
     * removes the intent it returns and a second call would not see it again.
     */
    private static Intent next(Activity login) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void eachUserTypeReachesItsDashboardWithItsSession() throws Exception {
        String[][] cases = {{"Owner", "OW1001", AdminActivity.class.getName()},
                {"Distributor", "DS1001", DistributorActivity.class.getName()},
                {"Retailer", "RT1001", RetailerActivity.class.getName()}};
        for (String[] c : cases) {
            reply(VALIDATE, member(c[0], c[1]));
            // The password is "pw-" plus the id, so each case can check it apart from the user
            // name.
            Intent next = next(login(c[1], "pw-" + c[1], false));
            RecordedRequest request = request(VALIDATE);
            // Credentials and app version travel as headers of a GET, not in a body.
            assertEquals("GET", request.getMethod());
            assertEquals(c[1], request.getHeader("userName"));
            assertEquals("pw-" + c[1], request.getHeader("password"));
            assertEquals(Common.VersionCode, request.getHeader("Version"));
            assertEquals(c[2], next.getComponent().getClassName());
            assertEquals("GPRS", next.getStringExtra("type"));
            // The session comes from the reply, with UserType, LapuId, Regid, RechargeID and Name
            // landing in Common fields.
            assertEquals(c[0], Common.usertype);
            assertEquals(c[1], Common.lapuid);
            assertEquals("RG-" + c[1], Common.regid);
            assertEquals("RC-" + c[1], Common.recharge_id);
            assertEquals("Name " + c[1], Common.name);
            // the encrypted calls' Keydata needs it without "remember me" too
            assertEquals("pw-" + c[1], UserInformation.getPassword());
        }
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        // The user name is checked before the password, so filling only the password still fails
        // on the name.
        LoginActivity login = login("", "x", false);
        assertEquals("Please Enter User Name",
                ((EditText) login.findViewById(R.id.edtuname)).getError().toString());
        login = login("RT1001", "", false);
        assertEquals("Please Enter the Password",
                ((EditText) login.findViewById(R.id.edtpassword)).getError().toString());
        // Neither refused form reaches the server.
        assertEquals(0, server.getRequestCount());

        reply(VALIDATE, "[{\"Message\":\"Wrong Username or password\"}]");
        LoginActivity wrong = login("RT1001", "bad", false);
        waitUntil(() -> "Wrong Username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void updateReplyOpensUpdateDialogWhoseOkOpensStore() throws Exception {
        reply(VALIDATE, "[{\"Message\":\"Please update latest version from playstore\"}]");
        LoginActivity login = login("RT1001", "retail123", false);
        // String.valueOf keeps the poll from failing on a dialog without a message; the shown text
        // differs from the server's message.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Please update app version"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = next(login);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Common.playurl, store.getDataString());
    }

    @Test
    public void rememberMeKeepsFormAndSession() throws Exception {
        reply(VALIDATE, member("Retailer", "RT1001"));
        next(login("RT1001", "retail123", true));
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("saveLogin", false));
        // Remember me sets both flags and stores the user type and id.
        assertTrue(prefs.getBoolean("logoutStatus", false));
        assertEquals("Retailer", prefs.getString("userType", ""));
        assertEquals("RT1001", prefs.getString("LapuId", ""));

        // A new login screen restores name, password and checkbox from loginPrefs.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("RT1001", ((EditText) again.findViewById(R.id.edtuname)).getText().toString());
        assertEquals("retail123", ((EditText) again.findViewById(R.id.edtpassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chklogin)).isChecked());

        // a login without it forgets the session
        next(login("RT1001", "retail123", false));
        // The same SharedPreferences object reads the value that the last login wrote.
        assertFalse(prefs.getBoolean("saveLogin", false));
    }

    @Test
    public void emptyReplyAndUnreachableServerAreTold() throws Exception {
        reply(VALIDATE, "[]");
        LoginActivity login = login("RT1001", "retail123", false);
        request(VALIDATE);
        // An empty array gets the same toast as a wrong password.
        waitUntil(() -> "Wrong Username or password".equals(ShadowToast.getTextOfLatestToast()));
        // With the server down the call fails in transport, and the toast's different text, "Wrong
        // UserName & Password", tells this case from the empty reply.
        server.shutdown();
        login("RT1001", "retail123", false);
        waitUntil(() -> "Wrong UserName & Password".equals(ShadowToast.getTextOfLatestToast()));
        // The login that got the empty reply never left the screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wifiOnlyTabletLogsIn() throws Exception {
        // The Retailer login must still succeed on a device set up by wifiOnly.
        wifiOnly();
        reply(VALIDATE, member("Retailer", "RT1001"));
        assertEquals(RetailerActivity.class.getName(),
                next(login("RT1001", "retail123", false)).getComponent().getClassName());
    }
}
