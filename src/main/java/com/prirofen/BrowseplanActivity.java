/*
 * Lets the user pick an operator and a circle from spinners filled from shared lists in Common,
 * then opens BrowsePlan with both choices. The selection listeners copy the matching codes from
 * parallel arrays in Common into opcode and circlecode. The button handler validates them,
 * lower-cases the operator label and circle code, and checks mobile and then Wi-Fi state. With
 * either connected it starts BrowsePlan and finishes this activity; with neither, it shows an
 * alert and the user stays here. Extras from the starting intent are read only for logging.
 */
package com.prirofen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class BrowseplanActivity extends Activity {
	Context localcont = this;
	ArrayAdapter<String> circle;
	ArrayAdapter<String> mobile;
	String circlecode, opcode, opName, cirName;
	Spinner sp_Operator, sp_Circle;
	Button browse_plan;
	Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activitybrowseplan); 

		sp_Operator=(Spinner) findViewById(R.id.sp_operator);
		sp_Circle=(Spinner) findViewById(R.id.spcircle);
		browse_plan=(Button)findViewById(R.id.btnbrowse);
		getActionBar().setTitle("Browse Plan");
		// Adapters are attached only when the operator list is non-null; circle_spinnername is not
		// checked separately, and otherwise both spinners stay empty.
		if(Common.pre_spinnername != null){
			mobile = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Common.pre_spinnername);
			mobile.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_Operator.setAdapter(mobile);

			circle = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Common.circle_spinnername);
			circle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_Circle.setAdapter(circle);
		}

		sp_Operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes pre_spinnercode, which must line up with pre_spinnername;
				// position 0 also stores a code, so validation rejects that position on its own.
				opcode=Common.pre_spinnercode[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {  
			}
		});

		sp_Circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// circle_spinnervalue is read by the same index as circle_spinnername, and any
				// position, 0 included, counts as a valid choice.
				circlecode=Common.circle_spinnervalue[position];		

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {  


			}
		});		





		browse_plan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean valid = browsePlanValidation();
				if(valid){  
					// The operator passed on is the lower-cased display label, while the circle
					// passed on is the lower-cased code rather than its label.
					opName=sp_Operator.getSelectedItem().toString().toLowerCase();  
					cirName=circlecode.toLowerCase();
					ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo.State mobile = Common.stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
					NetworkInfo.State wifi = Common.stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI));

					// The mobile and Wi-Fi branches build the same intent, so either connection
					// leads to BrowsePlan with the opName and cirName extras.
					if (mobile == NetworkInfo.State.CONNECTED){
						Intent i=new Intent(BrowseplanActivity.this, BrowsePlan.class);

						Bundle b=new Bundle();
						Log.i("Before selection ", String.format("Op : %s, Cir: %s, Flag : %b", opName, cirName , Common.backFromBrowse));
						b.putString("opName", opName);
						b.putString("cirName", cirName);
						i.putExtras(b);
						startActivity(i);
						finish();
					}else if (wifi == NetworkInfo.State.CONNECTED){
						Intent i=new Intent(BrowseplanActivity.this, BrowsePlan.class);

						Bundle b=new Bundle();
						Log.i("Before selection ", String.format("Op : %s, Cir: %s, Flag : %b", opName, cirName , Common.backFromBrowse));

						b.putString("opName", opName);
						b.putString("cirName", cirName);
						i.putExtras(b);
						startActivity(i);						
						finish();
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(BrowseplanActivity.this);
						builder.setTitle("No Internet Connection");
						builder.setIcon(R.mipmap.notfound);
						builder.setMessage("Sorry you don't have internet connection");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

						builder.create().show();
					}	
				}
			}					
		});

		// The amount value is fetched and discarded; the other extras feed only the log line
		// below.
		Intent i=getIntent();
		i.getStringExtra("amount");
		String mobileNo=i.getStringExtra("mobileNumber");
		String operatorName=i.getStringExtra("opName");
		String circleName=i.getStringExtra("cirName");
		Log.i("After selection ", String.format("Op : %s, Mob: %s,circle : %s,  Flag : %b", operatorName, mobileNo, circleName, Common.backFromBrowse));			
	}

	/**
	 * Checks the operator before the circle, and for the first missing choice it focuses that
	 * spinner, shows a toast and returns false. Operator position 0 is rejected as a placeholder
	 * even though a code is stored for it; the circle fails only when nothing is selected (-1) or
	 * no code is stored.
	 */
	private boolean browsePlanValidation() {

		int pos = sp_Operator.getSelectedItemPosition();
		if (pos == 0 || opcode == null) {
			sp_Operator.requestFocus();
			Toast.makeText(localcont, "Please select operator ", Toast.LENGTH_SHORT).show();

			return false;
		}
		pos = sp_Circle.getSelectedItemPosition(); //circle entry
		if (pos < 0 || circlecode == null) {
			sp_Circle.requestFocus();
			Toast.makeText(localcont, "Please select circle", Toast.LENGTH_SHORT).show();

			return false;
		}
		return true;
	}
}
