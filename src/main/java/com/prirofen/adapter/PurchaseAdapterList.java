/*
 * Shows one purchase row per position, built from parallel string arrays. The date array backs the
 * adapter, so its length sets the row count, and every other array must be at least that long.
 * getView inflates a new row on each call and fills remark, date, debit, credit, balance and
 * hours, printing money values with two decimals. It then rewrites the date from MM/dd/yyyy to
 * dd-MMM-yyyy and copies the hours value into the time field.
 */
package com.prirofen.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirofen.R;

import java.text.SimpleDateFormat;

public class PurchaseAdapterList extends ArrayAdapter<String> {

	private final Context context;
	ProgressDialog pDialog;

	String[] strdate ;

	String[] remarks ;
	String[] credit  ;
	String[] balance  ;
	String[] debit ;
	String[] hours;


	public static int i = 0;


	public PurchaseAdapterList(Context context1, String[] strDate1,
			String[] remarks1, String[] credit1,
			String[] balance1, String[] debit1, String[] hours1) {
		// Passing strDate1 to super makes getCount return its length; the same position indexes
		// every other array.
		super(context1, R.layout.purchase_list_report, strDate1);

		this.context = context1;
		this.strdate = strDate1;
		this.remarks = remarks1;
		this.credit = credit1;
		this.balance = balance1;
		this.debit = debit1;
		this.hours=hours1;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



		// A new row is inflated on every call and convertView is never reused, which is why the
		// ViewHolder lint warning is suppressed.
		View rowView = inflater.inflate(R.layout.purchase_list_report, parent,
				false);

		final TextView date = (TextView) rowView.findViewById(R.id.txtdate);
		final TextView time = (TextView) rowView.findViewById(R.id.txttime);
		final TextView remark = (TextView) rowView.findViewById(R.id.txtremark);
		final TextView debitedit = (TextView) rowView.findViewById(R.id.txtdebit);
		final TextView crdit = (TextView) rowView.findViewById(R.id.txtcredit);
		final TextView balancetxt = (TextView) rowView
				.findViewById(R.id.txtbalance);
		final TextView hours = (TextView) rowView
				.findViewById(R.id.txthrs);

		remark.setText(remarks[position]);

		date.setText(strdate[position]);

		// Neither the debit parse nor the credit parse is caught, so a non-numeric value throws
		// NumberFormatException out of getView.
		debitedit.setText(String.format("%.02f", Float
				.parseFloat(debit[position])));

		try
		{
			// For example, "12.5" becomes "12.50"; if the balance is not numeric, the exception is
			// logged and the field keeps its layout text.
			balancetxt.setText(String.format("%.02f", Float
					.parseFloat(balance[position])));
		}catch(NumberFormatException e)
		{
			e.printStackTrace();
		}



		crdit.setText(String.format("%.02f", Float
				.parseFloat(credit[position])));
		
		hours.setText(this.hours[position]);

		String dateTime = strdate[position];
		// For "03/15/2020 10:30:00 AM", only the first token, "03/15/2020", is parsed as the date.
		String[] strArray = dateTime.split(" ");

		SimpleDateFormat sdff = new SimpleDateFormat("MM/dd/yyyy");
		final String datePart = strArray[0].toString().trim();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			// That input shows "15-Mar-2020", with the month name taken from the default locale;
			// if parsing fails, the raw string set earlier stays and the time field is left unset.
			date.setText(sdf.format(sdff.parse(datePart)));

			time.setText(this.hours[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}


		return rowView;
	}
}
