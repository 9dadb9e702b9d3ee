/*
 * Drives the login screen: it validates the typed username and password, optionally stores them in
 * the "loginPrefs" shared preferences, and runs LoginTask when mobile data or Wi-Fi is connected.
 * LoginTask sends the credentials as HTTP headers and hands the reply to parseJSON. parseJSON
 * copies the returned user fields into static Common fields and opens the owner, distributor or
 * retailer screen by user type, or shows the update dialog when the server asks for a newer
 * version. A reset dialog starts GetGmailID and ForgotTask together: the first fetches mail
 * details and passes them to SendMailTask, the second shows the server's status. The activity
 * fields USERNAME, PASSWORD, uname and mobNo are the shared state these background tasks read.
 */
package com.prirofen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.database.sqlhandler;
import com.prirofen.adapter.SendMailTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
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

public class LoginActivity extends Activity
{
	EditText Username, Password ;
	/**
	 * Clear first points to the screen's clear button, but opening the reset dialog reassigns it
	 * to the dialog's cancel button.
	 */
	Button Login , Clear, ForgetPassword;
	/**
	 * USERNAME and PASSWORD are trimmed copies taken at click time; LoginTask reads these copies
	 * on its worker thread rather than the EditTexts.
	 */
	String USERNAME , PASSWORD  ,fname,fpassword,fstatus, fromEmail, fromPassword,toEmails,emailSubject,emailBody,code;
	String sendMessage,toMailId,fromMailId,mailPassword;
	String name,key,lapuId,operatortype,txtmobNo;
	ProgressDialog pDialog;
	Dialog dialog;
	/**
	 * Played on the tapped button before its action runs; startAnimation does not wait, so the
	 * action is not delayed.
	 */
	Animation animVanish ;
	sqlhandler  sqlhandler;
	Button Reset;
	/**
	 * uname and mobNo are rebound each time the reset dialog opens; ForgotTask and GetGmailID read
	 * them from worker threads, so they must be set before either task runs.
	 */
	EditText uname ,mobNo,address,password;
	/**
	 * Both contexts refer to this activity; the parse methods use localcontext for their toasts.
	 */
	Context localcontext = LoginActivity.this;
	Context context = LoginActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		 Username = (EditText) findViewById(R.id.edtuname);
		 Password = (EditText) findViewById(R.id.edtpassword);
		 Login    = (Button) findViewById(R.id.btnlogin); 
		 Clear    =(Button) findViewById(R.id.btnclear);
		 ForgetPassword = (Button) findViewById(R.id.btnforgetpass);
		 
		 sqlhandler = new com.database.sqlhandler(this);
		 
		 saveLoginCheckBox = (CheckBox) findViewById(R.id.chklogin);
		
		animVanish = AnimationUtils.loadAnimation(this, R.anim.anim_vanish);
		
		// One progress dialog, not cancelable, is shared by LoginTask, ForgotTask and GetGmailID:
		// each shows it in onPreExecute and hides it in onPostExecute. Its indeterminate drawable
		// is the launcher icon.
		pDialog = new ProgressDialog(this);
		pDialog.setIndeterminate(true);
		Drawable draw = getResources().getDrawable(R.mipmap.ic_launcher);
		pDialog.setIndeterminateDrawable(draw);
		pDialog.setCancelable(false);
		// login preference
		loginPreference = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		loginEditor = loginPreference.edit();

		// Both flags default to false when the keys are absent, as on first launch; saveLogin
		// decides below whether the stored credentials prefill the fields.
		saveLogin = loginPreference.getBoolean("saveLogin", false);

		// registerKey mirrors the isGCMRegister flag that KeyRegisterTask sets after a successful
		// device id update.
		registerKey = loginPreference.getBoolean("isGCMRegister", false);

