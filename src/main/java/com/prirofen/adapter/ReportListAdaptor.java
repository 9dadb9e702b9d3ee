/*
 * Lists Report items and reuses convertView when one is supplied. It splits each item's
 * mobile-number string on spaces, shows the first token as the number and joins the second and
 * third tokens as the time.
 */
package com.prirofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirofen.R;

import java.util.ArrayList;

public class ReportListAdaptor extends BaseAdapter {

	Context context;
	public ArrayList<Report> report;

	
	public ReportListAdaptor(Context context, ArrayList<Report> report) {
		this.context = context;
		this.report = report;
		

	}

	@Override
	public int getCount() {
		return report.size();
	}

	@Override
	public Object getItem(int position) {
		return report.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids change whenever items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Report report = this.report.get(position);
		if (convertView == null)
			{
				
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The row is inflated only when no recycled view is supplied.
				convertView = inflater.inflate(R.layout.listitem, null);
			}

		TextView txtMobileNumber = (TextView) convertView.findViewById(R.id.txtMobileNumber);
		// For example, "9876543210 10:30 AM" shows "9876543210" as the number and "10:30 AM" as
		// the time.
		String[] mobileNumber = report.getMobileNumber().split(" ");
		try
		{
			txtMobileNumber.setText(mobileNumber[0]);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		TextView opeartorName = (TextView) convertView.findViewById(R.id.txtOpearatorName);
		opeartorName.setText(report.getOperatorName());


		TextView time = (TextView) convertView.findViewById(R.id.txtTime);
		// This line is outside the try, so a string with fewer than three tokens throws
		// ArrayIndexOutOfBoundsException out of getView.
		time.setText(mobileNumber[1] + " " + mobileNumber[2]);

		return convertView;
	}

}
