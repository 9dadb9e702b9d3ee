/*
 * Instance logger that writes to android.util.Log only while isTesting is true and the tag and
 * message pass isValid.
 */
package com.prirofen;

public class LogWriter {

	boolean isTesting = true;
	
	/**
	 * Rejects a blank tag or a null or whitespace-only message; a null tag is not checked and
	 * throws on trim.
	 */
	private boolean isValid(String tag, String msg){
		if(tag.trim().length()<=0)
			return false;
		
		if(msg == null)
			return false;
		
		return msg.trim().length() > 0;
	}
	
	public void i(String tag, String msg){
		if(isTesting && isValid(tag,msg))
			android.util.Log.i(tag, msg);
	}
	public void e(String tag, String msg){
		if(isTesting && isValid(tag,msg))
			android.util.Log.e(tag, msg);
	}
	public void d(String tag, String msg){
		if(isTesting && isValid(tag,msg))
			android.util.Log.d(tag, msg);
	}
	public void w(String tag, String msg){
		if(isTesting && isValid(tag,msg))
			android.util.Log.w(tag, msg);
	}
}
