/*
 * Runs a distributor's home screen. onCreate reads the required "type" extra and binds the
 * buttons. For type "GPRS" with Common.internet_status set, it also asks ShowNotificationAsync for
 * the notice text. Dialog buttons copy their input into shared fields (dialog, amount, pinNo,
 * retid, sp_receiverId, ReverseAmount), and the inner AsyncTasks read those fields when they run,
 * so a dialog must be bound before its task starts. Each inner task POSTs to a path under
 * Common.COMMON_URL, most of them with Regid and RechargeID headers, reads the whole body as text
 * and passes it on the UI thread to a matching parseJSON method. The balance label is fetched
 * again on every onResume and about 20 seconds after a transfer or reverse reply.
 */
package com.prirofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.database.sqlhandler;
import com.prirofen.Async.AddNotificationAsync;
import com.prirofen.Async.BalReverseAsync;
import com.prirofen.Async.LoadBalanceCheckAsync;
import com.prirofen.Async.ShowNotificationAsync;
import com.prirofen.Interface.IAddNotification;
import com.prirofen.Interface.ILoadBalanceCheck;
import com.prirofen.Interface.IShowNotifiaction;
import com.prirofen.Interface.IStatusResponse;
import com.prirofen.Json.GetBalancePojo;
import com.prirofen.Json.ShowNotificationPojo;
import com.prirofen.Json.StatusResponsePojo;
import com.prirofen.adapter.DownLineAdapterList;
import com.prirofen.recharge.DTHActivity;
import com.prirofen.recharge.DatacardActivity;
import com.prirofen.recharge.MobileActivity;
import com.prirofen.recharge.PostpaidActivity;
import com.prirofen.report.BalanceTransferReport;
import com.prirofen.report.DayReportActivity;
import com.prirofen.report.DownlineListActivity;
import com.prirofen.report.LastTenActivity;
import com.prirofen.report.SeachMobileReportActivity;
import com.prirofen.report.ViewPaymentReportActivity;
import com.prirofen.report.ViewTicketReportActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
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
 * Home screen for a distributor login. Each button either opens another screen, passing on the
 * "type" extra, or runs a server request whose JSON reply is shown in an alert or toast. The
 * implemented interfaces receive replies from the notification, balance-reverse and balance-refresh
 * async classes.
 */
public class DistributorActivity extends Activity implements IShowNotifiaction, IAddNotification, IStatusResponse, ILoadBalanceCheck {
    /**
     * txtnotification, with a lowercase n, is the view that onCreate binds and that
     * getShowNotification writes. The other TextViews are bound only by the help dialog, if at
     * all.
     */
    TextView txtPhnNo, txtPhnNo1, emailId, txtNotification, txtnotification, txtUserName;
    /**
     * The field is static, so each onCreate reassigns it to the label in the current layout.
     * getLoadBalance and parseJSONLoadBalCheck both write the formatted balance into it.
     */
    public static TextView txtBalance;
    Button btnMobile, btnDTH, btnDatacard, btnPostpaid, btnBalCheck, btnDownlineList, btnChangePassword,
            btnBalanceTransfer, btnSearchMobile, btnSend, btnCancel, btnChange, btnActivation, btnOk, btnAdd, btnLast15Report, btnDayReport,
            btnHelp, btnbrowse, btnAddPayment, btnViewPaymentReport, btnTicketReport, btnBalTransReport;
    /**
     * This is the request code that onActivityResult compares against before it reads a picked
     * image and stores it as Base64.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private Menu mMenu;
    String picturePath;
    /**
     * onCreate copies this from the launching intent. Every screen opened here except
     * AddPaymentActivity receives it as its own "type" extra. The value "GPRS", in any letter
     * case, turns on the notification fetch and the stored-image branch of the menu.
     */
    String type;
    public static SharedPreferences loginPreference;
    public static SharedPreferences.Editor loginEditor;
    /**
     * This is the member id cut from the selected spinner item by onItemSelected. BalanceTransTask
     * sends it as MemberId, and runBalanceReverse passes it as the first execute argument, so it
     * reflects whichever spinner fired last.
     */
    String retid;
    /**
     * Whichever dialog opened most recently binds these fields. The transfer and reverse dialogs
     * both rebind amount, pinNo and mem_id, so a task reads the values of the dialog that was open
     * when it ran, not necessarily the one that started it.
     */
    EditText oldPassword, newPassword, newMobileNumber, oldMobileNumber, amount, pinNo, edtname, mobNo, address, password
            , mem_id, addNotification;
    /**
     * The spinner has no adapter until parseJSONSetDownline sets one. Until then
     * getSelectedItemPosition returns -1, which the Send and Reverse handlers treat as "no ID
     * chosen".
     */
    Spinner sp_receiverId;
    /**
     * This array holds the "id - name" strings in the same order as the spinner adapter, so
     * onItemSelected can index it directly by the selected position.
     */
    String[] retailer_id;
    ArrayAdapter<String> retailerid;
    /**
     * animScale plays on each top-level button click. animVanish is loaded again each time a
     * dialog opens and attached to that dialog's buttons.
     */
    Animation animScale, animVanish;
    /**
     * Only one Dialog reference is kept. Opening any dialog replaces it, and every cancel, OK or
     * Clear handler dismisses or hides whatever dialog it points to at that moment.
     */
    Dialog dialog;
    sqlhandler sqlhandler;
    /**
     * Notification holds the trimmed text handed to AddNotificationAsync. ReverseAmount holds the
     * negated amount built by the Reverse button, and both runBalanceReverse and
     * BalanceReverseTask read it.
     */
    String sqlname, Notification, ReverseAmount;
    /**
     * One progress dialog is shared by all tasks. Most tasks show it in onPreExecute and dismiss
     * it in onPostExecute. When two tasks overlap, the first to finish hides it while the other is
     * still running.
     */
    ProgressDialog pDialog;
    ListView listview;
    DownLineAdapterList adapter;
    /**
     * parseJSONDownlineList fills these four parallel arrays. Position i in each array describes
     * the same downline member.
     */
    String[] id, name, mobile, balance;
    boolean flag = true;
    /**
     * The field initializer runs when the Activity is constructed, so this always refers to the
     * Activity itself. Inner listeners and tasks use it for toasts and alerts.
     */
    Context context = this;
    Button btnNotification, btnBalanceReverse, btnReverse, Reset, Clear;
    /**
     * This holds the default SharedPreferences, where onActivityResult stores the Base64 JPEG
     * under "image_data" and onCreateOptionsMenu reads it back.
     */
    SharedPreferences shre;
String code,operatortype;


