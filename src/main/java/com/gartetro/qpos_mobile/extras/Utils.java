package com.gartetro.qpos_mobile.extras;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.activities.BaseAppCompatActivity;
import com.gartetro.qpos_mobile.activities.OutletDetailActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.pojo.ItemMasterPojo;
import com.gartetro.qpos_mobile.pojo.MasterDataPojo;
import com.gartetro.qpos_mobile.pojo.OrderPojo;
import com.gartetro.qpos_mobile.pojo.OutletDetailPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import com.gartetro.qpos_mobile.rest.RetrofitClient;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements Constants, so any constants declared there resolve here without qualification. Nearly
 * every method is an instance method, so callers hold a Utils object. The two AsyncTask subclasses
 * below are inner classes, which lets them call ItemMasterAPICall on that same object.
 */
public class Utils implements Constants {
    /**
     * Request code 100 for the storage permission. checkStoragePermission passes the literal 100,
     * which is the same value, so the results of its permission requests reach the activity's
     * onRequestPermissionsResult with this code.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Preference file named permissionStatus, fetched again on every checkStoragePermission call.
     * Once the storage permission has been asked for, it holds a true flag under the
     * WRITE_EXTERNAL_STORAGE permission name, and that flag steers later calls toward the settings
     * page.
     */
    private SharedPreferences permissionStatus;

