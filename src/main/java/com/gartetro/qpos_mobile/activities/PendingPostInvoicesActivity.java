/*
 * Lists closed invoices still marked SubmittedToServer = 'false' and lets the user post one of
 * them to the server. onCreate and updateUI both read that set from InvoiceMaster into a
 * DataHolder, bind it to the grid, and send a tap to openPostInvoiceDialog with the tapped row
 * index. On confirmation the dialog makes sure a PaymentDetail row exists, inserting a default one
 * when there is none, and then postDataToServer builds master, line and payment JSON from the
 * local tables and sends them in one Retrofit call. The response handler raises the invoice's
 * RetryCount, sets SubmittedToServer to 'true' on some replies, and on some paths restarts this
 * activity so the list is read again.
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
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.custom.CustomLoaderDialog;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.PostOrderToServerPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import com.gartetro.qpos_mobile.services.CallBack;
import com.gartetro.qpos_mobile.services.OrderPostingService;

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
 * Screen for closed but unsent invoices. Implementing CallBack supplies updateUI, which a running
 * OrderPostingService can call after onCreate registers this instance with its postOrder object.
 */
public class PendingPostInvoicesActivity extends AppCompatActivity implements Constants, CallBack {

    /**
     * Reference to this activity, set in onCreate. The anonymous listeners and Retrofit callbacks
     * use it as their Context, because inside them `this` is the listener rather than the
     * activity.
     */
    private PendingPostInvoicesActivity mActivity;
    /**
     * Used only for the internet check in the post dialog's confirm button.
     */
    private Utils utils;

    /**
     * Grid of pending invoices and its empty-state label. Exactly one of the two is visible after
     * each load: the grid when the query returns rows, the label when it returns none.
     */
    private GridView listUnPostedInvoices;
    private TextView tvNoDataFound;
    /**
     * Replaced by a new adapter on every load in onCreate or updateUI. It is given the same
     * DataHolder whose row indexes the click listener passes on, so grid positions and holder rows
     * line up.
     */
    private PendingPostInvoicesAdapter unPostedInvoicesAdapter;

    /**
     * Back arrow in the layout; its click only finishes the activity.
     */
    private ImageView ivBack;

    /**
     * Sets up the window and views, registers with the posting service, then does the first load
     * of pending invoices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        // Moving this call below setContentView makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen flags hide the status bar for this screen only; they are set on this
        // activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pending_post_invoices);
        mActivity = this;
        // A new Utils per activity instance; nothing else in this class shares it.
        utils = new Utils();

        // Must run before the load block and the back-button wiring, because both read the view
        // fields that findViews fills. Without it those fields stay null.
        findViews();
        // Register UpdateUI
        if (OrderPostingService.getServiceObject() != null) {
            // Registration is skipped when getServiceObject() returns null, and the service then
            // cannot call updateUI on this instance. Each restart of this activity creates a new
            // instance, which registers again here.
            OrderPostingService.getServiceObject().postOrder.registerCallback(this);
        }
        try {
            // SubmittedToServer is stored and compared as text: 'false' here and "true" in the
            // response handler. An invoice that gets "true" drops out of this query on the next
            // load. OrderStatus must be exactly 'CLOSE'.
            final DataHolder holder = QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer = 'false'");
            // Covers both a null result and a query with no rows, which both fall through to the
            // empty-state branch.
            if (holder != null && holder.getRow().size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                listUnPostedInvoices.setVisibility(View.VISIBLE);
                unPostedInvoicesAdapter = new PendingPostInvoicesAdapter(mActivity, holder);
                listUnPostedInvoices.setAdapter(unPostedInvoicesAdapter);
                // The clicked position is used directly as a row index into holder, so the dialog
                // and the post work on the same snapshot the adapter was built from, not on a
                // fresh read.
                listUnPostedInvoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openPostInvoiceDialog(holder, position);
                    }
                });
            } else {
                // Empty-state case: no closed, unsent invoices, so the label replaces the grid.
                tvNoDataFound.setVisibility(View.VISIBLE);
                listUnPostedInvoices.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception during the load is only printed. The views keep whatever visibility
            // the layout gave them, and no click listener is attached to the grid.
            e.printStackTrace();
        }

        // Back simply closes this screen; no list state or pending post is saved.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the three view fields from the layout inflated in onCreate. It returns nothing and
     * must be called after setContentView.
     */
    private void findViews() {
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        listUnPostedInvoices = findViewById(R.id.listUnPostedInvoices);
        ivBack = findViewById(R.id.ivBack);
    }

