/*
 * Shows a per-item, per-day sales report for a date range, optionally netted against sales
 * returns. onCreate reads the range and return flag from intent extras. When both dates are
 * present it starts a ReportProcessing task, which runs generateReport off the UI thread to fill
 * two DataHolder fields. onPostExecute reads those fields on the UI thread to set the outlet
 * header and either bind the list or show the no-data panel. onDestroy cancels the task and closes
 * its dialog.
 */
package com.gartetro.qpos_mobile.reports;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.MenuItemWiseSalesSummaryReportAdapter;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.io.File;
import java.util.LinkedHashMap;

public class MenuItemWiseSalesDetailReportActivity extends AppCompatActivity {
	
	private LinearLayout llTotal, llMain;
	private ImageView ivBack;
	private TextView tvTitle, tvNoDataFound, tvOutletName, tvItemName, tvInvoiceDate;
	private TextView tvAmount, tvQuantity, tvTotal, tvTotalQuantity, tvTotalAmount, tvTotalInvoiceDate;
    private RelativeLayout relNoDataFound;
	private ListView listView;
	/**
	 * Written by generateReport on the background thread and read in onPostExecute; each stays
	 * null if its query throws before assignment.
	 */
	private DataHolder holderReportMaster, holderOfOutletData;
	private File pdfDirectory;
	/**
	 * Empty defaults mean a missing extra leaves the date empty, which blocks the report in
	 * onCreate.
	 */
	private String fromDate = "", toDate = "", timeStamp;
	private MenuItemWiseSalesDetailReportActivity mActivity;
	/**
	 * Chooses between the plain sales query and the query that nets sales returns.
	 */
	private boolean isIncludeSalesReturn = false;
	/**
	 * Kept so onDestroy can cancel it; stays null when either date is missing.
	 */
	private ReportProcessing reportProcessing;
	private Utils utils;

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

		// Must run before the date check below, which toggles relNoDataFound and llMain.
		findViews();

		// =============== PDF directory for storing the report PDFs
		pdfDirectory = new File(Environment.getExternalStorageDirectory() + "/QPOS" + "/Reports" + "/");
		if (!pdfDirectory.exists()) {
			pdfDirectory.mkdirs();
		}

		// Each extra is read only when its key exists, so absent keys keep the field defaults.
		if (getIntent().getExtras().containsKey("from_date")) {
			fromDate = getIntent().getStringExtra("from_date");
		}
		if (getIntent().getExtras().containsKey("to_date")) {
			toDate = getIntent().getStringExtra("to_date");
		}
		if (getIntent().getExtras().containsKey("isSalesReturn")) {
			isIncludeSalesReturn = getIntent().getBooleanExtra("isSalesReturn", false);
		}

