/*
 * Opens the system phone-number picker as soon as it starts. When a contact is chosen, it reduces
 * the number to bare digits and writes it into MobileActivity's static edtMobile field. The
 * activity finishes once the picker returns, chosen or not, so it never shows a screen of its own.
 */
package com.prirofen;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.prirofen.recharge.MobileActivity;

public class PickContact extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Request code 1 is not checked on return; only the result code decides whether a number
        // is read.
        startActivityForResult(intent, 1);
	}
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	    
	    if (resultCode == Activity.RESULT_OK) {
	    	
	    Uri contactData = data.getData();
	      Cursor c =  managedQuery(contactData, null, null, null, null);
	      if (c.moveToFirst()) {
		String number=c.getString(c.getColumnIndexOrThrow(Phone.NUMBER));
		 // Formatting is stripped before the ten-digit cut. For example, "+1 (555) 010-2030"
		 // becomes "15550102030" and then "5550102030"; a number of ten digits or fewer is kept
		 // whole.
		 number =removeExtraCharacters(number);
			// Keep only the last ten digits
			String num=number.length() > 10 ? number.substring(number.length()-10) : number;
			MobileActivity.edtMobile.setText(num);
	      }}
	    finish();
	  }
	/**
	 * Removes parentheses, hyphens, spaces and plus signs, one kind at a time; any other
	 * characters, such as dots, remain.
	 */
	private String removeExtraCharacters(String number)
	{
	       
	    try {
	        number = number.replace("(", "").toString();
	    number =  number.replace(")", "").toString();
	    number = number.replace("-","").toString();
	    number = number.replace(" ", "").toString();
	    number = number.replace("+", "").toString();
	    } catch (Exception e) {
	     Log.e("Cal Reciever_R",e.toString());
	    }
	 
	    return number;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Log.e("back", "clickback"
				+ ""); 

	}
}
