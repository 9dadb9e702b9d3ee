/*
 * The activity fetches the user's balance transfer history for a chosen type and day range. Two
 * spinners store their selections in purchasecode and daycode. The show button validates those
 * selections, checks for a mobile or Wi-Fi connection, and runs BalancetransferreportTask. The
 * task posts Type and Days as form fields, with Regid and RechargeID headers taken from Common.
 * parseJSONDayReport turns the JSON array it gets back into date, member ID and amount columns for
 * BalanceTransferReportadapter. If the rows lack those fields, it shows the first entry's Status
 * in a toast instead.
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
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.adapter.BalanceTransferReportadapter;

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

public class BalanceTransferReport extends Activity {

	/**
	 * The activity itself is kept as the context handed to the list adapter after parsing.
	 */
	Context context=this;
	
	Spinner sp_Type,sp_Days;
	String purchasecode,daycode;
	Button btnChange;
	ProgressDialog pDialog;
	Animation animVanish;
	
	/**
	 * Index 0 is a placeholder that validation rejects, so only "Receiver" or "Transfer" is ever
	 * posted.
	 */
	String[] array_type={"Select Type","Receiver","Transfer"};
	
	ListView listview;
    /**
     * These are per-row column arrays, reallocated to the response length on each parse.
     */
    String[] hours,strdate,remarks,credit,debit,balance,prebalance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_transfer_report);
		
		sp_Type=(Spinner)findViewById(R.id.sp_type);
		sp_Days=(Spinner)findViewById(R.id.sp_days);
		listview = (ListView) findViewById(R.id.list_lastfive);
		btnChange=(Button)findViewById(R.id.btnShow);
		// trBalTrans is declared below onCreate, which is fine because Java fields can be used
		// anywhere in the class.
		trBalTrans=(TableRow)findViewById(R.id.trbaltrans);
		
		// The header row stays hidden until the first press of the show button.
		trBalTrans.setVisibility(View.INVISIBLE);
		
		this.getActionBar().setTitle("Transfer Report");
		
		ArrayAdapter<String> typeadapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item ,array_type);
		typeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Type.setAdapter(typeadapter);
		sp_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The label text itself is sent as the type, so position 1 posts "Receiver". The
				// initial selection of the placeholder also lands here, but validation stops it
				// from being sent.
				purchasecode=array_type[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		ArrayAdapter<String> dayadapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Common.day_spinnername);		
		dayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Days.setAdapter(dayadapter);
		sp_Days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The code is taken from Common.day_spinnercode at the same index as the label
				// list, so the two Common arrays must stay in step.
				daycode=Common.day_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					v.setAnimation(animVanish);
					
					// The header row is made visible before validation, so it stays shown even
					// when validation fails.
					trBalTrans.setVisibility(View.VISIBLE);
			
					if(validation())
					{
						final ConnectivityManager check=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
						// Either network being connected is enough, and mobile is checked first
						// only for ordering, since both branches run the same task.
						NetworkInfo.State mobile=Common.stateOf(check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
						NetworkInfo.State wifi=Common.stateOf(check.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
						
						if(mobile==NetworkInfo.State.CONNECTED)
						{
							new BalancetransferreportTask().execute();
						}
						else if(wifi==NetworkInfo.State.CONNECTED)
						{
							new BalancetransferreportTask().execute();
						}
						else{
							AlertDialog.Builder ad=new AlertDialog.Builder(BalanceTransferReport.this);
							ad.setTitle("No Internet Connection");
							ad.setIcon(R.mipmap.notfound);
							ad.setMessage("Sorry you don't have internet connection");
							// The OK button only closes the dialog, and the user must press show
							// again once a connection is back.
							ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							AlertDialog a=ad.create();
							a.show();
						}		
					}
				}}); 		
	}

	TableRow trBalTrans;
	
	private boolean validation()
	{
		// Position 0 is the placeholder. Type is checked first, so with both unset only the type
		// toast appears.
		if(sp_Type.getSelectedItemPosition()<1)
		{
			Toast.makeText(getApplicationContext(), "Please select type", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if(sp_Days.getSelectedItemPosition()<1)
		{
			Toast.makeText(getApplicationContext(), "Please select day", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public class BalancetransferreportTask extends AsyncTask<Void, Void, String>
	{
		String url=Common.COMMON_URL+"BalanceHistory.asmx/MemberBalanceHistory";
		
		/**
		 * The body is read in 4096-byte chunks until read returns -1. Each chunk is decoded with
		 * the platform default charset and appended.
		 */
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException  
		{
			InputStream in = entity.getContent();  
			StringBuffer out = new StringBuffer();
			// n starts at 1 so the loop body runs at least once.
			int n = 1;
			while (n>0) {
				byte[] b = new byte[4096];
				n =  in.read(b);

				if (n>0) out.append(new String(b, 0, n));
			}
			return out.toString();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new, non-cancelable dialog is made for each task and stays up until onPostExecute.
			pDialog=new ProgressDialog(BalanceTransferReport.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {

			// Spaces are escaped before parsing because java.net.URI rejects a raw space.
			url=url.replaceAll(" ", "%20");
			String response=null;
			try
			{
				HttpClient client=new DefaultHttpClient();
				HttpPost post=new HttpPost();
				post.setURI(new URI(url));
				
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				// The identity values go in headers and the filter values go in the form-encoded
				// body.
				post.addHeader("Regid",Common.regid);
				post.addHeader("RechargeID",Common.recharge_id);
				pairs.add(new BasicNameValuePair("Type",purchasecode));
				pairs.add(new BasicNameValuePair("Days",daycode));
				post.setEntity(new UrlEncodedFormEntity(pairs));
				
				HttpResponse httpresponse=client.execute(post);
				response=getASCIIContentFromEntity(httpresponse.getEntity());
				
				Log.e("Result", response);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// Null on any failure. onPostExecute still dismisses the dialog, and parsing then shows
			// the no-connection toast.
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed on the UI thread before parsing, whatever the result.
			pDialog.dismiss();
			parseJSONDayReport(result);
		}
	}
	
	void parseJSONDayReport(String result) {
		if (result != null) {

			try {
				JSONArray jsonArray = new JSONArray(result);
				// A well-formed but empty array gets the "Wrong responce" toast and leaves the
				// list unchanged.
				if (jsonArray.length() == 0) {
					
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
					
				} else {
					
					strdate=new String[jsonArray.length()];
					remarks=new String[jsonArray.length()];
					credit=new String[jsonArray.length()];
					balance=new String[jsonArray.length()];
					debit=new String[jsonArray.length()];
					hours=new String[jsonArray.length()];
					prebalance=new String[jsonArray.length()];
									
					try {
						
						for (int k = 0; k < jsonArray.length(); k++) {
							
							JSONObject jsonObj = jsonArray.getJSONObject(k);
							
							strdate[k] = jsonObj.getString("Trans_Date");
							// MemberID is stored in remarks and Amount in balance, so the adapter
							// receives date, member ID and amount in that order.
							remarks[k] = jsonObj.getString("MemberID");
							balance[k] = jsonObj.getString("Amount");
														
						}
						// The adapter is built only after every row parsed. A missing key in any
						// row jumps to the catch and drops all rows.
						BalanceTransferReportadapter adapt = new BalanceTransferReportadapter(
								context, strdate,remarks,balance);
						listview.setAdapter(adapt);
						
					} catch (Exception e) {
						
						// Entries without the expected fields carry a status message instead
						listview.setAdapter(null);
						
						// If the first entry has no Status either, getString throws a
						// JSONException that the outer handler only logs.
						JSONObject jsonObj = jsonArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(),jsonObj.getString("Status"), Toast.LENGTH_LONG)
								.show();
					}
				}
			} catch (JSONException e) {
				// A body that is not a JSON array, such as plain text, is only logged, and the
				// user sees no message.
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}
	}
}
