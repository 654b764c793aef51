package com.gartetro.qpos_mobile.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtPaymentAccount;
import java.util.List;

/**
 * Checkout screen for one order. It shows the gross, base, discount and per-tax amounts, accepts
 * an extra charge and a deduction, shows the round-off and a whole-number total, and starts
 * invoicing when the order is placed.
 */
public class CheckOutActivity extends BaseAppCompatActivity implements Constants {

    /**
     * Gives the anonymous listeners a context for showing toasts.
     */
    private CheckOutActivity mActivity;
    private ImageView ivBack;
    private LinearLayout llTaxDetail;
    private TextView tvCustomerName;
    private TextView tvGrossAmountValue;
    private TextView tvBaseAmountValue;

    private RelativeLayout relDiscountAmount;

    private TextView tvDiscountAmountValue;
    private TextView tvSubTotalAmountValue;
    private EditText edtOtherAdditionalAmountValue;
    private EditText edtOtherDeductionAmountValue;
    private TextView tvRoundOffAmountValue;
    private TextView tvTotalAmountValue;
    private Button btnPlaceOrder;
    private Utils utils;
    private double totalTax = 0;
    private double subTotal = 0, additionalCharge = 0, otherDeductions = 0;
    private double roundOffAmount = 0;
    private double total = 0;
    private boolean flag_invoice_printed = false;
    private boolean bloop = false;
    private boolean bthreadrunning = false;
    private String invoiceID2 = "";
    private String invoiceNumber2 = "";
    private String customer_name = "";
    private String customer_number = "";
    private String message = "";
    private List<DtPaymentAccount> listPaymentType;
    private InvoiceProcessing invoiceProcessing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_checkout);
        mActivity = this;
        utils = new Utils();
        findViews();
        receiveIntent();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result code of 0 is Activity.RESULT_CANCELED, so the calling screen sees the
                // checkout as cancelled.
                setResult(0);
                finish();
            }
        });

        String strQuery = "SELECT * FROM OrderMaster WHERE OrderId = '" + sqlLiteral(orderID) + "'";
        final DataHolder holderOfOrderMasterData = QPOS.mDBAdapter.read(strQuery);

        // Expects at least one OrderMaster row: get(0) throws when the id matches nothing. Amounts
        // are stored as text, so an empty or non-numeric value throws NumberFormatException. Only
        // the discount below is checked for empty text.
        double totalGrossAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("TotalGrossAmount"));
        final double totalBaseAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("TotalBaseAmount"));
        tvGrossAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalGrossAmount));
        tvBaseAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalBaseAmount));

        if (!((String) holderOfOrderMasterData.getRow().get(0).get("TotalDiscountAmount")).equalsIgnoreCase("")) {
            double totalDiscountAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("TotalDiscountAmount"));
            tvDiscountAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalDiscountAmount));
        }

        double subTotalAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
        // Math.round rounds half up to a whole unit, so 102.50 gives 103 and 102.49 gives 102. The
        // total is therefore always whole and shows as 103.00 when getDecimal() is 2.
        total = Math.round(subTotalAmount);
        tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
        // The total, subtotal and round-off views are display only. Focus and clicks are switched
        // off again after every recalculation.
        tvTotalAmountValue.setFocusable(false);
        tvTotalAmountValue.setFocusableInTouchMode(false);
        tvTotalAmountValue.setClickable(false);


        // Returns one row per tax label across the six tax slots of every line in this order. A
        // label reads type@percentage%(Incl) or (Excl), for example <type>@5%(Incl). A slot counts
        // only when its percentage and amount are both above zero and its tax master row is
        // active. Tax ids are compared without regard to case. UNION drops duplicate rows, so two
        // slots that give the same label and the same summed amount become one row.
        String strQueryTotalTax = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, " +
                "SUM(IT.Tax1Amount) AS Amount FROM  OrderTrans IT INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IsActive = '1' " +
                "WHERE IM.OrderId='" + sqlLiteral(orderID) + "' AND IT.Tax1Percentage  > 0 AND IT.Tax1Amount > 0 " +
                "GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| " +
                "CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                "UNION " +
                "SELECT TM.TaxType ||'@'|| IT.Tax2Percentage ||'%'|| CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, " +
                "SUM(IT.Tax2Amount) AS Amount FROM  OrderTrans IT INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IsActive = '1' " +
                "WHERE IM.OrderId='" + sqlLiteral(orderID) + "' AND IT.Tax2Percentage  > 0 AND IT.Tax2Amount > 0 " +
                "GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| " +
                "CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                "UNION " +
                "SELECT TM.TaxType ||'@'|| IT.Tax3Percentage ||'%'|| CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, " +
                "SUM(IT.Tax3Amount) AS Amount FROM  OrderTrans IT INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IsActive = '1' " +
                "WHERE IM.OrderId='" + sqlLiteral(orderID) + "' AND IT.Tax3Percentage  > 0 AND IT.Tax3Amount > 0 " +
                "GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| " +
                "CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                "UNION " +
                "SELECT TM.TaxType ||'@'|| IT.Tax4Percentage ||'%'|| CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, " +
                "SUM(IT.Tax4Amount) AS Amount FROM  OrderTrans IT INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IsActive = '1' " +
                "WHERE IM.OrderId='" + sqlLiteral(orderID) + "' AND IT.Tax4Percentage  > 0 AND IT.Tax4Amount > 0 " +
                "GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| " +
                "CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                "UNION " +
                "SELECT TM.TaxType ||'@'|| IT.Tax5Percentage ||'%'|| CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, " +
                "SUM(IT.Tax5Amount) AS Amount FROM  OrderTrans IT INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IsActive = '1' " +
                "WHERE IM.OrderId='" + sqlLiteral(orderID) + "' AND IT.Tax5Percentage  > 0 AND IT.Tax5Amount > 0 " +
                "GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| " +
                "CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                "UNION " +
                "SELECT TM.TaxType ||'@'|| IT.Tax6Percentage ||'%'|| " +
                "CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, " +
                "SUM(IT.Tax6Amount) AS Amount FROM  OrderTrans IT " +
                "INNER JOIN OrderMaster IM on IM.OrderId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IsActive = '1' " +
                "WHERE IM.OrderId='" + sqlLiteral(orderID) + "' AND IT.Tax6Percentage  > 0 AND IT.Tax6Amount > 0 " +
                "GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| " +
                "CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";
        DataHolder mTaxRes = QPOS.mDBAdapter.read(strQueryTotalTax);

        if (mTaxRes.getRow().size() > 0) {
            setTaxDetail(mTaxRes);
        }
        // Inclusive and exclusive taxes are both added into totalTax. No rows leaves it at 0.
        for (int c = 0; c < mTaxRes.getRow().size(); c++) {
            totalTax = totalTax + Double.parseDouble((String) mTaxRes.getRow().get(c).get("Amount"));
        }
        // This subtotal is base plus tax. The text watchers below replace it with the stored
        // SubTotalAmount.
        subTotal = totalTax + totalBaseAmount;
        tvSubTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", subTotal));
        tvSubTotalAmountValue.setFocusable(false);
        tvSubTotalAmountValue.setFocusableInTouchMode(false);
        tvSubTotalAmountValue.setClickable(false);

        // Exactly one of the four blocks below runs, chosen by which extra-amount fields are
        // empty. Each one parses the formatted total back from the view, so the default locale
        // must format with a '.' decimal point for Double.parseDouble to accept it.
        if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            // Example: total 103, tax 12.30 and base 90.20 give a round-off of 103 - 102.50 =
            // 0.50.
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) -
                    (totalTax + totalBaseAmount);
        }
        if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) -
                    (totalTax + totalBaseAmount +
                            Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()) -
                            Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()));
        }
        if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) -
                    (totalTax + totalBaseAmount +
                            Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()));
        }
        if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) -
                    (totalTax + totalBaseAmount -
                            Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()));
        }
        tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
        tvRoundOffAmountValue.setFocusable(false);
        tvRoundOffAmountValue.setFocusableInTouchMode(false);
        tvRoundOffAmountValue.setClickable(false);
        tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));

