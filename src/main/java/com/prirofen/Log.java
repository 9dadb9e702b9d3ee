/*
 * Wraps android.util.Log at five levels, passing tag and message through unchanged and then
 * calling System.gc() after every message. None of the methods reads the LOG flag, so every call
 * logs.
 */
package com.prirofen;

/**
 * Common logging class
 */

public class Log {
    final static boolean LOG = true;

    public static void CallGC(){
        System.gc();
    }
    public static void i(String component, String message){
        android.util.Log.i(component, message);
        CallGC();
    }
    public static void e(String component, String message){
        android.util.Log.e(component, message);
        CallGC();
    }
    public static void d(String component, String message){
        android.util.Log.d(component, message);
        CallGC();
    }
    public static void v(String component, String message){
        android.util.Log.v(component, message);
        CallGC();
    }
    public static void w(String component, String message){
        android.util.Log.w(component, message);
        CallGC();
    }
}
