/*
 * Turns three parallel string arrays into list rows, each inflated from browse_plans_listitem with
 * the amount, validity and description at the same index. Only the amount array is handed to
 * ArrayAdapter, so its length sets the row count and the other two arrays must be at least as
 * long.
 */
package com.prirofen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * List adapter showing amount, validity and description of browse plans
 */

public class BrowsePlansAdapterList extends ArrayAdapter<String> {
	String strAmount;
	private final Context context;
	String[] amount;
	String[] validity;
	String[] description;

	public BrowsePlansAdapterList(Context context, String[] amount, String[] validity, String[] description) {
		super(context, R.layout.browse_plans_listitem, amount);
		this.context = context;
		this.amount = amount;
		this.validity = validity;
		this.description = description;
	}

	/**
	 * Inflates a new row on every call instead of reusing convertView, then fills the three text
	 * views from index position; a shorter validity or description array throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.browse_plans_listitem, parent, false);
		TextView txtValidity = (TextView) rowView.findViewById(R.id.txtValidity);
		TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDiscription);
		((TextView) rowView.findViewById(R.id.textAmount)).setText(amount[position]);
		txtValidity.setText(validity[position]);
		txtDescription.setText(description[position]);
		return rowView;
	}
}
