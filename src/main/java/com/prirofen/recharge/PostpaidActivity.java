/*
 * Runs the postpaid recharge screen: the user picks an operator from a spinner, enters a number
 * and an amount, and submits. In SMS mode the request goes out as a text message through
 * SMSActivity. Otherwise the flow runs BalCheckTask, then parseJSONBalCheck, a confirmation
 * dialog, RechargeTask and parseJSON. After a reply, a delayed LoadBalCheckTask refreshes the
 * balance shown on the dashboard activity matching the user type. Fields such as mobno, amount,
 * opcode and type are captured on the UI thread and read later by these tasks. lastFiveResponse
 * fills the list of recent responses through Volley.
 */
package com.prirofen.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.prirofen.AdminActivity;
import com.prirofen.Common;
import com.prirofen.DistributorActivity;
import com.prirofen.ItemData;
import com.prirofen.R;
import com.prirofen.RetailerActivity;
import com.prirofen.SMSActivity;
import com.prirofen.SpinnerAdapter;
import com.prirofen.adapter.Report;
import com.prirofen.adapter.ReportListAdaptor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

public class PostpaidActivity extends Activity
{
	/**
	 * Rebuilt on each lastFiveResponse call around reportList; parseJSON also prepends rows to it
	 * directly.
	 */
	ReportListAdaptor adapter;

	String circlecode;
	Context localcont =this;
	/**
	 * Holds the last "Status" value from a balance reply; parseJSONBalCheck parses it as the
	 * current balance.
	 */
	String status="";
	public static EditText edtMobile, edtAmount;
	double txtAmount, currentBalance;
	String operatortype;
	Button recharge, clear,save;
	ProgressDialog pDialog;
	Animation animVanish;
	Context context = this;
	ArrayAdapter<String> mobile;
	/**
	 * mobno, amount and opcode are snapshotted when Recharge is tapped, and both the SMS text and
	 * the HTTP tasks read these copies rather than the live fields.
	 */
	String mobno, amount, opcode, msgstring, type;
	TextView txtmobilerecharge; 
	ImageView imgPhnBook;

	Spinner sp;
	Spinner sp_Operator;
	CheckBox check;
	Report rp;
	
	boolean flag = true;
	Thread thread;
	/**
	 * Backing list for the adapter; each successful lastFiveResponse reply clears and refills it.
	 */
	ArrayList<Report> reportList = new ArrayList<Report>();
	/**
	 * Set to the DOC value of the first element of each recent-responses reply.
	 */
	String lastDOC = "";
	public ListView listview;
	
	/**
	 * Parallel to the eight spinner rows built in onCreate, indexed by selected position; index 0
	 * pairs with the "Select Operator" placeholder, which the recharge validation rejects.
	 */
	public static String[] post_spinnercode = { "-1", "AP", "IP", "RP", "VP",
			"DP", "BP", "MTP" };
	SwipeRefreshLayout swipeView;

