package com.gartetro.qpos_mobile.extras;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.activities.BaseAppCompatActivity;
import com.gartetro.qpos_mobile.activities.OutletDetailActivity;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.pojo.ItemMasterPojo;
import com.gartetro.qpos_mobile.pojo.MasterDataPojo;
import com.gartetro.qpos_mobile.pojo.OutletDetailPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import com.gartetro.qpos_mobile.rest.RetrofitClient;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implementing Constants lets this class use those constants without qualifying them.
 */
public class Utils implements Constants {
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private SharedPreferences permissionStatus;

    /**
     * Returns false when the connectivity service is missing, there is no active network, or any
     * exception is thrown. A network that is still connecting counts as available.
     */
    public boolean isInternetAvailable(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Offers a way to the app's system settings page, where permissions can be granted by hand.
     */
    public void showSettingsDialog(final AppCompatActivity mActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use some feature. You can grant them in app settings.");
        // The dialog is cancelled before leaving, so it is not still showing when the user comes
        // back.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings(mActivity);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private static final int REQUEST_PERMISSION_SETTING = 101;

    //navigating user to app settings
    private void openSettings(AppCompatActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The request code lets the calling activity pick out the return from the settings screen
        // in onActivityResult.
        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    public void getOutletSyncData(final AppCompatActivity mActivity, String url, String registrationKey, String deviceID, String enterpriseID, String from, final Dialog dialog) {
        final CustomLoaderDialog mCustomLoaderDialog = new CustomLoaderDialog(mActivity);
        mCustomLoaderDialog.show(false);

        // The BODY level logs full request and response bodies for this call.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // set your desired log level
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Each of connect, write and read may wait up to five minutes, so the loader can stay on
        // screen that long before onFailure runs.
        httpClient.connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient mOkHttpClient = httpClient.addInterceptor(interceptor).build();


        // A separate client is built here from the URL passed in rather than taken from
        // RetrofitClient, because that URL is only saved with SessionManager.setURL after the
        // server answers with code 1.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();

        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<OutletDetailPojo> call = apiInterface.registerDevice(registrationKey, deviceID, enterpriseID);
        call.enqueue(new Callback<OutletDetailPojo>() {
            @Override
            public void onResponse(Call<OutletDetailPojo> call, Response<OutletDetailPojo> response) {
                // The loader is hidden before any database work, so the clearing and inserts below
                // run with no progress shown.
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
                if (response.body() != null) {
                    if (response.body().getResponseCode() != null) {
                        // Only a response code of "1", ignoring case and surrounding spaces,
                        // counts as success; any other code shows the server's message.
                        if (!response.body().getResponseCode().trim().equalsIgnoreCase("") &&
                                response.body().getResponseCode().trim().equalsIgnoreCase("1")) {
                            // The caller's from value picks the path: the server configuration
                            // screen only saves the URL and closes its dialog, while any other
                            // value registers the device, wiping local data first.
                            if (from.equalsIgnoreCase(mActivity.getString(R.string.lbl_server_configuration))) {
                                SessionManager.setURL(url);
                                dialog.dismiss();
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_connection_string_set));
                            } else {

                                //First Clear PrevDetail
                                QPOS.mDBAdapter.clearDatabase();

                                //Save registration key and device id and enterpriseID
                                SessionManager.setDeviceID(deviceID);
                                // These three values are saved only on success, and the later
                                // master data and item master calls read them back from
                                // SessionManager.
                                SessionManager.setEnterpriseID(enterpriseID);
                                SessionManager.setRegistrationKey(registrationKey);

                                //Now Insert new Detail
                                if (response.body().getDtOutletDetail() != null &&
                                        response.body().getDtOutletDetail().size() > 0) {

                                    // Session settings come from the first outlet only, even when
                                    // several outlets are returned and all of them are written to
                                    // OutletMaster.
                                    if (response.body().getDtOutletDetail().get(0) != null) {
                                        if (response.body().getDtOutletDetail().get(0).getOutletType() != null)
                                            SessionManager.setOutletType(response.body().getDtOutletDetail().get(0).getOutletType());
                                        if (response.body().getDtOutletDetail().get(0).getOutletId() != null)
                                            SessionManager.setOutletID(response.body().getDtOutletDetail().get(0).getOutletId().toUpperCase());
                                        if (response.body().getDtOutletDetail().get(0).getTenantId() != null)
                                            SessionManager.setTenantID(response.body().getDtOutletDetail().get(0).getTenantId().toUpperCase());
                                        if (response.body().getDtOutletDetail().get(0).getIsAllowRateChange() != null)
                                            SessionManager.setAllowRateChange(response.body().getDtOutletDetail().get(0).getIsAllowRateChange());
                                        if (response.body().getDtOutletDetail().get(0).getIsBackDateAllowed() != null)
                                            SessionManager.setBackDateAllowed(response.body().getDtOutletDetail().get(0).getIsBackDateAllowed());
                                        if (response.body().getDtOutletDetail().get(0).getAllowSalesScheme() != null)
                                            SessionManager.setAllowSalesScheme(response.body().getDtOutletDetail().get(0).getAllowSalesScheme());
                                    }
                                    // When the server sends no decimal point count, two decimal
                                    // places are stored.
                                    if (response.body().getDtOutletDetail().get(0).getDecimalPoints() != null) {
                                        SessionManager.setDecimal(String.valueOf(response.body().getDtOutletDetail().get(0).getDecimalPoints()));
                                    } else {
                                        SessionManager.setDecimal("2");
                                    }
                                    // Outlet, tenant, store and plant ids are upper-cased before
                                    // storing, matching the upper-cased outlet and tenant ids kept
                                    // in the session.
                                    for (int i = 0; i < response.body().getDtOutletDetail().size(); i++) {
                                        QPOS.mDBAdapter.insert("OutletMaster",
                                                new String[]{"OutletId",
                                                        "OutletName",
                                                        "OutletType",
                                                        "TenantId",
                                                        "TenantName",
                                                        "OutletAddress",
                                                        "Phone",
                                                        "Mobile",
                                                        "Email",
                                                        "Website",
                                                        "StoreID",
                                                        "StoreName",
                                                        "PlantId",
                                                        "PlantName"},
                                                new String[]{response.body().getDtOutletDetail().get(i).getOutletId().toUpperCase(),
                                                        response.body().getDtOutletDetail().get(i).getOutletName(),
                                                        response.body().getDtOutletDetail().get(i).getOutletType(),
                                                        response.body().getDtOutletDetail().get(i).getTenantId().toUpperCase(),
                                                        response.body().getDtOutletDetail().get(i).getTenantName(),
                                                        response.body().getDtOutletDetail().get(i).getOutletAddress(),
                                                        response.body().getDtOutletDetail().get(i).getPhone(),
                                                        response.body().getDtOutletDetail().get(i).getMobileNo(),
                                                        response.body().getDtOutletDetail().get(i).getEmail(),
                                                        response.body().getDtOutletDetail().get(i).getWebsite(),
                                                        response.body().getDtOutletDetail().get(i).getStoreID().toUpperCase(),
                                                        response.body().getDtOutletDetail().get(i).getStoreName(),
                                                        response.body().getDtOutletDetail().get(i).getPlantId().toUpperCase(),
                                                        response.body().getDtOutletDetail().get(i).getPlantName()});
                                    }
                                }
                                // Statutory rows are inserted only on the registration path, after
                                // the database has been cleared, so earlier tax details are not
                                // kept.
                                if (response.body().getDtStatutory() != null &&
                                        response.body().getDtStatutory().size() > 0) {
                                    for (int i = 0; i < response.body().getDtStatutory().size(); i++) {
                                        QPOS.mDBAdapter.insert("StatutoryDetail",
                                                new String[]{"TaxName",
                                                        "TaxNumber"},
                                                new String[]{response.body().getDtStatutory().get(i).getTaxName(),
                                                        response.body().getDtStatutory().get(i).getTaxNo()});
                                    }
                                }
                                // Finishing the current activity takes the registration screen off
                                // the back stack once the outlet detail screen opens.
                                Intent intent = new Intent(mActivity, OutletDetailActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.finish();
                            }
                        } else {
                            // The server's own message is preferred, and the generic no-response
                            // text is shown when it is null or blank.
                            if (response.body().getResponseMsg() != null &&
                                    !response.body().getResponseMsg().trim().equalsIgnoreCase("")) {
                                Toast.showShortToast(mActivity, response.body().getResponseMsg());
                            } else {
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                            }
                        }
                    } else {
                        Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                    }
                } else {
                    Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                }
            }

            @Override
            public void onFailure(Call<OutletDetailPojo> call, Throwable t) {
                Toast.showShortToast(mActivity, t.getMessage());
                // On failure the toast is shown first and the loader is then hidden if it is still
                // visible.
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
            }
        });
    }

    /**
     * Shows the given device id in a dialog that can be closed with the back key or an outside
     * tap.
     */
    public void viewDeviceIdDialog(AppCompatActivity activity, String deviceID) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_device_id);
        dialog.setCancelable(true);
        dialog.show();

        // The view lookups come after setContentView, because findViewById searches the layout set
        // there.
        TextView tvDeviceIdValue = ((TextView) dialog.findViewById(R.id.tvDeviceIdValue));
        tvDeviceIdValue.setText(deviceID);
    }

