/*
 * Shows a tax summary for a date range passed in the launching intent. onCreate reads the extras
 * and the outlet name, and generateReport picks one of two SQL builders, runs the query through
 * QPOS.mDBAdapter and binds the rows to a list with a separately computed total. taxSummary groups
 * invoice line taxes from six tax slots by a label built from tax type, rate and inclusive flag;
 * taxSummaryWithSalesReturn does the same but nets sales return lines against them. Both queries
 * end with one total row, which the list total does not add. The loaded rows stay in
 * holderReportMaster, and PDFTask writes them with the header text to a timestamped PDF and opens
 * it in a viewer.
 */
package com.gartetro.qpos_mobile.reports;

import android.app.ProgressDialog;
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
import com.gartetro.qpos_mobile.adapters.TaxSummaryReportAdapter;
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

public class TaxSummaryReportActivity extends AppCompatActivity implements Constants {

	/**
	 * Kept so the click listeners and PDFTask can pass this activity as a context from inside
	 * their own classes.
	 */
	private TaxSummaryReportActivity mActivity;
	private ImageView ivPdfIcon, ivBack;
	private RelativeLayout relNoDataFound;
	private LinearLayout llMain;
	/**
	 * Created in onCreate and checked again in PDFTask; both the written report file and the
	 * viewer intent resolve their paths against it.
	 */
	private File pdfDirectory;
	private TextView tvOutletName, tvTitle, tvTaxType, tvInvoiceDate, tvNetAmount, tvAssesableAmount, tvTaxAmount, tvNoDataFound;
	private ListView listView;
	/**
	 * timeStamp is set in PDFTask.doInBackground and read again in onPostExecute to rebuild the
	 * same file path, so both must see the same value. fromDate and toDate default to empty, which
	 * onCreate treats as no range and answers with the no-data panel.
	 */
	private String timeStamp, fromDate = "", toDate = "", from = "";
	/**
	 * Rows of the last report query, trailing total row included; generateReport fills it and
	 * PDFTask hands the same rows to the PDF writer. The PDF icon stays visible only after a load
	 * succeeded, so the task does not see an unloaded report.
	 */
	private DataHolder holderReportMaster;
	private Utils utils;
	private TextView tvTotalTaxType,tvTotalInvoiceDate,tvTotalNetAmount,tvTotalAssesableAmount,tvTotalTaxAmount;
	private int Language = 0;
	/**
	 * Set from the isSalesReturn extra; the netted query is used only when this is true and
	 * SalesReturnTrans has rows.
	 */
	private boolean isIncludeSalesReturn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tax_summary_report);
		mActivity = this;
		utils = new Utils();

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Must run before any code below touches the view fields.
		findViews();

		// mkdirs also creates missing parent folders; its result is not checked, so a failure only
		// shows when the PDF is written.
		pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/QPOS/Reports/");
		if (!pdfDirectory.exists())
			pdfDirectory.mkdirs();

		// Each extra is optional, but getExtras() is dereferenced directly, so the activity
		// expects to be started with an extras bundle.
		if (getIntent().getExtras().containsKey("from_date")) {
			fromDate = getIntent().getStringExtra("from_date");
		}

		if (getIntent().getExtras().containsKey("to_date")) {
			toDate = getIntent().getStringExtra("to_date");
		}

		if (getIntent().getExtras().containsKey("from")) {
			from = getIntent().getStringExtra("from");
		}

		if (getIntent().getExtras().containsKey("isSalesReturn")) {
			isIncludeSalesReturn = getIntent().getBooleanExtra("isSalesReturn", false);
		}

		// Only the first OutletMaster row is read; with an empty table the header keeps its layout
		// text.
		DataHolder holderOutletMaster = QPOS.mDBAdapter.read("SELECT * FROM " + "OutletMaster");
		if (holderOutletMaster != null && holderOutletMaster.getRow().size() > 0) {
			String Name = (String) ((LinkedHashMap) holderOutletMaster.getRow().get(0)).get("OutletName");

			// This header text is also passed to the PDF writer, so changing its wording changes
			// the PDF as well.
			tvOutletName.setText(Name + "\n Tax Summary Report From " + fromDate + " To " + toDate );
		}

		// Both bounds are required; with either one empty no query runs, the no-data panel shows
		// and the PDF icon is hidden.
		if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
			generateReport();
		} else {
			relNoDataFound.setVisibility(View.VISIBLE);
			ivPdfIcon.setVisibility(View.GONE);
			llMain.setVisibility(View.GONE);
		}

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ivPdfIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When the permission check returns false nothing more happens on this tap;
				// PDFTask starts only when it returns true.
				if (utils.checkStoragePermission(mActivity)) {

					new PDFTask().execute();
				}
			}
		});
	}

	/**
	 * Looks up every view and sets column headings from string resources. The invoice date column
	 * and its total cell are hidden because summary rows carry no date.
	 */
	private void findViews() {

		ivPdfIcon = findViewById(R.id.ivPdfIcon);
		ivPdfIcon.setVisibility(View.VISIBLE);

		ivBack = findViewById(R.id.ivBack);
		tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(getString(R.string.lbl_tax_summary_report));
		tvOutletName = findViewById(R.id.tvOutletName);
		tvTaxType = findViewById(R.id.tvTaxType);
		tvTaxType.setText(getString(R.string.lbl_tax_type));
		tvInvoiceDate = findViewById(R.id.tvInvoiceDate);
		tvInvoiceDate.setVisibility(View.GONE);
		tvNetAmount = findViewById(R.id.tvNetAmount);
		tvNetAmount.setText(getString(R.string.lbl_net_amount));
		tvAssesableAmount = findViewById(R.id.tvAssesableAmount);
		tvAssesableAmount.setText(getString(R.string.lbl_assesable_amount));
		tvTaxAmount = findViewById(R.id.tvTaxAmount);
		tvTaxAmount.setText(getString(R.string.lbl_tax_amount));
		tvTotalTaxType = findViewById(R.id.tvTotalTaxType);
		tvTotalTaxType.setText(getString(R.string.lbl_total));
		tvTotalInvoiceDate = findViewById(R.id.tvTotalInvoiceDate);
		tvTotalInvoiceDate.setVisibility(View.GONE);
		tvTotalNetAmount = findViewById(R.id.tvTotalNetAmount);
		tvTotalAssesableAmount = findViewById(R.id.tvTotalAssesableAmount);
		tvTotalTaxAmount = findViewById(R.id.tvTotalTaxAmount);
		tvNoDataFound = findViewById(R.id.tvNoDataFound);
		relNoDataFound = findViewById(R.id.relNoDataFound);
		llMain = findViewById(R.id.llMain);
		listView = findViewById(R.id.listView);
	}

	/**
	 * Picks the query, runs it and fills the list and the total row. Any exception, from the query
	 * or from parsing a tax amount, lands in the catch and shows the no-data panel rather than a
	 * partial report.
	 */
	private void generateReport() {

		try {
			DataHolder taxSummaryHolder;

			String query;

			// Without returns requested the invoice-only query always runs.
			if (!isIncludeSalesReturn) {
				query = taxSummary();
			} else {
				// This read only tests whether any return rows exist; its rows are not used
				// further.
				taxSummaryHolder = QPOS.mDBAdapter.read("SELECT * FROM " + "SalesReturnTrans");

				if (taxSummaryHolder != null && taxSummaryHolder.getRow().size() > 0) {
					query = taxSummaryWithSalesReturn();
				} else {
					query = taxSummary();
				}
			}

			// The full query goes to logcat and standard output before it is run.
			Log.d("REPORT QUERY", query);
			System.out.print(query);
			holderReportMaster = QPOS.mDBAdapter.read(query);

			// Both queries always yield their total row, since an aggregate without GROUP BY
			// returns one row even when nothing matches. So more than one row means at least one
			// tax line; a range with no taxed invoices gives exactly one row and shows no data.
			if (holderReportMaster != null && holderReportMaster.getRow().size() > 1) {
				// List, totals and PDF icon are shown together, which ties PDF export to a loaded
				// report.
				llMain.setVisibility(View.VISIBLE);
				ivPdfIcon.setVisibility(View.VISIBLE);
				relNoDataFound.setVisibility(View.GONE);

				TaxSummaryReportAdapter mAdapter = new TaxSummaryReportAdapter(mActivity, holderReportMaster, "summary");
				utils.setViewHeightBasedOnItems(listView, mAdapter, "list");

				// Built from the data rows by column name, where the name is the lbl_tax_amount
				// string the query used as its alias, so query and lookup must use the same
				// resource.
				double taxTotal = 0;

				// the last row is the query's own total row
				for(int i=0; i < holderReportMaster.getRow().size()-1; i++){
					// Each cell is cast to String before parsing; a null or non-numeric cell
					// throws and the whole report falls to the catch.
					taxTotal +=Double.parseDouble((String) ((LinkedHashMap) holderReportMaster.getRow().get(i)).get(QPOS.res.getString(R.string.lbl_tax_amount)));
				}

				tvTotalTaxType.setText( "");
				tvTotalNetAmount.setText("");
				// The label goes in the assessable column, matching where the query's total row
				// places 'Total'.
				tvTotalAssesableAmount.setText(getString(R.string.lbl_total));
				// The pattern comes from the decimal setting: with 2 it is %.2f, so rows of 18.25
				// and 5.5 total 23.75, and a sum of 24 shows as 24.00.
				tvTotalTaxAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", taxTotal));
				listView.setAdapter(mAdapter);
			} else {
				llMain.setVisibility(View.GONE);
				relNoDataFound.setVisibility(View.VISIBLE);
				ivPdfIcon.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			llMain.setVisibility(View.GONE);
			relNoDataFound.setVisibility(View.VISIBLE);
			ivPdfIcon.setVisibility(View.GONE);
		}
	}

private String taxSummary() {
		// Single quotes are doubled because the dates are pasted into SQL string literals.
		String fromDate = this.fromDate.replace("'", "''");
		String toDate = this.toDate.replace("'", "''");

		// The date test compares strftime output as text with BETWEEN, inclusive at both ends, so
		// the bounds must be in yyyy-MM-dd form to match. The final ORDER BY on the assessable
		// column puts the total row last: SQLite sorts numbers before text, and that row holds the
		// text 'Total' there while the others hold sums. The total row adds all six tax amounts of
		// every uncancelled line in range, without the TaxMaster join or rate filters.
		String query = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], " +
				"SUM(IT." + "Amount" + ") As [" + QPOS.res.getString(R.string.lbl_net_amount) + "] , SUM(" + "Tax1AssessableAmount" + ") As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax1Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] FROM  " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"INNER JOIN " + "TaxMaster" + " TM ON UPPER(TM." + "TaxId" + ") = " +
				"UPPER(IT." + "Tax1Id" + ")" + " WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' AND " +
				"IsBillCancel" + " = 'false' AND IT." + "Tax1Percentage" + "  > 0 AND IT." + "Tax1Amount" + " > 0 " +
				"GROUP BY TM." + "TaxType" + "|| '@'|| " + "Tax1Percentage" + " ||'%'|| CASE WHEN " + "Tax1Inclusive" + " = 'true' THEN " +
				"'(Incl)' ELSE '(Excl)' END UNION " +
				"SELECT " + "TM." + "TaxType" + " ||'@'|| IT." + "Tax2Percentage" + " ||'%'|| CASE WHEN IT." + "Tax2Inclusive" + " = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
				"AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], " +
				"SUM(IT." + "Amount" + ") As [" + QPOS.res.getString(R.string.lbl_net_amount) + "] , SUM(" + "Tax2AssessableAmount" + ") As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax2Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] FROM  " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"INNER JOIN " + "TaxMaster" + " TM ON UPPER(TM." + "TaxId" + ") = " +
				"UPPER(IT." + "Tax2Id" + ")" + " WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' " +
				"AND " +
				"IsBillCancel" + " = 'false' AND IT." + "Tax2Percentage" + "  > 0 AND IT." + "Tax2Amount" + " > 0 " +
				"GROUP BY TM." + "TaxType" + "|| '@'|| " + "Tax2Percentage" + " ||'%'|| CASE WHEN " + "Tax2Inclusive" + " = 'true' THEN " +
				"'(Incl)' ELSE '(Excl)' END UNION " +
				"SELECT " + "TM." + "TaxType" + " ||'@'|| IT." + "Tax3Percentage" + " ||'%'|| CASE WHEN IT." + "Tax3Inclusive" + " = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
				"AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], " +
				"SUM(IT." + "Amount" + ") As [" + QPOS.res.getString(R.string.lbl_net_amount) + "] , SUM(" + "Tax3AssessableAmount" + ") As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax3Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] FROM  " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"INNER JOIN " + "TaxMaster" + " TM ON UPPER(TM." + "TaxId" + ") = " +
				"UPPER(IT." + "Tax3Id" + ")" + " WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' " +
				"AND " +
				"IsBillCancel" + " = 'false' AND IT." + "Tax3Percentage" + "  > 0 AND IT." + "Tax3Amount" + " > 0 " +
				"GROUP BY TM." + "TaxType" + "|| '@'|| " + "Tax3Percentage" + " ||'%'|| CASE WHEN " + "Tax3Inclusive" + " = 'true' THEN " +
				"'(Incl)' ELSE '(Excl)' END UNION " +
				"SELECT " + "TM." + "TaxType" + " ||'@'|| IT." + "Tax4Percentage" + " ||'%'|| CASE WHEN IT." + "Tax4Inclusive" + " = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
				"AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], " +
				"SUM(IT." + "Amount" + ") As [" + QPOS.res.getString(R.string.lbl_net_amount) + "] , SUM(" + "Tax4AssessableAmount" + ") As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax4Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] FROM  " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"INNER JOIN " + "TaxMaster" + " TM ON UPPER(TM." + "TaxId" + ") = " +
				"UPPER(IT." + "Tax4Id" + ")" + " WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' " +
				"AND " +
				"IsBillCancel" + " = 'false' AND IT." + "Tax4Percentage" + "  > 0 AND IT." + "Tax4Amount" + " > 0 " +
				"GROUP BY TM." + "TaxType" + "|| '@'|| " + "Tax4Percentage" + " ||'%'|| CASE WHEN " + "Tax4Inclusive" + " = 'true' THEN " +
				"'(Incl)' ELSE '(Excl)' END UNION " +
				"SELECT " + "TM." + "TaxType" + " ||'@'|| IT." + "Tax5Percentage" + " ||'%'|| CASE WHEN IT." + "Tax5Inclusive" + " = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
				"AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], " +
				"SUM(IT." + "Amount" + ") As [" + QPOS.res.getString(R.string.lbl_net_amount) + "] , SUM(" + "Tax5AssessableAmount" + ") As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax5Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] FROM  " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"INNER JOIN " + "TaxMaster" + " TM ON UPPER(TM." + "TaxId" + ") = " +
				"UPPER(IT." + "Tax5Id" + ")" + " WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' " +
				"AND " +
				"IsBillCancel" + " = 'false' AND IT." + "Tax5Percentage" + "  > 0 AND IT." + "Tax5Amount" + " > 0 " +
				"GROUP BY TM." + "TaxType" + "|| '@'|| " + "Tax5Percentage" + " ||'%'|| CASE WHEN " + "Tax5Inclusive" + " = 'true' THEN " +
				"'(Incl)' ELSE '(Excl)' END UNION " +
				"SELECT " + "TM." + "TaxType" + " ||'@'|| IT." + "Tax6Percentage" + " ||'%'|| CASE WHEN IT." + "Tax6Inclusive" + " = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
				"AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], " +
				"SUM(IT." + "Amount" + ") As [" + QPOS.res.getString(R.string.lbl_net_amount) + "] , SUM(" + "Tax6AssessableAmount" + ") As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax6Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] FROM  " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"INNER JOIN " + "TaxMaster" + " TM ON UPPER(TM." + "TaxId" + ") = " +
				"UPPER(IT." + "Tax6Id" + ")" + "WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' " +
				"AND " +
				"IsBillCancel" + " = 'false' AND IT." + "Tax6Percentage" + "  > 0 AND IT." + "Tax6Amount" + " > 0 " +
				"GROUP BY TM." + "TaxType" + "|| '@'|| " + "Tax6Percentage" + " ||'%'|| CASE WHEN " + "Tax6Inclusive" + " = 'true' THEN " +
				"'(Incl)' ELSE '(Excl)' END UNION " +
				"SELECT '' AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], '' As [" + QPOS.res.getString(R.string.lbl_net_amount) + "], 'Total' As [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "], " +
				"SUM(IT." + "Tax1Amount" + " + IT." + "Tax2Amount" + " + IT." + "Tax3Amount" + " + IT." + "Tax4Amount" + " + IT." + "Tax5Amount" + " + IT." +
				"Tax6Amount" + ") AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] " +
				"FROM " + "InvoiceTrans" + " IT INNER JOIN " + "InvoiceMaster" + " IM on IM." +
				"InvoiceId" + " = IT." + "MasterId" + " " +
				"WHERE strftime('%Y-%m-%d', " + "InvoiceDate" + ") Between '" + fromDate + "' AND '" + toDate + "' " +
				"AND " +
				"IsBillCancel" + " = 'false' ORDER BY [" + QPOS.res.getString(R.string.lbl_assesable_amount) + "]";

		return query;
	}

	// invoice taxes minus sales return taxes, grouped per tax type, followed by a total row
	private String taxSummaryWithSalesReturn() {
		String fromDate = this.fromDate.replace("'", "''");
		String toDate = this.toDate.replace("'", "''");

		// Per tax slot, one invoice SELECT and one return SELECT with sums times -1 are stacked
		// with UNION ALL as RowNo 0, then grouped by label so each tax type nets out; 10 of tax on
		// invoices and 2 on returns under one label give 8. Each grouped value is rounded to the
		// decimal setting. Returns join InvoiceMaster on their own InvoiceId, so date and cancel
		// filters test the original invoice. The RowNo 1 part sums both totals into one row, 50
		// and -12 giving 38, and ORDER BY RowNo puts it last before the outer SELECT drops RowNo.
		String query = "select [" + QPOS.res.getString(R.string.lbl_tax_type) + "], [" + QPOS.res.getString(R.string.lbl_net_amount) + "], [" + QPOS.res.getString(R.string.lbl_assesable_amount)+ "], [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] \n" +
				"From \n" +
				"(select RowNo, TaxName AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], SUM(ROUND(ifnull(NetAmount,0), " + SessionManager.getDecimal() + ")) AS [" + QPOS.res.getString(R.string.lbl_net_amount) + "], SUM(ROUND(ifnull(AssessableAmount, 0), " + SessionManager.getDecimal() + ")) AS [" + QPOS.res.getString(R.string.lbl_assesable_amount)+ "], SUM(ROUND(ifnull(TaxAmount, 0), " + SessionManager.getDecimal() + ")) AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] " +
				"From (" +
				"select 0 AS RowNo, SUM(ifnull(IT.Amount, 0)) NetAmount,  SUM(ifnull(IT.Tax1AssessableAmount, 0)) AssessableAmount , TM.TaxType|| '@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(IT.Tax1Amount, 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IT.Tax1Percentage > 0 AND IT.Tax1Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(ST.Amount, 0)) * -1 NetAmount, SUM(ifnull(ST.Tax1AssessableAmount, 0))*-1 AssessableAmount , TM.TaxType|| '@'|| ST.Tax1Percentage ||'%'|| CASE WHEN ST.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(ST.Tax1Amount, 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(ST.Tax1Id) AND ST.Tax1Percentage > 0 AND ST.Tax1Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| ST.Tax1Percentage ||'%'|| CASE WHEN ST.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(IT.Amount, 0)) NetAmount,  SUM(ifnull(IT.Tax2AssessableAmount, 0)) AssessableAmount , TM.TaxType|| '@'|| IT.Tax2Percentage ||'%'|| CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(IT.Tax2Amount, 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IT.Tax2Percentage > 0 AND IT.Tax2Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| IT.Tax2Percentage ||'%'|| CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(ST.Amount, 0)) * -1 NetAmount, SUM(ifnull(ST.Tax2AssessableAmount, 0)) *-1 AssessableAmount , TM.TaxType|| '@'|| ST.Tax2Percentage ||'%'|| CASE WHEN ST.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(ST.Tax2Amount, 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(ST.Tax2Id) AND ST.Tax2Percentage > 0 AND ST.Tax2Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| ST.Tax2Percentage ||'%'|| CASE WHEN ST.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(IT.Amount, 0)) NetAmount,  SUM(ifnull(IT.Tax3AssessableAmount, 0)) AssessableAmount , TM.TaxType|| '@'|| IT.Tax3Percentage ||'%'|| CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(IT.Tax3Amount, 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IT.Tax3Percentage > 0 AND IT.Tax3Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| IT.Tax3Percentage ||'%'|| CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(ST.Amount, 0)) * -1 NetAmount, SUM(ifnull(ST.Tax3AssessableAmount, 0))*-1 AssessableAmount , TM.TaxType|| '@'|| ST.Tax3Percentage ||'%'|| CASE WHEN ST.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(ST.Tax3Amount, 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(ST.Tax3Id) AND ST.Tax3Percentage > 0 AND ST.Tax3Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| ST.Tax3Percentage ||'%'|| CASE WHEN ST.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(IT.Amount, 0)) NetAmount,  SUM(ifnull(IT.Tax4AssessableAmount, 0)) AssessableAmount , TM.TaxType|| '@'|| IT.Tax4Percentage ||'%'|| CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(IT.Tax4Amount, 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IT.Tax4Percentage > 0 AND IT.Tax4Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| IT.Tax4Percentage ||'%'|| CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(ST.Amount, 0)) * -1 NetAmount, SUM(ifnull(ST.Tax4AssessableAmount, 0))*-1 AssessableAmount , TM.TaxType|| '@'|| ST.Tax4Percentage ||'%'|| CASE WHEN ST.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(ST.Tax4Amount, 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(ST.Tax4Id) AND ST.Tax4Percentage > 0 AND ST.Tax4Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| ST.Tax4Percentage ||'%'|| CASE WHEN ST.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(IT.Amount, 0)) NetAmount,  SUM(ifnull(IT.Tax5AssessableAmount, 0)) AssessableAmount, TM.TaxType|| '@'|| IT.Tax5Percentage ||'%'|| CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(IT.Tax5Amount, 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IT.Tax5Percentage > 0 AND IT.Tax5Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| IT.Tax5Percentage ||'%'|| CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(ST.Amount, 0)) * -1 NetAmount, SUM(ifnull(ST.Tax5AssessableAmount, 0))*-1 AssessableAmount , TM.TaxType|| '@'|| ST.Tax5Percentage ||'%'|| CASE WHEN ST.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(ST.Tax5Amount, 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(ST.Tax5Id) AND ST.Tax5Percentage > 0 AND ST.Tax5Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| ST.Tax5Percentage ||'%'|| CASE WHEN ST.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(IT.Amount, 0)) NetAmount,  SUM(ifnull(IT.Tax6AssessableAmount, 0)) AssessableAmount , TM.TaxType|| '@'|| IT.Tax6Percentage ||'%'|| CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(IT.Tax6Amount, 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IT.Tax6Percentage > 0 AND IT.Tax6Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| IT.Tax6Percentage ||'%'|| CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +

				"Union All " +

				"select 0 AS RowNo, SUM(ifnull(ST.Amount, 0)) * -1 NetAmount, SUM(ifnull(ST.Tax6AssessableAmount, 0))*-1 AssessableAmount, TM.TaxType|| '@'|| ST.Tax6Percentage ||'%'|| CASE WHEN ST.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END TaxName, SUM(ifnull(ST.Tax6Amount, 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId " +
				"INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(ST.Tax6Id) AND ST.Tax6Percentage > 0 AND ST.Tax6Amount > 0 AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' GROUP BY TM.TaxType|| '@'|| ST.Tax6Percentage ||'%'|| CASE WHEN ST.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END" +

				")T Group by [Type Of Tax]" +

				" Union All select RowNo, TaxName AS [" + QPOS.res.getString(R.string.lbl_tax_type) + "], NetAmount AS [" + QPOS.res.getString(R.string.lbl_net_amount) + "], AssessableAmount AS [" + QPOS.res.getString(R.string.lbl_assesable_amount)+ "], SUM(ifnull(TaxAmount, 0)) AS [" + QPOS.res.getString(R.string.lbl_tax_amount) + "] " +
				"From (" +
				"select 1 AS RowNo, '' AS NetAmount,  'Total' AS AssessableAmount , '' AS TaxName, SUM(ifnull(ifnull(IT.Tax1Amount, 0) + ifnull(IT.Tax2Amount, 0) + ifnull(IT.Tax3Amount, 0) + ifnull(IT.Tax4Amount, 0) + ifnull(IT.Tax5Amount, 0) + ifnull(IT.Tax6Amount, 0), 0)) TaxAmount FROM InvoiceTrans IT " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false' " +

				"Union All " +

				"select 1 AS RowNo, '' AS NetAmount,  'Total' AS AssessableAmount , '' AS TaxName, SUM(ifnull(ifnull(ST.Tax1Amount, 0) + ifnull(ST.Tax2Amount, 0) + ifnull(ST.Tax3Amount, 0) + ifnull(ST.Tax4Amount, 0) + ifnull(ST.Tax5Amount, 0) + ifnull(ST.Tax6Amount, 0), 0)) * -1 TaxAmount FROM SalesReturnTrans ST " +
				"INNER JOIN InvoiceMaster IM on IM.InvoiceId = ST.InvoiceId AND strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND IsBillCancel = 'false'" +

				")T \n" +

				"ORDER BY RowNo\n" +
				")T";

		return query;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Writes holderReportMaster to a landscape A4 PDF off the main thread, then opens it.
	 * onPreExecute and onPostExecute run on the main thread around doInBackground, which returns
	 * the file name on success or null on any failure.
	 */
	private class PDFTask extends AsyncTask<String, String, String> {

		private ProgressDialog progressDialog;
		@Override
		protected String doInBackground(String... params) {
			try {
				// The directory is checked again in case it was removed after onCreate.
				if (!pdfDirectory.exists()) {
					pdfDirectory.mkdirs();
				}


				Date d = new Date();
				// The stamp has one-second resolution, so two exports started within the same
				// second get the same file name.
				timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d);
				File salesReportPdf = new File(pdfDirectory, timeStamp + "_TaxSummaryReport.pdf");

				Utils utils = new Utils();
					// The trimmed header text and the loaded rows, total row included, are handed
					// to the writer together with two Constants values and the target file.
					utils.generateTaxSummaryReportPdf(PageSize.A4.rotate(),tvOutletName.getText().toString().trim(), Constants.mHelvetica, Constants.mCourier, salesReportPdf, holderReportMaster);
					// generateTaxSummaryReportPdf only prints its failures; no file means none was written.
					return salesReportPdf.exists() ? salesReportPdf.getName() : null;

			} catch (Exception e) {
				// Any exception while writing falls through to the null return, which
				// onPostExecute turns into a toast.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the dialog closes on both the failure and the success path.
			progressDialog.dismiss();
			if (result == null) {
				Toast.showShortToast(mActivity, "Unable to generate pdf");
				return;
			}
			try {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The path is rebuilt from the timeStamp field rather than from result; both name
				// the same file as long as no later export has changed timeStamp.
				intent.setDataAndType(Uri.fromFile(new File(pdfDirectory, timeStamp + "_TaxSummaryReport.pdf")), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The read grant lets the receiving viewer open the URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// resolveActivity returns null when no installed app handles this PDF view intent,
				// and a toast then replaces the launch.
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
			// Shown on the main thread before the background work starts; onPostExecute dismisses
			// it.
			progressDialog = ProgressDialog.show(mActivity, "Please Wait", "Please wait until pdf generate");
		}
	}
}
