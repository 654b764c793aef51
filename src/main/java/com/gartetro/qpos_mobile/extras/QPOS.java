/*
 * Application subclass that, at process start, fills static fields the rest of the app reads:
 * resources, a session manager, a database helper, shared date formats and a printer. The database
 * file is prepared and opened on the main thread, while the printer is created on a separate
 * thread started at the end of onCreate.
 */
package com.gartetro.qpos_mobile.extras;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;
import android.os.StrictMode;

import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DatabaseConnectionAPI;

import java.io.IOException;
import java.text.SimpleDateFormat;

import wangpos.sdk4.libbasebinder.Printer;

public class QPOS extends Application {

    public static SessionManager objSessionManager;
    public static Resources res;
    public static Printer mahendraPrinter;
    public static boolean allPermissionGranted;
    public static DatabaseConnectionAPI mDBAdapter;
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd");
    public static String deviceID = "";

    @Override
    public void onCreate() {
        super.onCreate();
        final Context context = getApplicationContext();
        res = getResources();
        objSessionManager = new SessionManager(getApplicationContext());
        allPermissionGranted = false;

        // A VM policy built with no checks enabled replaces the current one, so no VM-level
        // StrictMode violations are reported.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        mDBAdapter = new DatabaseConnectionAPI(context, getFilesDir().getAbsolutePath());
        // prepareDatabase must run first so the file exists before openDataBase opens it; an
        // exception from either is only printed, and a later read retries the open while the
        // shared connection is still null.
        try {
            mDBAdapter.prepareDatabase();
            mDBAdapter.openDataBase();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // mahendraPrinter stays null until this thread assigns it, so code that reads it soon
        // after startup can still find null.
        Thread thd = new Thread() {
            @Override
            public void run() {
                mahendraPrinter = new Printer(context);
                try {
                    mahendraPrinter.setPrintFontType(context,"");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        thd.start();

    }
}
