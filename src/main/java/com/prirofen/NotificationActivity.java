/*
 * Shows the text from the launching intent's "message" extra in an alert dialog over this
 * activity's layout. Pressing the dialog's OK button finishes the activity.
 */
package com.prirofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		Log.e("inside the activity ", "...");
		showDialog(
				NotificationActivity.this,
				getIntent().getStringExtra("message"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						finish();
					}

				});

	}

	/**
	 * The dialog has a fixed title and a single button. The button's handler comes from the
	 * caller, and here that handler closes the activity.
	 */
	private void showDialog(Context context, String message,
							DialogInterface.OnClickListener onClickListener) {

			AlertDialog dialog = new AlertDialog.Builder(context).create();

		dialog.setTitle("Alert Notification");
		dialog.setMessage(message);
		dialog.setButton("OK", onClickListener);
		dialog.show();


	}

}
