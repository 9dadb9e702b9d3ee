/*
 * Drives the forgot-password flow under Robolectric, from the start screen through login to the
 * reset dialog, which validates both fields before any request is made. Once both fields are
 * filled, the app POSTs for the mail details and then for the status, sends the mail over SMTP to
 * a GreenMail server, and shows a toast and a status alert. The GreenMail server is started before
 * and stopped after each test. The GetMailId reply supplies the sender login, which must match the
 * GreenMail user for the send to be accepted.
 */
package com.prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

import okhttp3.mockwebserver.RecordedRequest;

/** Job 4: the forgot password dialog, its mail over SMTP and the ForgotPass status. */
public class ForgotPasswordTest extends ServerTestBase {

    private GreenMail mail;

    @Before
    public void startMail() {
        // The prirofen.smtpPort and prirofen.smtpHost system properties override the server
        // address; otherwise it is 3025 on 127.0.0.1.
        mail = new GreenMail(new ServerSetup(Integer.getInteger("prirofen.smtpPort", 3025),
                System.getProperty("prirofen.smtpHost", "127.0.0.1"), ServerSetup.PROTOCOL_SMTP));
        // Login and password equal FromMail and FromPass in the GetMailId reply below, so the
        // app's SMTP login succeeds.
        mail.setUser("noreply@recharge.local", "noreply@recharge.local", "mailpass");
        mail.start();
    }

    @After
    public void stopMail() {
        // Stopping frees the port for the next test's server.
        mail.stop();
    }

    @Test
    public void resetMailsPasswordAndShowsStatus() throws Exception {
        reply("ForgetPassword.asmx/GetMailId", "[{\"ToMail\":\"rt1001@member.local\","
                + "\"FromMail\":\"noreply@recharge.local\",\"FromPass\":\"mailpass\","
                + "\"Message\":\"Your password is retail123\"}]");
        reply("ForgetPassword.asmx/ForgotPass", "[{\"Status\":\"Password sent\"}]");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_gprs).performClick();
        Intent toLogin = shadowOf(start).getNextStartedActivity();
        // Building login from the start screen's intent keeps whatever extras that screen set.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.btnforgetpass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText id = dialog.findViewById(R.id.edtregid);
        EditText mobile = dialog.findViewById(R.id.edtregismoble);

        // The id is checked before the mobile number, so only the id error shows; the expected
        // text keeps its leading space.
        dialog.findViewById(R.id.btnreset).performClick();
        assertEquals(" Please Enter Name", id.getError().toString());
        id.setText("RT1001");
        dialog.findViewById(R.id.btnreset).performClick();
        assertEquals("Please Enter Registered Mobile Number", mobile.getError().toString());
        // Neither refused click may reach the server.
        assertEquals(0, server.getRequestCount());

        mobile.setText("9800000003");
        dialog.findViewById(R.id.btnreset).performClick();
        // Both calls carry the same form body and no Regid header, since no one is logged in.
        for (String path : new String[] {"ForgetPassword.asmx/GetMailId", "ForgetPassword.asmx/ForgotPass"}) {
            RecordedRequest request = request(path);
            assertEquals("POST", request.getMethod());
            assertEquals("LapuId=RT1001&MobileNo=9800000003", request.getBody().readUtf8());
            assertNull(request.getHeader("Regid"));
        }
        waitUntil(() -> "Mail sent".equals(ShadowToast.getTextOfLatestToast())
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        // Sender, recipient and body come from the GetMailId reply, and the subject is fixed.
        MimeMessage sent = mail.getReceivedMessages()[0];
        assertEquals("noreply@recharge.local", sent.getFrom()[0].toString());
        assertEquals("rt1001@member.local", sent.getAllRecipients()[0].toString());
        assertEquals("Reset Password", sent.getSubject());
        assertEquals("Your password is retail123", GreenMailUtil.getBody(sent).trim());
        AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
        // The alert prefixes the ForgotPass Status with "Status : ".
        assertEquals("Status : Password sent", shadowOf(status).getMessage().toString());
    }
}
