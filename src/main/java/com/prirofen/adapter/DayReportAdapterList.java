/*
 * Turns parallel string arrays of transaction records into list rows and lets the user raise a
 * dispute ticket for successful ones. getView colours each row's header by status, picks an
 * operator logo by substring match and rewrites the date as "Today" or a day-month-year string. On
 * a successful row the dispute button opens a ticket dialog filled from that row, and its Add
 * button leads to a Yes/No confirmation. On Yes, the inner AsyncTask sends the ticket as an HTTP
 * GET and shows each returned status in an alert. The row index travels through the static field i
 * and the dialog's EditText fields, so both must be set by the button click before the task runs.
 */
package com.prirofen.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class DayReportAdapterList extends ArrayAdapter<String> {
	String[] status;
	String[] date;
	String[] operator;
	String[] amount;
	String[] transid;
	String[] balance;
	String[] mobno;
	String[] refundstat;
	/**
	 * Static, so it is shared by every instance of this adapter. The dispute click writes the
	 * chosen row here and doInBackground reads it to pick mobno, operator and amount.
	 */
	public static int i;
	private final Context context;
	/**
	 * Holds only the most recently opened ticket dialog; the Cancel listener dismisses whatever
	 * this field references when clicked.
	 */
	Dialog dialog;
	ProgressDialog pDialog;
	Button btnAddTicket, btnCancel;
	/**
	 * These point at the views of the latest ticket dialog; doInBackground reads the subject and
	 * description from them on its worker thread.
	 */
	EditText edtSubject, edtMobNo, edtOperator, edtAmount, edtDiscription;

	public DayReportAdapterList(Context context, String[] status,
			String[] date, String[] operator, String[] amount,
			String[] transid, String[] balance, String[] mobno) {
		// The status array backs the adapter, so the row count is status.length. Every other array
		// is indexed by the same position and must be at least that long.
		super(context, R.layout.day_list_report, status);
		this.context = context;
		this.status = status;
		this.date = date;
		this.operator = operator;
		this.amount = amount;
		this.transid = transid;
		this.balance = balance;
		this.mobno = mobno;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed.
		View rowView = inflater.inflate(R.layout.day_list_report, parent, false);
		TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txttime = (TextView) rowView.findViewById(R.id.txttime);
		TextView txtoperator = (TextView) rowView.findViewById(R.id.txtoperator);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txttransid = (TextView) rowView.findViewById(R.id.txttransid);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);
		TextView imgsuccess = (TextView) rowView.findViewById(R.id.txtstatus);
		ImageView imgoperator = (ImageView) rowView.findViewById(R.id.imgoperator);
		LinearLayout lintop = (LinearLayout) rowView.findViewById(R.id.linTop);
		Button DisputeButton = (Button) rowView.findViewById(R.id.btn_dispute);

		txtmobno.setBackgroundColor(Color.WHITE);
		txttransid.setBackgroundColor(Color.WHITE);
		txtamount.setBackgroundColor(Color.WHITE);
		txtbalance.setBackgroundColor(Color.WHITE);

		// SUCCESS gives a green header and FAIL or WRONG NUMBER a red one, ignoring case; any
		// other status leaves the layout's own background.
		if (status[position].equalsIgnoreCase("SUCCESS")) {
			lintop.setBackgroundColor(Color.parseColor("#367113"));
		}

		else if (status[position].equalsIgnoreCase("FAIL") || status[position].equalsIgnoreCase("WRONG NUMBER")) {
			lintop.setBackgroundColor(Color.parseColor("#f50300"));
		}

		// Matching is a case-insensitive substring test and the first match wins, so order
		// matters. "AIRTELDTH" must be tested before "AIRTEL", because any name containing the
		// first also contains the second.
		if (operator[position].toLowerCase().contains("AIRCEL".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.aircel_rgh);
		} else if (operator[position].toLowerCase().contains("AIRTELDTH".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.airtel_dth);
		} else if (operator[position].toLowerCase().contains("AIRTEL".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.airtel_rgh);
		} else if (operator[position].toLowerCase().contains("BSNL".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.bsnl_rgh);
		} else if (operator[position].toLowerCase().contains("DOCOMO".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.tatadocomo_rgh);
		} else if (operator[position].toLowerCase().contains("MTNL".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.mtnl_logo);
		} else if (operator[position].toLowerCase().contains("RELIANCE".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.reliancegsm_rgh);
		} else if (operator[position].toLowerCase().contains("UNINOR".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.uninor);
		} else if (operator[position].toLowerCase().contains("VIDEOCON".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.videocon_logo);
		} else if (operator[position].toLowerCase().contains("Idea".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.idea_logo);
		} else if (operator[position].toLowerCase().contains("LOOP".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.loop);
		} else if (operator[position].toLowerCase().contains("MTS".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.mts_india);
		} else if (operator[position].toLowerCase().contains("TATAINDICOM".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.tataindicom_logo);
		} else if (operator[position].toLowerCase().contains("VIRGIN".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.virgin);
		} else if (operator[position].toLowerCase().contains("VODAFONE".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.vodafon_rgh);
		}

		else if (operator[position].toLowerCase().contains("BIG".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.bigtv_dth);
		} else if (operator[position].toLowerCase().contains("DISH".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.dishtv_dth);
		} else if (operator[position].toLowerCase().contains("SUNDIRECT".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.sun_dth);
		} else if (operator[position].toLowerCase().contains("TATASKY".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.tatasky_dth);
		} else if (operator[position].toLowerCase().contains("VIDEOCON".toLowerCase())) {
			imgoperator.setImageResource(R.drawable.videocon_dth);
		} else {
			imgoperator.setImageResource(R.drawable.operater);
		}
		DisputeButton.setTag(position);
		// The button starts hidden on every row and is made visible only for successful rows
		// further down.
		DisputeButton.setVisibility(View.INVISIBLE);
		if (status[position] != null) {
			txtdate.setText(date[position]);
			txtoperator.setText(operator[position]);
			txtamount.setText(amount[position]);
			txttransid.setText(transid[position]);
			// Balance is parsed as a float and shown with two decimals, e.g. "125.5" becomes
			// "125.50". A non-numeric value throws NumberFormatException out of getView, because
			// this line is outside the try block.
			txtbalance.setText(String.format("%.02f", Float.parseFloat(balance[position])));
			txtmobno.setText(mobno[position]);
			imgsuccess.setText(status[position]);

			// The date string is expected as "MM/dd/yyyy h:mm:ss AM", split on spaces into date,
			// time and marker; a missing part or unparsable date lands in the catch.
			String newString = date[position];
			String[] parts = newString.split(" ");
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String date = parts[0].toString().trim();
			SimpleDateFormat actual = new SimpleDateFormat("dd-MMM-yyyy");
			try {
				Date pesent = new Date();
				// Example: "03/07/2015 10:05:33 PM" gives parts[0] "03/07/2015", which becomes
				// "07-Mar-2015" (the month name follows the default locale). It is then compared
				// with today's date in the same format.
				String outputDate = actual.format(sdf.parse(parts[0]));
				if (actual.format(pesent).equals(outputDate)) {
					txtdate.setText("Today");
					// A two-digit hour makes the time 8 characters long, so "10:05:33" keeps
					// "10:05". A one-digit hour gives 7 characters, so "9:05:33" keeps "9:05"; the
					// AM/PM marker is appended either way.
					if (parts[1].length() == 8) {
						txttime.setText(parts[1].substring(0, 5) + " " + parts[2]);
					} else

					{
						txttime.setText(parts[1].substring(0, 4) + " " + parts[2]);
					}
				} else {
					txtdate.setText(outputDate);
					if (parts[1].length() == 8) {
						txttime.setText(parts[1].substring(0, 5) + " " + parts[2]);
					} else

					{
						txttime.setText(parts[1].substring(0, 4) + " " + parts[2]);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (status[position].equalsIgnoreCase("Success")) {
				DisputeButton.setVisibility(View.VISIBLE);
			}
			
			DisputeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status is checked again on click, so only successful rows open a ticket
					// dialog.
					if (status[position].equalsIgnoreCase("Success")) {
						 // Records the row for the background task, which does not receive a
						 // parameter.
						 i = position;
						dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
						dialog.setContentView(R.layout.add_ticket);
						dialog.setTitle("Create Ticket");
						dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
						edtSubject = (EditText) dialog.findViewById(R.id.edtsubject);
						edtMobNo = (EditText) dialog.findViewById(R.id.edtmobno);
						edtOperator = (EditText) dialog.findViewById(R.id.edtoperator);
						edtAmount = (EditText) dialog.findViewById(R.id.edtamount);
						edtDiscription = (EditText) dialog.findViewById(R.id.edtdiscription);
						btnAddTicket = (Button) dialog.findViewById(R.id.btnAdd);
						btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
						
						// Phone, operator and amount are pre-filled for display only. The request
						// sends the array values at index i, so edits to these three fields are
						// not sent.
						edtMobNo.setText(mobno[position]);
	            		edtOperator.setText(operator[position]);
	            		edtAmount.setText(amount[position]);
	            		edtSubject.setText("Dispute Ticket");
						
						dialog.show();

						// Add does not close the ticket dialog; it only opens the confirmation, so
						// the form stays on screen underneath.
						btnAddTicket.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								disputereq();
							
							}
						});
						btnCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
					}
				}
			});
		} 
		return rowView;
	}

	private void disputereq() {
		
		// The confirmation cannot be closed with the back key. "Yes" sits in the negative button
		// slot and starts the task, while "No" only lets the dialog close itself.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Please Confirm");
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setMessage("Are you sure to Dispute?")
				.setCancelable(false)
				.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {

								new dispute().execute();
							}

						}).setPositiveButton("No",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
	 * worker thread; pDialog is shown before the request and dismissed after the response is
	 * handled.
	 */
	class dispute extends AsyncTask<Void, Void, String> {
		protected String getASCIIContentFromEntity(HttpEntity entity)
				throws IllegalStateException, IOException {
			String data = "";

			InputStream in = entity.getContent();

			StringBuffer out = new StringBuffer();
			int n = 1;
			// Reads 4096-byte chunks until read reports no more bytes (-1). Each chunk is decoded
			// with the platform default charset and appended to the buffer.
			while (n > 0) {
				byte[] b = new byte[4096];
				n = in.read(b);

				if (n > 0)
					out.append(new String(b, 0, n));
			}
			data = out.toString();

			return data;
		}

		// Encodes a query parameter value so it cannot alter the request's other parameters
		private String encode(String value) {
			try {
				// URLEncoder gives form encoding, where a space becomes "+", so "+" is changed to
				// "%20". String.valueOf turns a null value into the text "null" instead of
				// throwing.
				return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				return String.valueOf(value);
			}
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(context);
			pDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
			// The progress dialog cannot be cancelled, so the user waits until onPostExecute
			// dismisses it.
			pDialog.setCancelable(false);

			pDialog.setMessage("Please wait..");
			pDialog.setIndeterminate(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... param) {
			// Subject and description come from the open ticket dialog; number, network and amount
			// come from the arrays at the row stored in i.
			String target_URL = Common.COMMON_URL + "GprsAddTicket.asmx/AddTicket?Subject="
					+ encode(edtSubject.getText().toString().trim()) + "" + "&RechargedNumber="
					+ encode(mobno[i]) + "" + "&Network="
					+ encode(operator[i]) + "&Amount="
					+ encode(amount[i]) + "&Description="
					+ encode(edtDiscription.getText().toString().trim());

			// The encoded parameters no longer contain spaces, so this only changes spaces left in
			// the base URL from Common.COMMON_URL.
			target_URL = target_URL.replaceAll(" ", "%20");
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			HttpGet httpGet = new HttpGet(target_URL);
			// Both headers come from static values in Common, which must be filled before a ticket
			// is sent.
			httpGet.addHeader("Regid", Common.regid);
			httpGet.addHeader("RechargeID", Common.recharge_id);
			String text = null;
			try {
				HttpResponse response = httpClient.execute(httpGet, localContext);
				HttpEntity entity = response.getEntity();

				text = getASCIIContentFromEntity(entity);

				return text;
			} catch (Exception e) {
				// Any failure returns the exception's message as the result. onPostExecute then
				// either fails to parse it and shows "Record Not Found" with the text, or, if the
				// message is null, shows the administrator error.
				return e.getLocalizedMessage();
			}

		}

		@Override
		protected void onPostExecute(String results) {
			if (results != null) {
				try {
					// The response must be a JSON array. An empty array shows "Wrong Reponse";
					// otherwise each object's "Status" text gets its own alert, so three objects
					// stack three dialogs.
					JSONArray j = new JSONArray(results);
					if (j.length() == 0) {
						Toast.makeText(context, "Wrong Reponse", Toast.LENGTH_LONG)
								.show();
					} else {
						for (int i = 0; i < j.length(); i++) {

							JSONObject jObj = j.getJSONObject(i);
							final AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("Please Confirm");
							builder.setIcon(R.mipmap.ic_launcher);
							// Both buttons have empty handlers, so either one only closes the
							// alert.
							builder.setMessage(jObj.getString("Status")).setCancelable(false)
									.setNegativeButton("Ok",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int id) {
												}

											}).setPositiveButton("Cancel",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											});
							final AlertDialog alert = builder.create();
							alert.show();

						}

					}
				} catch (Exception e) {
					Toast.makeText(context, "Record Not Found" + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "Error contact Administrator",
						Toast.LENGTH_LONG).show();
			}
			// Reached on every path, because parsing errors are caught above, so the progress
			// dialog is always dismissed.
			pDialog.dismiss();

		}
	}

}
