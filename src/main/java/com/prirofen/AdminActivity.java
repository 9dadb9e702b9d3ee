/*
 * Runs the admin dashboard. onCreate binds each dashboard button either to another screen, which
 * is passed the launch "type" value, or to an in-place dialog that validates its input and then
 * starts a network request. Most requests are inner AsyncTasks. Each one POSTs form fields,
 * usually with Regid and RechargeID headers, to an endpoint under Common.COMMON_URL, reads the
 * whole reply as text in doInBackground and hands it to a parseJSON... method on the UI thread.
 * The dialog widgets, the shared progress dialog and values such as retid are held in fields, so a
 * dialog's handlers, its task and its parser all read the same objects, and a dialog must be
 * opened before its task runs. Helper classes in the Async package are started with this activity
 * as delegate and answer through the interface callbacks near the end.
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
import com.prirofen.report.PurchaseReportActivity;
import com.prirofen.report.SeachMobileReportActivity;
import com.prirofen.report.ViewBalance;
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
 * Home screen for the admin account. It implements the four callback interfaces so the
 * notification, balance-reverse and balance-refresh helpers can report back to it. It also passes the "type" extra
 * it was started with on to every screen it opens.
 */
public class AdminActivity extends Activity implements IShowNotifiaction,IAddNotification, IStatusResponse, ILoadBalanceCheck
{
    /**
     * retid holds only the member ID cut from the chosen spinner entry, and both the transfer
     * request and the reverse request send it as MemberId. ReverseAmount is the negated amount
     * built in the reverse dialog. Notification is the trimmed text captured in the
     * add-notification dialog and handed to AddNotificationAsync.
     */
    String retid, code, type, sqlname, Notification, ReverseAmount;
    /**
     * These widget fields are reassigned whenever a dialog that uses them is built, so they always
     * point at the newest such dialog; amount and pinNo are shared by the transfer and the reverse
     * dialogs. Tasks read their text in doInBackground, when the task runs rather than when it is
     * created.
     */
    EditText amount, pinNo, oldPassword, newPassword, newMobileNumber, oldMobileNumber,
            serverNo, receiverId, mobNo, address, edtname, password, addNotification, mem_id;
    Spinner sp_receiverId;
    ArrayAdapter<String> retailerid;
    Button btnMobile, btnDTH, btnDatacard, btnPostpaid, btnBalCheck, btnDownlineList,
            btnSend, btnChange, btnChangePassword, btnCancel, btnBalanceTransfer, btnSearchMobile,
            btnViewBalance, btnAdd, btnSave, btnLast15Report, btnDayReport, btnActivation, btnOk,
            btnHelp, btnAddPayment, btnViewPaymentReport, btnAddNotification, Clear, Reset, btnbrowse,
            btnReverse, btnBalanceReverse, btnBalTransReport, btnPurchaseReport, btnTicketReport, btnBankDetail;
    /**
     * One progress dialog serves every task that shows one. Tasks hide it in onPostExecute, even
     * SetDownlineListTask and NotificationTask, which never show it, so a finishing silent task
     * also hides a dialog another task has opened.
     */
    ProgressDialog pDialog;
    /**
     * Each button that opens an in-place dialog replaces this field, so later hide() and dismiss()
     * calls on dialog act on the newest dialog only.
     */
    Dialog dialog;
    AlertDialog dialogg;
    Animation animScale, animVanish;
    TextView txtPhnNo, emailId, txtPhnNo1, txtNotification, txtUserName, txtnotification;
    ListView listview;
    DownLineAdapterList adapter;
    /**
     * id, name, mobile and balance are parallel arrays filled by parseJSONDownlineList, where
     * index i describes one member. retailer_id holds the spinner labels "ID - Name" built by
     * parseJSONSetDownline, and the spinner position indexes it directly.
     */
    String[] id, name, mobile, balance, retailer_id;
    /**
     * Request code compared in onActivityResult; only a result that comes back with this code of 1
     * is treated as a picked image.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    boolean flag = true;
    SharedPreferences shre;
    String picturePath,operatortype;
    private Menu mMenu;
    sqlhandler sqlhandler;
    /**
     * Static, so the label can be reached without this instance; parseJSONLoadBalCheck and
     * getLoadBalance write the two-decimal balance into it.
     */
    public static TextView txtBalance;

    /**
     * Anonymous listeners use this field for toasts and dialogs, because inside a listener "this"
     * is the listener, not the activity.
     */
    Context context = this;
    public static SharedPreferences loginPreference;
    public static SharedPreferences.Editor loginEditor;

