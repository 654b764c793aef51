package com.gartetro.qpos_mobile.activities;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import java.util.Calendar;

// Discount dialog of the checkout screen. It applies a discount to the order's items,
// stores the new totals, and keeps the subtotal, additional charge, deduction and
// round-off fields in step with each other.
// Members used here and declared elsewhere in the class:
//   private void setTaxDetail(DataHolder holder)
//   private void itemAmountCalculation(DataHolder holder, int i, double d, double d1, double d2)
public class CheckOutActivity extends BaseAppCompatActivity implements Constants {
    private EditText edtOtherAdditionalAmountValue,
            edtOtherDeductionAmountValue;
    private TextView tvBaseAmountValue, tvDiscountAmountValue,
            tvSubTotalAmountValue;
    private TextView tvTotalAmountValue, tvRoundOffAmountValue;
    /**
     * These fields hold the state shared by the watchers below. total is always subTotal +
     * additionalCharge - otherDeductions, rounded to a whole unit.
     */
    private double subTotal = 0, additionalCharge = 0, otherDeductions = 0,
            roundOffAmount = 0,
            total = 0;
    private Utils utils;
    private CheckOutActivity mActivity;

    /**
     * This opens the discount dialog for an amount num, passed as a numeric string. Apply spreads
     * the discount over the order lines, writes the new OrderMaster totals, refreshes the summary
     * fields, and attaches the watchers for the additional charge and the deduction.
     */
    private void openDiscountDialogAndCalculateDiscount(final String num) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close the dialog; only Apply, after it succeeds, or Cancel
        // closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.show();

        final TextView tvApplyDiscount = dialog.findViewById(R.id.tvApplyDiscount);
        final TextView tvCancelDiscount = dialog.findViewById(R.id.tvCancelDiscount);
        final TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        final EditText edtDiscountPercentage = dialog.findViewById(R.id.edtDiscountPercentage);
        final EditText edtDiscountAmount = dialog.findViewById(R.id.edtDiscountAmount);


        // The order lines are read once, when the dialog opens, and that snapshot is what Apply
        // recalculates.
        final String sql1 = "SELECT * FROM OrderTrans WHERE MasterId = '" + orderID + "'";
        final DataHolder itemholder1 = QPOS.mDBAdapter.read(sql1);
        // The prefix is the rupee sign.
        tvMsg.setText("Apply Discount On \u20B9 " + num);
        // The amount field cannot be edited directly; it is filled only from the percentage.
        edtDiscountPercentage.setFocusableInTouchMode(true);
        edtDiscountAmount.setFocusableInTouchMode(false);
        edtDiscountAmount.setClickable(false);

        edtDiscountPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The amount is cleared before every change, so it always comes from the current
                // percentage. Emptying the percentage leaves the amount empty.
                edtDiscountAmount.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Once the field holds a '.', the key listener accepts digits only, so at most one
                // decimal point can be typed. A leading '.' clears the field. The setText here
                // runs this watcher again, this time on the empty text.
                if (edtDiscountPercentage.getText().toString().contains(".")) {
                    if (!edtDiscountPercentage.getText().toString().trim().equalsIgnoreCase("")) {
                        if (edtDiscountPercentage.getText().toString().charAt(0) == '.')
                            edtDiscountPercentage.setText("");
                    }
                    edtDiscountPercentage
                            .setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edtDiscountPercentage
                            .setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }


