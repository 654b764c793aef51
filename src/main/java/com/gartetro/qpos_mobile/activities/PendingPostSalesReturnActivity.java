/*
 * Lists closed sales returns that have not yet reached the server and lets the user post them one
 * at a time. onCreate and updateUI both query SalesReturnMaster for rows with OrderStatus 'CLOSE'
 * and SubmittedToServer 'false' and bind them to the grid, and tapping a row opens a confirmation
 * dialog. Confirming makes sure a SalesReturnPaymentDetail row exists for that return, then
 * postSalesReturnToServer turns the master row, its SalesReturnTrans lines and the first payment
 * row into three JSON array strings and sends them in one Retrofit call. Each outcome once the
 * call is queued increments RetryCount, and some server codes also set SubmittedToServer to 'true'
 * and restart the screen so the list is queried again.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.PendingPostInvoicesAdapter;
import com.gartetro.qpos_mobile.adapters.PendingPostSalesReturnAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtDataPostOrderToServer;
import com.gartetro.qpos_mobile.pojo.PostOrderToServerPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import com.gartetro.qpos_mobile.services.CallBack;
import com.gartetro.qpos_mobile.services.OrderPostingService;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements CallBack so that it can be registered with the order posting service in onCreate and
 * refreshed through updateUI.
 */
public class PendingPostSalesReturnActivity extends AppCompatActivity implements Constants, CallBack {

    /**
     * Holds this same instance, used as the Context for adapters, dialogs, toasts and the internet
     * check, including inside anonymous listeners where this would refer to the listener.
     */
    private PendingPostSalesReturnActivity mActivity;
    private ImageView ivBack;
    /**
     * Used here only for isInternetAvailable before each post attempt.
     */
    private Utils utils;

    /**
     * tvNoDataFound and the grid are toggled as a pair, so exactly one of them is visible after a
     * query that completes.
     */
    private TextView tvTitle, tvNoDataFound;
    /**
     * Grid of pending returns; hidden and replaced by tvNoDataFound when the query returns no
     * rows.
     */
    private GridView listUnPostedInvoices;
    private PendingPostInvoicesAdapter unPostedInvoicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added. FEATURE_NO_TITLE drops the title bar and
        // FLAG_FULLSCREEN hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pending_post_invoices);

