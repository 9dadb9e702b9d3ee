/*
 * Shows a list of account transactions (date, remarks, credit, debit, balance, hours) filtered by
 * a transaction type and a day range, plus debit and credit totals for the chosen type. Two
 * spinners store the chosen type label in purchasecode and the matching day code in daycode. The
 * Show button checks that neither spinner is on its placeholder and that a network is connected,
 * then starts TotalPurchaseTask and PurchaseTask together. Each task POSTs form fields with Regid
 * and RechargeID headers from Common and returns the body or null. parseJSONTotal fills the two
 * total labels, and parseJSONDayReport fills the list.
 */
package com.prirofen.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.adapter.PurchaseAdapterList;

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

public class PurchaseReportActivity extends Activity {
	private static int RESULT_LOAD_IMAGE = 1;
	ListView listview;
	Context context = this;
	Spinner sp_Type, sp_Days;
	/**
	 * strdate, remarks, credit, balance, debit and hours are parallel arrays rebuilt by each
	 * parseJSONDayReport call, with index i holding the fields of the i-th row.
	 */
	String[] strdate, remarks, credit, balance, debit, hours, retailer_id;
	String purchasecode, daycode, retid;
	/**
	 * Index 0 is a placeholder that the Show button rejects; the other labels are sent verbatim as
	 * the Type form field.
	 */
	String[] array_type = { "Select Type", "Debit", "Credit", "Refund",
			"Topup" };
	String[] status, operator, amount, transid, mobno;
	String[] detail, statmentid, refundstat, smssent;
	String type;

	private Boolean saveNum;
	private Menu mMenu;
	public static SharedPreferences myPreference;
	public static SharedPreferences.Editor myEditor;
	EditText newMobileNumber, oldMobileNumber;
	EditText oldPassword, newPassword;
	EditText edtname, edtamount;
	EditText receiverId;
	EditText mobNo, pinNo;
	EditText password;
	EditText addNotification;
	EditText address;
	EditText serverNo, txtBalance, txtNotification;
	TextView txtUserName, txthelpPhnNoone, txthelpPhnNosec, emailId,
			txtPhnNo;
	TextView txtTotalDebit, txtTotalCredit;
	/**
	 * These hold the values from the last row parsed by parseJSONTotal and persist between button
	 * presses.
	 */
	String totalDebit, totalCredit;

	Button btnAdd, btnOk, btnSend, btnChange;
	Button Clear, btnCancel;
	Button Reset, btnSave;
	Spinner sp_receiverId;
	ArrayAdapter<String> retailerid;
	CheckBox chkSave;
	ProgressDialog pDialog;
	SharedPreferences shre;
	Bundle bundle;
	Dialog dialog;

	String picturePath;

	Bitmap bitmap = null;

	Animation animVanish;

