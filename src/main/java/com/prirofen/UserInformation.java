/*
 * Holds the current user's details in static fields, with one getter and setter pair per field, so
 * any part of the app can read or change them without passing an object around. The fields are
 * also public, so code may skip the accessors; both routes reach the same value. Nothing here is
 * written to disk. Every field is null until set, and the values last only as long as the process;
 * SplashScreen sets the password again from saved preferences on an automatic login.
 */
package com.prirofen;

public class UserInformation {

	public static String name;
	public static String userName;
	public static String regID;
	public static String rechargeID;
	public static String mobileNumber;
	public static String userType;
	public static String userTypeOtomax;
	public static String IMEI;
	public static String lapuID;
	public static String userCode;
    public static String loginID;
    public static String password;
    /**
     * oldPassword and newPassword form a pair separate from password; nothing in this class links
     * them or copies one into another.
     */
    public static String oldPassword;
    public static String newPassword;

    public static String getOldPassword() {
        return oldPassword;
    }

    public static void setOldPassword(String oldPassword) {
        UserInformation.oldPassword = oldPassword;
    }
    public static String getNewPassword() {
        return newPassword;
    }

    public static void setNewPassword(String newPassword) {
        UserInformation.newPassword = newPassword;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        UserInformation.userName = userName;
    }

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		UserInformation.name = name;
	}

	public static String getRegID() {
		return regID;
	}

	public static void setRegID(String regID) {
		UserInformation.regID = regID;
	}

	public static String getRechargeID() {
		return rechargeID;
	}

	public static void setRechargeID(String rechargeID) {
		UserInformation.rechargeID = rechargeID;
	}

	public static String getMobileNumber() {
		return mobileNumber;
	}

	public static void setMobileNumber(String mobileNumber) {
		UserInformation.mobileNumber = mobileNumber;
	}

	public static String getUserType() {
		return userType;
	}

	public static void setUserType(String userType) {
		UserInformation.userType = userType;
	}
	
	public static String getIMEI() {
		return IMEI;
	}

	/**
	 * The parameter is named imei, so the static field is assigned directly without a class
	 * prefix.
	 */
	public static void setIMEI(String imei) {
		IMEI = imei;
	}

	public static String getLapuID() {
		return lapuID;
	}

	public static void setLapuID(String lapuID) {
		UserInformation.lapuID = lapuID;
	}

	public static String getUserTypeOtomax() {
		return userTypeOtomax;
	}

	public static void setUserTypeOtomax(String userTypeOtomax) {
		UserInformation.userTypeOtomax = userTypeOtomax;
	}

	public static String getUserCode() {
		return userCode;
	}

	public static void setUserCode(String userCode) {
		UserInformation.userCode = userCode;
	}

    public static String getLoginID() {
        return loginID;
    }

    public static void setLoginID(String loginID) {
        UserInformation.loginID = loginID;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        UserInformation.password = password;
    }
}
