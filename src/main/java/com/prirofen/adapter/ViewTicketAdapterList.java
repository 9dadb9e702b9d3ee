/*
 * Shows one ticket row per position from parallel string arrays. The status array backs the
 * adapter, so its length sets the row count. Each call inflates a new row and fills status, date,
 * member id, amount, operator and mobile number. It then splits the date string on spaces,
 * reformats the date part from MM/dd/yyyy to dd-MMM-yyyy and builds a time without seconds from
 * the second and third tokens.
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

public class ViewTicketAdapterList extends ArrayAdapter<String> {

	private final Context context;
	ProgressDialog pDialog;
	String[] status;
	String[] date ;
	String[] memID  ;
	String[] amount ;
	String[] operator;
	String[] mobno;

	public static int i = 0;


	public ViewTicketAdapterList(Context cntxt, String[] status1, String[] date1,
			String[] memID1, String[] amount1, String[] mobnum1, String[] operator1) {
		// Passing status1 to super makes getCount return its length; the other arrays are indexed
		// by the same position.
		super(cntxt, R.layout.view_ticket_report, status1);

		this.context = cntxt;
		this.status = status1;
		this.date = date1;
		this.memID = memID1;
		this.amount = amount1;
		this.operator = operator1;
		// The constructor takes the mobile numbers before the operators, the reverse of the field
		// order.
		this.mobno=mobnum1;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



		// A new row is inflated on every call and convertView is ignored.
		View rowView = inflater.inflate(R.layout.view_ticket_report, parent,
				false);

		final TextView statustxt = (TextView) rowView.findViewById(R.id.txtstatus);
		final TextView datetxt = (TextView) rowView.findViewById(R.id.txtdate);
		final TextView timetxt = (TextView) rowView.findViewById(R.id.txttime);
		final TextView memidtxt = (TextView) rowView.findViewById(R.id.txtmemid);
		final TextView amounttxt = (TextView) rowView.findViewById(R.id.txtamount);
		final TextView operatortxt = (TextView) rowView
				.findViewById(R.id.txtoperator);
		final TextView mobnotxt = (TextView) rowView
				.findViewById(R.id.txtmob);

		statustxt.setText(status[position]);

		datetxt.setText(date[position]);

		memidtxt.setText(memID[position]);

		// The amount parse is not caught; "99.5" shows "99.50", while a non-numeric value throws
		// NumberFormatException out of getView.
		amounttxt.setText(String.format("%.02f", Float
				.parseFloat(amount[position])));

		operatortxt.setText(operator[position]);

		mobnotxt.setText(mobno[position]);

		String dateTime = date[position];
		// For example, "03/15/2020 10:30:00 AM" splits into the date, the time and "AM".
		String[] strArray = dateTime.split(" ");

		SimpleDateFormat sdff = new SimpleDateFormat("MM/dd/yyyy");
		final String datePart = strArray[0].toString().trim();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			// That date shows "15-Mar-2020"; if parsing fails, the raw string set above stays and
			// the time field is left unset.
			datetxt.setText(sdf.format(sdff.parse(datePart)));

			// drop the seconds from "hh:mm:ss" or "h:mm:ss"
			if(strArray[1].length()==8)
			{
				// "10:30:00" has length 8, so its first five characters are kept, giving "10:30
				// AM".
				timetxt.setText(strArray[1].substring(0, 5) + " " + strArray[2]);
			}
			else
			{
				// Any other length keeps four characters, so "9:05:00" gives "9:05"; a missing
				// third token throws, the exception is logged and the time keeps its layout text.
				timetxt.setText(strArray[1].substring(0, 4) + " " + strArray[2]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		return rowView;
	}
}
