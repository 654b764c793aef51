package com.gartetro.qpos_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.OutletDetailActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.activities.RegisterDeviceActivity;
import com.gartetro.qpos_mobile.activities.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.gartetro.qpos_mobile.extras.QPOS;

import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import posserver.PosServer;

/** Test helper: the stand-in server, the device's part (permissions, device id) and waiting. */
public final class AppHarness {

    public static final String ENTERPRISE = "MAHENDRAS";
    public static final String REGISTRATION_KEY = "REG-KEY-2024";
    public static final String DEVICE_ID = "356938035643809";

    private static PosServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    static {
        // On the device Retrofit hands its callbacks to the main thread. Its Platform picks that by
        // java.vm.name ("Dalvik"), so under the JVM it would run them on OkHttp's threads, where the
        // app's toasts fail. Let it take its Android platform, as on the device, then restore the name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHarness.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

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
        controllers.clear();
        return app;
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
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

    /**
     * Registers the device through the register screen (enterprise MAHENDRAS, key REG-KEY-2024,
     * stored URL = the stand-in server) and returns the outlet detail screen it opens.
     */
    public static OutletDetailActivity registered() {
        device(false);
        RegisterDeviceActivity register = build(RegisterDeviceActivity.class, null);
        ((EditText) register.findViewById(R.id.edtEnterprise)).setText(ENTERPRISE);
        ((EditText) register.findViewById(R.id.edtRegistrationKey)).setText(REGISTRATION_KEY);
        register.findViewById(R.id.btnRegister).performClick();
        waitUntil("outlet detail started", () -> peekStarted(register) != null);
        return started(register, OutletDetailActivity.class);
    }

    /**
     * registered(), then Get Started; the empty user list downloads master data and items by
     * itself and restarts itself: returns the restarted list (showing the users).
     */
    public static OutletUsersListActivity userList() {
        OutletDetailActivity outlet = registered();
        outlet.findViewById(R.id.btnGetStarted).performClick();
        OutletUsersListActivity firstList = started(outlet, OutletUsersListActivity.class);
        waitUntil("user list restarted after master data", () -> peekStarted(firstList) != null);
        return started(firstList, OutletUsersListActivity.class);
    }

    /** Taps the user's row on the list and returns the PIN login screen it starts for result. */
    public static UserLoginActivity loginScreen(OutletUsersListActivity list, String user) {
        RecyclerView rv = list.findViewById(R.id.rvUsers);
        tapRow(rv, rowWithText(rv, user));
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).getNextStartedActivity(); // the same intent, also kept in the started list
        assertClass(intent, UserLoginActivity.class);
        return build(UserLoginActivity.class, intent);
    }

    /** Delivers the login screen's result (code and data) to the user list that started it. */
    public static void deliverResult(OutletUsersListActivity list, UserLoginActivity login) {
        shadowOf(list).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
                shadowOf(login).getResultIntent());
    }

    /** Waits until the latest dialog (e.g. a loader) is no longer showing. */
    public static void waitForLoaderGone() {
        waitUntil("loader gone", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && !d.isShowing();
        });
    }

    /**
     * Drives the app from the launcher to the home screen through its own screens: registers
     * (userList()), taps "manager", types PIN 123456, logs in, and returns the home screen once its
     * on-resume item refresh has finished.
     */
    public static LandingPageActivity home() {
        OutletUsersListActivity list = userList();
        UserLoginActivity login = loginScreen(list, "manager");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        deliverResult(list, login);
        LandingPageActivity home = started(list, LandingPageActivity.class);
        waitForLoaderGone();
        return home;
    }

    /** Takes the next activity {@code from} started, checks its class and builds it (setup). */
    public static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing, expected "
                    + cls.getSimpleName());
        }
        assertClass(intent, cls);
        return build(cls, intent);
    }

    /** Builds and sets up an activity from an intent; its controller is kept for controller(). */
    public static <T extends Activity> T build(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The controller of an activity made by build()/started() (e.g. to pause and resume it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T activity) {
        return (ActivityController<T>) controllers.get(activity);
    }

    /** The next intent {@code from} started, left in place. */
    public static Intent peekStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** Taps a row of a RecyclerView as a finger would: ACTION_DOWN then ACTION_UP at its centre. */
    public static void tapRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position);
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The adapter position of the first row of {@code rv} showing {@code text}. */
    public static int rowWithText(RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (containsText(rv.getChildAt(i), text)) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    private static boolean containsText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (containsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void assertClass(Intent intent, Class<?> cls) {
        if (!cls.equals(classOf(intent))) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but " + classOf(intent).getSimpleName()
                    + " was started");
        }
    }

    private static Class<?> classOf(android.content.Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
