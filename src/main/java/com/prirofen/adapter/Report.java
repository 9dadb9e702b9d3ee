/*
 * Holds one report entry: a mobile-number string and an operator name. ReportListAdaptor splits
 * the mobile-number string on spaces, taking the number from the first token and the time from the
 * next two.
 */
package com.prirofen.adapter;

public class Report {

	private String mobileNumber;
	private String opeartorName;
	
	public Report(String mob,String opertor)
	{
		this.mobileNumber = mob;
		this.opeartorName = opertor;
	}
	
	
	
	public String getMobileNumber() {
		return mobileNumber;
	}
	public String getOperatorName() {
		return opeartorName;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	public void setOperatorName(String operatorName) {
		this.opeartorName = operatorName;
	}
	
	
	
	
}
