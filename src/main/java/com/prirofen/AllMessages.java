/*
 * Holds user-facing texts as public static strings that any class can read without an instance. It
 * also holds instance-level arrays and a logout prompt, which need an AllMessages object. The
 * static fields are not final, so any code can reassign them at run time. pleaseSelect and
 * pleaseEnter contain a %s slot for String.format. For example, String.format(pleaseSelect,
 * "Bank") gives "Please select Bank".
 */
package com.prirofen;

public class AllMessages {
	public static String currentBalance = "Your current balance is Rs.";
	public static String pleaseSelect = "Please select %s";
	public static String pleaseEnter = "Please enter %s";
	public static String pleaseCheckContact = "Please check entered details";
	public static String pleaseCheckInternet = "PLease check your internet connection";
	public static String AppName = "Hifi Multi";
	public static String pleaseWait = "Please Wait....";
	public static String comingSoon = "Coming soon....";
	public static String PasswordValidationMsg = "Password should contains number,splchar,capslater";
	public static String errorMsgForgotPassword = "Please enter correct lapuid and mobile No";
	public static String termsConsitionURL = "";
	public static String lowBalanceMessage = "Your current balance is lower than recharge amount";
	public static String somethingWrong = "Something wrong";
	public static String transferError = "User should be different";
	public static String internetError = "Internet connection is not available";
	public static String responseError = "Response error";
	public static String wrongResponce = "Wrong response";
	public static String ServerError = "Internal Server Error, means that server cannot process the request for an unknown reason";
	public static String PageNotFound = "Page not found..!";
	public static String dataNot = "Data not found";
	public static String wrongUsernamePassword = "Please enter valid username or password";
	public static String InvalidUser  = "Invalid user";
	public static String DMRBalancelow  = "Your current DMR balance are low";
	
	
	
	
	/**
	 * Each array has a prompt entry at index 0, ahead of the real choices. Code that reads a
	 * choice must treat position 0 as "nothing chosen".
	 */
	public String[] strrole = { "Select Role", "RETAILER", "DISTRIBUTER",
			"API USER" };
	public String[] array_type = { "Select Type", "Receiver", "Transfer" };
	public String logoutConfirm = "Are you sure.?";
}
