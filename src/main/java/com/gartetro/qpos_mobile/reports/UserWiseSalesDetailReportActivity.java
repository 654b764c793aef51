/*
 * Shows each user's daily invoice totals over a date range passed in the launching intent, with a
 * grand total, and can export them to a PDF. onCreate reads the intent extras. If either date is
 * missing it shows the no-data panel; otherwise ReportProcessing runs generateReport off the UI
 * thread, which fills holderOfOutletData and holderReportMaster. Its onPostExecute then binds the
 * rows to the list and sums the amounts. PDFTask writes holderReportMaster and the heading text to
 * a timestamped file under QPOS/Reports on external storage and opens it in a viewer. The PDF icon
 * only appears after a load that returned data rows, so an export always follows a finished query.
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
import com.gartetro.qpos_mobile.adapters.UserWiseSalesSummaryReportAdapter;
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

public class UserWiseSalesDetailReportActivity extends AppCompatActivity {

    private ListView listView;
    private ImageView ivPdfIcon, ivBack;
    private TextView tvTitle, tvNoDataFound, tvOutletName, tvTotalAmount, tvTotalQuantity, tvTotal, tvTotalInvoiceDate;
    private RelativeLayout relNoDataFound;
    private LinearLayout llMain;
    private View view2;
    private DataHolder holderOfOutletData;
    /**
     * Rows are maps keyed by the column aliases Name, Inv. Date and Total Amt. Because the query
     * orders by RowNo, the row with RowNo 1 (the Total row) always comes last.
     */
    private DataHolder holderReportMaster;
    private UserWiseSalesDetailReportActivity mActivity;
    private File pdfDirectory;
    /**
     * Set in PDFTask.doInBackground and read again in its onPostExecute to rebuild the same file
     * name, so the two must stay in step.
     */
    private String timeStamp;
    private Utils utils;
    private TextView tvItemName;
    private TextView tvInvoiceDate;
    private TextView tvQuantity;
    private TextView tvAmount;
    private ReportProcessing mReportProcessing;
    /**
     * An empty string stands for a missing extra; onCreate treats an empty date as no report to
     * run.
     */
    private String fromDate = "", toDate = "", from = "";
    /**
     * Added to in ReportProcessing.onPostExecute from the list rows and shown in the footer.
     */
    private double total_total_amount = 0;
    private int Language = 0;
    /**
     * Picks which of the two queries generateReport builds: plain invoice sums, or sums net of
     * sales returns.
     */
    private boolean isIncludeSalesReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_item_wise_sales_report);
        mActivity = this;
        utils = new Utils();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViews();

        pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/QPOS/Reports/");
        if (!pdfDirectory.exists()) {
            pdfDirectory.mkdirs();
        }

        // Each extra is optional; when a key is absent the field keeps its empty or false default.
        if (getIntent().getExtras().containsKey("from")) {
            from = getIntent().getStringExtra("from");
        }
        if (getIntent().getExtras().containsKey("from_date")) {
            fromDate = getIntent().getStringExtra("from_date");
        }
        if (getIntent().getExtras().containsKey("to_date")) {
            toDate = getIntent().getStringExtra("to_date");
        }

        if (getIntent().getExtras().containsKey("isSalesReturn")) {
            isIncludeSalesReturn = getIntent().getBooleanExtra("isSalesReturn", false);
        }

        // With either bound empty no query runs, and the no-data panel is shown instead of the
        // list.
        if (fromDate.equalsIgnoreCase("") || toDate.equalsIgnoreCase("")) {
            relNoDataFound.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        } else {
            mReportProcessing = new ReportProcessing(mActivity);
            mReportProcessing.execute();
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivPdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export only starts when checkStoragePermission returns true, because the PDF
                // is written to external storage.
                if (utils.checkStoragePermission(mActivity))
                    new PDFTask().execute();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt a query already running, but once a task is cancelled
        // AsyncTask calls onCancelled, not onPostExecute, so the views are not touched after
        // destroy. The dialog is dismissed here so it is not left attached to the finished window.
        if (mReportProcessing != null) {
            mReportProcessing.cancel(false);
            if (mReportProcessing.progressDialog.isShowing()) {
                mReportProcessing.progressDialog.dismiss();
            }
        }
        super.onDestroy();

    }

    /**
     * Reuses the item-wise layout and relabels its headers: the item column shows the user name
     * and the quantity column shows the total amount. The separate amount header and footer are
     * hidden, which leaves three visible columns matching the three selected fields.
     */
    private void findViews() {
        view2 = findViewById(R.id.view2);

        listView = findViewById(R.id.listView);
        ivPdfIcon = findViewById(R.id.ivPdfIcon);
        ivPdfIcon.setVisibility(View.GONE);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_user_wise_sales_report));
        relNoDataFound = findViewById(R.id.relNoDataFound);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        llMain = findViewById(R.id.llMain);

        tvOutletName = findViewById(R.id.tvOutletName);

        tvItemName = findViewById(R.id.tvItemName);
        tvItemName.setText(getString(R.string.lbl_user_name));

        tvInvoiceDate = findViewById(R.id.tvInvoiceDate);
        tvInvoiceDate.setText(getString(R.string.lbl_invoice_date));

        tvQuantity = findViewById(R.id.tvQuantity);
        tvQuantity.setText(getString(R.string.lbl_total_amount));

        tvAmount = findViewById(R.id.tvAmount);
        tvAmount.setText(getString(R.string.lbl_amount));
        tvAmount.setVisibility(View.GONE);

        tvTotal = findViewById(R.id.tvTotal);
        tvTotal.setText(getString(R.string.lbl_total));
        tvTotalInvoiceDate = findViewById(R.id.tvTotalInvoiceDate);
        tvTotalQuantity = findViewById(R.id.tvTotalQuantity);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalAmount.setVisibility(View.GONE);
    }

    /**
     * Runs on the ReportProcessing worker thread. Any exception is only printed, so a failed read
     * leaves the holders as they were (null on the first run), and onPostExecute then shows the
     * no-data panel.
     */
    private void generateReport(String fromDate, String toDate) {
        try {
            String query;
            // Every OutletMaster row is read, but only the first one supplies the outlet name for
            // the heading.
            holderOfOutletData = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");

            // escape quotes so the dates cannot break out of the SQL literals
            fromDate = fromDate.replace("'", "''");
            toDate = toDate.replace("'", "''");

            // The first branch groups non-cancelled invoices by day and user, then unions a RowNo
            // 1 row whose Name is empty, whose date column holds 'Total' and whose amount is the
            // grand sum. For example, if A bills 100 and 50 on one day and B bills 30, the rows
            // are (A, day, 150), (B, day, 30), ('', Total, 180). An aggregate with no GROUP BY
            // still returns one row when nothing matches, so the result always holds at least the
            // Total row.
            if (!isIncludeSalesReturn) {
                query = "SELECT [Name],[Inv. Date],[Total Amt.] From (" +
                        "SELECT 0 AS RowNo, UserName As [Name], strftime('%Y-%m-%d', InvoiceDate) " +
                        "As [Inv. Date], SUM(TotalAmount) As [Total Amt.] FROM InvoiceMaster IM " +
                        "INNER JOIN UsersMaster UM ON UM.UserId = IM.CreatedBy " +
                        "WHERE strftime('%Y-%m-%d', InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' " +
                        "AND IsBillCancel = 'false' " +
                        "GROUP By strftime('%Y-%m-%d', InvoiceDate), UserName " +
                        "union " +
                        "SELECT 1 As RowNo, '' AS [Name], 'Total' As [Inv. Date], " +
                        "SUM (TotalAmount) As [Total Amt.] FROM InvoiceMaster IM " +
                        "INNER JOIN UsersMaster UM ON UM.UserId = IM.CreatedBy " +
                        "WHERE strftime('%Y-%m-%d', InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' " +
                        "AND IsBillCancel = 'false')T ORDER BY RowNo, [Name]";
            } else {
                // The second branch Union Alls each user-day invoice sum with the negated sum of
                // the sales returns made against those invoices, then adds them per Name and date.
                // If A bills 150 and 20 is returned, A shows 130. Returns are matched to their
                // invoice and filtered by the invoice date, not the return date. ifnull turns a
                // sum with no return rows into 0, so the subtraction does not give NULL. The Total
                // part repeats this without grouping.
                query = "SELECT [Name],[Inv. Date], [Total Amt.] \n" +
                        "From \n" +
                        "(\n" +
                        "SELECT RowNo, [Name],[Inv. Date], SUM(ifnull(TotalAmount, 0)) As [Total Amt.] \n" +
                        "From \n" +
                        "(\n" +
                        "SELECT 0 AS RowNo, UserName As [Name], strftime('%Y-%m-%d', IM.InvoiceDate) As [Inv. Date], \n" +
                        "SUM(ifnull(IM.TotalAmount, 0)) As TotalAmount FROM InvoiceMaster IM \n" +
                        "INNER JOIN UsersMaster UM ON UM.UserId = IM.CreatedBy WHERE \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate +
                        "' AND '" + toDate + "' AND IsBillCancel = 'false' \n" +
                        "GROUP By strftime('%Y-%m-%d', IM.InvoiceDate), UserName\n" +
                        "\n" +
                        "Union All\n" +
                        "\n" +
                        "SELECT 0 AS RowNo, UserName As [Name], strftime('%Y-%m-%d', IM.InvoiceDate) As [Inv. Date], \n" +
                        "SUM(ifnull(SM.TotalAmount, 0)) * -1 As TotalAmount FROM SalesReturnMaster SM\n" +
                        "INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId \n" +
                        "INNER JOIN UsersMaster UM ON UM.UserId = IM.CreatedBy WHERE \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' " +
                        "AND IsBillCancel = 'false' \n" +
                        "GROUP By strftime('%Y-%m-%d', IM.InvoiceDate), UserName\n" +
                        "\n" +
                        ")T\n" +
                        "GROUP By [Name], [Inv. Date]\n" +
                        "\n" +
                        "Union All\n" +
                        "SELECT RowNo, [Name],[Inv. Date], SUM(ifnull(TotalAmount, 0)) As [Total Amt.] \n" +
                        "From \n" +
                        "(\n" +
                        "SELECT 1 AS RowNo, '' As [Name], 'Total' As [Inv. Date], \n" +
                        "SUM(ifnull(IM.TotalAmount, 0)) As TotalAmount FROM InvoiceMaster IM \n" +
                        "INNER JOIN UsersMaster UM ON UM.UserId = IM.CreatedBy WHERE \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' " +
                        "AND IsBillCancel = 'false' \n" +
                        "\n" +
                        "Union All\n" +
                        "\n" +
                        "SELECT 1 AS RowNo, '' As [Name], 'Total' As [Inv. Date], \n" +
                        "SUM(ifnull(SM.TotalAmount, 0)) * -1 As TotalAmount FROM SalesReturnMaster SM\n" +
                        "INNER JOIN InvoiceMaster IM on IM.InvoiceId = SM.AgainstInvoiceId \n" +
                        "INNER JOIN UsersMaster UM ON UM.UserId = IM.CreatedBy WHERE \n" +
                        "strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' " +
                        "AND IsBillCancel = 'false' \n" +
                        "\n" +
                        ")T\n" +
                        "ORDER BY RowNo, [Name]\n" +
                        ")";
            }

            // The whole query text, dates included, is logged at error level.
            Log.e("queryOfReportMaster", query);
            holderReportMaster = QPOS.mDBAdapter.read(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exports the loaded rows. Apart from the page size, fonts, heading, file and rows, the helper
     * is given only empty strings.
     */
    private class PDFTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (!pdfDirectory.exists())
                    pdfDirectory.mkdirs();

                Date date = new Date();
                // The timestamp has one-second resolution and leads the name, so the files sort in
                // creation order.
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
                File pdfFile = new File(pdfDirectory, timeStamp + "_UserWiseSalesDetailReport.pdf");

                Utils utils = new Utils();
                utils.generateUserWiseSalesDetailPdf(PageSize.A4.rotate(), tvOutletName.getText().toString().trim(),
                        Constants.mHelvetica, Constants.mCourier, pdfFile, holderReportMaster, "", "",
                        "", "", "", "");
                // generateUserWiseSalesDetailPdf only prints its failures; no file means none was written.
                return pdfFile.exists() ? timeStamp : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the result is checked, so it closes on failure as
            // well.
            progressDialog.dismiss();
            if (s == null) {
                Toast.showShortToast(mActivity, "Unable to generate pdf");
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(pdfDirectory, timeStamp + "_UserWiseSalesDetailReport.pdf")), "application/pdf");
                // setFlags replaces any existing flags, so the read grant must be added after it,
                // with addFlags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Checking for a handler first means startActivity is never called when no app can
                // view PDFs, which would otherwise throw.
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
            // ProgressDialog.show builds and shows the dialog at once on the UI thread, before
            // doInBackground begins.
            progressDialog = ProgressDialog.show(mActivity, "Please Wait", "Please wait until pdf generate");
        }
    }

    /**
     * The dialog is created in the constructor rather than in onPreExecute, so onDestroy can
     * always read a non-null progressDialog once the task exists.
     */
    public class ReportProcessing extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;
        private Context ctx;

        public ReportProcessing(Context ctx) {
            this.ctx = ctx;
            progressDialog = new ProgressDialog(ctx);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss the spinner while the query is still
            // running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            generateReport(fromDate, toDate);
            // Always returns true. Query failures are handled by the null and size checks on the
            // holders in onPostExecute, not by this result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                if (holderOfOutletData != null && holderOfOutletData.getRow().size() > 0) {
                    // The heading joins the first outlet's OutletName with the date range; PDFTask
                    // later reuses this same text as the PDF title.
                    tvOutletName.setText((String) ((LinkedHashMap) holderOfOutletData.getRow().get(0)).get("OutletName") + "\n User Wise Sales Report From " + fromDate + " To " + toDate);
                }
                //set data to list and calculate total
                if (holderReportMaster != null && holderReportMaster.getRow().size() > 1) {
                    // The threshold is above one row because the query always returns the Total
                    // row, so a size of 1 means there are no user rows.
                    llMain.setVisibility(View.VISIBLE);
                    ivPdfIcon.setVisibility(View.VISIBLE);
                    relNoDataFound.setVisibility(View.GONE);
                    // The footer label goes under the date column. tvTotal is made INVISIBLE
                    // rather than GONE, so it keeps its width and the footer stays aligned with
                    // the header columns.
                    tvTotalInvoiceDate.setText(getString(R.string.lbl_total));
                    tvTotal.setVisibility(View.INVISIBLE);

                    UserWiseSalesSummaryReportAdapter userWiseSale = new UserWiseSalesSummaryReportAdapter(mActivity, holderReportMaster, from);
                    // The list height is sized from the adapter's items before the adapter is
                    // attached.
                    utils.setViewHeightBasedOnItems(listView, userWiseSale, "list");
                    listView.setAdapter(userWiseSale);

                    // The loop stops before the last row, the SQL Total row, so the footer is
                    // summed from the user rows alone. In the example above, 150 + 30 gives 180,
                    // which matches that row.
                    for (int i = 0; i < holderReportMaster.getRow().size() - 1; i++) {
                        total_total_amount = total_total_amount + Double.parseDouble((String) ((LinkedHashMap) holderReportMaster.getRow().get(i)).get("Total Amt."));
                    }
                    // The decimal count comes from the session; with 2, the format is "%.2f" and
                    // 180 shows as 180.00.
                    tvTotalQuantity.setText(String.format("%." + SessionManager.getDecimal() + "f", total_total_amount));
                } else {
                    llMain.setVisibility(View.GONE);
                    relNoDataFound.setVisibility(View.VISIBLE);
                    ivPdfIcon.setVisibility(View.GONE);
                }
            }
        }
    }
}