    /**
     * Scales the whole source bitmap onto a new 1000 by 1000 ARGB canvas clipped to a circle and
     * returns that bitmap; the source is only read. The centre is (1000 - 1) / 2 = 499.5 on both
     * axes and the radius is 1000 / 2 = 500 in integer division, so the circle touches all four
     * edges. The aspect ratio is not kept: a 200 by 100 source is stretched 5 times across and 10
     * times down. Pixels outside the circle stay transparent because ARGB_8888 starts fully
     * transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

        Bitmap output = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(output);

        final Path path = new Path();

        float half = (1000f - 1) / 2;

        path.addCircle(half, half, 1000 / 2, Path.Direction.CCW);

        // The clip has to be set before drawBitmap; drawing first would fill the square corners
        // that the circle is meant to cut away.
        canvas.clipPath(path);

        // The source rectangle is the full bitmap and the destination is the full canvas, which is
        // what produces the stretching described above.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, 1000, 1000), null);

        return output;
    }


    /**
     * Runs after onCreate and on every return to this screen, so the balance label is refreshed
     * whenever a child screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();


        // LoadBalCheckTask shows no progress dialog and is started without checking
        // Common.internet_status; if the request fails, doInBackground returns null and the label
        // keeps its old value.
        new LoadBalCheckTask().execute();
    }

    /**
     * Wires every dashboard control. The only server call started from here is the notification
     * fetch for the "GPRS" type; every other request starts from a click or from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);
        // The database handler is created here but is not read anywhere in this class.
        sqlhandler = new sqlhandler(this);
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
        btnAddNotification = (Button) findViewById(R.id.btn_add_notification);
        btnBalanceReverse = (Button) findViewById(R.id.btn_balReverse);
        txtnotification = (TextView) findViewById(R.id.txtnotification);
        btnBalTransReport=(Button)findViewById(R.id.btn_baltransferreport);
        btnViewBalance = (Button) findViewById(R.id.btnViewBalance);
        btnPurchaseReport = (Button) findViewById(R.id.btnPurchaseReport);
        btnTicketReport = (Button) findViewById(R.id.btnTicketReport);
        // The progress dialog uses the launcher icon as its indeterminate drawable and cannot be
        // cancelled by the user, so it stays up until some task's onPostExecute hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.mipmap.ic_launcher));
        pDialog.setCancelable(false);
        // animScale, loaded from the anim_rotate resource, plays on a dashboard button when it is
        // tapped; buttons inside dialogs use animVanish instead.
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);

        // txtNotification and txtnotification both look up R.id.txtnotification, so they are the
        // same view, written by NotificationTask through one field and by getShowNotification
        // through the other. A marquee scrolls only while the text view is single-line and
        // selected, hence setSelected(true).
        txtNotification = (TextView) findViewById(R.id.txtnotification);
        txtNotification.setSelected(true);

        txtNotification.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtNotification.setSingleLine(true);

        // Same marquee setup, so a long "lapuid - name" line scrolls instead of being cut off.
        txtUserName =(TextView)findViewById(R.id.name);
        txtUserName.setSelected(true);

        txtUserName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtUserName.setSingleLine(true);

        txtBalance =(TextView)findViewById(R.id.balance);

        txtUserName.setText(Common.lapuid+" - "+Common.name);


        // The launching intent must carry extras with a "type" string, because b and type are
        // dereferenced without null checks, both here and in onCreateOptionsMenu.
        Bundle b = getIntent().getExtras();
        type = b.getString("type");

        // The editor is kept static so the logout handler can write to it.
        loginPreference = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // The editor is created once and reused by the logout handler, which commits through it.
        loginEditor=loginPreference.edit();

        // The comparison ignores case, so "gprs" also fetches the notification. For any other
        // type, the marquee keeps its layout text until an add-notification round trip reloads it.
        if(type.equalsIgnoreCase("GPRS")){

            if (Common.internet_status)
                runShowNotificationAsync();
            else {
                // No task has shown the progress dialog at this point; hide() is harmless and the
                // toast reports that the device is offline.
                pDialog.hide();
                Toast.makeText(this, "Internet connection is not available", Toast.LENGTH_LONG).show();
            }

        }
        // Every navigation button follows the same steps: play the tap animation, put the current
        // type into a new Bundle under "type", and start the target activity. This activity is not
        // finished, so leaving the child screen returns here and onResume reloads the balance.
        btnMobile.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, MobileActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnDTH.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, DTHActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnDatacard.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, DatacardActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnPostpaid.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, PostpaidActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        // Uses the context field, which is this activity, so the result is the same as passing
        // AdminActivity.this in the other handlers.
        btnbrowse.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(context, BrowseplanActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });


        btnBalTransReport.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, BalanceTransferReport.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnViewBalance.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, ViewBalance.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnPurchaseReport.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, PurchaseReportActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnTicketReport.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {
                view.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, ViewTicketReportActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });


        // BalCheckTask shows the progress dialog and then an alert with the raw balance text. The
        // top label is refreshed only by LoadBalCheckTask. The try block covers only the start of
        // the task; failures during the request are caught inside doInBackground.
        btnBalCheck.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                try
                {
                    if(Common.internet_status){
                        new BalCheckTask().execute();
                    }else {
                        pDialog.hide();
                        Toast.makeText(context,"Internet connection is not available",Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        btnDownlineList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, DownlineListActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });

        // Builds a fresh change-password dialog on each tap and rebinds oldPassword, newPassword,
        // btnChange and btnCancel to it. requestWindowFeature must come before setContentView,
        // which would otherwise throw; the left icon drawable can only be set after the feature is
        // requested.
        btnChangePassword.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(AdminActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_changepassword);
                dialog.setTitle("Change Password");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                animVanish = AnimationUtils.loadAnimation(AdminActivity.this, R.anim.anim_vanish);
                oldPassword = (EditText) dialog.findViewById(R.id.edtOldpasswod);
                newPassword = (EditText) dialog.findViewById(R.id.edtNewPassword);
                btnChange = (Button) dialog.findViewById(R.id.btnChange);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                btnChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Both fields must be non-blank after trimming. The first empty field gets
                        // the error and the focus, so at most one error is shown per tap.
                        v.setAnimation(animVanish);
                        if (oldPassword.getText().toString().trim().equals(""))
                        {
                            oldPassword.setError("Please enter password");
                            oldPassword.requestFocus();
                        }
                        else if (newPassword.getText().toString().trim().equals(""))
                        {
                            newPassword.setError("Please enter password");
                            newPassword.requestFocus();
                        }
                        else
                        {
                            if (Common.internet_status)
                            {
                                // The dialog stays open while ChangePassTask runs; when its alert
                                // is acknowledged, parseJSONChangePass clears both fields.
                                new ChangePassTask().execute();
                            }
                            else
                            {
                                pDialog.hide();
                                Toast.makeText(AdminActivity.this, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        dialog.dismiss();
                    }
                });
            }
        });

        // Builds the add-notification dialog and rebinds addNotification, btnAdd and btnCancel.
        // AddNotificationTask reads the addNotification widget, whereas the helper started by the
        // add button receives only the captured string.
        btnAddNotification.setOnClickListener(new OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      v.startAnimation(animScale);
                                                      dialog = new Dialog(AdminActivity.this);
                                                      dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                                                      dialog.setContentView(R.layout.activity_nofication);
                                                      dialog.setTitle("Add Notification");
                                                      dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                                                      animVanish = AnimationUtils.loadAnimation(AdminActivity.this, R.anim.anim_vanish);
                                                      addNotification = (EditText) dialog.findViewById(R.id.edtNotoication);
                                                      btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
                                                      btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                                                      dialog.show();
                                                      btnAdd.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              v.setAnimation(animVanish);
                                                              // The trimmed text is captured before the blank
                                                              // check, but only a non-blank value reaches
                                                              // runAddNotificatioAsync.
                                                              Notification = addNotification.getText().toString().trim();
                                                              if (addNotification.getText().toString().trim().equals("")) {
                                                                  addNotification.setError("Please add notification");
                                                                  addNotification.requestFocus();
                                                              }else if (Common.internet_status)
                                                              {
                                                                  runAddNotificatioAsync();
                                                                  // The dialog is dismissed as soon as the helper has
                                                                  // started; it has already received the text as an
                                                                  // execute argument. When offline, the dialog stays
                                                                  // open with the text kept.
                                                                  dialog.dismiss();
                                                              }else
                                                              {
                                                                  pDialog.dismiss();
                                                                  Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                                                              }
                                                          }
                                                      });
                                                      btnCancel.setOnClickListener(new OnClickListener()
                                                      {
                                                          @Override
                                                          public void onClick(View v) {
                                                              v.setAnimation(animVanish);
                                                              dialog.dismiss();
                                                          }
                                                      });
                                                  }
                                              }
        );
        // Starts loading the member list before the dialog is built. This order works because both
        // run on the main thread. SetDownlineListTask's onPostExecute cannot run until this
        // handler returns, and by then sp_receiverId points at the new dialog's spinner, which
        // then receives the adapter. When offline, the dialog still opens, with an empty spinner.
        btnBalanceTransfer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                if(Common.internet_status){
                    new SetDownlineListTask().execute();
                }else {
                    pDialog.hide();
                    Toast.makeText(context,"Internet connection is not available",Toast.LENGTH_LONG).show();
                }
                dialog = new Dialog(AdminActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_balance_trans);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                dialog.setTitle("Balance Transfer");
                animVanish = AnimationUtils.loadAnimation(AdminActivity.this, R.anim.anim_vanish);
                sp_receiverId = (Spinner) dialog.findViewById(R.id.sp_member_id);
                // Setting the adapter makes the spinner select position 0 and call onItemSelected,
                // so retid holds the first member's ID until the user picks another entry.
                sp_receiverId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // keep only the member ID part of "ID - Name"
                        retid = retailer_id[position];
                        // Example: the entry "501 - X" gives the parts "501" and "X", so retid
                        // becomes "501". Only the piece before the first " - " is kept, so a name
                        // that itself contains " - " does not change the ID.
                        String[] parts=retid.toString().split(" - ");
                        retid=parts[0];

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                pinNo = (EditText) dialog.findViewById(R.id.edtpin);
                amount = (EditText) dialog.findViewById(R.id.edtamount);
                mem_id = (EditText) dialog.findViewById(R.id.edt_member_id);
                // The typed member-ID field is hidden because the member comes from the spinner;
                // clear() still uses mem_id as its focus target.
                mem_id.setVisibility(View.GONE);
                btnSend = (Button) dialog.findViewById(R.id.btnSend);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                // The checks run in order: a member is selected, the amount is non-blank, the pin
                // is non-blank. With no adapter set, getSelectedItemPosition returns -1
                // (AdapterView.INVALID_POSITION), so a failed or pending member list stops here
                // with a toast.
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        if (sp_receiverId.getSelectedItemPosition() < 0) {
                            Toast.makeText(context, "Please select ID", Toast.LENGTH_LONG).show();
                            sp_receiverId.requestFocus();
                        } else if (amount.getText().toString().trim().equals(""))
                        {
                            amount.setError("Please enter amount");
                            amount.requestFocus();
                        } else if (pinNo.getText().toString().trim().equals(""))
                        {
                            pinNo.setError("Please enter pin");
                            pinNo.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                new BalanceTransTask().execute();
                                // BalanceTransTask reads amount, pinNo and retid in doInBackground
                                // after this handler returns; hiding the dialog leaves those
                                // widgets and values in place. parseJSONBalanceTrans later shows
                                // the result and schedules a balance refresh.
                                dialog.hide();
                            } else {
                                pDialog.hide();
                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        // Cancel hides the dialog and reloads the balance label; the next tap on
                        // the button builds a new dialog rather than reusing this one.
                        dialog.hide();
                        new LoadBalCheckTask().execute();
                    }
                });
            }
        });
        // Follows the same flow as the transfer dialog, on the balance-reverse layout. The submit
        // path differs: it negates the amount and goes through BalReverseAsync via
        // runBalanceReverse instead of an inner task.
        btnBalanceReverse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                if(Common.internet_status){
                    new SetDownlineListTask().execute();
                }else {
                    pDialog.hide();
                    Toast.makeText(context,"Internet connection is not available",Toast.LENGTH_LONG).show();
                }
                dialog = new Dialog(AdminActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_balance_reverse);
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                dialog.setTitle("Balance Reverse");
                animVanish = AnimationUtils.loadAnimation(AdminActivity.this, R.anim.anim_vanish);
                sp_receiverId = (Spinner) dialog.findViewById(R.id.sp_member_id);
                sp_receiverId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // keep only the member ID part of "ID - Name"
                        retid = retailer_id[position];
                        String[] parts=retid.toString().split(" - ");
                        retid=parts[0];

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                pinNo = (EditText) dialog.findViewById(R.id.edtpin);
                amount = (EditText) dialog.findViewById(R.id.edtamount);
                mem_id = (EditText) dialog.findViewById(R.id.edt_member_id);
                mem_id.setVisibility(View.GONE);
                btnReverse = (Button) dialog.findViewById(R.id.btnReverse);
                btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                dialog.show();
                // Same three checks as the transfer dialog. The amount is parsed only after they
                // pass, so a blank field never reaches BigDecimal.
                btnReverse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        if (sp_receiverId.getSelectedItemPosition() < 0) {
                            Toast.makeText(context, "Please select ID", Toast.LENGTH_LONG).show();
                            sp_receiverId.requestFocus();
                        } else if (amount.getText().toString().trim().equals(""))
                        {
                            amount.setError("Please enter amount");
                            amount.requestFocus();
                        } else if (pinNo.getText().toString().trim().equals(""))
                        {
                            pinNo.setError("Please enter pin");
                            pinNo.requestFocus();
                        } else {
                            if (Common.internet_status) {
                                // a reversal is sent as a negative transfer amount
                                String amt = amount.getText().toString().trim();
                                // Whole and decimal amounts of any size parse here, as the
                                // numberDecimal field lets them be typed.
                                BigDecimal enteredAmt= new BigDecimal(amt);
                                // Worked example: "250" becomes "-250" and "10.5" becomes "-10.5".
                                // An entry of "-250" becomes "250" and goes out as an ordinary
                                // positive transfer.
                                ReverseAmount =String.valueOf(enteredAmt.negate());
                              Log.i("RevAmt",ReverseAmount);
                                // runBalanceReverse reads retid, ReverseAmount and the pin text at
                                // the moment it is called, so ReverseAmount has to be assigned
                                // first, as it is above. The dialog is dismissed only after those
                                // values are handed to the helper.
                                runBalanceReverse();

                                dialog.dismiss();



                            } else {
                                pDialog.hide();
                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        dialog.hide();
                        // Same as the transfer dialog's cancel: hide, then reload the balance
                        // label.
                        new LoadBalCheckTask().execute();
                    }
                });
            }
        });
        btnSearchMobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, SeachMobileReportActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });


        // Starts AddPaymentActivity with no extras, unlike the other screens, so that screen is
        // not passed a "type" value.
        btnAddPayment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, AddPaymentActivity.class);
                startActivity(b);
            }
        });
        // Builds the activation dialog on the signup layout. Its Reset button submits: it checks
        // name, address, mobile number and pin, in that order, for blanks and then starts
        // SignUpTask, which reads those four fields in the background.
        btnActivation.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(AdminActivity.this);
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
                            if (edtname.getText().toString().trim().equals("")) {
                                edtname.setError("Please Enter Name");
                                edtname.requestFocus();
                            } else if (address.getText().toString().trim().equals("")) {
                                address.setError("Please Enter Address");
                                address.requestFocus();
                            } else if (mobNo.getText().toString().trim().equals("")) {
                                mobNo.setError("Please Enter Mobile No");
                                mobNo.requestFocus();
                            } else if (password.getText().toString().trim().equals("")) {
                                password.setError("Please Enter Pin No");
                                password.requestFocus();
                            } else if (Common.internet_status) {
                                new SignUpTask().execute();
                            } else {
                                pDialog.hide();
                                Toast.makeText(context, "Internet connection is not available", Toast.LENGTH_LONG).show();
                            }
                    }
                });
                // Clear only hides the dialog and leaves the fields filled; the next tap builds a
                // new, empty dialog.
                Clear.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.hide();
                    }
                });
            }
        });
        btnLast15Report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, LastTenActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnViewPaymentReport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, ViewPaymentReportActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        btnDayReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                Intent b = new Intent(AdminActivity.this, DayReportActivity.class);
                Bundle bn = new Bundle();
                bn.putString("type", type);
                b.putExtras(bn);
                startActivity(b);
            }
        });
        // Builds the help dialog, where the phone number and email texts are clickable. btnOk
        // hides the dialog.
        btnHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animScale);
                dialog = new Dialog(AdminActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                dialog.setContentView(R.layout.activity_help);
                dialog.setTitle("Help");
                dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
                animVanish = AnimationUtils.loadAnimation(AdminActivity.this, R.anim.anim_vanish);
                txtPhnNo = (TextView) dialog.findViewById(R.id.txtphnno);
                emailId = (TextView) dialog.findViewById(R.id.txtemail);
                txtPhnNo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly and requires the CALL_PHONE
                        // permission on Android. The shown number gets a "+91" prefix, so "12345"
                        // becomes "tel:+9112345".
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+91" + txtPhnNo.getText().toString().trim()));
                        startActivity(intent);
                    }
                });
                emailId.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a chooser for a plain-text send addressed to the shown email; only
                        // this path catches ActivityNotFoundException.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        // EXTRA_EMAIL takes a String array, even for a single address.
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId.getText().toString()});
                        i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
                        i.putExtra(Intent.EXTRA_TEXT, "body of email");
                        try {
                            startActivity(Intent.createChooser(i, "Send mail..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                btnOk = (Button) dialog.findViewById(R.id.btnok);
                dialog.show();
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setAnimation(animVanish);
                        dialog.hide();
                    }
                });
            }
        });
    }

    /**
     * Hands BalReverseAsync three execute arguments in this order: member ID, negated amount, pin.
     * The delegate is set before execute so that the helper has its callback target before it
     * starts.
     */
    public void runBalanceReverse() {
        BalReverseAsync balTask = new BalReverseAsync();
        balTask.delegate = this;
        balTask.execute(retid,ReverseAmount,pinNo.getText().toString().trim());
    }
    /**
     * Starts ShowNotificationAsync with this activity as delegate; getShowNotification, the
     * IShowNotifiaction callback, writes the text.
     */
    public void runShowNotificationAsync() {
        ShowNotificationAsync notificationAsync = new ShowNotificationAsync();
        notificationAsync.delegate = this;
        notificationAsync.execute();
    }

