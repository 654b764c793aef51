package com.gartetro.qpos_mobile;

import static com.gartetro.qpos_mobile.AppHarness.REGISTRATION_KEY;
import static com.gartetro.qpos_mobile.AppHarness.home;
import static com.gartetro.qpos_mobile.AppHarness.server;
import static com.gartetro.qpos_mobile.AppHarness.started;
import static com.gartetro.qpos_mobile.AppHarness.tapRow;
import static com.gartetro.qpos_mobile.AppHarness.waitForToast;
import static com.gartetro.qpos_mobile.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.CheckOutActivity;
import com.gartetro.qpos_mobile.activities.CustomerDetailActivity;
import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesInputActivity;
import com.gartetro.qpos_mobile.activities.PendingPostInvoicesActivity;
import com.gartetro.qpos_mobile.activities.PendingPostSalesReturnActivity;
import com.gartetro.qpos_mobile.activities.SalesOrderActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnCheckOutActivity;
import com.gartetro.qpos_mobile.activities.SelectedProductListActivity;
import com.gartetro.qpos_mobile.activities.SelectedReturnedProductListActivity;
import com.gartetro.qpos_mobile.activities.SettingsActivity;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.services.MyBootReceiver;
import com.gartetro.qpos_mobile.services.OrderPostingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Map;

