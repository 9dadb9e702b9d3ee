/*
 * Looks up the recharge history of one mobile number, either by texting a "REP" command or by
 * posting the number to a web service and listing the reply. The button click checks the number,
 * then takes the SMS route or, when mobile data or Wi-Fi is connected, starts a DayeReportTask.
 * The task shows the shared progress dialog and posts on a worker thread. Back on the UI thread it
 * dismisses the dialog and hands the body, or null on failure, to parseJSONDayReport. That method
 * fills index-aligned column arrays and attaches a MessageAdapterList to the list view.
 */
package com.prirofen.report;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.SMSActivity;
import com.prirofen.adapter.Group;
import com.prirofen.adapter.MessageAdapterList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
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

public class SeachMobileReportActivity extends Activity{
	EditText txtDate,txtMobileNo;
	Button btnShow;
	/**
	 * Set when the activity is constructed, so it is this activity; the click listener and the
	 * parser pass it to SMSActivity and the adapter.
	 */
	Context context=this;
	Animation animVanish;
	/**
	 * Built once in onCreate and reused by every DayeReportTask: each task's onPreExecute sets its
	 * message and shows it, and onPostExecute dismisses it.
	 */
	ProgressDialog pDialog;
	/**
	 * type holds the intent's "type" extra: "SMS", in any case, selects the text-message route,
	 * and any other value selects the network route.
	 */
	String sendDate,type;
	ListView listview;
	/**
	 * The arrays that parseJSONDayReport allocates each hold one column, with reply row i at index
	 * i; each parsed reply replaces them with new arrays of the reply's length.
	 */
	String[] status ;
	String[] strdate;
	String[] operator ;
	String[] amount;
	String[] transid;
	String[] smssent;
	String[] statmentid;
	String[] balance;
	String[] detail,mobno;
	SparseArray<Group> groups = new SparseArray<Group>();
	ExpandableListView listView;
	String[] refundstat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_mob_report);
		animVanish=AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
		pDialog = new ProgressDialog(SeachMobileReportActivity.this);
		pDialog.setIndeterminate(true);
		// The launcher icon serves as the spinner, and the dialog cannot be cancelled by the user,
		// so it stays up until onPostExecute dismisses it.
		pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
		pDialog.setCancelable(false);
		// The launching intent must carry a "type" extra; it is read once here and decides the
		// route for every later click.
		type=getIntent().getExtras().getString("type");
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Search Mobile");
		listview=(ListView)findViewById(R.id.list_lastfive);
		
		txtMobileNo=(EditText)findViewById(R.id.txtmobno);
		btnShow=(Button)findViewById(R.id.btnShow);
		
		btnShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setAnimation(animVanish);
				
				// Whitespace-only input counts as empty: "  " trims to "", so only the error hint
				// appears and no SMS or request is sent.
				if(txtMobileNo.getText().toString().trim().equals(""))
				{
					txtMobileNo.setError("Please Enter Mobile");
					txtMobileNo.requestFocus();
				}
				else
				{
					if(type.equalsIgnoreCase("SMS"))
					{
						// The SMS text is "REP " plus the number as typed, untrimmed, e.g. "REP
						// 12345"; no progress dialog or list update follows.
						SMSActivity.sendMessage("REP "+txtMobileNo.getText().toString(),context);
					}
					else
					{
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// Mobile data is checked first, then Wi-Fi; either state being CONNECTED starts
				// the same report task.
				NetworkInfo.State mobile = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
				NetworkInfo.State wifi = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
				
				if(mobile == NetworkInfo.State.CONNECTED)
				{
					// A new task is made per click, because an AsyncTask instance can be executed
					// only once.
					DayeReportTask lastFiveTask=new DayeReportTask();
					lastFiveTask.execute();
				}else if(wifi==NetworkInfo.State.CONNECTED)
				{
					DayeReportTask lastFiveTask=new DayeReportTask();
					lastFiveTask.execute();
				}else
				{
					// With neither network connected, only an informational dialog is shown, and
					// its OK button just closes it.
					AlertDialog.Builder builder=new AlertDialog.Builder(SeachMobileReportActivity.this);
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
			}
			}
		});
	}
	DatePickerDialog.OnDateSetListener date;
	Calendar myCalendar ;
	
	/**
	 * Expects a JSON array of row objects. A null response, from a failed request, and an empty
	 * array each show a toast. Unparseable text is only logged.
	 */
	void parseJSONDayReport(String response)
	{
		if(response!=null)
		{
			try {
				// A reply that is not a JSON array throws here and goes straight to the logging
				// handler.
				JSONArray jArray=new JSONArray(response);
				if(jArray.length()==0)
				{
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The seven arrays are sized to the row count before the loop, so row i of the
					// reply lands at index i of every column.
					status=new String[jArray.length()];
					strdate=new String[jArray.length()];
					operator=new String[jArray.length()];
					amount=new String[jArray.length()];
					transid=new String[jArray.length()];
					balance=new String[jArray.length()];
					mobno=new String[jArray.length()];
					
					try
					{
						for(int i=0;i<jArray.length();i++)
						{ 
							// A row missing any of the seven keys makes getString throw, which
							// jumps to the inner catch and abandons the rows filled so far.
							JSONObject jObj=jArray.getJSONObject(i);
							status[i]=jObj.getString("STATUS");
							strdate[i]=jObj.getString("Date Time");
							operator[i]=jObj.getString("Operator");
							amount[i]=jObj.getString("Amount");
							transid[i]=jObj.getString("Sn");
							balance[i]=jObj.getString("Previous Balance");
							mobno[i]=jObj.getString("MobileNo");
													
							// The adapter is rebuilt and reattached after every row; e.g. three
							// rows build three adapters, and the one left attached is the one
							// built after the last row.
							MessageAdapterList ld=new MessageAdapterList(context,status,strdate,operator,amount,transid,balance,mobno);
							listview.setAdapter(ld);
						}
						}
					catch(Exception e)
					{
						// On a row error the list is cleared and the first row's "Status" value is
						// toasted; if that key is absent too, its JSONException reaches the outer
						// handler and is only logged.
						listview.setAdapter(null);
						JSONObject jObj=jArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(),jObj.getString("Status"), Toast.LENGTH_LONG).show();
					}
					  
			}} catch (JSONException je) {
				Log.e("JSONError", je.getMessage());
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}
	}
	
	
	  public class DayeReportTask extends AsyncTask<Void, Void, String> {
	      /**
	       * Each task instance holds its own copy of the endpoint, built from Common.COMMON_URL.
	       */
	      String URL=Common.COMMON_URL+"MobileRechargeStatus.asmx/MobileNoRechargeStatus";

		// Reads the whole response body into a string
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
			// Reads 4096-byte chunks until read returns -1 at end of stream; each chunk is decoded
			// with the platform default charset.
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
	     
	     /**
	      * On a worker thread, posts the trimmed number as the form field "MobileNo" with the
	      * RechargeID and Regid headers and returns the body text. Any exception, from a bad URI
	      * to a network error, is printed and leaves the result null, which the parser reports
	      * with a toast.
	      */
	     @SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
	    	 String responceString = null;
				// Spaces become %20 so the URI constructor accepts the address, e.g. "a b/x"
				// becomes "a%20b/x".
				URL = URL.replaceAll(" ", "%20");
					try {
						HttpClient client = new DefaultHttpClient();
				    	HttpPost post = new HttpPost();
				    	post.setURI(new URI(URL));
				    	post.addHeader("RechargeID",Common.recharge_id);
						post.addHeader("Regid", Common.regid);
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();                
						nameValuePairs.add(new BasicNameValuePair("MobileNo",txtMobileNo.getText().toString().trim()));
						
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
	      // Dismissed; the next tap shows the same dialog again.
	      pDialog.dismiss();
	     // This runs on the UI thread, so the parser may update views and show toasts directly.
	     parseJSONDayReport(result);
	     }
	     }
}
