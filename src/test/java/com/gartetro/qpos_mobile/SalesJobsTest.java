/*
 * Exercises the sale flow screen by screen: customer details, the item list with its search and
 * quantity controls, the cart's edit and delete dialogs, checkout totals and discounts, and
 * placing the order. It also covers the printed receipt, the upload to the server and the SMS.
 * While the order is open, state is checked in OrderMaster and OrderTrans; once placed, it is
 * checked in InvoiceMaster with its lines, payment and goods-issue rows. The current order is
 * found through BaseAppCompatActivity.orderID, and each test starts from reset order state and an
 * empty printer log. Expected amounts follow from the line prices and the two 9% taxes shown in
 * the checks.
 */
package com.gartetro.qpos_mobile;

import static com.gartetro.qpos_mobile.AppHarness.home;
import static com.gartetro.qpos_mobile.AppHarness.layout;
import static com.gartetro.qpos_mobile.AppHarness.online;
import static com.gartetro.qpos_mobile.AppHarness.orderScreen;
import static com.gartetro.qpos_mobile.AppHarness.row;
import static com.gartetro.qpos_mobile.AppHarness.rowShowing;
import static com.gartetro.qpos_mobile.AppHarness.rows;
import static com.gartetro.qpos_mobile.AppHarness.server;
import static com.gartetro.qpos_mobile.AppHarness.started;
import static com.gartetro.qpos_mobile.AppHarness.tapRow;
import static com.gartetro.qpos_mobile.AppHarness.text;
import static com.gartetro.qpos_mobile.AppHarness.toast;
import static com.gartetro.qpos_mobile.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.activities.BaseAppCompatActivity;
import com.gartetro.qpos_mobile.activities.CheckOutActivity;
import com.gartetro.qpos_mobile.activities.CustomerDetailActivity;
import com.gartetro.qpos_mobile.activities.LandingPageActivity;
import com.gartetro.qpos_mobile.activities.SalesOrderActivity;
import com.gartetro.qpos_mobile.activities.SelectedProductListActivity;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.extras.QPOS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wangpos.sdk4.libbasebinder.Printer;

