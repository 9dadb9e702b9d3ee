/*
 * Loads the notification list from the server on a background thread and delivers it to the
 * delegate. The request is a bodiless POST identified by the Regid and RechargeID headers from
 * Common. The reply lines are joined into one string, which is reset to "" on failure. parseJson
 * then runs on the UI thread: "" and "[]" go to getError, a JSON list of ShowNotificationPojo goes
 * to getShowNotification, and malformed text goes to getError with the raw reply.
 */
package com.prirofen.Async;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirofen.Common;
import com.prirofen.Interface.IShowNotifiaction;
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

public class ShowNotificationAsync extends AsyncTask<Void, Void, String> {
    public IShowNotifiaction delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(Void... params) {

        StringBuilder result = new StringBuilder();
        String line;

        try {
            URL url = new URL(Common.COMMON_URL + "AddNotification.asmx/ShowNotification");
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("urll", url.toString());
            urlConnection.setRequestProperty("Regid", Common.regid);
            urlConnection.setRequestProperty("RechargeID", Common.recharge_id);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            // The stream is flushed and closed with nothing written, so the server receives an
            // empty form body.
            wr.flush();
            wr.close();

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            // Logged only when the whole reply was read without an exception.
            Log.i("show NotificationResult", result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // a failed request returns no text, not the part read before it failed
            result.setLength(0);
        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        parseJson(result);
    }

    private void parseJson(String result) {
        try {
            // The empty-text test comes first, so both a failed request ("") and a server reply
            // with no rows ("[]") end in getError.
            if (result.equals("") || result.equals("[]")) {
                delegate.getError(result);
            } else if (result != null) {
                Gson gson = new Gson();
                Type displayType = new TypeToken<ArrayList<ShowNotificationPojo>>() {
                }.getType();

                ArrayList<ShowNotificationPojo> showNotification = gson.fromJson(result, displayType);
                // A list that parses to zero items without being written exactly "[]", such as "[
                // ]", calls neither delegate method.
                if (showNotification.size() != 0) {
                    delegate.getShowNotification(showNotification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the text is not a JSON array of notifications, such as an HTML error
            // page; getError receives that text unchanged.
            delegate.getError(result);
        }
    }
}
