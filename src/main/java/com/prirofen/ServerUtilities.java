/*
 * Sends the device's registration id to the server in one form post, with the logged-in member's
 * headers taken from Common. It reads the whole reply as text, parses it as a JSON array and
 * broadcasts the Status of the array's last object. Any failure along the way is printed and
 * swallowed, so the caller gets no result and no exception.
 */
package com.prirofen;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Registers the device with the server for notifications.
 */
public final class ServerUtilities {

    /**
     * Posts regId as DeviceId, with the member's Regid and RechargeID headers, to
     * CommonUtilities.SERVER_URL and broadcasts the server's Status through
     * CommonUtilities.displayMessage. Does network I/O, so it must not run on the main thread.
     */
    static void register(Context context, String regId) {
        Log.i(CommonUtilities.TAG, "registering device (regId = " + regId + ")");
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost();
            // Both header values come from Common, so the session must be filled before register
            // runs; otherwise empty strings are sent.
            post.addHeader("Regid", Common.regid);
            post.addHeader("RechargeID", Common.recharge_id);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("DeviceId", regId));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // java.net.URI rejects a literal space, so spaces are encoded before the URI is built.
            post.setURI(new URI(CommonUtilities.SERVER_URL.replaceAll(" ", "%20")));
            HttpResponse response = client.execute(post);
            String result = getASCIIContentFromEntity(response.getEntity());
            Log.e("Result", result);

            JSONArray jArr = new JSONArray(result);
            if (jArr.length() != 0) {
                // The last object wins: the reply [{"Status":"A"},{"Status":"B"}] broadcasts "B".
                // An empty array broadcasts nothing.
                String status = jArr.getJSONObject(jArr.length() - 1).getString("Status");
                CommonUtilities.displayMessage(context, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads 4096-byte chunks until read returns no bytes; n starts at 1 so the loop runs at least
     * once. Each chunk is decoded with the platform default charset.
     */
    private static String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
        InputStream in = entity.getContent();
        StringBuffer out = new StringBuffer();
        int n = 1;
        while (n > 0) {
            byte[] b = new byte[4096];
            n = in.read(b);
            if (n > 0) out.append(new String(b, 0, n));
        }
        return out.toString();
    }
}
