/*
 * Renders add-on plans as cards showing price, name and description. The price is read from the
 * add-on's one-month price object. Tapping a card finishes the hosting BrowsePlansActivity with
 * result code 3 and returns that price under "amount".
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

import com.prirofen.Json.DTHPlansAddOnPojo;
import com.prirofen.R;
import com.prirofen.browsPlan.BrowsePlansActivity;

import java.util.List;

public class DTHAddOnAdapter extends ArrayAdapter<DTHPlansAddOnPojo> {
	private final Context context;
	List<DTHPlansAddOnPojo> baltranlist;
	/**
	 * Reassigned on each getView, so it refers only to the most recently built row.
	 */
	LinearLayout LayCard;

	public DTHAddOnAdapter(Context context, List<DTHPlansAddOnPojo> baltran) {
		super(context, R.layout.adapter_addon, baltran);
		this.context = context;
		this.baltranlist = baltran;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row; convertView is not recycled.
		View rowView = inflater.inflate(R.layout.adapter_addon, parent, false);
		// txtValidity is looked up here but never filled by this adapter.
		TextView txtValidity = (TextView) rowView.findViewById(R.id.txtValidity);
		TextView txtDiscription = (TextView) rowView.findViewById(R.id.txtDiscription);
		TextView textAmount = (TextView) rowView.findViewById(R.id.textAmount);
		TextView txtPlanName = (TextView) rowView.findViewById(R.id.txtPlanName);
		LayCard = (LinearLayout) rowView.findViewById(R.id.LayCard);
		
		// Assumes a GradientDrawable background on the amount view and tints it green.
		GradientDrawable drawable = (GradientDrawable)  textAmount.getBackground();
		drawable.setColor(Color.parseColor("#FF4DB776"));

		DTHPlansAddOnPojo geList = new DTHPlansAddOnPojo();
		geList = baltranlist.get(position);
		// Captured by the listener so each card returns its own add-on's price.
		final DTHPlansAddOnPojo finalLast = geList;

		LayCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 3 is also used by DTHPlanAdapter, so the caller cannot tell the two
				// adapters apart by code.
				Intent resultIntent = new Intent();
				((BrowsePlansActivity) context).setResult(3, resultIntent);
				resultIntent.putExtra("amount", finalLast.getRs().get1MONTHS());
			((BrowsePlansActivity)	context).finish();

			}
		});

		// If the add-on has no price object, this call throws NullPointerException.
		textAmount.setText(geList.getRs().get1MONTHS());
		txtDiscription.setText(geList.getDesc());
		txtPlanName.setText(geList.getPlanName());

		return rowView;
	}
}