    public void openAppExitConfirmationDialog(final AppCompatActivity mActivity, String from,
                                              String title, String msg, String positive, String negative) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        // The dialog cannot be cancelled with the back key or an outside tap, so only the two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.show();

        TextView tvTitle = ((TextView) dialog.findViewById(R.id.tvTitle));
        TextView tvMsg = ((TextView) dialog.findViewById(R.id.tvMsg));
        TextView tvPositive = ((TextView) dialog.findViewById(R.id.tvPositive));
        TextView tvNegative = ((TextView) dialog.findViewById(R.id.tvNegative));

        tvTitle.setText(title);
        tvMsg.setText(msg);
        tvPositive.setText(positive);
        tvNegative.setText(negative);

        tvPositive.setOnClickListener(v -> {
            dialog.dismiss();
            // Every positive choice finishes the activity; clearing an order also resets the
            // shared order id, quantity and selected items first, and quantity goes back to 1
            // rather than 0.
            if (!from.equalsIgnoreCase("")) {
                if (from.equalsIgnoreCase(mActivity.getString(R.string.lbl_clear_order))) {
                    BaseAppCompatActivity.orderID = ""; //while clicking on Yes, Clear the orderID too
                    BaseAppCompatActivity.QTY = 1;
                    BaseAppCompatActivity.selectedItemList.clear();
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            } else {
                mActivity.finish();
            }
        });

        tvNegative.setOnClickListener(v -> dialog.dismiss());
    }