	Context localcontext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_report);

		animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.mipmap.ic_launcher));
		// The dialog is not cancelable by the back key, so only a task's onPostExecute dismisses
		// it.
		pDialog.setCancelable(false);

		// getExtras() is used with no null check, so the starting Intent must carry extras.
		type = this.getIntent().getExtras().getString("type");

		getActionBar().setTitle("Purchase Report");
		listview = (ListView) findViewById(R.id.list_lastfive);
		sp_Type = (Spinner) findViewById(R.id.sp_type);
		sp_Days = (Spinner) findViewById(R.id.sp_days);
		btnChange = (Button) findViewById(R.id.btnShow);
		txtTotalDebit = (TextView) findViewById(R.id.txtTotalDebit);
		txtTotalCredit = (TextView) findViewById(R.id.txtTotalCredit);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, array_type);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Type.setAdapter(adapter);
		sp_Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Stores the label itself, not an index: choosing Credit sets purchasecode to
				// "Credit".
				purchasecode = array_type[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				Common.day_spinnername);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_Days.setAdapter(adapter1);
		sp_Days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Common.day_spinnercode must line up index for index with Common.day_spinnername,
				// the labels shown, because the position picked in one is looked up in the other.
				daycode = Common.day_spinnercode[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		btnChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				view.setAnimation(animVanish);
				// Position 0 in each spinner counts as "not chosen", so both adapters must keep a
				// placeholder at index 0. A position of -1, meaning no selection, is rejected too.
				if (sp_Type.getSelectedItemPosition() < 1) {
					Toast.makeText(getApplicationContext(),
							"Please select type", Toast.LENGTH_SHORT).show();
				} else if (sp_Days.getSelectedItemPosition() < 1) {
					Toast.makeText(getApplicationContext(),
							"Please select day", Toast.LENGTH_SHORT).show();
				} else {
					ConnectivityManager cm1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo mobileInfo = cm1
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiInfo = cm1
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// Both tasks share pDialog. Each onPreExecute shows it, and whichever
					// onPostExecute runs first dismisses it.
					if (Common.stateOf(mobileInfo) == NetworkInfo.State.CONNECTED) {
						// Each parser updates only its own views, so the order in which the two
						// results arrive does not change what ends up shown.
						new TotalPurchaseTask().execute();
						new PurchaseTask().execute();
					} else if (Common.stateOf(wifiInfo) == NetworkInfo.State.CONNECTED) {
						new TotalPurchaseTask().execute();
						new PurchaseTask().execute();
					} else {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								PurchaseReportActivity.this);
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
													DialogInterface dialog,
													int id) {

											}
										});

						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();

						// show it
						alertDialog.show();
					}
				}

			}
		});
	}

	/**
	 * Expects a JSON array of objects with TOTAL_DEBIT and TOTAL_CREDIT. A null string (from a
	 * failed request) or an empty array shows a toast and leaves the labels as they were.
	 */
	void parseJSONTotal(String jsonString) {
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() == 0) {
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG)
							.show();
				} else {

					try {
						// Every row overwrites the two fields, so with several rows only the last
						// row's totals are shown. For example, rows with totals 100/50 and then
						// 200/75 leave the labels reading 200 and 75.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							totalDebit = jsonObject.getString("TOTAL_DEBIT");
							totalCredit = jsonObject.getString("TOTAL_CREDIT");

						}
						txtTotalDebit.setText(totalDebit);
						txtTotalCredit.setText(totalCredit);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Expects a JSON array of objects with Trans_Date, Remarks, Credit, Balance, Debit and Hrs; an
	 * empty array or a null string shows a toast.
	 */
	void parseJSONDayReport(String jsonString) {
		if (jsonString != null) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				if (jsonArray.length() == 0) {
					Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG)
							.show();
				} else {
					strdate = new String[jsonArray.length()];
					remarks = new String[jsonArray.length()];
					credit = new String[jsonArray.length()];
					balance = new String[jsonArray.length()];
					debit = new String[jsonArray.length()];
					hours = new String[jsonArray.length()];

					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							strdate[i] = jsonObject.getString("Trans_Date");
							remarks[i] = jsonObject.getString("Remarks");
							credit[i] = jsonObject.getString("Credit");
							balance[i] = jsonObject.getString("Balance");
							debit[i] = jsonObject.getString("Debit");
							hours[i] = jsonObject.getString("Hrs");
							// A new adapter is built and set after each row, so the one left on
							// the list after the loop covers all rows. Adapters from earlier
							// passes see arrays whose later slots are still null.
							PurchaseAdapterList adapter = new PurchaseAdapterList(
									context, strdate, remarks, credit, balance,
									debit, hours);

							listview.setAdapter(adapter);
						}
					} catch (Exception e) {
						listview.setAdapter(null);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						Toast.makeText(getApplicationContext(),
								jsonObject.getString("Status"),
								Toast.LENGTH_LONG).show();
					}

				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(this, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
		}

	}

	public class TotalPurchaseTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL
				+ "GprsSumCreditDebit.asmx/sumCreditDebitFund";

		/**
		 * Reads the body in chunks of up to 4096 bytes until read returns zero or -1, decoding
		 * each chunk separately with the platform default charset.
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

			// Spaces become %20 so that new URI(url) accepts the address; the result is logged
			// before the request.
			url = url.replaceAll(" ", "%20");
			Log.e("urlpurchase", url);
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(url));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				httpPost.addHeader("Regid", Common.regid);
				httpPost.addHeader("RechargeID", Common.recharge_id);
				// Only Type is sent; daycode is not part of this request.
				nameValuePairs.add(new BasicNameValuePair("Type", purchasecode));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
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

			parseJSONTotal(results);
		}
	}

	public class PurchaseTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL
				+ "GprsFundTransferReport.asmx/fundTransferReport";

		/**
		 * This is the same chunked read as TotalPurchaseTask's copy.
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
			url = url.replaceAll(" ", "%20");
			String text = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost();
				httpPost.setURI(new URI(url));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				httpPost.addHeader("Regid", Common.regid);
				httpPost.addHeader("RechargeID", Common.recharge_id);
				// purchasecode and daycode are read on the background thread. The Show button only
				// starts the tasks after both spinners are past their placeholders, so both values
				// have been set from the selection callbacks by then.
				nameValuePairs.add(new BasicNameValuePair("Type", purchasecode));
				nameValuePairs.add(new BasicNameValuePair("DayCode", daycode));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				text = getASCIIContentFromEntity(entity);
				Log.e("Result", text);
			} catch (Exception ex) {
				// Any exception leaves text null, and parseJSONDayReport then shows the
				// no-internet toast.
				ex.printStackTrace();
			}
			return text;
		}

		@Override
		protected void onPostExecute(String results) {
			pDialog.dismiss();

			parseJSONDayReport(results);
		}
	}


}
