/*
 * The activity asks for the day's recharge report for one chosen date. Tapping the date field
 * opens a DatePickerDialog set to today. Its listener stores a ddMMyyyy value in sendDate and
 * shows a long form in the field. The show button requires a date and then either sends an SMS
 * command through SMSActivity, when the launch extra "type" is "SMS", or runs DayeReportTask when
 * mobile or Wi-Fi is connected. The task posts DeviceID and Date, and parseJSONDayReport fills the
 * column arrays for DayReportAdapterList. sendDate is written by the picker on the UI thread and
 * read by the task in the background.
 */
package com.prirofen.report;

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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.SMSActivity;
import com.prirofen.adapter.DayReportAdapterList;
import com.prirofen.adapter.Group;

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

public class DayReportActivity extends Activity {

	Context context=this;
	
	/**
	 * The calendar is recreated on each tap, so the picker always opens at today rather than at
	 * the last chosen date.
	 */
	Calendar myCalendar;

	EditText txtDate;
	DatePickerDialog.OnDateSetListener date;
	String sendDate,type;
	Animation animVanish;
	
	Button btnChange,btnCancel;
	ListView listview;
	ExpandableListView listView;
	  
	String[] status,strdate,operator,amount,transid,balance,mobno,statmentid,refundstat,smssent;
	
	SparseArray<Group> groups = new SparseArray<Group>();
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_report);
		
		animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
		
		// One dialog is built here and reused by every task. onPostExecute dismisses it, and the
		// next task shows it again.
		pDialog=new ProgressDialog(DayReportActivity.this);
    	
    	pDialog.setIndeterminate(true);
    	// All tasks share this single dialog.
    	pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
    	pDialog.setCancelable(false);
    	
    	
		
		listview=(ListView)findViewById(R.id.list_lastfive);
		
		// The activity must be started with extras holding "type". Without extras this line
		// throws, and a missing "type" makes the later equalsIgnoreCase call throw.
		type=getIntent().getExtras().getString("type");
		
		this.getActionBar().setTitle("Day Report");
			
		txtDate=(EditText)findViewById(R.id.txtdate);
		btnChange=(Button)findViewById(R.id.btnShow);
		
		txtDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				myCalendar=Calendar.getInstance();
			
				// date is assigned further down in onCreate, which is fine because this runs only
				// on a tap after onCreate has finished.
				new DatePickerDialog(DayReportActivity.this, date,myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
				
			}
		});
		
		
		
		date=new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
								// The picker's month is 0-based, hence the +1. Day 5 with month
								// index 2 gives "0503", followed by the unpadded year.
								final String dateSent = String.format("%02d%02d%d", dayOfMonth, month + 1, year);
								
								// Parsing and formatting with the same pattern passes the value
								// through Common.getTime, and this ddMMyyyy string is what the
								// server receives.
								sendDate=Common.getTime(dateSent, "ddMMyyyy","ddMMyyyy");
								// The display form is "dd MMMM yyyy", so the example above shows
								// as "05 March" followed by the year.
								String dates=Common.getTime(dateSent, "ddMMyyyy","dd MMMM yyyy");
								
								txtDate.setText(dates);
								// This clears any earlier "Please select date" error once a date
								// is picked.
								txtDate.setError(null);
						}
					};
					
					
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				v.setAnimation(animVanish);
				
				if(txtDate.getText().toString().trim().equals(""))
				{
					txtDate.setError("Please select date");
					txtDate.requestFocus();
				}
				else
				{	
					if(type.equalsIgnoreCase("SMS"))
					{
						// The SMS command uses the displayed long-form date, not sendDate. For
						// example it sends "DAYREP 05 March" followed by the year.
						String smstag="DAYREP "+txtDate.getText().toString();
						
						SMSActivity.sendMessage(smstag, context);
					}
					else
					{
					
					final ConnectivityManager check=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile=Common.stateOf(check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
					NetworkInfo.State wifi=Common.stateOf(check.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
					
					// Either connection runs the same task, and with neither an alert is shown and
					// nothing is sent.
					if(mobile==NetworkInfo.State.CONNECTED)
					{
						new DayeReportTask().execute();
					}
					else if(wifi==NetworkInfo.State.CONNECTED)
					{
						new DayeReportTask().execute();
					}
					else{
						AlertDialog.Builder ad=new AlertDialog.Builder(DayReportActivity.this);
						ad.setTitle("No Internet Connection");
						ad.setIcon(R.mipmap.notfound);
						ad.setMessage("Sorry you don't have internet connection");
						ad.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						
						AlertDialog a=ad.create();
						a.show();
					}
					}
				}
				
		
			}
		}); 		
		
		
	}
	
	
	public class DayeReportTask extends AsyncTask<Void, Void, String>
	{
		String date=String.format("%s", txtDate.getText().toString().trim());
		
		String url=Common.COMMON_URL+"DayReport.asmx/DayRechargeReport";
		
		protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException  
		{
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
			// The shared dialog only gets its message here before it is shown again.
			pDialog.setMessage("Please wait..");
			
			pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params) {

			url=url.replaceAll(" ", "%20");
			String response=null;
			try
			{
				HttpClient client=new DefaultHttpClient();
				HttpPost post=new HttpPost();
				post.setURI(new URI(url));
				
				post.addHeader("Regid",Common.regid);
				post.addHeader("RechargeID",Common.recharge_id);
				
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				// The device identifier comes from Common.IMEI and the date from the picker's
				// sendDate.
				pairs.add(new BasicNameValuePair("DeviceID",Common.IMEI));
				// sendDate is set only by the picker, and the non-empty check on the field is what
				// stands for a chosen date.
				pairs.add(new BasicNameValuePair("Date",sendDate.toString().trim()));
				post.setEntity(new UrlEncodedFormEntity(pairs));
				
				HttpResponse httpresponse=client.execute(post);
				response=getASCIIContentFromEntity(httpresponse.getEntity());
				
				Log.e("Result", response);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// null is returned on any failure, and parsing turns that into the no-connection
			// toast.
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			// The shared dialog is dismissed before parsing so the next task can show it again.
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

					status=new String[jsonArray.length()];
					strdate=new String[jsonArray.length()];
					operator=new String[jsonArray.length()];
					amount=new String[jsonArray.length()];
					transid=new String[jsonArray.length()];
					balance=new String[jsonArray.length()];
					mobno=new String[jsonArray.length()];
					
					try {
						
						
						// A new adapter over the same arrays is set on every pass, so after the
						// loop the last one covers all rows. A failure on a later row reaches the
						// catch, which clears the list.
						for (int k = 0; k < jsonArray.length(); k++) {
							
							JSONObject jsonObj = jsonArray.getJSONObject(k);
							
							status[k] = jsonObj.getString("Status");
							// The keys must match exactly, including the spaces in "Date Time" and
							// "Previous Balance".
							strdate[k] = jsonObj.getString("Date Time");
							operator[k] = jsonObj.getString("Operator");
							amount[k] = jsonObj.getString("Amount");
							// The server's "Sn" value is stored and shown as the transaction id.
							transid[k] = jsonObj.getString("Sn");
							balance[k] = jsonObj.getString("Previous Balance");
							mobno[k] = jsonObj.getString("MobileNo");
							
							DayReportAdapterList adapt = new DayReportAdapterList(
									context, status, strdate,operator,amount,transid,balance,mobno);
							listview.setAdapter(adapt);
						}
						
					}
					catch(Exception e)
					{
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
				// A body that is not a JSON array is only logged, and the user sees no message.
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}
	}
}