	public PostpaidActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postpaid);
		imgPhnBook = (ImageView) findViewById(R.id.phnbook);
		edtMobile = (EditText) findViewById(R.id.edtMobileNumber);
		edtAmount = (EditText) findViewById(R.id.edtAmount);
		recharge = (Button) findViewById(R.id.btnrecharge);
		clear = (Button) findViewById(R.id.btnclear);
		getActionBar().setTitle("Postpaid Recharge");
		listview =(ListView)findViewById(R.id.reachlistMessages);

		ArrayList<ItemData> listItems = new ArrayList<ItemData>();
		listItems.add(new ItemData("Select Operator", R.mipmap.operater));
		listItems.add(new ItemData("Airtel Postpaid", R.mipmap.airtel));
		listItems.add(new ItemData("Idea Postpaid", R.mipmap.idea));
		listItems.add(new ItemData("Reliance Postpaid", R.mipmap.reliance));
		listItems.add(new ItemData("Vodafone Postpaid", R.mipmap.vodafone));
		listItems.add(new ItemData("Docomo Postpaid", R.mipmap.docomo));
		listItems.add(new ItemData("BSNL Postpaid", R.mipmap.bsnl));
		listItems.add(new ItemData("MTS Postpaid", R.mipmap.mts));

		sp = (Spinner) findViewById(R.id.sp_operator);
		SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this,
				R.layout.spinner_layout, R.id.txt, listItems);
		sp.setAdapter(spinnerAdapter);
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int priorFirst = -1;



			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount)
			{
				// Both scroll callbacks keep y equal to the list's first visible row.
				y = listview.getFirstVisiblePosition();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				  y = listview.getFirstVisiblePosition();
				
			}
		
	});
		
		
		
		
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.mipmap.ic_launcher));
		pDialog.setCancelable(false);

		
		localcont=this;
		
		// Extras must carry "type" and "rechtype"; a missing bundle would fail here before any
		// listener is set up. The value of type decides between the SMS and GPRS paths.
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		operatortype = bundle.getString("rechtype");
		animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

		// Placed after type is read, because lastFiveResponse checks it and does nothing unless it
		// equals "GPRS".
		lastFiveResponse();
		
		 swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		 swipeView.setColorScheme(R.color.Green, 
		            R.color.red,
		            R.color.blue);
		 swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			    @Override
			    public void onRefresh() {
			    	 // The spinner shows for a fixed 3000 ms, after which the list reload starts;
			    	 // the spinner does not wait for the network reply.
			    	 swipeView.setRefreshing(true);
			         Log.d("Swipe", "Refreshing Number");
			         ( new Handler()).postDelayed(new Runnable() {
			            @Override public void run() {
			                swipeView.setRefreshing(false);
			                lastFiveResponse();
			            }
			        }, 3000);
			    }
			}); 
		

		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// Maps the selected row to its code, so position 3 gives "RP"; the code is read
				// again only when the recharge is sent.
				opcode = post_spinnercode[pos];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animVanish);
				edtMobile.setText("");
				edtAmount.setText("");
				sp.setSelection(0);
				edtMobile.requestFocus();
				// Clearing the form also reloads the recent-responses list.
				lastFiveResponse();
			}
		});

		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(animVanish);
				// Checks run in order (number, then operator, then amount) and stop at the first
				// failure. They only test for empty text, so the format of the amount is first
				// checked when parseJSONBalCheck parses it.
				if (edtMobile.getText().toString().length() <= 0) {
					edtMobile.setError("Please Enter Valid Mobile Number");
					edtMobile.requestFocus();
				} else if (sp.getSelectedItemPosition() < 1) {
					Toast.makeText(getApplicationContext(),
							"Please Select Operator", Toast.LENGTH_SHORT).show();
					sp.requestFocus();
				} else if (edtAmount.getText().toString().length() <= 0) {
					edtAmount.setError("Please Enter Amount");
					edtAmount.requestFocus();

				} else {

					mobno = edtMobile.getText().toString().trim();
					amount = edtAmount.getText().toString().trim();
					msgstring = null;

					// The SMS body is the operator code, number and amount separated by spaces;
					// for example opcode "AP", number "5551234567" and amount "100" give "AP
					// 5551234567 100". No balance check or confirmation runs on this path.
					if (type.equalsIgnoreCase("SMS")) {
						msgstring = String.format("%s %s %s", opcode, mobno,
								amount);
						SMSActivity.sendMessage(msgstring, context);
						} else {

						ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						android.net.NetworkInfo.State mobileState = Common.stateOf(conMgr
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
						android.net.NetworkInfo.State wifiState = Common.stateOf(conMgr
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
						// Either a mobile or a Wi-Fi connection is enough to start the balance
						// check; the recharge itself is sent only after the user confirms the
						// dialog it produces.
						if (mobileState == NetworkInfo.State.CONNECTED) {
							new BalCheckTask().execute();
						} else if (wifiState == NetworkInfo.State.CONNECTED) {
							new BalCheckTask().execute();
						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(PostpaidActivity.this);
							builder.setTitle("No Internet Connection");
							builder.setIcon(R.mipmap.notfound);
							builder.setMessage("Sorry you don't have internet connection");
							// Without a connection, pressing OK also resets the form, just like
							// Clear.
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									edtMobile.setText("");
									edtAmount.setText("");
									sp.setSelection(0);
									edtMobile.requestFocus();
								}
							});

							final AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					}
				}
			}
		});

		imgPhnBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					//For Mobile No
					Log.e("phone number", "Clicked");
					Intent i = new Intent(Intent.ACTION_PICK,
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					// Request code 1 is passed, but onActivityResult does not check reqCode, so
					// any RESULT_OK result is treated as a picked phone contact.
					startActivityForResult(i, 1);
				} catch (Exception e) {
					Toast.makeText(PostpaidActivity.this,
							"Number is not format" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

		});

	}


	int y=0;
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			Uri contactData = data.getData();
			// The cursor is read from the contact URI returned by the picker; only its first row
			// is used.
			Cursor c = managedQuery(contactData, null, null, null, null);
			if (c.moveToFirst()) {
				// For example, "+1 (555) 123-4567" becomes "15551234567" (11 characters), which
				// the next line trims to "5551234567".
				String phone = removeExtraCharacters(c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)));					
				// keep only the last 10 digits
				String strNew = phone.length() > 10 ? phone.substring(phone.length() - 10) : phone;
				edtMobile.setText(strNew);
			}
		}
	}
	
	/**
	 * Removes parentheses, hyphens, spaces and plus signs one kind at a time. Each step has its
	 * own catch, so a failure returns what was cleaned up to that point; a null input fails on the
	 * first replace and comes back as null.
	 */
	private String removeExtraCharacters(String strNumber) {
		try {
			strNumber = strNumber.replace("(", "");
		} catch (Exception e) { Log.e("Cal Reciever_R", e.toString()); return strNumber; }
		try {
			strNumber = strNumber.replace(")", "");
		} catch (Exception e) { Log.e("Cal Reciever_R", e.toString()); return strNumber; }
		try {
			strNumber = strNumber.replace("-", "");
		} catch (Exception e) { Log.e("Cal Reciever_R", e.toString()); return strNumber; }
		try {
			strNumber = strNumber.replace(" ", "");
		} catch (Exception e) { Log.e("Cal Reciever_R", e.toString()); return strNumber; }
		try {
			strNumber = strNumber.replace("+", "");
		} catch (Exception e) { Log.e("Cal Reciever_R", e.toString()); return strNumber; }

		return strNumber;
	}
	
	public void lastFiveResponse()
	{
		// Uses a case-sensitive comparison, so only the exact value "GPRS" loads the list. For any
		// other type the list is left without an adapter.
		if (type.equals("GPRS"))
		{
			adapter = new ReportListAdaptor(context, reportList);
			listview.setAdapter(adapter);
		try {
			
			String getUrl=Common.COMMON_URL
					+ "LastFiveResponse.asmx/LastFiveResponce?LapuId="+Common.lapuid;
				JsonArrayRequest arrReq = new JsonArrayRequest(getUrl,
						new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						if (response != null) {

							
							// Cleared only when a reply arrives, so a failed or skipped request
							// leaves the previous rows in place.
							reportList.clear();
							try {
							    // Parsing json array response
							    // loop through each json object
								
								 Common.resCount = response.length();
								 
								// Common.resCount is shared state, updated with the size of each
								// reply.
								for (int i = 0; i < Common.resCount; i++) 
							    {
																   
								    JSONObject json = response.getJSONObject(i);

								    // Each element must have both "DOC" and "Pesan". A missing key
								    // throws JSONException, which leaves the rows added so far in
								    // the list but skips notifyDataSetChanged.
								    Report r = new Report( json.getString("DOC"),json.getString("Pesan") );
							        // add Report objects to reportList
							        reportList.add(r);
							        if(i==0){
							        	lastDOC=json.getString("DOC");
							        }
								    
								    }
								 
								 adapter.notifyDataSetChanged();
						}
						catch (JSONException e) {
							e.printStackTrace();

						}
						

	}
	}
			},
			new Response.ErrorListener() 
			{
	            @Override
	            public void onErrorResponse(VolleyError error) {
	                error.printStackTrace();	               
	            }
	        });
			// The request is queued only when Common.internet_status is true; otherwise the new,
			// empty-backed adapter keeps showing the cleared-or-old list contents.
			if (Common.internet_status) 
			{
			VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(arrReq);
			} 
			}
			catch(Exception e)
			{
				e.printStackTrace();	
			}
			
			
			
		}
			
		
	}

	/**
	 * A null result does nothing, and an empty array shows a toast. Otherwise the last element's
	 * "Status" is treated as the balance. A non-numeric amount or status throws
	 * NumberFormatException, which is only logged, so no dialog appears.
	 */
	void parseJSONBalCheck(String result) {

		try {
			if (result != null) {		
				JSONArray mainObj = new JSONArray(result);

				if (mainObj.length() == 0) {
					Toast.makeText(PostpaidActivity.this, "Wrong responce",
							Toast.LENGTH_LONG).show();
				} else {
				
					for (int jsonCounter = 0; jsonCounter < mainObj.length(); jsonCounter++) {
						JSONObject jsonoOBJ = mainObj.getJSONObject(jsonCounter); 
										
						status = jsonoOBJ.getString("Status");
						
					}
				
				
					// Worked example: amount "50" with status "120.5" passes both tests and
					// reaches the confirmation dialog. Amount "500" with balance 100 gets the
					// low-balance message first, even though it also exceeds the minimum of 10.
					// Amount "5" with balance 100 gets the minimum-amount message.
					txtAmount = Double.parseDouble(amount);
					currentBalance = Double.parseDouble(status);
							
					if (txtAmount > currentBalance) {
					
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Message");
						builder.setIcon(R.mipmap.ic_launcher);
						builder.setMessage("Your current balance is lower than recharge amount.");
						builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						});

						AlertDialog alertDialog = builder.create();
						alertDialog.show();
											
					
					} else if (txtAmount < 10) {
				
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Message");
						builder.setIcon(R.mipmap.ic_launcher);
						builder.setMessage("Please Enter Amount 10 or greater than  10 for Recharge.");
						builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

						AlertDialog alertDialog = builder.create();
						alertDialog.show();
			
					} else {
					AlertDialog.Builder b = new AlertDialog.Builder(context);
					b.setTitle("Please Confirm");
					b.setIcon(R.mipmap.ic_launcher);
					// The dialog cannot be dismissed by tapping outside, so the user must answer
					// Yes or No.
					b.setMessage(String.format("Number: %s\nAmount: %s",
											mobno, amount))
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int id) 
										{
											
											// Yes starts RechargeTask only for type "GPRS" with
											// Common.internet_status set; any other type closes
											// the dialog and does nothing.
											if (type.equals("GPRS")) 
											{
												if (Common.internet_status) 
												{
													new RechargeTask().execute();
												} 
												else {
													// The progress dialog was already dismissed in
													// BalCheckTask.onPostExecute, so here only the toast
													// has a visible effect.
													pDialog.dismiss();
													Toast.makeText(context,
																	"Internet connection is not available",
																	Toast.LENGTH_LONG)
															.show();
												}
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int id) {
										}
									});
					AlertDialog alert11 = b.create();
					alert11.show();

				}
				}
			}
		} catch (JSONException | NumberFormatException e) {
			Log.e("JSONError", e.getMessage());
			
		}
	}

	/**
	 * Runs after the delayed refresh that parseJSON schedules. It writes the last element's
	 * "Status" into the static balance TextView of RetailerActivity, AdminActivity or
	 * DistributorActivity, chosen by Common.usertype. Any other user type updates nothing.
	 */
	void parseJSONLoadBalCheck(String result) {

		String balance = "";
		try {
			if (result != null) {		
				JSONArray mainObj = new JSONArray(result);

				if (mainObj.length() == 0) {
					Toast.makeText(context, "Wrong responce",
							Toast.LENGTH_LONG).show();
				} else {
				
					for (int jsonCounter = 0; jsonCounter < mainObj.length(); jsonCounter++) {
						JSONObject jsonoOBJ = mainObj.getJSONObject(jsonCounter); 
										
						balance = jsonoOBJ.getString("Status");
						
					}
					
					 if(Common.usertype.equalsIgnoreCase("Retailer")){
							RetailerActivity.txtBalance.setText(balance);
							
						} else if(Common.usertype.equalsIgnoreCase("Owner")){
							AdminActivity.txtBalance.setText(balance);
						}else if(Common.usertype.equalsIgnoreCase("Distributor")){
							DistributorActivity.txtBalance.setText(balance);
						}
					 
					}
		
			
			}
		}catch (JSONException e) {
			Log.e("JSONError", e.getMessage());
			e.printStackTrace();
		}
	
	}
	
	/**
	 * A null, empty or unparsable result shows the failure toast and no dialog; a null one also
	 * skips the balance refresh.
	 */
	void parseJSON(String result)
	{
		// This local shadows the field, so the result dialog shows only this reply's status.
		String	status="";
		if (result == null) {
			Toast.makeText(getApplicationContext(),
					"Recharge Failed Try after same time!",
					Toast.LENGTH_LONG).show();
			return;
		}
		try {

				JSONArray mainObj = new JSONArray(result);				
				if (mainObj.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"Recharge Failed Try after same time!",
							Toast.LENGTH_LONG).show();
				}else
				{
					// When there are several elements, only the last element's "Status" is kept.
					for (int jsonCounter = 0; jsonCounter < mainObj.length(); jsonCounter++) {
						JSONObject jsonoOBJ = mainObj.getJSONObject(jsonCounter);
										
						status = jsonoOBJ.getString("Status");						
					}
				
				
				}

		}
		catch (JSONException e)
		{
			Log.e("JSONError", e.getMessage());
			Toast.makeText(getApplicationContext(),
					"Recharge Failed Try after same time!",
					Toast.LENGTH_LONG).show();
		}
		
		// The dialog is built even when status stays empty, but the check below keeps it from
		// being shown in that case.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Message");
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage( ""+status);
		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
				String formattedDate = sdf.format(cal.getTime());
				
				
				try
				{
					String strdDate = sdf.format(new Date());
					
					// The row is built from the live text fields, which still hold the submitted
					// values because they are cleared only after this step.
					rp = new Report(strdDate,"sampletopup Recharge in Progress."+opcode+" Rs"+edtAmount.getText().toString()+" For "+edtMobile.getText().toString()+" help:5550100000");
				} catch (Exception e) {
                    e.printStackTrace();
                  }
				// Putting the row at index 0 shows the pending recharge at the top before the next
				// server reload replaces the list.
				adapter.report.add(0, rp);
				adapter.notifyDataSetChanged();
				
				edtMobile.setText("");
				edtAmount.setText("");
				sp.setSelection(0);
				edtMobile.requestFocus();
			}
		});

		AlertDialog alertDialog = builder.create();
		// Only a reply that carries a status gets the dialog whose OK records the recharge.
		if (!status.isEmpty()) {
			alertDialog.show();
		}
		
		// Started on every call, including after failures, except when result was null and the
		// method returned early. The 20-second sleep here plus the 10-second sleep in
		// LoadBalCheckTask means the balance is refreshed about 30 seconds after the reply.
		thread = new Thread(new Runnable()
    	{ 
		    @Override
		    public void run() 
		    {
			try 
			{
			   
				Thread.sleep(20000);	
					
			} 
			catch (InterruptedException e)
			{
					e.printStackTrace();
			}

			// An AsyncTask has to be created and executed from the UI thread, so the task is
			// posted back there.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					LoadBalCheckTask checkBal = new LoadBalCheckTask();
					checkBal.execute();
				}
			});

		}
		});
		thread.start();	
		
	}
	
	
	/**
	 * Posts the recharge as a URL-encoded form with the Regid and RechargeID headers taken from
	 * Common. The body text is handed to parseJSON on the UI thread, and any exception yields
	 * null, which parseJSON reports as a failed recharge.
	 */
	public class RechargeTask extends AsyncTask<Void, Void, String>
	{
		String url = Common.COMMON_URL+ "GPRSRecharge.asmx/Recharge";

		/**
		 * Reads the body in 4096-byte chunks until read returns -1 and decodes each chunk
		 * separately with the platform default charset.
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

		/**
		 * The shared pDialog is shown here and dismissed in onPostExecute, so it covers the whole
		 * network call.
		 */
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
			Log.e("url", url);
		}

		protected String doInBackground(Void... paramss) 
		{
			String result = null;
			try 
			{
				url.replaceAll(" ", "%20");
				HttpClient httpClient = new DefaultHttpClient();

				HttpPost httpPost = new HttpPost();
				httpPost.addHeader("Regid", Common.regid);
				httpPost.addHeader("RechargeID",Common.recharge_id);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// opcode, amount and mobno are the field values captured when Recharge was tapped,
				// not the current form contents.
				nameValuePairs.add(new BasicNameValuePair("Operator", opcode));
				nameValuePairs.add(new BasicNameValuePair("Amount", amount));
				nameValuePairs.add(new BasicNameValuePair("MobileNumber", mobno));
				nameValuePairs.add(new BasicNameValuePair("DeviceID",Common.IMEI));
				
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				httpPost.setURI(new URI(url));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();
				result = getASCIIContentFromEntity(resEntity);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) 
		{
			
			pDialog.dismiss();
			parseJSON(result);
		}
	}
	
	/**
	 * Fetches the balance with an empty POST carrying the Common headers. The progress dialog
	 * covers the call, and the reply then goes to parseJSONBalCheck, which decides whether to
	 * offer the recharge.
	 */
	public class BalCheckTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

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

		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		protected String doInBackground(Void... paramss) {
			
			String result = null;
			// Spaces are turned into %20 before the URI is built, because java.net.URI rejects raw
			// spaces.
			url = url.replaceAll(" ", "%20");
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(url));
				httpPost.addHeader("Regid", Common.regid);
				httpPost.addHeader("RechargeID",Common.recharge_id);
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();
				result = getASCIIContentFromEntity(resEntity);

				Log.e("Result", result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * Dismissing before parsing lets the confirmation or error dialog appear without the
		 * progress dialog in front of it.
		 */
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			parseJSONBalCheck(result);
		}
	}