    /**
     * Returns true only when the ConnectivityManager exists and its active network reports
     * connected or connecting. A missing service, no active network, or any exception while asking
     * (such as a SecurityException when ACCESS_NETWORK_STATE is not granted) gives false.
     * "Connecting" counts as available, so a network that is still coming up already passes this
     * check.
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
     * Explains that permissions are needed and offers the app's system settings page.
     * checkForPermission calls it when any permission was permanently denied, because from that
     * point the system no longer shows its own prompt and only the settings page can grant the
     * permission.
     */
    public void showSettingsDialog(final AppCompatActivity mActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use some feature. You can grant them in app settings.");
        // The dialog is cancelled before openSettings starts the settings screen, so it is no
        // longer showing when the user comes back to the activity.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings(mActivity);
        });

        // Cancel only closes the dialog. Nothing is requested again and the denied permission
        // stays denied until the user changes it in settings.
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Request code for the settings screen, reported back to the activity's onActivityResult when
     * the user leaves that page. checkStoragePermission opens the same page with the literal 101,
     * so both routes return with one code.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;

    //navigating user to app settings
    private void openSettings(AppCompatActivity activity) {
        // Opens the system details page for this app, where its permissions can be switched on.
        // The data uri has the form package:<this package name>, and Uri.fromParts builds it so
        // the name needs no escaping.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /**
     * Registers this device with the server at url, and the from string picks what a success does.
     * With the lbl_server_configuration text it only saves url as the server address and dismisses
     * dialog. With any other value it wipes the local database, saves the credentials and outlet
     * settings, inserts the outlet and statutory rows, and replaces mActivity with
     * OutletDetailActivity. A private Retrofit client is built for url instead of the shared
     * RetrofitClient, so an address can be tried before it is stored.
     */
    public void getOutletSyncData(final AppCompatActivity mActivity, String url, String registrationKey, String deviceID, String enterpriseID, String from, final Dialog dialog) {
        // A new loader is created for each call and shown at once. Both callbacks hide it on every
        // path through them.
        final CustomLoaderDialog mCustomLoaderDialog = new CustomLoaderDialog(mActivity);
        mCustomLoaderDialog.show(false);

        // Level BODY logs the request line, headers and full bodies of this call in both
        // directions, so the values sent to registerDevice appear in the log output.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // set your desired log level
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect, write and read timeouts are each five minutes. A server that accepts the
        // connection but never answers keeps the loader on screen for that long before onFailure
        // runs.
        httpClient.connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient mOkHttpClient = httpClient.addInterceptor(interceptor).build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();

        // This implementation is bound to the given url only. The shared endpoint that the other
        // API calls in this class obtain from RetrofitClient is not involved in this request.
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        Call<OutletDetailPojo> call = apiInterface.registerDevice(registrationKey, deviceID, enterpriseID);
        // enqueue sends the request off the main thread. On Android, Retrofit delivers onResponse
        // and onFailure on the main thread, which is why both callbacks can touch dialogs, show
        // toasts and start activities directly.
        call.enqueue(new Callback<OutletDetailPojo>() {
            @Override
            public void onResponse(Call<OutletDetailPojo> call, Response<OutletDetailPojo> response) {
                // The loader is hidden first, before any branch is taken, so success, a server
                // refusal and an empty reply all leave the screen clear of it.
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
                // A null body covers non-2xx HTTP replies as well as empty ones, because Retrofit
                // puts error payloads in errorBody. All of these end in the generic no-response
                // toast.
                if (response.body() != null) {
                    if (response.body().getResponseCode() != null) {
                        // The code is trimmed and compared with "1" case-insensitively. " 1 "
                        // passes, while "0", "01" or a blank code fall through to the message
                        // branch below.
                        if (!response.body().getResponseCode().trim().equalsIgnoreCase("") &&
                                response.body().getResponseCode().trim().equalsIgnoreCase("1")) {
                            // from is compared with the localized lbl_server_configuration text,
                            // so the caller must pass exactly that resource string, and it must
                            // not be null.
                            if (from.equalsIgnoreCase(mActivity.getString(R.string.lbl_server_configuration))) {
                                // Only this branch stores url as the server address. The
                                // registration data and the local database are left exactly as
                                // they were.
                                SessionManager.setURL(url);
                                // The dialog passed in is dismissed only on success, so after a
                                // failed test it stays open and another address can be tried.
                                dialog.dismiss();
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_connection_string_set));
                            } else {

                                //First Clear PrevDetail
                                QPOS.mDBAdapter.clearDatabase();

                                //Save registration key and device id and enterpriseID
                                SessionManager.setDeviceID(deviceID);
                                // Just before these writes the local database is cleared, so rows
                                // from an earlier registration cannot mix with the new outlet's
                                // data. The registration key, device id and enterprise id saved
                                // here are the credentials that getMasterDataAPICall and
                                // ItemMasterAPICall send later.
                                SessionManager.setEnterpriseID(enterpriseID);
                                SessionManager.setRegistrationKey(registrationKey);

                                //Now Insert new Detail
                                if (response.body().getDtOutletDetail() != null &&
                                        response.body().getDtOutletDetail().size() > 0) {

                                    // Session settings come from the first outlet row only. Each
                                    // one is written only when present, so a missing field keeps
                                    // whatever value the session already held, because the session
                                    // is not cleared along with the database.
                                    if (response.body().getDtOutletDetail().get(0) != null) {
                                        if (response.body().getDtOutletDetail().get(0).getOutletType() != null)
                                            SessionManager.setOutletType(response.body().getDtOutletDetail().get(0).getOutletType());
                                        // OutletId and TenantId are upper-cased here and again in
                                        // the OutletMaster rows below, which keeps the session
                                        // values and the table values in the same case.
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
                                    // Decimal places used by every later rounding and report. It
                                    // is stored as a string, and "2" is used when the first outlet
                                    // has no DecimalPoints, the same count roundDecimals falls
                                    // back to for unknown settings.
                                    if (response.body().getDtOutletDetail().get(0).getDecimalPoints() != null) {
                                        SessionManager.setDecimal(String.valueOf(response.body().getDtOutletDetail().get(0).getDecimalPoints()));
                                    } else {
                                        SessionManager.setDecimal("2");
                                    }
                                    // Every outlet row is inserted, not just the first. OutletId,
                                    // TenantId, StoreID and PlantId are upper-cased, so each row
                                    // must carry non-null values for those four fields.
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
                                // Statutory rows are stored only as TaxName and TaxNumber pairs. A
                                // missing or empty list inserts nothing into StatutoryDetail.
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
                                // After starting OutletDetailActivity the registration screen
                                // finishes, which removes it from the back stack, so Back does not
                                // return to it.
                                Intent intent = new Intent(mActivity, OutletDetailActivity.class);
                                mActivity.startActivity(intent);
                                mActivity.finish();
                            }
                        } else {
                            // The server's own message is shown when it is non-blank. Otherwise
                            // the toast falls back to lbl_no_response_from_server.
                            if (response.body().getResponseMsg() != null &&
                                    !response.body().getResponseMsg().trim().equalsIgnoreCase("")) {
                                Toast.showShortToast(mActivity, response.body().getResponseMsg());
                            } else {
                                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                            }
                        }
                    } else {
                        // A body without a response code is treated the same as no reply at all.
                        Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                    }
                } else {
                    Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                }
            }

            @Override
            public void onFailure(Call<OutletDetailPojo> call, Throwable t) {
                // Covers network errors, unreachable hosts and timeouts. The exception's message
                // is shown as it is, and nothing has been written to the database or session at
                // this point.
                Toast.showShortToast(mActivity, t.getMessage());
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
            }
        });
    }

    /**
     * Shows the given device id in a cancelable dialog with no title bar, built from
     * dialog_device_id. Back or a tap outside closes it, and nothing else happens when it closes.
     */
    public void viewDeviceIdDialog(AppCompatActivity activity, String deviceID) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_device_id);
        dialog.setCancelable(true);
        dialog.show();

        TextView tvDeviceIdValue = ((TextView) dialog.findViewById(R.id.tvDeviceIdValue));
        // The text is set without a null check on the view, so dialog_device_id must contain a
        // TextView with the id tvDeviceIdValue.
        tvDeviceIdValue.setText(deviceID);
    }

    /**
     * Shows a confirmation dialog with the caller's title, message and button texts. The positive
     * button always finishes mActivity. When from equals the lbl_clear_order text, it first resets
     * the shared order state in BaseAppCompatActivity: orderID becomes empty, QTY becomes 1 and
     * selectedItemList is cleared. The negative button only closes the dialog.
     */
    public void openAppExitConfirmationDialog(final AppCompatActivity mActivity, String from,
                                              String title, String msg, String positive, String negative) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        // Not cancelable: Back and taps outside are ignored, so the user has to press one of the
        // two buttons.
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

        // The dialog is dismissed before mActivity finishes, so it does not outlive the activity
        // that owns it.
        tvPositive.setOnClickListener(v -> {
            dialog.dismiss();
            // from must not be null. An empty value, lbl_clear_order and any other text all finish
            // mActivity, but only lbl_clear_order also resets the order state.
            if (!from.equalsIgnoreCase("")) {
                if (from.equalsIgnoreCase(mActivity.getString(R.string.lbl_clear_order))) {
                    BaseAppCompatActivity.orderID = ""; //while clicking on Yes, Clear the orderID too
                    // These are statics shared by every activity that reads BaseAppCompatActivity,
                    // so the reset is seen everywhere. Any later reader finds no order id, a
                    // quantity of 1 and an empty item list.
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

    /**
     * Asks the user to confirm a data sync. "Yes" starts getMasterDataAPICall only when a network
     * is available. Otherwise the dialog stays open and a toast explains why, so the user can
     * connect and retry, or cancel.
     */
    public void confirmSyncDataDialog(final AppCompatActivity mActivity) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, like the exit dialog, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.show();

        TextView tvTitle = ((TextView) dialog.findViewById(R.id.tvTitle));
        TextView tvMsg = ((TextView) dialog.findViewById(R.id.tvMsg));
        TextView tvPositive = ((TextView) dialog.findViewById(R.id.tvPositive));
        TextView tvNegative = ((TextView) dialog.findViewById(R.id.tvNegative));

        // The labels come from QPOS.res, the application-wide resources, rather than from
        // mActivity.
        tvTitle.setText(QPOS.res.getString(R.string.lbl_sync_data));
        tvMsg.setText(QPOS.res.getString(R.string.msg_confirm_data_sync));
        tvPositive.setText(QPOS.res.getString(R.string.tvPositive));
        tvNegative.setText(QPOS.res.getString(R.string.tvNegative));

        tvPositive.setOnClickListener(v -> {
            if (isInternetAvailable(mActivity)) {
                dialog.dismiss();
                // The dialog is dismissed before the call starts, which leaves the loader shown by
                // getMasterDataAPICall as the only dialog on screen during the sync.
                getMasterDataAPICall(mActivity);
            } else {
                Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_internet_connection));
            }
        });

        tvNegative.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * First step of the sync chain. It sends the registration key, device id and enterprise id
     * saved by getOutletSyncData. On response code "1", the still-visible loader is handed to
     * MasterDataInsertBGProcessing, and from there through ItemMasterAPICall until the items are
     * stored. Every other outcome hides the loader here.
     */
    public void getMasterDataAPICall(AppCompatActivity mActivity) {
        final CustomLoaderDialog mCustomLoaderDialog = new CustomLoaderDialog(mActivity);
        // On success this loader is not hidden here. It is hidden later by
        // ItemMasterDataInsertBGProcessing.onPostExecute, or by ItemMasterAPICall if the item
        // request fails.
        mCustomLoaderDialog.show(false);

        // The credentials are read from SessionManager when the call is made, so they are the ones
        // saved by the most recent successful registration.
        Call<MasterDataPojo> call = RetrofitClient.getApiEndPoint().getMasterData(SessionManager.getRegistrationKey(),
                SessionManager.getDeviceID(), SessionManager.getEnterpriseID());
        call.enqueue(new Callback<MasterDataPojo>() {
            @Override
            public void onResponse(Call<MasterDataPojo> call, Response<MasterDataPojo> response) {
                // A null body (which includes any non-2xx reply) or a missing response code ends
                // the chain here with the generic toast.
                if (response.body() != null && response.body().getResponseCode() != null) {
                    // Compared case-insensitively but not trimmed, unlike getOutletSyncData, so "
                    // 1" counts as a failure here.
                    if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                        // The database writes run in an AsyncTask so they stay off the main
                        // thread, where this callback is delivered.
                        new MasterDataInsertBGProcessing(mActivity, mCustomLoaderDialog, response).execute();
                    } else {
                        if (mCustomLoaderDialog.isShowing())
                            mCustomLoaderDialog.hide();
                        // Any code other than "1" shows the server's message. The loader is hidden
                        // here because no later step will run to hide it.
                        Toast.showShortToast(mActivity, response.body().getResponseMsg());
                    }
                } else {
                    if (mCustomLoaderDialog.isShowing())
                        mCustomLoaderDialog.hide();
                    Toast.showShortToast(mActivity, mActivity.getString(R.string.lbl_no_response_from_server));
                }
            }

            // Network errors and timeouts end the chain here, before anything has been written to
            // the local tables.
            @Override
            public void onFailure(Call<MasterDataPojo> call, Throwable t) {
                Toast.showShortToast(mActivity, t.getMessage());
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
            }
        });
    }


    /**
     * Fetches the item list with the stored credentials and hands a successful response to
     * ItemMasterDataInsertBGProcessing. The loader passed in was already shown by the caller, and
     * this method hides it only when the chain stops here. from is passed through unchanged;
     * "Regular" makes the storing step log the user out and open OutletUsersListActivity.
     */
    public void ItemMasterAPICall(AppCompatActivity mActivity, CustomLoaderDialog
            mCustomLoaderDialog, String from) {
        // The endpoint comes from RetrofitClient.getApiEndPoint() rather than from a url argument
        // as in getOutletSyncData. It sends the same three session values as the master-data call.
        Call<ItemMasterPojo> call = RetrofitClient.getApiEndPoint().getItemMasterData(SessionManager.getRegistrationKey(),
                SessionManager.getDeviceID(), SessionManager.getEnterpriseID());

        call.enqueue(new Callback<ItemMasterPojo>() {
            @Override
            public void onResponse(Call<ItemMasterPojo> call, Response<ItemMasterPojo> response) {
                if (response.body() != null && response.body().getResponseCode() != null) {
                    // Only code "1" moves on to storing the items.
                    if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                        new ItemMasterDataInsertBGProcessing(from, mActivity, mCustomLoaderDialog, response).execute();
                    } else {
                        // On a refusal from the server the loader is hidden here, because the task
                        // that would hide it never starts.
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

            // A failure here leaves the master data from the previous step stored, while the
            // category and item tables stay as they were.
            @Override
            public void onFailure(Call<ItemMasterPojo> call, Throwable t) {
                Toast.showShortToast(mActivity, t.getMessage());
                if (mCustomLoaderDialog.isShowing())
                    mCustomLoaderDialog.hide();
            }
        });
    }

    /**
     * Reads every OrderTrans row of one order and copies each column, as a string, into an
     * OrderPojo. Any exception is printed and swallowed, and the rows read before it are still
     * returned. The result can therefore be partial or empty, but it is never null.
     */
    public ArrayList<OrderPojo> getSelectedProductsFromDatabase(String masterId) {
        ArrayList<OrderPojo> selectedProducts = new ArrayList<>();

        // A null masterId becomes the text "null" through String.valueOf, so the query looks for
        // that text instead of failing. An id such as O'Neil is sent as 'O''Neil'.
        try {
            // Quotes are doubled so the id cannot break out of the SQL literal
            String query = "SELECT * FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterId).replace("'", "''") + "'";
            DataHolder database_records = QPOS.mDBAdapter.read(query);

            // A null holder from read throws here and is caught below, which gives an empty list.
            // An empty row list also gives an empty list.
            if (database_records.getRow().size() > 0) {
                for (int i = 0; i < database_records.getRow().size(); i++) {
                    OrderPojo data = new OrderPojo();
                    // Each column is fetched by its exact name from the row map. A missing column
                    // leaves that field null, while a value that is not a String throws
                    // ClassCastException and stops the loop.
                    data.setId((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Id"));
                    data.setMasterId((String) ((LinkedHashMap) database_records.getRow().get(i)).get("MasterId"));
                    data.setItemId((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemId"));
                    data.setItemCode((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemCode"));
                    data.setItemName((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemName"));
                    data.setItemDescription((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemDescription"));
                    data.setItemQuantity((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemQuantity"));
                    data.setItemRate((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemRate"));
                    data.setItemMRP((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemMRP"));
                    data.setItemImage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemImage"));
                    data.setItemType((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemType"));
                    data.setAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Amount"));
                    data.setBaseAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("BaseAmount"));
                    data.setDiscountPercentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("DiscountPercentage"));
                    data.setDiscountAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("DiscountAmount"));
                    data.setAmountAfterDiscount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("AmountAfterDiscount"));
                    data.setDisplayAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("DisplayAmount"));
                    data.setTax1Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Id"));
                    data.setTax1Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Inclusive"));
                    data.setTax1AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1AssessableAmount"));
                    data.setTax1Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Percentage"));
                    data.setTax1Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Amount"));
                    data.setTax2Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Id"));
                    data.setTax2Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Inclusive"));
                    data.setTax2AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2AssessableAmount"));
                    data.setTax2Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Percentage"));
                    data.setTax2Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Amount"));
                    data.setTax3Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Id"));
                    data.setTax3Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Inclusive"));
                    data.setTax3AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3AssessableAmount"));
                    data.setTax3Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Percentage"));
                    data.setTax3Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Amount"));
                    data.setTax4Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Id"));
                    data.setTax4Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Inclusive"));
                    data.setTax4AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4AssessableAmount"));
                    data.setTax4Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Percentage"));
                    data.setTax4Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Amount"));
                    data.setTax5Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Id"));
                    data.setTax5Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Inclusive"));
                    data.setTax5AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5AssessableAmount"));
                    data.setTax5Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Percentage"));
                    data.setTax5Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Amount"));
                    data.setTax6Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Id"));
                    data.setTax6Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Inclusive"));
                    data.setTax6AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6AssessableAmount"));
                    data.setTax6Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Percentage"));
                    data.setTax6Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Amount"));
                    data.setAmountBeforeTax((String) ((LinkedHashMap) database_records.getRow().get(i)).get("AmountBeforeTax"));
                    data.setAmountAfterTax((String) ((LinkedHashMap) database_records.getRow().get(i)).get("AmountAfterTax"));
                    data.setLineItemRemarks((String) ((LinkedHashMap) database_records.getRow().get(i)).get("LineItemRemarks"));
                    // Rows are appended in the order read returns them. The query has no ORDER BY,
                    // so that order is whatever the database returns.
                    selectedProducts.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedProducts;
    }

    // Computes the taxable base of an amount from up to six configured tax slots
    public double getAssessableAmount(double amount, String tax_name, String tax_inclusive, double tax_percentage,
                                      String tax_one_enabled, String tax_one_name, String tax_one_inclusive, double tax_one_percentage,
                                      String tax_two_enabled, String tax_two_name, String tax_two_inclusive, double tax_two_percentage,
                                      String tax_three_enabled, String tax_three_name, String tax_three_inclusive, double tax_three_percentage,
                                      String tax_four_enabled, String tax_four_name, String tax_four_inclusive, double tax_four_percentage,
                                      String tax_five_enabled, String tax_five_name, String tax_five_inclusive, double tax_five_percentage,
                                      String tax_six_enabled, String tax_six_name, String tax_six_inclusive, double tax_six_percentage) {

        // Left unassigned at first. The first-slot check below always assigns it, and the later
        // slots can only switch it to true.
        boolean isGSTEnabled;

        // vatTax, serviceTax and salesTax add up the percentages of enabled inclusive slots,
        // sorted by name into VAT, ST and everything else; additionalTax adds up enabled exclusive
        // VAT slots. For example, enabled inclusive CGST 9 and SGST 9 give salesTax 18, with the
        // others left at 0.
        double assessableAmount = 0.0, vatTax = 0.0, serviceTax = 0.0, salesTax = 0.0, additionalTax = 0.0;
        // Only the flag that matches tax_name is computed, and only in the non-GST branch. The
        // other flag stays false.
        boolean isAllVATPrices = false, isAllSTPrices = false;

        // For an enabled slot, the name and inclusive flag must be non-null. A null enabled flag
        // just skips the slot.
        if (tax_one_enabled != null && tax_one_enabled.equalsIgnoreCase("true")) {
            if (tax_one_inclusive.equalsIgnoreCase("true")) {
                if (tax_one_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_one_percentage;
                } else if (tax_one_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_one_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_one_percentage;
                }
            } else {
                // Only an exclusive VAT slot counts here. Exclusive ST, CGST or other slots add
                // nothing to any of the sums.
                if (tax_one_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_one_percentage;
                }
            }
        }

        // Slots two to six repeat the sorting done for slot one, so the sums do not depend on
        // which slot a tax is placed in.
        if (tax_two_enabled != null && tax_two_enabled.equalsIgnoreCase("true")) {
            if (tax_two_inclusive.equalsIgnoreCase("true")) {
                if (tax_two_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_two_percentage;
                } else if (tax_two_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_two_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_two_percentage;
                }
            } else {
                if (tax_two_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_two_percentage;
                }
            }
        }

        if (tax_three_enabled != null && tax_three_enabled.equalsIgnoreCase("true")) {
            if (tax_three_inclusive.equalsIgnoreCase("true")) {
                if (tax_three_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_three_percentage;
                } else if (tax_three_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_three_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_three_percentage;
                }
            } else {
                if (tax_three_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_three_percentage;
                }
            }
        }

        if (tax_four_enabled != null && tax_four_enabled.equalsIgnoreCase("true")) {
            if (tax_four_inclusive.equalsIgnoreCase("true")) {
                if (tax_four_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_four_percentage;
                } else if (tax_four_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_four_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_four_percentage;
                }
            } else {
                if (tax_four_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_four_percentage;
                }
            }
        }

        if (tax_five_enabled != null && tax_five_enabled.equalsIgnoreCase("true")) {
            if (tax_five_inclusive.equalsIgnoreCase("true")) {
                if (tax_five_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_five_percentage;
                } else if (tax_five_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_five_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_five_percentage;
                }
            } else {
                if (tax_five_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_five_percentage;
                }
            }
        }

        if (tax_six_enabled != null && tax_six_enabled.equalsIgnoreCase("true")) {
            if (tax_six_inclusive.equalsIgnoreCase("true")) {
                if (tax_six_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_six_percentage;
                } else if (tax_six_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_six_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_six_percentage;
                }
            } else {
                if (tax_six_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_six_percentage;
                }
            }
        }

        // Any enabled slot named CGST, SGST or IGST, compared case-insensitively, switches the
        // whole calculation to the GST branch below.
        if (tax_one_enabled != null && tax_one_enabled.equalsIgnoreCase("true")) {
            if (tax_one_name.equalsIgnoreCase("CGST") ||
                    tax_one_name.equalsIgnoreCase("SGST") ||
                    tax_one_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            } else {
                isGSTEnabled = false;
            }
        } else {
            isGSTEnabled = false;
        }

        // Later slots only ever set the flag and never clear it, so one GST slot anywhere among
        // the six is enough.
        if (tax_two_enabled != null && tax_two_enabled.equalsIgnoreCase("true")) {
            if (tax_two_name.equalsIgnoreCase("CGST") ||
                    tax_two_name.equalsIgnoreCase("SGST") ||
                    tax_two_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_three_enabled != null && tax_three_enabled.equalsIgnoreCase("true")) {
            if (tax_three_name.equalsIgnoreCase("CGST") ||
                    tax_three_name.equalsIgnoreCase("SGST") ||
                    tax_three_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_four_enabled != null && tax_four_enabled.equalsIgnoreCase("true")) {
            if (tax_four_name.equalsIgnoreCase("CGST") ||
                    tax_four_name.equalsIgnoreCase("SGST") ||
                    tax_four_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_five_enabled != null && tax_five_enabled.equalsIgnoreCase("true")) {
            if (tax_five_name.equalsIgnoreCase("CGST") ||
                    tax_five_name.equalsIgnoreCase("SGST") ||
                    tax_five_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_six_enabled != null && tax_six_enabled.equalsIgnoreCase("true")) {
            if (tax_six_name.equalsIgnoreCase("CGST") ||
                    tax_six_name.equalsIgnoreCase("SGST") ||
                    tax_six_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        // GST path. For an inclusive price, the amount is divided by 1 + salesTax/100, where
        // salesTax holds every enabled inclusive slot not named VAT or ST. Example: inclusive CGST
        // 9 and SGST 9 with amount 118 gives 118 / 1.18 = 100.00. An exclusive price is only
        // rounded, and the VAT and ST sums play no part.
        if (isGSTEnabled) {
            if (tax_inclusive.equalsIgnoreCase("true")) {
                salesTax = salesTax / 100;
                amount = amount / (salesTax + 1);
            }
        } else {
            // Non-GST path. When tax_name is VAT, isAllVATPrices needs all six slot names to be
            // VAT, whether enabled or not; otherwise isAllSTPrices needs all six to be ST. All six
            // names must therefore be non-null on this path.
            if (tax_name.equalsIgnoreCase("VAT")) {
                isAllVATPrices = tax_one_name.equalsIgnoreCase("VAT") && tax_two_name.equalsIgnoreCase("VAT")
                        && tax_three_name.equalsIgnoreCase("VAT") && tax_four_name.equalsIgnoreCase("VAT")
                        && tax_five_name.equalsIgnoreCase("VAT") && tax_six_name.equalsIgnoreCase("VAT");
            } else {
                isAllSTPrices = tax_one_name.equalsIgnoreCase("ST") && tax_two_name.equalsIgnoreCase("ST")
                        && tax_three_name.equalsIgnoreCase("ST") && tax_four_name.equalsIgnoreCase("ST")
                        && tax_five_name.equalsIgnoreCase("ST") && tax_six_name.equalsIgnoreCase("ST");
            }
            // Whether slot one is inclusive decides between the mixed cases below.
            // tax_one_inclusive must be non-null here even when slot one is disabled.
            boolean isTaxOneInclusive = tax_one_inclusive.equalsIgnoreCase("true");

            //VAT Calculation
            if (tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && isAllVATPrices) {
                // All six slots are VAT and the price is inclusive, so the amount is divided by 1
                // + vatTax/100. Example: one enabled inclusive VAT slot at 5 and amount 105 give
                // 105 / 1.05 = 100.00.
                vatTax = vatTax / 100;
                assessableAmount = (amount / (vatTax + 1));
            }

            // Mixed names with an inclusive first slot: the ST share is removed first, then the
            // VAT share. Example: inclusive ST 10 and VAT 5 with amount 115.50 give 115.50 / 1.10
            // = 105, then 105 / 1.05 = 100.00.
            if (tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && isTaxOneInclusive) {
                serviceTax = serviceTax / 100;
                assessableAmount = (amount / (serviceTax + 1));
                vatTax = vatTax / 100;
                assessableAmount = (assessableAmount / (vatTax + 1));
            }

            // Mixed names with an exclusive first slot: only the inclusive VAT share is removed,
            // and any inclusive ST stays in the amount.
            if (tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && !isTaxOneInclusive) {
                vatTax = vatTax / 100;
                assessableAmount = (amount / (vatTax + 1));
            }

            //Service Tax Calculation
            if (!tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && isAllSTPrices) {
                // All six slots are ST and the price is inclusive, so the amount is divided by 1 +
                // serviceTax/100. Example: inclusive ST 10 and amount 110 give 100.00.
                serviceTax = serviceTax / 100;
                assessableAmount = (amount / (serviceTax + 1));
            }

            // A non-VAT tax with mixed names and an inclusive first slot keeps the amount as it
            // is, with nothing removed.
            if (!tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && isTaxOneInclusive) {
                assessableAmount = amount;
            }

            // A non-VAT tax with mixed names and an exclusive first slot removes only the
            // inclusive ST share.
            if (!tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && !isTaxOneInclusive) {
                serviceTax = serviceTax / 100;
                assessableAmount = (amount / (serviceTax + 1));
            }

            //VAT exclusive calculation
            if (tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && isAllVATPrices) {
                // For exclusive VAT prices the amount already is the taxable base, so all three
                // VAT exclusive cases keep it, whatever the slot mix.
                assessableAmount = amount;
            }

            if (tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && !isTaxOneInclusive) {
                assessableAmount = amount;
            }

            if (tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && isTaxOneInclusive) {
                assessableAmount = amount;
            }

            //Service Tax exclusive calculation
            if (!tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && isTaxOneInclusive) {
                // An exclusive non-VAT price with mixed names and an inclusive first slot keeps
                // the amount unchanged.
                assessableAmount = amount;
            }

            // An exclusive non-VAT price with mixed names and an exclusive first slot adds
            // exclusive VAT on top. Example: additionalTax 5 and amount 100 give 100 + 100 * 5 /
            // 100 = 105.00.
            if (!tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && !isTaxOneInclusive) {
                assessableAmount = amount + ((amount * additionalTax) / 100);
            }

            // Every combination above assigns assessableAmount except an exclusive non-VAT price
            // where all six slots are ST. The condition returns the plain amount in exactly that
            // case, so the result is never the starting 0.
            double amountReturn = tax_name.equalsIgnoreCase("VAT") || tax_inclusive.equalsIgnoreCase("true") || !isAllSTPrices ? assessableAmount : amount;
            amount = amountReturn;
        }

        // Rounds half-up to getDecimal() places by formatting and then parsing the text back; for
        // example, 100.456 with "2" gives 100.46. String.format uses the default locale and
        // parseDouble accepts only a dot, so that locale must format decimals with a dot.
        return Double.parseDouble(String.format("%." + SessionManager.getDecimal() + "f", amount));
    }

    /**
     * Removes inclusive taxes from amount. It adds the rates of every active inclusive slot,
     * skipping VAT and ST when any active slot is CGST, SGST or IGST, then divides by 1 + sum/100
     * and rounds to getDecimal() places. Exclusive slots are ignored. Example: active inclusive
     * CGST 9 and SGST 9 with amount 118 give 100.00; with no inclusive slot the amount is only
     * rounded.
     */
    public double getAmountBeforeTax(double amount, String tax1Isactive, String tax1IsIncusive, double tax1Rate,
                                     String tax1Type, String tax2Isactive, String tax2IsIncusive,
                                     double tax2Rate, String tax2Type, String tax3Isactive, String tax3IsIncusive,
                                     double tax3Rate, String tax3Type, String tax4Isactive, String tax4IsIncusive,
                                     double tax4Rate, String tax4Type, String tax5Isactive, String tax5IsIncusive,
                                     double tax5Rate, String tax5Type, String tax6Isactive, String tax6IsIncusive,
                                     double tax6Rate, String tax6Type) {

        double amountBeforeTax = 0;
        // Set by the first-slot check and only raised to 1 by the others, the same way as
        // isGSTEnabled in getAssessableAmount.
        int is_gstEnabled;

        // Any active CGST/SGST/IGST tax marks the item as GST, which excludes VAT and ST below
        if ((tax1Isactive != null && tax1Isactive.equalsIgnoreCase("true")) && (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        } else {
            is_gstEnabled = 0;
        }

        if ((tax2Isactive != null && tax2Isactive.equalsIgnoreCase("true")) && (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax3Isactive != null && tax3Isactive.equalsIgnoreCase("true")) && (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax4Isactive != null && tax4Isactive.equalsIgnoreCase("true")) && (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax5Isactive != null && tax5Isactive.equalsIgnoreCase("true")) && (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax6Isactive != null && tax6Isactive.equalsIgnoreCase("true")) && (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        // Only inclusive taxes are taken out of the amount
        double sumOfTaxes = 0;
        // A slot counts only when both its active flag and its inclusive flag are "true". An
        // active slot needs non-null type and inclusive values, while a null active flag simply
        // skips it.
        if (tax1Isactive != null && tax1Isactive.equalsIgnoreCase("true") && tax1IsIncusive.equalsIgnoreCase("true")) {
            // Empty branch: on a GST item an inclusive VAT or ST slot is skipped, so only GST and
            // other inclusive rates are removed.
            if (is_gstEnabled == 1 && (tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax1Rate;
            }
        }

        if (tax2Isactive != null && tax2Isactive.equalsIgnoreCase("true") && tax2IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax2Rate;
            }
        }

        if (tax3Isactive != null && tax3Isactive.equalsIgnoreCase("true") && tax3IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax3Rate;
            }
        }

        if (tax4Isactive != null && tax4Isactive.equalsIgnoreCase("true") && tax4IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax4Rate;
            }
        }

        if (tax5Isactive != null && tax5Isactive.equalsIgnoreCase("true") && tax5IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax5Rate;
            }
        }

        if (tax6Isactive != null && tax6Isactive.equalsIgnoreCase("true") && tax6IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax6Rate;
            }
        }

        // Example: a rate sum of 18 gives a divisor of 1.18. A sum of 0 gives 1, which leaves the
        // amount unchanged apart from rounding.
        double taxRateForCalc = ((sumOfTaxes / 100) + 1);

        // Example: amount 236 with inclusive rates summing to 18 gives 236 / 1.18 = 200.00 after
        // rounding.
        amountBeforeTax = amount / taxRateForCalc;

        // Rounded half-up with String.format, unlike getAmountAfterTax, which rounds through
        // roundDecimals.
        return Double.parseDouble(String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax));
    }

    /**
     * Adds taxes to a base amount. It rounds amountBeforeTax, adds the rounded sum of the values
     * passed in each active slot's rate parameter, and skips VAT and ST on GST items. Inclusive
     * and exclusive slots both count. Example with two places: base 100 with active CGST and SGST
     * passed as 9 and 9 gives 118.
     */
    public double getAmountAfterTax(double grossamount, double amountBeforeTax, String tax1Isactive,
                                    String tax1IsIncusive, double tax1Rate, String tax1Type,
                                    String tax2Isactive, String tax2IsIncusive, double tax2Rate, String tax2Type,
                                    String tax3Isactive, String tax3IsIncusive, double tax3Rate, String tax3Type,
                                    String tax4Isactive, String tax4IsIncusive, double tax4Rate, String tax4Type,
                                    String tax5Isactive, String tax5IsIncusive, double tax5Rate, String tax5Type,
                                    String tax6Isactive, String tax6IsIncusive, double tax6Rate, String tax6Type) {

        double amountAfterTax = 0;
        // Works like the GST flag in getAmountBeforeTax: the first slot sets it and the others can
        // only raise it to 1.
        int is_gstEnabled;

        // Any active CGST/SGST/IGST tax marks the item as GST, which excludes VAT and ST below
        if ((tax1Isactive != null && tax1Isactive.equalsIgnoreCase("true")) && (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        } else {
            is_gstEnabled = 0;
        }

        if ((tax2Isactive != null && tax2Isactive.equalsIgnoreCase("true")) && (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax3Isactive != null && tax3Isactive.equalsIgnoreCase("true")) && (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax4Isactive != null && tax4Isactive.equalsIgnoreCase("true")) && (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax5Isactive != null && tax5Isactive.equalsIgnoreCase("true")) && (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax6Isactive != null && tax6Isactive.equalsIgnoreCase("true")) && (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        // sumOfTaxes adds up the rate parameters themselves; they are never applied as percentages
        // of amountBeforeTax. Each roundTaxNAmt variable only holds one rounded value on its way
        // into the sum.
        double sumOfTaxes = 0;
        double roundTax1Amt = 0, roundTax2Amt = 0, roundTax3Amt = 0, roundTax4Amt = 0, roundTax5Amt = 0, roundTax6Amt = 0;

        // The active flags are compared here without a null check, so all six must be non-null,
        // including those of unused slots.
        if (tax1Isactive.equalsIgnoreCase("true")) {
            // For slots one to three both branches round and add the rate in the same way, so the
            // inclusive flag changes nothing. Any value other than "false" takes the second
            // branch.
            if (tax1IsIncusive.equalsIgnoreCase("false")) {
                // Empty branch: VAT and ST are left out on a GST item, as in getAmountBeforeTax.
                if (is_gstEnabled == 1 && (tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax1Amt = roundDecimals(tax1Rate);
                    sumOfTaxes = sumOfTaxes + roundTax1Amt;
                }
            } else {
                if (is_gstEnabled == 1 && (tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax1Amt = roundDecimals(tax1Rate);
                    sumOfTaxes = sumOfTaxes + roundTax1Amt;
                }
            }
        }

        if (tax2Isactive.equalsIgnoreCase("true")) {
            if (tax2IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax2Amt = roundDecimals(tax2Rate);
                    sumOfTaxes = sumOfTaxes + roundTax2Amt;
                }
            } else {
                if (is_gstEnabled == 1 && (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax2Amt = roundDecimals(tax2Rate);
                    sumOfTaxes = sumOfTaxes + roundTax2Amt;
                }
            }
        }

        if (tax3Isactive.equalsIgnoreCase("true")) {
            if (tax3IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax3Amt = roundDecimals(tax3Rate);
                    sumOfTaxes = sumOfTaxes + roundTax3Amt;
                }
            } else {
                if (is_gstEnabled == 1 && (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax3Amt = roundDecimals(tax3Rate);
                    sumOfTaxes = sumOfTaxes + roundTax3Amt;
                }
            }
        }

        // Slots four to six add an exclusive value without roundDecimals but round an inclusive
        // one. The final roundDecimals on the whole sum rounds the total either way.
        if (tax4Isactive.equalsIgnoreCase("true")) {
            if (tax4IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))) {

                } else {
                    sumOfTaxes = sumOfTaxes + tax4Rate;
                }
            } else {
                if (is_gstEnabled == 1 && (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax4Amt = roundDecimals(tax4Rate);
                    sumOfTaxes = sumOfTaxes + roundTax4Amt;
                }
            }
        }

        if (tax5Isactive.equalsIgnoreCase("true")) {
            if (tax5IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))) {

                } else {
                    sumOfTaxes = sumOfTaxes + tax5Rate;
                }
            } else {
                if (is_gstEnabled == 1 && (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax5Amt = roundDecimals(tax5Rate);
                    sumOfTaxes = sumOfTaxes + roundTax5Amt;
                }
            }
        }

        if (tax6Isactive.equalsIgnoreCase("true")) {
            if (tax6IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))) {

                } else {
                    sumOfTaxes = sumOfTaxes + tax6Rate;
                }
            } else {
                if (is_gstEnabled == 1 && (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax6Amt = roundDecimals(tax6Rate);
                    sumOfTaxes = sumOfTaxes + roundTax6Amt;
                }
            }
        }

        // Both parts are rounded separately and then added. Example: base 100.004 and taxes 18.004
        // with two places give 100 + 18 = 118.
        amountAfterTax = roundDecimals(amountBeforeTax) + roundDecimals(sumOfTaxes);

        return amountAfterTax;
    }

    /**
     * Rounds through DecimalFormat, whose default mode is HALF_EVEN, unlike the HALF_UP
     * String.format used elsewhere in this class. Example with two places: 0.125 gives 0.12 here,
     * while String.format gives 0.13. Settings "1" to "5" pick that many places, and anything
     * else, such as "0" or "6", uses two.
     */
    private double roundDecimals(double value) {
        // Number of decimals comes from the session setting, two by default
        DecimalFormat df;
        // The setting is read on every call, so a change to the session's decimal places takes
        // effect immediately.
        if (SessionManager.getDecimal().equalsIgnoreCase("1")) {
            df = new DecimalFormat("#.#");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("2")) {
            df = new DecimalFormat("#.##");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("3")) {
            df = new DecimalFormat("#.###");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("4")) {
            df = new DecimalFormat("#.####");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("5")) {
            df = new DecimalFormat("#.#####");
        } else {
            df = new DecimalFormat("#.##");
        }

        // Patterns made of # drop trailing zeros, so 2.50 formats as "2.5". DecimalFormat follows
        // the default locale and Double.valueOf needs a dot, so that locale must use a dot as its
        // decimal separator.
        String s = df.format(value);
        return Double.valueOf(s);
    }

    /**
     * This method is used to get Sum of after tax amount
     */
    public double getSubTotalAmount(String masterid) {
        // Sums AmountAfterTax over every OrderTrans row with this MasterId. With no rows, or a
        // null holder from read, the result is 0. Each value must parse as a double: null throws
        // NullPointerException and an empty string throws NumberFormatException, and neither is
        // caught here. getTotalAmountAfterTax returns the same total.
        double totalAfterTax = 0;

        String query = "SELECT AmountAfterTax FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder aftertaxdatahh = QPOS.mDBAdapter.read(query);
        if (aftertaxdatahh != null && aftertaxdatahh.getRow().size() > 0) {
            for (int i = 0; i < aftertaxdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) aftertaxdatahh.getRow().get(i);
                totalAfterTax += Double.parseDouble(mapi.get("AmountAfterTax"));
            }
        }

        return totalAfterTax;
    }

    /**
     * This method is used to get Sum of sales return after tax amount
     */
    public double getSubTotalAmountSR(String masterid) {
        // The same total as getSubTotalAmount, taken over SalesReturnTempTrans, the table every SR
        // method in this class reads. getTotalAmountAfterTaxSR returns the same figure.
        double totalAfterTax = 0;

        // The id is quoted the same way as elsewhere: single quotes are doubled, and a null id
        // becomes the text "null".
        String query = "SELECT AmountAfterTax FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder aftertaxdatahh = QPOS.mDBAdapter.read(query);
        if (aftertaxdatahh != null && aftertaxdatahh.getRow().size() > 0) {
            for (int i = 0; i < aftertaxdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) aftertaxdatahh.getRow().get(i);
                totalAfterTax += Double.parseDouble(mapi.get("AmountAfterTax"));
            }
        }

        return totalAfterTax;
    }

    /**
     * This method is used to get Sum of amount
     */
    public double getTotalGrossAmount(String masterid) {
        // Sums the Amount column of the order's lines; for example, rows 50.00 and 25.50 give
        // 75.5. The raw double sum is returned without rounding.
        double grossAmount = 0;
        String query = "SELECT Amount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder grossAmntdatahh = QPOS.mDBAdapter.read(query);
        if (grossAmntdatahh != null && grossAmntdatahh.getRow().size() > 0) {
            for (int i = 0; i < grossAmntdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) grossAmntdatahh.getRow().get(i);
                grossAmount += Double.parseDouble(mapi.get("Amount"));
            }
        }

        return grossAmount;
    }

    /**
     * This method is used to get Sum of sales return amount
     */
    public double getTotalGrossAmountSR(String masterid) {
        // Sums Amount over the sales-return lines of this id. A row whose value does not parse
        // aborts the method with an exception.
        double grossAmount = 0;
        String query = "SELECT Amount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder grossAmntdatahh = QPOS.mDBAdapter.read(query);
        if (grossAmntdatahh != null && grossAmntdatahh.getRow().size() > 0) {
            for (int i = 0; i < grossAmntdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) grossAmntdatahh.getRow().get(i);
                grossAmount += Double.parseDouble(mapi.get("Amount"));
            }
        }

        return grossAmount;
    }

    /**
     * This method is used to get Sum of base amount
     */
    public double getTotalBaseAmount(String masterid) {
        // Sums AmountBeforeTax, the base stored on each line of the order. getTotalAmountBeforeTax
        // returns the same total.
        double baseAmount = 0;
        String query = "SELECT AmountBeforeTax FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder querybaseAmount = QPOS.mDBAdapter.read(query);
        if (querybaseAmount != null && querybaseAmount.getRow().size() > 0) {
            for (int i = 0; i < querybaseAmount.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) querybaseAmount.getRow().get(i);
                baseAmount += Double.parseDouble(mapi.get("AmountBeforeTax"));
            }
        }

        return baseAmount;
    }

    /**
     * This method is used to get Sum of sales return base amount
     */
    public double getTotalBaseAmountSR(String masterid) {
        // Sums AmountBeforeTax over the sales-return lines. getTotalAmountBeforeTaxSR returns the
        // same figure.
        double baseAmount = 0;
        String query = "SELECT AmountBeforeTax FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder querybaseAmount = QPOS.mDBAdapter.read(query);
        if (querybaseAmount != null && querybaseAmount.getRow().size() > 0) {
            for (int i = 0; i < querybaseAmount.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) querybaseAmount.getRow().get(i);
                baseAmount += Double.parseDouble(mapi.get("AmountBeforeTax"));
            }
        }

        return baseAmount;
    }

    /**
     * This method is used to get the discount percentage of the first order row
     */
    public double getTotalDiscountPercentage(String masterid) {
        // Only the first returned row is read, and += on a starting 0 just copies its value. With
        // rows of 10 and 5 the result is whichever the database returns first, since the query has
        // no ORDER BY. No rows give 0.
        double discountPer = 0;
        String query2 = "SELECT DiscountPercentage FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";

        DataHolder dataholder = QPOS.mDBAdapter.read(query2);
        if (dataholder != null && dataholder.getRow().size() > 0) {
            LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder.getRow().get(0);
            discountPer += Double.parseDouble(mapi.get("DiscountPercentage"));
        }

        return discountPer;
    }

    /**
     * This method is used to get the discount percentage of the first sales return row
     */
    public double getTotalDiscountPercentageSR(String masterid) {
        // Takes the discount percentage of the first sales-return row in the same way. An empty or
        // unparsable value there throws.
        double discountPer = 0;
        String query2 = "SELECT DiscountPercentage FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";

        DataHolder dataholder = QPOS.mDBAdapter.read(query2);
        if (dataholder != null && dataholder.getRow().size() > 0) {
            LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder.getRow().get(0);
            discountPer += Double.parseDouble(mapi.get("DiscountPercentage"));
        }

        return discountPer;
    }

    /**
     * This method is used to get Sum of discount amount
     */
    public double getTotalDiscountAmount(String masterid) {
        // Sums the DiscountAmount of each line; for example, 5.00 and 2.50 give 7.5.
        double discountAmount = 0;
        String discountamtquery = "SELECT DiscountAmount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder discountdataholder = QPOS.mDBAdapter.read(discountamtquery);
        if (discountdataholder != null && discountdataholder.getRow().size() > 0) {
            for (int i = 0; i < discountdataholder.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) discountdataholder.getRow().get(i);
                discountAmount += Double.parseDouble(mapi.get("DiscountAmount"));
            }
        }

        return discountAmount;
    }

    /**
     * This method is used to get Sum of sales return discount amount
     */
    public double getTotalDiscountAmountSR(String masterid) {
        // Sums DiscountAmount over the sales-return lines, and gives 0 when there are none.
        double discountAmount = 0;
        String discountamtquery = "SELECT DiscountAmount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder discountdataholder = QPOS.mDBAdapter.read(discountamtquery);
        if (discountdataholder != null && discountdataholder.getRow().size() > 0) {
            for (int i = 0; i < discountdataholder.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) discountdataholder.getRow().get(i);
                discountAmount += Double.parseDouble(mapi.get("DiscountAmount"));
            }
        }

        return discountAmount;
    }

    /**
     * This method is used to get amount after discount
     */
    public double getTotalAfterDiscount(String masterid) {
        // Sums AmountAfterDiscount over the order's lines.
        double afterDiscount = 0;

        String query4 = "SELECT AmountAfterDiscount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder4 = QPOS.mDBAdapter.read(query4);
        if (dataholder4 != null && dataholder4.getRow().size() > 0) {
            for (int i = 0; i < dataholder4.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder4.getRow().get(i);
                afterDiscount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return afterDiscount;
    }

    /**
     * This method is used to get sales return amount after discount
     */
    public double getTotalAfterDiscountSR(String masterid) {
        // Sums AmountAfterDiscount over the sales-return lines of this id.
        double afterDiscount = 0;

        String query4 = "SELECT AmountAfterDiscount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder4 = QPOS.mDBAdapter.read(query4);
        if (dataholder4 != null && dataholder4.getRow().size() > 0) {
            for (int i = 0; i < dataholder4.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder4.getRow().get(i);
                afterDiscount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return afterDiscount;
    }

    /**
     * This method is used to get Total amount for display
     */
    public double getTotalDisplayAmount(String masterid) {
        // Reads AmountAfterDiscount rather than the DisplayAmount column, so for the same id it
        // returns the same total as getTotalAfterDiscount.
        double totalDisplayamount = 0;

        String query2 = "SELECT AmountAfterDiscount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder2 = QPOS.mDBAdapter.read(query2);
        if (dataholder2 != null && dataholder2.getRow().size() > 0) {
            for (int i = 0; i < dataholder2.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder2.getRow().get(i);
                totalDisplayamount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return totalDisplayamount;
    }

    /**
     * This method is used to get sales return Total amount for display
     */
    public double getTotalDisplayAmountSR(String masterid) {
        // Likewise returns the same total as getTotalAfterDiscountSR for the same id.
        double totalDisplayamount = 0;

        String query2 = "SELECT AmountAfterDiscount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder2 = QPOS.mDBAdapter.read(query2);
        if (dataholder2 != null && dataholder2.getRow().size() > 0) {
            for (int i = 0; i < dataholder2.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder2.getRow().get(i);
                totalDisplayamount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return totalDisplayamount;
    }

    /**
     * This method is used to get Total tax1 amount
     */
    public double getTotalTax1Amount(String masterid) {
        // Sums Tax1Amount over the order's lines. The methods below do the same for Tax2Amount to
        // Tax6Amount, each with an SR twin that reads SalesReturnTempTrans.
        double tax1 = 0;

        String query3 = "SELECT Tax1Amount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder3 = QPOS.mDBAdapter.read(query3);
        if (dataholder3 != null && dataholder3.getRow().size() > 0) {
            for (int i = 0; i < dataholder3.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder3.getRow().get(i);
                tax1 += Double.parseDouble(mapi.get("Tax1Amount"));
            }
        }

        return tax1;
    }

    // Escapes single quotes so a value can be placed inside a quoted SQL literal.
    private static String sqlEscape(String value) {
        // Doubles every single quote, so O'Neil becomes O''Neil. A null value stays null, and the
        // caller's string concatenation then places the text "null" between the quotes.
        return value == null ? null : value.replace("'", "''");
    }
    
    public double getTotalTax1AmountSR(String OrderID) {

        // The same sum as getTotalTax1Amount, over the sales-return lines. The id goes through
        // sqlEscape, which quotes it the same way as the inline replace used in the earlier
        // methods.
        double totalAmount = 0.0;
        String query = "SELECT Tax1Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow().get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax1Amount"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalTax2Amount(String OrderID) {

        // Sums Tax2Amount over the OrderTrans lines of this id. A null holder or no rows give 0.0.
        double totalAmount = 0.0;
        String query = "SELECT Tax2Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow().get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax2Amount"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalTax2AmountSR(String OrderID) {

        // Sums Tax2Amount over the sales-return lines. An unparsable value throws out of the
        // method.
        double totalAmount = 0.0;
        String query = "SELECT Tax2Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax2Amount"));
            }
        }
        return totalAmount;
    }

    public double getTotalTax3Amount(String OrderID) {

        // Sums Tax3Amount over the OrderTrans lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax3Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax3Amount"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalTax3AmountSR(String OrderID) {

        // Sums Tax3Amount over the sales-return lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax3Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax3Amount"));
            }
        }
        return totalAmount;
    }

    public double getTotalTax4Amount(String OrderID) {

        // Sums Tax4Amount over the OrderTrans lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax4Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax4Amount"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalTax4AmountSR(String OrderID) {

        // Sums Tax4Amount over the sales-return lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax4Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax4Amount"));
            }
        }
        return totalAmount;
    }

    public double getTotalTax5Amount(String OrderID) {

        // Sums Tax5Amount over the OrderTrans lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax5Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax5Amount"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalTax5AmountSR(String OrderID) {

        // Sums Tax5Amount over the sales-return lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax5Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax5Amount"));
            }
        }
        return totalAmount;
    }

    public double getTotalTax6Amount(String OrderID) {

        // Sums Tax6Amount over the OrderTrans lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax6Amount FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax6Amount"));
            }
        }
        return totalAmount;
    }

    
    public double getTotalTax6AmountSR(String OrderID) {

        // Sums Tax6Amount over the sales-return lines of this id.
        double totalAmount = 0.0;
        String query = "SELECT Tax6Amount FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("Tax6Amount"));
            }
        }
        return totalAmount;
    }

    public double getTotalAmountBeforeTax(String OrderID) {

        // Returns the same figure as getTotalBaseAmount, since both sum AmountBeforeTax from
        // OrderTrans for the id.
        double totalAmount = 0.0;
        String query = "SELECT AmountBeforeTax FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountBeforeTax"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalAmountBeforeTaxSR(String OrderID) {

        // Returns the same figure as getTotalBaseAmountSR.
        double totalAmount = 0.0;
        String query = "SELECT AmountBeforeTax FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountBeforeTax"));
            }
        }
        return totalAmount;
    }

    public double getTotalAmountAfterTax(String OrderID) {

        // Returns the same figure as getSubTotalAmount.
        double totalAmount = 0.0;
        String query = "SELECT AmountAfterTax FROM OrderTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountAfterTax"));
            }
        }
        return totalAmount;
    }
    
    public double getTotalAmountAfterTaxSR(String OrderID) {

        // Returns the same figure as getSubTotalAmountSR.
        double totalAmount = 0.0;
        String query = "SELECT AmountAfterTax FROM SalesReturnTempTrans WHERE MasterId = '" + sqlEscape(OrderID) + "'";
        DataHolder data = QPOS.mDBAdapter.read(query);
        if (data != null && data.getRow().size() > 0) {
            for (int i = 0; i < data.getRow().size(); i++) {
                LinkedHashMap<String, String> rowMap = (LinkedHashMap<String, String>) data.getRow()
                        .get(i);
                totalAmount = totalAmount + Double.parseDouble(rowMap.get("AmountAfterTax"));
            }
        }
        return totalAmount;
    }

    
    /**
     * Rounds up to the next whole number; for example, 10.01 gives 11.0 and 10.0 stays 10.0.
     * Negative values move toward zero, so -2.5 gives -2.0.
     */
    public double roundOffConvert(double value) {
        return Math.ceil(value);
    }
    
    
    /**
     * True when startDate falls on or before endDate once both are parsed with QPOS.sdf_date.
     * Passing the same string for both gives true.
     */
    public boolean checkDates(String startDate, String endDate) {

        boolean b = false;
        try {
            // Each date is parsed twice with the shared QPOS.sdf_date, and its pattern decides
            // which strings are accepted.
            if ((QPOS.sdf_date.parse(startDate).before(QPOS.sdf_date.parse(endDate)))
                    || (QPOS.sdf_date.parse(startDate).equals(QPOS.sdf_date.parse(endDate)))) {
                b = true;// If start date is before or equal to end date
            } else {
                b = false;// If start date is after end date
            }
        } catch (ParseException e) {
            // An unparsable date prints the error and leaves b false, so bad input reads as an
            // invalid range.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns true only when BLUETOOTH is already granted. Otherwise it starts the system request
     * with code and returns false at once; the user's answer reaches the activity's
     * onRequestPermissionsResult later.
     */
    public boolean checkBlueToothPermission(AppCompatActivity mActivity,int code) {

        boolean flag = false;
        int permission = ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.BLUETOOTH);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.BLUETOOTH},
                    code);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Works like checkBlueToothPermission, but for BLUETOOTH_ADMIN.
     */
    public boolean checkBlueToothAdminPermission(AppCompatActivity mActivity,int code) {

        boolean flag = false;
        int permission = ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.BLUETOOTH_ADMIN);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                    code);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Asks, through Dexter, for READ_PHONE_STATE, BLUETOOTH and BLUETOOTH_ADMIN together.
     * QPOS.allPermissionGranted becomes true once all three are granted and is never set back to
     * false here. A permanent denial of any one of them opens showSettingsDialog. onSameThread
     * makes Dexter call the listeners on the calling thread.
     */
    public void checkForPermission(final AppCompatActivity mActivity) {

        Dexter.withActivity(mActivity).withPermissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // A partial grant leaves the flag unchanged, so it stays false until a later check
                // finds all three granted.
                if (report.areAllPermissionsGranted()) {
                    QPOS.allPermissionGranted = true;
                }

                // This can run in the same callback as a partial grant, so the settings dialog
                // appears whenever any permission is permanently denied.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showSettingsDialog(mActivity);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No rationale is shown; the request simply continues, so the system prompt
                // appears again.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Errors, such as a request made while another one is still running, only produce
                // a long toast.
                Toast.showLongToast(mActivity, "Error occurred! " + error.toString());
            }
        }).onSameThread().check();
    }

    /**
     * Pads data on the right with spaces, or cuts it, to exactly length characters: ("ab", 4)
     * gives "ab  " and ("abcdef", 4) gives "abcd". data must not be null.
     */
    public String leftTextTrimSpace(String data, int length) {
        String result = "";
        if (data.length() == length) {
            result = data;
        } else if (data.length() < length) {
            int diff = data.length();
            while (diff < length) {
                data = data + " ";
                diff++;
            }
            result = data;
        } else if (data.length() > length) {
            // Longer text keeps its first length characters and gives no sign that it was cut.
            result = data.substring(0, length);
        }
        return result;
    }

    /**
     * Pads data on the left with spaces to exactly length characters, so ("ab", 4) gives "  ab".
     * Longer text is cut to its first length characters in the same way as leftTextTrimSpace.
     */
    public String rightTextTrimSpace(String data, int length) {
        String result = "";
        if (data.length() == length) {
            result = data;
        } else if (data.length() < length) {
            int diff = data.length();
            String space = "";
            while (diff < length) {
                space = space + " ";
                diff++;
            }
            // The spaces are built first and placed in front, which right-aligns the text in a
            // fixed-width field.
            result = space + data;
        } else if (data.length() > length) {
            result = data.substring(0, length);
        }
        return result;
    }

    /**
     * Rounds half-up to exactly two places whatever the session setting is. Going through
     * Double.toString means 2.675 is treated as the decimal 2.675 and gives 2.68, instead of the
     * slightly lower binary value, which would round down.
     */
    public BigDecimal round(double d) {
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd;
    }

    /**
     * Logs the user out by clearing the same five session fields that
     * ItemMasterDataInsertBGProcessing resets after a "Regular" sync. Outlet and registration data
     * are kept.
     */
    public void clearSession(){
        SessionManager.setLogin(false);
        SessionManager.setUserID("");
        SessionManager.setUserImage("");
        SessionManager.setUserName("");
        SessionManager.setUserRole("");
    }

    /**
     * Returns the lowest eight bits of value. ByteBuffer writes big-endian, so b[3] is the least
     * significant byte. Example: 300 is 0x12C, which gives 0x2C = 44, and 255 gives -1 as a signed
     * byte.
     */
    public byte intToByteArray(int value) {
        byte[] b = ByteBuffer.allocate(4).putInt(value).array();
        return b[3];
    }

    /**
     * Sizes viewGroup to the full height of every adapter item, adding dividers when type is
     * "list". It returns false only when adapter is null, and otherwise returns true after
     * requesting a new layout.
     */
    public boolean setViewHeightBasedOnItems(ViewGroup viewGroup, Adapter adapter,String type) {

        if (adapter != null) {

            int numberOfItems = adapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = adapter.getView(itemPos, null, viewGroup);
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height
                // with no width constraint.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = 0;
            if (type.equalsIgnoreCase("list")) {
                // Only the "list" type adds dividers, one fewer than the number of items, and for
                // that type viewGroup must be a ListView or the cast throws. Example: 3 items of
                // 50 px with 2 px dividers give 150 + 4 = 154.
                totalDividersHeight = ((ListView) viewGroup).getDividerHeight() *
                        (numberOfItems - 1);
            } else {
                totalDividersHeight = 0;
            }

            // Set list height.
            ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
            // Sets an exact pixel height, so viewGroup must already have layout params.
            params.height = totalItemsHeight + totalDividersHeight;
            viewGroup.setLayoutParams(params);
            viewGroup.requestLayout();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it takes one of
     * three paths: explain and request, send the user to settings, or request directly. It returns
     * false at once, and a grant arrives later through the activity's result callbacks. Afterwards
     * the preference remembers that the permission was asked for.
     */
    public Boolean checkStoragePermission(final AppCompatActivity mActivity) {
        boolean isStoragePermissionGranted  = false;
        // Reassigned on every call; the file stores one flag per permission name.
        permissionStatus = mActivity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The system wants a rationale after an earlier denial, so a dialog explains why,
                // and "Grant" repeats the request with code 100.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The dialog is cancelled before the request so that it is not left behind
                        // under the system prompt.
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                //Previously Permission Request was cancelled with 'Dont Ask Again',
                // Redirect to Settings after showing Information about why you need the permission
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
                // No rationale is wanted, yet the permission was asked for before, which this code
                // treats as a "don't ask again" denial. The only way left is the app's settings
                // page.
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        // Opens the settings page with the literal 101, the same value as
                        // REQUEST_PERMISSION_SETTING.
                        mActivity.startActivityForResult(intent, 101);
                        Toast.showShortToast(mActivity, "Go to Permissions to Grant Storage");

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        100);
            }


            // Written after each of the three paths. From then on, a call that finds no rationale
            // to show takes the settings route instead of requesting again. commit writes
            // synchronously.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            editor.commit();
        } else {
            //You already have the permission, just go ahead.
            isStoragePermissionGranted = true;
        }
       
        return isStoragePermissionGranted;
    }


    /**
     * Adds number paragraphs that each hold a single space; 0 or a negative number adds none.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

	/**
	 * Writes a one-table report to path: a centred title, a header row built from the holder's
	 * column names except SortOrder, and then one row per record. Row cells come from fixed keys
	 * in a fixed order, plus up to six numeric columns named by the caller. Amounts print with
	 * getDecimal() places. Any exception is printed, and closeDocument closes the document if it
	 * is still open.
	 */
	public void generateDailySalesSummaryPdf(Rectangle size, String fileName, Font normalFontBold, Font smallBold, File path, DataHolder modelPojo, String columnCustomDiscount, String columnTotalDiscount, String columnSubtotalWithAdditionalCharge, String columnServiceCharge, String columnShippingCharge, String columnTipAmount)
	{
		Document document = new Document();
		try 
		{
			File pdfFile = path;
			document.setPageSize(size);
			// Left and right margins are 0 and top and bottom margins are 10 points, so the
			// full-width table reaches the page edges.
			document.setMargins(0, 0, 10, 10);
			// getInstance ties the writer to the document and the file stream, so it must come
			// before open(). An existing file at path is overwritten.
			PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
			document.open();

			// The title sits between two single-space paragraphs added by addEmptyLine.
			Paragraph preface = new Paragraph();
			addEmptyLine(preface, 1);
			Paragraph titleParagraph = new Paragraph(fileName, normalFontBold);
			titleParagraph.setAlignment(Element.ALIGN_CENTER);
			preface.add(titleParagraph);
			addEmptyLine(preface, 1);
			document.add(preface);

			PdfPTable t;

			// The SortOrder column is not printed
			if(modelPojo.getColumn().keySet().contains("SortOrder"))
			{
				// One column fewer when SortOrder exists, which matches the header loop below that
				// skips it.
				t = new PdfPTable(modelPojo.getColumn().size()-1);
			}
			else
			{
				t = new PdfPTable(modelPojo.getColumn().size());
			}

			t.setWidthPercentage(100f);
			// The headers follow the key order of getColumn(), while the row cells below follow
			// the fixed order of the checks. The holder's columns must appear in that same order
			// for each value to fall under its header.
			for(String column : modelPojo.getColumn().keySet())
			{
				if(!column.equalsIgnoreCase("SortOrder"))
				{
					Phrase phTitle = new Phrase(column);
					phTitle.setFont(smallBold);
					PdfPCell c1 = new PdfPCell(phTitle);
					c1.setBorder(Rectangle.BOTTOM);
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					// A light grey (242, 242, 242) background with only a bottom border marks the
					// header row.
					c1.setBackgroundColor(new BaseColor(242, 242, 242));
					c1.setPadding(5f);
					t.addCell(c1);
				}
			}
			String invoiceDate = "";
			if (modelPojo != null && modelPojo.getRow().size() > 0)
			{
				for (int j = 0; j < modelPojo.getRow().size(); j++)
				{
					// When the key exists, Inv. No always gives one cell: its value, or an empty
					// cell when the value is blank. The value must not be null, since trim is
					// called on it.
					if(modelPojo.getRow().get(j).containsKey("Inv. No"))
					{
						if(!modelPojo.getRow().get(j).get("Inv. No").trim().equalsIgnoreCase(""))
							t.addCell(modelPojo.getRow().get(j).get("Inv. No"));
						else
							t.addCell("");
					}

					// Inv. Date always adds exactly one cell. It holds the text before the first
					// space of the value, or nothing when the key is missing, the value is "null"
					// or it is blank.
					if(modelPojo.getRow().get(j).containsKey("Inv. Date") && !modelPojo.getRow().get(j).get("Inv. Date").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Inv. Date").trim().equalsIgnoreCase(""))
					{
						invoiceDate = modelPojo.getRow().get(j).get("Inv. Date");
						invoiceDate = invoiceDate.split(" ")[0];
						Phrase phTitle = new Phrase(invoiceDate);
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}
					else
					{
						t.addCell("");
					}

					// Cst. Name also always adds one cell, which is empty when the key is missing
					// or the value is the text "null".
					if(modelPojo.getRow().get(j).containsKey("Cst. Name") && !modelPojo.getRow().get(j).get("Cst. Name").equalsIgnoreCase("null"))
					{
						Phrase phTitle = new Phrase(modelPojo.getRow().get(j).get("Cst. Name"));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}
					else
					{
						t.addCell("");
					}

					// Name and QTY add a cell only when the key is present and the value is not
					// "null". There is no blank check, so a blank value prints as it is.
					if(modelPojo.getRow().get(j).containsKey("Name") && !modelPojo.getRow().get(j).get("Name").equalsIgnoreCase("null"))
					{
						Phrase phTitle = new Phrase(modelPojo.getRow().get(j).get("Name"));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("QTY") && !modelPojo.getRow().get(j).get("QTY").equalsIgnoreCase("null"))
					{
						Phrase phTitle = new Phrase(modelPojo.getRow().get(j).get("QTY"));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					// Numeric columns print with getDecimal() places and right alignment; with 2,
					// "12.5" prints as 12.50. A missing, "null" or blank value adds no cell at
					// all, and PdfPTable then moves every later cell of the table one place back.
					if(modelPojo.getRow().get(j).containsKey("Gr. Amt") && !modelPojo.getRow().get(j).get("Gr. Amt").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Gr. Amt").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Gr. Amt"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Disc. Per.") && !modelPojo.getRow().get(j).get("Disc. Per.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Disc. Per.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Disc. Per."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Disc. Amt") && !modelPojo.getRow().get(j).get("Disc. Amt").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Disc. Amt").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Disc. Amt"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Base Amt") && !modelPojo.getRow().get(j).get("Base Amt").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Base Amt").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Base Amt"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					// For the caller-named columns the key test runs first and also works with a
					// null name. The value gets no "null" or blank check, so it must parse as a
					// number, or the whole report stops at the catch below.
					if(modelPojo.getRow().get(j).containsKey(columnCustomDiscount) && columnCustomDiscount != null && !columnCustomDiscount.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnCustomDiscount))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnTotalDiscount) && columnTotalDiscount != null && !columnTotalDiscount.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnTotalDiscount))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnSubtotalWithAdditionalCharge) && columnSubtotalWithAdditionalCharge != null && !columnSubtotalWithAdditionalCharge.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnSubtotalWithAdditionalCharge))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnServiceCharge) && columnServiceCharge != null && !columnServiceCharge.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnServiceCharge))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnShippingCharge) && columnShippingCharge != null && !columnShippingCharge.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnShippingCharge))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey(columnTipAmount) && columnTipAmount != null && !columnTipAmount.trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get(columnTipAmount))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					// The fixed totals follow in this order: Total Tax, Sub Total, Addi., Other
					// Disc., R. Off, Total and Total Amt.
					if(modelPojo.getRow().get(j).containsKey("Total Tax") && !modelPojo.getRow().get(j).get("Total Tax").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Total Tax").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Total Tax"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Sub Total") && !modelPojo.getRow().get(j).get("Sub Total").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Sub Total").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Sub Total"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Addi.") && !modelPojo.getRow().get(j).get("Addi.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Addi.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Addi."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Other Disc.") && !modelPojo.getRow().get(j).get("Other Disc.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Other Disc.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Other Disc."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("R. Off") && !modelPojo.getRow().get(j).get("R. Off").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("R. Off").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("R. Off"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Total") && !modelPojo.getRow().get(j).get("Total").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Total").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Total"))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}

					if(modelPojo.getRow().get(j).containsKey("Total Amt.") && !modelPojo.getRow().get(j).get("Total Amt.").equalsIgnoreCase("null") && !modelPojo.getRow().get(j).get("Total Amt.").trim().equalsIgnoreCase(""))
					{
						Phrase phTitle = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(modelPojo.getRow().get(j).get("Total Amt."))));
						phTitle.setFont(smallBold);
						PdfPCell c1 = new PdfPCell(phTitle);
						c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
						c1.setPadding(5f);
						t.addCell(c1);
					}
				}
			}
			// Closing here finishes the PDF. closeDocument in finally then finds it already closed
			// and does nothing.
			document.add(t);
			document.close();
		} catch (Exception e) {
			// Any exception, such as an unparsable number, is only printed. The table is then
			// never added, and finally closes what was written.
			e.printStackTrace();
		} finally {
			closeDocument(document);
		}
	}

