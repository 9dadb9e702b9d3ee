/*
 * Lets a user recharge a data card, either by sending an SMS or over HTTP, and lists the latest
 * recharge responses. In the HTTP flow the recharge click checks the form and connectivity, and
 * then starts BalCheckTask. parseJSONBalCheck compares the returned balance with the amount and
 * asks for confirmation, and RechargeTask then posts the recharge. parseJSON shows the reply and,
 * 20 s later, a background thread starts LoadBalCheckTask to refresh a balance label. The click
 * handler stores the form inputs in fields such as opcode, mobno and amount, which these tasks and
 * dialogs read later.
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
import com.prirofen.Common;
import com.prirofen.DistributorActivity;
import com.prirofen.ItemData;
import com.prirofen.R;
import com.prirofen.RetailerActivity;
import com.prirofen.SMSActivity;
import com.prirofen.SpinnerAdapter;
import com.prirofen.adapter.Report;
import com.prirofen.adapter.ReportListAdaptor;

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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click handlers, dialog callbacks and AsyncTask callbacks share instance fields and run on
 * the UI thread; only each task's doInBackground runs on a worker thread, and it reads those
 * fields there.
 */
public class DatacardActivity extends Activity {
    /**
     * Built again on each lastFiveResponse call when type is "GPRS", always over the same
     * reportList; the OK handler in parseJSON prepends to its report list.
     */
    ReportListAdaptor adapter;
    public ListView listview;
    /**
     * Indexed by spinner position. Selecting position p sets opcode to data_spinnercode[p], so the
     * prompt row at 0 gives "-1" and position 3 gives "RV". The order must match the rows added in
     * onCreate.
     */
    public static String data_spinnercode[] = {"-1", "RR", "RD", "RV", "RI", "RA"};
    /**
     * Static, so these point at the views of the most recently created instance of this activity.
     */
    public static EditText edtMobile, edtAmount;
    /**
     * mobno and amount are copied, trimmed, from the form on a valid recharge click; type comes
     * from the launching intent and selects the SMS path ("SMS") or the list and HTTP recharge
     * ("GPRS").
     */
    String msgstring, amount, mobno, type, circlecode, operatortype;
    Button recharge, clear;
    /**
     * Parsed from the Status of the balance reply and compared against txtAmount.
     */
    double currentBalance;
    ArrayAdapter<String> mobile;
    /**
     * Shared by BalCheckTask and RechargeTask, which show it before their request and dismiss it
     * when done; the user cannot cancel it.
     */
    ProgressDialog pDialog;

    /**
     * status holds the last Status read by parseJSONBalCheck; parseJSON and parseJSONLoadBalCheck
     * declare their own local status instead.
     */
    String opcode, status = "";
    Context localcont = this, context = this;
    boolean flag = true;

    double txtAmount;
    ImageView imgPhnBook;
    /**
     * Backing list of the adapter, cleared and refilled on each successful last-responses reply.
     */
    ArrayList<Report> reportList = new ArrayList<Report>();
    Spinner sp, sp_Operator;
    CheckBox check;
    /**
     * DOC value of the first entry in the most recent last-responses reply.
     */
    String lastDOC = "";
    /**
     * First visible row of the list, updated on every scroll callback.
     */
    int y = 0;
    Animation animVanish;
    SwipeRefreshLayout swipeView;
    TextView txtmobilerecharge;
    Report rp;
    /**
     * Delayed balance-refresh thread started by parseJSON and interrupted in onDestroy.
     */
    Thread thread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        imgPhnBook = (ImageView) findViewById(R.id.phnbook);
        edtMobile = (EditText) findViewById(R.id.edtMobileNumber);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        recharge = (Button) findViewById(R.id.btnrecharge);
        clear = (Button) findViewById(R.id.btnclear);


        // Row order fixes the spinner positions used to index data_spinnercode, so adding or
        // reordering rows needs the same change in that array.
        final ArrayList<ItemData> list = new ArrayList<ItemData>();
        list.add(new ItemData("Select Operator", R.mipmap.operater));
        list.add(new ItemData("Reliance Netconnect", R.mipmap.reliance));
        list.add(new ItemData("TATA Photon", R.mipmap.photon));
        list.add(new ItemData("Vodafone", R.mipmap.vodafone));
        list.add(new ItemData("Idea", R.mipmap.idea));
        list.add(new ItemData("Airtel", R.mipmap.airtel));