        mActivity = PendingPostSalesReturnActivity.this;
        utils = new Utils();
        // findViews must run before the query below, which sets visibility on tvNoDataFound and
        // the grid, and before ivBack gets its click listener.
        findViews();
        // When the posting service has no instance, registration is skipped and this screen gets
        // no updateUI calls from it; the list below still loads.
        if (OrderPostingService.getServiceObject() != null) {
            OrderPostingService.getServiceObject().postOrder.registerCallback(PendingPostSalesReturnActivity.this);
        }
        try {
            // Status and flag are matched as text literals, so SubmittedToServer is stored as the
            // string 'false' or 'true', the same text the response handlers later write.
            final DataHolder holder = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer = 'false'");
            // A null holder and an empty result both lead to the no-data label instead of the
            // grid.
            if (holder != null && holder.getRow().size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                listUnPostedInvoices.setVisibility(View.VISIBLE);
                // The click listener below captures this same holder, and openPostInvoiceDialog
                // uses the tapped position as an index into its rows.
                PendingPostSalesReturnAdapter unPostedInvoicesAdapter = new PendingPostSalesReturnAdapter(mActivity, holder);
                listUnPostedInvoices.setAdapter(unPostedInvoicesAdapter);
                unPostedInvoicesAdapter.notifyDataSetChanged();
                listUnPostedInvoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openPostInvoiceDialog(holder, position);
                    }
                });
            } else {
                tvNoDataFound.setVisibility(View.VISIBLE);
                listUnPostedInvoices.setVisibility(View.GONE);
            }
        } catch (
                Exception e) {
            // Any failure while querying or binding only prints the stack trace, leaving both
            // views as the layout defines them.
            e.printStackTrace();
        }

        // Back only finishes this screen; no result is returned to the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up the views by id and sets the title text in code rather than taking it from the
     * layout.
     */
    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_pending_post_sales_return_invoice));
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);
        listUnPostedInvoices = (GridView) findViewById(R.id.listUnPostedInvoices);
        ivBack = findViewById(R.id.ivBack);
    }

    /**
     * THIS METHOD IS USED TO OPEN DIALOG FOR POST INVOICE
     */
    private void openPostInvoiceDialog(final DataHolder holder, final int position) {
        // Builds the confirm dialog. Post reads the return's payment rows by InvoiceId and, when
        // none exist, inserts a default one first, so postSalesReturnToServer normally finds a
        // payment row to read.
        final Dialog dialog = new Dialog(mActivity);
        // Without a title bar, the layout's own tvTitle serves as the heading, set below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so back or an outside tap cannot close it. Only Cancel, a
        // missing connection or the end of the post attempt dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmation);
        // show() runs before the views are looked up; the content view is already set, so
        // findViewById on the dialog still finds the inflated children.
        dialog.show();
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_post_sales_return));
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(getString(R.string.lbl_confirm_sr_post));
        TextView tvPositive = (TextView) dialog.findViewById(R.id.tvPositive);
        tvPositive.setText(getString(R.string.lbl_post));
        TextView tvNegative = (TextView) dialog.findViewById(R.id.tvNegative);
        tvNegative.setText(getString(R.string.lbl_cancel));
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel writes nothing; a payment row inserted on an earlier Post tap is kept.
                dialog.dismiss();

            }
        });
        // Post does its database reads and the possible insert on the main thread, before any
        // network work starts.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The InvoiceId of the tapped row keys this payment lookup, the trans lookup and
                // every RetryCount update in the response handlers.
                DataHolder holderpayment = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnPaymentDetail WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                if (holderpayment != null && holderpayment.getRow().size() > 0) {
                    // The connectivity check comes first so no loader or request is created while
                    // offline.
                    if (utils.isInternetAvailable(mActivity)) {
                        postSalesReturnToServer(holder, position, dialog);
                    } else {
                        // Offline, the dialog closes and nothing is posted or counted; the return
                        // stays in the list with RetryCount unchanged.
                        dialog.dismiss();
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection));
                    }
                } else {
                    // Only the first PaymentMethod row is used; with a null result or no rows the
                    // payment type stays CASH.
                    DataHolder holderPM = QPOS.mDBAdapter.read("SELECT * FROM PaymentMethod");
                    String paymentType = "CASH";
                    if (holderPM != null && holderPM.getRow().size() > 0) {
                        paymentType = (String) holderPM.getRow().get(0).get("PaymentType");
                    }
                    // The new row gets a random UUID as Id and takes InvoiceId, MasterTempId and
                    // InvoiceDate from the return. Card and transaction fields are left empty, and
                    // the current user is recorded as receiver. The amount is TotalAmount rounded
                    // to SessionManager.getDecimal() places, so with 2 places "12.5" becomes
                    // "12.50". A non-numeric TotalAmount throws NumberFormatException here.
                    QPOS.mDBAdapter.insert("SalesReturnPaymentDetail", new String[]{"Id", "InvoiceId", "OrderId",
                                    "PaymentType", "Amount", "ReceiptDate", "Remarks", "TerminalNumber", "TransactionNumber",
                                    "CardNumber", "ApprovalCode", "EMoneyId", "TransactionId", "ReceivedBy"},
                            new String[]{UUID.randomUUID().toString(),
                                    (String) holder.getRow().get(position).get("InvoiceId"),
                                    (String) holder.getRow().get(position).get("MasterTempId"),
                                    paymentType,
                                    String.format(Locale.US, "%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) holder.getRow().get(position).get("TotalAmount"))),
                                    (String) holder.getRow().get(position).get("InvoiceDate"),
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    SessionManager.getUserID()});


                    // The insert happens before the connectivity check, so if the post is not
                    // attempted now, the next tap finds this row and goes straight to posting
                    // without a second insert.
                    if (utils.isInternetAvailable(mActivity)) {
                        postSalesReturnToServer(holder, position, dialog);
                    } else {
                        // Same offline path as above, except the payment row just inserted remains
                        // in the table.
                        dialog.dismiss();
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection));
                    }
                }


            }
        });
    }

    /**
     * Builds three JSON strings, master, lines and payment, for the return at position in holder
     * and sends them in one Retrofit call; does nothing when holder is null or empty. Failures
     * while filling master fields or lines dismiss the dialog, show a toast and return before any
     * request, while failures in the payment fields are only printed. Once the call is queued, its
     * callbacks dismiss the dialog, hide the loader and update SalesReturnMaster.
     */
    private void postSalesReturnToServer(final DataHolder holder, final int position, final Dialog dialog) {
        if (holder != null && holder.getRow().size() > 0) {
            // Lines are matched by MasterId and payments by InvoiceId, both against the return's
            // InvoiceId.
            DataHolder holderTrans = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnTrans WHERE MasterId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
            DataHolder holderPayment = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnPaymentDetail WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");

            // jsonArrTrans collects one object per line; jsonObjMaster is wrapped in brackets
            // later so the master also goes out as a one-element array.
            JSONArray jsonArrTrans = new JSONArray();
            JSONObject jsonObjMaster = new JSONObject();
            // POSRefNo, SalesReturnId and every line's MasterId use the return's InvoiceId, which
            // the query above matches against each line's MasterId.
            String InvoiceId = (String) holder.getRow().get(position).get("InvoiceId");
            try {
                jsonObjMaster.put("POSRefNo", String.valueOf(InvoiceId));

                // Every field check calls equalsIgnoreCase on the column value, so a null column
                // throws, as does an unparsable number. The first exception stops filling, and
                // nothing is sent.
                try {
                    // CreatedBy feeds both CreatedByUserId here and CaptainId further down.
                    if (holder.getRow().get(position).get("CreatedBy").equalsIgnoreCase("")) {
                        jsonObjMaster.put("CreatedByUserId", "");
                    } else {
                        jsonObjMaster.put("CreatedByUserId", holder.getRow().get(position).get("CreatedBy"));
                    }
                    if (holder.getRow().get(position).get("OrderStatus").equalsIgnoreCase("")) {
                        jsonObjMaster.put("OrderStatus", "");
                    } else {
                        jsonObjMaster.put("OrderStatus", holder.getRow().get(position).get("OrderStatus"));
                    }
                    // Numeric master fields go through Double.parseDouble, so they are sent as
                    // JSON numbers: a stored "105.00" becomes 105.0 and an empty value becomes
                    // 0.0.
                    if (!holder.getRow().get(position).get("TotalAmountAfterDiscount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalAfterDiscount", Double.parseDouble((String) holder.getRow().get(position).get("TotalAmountAfterDiscount")));
                    } else {
                        jsonObjMaster.put("TotalAfterDiscount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalTax3Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax3Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax3Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax3Amount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalDisplayAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalDisplayAmount", Double.parseDouble((String) holder.getRow().get(position).get("TotalDisplayAmount")));
                    } else {
                        jsonObjMaster.put("TotalDisplayAmount", 0.0);
                    }
                    // InvoiceDate is sent as stored text under the key SalesReturnDate, with no
                    // reformatting.
                    if (!holder.getRow().get(position).get("InvoiceDate").equalsIgnoreCase("")) {
                        jsonObjMaster.put("SalesReturnDate", holder.getRow().get(position).get("InvoiceDate"));
                    } else {
                        jsonObjMaster.put("SalesReturnDate", "");
                    }
                    if (!holder.getRow().get(position).get("RoundOffAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("RoundOffAmount", Double.parseDouble((String) holder.getRow().get(position).get("RoundOffAmount")));
                    } else {
                        jsonObjMaster.put("RoundOffAmount", 0.0);
                    }
                    // An empty Remarks is replaced by the literal QPOS rather than sent empty.
                    if (!holder.getRow().get(position).get("Remarks").equalsIgnoreCase("")) {
                        jsonObjMaster.put("Remarks", holder.getRow().get(position).get("Remarks"));
                    } else {
                        jsonObjMaster.put("Remarks", "QPOS");
                    }
                    // DeliveryCharges, like the service charge fields further down, is a constant
                    // here and is not read from the row.
                    jsonObjMaster.put("DeliveryCharges", 0.0);
                    // DiscountBy is sent under the key Discountby with a lowercase b.
                    if (!holder.getRow().get(position).get("DiscountBy").equalsIgnoreCase("")) {
                        jsonObjMaster.put("Discountby", holder.getRow().get(position).get("DiscountBy"));
                    } else {
                        jsonObjMaster.put("Discountby", "");
                    }
                    if (!holder.getRow().get(position).get("TotalTax5Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax5Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax5Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax5Amount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalGrossAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalGrossAmount", Double.parseDouble((String) holder.getRow().get(position).get("TotalGrossAmount")));
                    } else {
                        jsonObjMaster.put("TotalGrossAmount", 0.0);
                    }
                    // TenantId and POSRetailOutletId come from the session, not from the row.
                    jsonObjMaster.put("TenantId", SessionManager.getTenantID());
                    if (!holder.getRow().get(position).get("TotalTax2Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax2Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax2Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax2Amount", 0.0);
                    }
                    // AgainstInvoiceId fills OrderNo here, AgainstInvoiceId at the end of the
                    // master, and InvoiceId in the payment object.
                    if (!holder.getRow().get(position).get("AgainstInvoiceId").equalsIgnoreCase("")) {
                        jsonObjMaster.put("OrderNo", holder.getRow().get(position).get("AgainstInvoiceId"));
                    } else {
                        jsonObjMaster.put("OrderNo", "");
                    }
                    if (!holder.getRow().get(position).get("CustomerId").equalsIgnoreCase("")) {
                        jsonObjMaster.put("CustomerId", holder.getRow().get(position).get("CustomerId"));
                    } else {
                        jsonObjMaster.put("CustomerId", "");
                    }
                    jsonObjMaster.put("TaxPercentageonSC", 0.0);
                    jsonObjMaster.put("AddServiceChargeAmt", 0.0);
                    // Customer contact columns are renamed on the way out: CustomerMobileNumber to
                    // MobileNumber, CustomerAlternateNumber to AlternateNumber and CustomerAddress
                    // to Address.
                    if (!holder.getRow().get(position).get("CustomerMobileNumber").equalsIgnoreCase("")) {
                        jsonObjMaster.put("MobileNumber", holder.getRow().get(position).get("CustomerMobileNumber"));
                    } else {
                        jsonObjMaster.put("MobileNumber", "");
                    }
                    if (!holder.getRow().get(position).get("SubTotalAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("SubTotalAmount", Double.parseDouble((String) holder.getRow().get(position).get("SubTotalAmount")));
                    } else {
                        jsonObjMaster.put("SubTotalAmount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalTax4Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax4Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax4Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax4Amount", 0.0);
                    }
                    jsonObjMaster.put("TaxAmountonSC", 0.0);
                    jsonObjMaster.put("TaxIdonSC", "");
                    // DiscountDate is passed on as stored text, empty when unset.
                    if (!holder.getRow().get(position).get("DiscountDate").equalsIgnoreCase("")) {
                        jsonObjMaster.put("DiscountDate", holder.getRow().get(position).get("DiscountDate"));
                    } else {
                        jsonObjMaster.put("DiscountDate", "");
                    }
                    jsonObjMaster.put("POSRetailOutletId", SessionManager.getOutletID());
                    if (!holder.getRow().get(position).get("TotalAmountAfterTax").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalAmountAfterTax", Double.parseDouble((String) holder.getRow().get(position).get("TotalAmountAfterTax")));
                    } else {
                        jsonObjMaster.put("TotalAmountAfterTax", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalBaseAmount").equalsIgnoreCase("")) {
                        // TotalBaseAmount is sent under the key TotalBasePrice.
                        jsonObjMaster.put("TotalBasePrice", Double.parseDouble((String) holder.getRow().get(position).get("TotalBaseAmount")));
                    } else {
                        jsonObjMaster.put("TotalBasePrice", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalTax1Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax1Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax1Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax1Amount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalAmountBeforeTax").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalAmountBeforeTax", Double.parseDouble((String) holder.getRow().get(position).get("TotalAmountBeforeTax")));
                    } else {
                        jsonObjMaster.put("TotalAmountBeforeTax", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalDiscountPercentage").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalDiscountPercentage", Double.parseDouble((String) holder.getRow().get(position).get("TotalDiscountPercentage")));
                    } else {
                        jsonObjMaster.put("TotalDiscountPercentage", 0.0);
                    }
                    jsonObjMaster.put("AddServiceChargePercentage", 0.0);
                    if (!holder.getRow().get(position).get("CustomerName").equalsIgnoreCase("")) {
                        jsonObjMaster.put("CustomerName", holder.getRow().get(position).get("CustomerName"));
                    } else {
                        jsonObjMaster.put("CustomerName", "");
                    }
                    if (!holder.getRow().get(position).get("InvoiceNumber").equalsIgnoreCase("")) {
                        jsonObjMaster.put("SalesReturnNumber", holder.getRow().get(position).get("InvoiceDisplayId"));
                    } else {
                        jsonObjMaster.put("SalesReturnNumber", "");
                    }
                    if (!holder.getRow().get(position).get("OtherAdditionalAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("OtherAdditionalAmount", Double.parseDouble((String) holder.getRow().get(position).get("OtherAdditionalAmount")));
                    } else {
                        jsonObjMaster.put("OtherAdditionalAmount", 0.0);
                    }
                    // CaptainId repeats CreatedBy, so both user ids in the master carry the same
                    // value.
                    if (!holder.getRow().get(position).get("CreatedBy").equalsIgnoreCase("")) {
                        jsonObjMaster.put("CaptainId", holder.getRow().get(position).get("CreatedBy"));
                    } else {
                        jsonObjMaster.put("CaptainId", "");
                    }
                    if (!holder.getRow().get(position).get("InvoiceType").equalsIgnoreCase("")) {
                        jsonObjMaster.put("InvoiceType", holder.getRow().get(position).get("InvoiceType"));
                    } else {
                        jsonObjMaster.put("InvoiceType", "");
                    }
                    if (!holder.getRow().get(position).get("TotalDiscountAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalDiscountAmount", Double.parseDouble((String) holder.getRow().get(position).get("TotalDiscountAmount")));
                    } else {
                        jsonObjMaster.put("TotalDiscountAmount", 0.0);
                    }
                    // RestaurantSetupId is sent as empty text for every return.
                    jsonObjMaster.put("RestaurantSetupId", "");
                    if (!holder.getRow().get(position).get("OtherDeductionAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("OtherDeductionAmount", Double.parseDouble((String) holder.getRow().get(position).get("OtherDeductionAmount")));
                    } else {
                        jsonObjMaster.put("OtherDeductionAmount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("CustomerAlternateNumber").equalsIgnoreCase("")) {
                        jsonObjMaster.put("AlternateNumber", holder.getRow().get(position).get("CustomerAlternateNumber"));
                    } else {
                        jsonObjMaster.put("AlternateNumber", "");
                    }
                    if (!holder.getRow().get(position).get("CustomerAddress").equalsIgnoreCase("")) {
                        jsonObjMaster.put("Address", holder.getRow().get(position).get("CustomerAddress"));
                    } else {
                        jsonObjMaster.put("Address", "");
                    }
                    // TotalAmount is the same column the default payment row's Amount was
                    // formatted from in openPostInvoiceDialog.
                    if (!holder.getRow().get(position).get("TotalAmount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalAmount", Double.parseDouble((String) holder.getRow().get(position).get("TotalAmount")));
                    } else {
                        jsonObjMaster.put("TotalAmount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalTax6Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax6Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax6Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax6Amount", 0.0);
                    }
                    if (!holder.getRow().get(position).get("TotalTax6Amount").equalsIgnoreCase("")) {
                        jsonObjMaster.put("TotalTax6Amount", Double.parseDouble((String) holder.getRow().get(position).get("TotalTax6Amount")));
                    } else {
                        jsonObjMaster.put("TotalTax6Amount", 0.0);
                    }
                    // SalesReturnId repeats InvoiceId, which is already sent as POSRefNo.
                    jsonObjMaster.put("SalesReturnId", InvoiceId);

                    if (!holder.getRow().get(position).get("AgainstInvoiceId").equalsIgnoreCase("")) {
                        jsonObjMaster.put("AgainstInvoiceId", holder.getRow().get(position).get("AgainstInvoiceId"));
                    } else {
                        jsonObjMaster.put("AgainstInvoiceId", "");
                    }


                } catch (Exception e) {
                    // At this point the loader has not been shown and no request made, so
                    // RetryCount is left unchanged and the return stays listed.
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.showShortToast(mActivity, "Unable to post sales return");
                    return;
                }

            } catch (Exception e) {
                // Only the POSRefNo put sits outside the inner try; a failure there is printed and
                // building goes on.
                e.printStackTrace();
            }

            // The master object is wrapped in brackets by string concatenation, giving a
            // one-element JSON array such as [{...}].
            String json_InvoiceMaster = "[" + jsonObjMaster.toString() + "]";

            try {
                // One object is built per SalesReturnTrans row. Unlike the master, line amounts
                // are put as the stored text, so non-empty values go out as JSON strings and empty
                // ones as the number 0.0. An exception stops the loop, and nothing is sent.
                for (int i = 0; i < holderTrans.getRow().size(); i++) {
                    JSONObject jsonObjTrans = new JSONObject();
                    jsonObjTrans.put("POSRefNo", String.valueOf(InvoiceId));

                    if (!holderTrans.getRow().get(i).get("Tax5Percentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax5Percentage", holderTrans.getRow().get(i).get("Tax5Percentage"));
                    } else {
                        jsonObjTrans.put("Tax5Percentage", 0.0);
                    }
                    // Inclusive flags use Boolean.parseBoolean, which gives true only for the text
                    // true in any case: "TRUE" gives true, while "1", "yes" or empty give false.
                    if (!holderTrans.getRow().get(i).get("Tax1Inclusive").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax1Inclusive", Boolean.parseBoolean((String) holderTrans.getRow().get(i).get("Tax1Inclusive")));
                    } else {
                        jsonObjTrans.put("Tax1Inclusive", false);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax4Inclusive").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax4Inclusive", Boolean.parseBoolean((String) holderTrans.getRow().get(i).get("Tax4Inclusive")));
                    } else {
                        jsonObjTrans.put("Tax4Inclusive", false);
                    }
                    if (!holderTrans.getRow().get(i).get("DiscountAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("DiscountAmount", holderTrans.getRow().get(i).get("DiscountAmount"));
                    } else {
                        jsonObjTrans.put("DiscountAmount", 0.0);
                    }
                    jsonObjTrans.put("LineNo", 1);

                    // Tax ids fall back to empty text rather than to 0.0.
                    if (!holderTrans.getRow().get(i).get("Tax3Id").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax3Id", holderTrans.getRow().get(i).get("Tax3Id"));
                    } else {
                        jsonObjTrans.put("Tax3Id", "");
                    }
                    jsonObjTrans.put("TenantId", SessionManager.getTenantID());
                    if (!holderTrans.getRow().get(i).get("Tax3AssessableAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax3AssessableAmount", holderTrans.getRow().get(i).get("Tax3AssessableAmount"));
                    } else {
                        jsonObjTrans.put("Tax3AssessableAmount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax6Id").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax6Id", holderTrans.getRow().get(i).get("Tax6Id"));
                    } else {
                        jsonObjTrans.put("Tax6Id", "");
                    }
                    if (!holderTrans.getRow().get(i).get("Tax3Inclusive").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax3Inclusive", Boolean.parseBoolean((String) holderTrans.getRow().get(i).get("Tax3Inclusive")));
                    } else {
                        jsonObjTrans.put("Tax3Inclusive", false);
                    }
                    // BaseAmount, ItemRate, ItemDescription, ItemName and ItemQuantity are renamed
                    // to BasePrice, Rate, Description, Name and Quantity in the line object.
                    if (!holderTrans.getRow().get(i).get("BaseAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("BasePrice", (holderTrans.getRow().get(i).get("BaseAmount")));
                    } else {
                        jsonObjTrans.put("BasePrice", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("DisplayAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("DisplayAmount", (holderTrans.getRow().get(i).get("DisplayAmount")));
                    } else {
                        jsonObjTrans.put("DisplayAmount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax6Inclusive").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax6Inclusive", Boolean.parseBoolean((String) holderTrans.getRow().get(i).get("Tax6Inclusive")));
                    } else {
                        jsonObjTrans.put("Tax6Inclusive", false);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax2Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax2Amount", (holderTrans.getRow().get(i).get("Tax2Amount")));
                    } else {
                        jsonObjTrans.put("Tax2Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax4Id").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax4Id", holderTrans.getRow().get(i).get("Tax4Id"));
                    } else {
                        jsonObjTrans.put("Tax4Id", "");
                    }
                    if (!holderTrans.getRow().get(i).get("Tax2Percentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax2Percentage", holderTrans.getRow().get(i).get("Tax2Percentage"));
                    } else {
                        jsonObjTrans.put("Tax2Percentage", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax5Id").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax5Id", holderTrans.getRow().get(i).get("Tax5Id"));
                    } else {
                        jsonObjTrans.put("Tax5Id", "");
                    }
                    if (!holderTrans.getRow().get(i).get("ItemRate").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Rate", holderTrans.getRow().get(i).get("ItemRate"));
                    } else {
                        jsonObjTrans.put("Rate", 0.0);
                    }

                    if (!holderTrans.getRow().get(i).get("AmountBeforeTax").equalsIgnoreCase("")) {
                        jsonObjTrans.put("AmountBeforeTax", (holderTrans.getRow().get(i).get("AmountBeforeTax")));
                    } else {
                        jsonObjTrans.put("AmountBeforeTax", 0.0);
                    }

                    if (!holderTrans.getRow().get(i).get("Tax1Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax1Amount", holderTrans.getRow().get(i).get("Tax1Amount"));
                    } else {
                        jsonObjTrans.put("Tax1Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Amount", holderTrans.getRow().get(i).get("Amount"));
                    } else {
                        jsonObjTrans.put("Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("ItemDescription").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Description", (holderTrans.getRow().get(i).get("ItemDescription")));
                    } else {
                        jsonObjTrans.put("Description", "");
                    }
                    if (!holderTrans.getRow().get(i).get("ItemId").equalsIgnoreCase("")) {
                        jsonObjTrans.put("ItemId", holderTrans.getRow().get(i).get("ItemId"));
                    } else {
                        jsonObjTrans.put("ItemId", "");
                    }

                    // An empty quantity is sent as the integer 0, not 0.0 as the amount fields
                    // are.
                    if (!holderTrans.getRow().get(i).get("ItemQuantity").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Quantity", (holderTrans.getRow().get(i).get("ItemQuantity")));
                    } else {
                        jsonObjTrans.put("Quantity", 0);
                    }

                    if (!holderTrans.getRow().get(i).get("Tax2Id").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax2Id", holderTrans.getRow().get(i).get("Tax2Id"));
                    } else {
                        jsonObjTrans.put("Tax2Id", "");
                    }
                    if (!holderTrans.getRow().get(i).get("AmountAfterTax").equalsIgnoreCase("")) {
                        jsonObjTrans.put("AmountAfterTax", holderTrans.getRow().get(i).get("AmountAfterTax"));
                    } else {
                        jsonObjTrans.put("AmountAfterTax", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax5Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax5Amount", holderTrans.getRow().get(i).get("Tax5Amount"));
                    } else {
                        jsonObjTrans.put("Tax5Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax2AssessableAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax2AssessableAmount", holderTrans.getRow().get(i).get("Tax2AssessableAmount"));
                    } else {
                        jsonObjTrans.put("Tax2AssessableAmount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax1Id").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax1Id", holderTrans.getRow().get(i).get("Tax1Id"));
                    } else {
                        jsonObjTrans.put("Tax1Id", "");
                    }
                    if (!holderTrans.getRow().get(i).get("Tax3Percentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax3Percentage", holderTrans.getRow().get(i).get("Tax3Percentage"));
                    } else {
                        jsonObjTrans.put("Tax3Percentage", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("AmountAfterDiscount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("AmountAfterDiscount", holderTrans.getRow().get(i).get("AmountAfterDiscount"));
                    } else {
                        jsonObjTrans.put("AmountAfterDiscount", 0.0);
                    }
                    // MasterId is set from the return's InvoiceId, the same value the lines were
                    // queried by.
                    jsonObjTrans.put("MasterId", InvoiceId);
                    if (!holderTrans.getRow().get(i).get("Tax4Percentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax4Percentage", holderTrans.getRow().get(i).get("Tax4Percentage"));
                    } else {
                        jsonObjTrans.put("Tax4Percentage", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax4Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax4Amount", holderTrans.getRow().get(i).get("Tax4Amount"));
                    } else {
                        jsonObjTrans.put("Tax4Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("ItemName").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Name", holderTrans.getRow().get(i).get("ItemName"));
                    } else {
                        jsonObjTrans.put("Name", "");
                    }
                    if (!holderTrans.getRow().get(i).get("Tax5Inclusive").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax5Inclusive", Boolean.parseBoolean((String) holderTrans.getRow().get(i).get("Tax5Inclusive")));
                    } else {
                        jsonObjTrans.put("Tax5Inclusive", false);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax3Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax3Amount", holderTrans.getRow().get(i).get("Tax3Amount"));
                    } else {
                        jsonObjTrans.put("Tax3Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax1Percentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax1Percentage", holderTrans.getRow().get(i).get("Tax1Percentage"));
                    } else {
                        jsonObjTrans.put("Tax1Percentage", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax6Amount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax6Amount", holderTrans.getRow().get(i).get("Tax6Amount"));
                    } else {
                        jsonObjTrans.put("Tax6Amount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax6Percentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax6Percentage", holderTrans.getRow().get(i).get("Tax6Percentage"));
                    } else {
                        jsonObjTrans.put("Tax6Percentage", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax2Inclusive").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax2Inclusive", Boolean.parseBoolean((String) holderTrans.getRow().get(i).get("Tax2Inclusive")));
                    } else {
                        jsonObjTrans.put("Tax2Inclusive", false);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax5AssessableAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax5AssessableAmount", holderTrans.getRow().get(i).get("Tax5AssessableAmount"));
                    } else {
                        jsonObjTrans.put("Tax5AssessableAmount", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax4AssessableAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax4AssessableAmount", holderTrans.getRow().get(i).get("Tax4AssessableAmount"));
                    } else {
                        jsonObjTrans.put("Tax4AssessableAmount", 0.0);
                    }
                    // Id is sent as empty text for every line.
                    jsonObjTrans.put("Id", "");
                    if (!holderTrans.getRow().get(i).get("Tax1AssessableAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax1AssessableAmount", holderTrans.getRow().get(i).get("Tax1AssessableAmount"));
                    } else {
                        jsonObjTrans.put("Tax1AssessableAmount", 0.0);
                    }

                    if (!holderTrans.getRow().get(i).get("DiscountPercentage").equalsIgnoreCase("")) {
                        jsonObjTrans.put("DiscountPercentage", holderTrans.getRow().get(i).get("DiscountPercentage"));
                    } else {
                        jsonObjTrans.put("DiscountPercentage", 0.0);
                    }
                    if (!holderTrans.getRow().get(i).get("Tax6AssessableAmount").equalsIgnoreCase("")) {
                        jsonObjTrans.put("Tax6AssessableAmount", holderTrans.getRow().get(i).get("Tax6AssessableAmount"));
                    } else {
                        jsonObjTrans.put("Tax6AssessableAmount", 0.0);
                    }


                    // Objects are appended in the order the SalesReturnTrans rows were read; with
                    // no lines the array stays empty and json_InvoiceTrans is [].
                    jsonArrTrans.put(jsonObjTrans);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed line ends the method before the loader or the request, as a failed
                // master field does.
                dialog.dismiss();
                Toast.showShortToast(mActivity, "Unable to post sales return");
                return;
            }
            // JSONArray.toString already yields bracketed text, so no wrapping is needed here,
            // unlike the master and payment.
            String json_InvoiceTrans = jsonArrTrans.toString();
            JSONObject jsonObjPyaments = new JSONObject();
            try {
                // Only the first payment row is read. For a default row inserted by
                // openPostInvoiceDialog, CardNumber is empty and TransactionNumber and
                // TerminalNumber go out as 0.
                if (!holderPayment.getRow().get(0).get("CardNumber").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("CardNumber", holderPayment.getRow().get(0).get("CardNumber"));
                } else {
                    jsonObjPyaments.put("CardNumber", "");
                }
                jsonObjPyaments.put("POSRefNo", InvoiceId);
                // The stored amount text is parsed back to a number, so a row written as "12.50"
                // goes out as 12.5.
                if (!holderPayment.getRow().get(0).get("Amount").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("Amount", Double.parseDouble((String) holderPayment.getRow().get(0).get("Amount")));
                } else {
                    jsonObjPyaments.put("Amount", 0.0);
                }
                // Coupon slots are constants: the numbers are empty text and the amounts integer
                // 0.
                jsonObjPyaments.put("Coupon2Amount", 0);
                jsonObjPyaments.put("Coupon1Number", "");
                // The account config id comes from the session, not from the payment row.
                jsonObjPyaments.put("POSRetailOutletAccConfigId", SessionManager.getConfiguredAccountId());
                if (!holderPayment.getRow().get(0).get("Remarks").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("Remarks", holderPayment.getRow().get(0).get("Remarks"));
                } else {
                    jsonObjPyaments.put("Remarks", "");
                }
                jsonObjPyaments.put("Coupon4Number", "");
                jsonObjPyaments.put("Coupon2Number", "");
                // For a default row, ReceivedBy holds the user id recorded when the row was
                // inserted.
                if (!holderPayment.getRow().get(0).get("ReceivedBy").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("ReceivedByUserID", holderPayment.getRow().get(0).get("ReceivedBy"));
                } else {
                    jsonObjPyaments.put("ReceivedByUserID", "");
                }
                jsonObjPyaments.put("Coupon3Number", "");
                jsonObjPyaments.put("TenantId", SessionManager.getTenantID());
                // PaymentType is the type chosen when the row was made, which for a default row is
                // the first PaymentMethod type or CASH.
                if (!holderPayment.getRow().get(0).get("PaymentType").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("PaymentType", holderPayment.getRow().get(0).get("PaymentType"));
                } else {
                    jsonObjPyaments.put("PaymentType", "");
                }

                jsonObjPyaments.put("Coupon3Amount", 0);
                jsonObjPyaments.put("Coupon1Amount", 0);
                jsonObjPyaments.put("Coupon4Amount", 0);

                // Empty transaction and terminal numbers are sent as integer 0, while an empty
                // card number stays empty text.
                if (!holderPayment.getRow().get(0).get("TransactionNumber").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("TransactionNumber", holderPayment.getRow().get(0).get("TransactionNumber"));
                } else {
                    jsonObjPyaments.put("TransactionNumber", 0);
                }
                if (!holderPayment.getRow().get(0).get("TerminalNumber").equalsIgnoreCase("")) {
                    jsonObjPyaments.put("TerminalNumber", holderPayment.getRow().get(0).get("TerminalNumber"));
                } else {
                    jsonObjPyaments.put("TerminalNumber", 0);
                }
                // InvoiceId here carries the return's AgainstInvoiceId, while POSRefNo above
                // carries the return's own InvoiceId.
                jsonObjPyaments.put("InvoiceId", holder.getRow().get(position).get("AgainstInvoiceId"));
                // E-money and finance fields are constants for a return, empty text or integer 0.
                jsonObjPyaments.put("ApprovalCode", "");
                jsonObjPyaments.put("EMoneyId", "");
                jsonObjPyaments.put("EMoneyTransectionId", "");
                jsonObjPyaments.put("FinanceCompany", "");
                jsonObjPyaments.put("FinanceDownPayment", 0);
                jsonObjPyaments.put("FinanceLoanAmount", 0);
                jsonObjPyaments.put("FinanceDBD", 0);
                jsonObjPyaments.put("ProcessingFeesAmount", 0);


            } catch (Exception e) {
                // A failure here is only printed, so the payment array is still sent, holding
                // whatever keys were put before the failing field.
                e.printStackTrace();
            }

            // Wrapped the same way as the master into a one-element array.
            String json_InvoicePayment = "[" + jsonObjPyaments.toString() + "]";

            // The loader is shown before the call and hidden in onResponse or onFailure.
            final CustomLoaderDialog mCustomLoaderDialog = new CustomLoaderDialog(mActivity);
            mCustomLoaderDialog.show(false);

            // A new OkHttp client and Retrofit instance are built on each post attempt.
            OkHttpClient.Builder mOkHttp = new OkHttpClient.Builder();

            // Connect, write and read each allow up to five minutes, so a stalled server keeps the
            // loader up for a long time before onFailure runs.
            mOkHttp.connectTimeout(5L, TimeUnit.MINUTES);
            mOkHttp.writeTimeout(5L, TimeUnit.MINUTES);
            mOkHttp.readTimeout(5L, TimeUnit.MINUTES);

            OkHttpClient client = mOkHttp.build();

            // The base URL comes from the session; Retrofit requires it to end with a slash and
            // throws IllegalArgumentException while building otherwise.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SessionManager.getURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();


            ApiInterface mAPIInterface = retrofit.create(ApiInterface.class);

            boolean isOwn = false;

            if (SessionManager.getOutletType().equalsIgnoreCase("OWN")) {
                isOwn = true;
            } else {
                isOwn = false;
            }

            // Session credentials and ids go first, then the three JSON strings in master, lines,
            // payment order, matching the parameter order of ApiInterface.postSalesReturnToServer.
            Call<PostOrderToServerPojo> mServerCall = mAPIInterface.postSalesReturnToServer(SessionManager.getRegistrationKey(),
                    SessionManager.getDeviceID(),
                    SessionManager.getEnterpriseID(),
                    SessionManager.getOutletID(),
                    SessionManager.getTenantID(),
                    json_InvoiceMaster,
                    json_InvoiceTrans,
                    json_InvoicePayment);

            // The session ids and all three payloads are logged before the call is queued.
            Logg.e("DeviceFingerPrintKey", SessionManager.getDeviceID());
            Logg.e("EnterpriseId", SessionManager.getEnterpriseID());
            Logg.e("POSRetailOutletId", SessionManager.getOutletID());
            Logg.e("TenantId", SessionManager.getTenantID());

            Logg.e("IsOWN", String.valueOf(isOwn));
            Logg.e("Json_InvoiceMaster", json_InvoiceMaster);
            Logg.e("Json_InvoiceTrans", json_InvoiceTrans);
            Logg.e("Json_InvoicePayment", json_InvoicePayment);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure on the main thread, where the dialogs and database are
            // touched.
            mServerCall.enqueue(new Callback<PostOrderToServerPojo>() {
                @Override
                public void onResponse(Call<PostOrderToServerPojo> call, Response<PostOrderToServerPojo> response) {

                    try {
                        // The confirm dialog is dismissed and the loader hidden before the body is
                        // inspected, so both close on every response, including error codes.
                        dialog.dismiss();
                        if (mCustomLoaderDialog.isShowing()) {
                            mCustomLoaderDialog.hide();
                        }
                        // Retrofit returns a null body for an HTTP error status; that case ends in
                        // the final else, which only increments RetryCount and shows no message.
                        if (response.body() != null) {
                            // Code 1 with entries in dtResponse: if any entry has IsPOSPost true
                            // the return is marked submitted, RetryCount goes up either way, and
                            // the screen restarts. Code 1 with no entries only increments
                            // RetryCount, with no message and no restart.
                            if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                                if (response.body().getDtResponse() != null && response.body().getDtResponse().size() > 0) {

                                    boolean periodIsClosed = false;

                                    // The loop stops at the first entry whose IsPOSPost is true; a
                                    // null IsPOSPost counts as false.
                                    for (int i = 0; i < response.body().getDtResponse().size(); i++) {
                                        if (response.body().getDtResponse().get(i).getIsPOSPost() != null
                                                && response.body().getDtResponse().get(i).getIsPOSPost().equals(true)) {
                                            periodIsClosed = true;
                                            break;
                                        }
                                    }

                                    if (periodIsClosed) {
                                        // RetryCount is read back as text and incremented, so a
                                        // stored "2" is written as "3". A missing row or a null
                                        // RetryCount writes 0 instead, and non-numeric text throws
                                        // into the catch below.
                                        DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                                        int getretryCount = 0;
                                        if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                                && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                                            int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                                            getretryCount = retryCount + 1;
                                        }
                                        // Writing the text true is what removes the return from
                                        // the list query, which selects SubmittedToServer =
                                        // 'false'.
                                        QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"SubmittedToServer", "RetryCount"}, new String[]{"true", String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});
                                    } else {
                                        DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                                        int getretryCount = 0;
                                        if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                                && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                                            int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                                            getretryCount = retryCount + 1;
                                        }
                                        // Only RetryCount changes here, so the return stays listed
                                        // and can be posted again.
                                        QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});
                                    }

                                    // Starting a fresh instance and finishing this one re-runs
                                    // onCreate, which queries the list again so a return marked
                                    // submitted no longer appears.
                                    Intent i = new Intent(mActivity, PendingPostSalesReturnActivity.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    // Same RetryCount increment as above; the return stays listed
                                    // and no message is shown.
                                    DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                                    int getretryCount = 0;
                                    if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                            && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                                        int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                                        getretryCount = retryCount + 1;
                                    }
                                    QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});

                                }
                            } else if (response.body().getResponseCode().equalsIgnoreCase("-555")) {
                                // Code -555 is handled like an accepted post: the return is marked
                                // submitted, RetryCount goes up, the server message is shown and
                                // the screen restarts.
                                DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                                int getretryCount = 0;
                                if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                        && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                                    int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                                    getretryCount = retryCount + 1;
                                }
                                QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"SubmittedToServer", "RetryCount"}, new String[]{"true", String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});
                                Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                Intent i = new Intent(mActivity, PendingPostSalesReturnActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                // Any other code only increments RetryCount and shows the server's
                                // message; the screen is not restarted, so the grid keeps showing
                                // the same rows.
                                DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                                int getretryCount = 0;
                                if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                        && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                                    int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                                    getretryCount = retryCount + 1;
                                }
                                QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});
                                Toast.showShortToast(mActivity, response.body().getResponseMsg());
                            }
                        } else {

                            // No body: RetryCount goes up and nothing else changes.
                            DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                            int getretryCount = 0;
                            if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                    && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                                int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                                getretryCount = retryCount + 1;
                            }
                            QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});

                        }
                    } catch (Exception e) {

                        // Any exception thrown while handling the response, such as a null
                        // response code, lands here and increments RetryCount with the same read
                        // and update.
                        DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                        int getretryCount = 0;
                        if (mDataHolder != null && mDataHolder.getRow().size() > 0
                                && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                            int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                            getretryCount = retryCount + 1;
                        }
                        QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<PostOrderToServerPojo> call, Throwable t) {
                    // Network errors and timeouts land here: both dialogs close and RetryCount
                    // goes up, but no message is shown and SubmittedToServer stays 'false'.
                    dialog.dismiss();
                    if (mCustomLoaderDialog.isShowing()) {
                        mCustomLoaderDialog.hide();
                    }
                    Logg.e("FAIL", t.getMessage());
                    DataHolder mDataHolder = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + (String) holder.getRow().get(position).get("InvoiceId") + "'");
                    int getretryCount = 0;
                    if (mDataHolder != null && mDataHolder.getRow().size() > 0
                            && mDataHolder.getRow().get(0).get("RetryCount") != null) {
                        int retryCount = Integer.parseInt((String) mDataHolder.getRow().get(0).get("RetryCount"));
                        getretryCount = retryCount + 1;
                    }
                    // Same read, increment and update as in onResponse, keyed by the return's
                    // InvoiceId.
                    QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(getretryCount)}, "InvoiceId=?", new String[]{(String) holder.getRow().get(position).get("InvoiceId")});
                }
            });

        }
    }

    /**
     * Repeats the list load from onCreate: it queries unsubmitted closed returns and rebinds a new
     * adapter and click listener over the same holder, or shows the no-data label. It is the
     * CallBack method this activity registers for with the posting service in onCreate.
     */
    @Override
    public void updateUI() {
        try {
            final DataHolder holder = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer = 'false'");
            if (holder != null && holder.getRow().size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                listUnPostedInvoices.setVisibility(View.VISIBLE);
                PendingPostSalesReturnAdapter unPostedInvoicesAdapter = new PendingPostSalesReturnAdapter(mActivity, holder);
                listUnPostedInvoices.setAdapter(unPostedInvoicesAdapter);
                unPostedInvoicesAdapter.notifyDataSetChanged();
                listUnPostedInvoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openPostInvoiceDialog(holder, position);
                    }
                });
            } else {
                tvNoDataFound.setVisibility(View.VISIBLE);
                listUnPostedInvoices.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Unlike the load in onCreate, a failure here also shows a toast besides printing the
            // trace.
            Toast.showShortToast(mActivity, "Unable to update UI");
            e.printStackTrace();
        }
    }


}
