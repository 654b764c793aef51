/*
 * Shows a per-item sales summary for a date range passed in the launching Intent, and can export
 * it as a PDF. onCreate reads the range and, when both ends are set, starts ReportProcessing. That
 * task runs generateReport off the main thread to fill the outlet and report holders, then builds
 * the list, totals and heading on the main thread. PDFTask reads the report holder and the heading
 * text from that run to write a timestamped PDF under the external reports folder, then opens it
 * in a PDF viewer. The report holder stays null until a report has loaded.
 */
package com.gartetro.qpos_mobile.reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.gartetro.qpos_mobile.adapters.MenuItemWiseSalesSummaryReportAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The list rows, the totals and the PDF all come from one query result held in holderReportMaster,
 * whose last row is the query's own 'Total' row.
 */
public class MenuItemWiseSalesSummaryReportActivity extends AppCompatActivity {
    private Utils utils;
    private ImageView ivBack, ivPdfIcon;
    private TextView tvTitle, tvNoDataFound, tvOutletName, tvItemName, tvQuantity,tvTotal, tvAmount , tvInvoiceDate ,tvTotalInvoiceDate , tvTotalAmount , tvTotalQuantity ;
    private RelativeLayout relNoDataFound;
    private LinearLayout llMain;

    // ListView
    private ListView listView;

    // Other Variable
    private MenuItemWiseSalesSummaryReportActivity mActivity;
    /**
     * Both dates stay empty unless the Intent supplies them; an empty value on either end stops
     * the report from running.
     */
    private String fromDate = "";
    private String toDate = "";
    private String from = "";
    /**
     * These running sums are built once in ReportProcessing.onPostExecute from the item rows only;
     * they start at zero and are not reset before that loop.
     */
    private double total_item_quantity=0.000;
    private double total_total_amount=0.000;
    private int Language=0;
    /**
     * This picks which of the two queries generateReport builds; true nets sales returns out of
     * each item's figures.
     */
    private boolean isIncludeSalesReturn = false;
    /**
     * The reference is kept so onDestroy can cancel the task and close its dialog.
     */
    private ReportProcessing reportProcessing;

    /**
     * The folder is created in onCreate and again before each export, so a folder removed in
     * between is rebuilt.
     */
    private File pdfDirectory;
    /**
     * The timestamp is written in PDFTask.doInBackground and read again in onPostExecute to
     * rebuild the same file name, so both steps must see the same value.
     */
    private String timeStamp;


