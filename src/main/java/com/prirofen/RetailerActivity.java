/*
 * Runs the retailer home screen. Its buttons open recharge, report and payment screens, passing on
 * the launch "type", and open in-place dialogs for password change and help. Each network call is
 * an inner AsyncTask that posts to Common.COMMON_URL plus a service path and reads the body with
 * getASCIIContentFromEntity. On the UI thread it passes that string to a matching parseJSON
 * method, which reads a JSON array and shows the result in a dialog, toast, spinner, list or
 * header text. Every task except LoadBalCheckTask shares the single progress dialog pDialog,
 * showing it in onPreExecute and closing it in onPostExecute. Tasks that read form fields need
 * those fields bound before execute is called.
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
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils.TruncateAt;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.database.sqlhandler;
import com.prirofen.Async.ShowNotificationAsync;
import com.prirofen.Interface.IShowNotifiaction;
import com.prirofen.Json.ShowNotificationPojo;
import com.prirofen.adapter.DownLineAdapterList;
import com.prirofen.recharge.DTHActivity;
import com.prirofen.recharge.DatacardActivity;
import com.prirofen.recharge.MobileActivity;
import com.prirofen.recharge.PostpaidActivity;
import com.prirofen.report.BalanceTransferReport;
import com.prirofen.report.DayReportActivity;
import com.prirofen.report.LastTenActivity;
import com.prirofen.report.PurchaseReportActivity;
import com.prirofen.report.SeachMobileReportActivity;
import com.prirofen.report.ViewPaymentReportActivity;
import com.prirofen.report.ViewTicketReportActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
 * Implements IShowNotifiaction so that ShowNotificationAsync can hand its result back through
 * getShowNotification or getError once runShowNotificationAsync has set this activity as its
 * delegate.
 */
