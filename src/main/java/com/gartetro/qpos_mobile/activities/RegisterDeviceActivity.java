/*
 * Registers the device with a server. The user enters an enterprise ID and a registration key, the
 * server path comes from a configuration dialog, and Utils.getOutletSyncData sends all of them
 * together with the device ID. The device ID and the permission flag live in static fields of
 * QPOS, and requestPermissions fills them once all three permissions are granted. That result can
 * arrive after the click, so a click that finds no device ID stores its button in
 * waitingForDeviceId, and the permission listener clicks it again later. The configuration dialog
 * opens by itself on the first launch, and at any time from tvServerConfiguration.
 */
package com.gartetro.qpos_mobile.activities;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.util.List;

public class RegisterDeviceActivity extends AppCompatActivity {
    private Utils                     utils;
    private RegisterDeviceActivity    mActivity;
    private EditText                  edtEnterprise,
                                      edtRegistrationKey;
    private TextView                  tvDeviceInformation,
                                      tvServerConfiguration;
    private Button                    btnRegister;
    // The button whose click is still waiting for the permission result to give a device ID.
    private View                      waitingForDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register_device);

        mActivity = this;
        utils     = new Utils();

        findViews();

        // Asked early, so the device ID is usually known before the first Register click.
        if (!QPOS.allPermissionGranted) {
            requestPermissions();
        }

        // The first-run flag is cleared inside the dialog method. This automatic opening therefore
        // happens once, even if the dialog is dismissed without configuring anything.
        if (SessionManager.isFirstTime()) {
            openServerConfigurationDialog();
        }

        tvDeviceInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current QPOS.deviceID, which stays unset until requestPermissions has
                // read it.
                utils.viewDeviceIdDialog(mActivity, QPOS.deviceID);
            }
        });

        tvServerConfiguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openServerConfigurationDialog();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: stored server URL, enterprise ID, registration key, device
                // ID. The first failure shows its toast and nothing is sent. This screen has no
                // URL field, so the URL always comes from SessionManager.
                if (SessionManager.getURL().trim().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_please_configure_server_path));
                } else if (edtEnterprise.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_enterprise_id_should_not_be_blank));
                } else if (edtRegistrationKey.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_registration_key_should_not_be_blank));
                } else if (QPOS.deviceID == null || QPOS.deviceID.equalsIgnoreCase("")) {
                    // The device ID is set by the permission listener. It is read again here, and
                    // the sync runs only if it is now non-empty. Otherwise the listener clicks
                    // again once the permission result has given the ID.
                    requestPermissions();
                    if (QPOS.deviceID != null && !QPOS.deviceID.equalsIgnoreCase("")) {
                        if (utils.isInternetAvailable(mActivity)) {
                            // Passes an empty string and null as the last two arguments, where the
                            // dialog's call passes its title label and the dialog itself.
                            utils.getOutletSyncData(mActivity, SessionManager.getURL(),
                                    edtRegistrationKey.getText().toString().trim(),
                                    QPOS.deviceID, edtEnterprise.getText().toString().trim(),
                                    "", null);
                        } else {
                            Toast.showShortToast(mActivity,
                                    getString(R.string.lbl_no_internet_connection));
                        }
                    } else {
                        // Stored for the permission listener, which clears it on its next result
                        // and clicks it again only if every permission was granted. After a
                        // refusal, the user has to click again.
                        waitingForDeviceId = v;
                    }
                } else if (utils.isInternetAvailable(mActivity)) {
                    // Device ID already known, so the sync starts at once when the network is
                    // available.
                    utils.getOutletSyncData(mActivity, SessionManager.getURL(),
                            edtRegistrationKey.getText().toString().trim(),
                            QPOS.deviceID, edtEnterprise.getText().toString().trim(),
                            "", null);
                } else {
                    Toast.showShortToast(mActivity,
                            getString(R.string.lbl_no_internet_connection));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the screen directly. It opens the exit confirmation with these
        // title, message and button labels.
        utils.openAppExitConfirmationDialog(mActivity, getString(R.string.lbl_exit),
                getString(R.string.lbl_app_exit), getString(R.string.lbl_app_exit_confirmation),
                getString(R.string.lbl_exit), getString(R.string.lbl_cancel));
    }

    private void findViews() {
        edtEnterprise         = findViewById(R.id.edtEnterprise);
        edtRegistrationKey    = findViewById(R.id.edtRegistrationKey);
        tvDeviceInformation   = findViewById(R.id.tvDeviceInformation);
        tvServerConfiguration = findViewById(R.id.tvServerConfiguration);
        btnRegister           = findViewById(R.id.btnRegister);
    }

    private void requestPermissions() {
        // Asks for the three permissions together. On full grant it sets the shared flag, reads
        // the device ID and repeats a click that was waiting for it. onSameThread delivers the
        // callbacks on the calling thread.
        Dexter.withActivity(RegisterDeviceActivity.this)
                .withPermissions(Manifest.permission.READ_PHONE_STATE,
                                 Manifest.permission.BLUETOOTH,
                                 Manifest.permission.BLUETOOTH_ADMIN)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The pending button is taken and cleared before the grant check. A
                        // refused request therefore drops it, and a later result cannot replay an
                        // old click.
                        View waiting = waitingForDeviceId;
                        waitingForDeviceId = null;
                        if (report.areAllPermissionsGranted()) {
                            // Shared flag, so other screens skip their own permission request once
                            // it is set.
                            QPOS.allPermissionGranted = true;
                            TelephonyManager telephonyManager;
                            try {
                                telephonyManager = (TelephonyManager) getSystemService(
                                        TELEPHONY_SERVICE);
                                // getDeviceId needs READ_PHONE_STATE. A SecurityException goes to
                                // the catch below, and the pending click is then not replayed.
                                QPOS.deviceID = telephonyManager.getDeviceId();
                                Logg.e("deviceID", QPOS.deviceID);
                                if (waiting != null) {
                                    // The repeated click reruns every check in its handler, now
                                    // with the device ID set. It reaches the sync call if the
                                    // other fields are still filled.
                                    waiting.performClick();
                                }
                            } catch (SecurityException e) {
                                e.printStackTrace();
                                Toast.showShortToast(mActivity, "Error occurred! " + e.getMessage());
                            }
                        }
                        // Runs apart from the grant check. Any permanently refused permission
                        // sends the user to the settings dialog, since the system no longer shows
                        // that request.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            utils.showSettingsDialog(mActivity);
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest           >
                                                                                 permissions,
                                                                   PermissionToken         token) {
                        // Goes straight on to the system request without showing any rationale.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.showShortToast(mActivity, "Error occurred! " + error.toString());
                    }
                })
                .onSameThread()
                .check();
    }

    private void openServerConfigurationDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_server_configuration);
        dialog.setCancelable(true);
        dialog.show();
        // Cleared as soon as the dialog shows, not after a successful configuration.
        SessionManager.setFirstTime(false);

        final EditText edtConnectionString = dialog.findViewById(R.id.edtConnectionString);
        // Prefilled with the stored URL so it can be edited. The enterprise and key fields start
        // empty.
        edtConnectionString.setText(SessionManager.getURL());
        // These locals share names with activity fields, so the dialog's checks and sync use the
        // dialog's own inputs, not those on the main screen.
        final EditText edtEnterprise = dialog.findViewById(R.id.edtEnterprise);
        final EditText edtRegistrationKey = dialog.findViewById(R.id.edtRegistrationKey);
        Button btnConfigure = dialog.findViewById(R.id.btnConfigure);

        btnConfigure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtConnectionString.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_connection_string_should_not_be_blank));
                } else if (edtEnterprise.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_enterprise_id_should_not_be_blank));
                } else if (edtRegistrationKey.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_registration_key_should_not_be_blank));
                } else if (QPOS.deviceID == null || QPOS.deviceID.equalsIgnoreCase("")) {
                    // Same device-ID handling as the Register button, except that the dialog's
                    // Configure button becomes the pending click.
                    requestPermissions();
                    if (QPOS.deviceID != null && !QPOS.deviceID.equalsIgnoreCase("")) {
                        if (utils.isInternetAvailable(mActivity)) {
                            // Unlike Register, this call takes the URL typed in the dialog rather
                            // than the stored one, and passes the server configuration label and
                            // the dialog.
                            utils.getOutletSyncData(mActivity,
                                    edtConnectionString.getText().toString().trim(),
                                    edtRegistrationKey.getText().toString().trim(),
                                    QPOS.deviceID,
                                    edtEnterprise.getText().toString().trim(),
                                    getString(R.string.lbl_server_configuration), dialog);
                        } else {
                            Toast.showShortToast(mActivity,
                                    getString(R.string.lbl_no_internet_connection));
                        }
                    } else {
                        waitingForDeviceId = v;
                    }
                } else if (utils.isInternetAvailable(mActivity)) {
                    utils.getOutletSyncData(mActivity,
                            edtConnectionString.getText().toString().trim(),
                            edtRegistrationKey.getText().toString().trim(),
                            QPOS.deviceID,
                            edtEnterprise.getText().toString().trim(),
                            getString(R.string.lbl_server_configuration), dialog);
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection));
                }
            }
        });
    }
}
