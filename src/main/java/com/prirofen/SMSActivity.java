/*
 * Main menu for sending recharge and account requests as SMS to a configured server number. Each
 * button either opens another screen with the extra "type" set to "SMS", or builds a dot-separated
 * command and passes it to the static sendMessage. sendMessage asks for confirmation before
 * texting the number held in the static receiver field. That field is loaded from the
 * "myPreference" preferences in onCreate and replaced by the settings dialog when Save is pressed.
 * Until onCreate runs it is null, and sendMessage then only reports that no number is set.
 */
package com.prirofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.database.sqlhandler;
import com.prirofen.recharge.DTHActivity;
import com.prirofen.recharge.DatacardActivity;
import com.prirofen.recharge.MobileActivity;
import com.prirofen.recharge.PostpaidActivity;
import com.prirofen.report.DayReportActivity;
import com.prirofen.report.SeachMobileReportActivity;

public class SMSActivity extends Activity {
	Button btnDataCard,btnMobile,btnDTH,btnPostpaid,btnBalCheck,btnBalTrans,btnHelp,btnSetting;
	Button btnLast15,btnRechargeStatus,btnDownline,btnDayReport,btnActivation,btnSave,btnCancel;
	Dialog dialog;
	EditText serverNo;
	sqlhandler sqlhandler;
	/**
	 * Static and assigned in onCreate; the settings dialog writes the server number and the
	 * saveNum flag through myEditor.
	 */
	public static SharedPreferences myPreference;
	public static Editor myEditor;
    CheckBox chkSave;
	private Boolean saveNum;
	String sqlname,code,operatortype;
	/**
	 * Destination for every SMS sent by sendMessage; it is static so that the static method can
	 * read it.
	 */
	static  String  receiver;
	 Animation animScale, animVanish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
	
		btnMobile=(Button)findViewById(R.id.btn_mobile);
		btnPostpaid=(Button)findViewById(R.id.btn_postpaid);
		btnDTH=(Button)findViewById(R.id.btn_dth);
		btnDataCard=(Button)findViewById(R.id.btn_datacard);
		btnBalCheck=(Button)findViewById(R.id.btn_balcheck);
		btnBalTrans=(Button)findViewById(R.id.btnbaltrans);
		btnHelp=(Button)findViewById(R.id.btn_help);
		btnSetting=(Button)findViewById(R.id.btn_setting);
		btnLast15=(Button)findViewById(R.id.btn_lastfifteen);
		btnRechargeStatus=(Button)findViewById(R.id.btn_changemobile);
		btnDayReport=(Button)findViewById(R.id.btn_dayreport);
		btnDownline=(Button)findViewById(R.id.btn_downline);
		btnActivation=(Button)findViewById(R.id.btn_activation);

		// animScale plays on every main button press; the settings dialog loads animVanish
		// separately for its own buttons.
		animScale = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        myPreference = getSharedPreferences("myPreference", MODE_PRIVATE);
        myEditor = myPreference.edit();

