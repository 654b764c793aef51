/*
 * Shows a stored sales invoice or sales return on screen and can send it to the device printer as
 * a duplicate receipt. At creation the activity reads its intent extras and, depending on the
 * "from" extra, one of the two builder methods queries the local database, fills the amount fields
 * and the item and tax lists, and composes a fixed-width receipt text into tvPrint. The print
 * button runs PrintProcessing, which starts a PrintThread; that thread reads the receipt back from
 * tvPrint, so the text must be built before a print is requested. The bloop and bthreadrunning
 * flags are shared between the task and the thread, and the activity finishes about a second after
 * a print is started.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.OrderItemAdapter;
import com.gartetro.qpos_mobile.adapters.TaxAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.OrderItemPojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import wangpos.sdk4.libbasebinder.Printer;

/**
 * One screen instance handles one document: the builders run only from onCreate, so showing
 * another invoice means starting the activity again with new extras.
 */
public class ViewInvoiceActivity extends AppCompatActivity implements Constants {

    /**
     * Held as the Context for adapters, layout managers and the progress dialog, so the inner
     * classes can reach it too.
     */
    private ViewInvoiceActivity mActivity;

    /**
     * Supplies the fixed-width padding and rounding helpers used to compose every receipt row.
     */
    private Utils utils;

    private ImageView ivBack;
    private RecyclerView listItem, listTaxDetail;

    /**
     * Each amount field is written once by whichever builder runs; tvPrint holds the composed
     * receipt, which is also the exact text later sent to the printer.
     */
    private TextView tvInvoiceDateValue, tvInvoiceNumberValue, tvGrossAmountValue, tvPrint, tvTotalAmountValue,
            tvBaseAmountValue, tvDiscountAmountValue, tvSubTotalAmountValue, tvOtherAdditionalAmountValue,
            tvOtherDeductionAmountValue, tvRoundOffAmountValue, tvCustomerNameValue;

    private Button btnPrint;
    private RelativeLayout relCustomerName;

    /**
     * Filled from intent extras; the empty-string defaults mean a missing extra fails the
     * non-empty checks in receiveIntent instead of leaving a null field.
     */
    private String orderId = "", invoiceId = "", AgainstInvoiceId = "", from = "", customer_name = "";

    /**
     * Decides whether PrintThread repeats its print cycle; PrintProcessing sets it false before
     * starting a thread, so each started thread prints once.
     */
    private boolean bloop = false;
    /**
     * True while a PrintThread is inside run; checked so that a second tap does not start another
     * thread while one is still printing.
     */
    private boolean bthreadrunning = false;

