/*
 * Robolectric tests that walk the first-run path: server configuration and device registration,
 * outlet detail, a user list that downloads master data when empty, PIN login, and the home
 * screen's checks before a sale. AppHarness helpers such as registered(), userList(),
 * loginScreen() and home() each prepare the app up to one screen, and its ENTERPRISE,
 * REGISTRATION_KEY and DEVICE_ID constants are the values the harness server accepts. Validation
 * failures are synchronous and are read at once from the latest toast. Network replies arrive
 * later, so tests wait with waitForToast, waitUntil or waitForLoaderGone. Started screens are read
 * from Robolectric's started-activity queues, and activity results are handed back by hand.
 */
package com.gartetro.qpos_mobile;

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
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.CustomerDetailActivity;
import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.OutletDetailActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.activities.RegisterDeviceActivity;
import com.gartetro.qpos_mobile.activities.UserLoginActivity;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** From the launcher to the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SetupJobsTest {

    /**
     * The current year as text, read once when the class loads. Downloads store it as
     * UsersMaster.YearKey and NumberRangeMaster.Year, and login stores it as the session year key,
     * so assertions compare against it instead of a fixed year.
     */
    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

    /**
     * Resolves a string resource through the application, so expected messages track the app's own
     * text.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static RegisterDeviceActivity registerScreen() {
        // setup() runs create, start, resume and visible, so any dialog opened during start-up is
        // already showing when this returns.
        return Robolectric.buildActivity(RegisterDeviceActivity.class).setup().get();
    }

    @Test
    public void configureServerSavesUrlOnlyWhenServerAcceptsTheKey() {
        AppHarness.device(true);
        // The url preference is removed before the screen is built, and the dialog asserted below
        // is expected to be open right after start-up.
        RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsSession", Context.MODE_PRIVATE)
                .edit().remove("url").commit();
        RegisterDeviceActivity register = registerScreen();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(SessionManager.isFirstTime());
        EditText url = dialog.findViewById(R.id.edtConnectionString);
        EditText enterprise = dialog.findViewById(R.id.edtEnterprise);
        EditText key = dialog.findViewById(R.id.edtRegistrationKey);
        url.setText("");
        dialog.findViewById(R.id.btnConfigure).performClick();
        assertEquals(str(R.string.lbl_connection_string_should_not_be_blank), AppHarness.toast());
        url.setText(AppHarness.server().url());
        dialog.findViewById(R.id.btnConfigure).performClick();
        assertEquals(str(R.string.lbl_enterprise_id_should_not_be_blank), AppHarness.toast());
        enterprise.setText(AppHarness.ENTERPRISE);
        dialog.findViewById(R.id.btnConfigure).performClick();
        assertEquals(str(R.string.lbl_registration_key_should_not_be_blank), AppHarness.toast());

        key.setText("WRONG-KEY");
        dialog.findViewById(R.id.btnConfigure).performClick();
        AppHarness.waitForToast("Invalid registration key");
        // A rejected key leaves the previously saved URL in place.
        assertEquals("https://pos-server.example/", SessionManager.getURL());
        assertTrue(dialog.isShowing());

        key.setText(AppHarness.REGISTRATION_KEY);
        dialog.findViewById(R.id.btnConfigure).performClick();
        AppHarness.waitForToast(str(R.string.lbl_connection_string_set));
        assertEquals(AppHarness.server().url(), SessionManager.getURL());
        assertFalse(dialog.isShowing());
        // Configuring only checks the key; the enterprise id and OutletMaster stay empty until
        // registration.
        assertEquals("", SessionManager.getEnterpriseID());
        assertEquals(0, AppHarness.rows("SELECT * FROM OutletMaster").size());
        assertNull(AppHarness.peekStarted(register));

        // Tapping server configuration again opens a new dialog, prefilled with the URL that was
        // just saved.
        register.findViewById(R.id.tvServerConfiguration).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertEquals(AppHarness.server().url(),
                ((EditText) again.findViewById(R.id.edtConnectionString)).getText().toString());
    }

    @Test
    public void deviceIdDialogShowsTheTelephonyDeviceId() {
        AppHarness.device(false);
        RegisterDeviceActivity register = registerScreen();
        register.findViewById(R.id.tvDeviceInformation).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(AppHarness.DEVICE_ID,
                ((TextView) dialog.findViewById(R.id.tvDeviceIdValue)).getText().toString());
    }

    @Test
    public void registerChecksBlankFieldsInOrderAndSendsNothing() {
        AppHarness.device(false);
        SessionManager.setURL("");
        RegisterDeviceActivity register = registerScreen();
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(str(R.string.lbl_please_configure_server_path), AppHarness.toast());
        SessionManager.setURL(AppHarness.server().url());
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(str(R.string.lbl_enterprise_id_should_not_be_blank), AppHarness.toast());
        ((EditText) register.findViewById(R.id.edtEnterprise)).setText(AppHarness.ENTERPRISE);
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals(str(R.string.lbl_registration_key_should_not_be_blank), AppHarness.toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerDeviceClearsTablesStoresOutletAndOpensOutletDetail() {
        AppHarness.device(false);
        // A leftover invoice row lets the test see whether registration empties older tables.
        QPOS.mDBAdapter.insert("InvoiceMaster", new String[]{"InvoiceId"}, new String[]{"OLD-1"});
        RegisterDeviceActivity register = registerScreen();
        ((EditText) register.findViewById(R.id.edtEnterprise)).setText(AppHarness.ENTERPRISE);
        ((EditText) register.findViewById(R.id.edtRegistrationKey)).setText("WRONG-KEY");
        register.findViewById(R.id.btnRegister).performClick();
        AppHarness.waitForToast("Invalid registration key");
        assertEquals("", SessionManager.getEnterpriseID());
        assertEquals(1, AppHarness.rows("SELECT * FROM InvoiceMaster").size());
        assertFalse(register.isFinishing());

        ((EditText) register.findViewById(R.id.edtRegistrationKey)).setText(AppHarness.REGISTRATION_KEY);
        register.findViewById(R.id.btnRegister).performClick();
        AppHarness.waitUntil("outlet detail", () -> AppHarness.peekStarted(register) != null);
        AppHarness.started(register, OutletDetailActivity.class);
        assertTrue(register.isFinishing());
        assertEquals(0, AppHarness.rows("SELECT * FROM InvoiceMaster").size());
        assertEquals("Mahendras Main Store", AppHarness.row("SELECT * FROM OutletMaster").get("OutletName"));
        assertEquals(2, AppHarness.rows("SELECT * FROM StatutoryDetail").size());
        assertEquals(AppHarness.DEVICE_ID, SessionManager.getDeviceID());
        assertEquals(AppHarness.ENTERPRISE, SessionManager.getEnterpriseID());
        assertEquals(AppHarness.REGISTRATION_KEY, SessionManager.getRegistrationKey());
        assertEquals("OUT-0001", SessionManager.getOutletID());
        assertEquals("TEN-0001", SessionManager.getTenantID());
        assertEquals("OWN", SessionManager.getOutletType());
        assertEquals("2", SessionManager.getDecimal());
        assertTrue(SessionManager.IsAllowRateChange());
    }

    /** A tap that has to ask again for the phone permission registers once the prompt is granted. */
    @Test
    public void registerGoesOnWhenThePermissionPromptGivesTheDeviceId() {
        AppHarness.device(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        RegisterDeviceActivity register = registerScreen();
        // With the phone-state permission denied, building the screen opens the permission prompt,
        // which is answered with a denial first.
        answerPermissionPrompt(register, false);
        ((EditText) register.findViewById(R.id.edtEnterprise)).setText(AppHarness.ENTERPRISE);
        ((EditText) register.findViewById(R.id.edtRegistrationKey)).setText(AppHarness.REGISTRATION_KEY);
        register.findViewById(R.id.btnRegister).performClick();
        // This tap opens the prompt again, and this time the answer is a grant.
        answerPermissionPrompt(register, true);
        AppHarness.waitUntil("outlet detail", () -> AppHarness.peekStarted(register) != null);
        AppHarness.started(register, OutletDetailActivity.class);
    }

    /** Answers the phone-permission prompt that the screen has opened. */
    private static void answerPermissionPrompt(Activity screen, boolean grant) {
        // The first queued intent must target Dexter's own activity. Building that activity from
        // the intent makes it request the permission from the system, which is the next intent in
        // the queue.
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), prompt.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, prompt).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        // The grant is applied to the application shadow before the callback, so permission checks
        // made inside the callback already see it.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // Hands the answer straight to Dexter's permission callback, as the system would after its
        // dialog, with a single entry that matches the one permission asked for.
        dexter.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void outletDetailShowsOutletAndStatutoryRowsThenGetStartedOpensUserList() {
        OutletDetailActivity outlet = AppHarness.registered();
        assertEquals("Mahendras Main Store", ((TextView) outlet.findViewById(R.id.tvOutletName)).getText().toString());
        assertEquals("store@mahendras.example", ((TextView) outlet.findViewById(R.id.tvEmailValue)).getText().toString());
        assertEquals("02024000000", ((TextView) outlet.findViewById(R.id.tvPhoneValue)).getText().toString());
        RecyclerView statutory = outlet.findViewById(R.id.listStatutory);
        assertEquals(1, AppHarness.rowWithText(statutory, "AAAAA0000A"));
        assertEquals(0, AppHarness.rowWithText(statutory, "GSTIN"));

        outlet.findViewById(R.id.btnGetStarted).performClick();
        assertEquals(OutletUsersListActivity.class, AppHarness.nextStarted(outlet));
        assertTrue(outlet.isFinishing());
    }

    @Test
    public void emptyUserListDownloadsMasterDataAndItemsThenTapOpensPinLogin() {
        OutletDetailActivity outlet = AppHarness.registered();
        outlet.findViewById(R.id.btnGetStarted).performClick();
        OutletUsersListActivity first = AppHarness.started(outlet, OutletUsersListActivity.class);
        AppHarness.waitUntil("restart", () -> AppHarness.peekStarted(first) != null);
        OutletUsersListActivity list = AppHarness.started(first, OutletUsersListActivity.class);
        assertTrue(first.isFinishing());

        assertEquals(2, AppHarness.rows("SELECT * FROM TaxMaster WHERE IsActive = '1'").size());
        assertEquals(YEAR, AppHarness.row("SELECT * FROM UsersMaster WHERE UserName = 'manager'").get("YearKey"));
        assertEquals(2, AppHarness.rows("SELECT * FROM PaymentMethod WHERE IsActive = '1'").size());
        assertEquals(YEAR, AppHarness.row("SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SR'").get("Year"));
        assertEquals(2, AppHarness.rows("SELECT * FROM CategoryMaster WHERE IsActive = '1'").size());
        // Stock comes back from the table as text, so the downloaded quantity is compared as
        // "5.0".
        assertEquals("5.0", AppHarness.row("SELECT * FROM ItemMaster WHERE ItemId = 'ITM-0002'").get("Stock"));
        assertEquals(4, AppHarness.rows("SELECT * FROM ItemMaster WHERE IsActive = '1'").size());

        RecyclerView rv = list.findViewById(R.id.rvUsers);
        AppHarness.tapRow(rv, AppHarness.rowWithText(rv, "cashier"));
        // Login is started for result. Robolectric records that intent in both the for-result
        // queue and the plain queue, so both reads return it.
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(login.intent, shadowOf(list).getNextStartedActivity());
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        assertEquals("cashier", login.intent.getStringExtra("username"));
    }

    @Test
    public void pinLoginRejectsEmptyShortAndWrongPinsThenOpensHome() {
        OutletUsersListActivity list = AppHarness.userList();
        UserLoginActivity login = AppHarness.loginScreen(list, "cashier");
        EditText pin = login.findViewById(R.id.edtPassword);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(str(R.string.lbl_please_enter_password), AppHarness.toast());
        pin.setText("65432");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(str(R.string.lbl_please_enter_valid_password), AppHarness.toast());
        pin.setText("123456");
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(str(R.string.lbl_please_enter_valid_password), AppHarness.toast());
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.isLogin());

        pin.setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(SessionManager.isLogin());
        assertEquals("USR-0002", SessionManager.getUserID());
        assertEquals("cashier", SessionManager.getUserName());
        assertEquals("Cashier", SessionManager.getUserRole());
        // The session year key is the current year, stored as a number.
        assertEquals(Integer.parseInt(YEAR), SessionManager.getYearKey());
        // Robolectric does not return results itself, so login's result is handed to the list,
        // which then opens home and finishes.
        AppHarness.deliverResult(list, login);
        assertEquals(LandingPageActivity.class, AppHarness.nextStarted(list));
        assertTrue(list.isFinishing());
    }

    @Test
    public void homeRefreshesItemsOnResumeAndGuardsSalesOnMasterData() {
        LandingPageActivity home = AppHarness.home();
        home.findViewById(R.id.relSalesOrder).performClick();
        assertEquals(CustomerDetailActivity.class, AppHarness.nextStarted(home));

        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        // Pausing and resuming through the lifecycle controller runs home's resume path again.
        AppHarness.controller(home).pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The refresh is asynchronous, so the row count is only read after the loader dialog has
        // gone.
        AppHarness.waitForLoaderGone();
        assertEquals(4, AppHarness.rows("SELECT * FROM ItemMaster WHERE IsActive = '1'").size());

        QPOS.mDBAdapter.update("PaymentMethod", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        home.findViewById(R.id.relSalesOrder).performClick();
        assertEquals(str(R.string.lbl_no_payment_method_msg), AppHarness.toast());
        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        home.findViewById(R.id.relSalesReturn).performClick();
        assertEquals(str(R.string.lbl_no_item_master_msg), AppHarness.toast());
        QPOS.mDBAdapter.update("CategoryMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        home.findViewById(R.id.relSalesOrder).performClick();
        // Payment methods and items are still inactive here, yet the category message is the one
        // shown.
        assertEquals(str(R.string.lbl_no_category_master_msg), AppHarness.toast());
        // None of the refused taps started a screen.
        assertNull(AppHarness.nextStarted(home));
    }

    /** Back on the home, register, outlet and user screens asks before leaving the app. */
    @Test
    public void backAsksForExitConfirmationOnEntryScreens() {
        LandingPageActivity home = AppHarness.home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.lbl_app_exit), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // Cancelling closes the dialog and keeps the screen open.
        dialog.findViewById(R.id.tvNegative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        // The same home is reused; its first dialog was dismissed, so Back opens a new one.
        confirmExit(home);
        confirmExit(registerScreen());
        // Outlet detail and the user list are built directly, with no registration data, only to
        // check their Back handling.
        confirmExit(Robolectric.buildActivity(OutletDetailActivity.class).setup().get());
        confirmExit(Robolectric.buildActivity(OutletUsersListActivity.class).setup().get());
    }

    private static void confirmExit(Activity activity) {
        // Back must only open the confirmation, not finish the screen. Tapping the positive action
        // must finish it. The class name is the assertion message, so a failure names the screen
        // that stayed open.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.lbl_app_exit_confirmation), ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tvPositive).performClick();
        assertTrue(activity.getClass().getSimpleName(), activity.isFinishing());
    }
}