    /**
     * Open a dialog to confirm the order posting operation
     *
     * @param holder   rows of the pending invoices
     * @param position index of the invoice to post
     */
    private void openPostInvoiceDialog(final DataHolder holder, final int position) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps leave it open. The dialog closes only
        // through Cancel, the no-internet path, a failed JSON build, or the response handler in
        // postDataToServer.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmation);
        // setContentView has already inflated the layout, so the lookups below find their views
        // whether they run before or after show().
        dialog.show();

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_post_invoice));
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(getString(R.string.lbl_confirm_post));
        // The shared confirmation layout has fixed view ids; this dialog replaces every label text
        // with post-specific strings.
        TextView positive = dialog.findViewById(R.id.tvPositive);
        positive.setText(getString(R.string.lbl_post));
        TextView negative = dialog.findViewById(R.id.tvNegative);
        negative.setText(getString(R.string.lbl_cancel));
        // Cancel only closes the dialog. The invoice stays unsent, and no database row is read or
        // written.
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm path: check connectivity, make sure a PaymentDetail row exists for the invoice,
        // then post. The dialog object is handed on to postDataToServer, which dismisses it later.
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without connectivity the post is not attempted and no PaymentDetail row is
                // created, so a later attempt starts from the same state.
                if (utils.isInternetAvailable(mActivity)) {

                    // The InvoiceId is spliced into the SQL text between single quotes. This same
                    // lookup is repeated in postDataToServer to fill the payment JSON.
                    DataHolder dataHolder = QPOS.mDBAdapter.read("SELECT * FROM PaymentDetail WHERE InvoiceId ='"
                            + holder.getRow().get(position).get("InvoiceId") + "'");

                    // An invoice that already has at least one payment row is posted as it is; no
                    // default payment is added.
                    if (dataHolder != null && dataHolder.getRow().size() > 0) {
                        postDataToServer(holder, position, dialog);
                    } else {
                        // Default payment type when PaymentMethod has no rows. Otherwise the
                        // PaymentType of the first row returned by the query is used, with no
                        // ordering applied.
                        String paymentType = "CASH";
                        DataHolder dataHolder1 = QPOS.mDBAdapter.read("SELECT * FROM PaymentMethod");
                        if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
                            paymentType = dataHolder1.getRow().get(0).get("PaymentType");
                        }
                        // When the session has no user id, the session is refilled from the first
                        // UsersMaster row. This must happen before the insert below, because that
                        // insert writes the session user id into ReceivedBy.
                        if (SessionManager.getUserID().equalsIgnoreCase("")) {
                            DataHolder dataHolderLogin;
                            dataHolderLogin = QPOS.mDBAdapter.read("SELECT * FROM UsersMaster");
                            // The session is restored only when a UsersMaster row exists and its
                            // YearKey is non-null. Otherwise ReceivedBy is written from the
                            // still-empty session user id.
                            if (dataHolderLogin != null
                                    && dataHolderLogin.getRow() != null
                                    && dataHolderLogin.getRow().size() > 0
                                    && dataHolderLogin.getRow().get(0).get("YearKey") != null)
                            {
                                SessionManager.setLogin(true);
                                SessionManager.setUserID(dataHolderLogin.getRow().get(0).get("UserId"));
                                SessionManager.setUserName(dataHolderLogin.getRow().get(0).get("UserName"));
                                SessionManager.setUserImage(dataHolderLogin.getRow().get(0).get("UserImage"));
                                SessionManager.setUserRole(dataHolderLogin.getRow().get(0).get("UserRole"));
                                // YearKey must hold an integer string. For example "2" parses to
                                // 2, while a non-numeric value makes Integer.parseInt throw
                                // NumberFormatException inside this click handler.
                                SessionManager.setYearKey(Integer.parseInt(dataHolderLogin.getRow().get(0)
                                        .get("YearKey")));
                            }
                        }
                        // Inserts one default payment for the full invoice total: random UUID id,
                        // invoice and order ids from the tapped row, the chosen payment type, and
                        // the invoice date as receipt date. The amount uses the session's decimal
                        // count in Locale.US. With 2 decimals, the pattern is "%.2f", and
                        // TotalAmount "123.456" is stored as "123.46" with a dot separator, so the
                        // later Double.parseDouble in postDataToServer accepts it.
                        QPOS.mDBAdapter.insert("PaymentDetail",
                                new String[]{"Id", "InvoiceId",
                                        "OrderId", "PaymentType",
                                        "Amount", "ReceiptDate",
                                        "Remarks", "TerminalNumber",
                                        "TransactionNumber", "CardNumber",
                                        "ApprovalCode", "EMoneyId",
                                        "TransactionId", "ReceivedBy"},
                                new String[]{UUID.randomUUID().toString(),
                                        holder.getRow().get(position).get("InvoiceId"),
                                        holder.getRow().get(position).get("OrderId"),
                                        paymentType, String.format(Locale.US, "%." + SessionManager.getDecimal() + "f", Double.parseDouble(holder.getRow().get(position).get("TotalAmount"))),
                                        holder.getRow().get(position).get("InvoiceDate"),
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        SessionManager.getUserID()
                                });
                        // The freshly inserted row is read back by postDataToServer's own
                        // PaymentDetail query, so the insert must happen before this call.
                        postDataToServer(holder, position, dialog);
                    }
                } else {
                    // The dialog is closed here because postDataToServer, which normally closes
                    // it, is never reached on this path.
                    dialog.dismiss();
                    com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_internet_connection));
                }

            }
        });

    }

    /**
     * Builds three JSON payloads for the invoice at position and posts them in one call. The
     * master and line payloads come from the holder row and InvoiceTrans, and the payment payload
     * comes from PaymentDetail. The dialog is dismissed when building master or lines fails, or
     * when a response arrives. Every server outcome and every transport failure then updates
     * RetryCount for the invoice. With a null or empty holder the method does nothing, and the
     * dialog stays open.
     */
    private void postDataToServer(final DataHolder holder, final int position,final Dialog dialog) {
        if (holder != null && holder.getRow().size() > 0) {
            String posRefNo;
            // Line items are matched by MasterId equal to the invoice's InvoiceId. Both reads
            // happen before any JSON is built.
            final DataHolder transHolder = QPOS.mDBAdapter.read("SELECT * FROM InvoiceTrans WHERE MasterId ='"
                    + holder.getRow().get(position).get("InvoiceId")
                    + "'");
            // Read after the caller's optional insert, so a default payment row created moments
            // earlier is found here.
            final DataHolder paymentHolder = QPOS.mDBAdapter.read("SELECT * FROM PaymentDetail WHERE InvoiceId ='"
                    + holder.getRow().get(position).get("InvoiceId") + "'");
            // POSRefNo is the invoice id, which every InvoiceTrans row of this invoice carries as
            // MasterId.
            posRefNo = holder.getRow().get(position).get("InvoiceId");
            //Posting invoice master
            JSONObject Json_InvoiceMaster = new JSONObject();
            try {
                // Every field below falls back to "" or 0.0 when its column holds an empty string.
                // An exception, such as a null column or a non-numeric amount, ends the filling at
                // that field. The catch prints it, closes the dialog, and nothing is sent.
                Json_InvoiceMaster.put("TenantId", SessionManager.getTenantID());

                // Text fields follow one pattern: a non-empty column is sent as stored, and an
                // empty one is sent as "". A null column throws on equalsIgnoreCase and aborts the
                // whole master build through the catch below.
                if (!(holder.getRow().get(position).get("InvoiceType").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("InvoiceType", holder.getRow().get(position).get("InvoiceType"));
                } else {
                    Json_InvoiceMaster.put("InvoiceType", "");
                }
                // The emptiness test reads InvoiceNumber, while the value sent comes from
                // InvoiceDisplayId. If InvoiceDisplayId is null while InvoiceNumber is set, the
                // key is left out, since org.json's put removes a key whose value is null.
                if (!(holder.getRow().get(position).get("InvoiceNumber").
                        equalsIgnoreCase(""))) {
                    // the invoice display id is sent as the invoice number
                    Json_InvoiceMaster.put("InvoiceNumber", holder.getRow().get(position).get("InvoiceDisplayId"));
                } else {
                    Json_InvoiceMaster.put("InvoiceNumber", "");
                }
                if (!(holder.getRow().get(position).get("InvoiceDate").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("InvoiceDate", holder.getRow().get(position).get("InvoiceDate"));
                } else {
                    Json_InvoiceMaster.put("InvoiceDate", "");
                }
                // IsBillCancel is sent as the stored text, not converted to a JSON boolean.
                if (!(holder.getRow().get(position).get("IsBillCancel").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("IsBillCancel", holder.getRow().get(position).get("IsBillCancel"));
                } else {
                    Json_InvoiceMaster.put("IsBillCancel", "");
                }
                if (!(holder.getRow().get(position).get("BillCancelledBy").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("BillCancelledBy", holder.getRow().get(position).get("BillCancelledBy"));
                } else {
                    Json_InvoiceMaster.put("BillCancelledBy", "");
                }
                // CreatedBy is sent twice, as CaptainId here and again as CreatedByUserId further
                // down, and both use the same empty fallback.
                if (!(holder.getRow().get(position).get("CreatedBy").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("CaptainId", holder.getRow().get(position).get("CreatedBy"));
                } else {
                    Json_InvoiceMaster.put("CaptainId", "");
                }
                if (!(holder.getRow().get(position).get("CustomerId").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("CustomerId", holder.getRow().get(position).get("CustomerId"));
                } else {
                    Json_InvoiceMaster.put("CustomerId", "");
                }
                if (!(holder.getRow().get(position).get("CustomerName").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("CustomerName", holder.getRow().get(position).get("CustomerName"));
                } else {
                    Json_InvoiceMaster.put("CustomerName", "");
                }
                // Several keys differ from their column names: CustomerAddress becomes Address,
                // CustomerMobileNumber becomes MobileNumber, and CustomerAlternateNumber becomes
                // AlternateNumber. Renaming one side breaks the mapping silently.
                if (!(holder.getRow().get(position).get("CustomerAddress").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("Address", holder.getRow().get(position).get("CustomerAddress"));
                } else {
                    Json_InvoiceMaster.put("Address", "");
                }
                if (!(holder.getRow().get(position).get("CustomerMobileNumber").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("MobileNumber", holder.getRow().get(position).get("CustomerMobileNumber"));
                } else {
                    Json_InvoiceMaster.put("MobileNumber", "");
                }
                if (!(holder.getRow().get(position).get("CustomerAlternateNumber").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("AlternateNumber", holder.getRow().get(position).get("CustomerAlternateNumber"));
                } else {
                    Json_InvoiceMaster.put("AlternateNumber", "");
                }
                // Remarks is the one text field with a non-empty fallback. A blank remark is sent
                // as "QPOS".
                if (!(holder.getRow().get(position).get("Remarks").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("Remarks", holder.getRow().get(position).get("Remarks"));
                } else {
                    Json_InvoiceMaster.put("Remarks", "QPOS");
                }
                // Amount fields are parsed to doubles so they go out as JSON numbers. "12.50"
                // becomes 12.5, while "12,50" throws NumberFormatException and aborts the master
                // build.
                if (!(holder.getRow().get(position).get("SubTotalAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("SubTotalAmount", Double.parseDouble(
                            holder.getRow().get(position).get("SubTotalAmount")));
                } else {
                    Json_InvoiceMaster.put("SubTotalAmount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalDiscountAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalDiscountAmount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalDiscountAmount")));
                } else {
                    Json_InvoiceMaster.put("TotalDiscountAmount", 0.0);
                }
                // Column TotalAmountAfterDiscount is sent under the shorter key
                // TotalAfterDiscount.
                if (!(holder.getRow().get(position).get("TotalAmountAfterDiscount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalAfterDiscount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalAmountAfterDiscount")));
                } else {
                    Json_InvoiceMaster.put("TotalAfterDiscount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalDisplayAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalDisplayAmount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalDisplayAmount")));
                } else {
                    Json_InvoiceMaster.put("TotalDisplayAmount", 0.0);
                }
                // The six tax totals are handled the same way: parsed when present, 0.0 when the
                // column is empty.
                if (!(holder.getRow().get(position).get("TotalTax1Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalTax1Amount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalTax1Amount")));
                } else {
                    Json_InvoiceMaster.put("TotalTax1Amount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalTax2Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalTax2Amount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalTax2Amount")));
                } else {
                    Json_InvoiceMaster.put("TotalTax2Amount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalTax3Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalTax3Amount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalTax3Amount")));
                } else {
                    Json_InvoiceMaster.put("TotalTax3Amount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalTax4Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalTax4Amount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalTax4Amount")));
                } else {
                    Json_InvoiceMaster.put("TotalTax4Amount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalTax5Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalTax5Amount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalTax5Amount")));
                } else {
                    Json_InvoiceMaster.put("TotalTax5Amount", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalTax6Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalTax6Amount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalTax6Amount")));
                } else {
                    Json_InvoiceMaster.put("TotalTax6Amount", 0.0);
                }
                // The before-tax and after-tax totals are copied as stored; nothing here checks
                // them against the tax totals or against TotalAmount.
                if (!(holder.getRow().get(position).get("TotalAmountBeforeTax").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalAmountBeforeTax", Double.parseDouble(
                            holder.getRow().get(position).get("TotalAmountBeforeTax")));
                } else {
                    Json_InvoiceMaster.put("TotalAmountBeforeTax", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalAmountAfterTax").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalAmountAfterTax", Double.parseDouble(
                            holder.getRow().get(position).get("TotalAmountAfterTax")));
                } else {
                    Json_InvoiceMaster.put("TotalAmountAfterTax", 0.0);
                }
                if (!(holder.getRow().get(position).get("OtherAdditionalAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("OtherAdditionalAmount", Double.parseDouble(
                            holder.getRow().get(position).get("OtherAdditionalAmount")));
                } else {
                    Json_InvoiceMaster.put("OtherAdditionalAmount", 0.0);
                }
                if (!(holder.getRow().get(position).get("OtherDeductionAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("OtherDeductionAmount", Double.parseDouble(
                            holder.getRow().get(position).get("OtherDeductionAmount")));
                } else {
                    Json_InvoiceMaster.put("OtherDeductionAmount", 0.0);
                }
                // TotalAmount is the same column the dialog used to build the default payment
                // amount, so a default payment always matches this master total up to the
                // session's rounding.
                if (!(holder.getRow().get(position).get("TotalAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalAmount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalAmount")));
                } else {
                    Json_InvoiceMaster.put("TotalAmount", 0.0);
                }
                // Rows reach this method only through the CLOSE query, so this normally sends
                // "CLOSE".
                if (!(holder.getRow().get(position).get("OrderStatus").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("OrderStatus", holder.getRow().get(position).get("OrderStatus"));
                } else {
                    Json_InvoiceMaster.put("OrderStatus", "");
                }
                if (!(holder.getRow().get(position).get("CreatedBy").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("CreatedByUserId", holder.getRow().get(position).get("CreatedBy"));
                } else {
                    Json_InvoiceMaster.put("CreatedByUserId", "");
                }
                // RestaurantSetupId is always sent blank by this screen.
                Json_InvoiceMaster.put("RestaurantSetupId", "");
                // The outlet id comes from the session and is sent both here and as a call
                // parameter.
                Json_InvoiceMaster.put("POSRetailOutletId", SessionManager.getOutletID());
                if (!(holder.getRow().get(position).get("RoundOffAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("RoundOffAmount", Double.parseDouble(
                            holder.getRow().get(position).get("RoundOffAmount")));
                } else {
                    Json_InvoiceMaster.put("RoundOffAmount", 0.0);
                }
                // Service charge and delivery charges are always sent as zero; no column is read
                // for them.
                Json_InvoiceMaster.put("AddServiceChargePercentage", 0.0);
                Json_InvoiceMaster.put("AddServiceChargeAmt", 0.0);
                Json_InvoiceMaster.put("DeliveryCharges", 0.0);
                // Column TotalBaseAmount is sent under key TotalBasePrice.
                if (!(holder.getRow().get(position).get("TotalBaseAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalBasePrice", Double.parseDouble(
                            holder.getRow().get(position).get("TotalBaseAmount")));
                } else {
                    Json_InvoiceMaster.put("TotalBasePrice", 0.0);
                }
                if (!(holder.getRow().get(position).get("TotalDiscountPercentage").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalDiscountPercentage", Double.parseDouble(
                            holder.getRow().get(position).get("TotalDiscountPercentage")));
                } else {
                    Json_InvoiceMaster.put("TotalDiscountPercentage", 0.0);
                }
                // The key is spelled "Discountby" with a lower-case b, unlike the column
                // DiscountBy.
                if (!(holder.getRow().get(position).get("DiscountBy").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("Discountby", holder.getRow().get(position).get("DiscountBy"));
                } else {
                    Json_InvoiceMaster.put("Discountby", "");
                }
                if (!(holder.getRow().get(position).get("DiscountDate").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("DiscountDate", holder.getRow().get(position).get("DiscountDate"));
                } else {
                    Json_InvoiceMaster.put("DiscountDate", "");
                }
                // OrderNo carries the raw InvoiceNumber, while the InvoiceNumber key above carries
                // InvoiceDisplayId.
                if (!(holder.getRow().get(position).get("InvoiceNumber").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("OrderNo", holder.getRow().get(position).get("InvoiceNumber"));
                } else {
                    Json_InvoiceMaster.put("OrderNo", "");
                }
                // Tax-on-service-charge fields are fixed: an empty id and zero percentage and
                // amount, matching the zero service charge above.
                Json_InvoiceMaster.put("TaxIdonSC", "");
                Json_InvoiceMaster.put("TaxPercentageonSC", 0.0);
                Json_InvoiceMaster.put("TaxAmountonSC", 0.0);
                if (!(holder.getRow().get(position).get("TotalGrossAmount").
                        equalsIgnoreCase(""))) {
                    Json_InvoiceMaster.put("TotalGrossAmount", Double.parseDouble(
                            holder.getRow().get(position).get("TotalGrossAmount")));
                } else {
                    Json_InvoiceMaster.put("TotalGrossAmount", 0.0);
                }
                // String.valueOf on a null String yields the text "null", so a row without
                // InvoiceId would send "null" here.
                Json_InvoiceMaster.put("POSRefNo", String.valueOf(posRefNo));
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                return;
            }

            // The server receives the single master object wrapped in a one-element array, e.g.
            // "[{...}]".
            final String Json_InvoiceMaster_Str = "[" + Json_InvoiceMaster.toString() + "]";

            //Posting invoice trans
            JSONArray jArrInvoiceTrans = new JSONArray();
            // One JSON object per InvoiceTrans row, in query order. No rows gives "[]", which is
            // still posted; a null transHolder throws on getRow() and is handled by the catch
            // below.
            try {
                for (int i = 0; i < transHolder.getRow().size(); ++i) {
                    JSONObject jObjInvoiceTrans = new JSONObject();
                    // Id and MasterId are always sent blank; each line is tied to its invoice
                    // through POSRefNo instead.
                    jObjInvoiceTrans.put("Id", "");
                    jObjInvoiceTrans.put("MasterId", "");
                    // Unlike the master amounts, line values are sent as the stored strings, not
                    // parsed. Only the empty fallbacks are JSON numbers, so one field can hold
                    // "12.5" on one line and 0.0 on another.
                    if (!(transHolder.getRow().get(i).get("ItemId").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("ItemId", transHolder.getRow().get(i).get("ItemId"));
                    } else {
                        jObjInvoiceTrans.put("ItemId", "");
                    }
                    // Column ItemName is sent as Name and ItemDescription as Description.
                    if (!(transHolder.getRow().get(i).get("ItemName").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Name", transHolder.getRow().get(i).get("ItemName"));
                    } else {
                        jObjInvoiceTrans.put("Name", "");
                    }
                    if (!(transHolder.getRow().get(i).get("ItemDescription").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Description", transHolder.getRow().get(i).get("ItemDescription"));
                    } else {
                        jObjInvoiceTrans.put("Description", "");
                    }
                    // An empty quantity is sent as the integer 0, while the other numeric
                    // fallbacks in this loop use 0.0.
                    if (!(transHolder.getRow().get(i).get("ItemQuantity").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Quantity", transHolder.getRow().get(i).get("ItemQuantity"));
                    } else {
                        jObjInvoiceTrans.put("Quantity", 0);
                    }
                    if (!(transHolder.getRow().get(i).get("ItemRate").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Rate", transHolder.getRow().get(i).get("ItemRate"));
                    } else {
                        jObjInvoiceTrans.put("Rate", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Amount", transHolder.getRow().get(i).get("Amount"));
                    } else {
                        jObjInvoiceTrans.put("Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("DiscountPercentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("DiscountPercentage", transHolder.getRow().get(i).get("DiscountPercentage"));
                    } else {
                        jObjInvoiceTrans.put("DiscountPercentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("DiscountAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("DiscountAmount", transHolder.getRow().get(i).get("DiscountAmount"));
                    } else {
                        jObjInvoiceTrans.put("DiscountAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("AmountAfterDiscount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("AmountAfterDiscount", transHolder.getRow().get(i).get("AmountAfterDiscount"));
                    } else {
                        jObjInvoiceTrans.put("AmountAfterDiscount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("DisplayAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("DisplayAmount", transHolder.getRow().get(i).get("DisplayAmount"));
                    } else {
                        jObjInvoiceTrans.put("DisplayAmount", 0.0);
                    }
                    // Each of the six tax slots sends an id, an assessable amount, a percentage
                    // and an amount. Empty ids become "" and empty numbers become 0.0.
                    if (!(transHolder.getRow().get(i).get("Tax1Id").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax1Id", transHolder.getRow().get(i).get("Tax1Id"));
                    } else {
                        jObjInvoiceTrans.put("Tax1Id", "");
                    }
                    if (!(transHolder.getRow().get(i).get("Tax1AssessableAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax1AssessableAmount", transHolder.getRow().get(i).get("Tax1AssessableAmount"));
                    } else {
                        jObjInvoiceTrans.put("Tax1AssessableAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax1Percentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax1Percentage", transHolder.getRow().get(i).get("Tax1Percentage"));
                    } else {
                        jObjInvoiceTrans.put("Tax1Percentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax1Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax1Amount", transHolder.getRow().get(i).get("Tax1Amount"));
                    } else {
                        jObjInvoiceTrans.put("Tax1Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax2Id").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax2Id", transHolder.getRow().get(i).get("Tax2Id"));
                    } else {
                        jObjInvoiceTrans.put("Tax2Id", "");
                    }
                    if (!(transHolder.getRow().get(i).get("Tax2AssessableAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax2AssessableAmount", transHolder.getRow().get(i).get("Tax2AssessableAmount"));
                    } else {
                        jObjInvoiceTrans.put("Tax2AssessableAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax2Percentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax2Percentage", transHolder.getRow().get(i).get("Tax2Percentage"));
                    } else {
                        jObjInvoiceTrans.put("Tax2Percentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax2Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax2Amount", transHolder.getRow().get(i).get("Tax2Amount"));
                    } else {
                        jObjInvoiceTrans.put("Tax2Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax3Id").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax3Id", transHolder.getRow().get(i).get("Tax3Id"));
                    } else {
                        jObjInvoiceTrans.put("Tax3Id", "");
                    }
                    if (!(transHolder.getRow().get(i).get("Tax3AssessableAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax3AssessableAmount", transHolder.getRow().get(i).get("Tax3AssessableAmount"));
                    } else {
                        jObjInvoiceTrans.put("Tax3AssessableAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax3Percentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax3Percentage", transHolder.getRow().get(i).get("Tax3Percentage"));
                    } else {
                        jObjInvoiceTrans.put("Tax3Percentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax3Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax3Amount", transHolder.getRow().get(i).get("Tax3Amount"));
                    } else {
                        jObjInvoiceTrans.put("Tax3Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax4Id").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax4Id", transHolder.getRow().get(i).get("Tax4Id"));
                    } else {
                        jObjInvoiceTrans.put("Tax4Id", "");
                    }
                    if (!(transHolder.getRow().get(i).get("Tax4AssessableAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax4AssessableAmount", transHolder.getRow().get(i).get("Tax4AssessableAmount"));
                    } else {
                        jObjInvoiceTrans.put("Tax4AssessableAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax4Percentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax4Percentage", transHolder.getRow().get(i).get("Tax4Percentage"));
                    } else {
                        jObjInvoiceTrans.put("Tax4Percentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax4Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax4Amount", transHolder.getRow().get(i).get("Tax4Amount"));
                    } else {
                        jObjInvoiceTrans.put("Tax4Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax5Id").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax5Id", transHolder.getRow().get(i).get("Tax5Id"));
                    } else {
                        jObjInvoiceTrans.put("Tax5Id", "");
                    }
                    if (!(transHolder.getRow().get(i).get("Tax5AssessableAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax5AssessableAmount", transHolder.getRow().get(i).get("Tax5AssessableAmount"));
                    } else {
                        jObjInvoiceTrans.put("Tax5AssessableAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax5Percentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax5Percentage", transHolder.getRow().get(i).get("Tax5Percentage"));
                    } else {
                        jObjInvoiceTrans.put("Tax5Percentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax5Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax5Amount", transHolder.getRow().get(i).get("Tax5Amount"));
                    } else {
                        jObjInvoiceTrans.put("Tax5Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax6Id").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax6Id", transHolder.getRow().get(i).get("Tax6Id"));
                    } else {
                        jObjInvoiceTrans.put("Tax6Id", "");
                    }
                    if (!(transHolder.getRow().get(i).get("Tax6AssessableAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax6AssessableAmount", transHolder.getRow().get(i).get("Tax6AssessableAmount"));
                    } else {
                        jObjInvoiceTrans.put("Tax6AssessableAmount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax6Percentage").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax6Percentage", transHolder.getRow().get(i).get("Tax6Percentage"));
                    } else {
                        jObjInvoiceTrans.put("Tax6Percentage", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax6Amount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax6Amount", transHolder.getRow().get(i).get("Tax6Amount"));
                    } else {
                        jObjInvoiceTrans.put("Tax6Amount", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("AmountBeforeTax").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("AmountBeforeTax", transHolder.getRow().get(i).get("AmountBeforeTax"));
                    } else {
                        jObjInvoiceTrans.put("AmountBeforeTax", 0.0);
                    }
                    if (!(transHolder.getRow().get(i).get("AmountAfterTax").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("AmountAfterTax", transHolder.getRow().get(i).get("AmountAfterTax"));
                    } else {
                        jObjInvoiceTrans.put("AmountAfterTax", 0.0);
                    }
                    // Each line also carries the session tenant id, the same value the master
                    // uses.
                    jObjInvoiceTrans.put("TenantId", SessionManager.getTenantID());
                    // Every line is sent with LineNo 1, whatever its position in the loop.
                    jObjInvoiceTrans.put("LineNo", 1);
                    // Column BaseAmount is sent as BasePrice.
                    if (!(transHolder.getRow().get(i).get("BaseAmount").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("BasePrice", transHolder.getRow().get(i).get("BaseAmount"));
                    } else {
                        jObjInvoiceTrans.put("BasePrice", 0.0);
                    }
                    // Boolean.parseBoolean is true only for "true" in any letter case. "TRUE"
                    // gives true, while "1" or "yes" give false, and an empty column also gives
                    // false.
                    if (!(transHolder.getRow().get(i).get("Tax1Inclusive").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax1Inclusive", Boolean.parseBoolean(transHolder.getRow().get(i).
                                get("Tax1Inclusive")));
                    } else {
                        jObjInvoiceTrans.put("Tax1Inclusive", false);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax2Inclusive").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax2Inclusive", Boolean.parseBoolean(transHolder.getRow().get(i).
                                get("Tax2Inclusive")));
                    } else {
                        jObjInvoiceTrans.put("Tax2Inclusive", false);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax3Inclusive").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax3Inclusive", Boolean.parseBoolean(transHolder.getRow().get(i).
                                get("Tax3Inclusive")));
                    } else {
                        jObjInvoiceTrans.put("Tax3Inclusive", false);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax4Inclusive").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax4Inclusive", Boolean.parseBoolean(transHolder.getRow().get(i).
                                get("Tax4Inclusive")));
                    } else {
                        jObjInvoiceTrans.put("Tax4Inclusive", false);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax5Inclusive").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax5Inclusive", Boolean.parseBoolean(transHolder.getRow().get(i).
                                get("Tax5Inclusive")));
                    } else {
                        jObjInvoiceTrans.put("Tax5Inclusive", false);
                    }
                    if (!(transHolder.getRow().get(i).get("Tax6Inclusive").
                            equalsIgnoreCase(""))) {
                        jObjInvoiceTrans.put("Tax6Inclusive", Boolean.parseBoolean(transHolder.getRow().get(i).
                                get("Tax6Inclusive")));
                    } else {
                        jObjInvoiceTrans.put("Tax6Inclusive", false);
                    }
                    // Links each line to the master object, which carries the same POSRefNo.
                    jObjInvoiceTrans.put("POSRefNo", String.valueOf(posRefNo));
                    jArrInvoiceTrans.put(jObjInvoiceTrans);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                return;
            }
            // The trans array is serialised only when the loop added every line of the table.
            final String Json_InvoiceTrans_Str = jArrInvoiceTrans.toString();

            //Posting payment info
            JSONObject Json_InvoicePayment = new JSONObject();
            // Only the first PaymentDetail row is sent; any further rows for the invoice are
            // ignored.
            try {
                // This block has no return in its catch. If paymentHolder is empty or a column is
                // null, filling stops at that point and the request still goes out. For example an
                // empty result sends "[{}]".
                if (!(paymentHolder.getRow().get(0).get("PaymentType").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("PaymentType", paymentHolder.getRow().get(0).get("PaymentType"));
                } else {
                    Json_InvoicePayment.put("PaymentType", "");
                }
                // Parsed to a number. The default row written by the dialog is formatted in
                // Locale.US, so "123.46" parses back to 123.46.
                if (!(paymentHolder.getRow().get(0).get("Amount").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("Amount", Double.parseDouble(
                            paymentHolder.getRow().get(0).get("Amount")));
                } else {
                    Json_InvoicePayment.put("Amount", 0.0);
                }
                // For a default row this is the invoice's InvoiceDate, copied in when the row was
                // inserted.
                if (!(paymentHolder.getRow().get(0).get("ReceiptDate").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("ReceiptDate", paymentHolder.getRow().get(0).get("ReceiptDate"));
                } else {
                    Json_InvoicePayment.put("ReceiptDate", "");
                }
                if (!(paymentHolder.getRow().get(0).get("Remarks").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("Remarks", paymentHolder.getRow().get(0).get("Remarks"));
                } else {
                    Json_InvoicePayment.put("Remarks", "");
                }
                // Terminal and transaction numbers fall back to the integer 0, whereas the other
                // empty text fields become "".
                if (!(paymentHolder.getRow().get(0).get("TerminalNumber").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("TerminalNumber", paymentHolder.getRow().get(0).get("TerminalNumber"));
                } else {
                    Json_InvoicePayment.put("TerminalNumber", 0);
                }
                if (!(paymentHolder.getRow().get(0).get("TransactionNumber").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("TransactionNumber", paymentHolder.getRow().get(0).get("TransactionNumber"));
                } else {
                    Json_InvoicePayment.put("TransactionNumber", 0);
                }
                // The default row stores "" for card number, so it is sent as "".
                if (!(paymentHolder.getRow().get(0).get("CardNumber").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("CardNumber", paymentHolder.getRow().get(0).get("CardNumber"));
                } else {
                    Json_InvoicePayment.put("CardNumber", "");
                }
                // The four coupon slots are always sent empty with zero amounts.
                Json_InvoicePayment.put("Coupon1Number", "");
                Json_InvoicePayment.put("Coupon1Amount", 0);
                Json_InvoicePayment.put("Coupon2Number", "");
                Json_InvoicePayment.put("Coupon2Amount", 0);
                Json_InvoicePayment.put("Coupon3Number", "");
                Json_InvoicePayment.put("Coupon3Amount", 0);
                Json_InvoicePayment.put("Coupon4Number", "");
                Json_InvoicePayment.put("Coupon4Amount", 0);
                // Column ReceivedBy is sent as ReceivedByUserID; for a default row this is the
                // session user id at insert time.
                if (!(paymentHolder.getRow().get(0).get("ReceivedBy").
                        equalsIgnoreCase(""))) {
                    Json_InvoicePayment.put("ReceivedByUserID", paymentHolder.getRow().get(0).get("ReceivedBy"));
                } else {
                    Json_InvoicePayment.put("ReceivedByUserID", "");
                }
                // Tenant, configured account id and POSRefNo come last. They are skipped if an
                // earlier field in this block threw.
                Json_InvoicePayment.put("TenantId", SessionManager.getTenantID());
                Json_InvoicePayment.put("POSRetailOutletAccConfigId", SessionManager.getConfiguredAccountId());
                Json_InvoicePayment.put("POSRefNo", posRefNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Like the master, the payment object is wrapped in a one-element array.
            final String Json_InvoicePayment_Str = "[" + Json_InvoicePayment.toString() + "]";

            // The loader is shown only after all three payloads are built, and the response and
            // failure handlers hide it.
            final CustomLoaderDialog mCustomLoaderDialog = new CustomLoaderDialog(mActivity);
            mCustomLoaderDialog.show(false);

            // Connect, write and read timeouts are each five minutes, so a stalled server can keep
            // the loader up for a long time before onFailure runs.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            httpClient.connectTimeout(5, TimeUnit.MINUTES)
                    .writeTimeout(5, TimeUnit.MINUTES)
                    .readTimeout(5, TimeUnit.MINUTES);
            OkHttpClient client = httpClient.build();
            // A new OkHttp client and Retrofit instance are built on every post. Retrofit rejects
            // a base URL whose path does not end in "/", so the session URL must keep that form.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SessionManager.getURL())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            ApiInterface apiInterface = retrofit.create(ApiInterface.class);

            // The outlet type is compared without case, so "own" or "Own" both send "true"; any
            // other value sends "false".
            boolean isOwn = SessionManager.getOutletType().equalsIgnoreCase("OWN");
            // Parameter order must match ApiInterface.postDataToServer: session keys first, then
            // the OWN flag as text, then the master, line and payment JSON strings.
            Call<PostOrderToServerPojo> call = apiInterface.postDataToServer(
                    SessionManager.getRegistrationKey(),
                    SessionManager.getDeviceID(),
                    SessionManager.getEnterpriseID(),
                    SessionManager.getOutletID(),
                    SessionManager.getTenantID(),
                    String.valueOf(isOwn),
                    Json_InvoiceMaster_Str,
                    Json_InvoiceTrans_Str,
                    Json_InvoicePayment_Str
            );
            // Logs the identifiers and the three payloads through the app's Logg helper before the
            // call is queued.
            Logg.e("DeviceFingerPrintKey", SessionManager.getDeviceID());
            Logg.e("EnterpriseId", SessionManager.getEnterpriseID());
            Logg.e("POSRetailOutletId", SessionManager.getOutletID());
            Logg.e("TenantId", SessionManager.getTenantID());
            Logg.e("IsOWN", String.valueOf(isOwn));
            Logg.e("Json_InvoiceMaster", Json_InvoiceMaster_Str);
            Logg.e("Json_InvoiceTrans", Json_InvoiceTrans_Str);
            Logg.e("Json_InvoicePayment", Json_InvoicePayment_Str);

            // Retrofit on Android delivers these callbacks on the main thread, so the database
            // reads, updates, toasts and activity restarts below run there.
            call.enqueue(new Callback<PostOrderToServerPojo>() {
                @Override
                public void onResponse(Call<PostOrderToServerPojo> call, Response<PostOrderToServerPojo> response) {
                    try {
                        // The confirmation dialog is closed first on every response path; an
                        // exception before this line leaves it open.
                        dialog.dismiss();
                        if (mCustomLoaderDialog.isShowing()) {
                            mCustomLoaderDialog.hide();
                        }
                        // Response body is null when the HTTP status is not successful or the body
                        // could not be converted. That case is handled by the final else below.
                        if (response.body() != null) {
                            // A null response code makes equalsIgnoreCase throw, and the catch
                            // below then takes over the retry bookkeeping.
                            if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                                // Code "1" with at least one result entry is the only branch that
                                // checks IsPOSPost.
                                if (response.body().getDtResponse() != null && response.body().getDtResponse().size() > 0) {
                                    boolean isPost = false;
                                    // One entry with IsPOSPost true is enough, and the loop stops
                                    // there. Entries with a null flag are skipped, and only a true
                                    // value counts.
                                    for (int i = 0; i < response.body().getDtResponse().size(); ++i) {
                                        if (response.body().getDtResponse().get(i).getIsPOSPost() != null &&
                                                response.body().getDtResponse().get(i).getIsPOSPost().equals(true)) {
                                            isPost = true;
                                            break;
                                        }
                                    }

                                    if (isPost) {
                                        // Next retry count = stored RetryCount + 1. Stored "4" is
                                        // written back as "5". A missing row or null column leaves
                                        // it at 0, and a non-numeric value throws.
                                        int retryCount = 0;
                                        DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                                + holder.getRow().get(position).get("InvoiceId")
                                                + "'");
                                        if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                                            if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                                retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                                            }
                                        }
                                        // Marks the invoice as sent, which removes it from the
                                        // pending query, and records the attempt in the same
                                        // update.
                                        QPOS.mDBAdapter.update(
                                                "InvoiceMaster",
                                                new String[]{
                                                        "SubmittedToServer",
                                                        "RetryCount"
                                                },
                                                new String[]{
                                                        "true",
                                                        String.valueOf(retryCount)
                                                },
                                                "InvoiceId=?",
                                                new String[]{
                                                        holder.getRow().get(position).get("InvoiceId")
                                                });
                                        // Shows the server's own message rather than a local
                                        // string.
                                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                    } else {
                                        // Code "1" but no entry confirmed the post: only the
                                        // attempt count changes, and the invoice stays pending.
                                        int retryCount = 0;
                                        DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                                + holder.getRow().get(position).get("InvoiceId")
                                                + "'");
                                        if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                                            if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                                retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                                            }
                                        }
                                        QPOS.mDBAdapter.update(
                                                "InvoiceMaster",
                                                new String[]{
                                                        "RetryCount"
                                                },
                                                new String[]{
                                                        String.valueOf(retryCount)
                                                },
                                                "InvoiceId=?",
                                                new String[]{
                                                        holder.getRow().get(position).get("InvoiceId")
                                                }
                                        );
                                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                    }
                                    // Starting a fresh instance and finishing this one reloads the
                                    // pending list from the database. The new instance also
                                    // registers again with the posting service.
                                    Intent k = new Intent(mActivity, PendingPostInvoicesActivity.class);
                                    startActivity(k);
                                    finish();
                                } else {
                                    // Code "1" with a null or empty result list: the count is
                                    // raised and the message shown, but the activity is not
                                    // restarted, so the grid still shows the invoice.
                                    int retryCount = 0;
                                    DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                            + holder.getRow().get(position).get("InvoiceId")
                                            + "'");
                                    if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                                        if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                            retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                                        }
                                    }
                                    QPOS.mDBAdapter.update(
                                            "InvoiceMaster",
                                            new String[]{
                                                    "RetryCount"
                                            },
                                            new String[]{
                                                    String.valueOf(retryCount)
                                            },
                                            "InvoiceId=?",
                                            new String[]{
                                                    holder.getRow().get(position).get("InvoiceId")
                                            }
                                    );
                                    com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                }
                            } else if (response.body().getResponseCode().equalsIgnoreCase("-555")) {
                                // Code "-555" is treated like a confirmed post: SubmittedToServer
                                // becomes "true", the count is raised, and the list is reloaded.
                                int retryCount = 0;
                                DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                        + holder.getRow().get(position).get("InvoiceId")
                                        + "'");
                                if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                                    if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                        retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                                    }
                                }
                                QPOS.mDBAdapter.update(
                                        "InvoiceMaster",
                                        new String[]{
                                                "SubmittedToServer",
                                                "RetryCount"
                                        },
                                        new String[]{
                                                "true",
                                                String.valueOf(retryCount)
                                        },
                                        "InvoiceId=?",
                                        new String[]{
                                                holder.getRow().get(position).get("InvoiceId")
                                        });
                                com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                // Same restart as the confirmed-post branch, so the just-marked
                                // invoice disappears from the grid.
                                Intent k = new Intent(mActivity, PendingPostInvoicesActivity.class);
                                startActivity(k);
                                finish();
                            } else {
                                // Any other code only raises the count and shows the server
                                // message; the invoice stays in the list.
                                int retryCount = 0;
                                DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                        + holder.getRow().get(position).get("InvoiceId")
                                        + "'");
                                if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                                    if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                        retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                                    }
                                }
                                QPOS.mDBAdapter.update(
                                        "InvoiceMaster",
                                        new String[]{
                                                "RetryCount"
                                        },
                                        new String[]{
                                                String.valueOf(retryCount)
                                        },
                                        "InvoiceId=?",
                                        new String[]{
                                                holder.getRow().get(position).get("InvoiceId")
                                        }
                                );
                                com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, response.body().getResponseMsg());
                            }
                        } else {
                            // No body: the count is raised and a local no-response message is
                            // shown, since there is no server message to display.
                            int retryCount = 0;
                            DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                    + holder.getRow().get(position).get("InvoiceId")
                                    + "'");
                            if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                                if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                    retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                                }
                            }
                            QPOS.mDBAdapter.update(
                                    "InvoiceMaster",
                                    new String[]{
                                            "RetryCount"
                                    },
                                    new String[]{
                                            String.valueOf(retryCount)
                                    },
                                    "InvoiceId=?",
                                    new String[]{
                                            holder.getRow().get(position).get("InvoiceId")
                                    }
                            );
                            com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server));
                        }
                    } catch (Exception e) {
                        // Any exception in the handler hides the loader and still raises the retry
                        // count. The count is read again here, so a failure after an earlier
                        // update in this handler raises it a second time.
                        if (mCustomLoaderDialog.isShowing()) {
                            mCustomLoaderDialog.hide();
                        }
                        int retryCount = 0;
                        DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                                + holder.getRow().get(position).get("InvoiceId")
                                + "'");
                        if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                            if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                                retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                            }
                        }
                        QPOS.mDBAdapter.update(
                                "InvoiceMaster",
                                new String[]{
                                        "RetryCount"
                                },
                                new String[]{
                                        String.valueOf(retryCount)
                                },
                                "InvoiceId=?",
                                new String[]{
                                        holder.getRow().get(position).get("InvoiceId")
                                }
                        );
                        e.printStackTrace();
                    }
                }

                // Network or conversion failure before a response. The count is raised and the
                // loader hidden. The confirmation dialog is not dismissed here, and no message is
                // shown to the user.
                @Override
                public void onFailure(Call<PostOrderToServerPojo> call, Throwable t) {
                    // Logs only the throwable's message, which may be null.
                    Logg.e("FAIL", t.getMessage());
                    if (mCustomLoaderDialog.isShowing()) {
                        mCustomLoaderDialog.hide();
                    }
                    // Same read-then-increment as in onResponse: stored "2" is written as "3".
                    int retryCount = 0;
                    DataHolder dataHolderRetryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='"
                            + holder.getRow().get(position).get("InvoiceId")
                            + "'");
                    if (dataHolderRetryCount != null && dataHolderRetryCount.getRow().size() > 0) {
                        if (dataHolderRetryCount.getRow().get(0).get("RetryCount") != null) {
                            retryCount = Integer.parseInt(dataHolderRetryCount.getRow().get(0).get("RetryCount")) + 1;
                        }
                    }
                    QPOS.mDBAdapter.update(
                            "InvoiceMaster",
                            new String[]{
                                    "RetryCount"
                            },
                            new String[]{
                                    String.valueOf(retryCount)
                            },
                            "InvoiceId=?",
                            new String[]{
                                    holder.getRow().get(position).get("InvoiceId")
                            }
                    );
                }
            });
        }
    }

    /**
     * CallBack hook used by OrderPostingService once onCreate has registered it. It repeats the
     * onCreate load with a fresh query, so invoices the service has sent meanwhile drop out of the
     * grid.
     */
    @Override
    public void updateUI() {
        try {
            // Same filter as onCreate: closed invoices whose SubmittedToServer text is still
            // 'false'.
            final DataHolder holder = QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer = 'false'");
            if (holder != null && holder.getRow().size() > 0) {
                tvNoDataFound.setVisibility(View.GONE);
                listUnPostedInvoices.setVisibility(View.VISIBLE);
                // A new adapter and listener are bound to the fresh holder. Taps then index into
                // this new snapshot, not the one read in onCreate.
                unPostedInvoicesAdapter = new PendingPostInvoicesAdapter(mActivity, holder);
                listUnPostedInvoices.setAdapter(unPostedInvoicesAdapter);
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
            // Unlike onCreate, a load failure here is shown to the user as a toast, besides being
            // printed.
            com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, "Unable to update UI");
            e.printStackTrace();
        }
    }
}
