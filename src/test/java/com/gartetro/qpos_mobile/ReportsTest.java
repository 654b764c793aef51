package com.gartetro.qpos_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.BaseAppCompatActivity;
import com.gartetro.qpos_mobile.activities.CheckOutActivity;
import com.gartetro.qpos_mobile.activities.CustomerDetailActivity;
import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesInputActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.activities.ReportsActivity;
import com.gartetro.qpos_mobile.activities.SalesOrderActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnCheckOutActivity;
import com.gartetro.qpos_mobile.activities.SelectedProductListActivity;
import com.gartetro.qpos_mobile.activities.SelectedReturnedProductListActivity;
import com.gartetro.qpos_mobile.activities.SettingsActivity;
import com.gartetro.qpos_mobile.activities.UserLoginActivity;
import com.gartetro.qpos_mobile.activities.ViewInvoiceActivity;
import com.gartetro.qpos_mobile.reports.DailySalesReportActivity;
import com.gartetro.qpos_mobile.reports.DailySalesSummaryReportActivity;
import com.gartetro.qpos_mobile.reports.MenuItemWiseSalesSummaryReportActivity;
import com.gartetro.qpos_mobile.reports.TaxSummaryReportActivity;
import com.gartetro.qpos_mobile.reports.UserWiseSalesDetailReportActivity;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reports (J30–J34) from the home screen on invoices and a return made through the app's own
 * checkout screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void resetOrderState() {
        BaseAppCompatActivity.orderID = "";
        BaseAppCompatActivity.masterID = "";
        BaseAppCompatActivity.QTY = 0;
        BaseAppCompatActivity.selectedItemList.clear();
        BaseAppCompatActivity.selectedReturnItemList.clear();
    }

    /**
     * Data: INV000001 by manager (2 Notebook A5 = 141.60, 2 deducted, total 140), SR000001 giving
     * one notebook back (70.80, total 71), INV000002 by cashier (3 Ball Pen Blue = 35.40, total 35).
     */
    @Test
    public void reportsShowAndExportSalesAndReturns() throws Exception {
        LandingPageActivity home = AppHarness.home();
        sell(home, "Asha", "Notebook A5", 2, "2");
        giveBack(home, "INV000001", 1);
        home = logIn(home, "cashier", "654321");
        sell(home, "Ravi", "Ball Pen Blue", 3, "");

        dailySales(home);
        itemWiseSales(home);
        userWiseSales(home);
        taxSummary(home);
    }

    /** J31: a row per invoice (and per return when ticked), totals, drill-down and the PDF. */
    private static void dailySales(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relDailySalesReport, DailySalesSummaryReportActivity.class, false);
        assertEquals(Arrays.asList("INV000001 " + TODAY + " 140.00", "INV000002 " + TODAY + " 35.00"), rows(plain));
        assertEquals("175.00", text(plain, R.id.tvTotalTotalAmount));
        assertEquals("INV000001", drillDown(plain, "INV000001"));

        Activity withReturns = report(home, R.id.relDailySalesReport, DailySalesSummaryReportActivity.class, true);
        assertEquals(Arrays.asList("INV000001 " + TODAY + " 140.00", "INV000002 " + TODAY + " 35.00",
                "SR000001 " + TODAY + " 71.00"), rows(withReturns));
        assertEquals("175.00 71.00 104.00", text(withReturns, R.id.tvTotalSalesTotalAmount) + " "
                + text(withReturns, R.id.tvTotalReturnTotalAmount) + " " + text(withReturns, R.id.tvTotalTotalAmount));
        assertEquals("SR000001", drillDown(withReturns, "SR000001"));
        // every column, "Other Disc." (INV000001's deduction of 2.00) included
        assertContains(pdf(withReturns, "_DailySalesSummaryReport.pdf"),
                "Addi.OtherDisc.R.OffTotalAmt.",
                "INV000001" + TODAY + "Asha120.000.00120.0010.8010.8021.60141.600.002.000.40140.00",
                "SR000001" + TODAY + "60.000.0060.005.405.4010.8070.800.000.000.2071.00",
                "Total90.000.0090.008.108.1016.20106.200.002.00-0.20104.00");
    }

    /** J32: quantity and amount per item, netted by returns, and the PDF. */
    private static void itemWiseSales(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relMenuItemWiseSales, MenuItemWiseSalesSummaryReportActivity.class, false);
        assertEquals(Arrays.asList("Ball Pen Blue 3 35.40", "Notebook A5 2 141.60"), rows(plain));
        assertEquals("Total 5.0 177.00", footer(plain));

        Activity withReturns = report(home, R.id.relMenuItemWiseSales, MenuItemWiseSalesSummaryReportActivity.class, true);
        assertEquals(Arrays.asList("Ball Pen Blue 3 35.40", "Notebook A5 1 70.80"), rows(withReturns));
        assertEquals("Total 4.0 106.20", footer(withReturns));
        assertContains(pdf(withReturns, "_MenuItemWiseSalesSummaryReport.pdf"),
                "BallPenBlue335.40", "NotebookA5170.80", "Total4106.20");
    }

    /** J33: total per user and day, the user's returns subtracted, and the PDF. */
    private static void userWiseSales(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relUserWiseSales, UserWiseSalesDetailReportActivity.class, false);
        assertEquals(Arrays.asList("cashier " + TODAY + " 35.00", "manager " + TODAY + " 140.00"), rows(plain));
        assertEquals("Total 175.00", footer(plain));

        Activity withReturns = report(home, R.id.relUserWiseSales, UserWiseSalesDetailReportActivity.class, true);
        assertEquals(Arrays.asList("cashier " + TODAY + " 35.00", "manager " + TODAY + " 69.00"), rows(withReturns));
        assertEquals("Total 104.00", footer(withReturns));
        assertContains(pdf(withReturns, "_UserWiseSalesDetailReport.pdf"),
                "cashier" + TODAY + "35.00", "manager" + TODAY + "69.00", "Total104.00");
    }

    /** J34: net, assessable and tax amount per tax, netted by returns, and the PDF. */
    private static void taxSummary(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relTaxSummary, TaxSummaryReportActivity.class, false);
        assertEquals(Arrays.asList("CGST@9.0%(Excl) 150.00 150.00 13.50", "SGST@9.0%(Excl) 150.00 150.00 13.50"), rows(plain));
        assertEquals("27.00", text(plain, R.id.tvTotalTaxAmount));

        Activity withReturns = report(home, R.id.relTaxSummary, TaxSummaryReportActivity.class, true);
        assertEquals(Arrays.asList("CGST@9.0%(Excl) 90.00 90.00 8.10", "SGST@9.0%(Excl) 90.00 90.00 8.10"), rows(withReturns));
        assertEquals("16.20", text(withReturns, R.id.tvTotalTaxAmount));
        assertContains(pdf(withReturns, "_TaxSummaryReport.pdf"), "CGST@9.0%(Excl)90908.1", "SGST@9.0%(Excl)90908.1", "Total16.2");
    }

    /** J30: the title per report, Submit opening the chosen report, the period and the date checks. */
    @Test
    public void reportChoiceTitlesPeriodAndDateChecks() {
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        int[] rows = {R.id.relDailySalesReport, R.id.relMenuItemWiseSales, R.id.relUserWiseSales, R.id.relTaxSummary};
        int[] titles = {R.string.lbl_daily_sales_report, R.string.lbl_item_wise_sales_reports,
                R.string.lbl_user_wise_sales_report, R.string.lbl_tax_summary_report};
        Class<?>[] screens = {DailySalesSummaryReportActivity.class, MenuItemWiseSalesSummaryReportActivity.class,
                UserWiseSalesDetailReportActivity.class, TaxSummaryReportActivity.class};
        DailySalesReportActivity input = null;
        for (int i = 0; i < rows.length; i++) {
            reports.findViewById(rows[i]).performClick();
            input = AppHarness.started(reports, DailySalesReportActivity.class);
            assertEquals(reports.getString(titles[i]), text(input, R.id.tvTitle));
            input.findViewById(R.id.btnSubmit).performClick();
            assertEquals(screens[i], AppHarness.nextStarted(input));
        }

        int year = Calendar.getInstance().get(Calendar.YEAR);
        ((Spinner) input.findViewById(R.id.spnView)).setSelection(4);
        idle();
        ((CheckBox) input.findViewById(R.id.cbIncludeSalesReturn)).setChecked(true);
        input.findViewById(R.id.btnSubmit).performClick();
        Intent intent = shadowOf(input).getNextStartedActivity();
        assertEquals(year + "-01-01 " + year + "-12-31 true", intent.getStringExtra("from_date") + " "
                + intent.getStringExtra("to_date") + " " + intent.getBooleanExtra("isSalesReturn", false));

        input.findViewById(R.id.tvFromDateValue).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        input.findViewById(R.id.btnSubmit).performClick();
        assertEquals(input.getString(R.string.lbl_please_select_valid_date), ShadowToast.getTextOfLatestToast());
        ((TextView) input.findViewById(R.id.tvFromDateValue)).setText("");
        input.findViewById(R.id.btnSubmit).performClick();
        assertEquals(input.getString(R.string.lbl_please_select_from_date), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    // ---- reports ----

    /** Home → Reports → the report's row → (include returns) → Submit; the report once loaded. */
    private static Activity report(LandingPageActivity home, int row, Class<? extends Activity> cls, boolean withReturns) {
        home.findViewById(R.id.relReports).performClick();
        ReportsActivity reports = AppHarness.started(home, ReportsActivity.class);
        reports.findViewById(row).performClick();
        DailySalesReportActivity input = AppHarness.started(reports, DailySalesReportActivity.class);
        ((CheckBox) input.findViewById(R.id.cbIncludeSalesReturn)).setChecked(withReturns);
        input.findViewById(R.id.btnSubmit).performClick();
        Activity report = AppHarness.started(input, cls);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHarness.waitUntil("report loaded", () -> !loading.isShowing());
        return report;
    }

    /** The listed rows, each as the texts of its visible cells, sorted. */
    private static List<String> rows(Activity report) {
        ListView list = report.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(cells(list.getAdapter().getView(i, null, list)).trim());
        }
        Collections.sort(rows);
        return rows;
    }

    /** The visible cells of the item-wise / user-wise total row. */
    private static String footer(Activity report) {
        return cells(report.findViewById(R.id.llTotal)).trim();
    }

    private static String cells(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(cells(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps the Daily Sales row of {@code number}; the number the opened invoice screen shows. */
    private static String drillDown(Activity report, String number) {
        ListView list = report.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (number.equals(text(row, R.id.tvInvoiceNo))) {
                row.findViewById(R.id.layoutContent).performClick();
            }
        }
        return text(AppHarness.started(report, ViewInvoiceActivity.class), R.id.tvInvoiceNumberValue);
    }

    /** Taps the PDF icon, waits for the export and returns the PDF's first page, whitespace removed. */
    private static String pdf(Activity report, String suffix) throws Exception {
        report.findViewById(R.id.ivPdfIcon).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHarness.waitUntil("pdf written", () -> !progress.isShowing());
        File[] files = new File(Environment.getExternalStorageDirectory(), "QPOS/Reports")
                .listFiles((dir, name) -> name.endsWith(suffix));
        assertEquals(1, files.length);
        PdfReader reader = new PdfReader(files[0].getPath());
        try {
            return new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s", "");
        } finally {
            reader.close();
        }
    }

    private static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue(part + " missing from " + text, text.contains(part));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---- data through the app's own screens ----

    /** One sale: Sales Order tile, customer, "+" on one item {@code qty} times, cart, checkout. */
    private static void sell(LandingPageActivity home, String customer, String item, int qty, String deduction) {
        home.findViewById(R.id.relSalesOrder).performClick();
        CustomerDetailActivity cust = AppHarness.started(home, CustomerDetailActivity.class);
        ((EditText) cust.findViewById(R.id.edtName)).setText(customer);
        ((EditText) cust.findViewById(R.id.edtMobile)).setText("9800000002");
        cust.findViewById(R.id.btnNext).performClick();
        SalesOrderActivity order = AppHarness.started(cust, SalesOrderActivity.class);
        RecyclerView items = order.findViewById(R.id.listItems);
        AppHarness.waitUntil("items listed", () -> items.getAdapter() != null && items.getAdapter().getItemCount() == 4);
        View plus = row(items, item).findViewById(R.id.ivQtyPlus);
        for (int i = 0; i < qty; i++) {
            plus.performClick();
        }
        order.findViewById(R.id.tvProceed).performClick();
        Intent cartIntent = shadowOf(order).getNextStartedActivityForResult().intent;
        SelectedProductListActivity cart = Robolectric.buildActivity(SelectedProductListActivity.class, cartIntent).setup().get();
        cart.findViewById(R.id.btnCheckOut).performClick();
        AppHarness.waitUntil("checkout started", () -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        Intent coIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
        CheckOutActivity checkout = Robolectric.buildActivity(CheckOutActivity.class, coIntent).setup().get();
        ((EditText) checkout.findViewById(R.id.edtOtherDeductionAmountValue)).setText(deduction);
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        AppHarness.waitUntil("invoice saved", checkout::isFinishing);
        shadowOf(cart).receiveResult(coIntent, shadowOf(checkout).getResultCode(), null);
        shadowOf(order).receiveResult(cartIntent, shadowOf(cart).getResultCode(), null);
    }

    /** One return: Sales Return tile, today's invoices, the invoice, its first line, cart, checkout. */
    private static void giveBack(LandingPageActivity home, String invoiceNo, int qty) {
        home.findViewById(R.id.relSalesReturn).performClick();
        MyInvoicesInputActivity input = AppHarness.started(home, MyInvoicesInputActivity.class);
        input.findViewById(R.id.btnSubmit).performClick();
        MyInvoicesActivity invoices = AppHarness.started(input, MyInvoicesActivity.class);
        row(invoices.findViewById(R.id.listInvoices), invoiceNo).findViewById(R.id.relMain).performClick();
        SalesReturnActivity ret = AppHarness.started(invoices, SalesReturnActivity.class);
        AppHarness.tapRow(ret.findViewById(R.id.listInvoiceItem), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtQty)).setText(String.valueOf(qty));
        dialog.findViewById(R.id.tvUpdate).performClick();
        ret.findViewById(R.id.tvProceed).performClick();
        Intent cartIntent = shadowOf(ret).getNextStartedActivityForResult().intent;
        SelectedReturnedProductListActivity cart = Robolectric.buildActivity(SelectedReturnedProductListActivity.class, cartIntent).setup().get();
        cart.findViewById(R.id.btnCheckOut).performClick();
        AppHarness.waitUntil("return checkout started", () -> shadowOf(cart).peekNextStartedActivityForResult() != null);
        Intent coIntent = shadowOf(cart).getNextStartedActivityForResult().intent;
        SalesReturnCheckOutActivity checkout = Robolectric.buildActivity(SalesReturnCheckOutActivity.class, coIntent).setup().get();
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        AppHarness.waitUntil("return saved", checkout::isFinishing);
        shadowOf(cart).receiveResult(coIntent, shadowOf(checkout).getResultCode(), null);
        shadowOf(ret).receiveResult(cartIntent, shadowOf(cart).getResultCode(), null);
    }

    /** Settings → Logout, then the user list and PIN login of {@code user}; the new home screen. */
    private static LandingPageActivity logIn(LandingPageActivity home, String user, String pin) {
        home.findViewById(R.id.relSettings).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.relLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        OutletUsersListActivity list = AppHarness.started(home, OutletUsersListActivity.class);
        RecyclerView users = list.findViewById(R.id.rvUsers);
        AppHarness.tapRow(users, AppHarness.rowWithText(users, user));
        Intent loginIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.edtPassword)).setText(pin);
        login.findViewById(R.id.btnLogin).performClick();
        shadowOf(list).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        LandingPageActivity next = AppHarness.started(list, LandingPageActivity.class);
        AppHarness.waitUntil("home item refresh", () -> !ShadowDialog.getLatestDialog().isShowing());
        return next;
    }

    /** The row of a list whose name line (tvName) starts with {@code name}. */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvName)).getText().toString().startsWith(name + "\n")) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