//ADDITIONAL AMOUNT
        edtOtherAdditionalAmountValue.setHint("00.00");
        edtOtherAdditionalAmountValue.setFocusableInTouchMode(true);
        edtOtherAdditionalAmountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // After a '.' is typed, the key listener allows digits only, so a second '.'
                // cannot be entered. Without a '.', the point is allowed again. A leading '.'
                // clears the field. Text such as "5." still parses, as 5.0.
                if (edtOtherAdditionalAmountValue.getText().toString().contains(".")) {
                    if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                        if (edtOtherAdditionalAmountValue.getText().toString().charAt(0) == '.') {
                            // setText calls this watcher again at once. The nested call
                            // recalculates with the empty field, and then this call carries on and
                            // reads the same empty text.
                            edtOtherAdditionalAmountValue.setText("");
                        }
                    }
                    edtOtherAdditionalAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edtOtherAdditionalAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }
                //1st Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Every branch starts again from the stored SubTotalAmount, so repeated edits
                    // never add up on earlier results.
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = 0;
                    otherDeductions = 0;
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = 0;
                    otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                }
                //3rd Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                    otherDeductions = 0;
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // The deduction may not be more than SubTotalAmount plus the extra charge.
                    // With a subtotal of 100 and a charge of 10, a deduction of 110 is accepted
                    // and gives a total of 0, while 111 is rejected.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) >
                            (Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount")) +
                                    Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()))) {
                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        // Clearing the deduction field runs the deduction watcher before this
                        // method goes on. This method then uses a deduction of 0.
                        edtOtherDeductionAmountValue.setText("");
                        subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = 0;
                    } else {
                        subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                    }
                }
                // Example: 102.40 + 5 - 2.50 = 104.90, which rounds to 105.
                total = subTotal + additionalCharge - otherDeductions;
                total = Math.round(total);

                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                tvTotalAmountValue.setFocusable(false);
                tvTotalAmountValue.setFocusableInTouchMode(false);
                tvTotalAmountValue.setClickable(false);
                //1st Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // The round-off is the converted total minus base + tax + charge - deduction.
                    // An empty field counts as 0 in each of the four forms.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0 - 0);
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0
                                    - otherDeductions);
                }
                //3rd Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge - 0);
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge
                                    - otherDeductions);
                }
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                tvRoundOffAmountValue.setFocusable(false);
                tvRoundOffAmountValue.setFocusableInTouchMode(false);
                tvRoundOffAmountValue.setClickable(false);
                // This shows roundOffConvert(total) in place of the plain rounded total shown a
                // few lines earlier.
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes the round-off again with the value last computed in onTextChanged,
                // including a value computed by a nested call.
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
            }
        });