    /**
     * onResume runs after onCreate and on every return from a recharge or report screen, so the
     * balance label is fetched each time. Unlike the button paths, it does not check
     * Common.internet_status first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new LoadBalCheckTask().execute();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);
        sqlhandler = new sqlhandler(this);
        btnNotification = (Button) findViewById(R.id.btn_add_notification);
        btnBalanceReverse = (Button) findViewById(R.id.btn_balReverse);
        btnMobile = (Button) findViewById(R.id.btn_mobile);
        btnDTH = (Button) findViewById(R.id.btn_dth);
        btnDatacard = (Button) findViewById(R.id.btn_datacard);
        btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
        btnBalCheck = (Button) findViewById(R.id.btn_balcheck);
        btnDownlineList = (Button) findViewById(R.id.btn_downline);
        btnChangePassword = (Button) findViewById(R.id.btn_changepass);
        btnBalanceTransfer = (Button) findViewById(R.id.btn_baltransfer);
        btnSearchMobile = (Button) findViewById(R.id.btn_changemobile);
        btnActivation = (Button) findViewById(R.id.btn_activation);
        btnLast15Report = (Button) findViewById(R.id.btn_lastfifteen);
        btnDayReport = (Button) findViewById(R.id.btn_dayreport);
        btnHelp = (Button) findViewById(R.id.btn_help);
        btnbrowse = (Button) findViewById(R.id.btn_browse);
        btnAddPayment = (Button) findViewById(R.id.btn_addpayment);
        btnViewPaymentReport = (Button) findViewById(R.id.btn_viewpayment);
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        btnBalTransReport = (Button) findViewById(R.id.btn_baltransferreport);
        btnTicketReport = (Button) findViewById(R.id.btnTicketReport);
        // The progress dialog is built once and reused by every task. setCancelable(false) stops
        // the back key from closing it while a request is in flight; only the tasks' onPostExecute
        // or the offline branches dismiss it.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        pDialog.setCancelable(false);
        txtnotification = (TextView) findViewById(R.id.txtnotification);
        // getExtras() is used without a null check, so the launching intent must carry a Bundle. A
        // missing "type" value would also fail at the equalsIgnoreCase call below.
        type = getIntent().getExtras().getString("type");
        // The preference and its editor are static fields, so anything reading
        // DistributorActivity.loginPreference sees the instance set here.
        loginPreference = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginEditor = loginPreference.edit();
        txtUserName = (TextView) findViewById(R.id.name);
        txtUserName.setSelected(true);
        txtUserName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtUserName.setSingleLine(true);
        txtBalance = (TextView) findViewById(R.id.balance);
        txtBalance = (TextView) findViewById(R.id.balance);
        // The header label shows Common.lapuid and Common.name joined by " - ". The marquee
        // settings above let a long value scroll instead of being cut off.
        txtUserName.setText(Common.lapuid + " - " + Common.name);
        // Only the "GPRS" type contacts the server at startup. Any other type skips the
        // notification request entirely.
        if (type.equalsIgnoreCase("GPRS")) {
            if (Common.internet_status) {
                runShowNotificationAsync();
            } else {
                pDialog.hide();
                Toast.makeText(DistributorActivity.this, "Internet connection is not available", Toast.LENGTH_LONG).show();
            }

        }
        // Each navigation button follows the same steps: play animScale, then start the target
        // screen with a Bundle that holds only "type". No result is expected back.
        btnMobile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, MobileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        btnDTH.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, DTHActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnDatacard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, DatacardActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnPostpaid.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, PostpaidActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnbrowse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(context, BrowseplanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnBalTransReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, BalanceTransferReport.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        btnTicketReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, ViewTicketReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // This shows the balance in an alert through BalCheckTask, whereas onResume writes it to
        // the label. The catch covers only failures raised while the task is being started,
        // because request errors are caught inside the task.
        btnBalCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                try {
                    if (Common.internet_status) {
                        new BalCheckTask().execute();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        btnDownlineList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, DownlineListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // Each click builds a new change-password dialog. It stays open while ChangePassTask runs,
        // so the OK button of parseJSONChangePass can still clear these two fields afterwards.
        btnChangePassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(DistributorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_changepassword);
                dialog.setTitle("Change Password");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                animVanish = AnimationUtils.loadAnimation(DistributorActivity.this, R.anim.anim_vanish);
                oldPassword = (EditText) dialog.findViewById(R.id.edtOldpasswod);
                newPassword = (EditText) dialog.findViewById(R.id.edtNewPassword);
                btnChange = (Button) dialog.findViewById(R.id.btnChange);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                btnChange.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        // The checks run in order and stop at the first empty field, so only one
                        // error shows at a time. Because of trim(), input made only of spaces
                        // counts as empty.
                        if (oldPassword.getText().toString().trim().equals("")) {
                            oldPassword.setError("Please enter password");
                            oldPassword.requestFocus();
                        } else if (newPassword.getText().toString().trim().equals("")) {
                            newPassword.setError("Please enter password");
                            newPassword.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                // ChangePassTask reads oldPassword and newPassword on its worker
                                // thread, so these views must stay bound until it finishes. The
                                // dialog is left open for that reason.
                                new ChangePassTask().execute();

                            } else {
                                pDialog.dismiss();
                                Toast.makeText(DistributorActivity.this, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        dialog.dismiss();
                    }
                });
            }
        });
        // The downline request starts before the dialog is built. Its onPostExecute is posted to
        // the UI thread and cannot run until this click handler returns, so sp_receiverId is
        // already bound to this dialog's spinner when parseJSONSetDownline fills it.
        btnBalanceTransfer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                if (Common.internet_status) {
                    // execute() runs onPreExecute at once on this thread, so the progress dialog
                    // is shown before the transfer dialog is created and shown below.
                    new SetDownlineListTask().execute();
                } else {
                    pDialog.dismiss();
                    Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                }
                // Assigning here replaces any earlier dialog reference. Cancel then acts only on
                // this transfer dialog.
                dialog = new Dialog(DistributorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_balance_trans);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                dialog.setTitle("Balance Transfer");
                animVanish = AnimationUtils.loadAnimation(DistributorActivity.this, R.anim.anim_vanish);
                sp_receiverId = (Spinner) dialog.findViewById(R.id.sp_member_id);
                sp_receiverId.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int pos, long arg3) {
                        // spinner items are "id - name"; keep only the id
                        retid = retailer_id[pos];
                        String[] seprated = retid.split(" - ");
                        retid = seprated[0];

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                pinNo = (EditText) dialog.findViewById(R.id.edtpin);
                amount = (EditText) dialog.findViewById(R.id.edtamount);
                mem_id = (EditText) dialog.findViewById(R.id.edt_member_id);
                // The member comes from the spinner, so the typed-id field is hidden. clear()
                // still moves focus to it after a reverse reply.
                mem_id.setVisibility(View.GONE);
                btnSend = (Button) dialog.findViewById(R.id.btnSend);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                btnSend.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        // A position of -1 means the spinner has no adapter yet, for example while
                        // the downline request is pending or after it returned an empty array.
                        if (sp_receiverId.getSelectedItemPosition() < 0) {
                            Toast.makeText(context, "Please select ID", Toast.LENGTH_LONG).show();
                            sp_receiverId.requestFocus();
                        } else if (amount.getText().toString().trim().equals("")) {
                            amount.setError("Please enter amount");
                            amount.requestFocus();
                        } else if (pinNo.getText().toString().trim().equals("")) {
                            pinNo.setError("Please enter pin");
                            pinNo.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                // BalanceTransTask reads retid, amount and pinNo in
                                // doInBackground, after this handler returns. hide() keeps the
                                // Dialog object and its views, so those values are still there to
                                // read.
                                new BalanceTransTask().execute();
                                dialog.hide();
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        dialog.dismiss();
                    }
                });

            }
        });
        // This follows the same flow as Balance Transfer, with a different layout and button. The
        // negated amount goes through BalReverseAsync, and the reply arrives in getStatus rather
        // than parseJSONBalanceTrans.
        btnBalanceReverse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                if (Common.internet_status) {
                    new SetDownlineListTask().execute();
                } else {
                    pDialog.hide();
                    Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                }
                dialog = new Dialog(DistributorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_balance_reverse);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                dialog.setTitle("Balance Reverse");
                animVanish = AnimationUtils.loadAnimation(DistributorActivity.this, R.anim.anim_vanish);
                sp_receiverId = (Spinner) dialog.findViewById(R.id.sp_member_id);
                sp_receiverId.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View arg1,
                                               int pos, long arg3) {
                        // spinner items are "id - name"; keep only the id
                        retid = retailer_id[pos];
                        String[] seprated = retid.split(" - ");
                        retid = seprated[0];

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                pinNo = (EditText) dialog.findViewById(R.id.edtpin);
                amount = (EditText) dialog.findViewById(R.id.edtamount);
                mem_id = (EditText) dialog.findViewById(R.id.edt_member_id);
                mem_id.setVisibility(View.GONE);
                btnReverse = (Button) dialog.findViewById(R.id.btnReverse);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                btnReverse.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        if (sp_receiverId.getSelectedItemPosition() < 0) {
                            Toast.makeText(context, "Please select ID", Toast.LENGTH_LONG).show();
                            sp_receiverId.requestFocus();
                        } else if (amount.getText().toString().trim().equals("")) {
                            amount.setError("Please enter amount");
                            amount.requestFocus();
                        } else if (pinNo.getText().toString().trim().equals("")) {
                            pinNo.setError("Please enter pin");
                            pinNo.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                // a reversal is sent as a negative amount
                                String revAmount = amount.getText().toString().trim();
                                // BigDecimal takes the whole and decimal amounts of any size that
                                // the numberDecimal field lets the user type, such as "250.50".
                                BigDecimal amt = new BigDecimal(revAmount);
                                BigDecimal minusBalance = BigDecimal.ZERO;
                                // Worked example: an entry of "250" gives 0 - 250 = -250, and
                                // ReverseAmount becomes "-250". BigDecimal also accepts a leading
                                // minus, so an entry of "-250" would become "250".
                                minusBalance = minusBalance.subtract(amt);
                                ReverseAmount = String.valueOf(minusBalance);
                                Log.i("RevAmt", ReverseAmount);
                                // runBalanceReverse hands retid, ReverseAmount and the trimmed pin
                                // to execute at call time, so ReverseAmount must be set first.
                                // Dismissing the dialog afterwards does not change the values
                                // already passed.
                                runBalanceReverse();

                                dialog.dismiss();
                            } else {
                                pDialog.hide();
                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        // Cancel here also starts a balance refresh, which the transfer dialog's
                        // Cancel does not do.
                        dialog.hide();
                        new LoadBalCheckTask().execute();
                    }
                });

            }
        });
        btnSearchMobile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, SeachMobileReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // This is the only navigation that passes no "type" extra.
        btnAddPayment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, AddPaymentActivity.class);
                startActivity(intent);
            }
        });

        btnNotification.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(DistributorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_nofication);
                dialog.setTitle("Add Notification");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                animVanish = AnimationUtils.loadAnimation(DistributorActivity.this, R.anim.anim_vanish);
                addNotification = (EditText) dialog.findViewById(R.id.edtNotoication);
                btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                btnAdd.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        // The text is trimmed and stored before the empty check, so Notification
                        // always matches what the check tested. AddNotificationAsync receives it,
                        // and its reply arrives in getAddNotification or getError.
                        Notification = addNotification.getText().toString().trim();
                        if (addNotification.getText().toString().trim().equals("")) {
                            addNotification.setError("Please add notification");
                            addNotification.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                runAddNotificatioAsync();
                                dialog.dismiss();
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
                btnCancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        dialog.dismiss();
                    }
                });

            }
        });
        // Each click inflates the activation form. SignUpTask later reads all four fields, so they
        // must stay bound until it finishes; the dialog remains open while it runs.
        btnActivation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(DistributorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_signup);
                dialog.setTitle("User Activation");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                Reset = (Button) dialog.findViewById(R.id.btnreset);
                Clear = (Button) dialog.findViewById(R.id.btnCancel);
                mobNo = (EditText) dialog.findViewById(R.id.edtmob);
                address = (EditText) dialog.findViewById(R.id.edtaddress);
                edtname = (EditText) dialog.findViewById(R.id.edtname);
                password = (EditText) dialog.findViewById(R.id.edtpass);
                dialog.show();
                Reset.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The validation order is name, address, mobile, pin. Only the first empty
                        // field gets an error and focus.
                        if (edtname.getText().toString().trim().equals("")) {
                            edtname.setError("Please enter name");
                            edtname.requestFocus();
                        } else if (address.getText().toString().trim().equals("")) {
                            address.setError("Please enter address");
                            address.requestFocus();
                        } else if (mobNo.getText().toString().trim().equals("")) {
                            mobNo.setError("Please enter mobile no");
                            mobNo.requestFocus();
                        } else if (password.getText().toString().trim().equals("")) {
                            password.setError("Please enter pin");
                            password.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                new SignUpTask().execute();
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(DistributorActivity.this, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
                Clear.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // hide() keeps the dialog and its typed values. The next Activation click
                        // builds a fresh dialog anyway.
                        dialog.hide();
                    }
                });

            }
        });
        btnLast15Report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, LastTenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnViewPaymentReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, ViewPaymentReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnDayReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent intent = new Intent(DistributorActivity.this, DayReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        btnHelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(DistributorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_help);
                dialog.setTitle("Help");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                animVanish = AnimationUtils.loadAnimation(DistributorActivity.this, R.anim.anim_vanish);
                txtPhnNo = (TextView) dialog.findViewById(R.id.txtphnno);
                emailId = (TextView) dialog.findViewById(R.id.txtemail);
                txtPhnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials at once rather than opening the dialer, so it needs
                        // the CALL_PHONE permission. The trimmed label text is appended after
                        // "+91".
                        Intent callIntent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:+91" + txtPhnNo.getText().toString().trim()));
                        startActivity(callIntent);
                    }
                });
                emailId.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The ACTION_SEND intent with type text/plain and a single recipient goes
                        // through a chooser. ActivityNotFoundException is thrown when no installed
                        // app can handle it, and it is turned into a toast.
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(
                                Intent.EXTRA_EMAIL,
                                new String[]{emailId.getText()
                                        .toString()});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                "subject of email");
                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                                "body of email");
                        try {
                            startActivity(Intent.createChooser(
                                    emailIntent, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(
                                    context,
                                    "There are no email clients installed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btnOk = (Button) dialog.findViewById(R.id.btnok);
                dialog.show();
                btnOk.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        // OK hides the help dialog instead of dismissing it. A later Help click
                        // builds a new one.
                        dialog.hide();
                    }
                });

            }
        });
    }




    private void runThread() {
        DistributorActivity.this.runOnUiThread(new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    new LoadBalCheckTask().execute();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }));
    }

    /**
     * Both branches inflate the same R.menu.main, so the logout item is always present. Only
     * "GPRS" also reads the stored "image_data" string.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.mMenu = menu;
        try {
            if (type.equalsIgnoreCase("GPRS")) {
                getMenuInflater().inflate(R.menu.main, menu);
                shre = PreferenceManager.getDefaultSharedPreferences(this);
                String previouslyEncodedImage = shre.getString("image_data", "");
                if (previouslyEncodedImage.length() > 10) {
                    byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                    Bitmap bitmapAfter = BitmapFactory.decodeByteArray(b, 0, b.length);
                    this.mMenu = menu;
                }
            } else {
                getMenuInflater().inflate(R.menu.main, menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning true lets the menu be displayed. The catch above means a failed image decode
        // still reaches this return.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check guards data.getData(). A cancelled picker returns RESULT_CANCELED and is
        // ignored here.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The MediaStore DATA column gives a filesystem path that FileInputStream can open.
            // The cursor is read at its first row and closed before the file is touched.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
            try {
                FileInputStream fileInputStreamReader = new FileInputStream(picturePath);
                BufferedInputStream fisBuff = new BufferedInputStream(fileInputStreamReader);
                Bitmap myBitmap = BitmapFactory.decodeStream(fileInputStreamReader);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is compressed as JPEG at quality 100. JPEG has no alpha channel, so
                // any transparency in the picked image is flattened before the bytes are
                // Base64-encoded.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                // The Base64 text is stored under "image_data", the key that onCreateOptionsMenu
                // reads. commit() writes it synchronously.
                shre = PreferenceManager.getDefaultSharedPreferences(DistributorActivity.this);
                SharedPreferences.Editor editor = shre.edit();
                editor.putString("image_data", encodedImage);
                editor.commit();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.logout:
                // Only when Common.loginflag is set does logout open LoginActivity and set
                // Common.loginflag1. In both cases logoutStatus is saved as false and this screen
                // finishes.
                if (Common.loginflag == true) {
                    startActivity(new Intent(DistributorActivity.this, LoginActivity.class));
                    Common.loginflag1 = true;
                }
                // loginEditor belongs to the static "loginPrefs" preferences set in onCreate.
                // commit() makes the write happen before finish() runs.
                loginEditor.putBoolean("logoutStatus", false);
                loginEditor.commit();
                finish();
                break;

        }
        return true;
    }

    /**
     * The whole source bitmap is scaled into a new 1000x1000 ARGB_8888 canvas clipped to a circle,
     * so pixels outside the circle stay transparent. For example, a 500x300 source is stretched to
     * fill 1000x1000 before clipping.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Path path = new Path();
        // (1000 - 1) / 2 gives a centre of 499.5 on both axes, and the radius is 1000 / 2 = 500.
        float x = ((1000F - 1F) / 2);
        float y = ((1000F - 1F) / 2);
        path.addCircle(x, y, 1000F / 2, Path.Direction.CCW);
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, rect, new Rect(0, 0, 1000, 1000), null);
        return output;
    }

    /**
     * The delegate is assigned before execute, so BalReverseAsync can report back to this
     * Activity. The execute arguments are, in order, member id, negated amount and trimmed pin.
     */
    public void runBalanceReverse() {
        BalReverseAsync balReverseAsync = new BalReverseAsync();
        balReverseAsync.delegate = DistributorActivity.this;
        balReverseAsync.execute(retid, ReverseAmount, pinNo.getText().toString().trim());
    }

