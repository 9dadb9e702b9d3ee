/*
 * Fills list rows from two parallel arrays, names and balances. Each balance is shown with two
 * decimals, and rows alternate between white and light grey.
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

public class BalanceViewAdapter extends ArrayAdapter<String> {
	private Context context;
	String name[], balance[];
	public static int i;

	public BalanceViewAdapter(Context context, String name[], String balance[]) {
		// Row count comes from the name array; the balance array needs at least as many entries or
		// getView fails.
		super(context, R.layout.balanceviewlistitem, name);
		this.context = context;
		this.name = name;
		this.balance = balance;

	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.balanceviewlistitem, parent,
				false);
		TextView txtName = (TextView) rowView.findViewById(R.id.txtName);
		TextView txtBalance = (TextView) rowView.findViewById(R.id.txtBalance);
		txtName.setText(name[position]);
		// Parsing as a float throws on non-numeric text; "100" displays as "100.00".
		txtBalance.setText(String.format("%.02f",Float.parseFloat(balance[position])));
		// Even rows are white and odd rows are grey.
		if (position % 2 == 0) {
			rowView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			
		} else {
			rowView.setBackgroundColor(Color.parseColor("#E7E7E8"));
			

		}
		return rowView;
	}
}
