/*
 * Robolectric tests that drive the Settings screen, which is opened from the Settings tile of the
 * home screen that AppHarness.home() builds. Each test checks what one row does to the local
 * database, the session, the dialogs and the screens that get started. The settings() helper
 * empties the home screen's started-activity queue before tapping, so AppHarness.started sees only
 * what the tap launched. Sync, backup and logout go through a confirmation that
 * AppHarness.confirm() accepts. Sync finishes asynchronously, so that test polls with waitUntil
 * before asserting.
 */
package com.gartetro.qpos_mobile;

import static com.gartetro.qpos_mobile.AppHarness.confirm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesInputActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.activities.PendingPostInvoicesActivity;
import com.gartetro.qpos_mobile.activities.PendingPostSalesReturnActivity;
import com.gartetro.qpos_mobile.activities.PrinterListActivity;
import com.gartetro.qpos_mobile.activities.SettingsActivity;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.rest.RetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The Settings jobs, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** RetrofitClient keeps its client (and base URL) across tests of the JVM. */
    @Before
    public void resetRetrofitClient() throws Exception {
        // Reflection is needed because the field is private; passing a null receiver works because
        // it is static, and setting it to null drops whatever client an earlier test left behind.
        java.lang.reflect.Field client = RetrofitClient.class.getDeclaredField("basicClient");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** Home → Settings tile; returns the Settings screen the home screen started for result. */
    private static SettingsActivity settings(LandingPageActivity home) {
        // getNextStartedActivity removes one intent per call and returns null once the queue is
        // empty, so this empty-bodied loop ends after every pending intent has been consumed.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops the intents left from the way home, so only what Settings starts remains
        }
        home.findViewById(R.id.relSettings).performClick();
        return AppHarness.started(home, SettingsActivity.class);
    }

    /**
     * Damages several master tables locally, then checks that a confirmed sync brings back the row
     * counts asserted below, clears the sales-return flag and logs the user out.
     */
    @Test
    public void syncStoresMasterDataAndItemsAgainThenLogsOut() {
        SettingsActivity settings = settings(AppHarness.home());
        // Stale local data: items and taxes deactivated; a user, payment methods, number ranges gone.
        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        QPOS.mDBAdapter.update("TaxMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        QPOS.mDBAdapter.delete("UsersMaster", "UserName = ?", new String[]{"cashier"});
        QPOS.mDBAdapter.delete("PaymentMethod", null, null);
        QPOS.mDBAdapter.delete("NumberRangeMaster", null, null);
        // Set to true beforehand so the test can see sync reset it to false.
        SessionManager.setSalesReturnNotAllowed(true);

        settings.findViewById(R.id.relSync).performClick();
        confirm();
        // The sync reply arrives asynchronously, so the test waits for Settings to start its next
        // screen instead of asserting right after confirming.
        AppHarness.waitUntil("user list after sync", () -> AppHarness.peekStarted(settings) != null);

        // After a sync the user has to pick a user and log in again: Settings finishes, the user
        // list opens, and the login flag and user name are cleared.
        OutletUsersListActivity users = AppHarness.started(settings, OutletUsersListActivity.class);
        AppHarness.rowWithText(users.findViewById(R.id.rvUsers), "cashier");
        assertTrue(settings.isFinishing());
        assertFalse(SessionManager.isSalesReturnNotAllowed());
        assertFalse(SessionManager.isLogin());
        assertEquals("", SessionManager.getUserName());
        assertEquals(4, AppHarness.rows("SELECT * FROM ItemMaster WHERE IsActive = '1'").size());
        assertEquals(2, AppHarness.rows("SELECT * FROM TaxMaster WHERE IsActive = '1'").size());
        assertEquals(1, AppHarness.rows("SELECT * FROM UsersMaster WHERE UserName = 'cashier' AND Pin = '654321' AND IsActive = '1'").size());
        assertEquals(2, AppHarness.rows("SELECT * FROM PaymentMethod WHERE IsActive = '1'").size());
        assertEquals(2, AppHarness.rows("SELECT * FROM NumberRangeMaster WHERE IsActive = '1'").size());
    }

    /**
     * Connectivity is checked twice: at the tap, which shows only a toast and no dialog, and again
     * when the confirmation is accepted, where the dialog stays open and nothing is started.
     */
    @Test
    public void syncNeedsANetworkBeforeAndAtTheConfirmation() {
        SettingsActivity settings = settings(AppHarness.home());
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the shadow's default active network so it can be put back after going offline.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.relSync).performClick();
        // The same latest dialog before and after the tap shows that no confirmation was opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(settings.getString(R.string.lbl_no_internet_connection), AppHarness.toast());

        shadowOf(cm).setActiveNetworkInfo(online);
        settings.findViewById(R.id.relSync).performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        // The network drops between showing the confirmation and accepting it.
        shadowOf(cm).setActiveNetworkInfo(null);
        confirm();
        assertTrue(confirmation.isShowing());
        assertEquals(settings.getString(R.string.lbl_no_internet_connection), AppHarness.toast());
        assertNull(AppHarness.peekStarted(settings));
        assertTrue(SessionManager.isLogin());
    }

    @Test
    public void dbBackupCopiesTheDatabaseToExternalStorage() throws Exception {
        SettingsActivity settings = settings(AppHarness.home());
        settings.findViewById(R.id.relDBBackup).performClick();
        confirm();

        // If the backup folder was never created, listFiles returns null and the next line fails
        // with a NullPointerException rather than an assertion.
        File[] backups = new File(Environment.getExternalStorageDirectory(), "QPOS/Database Backup").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().matches("QPOS_\\d{6}_\\d{6}\\.db"));
        // Byte-for-byte equality with the app database in the files directory shows the backup is
        // a whole, unaltered copy.
        assertArrayEquals(Files.readAllBytes(new File(settings.getFilesDir(), "QPOS_db.db").toPath()),
                Files.readAllBytes(backups[0].toPath()));
        assertEquals("Backup created successfully", AppHarness.toast());
    }

    @Test
    public void dbBackupWithoutStoragePermissionAsksForItAndWritesNothing() {
        SettingsActivity settings = settings(AppHarness.home());
        // The permission is denied on the application shadow before the tap, so the permission
        // check fails before any confirmation could appear.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.relDBBackup).performClick();

        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(100, shadowOf(settings).getLastRequestedPermission().requestCode);
        // Even the backup folder must not exist, so nothing was created before the permission
        // check.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "QPOS/Database Backup").exists());
    }

    @Test
    public void logoutClearsSessionAndHomeOpensUserList() {
        LandingPageActivity home = AppHarness.home();
        SettingsActivity settings = settings(home);
        settings.findViewById(R.id.relLogout).performClick();
        confirm();

        assertTrue(settings.isFinishing());
        // The logout outcome goes back to the home screen as RESULT_OK. Robolectric does not
        // deliver that result on its own, so the test hands it to home with receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertFalse(SessionManager.isLogin());
        assertEquals("", SessionManager.getUserID());
        assertEquals("", SessionManager.getUserName());
        assertEquals("", SessionManager.getUserRole());
        shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class), Activity.RESULT_OK, null);
        // On that result home must open the user list and finish itself.
        assertEquals(OutletUsersListActivity.class, AppHarness.nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void invoiceRowsOpenTheirScreensAndReturnsRowFollowsTenantFlag() {
        LandingPageActivity home = AppHarness.home();
        SettingsActivity settings = settings(home);
        settings.findViewById(R.id.relMyInvoice).performClick();
        MyInvoicesInputActivity myInvoice = AppHarness.started(settings, MyInvoicesInputActivity.class);
        // Settings passes its own title string as the "from" extra.
        assertEquals(settings.getString(R.string.lbl_settings), myInvoice.getIntent().getStringExtra("from"));
        settings.findViewById(R.id.relPendingPostInvoice).performClick();
        AppHarness.started(settings, PendingPostInvoicesActivity.class);
        settings.findViewById(R.id.relPendingPostSalesReturn).performClick();
        AppHarness.started(settings, PendingPostSalesReturnActivity.class);
        // The flag is set and then a new Settings screen is opened from the same home, where the
        // pending sales-return row must be GONE.
        SessionManager.setSalesReturnNotAllowed(true);
        assertEquals(View.GONE, settings(home).findViewById(R.id.relPendingPostSalesReturn).getVisibility());
    }

    @Test
    public void printerListOpensWhenStarted() {
        AppHarness.device(false);
        // setup() runs the whole start-up lifecycle, so the list is filled before it is read. With
        // nothing paired, the adapter holds the single "None Paired" entry, and no result has been
        // set yet.
        PrinterListActivity printers = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
        ListView list = printers.findViewById(R.id.listData);
        assertEquals("None Paired", list.getAdapter().getItem(0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(printers).getResultCode());
    }
}
