/*
 * Renders transaction rows from parallel string arrays the same way DayReportAdapterList.getView
 * does, but without any dispute button or network call. Status colours both the header strip and
 * the status text, an operator logo is chosen by ordered substring match, the balance gets two
 * decimals and the date becomes "Today" or a day-month-year string with a shortened time.
 */
package com.prirofen.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAdapterList extends ArrayAdapter<String> {
	String[] status;
	String[] date;
	String[] operator;
	String[] amount;
	String[] transid;
	String[] balance;
	String[] mobno;
	String[] refundstat;
	public static int i;
	private final Context context;
	ProgressDialog pDialog;

	public MessageAdapterList(Context context, String[] status,
			String[] date, String[] operator, String[] amount,
			String[] transid, String[] balance, String[] mobno) {
		// The status array backs the adapter, so the row count is status.length. Every other array
		// must be at least that long because each is read at the same position.
		super(context, R.layout.message_list_choice, status);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated per call and convertView is ignored, hence the suppressed
		// ViewHolder warning.
		View rowView = inflater.inflate(R.layout.message_list_choice, parent, false);
		TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txttime = (TextView) rowView.findViewById(R.id.txttime);
		TextView txtoperator = (TextView) rowView.findViewById(R.id.txtoperator);
		TextView txtamount = (TextView) rowView.findViewById(R.id.txtamount);
		TextView txttransid = (TextView) rowView.findViewById(R.id.txttransid);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);
		TextView txtmobno = (TextView) rowView.findViewById(R.id.txtmobno);
		TextView imgsuccess = (TextView) rowView.findViewById(R.id.imgsuccess);
		ImageView imgoperator = (ImageView) rowView.findViewById(R.id.imgoperator);
		LinearLayout lintop = (LinearLayout) rowView.findViewById(R.id.linTop);

		txtmobno.setBackgroundColor(Color.WHITE);
		txttransid.setBackgroundColor(Color.WHITE);
		txtamount.setBackgroundColor(Color.WHITE);
		txtbalance.setBackgroundColor(Color.WHITE);

		// SUCCESS turns the header green and FAIL or WRONG NUMBER red; other statuses keep the
		// layout background.
		if (status[position].equalsIgnoreCase("SUCCESS")) {
			lintop.setBackgroundColor(Color.parseColor("#367113"));
		}

		else if (status[position].equalsIgnoreCase("FAIL") || status[position].equalsIgnoreCase("WRONG NUMBER")) {
			lintop.setBackgroundColor(Color.parseColor("#f50300"));
		}

		// Text colour is set only for SUCCESS and FAIL, so a WRONG NUMBER row has a red header but
		// keeps the default text colour.
		if (status[position].equalsIgnoreCase("SUCCESS")) {
			imgsuccess.setTextColor(Color.parseColor("#0f9b12"));
		}

		else if (status[position].equalsIgnoreCase("FAIL")) {
			imgsuccess.setTextColor(Color.parseColor("#ff0000"));
		}

		// The first matching name wins, so "AIRTELDTH" is tested before "AIRTEL", which it
		// contains. Anything unmatched shows the generic image.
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

		// Unlike the day report there is no null check, so every field is set for every position.
		txtdate.setText(date[position]);
		txtoperator.setText(operator[position]);
		txtamount.setText(amount[position]);
		imgsuccess.setText(status[position]);
        txttransid.setText(transid[position]);
		// Example: "125.5" shows as "125.50"; non-numeric text throws NumberFormatException
		// outside the try block.
		txtbalance.setText(String.format("%.02f", Float.parseFloat(balance[position])));
		txtmobno.setText(mobno[position]);

		// Expects "MM/dd/yyyy h:mm:ss AM". For "03/07/2015 9:05:33 AM" the date becomes
		// "07-Mar-2015", or "Today" if it matches the current day. The 7-character time keeps its
		// first 4 characters, giving "9:05 AM"; an 8-character time keeps 5.
		String newString = date[position];
		String[] parts = newString.split(" ");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		String date = parts[0].toString().trim();
		SimpleDateFormat actual = new SimpleDateFormat("dd-MMM-yyyy");
		try {
			Date pesent = new Date();
			String outputDate = actual.format(sdf.parse(parts[0]));

			if (actual.format(pesent).equals(outputDate)) {
				txtdate.setText("Today");
				if (parts[1].length() == 8) {
					txttime.setText(parts[1].substring(0, 5) + " " + parts[2]);
				}
				else
				{
					txttime.setText(parts[1].substring(0, 4) + " " + parts[2]);
				}
			}

			else {
				txtdate.setText(outputDate);
				if (parts[1].length() == 8) {
					txttime.setText(parts[1].substring(0, 5) + " " + parts[2]);
				}
				else
				{
					txttime.setText(parts[1].substring(0, 4) + " " + parts[2]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
}
