/*
 * Fetches the current user's tickets from a remote service and shows them in a list. onCreate
 * builds a non-cancelable progress dialog and reads the "type" extra. Only when that extra equals
 * "GPRS" (ignoring case) and mobile or Wi-Fi is connected does it start ViewTicketTask; with no
 * connection it shows an alert instead. The task sends a GET request carrying the Regid and
 * RechargeID headers from Common and reads the body as text off the main thread. Back on the main
 * thread it dismisses the dialog and passes the text to parseJSON, which fills six parallel arrays
 * and binds them to the list through ViewTicketAdapterList.
 */
package com.prirofen.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.prirofen.Common;
import com.prirofen.R;
import com.prirofen.adapter.ViewTicketAdapterList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTicketReportActivity extends Activity{
	
	ProgressDialog pDialog;

	String type;
	 /**
	  * This activity, used as the context for toasts and for the adapter.
	  */
	 Context context=this;
	 ListView listview;
	

		 protected void onCreate(Bundle savedInstanceState) {
		        
		       

		        super.onCreate(savedInstanceState);
	        	setContentView(R.layout.activity_lastfive);
	        	
	        	
	        	// ViewTicketTask shows this dialog in onPreExecute and dismisses it in
	        	// onPostExecute, so it must exist before the task is started.
	        	pDialog = new ProgressDialog(this);
		        pDialog.setIndeterminate(true);
		        pDialog.setIndeterminateDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
		        pDialog.setCancelable(false);
	        	
	        	
	        	listview=(ListView)findViewById(R.id.list_lastfive);
	        	
	        	
	    		Bundle b = getIntent().getExtras();
		      	type = b.getString("type");
			    getActionBar().setTitle("View Ticket");
			    // Any other type value leaves the list empty and shows no message. An exception in
			    // this block, such as one from a null type, is only printed.
			    try{
			    	if(type.equalsIgnoreCase("GPRS"))
			    	{
			    	ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE); 
					NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
					NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
					State mobileCon = Common.stateOf(mobile);
					State wifiCon = Common.stateOf(wifi);
					// Mobile is checked first, and Wi-Fi only when mobile is not connected; both
					// branches start the same task.
					if (mobileCon == State.CONNECTED) {
						ViewTicketTask lasttransaction=new ViewTicketTask();
						lasttransaction.execute();
						
					}
					else if (wifiCon == State.CONNECTED) {
						ViewTicketTask lasttransaction=new ViewTicketTask();
						lasttransaction.execute();
						
					}
					else{
						 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 	      builder.setTitle("No Internet Connection");
				 	      builder.setIcon(R.mipmap.notfound);
				 	      builder.setMessage("Sorry you don't have internet connection");
				 	      builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				 	          public void onClick(DialogInterface dialog, int id) {
				 	              
				 	          }
				 	      });
	


				 	      AlertDialog alertDialog = builder.create();
				 	      alertDialog.show();
					}
			    }

				 }catch (Exception e) {
			 			
			 			e.printStackTrace();
			 		}
		 }
		 
		 /**
		  * An inner, non-static class, so it can reach the activity's pDialog and parseJSON.
		  */
		 public class ViewTicketTask extends AsyncTask<Void, Void, String> {

			 
			  //URL to get JSON Array
			 String url= Common.COMMON_URL + "GprsViewTicket.asmx/" + "ViewTicket";
			 /**
			  * Reads the stream in chunks of up to 4096 bytes until read returns -1 (or 0). For
			  * example, a 5000-byte body might come in as 4096 bytes, then 904 bytes, then -1.
			  * Each chunk is decoded with the platform default charset.
			  */
			 @SuppressWarnings("deprecation")
				protected String getASCIIContentFromEntity(HttpEntity entity)
			            throws IllegalStateException, IOException {
			        InputStream in = entity.getContent();
			        StringBuffer out = new StringBuffer();
			        int n = 1;
			        while (n>0) {
			            byte[] b = new byte[4096];
			            n =  in.read(b);
			            if (n>0) out.append(new String(b, 0, n));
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
			 
			        	String text = null;
			        	
			        	 try {
				              	HttpClient httpClient = new DefaultHttpClient();
				              	HttpGet httpGet = new HttpGet();
				            	// An invalid URL throws here; the catch below then leaves text
				            	// null.
				            	httpGet.setURI(new URI(url));
				            	httpGet.addHeader("Regid", Common.regid);
				            	httpGet.addHeader("RechargeID", Common.recharge_id);
				            		// Execute HTTP GET request
				            	HttpResponse response = httpClient.execute(httpGet);
				            	HttpEntity entity = response.getEntity();
				            	text = getASCIIContentFromEntity(entity);
				            	// Logs the whole response body at error level.
				            	Log.e("Result", text);
			 
				        } catch (Exception e) {
				        	e.printStackTrace();
				        }

				         
				        // Null on any network or read failure; parseJSON then shows the
				        // no-connection toast.
				        return text;
				    }
			        /**
			         * Runs on the main thread, so dismissing the dialog and changing the list are
			         * allowed here.
			         */
			        protected void onPostExecute(String result) {
			        	pDialog.dismiss();
			            parseJSON(result);
			    }

		 }
		 /**
		  * Parallel arrays: index i in all six describes the same ticket. They are replaced on
		  * each non-empty parse.
		  */
		 String status[],date[],memID[],amount[],mobno[],operator[];
		 
    
		/**
		 *Function to parse JSON responce
		 */
		void parseJSON(String jsonString){
			
			/** Check if the jsonString has contains value **/
			if(jsonString!=null){
				/** Create JSONArray from String **/
				JSONArray parentObject;
				try {
					parentObject = new JSONArray(jsonString);
				
					
				 // An empty array means no tickets came back, and the code reports this as "Wrong
				 // User".
				 if(parentObject.length()==0)
					 {
					 Toast.makeText(context, "Wrong User", Toast.LENGTH_LONG).show();
					 }
						 else
						 {
					
					 status=new String[parentObject.length()];
					 date=new String[parentObject.length()];
					 memID=new String[parentObject.length()];
					 amount=new String[parentObject.length()];
					 mobno=new String[parentObject.length()];
					 operator=new String[parentObject.length()];
					 
					 // getString throws JSONException if any element lacks one of the six keys,
					 // which sends control to the catch below.
					 try{
						 for(int i=0;i<parentObject.length();i++)
						 {
							 
						 JSONObject childobject = parentObject.getJSONObject(i); 
						 status[i]= childobject.getString("Status");
						 date[i]= childobject.getString("DOC");
						 memID[i]= childobject.getString("MemberID");
						 amount[i]= childobject.getString("Amount");
						 mobno[i]= childobject.getString("MobileNo");
						 operator[i]= childobject.getString("Network");
								
						 }
						 
						 ViewTicketAdapterList ticketAdapter=new ViewTicketAdapterList(context,status,date,memID,amount,mobno,operator);
							listview.setAdapter(ticketAdapter);				
					 }
						 catch(Exception e)
							{
						 		// When a field is missing, the list is cleared and the first
						 		// element's Status is shown as a toast. If that element also lacks
						 		// Status, the outer handler catches the exception.
						 		listview.setAdapter(null);
						 		JSONObject childobject = parentObject.getJSONObject(0);
						 		
						 		String status= childobject.getString("Status");
						 		Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
						 	 										 		
							}
				 }
				 }
				 catch (JSONException e) {
				// A body that is not a JSON array is only logged, and the list keeps its current
				// adapter.
				Log.e("JSONError", e.getMessage());
								}
				} else {
					// Reached when doInBackground returned null after a network or read failure.
					Toast.makeText(context, "Sorry you don't have internet connection", Toast.LENGTH_LONG).show();
				}
			 
		}

		
		
	   
}
