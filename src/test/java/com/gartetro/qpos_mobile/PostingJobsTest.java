/*
 * Drives the app's pending-post screens and its background posting service against a local HTTP
 * server, then checks both the database flags and what the server received. Each test first makes
 * a sale offline, and sometimes a return, so the record stays unsubmitted. It then turns
 * connectivity on and posts, either by tapping the pending row or by starting the service.
 * Failures are provoked by swapping the session's registration key or URL, and the swap is undone
 * before the next post. A started service is kept in a field so the After method can destroy it.
 */
package com.gartetro.qpos_mobile;

import static com.gartetro.qpos_mobile.AppHarness.REGISTRATION_KEY;
import static com.gartetro.qpos_mobile.AppHarness.confirm;
import static com.gartetro.qpos_mobile.AppHarness.giveBack;
import static com.gartetro.qpos_mobile.AppHarness.home;
import static com.gartetro.qpos_mobile.AppHarness.layout;
import static com.gartetro.qpos_mobile.AppHarness.online;
import static com.gartetro.qpos_mobile.AppHarness.openFromSettings;
import static com.gartetro.qpos_mobile.AppHarness.openReturn;
import static com.gartetro.qpos_mobile.AppHarness.row;
import static com.gartetro.qpos_mobile.AppHarness.rows;
import static com.gartetro.qpos_mobile.AppHarness.sell;
import static com.gartetro.qpos_mobile.AppHarness.server;
import static com.gartetro.qpos_mobile.AppHarness.started;
import static com.gartetro.qpos_mobile.AppHarness.waitForToast;
import static com.gartetro.qpos_mobile.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.PendingPostInvoicesActivity;
import com.gartetro.qpos_mobile.activities.PendingPostSalesReturnActivity;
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

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Posting invoices and sales returns to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

    /**
     * Set only by the tests that build the posting service and left null otherwise, which is why
     * the After method checks it.
     */
    private ServiceController<OrderPostingService> service;

    /**
     * Destroys the service after each test so its posting runs cannot carry on into the next
     * test's database and server.
     */
    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    /** A refused post only raises RetryCount; the next one is posted and marked submitted. */
    @Test
    public void pendingInvoiceIsRefusedThenPostedFromSettings() {
        LandingPageActivity home = home();
        saleOffline(home);
        online(true);
        PendingPostInvoicesActivity pending = openFromSettings(home, R.id.relPendingPostInvoice, PendingPostInvoicesActivity.class);

        // An unknown key makes the server refuse the post. The record must stay unsubmitted while
        // RetryCount goes from 0 to 1.
        SessionManager.setRegistrationKey("REVOKED");
        tapAndPost(pending);
        waitForToast("Invalid registration key");
        assertEquals("false", onlyRow("SELECT * FROM InvoiceMaster").get("SubmittedToServer"));
        assertEquals("1", onlyRow("SELECT * FROM InvoiceMaster").get("RetryCount"));

        // With the real key back, the same row is tapped again. Success finishes the pending
        // screen and starts a fresh one that has nothing left to show. RetryCount reaches 2
        // because the successful attempt is counted too.
        SessionManager.setRegistrationKey(REGISTRATION_KEY);
        tapAndPost(pending);
        waitUntil("pending list relaunched", pending::isFinishing);
        PendingPostInvoicesActivity again = started(pending, PendingPostInvoicesActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvNoDataFound).getVisibility());
        Map<String, String> invoice = onlyRow("SELECT * FROM InvoiceMaster");
        assertEquals("true", invoice.get("SubmittedToServer"));
        assertEquals("2", invoice.get("RetryCount"));
        // The receipt date saved locally must be the one sent in the first payment entry.
        Map<String, Object> posted = posted(server().invoices(), invoice.get("InvoiceId"));
        assertEquals(onlyRow("SELECT * FROM PaymentDetail").get("ReceiptDate"), payment(posted).get("ReceiptDate"));
    }

    /**
     * A saved return is posted through SalesReturnPostByDevice and marked submitted; a post
     * that cannot reach the server closes its dialog and raises RetryCount.
     */
    @Test
    public void pendingSalesReturnIsPostedFromSettings() throws Exception {
        LandingPageActivity home = home();
        saleOffline(home);
        returnSale(home);
        online(true);
        PendingPostSalesReturnActivity pending = openFromSettings(home, R.id.relPendingPostSalesReturn, PendingPostSalesReturnActivity.class);
        String serverUrl = SessionManager.getURL();
        // Binding port 0 picks a free port, and closing it at once leaves an address that refuses
        // connections, so the post fails without any server.
        try (ServerSocket closed = new ServerSocket(0)) {
            SessionManager.setURL("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        tapAndPost(pending);
        // The wait covers both the dialog closing and RetryCount reaching 1, because the failure
        // is handled off the test thread.
        waitUntil("failed post gives the screen back", () -> !ShadowDialog.getLatestDialog().isShowing()
                && "1".equals(onlyRow("SELECT * FROM SalesReturnMaster").get("RetryCount")));
        SessionManager.setURL(serverUrl);
        tapAndPost(pending);
        waitUntil("pending list relaunched", pending::isFinishing);
        PendingPostSalesReturnActivity again = started(pending, PendingPostSalesReturnActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvNoDataFound).getVisibility());
        Map<String, String> ret = onlyRow("SELECT * FROM SalesReturnMaster");
        assertEquals("true", ret.get("SubmittedToServer"));
        Map<String, Object> posted = posted(server().salesReturns(), ret.get("InvoiceId"));
        assertEquals(ret.get("AgainstInvoiceId"), ((Map<?, ?>) posted.get("master")).get("AgainstInvoiceId"));
    }

    /** An invoice or return without lines is sent from its pending screen and refused by the server. */
    @Test
    public void pendingRecordsWithoutLinesAreRefused() {
        LandingPageActivity home = home();
        saleOffline(home);
        returnSale(home);
        // Deleting all lines of both records leaves masters that the server refuses. Each toast
        // names the refused record's InvoiceId.
        QPOS.mDBAdapter.delete("InvoiceTrans", null, null);
        QPOS.mDBAdapter.delete("SalesReturnTrans", null, null);
        online(true);
        tapAndPost(openFromSettings(home, R.id.relPendingPostInvoice, PendingPostInvoicesActivity.class));
        waitForToast("Invoice " + onlyRow("SELECT * FROM InvoiceMaster").get("InvoiceId") + " rejected: no lines");
        tapAndPost(openFromSettings(home, R.id.relPendingPostSalesReturn, PendingPostSalesReturnActivity.class));
        waitForToast("Sales return " + onlyRow("SELECT * FROM SalesReturnMaster").get("InvoiceId") + " rejected: no lines");
    }

    /**
     * The home screen starts the service; each run posts one record, invoices before returns,
     * and an open pending screen is refreshed through the CallBack.
     */
    @Test
    public void homeStartsPostingServiceWhichPostsInvoiceThenReturn() {
        LandingPageActivity home = home();
        // Launching the home screen must already have asked for the posting service, and that same
        // Intent is reused to build it.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OrderPostingService.class.getName(), start.getComponent().getClassName());
        saleOffline(home);
        returnSale(home);
        // A 1000 ms timeout keeps each service run short so the waits below end quickly.
        SessionManager.setTimeout(1000);
        service = Robolectric.buildService(OrderPostingService.class, start).create().startCommand(0, 1);
        // The pending screen is opened while still offline so it is on screen when the service
        // posts. Its list must then refresh itself to the empty state.
        PendingPostInvoicesActivity pending = openFromSettings(home, R.id.relPendingPostInvoice, PendingPostInvoicesActivity.class);

        online(true);
        View noData = pending.findViewById(R.id.tvNoDataFound);
        waitUntil("open pending list refreshed", () -> noData.getVisibility() == View.VISIBLE);
        Map<String, String> invoice = onlyRow("SELECT * FROM InvoiceMaster");
        assertEquals("true", invoice.get("SubmittedToServer"));
        // Right after the invoice is posted, the return is still unsubmitted, which shows one
        // record per run with invoices first.
        assertEquals("false", onlyRow("SELECT * FROM SalesReturnMaster").get("SubmittedToServer"));
        Map<String, Object> posted = posted(server().invoices(), invoice.get("InvoiceId"));
        assertEquals(onlyRow("SELECT * FROM PaymentDetail").get("ReceiptDate"), payment(posted).get("ReceiptDate"));

        waitUntil("return posted", () -> "true".equals(onlyRow("SELECT * FROM SalesReturnMaster").get("SubmittedToServer")));
        posted(server().salesReturns(), onlyRow("SELECT * FROM SalesReturnMaster").get("InvoiceId"));
    }

    /**
     * The service does not post a record again while its answer is still pending; a record that
     * cannot be sent (no lines, failed 99 times, an amount that does not parse) neither stops the
     * service nor holds back the returns, and a half-built one is not posted.
     */
    @Test
    public void postingServicePostsEachRecordOnceAndGoesPastWhatItCannotSend() throws Exception {
        LandingPageActivity home = home();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        saleOffline(home);
        returnSale(home);
        SessionManager.setTimeout(500);
        online(true);
        String serverUrl = SessionManager.getURL();
        // Collects every connection the silent listener accepts. A copy-on-write list lets the
        // test thread read it while the accept thread appends.
        List<Socket> requests = new CopyOnWriteArrayList<>();
        try (ServerSocket silent = new ServerSocket(0)) {
            // The accept loop ends when try-with-resources closes the listener and accept throws.
            new Thread(() -> {
                try {
                    while (true) requests.add(silent.accept());
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            SessionManager.setURL("http://127.0.0.1:" + silent.getLocalPort() + "/");
            service = Robolectric.buildService(OrderPostingService.class, start).create().startCommand(0, 1);
            // The listener never answers, so the first post hangs until its 500 ms timeout. The 2
            // s sleep then shows that no second connection was opened while that answer was
            // pending.
            waitUntil("first post", () -> requests.size() == 1);
            Thread.sleep(2000);
            assertEquals(1, requests.size());
            // The service is stopped and the held sockets closed before leaving the block, so the
            // old run's request ends before the real URL is restored.
            service.destroy();
            for (Socket request : requests) request.close();
        }

        SessionManager.setURL(serverUrl);
        // From here the invoice has no lines and the return's amount uses a comma, which does not
        // parse as a number.
        QPOS.mDBAdapter.delete("InvoiceTrans", null, null);
        QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"TotalAmountAfterDiscount"}, new String[]{"295,00"}, null, null);
        service = Robolectric.buildService(OrderPostingService.class, start).create().startCommand(0, 1);
        // A RetryCount above 1 shows the service came back to the refused invoice on a later run
        // instead of stopping.
        waitUntil("invoice without lines refused", () -> Integer.parseInt(onlyRow("SELECT * FROM InvoiceMaster").get("RetryCount")) > 1);
        // Raising the invoice's RetryCount to 99 checks that such a record does not keep the
        // return from being tried.
        QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{"99"}, null, null);
        // Ends once the return has either been submitted or retried at least twice. The asserts
        // then require the second outcome and no server record under its InvoiceId.
        waitUntil("return tried twice or submitted", () -> "true".equals(onlyRow("SELECT * FROM SalesReturnMaster").get("SubmittedToServer"))
                || Integer.parseInt(onlyRow("SELECT * FROM SalesReturnMaster").get("RetryCount")) > 1);
        Map<String, String> ret = onlyRow("SELECT * FROM SalesReturnMaster");
        assertEquals("false", ret.get("SubmittedToServer"));
        assertTrue(server().salesReturns().stream().noneMatch(r -> ret.get("InvoiceId").equals(r.get("POSRefNo"))));
    }

    /** The manifest routes BOOT_COMPLETED to MyBootReceiver, which starts the service. */
    @Test
    public void bootCompletedStartsPostingService() {
        // The package manager query proves the manifest registration. onReceive is then called
        // directly rather than through a broadcast.
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(app.getPackageManager().queryBroadcastReceivers(boot, 0).stream()
                .anyMatch(r -> MyBootReceiver.class.getName().equals(r.activityInfo.name)));
        new MyBootReceiver().onReceive(app, boot);
        assertEquals(OrderPostingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ steps through the screens

    /** Sells one Quantitative Aptitude (the first item) offline, so the invoice stays pending; back to home. */
    private static void saleOffline(LandingPageActivity home) {
        // Going offline before the sale keeps the invoice unsubmitted, so it appears on the
        // pending screens.
        online(false);
        sell(home, "Ravi", "9800000099", null, "Quantitative Aptitude", 1);
    }

    /** Gives back the Quantitative Aptitude of today's first invoice through the return screens, back to home. */
    private static void returnSale(LandingPageActivity home) {
        // The display id comes from the only invoice saved so far, and one unit is given back.
        giveBack(openReturn(home, row("SELECT InvoiceDisplayId FROM InvoiceMaster").get("InvoiceDisplayId")),
                "Quantitative Aptitude", "1");
    }

    /** Taps the first pending row and confirms Post. */
    private static void tapAndPost(Activity pending) {
        // Laying out the grid creates its child views so the first one can be clicked at position
        // 0.
        GridView grid = layout(pending.findViewById(R.id.listUnPostedInvoices));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        confirm();
    }

    /** The one row {@code sql} reads. */
    private static Map<String, String> onlyRow(String sql) {
        // The SQL is used as the assertion message, so a failure shows which query gave zero or
        // several rows.
        List<Map<String, String>> rows = rows(sql);
        assertEquals(sql, 1, rows.size());
        return rows.get(0);
    }

    /** The record the server stored under this POSRefNo. */
    private static Map<String, Object> posted(List<Map<String, Object>> records, String ref) {
        // Takes the first record whose POSRefNo equals the local InvoiceId; if there is none, the
        // test fails naming that id.
        return records.stream().filter(r -> ref.equals(r.get("POSRefNo"))).findFirst()
                .orElseThrow(() -> new AssertionError("server has no record " + ref));
    }

    /**
     * Reads the first entry of the posted record's payment list. A missing or differently shaped
     * field fails with a cast or index error.
     */
    private static Map<?, ?> payment(Map<String, Object> posted) {
        return (Map<?, ?>) ((List<?>) posted.get("payment")).get(0);
    }
}
