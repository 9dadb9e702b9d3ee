/*
 * Runs a mobile recharge form: the user picks an operator, enters a number and an amount, and taps
 * recharge. In "SMS" mode the request is sent as a text message through SMSActivity. In "GPRS"
 * mode the recharge click starts BalCheckTask, whose reply drives parseJSONBalCheck. That method
 * shows a confirmation that starts RechargeTask, and parseJSON then shows the status and schedules
 * LoadBalCheckTask to refresh the home-screen balance. Fields such as mobno, amount, opcode and
 * type are written by the click handlers and read later by these tasks, so each step depends on
 * the earlier ones. A Volley request fills the response list, and the offer, plan and contact
 * screens return their picks through onActivityResult.
 */
package com.prirofen.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.prirofen.AdminActivity;
import com.prirofen.AllMessages;
import com.prirofen.Common;
import com.prirofen.DistributorActivity;
import com.prirofen.ItemData;
import com.prirofen.R;
import com.prirofen.RetailerActivity;
import com.prirofen.SMSActivity;
import com.prirofen.SpinnerAdapter;
import com.prirofen.adapter.Report;
import com.prirofen.adapter.ReportListAdaptor;
import com.prirofen.alert.AlertImpl;
import com.prirofen.browsPlan.BrowsePlansActivity;
import com.prirofen.getOffer.RofferActivity;
import com.prirofen.progressDialog.CustomProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileActivity extends Activity implements IRechargeView {
    Context context = this;
    Context localcont = this;
    /**
     * Static, so every instance of this activity shares these two references; each onCreate
     * rebinds them to the views of the newest layout.
     */
    public static EditText edtMobile, edtAmount;
    Spinner sp_Operator, sp;
    Button recharge, clear;
    Button btnRoffer, btnViewPlans;
    TextView txtmobilerecharge;
    /**
     * Holds the last "Status" value read by parseJSONBalCheck, which then parses it as the current
     * balance.
     */
    String status = "";
    String code = null;
    String operator = null;
    String state = null;
    boolean flag = true;
    Thread refreshThread;
    ArrayList<Report> reportList = new ArrayList<Report>();
    /**
     * mobno and amount are copied from the form when recharge is tapped and sent later by
     * RechargeTask. opcode follows the spinner and operatortype comes from the launching intent.
     */
    String mobno, amount, msgstring, opcode, operatortype;
    String type;
    CheckBox check;
    ProgressDialog pDialog;
    double currentBalance;
    String opName;
    double txtAmount;
    ImageView imgPhnBook;
    Typeface tf;
    /**
     * Set to the DOC of the first entry each time the response list is reloaded.
     */
    String lastDOC = "";
    /**
     * First visible row of the response list, updated by the scroll listener.
     */
    int y = 0;

    Animation animVanish;

    ReportListAdaptor adapter;
    public ListView listview;
    ArrayAdapter<String> mobile;
    Report rp;

    AlertImpl alert;
    IRechargePresenter iRechargePresenter;
    CustomProgressDialog progressDialog;
SwipeRefreshLayout swipeView;

    /**
     * Index-aligned with the twelve spinner items added in onCreate, so the selected position
     * picks the code. For example, position 3 ("Vodafone") gives "VF". Position 0 is the
     * placeholder, and the recharge click rejects it, so "-1" is never sent. Adding or reordering
     * an item needs the same change here, or opcode lookup goes out of range.
     */
    public static String[] pre_spinnercode = {"-1", "AT", "ID", "VF", "DS", "DT", "BS", "BT", "MT", "VT", "VS", "GO"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        alert = new AlertImpl(this);
        iRechargePresenter = new RechargePresenter(this);
        progressDialog = new CustomProgressDialog(this);
        imgPhnBook = (ImageView) findViewById(R.id.phnbook);
        edtMobile = (EditText) findViewById(R.id.edtMobileNumber);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        recharge = (Button) findViewById(R.id.btnrecharge);
        clear = (Button) findViewById(R.id.btnclear);
        btnRoffer = (Button) findViewById(R.id.btnRoffer);
        btnViewPlans = (Button) findViewById(R.id.btnViewPlans);
        getActionBar().setTitle("Mobile Recharge");
        listview = (ListView) findViewById(R.id.reachlistMessages);
        // The order of these items sets the spinner positions that pre_spinnercode is indexed by.
        ArrayList<ItemData> list = new ArrayList<ItemData>();
        list.add(new ItemData("Select Operator", R.mipmap.operater));
        list.add(new ItemData("Airtel", R.mipmap.airtel));
        list.add(new ItemData("Idea", R.mipmap.idea));
        list.add(new ItemData("Vodafone", R.mipmap.vodafone));
        list.add(new ItemData("Docomo Special", R.mipmap.docomo));
        list.add(new ItemData("Docomo Normal", R.mipmap.docomo));
        list.add(new ItemData("BSNL Special", R.mipmap.bsnl));
        list.add(new ItemData("BSNL Topup", R.mipmap.bsnl));
        list.add(new ItemData("MTS", R.mipmap.mts));
        list.add(new ItemData("Videocon", R.mipmap.videocon));
        list.add(new ItemData("Videocon Special", R.mipmap.videocon));
        list.add(new ItemData("Reliance Jio", R.mipmap.reliance));

        sp = (Spinner) findViewById(R.id.sp_operator);
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_layout, R.id.txt, list);
        sp.setAdapter(adapter);

        // Both callbacks only record the first visible position into y and do nothing else.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int priorFirst = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                y = listview.getFirstVisiblePosition();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                y = listview.getFirstVisiblePosition();


            }

        });
        // One dialog is shared by BalCheckTask and RechargeTask. Making it non-cancelable keeps
        // the user from dismissing it while a request is running.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(this.getResources().getDrawable(
                R.mipmap.ic_launcher));
        pDialog.setCancelable(false);
        localcont = this;
        // The launching intent must carry extras with "type" set. lastFiveResponse, called just
        // below, runs type.equals, so a missing type fails there.
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        operatortype = extras.getString("rechtype");
        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

        lastFiveResponse();
        swipeView=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorScheme(R.color.Green, R.color.red, R.color.blue);
        // Shows the refresh indicator for three seconds, then hides it and starts a new list
        // request. The indicator does not wait for the network reply.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeView.setRefreshing(false);
                        lastFiveResponse();
                    }
                }, 3000);
            }
        });

        // Keeps opcode in step with the spinner. The value is read again when the SMS text or the
        // recharge form is built.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                opcode = pre_spinnercode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnRoffer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iRechargePresenter.getRoffers();
            }
        });

        btnViewPlans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iRechargePresenter.getViewPlans();
            }
        });

        // Resets the form to its empty state with the placeholder operator selected, and reloads
        // the response list.
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(animVanish);
                edtMobile.setText("");
                edtAmount.setText("");
                sp.setSelection(0);
                edtMobile.requestFocus();
                lastFiveResponse();

            }
        });
        // Checks run in a fixed order and stop at the first failure: the raw number text must be
        // exactly 10 characters, an operator other than the placeholder must be chosen, and the
        // amount must be non-empty. Numeric checks on the amount happen later, against the fetched
        // balance.
        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                arg0.startAnimation(animVanish);
                if (edtMobile.getText().toString().length() != 10) {
                    edtMobile.setError("Please Enter Valid Mobile Number");
                    edtMobile.requestFocus();
                } else if (sp.getSelectedItemPosition() < 1) {
                    Toast.makeText(getApplicationContext(),
                            "Please Select Operator", Toast.LENGTH_SHORT).show();
                    sp.requestFocus();
                } else if (edtAmount.getText().toString().length() <= 0) {
                    edtAmount.setError("Please Enter Amount");
                    edtAmount.requestFocus();
                } else {
                    mobno = edtMobile.getText().toString().trim();
                    amount = edtAmount.getText().toString().trim();
                    msgstring = null;
                    // The SMS text is "code number amount", for example "VF 9876543210 50". This
                    // branch sends at once, with no balance check or confirmation.
                    if (type.equalsIgnoreCase("SMS")) {
                        msgstring = String.format("%s %s %s", opcode, mobno, amount);
                        SMSActivity.sendMessage(msgstring, context);
                    } else if (type.equals("GPRS")) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo.State mobile = Common.stateOf(connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_MOBILE));
                        NetworkInfo.State wifi = Common.stateOf(connectivityManager.getNetworkInfo(
                                ConnectivityManager.TYPE_WIFI));

                        if (mobile == NetworkInfo.State.CONNECTED) {
                            new BalCheckTask().execute();
                        } else if (wifi == NetworkInfo.State.CONNECTED) {
                            new BalCheckTask().execute();
                        } else {
                            // With no connected network, the dialog's OK clears the form instead
                            // of recharging.
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    MobileActivity.this);
                            builder.setTitle("No Internet Connection");
                            builder.setIcon(R.mipmap.notfound);
                            builder.setMessage("Sorry you don't have internet connection");
                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface arg0, int arg1) {
                                            edtMobile.setText("");
                                            edtAmount.setText("");
                                            sp.setSelection(0);
                                            edtMobile.requestFocus();
                                        }
                                    });
                            AlertDialog almb = builder.create();
                            almb.show();
                        }

                    }
                }
            }
        });

        // Request code 1 marks the contact picker result that onActivityResult turns into a
        // 10-digit number.
        imgPhnBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                try {
                    Log.e("phone number", "Clicked");
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 1);
                } catch (Exception ex) {
                    Toast.makeText(MobileActivity.this,
                            "Number is not in format" + ex.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Only GPRS mode loads the list. A fresh adapter is bound to the shared reportList before the
     * request, so existing entries stay visible until a reply arrives. The request is queued only
     * when Common.internet_status is true; otherwise the list keeps its current contents.
     */
    public void lastFiveResponse() {

        if (type.equals("GPRS")) {
            adapter = new ReportListAdaptor(context, reportList);
            listview.setAdapter(adapter);

            try {
                String url = Common.COMMON_URL + "LastFiveResponse.asmx/LastFiveResponce?LapuId=" + Common.lapuid;
                JsonArrayRequest jsObjRequest = new JsonArrayRequest(
                        url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A reply replaces the whole list. The count goes into Common.resCount,
                        // and the first element's DOC is kept in lastDOC. If a JSON error occurs
                        // midway, the entries added before it stay in reportList, but the adapter
                        // is not notified.
                        if (response != null) {
                            reportList.clear();
                            JSONObject jsonObject = null;
                            try {
                                Common.resCount = response.length();
                                for (int i = 0; i < Common.resCount; i++) {
                                    jsonObject = response.getJSONObject(i);
                                    Report rp = new Report(
                                            jsonObject.getString("DOC"),
                                            jsonObject.getString("Pesan"));
                                    reportList.add(rp);
                                    if (i == 0) {
                                        lastDOC = jsonObject.getString("DOC");
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
                if (Common.internet_status == true) {
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsObjRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Presenter hook with no action on this screen.
     */
    @Override
    public void customerInfo(String responce) {

    }

    @Override
    public void errorAlert(String message) {
        alert.errorAlert(message);
    }

    @Override
    public void showDialog() {
        progressDialog.showPDialog();
    }

    @Override
    public void dismissDialog() {
        progressDialog.dismissPDialog();
    }

    @Override
    public void successAlert(String message) {
        alert.successAlert(message);
    }

    /**
     * Always returns false and performs no checks; the form is checked by the recharge click
     * handler.
     */
    @Override
    public boolean validation() {
        return false;
    }

    @Override
    public void doValidation() {
    }

    /**
     * Returns null; the presenter gets no prepaid selection from this screen.
     */
    @Override
    public Integer getSelectSP_Prepaid() {
        return null;
    }

    /**
     * Returns null rather than the amount field's text.
     */
    @Override
    public String getAmount() {
        return null;
    }

    /**
     * Maps the selected spinner label to the operator name that the offer and plan screens
     * receive. Comparisons are case-sensitive, so "BSNL Topup" gives "BSNL", "Docomo Special"
     * gives "Tata Docomo" and "Reliance Jio" gives "Jio". Labels such as "Vodafone" or "MTS" fall
     * through to the last branch and are returned unchanged, and the placeholder returns "Select
     * Operator".
     */
    @Override
    public String getOperatorName() {
        ItemData selectedItem = (ItemData) sp.getSelectedItem();
        if (selectedItem.getText().equals("BSNL Special") || selectedItem.getText().equals("BSNL Topup")) {
            opName = "BSNL";
        } else if (selectedItem.getText().equals("Docomo Normal") || selectedItem.getText().equals("Docomo Special")) {
            opName = "Tata Docomo";
        } else if (selectedItem.getText().equals("TELENOR TOPUP") || selectedItem.getText().equals("TELENOR STV")) {
            opName = "Telenor";
        } else if (selectedItem.getText().equals("INDICOM/VIRGIN/T24") || selectedItem.getText().equals("MTNL MUMBAI")) {
            opName = "Tata Indicome";
        } else if (selectedItem.getText().equals("VODAFONE")) {
            opName = "Vodafone";
        } else if (selectedItem.getText().equals("AIRTEL")) {
            opName = "Airtel";
        } else if (selectedItem.getText().equals("IDEA")) {
            opName = "Idea";
        } else if (selectedItem.getText().equals("Reliance Jio")) {
            opName = "Jio";
        } else {
            opName = selectedItem.getText();
        }
        return opName;
    }

    /**
     * Trims the number, unlike the length check in the recharge click, which uses the raw text.
     */
    @Override
    public String getMobileNumber() {
        return edtMobile.getText().toString().trim();
    }

    @Override
    public void edtMobileNoError() {
        // AllMessages.pleaseEnter is used as a format string with one %s placeholder filled by the
        // field description.
        edtMobile.setError(String.format(AllMessages.pleaseEnter, "10 digit mobile number"));
        edtMobile.requestFocus();
    }

    @Override
    public void edtAmountError() {
        edtAmount.setError(String.format(AllMessages.pleaseEnter, "amount"));
        edtAmount.requestFocus();
    }

    @Override
    public void spSelectionError() {
        Toast.makeText(localcont, "Please select operator", Toast.LENGTH_SHORT).show();
        sp.requestFocus();
    }

    /**
     * Presenter callback with the raw offer reply. It opens RofferActivity with the operator name
     * and number under request code 2, so the "amount" that screen returns fills the amount field.
     */
    @Override
    public void getRoffers(String rofferResponse) {
        Log.i("rofferPojos", rofferResponse);
        Intent i = new Intent(localcont, RofferActivity.class);
        Bundle b = new Bundle();
        b.putString("rofferPojos", rofferResponse);
        b.putString("opname", getOperatorName());
        b.putString("mobileNumber", getMobileNumber());
        i.putExtras(b);
        startActivityForResult(i, 2);
    }

    /**
     * Same pattern as getRoffers for plans. "btnClick" tells BrowsePlansActivity the request came
     * from mobile recharge, and request code 2 routes the returned amount into the form.
     */
    @Override
    public void browsPlans(String plansResponse) {
        Log.i("browsPlans respo", plansResponse);
        Intent i = new Intent(localcont, BrowsePlansActivity.class);
        Bundle b = new Bundle();
        b.putString("plansResponse", plansResponse);
        b.putString("btnClick", "Mobile");
        b.putString("opname", getOperatorName());
        i.putExtras(b);
        startActivityForResult(i, 2);
    }


    /***
     * Find Operator service provider of mobile number
     **/
    public class operator extends AsyncTask<Void, Void, String> {

        /**
         * Base address only; doInBackground appends the trimmed mobile number when the request
         * runs.
         */
        String url = "http://operator-lookup.example/WebServiceses/GetOperator.asmx/getOperator?MobileNo=";

        @Override
        protected void onPreExecute() {
        }

        /**
         * Spaces in the base address become %20 before the number is appended. Any exception is
         * printed and leaves the result null, which parseJSONOperator ignores.
         */
        @Override
        protected String doInBackground(Void... unused) {
            url = url.replaceAll(" ", "%20");
            String Result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet httpget = new HttpGet();
                httpget.setURI(new URI(url + edtMobile.getText().toString().trim()));
                HttpResponse response = client.execute(httpget);
                HttpEntity entity = response.getEntity();
                Result = getASCIIContentFromEntity(entity);
                Log.e("result", Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        // -------------convert to string
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            // Reads the body in 4096-byte chunks until read returns -1 or 0. Each chunk is decoded
            // to text on its own with the platform default charset.
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPostExecute(String Result) {
            // Runs on the UI thread, so parseJSONOperator can change the spinner directly.
            parseJSONOperator(Result);
        }
    }


    /***
     * After get Operator Response
     ***/
    void parseJSONOperator(String result) {
        // Expects a JSON array of objects with OPCODE, ServiceProvider and State. Each element
        // overwrites these fields and reselects the spinner, so the last element wins. An empty
        // array shows a toast, and a JSON error is only logged.
        JSONArray jsonArray = null;
        if (result != null) {
            try {
                jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0) {
                    Toast.makeText(MobileActivity.this, "Wrong User", Toast.LENGTH_LONG)
                            .show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        code = c.getString("OPCODE");
                        operator = c.getString("ServiceProvider");
                        state = c.getString("State");
                        sp_Operator.setSelection(getIndex(sp_Operator, operator));


                    }
                    Log.e("Operator", code.toString() + " " + operator.toString() + " " + state.toString());
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Scans every item and keeps the last position whose item equals the text. With no match it
     * returns 0, the placeholder position.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled contact picker or a cancelled offer/plan screen leaves the fields unchanged.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1) {

                // Only a RESULT_OK reply with a first cursor row fills the number; other outcomes
                // leave the field unchanged.
                String phone = "";
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Uri contactData = data.getData();
                        Cursor c = managedQuery(contactData, null, null, null, null);
                        if (c.moveToFirst()) {

                            // "data1" is the contacts provider column that holds the phone number
                            // for phone rows.
                            String number = c.getString((c.getColumnIndexOrThrow("data1")));

                            phone = removeExtraCharacters(number);
                            // Keeps the last 10 characters after stripping, for example "+1 (234)
                            // 567-8901" becomes "12345678901" and then "2345678901". A shorter
                            // number is kept whole.
                            phone = phone.length() > 10 ? phone.substring(phone.length() - 10) : phone;
                            edtMobile.setText(phone);
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }

            } else if (requestCode == 2) {
                // Offer and plan screens both return their choice as the "amount" extra.
                if (data != null) {
                    String selectedAmount = data.getStringExtra("amount");
                    edtAmount.setText(selectedAmount);
                }
            }
        }
    }

    /**
     * Removes only parentheses, hyphens, spaces and plus signs; other characters stay. For
     * example, "(987) 654-3210" becomes "9876543210". The try block only logs and returns the text
     * as far as it was cleaned.
     */
    private String removeExtraCharacters(String number) {
        String extraCharRemoved = number;
        try {
            extraCharRemoved = extraCharRemoved.replace("(", "");
            extraCharRemoved = extraCharRemoved.replace(")", "");
            extraCharRemoved = extraCharRemoved.replace("-", "");
            extraCharRemoved = extraCharRemoved.replace(" ", "");
            extraCharRemoved = extraCharRemoved.replace("+", "");
        } catch (Exception e) {
            Log.e("Cal Reciever_R", e.toString());
        }
        return extraCharRemoved;
    }

    /***
     * checking balnce of current user with which user is doing Recharged
     ***/
    public class BalCheckTask extends AsyncTask<Void, Void, String> {

        /**
         * POSTs with the Regid and RechargeID headers and no body. The reply is a JSON array whose
         * "Status" holds the balance.
         */
        String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

        @Override
        protected void onPreExecute() {
            // Shows the shared non-cancelable dialog, which stays up until onPostExecute dismisses
            // it.
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... unused) {
            url = url.replaceAll(" ", "%20");
            String Result = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                Result = getASCIIContentFromEntity(entity);
                Log.e("Result", Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        // -------------convert to string
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            // Same chunked read as in the operator task. The loop stops when read returns -1 or 0.
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPostExecute(String Result) {
            // Dismissed before parsing, so the alerts that parseJSONBalCheck opens are not covered
            // by the progress dialog.
            pDialog.dismiss();
            parseJSONBalCheck(Result);
        }
    }

    /***
     * After Getting Balance Check Response
     **/
    void parseJSONBalCheck(String result) {
        // The last element's Status is taken as the balance. The balance test runs before the
        // minimum test. With amount "500" and balance "100", the low-balance message shows. With
        // "5" and "100", the minimum-10 message shows. With "50" and "120.5", the confirmation
        // shows. Non-numeric text in either value throws NumberFormatException, which is logged,
        // and no dialog appears.
        JSONArray jsonArray = null;
        if (result != null) {
            try {
                jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0) {
                    Toast.makeText(MobileActivity.this, "Wrong responce",
                            Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        status = c.getString("Status");
                    }
                    txtAmount = Double.parseDouble(amount);
                    currentBalance = Double.parseDouble(status);
                    if (txtAmount > currentBalance) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);
                        builder.setTitle("Message");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage("Your current balance is lower than recharge amount.");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        AlertDialog alm = builder.create();
                        alm.show();
                    } else if (txtAmount < 10) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MobileActivity.this);
                        builder.setTitle("Message");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage("Please Enter Amount 10 or greater than "
                                + " 10 for Recharge.");
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                    }
                                });
                        AlertDialog alm = builder.create();
                        alm.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                MobileActivity.this);
                        builder.setTitle("Please Confirm");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage(String.format("Number: %s\nAmount: %s", mobno, amount))
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes sends the recharge only in GPRS mode and only when
                                        // Common.internet_status is true; otherwise it dismisses
                                        // the progress dialog and shows a toast.
                                        if (type.equals("GPRS")) {
                                            if (Common.internet_status == true) {
                                                new RechargeTask().execute();
                                            } else {
                                                pDialog.dismiss();
                                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alm = builder.create();
                        alm.show();
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                Log.e("JSONError", e.getMessage());
            }
        }

    }

    /***
     * Sends the recharge request for the entered number and amount
     **/
    public class RechargeTask extends AsyncTask<Void, Void, String> {

        /**
         * POSTs the form fields with the same two headers used by the balance check. Number and
         * amount are the values captured when recharge was tapped, while opcode is whatever the
         * spinner holds when the task runs.
         */
        String url = Common.COMMON_URL + "GPRSRecharge.asmx/Recharge";

        @Override
        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
            Log.e("url", url);
        }

        @Override
        protected String doInBackground(Void... unused) {
            String Result = null;
            try {
                url.replaceAll(" ", "%20");
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                // Form-encoded body fields; DeviceID comes from the shared Common.IMEI value.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("Operator", opcode));
                pairs.add(new BasicNameValuePair("Amount", amount));
                pairs.add(new BasicNameValuePair("MobileNumber", mobno));
                pairs.add(new BasicNameValuePair("DeviceID", Common.IMEI));
                httppost.setEntity(new UrlEncodedFormEntity(pairs));
                httppost.setURI(new URI(url));
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                Result = getASCIIContentFromEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        // -------------convert to string
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPostExecute(String Result) {
            // Dismissed before parsing so the status dialog and toasts are not hidden behind it.
            pDialog.dismiss();
            parseJSON(Result);
        }
    }

    /***
     * After Getting JSON Response
     **/
    void parseJSON(String result) {
        // The local status shadows the field. The last element's "Status" becomes the dialog text.
        // An empty array or a JSON error gives a failure toast and leaves status empty, so no
        // dialog is shown. The balance refresh below is still scheduled for any non-null reply.
        JSONArray jsonArray = null;
        String status = "";
        if (result != null) {
            try {
                jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Recharge Failed Try after some time!", Toast.LENGTH_LONG)
                            .show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        status = c.getString("Status");
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Recharge Failed Try after some time!", Toast.LENGTH_LONG)
                        .show();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Message");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("" + status);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The timestamp uses the device's default time zone and a 12-hour
                            // clock with an AM/PM marker.
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd-MMM-yyyy hh:mm:ss aa");
                            sdf.format(calendar.getTime());
                            try {
                                String gmtTime = sdf.format(new Date());
                                // The report text is built from the form fields as they are when
                                // OK is tapped, not from the captured mobno and amount.
                                rp = new Report(gmtTime, "demotopup Recharge in Progress." + opcode + " Rs" + edtAmount.getText().toString()
                                        + " For " + edtMobile.getText().toString() + " help:0123456789");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Inserted at index 0 of the adapter's list, so the newest entry
                            // appears at the top without a server reload.
                            adapter.report.add(0, rp);
                            adapter.notifyDataSetChanged();
                            edtMobile.setText("");
                            edtAmount.setText("");
                            sp.setSelection(0);
                            edtMobile.requestFocus();
                        }
                    });
            AlertDialog alm = builder.create();
            // Only a reply that carries a status gets the dialog whose OK records the recharge.
            if (!status.isEmpty()) {
                alm.show();
            }
            // Waits 20 seconds off the UI thread, then starts LoadBalCheckTask from the UI thread
            // as AsyncTask requires. That task sleeps another 10 seconds, so the balance is
            // fetched about 30 seconds after the recharge reply.
            refreshThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(20 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new LoadBalCheckTask().execute();
                        }
                    });

                }
            });
            refreshThread.start();

        } else {
            Toast.makeText(getApplicationContext(),
                    "Recharge Failed Try after some time!", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /***
     * checking Load balance from Current User
     **/
    public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {

        /**
         * Same endpoint and headers as BalCheckTask, but it shows no dialog and only updates the
         * home-screen balance.
         */
        String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... unused) {
            try {
                // This delay runs on the background thread and adds to the 20-second wait in
                // parseJSON.
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String Result = null;
            url = url.replaceAll(" ", "%20");
            Log.e("url", url);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                Result = getASCIIContentFromEntity(entity);
                Log.e("Result", Result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Result;
        }

        // -------------convert to string
        protected String getASCIIContentFromEntity(HttpEntity entity)
                throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0)
                    out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPostExecute(String Result) {

            // Runs on the UI thread, so parseJSONLoadBalCheck can write to the home-screen text
            // view.
            parseJSONLoadBalCheck(Result);

        }
    }

    /****
     * Shows the fetched balance on the home screen of the current user type.
     ***/
    void parseJSONLoadBalCheck(String result) {
        // Writes the last "Status" value into the static balance view of the home activity that
        // matches Common.usertype, compared case-insensitively. Any other user type leaves every
        // balance view unchanged.
        JSONArray jsonArray = null;
        String status = "";
        if (result != null) {
            try {
                jsonArray = new JSONArray(result);
                if (jsonArray.length() == 0) {
                    Toast.makeText(context, "Wrong responce", Toast.LENGTH_LONG)
                            .show();
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        status = c.getString("Status");
                    }
                    if (Common.usertype.equalsIgnoreCase("Retailer")) {
                        RetailerActivity.txtBalance.setText(status);
                    } else if (Common.usertype.equalsIgnoreCase("Owner")) {
                        AdminActivity.txtBalance.setText(status);
                    } else if (Common.usertype.equalsIgnoreCase("Distributor")) {
                        DistributorActivity.txtBalance.setText(status);
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag and interrupts refreshThread if a recharge reply has started it.
        flag = false;
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    /*****
     * Applies the custom font to the input fields and buttons
     ****/
    private void TypefaceSettings() {
        // Loads the font named by Common.fonts from assets. The views must already be bound in
        // onCreate, because the setters run on these fields.
        tf = Typeface.createFromAsset(this.getAssets(), Common.fonts);
        edtMobile.setTypeface(tf);
        edtAmount.setTypeface(tf);
        recharge.setTypeface(tf);
        clear.setTypeface(tf);
    }
}
