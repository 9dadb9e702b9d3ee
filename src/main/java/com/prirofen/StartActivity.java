/*
 * Shows the start screen, which offers SMS mode, online login or an app update. Each button plays
 * the shared animVanish animation and then starts its screen. The SMS button opens SMSActivity
 * with type "SMS" and closes this screen. The GPRS button opens LoginActivity and leaves this
 * screen on the back stack, and the update button opens Common.playurl in a viewing app. onCreate
 * ends by storing the device id in Common.IMEI when phone state permission is granted, and Back on
 * this screen ends the whole process.
 */
package com.prirofen;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.sqlhandler;

public class StartActivity extends Activity {

    Button btnSMS, btnGPRS, btnUpdate;
    LinearLayout lliformation;
    TextView txtVersionCode, first, second;
    ImageView image;
    sqlhandler sqlhandler;
    String name, code, operatortype;
    ProgressDialog pDialog;
    /**
     * One Animation instance is shared by the info panel and all three buttons.
     */
    Animation animVanish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Prepared as a "Please wait" spinner that cannot be cancelled, drawn with the launcher
        // icon.
        pDialog = new ProgressDialog(this);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.mipmap.ic_launcher));
        pDialog.setCancelable(false);
        pDialog.setMessage("Please wait");

        sqlhandler = new sqlhandler(this);

        animVanish = AnimationUtils.loadAnimation(this,R.anim.anim_info);
        lliformation=(LinearLayout)findViewById(R.id.lliformation);
        lliformation.startAnimation(animVanish);

        btnSMS = (Button) findViewById(R.id.btn_sms);
        btnGPRS = (Button) findViewById(R.id.btn_gprs);
        btnUpdate = (Button) findViewById(R.id.btn_update);

        txtVersionCode = (TextView) findViewById(R.id.txtVersionCode);
        // The label is built from Common, so an AppName of "X" and a VersionCode of 2 show "X
        // Version :2".
        txtVersionCode.setText(Common.AppName + " Version :" + Common.VersionCode);

        btnSMS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(animVanish);
                Intent intent = new Intent(StartActivity.this, SMSActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "SMS");
                intent.putExtras(bundle);
                // CLEAR_TOP removes any activities above an existing SMSActivity in the task, and
                // finish drops this screen, so Back from SMS mode does not come here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btnGPRS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(animVanish);
                // This screen is not finished here, so Back from the login screen returns to it.
                Intent intent = new Intent(view.getContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                view.startAnimation(animVanish);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL goes to whichever installed app handles ACTION_VIEW for it, usually a
                // store or a browser.
                intent.setData(Uri.parse(Common.playurl));
                startActivity(intent);

            }
        });

        Common.checkInternetConenction(getApplicationContext());

        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The permission check has to stay the last step, because the early return skips
        // everything after it; new setup code belongs above this check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Without the phone state permission the IMEI stays unset
            return;
        }
        // Written to the shared Common.IMEI; when permission is missing, the field keeps whatever
        // value it already held.
        Common.IMEI = telephonyManager.getDeviceId();
    }

    @Override
    public void onBackPressed() {
        // System.exit(0) ends the process rather than just this activity, so the static state in
        // Common and UserInformation is cleared.
        System.exit(0);
    }
}
