/*
 * Pushes closed, unsubmitted invoices from the local database to the server, and pushes closed
 * sales returns when no invoice is pending, handling at most one record per timer tick. A tick
 * does nothing while an earlier post is still in flight. Otherwise a worker thread picks the
 * pending record with the lowest RetryCount, adds a default payment row when the record has none,
 * and passes its master, line and payment rows to the matching post method when the device is
 * online. The post methods turn the rows into three JSON array strings and send them with
 * Retrofit. Their callbacks write RetryCount back as the stored value plus one, set
 * SubmittedToServer to "true" on an accepted post, clear the shared posting flag and may notify a
 * registered CallBack.
 */
package com.gartetro.qpos_mobile.services;

import android.content.Context;

import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtDataPostOrderToServer;
import com.gartetro.qpos_mobile.pojo.PostOrderToServerPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;

import java.util.TimerTask;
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
 * As a java.util.TimerTask, one instance can be scheduled on a Timer only once, so the posting
 * flag guards the ticks of that single schedule.
 */
public class CustomTimerTask extends TimerTask implements Constants {

    /**
     * Kept for the life of the task and read from the worker thread, only by
     * utils.isInternetAvailable before each post.
     */
    private Context context;
    /**
     * Optional listener that stays null until registerCallback is called, and each use checks for
     * null first. On the invoice path it is notified only when a record is marked submitted. On
     * the sales-return path it is also notified when code "1" comes back with DtResponse rows but
     * no entry flagged.
     */
    private CallBack callback;
    /**
     * Supplies the connectivity check that is made before any post is sent.
     */
    private Utils utils = new Utils();
    /**
     * True from the moment a post is sent until its response or failure has been recorded.
     */
    private volatile boolean posting;


    /**
     * Package-private, so only code in this package creates the task. The context is stored as
     * given and used later from the worker thread.
     */
    CustomTimerTask(Context context) {
        this.context = context;
    }

    /**
     * Replaces any earlier listener. Passing null stops notifications, because each use checks for
     * null.
     */
    public void registerCallback(CallBack callback) {
        this.callback = callback;
    }

    /**
     * Runs on the Timer's thread. It only checks the posting flag and then hands all database work
     * to a new thread, so a slow tick does not hold up the timer.
     */
    @Override
    public void run() {

        // RetryCount and SubmittedToServer change only when a response or failure arrives, up to
        // five minutes later. Until then a tick sends nothing, so the same record is not posted
        // again.
        if (posting) {
            return;
        }
        // A fresh thread is started for each tick. posting is set only later, inside
        // postDataToServer or postSalesReturnToServer. It stays false when the tick finds nothing,
        // finds no connection, or fails while building a master, and the next tick then tries
        // again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // dataHolder holds the result of the pending check, dataHolder1 the chosen master
                // row, and dataHolder5 the first UsersMaster row when the session user has to be
                // restored.
                DataHolder dataHolder;
                DataHolder dataHolder1;
                DataHolder dataHolder5;

                // This only checks whether any closed invoice is still pending within the
                // RetryCount range of the loop below. The row it returns is never used. The loop
                // picks the record to send.
                dataHolder = QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer ='false' AND RetryCount BETWEEN 0 AND 98 LIMIT 1");

                // The sales-return branch runs only when this query finds no such pending invoice.
                if(dataHolder != null && dataHolder.getRow().size()>0) {
                    // Walks RetryCount from 0 up to 98 and stops at the first value that has a
                    // pending invoice, so the least-retried record goes first. Example: invoice A
                    // is at 0 and B is at 2, so j=0 picks A. After A fails twice it reaches 2 and
                    // ties with B, and from then on whichever row the LIMIT 1 query returns first
                    // is sent. Each step is a separate query, so a tick can run up to 99 reads
                    // here.
                    for(int j = 0; j < 99; j++) {
                        // RetryCount is an INTEGER column, so the text '3' matches a stored 3.
                        dataHolder1 = QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer ='false' AND RetryCount ='"+j+"' LIMIT 1");
                        // The first row of this query is the record handled on this tick. The
                        // break below ends the loop whether or not a post is sent.
                        if(dataHolder1 != null && dataHolder1.getRow().size()>0) {
                            // The invoice lines are joined to the master through MasterId =
                            // InvoiceId.
                            DataHolder dataHolder2 = QPOS.mDBAdapter.read("SELECT * FROM InvoiceTrans WHERE MasterId ='"+dataHolder1.getRow().get(0).get("InvoiceId")+"'");
                            // Payment rows are keyed by the invoice's own InvoiceId. Only the
                            // first payment row is read when the payload is built, so extra rows
                            // for the same invoice are not posted.
                            DataHolder dataHolder3 = QPOS.mDBAdapter.read("SELECT * FROM PaymentDetail WHERE InvoiceId ='"+dataHolder1.getRow().get(0).get("InvoiceId")+"'");

                            // An invoice closed with no payment row gets one created before
                            // posting, so the payment payload has a row to read. Later ticks find
                            // that row and skip this block, so the insert happens at most once per
                            // invoice.
                            if(dataHolder3 == null || dataHolder3.getRow().size() <= 0) {
                                // The first PaymentMethod row decides the payment type. With a
                                // null result or no rows, the type is "CASH".
                                DataHolder dataHolder4 = QPOS.mDBAdapter.read("SELECT * FROM PaymentMethod");
                                String paymentType = dataHolder4 != null && dataHolder4.getRow().size() > 0 ? (String) dataHolder4.getRow().get(0).get("PaymentType") : "CASH";
                                // ReceivedBy below comes from the session user. When the session
                                // user id is empty, the first UsersMaster row is copied into the
                                // session first. getUserID must not return null here, because
                                // equalsIgnoreCase is called on its result.
                                if (SessionManager.getUserID().equalsIgnoreCase("")) {

                                    dataHolder5 = QPOS.mDBAdapter.read("SELECT * FROM UsersMaster");
                                    // The session is restored only when that row has a YearKey.
                                    // Otherwise the session user stays empty, and ReceivedBy is
                                    // inserted as the empty string.
                                    if (dataHolder5 != null && dataHolder5.getRow() != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0).get("YearKey") != null) {
                                        // This also sets the login flag, not only the user fields.
                                        SessionManager.setLogin(true);
                                        SessionManager.setUserID((String) dataHolder5.getRow().get(0).get("UserId"));
                                        SessionManager.setUserName((String) dataHolder5.getRow().get(0).get("UserName"));
                                        SessionManager.setUserImage((String) dataHolder5.getRow().get(0).get("UserImage"));
                                        SessionManager.setUserRole((String) dataHolder5.getRow().get(0).get("UserRole"));
                                        // YearKey is stored as text and must hold a plain integer.
                                        // On other text, parseInt throws and ends this worker
                                        // thread with no post, after the fields above are already
                                        // set, and the next tick meets the same row.
                                        SessionManager.setYearKey(Integer.parseInt((String) dataHolder5.getRow().get(0).get("YearKey")));
                                    }
                                }

                                // The created payment covers the full TotalAmount, formatted to
                                // the session's decimal places, and uses the invoice date as its
                                // receipt date. Example: a getDecimal() of 2 and a TotalAmount of
                                // "150.5" give the pattern "%.2f" and the Amount "150.50". Card,
                                // terminal and transaction fields are inserted empty, and the
                                // payload later turns them into "" or 0.
                                QPOS.mDBAdapter.insert("PaymentDetail",
                                        new String[]{"Id", "InvoiceId", "OrderId", "PaymentType", "Amount", "ReceiptDate",
                                                "Remarks", "TerminalNumber", "TransactionNumber", "CardNumber", "ApprovalCode", "EMoneyId",
                                                "TransactionId", "ReceivedBy"},
                                        new String[]{UUID.randomUUID().toString(), (String) dataHolder1.getRow().get(0).get("InvoiceId"), (String) dataHolder1.getRow().get(0).get("OrderId"),
                                                paymentType, String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) dataHolder1.getRow().get(0).get("TotalAmount"))),
                                                (String) dataHolder1.getRow().get(0).get("InvoiceDate"), "", "", "",
                                                "", "", "", "", SessionManager.getUserID()});

                                // Re-read so that the row just inserted is the one posted. If the
                                // insert failed, this result can still be empty. The payment
                                // payload is then sent as [{}], because its builder throws before
                                // its first put.
                                dataHolder3 = QPOS.mDBAdapter.read("SELECT * FROM PaymentDetail WHERE InvoiceId ='"+dataHolder1.getRow().get(0).get("InvoiceId")+"'");

                            }

