package com.gartetro.qpos_mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.BaseAppCompatActivity;
import com.gartetro.qpos_mobile.activities.CheckOutActivity;
import com.gartetro.qpos_mobile.activities.CustomerDetailActivity;
import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesInputActivity;
import com.gartetro.qpos_mobile.activities.OutletDetailActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.activities.RegisterDeviceActivity;
import com.gartetro.qpos_mobile.activities.ReportsActivity;
import com.gartetro.qpos_mobile.activities.SalesOrderActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnCheckOutActivity;
import com.gartetro.qpos_mobile.activities.SelectedProductListActivity;
import com.gartetro.qpos_mobile.activities.SelectedReturnedProductListActivity;
import com.gartetro.qpos_mobile.activities.SettingsActivity;
import com.gartetro.qpos_mobile.activities.UserLoginActivity;
import com.gartetro.qpos_mobile.activities.ViewInvoiceActivity;
import com.gartetro.qpos_mobile.reports.DailySalesReportActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.gartetro.qpos_mobile.extras.QPOS;

import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;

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

    /**
     * Points the app's server URL and SMS gateway settings at the stand-in server and gives it the
     * device's permissions and id.
     */
    public static Application device(boolean firstRun) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPrefsSession", Context.MODE_PRIVATE).edit()
                .putString("url", server().url())
                .putString("smsUrl", server().url())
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

    /** Delivers a finished screen's result (code and data) to the screen that started it. */
    public static void deliverResult(Activity starter, Activity finished) {
        shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Hands each screen's result to the one before it, last first (e.g. checkout, cart, order). */
    public static void resultsBack(Activity... screens) {
        for (int i = screens.length - 1; i > 0; i--) {
            deliverResult(screens[i - 1], screens[i]);
        }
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
     * (userList()) and logs in as "manager" with PIN 123456.
     */
    public static LandingPageActivity home() {
        return logIn(userList(), "manager", "123456");
    }

    /**
     * Taps {@code user} on the list, types {@code pin}, logs in and returns the home screen once its
     * on-resume item refresh has finished.
     */
    public static LandingPageActivity logIn(OutletUsersListActivity list, String user, String pin) {
        UserLoginActivity login = loginScreen(list, user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(pin);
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

    /**
     * Waits until {@code from} has started {@code cls} for a result, then builds it. Robolectric keeps
     * one stack of such intents for all screens (plain starts land there too), so the wait is for
     * {@code cls} on top, not for any entry: a screen started later (e.g. by an AsyncTask) is not
     * mistaken for an older one.
     */
    public static <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
        waitUntil(cls.getSimpleName() + " started", () -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            return next != null && cls.getName().equals(next.intent.getComponent().getClassName());
        });
        return build(cls, shadowOf(from).getNextStartedActivityForResult().intent);
    }

    /** Home → Settings → the row {@code row}; the screen it opens. */
    public static <T extends Activity> T openFromSettings(LandingPageActivity home, int row, Class<T> cls) {
        home.findViewById(R.id.relSettings).performClick();
        SettingsActivity settings = startedForResult(home, SettingsActivity.class);
        settings.findViewById(row).performClick();
        return started(settings, cls);
    }

    /** Taps the positive button of the latest dialog. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
    }

    /** Runs the main looper with 100 ms passing (spinner selections, date pickers). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---- a sale through the screens ----

    /** Wi-Fi connected, or no network at all. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Clears the order and return state the app keeps in statics across tests. */
    public static void resetOrderState() {
        BaseAppCompatActivity.orderID = "";
        BaseAppCompatActivity.masterID = "";
        BaseAppCompatActivity.QTY = 0;
        BaseAppCompatActivity.selectedItemList.clear();
        BaseAppCompatActivity.selectedReturnItemList.clear();
    }

    /** Home → Sales Order → customer {@code name} and {@code mobile} → Next; the order screen, items listed. */
    public static SalesOrderActivity orderScreen(LandingPageActivity home, String name, String mobile) {
        home.findViewById(R.id.relSalesOrder).performClick();
        CustomerDetailActivity customer = started(home, CustomerDetailActivity.class);
        ((EditText) customer.findViewById(R.id.edtName)).setText(name);
        ((EditText) customer.findViewById(R.id.edtMobile)).setText(mobile);
        customer.findViewById(R.id.btnNext).performClick();
        SalesOrderActivity order = started(customer, SalesOrderActivity.class);
        RecyclerView items = order.findViewById(R.id.listItems);
        waitUntil("items listed", () -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        return order;
    }

    /** Taps "+" {@code times} times on the order screen's row of {@code item}. */
    public static void plus(SalesOrderActivity order, String item, int times) {
        for (int i = 0; i < times; i++) {
            rowShowing(order.findViewById(R.id.listItems), item).findViewById(R.id.ivQtyPlus).performClick();
        }
    }

    /** Proceed on the order screen; the cart it opens. */
    public static SelectedProductListActivity cart(SalesOrderActivity order) {
        order.findViewById(R.id.tvProceed).performClick();
        return startedForResult(order, SelectedProductListActivity.class);
    }

    /** Check Out on the cart; the checkout it opens. */
    public static CheckOutActivity checkout(SelectedProductListActivity cart) {
        cart.findViewById(R.id.btnCheckOut).performClick();
        return startedForResult(cart, CheckOutActivity.class);
    }

    /**
     * A sale from the home screen back to it: order screen, "+" on each item of {@code itemTimes}
     * (item name, taps, ...), cart, checkout (the deduction typed unless null), Place Order, the
     * results handed back, the cart and order screens closed. Returns the new invoice's display id.
     */
    public static String sell(LandingPageActivity home, String name, String mobile, String deduction, Object... itemTimes) {
        SalesOrderActivity order = orderScreen(home, name, mobile);
        for (int i = 0; i < itemTimes.length; i += 2) {
            plus(order, (String) itemTimes[i], (Integer) itemTimes[i + 1]);
        }
        SelectedProductListActivity cart = cart(order);
        CheckOutActivity checkout = checkout(cart);
        if (deduction != null) {
            ((EditText) checkout.findViewById(R.id.edtOtherDeductionAmountValue)).setText(deduction);
        }
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil("invoice saved", checkout::isFinishing);
        resultsBack(order, cart, checkout);
        assertTrue("back on the home screen", cart.isFinishing() && order.isFinishing());
        return row("SELECT InvoiceDisplayId FROM InvoiceMaster ORDER BY InvoiceNumber DESC").get("InvoiceDisplayId");
    }

    // ---- a sales return through the screens ----

    /** Submit on the invoice period screen; the invoice list it opens. */
    public static MyInvoicesActivity submit(MyInvoicesInputActivity input) {
        input.findViewById(R.id.btnSubmit).performClick();
        return started(input, MyInvoicesActivity.class);
    }

    /** Home → Sales Return → Submit; today's returnable invoices. */
    public static MyInvoicesActivity returnableInvoices(LandingPageActivity home) {
        home.findViewById(R.id.relSalesReturn).performClick();
        return submit(started(home, MyInvoicesInputActivity.class));
    }

    /** Today's returnable invoices → the row of {@code invoice}; its return screen. */
    public static SalesReturnActivity openReturn(LandingPageActivity home, String invoice) {
        MyInvoicesActivity list = returnableInvoices(home);
        tapLine(list.findViewById(R.id.listInvoices), invoice);
        return started(list, SalesReturnActivity.class);
    }

    /** Taps the invoice line showing {@code item}, types {@code qty} in its dialog and taps Update. */
    public static void stage(SalesReturnActivity pick, String item, String qty) {
        Dialog dialog = tapLine(pick.findViewById(R.id.listInvoiceItem), item);
        ((EditText) dialog.findViewById(R.id.edtQty)).setText(qty);
        dialog.findViewById(R.id.tvUpdate).performClick();
    }

    /** Stages {@code qty} of {@code item}, then Proceed; the return cart. */
    public static SelectedReturnedProductListActivity returnCart(SalesReturnActivity pick, String item, String qty) {
        stage(pick, item, qty);
        pick.findViewById(R.id.tvProceed).performClick();
        return startedForResult(pick, SelectedReturnedProductListActivity.class);
    }

    /** Check Out on the return cart; the return checkout. */
    public static SalesReturnCheckOutActivity returnCheckout(SelectedReturnedProductListActivity cart) {
        cart.findViewById(R.id.btnCheckOut).performClick();
        return startedForResult(cart, SalesReturnCheckOutActivity.class);
    }

    /**
     * Returns {@code qty} of {@code item} through the cart and checkout, saves, hands the results
     * back; the return's display id.
     */
    public static String giveBack(SalesReturnActivity pick, String item, String qty) {
        SelectedReturnedProductListActivity cart = returnCart(pick, item, qty);
        SalesReturnCheckOutActivity checkout = returnCheckout(cart);
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil("return saved", checkout::isFinishing);
        resultsBack(pick, cart, checkout);
        return row("SELECT InvoiceDisplayId FROM SalesReturnMaster ORDER BY InvoiceNumber DESC").get("InvoiceDisplayId");
    }

    // ---- reports ----

    /** Home → Reports → the report's row → (include returns) → Submit; the report once loaded. */
    public static <T extends Activity> T report(LandingPageActivity home, int row, Class<T> cls, boolean withReturns) {
        home.findViewById(R.id.relReports).performClick();
        ReportsActivity reports = started(home, ReportsActivity.class);
        reports.findViewById(row).performClick();
        DailySalesReportActivity input = started(reports, DailySalesReportActivity.class);
        ((CheckBox) input.findViewById(R.id.cbIncludeSalesReturn)).setChecked(withReturns);
        input.findViewById(R.id.btnSubmit).performClick();
        T report = started(input, cls);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("report loaded", () -> !loading.isShowing());
        return report;
    }

    /** Taps the Daily Sales row of invoice {@code number}; the invoice screen it opens. */
    public static ViewInvoiceActivity openInvoice(Activity report, String number) {
        ListView list = report.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (number.equals(text(row, R.id.tvInvoiceNo))) {
                row.findViewById(R.id.layoutContent).performClick();
            }
        }
        return started(report, ViewInvoiceActivity.class);
    }

    // ---- views ----

    /** Measures and lays out {@code v} at 480 x 2000, so that its rows exist. */
    public static <T extends View> T layout(T v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
        return v;
    }

    /** Taps a row of a RecyclerView as a finger would: ACTION_DOWN then ACTION_UP at its centre. */
    public static void tapRow(RecyclerView rv, int position) {
        View row = layout(rv).getLayoutManager().findViewByPosition(position);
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

    /** Taps the row of {@code rv} showing {@code text}; the dialog it opened, or null. */
    public static Dialog tapLine(RecyclerView rv, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow(rv, rv.getChildAdapterPosition(rowShowing(rv, text)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    /** The adapter position of the first row of {@code rv} with a text view showing exactly {@code text}. */
    public static int rowWithText(RecyclerView rv, String text) {
        return rv.getChildAdapterPosition(row(rv, t -> text.contentEquals(t), text));
    }

    /** The first row of {@code rv} with a text view whose text starts with {@code text}. */
    public static View rowShowing(RecyclerView rv, String text) {
        return row(rv, t -> t.toString().startsWith(text), text);
    }

    private static View row(RecyclerView rv, Predicate<CharSequence> shown, String text) {
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), shown)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    private static boolean shows(View v, Predicate<CharSequence> shown) {
        if (v instanceof TextView && shown.test(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    // ---- the app's database ----

    /** The rows {@code sql} reads, each '?' replaced by the next of {@code args} as an SQL string. */
    public static List<Map<String, String>> rows(String sql, String... args) {
        String q = sql;
        for (String a : args) {
            q = q.replaceFirst("\\?", Matcher.quoteReplacement(android.database.DatabaseUtils.sqlEscapeString(a)));
        }
        return new ArrayList<>(QPOS.mDBAdapter.read(q).getRow());
    }

    /** The first row {@code sql} reads; fails if there is none. */
    public static Map<String, String> row(String sql, String... args) {
        List<Map<String, String>> r = rows(sql, args);
        if (r.isEmpty()) {
            throw new AssertionError("no row for " + sql);
        }
        return r.get(0);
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
