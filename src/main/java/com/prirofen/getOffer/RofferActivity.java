/*
 * Shows a list of R offers that arrive as a JSON array string in the launching intent. onCreate
 * titles the action bar with the operator name and mobile number taken from the same extras, then
 * sets up a vertical RecyclerView. When the JSON is non-empty, Gson parses it into RofferPojo
 * objects, and ROfferAdapter displays them. The home action finishes the activity.
 */
package com.prirofen.getOffer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirofen.Json.RofferPojo;
import com.prirofen.LogWriter;
import com.prirofen.R;
import com.prirofen.adapter.ROfferAdapter;

import java.util.ArrayList;

public class RofferActivity extends Activity {
    RecyclerView listView;
    AppCompatActivity activity;
    String response = "";
    Context context = this;
    LogWriter log=new LogWriter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);
        Bundle extras = getIntent().getExtras();
        response = extras.getString("rofferPojos");
        // A missing opname or mobileNumber extra appears as "null" in the title, because string
        // concatenation renders a null reference that way.
        String  title="R Offers: "+extras.getString("opname")+" "+extras.getString("mobileNumber");
        getActionBar().setTitle(title);
        listView = (RecyclerView) findViewById(R.id.listView);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(verticalLayoutmanager);
        listView.setItemAnimator(new DefaultItemAnimator());

        // An empty string leaves the list without an adapter; the JSON must be a top-level array
        // to match the ArrayList TypeToken below.
        if (!response.equals("")) {
            ArrayList<RofferPojo> plainList = new Gson().fromJson(response, new TypeToken<ArrayList<RofferPojo>>() {
            }.getType());
            ROfferAdapter roffer = new ROfferAdapter(context, plainList);
            listView.setAdapter(roffer);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
