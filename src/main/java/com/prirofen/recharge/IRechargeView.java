/*
 * The view contract the recharge presenter drives: it supplies the form values, shows the field
 * errors and the progress dialog, and receives the decrypted response bodies.
 */
package com.prirofen.recharge;

public interface IRechargeView {
	
	boolean validation();
	
	void doValidation();
	
	void spSelectionError();
	
	void edtMobileNoError();
	void edtAmountError();
	
	void showDialog();
	
	void dismissDialog();
	
	void successAlert(String msg);
	
	void errorAlert(String msg);
	
	void getRoffers(String msg);
	
	void browsPlans(String msg);
	
	void customerInfo(String msg);
	
	String getAmount();
	
	String getMobileNumber();
	
	Integer getSelectSP_Prepaid();
	
	String getOperatorName();
}