/** J28, J29, J40, J41: posting invoices and sales returns to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

    private ServiceController<OrderPostingService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** J28: a refused post only raises RetryCount; the next one is posted and marked submitted. */
    @Test
    public void pendingInvoiceIsRefusedThenPostedFromSettings() {
        LandingPageActivity home = home();
        saleOffline(home);
        online(true);
        PendingPostInvoicesActivity pending = openFromSettings(home, R.id.relPendingPostInvoice, PendingPostInvoicesActivity.class);

        SessionManager.setRegistrationKey("REVOKED");
        tapAndPost(pending);
        waitForToast("Invalid registration key");
        assertEquals("false", row("SELECT * FROM InvoiceMaster").get("SubmittedToServer"));
        assertEquals("1", row("SELECT * FROM InvoiceMaster").get("RetryCount"));

        SessionManager.setRegistrationKey(REGISTRATION_KEY);
        tapAndPost(pending);
        waitUntil("pending list relaunched", pending::isFinishing);
        PendingPostInvoicesActivity again = started(pending, PendingPostInvoicesActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvNoDataFound).getVisibility());
        Map<String, String> invoice = row("SELECT * FROM InvoiceMaster");
        assertEquals("true", invoice.get("SubmittedToServer"));
        assertEquals("2", invoice.get("RetryCount"));
        Map<String, Object> posted = posted(server().invoices(), invoice.get("InvoiceId"));
        assertEquals(row("SELECT * FROM PaymentDetail").get("ReceiptDate"), payment(posted).get("ReceiptDate"));
    }

    /** J29: a saved return is posted through SalesReturnPostByDevice and marked submitted. */
    @Test
    public void pendingSalesReturnIsPostedFromSettings() {
        LandingPageActivity home = home();
        saleOffline(home);
        returnSale(home);
        online(true);
        PendingPostSalesReturnActivity pending = openFromSettings(home, R.id.relPendingPostSalesReturn, PendingPostSalesReturnActivity.class);
        tapAndPost(pending);
        waitUntil("pending list relaunched", pending::isFinishing);
        PendingPostSalesReturnActivity again = started(pending, PendingPostSalesReturnActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvNoDataFound).getVisibility());
        Map<String, String> ret = row("SELECT * FROM SalesReturnMaster");
        assertEquals("true", ret.get("SubmittedToServer"));
        Map<String, Object> posted = posted(server().salesReturns(), ret.get("InvoiceId"));
        assertEquals(ret.get("AgainstInvoiceId"), ((Map<?, ?>) posted.get("master")).get("AgainstInvoiceId"));
    }

    /**
     * J40: the home screen starts the service; each run posts one record, invoices before returns,
     * and an open pending screen is refreshed through the CallBack.
     */
    @Test
    public void homeStartsPostingServiceWhichPostsInvoiceThenReturn() {
        LandingPageActivity home = home();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OrderPostingService.class.getName(), start.getComponent().getClassName());
        saleOffline(home);
        returnSale(home);
        SessionManager.setTimeout(1000);
        service = Robolectric.buildService(OrderPostingService.class, start).create().startCommand(0, 1);
        PendingPostInvoicesActivity pending = openFromSettings(home, R.id.relPendingPostInvoice, PendingPostInvoicesActivity.class);

        online(true);
        View noData = pending.findViewById(R.id.tvNoDataFound);
        waitUntil("open pending list refreshed", () -> noData.getVisibility() == View.VISIBLE);
        Map<String, String> invoice = row("SELECT * FROM InvoiceMaster");
        assertEquals("true", invoice.get("SubmittedToServer"));
        assertEquals("false", row("SELECT * FROM SalesReturnMaster").get("SubmittedToServer"));
        Map<String, Object> posted = posted(server().invoices(), invoice.get("InvoiceId"));
        assertEquals(row("SELECT * FROM PaymentDetail").get("ReceiptDate"), payment(posted).get("ReceiptDate"));

        waitUntil("return posted", () -> "true".equals(row("SELECT * FROM SalesReturnMaster").get("SubmittedToServer")));
        posted(server().salesReturns(), row("SELECT * FROM SalesReturnMaster").get("InvoiceId"));
    }

    /** J41: the manifest routes BOOT_COMPLETED to MyBootReceiver, which starts the service. */
    @Test
    public void bootCompletedStartsPostingService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).stream()
                .anyMatch(r -> MyBootReceiver.class.getName().equals(r.activityInfo.name)));
        new MyBootReceiver().onReceive(app, boot);
        assertEquals(OrderPostingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps through the screens

    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Sells one unit of the first item offline (so the invoice stays pending), back to home. */
    private static void saleOffline(LandingPageActivity home) {
        online(false);
        home.findViewById(R.id.relSalesOrder).performClick();
        CustomerDetailActivity customer = started(home, CustomerDetailActivity.class);
        ((EditText) customer.findViewById(R.id.edtName)).setText("Ravi");
        ((EditText) customer.findViewById(R.id.edtMobile)).setText("9800000099");
        customer.findViewById(R.id.btnNext).performClick();
        SalesOrderActivity order = started(customer, SalesOrderActivity.class);
        RecyclerView items = order.findViewById(R.id.listItems);
        waitUntil("items listed", () -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        layout(items);
        items.getChildAt(0).findViewById(R.id.ivQtyPlus).performClick();
        order.findViewById(R.id.tvProceed).performClick();
        SelectedProductListActivity cart = startedForResult(order, SelectedProductListActivity.class);
        cart.findViewById(R.id.btnCheckOut).performClick();
        waitUntil("checkout opened", () -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        CheckOutActivity checkout = startedForResult(cart, CheckOutActivity.class);
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil("invoice saved", checkout::isFinishing);
    }

    /** Returns the first line of today's first invoice through the return screens, back to home. */
    private static void returnSale(LandingPageActivity home) {
        home.findViewById(R.id.relSalesReturn).performClick();
        MyInvoicesInputActivity input = started(home, MyInvoicesInputActivity.class);
        input.findViewById(R.id.btnSubmit).performClick();
        MyInvoicesActivity invoices = started(input, MyInvoicesActivity.class);
        RecyclerView list = invoices.findViewById(R.id.listInvoices);
        waitUntil("invoices listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        layout(list);
        list.getChildAt(0).findViewById(R.id.relMain).performClick();
        SalesReturnActivity ret = started(invoices, SalesReturnActivity.class);
        tapRow(ret.findViewById(R.id.listInvoiceItem), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdate).performClick();
        ret.findViewById(R.id.tvProceed).performClick();
        SelectedReturnedProductListActivity cart = startedForResult(ret, SelectedReturnedProductListActivity.class);
        cart.findViewById(R.id.btnCheckOut).performClick();
        waitUntil("return checkout opened", () -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        SalesReturnCheckOutActivity checkout = startedForResult(cart, SalesReturnCheckOutActivity.class);
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        waitUntil("return saved", checkout::isFinishing);
    }

    private static <T extends Activity> T openFromSettings(LandingPageActivity home, int row, Class<T> cls) {
        home.findViewById(R.id.relSettings).performClick();
        SettingsActivity settings = startedForResult(home, SettingsActivity.class);
        settings.findViewById(row).performClick();
        return started(settings, cls);
    }

    /** Taps the first pending row and confirms Post. */
    private static void tapAndPost(Activity pending) {
        GridView grid = pending.findViewById(R.id.listUnPostedInvoices);
        layout(grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Map<String, String> row(String sql) {
        List<? extends Map<String, String>> rows = QPOS.mDBAdapter.read(sql).getRow();
        assertEquals(sql, 1, rows.size());
        return rows.get(0);
    }

    /** The record the server stored under this POSRefNo. */
    private static Map<String, Object> posted(List<Map<String, Object>> records, String ref) {
        return records.stream().filter(r -> ref.equals(r.get("POSRefNo"))).findFirst()
                .orElseThrow(() -> new AssertionError("server has no record " + ref));
    }

    private static Map<?, ?> payment(Map<String, Object> posted) {
        return (Map<?, ?>) ((List<?>) posted.get("payment")).get(0);
    }
}
