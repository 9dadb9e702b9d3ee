/*
 * Posts a notification text to the server on a background thread and passes the server's reply
 * back to the caller through the delegate. doInBackground sends the text as a form-encoded POST
 * body with the Regid and RechargeID headers taken from Common, then joins the reply lines into
 * one string. onPostExecute runs on the UI thread and hands that string to
 * parseJSONAddNotification. That method decodes a JSON list of ShowNotificationPojo for
 * getAddNotification or reports getError. The delegate has to be assigned before execute is
 * called, because it is used when the task finishes.
 */
package com.prirofen.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirofen.Common;
import com.prirofen.Interface.IAddNotification;
import com.prirofen.Json.ShowNotificationPojo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AddNotificationAsync extends AsyncTask<String, Void, String> {

    public IAddNotification delegate = null;
    HttpURLConnection urlConnection = null;

    @Override
    protected String doInBackground(String... params) {

        StringBuilder result = new StringBuilder();
        Log.e("result", result.toString());
        String line;
        // Only the first argument is read, as the notification text; execute("Server down") posts
        // NotificationText=Server%20down.
        String msg = params[0];

        try {
            URL url = new URL(Common.COMMON_URL + "AddNotification.asmx/" + "addNotication");
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("NotificationText", msg);
            // getEncodedQuery gives the percent-escaped NotificationText pair without a leading
            // "?", which is exactly the form body written below.
            String query = builder.build().getEncodedQuery();

            Log.e("urll", url.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("Regid", Common.regid);
            urlConnection.setRequestProperty("RechargeID", Common.recharge_id);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // Send the post body
            DataOutputStream writer = new DataOutputStream(
                    urlConnection.getOutputStream());
            // writeBytes keeps only the low byte of each char, which is enough here because the
            // encoded query is plain ASCII.
            writer.writeBytes(query);
            writer.flush();
            writer.close();

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));

            // Lines are appended without their line breaks, so a multi-line reply arrives as one
            // string.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

        } catch (Exception e) {
            // A failure is only logged, and the text read before it is still returned; with no
            // network nothing was read, so "" goes on to the parser.
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {

        parseJSONAddNotification(result);
    }

    void parseJSONAddNotification(String result) {
        try {
            // A failed request ("") or a reply with no rows ("[]") takes the else branch, and
            // getError receives that same text.
            if (!result.equals("") && !result.equals("[]")) {
                if (result != null) {
                    Log.i("bbbResult notification", result.toString());
                    Gson gson = new Gson();
                    Type displayType = new TypeToken<ArrayList<ShowNotificationPojo>>() {
                    }.getType();
                    ArrayList<ShowNotificationPojo> addnoti = gson.fromJson(result, displayType);
                    // A list that parses to zero items without being written exactly "[]", such as
                    // "[ ]", calls neither delegate method.
                    if (addnoti.size() != 0) {
                        delegate.getAddNotification(addnoti);
                    }

                }
            } else {
                Log.i("bbbResult notification", result.toString());

                delegate.getError(result);
            }
        } catch (Exception e) {
            // Malformed JSON ends here, and getError gets the raw reply text.
            e.printStackTrace();
            delegate.getError(result);
        }
    }
}
