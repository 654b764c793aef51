/*
 * Shows a sales summary for a date range taken from the launching intent. A background task builds
 * one SQLite UNION query over InvoiceMaster, adding SalesReturnMaster when returns are requested,
 * and stores the rows in holderReportMaster. The UI thread then binds those rows to a list and
 * sums the detail rows into sales, return and net totals. Up to six tax columns are named at run
 * time from TaxMaster, and each name is both a column alias in the query and the key used to read
 * that column back, so generateReport must finish before onPostExecute or PDFTask reads them. The
 * PDF icon writes the same rows to a timestamped file on external storage and asks another app to
 * open it.
 */
package com.gartetro.qpos_mobile.reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.itextpdf.text.PageSize;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.DailySalesSummaryReportAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Owns all report state. Both nested tasks read and write its fields directly instead of passing
 * results, so fields such as holderReportMaster and the tax names hold query data only after
 * ReportProcessing has run its background step.
 */
public class DailySalesSummaryReportActivity extends AppCompatActivity implements Constants {

    /**
     * Same object as this, kept so anonymous listeners and the inner tasks can pass the activity
     * as a Context without writing the qualified this.
     */
    private DailySalesSummaryReportActivity mActivity;
    private ListView listView;
    private ImageView ivPdfIcon, ivBack;
    private TextView tvTitle, tvNoDataFound, tvInvoiceNo, tvInvoiceDate, tvTotalAmount, tvTotal, tvTotalInvoiceNo, tvTotalTotalAmount;
    private TextView tvTotalReturnInvoiceNo, tvTotalReturn, tvTotalReturnTotalAmount, tvTotalSalesInvoiceNo, tvTotalSales, tvTotalSalesTotalAmount;
    private TextView tvOutletName;
    private RelativeLayout relNoDataFound;
    private LinearLayout layoutContent, layoutTotalReturn, layoutTotalSales;
    /**
     * holderReportMaster holds the report rows in final display order, each row read as a map from
     * column alias to string. Only the first OutletMaster row is used, and only for its
     * OutletName.
     */
    private DataHolder holderReportMaster, holderOfOutletData;
    /**
     * Raw intent strings. They are compared as text against strftime('%Y-%m-%d', ...), so they
     * need four-digit years and zero-padded months and days for BETWEEN to cover the intended
     * days. These fields never receive the quote-doubled form, which stays local to
     * generateReport.
     */
    private String fromDate = "", toDate = "";
    /**
     * Net totals. With returns they are assigned as sales minus returns; without returns they are
     * summed directly over the invoice rows. They start at zero from these initializers and are
     * changed only in onPostExecute.
     */
    private double total_gross_amount = 0, total_discount_amount = 0, total_base_amount = 0, total_tax1_amount = 0, total_tax2_amount = 0;
    private double total_tax3_amount = 0, total_tax4_amount = 0, total_tax5_amount = 0, total_tax6_amount = 0, total_sub_total = 0;
    private double total_additional_amount = 0, total_other_deduction_amount = 0, total_round_off_amount = 0, total_total_amount = 0;

    /**
     * Sums over rows whose SortOrder is 1, meaning invoice detail rows. They are filled only when
     * returns are included and stay zero otherwise.
     */
    private double total_sales_gross_amount = 0, total_sales_discount_amount = 0, total_sales_base_amount = 0, total_sales_tax1_amount = 0, total_sales_tax2_amount = 0;
    private double total_sales_tax3_amount = 0, total_sales_tax4_amount = 0, total_sales_tax5_amount = 0, total_sales_tax6_amount = 0, total_sales_sub_total = 0;
    private double total_sales_additional_amount = 0, total_sales_other_deduction_amount = 0, total_sales_round_off_amount = 0, total_sales_total_amount = 0;

    /**
     * Sums over rows whose SortOrder is 2, meaning return detail rows. They are filled only when
     * returns are included.
     */
    private double total_return_gross_amount = 0, total_return_discount_amount = 0, total_return_base_amount = 0, total_return_tax1_amount = 0, total_return_tax2_amount = 0;
    private double total_return_tax3_amount = 0, total_return_tax4_amount = 0, total_return_tax5_amount = 0, total_return_tax6_amount = 0, total_return_sub_total = 0;
    private double total_return_additional_amount = 0, total_return_other_deduction_amount = 0, total_return_round_off_amount = 0, total_return_total_amount = 0;

    private Utils utils;
    /**
     * Tax display names resolved from TaxMaster. A null or empty name leaves that tax's column out
     * of every part of the query, and its running totals are held at zero.
     */
    private String tax1Name = "", tax2Name = "", tax3Name = "", tax4Name = "", tax5Name = "", tax6Name = "";
    /**
     * Written by PDFTask.doInBackground and read again in its onPostExecute to rebuild the same
     * file name, so the two steps must run as a pair on the same task.
     */
    private String timeStamp;
    private File pdfDirectory;
    /**
     * Chooses which of the two query shapes generateReport builds. It also chooses which row-count
     * threshold and which totals path onPostExecute uses.
     */
    private boolean isIncludeSalesReturn = false;
    /**
     * Set only in generateReport's catch block and never cleared. That is enough because onCreate
     * creates a single ReportProcessing per activity instance.
     */
    private boolean isReportFailed = false;
    /**
     * Stays null when either date extra is missing or empty, which is why onDestroy checks it
     * before use.
     */
    private ReportProcessing reportProcessing;