/**
 * Makes the same balance request as BalCheckTask, but with no progress dialog and after an extra
 * 10-second wait in the background. Its result only updates the dashboard balance label.
 */
public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {
		
		String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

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

		protected void onPreExecute() {
			
		}

		protected String doInBackground(Void... paramss) {
			try {
				// This wait runs on the background thread, so the UI stays responsive.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String result = null;
			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(url));
				httpPost.addHeader("Regid", Common.regid);
				httpPost.addHeader("RechargeID",Common.recharge_id);
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity resEntity = response.getEntity();
				result = getASCIIContentFromEntity(resEntity);

				Log.e("Result", result);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			parseJSONLoadBalCheck(result);
		}
	}


@Override
protected void onDestroy() {
	super.onDestroy();
	flag = false;
	if (thread != null) {
		// Interrupting cuts the 20-second sleep in the refresh thread short; its catch block only
		// prints the exception and then carries on to the posting step.
		thread.interrupt();
	}

}

	/**
	 * Loads the font named by Common.fonts from assets and applies it to both input fields and the
	 * recharge button; the views must already be bound, so it has to run after onCreate's
	 * findViewById calls.
	 */
	private void TypefaceSettings()
	{
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				Common.fonts);
		edtMobile.setTypeface(typeface);
		edtAmount.setTypeface(typeface);
		recharge.setTypeface(typeface);
	}
}
