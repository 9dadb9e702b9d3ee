package com.prirofen.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prirofen.Log;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail over SMTP. execute takes, in this order: the sender address, its
 * password, the List of recipient addresses, the subject and the body. The SMTP server is
 * prirofen.smtpHost:prirofen.smtpPort (JVM properties, 127.0.0.1:3025 unless set), and the
 * sender address and password log in to it.
 */
public class SendMailTask extends AsyncTask<Object, Void, String> {

    private final Activity sendMailActivity;

    public SendMailTask(Activity activity) {
        sendMailActivity = activity;
    }

    /**
     * Returns null when the mail went out, else the error message.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected String doInBackground(Object... args) {
        final String fromEmail = (String) args[0];
        final String fromPassword = (String) args[1];
        List<String> toEmailList = (List<String>) args[2];
        String emailSubject = (String) args[3];
        String emailBody = (String) args[4];
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", System.getProperty("prirofen.smtpHost", "127.0.0.1"));
            props.put("mail.smtp.port", System.getProperty("prirofen.smtpPort", "3025"));
            props.put("mail.smtp.auth", "true");
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(fromEmail, fromPassword);
                }
            });

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromEmail));
            for (String toEmail : toEmailList) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
            }
            message.setSubject(emailSubject);
            message.setText(emailBody);
            Transport.send(message);
            Log.i("SendMailTask", "Mail sent to " + toEmailList);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            Toast.makeText(sendMailActivity, "Mail sent", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(sendMailActivity, "Mail not sent: " + error, Toast.LENGTH_LONG).show();
        }
    }
}
