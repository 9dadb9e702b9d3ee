/*
 * Shows the balances returned for an entered member ID by posting it to a web service and listing
 * name and balance pairs. The button click rejects blank input. If mobile data or Wi-Fi is
 * connected it starts a BalnceViewTask; otherwise it shows a no-connection dialog. The task
 * creates and shows a fresh progress dialog and posts on a worker thread. On the UI thread it
 * dismisses the dialog and passes the body, or null on failure, to parseJSONDayReport, which
 * builds a BalanceViewAdapter from two index-aligned arrays.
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
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.adapter.BalanceViewAdapter;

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

public class ViewBalance extends Activity{
	ListView listview;
	EditText edtMemberID;
	Animation animVanish;
	Button btnShow;
	Context context=this;
	ProgressDialog pDialog;
	/**
	 * Index-aligned columns filled by parseJSONDayReport: name[i] and balance[i] both come from
	 * reply row i.
	 */
	String[] balance;
	String[] name;
	TableRow trNameBal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_balance);
		
		edtMemberID=(EditText)findViewById(R.id.edtmemberid);
		btnShow=(Button)findViewById(R.id.btnShow);
		trNameBal=(TableRow)findViewById(R.id.trNameBal);
		listview=(ListView)findViewById(R.id.list_lastfive);
		// The name and balance header row starts out hidden.
		trNameBal.setVisibility(View.INVISIBLE);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("View Balance");
		
		btnShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtMemberID.getText().toString();
				v.setAnimation(animVanish);
				// Blank or whitespace-only input shows the error hint and sends nothing.
				if(edtMemberID.getText().toString().trim().equals(""))
				{
					edtMemberID.setError("Member Name");
					edtMemberID.requestFocus();
				}
				else
				{
					ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
					NetworkInfo.State wifi = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
					
					// Mobile data is tested first, then Wi-Fi; either connected state starts a new
					// task, since an AsyncTask instance runs only once.
					if(mobile == NetworkInfo.State.CONNECTED)
					{
						BalnceViewTask lastFiveTask=new BalnceViewTask();
						lastFiveTask.execute();
					}else if(wifi==NetworkInfo.State.CONNECTED)
					{
						BalnceViewTask lastFiveTask=new BalnceViewTask();
						lastFiveTask.execute();
					}else
					{
						// With no connected network, an informational dialog appears whose OK
						// button only closes it.
						AlertDialog.Builder builder=new AlertDialog.Builder(ViewBalance.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						 AlertDialog al=builder.create();
						 al.show();
						
					}
				}
			}
		});
	}
	/**
	 * A null response, from a failed request, and an empty array each give a toast. A reply
	 * that is not a JSON array, or a row missing "MemberIdName" or "Balance", ends in the
	 * JSONException handler and its toast.
	 */
	void parseJSONDayReport(String response)
	{
		if(response!=null)
		{
			try {
				JSONArray jArray=new JSONArray(response);
				if(jArray.length()==0)
				{
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Both arrays are sized to the row count, so each reply replaces the previous
					// columns; e.g. two rows give two-element arrays and two list entries.
					name=new String[jArray.length()];
					balance=new String[jArray.length()];
					for(int i=0;i<jArray.length();i++)
					{ 
						JSONObject jObj=jArray.getJSONObject(i);
						name[i]=jObj.getString("MemberIdName");
						balance[i]=jObj.getString("Balance");
						
					}
					// The adapter is built once, after every row is read; a missing key throws
					// before this point, so the list keeps its previous adapter.
					BalanceViewAdapter ld=new BalanceViewAdapter(context,name,balance);
					listview.setAdapter(ld);
					Log.d("MemberIdName", name.toString());
				}
			} catch (JSONException je) {
				Log.e("JSONError", je.getMessage());
				Toast.makeText(this, "Nothing Downline User ", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}
	}

	public class BalnceViewTask extends AsyncTask<Void, Void, String> {
		String URL=Common.COMMON_URL+"ViewBalance.asmx/ViewMemberBalance";

		// Reads the whole response body into a string
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
		// Reads 4096-byte chunks until read returns -1; each chunk is decoded with the platform
		// default charset.
		InputStream in = entity.getContent();
		StringBuffer out = new StringBuffer();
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
			// A new dialog is made for each task, so pDialog refers to the one made last, which
			// onPostExecute dismisses.
			pDialog = new ProgressDialog(ViewBalance.this);
			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();	
		}
		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
			String responceString = null;
			// Spaces become %20 so the URI constructor accepts the address.
			URL = URL.replaceAll(" ", "%20");
				try {
					HttpClient client = new DefaultHttpClient();
			    	HttpPost post = new HttpPost();
			    	post.setURI(new URI(URL));  
			    	post.addHeader("Regid",Common.regid);
			    	post.addHeader("RechargeID",Common.recharge_id);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();                
					nameValuePairs.add(new BasicNameValuePair("LapuId",edtMemberID.getText().toString().trim()));
					
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
			    	HttpResponse  responseGet  = client.execute(post); 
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
			 // This runs on the UI thread after the dismissal, so the parser can update the list
			 // and show toasts.
			 parseJSONDayReport(result);
		     
		}
    
		}
	
}
