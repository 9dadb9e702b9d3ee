/*
 * Sends a balance transfer request for one member on a background thread and reports the server's
 * status list to the delegate. doInBackground takes the member id, amount and PIN in that order.
 * It posts them form-encoded with the Regid and RechargeID headers from Common and collects the
 * reply as one string. onPostExecute hands that string to parseJSONBalanceTrans, which decodes a
 * JSON list of StatusResponsePojo and calls getStatus with the list, or with null when the reply
 * cannot be read as a list.
 */
package com.prirofen.Async;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prirofen.Common;
import com.prirofen.Interface.IStatusResponse;
import com.prirofen.Json.StatusResponsePojo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class BalReverseAsync extends AsyncTask<String, Void, String> {
    public IStatusResponse delegate=null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... params) {
        StringBuilder result = new StringBuilder();
        Log.e("result",result.toString());
        String line = null;
        // Arguments are positional: execute("M101", "250", pin) becomes
        // MemberId=M101&Amount=250&Pin= followed by the escaped PIN.
        String MemberId = params[0],Amount=params[1] ,Pin=params[2];

        try {
            URL url = new URL(Common.COMMON_URL+"BalaneTransfer.asmx/"+"UserBalanceTransfer");
            // Uri.Builder percent-escapes each value, so an & or = inside an input stays part of
            // that field and does not start a new one.
            String param = new Uri.Builder()
                    .appendQueryParameter("MemberId", MemberId)
                    .appendQueryParameter("Amount", Amount)
                    .appendQueryParameter("Pin", Pin)
                    .build().getEncodedQuery();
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
            // The PIN travels in the POST body rather than the URL, so it never appears in the
            // "urll" log line above.
            writer.writeBytes(param);
            writer.flush();
            writer.close();

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            // Reply lines are joined with no separator between them.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            // A failure is only logged; whatever was read before it, often "", is returned and
            // parsed.
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        // Logs the raw reply, including an empty one after a failed request.
        Log.e("ReverseBalance Status",result.toString());
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {

        parseJSONBalanceTrans(result);
    }

    void parseJSONBalanceTrans(String result){
        if (result != null) {

            Gson gson = new Gson();
            Type displayType = new TypeToken<ArrayList<StatusResponsePojo>>() {
            }.getType();
            // A failed request ("") parses to null and a reply that is not a list throws; the
            // delegate gets null for both and reports the failure.
            ArrayList<StatusResponsePojo> BalanceTransfer;
            try {
                BalanceTransfer = gson.fromJson(result, displayType);
            } catch (JsonSyntaxException e) {
                BalanceTransfer = null;
            }
            // A reply of "[]" reaches the delegate as an empty list, not null, so callers must
            // tell "no status rows" apart from a failed request.
            delegate.getStatus(BalanceTransfer);

        }
    }
}
