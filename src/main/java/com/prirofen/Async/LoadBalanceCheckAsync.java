/*
 * Fetches the logged-in user's balance on a background thread and passes it to the delegate. The
 * POST carries no body; the server identifies the user by the Regid and RechargeID headers set
 * from Common. The reply is joined into one string and then, on the UI thread, decoded as a JSON
 * list of GetBalancePojo. Only a non-empty list reaches getLoadBalance. The delegate has no error
 * callback, so every other outcome is logged and dropped.
 */
package com.prirofen.Async;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirofen.Common;
import com.prirofen.Interface.ILoadBalanceCheck;
import com.prirofen.Json.GetBalancePojo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LoadBalanceCheckAsync extends AsyncTask<Void, Void, String> {
    public ILoadBalanceCheck delegate = null;
    HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(Void... params) {
        StringBuilder result = new StringBuilder();
        String line;

        try {
            URL url = new URL(Common.COMMON_URL + "LoginUser.asmx/"+"GetBalance");
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.e("urll", url.toString());
            urlConnection.setRequestProperty("Regid", Common.regid);
            urlConnection.setRequestProperty("RechargeID", Common.recharge_id);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // Send the post body
            DataOutputStream wr = new DataOutputStream(
                    urlConnection.getOutputStream());
            // Opening and closing the output stream without writing anything sends the POST with
            // an empty body.
            wr.flush();
            wr.close();

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (Exception e) {
            // On failure the text read so far is returned; if nothing was read, that is "", which
            // the parser below logs as a JSON error.
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }
    @Override
    protected void onPostExecute(String result) {

        parseJSONBalCheck(result);
    }

    void parseJSONBalCheck(String result){
        Log.e("Balance",result);
        if (result != null) {
            ArrayList<GetBalancePojo> balance;
            Gson gson = new Gson();
            Type displayType = new TypeToken<ArrayList<GetBalancePojo>>() {
            }.getType();

            try {
                // Gson gives null for "", so balance.size() throws and lands in the catch; a
                // malformed reply throws inside fromJson and lands there too.
                balance=gson.fromJson(result, displayType);
                // An empty list "[]" calls nothing, so the caller sees no update at all.
                if(balance.size()!=0)
                    delegate.getLoadBalance(balance);
            }catch (Exception e){
                Log.e("Json Error",result);
            }
        }
    }
}