    /**
     * Passes the Notification field, so that field must be set before this call, as the add button
     * does.
     */
    public void runAddNotificatioAsync() {
        AddNotificationAsync addNotificationAsync = new AddNotificationAsync();
        addNotificationAsync.delegate = this;
        addNotificationAsync.execute(Notification);

    }

    /**
     * Only the "GPRS" type inflates R.menu.main; for other types the menu stays empty, although
     * the method still returns true. The stored picture is read from the default preferences under
     * "image_data", the key onActivityResult writes. Exceptions, including
     * IllegalArgumentException from a malformed Base64 string, are caught and printed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        mMenu = menu;
        try {
            if(type.equalsIgnoreCase("GPRS")){

            getMenuInflater().inflate(R.menu.main, menu);
            shre         = PreferenceManager.getDefaultSharedPreferences(this);
            String image = shre.getString("image_data", "");                        //Loading of image from storage
            // A missing entry comes back as the default value and fails this length test, as does
            // any stored value of ten characters or fewer.
            if (image.length() > 10)
            {
                // Same flag as used when the picture was encoded.
                byte[] decodedByte0  = Base64.decode(image, Base64.DEFAULT);
                Bitmap bm            = BitmapFactory.decodeByteArray(decodedByte0, 0, decodedByte0.length);
                mMenu = menu;
            }
        }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Handles a gallery result carrying RESULT_LOAD_IMAGE and RESULT_OK. It resolves the content
     * Uri to a file path through the MediaStore DATA column, decodes that file, re-encodes it as
     * JPEG at quality 100 and stores the bytes Base64-encoded under "image_data". Only
     * FileNotFoundException is caught.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)                //Taking image from gallery
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data)
        {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);                  //creating the cursor
            // The path is taken from the first row of the cursor, and the column index is looked
            // up by name rather than assumed.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
            cursor.close();
            try
            {
                FileInputStream fstrm = new FileInputStream(picturePath);
                BufferedInputStream bis = new BufferedInputStream(fstrm);               //Creating buffer input stream
                Bitmap ppic = BitmapFactory.decodeStream(fstrm);                        //Creating Bitmap object from picturepath

                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                ppic.compress(Bitmap.CompressFormat.JPEG, 100, stream);                 //compressing the image

                byte[] image = stream.toByteArray();                                    //Converting Bitmap to byte array
                // Base64.DEFAULT is used here and in onCreateOptionsMenu, so the stored string
                // decodes back to the same JPEG bytes.
                String img_str = Base64.encodeToString(image, Base64.DEFAULT);
                shre = PreferenceManager.getDefaultSharedPreferences(this);             //Instantiating the shared preferences
                SharedPreferences.Editor edit = shre.edit();
                edit.putString("image_data", img_str);                                  //storing image as shared preferences
                // commit writes synchronously, so the value is on disk before this method returns.
                edit.commit();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns true for every item. Only the logout item has an effect; any other selection is
     * consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.logout) {
            // LoginActivity is started only when Common.loginflag is set. In every logout,
            // logoutStatus is written false through the static editor and committed, and this
            // activity finishes.
            if (Common.loginflag) {

                startActivity(new Intent(this,LoginActivity.class));
                Common.loginflag1=true;
            }
            loginEditor.putBoolean("logoutStatus",false);
            loginEditor.commit();
            finish();


        }
        return true;
    }

    /**
     * Each pojo overwrites the text, so the message from the last one remains; an empty list
     * leaves the current text. Each call passes the whole list to getMessage.
     */
    @Override
    public void getShowNotification(ArrayList<ShowNotificationPojo> showNotificationPojos) {

        for(ShowNotificationPojo pojo:showNotificationPojos) {
            String msg = pojo.getMessage(showNotificationPojos);
            txtnotification.setText(msg);
        }
    }



