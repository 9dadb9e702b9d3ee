/*
 * Renders each downline member as a row from four parallel arrays, showing id, name, mobile number
 * and balance, with alternating background shades.
 */
package com.prirofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.prirofen.R;

public class DownLineAdapterList extends ArrayAdapter<String> {
    String[] id;
	String[] name;
	String[] mobile;
	String[] balance;
	public static int i;
	private final Context context;

	public DownLineAdapterList(Context context, String[] id, String[] name, String[] mobile, String[] balance) {
		// The id array backs the adapter, so the row count is id.length and the other arrays are
		// indexed by the same position.
		super(context, R.layout.down_listitem, id);
		this.context = context;
		this.id = id;
		this.name = name;
		this.mobile = mobile;
		this.balance = balance;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View rowView = inflater.inflate(R.layout.down_listitem, parent, false);
		TextView txtid = (TextView) rowView.findViewById(R.id.txtID);
		TextView txtname= (TextView) rowView.findViewById(R.id.txtName);
		TextView txtmobile = (TextView) rowView.findViewById(R.id.txtMobile);
		TextView txtbalance= (TextView) rowView.findViewById(R.id.txtBalance);
				
		// A null id leaves the row's text as laid out but still shades it.
		if (id[position] != null) {
			txtid.setText(id[position]);
			txtname.setText(name[position]);
	        txtmobile.setText(mobile[position]);
	        // The balance gets two decimals, e.g. "40" shows as "40.00"; non-numeric text throws
	        // NumberFormatException.
	        txtbalance.setText(String.format("%.02f", Float.parseFloat(balance[position])));
		}
		
		// Even positions get the lighter shade and odd ones the grey one, which gives the striped
		// look.
		if(position%2==0){
			rowView.setBackgroundColor(Color.parseColor("#FDFDFE"));
		}
		
		else{
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
		}
		return rowView;
	}

}