    public void confirmSyncDataDialog(final AppCompatActivity mActivity) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // As with the exit dialog, only the buttons can close this one.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.show();

        TextView tvTitle = ((TextView) dialog.findViewById(R.id.tvTitle));
        TextView tvMsg = ((TextView) dialog.findViewById(R.id.tvMsg));
        TextView tvPositive = ((TextView) dialog.findViewById(R.id.tvPositive));
        TextView tvNegative = ((TextView) dialog.findViewById(R.id.tvNegative));

        tvTitle.setText(QPOS.res.getString(R.string.lbl_sync_data));
        tvMsg.setText(QPOS.res.getString(R.string.msg_confirm_data_sync));
        tvPositive.setText(QPOS.res.getString(R.string.tvPositive));
        tvNegative.setText(QPOS.res.getString(R.string.tvNegative));

        tvPositive.setOnClickListener(v -> {
            // Without a connection the dialog stays open and only a toast is shown, so the user
            // can try again.
            if (isInternetAvailable(mActivity)) {
                dialog.dismiss();
                getMasterDataAPICall(mActivity);
            } else {
                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection));
            }
        });

        tvNegative.setOnClickListener(v -> dialog.dismiss());
    }

    public void getMasterDataAPICall(AppCompatActivity mActivity) {
        final CustomLoaderDialog mCustomLoaderDialog = new CustomLoaderDialog(mActivity);
        mCustomLoaderDialog.show(false);

        // The registration key, device id and enterprise id saved during device registration are
        // sent with this request.
        Call<MasterDataPojo> call = RetrofitClient.getApiEndPoint().getMasterData(SessionManager.getRegistrationKey(),
                SessionManager.getDeviceID(), SessionManager.getEnterpriseID());
        call.enqueue(new Callback<MasterDataPojo>() {
            @Override
            public void onResponse(Call<MasterDataPojo> call, Response<MasterDataPojo> response) {
                if (response.body() != null && response.body().getResponseCode() != null) {
                    if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                        // On success the loader stays up and is handed to the background task
                        // along with the response; only the failure paths hide it here.
                        new MasterDataInsertBGProcessing(mActivity, mCustomLoaderDialog, response).execute();
                    } else {
                        if (mCustomLoaderDialog.isShowing())
                            mCustomLoaderDialog.hide();
                        Toast.showShortToast(mActivity, response.body().getResponseMsg());
                    }
                } else {
                    if (mCustomLoaderDialog.isShowing())
                        mCustomLoaderDialog.hide();
                    Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                }
            }

            @Override
            public void onFailure(Call<MasterDataPojo> call, Throwable t) {
                Toast.showShortToast(mActivity, t.getMessage());
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
            }
        });
    }


    /**
     * The caller supplies the loader, and this method never shows it; every path except success
     * hides it, and on success it goes on to the insert task with the from value.
     */
    public void ItemMasterAPICall(AppCompatActivity mActivity, CustomLoaderDialog
            mCustomLoaderDialog, String from) {
        Call<ItemMasterPojo> call = RetrofitClient.getApiEndPoint().getItemMasterData(SessionManager.getRegistrationKey(),
                SessionManager.getDeviceID(), SessionManager.getEnterpriseID());

        call.enqueue(new Callback<ItemMasterPojo>() {
            @Override
            public void onResponse(Call<ItemMasterPojo> call, Response<ItemMasterPojo> response) {
                if (response.body() != null && response.body().getResponseCode() != null) {
                    if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                        new ItemMasterDataInsertBGProcessing(from, mActivity, mCustomLoaderDialog, response).execute();
                    } else {
                        if (mCustomLoaderDialog.isShowing())
                            mCustomLoaderDialog.hide();
                        Toast.showShortToast(mActivity, response.body().getResponseMsg());
                    }
                } else {
                    if (mCustomLoaderDialog.isShowing())
                        mCustomLoaderDialog.hide();
                    Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                }
            }

            @Override
            public void onFailure(Call<ItemMasterPojo> call, Throwable t) {
                Toast.showShortToast(mActivity, t.getMessage());
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
            }
        });
    }

}