/** The sale jobs, driven from the home screen through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest {

    /**
     * Item names as they appear on the first line of each item row's name text, which is how rows
     * are matched.
     */
    private static final String QA = "Quantitative Aptitude";
    private static final String GRAMMAR = "English Grammar";
    private static final String NOTEBOOK = "Notebook A5";
    private static final String PEN = "Ball Pen Blue";

    @Before
    public void resetOrderState() {
        // Printed lines are cleared as well, since the receipt test reads everything printed.
        AppHarness.resetOrderState();
        Printer.clearPrintedLines();
    }

    @Test
    public void customerDetailNeedsNameAndMobile() {
        LandingPageActivity home = home();
        home.findViewById(R.id.relSalesOrder).performClick();
        CustomerDetailActivity customer = started(home, CustomerDetailActivity.class);

        // Next with both fields empty shows the name message. With a name but no mobile it shows
        // the mobile message, and the screen stays open.
        customer.findViewById(R.id.btnNext).performClick();
        assertEquals(customer.getString(R.string.lbl_please_enter_customer_name), toast());
        ((EditText) customer.findViewById(R.id.edtName)).setText(" Asha ");
        customer.findViewById(R.id.btnNext).performClick();
        assertEquals(customer.getString(R.string.lbl_please_enter_customer_number), toast());
        assertFalse(customer.isFinishing());

        ((EditText) customer.findViewById(R.id.edtMobile)).setText("9876500010");
        customer.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(customer).getNextStartedActivity();
        assertEquals(SalesOrderActivity.class.getName(), next.getComponent().getClassName());
        // The name is passed on trimmed of the spaces typed around it.
        assertEquals("Asha", next.getStringExtra("name"));
        assertEquals("9876500010", next.getStringExtra("number"));
        // Moving on finishes the customer screen.
        assertTrue(customer.isFinishing());
    }

    @Test
    public void orderListSearchQuantitiesAndProceed() {
        LandingPageActivity home = home();
        // Deactivating ITM-0004 leaves three items in the list.
        QPOS.mDBAdapter.update("ItemMaster", new String[]{"IsActive"}, new String[]{"0"}, "ItemId=?", new String[]{"ITM-0004"});
        SalesOrderActivity order = orderScreen(home, "Asha", "9876500011");
        assertEquals("Asha's Order", text(order, R.id.tvCustomerName));
        assertEquals(List.of(QA, GRAMMAR, NOTEBOOK), itemNames(order));

        ((EditText) order.findViewById(R.id.edtSearch)).setText("NOTE");
        // The search matches regardless of case, and the list updates asynchronously, hence the
        // waits.
        waitUntil("search result", () -> itemNames(order).equals(List.of(NOTEBOOK)));
        ((EditText) order.findViewById(R.id.edtSearch)).setText("");
        waitUntil("full list", () -> itemNames(order).size() == 3);

        // 3 is typed for the first item. Plus, plus, minus leaves the notebook at 1.
        typeQty(order, QA, "3");
        tap(order, NOTEBOOK, R.id.ivQtyPlus);
        tap(order, NOTEBOOK, R.id.ivQtyPlus);
        tap(order, NOTEBOOK, R.id.ivQtyMinus);
        order.findViewById(R.id.tvProceed).performClick();

        Map<String, String> master = row("SELECT * FROM OrderMaster WHERE OrderId = ?", BaseAppCompatActivity.orderID);
        assertEquals("Asha", master.get("CustomerName"));
        assertEquals("9876500011", master.get("CustomerMobileNumber"));
        // Each line reads ItemId:qty:amount:after-tax. For example 3 × 250 = 750 and 750 × 1.18 =
        // 885, while 1 × 60 = 60 and 60 × 1.18 = 70.8.
        assertEquals("ITM-0001:3:750:885|ITM-0003:1:60:70.8", lines());
        // Proceed starts the cart for a result and passes the mobile number along.
        Intent cart = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(SelectedProductListActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("9876500011", cart.getStringExtra("number"));
    }

    @Test
    public void plusStopsAtStockUnlessNegativeStockAllowed() {
        SalesOrderActivity order = orderScreen(home(), "Asha", "9876500012");
        // Plus from 4 reaches 5 and then stops with the negative-stock message. A typed 7 is
        // brought back to 5 by the next plus, so 5 is this item's ceiling.
        typeQty(order, GRAMMAR, "4");
        tap(order, GRAMMAR, R.id.ivQtyPlus);
        assertEquals("5", qty(order, GRAMMAR));
        tap(order, GRAMMAR, R.id.ivQtyPlus);
        assertEquals("5", qty(order, GRAMMAR));
        assertEquals(order.getString(R.string.lbl_negative_stock_not_allowed_for_the_item), toast());
        typeQty(order, GRAMMAR, "7");
        tap(order, GRAMMAR, R.id.ivQtyPlus);
        assertEquals("5", qty(order, GRAMMAR));

        // The notebook is not held back this way, so plus moves it from 40 to 41.
        typeQty(order, NOTEBOOK, "40");
        tap(order, NOTEBOOK, R.id.ivQtyPlus);
        assertEquals("41", qty(order, NOTEBOOK));

        order.findViewById(R.id.tvAddToCart).performClick();
        // The lines work out as 5 × 180 = 900 and 900 × 1.18 = 1062, then 41 × 60 = 2460 and 2460
        // × 1.18 = 2902.8. The cart counter shows the two lines zero-padded.
        assertEquals("ITM-0002:5:900:1062|ITM-0003:41:2460:2902.8", lines());
        assertEquals("02", text(order, R.id.tvCartItem));
        // A second Add to Cart with no new quantity is refused.
        order.findViewById(R.id.tvAddToCart).performClick();
        assertEquals(order.getString(R.string.lbl_please_select_at_least_one_item), toast());
    }

    @Test
    public void cartEditsQuantityAndRemarksDeletesALineAndChecksOut() {
        SelectedProductListActivity cart = cart(home(), "9876500013");
        RecyclerView rv = cart.findViewById(R.id.listSelectedProducts);

        // Tapping a cart row opens its edit dialog. An empty quantity and then 0 are refused
        // before any update is made.
        tapRow(rv, AppHarness.rowWithText(rv, QA));
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText qty = edit.findViewById(R.id.edtQty);
        qty.setText("");
        edit.findViewById(R.id.tvUpdate).performClick();
        assertEquals(cart.getString(R.string.lbl_enter_quantity), toast());
        qty.setText("0");
        edit.findViewById(R.id.tvUpdate).performClick();
        assertEquals(cart.getString(R.string.lbl_enter_valid_quantity), toast());
        // Three plus taps from 0 give 3, which is stored together with the remark.
        edit.findViewById(R.id.ivQtyPlus).performClick();
        edit.findViewById(R.id.ivQtyPlus).performClick();
        edit.findViewById(R.id.ivQtyPlus).performClick();
        ((EditText) edit.findViewById(R.id.edtRemarks)).setText("gift wrap");
        edit.findViewById(R.id.tvUpdate).performClick();
        assertEquals(cart.getString(R.string.lbl_item_update_successfully), toast());
        assertFalse(edit.isShowing());
        assertEquals("ITM-0001:3:750:885|ITM-0003:1:60:70.8", lines());
        assertEquals("gift wrap", row("SELECT LineItemRemarks FROM OrderTrans WHERE ItemId = ?", "ITM-0001").get("LineItemRemarks"));

        // Delete asks for confirmation naming the quantity, then removes the notebook line,
        // leaving one row.
        tapRow(rv, AppHarness.rowWithText(rv, NOTEBOOK));
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete quantity 1 of " + NOTEBOOK, text(confirm, R.id.tvMsg));
        confirm.findViewById(R.id.tvPositive).performClick();
        assertEquals(cart.getString(R.string.lbl_item_delete_successfully), toast());
        assertEquals("ITM-0001:3:750:885", lines());
        assertEquals(1, rv.getAdapter().getItemCount());

        cart.findViewById(R.id.btnCheckOut).performClick();
        // Checkout is started asynchronously, so the test peeks until the pending start is
        // CheckOutActivity and only then takes it.
        waitUntil("checkout started", () -> shadowOf(cart).peekNextStartedActivityForResult() != null
                && CheckOutActivity.class.getName().equals(
                        shadowOf(cart).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        assertEquals(CheckOutActivity.class.getName(),
                shadowOf(cart).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The order's subtotal equals the after-tax amount of its single remaining line.
        assertEquals("885", row("SELECT SubTotalAmount FROM OrderMaster WHERE OrderId = ?", BaseAppCompatActivity.orderID)
                .get("SubTotalAmount"));
    }

    @Test
    public void checkoutTotalsTaxesChargeDeductionAndRoundOff() {
        CheckOutActivity co = checkout("9876500014");
        // Gross is 500 + 60 = 560, and 9% of 560 is 50.40 per tax. 560 + 100.80 = 660.80, which
        // rounds up by 0.20 to 661.00.
        assertEquals("560.00", text(co, R.id.tvGrossAmountValue));
        assertEquals("CGST@9.0%(Excl)=50.40|SGST@9.0%(Excl)=50.40", taxRows(co));
        assertEquals("660.80", text(co, R.id.tvSubTotalAmountValue));
        assertEquals("0.20", text(co, R.id.tvRoundOffAmountValue));
        assertEquals("661.00", text(co, R.id.tvTotalAmountValue));

        EditText charge = co.findViewById(R.id.edtOtherAdditionalAmountValue);
        EditText deduction = co.findViewById(R.id.edtOtherDeductionAmountValue);
        // The charge is added before rounding: 670.80 + 0.20 = 671.00.
        charge.setText("10");
        assertEquals("671.00", text(co, R.id.tvTotalAmountValue));
        // A deduction above the total is refused and the field cleared, leaving 671.00.
        deduction.setText("700");
        assertEquals("Deduction can't be more than total amount", toast());
        assertEquals("", deduction.getText().toString());
        assertEquals("671.00", text(co, R.id.tvTotalAmountValue));
        // 670.80 − 20.80 = 650.00, which needs no round-off.
        deduction.setText("20.8");
        assertEquals("650.00", text(co, R.id.tvTotalAmountValue));
        assertEquals("0.00", text(co, R.id.tvRoundOffAmountValue));
    }

    @Test
    public void invoiceDiscountSpreadOverLinesAndAboveGrossRefused() {
        CheckOutActivity co = checkout("9876500015");
        co.findViewById(R.id.tvDiscountAmountValue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the gross amount as the base for the discount.
        assertEquals("Apply Discount On \u20B9 560.00", text(dialog, R.id.tvMsg));
        dialog.findViewById(R.id.tvApplyDiscount).performClick();
        assertEquals(co.getString(R.string.lbl_please_enter_discount_amount_or_percentage), toast());
        EditText percent = dialog.findViewById(R.id.edtDiscountPercentage);
        // 150% would exceed the amount, so it is refused and cleared, and the dialog stays open.
        percent.setText("150");
        dialog.findViewById(R.id.tvApplyDiscount).performClick();
        assertEquals("Discount can't be more than total amount", toast());
        assertEquals("", percent.getText().toString());
        assertTrue(dialog.isShowing());

        // 10% of 560 fills the amount field with 56.0.
        percent.setText("10");
        assertEquals("56.0", ((EditText) dialog.findViewById(R.id.edtDiscountAmount)).getText().toString());
        dialog.findViewById(R.id.tvApplyDiscount).performClick();
        assertFalse(dialog.isShowing());
        // 560 − 56 = 504, and 9% of that is 45.36 each. 504 + 90.72 = 594.72, which rounds up by
        // 0.28 to 595.00.
        assertEquals("504.00", text(co, R.id.tvBaseAmountValue));
        assertEquals("CGST@9.0%(Excl)=45.36|SGST@9.0%(Excl)=45.36", taxRows(co));
        assertEquals("594.72", text(co, R.id.tvSubTotalAmountValue));
        assertEquals("0.28", text(co, R.id.tvRoundOffAmountValue));
        assertEquals("595.00", text(co, R.id.tvTotalAmountValue));
        // The notebook line carries its share of the discount: 10% of 60 = 6, and (60 − 6) × 1.18
        // = 63.72.
        Map<String, String> notebook = row("SELECT * FROM OrderTrans WHERE ItemId = ?", "ITM-0003");
        assertEquals("6", notebook.get("DiscountAmount"));
        assertEquals("63.72", notebook.get("AmountAfterTax"));
    }

    @Test
    public void placeOrderSavesInvoiceWithNextNumberAndReturnsHome() {
        LandingPageActivity home = home();
        String first = sell(home, "9876500016");
        // The first sale gets INV000001 and the 661 total worked out in the checkout test.
        Map<String, String> invoice = row("SELECT * FROM InvoiceMaster WHERE InvoiceId = ?", first);
        assertEquals("INV000001", invoice.get("InvoiceDisplayId"));
        assertEquals("661", invoice.get("TotalAmount"));
        assertEquals("CLOSE", invoice.get("OrderStatus"));
        assertEquals("Asha", invoice.get("CustomerName"));
        // Both lines are saved, and the goods-issue rows for this invoice also number two.
        assertEquals(2, rows("SELECT * FROM InvoiceTrans WHERE MasterId = ?", first).size());
        Map<String, String> payment = row("SELECT * FROM PaymentDetail WHERE InvoiceId = ?", first);
        assertEquals("CASH", payment.get("PaymentType"));
        assertEquals("661", payment.get("Amount"));
        assertEquals(2, rows("SELECT * FROM GoodsIssueMaster WHERE InvoiceId = ?", first).size());
        // Placing the order empties the order tables and returns to the home screen, which stays
        // open.
        assertEquals(0, rows("SELECT * FROM OrderMaster").size());
        assertEquals(0, rows("SELECT * FROM OrderTrans").size());
        assertFalse(home.isFinishing());

        // The next sale takes the next number.
        String second = sell(home, "9876500017");
        assertEquals("INV000002", row("SELECT * FROM InvoiceMaster WHERE InvoiceId = ?", second).get("InvoiceDisplayId"));
    }

    @Test
    public void placeOrderRefusedWithoutPaymentMethodOrSiRangeForTheYear() {
        SelectedProductListActivity cart = cart(home(), "9876500022");
        // All payment methods are made inactive, and the number range is tied to year 1999 rather
        // than the current year.
        QPOS.mDBAdapter.update("PaymentMethod", new String[]{"IsActive"}, new String[]{"0"}, null, null);
        QPOS.mDBAdapter.update("NumberRangeMaster", new String[]{"Year"}, new String[]{"1999"}, null, null);
        CheckOutActivity co = AppHarness.checkout(cart);
        co.findViewById(R.id.btnPlaceOrder).performClick();
        // With no active payment method the order cannot be closed.
        assertEquals("Can\u2019t Close Order, please try again.", toast());

        QPOS.mDBAdapter.update("PaymentMethod", new String[]{"IsActive"}, new String[]{"1"}, null, null);
        // Once a payment method is active, the number-range check refuses the order, nothing
        // reaches InvoiceMaster and the checkout stays open.
        co.findViewById(R.id.btnPlaceOrder).performClick();
        co.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals(co.getString(R.string.lbl_invalid_year_key), toast());
        assertEquals(0, rows("SELECT * FROM InvoiceMaster").size());
        assertEquals(1, rows("SELECT * FROM OrderMaster").size());
        assertFalse(co.isFinishing());
    }

    @Test
    public void receiptIsPrintedOnTheTerminalPrinter() {
        LandingPageActivity home = home();
        sell(home, "9876500018");
        // The separator and the "Thank You" line together show the receipt has been printed
        // through to its end.
        waitUntil("receipt printed", () -> Printer.printedLines().contains("--------------------------------")
                && Printer.printedLines().stream().anyMatch(l -> l.startsWith("Thank You")));
        // Lines are trimmed so the checks compare text without the surrounding spaces that align
        // the columns.
        List<String> printed = trimmed(Printer.printedLines());
        assertTrue(printed.contains("MAHENDRAS PUBLICATION PVT LTD"));
        assertTrue(printed.contains("ORIGINAL INVOICE"));
        assertTrue(printed.contains("Inv#  : INV000001"));
        // The item name is cut to fit its column, followed by quantity 2 and amount 500.00.
        assertTrue(printed.contains("Quantitative Apt     2    500.00"));
        assertTrue(printed.contains("CGST@9.0%(Excl)            50.40"));
        assertTrue(printed.contains("Round Off Amount            0.20"));
        assertTrue(printed.contains("Total                     661.00"));

        // Offline the receipt is printed while the invoice is saved, once, with a negative round-off.
        Printer.clearPrintedLines();
        // Offline, 3 pens come to 35.40, which rounds down by 0.40 to 35.
        online(false);
        AppHarness.sell(home, "Asha", "9876500018", null, PEN, 3);
        waitUntil("offline receipt printed", () -> Printer.printedLines().stream().anyMatch(l -> l.startsWith("Thank You")));
        printed = trimmed(Printer.printedLines());
        assertTrue(printed.contains("Round Off Amount           -0.40"));
        // The header appears once, so the offline receipt was printed a single time.
        assertEquals(1, printed.stream().filter("ORIGINAL INVOICE"::equals).count());
    }

    @Test
    public void invoiceUploadedAndMarkedSubmitted() {
        String invoiceId = sell(home(), "9876500019");
        // The upload follows the sale without further taps. RetryCount is 1 because the successful
        // attempt counts.
        waitUntil("invoice marked submitted", () -> "true".equals(
                row("SELECT SubmittedToServer FROM InvoiceMaster WHERE InvoiceId = ?", invoiceId).get("SubmittedToServer")));
        assertEquals("1", row("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId = ?", invoiceId).get("RetryCount"));
        Map<String, Object> posted = server().invoices().stream()
                .filter(i -> invoiceId.equals(i.get("POSRefNo"))).findFirst().orElseThrow(AssertionError::new);
        // The posted record carries the display number in its master, both lines, and the cash
        // method's account config id.
        assertEquals(Boolean.TRUE, posted.get("IsOWN"));
        assertEquals("INV000001", ((Map<?, ?>) posted.get("master")).get("InvoiceNumber"));
        assertEquals(2, ((List<?>) posted.get("lines")).size());
        assertEquals("ACC-CASH", ((Map<?, ?>) ((List<?>) posted.get("payment")).get(0)).get("POSRetailOutletAccConfigId"));
    }

    @Test
    public void refusedUploadRaisesRetryCountOnly() {
        LandingPageActivity home = home();
        // The key is changed before the sale, so the automatic upload after it is refused.
        SessionManager.setRegistrationKey("WRONG-KEY");
        String invoiceId = sell(home, "9876500020");
        waitUntil("server refusal shown", () -> ShadowToast.showedToast("Invalid registration key"));
        assertEquals("1", row("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId = ?", invoiceId).get("RetryCount"));
        assertEquals("false", row("SELECT SubmittedToServer FROM InvoiceMaster WHERE InvoiceId = ?", invoiceId)
                .get("SubmittedToServer"));
        assertTrue(server().invoices().stream().noneMatch(i -> invoiceId.equals(i.get("POSRefNo"))));
    }

    @Test
    public void invoiceTextSentToSmsGateway() {
        sell(home(), "9876500021");
        waitUntil("sms sent", () -> ShadowToast.showedToast(QPOS.res.getString(R.string.lbl_message_sent)));
        // Reads the first message sent to this number and checks its opening and the line carrying
        // the 661 price.
        String sms = server().smsMessages("9876500021").get(0);
        assertTrue(sms, sms.startsWith("Dear Asha,\nThanks for Shopping!\nInvoice No:000001\n"));
        assertTrue(sms, sms.contains("PC:BK001, ST001\nPrice(Inc Tax):661"));
    }

    // ------------------------------------------------------------------ helpers

    /** The cart of an order for Asha: 2 typed for Quantitative Aptitude, "+" once on Notebook A5. */
    private static SelectedProductListActivity cart(LandingPageActivity home, String mobile) {
        // This gives a gross of 2 × 250 + 60 = 560, the figure the checkout tests start from.
        SalesOrderActivity order = orderScreen(home, "Asha", mobile);
        typeQty(order, QA, "2");
        tap(order, NOTEBOOK, R.id.ivQtyPlus);
        return AppHarness.cart(order);
    }

    private static CheckOutActivity checkout(String mobile) {
        return AppHarness.checkout(cart(home(), mobile));
    }

    /** A sale to Asha through the screens (2 Quantitative Aptitude, 1 Notebook A5); its InvoiceId. */
    private static String sell(LandingPageActivity home, String mobile) {
        // AppHarness.sell returns the display id, which is turned into the InvoiceId that the
        // other tables reference.
        return row("SELECT InvoiceId FROM InvoiceMaster WHERE InvoiceDisplayId = ?",
                AppHarness.sell(home, "Asha", mobile, null, QA, 2, NOTEBOOK, 1)).get("InvoiceId");
    }

    private static List<String> itemNames(Activity order) {
        // Only rows the RecyclerView has laid out as children are read, and only the first line of
        // each name.
        RecyclerView rv = layout(order.findViewById(R.id.listItems));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString().split("\n")[0]);
        }
        return names;
    }

    /** The row of the item list whose name line is {@code name}. */
    private static View itemRow(Activity order, String name) {
        // Matching on the name followed by a newline ties the match to the name line of the row.
        return rowShowing(order.findViewById(R.id.listItems), name + "\n");
    }

    private static void typeQty(Activity order, String name, String qty) {
        ((EditText) itemRow(order, name).findViewById(R.id.edtQty)).setText(qty);
    }

    private static String qty(Activity order, String name) {
        return ((EditText) itemRow(order, name).findViewById(R.id.edtQty)).getText().toString();
    }

    private static void tap(Activity order, String name, int button) {
        itemRow(order, name).findViewById(button).performClick();
    }

    /** The order's lines as ItemId:quantity:amount:amount-after-tax, joined by '|'. */
    private static String lines() {
        StringBuilder sb = new StringBuilder();
        // Rows are ordered by ItemId so the joined string does not depend on insert order.
        for (Map<String, String> l : rows("SELECT * FROM OrderTrans WHERE MasterId = ? ORDER BY ItemId",
                BaseAppCompatActivity.orderID)) {
            sb.append(sb.length() == 0 ? "" : "|").append(l.get("ItemId")).append(':').append(l.get("ItemQuantity"))
                    .append(':').append(l.get("Amount")).append(':').append(l.get("AmountAfterTax"));
        }
        return sb.toString();
    }

    /** The checkout's tax breakdown as name=amount, joined by '|'. */
    private static String taxRows(Activity co) {
        ViewGroup rowsView = co.findViewById(R.id.llTaxDetail);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rowsView.getChildCount(); i++) {
            ViewGroup r = (ViewGroup) rowsView.getChildAt(i);
            // In each tax row the first child holds the tax name and the second holds its amount.
            sb.append(i == 0 ? "" : "|").append(((TextView) r.getChildAt(0)).getText())
                    .append('=').append(((TextView) r.getChildAt(1)).getText());
        }
        return sb.toString();
    }

    private static List<String> trimmed(List<String> lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) {
            out.add(l.trim());
        }
        return out;
    }
}