/**
 * Builds the same kind of report as generateDailySalesSummaryPdf, with Courier for the title and
 * Courier1 for the cells. It prints different fixed keys: Item, Category Name and Amount instead
 * of Cst. Name and Name. Cells follow the fixed order of the checks, and the six column arguments
 * name optional extra numeric columns.
 */
public void generateDynamicPdf(Rectangle pageSize, String reportHeader, com.itextpdf.text.Font Courier, Font Courier1, File filename, DataHolder dataHolder, String column1, String column2, String column3, String column4, String column5, String column6) {

    Document document = new Document();
    try {
        document.setPageSize(pageSize);
        document.setMargins(0, 0, 10, 10);
        PdfWriter.getInstance(document, new FileOutputStream(filename));
        document.open();

        // Add report title
        Paragraph preface = new Paragraph();
        addEmptyLine(preface, 1);
        Paragraph header = new Paragraph(reportHeader, Courier);
        header.setAlignment(Element.ALIGN_CENTER);
        preface.add(header);
        addEmptyLine(preface, 1);
        document.add(preface);

        // Add table headers
        PdfPTable table;
        // The column count leaves out SortOrder, matching the header loop below.
        if (dataHolder.getColumn().keySet().contains("SortOrder"))
            table = new PdfPTable(dataHolder.getColumn().size() - 1);
        else
            table = new PdfPTable(dataHolder.getColumn().size());
        table.setWidthPercentage(100);

        // Headers are centred on the same light grey background as the other reports, each with
        // only a bottom border.
        for (String headerTitle : dataHolder.getColumn().keySet()) {
            if (!headerTitle.equalsIgnoreCase("SortOrder")) {
                Phrase phrase = new Phrase(headerTitle);
                phrase.setFont(Courier1);
                PdfPCell cell = new PdfPCell(phrase);
                cell.setBorder(Rectangle.BOTTOM);
                cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                cell.setBackgroundColor(new BaseColor(242, 242, 242));
                cell.setPadding(5f);
                table.addCell(cell);
            }
        }

        // Add table body
        if (dataHolder != null && dataHolder.getRow().size() > 0) {
            for (int i = 0; i < dataHolder.getRow().size(); i++) {

                // Inv. No adds one plain cell, blank when the value is blank. addCell(String) uses
                // the table's default cell style and font, not Courier1.
                if (dataHolder.getRow().get(i).containsKey("Inv. No")) {
                    if (!dataHolder.getRow().get(i).get("Inv. No").trim().equalsIgnoreCase("")){
                        table.addCell(dataHolder.getRow().get(i).get("Inv. No"));}
                    else {
                        table.addCell("");
                    }
                }

                // Unlike generateDailySalesSummaryPdf, a missing, "null" or blank date adds no
                // cell here, so that row has one cell fewer.
                if (dataHolder.getRow().get(i).containsKey("Inv. Date") && (!dataHolder.getRow().get(i).get("Inv. Date").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Inv. Date").trim().equalsIgnoreCase("")){
                        String dateStr = dataHolder.getRow().get(i).get("Inv. Date").split(" ")[0];
                        Phrase phrase = new Phrase(dateStr);
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                        cell.setPadding(5f);
                        table.addCell(cell);}

                }
                // Item and Category Name print as centred text when present and not "null".
                if (dataHolder.getRow().get(i).containsKey("Item") && (!dataHolder.getRow().get(i).get("Item").equalsIgnoreCase("null"))) {
                    Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("Item"));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setPadding(5f);
                    table.addCell(cell);
                }
                if (dataHolder.getRow().get(i).containsKey("Category Name") && (!dataHolder.getRow().get(i).get("Category Name").equalsIgnoreCase("null"))) {
                    Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("Category Name"));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setPadding(5f);
                    table.addCell(cell);
                }
                // QTY is printed as stored, centred, with no number formatting.
                if (dataHolder.getRow().get(i).containsKey("QTY") && (!dataHolder.getRow().get(i).get("QTY").equalsIgnoreCase("null"))) {
                    Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("QTY"));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_CENTER);
                    cell.setPadding(5f);
                    table.addCell(cell);
                }
                if (dataHolder.getRow().get(i).containsKey("Gr. Amt") && (!dataHolder.getRow().get(i).get("Gr. Amt").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Gr. Amt").trim().equalsIgnoreCase("")){
                        // Prints the value with SessionManager.getDecimal() decimal places; with
                        // 2, "12.5" becomes "12.50". A non-numeric value makes Double.parseDouble
                        // throw, which ends the whole method: the table is never added and the
                        // document is closed without it. String.format uses the default locale, so some
                        // locales print a comma as the decimal separator.
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Gr. Amt"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }

                // Disc. Per. and the amounts below follow the same rule as Gr. Amt above.
                if (dataHolder.getRow().get(i).containsKey("Disc. Per.") && (!dataHolder.getRow().get(i).get("Disc. Per.").equalsIgnoreCase("null"))) {
                    if (!dataHolder.getRow().get(i).get("Disc. Per.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Per."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }

                if (dataHolder.getRow().get(i).containsKey("Disc. Amt") && (!dataHolder.getRow().get(i).get("Disc. Amt").equalsIgnoreCase("null"))) {
                    if (!dataHolder.getRow().get(i).get("Disc. Amt").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Amt"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Base Amt") && (!dataHolder.getRow().get(i).get("Base Amt").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Base Amt").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Base Amt"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }

                // The six caller-named columns are optional extra numeric columns. A null or blank
                // name skips the slot, but a present key with a non-numeric value stops the
                // report.
                if (dataHolder.getRow().get(i).containsKey(column1) && column1!=null && !column1.trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column1))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column2) && column2!=null && !column2.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column2))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column3) && column3!=null && !column3.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column3))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column4) && column4!=null && !column4.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column4))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column5) && column5!=null && !column5.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column5))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                if (dataHolder.getRow().get(i).containsKey(column6) && column6!=null && !column6.trim().equalsIgnoreCase("")){
                    Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(column6))));
                    phrase.setFont(Courier1);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                    cell.setPadding(5f);
                    table.addCell(cell);

                }

                // The fixed totals come after the caller's columns in this order: Total Tax, Sub
                // Total, Addi., Other Disc., R. Off, Total, Amount and Total Amt.
                if (dataHolder.getRow().get(i).containsKey("Total Tax") && (!dataHolder.getRow().get(i).get("Total Tax").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Total Tax").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Tax"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Sub Total") && (!dataHolder.getRow().get(i).get("Sub Total").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Sub Total").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Sub Total"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Addi.") && (!dataHolder.getRow().get(i).get("Addi.").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Addi.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Addi."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Other Disc.") && (!dataHolder.getRow().get(i).get("Other Disc.").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Other Disc.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Other Disc."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("R. Off") && (!dataHolder.getRow().get(i).get("R. Off").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("R. Off").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("R. Off"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Total") && (!dataHolder.getRow().get(i).get("Total").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Total").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                // Amount is the one numeric key this report prints that
                // generateDailySalesSummaryPdf does not.
                if (dataHolder.getRow().get(i).containsKey("Amount") && (!dataHolder.getRow().get(i).get("Amount").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Amount").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Amount"))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
                if (dataHolder.getRow().get(i).containsKey("Total Amt.") && (!dataHolder.getRow().get(i).get("Total Amt.").equalsIgnoreCase("null"))) {
                    if(!dataHolder.getRow().get(i).get("Total Amt.").trim().equalsIgnoreCase("")){
                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Amt."))));
                        phrase.setFont(Courier1);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Paragraph.ALIGN_RIGHT);
                        cell.setPadding(5f);
                        table.addCell(cell);
                    }
                }
            }
        }

        // The table is added only after every row has been built, so a failure in any row leaves
        // the file without a table.
        document.add(table);
        document.close();
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        closeDocument(document);
    }
}

    /**
     * Builds a report that lists records by user: a centred title, then a 90 percent wide centred
     * table whose header row skips SortOrder. Each row begins with Name, and plain values go in
     * through addCell(String). Amounts print with getDecimal() places, while Total and Total Amt.
     * get right-aligned subCatFont cells. Errors are printed, and finally closes the document.
     */
    public void generateUserWiseSalesDetailPdf(Rectangle pageSize, String tittle,
                                               Font catFont, Font subCatFont,
                                               File pdfFile, DataHolder dataHolder,
                                               String col1, String col2,
                                               String col3, String col4,
                                               String col5, String col6) {
        Document document = new Document();
        try {
            document.setPageSize(pageSize);
            document.setMargins(0f, 0f, 10, 10);
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            Paragraph paragraph = new Paragraph();
            addEmptyLine(paragraph, 1);
            Paragraph paragraphTittle = new Paragraph(tittle, catFont);
            paragraphTittle.setAlignment(Element.ALIGN_CENTER);
            paragraph.add(paragraphTittle);
            addEmptyLine(paragraph, 1);
            document.add(paragraph);

            // The "SortOrder" column is not printed
            PdfPTable table;
            if (dataHolder.getColumn().keySet().contains("SortOrder")) {
                table = new PdfPTable(dataHolder.getColumn().size() - 1);
            } else {
                table = new PdfPTable(dataHolder.getColumn().size());
            }
            // 90 percent width, centred, with 5 points of space above and below, unlike the
            // full-width tables of the two reports above.
            table.setWidthPercentage(90);
            table.setSpacingBefore(5);
            table.setSpacingAfter(5);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            for (String column : dataHolder.getColumn().keySet()) {

                if (!column.equalsIgnoreCase("SortOrder")) {
                    Phrase phrase = new Phrase(column);
                    phrase.setFont(subCatFont);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setBorder(Rectangle.BOTTOM);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBackgroundColor(new BaseColor(242, 242, 242));
                    cell.setPadding(5);
                    table.addCell(cell);
                }

            }
            if (dataHolder != null && dataHolder.getRow().size() > 0) {
                for (int i = 0; i < dataHolder.getRow().size(); i++) {

                    // Name is the first cell of each row here, before Inv. No, so the holder must
                    // list Name first for the cells to line up with the headers.
                    if (dataHolder.getRow().get(i).containsKey("Name")) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get("Name"));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);

                        table.addCell(cell);

                    }
                    if (dataHolder.getRow().get(i).containsKey("Inv. No")) {

                        // Inv. No goes in through addCell(String) with no blank check.
                        table.addCell(dataHolder.getRow().get(i).get("Inv. No"));

                    }
                    // Inv. Date always yields one cell: the date part before the first space, or
                    // an empty cell when the key is missing, the value is "null" or it is blank.
                    if (dataHolder.getRow().get(i).containsKey("Inv. Date") && !dataHolder.getRow().get(i).get("Inv. Date").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Inv. Date").trim().equalsIgnoreCase("")) {
                        String invDate = dataHolder.getRow().get(i).get("Inv. Date");
                        // Only the date part, without the time
                        String[] splittedString = invDate.split(" ");
                        Phrase phrase = new Phrase(splittedString[0]);
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);

                        table.addCell(cell);
                    } else {
                        table.addCell("");
                    }
                    // Item and QTY go in as plain strings through String.valueOf, so they take the
                    // default cell font and alignment.
                    if (dataHolder.getRow().get(i).containsKey("Item") && !dataHolder.getRow().get(i).get("Item").equalsIgnoreCase("null")) {

                        table.addCell(String.valueOf(dataHolder.getRow().get(i).get("Item")));

                    }
                    if (dataHolder.getRow().get(i).containsKey("QTY") && !dataHolder.getRow().get(i).get("QTY").equalsIgnoreCase("null")) {

                        table.addCell(String.valueOf(dataHolder.getRow().get(i).get("QTY")));

                    }
                    // The amounts here also use addCell(String) and get the default style, unlike
                    // the right-aligned subCatFont cells of Total and Total Amt. below.
                    if (dataHolder.getRow().get(i).containsKey("Gr. Amt") && !dataHolder.getRow().get(i).get("Gr. Amt").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Gr. Amt").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Gr. Amt"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Disc. Per.") && !dataHolder.getRow().get(i).get("Disc. Per.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Disc. Per.").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Per."))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Disc. Amt") && !dataHolder.getRow().get(i).get("Disc. Amt").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Disc. Amt").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Disc. Amt"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Base Amt") && !dataHolder.getRow().get(i).get("Base Amt").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Base Amt").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Base Amt"))));

                    }
                    // The caller-named columns get no "null" or blank check on their values, so
                    // those values must parse as numbers.
                    if (dataHolder.getRow().get(i).containsKey(col1) && col1 != null && !col1.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col1))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col2) && col2 != null && !col2.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col2))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col3) && col3 != null && !col3.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col3))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col4) && col4 != null && !col4.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col4))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col5) && col5 != null && !col5.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col5))));

                    }
                    if (dataHolder.getRow().get(i).containsKey(col6) && col6 != null && !col6.trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get(col6))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Total Tax") && !dataHolder.getRow().get(i).get("Total Tax").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Total Tax").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Tax"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Sub Total") && !dataHolder.getRow().get(i).get("Sub Total").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Sub Total").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Sub Total"))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Addi.") && !dataHolder.getRow().get(i).get("Addi.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Addi.").trim().equalsIgnoreCase("")) {
                        // The raw value is also printed to standard output, with no newline.
                        System.out.print((dataHolder.getRow().get(i).get("Addi.")));
                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Addi."))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("Other Disc.") && !dataHolder.getRow().get(i).get("Other Disc.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Other Disc.").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Other Disc."))));

                    }
                    if (dataHolder.getRow().get(i).containsKey("R. Off") && !dataHolder.getRow().get(i).get("R. Off").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("R. Off").trim().equalsIgnoreCase("")) {

                        table.addCell(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("R. Off"))));

                    }
                    // Total and Total Amt. are built as styled cells, right-aligned in subCatFont
                    // with 5 points of padding.
                    if (dataHolder.getRow().get(i).containsKey("Total") && !dataHolder.getRow().get(i).get("Total").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Total").trim().equalsIgnoreCase("")) {

                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total"))));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setPadding(5);

                        table.addCell(cell);

                    }
                    if (dataHolder.getRow().get(i).containsKey("Total Amt.") && !dataHolder.getRow().get(i).get("Total Amt.").equalsIgnoreCase("null") && !dataHolder.getRow().get(i).get("Total Amt.").trim().equalsIgnoreCase("")) {

                        Phrase phrase = new Phrase(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(i).get("Total Amt."))));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setPadding(5);

                        table.addCell(cell);

                    }
                }
            }
            document.add(table);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDocument(document);
        }
    }

    /**
     * Writes a tax summary table. Its row keys are localized resource strings for tax type,
     * invoice date, net amount, assessable amount and tax amount. Values print as stored, with no
     * decimal formatting.
     */
    public void generateTaxSummaryReportPdf(Rectangle pageSize, String tittle,
                                            Font catFont, Font subCatFont,
                                            File pdfFile, DataHolder dataHolder
    ) {
        try {
            Document document = new Document();
            document.setPageSize(pageSize);
            document.setMargins(0f, 0f, 10, 10);
            PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            document.open();
            Paragraph paragraph = new Paragraph();
            addEmptyLine(paragraph, 1);
            Paragraph paragraphTittle = new Paragraph(tittle, catFont);
            paragraphTittle.setAlignment(Element.ALIGN_CENTER);
            paragraph.add(paragraphTittle);
            addEmptyLine(paragraph, 1);
            document.add(paragraph);

            // The "SortOrder" column is not printed
            PdfPTable table;
            if (dataHolder.getColumn().keySet().contains("SortOrder")) {
                table = new PdfPTable(dataHolder.getColumn().size() - 1);
            } else {
                table = new PdfPTable(dataHolder.getColumn().size());
            }
            // 90 percent width with 5 points of space before and after. No horizontal alignment is
            // set here, unlike the user-wise report.
            table.setWidthPercentage(90);
            table.setSpacingBefore(5);
            table.setSpacingAfter(5);
            for (String column : dataHolder.getColumn().keySet()) {

                if (!column.equalsIgnoreCase("SortOrder")) {
                    Phrase phrase = new Phrase(column);
                    phrase.setFont(subCatFont);
                    PdfPCell cell = new PdfPCell(phrase);
                    cell.setBorder(Rectangle.BOTTOM);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBackgroundColor(new BaseColor(242, 242, 242));
                    cell.setPadding(5);
                    table.addCell(cell);
                }

            }
            // dataHolder must be non-null, since getColumn has already been called on it above.
            if (dataHolder.getRow().size() > 0) {
                for (int i = 0; i < dataHolder.getRow().size(); i++) {

                    // Rows are looked up by localized strings from QPOS.res, so the holder must be
                    // built with the same resource strings in the same locale for any cell to
                    // appear.
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_tax_type))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_tax_type)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_invoice_date))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_invoice_date)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_net_amount))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_net_amount)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_assesable_amount))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_assesable_amount)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }
                    // Only the tax amount is right-aligned; the other four cells are centred.
                    if (dataHolder.getRow().get(i).containsKey(QPOS.res.getString(R.string.lbl_tax_amount))) {

                        Phrase phrase = new Phrase(dataHolder.getRow().get(i).get(QPOS.res.getString(R.string.lbl_tax_amount)));
                        phrase.setFont(subCatFont);
                        PdfPCell cell = new PdfPCell(phrase);
                        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cell.setPadding(5);
                        table.addCell(cell);
                    }

                }
            }
            // Closing finishes and writes the PDF, and the table must be added before it.
            document.add(table);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To export DB to external storage
     *
     * @param mActivity         - Activity context
     * @param filePath          - Directory holding the current database file
     */
    public void exportDatabase(final AppCompatActivity mActivity, String filePath) {
        // Asks for confirmation, then copies <filePath>/QPOS_db.db into QPOS/Database Backup on
        // external storage under a new name stamped down to the second, so earlier backups are
        // kept. A toast reports whether the copy worked, and the dialog closes after the attempt
        // either way. Writing there needs storage access, which checkStoragePermission requests.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.setCancelable(false);
        dialog.show();
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        final TextView tvPositive = (TextView) dialog.findViewById(R.id.tvPositive);
        final TextView tvNegative = (TextView) dialog.findViewById(R.id.tvNegative);
        tvTitle.setText(mActivity.getString(R.string.lbl_export_database));
        // Shows the full target folder. This text is built in code rather than taken from
        // resources.
        tvMsg.setText("Database will export to "+Environment.getExternalStorageDirectory()+"/QPOS/Database Backup/");
        tvPositive.setText(mActivity.getString(R.string.lbl_export));
        tvNegative.setText(mActivity.getString(R.string.lbl_cancel));
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target folder is the fixed path QPOS/Database Backup under the external
                // storage root.
                File sd = new File(Environment.getExternalStorageDirectory() + "/QPOS/Database Backup/");
                String currentDBName = "QPOS_db.db";
                // The stamp uses two-digit year, month and day, an underscore, then hour, minute
                // and second. Two exports within the same second would get the same name.
                String curTime = new SimpleDateFormat("yyMMdd_HHmmss").format(new Date());
                final String backupDBName = "QPOS_" + curTime + ".db";
                // The folder tree is created when missing; mkdirs also creates the QPOS parent.
                if (!sd.exists()) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/QPOS/Database Backup/");
                    dir.mkdirs();
                }
                File data = Environment.getDataDirectory();
                // The source path is filePath with the fixed name QPOS_db.db appended after a
                // slash.
                StringBuffer pathBuffer = new StringBuffer(filePath);
                pathBuffer.append("/");
                pathBuffer.append(currentDBName);
                File currentDB = new File(pathBuffer.toString());
                File backupDB = new File(sd, backupDBName);
                FileChannel src = null;
                FileChannel dst = null;
                try {
                    // A missing source file or an unwritable target throws FileNotFoundException,
                    // which is an IOException, so the user sees the failure toast.
                    src = new FileInputStream(currentDB).getChannel();
                    dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole source, from position 0 for src.size() bytes, into the new
                    // file.
                    dst.transferFrom(src, 0, src.size());
                    // The channels are closed here on success and again by closeChannel in
                    // finally. Closing a channel that is already closed returns at once.
                    src.close();
                    dst.close();
                    Toast.showShortToast(mActivity, "Backup created successfully");
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.showShortToast(mActivity, "Backup failed");
                } finally {
                    // The channels are closed on every path, including when opening dst failed
                    // after src was opened.
                    closeChannel(src);
                    closeChannel(dst);
                }
                // The dialog closes after every attempt, whether the copy succeeded or failed.
                dialog.dismiss();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Closes the document only while it is still open, so after a normal close it does nothing.
     * Close errors are printed, so a finally block that calls this never throws.
     */
    private static void closeDocument(Document document) {
        if (document.isOpen()) {
            try {
                document.close();
            } catch (Exception closeError) {
                closeError.printStackTrace();
            }
        }
    }

    /**
     * Accepts null for a channel that was never opened. Close errors are printed rather than
     * thrown.
     */
    private static void closeChannel(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * To check whether a row with the given column value exists in a table
     *
     * @param tableName  - String
     * @param columnName - String
     * @param value      - String
     * @return boolean value
     */
    public boolean isExist(String tableName, String columnName, String value) {
        // Returns true when at least one row of tableName has value in columnName. tableName and
        // columnName are placed into the query as they are and must be valid identifiers. value
        // has its quotes doubled, and a null value becomes the text "null". Any exception returns
        // false, so a bad table or column name reads as "not found".
        try {
            String query = "SELECT * FROM " + tableName + " WHERE " + columnName + "=" + "'" + (value == null ? null : value.replace("'", "''")) + "'";
            DataHolder mDataHolder = QPOS.mDBAdapter.read(query);
            if (mDataHolder != null) {
                if (mDataHolder.getRow() != null) {
                    if (mDataHolder.getRow().size() > 0)
                        return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * To get Discount Amount
     *
     * @param amount   - Discount Amount
     * @param discount - Discount Percentage
     * @return Discount Amount
     */
    public double getDiscountAmount(double amount, double discount) {
        // Percentage of amount; for example, 200 at 12.5 gives 25.0. No rounding is applied.
        return ((amount * discount) / 100);
    }


    /**
     * Item Master Data BackgroundProcessing
     */
    private class ItemMasterDataInsertBGProcessing extends AsyncTask<Void, Void, Boolean> {

        /**
         * The activity to leave when the tag is "Regular".
         */
        private AppCompatActivity mActivity;
        /**
         * The loader that was still showing when the item response arrived; onPostExecute hides
         * it.
         */
        private CustomLoaderDialog mCustomLoaderDialog;
        /**
         * A successful response from ItemMasterAPICall, read only in doInBackground.
         */
        private Response<ItemMasterPojo> response;
        /**
         * The tag passed on from the caller of ItemMasterAPICall; "Regular" triggers the logout
         * and navigation in onPostExecute.
         */
        private String from = "";

        ItemMasterDataInsertBGProcessing(String from, AppCompatActivity mActivity, CustomLoaderDialog mCustomLoaderDialog, Response<ItemMasterPojo> response) {
            this.mCustomLoaderDialog = mCustomLoaderDialog;
            this.response = response;
            this.mActivity = mActivity;
            this.from = from;
        }

        /**
         * Runs on a worker thread. Categories are brought up to date first, then items, each in
         * the same way: every row is deactivated, then each listed entry is updated or inserted
         * with IsActive "1". Entries missing from the response stay inactive instead of being
         * deleted. An empty or missing item list deactivates all categories and all items.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            if (response != null) {
                if (response.body() != null) {
                    if (response.body().getDtItemList() != null && response.body().getDtItemList().size() > 0) {
                        // Every category is deactivated first, and the loop re-activates those the
                        // items still reference.
                        QPOS.mDBAdapter.update("CategoryMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                        for (int i = 0; i < response.body().getDtItemList().size(); i++) {
                            // Items that carry a category id upsert that category. The lookup by
                            // upper-cased, trimmed id decides between update and insert.
                            if (response.body().getDtItemList().get(i).getCategoryId() != null && !response.body().getDtItemList().get(i).getCategoryId().equalsIgnoreCase("")) {
                                DataHolder dataMaster = QPOS.mDBAdapter.read("SELECT * FROM CategoryMaster WHERE CategoryId = '" + response.body().getDtItemList().get(i).getCategoryId().toUpperCase().trim().replace("'", "''") + "'");
                                if (dataMaster != null && dataMaster.getRow().size() > 0) {
                                    // An existing category gets its name refreshed and IsActive
                                    // "1". The where-clause uses the id exactly as it is stored.
                                    QPOS.mDBAdapter.update("CategoryMaster", new String[]{"CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getCategoryName().toString(),
                                                    "1"
                                            }, "CategoryId =?",
                                            new String[]{dataMaster.getRow().get(0).get("CategoryId")});
                                } else {
                                    QPOS.mDBAdapter.insert("CategoryMaster", new String[]{"CategoryId",
                                                    "CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getCategoryId().toUpperCase(),
                                                    response.body().getDtItemList().get(i).getCategoryName().toString(),
                                                    "1"
                                            });
                                }
                            }else {
                                // An item without a category id becomes its own category, with
                                // ItemId as CategoryId and ItemName as CategoryName. For example,
                                // item abc named Tea yields category ABC named Tea.
                                DataHolder dataMaster = QPOS.mDBAdapter.read("SELECT * FROM CategoryMaster WHERE CategoryId = '" + response.body().getDtItemList().get(i).getItemId().toUpperCase().trim().replace("'", "''") + "'");
                                if (dataMaster != null && dataMaster.getRow().size() > 0) {
                                    QPOS.mDBAdapter.update("CategoryMaster", new String[]{"CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getItemName(),
                                                    "1"
                                            }, "CategoryId =?",
                                            new String[]{dataMaster.getRow().get(0).get("CategoryId")});
                                } else {
                                    QPOS.mDBAdapter.insert("CategoryMaster", new String[]{"CategoryId",
                                                    "CategoryName",
                                                    "IsActive"
                                            },
                                            new String[]{response.body().getDtItemList().get(i).getItemId().toUpperCase(),
                                                    response.body().getDtItemList().get(i).getItemName(),
                                                    "1"
                                            });
                                }
                            }
                        }
                    } else
                        QPOS.mDBAdapter.update("CategoryMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                    // Items get the same treatment: all are deactivated, then each item in the
                    // response is updated or inserted with IsActive "1".
                    if (response.body().getDtItemList() != null && response.body().getDtItemList().size() > 0) {
                        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                        for (int i = 0; i < response.body().getDtItemList().size(); i++) {
                            // Looked up by upper-cased, trimmed ItemId, which must be non-null.
                            DataHolder dataMaster = QPOS.mDBAdapter.read("SELECT * FROM ItemMaster WHERE ItemId = '" + response.body().getDtItemList().get(i).getItemId().toUpperCase().trim().replace("'", "''") + "'");
                            String strCategoryName = "";
                            String strHsnCode = "";
                            // CategoryName and HSNCode are stored as empty strings when they are
                            // null, blank or the text "null".
                            if (response.body().getDtItemList().get(i).getCategoryName() != null && !response.body().getDtItemList().get(i).getCategoryName().toString().equalsIgnoreCase("") && !response.body().getDtItemList().get(i).getCategoryName().toString().equalsIgnoreCase("null"))
                                strCategoryName = response.body().getDtItemList().get(i).getCategoryName().toString();

                            if (response.body().getDtItemList().get(i).gethSNCode() != null && !response.body().getDtItemList().get(i).gethSNCode().equalsIgnoreCase("") && !response.body().getDtItemList().get(i).gethSNCode().equalsIgnoreCase("null"))
                                strHsnCode = response.body().getDtItemList().get(i).gethSNCode();

                            if (dataMaster != null && dataMaster.getRow().size() > 0) {
                                // A null stock quantity is stored as "0.0".
                                Double stock = 0.0;
                                if (response.body().getDtItemList().get(i).getStkQTY() != null)
                                    stock = response.body().getDtItemList().get(i).getStkQTY();
                                // ItemImage is always stored empty here. uOM, BrandId, CategoryId
                                // and all six tax ids must be non-null, since they are
                                // upper-cased.
                                QPOS.mDBAdapter.update("ItemMaster", new String[]{"ItemName",
                                                "ItemCode",
                                                "ItemImage",
                                                "ItemDescription",
                                                "ItemPrice",
                                                "UOM",
                                                "UnitName",
                                                "BrandId",
                                                "BrandName",
                                                "CategoryId",
                                                "CategoryName",
                                                "Tax1Id",
                                                "Tax1Percentage",
                                                "Tax2Id",
                                                "Tax2Percentage",
                                                "Tax3Id",
                                                "Tax3Percentage",
                                                "Tax4Id",
                                                "Tax4Percentage",
                                                "Tax5Id",
                                                "Tax5Percentage",
                                                "Tax6Id",
                                                "Tax6Percentage",
                                                "BatchSerial",
                                                "AllowNegativeBalance",
                                                "HSNCode",
                                                "MaintainWarranty",
                                                "DefaultWarrantyPeriodforSales",
                                                "MRP",
                                                "Stock",
                                                "IsActive"
                                        },
                                        new String[]{response.body().getDtItemList().get(i).getItemName(),
                                                response.body().getDtItemList().get(i).getItemCode(),
                                                "",
                                                response.body().getDtItemList().get(i).getItemDescription(),
                                                String.valueOf(response.body().getDtItemList().get(i).getItemPrice()),
                                                response.body().getDtItemList().get(i).getuOM().toUpperCase(),
                                                response.body().getDtItemList().get(i).getUnitName(),
                                                response.body().getDtItemList().get(i).getBrandId().toUpperCase(),
                                                response.body().getDtItemList().get(i).getBrandName(),
                                                response.body().getDtItemList().get(i).getCategoryId().toUpperCase(),
                                                strCategoryName,
                                                response.body().getDtItemList().get(i).getTax1Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax1Percentage()),
                                                response.body().getDtItemList().get(i).getTax2Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax2Percentage()),
                                                response.body().getDtItemList().get(i).getTax3Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax3Percentage()),
                                                response.body().getDtItemList().get(i).getTax4Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax4Percentage()),
                                                response.body().getDtItemList().get(i).getTax5Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax5Percentage()),
                                                response.body().getDtItemList().get(i).getTax6Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax6Percentage()),
                                                response.body().getDtItemList().get(i).getBatchSerial(),
                                                String.valueOf(response.body().getDtItemList().get(i).getAllowNegativeBalance()),
                                                strHsnCode,
                                                String.valueOf(response.body().getDtItemList().get(i).getMaintainWarranty()),
                                                String.valueOf(response.body().getDtItemList().get(i).getDefaultWarrantyPeriodforSales()),
                                                String.valueOf(response.body().getDtItemList().get(i).getMRP()),
                                                String.valueOf(stock),
                                                "1"
                                        }, "ItemId =?",
                                        new String[]{dataMaster.getRow().get(0).get("ItemId")});

                            } else {
                                // The insert path handles a null stock quantity the same way.
                                Double stock = 0.0;
                                if (response.body().getDtItemList().get(i).getStkQTY() != null)
                                    stock = response.body().getDtItemList().get(i).getStkQTY();
                                // The insert also writes ItemId, upper-cased, and stores the same
                                // values as the update.
                                QPOS.mDBAdapter.insert("ItemMaster", new String[]{"ItemId",
                                                "ItemName",
                                                "ItemCode",
                                                "ItemImage",
                                                "ItemDescription",
                                                "ItemPrice",
                                                "UOM",
                                                "UnitName",
                                                "BrandId",
                                                "BrandName",
                                                "CategoryId",
                                                "CategoryName",
                                                "Tax1Id",
                                                "Tax1Percentage",
                                                "Tax2Id",
                                                "Tax2Percentage",
                                                "Tax3Id",
                                                "Tax3Percentage",
                                                "Tax4Id",
                                                "Tax4Percentage",
                                                "Tax5Id",
                                                "Tax5Percentage",
                                                "Tax6Id",
                                                "Tax6Percentage",
                                                "BatchSerial",
                                                "AllowNegativeBalance",
                                                "HSNCode",
                                                "MaintainWarranty",
                                                "DefaultWarrantyPeriodforSales",
                                                "MRP",
                                                "Stock",
                                                "IsActive"
                                        },
                                        new String[]{response.body().getDtItemList().get(i).getItemId().toUpperCase(),
                                                response.body().getDtItemList().get(i).getItemName(),
                                                response.body().getDtItemList().get(i).getItemCode(),
                                                "",
                                                response.body().getDtItemList().get(i).getItemDescription(),
                                                String.valueOf(response.body().getDtItemList().get(i).getItemPrice()),
                                                response.body().getDtItemList().get(i).getuOM().toUpperCase(),
                                                response.body().getDtItemList().get(i).getUnitName(),
                                                response.body().getDtItemList().get(i).getBrandId().toUpperCase(),
                                                response.body().getDtItemList().get(i).getBrandName(),
                                                response.body().getDtItemList().get(i).getCategoryId().toUpperCase(),
                                                strCategoryName,
                                                response.body().getDtItemList().get(i).getTax1Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax1Percentage()),
                                                response.body().getDtItemList().get(i).getTax2Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax2Percentage()),
                                                response.body().getDtItemList().get(i).getTax3Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax3Percentage()),
                                                response.body().getDtItemList().get(i).getTax4Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax4Percentage()),
                                                response.body().getDtItemList().get(i).getTax5Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax5Percentage()),
                                                response.body().getDtItemList().get(i).getTax6Id().toUpperCase(),
                                                String.valueOf(response.body().getDtItemList().get(i).getTax6Percentage()),
                                                response.body().getDtItemList().get(i).getBatchSerial(),
                                                String.valueOf(response.body().getDtItemList().get(i).getAllowNegativeBalance()),
                                                strHsnCode,
                                                String.valueOf(response.body().getDtItemList().get(i).getMaintainWarranty()),
                                                String.valueOf(response.body().getDtItemList().get(i).getDefaultWarrantyPeriodforSales()),
                                                String.valueOf(response.body().getDtItemList().get(i).getMRP()),
                                                String.valueOf(stock),
                                                "1"
                                        });
                            }
                        }
                    } else
                        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, null, null);
                }
            }
            // Always reports true.
            return true;
        }

        /**
         * Runs on the main thread after doInBackground. The parameter shadows the response field,
         * so only the Boolean is visible in this method.
         */
        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            // The loader carried along since getMasterDataAPICall is hidden here, which ends the
            // sync chain.
            if (mCustomLoaderDialog.isShowing())
                mCustomLoaderDialog.hide();
            // "Regular" is the tag MasterDataInsertBGProcessing passes, so every full sync ends
            // with the user logged out and sent to OutletUsersListActivity. Any other tag only
            // hides the loader.
            if (from.equalsIgnoreCase("Regular")) {
                SessionManager.setLogin(false);
                SessionManager.setUserID("");
                SessionManager.setUserName("");
                SessionManager.setUserImage("");
                SessionManager.setUserRole("");
                Intent intent = new Intent(mActivity, OutletUsersListActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }
        }
    }

    /*
     * Stores master data (tenant flags, tax, users, payment accounts and number ranges)
     * into the local database, then calls the item master API.
     */
    private class MasterDataInsertBGProcessing extends AsyncTask<Void, Void, Boolean> {

        /**
         * The activity and loader are handed on to ItemMasterAPICall once this task finishes.
         */
        private AppCompatActivity mActivity;
        /**
         * A successful response with code "1", passed in from getMasterDataAPICall.
         */
        private Response<MasterDataPojo> response;
        private CustomLoaderDialog mCustomLoaderDialog;

        /**
         * Created in onResponse of getMasterDataAPICall after the response code has been checked.
         */
        MasterDataInsertBGProcessing(AppCompatActivity mActivity, CustomLoaderDialog mCustomLoaderDialog, Response<MasterDataPojo> response) {
            this.mCustomLoaderDialog = mCustomLoaderDialog;
            this.response = response;
            this.mActivity = mActivity;
        }

        /**
         * Runs on a worker thread, so the SessionManager setters and database writes below happen
         * off the main thread. Tenant flags go to the session. Taxes, users and payment accounts
         * are each deactivated and then upserted, and so are number ranges when any are sent. It
         * always returns true.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {

            if (response != null && response.body() != null) {

                // Tenant flags come from the first tenant row only. With no tenant rows, the
                // session flags keep their earlier values.
                if (response.body().getDtTenant() != null && response.body().getDtTenant().size() > 0) {

                    if (response.body().getDtTenant().get(0) != null) {
                        // Each flag is stored as true only when the server sends Boolean true;
                        // null and false both store false.
                        if (response.body().getDtTenant().get(0).getAdditionalChargeNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getAdditionalChargeNotAllowed().equals(true)) {
                                SessionManager.setAdditionalChargeNotAllowed(true);
                            } else {
                                SessionManager.setAdditionalChargeNotAllowed(false);
                            }
                        } else {
                            SessionManager.setAdditionalChargeNotAllowed(false);
                        }
                    }
                    if (response.body().getDtTenant().get(0) != null) {
                        if (response.body().getDtTenant().get(0).getAdditionalDeductionNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getAdditionalDeductionNotAllowed().equals(true)) {
                                SessionManager.setAdditionalDeductionNotAllowed(true);
                            } else {
                                SessionManager.setAdditionalDeductionNotAllowed(false);
                            }
                        } else {
                            SessionManager.setAdditionalDeductionNotAllowed(false);
                        }
                    }
                    if (response.body().getDtTenant().get(0) != null) {
                        if (response.body().getDtTenant().get(0).getManualDiscountNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getManualDiscountNotAllowed().equals(true)) {
                                SessionManager.setManualDiscountNotAllowed(true);
                            } else {
                                SessionManager.setManualDiscountNotAllowed(false);
                            }
                        } else {
                            SessionManager.setManualDiscountNotAllowed(false);
                        }
                    }
                    if (response.body().getDtTenant().get(0) != null) {
                        if (response.body().getDtTenant().get(0).getSalesReturnNotAllowed() != null) {
                            if (response.body().getDtTenant().get(0).getSalesReturnNotAllowed().equals(true)) {
                                SessionManager.setSalesReturnNotAllowed(true);
                            } else {
                                SessionManager.setSalesReturnNotAllowed(false);
                            }
                        } else {
                            SessionManager.setSalesReturnNotAllowed(false);
                        }
                    }
                }

                // The TaxMaster rows follow the same pattern: all are deactivated, then each
                // listed TaxId is updated or inserted with IsActive "1". An empty list leaves
                // every tax inactive.
                if (response.body().getDtTaxMaster() != null && response.body().getDtTaxMaster().size() > 0) {

                    QPOS.mDBAdapter.update("TaxMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtTaxMaster().size(); i++) {

                        // Looked up by upper-cased, trimmed TaxId, which must be non-null.
                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM TaxMaster WHERE TaxId = '" + response.body().getDtTaxMaster().get(i).getTaxId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {

                            QPOS.mDBAdapter.update("TaxMaster",
                                    new String[]{"TaxName", "IsApplicable", "IsInclusive", "TaxPercentage", "TaxSubType", "TaxType", "IsActive"},
                                    new String[]{response.body().getDtTaxMaster().get(i).getTaxName(), String.valueOf(response.body().getDtTaxMaster().get(i).getIsApplicable()),
                                            String.valueOf(response.body().getDtTaxMaster().get(i).getIsInclusive()), String.valueOf(response.body().getDtTaxMaster().get(i).getTaxPercentage()),
                                            response.body().getDtTaxMaster().get(i).getTaxSubType(), response.body().getDtTaxMaster().get(i).getTaxSubType(), "1"}, "TaxId =?",
                                    new String[]{objCheckExist.getRow().get(0).get("TaxId")});
                        } else {

                            QPOS.mDBAdapter.insert("TaxMaster",
                                    new String[]{"TaxId", "TaxName", "IsApplicable", "IsInclusive", "TaxPercentage", "TaxSubType", "TaxType", "IsActive"},
                                    new String[]{response.body().getDtTaxMaster().get(i).getTaxId().toUpperCase(), response.body().getDtTaxMaster().get(i).getTaxName(),
                                            String.valueOf(response.body().getDtTaxMaster().get(i).getIsApplicable()), String.valueOf(response.body().getDtTaxMaster().get(i).getIsInclusive()),
                                            String.valueOf(response.body().getDtTaxMaster().get(i).getTaxPercentage()), response.body().getDtTaxMaster().get(i).getTaxSubType(),
                                            response.body().getDtTaxMaster().get(i).getTaxSubType(), "1"});
                        }
                    }
                } else {

                    QPOS.mDBAdapter.update("TaxMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);
                }

                // Users follow the same pattern. UserId and YearKey must be non-null, since they
                // are upper-cased or converted with toString.
                if (response.body().getDtOutletUsers() != null && response.body().getDtOutletUsers().size() > 0) {

                    QPOS.mDBAdapter.update("UsersMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtOutletUsers().size(); i++) {

                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM UsersMaster WHERE UserId = '" + response.body().getDtOutletUsers().get(i).getUserId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {

                            // An existing user keeps its id, and every other stored field is
                            // overwritten.
                            QPOS.mDBAdapter.update("UsersMaster",
                                    new String[]{"UserName", "UserImage", "UserRole", "Pin", "YearKey", "IsActive"},
                                    new String[]{response.body().getDtOutletUsers().get(i).getUserName(), response.body().getDtOutletUsers().get(i).getUserImage(),
                                            response.body().getDtOutletUsers().get(i).getRole(), response.body().getDtOutletUsers().get(i).getPin(),
                                            response.body().getDtOutletUsers().get(i).getYearKey().toString(), "1"}, "UserId =?",
                                    new String[]{objCheckExist.getRow().get(0).get("UserId")});
                        } else {

                            QPOS.mDBAdapter.insert("UsersMaster",
                                    new String[]{"UserId", "UserName", "UserImage", "UserRole", "Pin", "YearKey", "IsActive"},
                                    new String[]{response.body().getDtOutletUsers().get(i).getUserId().toUpperCase(), response.body().getDtOutletUsers().get(i).getUserName(),
                                            response.body().getDtOutletUsers().get(i).getUserImage(), response.body().getDtOutletUsers().get(i).getRole(), response.body().getDtOutletUsers().get(i).getPin(),
                                            response.body().getDtOutletUsers().get(i).getYearKey().toString(), "1"});
                        }
                    }
                } else {

                    QPOS.mDBAdapter.update("UsersMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);
                }

                // Payment accounts are keyed by AccountConfigId. PaymentModeId, PaymentAccountId
                // and VoucherTypeId must also be non-null, since they are upper-cased.
                if (response.body().getDtPaymentAccount() != null && response.body().getDtPaymentAccount().size() > 0) {

                    QPOS.mDBAdapter.update("PaymentMethod",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtPaymentAccount().size(); i++) {

                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM PaymentMethod WHERE AccountConfigId = '" + response.body().getDtPaymentAccount().get(i).getAccountConfigId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {
                            QPOS.mDBAdapter.update("PaymentMethod",
                                    new String[]{"PaymentModeId", "PaymentModeName", "PaymentType", "PaymentTypeName", "PaymentAccountId", "PaymentAccountName", "VoucherTypeId", "PaymentVoucherName", "IsActive"},
                                    new String[]{response.body().getDtPaymentAccount().get(i).getPaymentModeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentModeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentType(), response.body().getDtPaymentAccount().get(i).getPaymentTypeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentAccountId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentAccountName(),
                                            response.body().getDtPaymentAccount().get(i).getVoucherTypeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentVoucherName(), "1"}, "AccountConfigId =?",
                                    new String[]{objCheckExist.getRow().get(0).get("AccountConfigId")});

                        } else {
                            QPOS.mDBAdapter.insert("PaymentMethod",
                                    new String[]{"AccountConfigId", "PaymentModeId", "PaymentModeName", "PaymentType", "PaymentTypeName", "PaymentAccountId", "PaymentAccountName", "VoucherTypeId", "PaymentVoucherName", "IsActive"},
                                    new String[]{response.body().getDtPaymentAccount().get(i).getAccountConfigId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentModeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentModeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentType(), response.body().getDtPaymentAccount().get(i).getPaymentTypeName(),
                                            response.body().getDtPaymentAccount().get(i).getPaymentAccountId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentAccountName(),
                                            response.body().getDtPaymentAccount().get(i).getVoucherTypeId().toUpperCase(), response.body().getDtPaymentAccount().get(i).getPaymentVoucherName(), "1"});
                        }
                    }
                } else {

                    QPOS.mDBAdapter.update("PaymentMethod",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);
                }

                // Number ranges are deactivated and upserted in the same way. A missing or empty
                // list changes nothing here, so existing ranges keep their current state.
                if (response.body().getDtNumberRange() != null && response.body().getDtNumberRange().size() > 0) {

                    QPOS.mDBAdapter.update("NumberRangeMaster",
                            new String[]{"IsActive"},
                            new String[]{"0"}, null, null);

                    for (int i = 0; i < response.body().getDtNumberRange().size(); i++) {

                        // Year, LastNo and NumLen are stored through toString and must be
                        // non-null.
                        DataHolder objCheckExist = QPOS.mDBAdapter.read("SELECT * FROM NumberRangeMaster WHERE Id = '" + response.body().getDtNumberRange().get(i).getId().toUpperCase().trim().replace("'", "''") + "'");

                        if (objCheckExist != null && objCheckExist.getRow().size() > 0) {
                            QPOS.mDBAdapter.update("NumberRangeMaster",
                                    new String[]{"DocTypeCode", "Year", "LastNo", "NumLen", "Prefix", "Suffix", "IsActive"},
                                    new String[]{response.body().getDtNumberRange().get(i).getDocTypeCode(), response.body().getDtNumberRange().get(i).getYear().toString(),
                                            response.body().getDtNumberRange().get(i).getLastNo().toString(), response.body().getDtNumberRange().get(i).getNumLen().toString(),
                                            response.body().getDtNumberRange().get(i).getPrefix(), response.body().getDtNumberRange().get(i).getSuffix(), "1"}, "Id =?",
                                    new String[]{objCheckExist.getRow().get(0).get("Id")});

                        } else {
                            QPOS.mDBAdapter.insert("NumberRangeMaster",
                                    new String[]{"Id", "DocTypeCode", "Year", "LastNo", "NumLen", "Prefix", "Suffix", "IsActive"},
                                    new String[]{response.body().getDtNumberRange().get(i).getId().toUpperCase(), response.body().getDtNumberRange().get(i).getDocTypeCode(),
                                            response.body().getDtNumberRange().get(i).getYear().toString(), response.body().getDtNumberRange().get(i).getLastNo().toString(),
                                            response.body().getDtNumberRange().get(i).getNumLen().toString(), response.body().getDtNumberRange().get(i).getPrefix(),
                                            response.body().getDtNumberRange().get(i).getSuffix(), "1"});
                        }
                    }
                }
            }
            // Always reports true.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean values) {
            super.onPostExecute(values);

            // Chains the item sync with the same loader and the "Regular" tag. The loader stays up
            // until the items are stored, and the sync then ends in a logout.
            ItemMasterAPICall(mActivity, mCustomLoaderDialog, "Regular");
        }
    }

}
