/*
 * Wraps the platform toast with short and long helpers that accept either text or an int, all
 * gated by one constant switch.
 */
package com.gartetro.qpos_mobile.common;

import android.content.Context;

public class Toast {

    /**
     * Being final and true, this switch lets every helper below show its toast.
     */
    public final static boolean isToast = true;

    public static void showShortToast(Context context, String msg) {

        if (isToast)
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }
    /**
     * The int becomes its decimal text through "" + msg, so 42 shows "42" rather than being looked
     * up as a string resource.
     */
    public static void showShortToast(Context context, int msg) {

        if (isToast)
            android.widget.Toast.makeText(context, "" + msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {

        if (isToast)
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int msg) {

        if (isToast)
            android.widget.Toast.makeText(context, "" + msg, android.widget.Toast.LENGTH_LONG).show();
    }
}