    // Common Holder
    private DataHolder holderReportMaster, holderOfOutletData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_item_wise_sales_report);
        mActivity = this;
        utils = new Utils();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViews();
        // mkdirs creates any missing parent folders too; its result is not checked, and a failure
        // shows up only later when the PDF cannot be written.
        pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/QPOS/Reports/");
        if (!pdfDirectory.exists()) {
            pdfDirectory.mkdirs();
        }

        if (getIntent().getExtras().containsKey("from_date")) {
            this.fromDate = getIntent().getStringExtra("from_date");
        }
        if (getIntent().getExtras().containsKey("to_date")) {
            this.toDate = getIntent().getStringExtra("to_date");
        }
        if (getIntent().getExtras().containsKey("from")) {
            from = getIntent().getStringExtra("from");
        }
        if (getIntent().getExtras().containsKey("isSalesReturn")) {
            isIncludeSalesReturn = getIntent().getBooleanExtra("isSalesReturn",false);
        }


        // The report runs only when both dates are non-empty; otherwise the no-data panel is shown
        // and the PDF icon, made visible in findViews, is hidden again.
        if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
            reportProcessing = new ReportProcessing(mActivity);
            reportProcessing.execute();
        }else{
            relNoDataFound.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
            ivPdfIcon.setVisibility(View.GONE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The export starts only when Utils reports storage permission; otherwise the click does
        // nothing here.
        ivPdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (utils.checkStoragePermission(mActivity)) {
                    new PDFTask().execute();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (reportProcessing != null) {
            // With cancel(false) a running query is not interrupted, but AsyncTask will not call
            // onPostExecute for a cancelled task, so no views are touched after the activity is
            // gone.
            reportProcessing.cancel(false);
            // The dialog is closed here because it belongs to this activity's window and
            // onPostExecute, which would normally dismiss it, no longer runs.
            if (reportProcessing.progressDialog.isShowing()) {
                reportProcessing.progressDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Binds the views and sets the column captions; the invoice-date columns are hidden because
     * this summary groups by item only.
     */
    private void findViews() {
        listView = findViewById(R.id.listView);

        ivPdfIcon = findViewById(R.id.ivPdfIcon);
        ivPdfIcon.setVisibility(View.VISIBLE);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        relNoDataFound = findViewById(R.id.relNoDataFound);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);

        llMain = findViewById(R.id.llMain);
        tvOutletName = findViewById(R.id.tvOutletName);
        tvItemName = findViewById(R.id.tvItemName);
        tvItemName.setText(getString(R.string.lbl_item_name));
        tvInvoiceDate = findViewById(R.id.tvInvoiceDate);
        tvInvoiceDate.setVisibility(View.GONE);
        tvAmount = findViewById(R.id.tvAmount);
        tvAmount.setText(getString(R.string.lbl_amount));
        tvQuantity = findViewById(R.id.tvQuantity);
        tvQuantity.setText(getString(R.string.lbl_item_qty));

        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalInvoiceDate = findViewById(R.id.tvTotalInvoiceDate);
        tvTotalInvoiceDate.setVisibility(View.GONE);
        tvTotal = findViewById(R.id.tvTotal);
        tvTotal.setText(getString(R.string.lbl_total));
        tvTotalQuantity = findViewById(R.id.tvTotalQuantity);


    }

    /**
     * Runs generateReport in the background and turns its outcome into one of three screens: the
     * report, the no-data panel, or an error toast.
     */
    public class ReportProcessing extends AsyncTask<Void, Void, Boolean> {
        private Context ctx;
        private ProgressDialog progressDialog;

        /**
         * The dialog is built here rather than in onPreExecute, so it exists as soon as the task
         * does and onDestroy can check it without a null test.
         */
        public ReportProcessing(Context ctx) {
            this.ctx = ctx;
            this.progressDialog = new ProgressDialog(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The dialog cannot be dismissed by the user, so it stays up until onPostExecute or
            // onDestroy closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // generateReport rethrows query failures, which are reported here as failure.
            try {
                generateReport(fromDate, toDate);
            } catch (RuntimeException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // A false result means generateReport threw; the report views are hidden and only a
            // toast is shown.
            if (result) {
                if (holderOfOutletData != null && holderOfOutletData.getRow().size() > 0) {
                    // The heading joins the first outlet row's OutletName with the date range;
                    // PDFTask later reuses this exact text as the PDF title.
                    tvOutletName.setText(holderOfOutletData.getRow().get(0).get("OutletName")+"\n Menu Item Wise Sales Report From "+fromDate+" To "+toDate);
                }
                // The 'Total' row is returned even when no invoice matches, because an aggregate
                // without GROUP BY still yields one row, so more than one row means at least one
                // item row exists.
                if (holderReportMaster != null && holderReportMaster.getRow().size() > 1) {
                    llMain.setVisibility(View.VISIBLE);
                    relNoDataFound.setVisibility(View.GONE);
                    ivPdfIcon.setVisibility(View.VISIBLE);
                    // The adapter gets every row, including the trailing 'Total' row, and the list
                    // height is set from it before it is attached.
                    MenuItemWiseSalesSummaryReportAdapter mAdapter = new MenuItemWiseSalesSummaryReportAdapter(mActivity, holderReportMaster,"Summary");
                    utils.setViewHeightBasedOnItems(listView, mAdapter, "list");
                    listView.setAdapter(mAdapter);

                    // The last row is the 'Total' row from the query, so it is skipped
                    for (int i = 0; i < (holderReportMaster.getRow().size()-1); i++) {
                        // QTY and Amount arrive as strings and are parsed for each item row; for
                        // QTY values "2" and "3.5" the sum is 5.5.
                        total_item_quantity= total_item_quantity+Double.parseDouble(holderReportMaster.getRow().get(i).get("QTY"));
                        total_total_amount=total_total_amount+(Double.parseDouble(holderReportMaster.getRow().get(i).get("Amount")));
                    }
                    // The quantity total is shown with Double's default formatting, so 5.5 shows
                    // as "5.5" and 5 shows as "5.0".
                    tvTotalQuantity.setText(String.valueOf(total_item_quantity));
                    // The amount is rounded to the session's decimal count; with 2 decimals a sum
                    // of 12.5 shows as "12.50".
                    tvTotalAmount.setText(String.format("%."+SessionManager.getDecimal()+"f", total_total_amount));

                } else {
                    llMain.setVisibility(View.GONE);
                    ivPdfIcon.setVisibility(View.GONE);
                    relNoDataFound.setVisibility(View.VISIBLE);
                }
            } else {
                llMain.setVisibility(View.GONE);
                ivPdfIcon.setVisibility(View.GONE);
                Toast.showShortToast(mActivity, "Unable to generate report");
            }
        }
    }

    /**
     * Reads the outlet table and the report for the inclusive range from..to, storing both in
     * fields for onPostExecute. The range is compared as text against strftime('%Y-%m-%d', ...),
     * so the dates must use that same year-month-day form to match. Any failure is rethrown as a
     * RuntimeException.
     */
    private void generateReport(String from, String to) {
        Log.e("== from ==" + from, "== to ===" + to);
        try {
            // Outlet
            holderOfOutletData = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");

            // Escape quotes so the dates cannot break out of the SQL literals
            from = from.replace("'", "''");
            to = to.replace("'", "''");

            // Report
            String queryOfReportMaster;

            // Without returns, one UNION query lists each item's summed quantity and after-tax
            // amount, then a 'Total' row; ordering by RowNo and then Item keeps the total last.
            if(!isIncludeSalesReturn) {
                // Cancelled bills are left out of both parts by the IsBillCancel = 'false' join
                // condition.
                queryOfReportMaster = "SELECT [Item],[QTY],[Amount] " +
                        "From " +
                        "(" +
                        "SELECT 0 AS RowNo, ItemName As [Item], SUM(ItemQuantity) As [QTY], SUM(AmountAfterTax) As [Amount] " +
                        "FROM InvoiceTrans PIT " +
                        "INNER JOIN InvoiceMaster PIM on PIT.MasterId = PIM.InvoiceId AND strftime('%Y-%m-%d', InvoiceDate) Between '" + from +
                        "' AND '" + to + "' AND IsBillCancel = 'false'" +
                        " GROUP By ItemName " +

                        "union " +

                        "SELECT 1 As RowNo, 'Total' AS [Item], SUM(ItemQuantity) As [QTY], SUM (AmountAfterTax) As [Amount] " +
                        "FROM InvoiceTrans PIT " +
                        "INNER JOIN InvoiceMaster PIM on PIT.MasterId = PIM.InvoiceId AND strftime('%Y-%m-%d', InvoiceDate) Between '" + from +
                        "' AND '" + to + "' AND IsBillCancel = 'false' " +
                        ")T ORDER BY RowNo, [Item]";
            }
            else {

                // With returns, invoice rows and negated return rows are combined with UNION ALL
                // and grouped by item, so selling 5 and returning 2 of one item gives a QTY of 3.
                // Return rows are matched to the date range through their invoice's InvoiceDate.
                // The total part repeats this without grouping, and the outer ORDER BY keeps the
                // 'Total' row last.
                queryOfReportMaster = "SELECT [Item], [QTY], [Amount] \n" +
                        "From \n" +
                        "(\n" +
                        "SELECT RowNo, [Item], SUM(ifnull(ItemQuantity,0)) AS [QTY], SUM(ifnull(Amount,0)) AS [Amount] \n" +
                        "From \n" +
                        "(\n" +
                        "SELECT 0 AS RowNo, ItemName As [Item], SUM(ifnull(ItemQuantity, 0)) As ItemQuantity, \n" +
                        "SUM(ifnull(AmountAfterTax, 0)) As Amount " +
                        "FROM InvoiceTrans IT \n" +
                        "INNER JOIN InvoiceMaster IM on IT.MasterId = IM.InvoiceId AND \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + from + "' AND '" + to +
                        "' AND IsBillCancel = 'false' \n" +
                        "GROUP By ItemName\n" +

                        "\n" +
                        "Union All\n" +
                        "\n" +

                        "SELECT 0 AS RowNo, ItemName As [Item], SUM(ifnull(ItemQuantity, 0)) * -1 As ItemQuantity, \n" +
                        "SUM(ifnull(AmountAfterTax, 0)) * -1 Amount FROM SalesReturnTrans ST \n" +
                        "INNER JOIN InvoiceMaster IM on ST.InvoiceId = IM.InvoiceId AND \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + from + "' AND '" + to + "' AND IsBillCancel = 'false' \n" +
                        "GROUP By ItemName \n" +
                        "\n" +
                        ")T\n" +
                        "GROUP By [Item]\n" +
                        "\n" +
                        "Union All\n" +
                        "SELECT RowNo, [Item], SUM(ifnull(ItemQuantity,0)) AS [QTY], SUM(ifnull(Amount,0)) AS [Amount] \n" +
                        "From \n" +
                        "(\n" +
                        "SELECT 1 AS RowNo, 'Total' As [Item], SUM(ifnull(ItemQuantity, 0)) As ItemQuantity, \n" +
                        "SUM(ifnull(AmountAfterTax, 0)) As Amount " +
                        "FROM InvoiceTrans IT \n" +
                        "INNER JOIN InvoiceMaster IM on IT.MasterId = IM.InvoiceId AND \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + from + "' AND '" + to +
                        "' AND IsBillCancel = 'false' \n" +

                        "\n" +
                        "Union All\n" +
                        "\n" +

                        "SELECT 1 AS RowNo, 'Total' As [Item], SUM(ifnull(ItemQuantity, 0)) * -1 As ItemQuantity, \n" +
                        "SUM(ifnull(AmountAfterTax, 0)) * -1 Amount FROM SalesReturnTrans ST \n" +
                        "INNER JOIN InvoiceMaster IM on ST.InvoiceId = IM.InvoiceId AND \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + from + "' AND '" + to + "' AND IsBillCancel = 'false' \n" +
                        "\n" +
                        ")T\n" +
                        "ORDER BY RowNo, [Item]\n" +
                        ")T";


            }
            Log.e("queryOfReportMaster", queryOfReportMaster);

            holderReportMaster = QPOS.mDBAdapter.read(queryOfReportMaster);

        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping the checked exception lets ReportProcessing.doInBackground catch a single
            // RuntimeException type and return false.
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the loaded report to a landscape A4 PDF and opens it. It returns the timestamp on
     * success and null on any failure, and onPostExecute uses that result to choose between a
     * toast and the viewer.
     */
    private class PDFTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (!pdfDirectory.exists()) {
                    pdfDirectory.mkdirs();
                }
                Date date = new Date();
                // The name has one-second resolution, so two exports within the same second target
                // the same file name.
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
                File fileOfReport = new File(pdfDirectory, timeStamp + "_MenuItemWiseSalesSummaryReport.pdf");
                // The title passed here is the heading text set in ReportProcessing, and the rows
                // come from the same holder the list shows; the six empty strings fill the
                // remaining parameters.
                new Utils().generateDynamicPdf(
                        PageSize.A4.rotate(),
                        tvOutletName.getText().toString().trim(),
                        Constants.mHelvetica,
                        Constants.mCourier,
                        fileOfReport,
                        holderReportMaster,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "");
                // generateDynamicPdf only prints its failures; no file means none was written.
                return fileOfReport.exists() ? timeStamp : null;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after an exception was printed; the null makes onPostExecute show the
            // failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed first so it closes on both the failure path and the success
            // path.
            progressDialog.dismiss();
            if (s == null) {
                Toast.showShortToast(mActivity, "Unable to generate pdf");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This rebuilds the same path used in doInBackground.
                intent.setDataAndType(Uri.fromFile(new File(pdfDirectory, timeStamp + "_MenuItemWiseSalesSummaryReport.pdf")), "application/pdf");
                // FLAG_ACTIVITY_CLEAR_TOP is set first and replaces any earlier flags; the read
                // grant is then added to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // resolveActivity returns null when no installed app handles a PDF view, and in
                // that case a toast is shown instead of starting the viewer.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.showShortToast(mActivity, "No application available to view pdf");
                    Log.d("TAG", "No Intent available to handle action");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            // ProgressDialog.show builds and displays the dialog in one call, before
            // doInBackground starts.
            progressDialog = ProgressDialog.show(mActivity, "Please Wait", "Please wait until pdf generate");
        }
    }
}
