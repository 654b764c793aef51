/*
 * Routes the app's error, debug, info and verbose messages to android.util.Log behind one static
 * switch. Each method checks the flag, forwards the tag and text, and catches any exception,
 * printing its stack trace so a logging failure never reaches the caller.
 */
package com.gartetro.qpos_mobile.common;

import android.util.Log;

import org.json.JSONObject;

public class Logg {


    /**
     * Nothing shown sets this flag, so every call logs.
     */
    private static boolean isLog = true;



    public static void e(String tag, String s) {
        try {
            if(isLog)
                Log.e(tag,s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Concatenating with "" turns a null Boolean or Integer into the text "null", so no exception
     * is thrown.
     */
    public static void e(String tag, Boolean a) {
        try {
            if(isLog)
                Log.e(tag,""+a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null JSONObject throws on toString, which the catch prints instead of logging.
     */
    public static void e(String tag, JSONObject a) {
        try {
            if(isLog)
                Log.e(tag,""+a.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing a bare null to e cannot compile, because the String, Boolean, JSONObject and Integer
     * overloads all match it.
     */
    public static void e(String tag, Integer a) {
        try {
            if(isLog)
                Log.e(tag,""+a);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void d(String tag, String s) {
        try {
            if(isLog)
                Log.d(tag,s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void i(String tag, String s) {
        try {
            if(isLog)
                Log.i(tag,s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void v(String tag, String s) {
        try {
            if(isLog)
                Log.v(tag,s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
