/*
 * Runs the DTH recharge screen. The user picks an operator, enters a subscriber number and an
 * amount, and the recharge goes out by one of two routes. For type "SMS" it is sent as an SMS
 * command. Otherwise a chain of calls runs in a fixed order: BalCheckTask, then parseJSONBalCheck,
 * then the confirmation dialog, then RechargeTask, then parseJSON, then a delayed LoadBalCheckTask
 * that writes the new balance into a dashboard. The click handler stores the number, amount and
 * operator code in fields, and the background tasks and parsers read them later. A presenter calls
 * back through the IRechargeView methods to show dialogs, customer info and plan lists, and for
 * type "GPRS" the list view shows the last five server responses.
 */
package com.prirofen.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.google.gson.Gson;
import com.prirofen.AdminActivity;
import com.prirofen.AllMessages;
import com.prirofen.Common;
import com.prirofen.DistributorActivity;
import com.prirofen.ItemData;
import com.prirofen.Json.DTHCustomerInfoPojo;
import com.prirofen.R;
import com.prirofen.RetailerActivity;
import com.prirofen.SMSActivity;
import com.prirofen.SpinnerAdapter;
import com.prirofen.adapter.Report;
import com.prirofen.adapter.ReportListAdaptor;
import com.prirofen.alert.AlertImpl;
import com.prirofen.browsPlan.BrowsePlansActivity;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is the view half of a presenter pair: RechargePresenter receives this instance and
 * calls back through the IRechargeView methods.
 */
public class DTHActivity extends Activity implements IRechargeView {
    /**
     * Both fields point at this activity and serve as the Context for dialogs, toasts and the list
     * adapter.
     */
    Context context = this, localcont = this;
    Button recharge, clear, btnCustInfo, btnDthPlan;
    ProgressDialog pDialog;
    CustomProgressDialog progressDialog;
    AlertImpl alert;
    IRechargePresenter iRechargePresenter;
    CheckBox check;
    /**
     * mobno and amount are copied, trimmed, from the inputs on a valid recharge click, and opcode
     * follows the spinner. The network tasks and parsers run later and read these fields, so they
     * hold the values from the most recent click. type and operatortype come from the launching
     * intent.
     */
    String mobno, amount, msgstring, opcode, opName, type, operatortype;
    /**
     * These are static, so each onCreate rebinds them to the views of the newest instance of this
     * screen.
     */
    public static EditText edtMobile, edtAmount;
    Spinner sp;
    Spinner sp_Operator;
    TextView txtmobilerecharge;
    Animation animVanish;
    public ListView listview;
    ReportListAdaptor adapter;
    Report rp;
    SwipeRefreshLayout swipeView;
    /**
     * Holds the balance text taken from the "Status" key of the latest BalCheckTask reply, before
     * it is parsed as a number.
     */
    String status = "";
    boolean flag = true;
    /**
     * Started by parseJSON to delay the balance refresh, and interrupted in onDestroy.
     */
    Thread refreshThread;
    /**
     * Backing list for the history adapter. lastFiveResponse empties and refills it on every
     * successful reply.
     */
    ArrayList<Report> reportList = new ArrayList<Report>();
    /**
     * Receives the "DOC" value of the first element of each last-five reply.
     */
    String lastDOC = "";
    /**
     * First visible row of the history list, updated by the scroll listener.
     */
    int y = 0;
    /**
     * Parsed from status and compared with txtAmount in parseJSONBalCheck to decide whether the
     * recharge may go ahead.
     */
    double currentBalance;
    double txtAmount;
    ArrayAdapter<String> mobile;
    // Operator codes, indexed by the operator spinner position
    public static String[] dth_spinnercode = {"-1", "ATV", "DTV", "STV", "BTV", "TTV","VTV"};