                if (!edtDiscountPercentage.getText().toString().trim()
                        .equalsIgnoreCase("")) {

                    // The discount amount is num times the percentage over 100: "500" at "10"
                    // gives "50.0". It is written as a plain double string and not formatted to
                    // the decimal setting.
                    edtDiscountAmount.setText(""
                            + ((Double.parseDouble(num) * Double
                            .parseDouble(edtDiscountPercentage.getText()
                                    .toString().trim())) / 100));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvApplyDiscount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Apply refuses an empty entry. A discount larger than num clears both fields and
                // keeps the dialog open.
                if (edtDiscountAmount.getText().toString().trim()
                        .equalsIgnoreCase("")
                        && edtDiscountPercentage.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    Toast.showShortToast(mActivity,
                            getString(R.string.lbl_please_enter_discount_amount_or_percentage));
                } else if (Double.parseDouble(edtDiscountAmount.getText()
                        .toString().trim()) > Double.parseDouble(num)) {
                    Toast.showShortToast(mActivity,
                            "Discount can't be more than total amount");
                    edtDiscountAmount.setText("");
                    edtDiscountPercentage.setText("");
                } else {
                    // The additional charge and the deduction are cleared because the new subtotal
                    // replaces the one they were applied to. This is done before this Apply
                    // attaches its watchers below.
                    edtOtherAdditionalAmountValue.setText("");
                    edtOtherAdditionalAmountValue.setHint("00.00");

                    edtOtherDeductionAmountValue.setText("");
                    edtOtherDeductionAmountValue.setHint("00.00");
                    /*-------------------------APPLY DISCOUNT CODE-----------------------------------*/
                    tvDiscountAmountValue.setText(edtDiscountAmount.getText().toString().trim());

                    // Every order line is recalculated with the base amount, the discount amount
                    // read back from tvDiscountAmountValue, and the percentage. The lines come
                    // from the snapshot taken when the dialog opened. With no lines, nothing is
                    // recalculated, but the totals are still written.
                    for (int i = 0; i < itemholder1.getRow().size(); i++) {
                        itemAmountCalculation(itemholder1, i, Double.parseDouble(num),
                                Double.parseDouble(tvDiscountAmountValue.getText().toString().trim()),
                                Double.parseDouble(edtDiscountPercentage.getText().toString().trim()));
                    }

                    Calendar calendar = Calendar.getInstance();
                    // These totals are read from the database only after the loop above has
                    // recalculated every line, so they include the new discount. Moving them above
                    // the loop would store the old totals.
                    double subTotalAmount = utils.getSubTotalAmount(orderID);
                    double totalGrossAmount = utils.getTotalGrossAmount(orderID);
                    double totalBaseAmount = utils.getTotalBaseAmount(orderID);
                    double totalDiscountPercentage = utils.getTotalDiscountPercentage(orderID);
                    double totalDiscountAmount = utils.getTotalDiscountAmount(orderID);
                    double totalAfterDiscount = utils.getTotalAfterDiscount(orderID);
                    double totalDisplayAmount = utils.getTotalDisplayAmount(orderID);
                    double totalAmountBeforeTax = utils.getTotalAmountBeforeTax(orderID);
                    double totalTax1Amount = utils.getTotalTax1Amount(orderID);
                    double totalTax2Amount = utils.getTotalTax2Amount(orderID);
                    double totalTax3Amount = utils.getTotalTax3Amount(orderID);
                    double totalTax4Amount = utils.getTotalTax4Amount(orderID);
                    double totalTax5Amount = utils.getTotalTax5Amount(orderID);
                    double totalTax6Amount = utils.getTotalTax6Amount(orderID);
                    double totalAmountAfterTax = utils.getTotalAmountAfterTax(orderID);

                    // Each total is written with SessionManager.getDecimal() decimal places; with
                    // 2, 123.456 is stored as "123.46". The same user and the same timestamp fill
                    // both the discount fields and the update fields.
                    QPOS.mDBAdapter.update("OrderMaster", new String[]{
                            "SubTotalAmount", "TotalGrossAmount", "TotalBaseAmount", "TotalDiscountPercentage",
                            "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount", "TotalTax1Amount",
                            "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount",
                            "TotalTax5Amount", "TotalTax6Amount",
                            "TotalAmountBeforeTax", "TotalAmountAfterTax", "DiscountBy",
                            "DiscountDate", "UpdatedBy", "UpdatedDate"
                    }, new String[]{
                            String.format("%." + SessionManager.getDecimal() + "f", subTotalAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalGrossAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalBaseAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalDiscountPercentage),
                            String.format("%." + SessionManager.getDecimal() + "f", totalDiscountAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalAfterDiscount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalDisplayAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalTax1Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalTax2Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalTax3Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalTax4Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalTax5Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalTax6Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", totalAmountBeforeTax),
                            String.format("%." + SessionManager.getDecimal() + "f", totalAmountAfterTax),
                            SessionManager.getUserID(),
                            QPOS.sdf.format(calendar.getTime()),
                            SessionManager.getUserID(),
                            QPOS.sdf.format(calendar.getTime())
                    }, "OrderId =?", new String[]{orderID});

                    // The OrderMaster row is read back so that the screen shows the values as
                    // stored, already formatted to SessionManager.getDecimal() places. The
                    // watchers below capture this holder, so their SubTotalAmount is the value
                    // stored by this Apply. get(0) needs the row to exist.
                    String sql2 = "SELECT * FROM OrderMaster WHERE OrderId = '" + orderID + "'";
                    final DataHolder holderOfOrderMasterData = QPOS.mDBAdapter.read(sql2);
                    tvBaseAmountValue
                            .setText(String.format("%." + SessionManager.getDecimal() + "f",
                                    Double.parseDouble(holderOfOrderMasterData.getRow().get(0)
                                            .get("TotalBaseAmount"))));

                    subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                            .get(0).get("SubTotalAmount"));
                    // The summary fields only display values and are made unfocusable and
                    // unclickable.
                    tvSubTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", subTotal));
                    tvSubTotalAmountValue
                            .setFocusable(false);
                    tvSubTotalAmountValue
                            .setFocusableInTouchMode(false);
                    tvSubTotalAmountValue.setClickable(false);
                    // Math.round takes the total to the nearest whole unit, so a subtotal of
                    // 1234.56 shows as 1235 padded to the decimal setting, such as "1235.00".
                    total = Math.round(Double.parseDouble(holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount")));
                    tvTotalAmountValue
                            .setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                    tvTotalAmountValue
                            .setFocusable(false);
                    tvTotalAmountValue
                            .setFocusableInTouchMode(false);
                    tvTotalAmountValue.setClickable(false);

                    // The round-off is the rounded total shown on screen minus the unrounded base
                    // plus all six tax amounts. With a shown total of 1235, a base of 1000 and
                    // taxes of 234.56, it is 0.44. It parses the text just written to
                    // tvTotalAmountValue, so that text has to stay in a form Double.parseDouble
                    // accepts.
                    roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim())
                            - (totalBaseAmount
                            + totalTax1Amount + totalTax2Amount
                            + totalTax3Amount + totalTax4Amount
                            + totalTax5Amount + totalTax6Amount);
                    tvRoundOffAmountValue.setText(
                            String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));

                    tvRoundOffAmountValue.setFocusable(false);
                    tvRoundOffAmountValue
                            .setFocusableInTouchMode(false);
                    tvRoundOffAmountValue.setClickable(false);

                    // This shows the same rounded total as above, set again after the round-off
                    // has been written.
                    tvTotalAmountValue.setText(
                            String.format("%." + SessionManager.getDecimal() + "f", total));

                    // The additional-charge field becomes editable only after a discount has been
                    // applied.
                    edtOtherAdditionalAmountValue.setHint("00.00");
                    edtOtherAdditionalAmountValue
                            .setFocusableInTouchMode(true);

                    // The watcher recomputes the total and the round-off on every change to the
                    // additional charge, using the totals captured when Apply was pressed.
                    edtOtherAdditionalAmountValue
                            .addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s,
                                                          int start, int before, int count) {

                                    // This follows the same single-decimal-point rule as the
                                    // percentage field.
                                    if (edtOtherAdditionalAmountValue.getText().toString().contains(".")) {
                                        if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                                            if (edtOtherAdditionalAmountValue.getText().toString().charAt(0) == '.')
                                                edtOtherAdditionalAmountValue.setText("");
                                        }
                                        edtOtherAdditionalAmountValue
                                                .setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                    } else {
                                        edtOtherAdditionalAmountValue
                                                .setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                                    }

                                    // Each keystroke takes one of four cases, depending on which
                                    // of the two fields is empty. In every case subTotal is set
                                    // again from the stored row, so earlier edits never build up.
                                    if (edtOtherAdditionalAmountValue.getText()
                                            .toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        // Neither field is filled, so the total falls back to the
                                        // stored subtotal.
                                        subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                                                .get(0).get("SubTotalAmount"));
                                        additionalCharge = 0;
                                        otherDeductions = 0;
                                    }

