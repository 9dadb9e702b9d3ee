/*
 * Binds a list of offers into RecyclerView rows that show an amount and a description, and tints
 * the amount's background shape green. Tapping a row gives the hosting activity result code 2 with
 * the row's amount under the "amount" extra, then finishes that activity. The context given to the
 * constructor must therefore be a RofferActivity.
 */
package com.prirofen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.Json.RofferPojo;
import com.prirofen.LogWriter;
import com.prirofen.R;
import com.prirofen.getOffer.RofferActivity;

import java.util.ArrayList;

public class ROfferAdapter extends RecyclerView.Adapter<ROfferAdapter.MyViewHolder> {

    LogWriter log = new LogWriter();
    public static int i = 0;
    AppCompatActivity activity;
    Dialog dialog;
    Context context;
    private ArrayList<RofferPojo> list;

    public ROfferAdapter(Context context, ArrayList<RofferPojo> airtelOffer)    {

        // The list is stored by reference; getItemCount reads its current size on each call.
        this.list = airtelOffer;
        this.context = context;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtDesc, txtAmount;
        GradientDrawable bgShape;
        LinearLayout layoutMain;

        public MyViewHolder(View view) {
            super(view);
            txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            txtAmount = (TextView) view.findViewById(R.id.txtAmount);
            // txtAmount's background must be a GradientDrawable, or this cast throws
            // ClassCastException when the holder is created.
            bgShape = (GradientDrawable) txtAmount.getBackground();
            layoutMain = (LinearLayout) view.findViewById(R.id.layoutMain);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_roffer, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        final RofferPojo pojo = list.get(position);
        holder.txtAmount.setText(pojo.getRs());
        holder.txtDesc.setText(pojo.getDesc());
        // Every row gets the same fixed color, and it is set again on each bind.
        holder.bgShape.setColor(Color.parseColor("#FF4DB776"));
        // Return the selected offer amount to the calling activity
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ((RofferActivity)context).setResult(2, intent);
                intent.putExtra("amount", pojo.getRs());
                ((RofferActivity)context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }



}
