/*
 * Fetches a downline list from a web service and shows it in a ListView. onCreate checks whether
 * the mobile or the Wi-Fi network is connected. If so, it starts DownlineListTask; if not, it
 * shows an alert and loads nothing. The task shows the progress dialog and POSTs the form field
 * LapuId with Regid and RechargeID headers taken from Common. It reads the whole body as a string,
 * then on the UI thread dismisses the dialog and passes the text to parseJSONDownlineList, which
 * fills four parallel arrays and builds the adapter from them.
 */
package com.prirofen.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.adapter.DownLineAdapterList;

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
import org.json.JSONException;
import org.json.JSONObject;

public class DownlineListActivity extends Activity {
	ListView listview;
	Context context = this;
	/**
	 * These are parallel arrays with one slot per member row, so index i of each array belongs to
	 * the same JSON object. Each successful parse replaces them rather than appending to them.
	 */
	String[] id, name, mobile, balance;
	String type;
	ProgressDialog pDialog;
	String txtAmt, txtBalance;
	DownLineAdapterList adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downline_list);

		listview = (ListView) findViewById(R.id.down_list);
		getActionBar().setTitle("Downline List");
		Intent in = getIntent();
		// getExtras() is dereferenced with no null check, so the launching Intent must carry
		// extras or onCreate throws.
		type = in.getExtras().getString("type");
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.mipmap.ic_launcher));
		// The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
		pDialog.setCancelable(false);
		ConnectivityManager cm1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = cm1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Mobile is checked before Wi-Fi, but either one being connected starts the same single
		// task.
		if (Common.stateOf(mobileInfo) == NetworkInfo.State.CONNECTED) {
			new DownlineListTask().execute();
		} else if (Common.stateOf(wifiInfo) == NetworkInfo.State.CONNECTED) {
			new DownlineListTask().execute();
		}else{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title
            alertDialogBuilder.setTitle("No Internet Connection");
            
            // set dialog message
            alertDialogBuilder
                    .setIcon(R.mipmap.notfound)
                    .setMessage("Sorry you don't have internet connection")
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        // The OK button only closes the dialog; the activity stays open with an
                        // empty list.
                        public void onClick(DialogInterface dialog,int id) {
                            
                        }
                      }) ;
             
                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                
                // show it
                alertDialog.show();
		}

	}

	public class DownlineListTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "DownlineService.asmx/UserDownline";

		/**
		 * Reads the entity stream in chunks of up to 4096 bytes until read returns zero or -1.
		 * Each chunk is decoded on its own with the platform default charset and appended.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			InputStream in = entity.getContent();
			StringBuffer out = new StringBuffer();
			int n = 1;
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));
			}

			return out.toString();
		}

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Spaces become %20 because new URI(url) rejects a literal space.
			url = url.replaceAll(" ", "%20");
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(url));
				httpPost.addHeader("Regid", Common.regid);
				httpPost.addHeader("RechargeID", Common.recharge_id);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("LapuId", Common.lapuid));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result",text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			// The dialog is dismissed before parsing, so it goes away even when parsing only logs
			// an error.
			pDialog.dismiss();

			parseJSONDownlineList(results);
		}
	}

	/**
	 * Expects a JSON array of objects with "Member ID", "Member Name", "MobileNo" and "Balance". A
	 * null string, from a failed request, and an empty array each show a toast. A missing key
	 * aborts the whole parse with only a log line, leaving the previous adapter in place.
	 */
	void parseJSONDownlineList(String jsonString) {
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				// An empty array shows a toast and leaves any earlier list on screen.
				if (jsonArray.length() == 0) {
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG)
							.show();
				} else {
					id = new String[jsonArray.length()];
					name = new String[jsonArray.length()];
					mobile = new String[jsonArray.length()];
					balance = new String[jsonArray.length()];

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						id[i] = jsonObject.getString("Member ID");
						name[i] = jsonObject.getString("Member Name");
						mobile[i] = jsonObject.getString("MobileNo");
						balance[i] = jsonObject.getString("Balance");

					}
					adapter = new DownLineAdapterList(getApplicationContext(), id, name,
							mobile, balance);
					listview.setAdapter(adapter);
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}

	}

}