		// This piece of code is used for get serverno from shareprefrence
        receiver = myPreference.getString("serverno", "");
		btnMobile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				
				Intent intent=new Intent(v.getContext(),MobileActivity.class);
				Bundle b=new Bundle();
				// The four recharge screens, the recharge-status search and the day report all
				// receive the same "type" value "SMS".
				b.putString("type", "SMS");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		btnDataCard.setOnClickListener(new OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				v.startAnimation(animScale);
				Intent intent=new Intent(v.getContext(),DatacardActivity.class);
				Bundle b=new Bundle();
				b.putString("type", "SMS");
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		btnDTH.setOnClickListener(new OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				v.startAnimation(animScale);
				Intent intent=new Intent(v.getContext(),DTHActivity.class);
				Bundle b=new Bundle();
				b.putString("type", "SMS");
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		btnPostpaid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				Intent intent=new Intent(v.getContext(),PostpaidActivity.class);
				Bundle b=new Bundle();
				b.putString("type", "SMS");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		
		btnLast15.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
        
				// "LAST" is sent with no parameters; like every command here, it only goes out
				// after the confirmation dialog's OK.
				sendMessage("LAST",SMSActivity.this);
			}
		});
		btnRechargeStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				
				Intent intent=new Intent(SMSActivity.this,SeachMobileReportActivity.class);
				Bundle b=new Bundle();

				b.putString("type", "SMS");
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		btnDownline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				// "LDL" also takes no parameters and goes through the same confirmation.
				sendMessage("LDL",SMSActivity.this);
			}
		});
		btnActivation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				
				// The activation dialog stays open after a request is sent, so more entries can be
				// made; only its Cancel button dismisses it.
				final Dialog dialog=new Dialog(SMSActivity.this);
				dialog.setContentView(R.layout.activity_signup);
				dialog.setTitle("User Activation");
				final EditText textname = (EditText) dialog.findViewById(R.id.edtname);
				final EditText textadd = (EditText) dialog.findViewById(R.id.edtaddress);
				final EditText textmobno = (EditText) dialog.findViewById(R.id.edtmob);
				final EditText textpin = (EditText) dialog.findViewById(R.id.edtpass);
				Button btnreset=(Button)dialog.findViewById(R.id.btnreset);		
				Button btnCancel=(Button)dialog.findViewById(R.id.btnCancel);	
				btnreset.setOnClickListener(new OnClickListener() {
               
					@Override
					public void onClick(View v) {
						
						String Name=textname.getText().toString();
					    String ADDRESS=textadd.getText().toString();
						String MOBNO=textmobno.getText().toString();
						String PIN=textpin.getText().toString();
						// Fields are joined in a fixed order without trimming. For example, name
						// "Sam", address "Main St", mobile "5550102030" and pin "1234" give
						// "REG.Sam.Main St.5550102030.1234"; a dot typed inside a field would
						// shift every later field.
						String msg=Name+"."+ADDRESS+"."+MOBNO+"."+PIN;
						sendMessage("REG."+msg, SMSActivity.this);
								// sendMessage returns as soon as the confirmation dialog is shown,
								// so the fields are cleared even if the user then cancels the
								// send.
								textname.setText("");
								textadd.setText("");
								textmobno.setText("");
								textpin.setText("");
							textname.requestFocus();
						
					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
		});
		btnDayReport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);

				Intent intent=new Intent(SMSActivity.this,DayReportActivity.class);
				Bundle b=new Bundle();
				b.putString("type","SMS");
				intent.putExtras(b);
				startActivity(intent);
				
			}
		});
		// "BAL" is sent with no parameters through the same confirmation.
		btnBalCheck.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
                         sendMessage("BAL",SMSActivity.this);
			}
		});
		btnBalTrans.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				
				final Dialog dialog=new Dialog(SMSActivity.this);
				dialog.setContentView(R.layout.activity_balance_trans);
				dialog.setTitle("Balance Transfer");
				final EditText edtmebid=(EditText)dialog.findViewById(R.id.edt_member_id);
				Spinner spmemeber=(Spinner)dialog.findViewById(R.id.sp_member_id);
				// The member spinner is hidden, so the member id must be typed into the text field
				// instead.
				spmemeber.setVisibility(View.GONE);
				final EditText amt=(EditText)dialog.findViewById(R.id.edtamount);
				final EditText tranpin=(EditText)dialog.findViewById(R.id.edtpin);
				Button btnSend=(Button)dialog.findViewById(R.id.btnSend);
				Button btnCancel=(Button)dialog.findViewById(R.id.btnCancel);
				btnSend.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String memtid=edtmebid.getText().toString().trim();

						String amount=amt.getText().toString().trim();
						String pin=tranpin.getText().toString().trim();

						// Values are trimmed first. For example, member "101", amount "500" and
						// pin "1234" give "TNSF.101.500.1234"; empty fields are not rejected and
						// leave adjacent dots such as "TNSF..500.1234".
						sendMessage("TNSF."+memtid+"."+amount+"."+pin, SMSActivity.this);
                       
						// As with activation, the inputs are cleared before the user has confirmed
						// or cancelled the send.
						edtmebid.setText("");
						amt.setText("");
						tranpin.setText("");
						edtmebid.requestFocus();
						
					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});
				dialog.show();
			}
		});
		btnSetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(animScale);
				
				
				// Unlike the other dialogs, this one and its views are stored in activity fields,
				// and the Save and Cancel handlers reach them through those fields.
				dialog = new Dialog(SMSActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialog.setContentView(R.layout.activity_setting);
				dialog.setTitle("Setting");
				dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.mipmap.ic_launcher);
				animVanish = AnimationUtils.loadAnimation (SMSActivity.this,R.anim.anim_vanish);
				
		
				serverNo = (EditText) dialog.findViewById(R.id.txt_reciverno);
		    
		    chkSave=(CheckBox) dialog.findViewById(R.id.chksave);
			btnSave = (Button) dialog.findViewById(R.id.btn_save);
		
			btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			
			dialog.show();
			
			// The number field is prefilled, and the box checked, only when saveNum was stored as
			// true; otherwise the dialog opens empty and unchecked.
			String serailno=myPreference.getString("serverno", "");
			
			saveNum=myPreference.getBoolean("saveNum", false);
			
			if(saveNum){
		
				serverNo.setText(serailno);
				
				chkSave.setChecked(true);
			}
			 btnSave.setOnClickListener(new OnClickListener() {

	               
	                @Override
	                public void onClick(View v) {
	                	
	                    v.setAnimation (animVanish);
	                      
	        				  // receiver is replaced before the length check and before the
	        				  // checkbox is read. A number saved with the box unchecked is still
	        				  // used for sends until the next onCreate reloads it. An empty entry
	        				  // also sets receiver to "", after which sendMessage reports that no
	        				  // number is set.
	        				  receiver=serverNo.getText().toString().trim();
	        				if(receiver.length()!=0)
	        				{
	                    if (chkSave.isChecked()) {
	                    	myEditor.putString("serverno", receiver);
	                    	 myEditor.putBoolean("saveNum", true);
	                        
	                        myEditor.commit();
	                        Toast.makeText(getApplicationContext(),"Saved successfully",Toast.LENGTH_LONG).show();
	                        
	                        dialog.dismiss();
	                    } else {
	                       // clear() removes every key in the "myPreference" file, not just
	                       // serverno and saveNum, so the next onCreate starts with an empty
	                       // receiver.
	                       myEditor.clear();
	                        
	                        myEditor.commit();
	                        
	                        dialog.dismiss();
	                    }	}
	        				else
	        				    {
	        					// An empty entry keeps the dialog open, saves nothing and returns
	        					// focus to the number field.
	        					serverNo.requestFocus();
	        				    }              
	                }
	            });
			
	        btnCancel.setOnClickListener(new OnClickListener() {
	
	                @Override
	                public void onClick(View v) {
	                    v.setAnimation (animVanish);
	                    dialog.dismiss();
	                }
	            });
		
			}
		});
		 // The help dialog only displays the help layout; its OK button dismisses it.
		 btnHelp.setOnClickListener(new OnClickListener() 
		 {

			@Override
			public void onClick(View v) 
			{
				v.startAnimation(animScale);
				final Dialog dialog=new Dialog(SMSActivity.this);
				dialog.setContentView(R.layout.activity_help);
				dialog.setTitle("Help");
				Button btnok = (Button) dialog.findViewById(R.id.btnok);
				dialog.show();
				btnok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 dialog.dismiss();
					}
				});
				
			}
		});
		
	}
	
	
	
	
	
	/**
	 * Shows a non-cancelable confirmation listing the receiver and the command text. The button
	 * labelled "OK" is registered as the negative button and performs the send; the one labelled
	 * "Cancel" is the positive button and only closes the dialog. The try covers only building and
	 * showing the dialog; the send runs later, in the click handler, outside it.
	 */
	public static void sendMessage(final String message,
			final Context context) 
	{
		try {

			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
			alertDialog.setTitle("Message Confirm");
			alertDialog.setIcon(R.mipmap.ic_launcher);
			alertDialog.setMessage(
					String.format("To: %s \nContent: %s", receiver, message))
					.setCancelable(false).setNegativeButton("OK",
							new DialogInterface.OnClickListener() 
							{

								public void onClick(DialogInterface dialog, int id) {
									// receiver is read when OK is clicked, not when the dialog is
									// built, so a number changed in between is the one used.
									if (receiver != null && receiver.length() > 0) 
									{
										SmsManager manager = SmsManager.getDefault();
										// Sent as one text part with no sent or delivery intents,
										// so the toast only confirms that the message was handed
										// to SmsManager.
										manager.sendTextMessage(receiver, null,
												message, null, null);
										Toast.makeText(context, "Request Send Succesfully. Please Wait! ", Toast.LENGTH_LONG).show();
							    	}
									else
									{
										Toast.makeText(context, "Set Reciver Number ", Toast.LENGTH_LONG).show();
									}
									
									
								
								}
							})
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener() 
							{

								@Override
								public void onClick(DialogInterface dialog,int which) 
								{
									

								}
							});
			AlertDialog alert = alertDialog.create();
			alert.show();
		} catch (Exception e) {
			
			Toast.makeText(context, ""+e, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the default back handling, StartActivity is opened explicitly and this activity is
		// finished.
		startActivity(new Intent(SMSActivity.this, StartActivity.class));
		finish();
	}
	
	
}
