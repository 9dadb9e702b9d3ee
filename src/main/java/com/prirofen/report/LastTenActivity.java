/*
 * Loads recent recharge transactions from a web service and lists them. onCreate starts
 * LastTenTask only when the "type" extra equals GPRS, ignoring case; for other types nothing is
 * fetched. When neither a mobile nor a Wi-Fi network is connected, an alert is shown instead. The
 * task issues a GET with Regid and RechargeID headers from Common and returns the body as a
 * string, or null on failure. parseJSON then turns the JSON array into seven parallel arrays for
 * MessageAdapterList.
 */
package com.prirofen.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.adapter.MessageAdapterList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastTenActivity extends Activity {

	ListView listview;
	Context context = this;
	/**
	 * parseJSON fills status through mobno, taking index i from the i-th JSON object, and passes
	 * them together to the adapter.
	 */
	String[] status, date, operator, amount, transid, mobno, balance;
	String[] detail, statmentid, refundstat, smssent;
	String type;
	String operatortype;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastfive);

		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.mipmap.ic_launcher));
		pDialog.setCancelable(false);

		listview = (ListView) findViewById(R.id.list_lastfive);
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		getActionBar().setTitle("Last 30 Report");
		operatortype = bundle.getString("rechtype");
		// This try also covers a missing "type" extra: a null type throws on equalsIgnoreCase, the
		// exception is printed, and the screen stays empty.
		try {
			if (type.equalsIgnoreCase("GPRS")) {
				ConnectivityManager cm1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobileInfo = cm1
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = cm1
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (Common.stateOf(mobileInfo) == NetworkInfo.State.CONNECTED) {
					new LastTenTask().execute();
				} else if (Common.stateOf(wifiInfo) == NetworkInfo.State.CONNECTED) {
					new LastTenTask().execute();
				} else {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							this);
					// set title
					alertDialogBuilder.setTitle("No Internet Connection");

					// set dialog message
					alertDialogBuilder
							.setIcon(R.mipmap.notfound)
							.setMessage(
									"Sorry you don't have internet connection")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public class LastTenTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "GPRSLast10Trans.asmx/Last10RechargeDetails";

		/**
		 * Up to 4096 bytes are read per call, each chunk is decoded alone with the default
		 * charset, and reading stops when read returns zero or -1.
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
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// This is a plain GET: the two headers are the only request data, with no body or
				// query fields.
				HttpGet httpGet = new HttpGet();
				httpGet.setURI(new URI(url));
				httpGet.addHeader("Regid", Common.regid);
				httpGet.addHeader("RechargeID", Common.recharge_id);
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			pDialog.dismiss();

			parseJSON(results);
		}
	}

	void parseJSON(String jsonString) {
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				// An empty array shows a wrong-user toast, and any previous adapter stays in
				// place.
				if (jsonArray.length() == 0) {
					Toast.makeText(context, "Wrong User", Toast.LENGTH_LONG)
							.show();
				} else {
					status = new String[jsonArray.length()];
					date = new String[jsonArray.length()];
					operator = new String[jsonArray.length()];
					amount = new String[jsonArray.length()];
					transid = new String[jsonArray.length()];
					balance = new String[jsonArray.length()];
					mobno = new String[jsonArray.length()];

					// If any row lacks one of the seven keys, the list is cleared and the first
					// object's "Status" value is shown in a toast. So an array holding one object
					// with only Status is shown as a message.
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							status[i] = jsonObject.getString("STATUS");
							date[i] = jsonObject.getString("Date Time");
							operator[i] = jsonObject.getString("Operator");
							amount[i] = jsonObject.getString("Amount");
							transid[i] = jsonObject.getString("Sn");
							balance[i] = jsonObject.getString("Previous Balance");
							mobno[i] = jsonObject.getString("MobileNo");

						}
						MessageAdapterList adapter = new MessageAdapterList(
								context, status, date, operator, amount, transid,
								balance, mobno);
						listview.setAdapter(adapter);
					} catch (Exception e) {
						listview.setAdapter(null);
						// If the first object has no Status either, this JSONException escapes the
						// catch block and reaches the outer handler, which only logs it.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(), jsonObject.getString("Status"), Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				// Also reached when the body is not a JSON array at all; only a log line results.
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(context, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}

	}


}