public class RetailerActivity extends Activity implements
		IShowNotifiaction {
	Button btnMobile, btnDTH, btnDatacard, btnPostpaid, btnbrowse,
			btnLast15Report;
	Button btnBalCheck, btnChangePassword, btnSearchMobile, btnDayReport,
			btnHelp;
	/**
	 * Holds the menu passed to onCreateOptionsMenu; it is assigned there on every menu creation.
	 */
	private Menu mMenu;
	/**
	 * Points at this activity. The anonymous listeners and the parse methods use it as the Context
	 * for toasts and intents.
	 */
	Context context = this;
	boolean flag = true;
	Dialog dialog;
	Animation animScale, animVanish;
	TextView txtUserName, txtPhnNo, txtPhnNo1, emailId, txtNotification;
	/**
	 * Static, so it holds the balance view of the most recently created instance.
	 * parseJSONLoadBalCheck writes the formatted balance into it.
	 */
	public static TextView txtBalance;
	/**
	 * Backed by the private "loginPrefs" file. onOptionsItemSelected writes "logoutStatus" through
	 * loginEditor when the user logs out.
	 */
	public static SharedPreferences loginPreference;
	public static SharedPreferences.Editor loginEditor;
	sqlhandler sqlhandler;
	/**
	 * Request code compared in onActivityResult. Only a result returned with this code, 1, is
	 * treated as a picked image.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	String picturePath;
	SharedPreferences shre;
	String operatortype;
	/**
	 * retailer_id holds the "ID - Name" spinner entries built by parseJSONSetDownline. balance is
	 * filled in parallel with id, name and mobile by parseJSONDownlineList.
	 */
	String[] retailer_id, balance;
	Button btnOk, btnSend, btnCancel, btnSave, btnChange;
	/**
	 * Parallel arrays filled by parseJSONDownlineList. Index i of each array describes the same
	 * downline member.
	 */
	String[] id, mobile, name;
	ArrayAdapter<String> retailerid;
	DownLineAdapterList adapter;
	Button btnAddPayment, btnBalTransReport, btnViewPaymentReport;
	Button btnBankDetail, btnPurchaseReport, btnTicketReport;
	/**
	 * retid is sent as "MemberId" by BalanceTransTask, so it must be set before that task runs.
	 */
	String sqlname, type, retid;
	Spinner sp_receiverId;
	Button Reset, Clear;
	ListView listview;
	/**
	 * Form fields read by the tasks' doInBackground and cleared by the dialog callbacks in the
	 * parse methods. The change-password dialog binds oldPassword and newPassword; the other
	 * fields must be bound before their task or callback uses them.
	 */
	EditText mobNo, edtname, pinNo, serverNo, amount, address, receiverId,
			oldPassword, newPassword, addNotification, oldMobileNumber,
			newMobileNumber, password;
	Button btnAdd;
	String code;
	/**
	 * One progress dialog shared by every task that shows progress. Because it is not cancelable,
	 * it stays up until the task's onPostExecute dismisses or hides it.
	 */
	ProgressDialog pDialog;

	/**
	 * Runs after onCreate and again every time the screen returns to the foreground, so the header
	 * balance is refreshed after each child screen closes. LoadBalCheckTask runs silently, with no
	 * progress dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LoadBalCheckTask loadBalCheckTask = new LoadBalCheckTask();
		loadBalCheckTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_retailer);
		// The database helper is created with this activity as its context.
		sqlhandler = new sqlhandler(this);
		btnMobile = (Button) findViewById(R.id.btn_mobile);
		btnDTH = (Button) findViewById(R.id.btn_dth);
		btnDatacard = (Button) findViewById(R.id.btn_datacard);
		btnPostpaid = (Button) findViewById(R.id.btn_postpaid);
		btnBalCheck = (Button) findViewById(R.id.btn_balcheck);
		btnChangePassword = (Button) findViewById(R.id.btn_changepass);
		btnSearchMobile = (Button) findViewById(R.id.btn_changemobile);
		btnLast15Report = (Button) findViewById(R.id.btn_lastfifteen);
		btnDayReport = (Button) findViewById(R.id.btn_dayreport);
		btnHelp = (Button) findViewById(R.id.btn_help);
		btnbrowse = (Button) findViewById(R.id.btn_browse);
		btnAddPayment = (Button) findViewById(R.id.btn_addpayment);
		btnViewPaymentReport = (Button) findViewById(R.id.btn_viewpayment);
		btnBalTransReport = (Button)findViewById(R.id.btn_baltransferreport);
		btnPurchaseReport = (Button) findViewById(R.id.btnPurchaseReport);
		btnTicketReport = (Button) findViewById(R.id.btnTicketReport);
		// The animation loaded from anim_rotate is replayed on each main button as it is clicked.
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
		// The launcher icon is used as the indeterminate drawable. With setCancelable(false) the
		// Back key cannot close the dialog while a request is running.
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		pDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.mipmap.ic_launcher));
		pDialog.setCancelable(false);
		txtNotification = (TextView) findViewById(R.id.txtnotification);

		// The launching intent must carry extras with a "type" string. Without extras, getExtras()
		// returns null and this line throws. The value is forwarded to child screens and decides
		// whether notifications are fetched and which menu path runs.
		type = getIntent().getExtras().getString("type");

		// MODE_PRIVATE keeps "loginPrefs" readable only by this app. The editor is created once
		// and reused at logout.
		loginPreference = getSharedPreferences("loginPrefs",
				Activity.MODE_PRIVATE);
		loginEditor = loginPreference.edit();

		txtUserName = (TextView) findViewById(R.id.name);
		txtBalance = (TextView) findViewById(R.id.balance);
		// Shows the id and the name joined by " - ", for example "R100 - Shop". A marquee only
		// scrolls while the view is selected, which is why setSelected(true) is paired with the
		// MARQUEE ellipsize and single-line mode.
		txtUserName.setText(Common.lapuid + " - " +Common.name);
		txtUserName.setSelected(true);
		txtUserName.setEllipsize(TruncateAt.MARQUEE);
		txtUserName.setSingleLine(true);

		txtBalance = (TextView) findViewById(R.id.balance);
		txtUserName.setEllipsize(TruncateAt.MARQUEE);
		txtUserName.setSingleLine(true);

		// check connection
		if (type.equalsIgnoreCase("GPRS")) {
			// The notification banner is only fetched for the "GPRS" type and only when
			// Common.internet_status is true. Otherwise the progress dialog is hidden and a toast
			// reports that there is no connection.
			if (Common.internet_status) {
				runShowNotificationAsync();
			} else {
				pDialog.hide();
				Toast.makeText(this, "Internet connection is not available",
						Toast.LENGTH_LONG).show();
			}
		}
		// Each navigation button works the same way: it plays animScale on the clicked view, then
		// starts its screen with a Bundle whose "type" carries this screen's own type.
		btnMobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						MobileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btnDTH.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						DTHActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btnDatacard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						DatacardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btnPostpaid.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						PostpaidActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Uses the context field rather than RetailerActivity.this; both refer to this activity.
		btnbrowse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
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
				Intent intent = new Intent(RetailerActivity.this,
						BalanceTransferReport.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btnPurchaseReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						PurchaseReportActivity.class);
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
				Intent intent = new Intent(RetailerActivity.this,
						ViewTicketReportActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Shows the balance in an alert through BalCheckTask, which has a progress dialog. The
		// header text is refreshed separately by LoadBalCheckTask in onResume.
		btnBalCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				try {
					
					if (Common.internet_status) {
						BalCheckTask balCheckTask = new BalCheckTask();
						balCheckTask.execute();
					} else {
						// With no connection, dismiss closes pDialog if it is showing and does
						// nothing otherwise, so the toast appears on a clear screen.
						pDialog.dismiss();
						Toast.makeText(context,
								"Internet connection is not available",
								Toast.LENGTH_LONG).show();
					}
					
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A new Dialog is built on every click and stored in the dialog field. The oldPassword and
		// newPassword fields are rebound to its inputs, and ChangePassTask later reads them from
		// there.
		btnChangePassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				dialog = new Dialog(RetailerActivity.this);
				// requestWindowFeature must come before setContentView, because Android rejects
				// window feature requests once content has been added.
				dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialog.setContentView(R.layout.activity_changepassword);
				dialog.setTitle("Change Password");

				dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.mipmap.ic_launcher);
				animVanish = AnimationUtils.loadAnimation(
						RetailerActivity.this, R.anim.anim_vanish);

				oldPassword = (EditText) dialog
						.findViewById(R.id.edtOldpasswod);
				newPassword = (EditText) dialog
						.findViewById(R.id.edtNewPassword);
				btnChange = (Button) dialog.findViewById(R.id.btnChange);
				btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
				dialog.show();
				btnChange.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setAnimation(animVanish);
						// Each input is trimmed before checking, so an entry of only spaces counts
						// as empty. The first empty field gets the error and the focus, and
						// ChangePassTask starts only when both are filled and the device is
						// online.
						if (oldPassword.getText().toString().trim()
								.equals("")) {
							oldPassword.setError("Please enter password");
							oldPassword.requestFocus();
						} else if (newPassword.getText().toString().trim()
								.equals("")) {
							newPassword.setError("Please enter password");
							newPassword.requestFocus();
						} else {
							if (Common.internet_status) {
								ChangePassTask changePassTask = new ChangePassTask();
								changePassTask.execute();
							} else {
								pDialog.dismiss();
								Toast.makeText(RetailerActivity.this,
										"Internet connection is not available",
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});
				// Cancel dismisses the dialog. A later click on the change-password button builds
				// a fresh one.
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setAnimation(animVanish);
						dialog.dismiss();
					}
				});
			}
		});

		btnSearchMobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						SeachMobileReportActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Unlike the other buttons, this one starts AddPaymentActivity without a "type" extra.
		btnAddPayment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						AddPaymentActivity.class);
				startActivity(intent);
			}
		});

		btnLast15Report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						LastTenActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btnViewPaymentReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						ViewPaymentReportActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		btnDayReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				Intent intent = new Intent(RetailerActivity.this,
						DayReportActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Builds the help dialog anew on each click. The phone and email text views inside it act
		// as tappable contacts.
		btnHelp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				view.startAnimation(animScale);
				dialog = new Dialog(RetailerActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialog.setContentView(R.layout.activity_help);
				dialog.setTitle("Help");

				dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.mipmap.ic_launcher);
				animVanish = AnimationUtils.loadAnimation(
						RetailerActivity.this, R.anim.anim_vanish);
				txtPhnNo = (TextView) dialog.findViewById(R.id.txtphnno);
				emailId = (TextView) dialog.findViewById(R.id.txtemail);
				txtPhnNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a tel: URI by prefixing +91 to the trimmed text, so "9876543210"
						// becomes "tel:+919876543210". ACTION_CALL dials directly instead of
						// opening the dialer, which requires the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:+91"
										+ txtPhnNo.getText().toString().trim()));
						startActivity(intent);
					}
				});

				emailId.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Sends a plain-text ACTION_SEND with the dialog's email text as the
						// recipient and fixed subject and body strings, offered through a chooser.
						final Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						emailIntent.setType("text/plain");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
								new String[] { emailId.getText().toString() });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"subject of email");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								"body of email");

						try {
							// If no app can handle the chooser intent, startActivity throws
							// ActivityNotFoundException, which is caught and shown as a toast.
							startActivity(Intent.createChooser(emailIntent,
									"Send mail..."));
						} catch (ActivityNotFoundException ex) {
							Toast.makeText(context,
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
						// hide keeps the dialog object alive. A new dialog is still created on the
						// next Help click.
						dialog.hide();
					}
				});
			}
		});



	}
	
	/**
	 * The delegate must be set before execute so that the result reaches getShowNotification or
	 * getError on this activity.
	 */
	public void runShowNotificationAsync() {
		ShowNotificationAsync showNotificationAsync = new ShowNotificationAsync();
		showNotificationAsync.delegate = this;
		showNotificationAsync.execute();
	}

	/**
	 * The Thread object is only used as a Runnable. runOnUiThread calls its run method on the main
	 * thread, so the two-second sleep happens there before LoadBalCheckTask starts.
	 */
	private void runThread() {
		runOnUiThread(new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					LoadBalCheckTask loadBalCheckTask = new LoadBalCheckTask();
					loadBalCheckTask.execute();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}));
	}

	/**
	 * Both branches inflate R.menu.main. For "GPRS" the stored profile photo is also read from the
	 * default preferences. Any exception is printed and the method still returns true, so the menu
	 * is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;

		try {
			if (type.equalsIgnoreCase("GPRS")) {
				getMenuInflater().inflate(R.menu.main, menu);
				shre = PreferenceManager.getDefaultSharedPreferences(this);
				String photoData = shre.getString("image_data", "");
				// A stored string of 10 characters or fewer, including the "" default when nothing
				// is stored, skips the Base64 decode and bitmap decode.
				if (photoData.length() > 10) {
					byte[] imageAsBytes = Base64.decode(photoData, Base64.DEFAULT);
					BitmapFactory
							.decodeByteArray(imageAsBytes, 0,
									imageAsBytes.length);
					mMenu = menu;
				}
			} else {
				getMenuInflater().inflate(R.menu.main, menu);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Acts only on a result with request code RESULT_LOAD_IMAGE, status RESULT_OK and a non-null
	 * intent. Any other result is ignored apart from the call to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// Looks up the picked content URI in MediaStore and reads its DATA column, which is
			// the image's file path. moveToFirst positions the cursor on the single matching row.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			cursor.close();
			try {
				FileInputStream fs = null;
				// The bitmap is decoded straight from the file stream. Only FileNotFoundException
				// is caught, so a path that cannot be opened leaves the stored photo unchanged.
				fs = new FileInputStream(picturePath);
				byte[] imagebyte = null;
				BufferedInputStream bis = new BufferedInputStream(fs);
				Bitmap bitmap = BitmapFactory.decodeStream(fs);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The picked image is re-encoded as JPEG at quality 100 and stored as Base64 under
				// "image_data" in the default preferences, the same key onCreateOptionsMenu reads.
				// Base64.DEFAULT wraps lines, and decoding with the same flag accepts them.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				imagebyte = baos.toByteArray();
				String profilePhoto = Base64.encodeToString(imagebyte, Base64.DEFAULT);
				shre = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = shre.edit();
				editor.putString("image_data", profilePhoto);
				// commit writes the preference synchronously. The next onCreateOptionsMenu then
				// finds the new photo string.
				editor.commit();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logout always clears "logoutStatus" and finishes this screen. LoginActivity is opened and
	 * Common.loginflag1 is set only when Common.loginflag is true. Returning true marks every item
	 * as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.logout) {
			if (Common.loginflag) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				Common.loginflag1 = true;
			}
			loginEditor.putBoolean("logoutStatus", false);
			loginEditor.commit();
			finish();
		}

		return true;
	}

	/**
	 * Draws the whole source into a fixed 1000x1000 ARGB_8888 bitmap clipped to a circle of radius
	 * 500 centred at 499.5. Pixels outside the circle stay transparent. The source is stretched to
	 * the square, so a 2000x1000 image is squeezed to half its width. The output takes 1000 × 1000
	 * × 4 = 4,000,000 bytes.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

		Bitmap output = Bitmap.createBitmap(1000, 1000, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Path path = new Path();
		final float radius = (1000 / 2f);
		path.addCircle((1000f - 1) / 2, (1000f - 1) / 2, radius,
				Direction.CCW);
		canvas.clipPath(path);
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight()), new Rect(0, 0, 1000, 1000), null);
		return output;
	}

	/**
	 * Sets the banner text once per entry, so the message from the last entry is what remains. An
	 * empty list leaves the banner unchanged.
	 */
	@Override
	public void getShowNotification(ArrayList<ShowNotificationPojo> responce) {
		String msg = null;
		for (ShowNotificationPojo notification : responce) {
			msg = notification.getMessage(responce);
			txtNotification.setText(msg);
		}

	}

	/**
	 * Errors reported by the notification fetch cause no change on screen.
	 */
	@Override
	public void getError(String error) {

	}

	/**
	 * Expects a JSON array of objects with a numeric "Status", and only the last element's value
	 * is kept. It is formatted to two decimals with the default locale, e.g. "1234.5" becomes
	 * "1234.50", or "1234,50" where a comma is the decimal mark. A null response, an empty array
	 * or a non-numeric Status leaves the text untouched.
	 */
	void parseJSONLoadBalCheck(String responce) {
		if (responce != null) {
			try {

				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
				} else {
					String balance = "";
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						balance = jsonobject.getString("Status");
						double value = Double.parseDouble(balance);
						balance = String.format("%.02f", value);
					}
					txtBalance.setText(balance);
				}
			} catch (JSONException | NumberFormatException e) {
				Log.e("JSONError", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each element must have "Member ID" and "Member Name". For example, {"Member
	 * ID":"R01","Member Name":"Shop"} becomes the spinner entry "R01 - Shop". A missing key throws
	 * JSONException, which is logged and leaves the spinner as it was. sp_receiverId must be bound
	 * before a non-empty response arrives.
	 */
	void parseJSONSetDownline(String responce) {
		if (responce != null) {
			try {
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context,
							"Set Downline Wrong responce",
							Toast.LENGTH_LONG).show();
				} else {
					retailer_id = new String[nodes.length()];
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						retailer_id[i] = jsonobject.getString("Member ID")
								+ " - "
								+ jsonobject.getString("Member Name");
					}
					retailerid = new ArrayAdapter<String>(
							this,
							android.R.layout.simple_spinner_item, retailer_id);
					retailerid
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_receiverId.setAdapter(retailerid);
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	/**
	 * Fetches the balance without any progress UI. It posts only the Regid and RechargeID headers,
	 * with no body, and feeds the reply to parseJSONLoadBalCheck to update the header text.
	 */
	public class LoadBalCheckTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... args) {
			// Spaces are replaced with %20 because java.net.URI rejects a literal space. An
			// AsyncTask can only be executed once, so this replacement happens once per task
			// object.
			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				// If any step from building the URI to reading the body throws, the exception is
				// printed and null is returned. The parse methods skip a null response.
				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;

		}

		@Override
		protected void onPostExecute(String responce) {
			parseJSONLoadBalCheck(responce);
		}
	}

	/**
	 * Reads the body in 4096-byte chunks until read returns -1 at end of stream. Each chunk is
	 * decoded with the platform default charset and appended. n starts at 1 only so that the loop
	 * runs at least once. An empty body yields "".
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

	/**
	 * Posts the session headers plus a "LapuId" form field and hands the member list to
	 * parseJSONSetDownline, which fills the receiver spinner.
	 */
	public class SetDownlineListTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "DownlineService.asmx/UserDownline";

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("LapuId", Common.lapuid));
				httppost.setEntity(new UrlEncodedFormEntity(pairs));

				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			parseJSONSetDownline(responce);
		}
	}

	/**
	 * Clears flag. onDestroy runs on the main thread, so currentThread() here is the main thread,
	 * and that is the thread whose interrupt status is set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		flag = false;
		Thread.currentThread().interrupt();
	}

	/**
	 * Only the last element's "Status" is kept and shown as "Status : <value>". Pressing OK clears
	 * the name, mobile, address and password fields and focuses the name, so all four must be
	 * bound.
	 */
	void parseJSONSignUp(String responce) {
		if (responce != null) {
			try {
				String Message = null;
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context,
							"Activation Wrong User",Toast.LENGTH_LONG).show();
				} else {
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						Message = jsonobject.getString("Status");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Message");
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage(String.format("Status : %s", Message));
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());

			}
		}
	}

	/**
	 * Reads the lowercase "message" key of each element and writes it to the banner, so the last
	 * element's message is what stays visible.
	 */
	void parseJSONNotification(String responce) {
		if (responce != null) {
			try {
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context,
							"Show Notification Wrong responce",
							Toast.LENGTH_LONG).show();

				} else {

					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);

						String message = jsonobject.getString("message");
						txtNotification.setText(message);
					}
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	/**
	 * Shows the last element's "Status" as it arrives, with no number formatting, for example
	 * "Your balance is 1234.5". An empty array shows nothing.
	 */
	void parseJSONBalCheck(String responce) {
		if (responce != null) {
			try {
				String balance = "";
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {

				} else {

					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						balance = jsonobject.getString("Status");

					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Message");
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage("Your balance is " + balance);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the last element's "Status" in an alert. AddNotificationTask then refreshes the banner
	 * separately.
	 */
	void parseJSONAddNotification(String responce) {
		if (responce != null) {
			try {
				String Message = "";
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context,
							"Add notification Wrong responce",
							Toast.LENGTH_LONG).show();
				} else {

					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						Message = jsonobject.getString("Status");
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Message");
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage("" + Message);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	/**
	 * Pressing OK clears both mobile number fields and puts the focus on the new number, ready for
	 * another change.
	 */
	void parseJSONChangeMob(String responce) {

		if (responce != null) {
			try {
				String Message = "";
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context, "Change Mob Wrong responce",
							Toast.LENGTH_LONG).show();

				} else {

					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						Message = jsonobject.getString("Status");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Message");
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage("" + Message);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									newMobileNumber.setText("");
									oldMobileNumber.setText("");
									newMobileNumber.requestFocus();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	/**
	 * Unlike the other parse methods, this one also shows a toast when the response is null, which
	 * covers a failed request. Pressing OK clears both password fields and focuses the old one.
	 */
	void parseJSONChangePass(String responce) {

		if (responce != null) {
			try {

				String Message = "";
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context, "Change Pass Wrong responce",
							Toast.LENGTH_LONG).show();

				} else {

					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						Message = jsonobject.getString("Status");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Message");
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage("" + Message);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									newPassword.setText("");
									oldPassword.setText("");
									oldPassword.requestFocus();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		} else {
			Toast.makeText(context, "Change Pass Wrong responce",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports the last element's "Status" from a balance transfer. Its OK button only closes the
	 * alert.
	 */
	void parseJSONBalanceTrans(String responce) {

		if (responce != null) {
			try {
				String Message = "";
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context, "Bal Trans Wrong responce",Toast.LENGTH_LONG).show();
				} else {
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);
						Message = jsonobject.getString("Status");
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Message");
					builder.setIcon(R.mipmap.ic_launcher);
					builder.setMessage("" + Message);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (JSONException e) {
				Log.e("JSONError", e.getMessage());
			}
		}
	}

	/**
	 * Calls the same GetBalance endpoint as LoadBalCheckTask but shows pDialog while it runs. The
	 * result goes to an alert through parseJSONBalCheck instead of to the header.
	 */
	public class BalCheckTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "LoginUser.asmx/GetBalance";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {

			url = url.replaceAll(" ", "%20");
			Log.e("url", url);
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			parseJSONBalCheck(responce);
		}
	}

	/**
	 * Sends no Regid or RechargeID headers and no body, and passes the reply to
	 * parseJSONNotification for the banner.
	 */
	public class NotificationTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "AddNotification.asmx/ShowNotification";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));

				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			parseJSONNotification(responce);
		}
	}

	/**
	 * Posts MemberId from retid together with the trimmed amount and pin fields, so those must be
	 * set before execute. The status is shown by parseJSONBalanceTrans.
	 */
	public class BalanceTransTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "BalaneTransfer.asmx/UserBalanceTransfer";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("MemberId", retid));
				pairs.add(new BasicNameValuePair("Amount", amount.getText()
						.toString().trim()));
				pairs.add(new BasicNameValuePair("Pin", pinNo.getText()
						.toString().trim()));
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			parseJSONBalanceTrans(responce);
		}
	}

	/**
	 * Sends LapuId with the trimmed old and new passwords as form fields, without the Regid and
	 * RechargeID headers that most other tasks add.
	 */
	public class ChangePassTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "ChangePassword.asmx/ChangePassWord";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("LapuId", Common.lapuid));
				pairs.add(new BasicNameValuePair("oldpass", oldPassword
						.getText().toString().trim()));
				pairs.add(new BasicNameValuePair("newpass", newPassword
						.getText().toString().trim()));
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			// hide, rather than dismiss, keeps pDialog usable. Later tasks call show on the same
			// object again.
			pDialog.hide();
			parseJSONChangePass(responce);
		}
	}

	/**
	 * Posts the trimmed old and new mobile numbers with the session headers. oldMobileNumber and
	 * newMobileNumber must be bound before execute.
	 */
	public class ChangeMobTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "ChangeMobileNo.asmx/ChnageMobileNo";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("OldMobileNO", oldMobileNumber
						.getText().toString().trim()));
				pairs.add(new BasicNameValuePair("NewMobileNo",
						newMobileNumber.getText().toString().trim()));
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			parseJSONChangeMob(responce);
		}
	}

	/**
	 * Posts the trimmed notification text with the session headers. After the status alert it
	 * starts a NotificationTask, so the banner reloads and shows the progress dialog a second
	 * time.
	 */
	public class AddNotificationTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "AddNotification.asmx/addNotication";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("NotificationText",
						addNotification.getText().toString().trim()));
				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			parseJSONAddNotification(responce);
			NotificationTask notiTask = new NotificationTask();
			notiTask.execute();
		}
	}

	/**
	 * The entity is attached before the URI is set. Both are set before execute, so the request is
	 * the same as in the other tasks. The "Pin" value comes from the password field.
	 */
	public class SignUpTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "UserActivation.asmx/NewUserActivation";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {

				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("Name", edtname.getText()
						.toString().trim()));
				pairs.add(new BasicNameValuePair("Pin", password.getText().toString().trim()));
				pairs.add(new BasicNameValuePair("MobNumber", mobNo.getText()
						.toString().trim()));
				pairs.add(new BasicNameValuePair("Address", address.getText()
						.toString().trim()));

				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				httppost.setURI(new URI(url));
				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			// An empty body shows a toast, and parsing still runs afterwards: new JSONArray("")
			// throws JSONException, which is only logged. A null response skips the toast, and the
			// parse method returns at once.
			if ("".equals(responce)) {
				Toast.makeText(context, "Activation Wrong responce",
						Toast.LENGTH_LONG).show();
			}
			parseJSONSignUp(responce);
		}
	}

	// DownLineListFetch

	void parseJSONDownlineList(String responce) {
		// Every element must have "Member ID", "Member Name", "MobileNo" and "Balance". All four
		// arrays have the array's length, so index i stays aligned across them. The adapter is
		// built with the application context, and listview must be bound when data arrives.
		if (responce != null) {
			try {
				JSONArray nodes = new JSONArray(responce);
				if (nodes.length() == 0) {
					Toast.makeText(context,
							"Downline List Wrong responce", Toast.LENGTH_LONG)
							.show();
				} else {
					id = new String[nodes.length()];
					name = new String[nodes.length()];
					mobile = new String[nodes.length()];
					balance = new String[nodes.length()];
					for (int i = 0; i < nodes.length(); i++) {
						JSONObject jsonobject = nodes.getJSONObject(i);

						id[i] = jsonobject.getString("Member ID");
						name[i] = jsonobject.getString("Member Name");
						mobile[i] = jsonobject.getString("MobileNo");
						balance[i] = jsonobject.getString("Balance");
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
	 * Calls the same UserDownline endpoint as SetDownlineListTask, but shows progress and fills
	 * the list view instead of the spinner.
	 */
	public class DownlineListTask extends AsyncTask<Void, Void, String> {
		String url = Common.COMMON_URL + "DownlineService.asmx/UserDownline";

		@Override
		protected void onPreExecute() {
			pDialog.setMessage("Please wait..");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... args) {
			url = url.replaceAll(" ", "%20");
			String responce = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost();
				httppost.setURI(new URI(url));
				httppost.addHeader("Regid", Common.regid);
				httppost.addHeader("RechargeID", Common.recharge_id);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("LapuId", Common.lapuid));
				httppost.setEntity(new UrlEncodedFormEntity(pairs));

				HttpResponse resp = client.execute(httppost);
				HttpEntity ent = resp.getEntity();
				responce = getASCIIContentFromEntity(ent);
				Log.e("Result", responce);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responce;
		}

		@Override
		protected void onPostExecute(String responce) {
			pDialog.dismiss();
			parseJSONDownlineList(responce);
		}
	}
	/**
	 * Back moves the whole task to the background instead of finishing this screen. Coming back
	 * later triggers onResume, which refreshes the balance.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
