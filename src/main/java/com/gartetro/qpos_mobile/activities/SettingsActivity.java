/*
 * Shows the settings menu and sends each row to its action. The rows cover syncing after an
 * internet check and confirmation, the pending invoice and sales-return lists, the user's
 * invoices, a database backup and logout. Logout clears the session and finishes with RESULT_OK,
 * while the back icon finishes without setting a result. The printer-setting row is always hidden,
 * and the sales-return row is hidden when the session forbids returns. onActivityResult turns the
 * Bluetooth-enable result into a launch of the printer picker.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.extras.Utils;

public class SettingsActivity extends AppCompatActivity {
    private SettingsActivity    mActivity;
    private Utils               utils;
    private ImageView           ivBack;
    private RelativeLayout      relSync,
                                relPendingPostSalesReturn,
                                relPendingPostInvoice,
                                relMyInvoice,
                                relPrinterSetting,
                                relDBBackup,
                                relLogout;
    /**
     * Request codes for startActivityForResult. onActivityResult reacts only to REQUEST_ENABLE_BT.
     */
    private int REQUEST_CONNECT_DEVICE = 21, REQUEST_ENABLE_BT = 22,
            REQUEST_BLUETOOTH_PERMISSION = 501, REQUEST_BLUETOOTH_ADMIN_PERMISSION = 502;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        mActivity = this;
        utils     = new Utils();

        findViews();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so the sync confirmation appears only when the
                // phone is online.
                if (utils.isInternetAvailable(mActivity)) {
                    utils.confirmSyncDataDialog(mActivity);
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection));
                }
            }
        });
        relPendingPostInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PendingPostInvoicesActivity.class);
                startActivity(intent);
            }
        });
        relPendingPostSalesReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PendingPostSalesReturnActivity.class);
                startActivity(intent);
            }
        });
        relMyInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyInvoicesInputActivity.class);
                // Tells the invoice screen it was opened from settings, by passing the resolved
                // label text.
                intent.putExtra("from", getString(R.string.lbl_settings));
                startActivity(intent);
            }
        });
        relDBBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export runs only when checkStoragePermission returns true. Otherwise this
                // click does nothing further.
                if (utils.checkStoragePermission(mActivity)) {
                    // Passes the absolute path of the app's internal files directory.
                    utils.exportDatabase(mActivity, getFilesDir().getAbsolutePath());
                }
            }
        });
        relLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogoutConfirmationDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Opens the printer list whatever resultCode says, so a refused enable request still leads
        // to the picker. The picker's own result, under REQUEST_CONNECT_DEVICE, is not read here.
        if (requestCode == REQUEST_ENABLE_BT) {
            startActivityForResult(new Intent(mActivity, PrinterListActivity.class), REQUEST_CONNECT_DEVICE);
        }
    }

    private void findViews() {
        ivBack                    = findViewById(R.id.ivBack);
        relSync                   = findViewById(R.id.relSync);
        relPendingPostSalesReturn = findViewById(R.id.relPendingPostSalesReturn);
        relPendingPostInvoice     = findViewById(R.id.relPendingPostInvoice);
        relMyInvoice              = findViewById(R.id.relMyInvoice);
        relPrinterSetting         = findViewById(R.id.relPrinterSetting);
        // Hidden every time, so no click handler is attached to it.
        relPrinterSetting.setVisibility(View.GONE);
        relDBBackup               = findViewById(R.id.relDBBackup);
        relLogout                 = findViewById(R.id.relLogout);

        // Read once during creation, so a change to the flag shows only when the screen is created
        // again.
        if (SessionManager.isSalesReturnNotAllowed()) {
            relPendingPostSalesReturn.setVisibility(View.GONE);
        } else {
            relPendingPostSalesReturn.setVisibility(View.VISIBLE);
        }
    }

    public void openLogoutConfirmationDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        // Not cancelable, so the back key and outside taps leave it open; only the two buttons
        // close it.
        dialog.setCancelable(false);
        dialog.show();

        TextView tvTitle    = dialog.findViewById(R.id.tvTitle);
        TextView tvMsg      = dialog.findViewById(R.id.tvMsg);
        TextView tvPositive = dialog.findViewById(R.id.tvPositive);
        TextView tvNegative = dialog.findViewById(R.id.tvNegative);

        tvTitle.setText(getString(R.string.lbl_logout));
        tvMsg.setText(getString(R.string.lbl_logout_confirmation_message));
        tvPositive.setText(getString(R.string.lbl_logout));
        tvNegative.setText(getString(R.string.lbl_cancel));

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is cleared before the screen finishes. RESULT_OK then reaches the
                // caller only on this path.
                utils.clearSession();
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
