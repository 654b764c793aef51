/*
 * Checks that launching the manifest's launcher activity lands on RegisterDeviceActivity with a
 * dialog showing. The dialog's connection field must hold the harness server's URL, and the app's
 * database must answer queries with an empty ItemMaster table.
 */
package com.gartetro.qpos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.gartetro.qpos_mobile.activities.RegisterDeviceActivity;
import com.gartetro.qpos_mobile.extras.QPOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app starts from the manifest's launcher into the register screen, with its database open. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensRegisterScreenWithConfigurationDialogAndDatabase() throws Exception {
        AppHarness.device(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gartetro.qpos_mobile");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertTrue(activity instanceof RegisterDeviceActivity);
        // If no dialog was shown, getLatestDialog returns null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText url = dialog.findViewById(R.id.edtConnectionString);
        // Compares the field as exact text, so any difference in scheme, port or trailing slash
        // fails.
        assertEquals(AppHarness.server().url(), url.getText().toString());
        assertNotNull(QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster"));
        // ItemMaster must exist and hold zero rows at this point.
        assertEquals(0, QPOS.mDBAdapter.read("SELECT * FROM ItemMaster").getRow().size());
    }
}
