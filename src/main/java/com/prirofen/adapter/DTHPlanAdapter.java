/*
 * Shows each DTH plan with its name, description and four priced cells: one, three and six months,
 * and one year. Every cell has a green rounded background. Tapping a cell finishes the hosting
 * BrowsePlansActivity with result code 3 and returns that cell's price as "amount", so one row
 * offers four possible results.
 */
package com.prirofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.Json.DTHPlansPojo;
import com.prirofen.R;
import com.prirofen.browsPlan.BrowsePlansActivity;

import java.util.List;

public class DTHPlanAdapter extends ArrayAdapter<DTHPlansPojo> {
	private final Context context;
	List<DTHPlansPojo> baltranlist;
	/**
	 * These fields are reassigned for every row; the listeners are attached right away, so each
	 * row keeps its own handlers.
	 */
	LinearLayout Lay1M,Lay3M,Lay6M,Lay1Y;

	public DTHPlanAdapter(Context context, List<DTHPlansPojo> baltran) {
		super(context, R.layout.adapter_dth_plans, baltran);
		this.context = context;
		this.baltranlist = baltran;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, whatever convertView holds.
		View rowView = inflater.inflate(R.layout.adapter_dth_plans, parent, false);
		TextView txtPlanName = (TextView) rowView.findViewById(R.id.txtPlanName);
		TextView txtDiscription = (TextView) rowView.findViewById(R.id.txtDiscription);
		TextView text1MAmount = (TextView) rowView.findViewById(R.id.text1MAmount);
		TextView text3MAmount = (TextView) rowView.findViewById(R.id.text3MAmount);
		TextView text6MAmount = (TextView) rowView.findViewById(R.id.text6MAmount);
		TextView text1YAmount = (TextView) rowView.findViewById(R.id.text1YAmount);
		
		Lay1M = (LinearLayout) rowView.findViewById(R.id.Lay1M);
		Lay3M = (LinearLayout) rowView.findViewById(R.id.Lay3M);
		Lay6M = (LinearLayout) rowView.findViewById(R.id.Lay6M);
		Lay1Y = (LinearLayout) rowView.findViewById(R.id.Lay1Y);
		
		// Each amount view must have a GradientDrawable background or the cast throws
		// ClassCastException.
		GradientDrawable drawable1M = (GradientDrawable)  text1MAmount.getBackground();
		GradientDrawable drawable3M = (GradientDrawable)  text3MAmount.getBackground();
		GradientDrawable drawable6M = (GradientDrawable)  text6MAmount.getBackground();
		GradientDrawable drawable1Y = (GradientDrawable)  text1YAmount.getBackground();
		
		// All four price cells get the same green fill.
		drawable1M.setColor(Color.parseColor("#FF4DB776"));
		drawable3M.setColor(Color.parseColor("#FF4DB776"));
		drawable6M.setColor(Color.parseColor("#FF4DB776"));
		drawable1Y.setColor(Color.parseColor("#FF4DB776"));

		DTHPlansPojo geList = new DTHPlansPojo();
		geList = baltranlist.get(position);
		// The final copy lets all four click listeners read this row's prices.
		final DTHPlansPojo finalLast = geList;
		
		// Prices are shown as the raw strings Gson parsed, with no number formatting.
		text1MAmount.setText(geList.get1Month());
		text3MAmount.setText(geList.get3Month());
		text6MAmount.setText(geList.get6Month());
		text1YAmount.setText(geList.get1Year());
		
		// Each duration cell returns its own price; they differ only in which getter feeds the
		// extra.
		Lay1M.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses result code 3 with the "amount" extra, the same as the add-on adapter.
				Intent resultIntent = new Intent();
				((BrowsePlansActivity) context).setResult(3, resultIntent);
				resultIntent.putExtra("amount", finalLast.get1Month());
			((BrowsePlansActivity)	context).finish();

			}
		});
		
		// Tapping the three-month cell returns the three-month price.
		Lay3M.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				((BrowsePlansActivity) context).setResult(3, resultIntent);
				resultIntent.putExtra("amount", finalLast.get3Month());
			((BrowsePlansActivity)	context).finish();

			}
		});
		
		// Tapping the six-month cell returns the six-month price.
		Lay6M.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				((BrowsePlansActivity) context).setResult(3, resultIntent);
				resultIntent.putExtra("amount", finalLast.get6Month());
			((BrowsePlansActivity)	context).finish();

			}
		});
		
		// Tapping the yearly cell returns the one-year price.
		Lay1Y.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = new Intent();
				((BrowsePlansActivity) context).setResult(3, resultIntent);
				resultIntent.putExtra("amount", finalLast.get1Year());
			((BrowsePlansActivity)	context).finish();

			}
		});

		// The name and description are set last and are not involved in the click results.
		txtPlanName.setText(geList.getPlanName());
		txtDiscription.setText(geList.getDesc());

		return rowView;
	}
}