    /**
     * The delegate is set before execute so the reply can reach getShowNotification or getError on
     * this Activity.
     */
    public void runShowNotificationAsync() {
        ShowNotificationAsync showNotificationAsync = new ShowNotificationAsync();
        showNotificationAsync.delegate = DistributorActivity.this;
        showNotificationAsync.execute();
    }

    /**
     * The single argument is the text captured by the Add button. The reply reaches
     * getAddNotification or getError through the delegate.
     */
    public void runAddNotificatioAsync() {
        AddNotificationAsync addNotificationAsync = new AddNotificationAsync();
        addNotificationAsync.delegate = DistributorActivity.this;
        addNotificationAsync.execute(Notification);
    }

    /**
     * The label is set on every pass through the loop, so after the loop it shows the message of
     * the last element. An empty list leaves the label unchanged.
     */
    @Override
    public void getShowNotification(ArrayList<ShowNotificationPojo> showNotificationPojos) {

        for (ShowNotificationPojo showNotificationPojo : showNotificationPojos) {
            String message = showNotificationPojo.getMessage(showNotificationPojos);
            txtnotification.setText(message);
        }
    }

    @Override
    public void getAddNotification(ArrayList<ShowNotificationPojo> showNotificationPojos) {
        String addNotificationResponse = "";
        // An empty list shows no toast at all. Otherwise only the last element's message is
        // tested. The phrases are checked in order, so a message containing both counts as a
        // success.
        if (showNotificationPojos.size() != 0) {
            for (ShowNotificationPojo showNotificationPojo : showNotificationPojos) {

                addNotificationResponse = showNotificationPojo.getMessage(showNotificationPojos);
            }
            if (addNotificationResponse.contains("Notification add Successfully")) {
                Toast.makeText(DistributorActivity.this, "Notification add Successfully", Toast.LENGTH_SHORT).show();
            } else if (addNotificationResponse.contains("Invalid user")) {
                Toast.makeText(DistributorActivity.this, "Invalid User", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DistributorActivity.this, "Notification not add ", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Every error string gets the same toast, and the argument itself is not shown or logged.
     */
    @Override
    public void getError(String error) {
        Toast.makeText(DistributorActivity.this, "Notification failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * The delegate is set before execute so the reply reaches getLoadBalance on this Activity.
     */
    public void runLoadBalanceCheckAsynk() {
        LoadBalanceCheckAsync loadBalanceCheckAsync = new LoadBalanceCheckAsync();
        loadBalanceCheckAsync.delegate = DistributorActivity.this;
        loadBalanceCheckAsync.execute();
    }

    /**
     * The last element's Status is formatted with "%.02f", so "980" becomes "980.00".
     */
    @Override
    public void getLoadBalance(ArrayList<GetBalancePojo> getBalancePojos) {
        txtBalance.setText(String.format("%.02f", Double.parseDouble(getBalancePojos.get(getBalancePojos.size() - 1).getStatus())));
    }

    @Override
    public void getCheckBalance(ArrayList<GetBalancePojo> getBalancePojos) {
    }

    /**
     * Keeps only the Status of the last array element, formatted to two decimals: "1234.5" shows
     * as "1234.50". String.format uses the default locale, so some locales show a comma as the
     * decimal separator. A null reply, an empty array or a non-numeric Status leaves txtBalance
     * unchanged.
     */
    void parseJSONLoadBalCheck(String loadBalanceResult) {
        if (loadBalanceResult != null) {
            try {
                JSONArray ja = new JSONArray(loadBalanceResult);
                String bal = "";
                if (ja.length() != 0) {
                    // Each pass overwrites bal, so every element is parsed, but only the last
                    // reaches the label. A non-numeric Status in an earlier element still stops
                    // the loop through the catch.
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        bal = String.format("%.02f", Double.parseDouble(jobj.getString("Status")));
                    }
                    txtBalance.setText(bal);
                }
            } catch (JSONException | NumberFormatException e) {
                Log.e("JSONError", e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * This task refreshes the balance quietly. Its onPreExecute is empty, so the resume and
     * post-transfer refreshes never show or dismiss the shared progress dialog.
     */
    public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {

        String result;

        String Url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

        /**
         * Reads the body in 4096-byte chunks until read() returns a count of zero or less,
         * allocating a fresh buffer on each pass. Each chunk is decoded with the platform default
         * charset. Every inner task carries an identical copy of this method.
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
        }

        @Override
        protected String doInBackground(Void... params) {
            // URI rejects raw spaces with URISyntaxException, so they are replaced with %20 before
            // the string is parsed.
            Url = Url.replaceAll(" ", "%20");
            Log.e("url", Url);
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost();
                post.setURI(new URI(Url));
                // These headers carry the session values from Common. Most of the tasks below send
                // the same pair.
                post.addHeader("Regid", Common.regid);
                post.addHeader("RechargeID", Common.recharge_id);
                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                result = getASCIIContentFromEntity(entity);
                Log.e("Result", result);
                return result;
            } catch (Exception e) {
                // Any failure, network or parsing, returns null. onPostExecute passes that null to
                // parseJSONLoadBalCheck.
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(String response) {
            parseJSONLoadBalCheck(response);
        }

    }

    /**
     * Turns the downline reply into "id - name" spinner entries. An empty array only shows a toast
     * and sets no adapter, so the spinner keeps reporting position -1.
     */
    void parseJSONSetDownline(String setDownlineListResas) {

        if (setDownlineListResas != null) {
            try {
                JSONArray dealerListResa = new JSONArray(setDownlineListResas);
                if (dealerListResa.length() == 0) {
                    Toast.makeText(context, "Downline Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    // The array is sized to the reply, so spinner positions and retailer_id
                    // indices match one to one.
                    retailer_id = new String[dealerListResa.length()];
                    for (int i = 0; i < dealerListResa.length(); i++) {
                        JSONObject jobj = dealerListResa.getJSONObject(i);
                        // For example, {"Member ID":"M101","Member Name":"Shop A"} becomes "M101 -
                        // Shop A", and onItemSelected splits it back to "M101". getString throws
                        // JSONException if either key is missing, which ends parsing through the
                        // catch.
                        retailer_id[i] = jobj.getString("Member ID") + " - " + jobj.getString("Member Name");
                    }
                    // Here this is the Activity, because this method belongs to the outer class
                    // rather than to a task.
                    retailerid = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                            retailer_id);
                    retailerid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_receiverId.setAdapter(retailerid);
                }

            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Posts the user's LapuId to the downline service to fill the transfer and reverse spinners.
     * It returns null when the request throws before the result field is assigned.
     */
    public class SetDownlineListTask extends AsyncTask<Void, Void, String> {
        String setDownlineListResa;

        String url = Common.COMMON_URL + "DownlineService.asmx/UserDownline";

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
            // Because execute() calls this method at once, the progress dialog appears before the
            // transfer or reverse dialog is shown.
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The LapuId form field is the same Common.lapuid shown in the header label.
                nameValuePairs.add(new BasicNameValuePair("LapuId", Common.lapuid));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                // execute HTTP post request
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                setDownlineListResa = getASCIIContentFromEntity(resEntity);
                Log.e("Result", setDownlineListResa);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return setDownlineListResa;
        }

        @Override
        protected void onPostExecute(String setDownlineListResas) {
            // The progress dialog is dismissed before parsing, so a parse failure cannot leave it
            // on screen.
            pDialog.dismiss();
            parseJSONSetDownline(setDownlineListResas);
        }

    }

    /**
     * Keeps the Status of the last array element and shows it in an alert. The OK button clears
     * all four activation fields and focuses the name field, so those views must still be bound
     * from the activation dialog.
     */
    void parseJSONSignUp(String signupList) {

        if (signupList != null) {
            try {
                JSONArray ja = new JSONArray(signupList);
                if (ja.length() == 0) {
                    Toast.makeText(context, "Activation Wrong User", Toast.LENGTH_LONG).show();
                } else {
                    String status = null;
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        status = jobj.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DistributorActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    // A Status of "OK" is shown as "Status : OK".
                    builder.setMessage(String.format("Status : %s", status));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            edtname.setText("");
                            mobNo.setText("");
                            address.setText("");
                            password.setText("");
                            edtname.requestFocus();

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Posts Name, Pin, MobNumber and Address, read from the activation dialog on the worker
     * thread, to the user-activation service.
     */
    public class SignUpTask extends AsyncTask<Void, Void, String> {
        String signUpList;

        String url = Common.COMMON_URL + "UserActivation.asmx/NewUserActivation";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("Name", edtname.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("Pin", password.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("MobNumber", mobNo.getText().toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("Address", address.getText().toString().trim()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                // The URI is set after the entity here, and the order does not matter as long as
                // both are set before execute.
                httppost.setURI(new URI(url));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                signUpList = getASCIIContentFromEntity(resEntity);
                Log.e("Result", signUpList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return signUpList;
        }

        @Override
        protected void onPostExecute(String signupList) {
            pDialog.dismiss();
            // With a null reply, the user sees this toast and parseJSONSignUp does nothing. With
            // an empty reply, the toast shows and then JSONArray("") throws a JSONException that
            // parseJSONSignUp logs.
            if (signupList == null || signupList.equals("")) {
                Toast.makeText(context, "Activation Wrong responce", Toast.LENGTH_LONG).show();
            }
            parseJSONSignUp(signupList);

        }

    }

    /**
     * Shows the raw Status of the last array element in an alert, without the two-decimal
     * formatting used for the label. For example, "980" appears as "Your balance is 980".
     */
    void parseJSONBalCheck(String balanceCheckResa) {

        if (balanceCheckResa != null) {
            try {

                JSONArray ja = new JSONArray(balanceCheckResa);

                String status = "";
                if (ja.length() == 0) {
                    Toast.makeText(context, "Get Balance Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        status = jobj.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DistributorActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage("Your balance is " + status);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    void parseJSONNotification(String nitificationList) {

        if (nitificationList != null) {
            try {
                JSONArray ja = new JSONArray(nitificationList);
                if (ja.length() == 0) {
                    Toast.makeText(context, "Add Notification Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        txtNotification.setText(jobj.getString("message"));
                    }
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Requests the notification list with a bare POST, with no headers or form fields. It is
     * started after AddNotificationTask finishes.
     */
    public class NotificationTask extends AsyncTask<Void, Void, String> {
        String notificationList;
        String url = Common.COMMON_URL + "AddNotification.asmx/ShowNotification";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                notificationList = getASCIIContentFromEntity(resEntity);
                Log.e("Result", notificationList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return notificationList;
        }

        @Override
        protected void onPostExecute(String nitificationList) {
            pDialog.dismiss();
            parseJSONNotification(nitificationList);

        }

    }

    /**
     * Uses the same endpoint and headers as LoadBalCheckTask. It shows the progress dialog, and
     * its reply goes to an alert instead of the label.
     */
    public class BalCheckTask extends AsyncTask<Void, Void, String> {
        String balanceCheckResa;
        String URL = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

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
            URL = URL.replaceAll(" ", "%20");
            Log.e("url", URL);
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(URL));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                balanceCheckResa = getASCIIContentFromEntity(resEntity);
                Log.e("Result", balanceCheckResa);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return balanceCheckResa;
        }

        @Override
        protected void onPostExecute(String balanceCheckResas) {
            pDialog.dismiss();
            parseJSONBalCheck(balanceCheckResas);

        }

    }

    /**
     * Shows the last element's Status in a plain alert whose OK button only closes it. An empty
     * array shows a toast instead.
     */
    void parseJSONAddNotification(String addNotificationRes) {

        if (addNotificationRes != null) {
            try {
                JSONArray ja = new JSONArray(addNotificationRes);
                String status = "";
                if (ja.length() == 0) {
                    Toast.makeText(context, "Add new Notification wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        status = jobj.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DistributorActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(status + "");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Posts the text from the addNotification field under NotificationText, reading the view on
     * the worker thread.
     */
    public class AddNotificationTask extends AsyncTask<Void, Void, String> {
        String addNotificationRes;
        String url = Common.COMMON_URL + "AddNotification.asmx/addNotication";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("NotificationText", addNotification.getText().toString().trim()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                addNotificationRes = getASCIIContentFromEntity(resEntity);
                Log.e("Result", addNotificationRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return addNotificationRes;
        }

        @Override
        protected void onPostExecute(String addNotificationResa) {
            pDialog.dismiss();
            parseJSONAddNotification(addNotificationResa);
            // The notification list is requested again after every add reply, including failed or
            // empty ones, because nothing here checks the result first.
            new NotificationTask().execute();

        }

    }

    void parseJSONChangeMob(String changeMobSmsRes) {

        if (changeMobSmsRes != null) {
            try {
                JSONArray ja = new JSONArray(changeMobSmsRes);
                String status = "";
                if (ja.length() == 0) {
                    Toast.makeText(context, "Change Mob Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        status = jobj.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DistributorActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(status + "");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            newMobileNumber.setText("");
                            oldMobileNumber.setText("");
                            newMobileNumber.requestFocus();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    public class ChangeMobTask extends AsyncTask<Void, Void, String> {
        String changeMobSmsRes;
        String url = Common.COMMON_URL + "ChangeMobileNo.asmx/ChnageMobileNo";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("OldMobileNO", oldMobileNumber.getText().toString()
                        .trim()));
                nameValuePairs.add(new BasicNameValuePair("NewMobileNo", newMobileNumber.getText()
                        .toString().trim()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                changeMobSmsRes = getASCIIContentFromEntity(resEntity);
                Log.e("Result", changeMobSmsRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return changeMobSmsRes;
        }

        @Override
        protected void onPostExecute(String changeMobSmsResa) {
            pDialog.dismiss();
            parseJSONChangeMob(changeMobSmsResa);

        }

    }

    /**
     * Keeps the last element's Status and shows it in an alert. OK clears both password fields,
     * which are still bound because the change-password dialog was left open.
     */
    void parseJSONChangePass(String changePasswordRes) {

        if (changePasswordRes != null) {
            try {
                JSONArray ja = new JSONArray(changePasswordRes);
                String status = "";
                if (ja.length() == 0) {
                    Toast.makeText(context, "Change pass Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        status = jobj.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DistributorActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(status + "");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            newPassword.setText("");
                            oldPassword.setText("");
                            oldPassword.requestFocus();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        } else {
            // Unlike the other parsers, a null reply also produces a toast here, so a failed
            // password request is always reported.
            Toast.makeText(context, "Change pass Wrong responce", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends LapuId with the old and new passwords. This task and NotificationTask are the two that
     * add no Regid or RechargeID headers.
     */
    public class ChangePassTask extends AsyncTask<Void, Void, String> {
        String changePassRes;
        String url = Common.COMMON_URL + "ChangePassword.asmx/ChangePassWord";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("LapuId", Common.lapuid));
                nameValuePairs.add(new BasicNameValuePair("oldpass", oldPassword.getText()
                        .toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("newpass", newPassword.getText()
                        .toString().trim()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                changePassRes = getASCIIContentFromEntity(resEntity);
                Log.e("Result", changePassRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return changePassRes;
        }

        @Override
        protected void onPostExecute(String changePasswordRes) {
            pDialog.dismiss();
            parseJSONChangePass(changePasswordRes);

        }

    }

    /**
     * Shows the last element's Status in an alert, then schedules a balance refresh. An empty
     * array shows a toast and schedules no refresh.
     */
    void parseJSONBalanceTrans(String balancetransRes) {

        if (balancetransRes != null) {
            try {
                JSONArray ja = new JSONArray(balancetransRes);
                String status = "";
                if (ja.length() == 0) {
                    Toast.makeText(context, "Bal Trans Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        status = jobj.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(DistributorActivity.this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(status + "");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // The alert does not block, so this thread starts at once. It sleeps 20000 ms,
                    // then starts LoadBalCheckTask, so the label changes about 20 seconds after
                    // the reply whether or not the alert is still open.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(20000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            new LoadBalCheckTask().execute();
                        }
                    });
                    // Start Thread in background
                    thread.start();
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Sends MemberId, the amount exactly as typed (positive) and the pin to the transfer service.
     * The reply goes through parseJSONBalanceTrans.
     */
    public class BalanceTransTask extends AsyncTask<Void, Void, String> {
        String balancetransRes;
        String url = Common.COMMON_URL + "BalaneTransfer.asmx/UserBalanceTransfer";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // retid holds only the id part of the selected spinner item, such as "M101".
                nameValuePairs.add(new BasicNameValuePair("MemberId", retid));
                nameValuePairs.add(new BasicNameValuePair("Amount", amount.getText()
                        .toString().trim()));
                nameValuePairs.add(new BasicNameValuePair("Pin", pinNo.getText().toString()
                        .trim()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                balancetransRes = getASCIIContentFromEntity(resEntity);
                Log.e("Result", balancetransRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return balancetransRes;
        }

        @Override
        protected void onPostExecute(String balancetransResa) {
            pDialog.dismiss();
            parseJSONBalanceTrans(balancetransResa);

        }

    }

    /**
     * Targets the same transfer endpoint as BalanceTransTask but sends ReverseAmount, such as
     * "-250", in place of the typed amount. Its reply is handled by parseJSONBalanceTrans.
     */
    public class BalanceReverseTask extends AsyncTask<Void, Void, String> {
        String balancetransRes;
        String url = Common.COMMON_URL + "BalaneTransfer.asmx/UserBalanceTransfer";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("MemberId", retid));
                nameValuePairs.add(new BasicNameValuePair("Amount", ReverseAmount));
                nameValuePairs.add(new BasicNameValuePair("Pin", pinNo.getText().toString()
                        .trim()));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                balancetransRes = getASCIIContentFromEntity(resEntity);
                Log.e("Result", balancetransRes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return balancetransRes;
        }

        @Override
        protected void onPostExecute(String balancetransResa) {
            pDialog.dismiss();
            parseJSONBalanceTrans(balancetransResa);

        }

    }

    /**
     * Requires the keys Member ID, Member Name, MobileNo and Balance on every element. getString
     * throws JSONException for any missing key, and the catch then logs it before the adapter is
     * built.
     */
    void parseJSONDownlineList(String downlineListResa) {

        if (downlineListResa != null) {
            try {
                JSONArray ja = new JSONArray(downlineListResa);
                if (ja.length() == 0) {
                    Toast.makeText(context, "Downlne list Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    // All four arrays share the reply's length, so DownLineAdapterList receives
                    // index-aligned data.
                    id = new String[ja.length()];
                    name = new String[ja.length()];
                    mobile = new String[ja.length()];
                    balance = new String[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        id[i] = jobj.getString("Member ID");
                        name[i] = jobj.getString("Member Name");
                        mobile[i] = jobj.getString("MobileNo");
                        balance[i] = jobj.getString("Balance");
                    }

                    adapter = new DownLineAdapterList(getApplicationContext(),
                            id, name, mobile, balance);
                    listview.setAdapter(adapter);
                }

            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }
    }

    /**
     * Sends the same LapuId request as SetDownlineListTask. The reply feeds the list adapter
     * instead of the spinner.
     */
    public class DownlineListTask extends AsyncTask<Void, Void, String> {
        String downlineListResa;
        String url = Common.COMMON_URL + "DownlineService.asmx/UserDownline";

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
            url = url.replaceAll(" ", "%20");
            try {

                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("LapuId", Common.lapuid));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                downlineListResa = getASCIIContentFromEntity(resEntity);
                Log.e("Result", downlineListResa);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return downlineListResa;
        }

        @Override
        protected void onPostExecute(String downlineListResas) {
            pDialog.dismiss();
            parseJSONDownlineList(downlineListResas);

        }

    }

    /**
     * Shows the last Status from the reverse reply in an alert, clears the dialog fields and
     * schedules a balance refresh. A null list shows "Data not available" instead.
     */
    @Override
    public void getStatus(ArrayList<StatusResponsePojo> statusResponsePojos) {
        String status = "";
        if (statusResponsePojos == null || statusResponsePojos.contains("Invalid user") || statusResponsePojos.contains("No record found")) {
            Toast.makeText(context, "Data not available", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Only the last element's status survives this loop.
                for (StatusResponsePojo statusResponsePojo : statusResponsePojos) {
                    status = statusResponsePojo.getStatus();

                }
                // setCancelable(false) stops the back key from closing the alert, so only the "ok"
                // button dismisses it.
                new AlertDialog.Builder(context)
                        .setTitle("Message")
                        .setMessage(status)
                        .setCancelable(false)
                        .setNegativeButton("ok",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();

                                    }
                                }).show();
                // clear() resets amount and pinNo and their errors on the views the last transfer
                // or reverse dialog bound.
                clear();
                // Sleeps 20000 ms off the UI thread, then asks LoadBalanceCheckAsync for the
                // balance, which reaches getLoadBalance.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runLoadBalanceCheckAsynk();
                    }
                });
                // Start Thread in background
                thread.start();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        Thread.currentThread().interrupt();
    }

    /**
     * moveTaskToBack(true) sends the whole task to the background instead of finishing, so this
     * screen stays alive. Only logout finishes it.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Requires that a transfer or reverse dialog has bound amount, pinNo and mem_id.
     * setError(null) removes any error icons left by earlier validation.
     */
    public void clear() {
        amount.setText("");
        pinNo.setText("");
        mem_id.requestFocus();
        mem_id.setError(null);
        amount.setError(null);
        pinNo.setError(null);
    }

}
