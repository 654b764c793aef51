/*
 * Main menu screen: it starts OrderPostingService, logs printer broadcasts, and routes to the
 * sales order, sales return, reports and settings screens. Sales order and sales return only open
 * when checkValidation finds at least one active category, item and payment method in the local
 * database. Each onResume, when online, calls Utils.ItemMasterAPICall with a loader dialog.
 * Settings is started for a result. A RESULT_OK from it is passed up, and this menu is replaced by
 * OutletUsersListActivity.
 */
package com.gartetro.qpos_mobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.services.OrderPostingService;

public class LandingPageActivity extends AppCompatActivity implements Constants {

    private LandingPageActivity mActivity;
    private RelativeLayout relSalesOrder, relSalesReturn, relReports, relSettings;
    private ImageView ivBack;
    /**
     * Pairs the settings launch with onActivityResult; only this code together with RESULT_OK
     * leads to the outlet users list.
     */
    private int REQUEST_CODE_LOGOUT = 1;
    private TextView tvAppVersion;
    private Utils utils;
    private View view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_landing_page);
        mActivity = LandingPageActivity.this;
        utils = new Utils();

        findViews();

        // Runs on every onCreate; calling startService on a running service only delivers another
        // start command and does not create a second instance.
        startService(new Intent(mActivity, OrderPostingService.class));

        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole lifetime, including while it is in the background.
        registerReceiver(mInfoReceiver, new IntentFilter("com.wpos.printer_card"));

        relSalesOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    Intent intent = new Intent(mActivity, CustomerDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        relSalesReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidation()) {
                    Intent intent = new Intent(mActivity, MyInvoicesInputActivity.class);
                    // MyInvoicesActivity compares a "from" extra against this same label to choose
                    // its returnable-invoice query.
                    intent.putExtra("from", getString(R.string.lbl_sales_return));
                    startActivity(intent);
                }
            }
        });

        relReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ReportsActivity.class);
                startActivity(intent);
            }
        });

        relSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, SettingsActivity.class);
                // Started for a result so that what happens in settings can be acted on in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_LOGOUT);
            }
        });



        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.openAppExitConfirmationDialog(mActivity, getString(R.string.lbl_exit), getString(R.string.lbl_app_exit), getString(R.string.lbl_app_exit_confirmation),
                        getString(R.string.lbl_exit), getString(R.string.lbl_cancel));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled settings screen or any other request code leaves the
        // menu open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGOUT) {
            // Passes RESULT_OK on to whatever started this activity, then replaces this menu with
            // the outlet users list.
            setResult(RESULT_OK);
            startActivity(new Intent(mActivity, OutletUsersListActivity.class));
            finish();
        }
    }

    private BroadcastReceiver mInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("TAG", "res===>" + intent.getIntExtra("printer_c", 0));
        }
    };

    @Override
    public void onBackPressed() {
        // Super is not called, so Back never closes the screen directly and always goes through
        // the same exit dialog as the back icon.
        utils.openAppExitConfirmationDialog(mActivity, getString(R.string.lbl_exit), getString(R.string.lbl_app_exit), getString(R.string.lbl_app_exit_confirmation),
                getString(R.string.lbl_exit), getString(R.string.lbl_cancel));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, including when sub-screens close, so the item
        // master call repeats each time; when offline, only a toast is shown.
        if (utils.isInternetAvailable(mActivity)) {
            CustomLoaderDialog customLoaderDialog = new CustomLoaderDialog(mActivity);
            customLoaderDialog.show(false);
            utils.ItemMasterAPICall(mActivity, customLoaderDialog, "");
        } else {
            Toast.showLongToast(mActivity, getString(R.string.lbl_no_internet_connection));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mInfoReceiver is assigned when the field is initialised, so this unregister pairs with
        // the registerReceiver in onCreate.
        if (mInfoReceiver != null)
            unregisterReceiver(mInfoReceiver);
    }

    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        relSalesOrder = findViewById(R.id.relSalesOrder);
        relSalesReturn = findViewById(R.id.relSalesReturn);
        relReports = findViewById(R.id.relReports);
        relSettings = findViewById(R.id.relSettings);
        view2 = findViewById(R.id.view2);
        tvAppVersion = findViewById(R.id.tvAppVersion);

        tvAppVersion.setText(getString(R.string.lbl_app_version));

        // The sales return tile and its divider view2 are hidden together when the session
        // disallows returns, and both are shown explicitly otherwise.
        if (SessionManager.isSalesReturnNotAllowed()) {
            relSalesReturn.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        } else {
            relSalesReturn.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkValidation() {
        try {
            // Each query uses LIMIT 1 because only existence matters: at least one active row per
            // table.
            String selectCategoryListQuery = "SELECT * FROM CategoryMaster WHERE IsActive = '1' LIMIT 1";
            DataHolder categoryMasterList = QPOS.mDBAdapter.read(selectCategoryListQuery);

            String selectItemListQuery = "SELECT * FROM ItemMaster WHERE IsActive = '1' LIMIT 1";
            DataHolder itemMasterList = QPOS.mDBAdapter.read(selectItemListQuery);

            String selectPaymentListQuery = "SELECT * FROM PaymentMethod WHERE IsActive = '1' LIMIT 1";
            DataHolder paymentList = QPOS.mDBAdapter.read(selectPaymentListQuery);

            // Checked in the order category, item, payment, and the first null or empty result
            // picks the toast. For example, with no active categories and no items, only the
            // category message appears.
            if (categoryMasterList != null && categoryMasterList.getRow().size() >= 1) {
                if (itemMasterList != null && itemMasterList.getRow().size() >= 1) {
                    if (paymentList != null && paymentList.getRow().size() >= 1) {
                        return true;
                    } else {
                        Toast.showLongToast(mActivity, getString(R.string.lbl_no_payment_method_msg));
                        return false;
                    }
                } else {
                    Toast.showLongToast(mActivity, getString(R.string.lbl_no_item_master_msg));
                    return false;
                }
            } else {
                Toast.showLongToast(mActivity, getString(R.string.lbl_no_category_master_msg));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