    /**
     * Binds the views, builds the operator spinner and listeners, and loads the history once. The
     * launching intent must carry extras with "type", because type is dereferenced later in
     * lastFiveResponse and in the recharge click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        alert = new AlertImpl(this);
        iRechargePresenter = new RechargePresenter(this);
        progressDialog = new CustomProgressDialog(this);
        edtMobile = (EditText) findViewById(R.id.edtMobileNumber);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        recharge = (Button) findViewById(R.id.btnrecharge);
        clear = (Button) findViewById(R.id.btnclear);
        btnCustInfo = (Button) findViewById(R.id.btnCustInfo);
        btnDthPlan = (Button) findViewById(R.id.btnDthPlan);

        // The order of these entries must match dth_spinnercode position by position. For example,
        // "TATA Sky" is at position 5, so selecting it sets opcode to "TTV", and the placeholder
        // at 0 gives "-1".
        final ArrayList<ItemData> list = new ArrayList<ItemData>();
        list.add(new ItemData("Select Operator", R.mipmap.operater));
        list.add(new ItemData("Airtel DTH", R.mipmap.airtel));
        list.add(new ItemData("Dish TV", R.mipmap.dishtv));
        list.add(new ItemData("SUN TV", R.mipmap.sundirect));
        list.add(new ItemData("BIG TV", R.mipmap.reliance));
        list.add(new ItemData("TATA Sky", R.mipmap.tatasky));
        list.add(new ItemData("Videocon D2H", R.mipmap.videocondth));
        sp = (Spinner) findViewById(R.id.sp_operator);

        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_layout, R.id.txt, list);
        sp.setAdapter(adapter);

        getActionBar().setTitle("DTH Recharge");
        listview = (ListView) findViewById(R.id.reachlistMessages);
        // Both callbacks record the first visible row in y, so it stays current during a fling as
        // well as when scrolling stops.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int priorFirst = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                y = listview.getFirstVisiblePosition();


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                y = listview.getFirstVisiblePosition();


            }
        });


        // A shared progress dialog used by BalCheckTask and RechargeTask. It is not cancelable, so
        // the user cannot dismiss it while a request is running.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.mipmap.ic_launcher));
        pDialog.setCancelable(false);

        localcont = this;
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        operatortype = extras.getString("rechtype");
        animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);


        // Fills the history list as soon as the screen opens. For any type other than "GPRS" this
        // call does nothing.
        lastFiveResponse();

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorScheme(R.color.Green, R.color.red, R.color.blue);
        // Pull-to-refresh keeps the indicator visible for 3000 ms using a Handler on the main
        // thread, then hides it and reloads the history.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh items
                swipeView.setRefreshing(true);
                Log.d("Swipe", "Refreshing Number");
                ( new Handler()).postDelayed(new Runnable() {
                    @Override public void run() {
                        swipeView.setRefreshing(false);

                        lastFiveResponse();

                    }
                }, 3000);
            }
        });

        // opcode is looked up by spinner position, so position 0 yields "-1". This listener is the
        // only place opcode is set.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                opcode = dth_spinnercode[ position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Resets both inputs and the spinner to the placeholder, returns focus to the number field
        // and reloads the history.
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
        // The presenter handles the lookup and answers through customerInfo.
        btnCustInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iRechargePresenter.ViewCustomerInfo();
            }
        });
        // The presenter answers through browsPlans, which opens the plan list.
        btnDthPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iRechargePresenter.viewDTHPlans();
            }
        });




        // The checks run in a fixed order: operator, then number, then amount. Only the first
        // failing check shows its message. The number and amount checks reject empty text only and
        // do not check the format.
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                v.startAnimation(animVanish);

                // Position 0 is the "Select Operator" placeholder, so anything below 1 counts as
                // no operator chosen.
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
                    // The trimmed values are stored in fields so that the SMS text, or the later
                    // balance and recharge steps, can use them.
                    mobno = edtMobile.getText().toString().trim();
                    amount = edtAmount.getText().toString().trim();
                    msgstring = null;


                    //SMS//
                    if (type.equalsIgnoreCase("SMS")) {
                        // Opcode "VTV" (Videocon D2H, ignoring case) puts the amount before the
                        // number. All others send number then amount. For example, opcode "TTV",
                        // number "123456" and amount "300" give "TTV 123456 300".
                        if (opcode.equalsIgnoreCase("VTV")) {
                            msgstring = String.format("%s %s %s", opcode, amount, mobno);
                            Log.e("D2h",msgstring);
                            SMSActivity.sendMessage(msgstring,DTHActivity.this);
                        } else {
                            msgstring = String.format("%s %s %s", opcode, mobno, amount);
                            SMSActivity.sendMessage(msgstring,DTHActivity.this);
                        }

                    }else {
                        ////GPRS////
                        ConnectivityManager manager = (ConnectivityManager) DTHActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);

                        // Common.stateOf turns each NetworkInfo into a state. A connected mobile
                        // network or a connected Wi-Fi network both lead to the same balance
                        // check.
                        boolean is3g = Common.stateOf(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) == NetworkInfo.State.CONNECTED;
                        boolean isWifi = Common.stateOf(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) == NetworkInfo.State.CONNECTED;
                        if (is3g) {
                            new BalCheckTask().execute();
                        } else if (isWifi) {
                            new BalCheckTask().execute();

                        } else {
                            // With neither network connected, the alert's OK button clears the
                            // form and resets the spinner, as the Clear button does.
                            AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
                            builder.setTitle("No Internet Connection");
                            builder.setIcon(R.mipmap.notfound);
                            builder.setMessage("Sorry you don't have internet connection");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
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

    }

    /**
     * Runs only when type is "GPRS". Each call binds a fresh adapter over reportList and then
     * queues a Volley GET for the last five responses. A reply replaces the list with one Report
     * per element, built from "DOC" and "Pesan", and Volley errors are only printed.
     */
    public void lastFiveResponse() {
        if (type.equals("GPRS")) {
            // Because the adapter is recreated here, parseJSON later prepends to whichever adapter
            // the most recent call created.
            adapter = new ReportListAdaptor(context, reportList);
            listview.setAdapter(adapter);

            try {
                String url = Common.COMMON_URL+"LastFiveResponse.asmx/LastFiveResponce?LapuId=" + Common.lapuid;

                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        if (response != null) {

                            // Emptying the list before refilling it keeps repeated refreshes from
                            // piling up duplicates.
                            reportList.clear();
                            try {
                                // The element count is also published to the shared
                                // Common.resCount.
                                Common.resCount = response.length();
                                for (int i = 0; i < Common.resCount; i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);


                                    Report report = new Report(

                                            jsonObject.getString("DOC"),
                                            jsonObject.getString("Pesan"));

                                    reportList.add(report);
                                    // Only the first element supplies lastDOC, so it holds the DOC
                                    // at the top of the reply.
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


                // When Common.internet_status is false, the request is built but never queued, so
                // the list stays as it is with its new adapter.
                if (Common.internet_status) {
                    VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonArrayRequest);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Request code 3 comes from browsPlans. A returned "amount" extra is copied into the amount
     * field so that a chosen plan fills in the price.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled plan screen leaves the amount field untouched.
        if (resultCode == RESULT_CANCELED) {

        } else {


            if (requestCode == 3 && data != null) {
                String amount = data.getStringExtra("amount");
                edtAmount.setText(amount);
            } else {

            }
        }


    }

    /**
     * This callback and the next three hand alerts and the progress indicator to AlertImpl and
     * CustomProgressDialog.
     */
    @Override
    public void errorAlert(String error) {
        alert.errorAlert(error);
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
    public void successAlert(String success) {
        alert.successAlert(success);
    }
/**
 * Fills the shared AllMessages.pleaseEnter template with "DTH number" and moves focus to the
 * field.
 */
@Override
    public void edtMobileNoError() {
        edtMobile.setError(String.format(AllMessages.pleaseEnter, "DTH number"));
        edtMobile.requestFocus();
    }


    @Override
    public void edtAmountError() {

    }

    /**
     * Shows the same message as the recharge click's own operator check.
     */
    @Override
    public void spSelectionError() {
        Toast.makeText(localcont, "Please select operator", Toast.LENGTH_SHORT).show();
        sp.requestFocus();
    }


    /**
     * Returns the display text of the selected spinner item and also stores it in opName.
     * "Videocon D2H" is shortened to "Videocon", while, for example, "Dish TV" is returned
     * unchanged. At position 0 the result is "Select Operator".
     */
    @Override
    public String getOperatorName() {
        ItemData listItem;
        listItem = (ItemData) sp.getSelectedItem();
        if ("Videocon D2H".equals(listItem.getText())) {
            opName = "Videocon";
        } else {
            opName = listItem.getText();
        }
        return opName;
    }

    @Override
    public String getAmount() {
        return null;
    }

    /**
     * Passes the raw plans response, the "DTH" marker and the operator name to
     * BrowsePlansActivity. It starts with request code 3, so onActivityResult can pick up the
     * chosen amount.
     */
    @Override
    public void browsPlans(String response) {
        Log.i("respo", response);
        Intent intent = new Intent(localcont, BrowsePlansActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("plansResponse", response);
        bundle.putString("btnClick", "DTH");
        bundle.putString("opname", getOperatorName());
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Shows a dialog that cannot be cancelled and closes only through its close icon. It then
     * parses the response with Gson into DTHCustomerInfoPojo and fills the text views from the
     * first record. Views are updated after show() and still redraw.
     */
    @Override
    public void customerInfo(String response) {

        final Dialog dialog = new Dialog(localcont);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custominfo_dialog);

        TextView txtCustomerName, txtPlanName, txtBalance, txtNextRechDate, txtMonthlyRechargePack, txtStatus;
        ImageView btnClose;
        txtCustomerName = (TextView) dialog.findViewById(R.id.txtCustomerName);
        txtStatus = (TextView) dialog.findViewById(R.id.txtStatus);
        txtPlanName = (TextView) dialog.findViewById(R.id.txtPlanName);
        txtBalance = (TextView) dialog.findViewById(R.id.txtBalance);
        txtMonthlyRechargePack = (TextView) dialog.findViewById(R.id.txtMonthlyRechargePack);
        txtNextRechDate = (TextView) dialog.findViewById(R.id.txtNextRechargeDate);
        btnClose = (ImageView) dialog.findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();

        Gson gson = new Gson();
        Log.i("record", "indialog");
        Log.i("response", response);
        DTHCustomerInfoPojo pojo;

        final List<DTHCustomerInfoPojo.Record> record;
        pojo = gson.fromJson(response, DTHCustomerInfoPojo.class);

        record = pojo.getRecords();
        Log.i("record", record.toString());

        // An empty record list makes get(0) throw. The catch keeps the dialog open with its fields
        // left blank.
        try {
            txtCustomerName.setText(record.get(0).getCustomerName());
            txtBalance.setText(record.get(0).getBalance());
            txtNextRechDate.setText(record.get(0).getNextRechargeDate());
            txtPlanName.setText(record.get(0).getPlanname());
            txtStatus.setText(record.get(0).getPlanname());
            txtMonthlyRechargePack.setText(record.get(0).getMonthlyRecharge());
            txtStatus.setText(record.get(0).getStatus());
            Log.i("status", record.get(0).getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a POST to GetBalance carrying the Regid and RechargeID headers from Common. It returns
     * the body text, or null when any step throws, and hands the result to parseJSONBalCheck on
     * the main thread.
     */
    public class BalCheckTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL+"LoginUser.asmx/GetBalance";

        /**
         * Reads the stream in 4096-byte chunks until read returns no bytes. Each chunk is decoded
         * with the platform default charset as it arrives.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0) out.append(new String(b, 0, n));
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

            String result = null;

            // new URI rejects a space, so every space is encoded as %20 before the URI is built.
            url = url.replaceAll(" ", "%20");
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost();
                httpPost.setURI(new URI(url));
                httpPost.addHeader("Regid", Common.regid);
                httpPost.addHeader("RechargeID", Common.recharge_id);
                // This blocking call is allowed here because doInBackground runs off the main
                // thread.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                result = getASCIIContentFromEntity(entity);
                Log.e("Result", result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog closes before parsing, so the low-balance or confirmation dialog
            // appears without the overlay.
            pDialog.dismiss();
            parseJSONBalCheck(result);
        }
    }

    /**
     * Does nothing for a null result. JSON or number-parse errors are only logged, so the user
     * sees no dialog in those cases. Otherwise the balance is compared with the requested amount
     * before any recharge is sent.
     */
    void parseJSONBalCheck(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(DTHActivity.this, "Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonData;
                    // Each object overwrites status, so the last one wins. For example,
                    // [{"Status":"500"},{"Status":"750.5"}] leaves "750.5".
                    for (int i = 0; i < jarray.length(); i++) {
                        jsonData = jarray.getJSONObject(i);
                        status = jsonData.getString("Status");
                    }
                    // For example, amount "300" against balance "250.75" gives 300 > 250.75, which
                    // shows the low-balance alert. Amount "200" reaches the confirmation, and an
                    // amount exactly equal to the balance also goes ahead.
                    txtAmount = Double.parseDouble(amount);
                    currentBalance = Double.parseDouble(status);

                    if (txtAmount > currentBalance) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Message");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage("Your current balance is lower than recharge amount.");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });
                        builder.create().show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Please Confirm");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage(String.format("Number: %s\nAmount: %s", mobno, amount)).setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes sends the recharge only for type "GPRS" and only
                                        // while Common.internet_status is true. Otherwise it shows
                                        // a toast.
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
     * A form-encoded POST to the GPRS recharge endpoint, using the same headers as the balance
     * check. The reply body, or null on any exception, goes to parseJSON.
     */
    public class RechargeTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL+"GPRSRecharge.asmx/Recharge";

        /**
         * Reads the response in the same way as BalCheckTask's reader: 4096-byte chunks decoded
         * with the default charset.
         */
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0) out.append(new String(b, 0, n));
            }
            return out.toString();
        }

        @Override
        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
            Log.e("url", url);
        }

        @Override
        protected String doInBackground(Void... params) {

            String result = null;

            try {
                // Posted fields: Operator, Amount, MobileNumber, DeviceID
                url.replaceAll(" ", "%20");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost();
                httpPost.addHeader("Regid", Common.regid);
                httpPost.addHeader("RechargeID", Common.recharge_id);

                // Each value comes from a field filled by the recharge click or the spinner, so
                // these must be set before the task runs.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("Operator", opcode));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount));
                nameValuePairs.add(new BasicNameValuePair("MobileNumber", mobno));
                nameValuePairs.add(new BasicNameValuePair("DeviceID", Common.IMEI));
                // UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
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
            pDialog.dismiss();
            parseJSON(result);
        }
    }

    @Override
    public Integer getSelectSP_Prepaid() {
        return null;
    }

    @Override
    public void getRoffers(String getRof) {

    }

    /**
     * The last "Status" value of the reply becomes the alert text. Pressing OK logs a "Recharge in
     * Progress" entry at the top of the history and clears the form. Whenever the result is
     * non-null, the delayed balance refresh starts, even after a parse error.
     */
    void parseJSON(String result) {
        String statusMsg="";
        if (result != null) {

            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Recharge Failed Try after same time!", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonData;
                    // As in the balance check, later objects overwrite earlier ones, so only the
                    // last status is shown.
                    for (int i = 0; i < jarray.length(); i++) {
                        jsonData = jarray.getJSONObject(i);
                        statusMsg = jsonData.getString("Status");
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                Toast.makeText(getApplicationContext(), "Recharge Failed Try after same time!", Toast.LENGTH_LONG).show();
            }
            // An empty or unparsable reply shows the failure toast instead of the alert; a missing
            // reply shows the toast and skips the balance refresh too.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Message");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(""+statusMsg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    Calendar c = Calendar.getInstance();
                    // Timestamps use a 12-hour clock with an AM/PM marker, written in the same
                    // form as the server's DOC values shown in the list.
                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa");
                    df.format(c.getTime());
                    try {
                        // This reads edtAmount and edtMobile before the fields are cleared a few
                        // lines below, so the entry records the values that were just recharged.
                        rp = new Report(df.format(new Date()), "sampleshop Recharge in Progress." + opcode + " Rs" + edtAmount.getText().toString() + " For " + edtMobile.getText().toString() + " help:5550100000");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // Inserting at index 0 puts the newest entry above the reports loaded by
                    // lastFiveResponse.
                    adapter.report.add(0, rp);


                    adapter.notifyDataSetChanged();
                    edtMobile.setText("");
                    edtAmount.setText("");
                    sp.setSelection(0);
                    edtMobile.requestFocus();

                }
            });
            // An empty status skips the alert entirely, so no progress entry is added and the form
            // keeps its values.
            if (!statusMsg.isEmpty()) {
                builder.create().show();
            }
            // Waits 20 seconds off the main thread and then starts LoadBalCheckTask on the main
            // thread, as AsyncTask requires. That task sleeps another 10 seconds, so the balance
            // is queried about 30 seconds after the reply. onDestroy interrupts the thread, which
            // ends the sleep early.
            refreshThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(20000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new LoadBalCheckTask().execute();
                        }
                    });
                }
            });
            refreshThread.start();

        } else {
            Toast.makeText(getApplicationContext(), "Recharge Failed Try after same time!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the balance again without a progress dialog, so the delayed refresh does not block
     * the screen. Its result goes to parseJSONLoadBalCheck.
     */
    public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL+"LoginUser.asmx/GetBalance";

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
            InputStream in = entity.getContent();
            StringBuffer out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);
                if (n > 0) out.append(new String(b, 0, n));
            }
            return out.toString();
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The extra 10-second pause runs on the background thread, on top of the 20
                // seconds refreshThread has already waited.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String result = null;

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

        @Override
        protected void onPostExecute(String result) {
            parseJSONLoadBalCheck(result);
        }
    }