		// If either date is empty, no task starts and only the no-data panel is visible.
		if (fromDate.equalsIgnoreCase("") || toDate.equalsIgnoreCase("")) {
			relNoDataFound.setVisibility(View.VISIBLE);
			llMain.setVisibility(View.GONE);
		} else {
			reportProcessing = new ReportProcessing(mActivity);
			reportProcessing.execute();
		}

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// cancel(false) lets doInBackground finish but makes AsyncTask skip onPostExecute, so the
		// views are not touched after destroy; the dialog is closed here because onPostExecute
		// will not close it.
		if (reportProcessing != null) {
			reportProcessing.cancel(false);
			if (reportProcessing.progressDialog.isShowing()) {
				reportProcessing.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	private void findViews() {
		llTotal = findViewById(R.id.llTotal);
		// The totals row stays hidden; nothing in this class fills the total fields.
		llTotal.setVisibility(View.GONE);

		ivBack = findViewById(R.id.ivBack);
		listView = findViewById(R.id.listView);
		tvTitle = findViewById(R.id.tvTitle);
		relNoDataFound = findViewById(R.id.relNoDataFound);
		tvNoDataFound = findViewById(R.id.tvNoDataFound);

		llMain = findViewById(R.id.llMain);
		tvOutletName = findViewById(R.id.tvOutletName);
		tvItemName = findViewById(R.id.tvItemName);
		tvItemName.setText(getString(R.string.lbl_item_name));
		tvInvoiceDate = findViewById(R.id.tvInvoiceDate);
		tvInvoiceDate.setText(getString(R.string.lbl_invoice_date));
		tvAmount = findViewById(R.id.tvAmount);
		tvAmount.setText(getString(R.string.lbl_amount));
		tvQuantity = findViewById(R.id.tvQuantity);
		tvQuantity.setText(getString(R.string.lbl_item_qty));
		tvTotalAmount = findViewById(R.id.tvTotalAmount);
		tvTotalInvoiceDate = findViewById(R.id.tvTotalInvoiceDate);
		tvTotal = findViewById(R.id.tvTotal);
		tvTotal.setText(getString(R.string.lbl_total));
		tvTotalQuantity = findViewById(R.id.tvTotalQuantity);
	}

	private void generateReport(String fromDate, String toDate) {

		try {
			// Only the first row is used later, for the outlet name in the header.
			holderOfOutletData = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");

			// escape quotes so the dates cannot break out of the SQL literals
			fromDate = fromDate.replace("'", "''");
			toDate = toDate.replace("'", "''");

			String queryReportMaster;

			// Sums quantity and after-tax amount per item per day from non-cancelled invoices,
			// ordered by day.
			if (!isIncludeSalesReturn) {
				queryReportMaster = "SELECT strftime('%Y-%m-%d', InvoiceDate) As [Inv. Date], ItemName As [Item], " +
						"SUM(ItemQuantity) As [QTY], SUM(AmountAfterTax) As [Amount] FROM InvoiceTrans PIT " +
						"INNER JOIN InvoiceMaster PIM on PIT.MasterId = PIM.InvoiceId AND " +
						"strftime('%Y-%m-%d', InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND " +
						"IsBillCancel = 'false' " +
						"GROUP By ItemName, strftime('%Y-%m-%d', InvoiceDate) " +
						"Order By strftime('%Y-%m-%d', InvoiceDate)";
			} else {
				// Adds sales rows and negated return rows per item and day, then sums them again.
				// For example, 5 sold for 50 and 2 returned for 20 on one invoice day gives a row
				// with QTY 3 and Amount 30. Returns are dated by their invoice's InvoiceDate.
				queryReportMaster = "SELECT InvoiceDate AS [Inv. Date], [Item], SUM(ifnull(ItemQuantity,0)) AS [QTY], SUM(ifnull(Amount,0)) AS [Amount] \n" +
						"From \n(\n" +
						"SELECT strftime('%Y-%m-%d', IM.InvoiceDate) AS InvoiceDate, ItemName As [Item], " +
						"SUM(ifnull(ItemQuantity, 0)) As ItemQuantity, \n" +
						"SUM(ifnull(AmountAfterTax, 0)) As Amount FROM InvoiceTrans IT \n" +
						"INNER JOIN InvoiceMaster IM on IT.MasterId = IM.InvoiceId AND \n" +
						"strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND " +
						"IsBillCancel = 'false' \n" +
						"GROUP By ItemName, strftime('%Y-%m-%d', IM.InvoiceDate)\n" +
						"\nUnion All\n" +
						"\nSELECT strftime('%Y-%m-%d', IM.InvoiceDate) AS InvoiceDate, ItemName As [Item], " +
						"SUM(ifnull(ItemQuantity, 0)) * -1 As ItemQuantity, \n" +
						"SUM(ifnull(AmountAfterTax, 0)) * -1 Amount FROM SalesReturnTrans ST \n" +
						"INNER JOIN InvoiceMaster IM on ST.InvoiceId = IM.InvoiceId AND \n" +
						"strftime('%Y-%m-%d', IM.InvoiceDate) Between '" + fromDate + "' AND '" + toDate + "' AND " +
						"IsBillCancel = 'false' \n" +
						"GROUP By ItemName, strftime('%Y-%m-%d', IM.InvoiceDate)\n" +
						"\n)T\n" +
						"GROUP By [Item], [Inv. Date]\n" +
						"ORDER BY [Inv. Date], [Item]";
			}

			Log.e("queryOfReportMaster", queryReportMaster);

			// If this or the outlet read throws, the exception is only printed and the holders
			// keep their earlier values.
			holderReportMaster = QPOS.mDBAdapter.read(queryReportMaster);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ============= AsyncTask Class to Process heavy operations in Background
	// Thread
	public class ReportProcessing extends AsyncTask<Void, Void, Boolean> {
		private Context ctx;
		private ProgressDialog progressDialog;

		public ReportProcessing(Context context) {
			ctx = context;
			// Created in the constructor, so the dialog field is non-null whenever
			// reportProcessing is set, which onDestroy relies on.
			progressDialog = new ProgressDialog(ctx);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Processing...");
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the user cannot dismiss the spinner while the queries run.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Errors are caught inside generateReport, so the result is always true and
			// onPostExecute always takes its main branch.
			generateReport(fromDate, toDate);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			if (result) {

				// The header combines the outlet name with the unescaped dates from the intent.
				if (holderOfOutletData != null
						&& holderOfOutletData.getRow().size() > 0) {
					tvOutletName.setText((String) ((LinkedHashMap) holderOfOutletData.getRow()
							.get(0)).get("OutletName")
							+ "\n" + " Menu Item Wise Sales Report"
							+ " From " + fromDate + " To " + toDate);
				}

				if (holderReportMaster != null
						&& holderReportMaster.getRow().size() > 0) {

					llMain.setVisibility(View.VISIBLE);
					relNoDataFound.setVisibility(View.GONE);

					// ============ Adapter for ListView ===========

					MenuItemWiseSalesSummaryReportAdapter summaryReportAdapter = new MenuItemWiseSalesSummaryReportAdapter(mActivity, holderReportMaster, "Detail");

					// Sets the ListView's height from the adapter's items in "list" mode before
					// the adapter is attached.
					utils.setViewHeightBasedOnItems(listView, summaryReportAdapter, "list");

					listView.setAdapter(summaryReportAdapter);

				} else {
					// This branch covers a query that returned no rows and one that failed and
					// left the holder null.
					llMain.setVisibility(View.GONE);
					relNoDataFound.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