		 try 
			{
				// The installed version name becomes Common.VersionCode, which LoginTask sends in
				// the Version header; a lookup failure is only printed, leaving Common.VersionCode
				// unchanged.
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				if (versionName != null)
				{
					Common.VersionCode = versionName.toString();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		 
		 // Prefill only when the previous login saved credentials; missing keys fall back to empty
		 // text.
		 if (saveLogin == true) 
			{
			  	Username.setText(loginPreference.getString("username", ""));
			  	Password.setText(loginPreference.getString("password", ""));				
				saveLoginCheckBox.setChecked(true);
			}
		 
		 Login.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				v.startAnimation(animVanish);
				// Both values are trimmed, so input of only spaces counts as empty in the checks
				// below.
				USERNAME = Username.getText().toString().trim();
				PASSWORD = Password.getText().toString().trim(); 
				
				// Common.loginId and Common.password are set before validation, so they hold the
				// typed values even when a check below fails.
				Common.loginId = USERNAME;
				Common.password=PASSWORD.toString();
				
				if(USERNAME.length()==0)
				{
					Username.setError("Please Enter User Name");
					Username.requestFocus();
				}
				else if(PASSWORD.length()==0)
				{
					Password.setError("Please Enter the Password");
					Password.requestFocus();
				}
				else
				{
					UserInformation.setPassword(PASSWORD);
					// A checked box stores the flag and credentials; an unchecked box wipes every
					// key in loginPrefs, including isGCMRegister, before the network call.
					if (saveLoginCheckBox.isChecked())
					{
					    loginEditor.putBoolean("saveLogin", true);
						loginEditor.putString("username", USERNAME);
						loginEditor.putString("password", PASSWORD);
						// Because commit has not run yet, this reads the previously stored
						// password, or empty if none; the connected branches below then set
						// Common.password to the typed value again.
						Common.password=loginPreference.getString("password", "");
						loginEditor.commit();
					} 
					else 
					{
						 loginEditor.clear();
						 loginEditor.commit();
					}
				// Mobile data is checked first, then Wi-Fi; either being CONNECTED starts one
				// LoginTask, and if neither is, only an alert is shown.
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State state = Common.stateOf(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
				NetworkInfo.State wifi = Common.stateOf(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
				if(state==NetworkInfo.State.CONNECTED)
				{
					Common.password=PASSWORD; 
					new LoginTask().execute();
				}
				else
				{
					if(wifi==NetworkInfo.State.CONNECTED)
					{
						Common.password=PASSWORD;
                       new LoginTask().execute();
					}
					else
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
						 alert.setTitle("No Internet Connection");//set Title To The Dialog
						 alert.setIcon(R.mipmap.notfound);
						// Set the message to display
						alert.setMessage("Sorry you don't have internet connection");
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							// The OK button only closes the alert.
							public void onClick(DialogInterface dialog, int whichButton)
							{
							}
						});
						// Show the dialog
						alert.create().show();	
					}
				}
			}
		 }
		 });
		 /// For Username Validation
		 Username.addTextChangedListener(new TextWatcher()
		 {
			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) 
			{
			}
			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable editable)
			{
				// Any edit removes the error mark set by the empty-username check.
				Username.setError(null);
			}
		});
		 
		 Clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Clearing the fields leaves the stored preferences untouched.
				v.startAnimation(animVanish);
				Username.setText("");
				Password.setText("");
				Username.requestFocus();
			}
		});
		 
		 ForgetPassword.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				// Each tap builds a new dialog and rebinds Reset, Clear, uname and mobNo to its
				// views, so later tasks read the newest dialog's fields.
				dialog = new Dialog(LoginActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialog.setContentView(R.layout.activity_forget);
				dialog.setTitle("Reset Password");
				dialog.setFeatureDrawableResource(
						Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);

				Reset = (Button) dialog.findViewById(R.id.btnreset);
				Clear = (Button) dialog.findViewById(R.id.btnCancel);
				uname = (EditText)dialog.findViewById(R.id.edtregid);
				mobNo = (EditText) dialog.findViewById(R.id.edtregismoble);

				dialog.show();
				//Password Reset 
				Reset.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v)
					{
						// Connectivity here comes from Common.internet_status, not from the
						// ConnectivityManager check used for login.
						if(Common.internet_status)
						{
							if(uname.getText().toString().trim().equals(""))
							{
								uname.setError(" Please Enter Name");
								uname.requestFocus();
							}
							else if(mobNo.getText().toString().equals(""))
							{
								mobNo.setError("Please Enter Registered Mobile Number");
								mobNo.requestFocus();
							}
							else 
							{
								// Both tasks start at once with the same name and number:
								// GetGmailID leads to the mail send and ForgotTask reports the
								// server status. Each hides the shared progress dialog when it
								// finishes.
								new GetGmailID().execute();
								new ForgotTask().execute();
							}	
						}
						else
						{
							pDialog.hide();
							Toast.makeText(LoginActivity.this,"Internet connection is not available",Toast.LENGTH_LONG).show();
						}
					}
				});
				///  Close the Reset Password dialog
				Clear.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						// hide keeps the dialog object, but the next reset tap creates a new one
						// anyway.
						dialog.hide();
					}
				});
			}
		});
         }

	/**
	 * Runs the login request off the main thread and returns the raw reply body, or null on any
	 * failure, to parseJSON on the main thread.
	 */
	public class LoginTask extends AsyncTask<Void, Void, String>
	{
		/**
		 * The URL is built when the task object is created, so Common.COMMON_URL and Common.IMEI
		 * must be set before new LoginTask() runs.
		 */
		String url=Common.COMMON_URL+"LoginUser.asmx/ValidateUser?IP="+Common.IMEI;
		protected void onPreExecute() 
		{
			pDialog.setMessage("Please wait...!");
			pDialog.show();
		}
		@Override
		protected String doInBackground(Void... params)
		{
			 // Only spaces are escaped to %20; other characters in the URL are left as they are.
			 url = url.replaceAll(" ", "%20");
		      String result = null;
		      try 
		      {
		    	  HttpClient client = new DefaultHttpClient();
		    	  HttpGet get = new HttpGet();
                  // Credentials and version travel as request headers, not in the query string.
                  get.setHeader("userName", USERNAME);
                  get.setHeader("password", PASSWORD);
                  get.setHeader("Version", Common.VersionCode);
                  get.setURI(new URI(url));
                  HttpResponse response = client.execute(get);
                  Log.i("Request" , String.valueOf(get));
                  HttpEntity entity = response.getEntity();
                  result  = getASCIIContentFromEntity(entity);
                  Log.e("result", result);
             
		      } 
		      catch (Exception e)
		      {
		    	  e.printStackTrace();
		      }
		      return result;
		}
		 /**
		  * Reads the body in chunks of at most 4096 bytes until read returns -1, decoding each
		  * chunk with the platform default charset; a 5000-byte body may arrive, for example, as
		  * reads of 4096 and 904 bytes.
		  */
		 protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException 
		 {
			    InputStream in = entity.getContent();
			    StringBuffer out = new StringBuffer();
			    int n = 1;
			    while (n>0)
			    {
			      byte[] b = new byte[4096];
			      n =  in.read(b);
			      if (n>0) out.append(new String(b, 0,n));
		       }
			    return out.toString();
		 }
		 @Override
		protected void onPostExecute(String result)
		{
			// Hides rather than dismisses, so the next task can show the same dialog again.
			pDialog.hide();
			parseJSON(result); 
		}
	}
  
	/**
	 * Expects a JSON array of user objects; null input, an empty array or unparsable text each end
	 * in a wrong-credentials toast.
	 */
	@SuppressLint({ "ShowToast", "ShowToast" })
	void parseJSON(String response)
	{
		if(response!=null)
		{
	 try 
	 {
	  JSONArray jArr = new JSONArray(response);
	  if (jArr.length() == 0) 
	  {
		  Toast.makeText(localcontext,"Wrong Username or password",Toast.LENGTH_LONG).show();
	  }
	  else 
	  {
		     // Every element overwrites the same Common fields, so with several elements the last
		     // one decides the user type. An element whose Message contains the update text stops
		     // processing and shows the update dialog instead.
		     for (int i = 0; i < jArr.length(); i++)
			 {
					  JSONObject obj = jArr.getJSONObject(i);
					 // A missing Message or any other key throws JSONException, which the outer
					 // catch turns into the wrong-credentials toast.
					 if(obj.getString("Message").contains("Please update latest version from playstore"))
					 {
						 versionUpdate();
						 return;
					 }
					 Common.usertype = obj.getString("UserType");
					  Common.name=obj.getString("Name");
					  Common.mobileno=obj.getString("Mobile_Number");
					  Common.user_name=obj.getString("UserName");
					  Common.recharge_id=obj.getString("RechargeID");
					  Common.regid=obj.getString("Regid");
					  Common.lapuid=obj.getString("LapuId");
					  
					  Common.usertypeotomax=obj.getString("userTypeOtomax");
					  Common.usercode=obj.getString("userCodeOtomax");
					  
					  // With the box checked, the user fields are saved next to the stored
					  // credentials and logoutStatus is set true; otherwise all of loginPrefs is
					  // cleared again.
					  if (saveLoginCheckBox.isChecked()) 
					    {
						  loginEditor.putString("userType",obj.getString("UserType"));
						  loginEditor.putString("Name",obj.getString("Name"));
						  loginEditor.putString("Mobile_Number",obj.getString("Mobile_Number"));
						  loginEditor.putString("UserName",obj.getString("UserName"));
						  loginEditor.putString("RechargeID",obj.getString("RechargeID"));
						  loginEditor.putString("Regid",obj.getString("Regid"));
						  loginEditor.putString("LapuId",obj.getString("LapuId"));
						  loginEditor.putBoolean("logoutStatus", true);
						  loginEditor.commit();
						  
						}
					    else 
					    {
					    	 loginEditor.clear();
							 loginEditor.commit();
						}
			 } 
	  try
	  {
	   if(response==null)
		{
		    Toast.makeText(localcontext,"Wrong UserName & Password",Toast.LENGTH_LONG).show();
		    Username.setText("");
			Password.setText("");
			Username.requestFocus();
		}
		else
		{
			 Common.loginflag=false;
			 // Routing uses UserType compared case-insensitively: Owner, Distributor and Retailer
			 // each open their own screen with the extra type set to GPRS, and any other value
			 // shows the wrong-credentials toast.
			 if(Common.usertype.equalsIgnoreCase("Owner"))
			 {
				 Intent intent = new Intent(this , AdminActivity.class); 
					Bundle bundle = new Bundle(); 
					bundle.putString("type", "GPRS");
				    intent.putExtras(bundle);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
			 }
			 else if(Common.usertype.equalsIgnoreCase("Distributor"))
			 {
				 
				 Intent intent = new Intent(this , DistributorActivity.class); 
					Bundle bundle = new Bundle(); 
					bundle.putString("type", "GPRS");
					
				    intent.putExtras(bundle);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
			 }
			 else if(Common.usertype.equalsIgnoreCase("Retailer"))
			 {
				 Intent intent = new Intent(this , RetailerActivity.class); 
					Bundle bundle = new Bundle(); 
					bundle.putString("type", "GPRS");
					
				    intent.putExtras(bundle);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
			 }
			 else
			 {
				 Toast.makeText(localcontext,"Wrong Username or password",Toast.LENGTH_LONG).show();
			 }
		}
	    }
	  catch(Exception e)
	   {
		  // Any runtime failure while opening the next screen is reported with the same
		  // wrong-credentials toast.
		  Toast.makeText(localcontext,"Wrong Username or password",Toast.LENGTH_LONG).show();
	     e.printStackTrace();
	   }
	  }
	 }
	 catch (JSONException e) 
	 {
		 Toast.makeText(localcontext,"Wrong Username or password",Toast.LENGTH_LONG).show();
	     Log.e("JSONError" , e.getMessage());
	 }
	}
		else
		{
		    Toast.makeText(localcontext,"Wrong UserName & Password",Toast.LENGTH_LONG).show();
		}
   }
	 
	/**
	 * Posts the name and mobile number as form fields LapuId and MobileNo to the forgot-password
	 * service, then passes the reply body, or null on failure, to parseJSONForgotPass.
	 */
	@SuppressLint("InlinedApi")
	public class ForgotTask extends AsyncTask<Void, Void, String>
		{
			/**
			 * Built at construction, like the login URL, so Common.COMMON_URL must already be set.
			 */
			String url=Common.COMMON_URL+"ForgetPassword.asmx/ForgotPass";
			
			protected void onPreExecute() 
			{
				pDialog.setMessage("Please wait..");
				pDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) 
			{
				url = url.replaceAll(" ","%20");
				   String result = null ;
				try 
				{
					HttpClient client = new DefaultHttpClient(); 
					HttpPost post = new HttpPost();
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				    nameValuePairs.add(new BasicNameValuePair("LapuId",uname.getText().toString().trim()));
				    nameValuePairs.add(new BasicNameValuePair("MobileNo",mobNo.getText().toString().trim()));
				    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					post.setURI(new URI(url));
				     HttpResponse response = client.execute(post);
					 HttpEntity entity = response.getEntity();
					 result = getASCIIContentFromEntity(entity); 
					 Log.e("Result", result);
				} 
				catch (Exception e) 
				{
				  e.printStackTrace();
				}
				return result;
			}
			
			protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
			{
				InputStream in = entity.getContent();
			    StringBuffer out = new StringBuffer();
			    int n = 1;
			    while (n>0)
			    {
			      byte[] b = new byte[4096];
			      n =  in.read(b);
			      if (n>0) out.append(new String(b, 0,n));
		       }
			    return out.toString();
			}
				
			protected void onPostExecute(String result) 
			{	
				
				pDialog.hide();
				parseJSONForgotPass(result);
			}
		}
	/**
	 * Shows the Status of the last array element in an alert. Null input does nothing, an empty
	 * array gives a Wrong User toast, and parse errors are only logged.
	 */
	void parseJSONForgotPass(String response)
	{
		if(response!=null)
		{
		  try 
		 {
				JSONArray jArr = new JSONArray(response);
			
				if (jArr.length() == 0) 
				{
				   Toast.makeText(localcontext,"Wrong User",Toast.LENGTH_LONG).show();
				}
				else
				{
					for (int i = 0; i < jArr.length(); i++)
					{
					  JSONObject obj = jArr.getJSONObject(i);
					  // Each element overwrites fstatus, so only the last Status is shown.
					  fstatus=obj.getString("Status");
					}
		    AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
			 alert.setTitle("Message");//set Title To The Dialog
			 alert.setIcon(R.mipmap.ic_launcher);
		    alert.setMessage(String.format("Status : %s" , fstatus));
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() 
			{
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				
					// Clearing the dialog fields after OK readies them for another request.
					uname.setText("");
					mobNo.setText("");
					uname.requestFocus();
				}
			});
			
		     //Show the dialog
		   alert.create().show();
	}
	   }
	   catch (JSONException e) 
	   {
		     Log.e("JSONError" , e.getMessage());
		     e.printStackTrace();
	   }
	}
	}
	/**
	 * Posts the same LapuId and MobileNo fields to the mail-lookup service; parseJSONGmailID
	 * handles the reply on the main thread.
	 */
	public class GetGmailID extends AsyncTask<Void, Void, String>
	{
			String url=Common.COMMON_URL+"ForgetPassword.asmx/GetMailId";
			
			protected void onPreExecute() 
			{
				pDialog.setMessage("Please wait..");
				pDialog.show();
			}
			@Override
			protected String doInBackground(Void... params) 
			{
				url = url.replaceAll(" ","%20");
				   String result = null ;
				try 
				{
					HttpClient client = new DefaultHttpClient(); 
					HttpPost post = new HttpPost();
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				    nameValuePairs.add(new BasicNameValuePair("LapuId",uname.getText().toString().trim()));
				    nameValuePairs.add(new BasicNameValuePair("MobileNo",mobNo.getText().toString().trim()));
				    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					post.setURI(new URI(url));
				    HttpResponse response = client.execute(post);
					 HttpEntity entity = response.getEntity();
					 // the response carries the mail account password, so it is not logged
					 result = getASCIIContentFromEntity(entity);
				} 
				catch (Exception e) 
				{
				  e.printStackTrace();
				}
				return result;
			}
			
			protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
			{
				InputStream in = entity.getContent();
			    StringBuffer out = new StringBuffer();
			    int n = 1;
			    while (n>0)
			    {
			      byte[] b = new byte[4096];
			      n =  in.read(b);
			      if (n>0) out.append(new String(b, 0,n));
		       }
			    return out.toString();
			}
				
			protected void onPostExecute(String result) 
			{	
				pDialog.hide();
				
				parseJSONGmailID(result);
		       }
	}
			
	/**
	 * For each array element, reads recipient, sender, sender password and message, then starts
	 * one SendMailTask. Null input does nothing and an empty array gives a Wrong User toast.
	 */
	void parseJSONGmailID(String response)
	{
		if(response!=null)
		{
		  try 
		 {
				JSONArray jArr = new JSONArray(response);
			
				if (jArr.length() == 0) 
				{
				   Toast.makeText(localcontext,"Wrong User",Toast.LENGTH_LONG).show();
				}
				else
				{
					for (int i = 0; i < jArr.length(); i++)
					{
					  JSONObject obj = jArr.getJSONObject(i);
					  toMailId=obj.getString("ToMail");
					  fromMailId=obj.getString("FromMail");
					  mailPassword=obj.getString("FromPass");
					  sendMessage=obj.getString("Message");
					  try
					  { 
						  fromEmail = fromMailId;
						  fromPassword = mailPassword;
					
						  toEmails= toMailId;
						  // ToMail may hold several addresses; splitting on commas with any
						  // surrounding whitespace turns "a , b" into the two entries a and b.
						  List<String> toEmailList =Arrays.asList(toEmails.split("\\s*,\\s*"));
						  emailSubject = "Reset Password";
						  emailBody = sendMessage;
				         // SendMailTask receives, in this order, sender, sender password,
				         // recipient list, subject and body; the subject is always Reset Password.
				         new SendMailTask(LoginActivity.this).execute(fromEmail,fromPassword, toEmailList,emailSubject, emailBody);
					  } 
					  catch (Exception e) 
					  {
						// The exception message is shown with gmail appended, so a null message
						// reads nullgmail.
						Toast.makeText(getApplicationContext(),e.getMessage() + "gmail", Toast.LENGTH_LONG).show();
					  }
					}
				}
		 }
		  catch (JSONException e) 
		   {
			     Log.e("JSONError" , e.getMessage());
			     e.printStackTrace();
		   }
		}
	}
		
		/**
		 * Sends the device id held in key to the device-id service, identifies the user through
		 * the Regid and RechargeID headers, and records success in loginPrefs.
		 */
		public class KeyRegisterTask extends AsyncTask<Void, Void, String>
		{
			String url=Common.COMMON_URL+"updateAndroidDeviceIDForGCMNotification.asmx/updateDeviceId";
			
			
			@Override
			protected String doInBackground(Void... params) {
				url = url.replaceAll(" ","%20");
				   String result = null ;
				try 
				{
					HttpClient client = new DefaultHttpClient(); 
					HttpPost post = new HttpPost();
					// Common.regid and Common.recharge_id are set by parseJSON, so this task needs
					// a completed login first.
					post.addHeader("Regid", Common.regid);
			        post.addHeader("RechargeID", Common.recharge_id);
				    
				    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				    nameValuePairs.add(new BasicNameValuePair("DeviceId",key));
				    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					post.setURI(new URI(url));
				     HttpResponse response = client.execute(post);
					 HttpEntity entity = response.getEntity();
					 
					 result = getASCIIContentFromEntity(entity); 
					 Log.e("Result", result);
				} 
				catch (Exception e) 
				{
				  e.printStackTrace();
				}
				return result;
			}

			/**
			 * No progress dialog is shown, so this request runs without blocking the screen.
			 */
			@Override
			protected void onPreExecute()
			{
				
			}
			
			protected String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException, IOException
			{
				InputStream in = entity.getContent();
			    StringBuffer out = new StringBuffer();
			    int n = 1;
			    while (n>0)
			    {
			      byte[] b = new byte[4096];
			      n =  in.read(b);
			      if (n>0) out.append(new String(b, 0,n));
		       }
			    return out.toString();
			}

				
			protected void onPostExecute(String result) 
			{	
				
				// This branch does not return, so parsing still runs afterwards; its exception is
				// caught and printed below.
				if(result == null || result.equals(""))
				{
					Toast.makeText(localcontext,"Wrong responce",Toast.LENGTH_LONG).show();
				}
			
	       try
			{
				JSONArray jArr = new JSONArray(result);
				if (jArr.length() != 0) 
				{
					      JSONObject obj = jArr.getJSONObject(0);
								 String Status = obj.getString("Status");
					                 
									// Only the first element is checked, and only this exact
									// status, compared case-insensitively, sets isGCMRegister to
									// true.
									if(Status.equalsIgnoreCase("Update deviceid successfully"))
									{
										
										loginEditor.putBoolean("isGCMRegister", true);
										loginEditor.commit();
									}
				}
			}
			catch (Exception e) 
			{
		    	e.printStackTrace();
			}	
			
			}
		
		}

	 //////////////////////   Open the store page to install the new version
		
		public void versionUpdate()
		{
			
		 // The alert's only button dismisses it and then opens the store page through update().
		 AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
		 alert.setTitle("Application Update Alert");//set Title To The Dialog
		 alert.setIcon(R.mipmap.ic_launcher);
		 alert.setMessage("Please update app version");
		 alert.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		 {
				
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int id)
				{
					
					dialog.dismiss();
					update();
				}
			});
			
		     //Show the dialog
		   alert.create().show();
			
	}
public void update()
{
	try
	{
		// Common.playurl is opened with ACTION_VIEW; a failure, such as no app able to handle the
		// link, is only printed.
		Intent i =new Intent(Intent.ACTION_VIEW,Uri.parse(Common.playurl));
		startActivity(i);
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}	
}
@Override
    public void onBackPressed() 
    {
	    super.onBackPressed();
	    // The activity is always finished; StartActivity is opened first only when
	    // Common.loginflag1 is true.
	    if(Common.loginflag1)
	    {
	    	Intent st = new Intent(this , StartActivity.class); 
		        startActivity(st);
	    	
	    }
	    finish();
	  
    }

/**
 * Bound in onCreate and read both at click time and in parseJSON, so its state when the reply
 * arrives decides what is saved.
 */
private CheckBox saveLoginCheckBox;
/**
 * Static, so the preferences and editor are shared across instances; they stay null until an
 * onCreate assigns them.
 */
public static SharedPreferences loginPreference;
public static SharedPreferences.Editor loginEditor;
private Boolean saveLogin;
private Boolean registerKey;

}
