/*
 * Builds list rows for a balance-transfer report from three parallel string arrays: date, remark
 * and balance. Each row shows the remark, the balance with two decimals and the date converted
 * from month/day/year to day-month name-year, falling back to the raw text. Rows alternate between
 * a white and a light grey background.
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
import android.widget.TextView;

import com.prirofen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BalanceTransferReportadapter extends ArrayAdapter<String> {
	ProgressDialog pDialog;
	String[] remarks, balance, strdate;
	private final Context context;
	public static int i;

	public BalanceTransferReportadapter(Context context, String[] strdate,
			String[] remarks, String[] balance) {
		// The date array goes to the superclass, so the row count is its length; remarks and
		// balance must be at least as long or getView throws ArrayIndexOutOfBoundsException.
		super(context, R.layout.activity_balance_transfer_reportadapter, strdate);
		this.context = context;
		this.strdate = strdate;
		this.remarks = remarks;
		this.balance = balance;

	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(
				R.layout.activity_balance_transfer_reportadapter, parent, false);

		TextView txtdate = (TextView) rowView.findViewById(R.id.txtdate);
		TextView txtremark = (TextView) rowView.findViewById(R.id.txtremark);
		TextView txtbalance = (TextView) rowView.findViewById(R.id.txtbalance);

		txtremark.setText(remarks[position]);
		txtdate.setText(strdate[position]);
		// The balance must parse as a float or NumberFormatException escapes getView; for example
		// "12.5" is shown as "12.50".
		txtbalance.setText(String.format("%.02f",Float.parseFloat(balance[position])));
		// 08/15/2015 12:36:47 PM
		String[] splitdate=strdate[position].split(" ");
		// Only the text before the first space is parsed, so a trailing time and AM/PM are
		// dropped.
		SimpleDateFormat tempSimple = new SimpleDateFormat("MM/dd/yyyy");
		String date=splitdate[0].toString().trim();
		SimpleDateFormat toSameFormet = new SimpleDateFormat(
				"dd-MMM-yyyy");

		try {
			Date s = tempSimple.parse(date);
			// If parsing fails, the exception is printed and the raw date set earlier stays in
			// place.
			txtdate.setText(toSameFormet.format(s));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Even positions get the white color resource and odd positions get grey, which gives
		// striped rows.
		if (position % 2 == 0) {
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			
		} else {
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
			

		}
		return rowView;
	}

	

}