    /**
     * Reads the date range and the returns flag from the intent extras and prepares the PDF
     * folder. It starts ReportProcessing only when both dates are non-empty; otherwise the no-data
     * panel is shown at once and no query runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so these two calls have to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar
        setContentView(R.layout.activity_daily_sales_summary_reports);

        mActivity = DailySalesSummaryReportActivity.this;
        utils = new Utils();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);

        // Fills the view fields that the listeners below and both tasks dereference. Moving this
        // call later would leave those fields null when they are first used.
        findViews();

        // The folder lives under the shared external storage root, and mkdirs also creates the
        // QPOS parent when it is absent. Its boolean result is not checked here; PDFTask repeats
        // the existence check before writing.
        pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/QPOS/Reports/");
        if (!pdfDirectory.exists()) pdfDirectory.mkdirs();

        // Each extra is copied only when its key is present. A missing key leaves the field
        // default: an empty date, or returns excluded.
        if (getIntent().getExtras().containsKey("from_date")) {
            fromDate = getIntent().getStringExtra("from_date");
        }

        if (getIntent().getExtras().containsKey("to_date")) {
            toDate = getIntent().getStringExtra("to_date");
        }

        // The false default only matters if the key maps to something other than a boolean, since
        // the key is already known to exist here.
        if (getIntent().getExtras().containsKey("isSalesReturn")) {
            isIncludeSalesReturn = getIntent().getBooleanExtra("isSalesReturn", false);
        }

        // equalsIgnoreCase against an empty string is a plain emptiness test. If either date is
        // empty, the query is skipped entirely and the list area keeps its layout defaults behind
        // the no-data panel.
        if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
            reportProcessing = new ReportProcessing(mActivity);
            reportProcessing.execute();
        } else relNoDataFound.setVisibility(View.VISIBLE);

        // Finishing the activity leads to onDestroy, which cancels a report task that is still
        // running.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Creates a new PDFTask on each tap, and only when utils.checkStoragePermission returns
        // true for this activity. onPostExecute hides the icon when the report has no detail rows.
        ivPdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (utils.checkStoragePermission(mActivity)) {
                    PDFTask pdfTask = new PDFTask();
                    pdfTask.execute();
                }
            }
        });
    }

    /**
     * cancel(false) lets a running doInBackground finish, but AsyncTask then calls onCancelled
     * instead of onPostExecute, so the views of a destroyed activity are not touched. Because
     * onPostExecute will no longer close the spinner, it is dismissed here; a dialog left showing
     * on a finished activity leaks its window.
     */
    @Override
    protected void onDestroy() {
        if (reportProcessing != null) {
            reportProcessing.cancel(false);
            // Once onPostExecute has already dismissed the dialog, isShowing is false and this
            // step is skipped.
            if (reportProcessing.progressDialog.isShowing()) {
                reportProcessing.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Binds every view field once and sets the three column-header labels from string resources.
     * The PDF icon starts visible and is hidden later when there is nothing to export.
     */
    private void findViews() {
        listView = findViewById(R.id.listView);
        ivPdfIcon = findViewById(R.id.ivPdfIcon);
        ivPdfIcon.setVisibility(View.VISIBLE);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);

        // After a successful run, relNoDataFound and layoutContent are always toggled as a pair,
        // so exactly one of them is visible.
        relNoDataFound = findViewById(R.id.relNoDataFound);
        layoutContent = findViewById(R.id.layoutContent);
        layoutTotalSales = findViewById(R.id.layoutTotalSales);
        layoutTotalReturn = findViewById(R.id.layoutTotalReturn);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);

        tvOutletName = findViewById(R.id.tvOutletName);

        tvInvoiceNo = findViewById(R.id.tvInvoiceNo);
        tvInvoiceNo.setText(getString(R.string.lbl_invoice_number));
        tvInvoiceDate = findViewById(R.id.tvInvoiceDate);
        tvInvoiceDate.setText(getString(R.string.lbl_invoice_date));
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalAmount.setText(getString(R.string.lbl_total_amount));

        tvTotalInvoiceNo = findViewById(R.id.tvTotalInvoiceNo);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotalTotalAmount = findViewById(R.id.tvTotalTotalAmount);

        tvTotalSalesInvoiceNo = findViewById(R.id.tvTotalSalesInvoiceNo);
        tvTotalSales = findViewById(R.id.tvTotalSales);
        tvTotalSalesTotalAmount = findViewById(R.id.tvTotalSalesTotalAmount);

        tvTotalReturnInvoiceNo = findViewById(R.id.tvTotalReturnInvoiceNo);
        tvTotalReturn = findViewById(R.id.tvTotalReturn);
        tvTotalReturnTotalAmount = findViewById(R.id.tvTotalReturnTotalAmount);
    }

    /**
     * Runs on the worker thread. It reads the outlet rows, resolves the six tax column names, then
     * builds and runs one of two UNION queries depending on isIncludeSalesReturn. Results go into
     * fields rather than a return value, and any exception thrown along the way, including one
     * from the database adapter, is caught.
     */
    private void generateReport(String fromDate, String toDate) {
        try {
            // The parameters shadow the fields, so only these local copies carry doubled quotes.
            // For example, a'b becomes a''b here while the field still reads a'b for the on-screen
            // heading.
            fromDate = quoteLiteral(fromDate);
            toDate = quoteLiteral(toDate);
            holderOfOutletData = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");

            // Takes a single InvoiceTrans row (LIMIT 1 without ORDER BY, so SQLite picks which)
            // and maps its six tax ids to names by case-insensitive match against TaxMaster. LEFT
            // JOIN keeps the row even when an id has no master entry, which yields a null name for
            // that slot.
            String getTaxName = "SELECT IT.Tax1Id, TM1.TaxName AS Tax1Name, IT.Tax2Id" +
                    ", TM2.TaxName AS Tax2Name, IT.Tax3Id, TM3.TaxName" +
                    " AS Tax3Name, IT.Tax4Id, TM4.TaxName AS Tax4Name, IT.Tax5Id, TM5.TaxName" +
                    " AS Tax5Name, IT.Tax6Id, TM6.TaxName AS Tax6Name  FROM InvoiceTrans IT LEFT JOIN TaxMaster" +
                    " TM1 ON (UPPER(TM1.TaxId) = UPPER(IT.Tax1Id)) LEFT JOIN TaxMaster" +
                    " TM2 ON (UPPER(TM2.TaxId) = UPPER(IT.Tax2Id)) LEFT JOIN TaxMaster" +
                    " TM3 ON (UPPER(TM3.TaxId) = UPPER(IT.Tax3Id)) LEFT JOIN TaxMaster" +
                    " TM4 ON (UPPER(TM4.TaxId) = UPPER(IT.Tax4Id)) LEFT JOIN TaxMaster" +
                    " TM5 ON (UPPER(TM5.TaxId) = UPPER(IT.Tax5Id)) LEFT JOIN TaxMaster" +
                    " TM6 ON (UPPER(TM6.TaxId) = UPPER(IT.Tax6Id)) LIMIT 1";
            DataHolder mHolderOfGetName = QPOS.mDBAdapter.read(getTaxName);
            // When InvoiceTrans is empty, all six names keep their empty-string defaults and every
            // individual tax column is dropped from the query below.
            if (mHolderOfGetName != null && mHolderOfGetName.getRow().size() > 0) {
                // A value can be null because of the LEFT JOINs, which is why every later use
                // tests for both null and empty.
                tax1Name = mHolderOfGetName.getRow().get(0).get("Tax1Name");
                tax2Name = mHolderOfGetName.getRow().get(0).get("Tax2Name");
                tax3Name = mHolderOfGetName.getRow().get(0).get("Tax3Name");
                tax4Name = mHolderOfGetName.getRow().get(0).get("Tax4Name");
                tax5Name = mHolderOfGetName.getRow().get(0).get("Tax5Name");
                tax6Name = mHolderOfGetName.getRow().get(0).get("Tax6Name");
            }

            // Shape without returns. An inner select yields one row per uncancelled invoice dated
            // in range (RowNo 0, SortOrder 1) plus one aggregate row labelled Total in the
            // customer column (RowNo 1, SortOrder 5). The outer select drops RowNo and
            // InvoiceNumber and orders by RowNo then date, which places the Total row last.
            if (!isIncludeSalesReturn) {
                StringBuilder queryForReport = new StringBuilder();
                // The outer column list must name exactly the tax columns the inner selects
                // produce. That is why each tax clause repeats the same null-or-empty test in
                // every part: a column named here but absent below, or the reverse, makes the
                // query fail.
                queryForReport.append("SELECT SortOrder, [Inv. No],[Inv. Date], [Cst. Name],[Gr. Amt], [Disc. Amt], [Base Amt], ");
                // A tax name becomes a bracket-quoted identifier, so names containing spaces still
                // work, both as columns and later as map keys for reading rows. When the name is
                // empty, a single space is appended so the surrounding SQL keeps its separators.
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? "[" + tax1Name + "]," : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? "[" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? "[" + tax3Name + "]," : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? "[" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? "[" + tax5Name + "]," : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? "[" + tax6Name + "]," : " ");
                queryForReport.append("[").append("Total Tax").append("],[").append("Sub Total").append("], [").append("Addi.").append("], [").append("Other Disc.").append("], [").append("R. Off").append("], [").append("Total Amt.").append("]");
                queryForReport.append(" FROM (SELECT 0 AS RowNo, IM.").append("InvoiceNumber").append(", ");
                // The invoice date is cut to year-month-day text. The WHERE clause uses the same
                // expression, so the range compares whole days and includes toDate itself.
                queryForReport.append("IM.").append("InvoiceDisplayId").append(" AS [").append("Inv. No").append("], strftime('%Y-%m-%d', ");
                queryForReport.append("IM.").append("InvoiceDate").append(") AS [").append("Inv. Date").append("], ");
                queryForReport.append("IM.").append("CustomerName").append(" AS [").append("Cst. Name").append("], ");
                queryForReport.append("IM.").append("TotalGrossAmount").append(" AS [").append("Gr. Amt").append("], ");
                queryForReport.append("IM.").append("TotalDiscountAmount").append(" AS [").append("Disc. Amt").append("], ");
                queryForReport.append("IM.").append("TotalBaseAmount").append(" AS [").append("Base Amt").append("],");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? " IM.TotalTax1Amount AS [" + tax1Name + "]," : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? " IM.TotalTax2Amount AS [" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? " IM.TotalTax3Amount AS [" + tax3Name + "]," : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? " IM.TotalTax4Amount AS [" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? " IM.TotalTax5Amount AS [" + tax5Name + "]," : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? " IM.TotalTax6Amount AS [" + tax6Name + "]," : " ");
                // Total Tax always adds all six stored tax amounts, including those whose
                // individual column is left out because the tax name is empty.
                queryForReport.append("IM.").append("TotalTax1Amount").append(" + IM.").append("TotalTax2Amount").append(" + IM.").append("TotalTax3Amount").append(" + IM.");
                queryForReport.append("TotalTax4Amount").append(" + IM.").append("TotalTax5Amount").append(" + IM.");
                queryForReport.append("TotalTax6Amount").append(" AS [").append("Total Tax").append("], IM.").append("SubTotalAmount").append(" AS [").append("Sub Total").append("], IM.");
                queryForReport.append("OtherAdditionalAmount").append(" AS [").append("Addi.").append("], IM.").append("OtherDeductionAmount").append(" AS [").append("Other Disc.").append("], IM.").append("RoundOffAmount").append(" AS [").append("R. Off").append("], IM.");
                queryForReport.append("TotalAmount").append(" AS [").append("Total Amt.").append("]");
                queryForReport.append(", 1 AS SortOrder ");
                // IsBillCancel is compared with the exact text 'false'. SQLite's = is
                // case-sensitive for text by default, so only that spelling counts as not
                // cancelled.
                queryForReport.append(" FROM ").append("InvoiceMaster").append(" IM WHERE strftime('%Y-%m-%d', ").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("'");
                queryForReport.append(" AND ").append("IsBillCancel").append(" = 'false' ");

                // An aggregate with no GROUP BY always returns exactly one row, so this Total row
                // exists even when no invoice matches; its sums are then NULL. UNION removes exact
                // duplicate rows, which invoice rows avoid because each one carries its own
                // InvoiceNumber.
                queryForReport.append(" union SELECT 1 As RowNo, '' AS ").append("InvoiceNumber").append(", '' AS [").append("Inv. No").append("], '' AS [");
                queryForReport.append("Inv. Date").append("], 'Total' AS [").append("Cst. Name").append("], sum(IM.").append("TotalGrossAmount").append(") AS [").append("Gr. Amt").append("], sum(IM.");
                queryForReport.append("TotalDiscountAmount").append(") AS [").append("Disc. Amt").append("], sum(IM.").append("TotalBaseAmount").append(") AS [").append("Base Amt").append("], ");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? " sum(IM.TotalTax1Amount) AS [" + tax1Name + "]," : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? " sum(IM.TotalTax2Amount) AS [" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? " sum(IM.TotalTax3Amount) AS [" + tax3Name + "]," : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? " sum(IM.TotalTax4Amount) AS [" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? " sum(IM.TotalTax5Amount) AS [" + tax5Name + "]," : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? " sum(IM.TotalTax6Amount) AS [" + tax6Name + "]," : " ");
                queryForReport.append("sum(IM.").append("TotalTax1Amount").append(" + IM.").append("TotalTax2Amount").append(" + IM.").append("TotalTax3Amount").append(" + IM.").append("TotalTax4Amount").append(" + IM.").append("TotalTax5Amount").append(" + IM.").append("TotalTax6Amount").append(") AS [").append("Total Tax").append("], sum(IM.").append("SubTotalAmount").append(")");
                queryForReport.append(" AS [").append("Sub Total").append("], sum(IM.").append("OtherAdditionalAmount").append(")");
                queryForReport.append(" AS [").append("Addi.").append("], sum(IM.").append("OtherDeductionAmount").append(")");
                queryForReport.append(" AS [").append("Disc. Amt").append("], sum(IM.").append("RoundOffAmount").append(")");
                // SortOrder 5 is the same value the returns query gives its net Total row.
                queryForReport.append(" AS [").append("R. Off").append("], sum(IM.").append("TotalAmount").append(") As [").append("Total Amt.").append("], 5 AS SortOrder ");
                queryForReport.append(" FROM ").append("InvoiceMaster").append(" IM WHERE strftime('%Y-%m-%d', ").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("'");
                queryForReport.append(" AND ").append("IsBillCancel").append(" = 'false'");
                // The inner ORDER BY sorts the whole compound select, and the outer ORDER BY
                // RowNo, [Inv. Date] then sets the final order. For example, invoices from two
                // days come first by date, followed by the Total row with RowNo 1.
                queryForReport.append(" ORDER BY [").append("Inv. Date").append("])T ORDER BY RowNo, [").append("Inv. Date").append("]");
                String str_report_master = queryForReport.toString();
                // Logs the complete SQL text, including the date literals, at error level on every
                // run.
                Log.e("REPORT QUERY", str_report_master);
                holderReportMaster = QPOS.mDBAdapter.read(str_report_master);
            } else {
                // Shape with returns is a five-part UNION. It has invoice rows (RowNo 1, SortOrder
                // 1) and return rows (RowNo 1, SortOrder 2), then three one-row aggregates with
                // RowNo 2: Total Sales (SortOrder 3), Total Return (4) and the net Total (5).
                // Detail rows share RowNo 1, so after sorting by date an invoice and its returns
                // on the same date sit together, and all three summaries come after every detail
                // row.
                StringBuilder queryForReport = new StringBuilder();
                queryForReport.append("SELECT SortOrder, [Inv. No],[Inv. Date], [Cst. Name],[Gr. Amt], [Disc. Amt], [Base Amt], ");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? "[" + tax1Name + "]," : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? "[" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? "[" + tax3Name + "]," : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? "[" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? "[" + tax5Name + "]," : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? "[" + tax6Name + "]," : " ");
                queryForReport.append("[").append("Total Tax").append("],[").append("Sub Total").append("], [").append("Addi.").append("], [").append("Other Disc.").append("], [").append("R. Off").append("], [").append("Total Amt.").append("]");
                queryForReport.append(" FROM (SELECT 1 AS RowNo, IM.").append("InvoiceNumber").append(", ");
                queryForReport.append("IM.").append("InvoiceDisplayId").append(" AS [").append("Inv. No").append("], strftime('%Y-%m-%d', ");
                queryForReport.append("IM.").append("InvoiceDate").append(") AS [").append("Inv. Date").append("], ");
                queryForReport.append("IM.").append("CustomerName").append(" AS [").append("Cst. Name").append("], ");
                queryForReport.append("IM.").append("TotalGrossAmount").append(" AS [").append("Gr. Amt").append("], ");
                queryForReport.append("IM.").append("TotalDiscountAmount").append(" AS [").append("Disc. Amt").append("], ");
                queryForReport.append("IM.").append("TotalBaseAmount").append(" AS [").append("Base Amt").append("],");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? " IM.TotalTax1Amount AS [" + tax1Name + "]," : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? " IM.TotalTax2Amount AS [" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? " IM.TotalTax3Amount AS [" + tax3Name + "]," : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? " IM.TotalTax4Amount AS [" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? " IM.TotalTax5Amount AS [" + tax5Name + "]," : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? " IM.TotalTax6Amount AS [" + tax6Name + "]," : " ");
                queryForReport.append("IM.").append("TotalTax1Amount").append(" + IM.").append("TotalTax2Amount").append(" + IM.").append("TotalTax3Amount").append(" + IM.");
                queryForReport.append("TotalTax4Amount").append(" + IM.").append("TotalTax5Amount").append(" + IM.");
                queryForReport.append("TotalTax6Amount").append(" AS [").append("Total Tax").append("], IM.").append("SubTotalAmount").append(" AS [").append("Sub Total").append("], IM.");
                // In this shape round-off is shown as an absolute value, whereas the query without
                // returns keeps its sign. For example, -0.40 is shown as 0.40.
                queryForReport.append("OtherAdditionalAmount").append(" AS [").append("Addi.").append("], IM.").append("OtherDeductionAmount").append(" AS [").append("Other Disc.").append("], ABS(IM.").append("RoundOffAmount").append(") AS [").append("R. Off").append("], IM.");
                queryForReport.append("TotalAmount").append(" AS [").append("Total Amt.").append("], 1 AS SortOrder ");
                queryForReport.append(" FROM ").append("InvoiceMaster").append(" IM WHERE strftime('%Y-%m-%d', ").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("'");
                queryForReport.append(" AND ").append("IsBillCancel").append(" = 'false' ");

                // This part aliases its first column RawNo, but a compound SELECT takes its column
                // names from the first SELECT, so the value still lands in RowNo. Only column
                // position and count must match.
                queryForReport.append(" union SELECT 1 AS RawNo, IM.").append("InvoiceNumber").append(", SM.").append("InvoiceDisplayId").append(" AS [").append("Inv. No").append("],");
                queryForReport.append("strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") AS [").append("Inv. Date").append("],");
                // Return rows leave the customer column empty and take the invoice number shown
                // from the return's own InvoiceDisplayId.
                queryForReport.append("'' AS [").append("Cst. Name").append("], SM.").append("TotalGrossAmount").append(" AS [").append("Gr. Amt").append("],");
                queryForReport.append("SM.").append("TotalDiscountAmount").append(" AS [").append("Disc. Amt").append("], SM.").append("TotalBaseAmount").append(" AS [").append("Base Amt").append("],");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? "SM.TotalTax1Amount AS [" + tax1Name + "], " : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? "SM.TotalTax2Amount AS [" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? "SM.TotalTax3Amount AS [" + tax3Name + "], " : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? "SM.TotalTax4Amount AS [" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? "SM.TotalTax5Amount AS [" + tax5Name + "], " : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? "SM.TotalTax6Amount AS [" + tax6Name + "], " : " ");
                queryForReport.append("SM.").append("TotalTax1Amount").append(" + SM.").append("TotalTax2Amount").append(" +SM.").append("TotalTax3Amount").append(" + SM.");
                queryForReport.append("TotalTax4Amount").append(" + SM.").append("TotalTax5Amount").append(" + SM.").append("TotalTax6Amount").append(" As [").append("Total Tax").append("] ,SM.");
                queryForReport.append("SubTotalAmount").append(" AS [").append("Sub Total").append("], SM.").append("OtherAdditionalAmount").append(" AS [").append("Addi.").append("], SM.");
                queryForReport.append("OtherDeductionAmount").append(" AS [").append("Disc. Amt").append("],ABS(SM.").append("RoundOffAmount").append(") AS [").append("R. Off").append("], SM.");
                queryForReport.append("TotalAmount").append(" AS [").append("Total Amt.").append("], 2 AS SortOrder ");
                // Joining SalesReturnTrans gives one row per return line. Every selected value
                // comes from SM or IM, though, so the lines of one return produce identical rows
                // that UNION collapses into one. Returns are selected by the date of the invoice
                // they were made against, not by any date on the return itself.
                queryForReport.append(" FROM ").append("SalesReturnTrans").append(" ST INNER JOIN ").append("SalesReturnMaster").append(" SM on ");
                queryForReport.append("SM.").append("InvoiceId").append(" = ST.").append("MasterId").append(" INNER JOIN ").append("InvoiceMaster");
                queryForReport.append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" AND strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                // The date and cancel filters sit in the ON clause. With an INNER JOIN, that
                // removes rows exactly as a WHERE clause would.
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND IM.").append("IsBillCancel").append(" = 'false' ");

                // Total Sales aggregates invoices only, with the same range and cancel filter as
                // the invoice detail rows.
                queryForReport.append(" union SELECT 2 As RowNo, '' AS ").append("InvoiceNumber").append(", '' AS [").append("Inv. No").append("], '' AS [");
                queryForReport.append("Inv. Date").append("], 'Total Sales' AS [").append("Cst. Name").append("], sum(IM.").append("TotalGrossAmount").append(") AS [").append("Gr. Amt").append("], sum(IM.");
                queryForReport.append("TotalDiscountAmount").append(") AS [").append("Disc. Amt").append("], sum(IM.").append("TotalBaseAmount").append(") AS [").append("Base Amt").append("], ");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? " sum(IM.TotalTax1Amount) AS [" + tax1Name + "]," : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? " sum(IM.TotalTax2Amount) AS [" + tax2Name + "]," : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? " sum(IM.TotalTax3Amount) AS [" + tax3Name + "]," : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? " sum(IM.TotalTax4Amount) AS [" + tax4Name + "]," : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? " sum(IM.TotalTax5Amount) AS [" + tax5Name + "]," : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? " sum(IM.TotalTax6Amount) AS [" + tax6Name + "]," : " ");
                queryForReport.append("sum(IM.").append("TotalTax1Amount").append(" + IM.").append("TotalTax2Amount").append(" + IM.").append("TotalTax3Amount").append(" + IM.").append("TotalTax4Amount").append(" + IM.").append("TotalTax5Amount").append(" + IM.").append("TotalTax6Amount").append(") AS [").append("Total Tax").append("], sum(IM.").append("SubTotalAmount").append(")");
                queryForReport.append(" AS [").append("Sub Total").append("], sum(IM.").append("OtherAdditionalAmount").append(")");
                queryForReport.append(" AS [").append("Addi.").append("], sum(IM.").append("OtherDeductionAmount").append(")");
                // ABS is applied after summing, so opposite round-offs cancel out first. For
                // example, -0.30 and +0.10 sum to -0.20 and show as 0.20, while the detail rows
                // show 0.30 and 0.10.
                queryForReport.append(" AS [").append("Disc. Amt").append("], ABS(sum(IM.").append("RoundOffAmount").append(")) AS [").append("R. Off").append("], sum(IM.").append("TotalAmount").append(") As [").append("Total Amt.").append("], 3 As SortOrder");
                queryForReport.append(" FROM ").append("InvoiceMaster").append(" IM WHERE strftime('%Y-%m-%d', ").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("'");
                queryForReport.append(" AND ").append("IsBillCancel").append(" = 'false' ");

                // ifnull turns the NULL sums of an empty return set into 0. This row joins returns
                // straight to invoices without SalesReturnTrans, so each return counts once
                // however many lines it has.
                queryForReport.append(" union SELECT 2 AS RawNo, '' AS ").append("InvoiceNumber").append(", '' AS [").append("Inv. No").append("], '' AS [");
                queryForReport.append("Inv. Date").append("], 'Total Return' AS [").append("Cst. Name").append("], ifnull(sum(SM.").append("TotalGrossAmount").append("), 0) AS [").append("Gr. Amt").append("], ifnull(sum(SM.");
                queryForReport.append("TotalDiscountAmount").append("), 0) AS [").append("Disc. Amt").append("], ifnull(sum(SM.").append("TotalBaseAmount").append("), 0) AS [").append("Base Amt").append("], ");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? "ifnull(sum(SM.TotalTax1Amount), 0) AS [" + tax1Name + "], " : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? "ifnull(sum(SM.TotalTax2Amount), 0) AS [" + tax2Name + "], " : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? "ifnull(sum(SM.TotalTax3Amount), 0) AS [" + tax3Name + "], " : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? "ifnull(sum(SM.TotalTax4Amount), 0) AS [" + tax4Name + "], " : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? "ifnull(sum(SM.TotalTax5Amount), 0) AS [" + tax5Name + "], " : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? "ifnull(sum(SM.TotalTax6Amount), 0) AS [" + tax6Name + "], " : " ");
                queryForReport.append("ifnull(sum(SM.").append("TotalTax1Amount").append(" + SM.").append("TotalTax2Amount").append(" + SM.").append("TotalTax3Amount").append(" + SM.").append("TotalTax4Amount").append(" + SM.").append("TotalTax5Amount").append(" + SM.").append("TotalTax6Amount").append("), 0) AS [").append("Total Tax").append("], ifnull(sum(SM.").append("SubTotalAmount").append("), 0)");
                queryForReport.append(" AS [").append("Sub Total").append("], ifnull(sum(SM.").append("OtherAdditionalAmount").append("), 0)");
                queryForReport.append(" AS [").append("Addi.").append("], ifnull(sum(SM.").append("OtherDeductionAmount").append("), 0)");
                queryForReport.append(" AS [").append("Disc. Amt").append("], ifnull(ABS(sum(SM.").append("RoundOffAmount").append(")), 0)");
                queryForReport.append(" AS [").append("R. Off").append("], ifnull(sum(SM.").append("TotalAmount").append("), 0) As [").append("Total Amt.").append("], 4 As SortOrder");
                queryForReport.append(" FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false' ");

                // Each net column is the invoice sum minus a scalar subquery that sums the same
                // field over returns against invoices in range, repeated once per column. For
                // example, invoice totals of 1000 and 500 with one return of 200 give a Total Amt.
                // of 1300.
                queryForReport.append(" union SELECT 2 AS RawNo, '' AS ").append("InvoiceNumber").append(", '' AS [").append("Inv. No").append("], '' AS [");
                queryForReport.append("Inv. Date").append("], 'Total ' AS [").append("Cst. Name").append("], ifnull(sum(IM.").append("TotalGrossAmount").append("), 0) - (select ifnull(sum(SM.").append("TotalGrossAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Gr. Amt").append("], ifnull(sum(IM.");
                queryForReport.append("TotalDiscountAmount").append("), 0) - (SELECT ifnull(sum(SM.").append("TotalDiscountAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Disc. Amt").append("], ifnull(sum(IM.").append("TotalBaseAmount").append("), 0) - (select ifnull(sum(SM.").append("TotalBaseAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Base Amt").append("], ");
                queryForReport.append(tax1Name != null && !tax1Name.equalsIgnoreCase("") ? "ifnull(sum(IM.TotalTax1Amount), 0)- (select ifnull(sum(SM.TotalTax1Amount), 0) FROM SalesReturnMaster SM INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId WHERE strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false') AS [" + tax1Name + "], " : " ");
                queryForReport.append(tax2Name != null && !tax2Name.equalsIgnoreCase("") ? "ifnull(sum(IM.TotalTax2Amount), 0)- (select ifnull(sum(SM.TotalTax2Amount), 0) FROM SalesReturnMaster SM INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId WHERE strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false') AS [" + tax2Name + "], " : " ");
                queryForReport.append(tax3Name != null && !tax3Name.equalsIgnoreCase("") ? "ifnull(sum(IM.TotalTax3Amount), 0)- (select ifnull(sum(SM.TotalTax3Amount), 0) FROM SalesReturnMaster SM INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId WHERE strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false') AS [" + tax3Name + "], " : " ");
                queryForReport.append(tax4Name != null && !tax4Name.equalsIgnoreCase("") ? "ifnull(sum(IM.TotalTax4Amount), 0)- (select ifnull(sum(SM.TotalTax4Amount), 0) FROM SalesReturnMaster SM INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId WHERE strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false') AS [" + tax4Name + "], " : " ");
                queryForReport.append(tax5Name != null && !tax5Name.equalsIgnoreCase("") ? "ifnull(sum(IM.TotalTax5Amount), 0)- (select ifnull(sum(SM.TotalTax5Amount), 0) FROM SalesReturnMaster SM INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId WHERE strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false') AS [" + tax5Name + "], " : " ");
                queryForReport.append(tax6Name != null && !tax6Name.equalsIgnoreCase("") ? "ifnull(sum(IM.TotalTax6Amount), 0)- (select ifnull(sum(SM.TotalTax6Amount), 0) FROM SalesReturnMaster SM INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId WHERE strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false') AS [" + tax6Name + "], " : " ");
                queryForReport.append("ifnull(sum(IM.").append("TotalTax1Amount").append(" + IM.").append("TotalTax2Amount").append(" + IM.").append("TotalTax3Amount").append(" + IM.").append("TotalTax4Amount").append(" + IM.").append("TotalTax5Amount").append(" + IM.").append("TotalTax6Amount").append("), 0) - (select ifnull(sum(SM.").append("TotalTax1Amount").append(" + SM.").append("TotalTax2Amount").append(" + SM.").append("TotalTax3Amount").append(" + SM.").append("TotalTax4Amount").append(" + SM.").append("TotalTax5Amount").append(" + SM.").append("TotalTax6Amount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Total Tax").append("], ifnull(sum(IM.").append("SubTotalAmount").append("), 0) - (select ifnull(sum(SM.").append("SubTotalAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Sub Total").append("], ifnull(sum(IM.").append("OtherAdditionalAmount").append("), 0) - (select ifnull(sum(SM.").append("OtherAdditionalAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Addi.").append("], ifnull(sum(IM.").append("OtherDeductionAmount").append("), 0) - (select ifnull(sum(SM.").append("OtherDeductionAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("Disc. Amt").append("], ");
                // Net round-off is the ABS of the invoice sum minus the ABS of the return sum. For
                // example, invoices summing to -0.20 and returns to 0.05 give 0.20 - 0.05 = 0.15.
                queryForReport.append("ifnull(ABS(sum(IM.").append("RoundOffAmount").append(")), 0) - (select ifnull(ABS(sum(SM.").append("RoundOffAmount").append(")), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') AS [").append("R. Off").append("], ifnull(sum(IM.").append("TotalAmount").append("), 0) - (select ifnull(sum(SM.").append("TotalAmount").append("), 0) FROM ").append("SalesReturnMaster").append(" SM INNER JOIN ").append("InvoiceMaster").append(" IM on IM.").append("InvoiceId").append(" = SM.").append("AgainstInvoiceId");
                queryForReport.append(" WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("' AND ").append("IsBillCancel").append(" = 'false') As [").append("Total Amt.").append("], 5 As SortOrder ");
                queryForReport.append(" FROM ").append("InvoiceMaster").append(" IM WHERE strftime('%Y-%m-%d', IM.").append("InvoiceDate").append(") BETWEEN ");
                queryForReport.append("'").append(fromDate).append("' AND '").append(toDate).append("'");
                queryForReport.append(" AND ").append("IsBillCancel").append(" = 'false'");
                // Sorts the whole compound inside T, after which the outer ORDER BY decides the
                // final order.
                queryForReport.append(" ORDER BY ").append("InvoiceNumber").append(", SortOrder");
                queryForReport.append(")T ORDER BY RowNo, [").append("Inv. Date").append("]");
                String str_report_master = queryForReport.toString();
                Log.e("REPORT QUERY", str_report_master);
                holderReportMaster = QPOS.mDBAdapter.read(str_report_master);
            }

        } catch (Exception e) {
            // holderReportMaster keeps whatever it held before the failure, null on the first run,
            // and tax names assigned before the failing step stay set.
            e.printStackTrace();
            isReportFailed = true;
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal without ending it
     * early. Null becomes an empty string. It is static, touches no instance state, and is used
     * only on the date strings.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "" : value.replace("'", "''");
    }

    /**
     * Runs generateReport off the UI thread behind a modal spinner, then fills the list and totals
     * on the UI thread. Being a non-static inner class, it reads and writes the activity's fields
     * directly and keeps the activity reachable while it runs.
     */
    public class ReportProcessing extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created together with the task, so it is never null when onDestroy checks isShowing.
         */
        private ProgressDialog progressDialog;
        private Context ctx;

        public ReportProcessing(Context context) {
            ctx = context;
            progressDialog = new ProgressDialog(ctx);
        }

        /**
         * The spinner cannot be cancelled, so back presses do not close it. It stays up until
         * onPostExecute dismisses it or the activity is destroyed.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * generateReport touches only the database and plain fields, never views, which is what
         * lets it run here on the worker thread.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            // generateReport catches its own exceptions. If the query fails, isReportFailed is set
            // and onPostExecute shows an error instead of the report.
            generateReport(fromDate, toDate);
            // The result is false only when the report query failed.
            return !isReportFailed;
        }

        /**
         * Runs on the UI thread. On success it sets the heading, turns null tax names into empty
         * strings so the adapter never receives null, and shows the list when there are detail
         * rows. It then sums the detail rows into the totals fields and prints the three Total
         * Amt. figures with the session's decimal count.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so the spinner closes on both success and failure.
            progressDialog.dismiss();

            if (result) {
                // The heading combines the first outlet's name with the raw, unquoted date range.
                // If OutletMaster is empty, the view keeps its layout text, and PDFTask later uses
                // whatever that text is.
                if (holderOfOutletData != null && holderOfOutletData.getRow().size() > 0){
                    tvOutletName.setText(holderOfOutletData.getRow().get(0).get("OutletName")+
                            "\n Daily Sales Report From "+ fromDate + " To " +toDate);
                }
                // equalsIgnoreCase("") on an empty name just reassigns the same value, so in
                // practice only a null name is changed.
                if (tax1Name == null || tax1Name.equalsIgnoreCase(""))
                    tax1Name = "";
                if (tax2Name == null || tax2Name.equalsIgnoreCase(""))
                    tax2Name = "";
                if (tax3Name == null || tax3Name.equalsIgnoreCase(""))
                    tax3Name = "";
                if (tax4Name == null || tax4Name.equalsIgnoreCase(""))
                    tax4Name = "";
                if (tax5Name == null || tax5Name.equalsIgnoreCase(""))
                    tax5Name = "";
                if (tax6Name == null || tax6Name.equalsIgnoreCase(""))
                    tax6Name = "";
                if (isIncludeSalesReturn) {
                    // More than 3 rows are required because the three summary aggregates always
                    // return one row each. A fourth row therefore means at least one invoice or
                    // return is in range.
                    if (holderReportMaster != null && holderReportMaster.getRow().size() > 3) {
                        ivPdfIcon.setVisibility(View.VISIBLE);
                        relNoDataFound.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                        // The adapter receives the full result, summary rows included, along with
                        // the normalised tax names and the returns flag.
                        // utils.setViewHeightBasedOnItems is given the adapter before it is
                        // attached to the list.
                        DailySalesSummaryReportAdapter adapter = new DailySalesSummaryReportAdapter(mActivity, holderReportMaster,
                                tax1Name, tax2Name, tax3Name, tax4Name, tax5Name, tax6Name, "normal", isIncludeSalesReturn);
                        utils.setViewHeightBasedOnItems(listView, adapter, "list");
                        listView.setAdapter(adapter);
                    } else {
                        ivPdfIcon.setVisibility(View.GONE);
                        relNoDataFound.setVisibility(View.VISIBLE);
                        layoutContent.setVisibility(View.GONE);
                    }
                } else {
                    // More than 1 row is required because the Total aggregate is always present. A
                    // second row therefore means at least one invoice is in range.
                    if (holderReportMaster != null && holderReportMaster.getRow().size() > 1) {
                        ivPdfIcon.setVisibility(View.VISIBLE);
                        relNoDataFound.setVisibility(View.GONE);
                        layoutContent.setVisibility(View.VISIBLE);
                        DailySalesSummaryReportAdapter adapter = new DailySalesSummaryReportAdapter(mActivity, holderReportMaster,
                                tax1Name, tax2Name, tax3Name, tax4Name, tax5Name, tax6Name, "normal", isIncludeSalesReturn);
                        utils.setViewHeightBasedOnItems(listView, adapter, "list");
                        listView.setAdapter(adapter);
                    } else {
                        ivPdfIcon.setVisibility(View.GONE);
                        relNoDataFound.setVisibility(View.VISIBLE);
                        layoutContent.setVisibility(View.GONE);
                    }
                }
                // This uses the one-row threshold for both shapes. In the returns shape with only
                // the three summary rows it still runs, but none of them has SortOrder 1 or 2, so
                // every total stays zero and prints as zero.
                if (holderReportMaster != null && holderReportMaster.getRow().size() > 1) {
                    if (isIncludeSalesReturn) {
                        layoutTotalSales.setVisibility(View.VISIBLE);
                        layoutTotalReturn.setVisibility(View.VISIBLE);
                        // Stops one short of the last row, which in this shape is always a RowNo 2
                        // summary. Rows are picked by their SortOrder value anyway, so summary
                        // rows with 3, 4 or 5 add nothing wherever they sort.
                        for (int z = 0; z < holderReportMaster.getRow().size() - 1; z++) {
                            if (holderReportMaster.getRow().get(z).get("SortOrder") != null && holderReportMaster.getRow().get(z).get("SortOrder").equalsIgnoreCase("1")) {
                                total_sales_gross_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Gr. Amt"));
                                total_sales_discount_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Disc. Amt"));
                                total_sales_base_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Base Amt"));
                                // When a tax name is empty, its column is missing from the result
                                // row. Instead of reading the column, the total is held at zero.
                                if (tax1Name != null && !tax1Name.equalsIgnoreCase("")) {
                                    total_sales_tax1_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax1Name));
                                } else total_sales_tax1_amount = 0;
                                if (tax2Name != null && !tax2Name.equalsIgnoreCase("")) {
                                    total_sales_tax2_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax2Name));
                                } else total_sales_tax2_amount = 0;
                                if (tax3Name != null && !tax3Name.equalsIgnoreCase("")) {
                                    total_sales_tax3_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax3Name));
                                } else total_sales_tax3_amount = 0;
                                if (tax4Name != null && !tax4Name.equalsIgnoreCase("")) {
                                    total_sales_tax4_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax4Name));
                                } else total_sales_tax4_amount = 0;
                                if (tax5Name != null && !tax5Name.equalsIgnoreCase("")) {
                                    total_sales_tax5_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax5Name));
                                } else total_sales_tax5_amount = 0;
                                if (tax6Name != null && !tax6Name.equalsIgnoreCase("")) {
                                    total_sales_tax6_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax6Name));
                                } else total_sales_tax6_amount = 0;
                                total_sales_sub_total += Double.parseDouble(holderReportMaster.getRow().get(z).get("Sub Total"));
                                total_sales_additional_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Addi."));
                                total_sales_other_deduction_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Disc. Amt"));
                                total_sales_round_off_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("R. Off"));
                                total_sales_total_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Total Amt."));
                            }
                            // The same sums as above, taken over return detail rows, whose
                            // SortOrder is 2.
                            if (holderReportMaster.getRow().get(z).get("SortOrder") != null && holderReportMaster.getRow().get(z).get("SortOrder").equalsIgnoreCase("2")) {
                                total_return_gross_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Gr. Amt"));
                                total_return_discount_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Disc. Amt"));
                                total_return_base_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Base Amt"));

                                if (tax1Name != null && !tax1Name.equalsIgnoreCase("")) {
                                    total_return_tax1_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax1Name));
                                } else total_return_tax1_amount = 0;
                                if (tax2Name != null && !tax2Name.equalsIgnoreCase("")) {
                                    total_return_tax2_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax2Name));
                                } else total_return_tax2_amount = 0;
                                if (tax3Name != null && !tax3Name.equalsIgnoreCase("")) {
                                    total_return_tax3_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax3Name));
                                } else total_return_tax3_amount = 0;
                                if (tax4Name != null && !tax4Name.equalsIgnoreCase("")) {
                                    total_return_tax4_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax4Name));
                                } else total_return_tax4_amount = 0;
                                if (tax5Name != null && !tax5Name.equalsIgnoreCase("")) {
                                    total_return_tax5_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax5Name));
                                } else total_return_tax5_amount = 0;
                                if (tax6Name != null && !tax6Name.equalsIgnoreCase("")) {
                                    total_return_tax6_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax6Name));
                                } else total_return_tax6_amount = 0;

                                total_return_sub_total += Double.parseDouble(holderReportMaster.getRow().get(z).get("Sub Total"));
                                total_return_additional_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Addi."));
                                total_return_other_deduction_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Disc. Amt"));
                                total_return_round_off_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("R. Off"));
                                total_return_total_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Total Amt."));
                            }

                        }

                        // Net totals are derived on the client from the two sums, matching the SQL
                        // net row. For example, sales of 1000 and 500 with a return of 200 give a
                        // total_total_amount of 1300.
                        total_gross_amount = total_sales_gross_amount - total_return_gross_amount;
                        total_discount_amount = total_sales_discount_amount - total_return_discount_amount;
                        total_base_amount = total_sales_base_amount - total_return_base_amount;
                        total_tax1_amount = total_sales_tax1_amount - total_return_tax1_amount;
                        total_tax2_amount = total_sales_tax2_amount - total_return_tax2_amount;
                        total_tax3_amount = total_sales_tax3_amount - total_return_tax3_amount;
                        total_tax4_amount = total_sales_tax4_amount - total_return_tax4_amount;
                        total_tax5_amount = total_sales_tax5_amount - total_return_tax5_amount;
                        total_tax6_amount = total_sales_tax6_amount - total_return_tax6_amount;
                        total_sub_total = total_sales_sub_total - total_return_sub_total;
                        total_additional_amount = total_sales_additional_amount - total_return_additional_amount;
                        total_other_deduction_amount = total_sales_other_deduction_amount - total_return_other_deduction_amount;
                        total_round_off_amount = total_sales_round_off_amount - total_return_round_off_amount;
                        total_total_amount = total_sales_total_amount - total_return_total_amount;


                    } else {
                        // Sales and return subtotal rows only apply to the returns shape, so they
                        // are hidden here.
                        layoutTotalSales.setVisibility(View.GONE);
                        layoutTotalReturn.setVisibility(View.GONE);
                        // Stops before the last row, which in this shape is always the Total row
                        // (RowNo 1 sorts after the invoices' RowNo 0). Without that, the aggregate
                        // would be added to its own parts.
                        for (int z = 0; z < holderReportMaster.getRow().size() - 1; z++) {
                            total_gross_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Gr. Amt"));
                            total_discount_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Disc. Amt"));
                            total_base_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Base Amt"));
                            if (tax1Name != null && !tax1Name.equalsIgnoreCase("")) {
                                total_tax1_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax1Name));
                            } else total_tax1_amount = 0;
                            if (tax2Name != null && !tax2Name.equalsIgnoreCase("")) {
                                total_tax2_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax2Name));
                            } else total_tax2_amount = 0;
                            if (tax3Name != null && !tax3Name.equalsIgnoreCase("")) {
                                total_tax3_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax3Name));
                            } else total_tax3_amount = 0;
                            if (tax4Name != null && !tax4Name.equalsIgnoreCase("")) {
                                total_tax4_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax4Name));
                            } else total_tax4_amount = 0;
                            if (tax5Name != null && !tax5Name.equalsIgnoreCase("")) {
                                total_tax5_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax5Name));
                            } else total_tax5_amount = 0;
                            if (tax6Name != null && !tax6Name.equalsIgnoreCase("")) {
                                total_tax6_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get(tax6Name));
                            } else total_tax6_amount = 0;
                            total_sub_total += Double.parseDouble(holderReportMaster.getRow().get(z).get("Sub Total"));
                            total_additional_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Addi."));
                            total_other_deduction_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Disc. Amt"));
                            total_round_off_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("R. Off"));
                            total_total_amount += Double.parseDouble(holderReportMaster.getRow().get(z).get("Total Amt."));
                        }
                    }
                    // The format string is built on each call: a decimal setting of 2 gives %.2f,
                    // so 1300 prints as 1300.00. In the shape without returns, the sales and
                    // return figures stay 0 and their layouts are hidden.
                    tvTotalSalesTotalAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", total_sales_total_amount));
                    tvTotalReturnTotalAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", total_return_total_amount));
                    tvTotalTotalAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", total_total_amount));
                } else {
                    ivPdfIcon.setVisibility(View.GONE);
                    relNoDataFound.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                }

            } else {
                // The failure path hides only the PDF icon. The list and no-data panels keep their
                // previous visibility, and the totals are left untouched.
                ivPdfIcon.setVisibility(View.GONE);
                Toast.showShortToast(mActivity, "Unable to load report");
            }
        }
    }

    /**
     * Writes the loaded rows to a landscape A4 PDF and opens it in an external viewer. It reads
     * holderReportMaster, the tax names and the heading text from the activity, and a fresh
     * instance is created for each tap.
     */
    private class PDFTask extends AsyncTask<String, String, String> {

        /**
         * Assigned in onPreExecute, which AsyncTask runs before doInBackground, so it is set by
         * the time onPostExecute dismisses it.
         */
        private ProgressDialog progressDialog;

        /**
         * Returns the written file's path, or null. The heading text passed to the generator is
         * read from tvOutletName on this worker thread, as onPostExecute of the report task left
         * it.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                // mkdirs also creates the parent folder again if it was removed after onCreate.
                if (!pdfDirectory.exists()) {
                    pdfDirectory.mkdirs();
                }
                // Create time stamp
                Date date = new Date();
                // The yyyyMMdd_HHmmss pattern gives names that sort chronologically as plain text,
                // down to the second.
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
                // The same directory and suffix are used again in onPostExecute, with timeStamp as
                // the only varying part.
                File pdfFile = new File(pdfDirectory, timeStamp + "_DailySalesSummaryReport.pdf");

                // This local Utils shadows the activity's field with a fresh instance used only
                // for this export.
                Utils utils = new Utils();
                // rotate() swaps the A4 width and height, which gives a landscape page. The same
                // six tax names that shaped the query are passed along with the rows.
                utils.generateDailySalesSummaryPdf(PageSize.A4.rotate(), tvOutletName.getText().toString().trim(), mHelvetica, mCourier,
                        pdfFile, holderReportMaster, tax1Name, tax2Name, tax3Name, tax4Name, tax5Name, tax6Name);
                // generateDailySalesSummaryPdf only prints its failures; no file means none was written.
                return pdfFile.exists() ? pdfFile.getPath() : null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result means generation failed. onPostExecute locates the file through timeStamp.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, and receives its path or null.
         */
        @Override
        protected void onPostExecute(String s) {
            // The dialog is always dismissed. A viewer is requested only when generation succeeded.
            progressDialog.dismiss();
            if (s == null) {
                Toast.showShortToast(mActivity, "Unable to generate pdf");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(new File(pdfDirectory, timeStamp + "_DailySalesSummaryReport.pdf")),"application/pdf");
                // FLAG_ACTIVITY_CLEAR_TOP is set first and then the read-grant flag is added, so
                // both apply to the viewer intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager pm = getPackageManager();
                // resolveActivity returns null when no installed app handles ACTION_VIEW for
                // application/pdf. Checking it avoids ActivityNotFoundException in the no-viewer
                // case and shows a toast instead.
                if (intent.resolveActivity(pm) != null) {
                    startActivity(intent);
                } else {
                    Toast.showShortToast(mActivity, "No application available to view pdf");
                    Log.d("TAG", "No Intent available to handle action");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs on the UI thread before the background work. ProgressDialog.show creates and
         * displays the dialog in one call.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mActivity, "Please Wait", "Please wait until pdf generate");
        }
    }
}
