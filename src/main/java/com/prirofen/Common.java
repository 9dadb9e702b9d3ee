package com.prirofen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared state of the app: the server address, the logged-in member's session, flags and the
 * spinner arrays. Everything is static, so every screen reads and writes the same values.
 */
public class Common {

    /**
     * Base address of every web service call; ends in "/". Set with the JVM property
     * prirofen.url.
     */
    public static String COMMON_URL = System.getProperty("prirofen.url", "http://127.0.0.1:8085/");

    /**
     * Store address opened by the Update buttons.
     */
    public static String playurl = "market://details?id=com.prirofen";

    public static String AppName = "Prirofen";
    /**
     * The version name; LoginActivity replaces it with the installed package's versionName.
     */
    public static String VersionCode = "1.0";

    /**
     * Asset path of the typeface used by the recharge screens.
     */
    public static String fonts = "fonts/font.ttf";

    /**
     * Set by checkInternetConenction: true while a network is connected.
     */
    public static boolean internet_status = false;

    /**
     * Size of the last reply of the last-five-responses list.
     */
    public static int resCount = 0;

    /**
     * Set when a plan was picked on the browse plan pages.
     */
    public static boolean backFromBrowse = false;

    // Session of the logged-in member (login reply or saved preferences)
    public static String regid = "";
    public static String recharge_id = "";
    public static String usertype = "";
    public static String lapuid = "";
    public static String password = "";
    public static String name = "";
    public static String user_name = "";
    public static String mobileno = "";
    public static String IMEI = "";
    public static String loginId = "";
    public static String usercode = "";
    public static String usertypeotomax = "";
    /**
     * True once a member is logged in (or restored from a saved session).
     */
    public static boolean loginflag = false;
    /**
     * True after a logout, so the login screen knows it was reached from a dashboard.
     */
    public static boolean loginflag1 = false;

    /**
     * Day choices of the report screens. The spinner position indexes both arrays, so they keep
     * the same length and order; index 0 is the prompt entry, which the screens reject.
     */
    public static String[] day_spinnername = {"Select Days", "Today", "Last 7 days", "Last 15 days", "Last 30 days"};
    public static String[] day_spinnercode = {"-1", "1", "7", "15", "30"};

    /**
     * Prepaid operator names and codes, filled from the Operator table by Operator. Index 0 is
     * the "Select Operator" placeholder. Null until Operator has run.
     */
    public static String[] pre_spinnername;
    public static String[] pre_spinnercode;

    /**
     * Circles of the browse plan screen. circle_spinnervalue is what the plan provider receives,
     * index for index with circle_spinnername.
     */
    public static String[] circle_spinnername = {"Andhra Pradesh", "Assam", "Bihar Jharkhand", "Chennai",
            "Delhi NCR", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu Kashmir", "Karnataka", "Kerala",
            "Kolkata", "Madhya Pradesh Chhattisgarh", "Maharashtra Goa", "Mumbai", "North East", "Orissa",
            "Punjab", "Rajasthan", "Tamil Nadu", "UP East", "UP West", "West Bengal"};
    public static String[] circle_spinnervalue = circle_spinnername;

    /**
     * Sets internet_status from the active network.
     */
    public static void checkInternetConenction(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        internet_status = activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The state of a network, DISCONNECTED where the device has none of that type (a Wi-Fi-only
     * tablet has no mobile network, and getNetworkInfo gives null for it).
     */
    public static NetworkInfo.State stateOf(NetworkInfo info) {
        return info == null ? NetworkInfo.State.DISCONNECTED : info.getState();
    }

    /**
     * Rewrites a date string from inPattern to outPattern, for example "05032024" with
     * "ddMMyyyy" and "dd MMMM yyyy". A value that does not match inPattern is returned unchanged.
     */
    public static String getTime(String value, String inPattern, String outPattern) {
        try {
            Date date = new SimpleDateFormat(inPattern).parse(value);
            return new SimpleDateFormat(outPattern).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return value;
        }
    }
}
