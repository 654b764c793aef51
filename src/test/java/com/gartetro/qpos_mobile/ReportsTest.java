/*
 * Builds sales and a return through the app's checkout and return screens, then opens each report
 * with and without returns. It compares the listed rows, totals and exported PDF text with
 * hand-worked figures. Rows are read by rendering every adapter position, joining the visible
 * TextView texts of each row and sorting, so the checks do not depend on list order. PDFs are
 * found by file-name suffix under the reports folder on external storage, and their first page is
 * flattened to text without whitespace. A second test checks the report chooser, the date range
 * set by the period spinner and the date validation messages.
 */
package com.gartetro.qpos_mobile;

import static com.gartetro.qpos_mobile.AppHarness.idle;
import static com.gartetro.qpos_mobile.AppHarness.report;
import static com.gartetro.qpos_mobile.AppHarness.text;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.OutletUsersListActivity;
import com.gartetro.qpos_mobile.activities.ReportsActivity;
import com.gartetro.qpos_mobile.activities.SettingsActivity;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Reports from the home screen on invoices and a return made through the app's own
 * checkout screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Uses the same yyyy-MM-dd form that the report rows and PDFs show, taken once when the class
     * loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Runs the harness's order-state reset before each test, since the expected INV000001 and
     * SR000001 numbers rely on starting from it.
     */
    @Before
    public void resetOrderState() {
        AppHarness.resetOrderState();
    }

    /**
     * Data: INV000001 by manager (2 Notebook A5 = 141.60, 2 deducted, total 140), SR000001 giving
     * one notebook back (70.80, total 71), INV000002 by cashier (3 Ball Pen Blue = 35.40, total 35).
     */
    @Test
    public void reportsShowAndExportSalesAndReturns() throws Exception {
        LandingPageActivity home = AppHarness.home();
        AppHarness.sell(home, "Asha", "9800000002", "2", "Notebook A5", 2);
        AppHarness.giveBack(AppHarness.openReturn(home, "INV000001"), "Notebook A5", "1");
        // The second invoice is made by another user so the user-wise report has two rows.
        home = logIn(home, "cashier", "654321");
        AppHarness.sell(home, "Ravi", "9800000002", "", "Ball Pen Blue", 3);

        dailySales(home);
        itemWiseSales(home);
        userWiseSales(home);
        taxSummary(home);
    }

    /** A row per invoice (and per return when ticked), totals, drill-down and the PDF. */
    private static void dailySales(LandingPageActivity home) throws Exception {
        // The last argument says whether the include-returns box is ticked.
        Activity plain = report(home, R.id.relDailySalesReport, DailySalesSummaryReportActivity.class, false);
        // Without returns only invoices are listed, and 140.00 + 35.00 gives the 175.00 total.
        assertEquals(Arrays.asList("INV000001 " + TODAY + " 140.00", "INV000002 " + TODAY + " 35.00"), rows(plain));
        assertEquals("175.00", text(plain, R.id.tvTotalTotalAmount));
        // Tapping a row opens that invoice's detail screen.
        assertEquals("INV000001", text(AppHarness.openInvoice(plain, "INV000001"), R.id.tvInvoiceNumberValue));

        // With returns, the PDF total row nets the return out: base 120 + 30 − 60 = 90, amount
        // 141.60 + 35.40 − 70.80 = 106.20, and round-off 0.40 − 0.40 − 0.20 = −0.20.
        Activity withReturns = report(home, R.id.relDailySalesReport, DailySalesSummaryReportActivity.class, true);
        assertEquals(Arrays.asList("INV000001 " + TODAY + " 140.00", "INV000002 " + TODAY + " 35.00",
                "SR000001 " + TODAY + " 71.00"), rows(withReturns));
        // Sales of 175.00 minus returns of 71.00 gives the net 104.00.
        assertEquals("175.00 71.00 104.00", text(withReturns, R.id.tvTotalSalesTotalAmount) + " "
                + text(withReturns, R.id.tvTotalReturnTotalAmount) + " " + text(withReturns, R.id.tvTotalTotalAmount));
        assertEquals("SR000001", text(AppHarness.openInvoice(withReturns, "SR000001"), R.id.tvInvoiceNumberValue));
        // every column, "Other Disc." (INV000001's deduction of 2.00) included
        assertContains(pdf(withReturns, "_DailySalesSummaryReport.pdf"),
                "Addi.OtherDisc.R.OffTotalAmt.",
                "INV000001" + TODAY + "Asha120.000.00120.0010.8010.8021.60141.600.002.000.40140.00",
                "SR000001" + TODAY + "60.000.0060.005.405.4010.8070.800.000.000.2071.00",
                "Total90.000.0090.008.108.1016.20106.200.002.00-0.20104.00");
    }

    /** Quantity and amount per item, netted by returns, and the PDF. */
    private static void itemWiseSales(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relMenuItemWiseSales, MenuItemWiseSalesSummaryReportActivity.class, false);
        // Without returns both notebooks count: 2 + 3 = 5 units and 141.60 + 35.40 = 177.00.
        assertEquals(Arrays.asList("Ball Pen Blue 3 35.40", "Notebook A5 2 141.60"), rows(plain));
        assertEquals("Total 5.0 177.00", footer(plain));

        Activity withReturns = report(home, R.id.relMenuItemWiseSales, MenuItemWiseSalesSummaryReportActivity.class, true);
        // The returned notebook nets its line to 1 unit and 70.80, so the total falls to 4 units
        // and 106.20.
        assertEquals(Arrays.asList("Ball Pen Blue 3 35.40", "Notebook A5 1 70.80"), rows(withReturns));
        assertEquals("Total 4.0 106.20", footer(withReturns));
        assertContains(pdf(withReturns, "_MenuItemWiseSalesSummaryReport.pdf"),
                "BallPenBlue335.40", "NotebookA5170.80", "Total4106.20");
    }

    /** Total per user and day, the user's returns subtracted, and the PDF. */
    private static void userWiseSales(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relUserWiseSales, UserWiseSalesDetailReportActivity.class, false);
        // Each user's invoices for the day are summed, and 35.00 + 140.00 = 175.00.
        assertEquals(Arrays.asList("cashier " + TODAY + " 35.00", "manager " + TODAY + " 140.00"), rows(plain));
        assertEquals("Total 175.00", footer(plain));

        Activity withReturns = report(home, R.id.relUserWiseSales, UserWiseSalesDetailReportActivity.class, true);
        // The return was made while the manager was logged in, so it counts against the manager:
        // 140.00 − 71.00 = 69.00, and 35.00 + 69.00 = 104.00.
        assertEquals(Arrays.asList("cashier " + TODAY + " 35.00", "manager " + TODAY + " 69.00"), rows(withReturns));
        assertEquals("Total 104.00", footer(withReturns));
        assertContains(pdf(withReturns, "_UserWiseSalesDetailReport.pdf"),
                "cashier" + TODAY + "35.00", "manager" + TODAY + "69.00", "Total104.00");
    }

    /** Net, assessable and tax amount per tax, netted by returns, and the PDF. */
    private static void taxSummary(LandingPageActivity home) throws Exception {
        Activity plain = report(home, R.id.relTaxSummary, TaxSummaryReportActivity.class, false);
        // The taxable value is 120 for the notebooks plus 30 for the pens, 150 in all. At 9% per
        // component that is 13.50 each, and 27.00 together.
        assertEquals(Arrays.asList("CGST@9.0%(Excl) 150.00 150.00 13.50", "SGST@9.0%(Excl) 150.00 150.00 13.50"), rows(plain));
        assertEquals("27.00", text(plain, R.id.tvTotalTaxAmount));

        Activity withReturns = report(home, R.id.relTaxSummary, TaxSummaryReportActivity.class, true);
        // The returned notebook's 60 is taken off, leaving 90 taxable and 8.10 per component.
        assertEquals(Arrays.asList("CGST@9.0%(Excl) 90.00 90.00 8.10", "SGST@9.0%(Excl) 90.00 90.00 8.10"), rows(withReturns));
        assertEquals("16.20", text(withReturns, R.id.tvTotalTaxAmount));
        // The PDF prints these amounts without trailing zeros.
        assertContains(pdf(withReturns, "_TaxSummaryReport.pdf"), "CGST@9.0%(Excl)90908.1", "SGST@9.0%(Excl)90908.1", "Total16.2");
    }

    /** The title per report, Submit opening the chosen report, the period and the date checks. */
    @Test
    public void reportChoiceTitlesPeriodAndDateChecks() {
        // One input screen serves all four reports, so the loop checks its title and which report
        // Submit opens for each chooser row.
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

        // The input screen left from the last loop pass is reused below. The fifth spinner entry
        // gives the whole current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ((Spinner) input.findViewById(R.id.spnView)).setSelection(4);
        // Idling lets the spinner's selection callback run before Submit.
        idle();
        ((CheckBox) input.findViewById(R.id.cbIncludeSalesReturn)).setChecked(true);
        input.findViewById(R.id.btnSubmit).performClick();
        Intent intent = shadowOf(input).getNextStartedActivity();
        assertEquals(year + "-01-01 " + year + "-12-31 true", intent.getStringExtra("from_date") + " "
                + intent.getStringExtra("to_date") + " " + intent.getBooleanExtra("isSalesReturn", false));

        // A From date in next year falls after the To date and is refused. Clearing it then gives
        // the missing-From-date message instead.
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
        // Neither refused Submit started an activity.
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    // ---- reports ----

    /** The listed rows, each as the texts of its visible cells, sorted. */
    private static List<String> rows(Activity report) {
        // getView is called with no recycled view for every position, so rows that are off screen
        // are included.
        ListView list = report.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(cells(list.getAdapter().getView(i, null, list)).trim());
        }
        // Sorting makes the comparison independent of the report's own order.
        Collections.sort(rows);
        return rows;
    }

    /** The visible cells of the item-wise / user-wise total row. */
    private static String footer(Activity report) {
        return cells(report.findViewById(R.id.llTotal)).trim();
    }

    private static String cells(View v) {
        // Views that are not visible contribute nothing, so hidden columns do not show up in rows
        // or footers.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each text is followed by one space, and callers trim the trailing one.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof check in the loop condition makes any view that is neither a TextView nor
        // a group yield an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(cells(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Taps the PDF icon, waits for the export and returns the PDF's first page, whitespace removed. */
    private static String pdf(Activity report, String suffix) throws Exception {
        report.findViewById(R.id.ivPdfIcon).performClick();
        // The latest dialog is taken to be the export's progress dialog, and its closing marks the
        // file as written.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHarness.waitUntil("pdf written", () -> !progress.isShowing());
        File[] files = new File(Environment.getExternalStorageDirectory(), "QPOS/Reports")
                .listFiles((dir, name) -> name.endsWith(suffix));
        // Exactly one matching file is expected, so an earlier export with the same suffix in that
        // folder would fail this check.
        assertEquals(1, files.length);
        PdfReader reader = new PdfReader(files[0].getPath());
        try {
            // With whitespace removed, expected strings are written as the cell texts run
            // together, for example NotebookA5170.80.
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

    // ---- data through the app's own screens ----

    /** Settings → Logout, then the user list and PIN login of {@code user}; the new home screen. */
    private static LandingPageActivity logIn(LandingPageActivity home, String user, String pin) {
        // Logout goes through Settings started for a result. That result must be delivered back to
        // the home screen before the user list is started from it.
        home.findViewById(R.id.relSettings).performClick();
        SettingsActivity settings = AppHarness.startedForResult(home, SettingsActivity.class);
        settings.findViewById(R.id.relLogout).performClick();
        AppHarness.confirm();
        AppHarness.deliverResult(home, settings);
        return AppHarness.logIn(AppHarness.started(home, OutletUsersListActivity.class), user, pin);
    }
}
