/*
 * Shows each plan as a card with its amount, validity and description. Tapping a card ends the
 * hosting BrowsePlansActivity with result code 2 and passes the plan's amount back in an "amount"
 * extra. The context must therefore be a BrowsePlansActivity.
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

import com.prirofen.Json.ViewPlansDecPojo;
import com.prirofen.R;
import com.prirofen.browsPlan.BrowsePlansActivity;

import java.util.List;

public class BrowsePlansAdapterList extends ArrayAdapter<ViewPlansDecPojo> {
	private final Context context;
	List<ViewPlansDecPojo> baltranlist;
	/**
	 * Overwritten on every getView call, so it only holds the last row's card.
	 */
	LinearLayout LayCard;

	public BrowsePlansAdapterList(Context context, List<ViewPlansDecPojo> baltran) {
		super(context, R.layout.adapter_brows_plan, baltran);
		this.context = context;
		this.baltranlist = baltran;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row each time and ignores convertView.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.adapter_brows_plan, parent, false);
		TextView txtValidity = (TextView) rowView.findViewById(R.id.txtValidity);
		TextView txtDiscription = (TextView) rowView.findViewById(R.id.txtDiscription);
		TextView textAmount = (TextView) rowView.findViewById(R.id.textAmount);
		LayCard = (LinearLayout) rowView.findViewById(R.id.LayCard);
		
		// The amount view's background must be a GradientDrawable or the cast throws; it is then
		// filled green.
		GradientDrawable drawable = (GradientDrawable)  textAmount.getBackground();
		drawable.setColor(Color.parseColor("#FF4DB776"));

		ViewPlansDecPojo geList = new ViewPlansDecPojo();
		geList = baltranlist.get(position);
		// A final reference is needed so the click listener can capture this row's plan.
		final ViewPlansDecPojo finalLast = geList;

		LayCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra is added after setResult to the same Intent object, before finish; the
				// cast throws if the context is not a BrowsePlansActivity.
				Intent resultIntent = new Intent();
				((BrowsePlansActivity) context).setResult(2, resultIntent);
				resultIntent.putExtra("amount", finalLast.getRs());
			((BrowsePlansActivity)	context).finish();

			}
		});

		// The same amount string is both shown and returned on click.
		textAmount.setText(geList.getRs());
		txtValidity.setText(geList.getValidity());
		txtDiscription.setText(geList.getDesc());

		return rowView;
	}
}
