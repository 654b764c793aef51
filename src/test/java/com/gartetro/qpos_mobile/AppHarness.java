package com.gartetro.qpos_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.gartetro.qpos_mobile.extras.QPOS;

import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import posserver.PosServer;

/** Test helper: the stand-in server, the device's part (permissions, device id) and waiting. */
public final class AppHarness {

    public static final String ENTERPRISE = "MAHENDRAS";
    public static final String DEVICE_ID = "356938035643809";

    private static PosServer server;

    private AppHarness() {
    }

    /** One stand-in server per test JVM, on a free port of 127.0.0.1. */
    public static synchronized PosServer server() {
        if (server == null) {
            try {
                server = PosServer.start(0, Paths.get("stubs/posserver-data.json"));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** Points the app at the stand-in server and gives it the device's permissions and id. */
    public static Application device(boolean firstRun) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPrefsSession", Context.MODE_PRIVATE).edit()
                .putString("url", server().url())
                .putBoolean("isFirstTime", firstRun)
                .commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(DEVICE_ID);
        QPOS.deviceID = "";
        return app;
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Class<?> nextStarted(Activity activity) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(android.content.Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
