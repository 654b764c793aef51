/*
 * Drives the invoice list, invoice view and sales-return flows of the app under Robolectric. Each
 * test starts from the home screen and first makes real sales through the app's own checkout via
 * AppHarness. It then moves between screens as a user would, clicking views, filling quantity
 * dialogs and following the activities each step starts. It checks both the text on screen and the
 * rows written to the database tables. Printing is checked against the printer's recorded lines,
 * each a 32-column padded string, and saves and prints that finish later are awaited with
 * waitUntil.
 */
package com.gartetro.qpos_mobile;

import static com.gartetro.qpos_mobile.AppHarness.confirm;
import static com.gartetro.qpos_mobile.AppHarness.giveBack;
import static com.gartetro.qpos_mobile.AppHarness.home;
import static com.gartetro.qpos_mobile.AppHarness.idle;
import static com.gartetro.qpos_mobile.AppHarness.openFromSettings;
import static com.gartetro.qpos_mobile.AppHarness.openReturn;
import static com.gartetro.qpos_mobile.AppHarness.returnCart;
import static com.gartetro.qpos_mobile.AppHarness.returnCheckout;
import static com.gartetro.qpos_mobile.AppHarness.returnableInvoices;
import static com.gartetro.qpos_mobile.AppHarness.row;
import static com.gartetro.qpos_mobile.AppHarness.rowShowing;
import static com.gartetro.qpos_mobile.AppHarness.rows;
import static com.gartetro.qpos_mobile.AppHarness.stage;
import static com.gartetro.qpos_mobile.AppHarness.started;
import static com.gartetro.qpos_mobile.AppHarness.startedForResult;
import static com.gartetro.qpos_mobile.AppHarness.submit;
import static com.gartetro.qpos_mobile.AppHarness.tapLine;
import static com.gartetro.qpos_mobile.AppHarness.tapRow;
import static com.gartetro.qpos_mobile.AppHarness.text;
import static com.gartetro.qpos_mobile.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesActivity;
import com.gartetro.qpos_mobile.activities.MyInvoicesInputActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnActivity;
import com.gartetro.qpos_mobile.activities.SalesReturnCheckOutActivity;
import com.gartetro.qpos_mobile.activities.SelectedReturnedProductListActivity;
import com.gartetro.qpos_mobile.activities.ViewInvoiceActivity;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.reports.DailySalesSummaryReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import wangpos.sdk4.libbasebinder.Printer;

/** Invoices and sales returns, on invoices made through the app's own checkout. */
@RunWith(RobolectricTestRunner.class)
public class InvoicesAndReturnsTest {

    @Before
    public void resetStatics() {
        // Static order state and recorded printer lines are not reset by the test runner, so
        // clearing them here stops one test's sales or receipts from counting in the next.
        AppHarness.resetOrderState();
        Printer.clearPrintedLines();
    }

    @Test
    public void myInvoicesListsTodaysInvoiceFromSettings() {
        LandingPageActivity home = home();
        // Two notebooks at 60.00 make a gross of 120.00; with the 18% tax shown in the invoice
        // view test that is 141.60, rounded to the 142.00 expected in the list row.
        String invoice = sell(home, 2, 0);

        MyInvoicesActivity list = submit(myInvoicesInput(home));
        // An invoice row is found by its text: the display id and the customer name on two lines.
        View row = rowShowing(list.findViewById(R.id.listInvoices), invoice + "\nRavi");
        // The row's tvRate view holds the invoice date, formatted with QPOS.sdf_date like today().
        assertEquals(today(), text(row, R.id.tvRate));
        assertEquals(inr(list) + " 142.00", text(row, R.id.tvAmount));
    }

