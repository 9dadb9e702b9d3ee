/*
 * Chooses the first screen after launch. It reads the "loginPrefs" preferences, and when both
 * saveLogin and logoutStatus are true it copies the stored login details into Common and
 * UserInformation. It then opens the home activity for the stored user type, Owner, Distributor or
 * Retailer, compared ignoring case. Otherwise a background thread waits out the splash time and
 * opens StartActivity. The Regid and RechargeID restored into Common here are the values the async
 * requests later send as headers.
 */
package com.prirofen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.database.sqlhandler;

public class SplashScreen extends Activity {

	String username;
	String password;
	/**
	 * While true, the wait loop counts time; once it is false the loop stops at its next check.
	 */
	protected boolean _active = true;
	/**
	 * Splash length in milliseconds; at 500 ms per step, 3000 means six sleeps before
	 * StartActivity opens.
	 */
	protected int _splashTime = 3000;

	ProgressDialog pDialog;
	String name;
	String code;
	String operatortype;
	Operator op;
	sqlhandler sqlhandler;
	private Boolean saveLogin = true,logutStatus;

	/**
	 * Static, so any code running after onCreate reads the same preferences file and editor set
	 * here.
	 */
	public static SharedPreferences loginPreference;
	public static SharedPreferences.Editor loginEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		loginPreference = this.getSharedPreferences("loginPrefs", MODE_PRIVATE);
		Common.checkInternetConenction(getApplicationContext());
		// Both flags default to false, so a fresh install with nothing saved takes the splash
		// path.
		saveLogin = loginPreference.getBoolean("saveLogin", false);
		logutStatus = loginPreference.getBoolean("logoutStatus", false);

		loginEditor = loginPreference.edit();
		sqlhandler = new sqlhandler(this);
		op = new Operator(sqlhandler, this);

		sqlhandler = new sqlhandler(this);

		if (saveLogin && logutStatus) {
			//login details get
			Common.loginflag=true;
			Common.usertype = loginPreference.getString("userType", "");
			Common.name = loginPreference.getString("Name", "");
			Common.mobileno = loginPreference.getString("Mobile_Number", "");
			Common.user_name = loginPreference.getString("UserName", "");
			Common.recharge_id = loginPreference.getString("RechargeID", "");
			Common.regid = loginPreference.getString("Regid", "");
			Common.lapuid = loginPreference.getString("LapuId", "");
			Common.password = loginPreference.getString("password", "");

			UserInformation.setPassword(Common.password);
			// Writes logoutStatus back as true, keeping the automatic login path for the next
			// launch.
			loginEditor.putBoolean("logoutStatus", true);
			loginEditor.commit();

			if(Common.usertype.equalsIgnoreCase("Owner")){
				Intent intent = new Intent(SplashScreen.this, AdminActivity.class);
				Bundle bundle = new Bundle();
				// The home activity receives type "GPRS", the same key StartActivity sets to "SMS"
				// when it opens the SMS screen.
				bundle.putString("type", "GPRS");
				intent.putExtras(bundle);
				// Each home screen starts as a new task, and finish removes the splash so Back
				// does not return to it.
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();


			}
			else if(Common.usertype.equalsIgnoreCase("Distributor")){
				Intent intent = new Intent(SplashScreen.this, DistributorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "GPRS");
				intent.putExtras(bundle);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();

			}
			else if(Common.usertype.equalsIgnoreCase("Retailer")){
				Intent intent = new Intent(SplashScreen.this, RetailerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "GPRS");
				intent.putExtras(bundle);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();


			}

		} else {

			/* Delay the execution for some period then call StartActivity */
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					// The launch sits in finally, so StartActivity opens whether the wait runs to
					// the end or is cut short by an exception.
					try {
						int waited = 0;
						// Each 500 ms sleep is counted only if _active is still true after it.
						while (_active && (waited < _splashTime)) {
							sleep(500);
							if (_active) {
								waited += 500;
							}
						}
					} catch (Exception e) {
						// An interrupted wait ends the splash early
					} finally {
						/* Launch the StartActivity screen */
						SplashScreen.this.startActivity(new Intent(
								SplashScreen.this, StartActivity.class));
						// The splash path clears loginflag1, while the saved-login path above sets
						// loginflag to true instead.
						Common.loginflag1 = false;
						// The same fade-out animation is used for both the leaving and the
						// entering screen.
						overridePendingTransition(R.anim.fadeout,
								R.anim.fadeout);
						SplashScreen.this.finish();
					}
				}
			};
			splashTread.start();
		}
	}
}