    /**
     * Sets up a full-screen window without a title, binds the views, loads and shows the document
     * named by the intent, then wires the back and print buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_invoice);

        mActivity = ViewInvoiceActivity.this;
        utils = new Utils();

        // findViews must come before receiveIntent, because the builders it triggers write
        // straight into the views looked up here.
        findViews();
        receiveIntent();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until PrintProcessing.onPostExecute re-enables it, which blocks
                // repeated taps while the task is running.
                btnPrint.setClickable(false);
                // An AsyncTask instance can only be executed once, so a fresh task is built on
                // every tap.
                PrintProcessing   printProcessing  =  new PrintProcessing();
                printProcessing.execute();
            }
        });

    }

    /**
     * Binds every widget field; any field whose id is absent from the layout stays null and fails
     * when a builder writes to it.
     */
    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        listItem = findViewById(R.id.listItem);
        listTaxDetail = findViewById(R.id.listTaxDetails);
        tvInvoiceDateValue = findViewById(R.id.tvInvoiceDateValue);
        tvInvoiceNumberValue = findViewById(R.id.tvInvoiceNumberValue);
        tvGrossAmountValue = findViewById(R.id.tvGrossAmountValue);
        tvDiscountAmountValue = findViewById(R.id.tvDiscountAmountValue);
        tvBaseAmountValue = findViewById(R.id.tvBaseAmountValue);
        tvSubTotalAmountValue = findViewById(R.id.tvSubTotalAmountValue);
        tvOtherAdditionalAmountValue = findViewById(R.id.tvOtherAdditionalAmountValue);
        tvOtherDeductionAmountValue = findViewById(R.id.tvOtherDeductionAmountValue);
        tvRoundOffAmountValue = findViewById(R.id.tvRoundOffAmountValue);
        tvTotalAmountValue = findViewById(R.id.tvTotalAmountValue);
        tvPrint = findViewById(R.id.tvPrint);
        tvCustomerNameValue = findViewById(R.id.tvCustomerNameValue);
        btnPrint = findViewById(R.id.btnPrint);
        relCustomerName = findViewById(R.id.relCustomerName);
    }

    /**
     * Reads the extras and immediately builds the matching document, so all database reads and
     * receipt composition happen on the UI thread during onCreate.
     */
    private void receiveIntent() {

        if (getIntent()!=null && getIntent().getExtras()!=null) {

            if (getIntent().getExtras().containsKey("from")) {
                from = getIntent().getExtras().getString("from");
            }

            if (getIntent().getExtras().containsKey("orderId")) {
                orderId = getIntent().getExtras().getString("orderId");
            }

            if (getIntent().getExtras().containsKey("invoiceId")) {
                invoiceId = getIntent().getExtras().getString("invoiceId");
            }

            if (getIntent().getExtras().containsKey("AgainstInvoiceId")) {
                AgainstInvoiceId = getIntent().getExtras().getString("AgainstInvoiceId");
            }

            // Chooses the builder by comparing the from extra, ignoring case, with the two
            // localized labels; any other value, or none, leaves the screen without a document.
            if (!from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_sales_invoice))) {

                // invoiceId must be present as well, yet only orderId is passed on, and the
                // invoice row is then located by its OrderId.
                if (!invoiceId.equalsIgnoreCase("") && !orderId.equalsIgnoreCase("")){
                    printInvoice(orderId);
                }

            } else if (!from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_sales_return))) {

                // Both ids are required: the original invoice id and the return's own invoice id
                // together select the return row.
                if (!AgainstInvoiceId.equalsIgnoreCase("") && !invoiceId.equalsIgnoreCase("")) {
                    printSalesReturnInvoice(AgainstInvoiceId, invoiceId);
                }

            }

            // The customer name is applied after the document is built and works the same for
            // either kind of document.
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }

            // Example: a name extra of "Walk-in" shows the customer row with that text; a missing
            // or empty extra hides the row entirely, removing its space from the layout.
            if (!customer_name.equalsIgnoreCase("")) {
                tvCustomerNameValue.setText(customer_name);
                relCustomerName.setVisibility(View.VISIBLE);
            } else {
                relCustomerName.setVisibility(View.GONE);
            }

        }

    }

    // Doubles single quotes so a value can be placed inside an SQL string literal
    private static String sqlEscape(String value) {
        // Example: a'b becomes a''b, so the quote no longer ends the literal; null comes back as
        // null and, once concatenated into a query, appears as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the sales invoice view for one order: the first InvoiceMaster row with this OrderId
     * supplies the header and totals, its InvoiceTrans rows the items, the last OutletMaster row
     * the shop heading, and each StatutoryDetail row a registration line. If no invoice row is
     * found, nothing on screen changes. The receipt is assembled as one string of 32-character
     * rows and only split into lines at the end, then placed in tvPrint for display and later
     * printing.
     */
    private void printInvoice(String OrderId) {

        ArrayList<OrderItemPojo> mInvoiceItemPojoList = new ArrayList<>();

        String InvoiceSelectQuery = "SELECT * FROM InvoiceMaster WHERE OrderId ='" + sqlEscape(OrderId) + "'";
        // Rows come back as LinkedHashMaps keyed by column name, and every value used here is cast
        // to String before parsing.
        DataHolder InvoiceDataHolder = QPOS.mDBAdapter.read(InvoiceSelectQuery);

        // Only the first matching row is used; any further rows with the same OrderId are ignored.
        if (InvoiceDataHolder!=null && InvoiceDataHolder.getRow() != null &&
                InvoiceDataHolder.getRow().size() > 0) {

            String InvoiceId = (String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("InvoiceId");
            String InvoiceDisplayId = (String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("InvoiceDisplayId");
            String InvoiceDate = (String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("InvoiceDate");

            // Items are keyed by the invoice's own InvoiceId, the same value read just above, not
            // by the order id.
            String InvoiceItemSelectQuery = "SELECT * FROM InvoiceTrans WHERE MasterId ='"
                    + sqlEscape((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("InvoiceId")) + "'";
            DataHolder InvoiceItemDataHolder = QPOS.mDBAdapter.read(InvoiceItemSelectQuery);

            // Read without a filter; only the last row returned is used for the heading below.
            String OutletSelectQuery = "SELECT * FROM OutletMaster";
            DataHolder OutletDataHolder = QPOS.mDBAdapter.read(OutletSelectQuery);

            String TaxSelectQuery = "SELECT * FROM StatutoryDetail";
            DataHolder TaxDataHolder = QPOS.mDBAdapter.read(TaxSelectQuery);

            // Builds one summary row per tax label across the six tax slots of each line. Each
            // slot's SELECT names rows TaxType@percentage% followed by (Incl) or (Excl) according
            // to that slot's inclusive flag, and sums that slot's amount, keeping only positive
            // percentages and amounts and tax rows with IsActive = '1'. Example: slot 1 with type
            // VAT, 5 percent, exclusive, and amounts 2.00 and 3.00 on two lines gives one row
            // VAT@5%(Excl) with Amount 5. UNION drops identical name-and-amount rows coming from
            // different slots, but the same label with different sums stays as separate rows.
            String InvoiceTaxSelectQuery = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax1Amount) AS Amount FROM  InvoiceTrans IT INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + sqlEscape(OrderId) + "' AND IT.Tax1Percentage  > 0 AND IT.Tax1Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT TM.TaxType ||'@'|| IT.Tax2Percentage ||'%'|| CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax2Amount) AS Amount FROM  InvoiceTrans IT INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + sqlEscape(OrderId) + "' AND IT.Tax2Percentage  > 0 AND IT.Tax2Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT TM.TaxType ||'@'|| IT.Tax3Percentage ||'%'|| CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax3Amount) AS Amount FROM  InvoiceTrans IT INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + sqlEscape(OrderId) + "' AND IT.Tax3Percentage  > 0 AND IT.Tax3Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT TM.TaxType ||'@'|| IT.Tax4Percentage ||'%'|| CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax4Amount) AS Amount FROM  InvoiceTrans IT INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + sqlEscape(OrderId) + "' AND IT.Tax4Percentage  > 0 AND IT.Tax4Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT TM.TaxType ||'@'|| IT.Tax5Percentage ||'%'|| CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax5Amount) AS Amount  FROM  InvoiceTrans IT INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + sqlEscape(OrderId) + "' AND IT.Tax5Percentage  > 0 AND IT.Tax5Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT TM.TaxType ||'@'|| IT.Tax6Percentage ||'%'|| CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax6Amount) AS Amount FROM  InvoiceTrans IT INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + sqlEscape(OrderId) + "' AND IT.Tax6Percentage  > 0 AND IT.Tax6Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";

            DataHolder TaxListDataHolder = QPOS.mDBAdapter.read(InvoiceTaxSelectQuery);

            // Parallel lists with one entry per item row at the same index; they feed the printed
            // item rows, while the pojo list below feeds the on-screen item list.
            ArrayList<String> ItemQuantityList = new ArrayList<String>();
            ArrayList<String> ItemNameList = new ArrayList<String>();
            ArrayList<String> ItemRateList = new ArrayList<String>();

            // Expects the item query to return a holder; an invoice with no items leaves every
            // list empty, and the receipt then has only its header and totals.
            for (int i = 0; i <InvoiceItemDataHolder.getRow().size(); i++) {
                ItemNameList.add((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemName"));
                ItemQuantityList.add((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemQuantity"));
                ItemRateList.add((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemRate"));

                OrderItemPojo mOrderItemPojo = new OrderItemPojo();
                mOrderItemPojo.setItemName((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemName"));
                mOrderItemPojo.setItemQty((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemQuantity"));
                mOrderItemPojo.setItemRate((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemRate"));
                // The on-screen amount is the stored Amount column, whereas the printed amount is
                // recomputed from rate and quantity further down, so the two can differ.
                mOrderItemPojo.setItemAmount((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("Amount"));
                mInvoiceItemPojoList.add(mOrderItemPojo);
            }

            String[] OutletName, OutletAddress;

            // The whole receipt is one unbroken string; each piece is sized so that rows come out
            // at 32 characters, and line breaks are only inserted after everything is appended.
            String PrintReciept = "";

            // Expects the outlet query to return a holder; an empty outlet table falls back to the
            // two fixed heading rows below.
            if (OutletDataHolder.getRow().size() > 0) {

                // Example: an OutletName of "Main Store, Station Road" becomes two heading rows,
                // "Main Store" and "Station Road", the second trimmed of the space after the
                // comma.
                OutletName = ((String) ((LinkedHashMap) OutletDataHolder.getRow().get(OutletDataHolder.getRow().size() - 1)).get("OutletName")).split(",");

                // When the session's enterprise id matches this string resource, a fixed company
                // heading row is printed above the outlet name rows.
                if (SessionManager.getEnterpriseID().equalsIgnoreCase(getString(R.string.lbl_mahendras))) {
                    PrintReciept = PrintReciept + utils.leftTextTrimSpace(getString(R.string.lbl_mahendras_publication_pvt_ltd),32);
                }

                for (int i = 0; i < OutletName.length; i++) {
                    PrintReciept = PrintReciept + utils.leftTextTrimSpace(OutletName[i].trim(),32);
                }

                OutletAddress = ((String) ((LinkedHashMap) OutletDataHolder.getRow().get(OutletDataHolder.getRow().size() - 1)).get("OutletAddress")).split(",");

                for (int i = 0; i < OutletAddress.length; i++) {
                    PrintReciept = PrintReciept + utils.leftTextTrimSpace(OutletAddress[i].trim(),32);
                }
            } else {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("QPOS",32);
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Ahmedabad",32);
            }

            // A row of 32 spaces leaves a blank line between the heading and the registration
            // lines.
            PrintReciept = PrintReciept + "" +	"                                ";

            // Each StatutoryDetail row becomes one "TaxName = TaxNumber" row, and a blank row
            // follows only the last one, so three rows print as three lines plus one blank.
            if (TaxDataHolder != null && TaxDataHolder.getRow().size() > 0) {
                for (int i = 0; i < TaxDataHolder.getRow().size(); i++) {
                    if (i == (TaxDataHolder.getRow().size() - 1)) {
                        PrintReciept = PrintReciept + utils.leftTextTrimSpace((String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxNumber"),32);
                        PrintReciept = PrintReciept + "" + "                                ";
                    } else {
                        PrintReciept = PrintReciept + utils.leftTextTrimSpace((String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxNumber"),32);
                    }
                }
            }

            // Every receipt composed on this screen carries the duplicate heading.
            PrintReciept = PrintReciept + utils.leftTextTrimSpace("DUPLICATE INVOICE",32);

            PrintReciept = PrintReciept + "--------------------------------";
            // The 8-character prefix plus a 24-wide value fills one 32-character row; the same
            // width rule holds for each label-and-value pair below, such as 11+21 for Gross Total
            // and 5+27 for Total.
            PrintReciept = PrintReciept + "Inv#  : " + utils.leftTextTrimSpace(InvoiceDisplayId,24);
            PrintReciept = PrintReciept + "Date# : " + utils.leftTextTrimSpace(InvoiceDate,24);
            PrintReciept = PrintReciept + "--------------------------------";

            // Column widths 16, 6 and 10 add to 32 and line up with the item rows below, where one
            // space plus a 5-wide quantity also makes 6.
            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Particular",16);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace("Qty",6);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace("Amount",10);

            PrintReciept = PrintReciept + "--------------------------------";

            for (int i = 0; i < ItemNameList.size(); i++) {

                // Item rows: 16 for the name, one space, 5 for the quantity, then 10 for the
                // amount, whose own leading space is counted inside those 10.
                PrintReciept = PrintReciept + utils.leftTextTrimSpace(ItemNameList.get(i), 16);
                PrintReciept = PrintReciept + " " + utils.rightTextTrimSpace("" + ItemQuantityList.get(i), 5);

                // Float.parseFloat throws NumberFormatException on an empty or non-numeric rate or
                // quantity, and nothing here catches it. Example: rate 12.5 and quantity 3 give
                // 37.5 before utils.round is applied.
                float rate = Float.parseFloat(ItemRateList.get(i));
                float quantity = Float.parseFloat(ItemQuantityList.get(i));
                float Amount = rate * quantity;
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(" " + utils.round(Amount), 10);

            }

            PrintReciept = PrintReciept + "--------------------------------";

            // Totals come from the stored invoice columns, not from the item amounts computed
            // above, so the printed item amounts need not add up to them exactly.
            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Gross Total",11);
            // The number of decimals comes from the session: when getDecimal() returns 2 the
            // pattern is %.2f, and a stored 1234.5 prints as 1234.50.
            PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalGrossAmount"))),21);

            Double TotalDiscountAmount = Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalDiscountAmount"));
            // Only amounts above 0.01 get a receipt row. Zero and negative values are left off
            // the receipt, except the round-off row, which prints any amount beyond 0.01 either
            // way, while the on-screen field below still shows them.
            if (TotalDiscountAmount > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Discount Amount",15);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalDiscountAmount"))),17);
            }

            PrintReciept = PrintReciept + "--------------------------------";

            // Set when any tax label is exclusive; it decides both whether the tax rows are
            // printed and whether the inclusive-taxes footer appears.
            boolean bExclusiveTax = false;

            if (TaxListDataHolder != null && TaxListDataHolder.getRow().size() > 0) {

                // This first pass only looks for an exclusive label, so the second pass can print
                // either every label, inclusive ones too, or none at all.
                for (int i = 0; i < TaxListDataHolder.getRow().size(); i++) {
                    if (((String) ((LinkedHashMap) TaxListDataHolder.getRow().get(i)).get("Name")).contains("Excl")) {
                        bExclusiveTax = true;
                    }
                }
                // Example: labels VAT@5%(Excl) and CESS@1%(Incl) print both rows followed by a
                // rule; if both were (Incl), no tax rows and no rule would be printed.
                for (int i = 0; i < TaxListDataHolder.getRow().size(); i++) {
                    if (bExclusiveTax) {
                        PrintReciept = PrintReciept + utils.leftTextTrimSpace((String) ((LinkedHashMap) TaxListDataHolder.getRow().get(i)).get("Name"),22);
                        PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) ((LinkedHashMap) TaxListDataHolder.getRow().get(i)).get("Amount"))), 10);
                    }
                }

                if (bExclusiveTax) {
                    PrintReciept = PrintReciept + "--------------------------------";
                }
            }

            // Sub Total, like Gross Total and Total, is printed whatever its value, including
            // zero.
            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Sub Total",9);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("SubTotalAmount"))),23);

            Double additionalCharges = Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("OtherAdditionalAmount"));
            if (additionalCharges > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Additional Charges",18);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("OtherAdditionalAmount"))),14);
            }

            Double otherdiscounts = Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("OtherDeductionAmount"));
            if (otherdiscounts > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Other Deductions",16);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("OtherDeductionAmount"))),16);
            }

            // Compared by absolute value, so a negative adjustment such as -0.40 still gets a row.
            Double roundoff = Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("RoundOffAmount"));
            if (Math.abs(roundoff) > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Round Off Amount",16);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("RoundOffAmount"))),16);
            }

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Total",5);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalAmount"))),27);

            PrintReciept = PrintReciept + "--------------------------------";

            // Printed only when no exclusive tax row was found, which also covers invoices with no
            // tax rows at all.
            if (!bExclusiveTax) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Inclusive of all taxes...       ",32);
            }

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Thank You. Visit Again...       ",32);

            PrintReciept = PrintReciept + "--------------------------------";

            // Break the receipt into 32-character printer lines
            String Reciept	=	"";
            // Example: a 70-character string becomes rows of 32, 32 and 6 characters, with a
            // newline before index 32 and before index 64; if any padded piece above is not
            // exactly its width, every later row shifts.
            for(int i = 0;i<PrintReciept.length();i++)
            {
                if(i%32	== 0	&& i!=0)
                {
                    Reciept+=	"\n";
                }
                Reciept	+=	PrintReciept.charAt(i);
            }

            // tvPrint now holds the printable receipt; the print thread reads this text back, so
            // changing what is set here changes what is printed.
            tvPrint.setText(Reciept);
            tvInvoiceNumberValue.setText(InvoiceDisplayId);
            tvInvoiceDateValue.setText(InvoiceDate);
            // Each field is the currency label, a space and the amount with the session's
            // decimals; unlike the receipt, these fields also show zero amounts.
            tvGrossAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalGrossAmount"))));
            tvBaseAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalBaseAmount"))));
            tvDiscountAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalDiscountAmount"))));
            tvSubTotalAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("SubTotalAmount"))));
            tvOtherAdditionalAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("OtherAdditionalAmount"))));
            tvOtherDeductionAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("OtherDeductionAmount"))));
            tvRoundOffAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("RoundOffAmount"))));
            tvTotalAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) InvoiceDataHolder.getRow().get(0)).get("TotalAmount"))));

            // The adapter is attached only when there are items; with none, the list keeps no
            // adapter and shows nothing.
            if (mInvoiceItemPojoList.size() > 0) {
                OrderItemAdapter mOrderItemAdapter = new OrderItemAdapter(mActivity, mInvoiceItemPojoList);
                listItem.setLayoutManager(new LinearLayoutManager(mActivity));
                listItem.setItemAnimator(new DefaultItemAnimator());
                listItem.setAdapter(mOrderItemAdapter);
            }

            // The tax list is made visible only here; otherwise it keeps whatever visibility the
            // layout gives it.
            if (TaxListDataHolder!=null && TaxListDataHolder.getRow()!=null && TaxListDataHolder.getRow().size()>0) {
                listTaxDetail.setVisibility(View.VISIBLE);
                TaxAdapter   mTaxAdapter  =  new TaxAdapter(mActivity, TaxListDataHolder);
                listTaxDetail.setLayoutManager(new LinearLayoutManager(mActivity));
                listTaxDetail.setItemAnimator(new DefaultItemAnimator());
                listTaxDetail.setAdapter(mTaxAdapter);
            }

        }

    }

    /**
     * Builds the sales return view with the same layout and row order as the invoice builder, but
     * from the return tables. The return row is selected by both the original invoice id and the
     * return's own id; its items come from SalesReturnTrans rows that point at the return and at
     * the original invoice, and its tax summary covers every return row that shares its
     * MasterTempId. If no return row matches, nothing on screen changes.
     */
    private void printSalesReturnInvoice(String AgainstInvoiceId, String InvoiceId) {

        ArrayList<OrderItemPojo> mInvoiceItemPojoList = new ArrayList<>();

        String ReturnInvoiceSelectQuery = "SELECT * FROM SalesReturnMaster WHERE AgainstInvoiceId ='" + sqlEscape(AgainstInvoiceId) + "' " +
                "AND InvoiceId ='" + sqlEscape(InvoiceId) + "'";
        DataHolder ReturnInvoiceDataHolder = QPOS.mDBAdapter.read(ReturnInvoiceSelectQuery);

        if (ReturnInvoiceDataHolder != null && ReturnInvoiceDataHolder.getRow() != null && ReturnInvoiceDataHolder.getRow().size() > 0) {

            String RetInvoiceId = (String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("InvoiceId");
            String RetInvoiceDisplayId = (String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("InvoiceDisplayId");
            String RetInvoiceDate = (String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("InvoiceDate");
            // MasterTempId groups the return rows that the tax summary query below totals over.
            String MasterTempId = (String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("MasterTempId");


            // Items must match both the return's id as MasterId and the original invoice as
            // InvoiceId.
            String ReturnInvoiceItemSelectQuery = "SELECT * FROM SalesReturnTrans WHERE MasterId ='" + sqlEscape(RetInvoiceId) + "' AND InvoiceId ='" + sqlEscape(AgainstInvoiceId) + "'";
            DataHolder InvoiceItemDataHolder = QPOS.mDBAdapter.read(ReturnInvoiceItemSelectQuery);

            String OutletSelectQuery = "SELECT * FROM OutletMaster";
            DataHolder OutletDataHolder = QPOS.mDBAdapter.read(OutletSelectQuery);

            String TaxSelectQuery = "SELECT * FROM StatutoryDetail";
            DataHolder TaxDataHolder = QPOS.mDBAdapter.read(TaxSelectQuery);

            // Same six-slot label-and-sum query as for invoices, run over SalesReturnTrans and
            // SalesReturnMaster, with the return rows chosen by MasterTempId rather than by an
            // order id.
            String TaxSelectQuery2 = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax1Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) WHERE IM.MasterTempId='" + sqlEscape(MasterTempId) + "' AND IT.Tax1Percentage  > 0 AND IT.Tax1Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END UNION SELECT TM.TaxType ||'@'|| IT.Tax2Percentage ||'%'|| CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax2Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) WHERE IM.MasterTempId='" + sqlEscape(MasterTempId) + "' AND IT.Tax2Percentage  > 0 AND IT.Tax2Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END UNION SELECT TM.TaxType ||'@'|| IT.Tax3Percentage ||'%'|| CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax3Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) WHERE IM.MasterTempId='" + sqlEscape(MasterTempId) + "' AND IT.Tax3Percentage  > 0 AND IT.Tax3Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END UNION SELECT TM.TaxType ||'@'|| IT.Tax4Percentage ||'%'|| CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax4Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) WHERE IM.MasterTempId='" + sqlEscape(MasterTempId) + "' AND IT.Tax4Percentage  > 0 AND IT.Tax4Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END UNION SELECT TM.TaxType ||'@'|| IT.Tax5Percentage ||'%'|| CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax5Amount) AS Amount  FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) WHERE IM.MasterTempId='" + sqlEscape(MasterTempId) + "' AND IT.Tax5Percentage  > 0 AND IT.Tax5Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END UNION SELECT TM.TaxType ||'@'|| IT.Tax6Percentage ||'%'|| CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name," +
                    " SUM(IT.Tax6Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) WHERE IM.MasterTempId='" + sqlEscape(MasterTempId) + "' AND IT.Tax6Percentage  > 0 AND IT.Tax6Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";

            DataHolder TaxListDataHolder = QPOS.mDBAdapter.read(TaxSelectQuery2);

            ArrayList<String> ItemQuantityList = new ArrayList<String>();
            ArrayList<String> ItemNameList = new ArrayList<String>();
            ArrayList<String> ItemRateList = new ArrayList<String>();

            // Same parallel lists and pojo list as in the invoice builder; an empty item result
            // leaves all of them empty.
            for (int i = 0; i <InvoiceItemDataHolder.getRow().size(); i++) {
                ItemNameList.add((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemName"));
                ItemQuantityList.add((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemQuantity"));
                ItemRateList.add((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemRate"));

                OrderItemPojo mOrderItemPojo = new OrderItemPojo();
                mOrderItemPojo.setItemName((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemName"));
                mOrderItemPojo.setItemQty((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemQuantity"));
                mOrderItemPojo.setItemRate((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("ItemRate"));
                mOrderItemPojo.setItemAmount((String) ((LinkedHashMap) InvoiceItemDataHolder.getRow().get(i)).get("Amount"));
                mInvoiceItemPojoList.add(mOrderItemPojo);
            }

            String[] OutletName, OutletAddress;

            String PrintReciept = "";

            if (OutletDataHolder.getRow().size() > 0) {

                OutletName = ((String) ((LinkedHashMap) OutletDataHolder.getRow().get(OutletDataHolder.getRow().size() - 1)).get("OutletName")).split(",");

                if (SessionManager.getEnterpriseID().equalsIgnoreCase(getString(R.string.lbl_mahendras))) {
                    PrintReciept = PrintReciept + utils.leftTextTrimSpace(getString(R.string.lbl_mahendras_publication_pvt_ltd),32);
                }

                for (int i = 0; i < OutletName.length; i++) {
                    PrintReciept = PrintReciept + utils.leftTextTrimSpace(OutletName[i].trim(),32);
                }

                OutletAddress = ((String) ((LinkedHashMap) OutletDataHolder.getRow().get(OutletDataHolder.getRow().size() - 1)).get("OutletAddress")).split(",");

                for (int i = 0; i < OutletAddress.length; i++) {
                    PrintReciept = PrintReciept + utils.leftTextTrimSpace(OutletAddress[i].trim(),32);
                }
            } else {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("QPOS",32);
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Ahmedabad",32);
            }

            PrintReciept = PrintReciept + "" +	"                                ";

            if (TaxDataHolder != null && TaxDataHolder.getRow().size() > 0) {
                for (int i = 0; i < TaxDataHolder.getRow().size(); i++) {
                    if (i == (TaxDataHolder.getRow().size() - 1)) {
                        PrintReciept = PrintReciept + utils.leftTextTrimSpace((String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxNumber"),32);
                        PrintReciept = PrintReciept + "" + "                                ";
                    } else {
                        PrintReciept = PrintReciept + utils.leftTextTrimSpace((String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) TaxDataHolder.getRow().get(i)).get("TaxNumber"),32);
                    }
                }
            }

            // The only printed heading that differs from the invoice receipt.
            PrintReciept = PrintReciept + utils.leftTextTrimSpace("DUPLICATE SALES RETURN",32);

            // Reads the same columns as RetInvoiceDisplayId and RetInvoiceDate above, here for the
            // printed rows.
            String InvoiceNo = (String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("InvoiceDisplayId");

            String InvoiceDt = (String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("InvoiceDate");

            PrintReciept = PrintReciept + "--------------------------------";

            PrintReciept = PrintReciept + "Inv#  : " + utils.leftTextTrimSpace(InvoiceNo,24);
            PrintReciept = PrintReciept + "Date# : " + utils.leftTextTrimSpace(InvoiceDt,24);
            PrintReciept = PrintReciept + "--------------------------------";

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Particular",16);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace("Qty",6);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace("Amount",10);

            PrintReciept = PrintReciept + "--------------------------------";

            for (int i = 0; i < ItemNameList.size(); i++) {

                PrintReciept = PrintReciept + utils.leftTextTrimSpace(ItemNameList.get(i), 16);
                PrintReciept = PrintReciept + " " + utils.rightTextTrimSpace("" + ItemQuantityList.get(i), 5);

                float rate = Float.parseFloat(ItemRateList.get(i));
                float quantity = Float.parseFloat(ItemQuantityList.get(i));
                float Amount = rate * quantity;
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(" " + utils.round(Amount), 10);

            }

            PrintReciept = PrintReciept + "--------------------------------";

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Gross Total",11);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalGrossAmount")))),21);

            Double TotalDiscountAmount = Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalDiscountAmount"));
            if (TotalDiscountAmount > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Discount Amount",15);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalDiscountAmount")))),17);
            }

            PrintReciept = PrintReciept + "--------------------------------";

            boolean bExclusiveTax = false;

            if (TaxListDataHolder != null && TaxListDataHolder.getRow().size() > 0) {

                for (int i = 0; i < TaxListDataHolder.getRow().size(); i++) {
                    if (((String) ((LinkedHashMap) TaxListDataHolder.getRow().get(i)).get("Name")).contains("Excl")) {
                        bExclusiveTax = true;
                    }
                }
                for (int i = 0; i < TaxListDataHolder.getRow().size(); i++) {
                    if (bExclusiveTax) {
                        PrintReciept = PrintReciept + utils.leftTextTrimSpace((String) ((LinkedHashMap) TaxListDataHolder.getRow().get(i)).get("Name"),22);
                        PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) ((LinkedHashMap) TaxListDataHolder.getRow().get(i)).get("Amount"))), 10);
                    }
                }

                if (bExclusiveTax) {
                    PrintReciept = PrintReciept + "--------------------------------";
                }
            }

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Sub Total",9);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("SubTotalAmount")))),23);

            Double additionalCharges = Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("OtherAdditionalAmount"));
            if (additionalCharges > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Additional Charges",18);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("OtherAdditionalAmount")))),14);
            }

            Double otherdiscounts = Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("OtherDeductionAmount"));
            if (otherdiscounts > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Other Deductions",16);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("OtherDeductionAmount")))),16);
            }

            Double roundoff = Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("RoundOffAmount"));
            // As on the invoice receipt, a negative round-off still prints because its absolute
            // value is compared.
            if (Math.abs(roundoff) > 0.01) {
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Round Off Amount",16);
                PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("RoundOffAmount")))),16);
            }

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Total",5);
            PrintReciept = PrintReciept + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalAmount"))),27);

            PrintReciept = PrintReciept + "--------------------------------";

            // Same rule as for invoices: the footer appears only when no exclusive tax label was
            // found.
            if(!bExclusiveTax){
                PrintReciept = PrintReciept + utils.leftTextTrimSpace("Inclusive of all taxes...       ",32);
            }

            PrintReciept = PrintReciept + utils.leftTextTrimSpace("Thank You. Visit Again...       ",32);

            PrintReciept = PrintReciept + "--------------------------------";
            // Three blank rows end the return receipt on screen; the trim applied before printing
            // removes trailing spaces, so they do not reach the printer.
            PrintReciept = PrintReciept + "" + "                                ";
            PrintReciept = PrintReciept + "" + "                                ";
            PrintReciept = PrintReciept + "" + "                                ";

            // Break the receipt into 32-character printer lines
            String Reciept	=	"";
            // Same 32-character split as for invoices; the three blank rows above add 96
            // characters and therefore three more rows.
            for(int i = 0;i<PrintReciept.length();i++)
            {
                if(i%32	== 0 && i!=0)
                {
                    Reciept+=	"\n";
                }
                Reciept	+=	PrintReciept.charAt(i);
            }

            // Passes the composed receipt to Logg.e under the PRINT tag.
            Logg.e("PRINT",""+Reciept);

            tvPrint.setText(Reciept);
            tvInvoiceNumberValue.setText(RetInvoiceDisplayId);
            tvInvoiceDateValue.setText(RetInvoiceDate);
            tvGrossAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalGrossAmount"))));
            tvBaseAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalBaseAmount"))));
            tvDiscountAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalDiscountAmount"))));
            tvSubTotalAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("SubTotalAmount"))));
            tvOtherAdditionalAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("OtherAdditionalAmount"))));
            tvOtherDeductionAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("OtherDeductionAmount"))));
            tvRoundOffAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("RoundOffAmount"))));
            tvTotalAmountValue.setText(getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f"	, Double.parseDouble((String) ((LinkedHashMap) ReturnInvoiceDataHolder.getRow().get(0)).get("TotalAmount"))));

            // As for invoices, the item list gets an adapter only when at least one return item
            // was read.
            if (mInvoiceItemPojoList.size() > 0) {
                OrderItemAdapter mOrderItemAdapter = new OrderItemAdapter(mActivity, mInvoiceItemPojoList);
                listItem.setLayoutManager(new LinearLayoutManager(mActivity));
                listItem.setItemAnimator(new DefaultItemAnimator());
                listItem.setAdapter(mOrderItemAdapter);
            }

            // The tax list is shown only when the return's tax summary has rows.
            if (TaxListDataHolder!=null && TaxListDataHolder.getRow()!=null && TaxListDataHolder.getRow().size()>0) {
                listTaxDetail.setVisibility(View.VISIBLE);
                TaxAdapter mTaxAdapter  =  new TaxAdapter(mActivity, TaxListDataHolder);
                listTaxDetail.setLayoutManager(new LinearLayoutManager(mActivity));
                listTaxDetail.setItemAnimator(new DefaultItemAnimator());
                listTaxDetail.setAdapter(mTaxAdapter);
            }

        }

    }

    /**
     * Returns the receipt text shown on screen with leading and trailing whitespace trimmed, so
     * the printer gets what a builder placed in tvPrint minus blank edges. It is called from
     * PrintThread, off the UI thread.
     */
    private String printMahendraInvoice() {

        return tvPrint.getText().toString().trim();

    }

    /**
     * Sends one receipt line to the printer in a monospace font at size 20, left aligned; a
     * RemoteException is logged and swallowed, so one failed line does not stop the lines after
     * it.
     */
    private void testPrintString(int status, String PrintData) {
        try {
            QPOS.mahendraPrinter.printStringExt(PrintData, 0, 0.0F, 1.0F, Printer.Font.MONOSPACE, 20, Printer.Align.LEFT, false, false, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one print job off the UI thread: initialise the printer and clear its cache, print the
     * receipt line by line, feed paper and finish. The cycle repeats while bloop is true;
     * PrintProcessing clears bloop before starting this thread, so in the shown flow the body runs
     * once.
     */
    public class PrintThread extends  Thread{
        public void run(){

            // Set first so that PrintProcessing will not start another thread while this one
            // prints; cleared only after the loop ends.
            bthreadrunning = true;

            int status = 0;
            String invoiceText = "";

            do {

                try {
                    // A failure here is logged and printing still goes on with the steps below.
                    status = QPOS.mahendraPrinter.printInit();
                    QPOS.mahendraPrinter.clearPrintDataCache();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                try {
                    // Re-read on each pass, so the printed text is whatever tvPrint holds at that
                    // moment.
                    invoiceText = printMahendraInvoice();

                    if (invoiceText.length() > 0) {
                        // The receipt has a newline every 32 characters, so each split piece is
                        // one printer row.
                        for (String line : invoiceText.split("\n")) {
                            testPrintString(status, line);
                        }
                    }

                    // Feeds paper after the text and then ends the job; any exception from here or
                    // from printing is logged, and the loop condition is still checked.
                    status = QPOS.mahendraPrinter.printPaper(100);
                    status = QPOS.mahendraPrinter.printFinish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } while (bloop);

            // Reached even after a failure, because every exception inside the loop is caught.
            bthreadrunning = false;

        }

    }


    /**
     * Shows a blocking spinner, starts a print thread in the background, then dismisses the
     * spinner and closes the activity about a second later. The task does not wait for the print
     * thread, so the activity may close while printing still goes on.
     */
    public class PrintProcessing extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created when the task is constructed, which happens on the UI thread inside the click
         * listener.
         */
        private ProgressDialog   progressDialog  =  new ProgressDialog(mActivity);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it; only the delayed thread in
            // onPostExecute does.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            // With no printer available nothing is started, yet the task still reports success and
            // the screen still closes.
            if (QPOS.mahendraPrinter != null) {

                // Cleared so that the new thread runs its print cycle once.
                bloop = false;

                // If a thread is still printing, no new one is started and this tap prints nothing
                // more.
                if (!bthreadrunning){
                    PrintThread printThread = new PrintThread();
                    printThread.start();
                }

            }
            // Returned on every path, including when no printer is present.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);

            // Re-enabled as soon as the thread has been started, before the print itself may have
            // finished.
            btnPrint.setClickable(true);

            if (isSuccess) {

                // A separate thread waits one second so the spinner stays up briefly, then
                // dismisses it, clears orderId and finishes the activity.
                Thread   thread  =  new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            progressDialog.dismiss();
                            orderId = "";
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();

            }
            else {
                progressDialog.dismiss();
            }

        }

    }

}