    @Test
    public void myInvoicesDateRangeChecksAndPresets() {
        LandingPageActivity home = home();
        MyInvoicesInputActivity input = myInvoicesInput(home);
        TextView from = input.findViewById(R.id.tvFromDateValue);
        TextView to = input.findViewById(R.id.tvToDateValue);

        // Picking tomorrow as the from date must be refused when submitting.
        pickDate(from, 1);
        input.findViewById(R.id.btnSubmit).performClick();
        assertEquals(input.getString(R.string.lbl_please_select_valid_date), AppHarness.toast());
        // Once the from field is cleared, a different toast asks for a from date.
        from.setText("");
        input.findViewById(R.id.btnSubmit).performClick();
        assertEquals(input.getString(R.string.lbl_please_select_from_date), AppHarness.toast());

        Calendar now = Calendar.getInstance();
        // The fiscal year starts in April, so in January through March it began in the previous
        // calendar year. For example, in February the preset runs from April 1 of last year to
        // March 31 of this year.
        int fiscalStart = now.get(Calendar.YEAR) - (now.get(Calendar.MONTH) < Calendar.APRIL ? 1 : 0);
        ((Spinner) input.findViewById(R.id.spnView)).setSelection(3);
        // Spinner selection reaches the listener only once the main looper runs, which is why
        // idle() comes before reading the date fields.
        idle();
        assertEquals(fiscalStart + "-04-01", from.getText().toString());
        assertEquals((fiscalStart + 1) + "-03-31", to.getText().toString());
        ((Spinner) input.findViewById(R.id.spnView)).setSelection(4);
        idle();
        String year = String.valueOf(now.get(Calendar.YEAR));
        assertEquals(year + "-01-01", from.getText().toString());
        assertEquals(year + "-12-31", to.getText().toString());

        // No sale was made in this test, so even a full-year range lists nothing and shows the
        // no-data view.
        MyInvoicesActivity list = submit(input);
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoDataFound).getVisibility());
    }

    @Test
    public void viewInvoiceShowsTotalsItemsTaxesAndPrintsDuplicate() {
        LandingPageActivity home = home();
        String invoice = sell(home, 2, 0);
        MyInvoicesActivity list = submit(myInvoicesInput(home));
        // Today's sale is the only invoice, so row 0 is the invoice just made.
        tapRow(list.findViewById(R.id.listInvoices), 0);
        ViewInvoiceActivity view = started(list, ViewInvoiceActivity.class);

        assertEquals(invoice, text(view, R.id.tvInvoiceNumberValue));
        assertEquals("Ravi", text(view, R.id.tvCustomerNameValue));
        assertEquals(inr(view) + " 120.00", text(view, R.id.tvGrossAmountValue));
        // 120.00 plus 9% CGST and 9% SGST (10.80 each) gives 141.60. The 0.40 round-off brings it
        // to 142.00.
        assertEquals(inr(view) + " 141.60", text(view, R.id.tvSubTotalAmountValue));
        assertEquals(inr(view) + " 0.40", text(view, R.id.tvRoundOffAmountValue));
        assertEquals(inr(view) + " 142.00", text(view, R.id.tvTotalAmountValue));
        View item = rowShowing(view.findViewById(R.id.listItem), "Notebook A5");
        assertEquals("2 x " + inr(view) + " 60.00", text(item, R.id.tvRate));
        // The two tax rows are the two 9% halves; only the CGST row is matched by its text.
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.listTaxDetails)).getAdapter().getItemCount());
        rowShowing(view.findViewById(R.id.listTaxDetails), "CGST@9.0%(Excl)");

        view.findViewById(R.id.btnPrint).performClick();
        // Printing runs in the background, so the test waits until the screen has closed and the
        // DUPLICATE header line has been recorded.
        waitUntil("duplicate printed and screen closed", () -> view.isFinishing()
                && Printer.printedLines().contains(padded("DUPLICATE INVOICE")));
        assertTrue(Printer.printedLines().contains(padded("Inv#  : " + invoice)));
    }

    @Test
    public void salesReturnIsSavedWithStockPaymentAndReceipt() {
        LandingPageActivity home = home();
        // Three notebooks and one pen give the return screen two different items to stage and
        // later trim.
        String invoice = sell(home, 3, 1);
        // Reading the first InvoiceMaster row works because this test makes only one sale.
        String invoiceId = row("SELECT InvoiceId FROM InvoiceMaster").get("InvoiceId");

        SalesReturnActivity pick = openReturn(home, invoice);
        stage(pick, "Notebook A5", "2");
        stage(pick, "Ball Pen Blue", "1");
        // The cart counter shows the number of staged lines, zero-padded to two digits, not the
        // quantity.
        assertEquals("02", text(pick, R.id.tvCartItem));
        pick.findViewById(R.id.ivCart).performClick();
        SelectedReturnedProductListActivity cart = startedForResult(pick, SelectedReturnedProductListActivity.class);

        // Tapping a cart line opens an edit dialog. Deleting the pen asks for confirmation before
        // the line is removed.
        Dialog pen = tapLine(cart.findViewById(R.id.listSelectedProducts), "Ball Pen Blue");
        pen.findViewById(R.id.tvDelete).performClick();
        confirm();
        assertEquals(cart.getString(R.string.lbl_item_delete_successfully), AppHarness.toast());
        Dialog book = tapLine(cart.findViewById(R.id.listSelectedProducts), "Notebook A5");
        ((EditText) book.findViewById(R.id.edtQty)).setText("1");
        book.findViewById(R.id.tvUpdate).performClick();
        assertEquals(cart.getString(R.string.lbl_item_update_successfully), AppHarness.toast());

        cart.findViewById(R.id.btnCheckOut).performClick();
        SalesReturnCheckOutActivity checkout = startedForResult(cart, SalesReturnCheckOutActivity.class);
        // The checkout shows bare amounts with no currency label; 60.00 plus 18% tax is 70.80.
        assertEquals("60.00", text(checkout, R.id.tvGrossAmountValue));
        assertEquals("70.80", text(checkout, R.id.tvSubTotalAmountValue));
        ((EditText) checkout.findViewById(R.id.edtOtherDeductionAmountValue)).setText("5");
        // 70.80 minus the 5 deduction is 65.80, which is rounded to 66.00.
        assertEquals("66.00", text(checkout, R.id.tvTotalAmountValue));
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        // The return is saved in the background; the screen finishing with RESULT_OK signals that
        // the save is done.
        waitUntil("return saved and screen closed", checkout::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());

        Map<String, String> ret = row("SELECT * FROM SalesReturnMaster");
        assertEquals(invoiceId, ret.get("AgainstInvoiceId"));
        // Return display ids have their own SR sequence; the first return of a fresh database is
        // SR000001.
        assertEquals("SR000001", ret.get("InvoiceDisplayId"));
        assertEquals("CLOSE", ret.get("OrderStatus"));
        assertEquals(66.0, Double.parseDouble(ret.get("TotalAmount")), 0.001);
        assertEquals(5.0, Double.parseDouble(ret.get("OtherDeductionAmount")), 0.001);
        Map<String, String> line = row("SELECT * FROM SalesReturnTrans");
        // SalesReturnTrans lines point to their master through MasterId, which holds the master's
        // InvoiceId.
        assertEquals(ret.get("InvoiceId"), line.get("MasterId"));
        // Only the notebook line is left after the pen was deleted, so ITM-0003 is the notebook's
        // item id.
        assertEquals("ITM-0003", line.get("ItemId"));
        assertEquals("1", line.get("ItemQuantity"));
        // The payment row is checked against the total after the deduction (66), not the 70.80
        // subtotal.
        assertEquals(66.0, Double.parseDouble(row("SELECT Amount FROM SalesReturnPaymentDetail WHERE InvoiceId = '" + ret.get("InvoiceId") + "'").get("Amount")), 0.001);
        // Stock comes back as a goods-issue line with a negative quantity, filed under the
        // original sale's invoice id.
        Map<String, String> issue = row("SELECT GM.InvoiceId, GT.MaterialItemId, GT.MaterialItemQuantity FROM GoodsIssueTrans GT"
                + " INNER JOIN GoodsIssueMaster GM ON GM.Id = GT.MasterId WHERE GT.MaterialItemQuantity < 0");
        assertEquals(invoiceId, issue.get("InvoiceId"));
        assertEquals("ITM-0003", issue.get("MaterialItemId"));
        assertEquals(-1.0, Double.parseDouble(issue.get("MaterialItemQuantity")), 0.001);
        // The sold invoice is marked as having a return.
        assertEquals("true", row("SELECT IsSalesReturn FROM InvoiceMaster").get("IsSalesReturn"));
        // Staged return lines live in SalesReturnTempTrans only until the save, which empties it.
        assertEquals(0, rows("SELECT * FROM SalesReturnTempTrans").size());
        waitUntil("return receipt printed", () -> Printer.printedLines().contains(padded("ORIGINAL SALES RETURN")));
    }

    @Test
    public void savedReturnOpensFromDailySalesReportAndReprints() {
        LandingPageActivity home = home();
        // Returning one of two notebooks gives a return of 60.00 gross; 70.80 with tax is rounded
        // to 71.00.
        String ret = returnOne(home, sell(home, 2, 0));
        // The first receipt for the return was already printed, so clearing here makes the
        // DUPLICATE check below match only the reprint.
        Printer.clearPrintedLines();

        DailySalesSummaryReportActivity report = AppHarness.report(home, R.id.relDailySalesReport,
                DailySalesSummaryReportActivity.class, true);
        ListView rows = report.findViewById(R.id.listView);
        // Report rows load later; the wait requires more than one row before the return can be
        // looked up.
        waitUntil("report rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // A saved return opens in the same ViewInvoiceActivity as an invoice does, keyed by its SR
        // display id.
        ViewInvoiceActivity view = AppHarness.openInvoice(report, ret);

        assertEquals(ret, text(view, R.id.tvInvoiceNumberValue));
        assertEquals("Ravi", text(view, R.id.tvCustomerNameValue));
        assertEquals(inr(view) + " 60.00", text(view, R.id.tvGrossAmountValue));
        assertEquals(inr(view) + " 71.00", text(view, R.id.tvTotalAmountValue));
        assertEquals("1 x " + inr(view) + " 60.00", text(rowShowing(view.findViewById(R.id.listItem), "Notebook A5"), R.id.tvRate));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.listTaxDetails)).getAdapter().getItemCount());
        view.findViewById(R.id.btnPrint).performClick();
        waitUntil("duplicate return printed", () -> view.isFinishing()
                && Printer.printedLines().contains(padded("DUPLICATE SALES RETURN")));
    }

    @Test
    public void returnDialogRefusesEmptyCartZeroTooManyAndRepeatedItem() {
        LandingPageActivity home = home();
        String invoice = sell(home, 2, 0);
        SalesReturnActivity pick = openReturn(home, invoice);

        // With nothing staged, the cart icon shows a toast instead of opening the cart.
        pick.findViewById(R.id.ivCart).performClick();
        assertEquals(pick.getString(R.string.lbl_your_cart_is_empty), AppHarness.toast());
        Dialog dialog = tapLine(pick.findViewById(R.id.listInvoiceItem), "Notebook A5");
        EditText qty = dialog.findViewById(R.id.edtQty);
        // The dialog starts at the full purchased quantity, and plus cannot go above it.
        assertEquals("2", qty.getText().toString());
        dialog.findViewById(R.id.ivQtyPlus).performClick();
        assertEquals("2", qty.getText().toString());
        assertEquals(pick.getString(R.string.lbl_maximum_returned_quantity_reached), AppHarness.toast());
        qty.setText("0");
        dialog.findViewById(R.id.tvUpdate).performClick();
        assertEquals(pick.getString(R.string.msg_quantity_must_be_greater_than_zero), AppHarness.toast());
        qty.setText("3");
        dialog.findViewById(R.id.tvUpdate).performClick();
        // The over-purchase toast keeps the dialog open, so the same dialog is used again for the
        // valid quantity.
        assertEquals(pick.getString(R.string.msg_return_quantity_can_not_be_greater_than_purchase_quantity), AppHarness.toast());
        assertTrue(dialog.isShowing());
        qty.setText("2");
        dialog.findViewById(R.id.tvUpdate).performClick();
        assertEquals("01", text(pick, R.id.tvCartItem));

        tapLine(pick.findViewById(R.id.listInvoiceItem), "Notebook A5");
        // This message is compared as a literal, not as a string resource.
        assertEquals("Item already added in cart, Please remove it first.", AppHarness.toast());
    }

    @Test
    public void earlierReturnsLimitWhatIsReturnableAndFullyReturnedInvoicesDropOff() {
        LandingPageActivity home = home();
        String invoice = sell(home, 2, 0);
        // The first return takes one of the two notebooks, so only one is left to return.
        assertEquals("SR000001", returnOne(home, invoice));

        SalesReturnActivity pick = openReturn(home, invoice);
        stage(pick, "Notebook A5", "2");
        // Staging 2 is refused against what is left after the earlier return, not against the 2
        // sold.
        assertEquals(pick.getString(R.string.msg_return_quantity_can_not_be_greater_than_purchase_quantity), AppHarness.toast());
        // The refused dialog stays open and is closed through its cancel button before the next
        // stage.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        // Display ids go up by one per saved return.
        assertEquals("SR000002", giveBack(pick, "Notebook A5", "1"));

        // With both notebooks returned, the invoice no longer appears in the list of invoices that
        // can be returned.
        assertEquals(View.VISIBLE, returnableInvoices(home).findViewById(R.id.tvNoDataFound).getVisibility());
    }

    @Test
    public void returnCartRefusesZeroMoreThanSoldAndEmptyCheckout() {
        LandingPageActivity home = home();
        // Selling a single notebook makes 1 both the purchased and the staged quantity, so any
        // rise is over the limit.
        String invoice = sell(home, 1, 0);
        SelectedReturnedProductListActivity cart = returnCart(openReturn(home, invoice), "Notebook A5", "1");

        Dialog dialog = tapLine(cart.findViewById(R.id.listSelectedProducts), "Notebook A5");
        EditText qty = dialog.findViewById(R.id.edtQty);
        dialog.findViewById(R.id.ivQtyPlus).performClick();
        assertEquals("1", qty.getText().toString());
        assertEquals(cart.getString(R.string.lbl_maximum_returned_quantity_reached), AppHarness.toast());
        qty.setText("2");
        dialog.findViewById(R.id.tvUpdate).performClick();
        // In the cart, over-limit quantities get the max-reached toast rather than the
        // purchase-quantity one, and the staged row keeps 1.
        assertEquals(cart.getString(R.string.lbl_maximum_returned_quantity_reached), AppHarness.toast());
        assertEquals("1", row("SELECT ItemQuantity FROM SalesReturnTempTrans").get("ItemQuantity"));
        qty.setText("0");
        dialog.findViewById(R.id.tvUpdate).performClick();
        // Zero here gets a different message from the one on the item-picking screen.
        assertEquals(cart.getString(R.string.lbl_enter_valid_quantity), AppHarness.toast());
        dialog.findViewById(R.id.tvDelete).performClick();
        confirm();
        cart.findViewById(R.id.btnCheckOut).performClick();
        // After the only line is deleted, checkout refuses with a toast.
        assertEquals(cart.getString(R.string.lbl_no_item_to_check_out), AppHarness.toast());
    }

    @Test
    public void savingAgainBeforeTheScreenClosesReprintsTheReturnAsDuplicate() {
        LandingPageActivity home = home();
        String invoice = sell(home, 1, 0);
        SalesReturnCheckOutActivity checkout = returnCheckout(returnCart(openReturn(home, invoice), "Notebook A5", "1"));
        View save = checkout.findViewById(R.id.btnPlaceOrder);
        save.performClick();
        // The save is done once the button can be clicked again and one return master row exists.
        waitUntil("return saved", () -> save.isClickable()
                && rows("SELECT * FROM SalesReturnMaster").size() == 1);
        // Pressing save a second time reprints the stored return as DUPLICATE instead of inserting
        // it again.
        save.performClick();
        waitUntil("duplicate return printed", () -> Printer.printedLines().contains(padded("DUPLICATE SALES RETURN")));
        assertEquals("CLOSE", row("SELECT OrderStatus FROM SalesReturnMaster").get("OrderStatus"));
        // Still one master row, with its status left at CLOSE.
        assertEquals(1, rows("SELECT * FROM SalesReturnMaster").size());
    }

    // ---- helpers: the app's own screens, as a user goes through them ----

    /**
     * Sells {@code books} Notebook A5 (60.00) and {@code pens} Ball Pen Blue (10.00) to "Ravi" from
     * the home screen through the customer, order, cart and checkout screens; returns the invoice's
     * display id.
     */
    private static String sell(LandingPageActivity home, int books, int pens) {
        // The phone number and the null argument are passed to the harness as they are.
        return AppHarness.sell(home, "Ravi", "9876543210", null, "Notebook A5", books, "Ball Pen Blue", pens);
    }

    /** From the home screen, returns 1 Notebook A5 of {@code invoice}; returns the return's display id. */
    private static String returnOne(LandingPageActivity home, String invoice) {
        // The harness stages the given quantity and saves through checkout; one notebook per call.
        return giveBack(openReturn(home, invoice), "Notebook A5", "1");
    }

    /** Taps a date field and picks today + {@code days} in its date picker. */
    private static void pickDate(TextView field, int days) {
        field.performClick();
        // The click posts the date picker, so the looper must run before getLatestDialog can
        // return it.
        idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The field opens a DatePickerDialog; the cast fails if the latest dialog is something
        // else.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's date callback runs on the main looper, so it is drained before the
        // field text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QPOS.sdf_date.format(day.getTime()), field.getText().toString());
    }

    private static MyInvoicesInputActivity myInvoicesInput(LandingPageActivity home) {
        return openFromSettings(home, R.id.relMyInvoice, MyInvoicesInputActivity.class);
    }

    private static String inr(Activity activity) {
        // Currency label that the view screens put in front of each amount, followed by a space.
        return activity.getString(R.string.lbl_inr);
    }

    private static String today() {
        return QPOS.sdf_date.format(Calendar.getInstance().getTime());
    }

    /** A 32-column printer line. */
    private static String padded(String text) {
        // %-32s pads the text with spaces up to 32 characters and left-aligns it, so it equals a
        // whole printed line. Longer text is not cut.
        return String.format("%-32s", text);
    }
}
