/*
 * Collects a payment report (mode, bank, amount, date and transaction number), checks it, and
 * posts it as a URL-encoded form from a background AsyncTask, then shows the server's JSON reply.
 * The spinner listeners copy the chosen labels into paymentCode and bankCode. The date listener
 * stores sendDate for posting and writes a display form into edtDate. paymentTask reads those
 * fields and the edit texts when it runs, and hands the reply to parseJSON. The OK button of the
 * result dialog resets the form. A connectivity check comes before each send.
 */
package com.prirofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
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

public class AddPaymentActivity extends Activity {
    Context context = this;
    ProgressDialog pDialog;
    Spinner sp_paymentmode, sp_bank;
    Button btnPay, btnClear;
    EditText edtTransID, edtAmount, edtDate;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    ArrayAdapter<String> paymentAdapter, bankAdapter;
    /**
     * Index 0 is a prompt, and the Pay check rejects position 0. The label text itself, not its
     * index, is posted as PaymentMode.
     */
    String[] paymentMode = {"Select Payment Mode", "Cash", "DD", "Cheque", "Online"};
    /**
     * As with paymentMode, index 0 is a prompt, and the chosen label text is posted as Bank.
     */
    String[] bank = {"Select Bank", "BKID-A/C: XXXXXXXX", "Cash"};
    /**
     * These are set only by the listeners below. sendDate stays null until a date is picked in the
     * dialog.
     */
    String paymentCode, bankCode, sendDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);

        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(AddPaymentActivity.this.getResources().getDrawable(
                R.mipmap.ic_launcher));
        // The dialog cannot be dismissed by the user while the post runs; onPostExecute dismisses
        // it.
        pDialog.setCancelable(false);

        sp_paymentmode = (Spinner) findViewById(R.id.sp_paymentmode);
        sp_bank = (Spinner) findViewById(R.id.sp_bank);
        edtTransID = (EditText) findViewById(R.id.edtTransId);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        edtDate = (EditText) findViewById(R.id.edtDate);
        btnPay = (Button) findViewById(R.id.btnPay);
        btnClear = (Button) findViewById(R.id.btnClear);

        getActionBar().setTitle("Add Payment");

        paymentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paymentMode);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_paymentmode.setAdapter(paymentAdapter);

        bankAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bank);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_bank.setAdapter(bankAdapter);
        // The listener field date is still null at this point, but it is assigned below, before
        // onCreate returns and therefore before any tap can open the picker.
        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Each tap opens the picker at today's date, not at the date chosen before.
                myCalendar = Calendar.getInstance();
                new DatePickerDialog(AddPaymentActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is zero-based, hence the +1. For example, 5 March 2024 arrives as
                // (2024, 2, 5) and becomes "05032024". The year uses %d with no padding.
                String actualDate = String.format("%02d%02d%d", dayOfMonth,(monthOfYear+1), year);
                sendDate = Common.getTime(actualDate, "ddMMyyyy", "ddMMyyyy");

                String myFormat = "dd MMMM yyyy";
                // The same ddMMyyyy digits go through Common.getTime again with the pattern dd
                // MMMM yyyy, and that result is only shown, never posted.
                actualDate = Common.getTime(actualDate, "ddMMyyyy", myFormat);
                edtDate.setText(actualDate);
                // Clears the error that the Pay check may have set on an empty date.
                edtDate.setError(null);

            }

        };

        sp_paymentmode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports position 0 here, so paymentCode can hold the prompt
                // text. The Pay check is what stops that value from being sent.
                paymentCode = paymentMode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bankCode = bank[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one message shows
                // at a time. The length checks do not trim, so an entry of only spaces passes.
                if (sp_paymentmode.getSelectedItemPosition() < 1) {
                    Toast.makeText(AddPaymentActivity.this, "Please Select Payment Mode", Toast.LENGTH_LONG).show();
                } else if (sp_bank.getSelectedItemPosition() < 1) {
                    Toast.makeText(AddPaymentActivity.this, "Please Select Bank", Toast.LENGTH_LONG).show();
                } else if (edtAmount.getText().toString().length() <= 0) {
                    edtAmount.setError("Please Enter Amount");
                    edtAmount.requestFocus();
                } else if (edtDate.getText().toString().length() <= 0) {
                    edtDate.setError("Please Enter Date");
                    edtDate.requestFocus();
                } else if (edtTransID.getText().toString().length() <= 0) {
                    edtTransID.setError("Please Enter Transaction Id");
                    edtTransID.requestFocus();
                } else {
                    ConnectivityManager cManager = (ConnectivityManager) AddPaymentActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Either network connected is enough to send.
                    NetworkInfo.State mobile = Common.stateOf(cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
                    // getNetworkInfo can return null for a network type the device lacks, and both
                    // results go through Common.stateOf before they are compared.
                    NetworkInfo.State wifi = Common.stateOf(cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));

                    // Both connected branches start the same task. Mobile is only checked first.
                    if (mobile == NetworkInfo.State.CONNECTED) {
                        new paymentTask().execute();
                    } else if (wifi == NetworkInfo.State.CONNECTED) {
                        new paymentTask().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddPaymentActivity.this);
                        builder.setTitle("No Internet Connection");
                        builder.setIcon(R.mipmap.notfound);
                        builder.setMessage("Sorry you don't have internet connection");
                        // The OK handler is empty, so pressing it only closes the dialog.
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the spinners makes their listeners store the prompt labels again.
                // sendDate keeps its old value, but the empty edtDate blocks Pay until a date is
                // picked again.
                sp_paymentmode.setSelection(0);
                sp_bank.setSelection(0);
                edtAmount.setText("");
                edtDate.setText("");
                edtTransID.setText("");
                edtAmount.requestFocus();
            }
        });
    }

    /**
     * Field initialisers run when the task is constructed on the UI thread, before execute is
     * called.
     */
    public class paymentTask extends AsyncTask<Void, Void, String> {
        String url = Common.COMMON_URL + "GprsAddPayment.asmx/AddPayment";
        String date = String.format("%s", edtDate.getText().toString().trim());

        /**
         * Reads until read returns -1 at end of stream, using a new 4096-byte buffer on each pass.
         * Only the n bytes read are appended, decoded with the platform default charset.
         */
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

        protected void onPreExecute() {
            pDialog.setMessage("Please wait...");
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String text = "";
            // Only spaces are escaped, as %20, before new URI parses the string. No other
            // characters are encoded.
            url = url.replaceAll(" ", "%20");
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost();
                post.setURI(new URI(url));
                // Both header values come from static fields in Common and are sent with every
                // request.
                post.addHeader("Regid", Common.regid);
                post.addHeader("RechargeID",Common.recharge_id);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Values are posted as the visible labels. For example, choosing Cheque and Cash
                // sends PaymentMode=Cheque and Bank=Cash.
                nameValuePairs.add(new BasicNameValuePair("PaymentMode", paymentCode));
                nameValuePairs.add(new BasicNameValuePair("Bank", bankCode));
                nameValuePairs.add(new BasicNameValuePair("Amount", edtAmount.getText().toString()));
                nameValuePairs.add(new BasicNameValuePair("TransNo", edtTransID.getText().toString()));
                // The ddMMyyyy value from the date listener is posted, not the display text in
                // edtDate.
                nameValuePairs.add(new BasicNameValuePair("Date", sendDate.toString().trim()));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse res = client.execute(post);
                HttpEntity entry = res.getEntity();
                text = getASCIIContentFromEntity(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed on the UI thread before any result message,
            // whatever the outcome.
            pDialog.dismiss();
            parseJSON(result);
        }
    }

    /**
     * Expects a JSON array of objects with a "Status" key; only the last element's Status is
     * shown. A null response shows nothing; an empty array still ends in the dialog with no status
     * text. Unparsable text, such as the empty text of a failed post, only toasts and keeps the form.
     */
    void parseJSON(String resp) {
        String message = "";
        if (resp != null) {
            try {
                JSONArray jsonArray = new JSONArray(resp);
                if (jsonArray.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Try after same time!", Toast.LENGTH_LONG).show();
                } else {
                    // Each pass overwrites message, so an array whose elements have the Status
                    // values Pending and then Success shows Success. If any element lacks Status,
                    // getString throws and control goes to the catch.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        message = jsonArray.getJSONObject(i).getString("Status");
                    }
                }
            } catch (JSONException ex) {
                Log.e("JSONError", ex.getMessage());
                Toast.makeText(getApplicationContext(), "Try after same time!", Toast.LENGTH_LONG).show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(AddPaymentActivity.this);
            builder.setTitle("Message");
            builder.setIcon(R.mipmap.ic_launcher);
            // Prefixing with the empty string shows the text as it is, and shows nothing when no
            // Status was read.
            builder.setMessage("" + message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                // The OK handler clears the form so the next payment starts empty. Resetting the
                // spinners to position 0 forces a new choice before Pay passes again.
                public void onClick(DialogInterface dialog, int id) {
                    edtAmount.setText("");
                    edtTransID.setText("");
                    edtDate.setText("");
                    sp_paymentmode.setSelection(0);
                    sp_bank.setSelection(0);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