                            // With no connection nothing is sent and RetryCount is left as it is,
                            // so an offline period does not use up the record's attempts.
                            if(utils.isInternetAvailable(context)) { // call method for submit orders to server
                                postDataToServer(dataHolder1, dataHolder2, dataHolder3);
                            }
                            // Ends the search at the first record found, so each tick handles at
                            // most one invoice, even when that invoice is not posted.
                            break;
                        }
                    }
                }
                else {
                    // Sales returns are tried only when no closed invoice is pending below a
                    // RetryCount of 99. They use the same priority and retry scheme, on the
                    // SalesReturn tables.
                    dataHolder = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer ='false' LIMIT 1");

                    // Unlike the invoice check, this query has no RetryCount range. The loop below
                    // still picks only returns with a RetryCount from 0 to 98.
                    if(dataHolder != null && dataHolder.getRow().size()>0) {
                        // Same lowest-RetryCount-first walk as for invoices, run over
                        // SalesReturnMaster.
                        for(int j = 0; j < 99; j++) {
                            dataHolder1 = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnMaster WHERE OrderStatus = 'CLOSE' AND SubmittedToServer ='false' AND RetryCount ='"+j+"' LIMIT 1");
                            // The first row found is the return handled on this tick.
                            if(dataHolder1 != null && dataHolder1.getRow().size()>0)
                            {
                                // Return lines join on MasterId = InvoiceId of SalesReturnMaster.
                                DataHolder dataHolderSalesReturnTrans = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnTrans WHERE MasterId ='"+dataHolder1.getRow().get(0).get("InvoiceId")+"'");
                                // Return payments are keyed by the return's own InvoiceId, not by
                                // its AgainstInvoiceId.
                                DataHolder dataHolderSalesReturnPaymentDetail = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnPaymentDetail WHERE InvoiceId ='"+dataHolder1.getRow().get(0).get("InvoiceId")+"'");

                                // A return with no payment row gets one created, as for invoices.
                                // Here the session user is not first restored from UsersMaster, so
                                // ReceivedBy is whatever getUserID returns at this moment, which
                                // may be empty.
                                if(dataHolderSalesReturnPaymentDetail == null || dataHolderSalesReturnPaymentDetail.getRow().size() <= 0) {
                                    DataHolder dataHolder4 = QPOS.mDBAdapter.read("SELECT * FROM PaymentMethod");
                                    String paymentType = dataHolder4 != null && dataHolder4.getRow().size() > 0 ? (String) dataHolder4.getRow().get(0).get("PaymentType") : "CASH";


                                    // The return's MasterTempId fills OrderId, where the invoice
                                    // path uses OrderId. Amount is TotalAmount formatted to the
                                    // session's decimal places, as above, and TotalAmount must
                                    // parse as a double or the insert is never reached.
                                    QPOS.mDBAdapter.insert("SalesReturnPaymentDetail",
                                            new String[]{"Id", "InvoiceId", "OrderId", "PaymentType", "Amount", "ReceiptDate",
                                                    "Remarks", "TerminalNumber", "TransactionNumber", "CardNumber", "ApprovalCode", "EMoneyId",
                                                    "TransactionId", "ReceivedBy"},
                                            new String[]{UUID.randomUUID().toString(), (String) dataHolder1.getRow().get(0).get("InvoiceId"), (String) dataHolder1.getRow().get(0).get("MasterTempId"),
                                                    paymentType, String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) dataHolder1.getRow().get(0).get("TotalAmount"))),
                                                    (String) dataHolder1.getRow().get(0).get("InvoiceDate"), "", "", "",
                                                    "", "", "", "", SessionManager.getUserID()});

                                    // Re-read so that the inserted row is the one posted. An empty
                                    // result here makes the payment payload go out as [{}].
                                    dataHolderSalesReturnPaymentDetail = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnPaymentDetail WHERE InvoiceId ='"+dataHolder1.getRow().get(0).get("InvoiceId")+"'");

                                }

                                // Offline ticks leave RetryCount unchanged here too.
                                if(utils.isInternetAvailable(context)) { // call method for submit orders to server
                                    postSalesReturnToServer(dataHolder1, dataHolderSalesReturnTrans, dataHolderSalesReturnPaymentDetail);
                                }
                                // At most one return is handled per tick.
                                break;
                            }
                        }
                    }
                }


            }
        }).start();
    }

    /**
     * Builds the three JSON payloads for one invoice (master, lines, payment) and posts them
     * asynchronously. The outcome is recorded in InvoiceMaster by InvoiceId. Each payload is built
     * in its own try block. A master that fails stops the post; a failure in the lines or the
     * payment still lets the others be built and sent.
     */
    private void postDataToServer(final DataHolder dataHolderMaster, final DataHolder dataHolderTrans, final DataHolder dataHolderPayment) {

        // The invoice's own InvoiceId, which every line carries as MasterId. It is repeated in
        // every payload so the server can tie them together.
        String POSRefNo = (String) dataHolderMaster.getRow().get(0).get("InvoiceId");

        // Every master column read here must be non-null. A null makes toString() throw, and the
        // catch below then sends nothing.
        JSONObject jObj = new JSONObject();
        // The keys put below are sent to the server exactly as written, so renaming one changes
        // the field the server receives.
        try {
            // TenantId comes from the session, not from the row, so a record is sent under
            // whichever tenant is in the session when it is posted.
            jObj.put("TenantId", SessionManager.getTenantID());
            // The pattern used throughout: an empty column sends an empty string for text fields
            // and 0.0 for amounts. Non-empty amounts are parsed with Double.parseDouble, so they
            // must be plain numbers. A value like "1,200.00" throws, and the master is not sent.
            if (!dataHolderMaster.getRow().get(0).get("InvoiceType").toString().equalsIgnoreCase(""))
                jObj.put("InvoiceType", dataHolderMaster.getRow().get(0).get("InvoiceType").toString());
            else
                jObj.put("InvoiceType", "");
            // The emptiness test reads InvoiceNumber, but the value sent is InvoiceDisplayId, put
            // as the raw object. If InvoiceDisplayId is null, org.json's put removes the key
            // instead of failing, and the payload then has no InvoiceNumber.
            if (!dataHolderMaster.getRow().get(0).get("InvoiceNumber").toString().equalsIgnoreCase(""))
                jObj.put("InvoiceNumber", dataHolderMaster.getRow().get(0).get("InvoiceDisplayId"));
            else
                jObj.put("InvoiceNumber", "");
            // InvoiceDate is sent as the stored text, with no reformatting.
            if (!dataHolderMaster.getRow().get(0).get("InvoiceDate").toString().equalsIgnoreCase(""))
                jObj.put("InvoiceDate", dataHolderMaster.getRow().get(0).get("InvoiceDate").toString());
            else
                jObj.put("InvoiceDate", "");
            // CreatedBy feeds both CaptainId here and CreatedByUserId further down.
            if (!dataHolderMaster.getRow().get(0).get("CreatedBy").toString().equalsIgnoreCase(""))
                jObj.put("CaptainId", dataHolderMaster.getRow().get(0).get("CreatedBy").toString());
            else
                jObj.put("CaptainId", "");
            // Customer fields are copied as text, and an empty column stays an empty string.
            if (!dataHolderMaster.getRow().get(0).get("CustomerId").toString().equalsIgnoreCase(""))
                jObj.put("CustomerId", dataHolderMaster.getRow().get(0).get("CustomerId").toString());
            else
                jObj.put("CustomerId", "");
            if (!dataHolderMaster.getRow().get(0).get("CustomerName").toString().equalsIgnoreCase(""))
                jObj.put("CustomerName", dataHolderMaster.getRow().get(0).get("CustomerName").toString());
            else
                jObj.put("CustomerName", "");
            if (!dataHolderMaster.getRow().get(0).get("CustomerAddress").toString().equalsIgnoreCase(""))
                jObj.put("Address", dataHolderMaster.getRow().get(0).get("CustomerAddress").toString());
            else
                jObj.put("Address", "");
            if (!dataHolderMaster.getRow().get(0).get("CustomerMobileNumber").toString().equalsIgnoreCase(""))
                jObj.put("MobileNumber", dataHolderMaster.getRow().get(0).get("CustomerMobileNumber").toString());
            else
                jObj.put("MobileNumber", "");
            if (!dataHolderMaster.getRow().get(0).get("CustomerAlternateNumber").toString().equalsIgnoreCase(""))
                jObj.put("AlternateNumber", dataHolderMaster.getRow().get(0).get("CustomerAlternateNumber").toString());
            else
                jObj.put("AlternateNumber", "");
            // An empty Remarks is sent as "QPOS" rather than as an empty string, unlike the other
            // text fields.
            if (!dataHolderMaster.getRow().get(0).get("Remarks").toString().equalsIgnoreCase(""))
                jObj.put("Remarks", dataHolderMaster.getRow().get(0).get("Remarks").toString());
            else
                jObj.put("Remarks", "QPOS");
            // Master amounts go out as JSON numbers, so a SubTotalAmount of "99.5" is sent as
            // 99.5. The line payload sends its amounts as the stored text instead. In both, an
            // empty amount becomes 0.0.
            if (!dataHolderMaster.getRow().get(0).get("SubTotalAmount").toString().equalsIgnoreCase(""))
                jObj.put("SubTotalAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("SubTotalAmount").toString()));
            else
                jObj.put("SubTotalAmount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalDiscountAmount").toString().equalsIgnoreCase(""))
                jObj.put("TotalDiscountAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalDiscountAmount").toString()));
            else
                jObj.put("TotalDiscountAmount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalAmountAfterDiscount").toString().equalsIgnoreCase(""))
                jObj.put("TotalAfterDiscount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalAmountAfterDiscount").toString()));
            else
                jObj.put("TotalAfterDiscount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalDisplayAmount").toString().equalsIgnoreCase(""))
                jObj.put("TotalDisplayAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalDisplayAmount").toString()));
            else
                jObj.put("TotalDisplayAmount", 0.0);
            // Each of the six tax totals follows the same rule, and an empty column sends 0.0.
            if (!dataHolderMaster.getRow().get(0).get("TotalTax1Amount").toString().equalsIgnoreCase(""))
                jObj.put("TotalTax1Amount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalTax1Amount").toString()));
            else
                jObj.put("TotalTax1Amount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalTax2Amount").toString().equalsIgnoreCase(""))
                jObj.put("TotalTax2Amount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalTax2Amount").toString()));
            else
                jObj.put("TotalTax2Amount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalTax3Amount").toString().equalsIgnoreCase(""))
                jObj.put("TotalTax3Amount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalTax3Amount").toString()));
            else
                jObj.put("TotalTax3Amount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalTax4Amount").toString().equalsIgnoreCase(""))
                jObj.put("TotalTax4Amount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalTax4Amount").toString()));
            else
                jObj.put("TotalTax4Amount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalTax5Amount").toString().equalsIgnoreCase(""))
                jObj.put("TotalTax5Amount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalTax5Amount").toString()));
            else
                jObj.put("TotalTax5Amount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalTax6Amount").toString().equalsIgnoreCase(""))
                jObj.put("TotalTax6Amount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalTax6Amount").toString()));
            else
                jObj.put("TotalTax6Amount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalAmountBeforeTax").toString().equalsIgnoreCase(""))
                jObj.put("TotalAmountBeforeTax", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalAmountBeforeTax").toString()));
            else
                jObj.put("TotalAmountBeforeTax", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalAmountAfterTax").toString().equalsIgnoreCase(""))
                jObj.put("TotalAmountAfterTax", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalAmountAfterTax").toString()));
            else
                jObj.put("TotalAmountAfterTax", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("OtherAdditionalAmount").toString().equalsIgnoreCase(""))
                jObj.put("OtherAdditionalAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("OtherAdditionalAmount").toString()));
            else
                jObj.put("OtherAdditionalAmount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("OtherDeductionAmount").toString().equalsIgnoreCase(""))
                jObj.put("OtherDeductionAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("OtherDeductionAmount").toString()));
            else
                jObj.put("OtherDeductionAmount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalAmount").toString().equalsIgnoreCase(""))
                jObj.put("TotalAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalAmount").toString()));
            else
                jObj.put("TotalAmount", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("OrderStatus").toString().equalsIgnoreCase(""))
                jObj.put("OrderStatus", dataHolderMaster.getRow().get(0).get("OrderStatus").toString());
            else
                jObj.put("OrderStatus", "");
            if (!dataHolderMaster.getRow().get(0).get("CreatedBy").toString().equalsIgnoreCase(""))
                jObj.put("CreatedByUserId", dataHolderMaster.getRow().get(0).get("CreatedBy").toString());
            else
                jObj.put("CreatedByUserId", "");
            // Fields with no local column are sent as fixed defaults: an empty RestaurantSetupId
            // here, and zero service charge and delivery charges below.
            jObj.put("RestaurantSetupId", "");
            // The outlet id comes from the session. The same value is also passed as a call
            // argument.
            jObj.put("POSRetailOutletId", SessionManager.getOutletID());
            if (!dataHolderMaster.getRow().get(0).get("RoundOffAmount").toString().equalsIgnoreCase(""))
                jObj.put("RoundOffAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("RoundOffAmount").toString()));
            else
                jObj.put("RoundOffAmount", 0.0);
            jObj.put("AddServiceChargePercentage", 0.0);
            jObj.put("AddServiceChargeAmt", 0.0);
            jObj.put("DeliveryCharges", 0.0);
            // TotalBaseAmount is sent under the key TotalBasePrice.
            if (!dataHolderMaster.getRow().get(0).get("TotalBaseAmount").toString().equalsIgnoreCase(""))
                jObj.put("TotalBasePrice", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalBaseAmount").toString()));
            else
                jObj.put("TotalBasePrice", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalDiscountPercentage").toString().equalsIgnoreCase(""))
                jObj.put("TotalDiscountPercentage", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalDiscountPercentage").toString()));
            else
                jObj.put("TotalDiscountPercentage", 0.0);
            // The DiscountBy column goes out as Discountby, with a lower-case b.
            if (!dataHolderMaster.getRow().get(0).get("DiscountBy").toString().equalsIgnoreCase(""))
                jObj.put("Discountby", dataHolderMaster.getRow().get(0).get("DiscountBy").toString());
            else
                jObj.put("Discountby", "");
            if (!dataHolderMaster.getRow().get(0).get("DiscountDate").toString().equalsIgnoreCase(""))
                jObj.put("DiscountDate", dataHolderMaster.getRow().get(0).get("DiscountDate").toString());
            else
                jObj.put("DiscountDate", "");
            // OrderNo carries InvoiceNumber itself, while the InvoiceNumber key above carries
            // InvoiceDisplayId.
            if (!dataHolderMaster.getRow().get(0).get("InvoiceNumber").toString().equalsIgnoreCase(""))
                jObj.put("OrderNo", dataHolderMaster.getRow().get(0).get("InvoiceNumber").toString());
            else
                jObj.put("OrderNo", "");
            // The service-charge tax fields are fixed: no tax id, zero percent and a zero amount.
            jObj.put("TaxIdonSC", "");
            jObj.put("TaxPercentageonSC", 0.0);
            jObj.put("TaxAmountonSC", 0.0);
            if (!dataHolderMaster.getRow().get(0).get("TotalGrossAmount").toString().equalsIgnoreCase(""))
                jObj.put("TotalGrossAmount", Double.parseDouble(dataHolderMaster.getRow().get(0).get("TotalGrossAmount").toString()));
            else
                jObj.put("TotalGrossAmount", 0.0);
            // String.valueOf turns a null InvoiceId into the text "null" rather than dropping the
            // key.
            jObj.put("POSRefNo", String.valueOf(POSRefNo));

        } catch (Exception e) {
            // The cause goes only to the log. The increment below uses the RetryCount in the row
            // read on this tick, so a stored 3 becomes 4. posting stays false and no listener is
            // told.
            e.printStackTrace();
            // A master that cannot be built in full is not sent. The attempt counts as a failed one.
            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(Integer.parseInt((String) dataHolderMaster.getRow().get(0).get("RetryCount")) + 1)},
                    "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
            // Nothing is sent and posting was never set, so the next tick may pick this record
            // again if it still has the lowest RetryCount.
            return;
        }

        // The master goes to the server as a one-element JSON array in string form.
        String Json_InvoiceMaster = "[" + jObj.toString() + "]";
        // One JSON object per InvoiceTrans row, in the order the rows were read. With no rows the
        // lines payload is "[]".
        JSONArray jObjInvoiceTrans = new JSONArray();
        // A failing line stops the loop: lines already added stay in the array and are sent, and
        // later lines are dropped. Example: with five lines and a null ItemName on the third, the
        // payload holds lines one and two.
        try {
            for (int i = 0; i < dataHolderTrans.getRow().size(); i++) {
                jObj = new JSONObject();
                // Id and MasterId are sent empty. The link to the master travels in POSRefNo at
                // the end of each line.
                jObj.put("Id", "");
                jObj.put("MasterId", "");
                // Each line column must be non-null. A null makes toString throw and ends the loop
                // as described above.
                if (!dataHolderTrans.getRow().get(i).get("ItemId").toString().equalsIgnoreCase(""))
                    jObj.put("ItemId", dataHolderTrans.getRow().get(i).get("ItemId").toString());
                else
                    jObj.put("ItemId", "");
                if (!dataHolderTrans.getRow().get(i).get("ItemName").toString().equalsIgnoreCase(""))
                    jObj.put("Name", dataHolderTrans.getRow().get(i).get("ItemName").toString());
                else
                    jObj.put("Name", "");
                if (!dataHolderTrans.getRow().get(i).get("ItemDescription").toString().equalsIgnoreCase(""))
                    jObj.put("Description", dataHolderTrans.getRow().get(i).get("ItemDescription").toString());
                else
                    jObj.put("Description", "");
                // Line values keep their stored text, so a Quantity of "2" is sent as the JSON
                // string "2", while an empty quantity is sent as the number 0.
                if (!dataHolderTrans.getRow().get(i).get("ItemQuantity").toString().equalsIgnoreCase(""))
                    jObj.put("Quantity", dataHolderTrans.getRow().get(i).get("ItemQuantity").toString());
                else
                    jObj.put("Quantity", 0);
                if (!dataHolderTrans.getRow().get(i).get("ItemRate").toString().equalsIgnoreCase(""))
                    jObj.put("Rate", dataHolderTrans.getRow().get(i).get("ItemRate").toString());
                else
                    jObj.put("Rate", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Amount", dataHolderTrans.getRow().get(i).get("Amount").toString());
                else
                    jObj.put("Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("DiscountPercentage").toString().equalsIgnoreCase(""))
                    jObj.put("DiscountPercentage", dataHolderTrans.getRow().get(i).get("DiscountPercentage").toString());
                else
                    jObj.put("DiscountPercentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("DiscountAmount").toString().equalsIgnoreCase(""))
                    jObj.put("DiscountAmount", dataHolderTrans.getRow().get(i).get("DiscountAmount").toString());
                else
                    jObj.put("DiscountAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("AmountAfterDiscount").toString().equalsIgnoreCase(""))
                    jObj.put("AmountAfterDiscount", dataHolderTrans.getRow().get(i).get("AmountAfterDiscount").toString());
                else
                    jObj.put("AmountAfterDiscount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("DisplayAmount").toString().equalsIgnoreCase(""))
                    jObj.put("DisplayAmount", dataHolderTrans.getRow().get(i).get("DisplayAmount").toString());
                else
                    jObj.put("DisplayAmount", 0.0);
                // Tax ids are text and default to an empty string. Tax amounts, assessable amounts
                // and percentages default to 0.0.
                if (!dataHolderTrans.getRow().get(i).get("Tax1Id").toString().equalsIgnoreCase(""))
                    jObj.put("Tax1Id", dataHolderTrans.getRow().get(i).get("Tax1Id").toString());
                else
                    jObj.put("Tax1Id", "");
                if (!dataHolderTrans.getRow().get(i).get("Tax1AssessableAmount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax1AssessableAmount", dataHolderTrans.getRow().get(i).get("Tax1AssessableAmount").toString());
                else
                    jObj.put("Tax1AssessableAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax1Percentage").toString().equalsIgnoreCase(""))
                    jObj.put("Tax1Percentage", dataHolderTrans.getRow().get(i).get("Tax1Percentage").toString());
                else
                    jObj.put("Tax1Percentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax1Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax1Amount", dataHolderTrans.getRow().get(i).get("Tax1Amount").toString());
                else
                    jObj.put("Tax1Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax2Id").toString().equalsIgnoreCase(""))
                    jObj.put("Tax2Id", dataHolderTrans.getRow().get(i).get("Tax2Id").toString());
                else
                    jObj.put("Tax2Id", "");
                if (!dataHolderTrans.getRow().get(i).get("Tax2AssessableAmount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax2AssessableAmount", dataHolderTrans.getRow().get(i).get("Tax2AssessableAmount").toString());
                else
                    jObj.put("Tax2AssessableAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax2Percentage").toString().equalsIgnoreCase(""))
                    jObj.put("Tax2Percentage", dataHolderTrans.getRow().get(i).get("Tax2Percentage").toString());
                else
                    jObj.put("Tax2Percentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax2Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax2Amount", dataHolderTrans.getRow().get(i).get("Tax2Amount").toString());
                else
                    jObj.put("Tax2Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax3Id").toString().equalsIgnoreCase(""))
                    jObj.put("Tax3Id", dataHolderTrans.getRow().get(i).get("Tax3Id").toString());
                else
                    jObj.put("Tax3Id", "");
                if (!dataHolderTrans.getRow().get(i).get("Tax3AssessableAmount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax3AssessableAmount", dataHolderTrans.getRow().get(i).get("Tax3AssessableAmount").toString());
                else
                    jObj.put("Tax3AssessableAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax3Percentage").toString().equalsIgnoreCase(""))
                    jObj.put("Tax3Percentage", dataHolderTrans.getRow().get(i).get("Tax3Percentage").toString());
                else
                    jObj.put("Tax3Percentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax3Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax3Amount", dataHolderTrans.getRow().get(i).get("Tax3Amount").toString());
                else
                    jObj.put("Tax3Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax4Id").toString().equalsIgnoreCase(""))
                    jObj.put("Tax4Id", dataHolderTrans.getRow().get(i).get("Tax4Id").toString());
                else
                    jObj.put("Tax4Id", "");
                if (!dataHolderTrans.getRow().get(i).get("Tax4AssessableAmount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax4AssessableAmount", dataHolderTrans.getRow().get(i).get("Tax4AssessableAmount").toString());
                else
                    jObj.put("Tax4AssessableAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax4Percentage").toString().equalsIgnoreCase(""))
                    jObj.put("Tax4Percentage", dataHolderTrans.getRow().get(i).get("Tax4Percentage").toString());
                else
                    jObj.put("Tax4Percentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax4Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax4Amount", dataHolderTrans.getRow().get(i).get("Tax4Amount").toString());
                else
                    jObj.put("Tax4Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax5Id").toString().equalsIgnoreCase(""))
                    jObj.put("Tax5Id", dataHolderTrans.getRow().get(i).get("Tax5Id").toString());
                else
                    jObj.put("Tax5Id", "");
                if (!dataHolderTrans.getRow().get(i).get("Tax5AssessableAmount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax5AssessableAmount", dataHolderTrans.getRow().get(i).get("Tax5AssessableAmount").toString());
                else
                    jObj.put("Tax5AssessableAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax5Percentage").toString().equalsIgnoreCase(""))
                    jObj.put("Tax5Percentage", dataHolderTrans.getRow().get(i).get("Tax5Percentage").toString());
                else
                    jObj.put("Tax5Percentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax5Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax5Amount", dataHolderTrans.getRow().get(i).get("Tax5Amount").toString());
                else
                    jObj.put("Tax5Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax6Id").toString().equalsIgnoreCase(""))
                    jObj.put("Tax6Id", dataHolderTrans.getRow().get(i).get("Tax6Id").toString());
                else
                    jObj.put("Tax6Id", "");
                if (!dataHolderTrans.getRow().get(i).get("Tax6AssessableAmount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax6AssessableAmount", dataHolderTrans.getRow().get(i).get("Tax6AssessableAmount").toString());
                else
                    jObj.put("Tax6AssessableAmount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax6Percentage").toString().equalsIgnoreCase(""))
                    jObj.put("Tax6Percentage", dataHolderTrans.getRow().get(i).get("Tax6Percentage").toString());
                else
                    jObj.put("Tax6Percentage", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("Tax6Amount").toString().equalsIgnoreCase(""))
                    jObj.put("Tax6Amount", dataHolderTrans.getRow().get(i).get("Tax6Amount").toString());
                else
                    jObj.put("Tax6Amount", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("AmountBeforeTax").toString().equalsIgnoreCase(""))
                    jObj.put("AmountBeforeTax", dataHolderTrans.getRow().get(i).get("AmountBeforeTax").toString());
                else
                    jObj.put("AmountBeforeTax", 0.0);
                if (!dataHolderTrans.getRow().get(i).get("AmountAfterTax").toString().equalsIgnoreCase(""))
                    jObj.put("AmountAfterTax", dataHolderTrans.getRow().get(i).get("AmountAfterTax").toString());
                else
                    jObj.put("AmountAfterTax", 0.0);
                jObj.put("TenantId", SessionManager.getTenantID());
                // LineNo is 1 on every line, not the line's position.
                jObj.put("LineNo", 1);
                // BaseAmount is sent under the key BasePrice.
                if (!dataHolderTrans.getRow().get(i).get("BaseAmount").toString().equalsIgnoreCase(""))
                    jObj.put("BasePrice", dataHolderTrans.getRow().get(i).get("BaseAmount").toString());
                else
                    jObj.put("BasePrice", 0.0);
                // Boolean.parseBoolean gives true only for "true", in any case. Any other text,
                // such as "1", is sent as false.
                if (!dataHolderTrans.getRow().get(i).get("Tax1Inclusive").toString().equalsIgnoreCase(""))
                    jObj.put("Tax1Inclusive", Boolean.parseBoolean(dataHolderTrans.getRow().get(i).get("Tax1Inclusive").toString()));
                else
                    jObj.put("Tax1Inclusive", false);
                if (!dataHolderTrans.getRow().get(i).get("Tax2Inclusive").toString().equalsIgnoreCase(""))
                    jObj.put("Tax2Inclusive", Boolean.parseBoolean(dataHolderTrans.getRow().get(i).get("Tax2Inclusive").toString()));
                else
                    jObj.put("Tax2Inclusive", false);
                if (!dataHolderTrans.getRow().get(i).get("Tax3Inclusive").toString().equalsIgnoreCase(""))
                    jObj.put("Tax3Inclusive", Boolean.parseBoolean(dataHolderTrans.getRow().get(i).get("Tax3Inclusive").toString()));
                else
                    jObj.put("Tax3Inclusive", false);
                if (!dataHolderTrans.getRow().get(i).get("Tax4Inclusive").toString().equalsIgnoreCase(""))
                    jObj.put("Tax4Inclusive", Boolean.parseBoolean(dataHolderTrans.getRow().get(i).get("Tax4Inclusive").toString()));
                else
                    jObj.put("Tax4Inclusive", false);
                if (!dataHolderTrans.getRow().get(i).get("Tax5Inclusive").toString().equalsIgnoreCase(""))
                    jObj.put("Tax5Inclusive", Boolean.parseBoolean(dataHolderTrans.getRow().get(i).get("Tax5Inclusive").toString()));
                else
                    jObj.put("Tax5Inclusive", false);
                if (!dataHolderTrans.getRow().get(i).get("Tax6Inclusive").toString().equalsIgnoreCase(""))
                    jObj.put("Tax6Inclusive", Boolean.parseBoolean(dataHolderTrans.getRow().get(i).get("Tax6Inclusive").toString()));
                else
                    jObj.put("Tax6Inclusive", false);
                // Ties each line to the master through the invoice's own InvoiceId.
                jObj.put("POSRefNo", String.valueOf(POSRefNo));

                jObjInvoiceTrans.put(jObj);
            }
        } catch (Exception e) {
            // Only logged. The lines gathered so far are still sent.
            e.printStackTrace();
        }
        String Json_InvoiceTrans = jObjInvoiceTrans.toString();
        // A fresh object for the payment. A failure below sends whatever was put before it, or
        // [{}] when the first read fails.
        jObj = new JSONObject();
        try {

            // These log lines run first, so a null holder or a holder with no rows throws here
            // before anything is put.
            Logg.e("PaymentType", (String) dataHolderPayment.getRow().get(0).get("PaymentType"));
            Logg.e("Amount", (String) dataHolderPayment.getRow().get(0).get("Amount"));
            Logg.e("ReceiptDate", (String) dataHolderPayment.getRow().get(0).get("ReceiptDate"));
            Logg.e("ReceivedByUserID", (String) dataHolderPayment.getRow().get(0).get("ReceivedBy"));
            // Each payment column read below must be non-null for the payload to be complete.
            if (!dataHolderPayment.getRow().get(0).get("PaymentType").toString().equalsIgnoreCase(""))
                jObj.put("PaymentType", dataHolderPayment.getRow().get(0).get("PaymentType").toString());
            else
                jObj.put("PaymentType", "");
            // Amount must be a plain number. The created row's "150.50" is sent as 150.5.
            if (!dataHolderPayment.getRow().get(0).get("Amount").toString().equalsIgnoreCase(""))
                jObj.put("Amount", Double.parseDouble(dataHolderPayment.getRow().get(0).get("Amount").toString()));
            else
                jObj.put("Amount", 0.0);
            // ReceiptDate is put as the raw column value. For a created row it holds the invoice
            // date.
            if (!dataHolderPayment.getRow().get(0).get("ReceiptDate").toString().equalsIgnoreCase(""))
                jObj.put("ReceiptDate", dataHolderPayment.getRow().get(0).get("ReceiptDate"));
            else
                jObj.put("ReceiptDate", "");
            if (!dataHolderPayment.getRow().get(0).get("Remarks").toString().equalsIgnoreCase(""))
                jObj.put("Remarks", dataHolderPayment.getRow().get(0).get("Remarks").toString());
            else
                jObj.put("Remarks", "");
            // An empty terminal or transaction number goes out as the number 0, and a non-empty
            // one stays text. The created row leaves both empty.
            if (!dataHolderPayment.getRow().get(0).get("TerminalNumber").toString().equalsIgnoreCase(""))
                jObj.put("TerminalNumber", dataHolderPayment.getRow().get(0).get("TerminalNumber").toString());
            else
                jObj.put("TerminalNumber", 0);
            if (!dataHolderPayment.getRow().get(0).get("TransactionNumber").toString().equalsIgnoreCase(""))
                jObj.put("TransactionNumber", dataHolderPayment.getRow().get(0).get("TransactionNumber").toString());
            else
                jObj.put("TransactionNumber", 0);
            if (!dataHolderPayment.getRow().get(0).get("CardNumber").toString().equalsIgnoreCase(""))
                jObj.put("CardNumber", dataHolderPayment.getRow().get(0).get("CardNumber").toString());
            else
                jObj.put("CardNumber", "");
            // Coupon fields have no local source and are sent as empty numbers and zero amounts.
            jObj.put("Coupon1Number", "");
            jObj.put("Coupon1Amount", 0);
            jObj.put("Coupon2Number", "");
            jObj.put("Coupon2Amount", 0);
            jObj.put("Coupon3Number", "");
            jObj.put("Coupon3Amount", 0);
            jObj.put("Coupon4Number", "");
            jObj.put("Coupon4Amount", 0);
            // For a created row, ReceivedBy is the session user at the time of the insert.
            if (!dataHolderPayment.getRow().get(0).get("ReceivedBy").toString().equalsIgnoreCase(""))
                jObj.put("ReceivedByUserID", dataHolderPayment.getRow().get(0).get("ReceivedBy").toString());
            else
                jObj.put("ReceivedByUserID", "");
            jObj.put("TenantId", SessionManager.getTenantID());
            // The account configuration id comes from the session, not from the payment row.
            jObj.put("POSRetailOutletAccConfigId", SessionManager.getConfiguredAccountId());
            // Put as the raw String, unlike the master and the lines. A null InvoiceId removes
            // this key instead of writing "null".
            jObj.put("POSRefNo", POSRefNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String Json_InvoicePayment = "[" + jObj.toString() + "]";

        // A new client and Retrofit instance are built for each post. Connect, write and read
        // timeouts are five minutes each, which sets how long a stalled connection can keep
        // posting true and later ticks idle.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(5, TimeUnit.MINUTES);
        httpClient.writeTimeout(5, TimeUnit.MINUTES);
        httpClient.readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = httpClient.build();

        // Retrofit rejects a base URL whose path does not end in "/". Gson turns the response body
        // into PostOrderToServerPojo.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SessionManager.getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build();
        ApiInterface api = retrofit.create(ApiInterface.class);
        // The outlet type is compared without regard to case, so "own" also counts. The result
        // reaches the server as the text "true" or "false".
        boolean isOWN = SessionManager.getOutletType().equalsIgnoreCase("OWN") ? true : false;
        // The registration key and the device, enterprise, outlet and tenant ids are read from the
        // session at post time and sent before the three payload strings.
        Call<PostOrderToServerPojo> call = api.postDataToServer(SessionManager.getRegistrationKey(), SessionManager.getDeviceID(),
                SessionManager.getEnterpriseID(), SessionManager.getOutletID(), SessionManager.getTenantID(), String.valueOf(isOWN),
                Json_InvoiceMaster, Json_InvoiceTrans, Json_InvoicePayment);

        // The session identifiers and the three payloads are written to the log on each post.
        Logg.e("DeviceFingerPrintKey", SessionManager.getDeviceID());
        Logg.e("EnterpriseId", SessionManager.getEnterpriseID());
        Logg.e("POSRetailOutletId", SessionManager.getOutletID());
        Logg.e("TenantId", SessionManager.getTenantID());
        Logg.e("IsOWN", String.valueOf(isOWN));
        Logg.e("Json_InvoiceMaster", Json_InvoiceMaster);
        Logg.e("Json_InvoiceTrans", Json_InvoiceTrans);
        Logg.e("Json_InvoicePayment", Json_InvoicePayment);

        // Set on the worker thread just before enqueue. Both callbacks clear it at their end, so
        // while a post is in flight the timer ticks do nothing.
        posting = true;
        // Retrofit runs the call on its own threads. On Android the callbacks below are delivered
        // on the main thread, so their database reads and writes run there.
        call.enqueue(new Callback<PostOrderToServerPojo>() {
            @Override
            public void onResponse(Call<PostOrderToServerPojo> call, Response<PostOrderToServerPojo> response) {
                // Each outcome that is not an accepted post adds one to RetryCount. That covers a
                // null body, a code other than "1" or "-555", a code "1" with no DtResponse rows
                // or none flagged IsPOSPost, and any exception while reading the body.
                try {
                    // body() is null when Retrofit reports a non-2xx status, which falls through
                    // to the last else below.
                    if (response.body() != null) {
                        // A null ResponseCode throws here, and the catch then adds one to
                        // RetryCount.
                        if (response.body().getResponseCode().equalsIgnoreCase("1")) //success response
                        {
                            // Code "1" alone is not enough. The record counts as posted only when
                            // at least one DtResponse entry has IsPOSPost set to true.
                            if (response.body().getDtResponse() != null && response.body().getDtResponse().size() > 0) {
                                int count = 0;

                                // count works as a found flag: it becomes 1 at the first entry
                                // with IsPOSPost true, and the scan stops there. Example: entries
                                // [false, null, true] set it on the third, while [false, null]
                                // leave it at 0.
                                for (int i = 0; i < response.body().getDtResponse().size(); i++) {
                                    if (((DtDataPostOrderToServer) response.body().getDtResponse().get(i)).getIsPOSPost() != null && ((DtDataPostOrderToServer) response.body().getDtResponse().get(i)).getIsPOSPost().equals(true)) {
                                        count = 1;
                                        break;
                                    }
                                }
                                if (count != 0) {
                                    // RetryCount is re-read from the table rather than taken from
                                    // the row captured when the post was built, so the write
                                    // starts from the value stored now.
                                    DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                                    // A stored 4 becomes 5. A missing row or a null RetryCount
                                    // yields 0, which resets the count.
                                    int count1 = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                                    // SubmittedToServer is written as the text "true", so the
                                    // record no longer matches SubmittedToServer='false' and drops
                                    // out of every later pick.
                                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"SubmittedToServer", "RetryCount"}, new String[]{"true", String.valueOf(count1)},
                                            "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});

                                    // The listener is told only after the record is marked
                                    // submitted.
                                    if(callback!=null){
                                        callback.updateUI();
                                    }
                                }
                                else
                                {
                                    // Code accepted but no entry flagged: the record stays pending
                                    // with one more attempt counted.
                                    DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                                    int count1 = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count1)},
                                            "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
                                }
                            }
                            else
                            {
                                // Code "1" with a null or empty DtResponse is handled like a
                                // failure.
                                DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                                int count1 = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count1)},
                                        "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
                            }
                        } else if (response.body().getResponseCode().equalsIgnoreCase("-555")) {

                            // Code "-555" is handled like a confirmed post: the record is marked
                            // submitted and is not picked again.
                            DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                            int count = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"SubmittedToServer", "RetryCount"}, new String[]{"true", String.valueOf(count)},
                                    "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});

                            // The listener is notified, as for a confirmed post.
                            if(callback!=null){
                                callback.updateUI();
                            }
                        } else//failure response
                        {
                            // Any other response code counts as one failed attempt.
                            DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                            int count = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
                                    "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
                        }
                    } else {
                        // A null body, as for a non-2xx status, counts as one failed attempt.
                        DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                        int count = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                        QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
                                "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
                    }
                } catch (Exception e) {
                    // Exceptions from reading the body or from the branches above land here, and
                    // they too count as one failed attempt.
                    e.printStackTrace();
                    DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                    int count = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
                            "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
                }
                // Cleared only after the outcome is written, so the next tick sees the updated
                // RetryCount and SubmittedToServer.
                posting = false;
            }

            @Override
            public void onFailure(Call<PostOrderToServerPojo> call, Throwable t) {
                // Reached for network errors, timeouts and responses that cannot be converted to
                // the pojo.
                Logg.e("FAIL", t.getMessage());
                // Same read-and-increment as for a rejected response. Once RetryCount reaches 99,
                // the invoice leaves the 0 to 98 window and is no longer picked.
                DataHolder dataHolder7 = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + dataHolderMaster.getRow().get(0).get("InvoiceId") + "'");
                int count = dataHolder7 != null && dataHolder7.getRow().size() > 0 && dataHolder7.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder7.getRow().get(0).get("RetryCount")) + 1 : 0;

                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
                        "InvoiceId=?", new String[]{(String) dataHolderMaster.getRow().get(0).get("InvoiceId")});
                // Lets the next tick start a new post.
                posting = false;
            }
        });
    }


	/**
	 * Sales-return counterpart of postDataToServer: it builds the master, lines and payment
	 * payloads from the SalesReturn rows, sends them through postSalesReturnToServer and records
	 * the outcome in SalesReturnMaster by InvoiceId. An error while building the master stops the
	 * post. The line and payment builders keep what they put before an error, and it is still
	 * sent.
	 */
	private void postSalesReturnToServer(final DataHolder dataHolderSalesReturnMaster, final DataHolder dataHolderSalesReturnTrans, final DataHolder dataHolderSalesReturnPayment) {

		// The return's own InvoiceId, which every return line carries as MasterId. It is sent
		// again as SalesReturnId, as MasterId on every line, and as POSRefNo on all three
		// payloads.
		String POSRefNo = (String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId");

		// Follows the same empty-to-default pattern as the invoice master, but puts the keys in a
		// different order, and several keys carry return-specific names.
		JSONObject jObj = new JSONObject();
		try {
			// Every column read below must be non-null. A null column or an unparsable amount
			// ends this object early, and the catch below then sends nothing.
			jObj.put("POSRefNo", String.valueOf(POSRefNo));
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CreatedBy").toString().equalsIgnoreCase(""))
				jObj.put("CreatedByUserId", dataHolderSalesReturnMaster.getRow().get(0).get("CreatedBy").toString());
				else
				jObj.put("CreatedByUserId", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("OrderStatus").toString().equalsIgnoreCase(""))
				jObj.put("OrderStatus", dataHolderSalesReturnMaster.getRow().get(0).get("OrderStatus").toString());
				else
				jObj.put("OrderStatus", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmountAfterDiscount").toString().equalsIgnoreCase(""))
				jObj.put("TotalAfterDiscount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmountAfterDiscount").toString()));
				else
				jObj.put("TotalAfterDiscount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax3Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax3Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax3Amount").toString()));
				else
				jObj.put("TotalTax3Amount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalDisplayAmount").toString().equalsIgnoreCase(""))
				jObj.put("TotalDisplayAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalDisplayAmount").toString()));
				else
				jObj.put("TotalDisplayAmount", 0.0);
			// The return's InvoiceDate is sent as SalesReturnDate.
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceDate").toString().equalsIgnoreCase(""))
				jObj.put("SalesReturnDate", dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceDate").toString());
				else
				jObj.put("SalesReturnDate", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("RoundOffAmount").toString().equalsIgnoreCase(""))
				jObj.put("RoundOffAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("RoundOffAmount").toString()));
				else
				jObj.put("RoundOffAmount", 0.0);
			// An empty Remarks is sent as "QPOS".
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("Remarks").toString().equalsIgnoreCase(""))
				jObj.put("Remarks", dataHolderSalesReturnMaster.getRow().get(0).get("Remarks").toString());
				else
				jObj.put("Remarks", "QPOS");
			jObj.put("DeliveryCharges",0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("DiscountBy").toString().equalsIgnoreCase(""))
				jObj.put("Discountby", dataHolderSalesReturnMaster.getRow().get(0).get("DiscountBy").toString());
				else
				jObj.put("Discountby", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax5Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax5Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax5Amount").toString()));
				else
				jObj.put("TotalTax5Amount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalGrossAmount").toString().equalsIgnoreCase(""))
				jObj.put("TotalGrossAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalGrossAmount").toString()));
				else
				jObj.put("TotalGrossAmount", 0.0);
			jObj.put("TenantId", SessionManager.getTenantID());
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax2Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax2Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax2Amount").toString()));
				else
				jObj.put("TotalTax2Amount", 0.0);
			// AgainstInvoiceId is sent both as OrderNo here and as AgainstInvoiceId at the end of
			// the object.
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("AgainstInvoiceId").toString().equalsIgnoreCase(""))
				jObj.put("OrderNo",  dataHolderSalesReturnMaster.getRow().get(0).get("AgainstInvoiceId").toString());
				else
				jObj.put("OrderNo", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CustomerId").toString().equalsIgnoreCase(""))
				jObj.put("CustomerId", dataHolderSalesReturnMaster.getRow().get(0).get("CustomerId").toString());
				else
				jObj.put("CustomerId", "");
			// The service-charge fields, like the delivery and restaurant fields, are fixed
			// defaults, as on the invoice master.
			jObj.put("TaxPercentageonSC", 0.0);	
			jObj.put("AddServiceChargeAmt", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CustomerMobileNumber").toString().equalsIgnoreCase(""))
				jObj.put("MobileNumber", dataHolderSalesReturnMaster.getRow().get(0).get("CustomerMobileNumber").toString());
				else
				jObj.put("MobileNumber", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("SubTotalAmount").toString().equalsIgnoreCase(""))
				jObj.put("SubTotalAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("SubTotalAmount").toString()));
				else
				jObj.put("SubTotalAmount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax4Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax4Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax4Amount").toString()));
				else
				jObj.put("TotalTax4Amount", 0.0);
			jObj.put("TaxAmountonSC",0.0);
			jObj.put("TaxIdonSC","");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("DiscountDate").toString().equalsIgnoreCase(""))
				jObj.put("DiscountDate", dataHolderSalesReturnMaster.getRow().get(0).get("DiscountDate").toString());
				else
				jObj.put("DiscountDate", "");
			// The outlet id comes from the session.
			jObj.put("POSRetailOutletId", SessionManager.getOutletID());
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmountAfterTax").toString().equalsIgnoreCase(""))
				jObj.put("TotalAmountAfterTax", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmountAfterTax").toString()));
				else
				jObj.put("TotalAmountAfterTax", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalBaseAmount").toString().equalsIgnoreCase(""))
				jObj.put("TotalBasePrice", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalBaseAmount").toString()));
				else
				jObj.put("TotalBasePrice", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax1Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax1Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax1Amount").toString()));
				else
				jObj.put("TotalTax1Amount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmountBeforeTax").toString().equalsIgnoreCase(""))
				jObj.put("TotalAmountBeforeTax", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmountBeforeTax").toString()));
				else
				jObj.put("TotalAmountBeforeTax", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalDiscountPercentage").toString().equalsIgnoreCase(""))
				jObj.put("TotalDiscountPercentage", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalDiscountPercentage").toString()));
				else
				jObj.put("TotalDiscountPercentage",0.0 );
			jObj.put("AddServiceChargePercentage", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CustomerName").toString().equalsIgnoreCase(""))
				jObj.put("CustomerName", dataHolderSalesReturnMaster.getRow().get(0).get("CustomerName").toString());
				else
				jObj.put("CustomerName", "");
			// As for invoices, the test reads InvoiceNumber but InvoiceDisplayId is sent. A null
			// InvoiceDisplayId drops the SalesReturnNumber key.
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceNumber").toString().equalsIgnoreCase(""))
				jObj.put("SalesReturnNumber", dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceDisplayId"));
				else
				jObj.put("SalesReturnNumber", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("OtherAdditionalAmount").toString().equalsIgnoreCase(""))
				jObj.put("OtherAdditionalAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("OtherAdditionalAmount").toString()));
				else
				jObj.put("OtherAdditionalAmount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CreatedBy").toString().equalsIgnoreCase(""))
				jObj.put("CaptainId", dataHolderSalesReturnMaster.getRow().get(0).get("CreatedBy").toString());
				else
				jObj.put("CaptainId", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceType").toString().equalsIgnoreCase(""))
				jObj.put("InvoiceType", dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceType").toString());
				else
				jObj.put("InvoiceType", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalDiscountAmount").toString().equalsIgnoreCase(""))
				jObj.put("TotalDiscountAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalDiscountAmount").toString()));
				else
				jObj.put("TotalDiscountAmount", 0.0);
			jObj.put("RestaurantSetupId", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("OtherDeductionAmount").toString().equalsIgnoreCase(""))
				jObj.put("OtherDeductionAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("OtherDeductionAmount").toString()));
				else
				jObj.put("OtherDeductionAmount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CustomerAlternateNumber").toString().equalsIgnoreCase(""))
				jObj.put("AlternateNumber", dataHolderSalesReturnMaster.getRow().get(0).get("CustomerAlternateNumber").toString());
				else
				jObj.put("AlternateNumber", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("CustomerAddress").toString().equalsIgnoreCase(""))
				jObj.put("Address", dataHolderSalesReturnMaster.getRow().get(0).get("CustomerAddress").toString());
				else
				jObj.put("Address", "");
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmount").toString().equalsIgnoreCase(""))
				jObj.put("TotalAmount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalAmount").toString()));
				else
				jObj.put("TotalAmount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax6Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax6Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax6Amount").toString()));
				else
				jObj.put("TotalTax6Amount", 0.0);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax6Amount").toString().equalsIgnoreCase(""))
				jObj.put("TotalTax6Amount", Double.parseDouble(dataHolderSalesReturnMaster.getRow().get(0).get("TotalTax6Amount").toString()));
				else
				jObj.put("TotalTax6Amount", 0.0);
			// SalesReturnId repeats the return's own InvoiceId, put as a raw String.
			jObj.put("SalesReturnId", POSRefNo);
			if (!dataHolderSalesReturnMaster.getRow().get(0).get("AgainstInvoiceId").toString().equalsIgnoreCase(""))
				jObj.put("AgainstInvoiceId", dataHolderSalesReturnMaster.getRow().get(0).get("AgainstInvoiceId").toString());
				else
				jObj.put("AgainstInvoiceId", "");

		} catch (Exception e) {
			// The cause goes only to the log. The increment below uses the RetryCount from this
			// tick's row, so a stored 7 becomes 8, and posting stays false.
			e.printStackTrace();
			// A master that cannot be built in full is not sent. The attempt counts as a failed one.
			QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(Integer.parseInt((String) dataHolderSalesReturnMaster.getRow().get(0).get("RetryCount")) + 1)},
					"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
			// Nothing is posted. The return stays pending and may be picked again on the next
			// tick.
			return;
		}

		// Holds the sales-return master as a one-element JSON array string.
		String Json_InvoiceMaster = "[" + jObj.toString() + "]";
		JSONArray jObjInvoiceTrans = new JSONArray();
		// As with invoice lines, a failure keeps the earlier lines and drops the rest. With no
		// rows the array is "[]".
		try {
			for (int i = 0; i < dataHolderSalesReturnTrans.getRow().size(); i++) {
				jObj = new JSONObject();
				// Each return line carries the return's InvoiceId as POSRefNo, and again as
				// MasterId further down. Invoice lines send an empty MasterId instead.
				jObj.put("POSRefNo", String.valueOf(POSRefNo));
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Percentage").toString().equalsIgnoreCase(""))
					jObj.put("Tax5Percentage", dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Percentage").toString());
				else
					jObj.put("Tax5Percentage",0.0);
				// Inclusive flags parse as for invoices: only "true", in any case, gives true.
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Inclusive").toString().equalsIgnoreCase(""))
					jObj.put("Tax1Inclusive", Boolean.parseBoolean(dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Inclusive").toString()));
				else
					jObj.put("Tax1Inclusive",false );
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Inclusive").toString().equalsIgnoreCase(""))
					jObj.put("Tax4Inclusive", Boolean.parseBoolean(dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Inclusive").toString()));
				else
					jObj.put("Tax4Inclusive",false);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("DiscountAmount").toString().equalsIgnoreCase(""))
					jObj.put("DiscountAmount", dataHolderSalesReturnTrans.getRow().get(i).get("DiscountAmount").toString());
				else
					jObj.put("DiscountAmount",0.0);
				// LineNo is 1 on every return line.
				jObj.put("LineNo",1);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Id").toString().equalsIgnoreCase(""))
					jObj.put("Tax3Id", dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Id").toString());
				else
					jObj.put("Tax3Id","");
				jObj.put("TenantId", SessionManager.getTenantID());
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax3AssessableAmount").toString().equalsIgnoreCase(""))
					jObj.put("Tax3AssessableAmount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax3AssessableAmount").toString());
				else
					jObj.put("Tax3AssessableAmount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Id").toString().equalsIgnoreCase(""))
					jObj.put("Tax6Id", dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Id").toString());
				else
					jObj.put("Tax6Id","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Inclusive").toString().equalsIgnoreCase(""))
					jObj.put("Tax3Inclusive", Boolean.parseBoolean(dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Inclusive").toString()));
				else
					jObj.put("Tax3Inclusive",false);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("BaseAmount").toString().equalsIgnoreCase(""))
					jObj.put("BasePrice", dataHolderSalesReturnTrans.getRow().get(i).get("BaseAmount").toString());
				else
					jObj.put("BasePrice",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("DisplayAmount").toString().equalsIgnoreCase(""))
					jObj.put("DisplayAmount", dataHolderSalesReturnTrans.getRow().get(i).get("DisplayAmount").toString());
				else
					jObj.put("DisplayAmount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Inclusive").toString().equalsIgnoreCase(""))
					jObj.put("Tax6Inclusive", Boolean.parseBoolean(dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Inclusive").toString()));
				else
					jObj.put("Tax6Inclusive", false);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Amount").toString().equalsIgnoreCase(""))
					jObj.put("Tax2Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Amount").toString());
				else
					jObj.put("Tax2Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Id").toString().equalsIgnoreCase(""))
					jObj.put("Tax4Id", dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Id").toString());
				else
					jObj.put("Tax4Id","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Percentage").toString().equalsIgnoreCase(""))
					jObj.put("Tax2Percentage", dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Percentage").toString());
				else
					jObj.put("Tax2Percentage",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Id").toString().equalsIgnoreCase(""))
					jObj.put("Tax5Id", dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Id").toString());
				else
					jObj.put("Tax5Id","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("ItemRate").toString().equalsIgnoreCase(""))
					jObj.put("Rate", dataHolderSalesReturnTrans.getRow().get(i).get("ItemRate").toString());
				else
					jObj.put("Rate",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("AmountBeforeTax").toString().equalsIgnoreCase(""))
					jObj.put("AmountBeforeTax", dataHolderSalesReturnTrans.getRow().get(i).get("AmountBeforeTax").toString());
				else
					jObj.put("AmountBeforeTax",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Amount").toString().equalsIgnoreCase(""))
					jObj.put("Tax1Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Amount").toString());
				else
					jObj.put("Tax1Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Amount").toString().equalsIgnoreCase(""))
					jObj.put("Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Amount").toString());
				else
					jObj.put("Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("ItemDescription").toString().equalsIgnoreCase(""))
					jObj.put("Description", dataHolderSalesReturnTrans.getRow().get(i).get("ItemDescription").toString());
				else
					jObj.put("Description","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("ItemId").toString().equalsIgnoreCase(""))
					jObj.put("ItemId", dataHolderSalesReturnTrans.getRow().get(i).get("ItemId").toString());
				else
					jObj.put("ItemId","");
				// Quantity is sent as the stored text, and an empty quantity becomes the number 0.
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("ItemQuantity").toString().equalsIgnoreCase(""))
					jObj.put("Quantity", dataHolderSalesReturnTrans.getRow().get(i).get("ItemQuantity").toString());
				else
					jObj.put("Quantity",0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Id").toString().equalsIgnoreCase(""))
					jObj.put("Tax2Id", dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Id").toString());
				else
					jObj.put("Tax2Id","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("AmountAfterTax").toString().equalsIgnoreCase(""))
					jObj.put("AmountAfterTax", dataHolderSalesReturnTrans.getRow().get(i).get("AmountAfterTax").toString());
				else
					jObj.put("AmountAfterTax",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Amount").toString().equalsIgnoreCase(""))
					jObj.put("Tax5Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Amount").toString());
				else
					jObj.put("Tax5Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax2AssessableAmount").toString().equalsIgnoreCase(""))
					jObj.put("Tax2AssessableAmount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax2AssessableAmount").toString());
				else
					jObj.put("Tax2AssessableAmount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Id").toString().equalsIgnoreCase(""))
					jObj.put("Tax1Id", dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Id").toString());
				else
					jObj.put("Tax1Id","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Percentage").toString().equalsIgnoreCase(""))
					jObj.put("Tax3Percentage", dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Percentage").toString());
				else
					jObj.put("Tax3Percentage",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("AmountAfterDiscount").toString().equalsIgnoreCase(""))
					jObj.put("AmountAfterDiscount", dataHolderSalesReturnTrans.getRow().get(i).get("AmountAfterDiscount").toString());
				else
					jObj.put("AmountAfterDiscount",0.0);
				// MasterId is the return's InvoiceId, put as a raw String. If that id is null, the
				// key is dropped.
				jObj.put("MasterId",POSRefNo);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Percentage").toString().equalsIgnoreCase(""))
					jObj.put("Tax4Percentage", dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Percentage").toString());
				else
					jObj.put("Tax4Percentage",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Amount").toString().equalsIgnoreCase(""))
					jObj.put("Tax4Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax4Amount").toString());
				else
					jObj.put("Tax4Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("ItemName").toString().equalsIgnoreCase(""))
					jObj.put("Name", dataHolderSalesReturnTrans.getRow().get(i).get("ItemName").toString());
				else
					jObj.put("Name","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Inclusive").toString().equalsIgnoreCase(""))
					jObj.put("Tax5Inclusive", Boolean.parseBoolean(dataHolderSalesReturnTrans.getRow().get(i).get("Tax5Inclusive").toString()));
				else
					jObj.put("Tax5Inclusive",false);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Amount").toString().equalsIgnoreCase(""))
					jObj.put("Tax3Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax3Amount").toString());
				else
					jObj.put("Tax3Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Percentage").toString().equalsIgnoreCase(""))
					jObj.put("Tax1Percentage", dataHolderSalesReturnTrans.getRow().get(i).get("Tax1Percentage").toString());
				else
					jObj.put("Tax1Percentage",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Amount").toString().equalsIgnoreCase(""))
					jObj.put("Tax6Amount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Amount").toString());
				else
					jObj.put("Tax6Amount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Percentage").toString().equalsIgnoreCase(""))
					jObj.put("Tax6Percentage", dataHolderSalesReturnTrans.getRow().get(i).get("Tax6Percentage").toString());
				else
					jObj.put("Tax6Percentage",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Inclusive").toString().equalsIgnoreCase(""))
					jObj.put("Tax2Inclusive", Boolean.parseBoolean(dataHolderSalesReturnTrans.getRow().get(i).get("Tax2Inclusive").toString()));
				else
					jObj.put("Tax2Inclusive",false);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax5AssessableAmount").toString().equalsIgnoreCase(""))
					jObj.put("Tax5AssessableAmount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax5AssessableAmount").toString());
				else
					jObj.put("Tax5AssessableAmount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax4AssessableAmount").toString().equalsIgnoreCase(""))
					jObj.put("Tax4AssessableAmount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax4AssessableAmount").toString());
				else
					jObj.put("Tax4AssessableAmount",0.0);
				// Id is sent empty.
				jObj.put("Id","");
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax1AssessableAmount").toString().equalsIgnoreCase(""))
					jObj.put("Tax1AssessableAmount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax1AssessableAmount").toString());
				else
					jObj.put("Tax1AssessableAmount",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("DiscountPercentage").toString().equalsIgnoreCase(""))
					jObj.put("DiscountPercentage", dataHolderSalesReturnTrans.getRow().get(i).get("DiscountPercentage").toString());
				else
					jObj.put("DiscountPercentage",0.0);
				if (!dataHolderSalesReturnTrans.getRow().get(i).get("Tax6AssessableAmount").toString().equalsIgnoreCase(""))
					jObj.put("Tax6AssessableAmount", dataHolderSalesReturnTrans.getRow().get(i).get("Tax6AssessableAmount").toString());
				else
					jObj.put("Tax6AssessableAmount",0.0);

				jObjInvoiceTrans.put(jObj);
			}
		} catch (Exception e) {
			// Only logged. The lines built so far are still sent.
			e.printStackTrace();
		}
		String Json_InvoiceTrans = jObjInvoiceTrans.toString();
		// A fresh object for the return payment. CardNumber is read first, so a missing payment
		// row leaves the object empty, and it is sent as [{}].
		jObj = new JSONObject();
		try {
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("CardNumber").toString().equalsIgnoreCase(""))
				jObj.put("CardNumber", dataHolderSalesReturnPayment.getRow().get(0).get("CardNumber").toString());
			else
				jObj.put("CardNumber",  "");
			jObj.put("POSRefNo",POSRefNo);
			// Amount must be a plain number, and an empty one is sent as 0.0.
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("Amount").toString().equalsIgnoreCase(""))
				jObj.put("Amount", Double.parseDouble(dataHolderSalesReturnPayment.getRow().get(0).get("Amount").toString()));
			else
				jObj.put("Amount", 0.0);
			jObj.put("Coupon2Amount", 0);
			jObj.put("Coupon1Number", "");
			// The account configuration id and the tenant come from the session.
			jObj.put("POSRetailOutletAccConfigId", SessionManager.getConfiguredAccountId());
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("Remarks").toString().equalsIgnoreCase(""))
				jObj.put("Remarks", dataHolderSalesReturnPayment.getRow().get(0).get("Remarks").toString());
			else
				jObj.put("Remarks", "");
			jObj.put("Coupon4Number", "");
			jObj.put("Coupon2Number", "");
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("ReceivedBy").toString().equalsIgnoreCase(""))
				jObj.put("ReceivedByUserID", dataHolderSalesReturnPayment.getRow().get(0).get("ReceivedBy").toString());
			else
				jObj.put("ReceivedByUserID", "");
			jObj.put("Coupon3Number", "");
			jObj.put("TenantId", SessionManager.getTenantID());
			// For a created row, PaymentType is the first PaymentMethod type or "CASH".
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("PaymentType").toString().equalsIgnoreCase(""))
				jObj.put("PaymentType", dataHolderSalesReturnPayment.getRow().get(0).get("PaymentType").toString());
			else
				jObj.put("PaymentType", "");
			jObj.put("Coupon3Amount", 0);
			jObj.put("Coupon1Amount", 0);
			jObj.put("Coupon4Amount", 0);
			// An empty transaction or terminal number goes out as the number 0, and a non-empty
			// one stays text. The created row leaves both empty.
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("TransactionNumber").toString().equalsIgnoreCase(""))
				jObj.put("TransactionNumber", dataHolderSalesReturnPayment.getRow().get(0).get("TransactionNumber").toString());
			else
				jObj.put("TransactionNumber",  0);
			if (!dataHolderSalesReturnPayment.getRow().get(0).get("TerminalNumber").toString().equalsIgnoreCase(""))
				jObj.put("TerminalNumber", dataHolderSalesReturnPayment.getRow().get(0).get("TerminalNumber").toString());
			else
				jObj.put("TerminalNumber", 0);
			// The payment's InvoiceId is the master's AgainstInvoiceId, not the return's own id. A
			// null value drops the key.
			jObj.put("InvoiceId",dataHolderSalesReturnMaster.getRow().get(0).get("AgainstInvoiceId"));
			// Approval, e-money and finance fields have no local source and are sent empty or
			// zero. This payload carries no ReceiptDate.
			jObj.put("ApprovalCode","");
			jObj.put("EMoneyId", "");
			jObj.put("EMoneyTransectionId","");
			jObj.put("FinanceCompany", "");
			jObj.put("FinanceDownPayment",0);
			jObj.put("FinanceLoanAmount",0);
			jObj.put("FinanceDBD", 0);
			jObj.put("ProcessingFeesAmount",0);
		} catch (Exception e) {
			// Only logged. The fields put so far are still sent.
			e.printStackTrace();
		}
		String Json_SalesReturnPayment = "[" + jObj.toString() + "]";

		// Same per-post client with five-minute timeouts as for invoices.
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.connectTimeout(5, TimeUnit.MINUTES);
		httpClient.writeTimeout(5, TimeUnit.MINUTES);
		httpClient.readTimeout(5, TimeUnit.MINUTES);
		OkHttpClient client = httpClient.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(SessionManager.getURL())
				.addConverterFactory(GsonConverterFactory.create())
				.client(client).build();
		ApiInterface api = retrofit.create(ApiInterface.class);
		boolean isOWN = SessionManager.getOutletType().equalsIgnoreCase("OWN") ? true : false;
		// The session identifiers come first, followed by the master, lines and payment strings.
		Call<PostOrderToServerPojo> call = api.postSalesReturnToServer(SessionManager.getRegistrationKey(), SessionManager.getDeviceID(),
				SessionManager.getEnterpriseID(), SessionManager.getOutletID(), SessionManager.getTenantID(),Json_InvoiceMaster, Json_InvoiceTrans,
				Json_SalesReturnPayment);

		Logg.e("DeviceFingerPrintKey", SessionManager.getDeviceID());
		Logg.e("EnterpriseId", SessionManager.getEnterpriseID());
		Logg.e("POSRetailOutletId", SessionManager.getOutletID());
		Logg.e("TenantId", SessionManager.getTenantID());
		Logg.e("IsOWN", String.valueOf(isOWN));
		Logg.e("Json_InvoiceMaster", Json_InvoiceMaster);
		Logg.e("Json_InvoiceTrans", Json_InvoiceTrans);
		// The return payment payload is logged under the invoice payment label.
		Logg.e("Json_InvoicePayment", Json_SalesReturnPayment);

		// Set just before enqueue and cleared at the end of both callbacks, as for invoices.
		posting = true;
		// Outcome handling matches the invoice callback but writes to SalesReturnMaster, with the
		// differences noted below.
		call.enqueue(new Callback<PostOrderToServerPojo>() {
			@Override
			public void onResponse(Call<PostOrderToServerPojo> call, Response<PostOrderToServerPojo> response) {
				try {
					if (response.body() != null) {
						if (response.body().getResponseCode().equalsIgnoreCase("1")) //success response
						{
							// Code "1" with DtResponse rows marks the return submitted only when
							// some entry has IsPOSPost true.
							if (response.body().getDtResponse() != null && response.body().getDtResponse().size() > 0) {
								int count = 0;

								// Stops at the first entry with IsPOSPost true. Null and false
								// entries are passed over.
								for (int i = 0; i < response.body().getDtResponse().size(); i++) {
									if (((DtDataPostOrderToServer) response.body().getDtResponse().get(i)).getIsPOSPost() != null && ((DtDataPostOrderToServer) response.body().getDtResponse().get(i)).getIsPOSPost().equals(true)) {
										count = 1;
										break;
									}
								}
								if (count != 0) {
									// RetryCount is re-read from the table, so a stored 2 becomes
									// 3. A missing row or a null count gives 0.
									DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
									int count1 = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

									// Written as the text "true", so the return no longer matches
									// SubmittedToServer='false'.
									QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"SubmittedToServer", "RetryCount"}, new String[]{"true", String.valueOf(count1)},
											"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
								}
								else
								{
									// No flagged entry: one more attempt is counted, and the
									// return stays pending.
									DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
									int count1 = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

									QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count1)},
											"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
								}
								// The listener is notified after either branch, including when the
								// return stays pending.
								if(callback!=null){
									callback.updateUI();
								}
							}
							else
							{
								// Code "1" with no DtResponse rows counts as a failed attempt, and
								// the listener is not notified.
								DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
								int count1 = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

								QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count1)},
										"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
							}
						} else if (response.body().getResponseCode().equalsIgnoreCase("-555")) {
							// Code "-555" marks the return submitted and notifies the listener, as
							// for invoices.
							DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
							int count = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

							QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"SubmittedToServer", "RetryCount"}, new String[]{"true", String.valueOf(count)},
									"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});

							if(callback!=null){
								callback.updateUI();
							}

						} else//failure response
						{
							// Any other code counts as one failed attempt.
							DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
							int count = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

							QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
									"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});

						}
					} else {
						// A null body counts as one failed attempt.
						DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
						int count = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

						QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
								"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
					}
				} catch (Exception e) {
					// Any exception above counts as one failed attempt, and the count is written
					// before the stack trace is printed.
					DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
					int count = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

					QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
							"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
					e.printStackTrace();
				}
				// Cleared after the outcome is written, so the next tick sees it.
				posting = false;
			}

			@Override
			public void onFailure(Call<PostOrderToServerPojo> call, Throwable t) {
				// Network errors and timeouts end here, and each counts as one failed attempt.
				// Once RetryCount reaches 99, the return is outside the 0 to 98 range of the pick
				// loop.
				Logg.e("FAIL", t.getMessage());
				DataHolder dataHolder8 = QPOS.mDBAdapter.read("SELECT RetryCount FROM SalesReturnMaster WHERE InvoiceId ='" + dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId") + "'");
				int count = dataHolder8 != null && dataHolder8.getRow().size() > 0 && dataHolder8.getRow().get(0).get("RetryCount") != null ? Integer.parseInt((String) dataHolder8.getRow().get(0).get("RetryCount")) + 1 : 0;

				QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(count)},
						"InvoiceId=?", new String[]{(String) dataHolderSalesReturnMaster.getRow().get(0).get("InvoiceId")});
				// Lets the next tick start a new post.
				posting = false;
			}
		});
	}
}