                                    // Only a deduction is entered. No limit is checked here; the
                                    // deduction field's watcher checks it whenever that field
                                    // changes.
                                    if (edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                                                .get(0).get("SubTotalAmount"));

                                        additionalCharge = 0;

                                        otherDeductions = Double
                                                .parseDouble(edtOtherDeductionAmountValue.getText()
                                                        .toString().trim());
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                                                .get(0).get("SubTotalAmount"));
                                        additionalCharge = Double
                                                .parseDouble(edtOtherAdditionalAmountValue.getText()
                                                        .toString().trim());

                                        otherDeductions = 0;
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        // With both fields filled, the deduction may be at most
                                        // the stored subtotal plus the additional charge. A larger
                                        // deduction clears the deduction field and is counted as
                                        // zero. Clearing that field also runs the deduction
                                        // field's own watcher.
                                        if (Double.parseDouble(edtOtherDeductionAmountValue
                                                .getText().toString().trim()) > Double
                                                .parseDouble(holderOfOrderMasterData.getRow()
                                                        .get(0).get("SubTotalAmount"))
                                                + Double.parseDouble(edtOtherAdditionalAmountValue
                                                .getText().toString().trim())) {
                                            Toast.showShortToast(mActivity,
                                                    "Deduction can't be more than total amount");
                                            edtOtherDeductionAmountValue.setText("");

                                            subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                                                    .get(0).get("SubTotalAmount"));
                                            additionalCharge = Double
                                                    .parseDouble(edtOtherAdditionalAmountValue
                                                            .getText().toString().trim());

                                            otherDeductions = 0;
                                        } else {

                                            subTotal = Double.parseDouble(holderOfOrderMasterData
                                                    .getRow()
                                                    .get(0).get("SubTotalAmount"));
                                            additionalCharge = Double
                                                    .parseDouble(edtOtherAdditionalAmountValue
                                                            .getText().toString().trim());
                                            otherDeductions = Double.parseDouble(
                                                    edtOtherDeductionAmountValue.getText().toString().trim());
                                        }
                                    }
                                    // The total is the stored subtotal plus the additional charge
                                    // minus the deduction, rounded to a whole unit. For example,
                                    // 1234.56 + 50 - 20 = 1264.56, which shows as 1265.
                                    total = subTotal + additionalCharge
                                            - otherDeductions;

                                    total = Math.round(total);

                                    tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));

                                    tvTotalAmountValue
                                            .setFocusable(false);
                                    tvTotalAmountValue
                                            .setFocusableInTouchMode(false);
                                    tvTotalAmountValue.setClickable(false);

                                    // The four round-off cases follow the four input cases. Each
                                    // subtracts base plus taxes, adjusted by whichever charge or
                                    // deduction is present, from roundOffConvert(total). This
                                    // keeps the additional charge and the deduction out of the
                                    // round-off figure.
                                    if (edtOtherAdditionalAmountValue.getText()
                                            .toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount);
                                    }

                                    if (edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount
                                                - otherDeductions);
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount
                                                + additionalCharge);
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount
                                                + additionalCharge - otherDeductions);
                                    }

                                    tvRoundOffAmountValue
                                            .setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                                    tvRoundOffAmountValue
                                            .setFocusable(false);
                                    tvRoundOffAmountValue
                                            .setFocusableInTouchMode(false);
                                    tvRoundOffAmountValue
                                            .setClickable(false);
                                    // This overwrites the total written above with
                                    // roundOffConvert(total), so the last value shown is the
                                    // converted one.
                                    tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // The last computed round-off is written again once the edit
                                    // has finished, after any nested watcher runs started by
                                    // setText inside onTextChanged.
                                    tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                                }
                            });

                    // The deduction field becomes editable only after a discount has been applied.
                    edtOtherDeductionAmountValue.setHint("00.00");
                    edtOtherDeductionAmountValue
                            .setFocusableInTouchMode(true);
                    // This mirrors the additional-charge watcher, with the deduction limit checks
                    // done here.
                    edtOtherDeductionAmountValue
                            .addTextChangedListener(new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s,
                                                          int start, int before, int count) {
                                    // This follows the same single-decimal-point rule as the
                                    // percentage field.
                                    if (edtOtherDeductionAmountValue.getText().toString().contains(".")) {
                                        if (!edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                                            if (edtOtherDeductionAmountValue.getText().toString().charAt(0) == '.')
                                                edtOtherDeductionAmountValue.setText("");
                                        }
                                        edtOtherDeductionAmountValue
                                                .setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                                    } else {
                                        edtOtherDeductionAmountValue
                                                .setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                                    }

                                    if (edtOtherAdditionalAmountValue.getText()
                                            .toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        subTotal = Double.parseDouble(holderOfOrderMasterData
                                                .getRow()
                                                .get(0).get("SubTotalAmount"));
                                        additionalCharge = 0;
                                        otherDeductions = 0;
                                    }

                                    if (edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        // With only a deduction, the limit is the stored subtotal
                                        // alone. With both fields filled, the limit below also
                                        // adds the additional charge.
                                        if (Double.parseDouble(edtOtherDeductionAmountValue
                                                .getText().toString().trim()) > Double
                                                .parseDouble(holderOfOrderMasterData
                                                        .getRow()
                                                        .get(0).get("SubTotalAmount"))) {
                                            Toast.showShortToast(mActivity,
                                                    "Deduction can't be more than total amount");
                                            edtOtherDeductionAmountValue.setText("");
                                            subTotal = Double.parseDouble(holderOfOrderMasterData
                                                    .getRow()
                                                    .get(0).get("SubTotalAmount"));
                                            otherDeductions = 0;
                                            additionalCharge = 0;
                                        } else {
                                            subTotal = Double.parseDouble(holderOfOrderMasterData
                                                    .getRow()
                                                    .get(0).get("SubTotalAmount"));
                                            additionalCharge = 0;
                                            otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue
                                                    .getText().toString().trim());
                                        }
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        subTotal = Double.parseDouble(holderOfOrderMasterData
                                                .getRow()
                                                .get(0).get("SubTotalAmount"));
                                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue
                                                .getText().toString().trim());
                                        otherDeductions = 0;
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        if (Double.parseDouble(edtOtherDeductionAmountValue
                                                .getText().toString().trim()) > Double
                                                .parseDouble(holderOfOrderMasterData
                                                        .getRow()
                                                        .get(0).get("SubTotalAmount"))
                                                + Double.parseDouble(edtOtherAdditionalAmountValue
                                                .getText().toString().trim())) {
                                            Toast.showShortToast(mActivity,
                                                    "Deduction cann't be more than total amount");
                                            edtOtherDeductionAmountValue.setText("");

                                            subTotal = Double.parseDouble(holderOfOrderMasterData
                                                    .getRow()
                                                    .get(0).get("SubTotalAmount"));
                                            additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue
                                                    .getText().toString().trim());
                                            otherDeductions = 0;
                                        } else {
                                            subTotal = Double.parseDouble(holderOfOrderMasterData
                                                    .getRow()
                                                    .get(0).get("SubTotalAmount"));
                                            additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue
                                                    .getText().toString().trim());
                                            otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue
                                                    .getText().toString().trim());
                                        }
                                    }

                                    // The total is worked out the same way as in the
                                    // additional-charge watcher.
                                    total = subTotal + additionalCharge
                                            - otherDeductions;
                                    total = Math.round(total);
                                    tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                                    tvTotalAmountValue
                                            .setFocusable(false);
                                    tvTotalAmountValue
                                            .setFocusableInTouchMode(false);
                                    tvTotalAmountValue
                                            .setClickable(false);

                                    if (edtOtherAdditionalAmountValue.getText()
                                            .toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount);
                                    }

                                    if (edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount
                                                - otherDeductions);
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount
                                                + additionalCharge);
                                    }

                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        roundOffAmount = utils
                                                .roundOffConvert(total)
                                                - (totalBaseAmount
                                                + totalTax1Amount + totalTax2Amount
                                                + totalTax3Amount + totalTax4Amount
                                                + totalTax5Amount + totalTax6Amount
                                                + additionalCharge - otherDeductions);
                                    }

                                    tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                                    tvRoundOffAmountValue.setFocusable(false);
                                    tvRoundOffAmountValue.setFocusableInTouchMode(false);
                                    tvRoundOffAmountValue.setClickable(false);
                                    tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                }
                            });
                    // One SELECT per tax slot, 1 to 6, each summing that slot's amount per label
                    // of the form TaxType@Percentage%(Incl) or TaxType@Percentage%(Excl). Only
                    // lines with a positive percentage and a positive amount are counted, and only
                    // when the tax master row has IsActive = '1'. TaxId is matched without regard
                    // to case. UNION merges the six results and drops rows that are identical in
                    // both Name and Amount. A label that comes from two slots with different sums
                    // stays as two rows.
                    String sql = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'||"
                            + " CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax1Amount) AS Amount FROM "
                            + " OrderTrans IT"
                            + " INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId"
                            + " INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IsActive = '1'"
                            + " WHERE IM.OrderId='" + orderID
                            + "' AND IT.Tax1Percentage  > 0 AND IT.Tax1Amount > 0"
                            + " GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'||"
                            + " CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END"
                            + " UNION"
                            + " SELECT TM.TaxType ||'@'|| IT.Tax2Percentage ||'%'||"
                            + " CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax2Amount) AS Amount FROM "
                            + " OrderTrans IT"
                            + " INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId"
                            + " INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IsActive = '1'"
                            + " WHERE IM.OrderId='" + orderID
                            + "' AND IT.Tax2Percentage  > 0 AND IT.Tax2Amount > 0"
                            + " GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'||"
                            + " CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END"
                            + " UNION"
                            + " SELECT TM.TaxType ||'@'|| IT.Tax3Percentage ||'%'||"
                            + " CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax3Amount) AS Amount FROM "
                            + " OrderTrans IT"
                            + " INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId"
                            + " INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IsActive = '1'"
                            + " WHERE IM.OrderId='" + orderID
                            + "' AND IT.Tax3Percentage  > 0 AND IT.Tax3Amount > 0"
                            + " GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'||"
                            + " CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END"
                            + " UNION"
                            + " SELECT TM.TaxType ||'@'|| IT.Tax4Percentage ||'%'||"
                            + " CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax4Amount) AS Amount FROM "
                            + " OrderTrans IT"
                            + " INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId"
                            + " INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IsActive = '1'"
                            + " WHERE IM.OrderId='" + orderID
                            + "' AND IT.Tax4Percentage  > 0 AND IT.Tax4Amount > 0"
                            + " GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'||"
                            + " CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END"
                            + " UNION"
                            + " SELECT TM.TaxType ||'@'|| IT.Tax5Percentage ||'%'||"
                            + " CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax5Amount) AS Amount FROM "
                            + " OrderTrans IT"
                            + " INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId"
                            + " INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IsActive = '1'"
                            + " WHERE IM.OrderId='" + orderID
                            + "' AND IT.Tax5Percentage  > 0 AND IT.Tax5Amount > 0"
                            + " GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'||"
                            + " CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END"
                            + " UNION"
                            + " SELECT TM.TaxType ||'@'|| IT.Tax6Percentage ||'%'||"
                            + " CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax6Amount) AS Amount FROM "
                            + " OrderTrans IT"
                            + " INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId"
                            + " INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IsActive = '1'"
                            + " WHERE IM.OrderId='" + orderID
                            + "' AND IT.Tax6Percentage  > 0 AND IT.Tax6Amount > 0"
                            + " GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'||"
                            + " CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";
                    // The tax summary is passed to setTaxDetail, and the dialog is closed only
                    // after everything has been stored and shown.
                    DataHolder taxholder1 = QPOS.mDBAdapter.read(sql);
                    setTaxDetail(taxholder1);
                    dialog.dismiss();
                }
            }
        });
        // Cancel only closes the dialog. Order lines and totals are changed only in the Apply
        // handler.
        tvCancelDiscount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