//DEDUCTION AMOUNT
        edtOtherDeductionAmountValue.setHint("00.00");
        edtOtherDeductionAmountValue.setFocusableInTouchMode(true);
        edtOtherDeductionAmountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same input rules as the extra-charge field: one '.' at most, and a leading '.'
                // clears the field.
                if (edtOtherDeductionAmountValue.getText().toString().contains(".")) {
                    if (!edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                        if (edtOtherDeductionAmountValue.getText().toString().charAt(0) == '.') {
                            edtOtherDeductionAmountValue.setText("");
                        }
                    }
                    edtOtherDeductionAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edtOtherDeductionAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }

                //1st Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = 0;
                    otherDeductions = 0;
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // With no extra charge, the deduction may not be more than SubTotalAmount.
                    // With a subtotal of 100, a deduction of 100.01 is rejected and 100 gives a
                    // total of 0.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) >
                            Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"))) {
                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        // This re-enters the watcher with an empty field. That nested call takes
                        // the first or third branch before this call continues.
                        edtOtherDeductionAmountValue.setText("");
                        subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                        additionalCharge = 0;
                        otherDeductions = 0;
                    } else {
                        subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                        additionalCharge = 0;
                        otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                    }
                }
                //3rd Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                    otherDeductions = 0;
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // With both fields filled, the cap is SubTotalAmount plus the extra charge,
                    // the same rule the extra-charge watcher applies.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) >
                            (Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount")) +
                                    Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()))) {
                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        edtOtherDeductionAmountValue.setText("");
                        subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = 0;
                    } else {
                        subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                    }
                }
                // Charges and deductions are applied to the stored subtotal and the result is
                // rounded to a whole unit, exactly as in the extra-charge watcher.
                total = subTotal + additionalCharge - otherDeductions;
                total = Math.round(total);

                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                tvTotalAmountValue.setFocusable(false);
                tvTotalAmountValue.setFocusableInTouchMode(false);
                tvTotalAmountValue.setClickable(false);
                //1st Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0 - 0);
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0
                                    - otherDeductions);
                }
                //3rd Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge - 0);
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge
                                    - otherDeductions);
                }
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));

                tvRoundOffAmountValue.setFocusable(false);
                tvRoundOffAmountValue.setFocusableInTouchMode(false);
                tvRoundOffAmountValue.setClickable(false);
                // Both watchers must finish with the same sequence of writes, or the total and
                // round-off shown would depend on which field was edited last.
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
            }
        });