    /**
     * The message of the last entry decides the outcome by substring match. An empty list shows
     * nothing.
     */
    @Override
    public void getAddNotification(ArrayList<ShowNotificationPojo> addNotification) {
        String msg="";
        if(addNotification.size()!=0){

            for(ShowNotificationPojo pojo:addNotification) {
                msg = pojo.getMessage(addNotification);

            }



            // On success, an alert shows "Status : <message>", and its OK button opens
            // LoginActivity on top of this screen. "Invalid user" shows a toast, and any other
            // text is reported as a failed add.
            if (msg.contains("Notification add Successfully")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Message");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(String.format("Status : %s",msg));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        Intent b = new Intent(AdminActivity.this, LoginActivity.class);
                        startActivity(b);
                        dialog.dismiss();

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            } else if (msg.contains("Invalid user")) {
                Toast.makeText(this, "Invalid User", Toast.LENGTH_SHORT).show();

            }else {
                Toast.makeText(this,"Notification not add ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the same toast whatever error text arrives; the argument itself is never displayed.
     */
    @Override
    public void getError(String error) {
        Toast.makeText(this,"Notification failed", Toast.LENGTH_SHORT).show();
    }

    /**
     * POSTs to ShowNotification with no headers and no form body. It writes the "message" of each
     * array element in turn into the marquee, so the last one remains. AddNotificationTask starts
     * it after each add.
     */
    public class NotificationTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL+"AddNotification.asmx/ShowNotification";

        protected void onPreExecute() {
        }
        protected String doInBackground(Void... arg0) {
            // Replaces each space with %20 because new URI rejects an unencoded space with
            // URISyntaxException; a base URL "a b/" becomes "a%20b/".
            url = url.replaceAll(" ", "%20");
            String xml = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));

                // If execute or any earlier step throws, the catch below leaves xml null, and
                // parseJSONNotification then does nothing.
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }return xml;
        }
        /**
         * Reads the whole entity stream in 4096-byte chunks. n starts at 1 only so the loop is
         * entered, and read returns -1 at end of stream, which ends it. Each chunk becomes a
         * String in the platform default charset before it is appended. Every inner task in this
         * class repeats this routine.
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONNotification(result);
        }
    }

    /**
     * Empties the amount and pin of the latest balance dialog and clears their error marks; the
     * hidden mem_id field only takes the focus. A balance dialog must have been opened first,
     * because these fields start out null.
     */
    private void clear() {
        amount.setText("");
        pinNo.setText("");
        mem_id.requestFocus();
        mem_id.setError(null);
        amount.setError(null);
        pinNo.setError(null);
    }



    /**
     * Posts to the same UserBalanceTransfer endpoint as BalanceTransTask but sends ReverseAmount
     * as the amount, so a reversal is a transfer of the negated value. It shows the progress
     * dialog and passes the reply to parseJSONBalanceReverse.
     */
    public class BalanceReverseTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL+"BalaneTransfer.asmx/UserBalanceTransfer";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));
                // The Regid and RechargeID headers carry the values held in Common alongside the
                // form fields.
                httppost.addHeader("Regid",Common.regid);
                httppost.addHeader("RechargeID",Common.recharge_id);

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("MemberId", retid));
                params.add(new BasicNameValuePair("Amount", ReverseAmount));
                params.add(new BasicNameValuePair("Pin", pinNo.getText().toString().trim()));

                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }return xml;
        }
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONBalanceReverse(result);
        }
    }

    /**
     * Turns each object's "Member ID" and "Member Name" into a spinner label "ID - Name"; a reply
     * with two members gives a two-entry array and adapter. An empty array only shows a toast. A
     * missing key throws JSONException, which is logged, and the spinner keeps its old adapter.
     * sp_receiverId must already reference the open dialog's spinner.
     */
    void parseJSONSetDownline(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Set Downline Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    retailer_id = new String[jarray.length()];

                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject jobject = jarray.getJSONObject(i);
                        String R_id = jobject.getString("Member ID");
                        String name = jobject.getString("Member Name");
                        retailer_id[i] = R_id+" - "+name;
                    }
                    // The adapter wraps the retailer_id array itself, so onItemSelected indexes
                    // the same entries the spinner shows.
                    retailerid = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, retailer_id);
                    retailerid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_receiverId.setAdapter(retailerid);

                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }

    }



    /**
     * Shows only the "Status" of the last element. Acknowledging the alert empties the four
     * activation fields and focuses the name, and the dialog, which stays open, is ready for the
     * next user.
     */
    void parseJSONSignUp(String result) {
        if (result != null)
        {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Activation Wrong User", Toast.LENGTH_LONG).show();
                } else
                {
                    String status = null;
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        status = jobject.getString("Status");
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Message");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(String.format("Status : %s",status));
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

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (JSONException e)
            {
                Log.e("JSONError", e.getMessage());
            }
        }

    }
    /**
     * Reads the lowercase key "message", unlike the "Status" key the other parsers read; each
     * element overwrites the marquee, so the last one remains. An empty array shows a toast
     * instead.
     */
    void parseJSONNotification(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Show notification Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        txtNotification.setText(jobject.getString("message"));
                    }

            }
        } catch (JSONException e) {
            Log.e("JSONError", e.getMessage());
        }

    }
    }
    /**
     * A null reply or an empty array changes nothing and shows no toast, unlike the other parsers,
     * because this parser runs silently on every resume. The label receives the value from the
     * last element.
     */
    void parseJSONLoadBalCheck(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() != 0) {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                        // Worked example: "1234.5" shows as "1234.50". Status has to parse as a
                        // number here; a non-numeric one leaves the shown balance unchanged. The
                        // format uses the default locale, so the decimal separator can be a comma.
                        bal = String.format("%.02f",Double.parseDouble(bal));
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
     * Shows the last "Status" value unformatted, so "1234.5" appears as "Your balance is: 1234.5"
     * while the top label would show "1234.50". OK only closes the alert.
     */
    void parseJSONBalCheck(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Get Balance Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Message");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage("Your balance is: "+bal);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();


                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
                e.printStackTrace();
            }

        }

    }

    /**
     * Shows the last element's "Status" in a plain alert. AddNotificationTask calls this parser
     * and then starts NotificationTask to reload the marquee.
     */
    void parseJSONAddNotification(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Add notification Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Message");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage(bal+"");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();


                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }

        }

    }

    /**
     * Same shape as the other status parsers: the last "Status" appears in an alert, and OK
     * empties the old and new mobile number fields and focuses the new one.
     */
    void parseJSONChangeMob(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Change Mob Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Message");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage(bal+"");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            newMobileNumber.setText("");
                            oldMobileNumber.setText("");
                            newMobileNumber.requestFocus();
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();


                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }

        }

    }

    /**
     * This is the only parser that toasts on a null reply, so a failed change-password request is
     * reported rather than ignored. OK empties both password fields and returns the focus to the
     * old one.
     */
    void parseJSONChangePass(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Change Pass Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Message");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage(bal + "");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            newPassword.setText("");
                            oldPassword.setText("");
                            oldPassword.requestFocus();
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();


                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }

        } else {
            Toast.makeText(context,"Change Pass Wrong responce", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows the last "Status" in an alert and then schedules a balance refresh.
     */
    void parseJSONBalanceTrans(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Bal Trans Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Message");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage(bal + "");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();

                    // refresh the shown balance after a delay
                    new Thread(new Runnable() {
                        public void run() {

                            try {
                                Thread.sleep(20000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            new LoadBalCheckTask().execute();

                        }
                    }).start();

                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }

        }

    }

    /**
     * Identical to parseJSONBalanceTrans apart from the empty-array toast text: the last "Status"
     * appears in an alert, followed by the same 20 s delayed refresh.
     */
    void parseJSONBalanceReverse(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Bal reverse wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    String bal = "";
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        bal = jobject.getString("Status");
                    }

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("Message");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage(bal + "");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();

                    // refresh the shown balance after a delay
                    new Thread(new Runnable() {
                        public void run() {

                            try {
                                Thread.sleep(20000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            new LoadBalCheckTask().execute();

                        }
                    }).start();

                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }

        }

    }

    /**
     * Fills four parallel arrays from "Member ID", "Member Name", "MobileNo" and "Balance", with
     * index i for the i-th member, and binds them to listview through DownLineAdapterList built
     * with the application context. An empty array only shows a toast.
     */
    void parseJSONDownlineList(String result) {
        if (result != null) {
            try {
                JSONArray jarray = new JSONArray(result);
                if (jarray.length() == 0) {
                    Toast.makeText(context,"Downline List Wrong responce", Toast.LENGTH_LONG).show();
                } else {
                    id = new String[jarray.length()];
                    name = new String[jarray.length()];
                    mobile = new String[jarray.length()];
                    balance = new String[jarray.length()];
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        id[i] = jobject.getString("Member ID");
                        name[i] = jobject.getString("Member Name");
                        mobile[i] = jobject.getString("MobileNo");
                        balance[i] = jobject.getString("Balance");
                    }

                    adapter = new DownLineAdapterList(getApplicationContext(), id, name, mobile, balance);
                    listview.setAdapter(adapter);
                }
            } catch (JSONException e) {
                Log.e("JSONError", e.getMessage());
            }
        }

    }




    /**
     * Sends the activation form fields Name, Pin, MobNumber and Address, each trimmed and read
     * from the dialog widgets when the task runs.
     */
    public class SignUpTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL+"UserActivation.asmx/NewUserActivation";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }

        protected String doInBackground(Void... arg0)
        {
            url = url.replaceAll(" ", "%20");
            String xml = null;
            try {

                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("Name", edtname.getText().toString().trim()));
                params.add(new BasicNameValuePair("Pin", password.getText().toString().trim()));
                params.add(new BasicNameValuePair("MobNumber", mobNo.getText().toString().trim()));
                params.add(new BasicNameValuePair("Address", address.getText().toString().trim()));
                // The entity is attached before the URI is set; the order does not matter, because
                // both are only stored until execute.
                httppost.setEntity(new UrlEncodedFormEntity(params));

                httppost.setURI(new URI(url));
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xml;
        }
        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            // An empty reply shows this toast, and then JSONArray rejects it with a JSONException
            // that parseJSONSignUp only logs, so the user sees exactly one message. A null reply
            // skips both steps.
            if (result != null && result.equals(""))
            {

                Toast.makeText(context, "Activation Wrong responce", Toast.LENGTH_LONG).show();

            }

            parseJSONSignUp(result);
        }
    }

    /**
     * Sends the add-notification widget's trimmed text as NotificationText, reading the widget
     * when the task runs, so the add dialog must have been opened first.
     */
    public class AddNotificationTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL + "AddNotification.asmx/addNotication";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }

        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("NotificationText", addNotification.getText().toString().trim()));
                httppost.setEntity(new UrlEncodedFormEntity(params));

                httppost.setURI(new URI(url));
                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xml;
        }

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
        protected void onPostExecute(String result) {
            pDialog.hide();
            parseJSONAddNotification(result);
            // A new NotificationTask is started after every add, whatever the outcome, so the
            // marquee is reloaded from the server.
            new NotificationTask().execute();
        }
    }

    /**
     * POSTs to GetBalance with headers only and no form body. It shows the progress dialog and
     * then an alert with the balance. LoadBalCheckTask calls the same endpoint silently.
     */
    public class BalCheckTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }

        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            Log.e("url", url);
            String xml = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);
                final HttpResponse response = client.execute(httppost);
                final HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return xml;
        }

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONBalCheck(result);
        }
    }

    /**
     * Starts LoadBalanceCheckAsync with this activity as delegate; getLoadBalance, the
     * ILoadBalanceCheck callback, writes the label. getStatus uses this refresh after a reversal.
     */
    public void runLoadBalanceCheckAsynk() {
        LoadBalanceCheckAsync loadBalanceCheckAsync = new LoadBalanceCheckAsync();
        loadBalanceCheckAsync.delegate = this;
        loadBalanceCheckAsync.execute();
    }

    @Override
    public void getLoadBalance(ArrayList<GetBalancePojo> getBalancePojo) {
        // Formats the status of the last entry to two decimals, so "99" becomes "99.00". The list
        // must hold at least one entry, and that status must parse as a double.
        txtBalance.setText(String.format("%.02f", Double.parseDouble(getBalancePojo.get(getBalancePojo.size() - 1).getStatus())));
    }

    /**
     * Required by ILoadBalanceCheck; nothing is done with this result here.
     */
    @Override
    public void getCheckBalance(ArrayList<GetBalancePojo> getBalancePojo) {
    }

    /**
     * Makes the same request as BalCheckTask but shows no progress dialog and no alert, and its
     * result only updates the top label. It is started by onResume, by both balance dialogs'
     * cancel buttons and by the delayed threads after a transfer or a reversal.
     */
    public class LoadBalCheckTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

        @Override
        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0)
        {
            url = url.replaceAll(" ", "%20");
            Log.e("url", url);
            String xml = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();
                httppost.setURI(new URI(url));
                httppost.addHeader("Regid",Common.regid);
                httppost.addHeader("RechargeID",Common.recharge_id);
                final HttpResponse response = client.execute(httppost);
                final HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return xml;
        }

        protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException {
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
        protected void onPostExecute(String result) {
            parseJSONLoadBalCheck(result);
        }
    }

    /**
     * Posts OldMobileNO and NewMobileNo, read from the two mobile number fields when the task
     * runs, and passes the reply to parseJSONChangeMob.
     */
    public class ChangeMobTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL+"ChangeMobileNo.asmx/ChnageMobileNo";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));
                httppost.addHeader("Regid",Common.regid);
                httppost.addHeader("RechargeID",Common.recharge_id);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("OldMobileNO", oldMobileNumber.getText().toString().trim()));
                params.add(new BasicNameValuePair("NewMobileNo", newMobileNumber.getText().toString().trim()));
                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }return xml;
        }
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONChangeMob(result);
        }
    }
    /**
     * Unlike the other requests, this one adds no Regid or RechargeID headers; the account is
     * identified by Common.lapuid in the LapuId field, sent alongside oldpass and newpass.
     */
    public class ChangePassTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL+"ChangePassword.asmx/ChangePassWord";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("LapuId", Common.lapuid));
                params.add(new BasicNameValuePair("oldpass", oldPassword.getText().toString().trim()));
                params.add(new BasicNameValuePair("newpass", newPassword.getText().toString().trim()));

                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }return xml;
        }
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONChangePass(result);
        }
    }
    /**
     * The amount is sent as typed, after trimming, without parsing, so decimal amounts reach the
     * server unchanged.
     */
    public class BalanceTransTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL+"BalaneTransfer.asmx/UserBalanceTransfer";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));
                httppost.addHeader("Regid",Common.regid);
                httppost.addHeader("RechargeID",Common.recharge_id);

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // retid already holds only the ID part of the spinner label, and the amount is
                // read from the same dialog as the pin.
                params.add(new BasicNameValuePair("MemberId", retid));
                params.add(new BasicNameValuePair("Amount", amount.getText().toString().trim()));
                params.add(new BasicNameValuePair("Pin", pinNo.getText().toString().trim()));

                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }return xml;
        }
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONBalanceTrans(result);
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        flag = false;
        Thread.currentThread().interrupt();
    }
    /**
     * Back moves the whole task to the background instead of finishing this activity, so pressing
     * back never returns to an earlier screen. Within this class, only the logout item calls
     * finish.
     */
    @Override
    public void onBackPressed()
    {
        moveTaskToBack(true);
    }

    /**
     * Fetches the downline of Common.lapuid to fill the spinner in the balance dialogs. It shows
     * no progress dialog, so the dialog opens at once and the spinner fills when the reply
     * arrives.
     */
    public class SetDownlineListTask extends AsyncTask<Void, Void, String> {

        String url = Common.COMMON_URL + "DownlineService.asmx/UserDownline";

        protected void onPreExecute() {

        }

        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));
                httppost.addHeader("Regid", Common.regid);
                httppost.addHeader("RechargeID", Common.recharge_id);

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("LapuId", Common.lapuid));

                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xml;
        }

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

        protected void onPostExecute(String result) {
            pDialog.hide();
            parseJSONSetDownline(result);
        }
    }

    /**
     * Uses the same endpoint and LapuId body as SetDownlineListTask, but shows the progress dialog
     * and fills the list view through parseJSONDownlineList.
     */
    public class DownlineListTask extends AsyncTask<Void, Void, String>
    {
        String url = Common.COMMON_URL+"DownlineService.asmx/UserDownline";

        protected void onPreExecute() {
            pDialog.setMessage("Please wait..");
            pDialog.show();
        }
        protected String doInBackground(Void... arg0) {
            url = url.replaceAll(" ", "%20");
            String xml = null;

            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httppost = new HttpPost();

                httppost.setURI(new URI(url));
                httppost.addHeader("Regid",Common.regid);
                httppost.addHeader("RechargeID",Common.recharge_id);

                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("LapuId", Common.lapuid));

                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse response = client.execute(httppost);
                HttpEntity entity = response.getEntity();

                xml = getASCIIContentFromEntity(entity);
                Log.e("Result", xml);
            } catch (Exception e) {
                e.printStackTrace();
            }return xml;
        }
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
        protected void onPostExecute(String result)
        {
            pDialog.hide();
            parseJSONDownlineList(result);
        }
    }

    /**
     * Handles the IStatusResponse callback. A null list shows "Data not available". Otherwise the
     * last entry's status appears in a dialog that only its ok button closes. clear() then resets
     * the balance dialog fields, and after 20000 ms (20 s) runLoadBalanceCheckAsynk reloads the
     * label. Any exception in this branch is caught and ignored.
     */
    @Override
    public void getStatus(ArrayList<StatusResponsePojo> statusResponsePojo) {
        String Status="";
        if (statusResponsePojo == null || statusResponsePojo.contains("Invalid user") || statusResponsePojo.contains("No record found")) {

            Toast.makeText(context,"Data not available",Toast.LENGTH_LONG).show();
        }else {


            try {

                for (StatusResponsePojo reportResponsePojo : statusResponsePojo) {
                    // Each entry overwrites Status, so the dialog shows the status of the last
                    // entry in the list.
                    Status = reportResponsePojo.getStatus();
                }


                new AlertDialog.Builder(context)
                        .setTitle("Message")
                        .setMessage(Status)
                        .setCancelable(false)
                        .setNegativeButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        })
                        .show();

                // clear() runs right after the dialog is shown, while it is still open, and needs
                // the amount, pin and mem_id widgets from a balance dialog.
                clear();
                new Thread(new Runnable() {
                    public void run() {

                        try {
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        runLoadBalanceCheckAsynk();

                    }
                }).start();


            } catch (Exception e) {

            }

        }



    }
}