    /**
     * Does nothing for a null result and shows a toast for an empty array. Otherwise the last
     * object's "Status" becomes the balance text, and JSON errors are only logged.
     */
    void parseJSONLoadBalCheck(String result) {
        String balance = "";
        if (result != null) {

            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context, "Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonData;
                    for (int i = 0; i < jarray.length(); i++) {
                        jsonData = jarray.getJSONObject(i);
                        balance = jsonData.getString("Status");
                    }

                    // Only the dashboard whose static txtBalance matches Common.usertype is
                    // updated, compared case-insensitively. Any other type leaves every dashboard
                    // unchanged.
                    if (Common.usertype.equalsIgnoreCase("Retailer")) {
                        RetailerActivity.txtBalance.setText(balance);
                    } else if (Common.usertype.equalsIgnoreCase("Owner")) {
                        AdminActivity.txtBalance.setText(balance);
                    } else if (Common.usertype.equalsIgnoreCase("Distributor")) {
                        DistributorActivity.txtBalance.setText(balance);
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());

                e.printStackTrace();
            }
        }
    }

    /**
     * Clears flag and interrupts a pending refresh thread so that its sleep ends when the screen
     * goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    /**
     * Loads the font at the asset path in Common.fonts and applies it to both inputs and the
     * recharge button.
     */
    private void TypefaceSettings() {
        Typeface face = Typeface.createFromAsset(getAssets(), Common.fonts);
        edtMobile.setTypeface(face);
        edtAmount.setTypeface(face);
        recharge.setTypeface(face);
    }

    /**
     * Gives the presenter the trimmed subscriber number for its customer-info and plan lookups.
     */
    @Override
    public String getMobileNumber() {
        return edtMobile.getText().toString().trim();
    }

    @Override
    public boolean validation() {
        return false;
    }

    @Override
    public void doValidation() {

    }
}