//DISCOUNT DIALOG
        tvDiscountAmountValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The discount dialog works from the gross amount text as shown, so it uses the
                // formatted value and not the stored one.
                openDiscountDialogAndCalculateDiscount(tvGrossAmountValue.getText().toString().trim());
            }
        });

        // When at least one payment account is loaded, the config id of the first one is stored in
        // the session.
        listPaymentType = getPaymentTypeFromDB();
        if (listPaymentType != null && listPaymentType.size() > 0) {
            SessionManager.configuredAccountId(listPaymentType.get(0).getAccountConfigId());
        }
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placing the order needs a total on screen, at least one payment account, and a
                // number range for document type 'SI' in the session's year key.
                if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    if (Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) >=
                            Double.parseDouble(tvTotalAmountValue.getText().toString().trim())) {
                        if (listPaymentType != null && listPaymentType.size() > 0) {
                            String strQueryNumberRangeMaster = "SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SI' AND Year = '" + SessionManager.getYearKey() + "'";
                            DataHolder holder_nmrrngmaster = QPOS.mDBAdapter.read(strQueryNumberRangeMaster);
                            if (holder_nmrrngmaster != null && holder_nmrrngmaster.getRow().size() > 0) {
                                // Clicks are switched off before the task starts, so further taps
                                // cannot start another InvoiceProcessing while this one runs.
                                btnPlaceOrder.setClickable(false);
                                invoiceProcessing = new InvoiceProcessing();
                                invoiceProcessing.execute();
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_invalid_year_key));
                            }
                        } else {
                            // Loads the accounts again, so the next tap can go on if accounts are
                            // available by then.
                            listPaymentType = getPaymentTypeFromDB();
                            Toast.showShortToast(mActivity, "Can\u2019t Close Order, please try again.");
                        }
                    } else {
                        Toast.showShortToast(mActivity, "Can\u2019t Close Order, full payment yet not received.");
                    }
                } else {
                    Toast.showShortToast(mActivity, "Can\u2019t Close Order, full payment yet not received.");
                }
            }
        });
    }

    /**
     * Escapes a value for use inside a single-quoted SQL literal by doubling each apostrophe, so
     * ab'c becomes ab''c. String.valueOf turns null into the text "null", so a null id matches
     * that literal text and never SQL NULL.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

}