        sp = (Spinner) findViewById(R.id.sp_operator);

        SpinnerAdapter ad = new SpinnerAdapter(DatacardActivity.this, R.layout.spinner_layout, R.id.txt, list);
        sp.setAdapter(ad);

        getActionBar().setTitle("DataCard Recharge");
        listview = (ListView) findViewById(R.id.reachlistMessages);
        // Both callbacks only record the first visible position into y.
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

        // Indeterminate and not cancelable, so it blocks the screen until a task dismisses it.
        pDialog = new ProgressDialog(DatacardActivity.this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        pDialog.setCancelable(false);
        localcont = this;

        // The launching intent must carry the "type" and "rechtype" extras. type must be set here,
        // before lastFiveResponse and the click handlers read it.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        operatortype = bundle.getString("rechtype");

        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);

        // Fills the list once at start-up; it does so only when type is "GPRS".
        lastFiveResponse();
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        swipeView.setColorScheme(R.color.Green, R.color.red, R.color.blue);

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            @Override
            public void onRefresh() {

                // The spinner is held for a fixed 3000 ms, then it is cleared and the list reload
                // is started without waiting for its reply.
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

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs on every selection, including the prompt row, so opcode is "-1" until a
                // real operator is picked.
                opcode = data_spinnercode[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Resets the form to the prompt row and reloads the last responses.
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animVanish);
                edtMobile.setText("");
                edtAmount.setText("");
                sp.setSelection(0);
                edtMobile.requestFocus();
                lastFiveResponse();
            }
        });

        recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animVanish);
                // Position 0 is the prompt row, so it counts as no operator selected.
                if (sp.getSelectedItemPosition() < 1) {
                    Toast.makeText(getApplicationContext(), "Please select operator", Toast.LENGTH_SHORT).show();
                    sp.requestFocus();
                } else if (edtMobile.getText().toString().length() <= 0) {
                    edtMobile.setError("Please enter valid number");
                    edtMobile.requestFocus();
                } else if (edtAmount.getText().toString().length() <= 0) {
                    edtAmount.setError("Please enter amount");
                    edtAmount.requestFocus();
                } else {
                    mobno = edtMobile.getText().toString().trim();
                    amount = edtAmount.getText().toString().trim();
                    msgstring = null;

                    if (type.equalsIgnoreCase("SMS")) {
                        // Builds a space-separated text message: opcode "RV", number "1234567890"
                        // and amount "100" give "RV 1234567890 100".
                        msgstring = String.format("%s %s %s", opcode, mobno, amount);
                        SMSActivity.sendMessage(msgstring, DatacardActivity.this);
                    } else {

                        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // Either network type being CONNECTED is enough, and both branches start
                        // the same balance check.
                        android.net.NetworkInfo.State mobileinternet = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
                        android.net.NetworkInfo.State wifiInternet = Common.stateOf(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI));

                        if (mobileinternet == NetworkInfo.State.CONNECTED) {
                            new BalCheckTask().execute();

                        } else if (wifiInternet == NetworkInfo.State.CONNECTED) {
                            new BalCheckTask().execute();
                        } else {
                            // With neither network connected, an alert is shown and its OK button
                            // clears the form.
                            AlertDialog.Builder builder = new AlertDialog.Builder(DatacardActivity.this);
                            builder.setTitle("No Internet Connection");
                            builder.setIcon(R.mipmap.notfound);
                            builder.setMessage("Sorry you don't have internet connection");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int i) {
                                    edtMobile.setText("");
                                    edtAmount.setText("");
                                    sp.setSelection(0);
                                    edtMobile.requestFocus();
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
            }
        });

        imgPhnBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    Log.e("phone number", "Clicked");
                    // Opens the phone-number picker; the chosen row comes back in
                    // onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Toast.makeText(DatacardActivity.this,
                            "Number is not format" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // reqCode is not consulted, so any OK result is treated as a contact pick.
        if (resultCode == Activity.RESULT_OK) {

            // managedQuery gives a cursor whose lifecycle the activity manages, so it is not
            // closed here.
            Cursor c = managedQuery(data.getData(), null, null, null, null);
            if (c.moveToFirst()) {

                String phone = c
                        .getString(c
                                .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Example: "+91 (98) 765-43210" loses "(", ")", "-", spaces and "+" to become
                // "919876543210" (12 digits); the cut below keeps "9876543210".
                String phoneNumber = removeExtraCharacters(phone);
                // Keep only the last 10 digits
                if (phoneNumber.length() > 10) {
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
                }
                edtMobile.setText(phoneNumber);
            }
        }
    }

    // Strips brackets, dashes, spaces and the plus sign from a contact's phone number
    private String removeExtraCharacters(String phone) {

        // Each replacement works on the result of the previous one, and a step that throws returns
        // the string as it stood before that step. Only "(", ")", "-", space and "+" are removed;
        // other characters stay.
        String phoneNumber = "";

        try {
            phoneNumber = phone.replace("(", "");
        } catch (Exception e) {
            Log.e("Cal Reciever_R", e.toString());
            return phone;
        }
        phone = phoneNumber;
        try {
            phoneNumber = phone.replace(")", "");
        } catch (Exception e) {
            Log.e("Cal Reciever_R", e.toString());
            return phone;
        }
        phone = phoneNumber;
        try {
            phoneNumber = phone.replace("-", "");
        } catch (Exception e) {
            Log.e("Cal Reciever_R", e.toString());
            return phone;
        }
        phone = phoneNumber;
        try {
            phoneNumber = phone.replace(" ", "");
        } catch (Exception e) {
            Log.e("Cal Reciever_R", e.toString());
            return phone;
        }
        phone = phoneNumber;
        try {
            phoneNumber = phone.replace("+", "");
        } catch (Exception e) {
            Log.e("Cal Reciever_R", e.toString());
            return phone;
        }
        return phoneNumber;
    }


    /**
     * Posts the recharge form to the recharge endpoint and hands the raw reply, or null on any
     * exception, to parseJSON.
     */
    public class RechargeTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL + "GPRSRecharge.asmx/Recharge";

        /**
         * Reads the body in chunks of up to 4096 bytes until read returns a value of 0 or less,
         * and decodes each chunk with the platform default charset.
         */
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
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the blocking dialog is up while the
            // request runs.
            pDialog.setMessage("Please wait..");
            pDialog.show();
            Log.e("url", url);
        }


        @Override
        protected String doInBackground(Void... params) {
            // Stays null on any exception, and parseJSON then shows the failure toast.
            String result = null;
            try {
                url.replaceAll(" ", "%20");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost();
                // The same two Common header values are sent by all three tasks.
                httpPost.addHeader("Regid", Common.regid);
                httpPost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                // The form values come from fields set by the recharge click; opcode is the
                // spinner's code, not its label.
                pairs.add(new BasicNameValuePair("Operator", opcode));
                pairs.add(new BasicNameValuePair("Amount", amount));
                pairs.add(new BasicNameValuePair("MobileNumber", mobno));
                pairs.add(new BasicNameValuePair("DeviceID", Common.IMEI));
                httpPost.setEntity(new UrlEncodedFormEntity(pairs));
                httpPost.setURI(new URI(url));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                result = getASCIIContentFromEntity(entity);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {

            // Called with the null result too; parseJSON turns a null into the failure toast.
            pDialog.dismiss();
            parseJSON(result);

        }
    }

    /**
     * Fetches the balance without a dialog after a fixed 10 s delay and passes the reply to
     * parseJSONLoadBalCheck to update a balance label.
     */
    public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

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
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs on the worker thread. Added to parseJSON's 20 s wait, this makes the
                // refresh about 30 s after a recharge reply; an interrupt only logs and continues.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String result = null;
            // Spaces are encoded before new URI parses the string.
            url = url.replaceAll(" ", "%20");
            Log.e("url", url);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost();
                httpPost.setURI(new URI(url));
                httpPost.addHeader("Regid", Common.regid);
                httpPost.addHeader("RechargeID", Common.recharge_id);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                result = getASCIIContentFromEntity(entity);
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        /**
         * Still overrides AsyncTask's callback without the annotation, so it runs on the UI thread
         * with the reply or null.
         */
        protected void onPostExecute(String result) {
            parseJSONLoadBalCheck(result);
        }
    }

    /**
     * Same balance request as LoadBalCheckTask, with no delay and with the blocking dialog; its
     * reply decides between the low-balance alert and the confirmation.
     */
    public class BalCheckTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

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
        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();

        }


        @Override
        protected String doInBackground(Void... params) {
            // Reassigned, so the encoded form is what new URI receives.
            url = url.replaceAll(" ", "%20");
            String result = null;
            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost();
                httpPost.setURI(new URI(url));
                httpPost.addHeader("Regid", Common.regid);
                httpPost.addHeader("RechargeID", Common.recharge_id);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                result = getASCIIContentFromEntity(entity);
                Log.e("Result", result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        protected void onPostExecute(String result) {
            pDialog.dismiss();
            parseJSONBalCheck(result);

        }
    }


    /**
     * Does nothing unless type is "GPRS". Each call binds a new adapter over reportList and then
     * queues a Volley request for the last responses, but only when Common.internet_status is
     * true.
     */
    public void lastFiveResponse() {

        if (type.equals("GPRS")) {

            adapter = new ReportListAdaptor(this.context, reportList);
            listview.setAdapter(adapter);


            try {
                // LapuId is sent as a query parameter of a GET URL.
                String url = Common.COMMON_URL + "LastFiveResponse.asmx/LastFiveResponce?LapuId=" + Common.lapuid;
                JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {

                        // A null array leaves the list untouched; otherwise the old entries are
                        // cleared before refilling.
                        if (array != null) {
                            reportList.clear();
                            try {

                                // The entry count is also stored in Common.resCount.
                                Common.resCount = array.length();
                                for (int i = 0; i < Common.resCount; i++) {

                                    JSONObject infoObject = array.getJSONObject(i);
                                    Report md = new Report(infoObject.getString("DOC"), infoObject.getString("Pesan"));
                                    reportList.add(md);
                                    // Entry 0 is taken as the latest, so its DOC becomes lastDOC.
                                    if (i == 0) {
                                        lastDOC = infoObject.getString("DOC");
                                    }
                                }
                                // A JSONException skips this, leaving reportList holding the
                                // entries read so far.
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

                // When the flag is false, the request is built but never sent, and the list shows
                // whatever reportList holds.
                if (Common.internet_status) {
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects a JSON array of objects with "Status"; a null reply does nothing, and its dialog is
     * already dismissed by BalCheckTask.
     */
    void parseJSONBalCheck(String strResult) {
        if (strResult != null) {
            // Parse the received JSON data

            try {

                JSONArray jArray = new JSONArray(strResult);
                if (jArray.length() == 0) {
                    Toast.makeText(this, "Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    // When several objects come back, the Status of the last one wins.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);

                        status = jObject.getString("Status");

                    }
                    // Example: reply [{"Status":"250.50"}] with amount "300" gives 300 > 250.5 and
                    // the low-balance alert; amount "200" gives the confirmation. A non-numeric
                    // amount or status throws NumberFormatException, which is logged with no
                    // dialog shown.
                    txtAmount = Double.parseDouble(amount);
                    currentBalance = Double.parseDouble(status);

                    // Strictly greater, so an amount equal to the balance proceeds to
                    // confirmation.
                    if (txtAmount > currentBalance) {

                        AlertDialog.Builder al = new AlertDialog.Builder(context);
                        al.setTitle("Message");
                        al.setIcon(R.mipmap.ic_launcher);
                        al.setMessage("Your current balance is lower than recharge amount.");
                        al.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = al.create();
                        alertDialog.show();

                    } else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Please Confirm");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage(String.format("Number: %s\nAmount: %s", mobno, amount))
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Only the "GPRS" type goes on to recharge; for any other
                                        // type, Yes closes the dialog and nothing else happens.
                                        if (type.equals("GPRS")) {
                                            if (Common.internet_status) {
                                                new RechargeTask().execute();
                                            } else {
                                                pDialog.dismiss();
                                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        builder.create().show();


                    }

                }

            } catch (JSONException | NumberFormatException e) {
                Log.e("JSONError", e.getMessage());
            }

        }
    }

    /**
     * Shows the balance reply in the balance label of the activity matching Common.usertype; an
     * empty array gives a toast, and a null reply or bad JSON changes nothing.
     */
    void parseJSONLoadBalCheck(String strResult) {
        String status = "";
        if (strResult != null) {
            // Parse the received JSON data

            try {

                JSONArray jArray = new JSONArray(strResult);
                if (jArray.length() == 0) {
                    Toast.makeText(context, "Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    // When several objects come back, the last Status wins.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);

                        status = jObject.getString("Status");

                    }
                    // Matched ignoring case, but the spelling must be exact, including
                    // "Distributor".
                    if (Common.usertype.equalsIgnoreCase("Retailer")) {
                        // These are static labels on other activities, so the text goes to
                        // whichever instance each one last held.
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


    /**
     * An empty, unparsable or missing reply shows the failure toast and no message dialog; only
     * a missing reply also skips the balance refresh.
     */
    void parseJSON(String strResult) {
        // Stays "" for an empty array or a parse error, and that blank keeps the message dialog
        // hidden below.
        String status = "";
        if (strResult != null) {

            // Parse the received JSON data

            try {
                JSONArray jArray = new JSONArray(strResult);
                if (jArray.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Recharge Failed Try after some time!", Toast.LENGTH_LONG).show();

                } else {

                    // When several objects come back, the last Status wins.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObject = jArray.getJSONObject(i);

                        status = jObject.getString("Status");

                    }

                }

            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                Toast.makeText(getApplicationContext(), "Recharge Failed Try after some time!", Toast.LENGTH_LONG).show();
            }

            // Shown only for a reply that carries a status.
            AlertDialog.Builder al = new AlertDialog.Builder(context);
            al.setTitle("Message");
            al.setIcon(R.mipmap.ic_launcher);
            al.setMessage("" + status);
            al.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The timestamp uses a 12-hour clock with an AM/PM marker.
                    String date;
                    Calendar cal = Calendar.getInstance();

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "dd-MMM-yyyy hh:mm:ss aa");
                    dateFormat.format(cal.getTime());
                    try {
                        date = dateFormat.format(new Date());
                        // Built from the current form text, before the form is cleared below.
                        rp = new Report(date, "demotopup Recharge in Progress." + opcode + " Rs" + edtAmount.getText().toString() + " For " + edtMobile.getText().toString() + " help:9000000000");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Inserted at index 0 so the new entry shows at the top, ahead of the server
                    // entries.
                    adapter.report.add(0, rp);
                    adapter.notifyDataSetChanged();
                    // Clearing the form after the list entry is added keeps the entry's text
                    // intact.
                    edtMobile.setText("");
                    edtAmount.setText("");
                    sp.setSelection(0);
                    edtMobile.requestFocus();

                }
            });
            AlertDialog alertDialog = al.create();
            if (!status.isEmpty()) {
                alertDialog.show();
            }

            // Starts for every non-null reply, failed or not. After 20 s it posts LoadBalCheckTask
            // to the UI thread, where AsyncTask must be executed. An interrupt ends the sleep
            // early, but the task is still posted.
            thread = new Thread(new Runnable() {
                public void run() {

                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            new LoadBalCheckTask().execute();
                        }
                    });

                }
            });

            thread.start();
        } else {
            Toast.makeText(getApplicationContext(), "Recharge Failed Try after some time!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the thread ends its 20 s sleep early.
        flag = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Loads the font asset at Common.fonts and applies it to both inputs and the recharge button;
     * the views must already be found in onCreate.
     */
    private void TypefaceSettings() {
        Typeface font = Typeface.createFromAsset(getAssets(), Common.fonts);

        edtMobile.setTypeface(font);
        edtAmount.setTypeface(font);
        recharge.setTypeface(font);
    }
}
