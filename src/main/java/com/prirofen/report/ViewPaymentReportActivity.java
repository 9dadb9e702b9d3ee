/*
 * Lists payment records fetched from a web service as soon as the screen opens, but only when the
 * launching intent's "type" extra is "GPRS" in any case. onCreate checks that mobile data or Wi-Fi
 * is connected and starts a ViewPaymentTask, or else shows a no-connection dialog. The task shows
 * the shared progress dialog and sends a GET with the Regid and RechargeID headers on a worker
 * thread. It then dismisses the dialog and passes the body, or null on failure, to parseJSON,
 * which fills six index-aligned arrays for a ViewPaymentAdapterList.
 */
package com.prirofen.report;

import android.app.ActionBar;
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
import com.prirofen.adapter.ViewPaymentAdapterList;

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

public class ViewPaymentReportActivity extends Activity {
	ListView listview;
	/**
	 * Columns filled by parseJSON, with row i of the reply at index i of each array.
	 */
	String[] status,memID,mode,date,amount,bank;
	Context context=this;
	ProgressDialog pDialog;
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lastfive);
		// Made once here and reused; the task's onPreExecute sets its message and shows it.
		pDialog = new ProgressDialog(ViewPaymentReportActivity.this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources()
				.getDrawable(R.mipmap.ic_launcher));
		pDialog.setCancelable(false);
		listview = (ListView) findViewById(R.id.list_lastfive);
		type = getIntent().getExtras().getString("type");
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("View Payment");
		// Any exception while reading the extra or starting the request is printed, and the screen
		// stays without data.
		try {
					
				// Any other type value skips the fetch, so nothing is loaded on this screen.
				if(type.equalsIgnoreCase("GPRS"))
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
					NetworkInfo.State wifi = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
					
					// Mobile data is checked first, then Wi-Fi; either one being connected starts
					// a new task.
					if(mobile == NetworkInfo.State.CONNECTED)
					{
						ViewPaymentTask lastFiveTask=new ViewPaymentTask ();
						lastFiveTask.execute();					
					}
					else if(wifi==NetworkInfo.State.CONNECTED)
					{
						ViewPaymentTask lastFiveTask=new ViewPaymentTask ();
						lastFiveTask.execute();
					}
					else
					{
						// With no connection, an informational dialog appears whose OK button just
						// closes it.
						AlertDialog.Builder builder=new AlertDialog.Builder(ViewPaymentReportActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								;
							}
						});
						AlertDialog al=builder.create();
						al.show();
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class ViewPaymentTask extends AsyncTask<Void, Void, String> {
		String URL=Common.COMMON_URL+"GprsViewPayment.asmx/ViewPayment";

		// Reads the whole response body into a string
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
			// Reads 4096-byte chunks until read returns -1; each chunk is decoded with the
			// platform default charset.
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
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
			String responceString = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet();
				get.setURI(new URI(URL)); 
				get.addHeader("Regid",Common.regid);
				get.addHeader("RechargeID",Common.recharge_id);
				HttpResponse responseGet  = client.execute(get); 
				HttpEntity resEntityGet = responseGet.getEntity();
				responceString = getASCIIContentFromEntity(resEntityGet);	
				Log.e("Result", responceString);
				} catch (Exception e) {
				e.printStackTrace();					
				}
				return responceString; 
		}
		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// This runs on the UI thread after the dialog is dismissed, so parseJSON can touch the
			// list and show toasts.
			parseJSON(result);
		     
		}
    
		}
	/**
	 * An empty array toasts "Wrong User". A null response, from a failed request, toasts the
	 * no-connection text. Text that is not an array is only logged.
	 */
	void parseJSON(String response)
	{
		if(response!=null)
		{
			try {
				JSONArray jArray=new JSONArray(response);
				if(jArray.length()==0)
				{
					Toast.makeText(context, "Wrong User", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The arrays are sized to the row count, so each reply replaces the previous
					// columns.
					status=new String[jArray.length()];
					date=new String[jArray.length()];
					amount=new String[jArray.length()];
					memID=new String[jArray.length()];
					bank=new String[jArray.length()];
					mode=new String[jArray.length()];
					
					try
					{
						for(int i=0;i<jArray.length();i++)
						{ 
							// A row missing any of the six keys makes getString throw, which sends
							// control to the inner catch.
							JSONObject jObj=jArray.getJSONObject(i);
						    status[i]=jObj.getString("Status");
						    date[i]=jObj.getString("DOC");
						    memID[i]=jObj.getString("MemberId");
						    amount[i]=jObj.getString("Amount");
						    bank[i]=jObj.getString("Bank");
						    mode[i]=jObj.getString("PaymentMode");
						}
						// The adapter is built once after the loop, so it sees every row; e.g.
						// four rows give four list entries.
						ViewPaymentAdapterList ld = new ViewPaymentAdapterList(context,status,date,memID,amount,bank,mode);
						listview.setAdapter(ld);
					 }
					catch(Exception e)
					{
						// On a row error the list is cleared and the first row's "Status" is
						// toasted. For example, a reply of one object holding only "Status" fails
						// at "DOC" and ends here. If the first row lacks "Status" too, the outer
						// handler only logs.
						listview.setAdapter(null);
						JSONObject jObj=jArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(),jObj.getString("Status"), Toast.LENGTH_LONG).show();
					}
					  
			}} catch (JSONException je) {
				Log.e("JSONError", je.getMessage());
			}
		} else {
			Toast.makeText(context, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}
	}
	}
