/*
 * Shows the checkout summary for a sales return held in SalesReturnTempMaster and
 * SalesReturnTempTrans, and on confirmation moves it into SalesReturnMaster and SalesReturnTrans.
 * onCreate reads the temporary master row and the per-tax sums to fill the totals, and two text
 * watchers recompute the payable total and the round-off whenever the additional-charge or
 * deduction field changes. The place-order button checks for active payment methods and an 'SR'
 * number range, then runs OrderProcessing, whose background step calls printInvoice to number,
 * copy and settle the return. printInvoice may start PrintThread, which formats the receipt
 * through printMahendraInvoice and sends it line by line to the SDK printer. The fields total,
 * roundOffAmount, flag_invoice_printed, bloop and bthreadrunning are shared between the UI thread,
 * the AsyncTask and the print thread.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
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
import android.widget.TextView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtPaymentAccount;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import wangpos.sdk4.libbasebinder.Printer;

/**
 * Implements Constants so its members can be used unqualified. masterID is assigned in
 * OrderProcessing, so it is a mutable field inherited from BaseAppCompatActivity, not an interface
 * constant. It keys every temporary-table query in this activity, and after a successful run it is
 * reset to an empty string.
 */
public class SalesReturnCheckOutActivity extends BaseAppCompatActivity implements Constants {

    private TextView tvTitle, tvGrossAmountValue, tvBaseAmountValue, tvSubTotalAmountValue, tvRoundOffAmountValue, tvTotalAmountValue, tvDiscountAmountValue, tvCustomerName;
    private ImageView ivBack;
    private Button btnPlaceOrder;
    private LinearLayout llTaxDetail;
    private Utils utils;
    /**
     * totalTax accumulates the per-tax amounts read in onCreate and never changes afterwards.
     * subTotal, additionalCharge and otherDeductions are rewritten by the two text watchers on
     * every keystroke. total holds the rounded payable amount, which later feeds the cash payment
     * row and the printed Total line. roundOffAmount is the value shown in the round-off view.
     */
    private double totalTax = 0.0, subTotal = 0.0, additionalCharge = 0.0, otherDeductions = 0.0, roundOffAmount = 0.0, total = 0.0;
    /**
     * id receives a fresh UUID in printInvoice and becomes both the InvoiceId of the new
     * SalesReturnMaster row and the MasterId of each SalesReturnTrans row copied with it.
     * order_type is written unchanged into the InvoiceType column.
     */
    private String id = "", order_type = "SR", customer_name = "";
    private EditText edtOtherDeductionAmountValue, edtOtherAdditionalAmountValue;
    private SalesReturnCheckOutActivity mActivity;
    private List<DtPaymentAccount> listPaymentType;
    /**
     * Set by printInvoice when a SalesReturnMaster row already exists for masterID. It then skips
     * the copy-and-number step, and printMahendraInvoice heads the receipt DUPLICATE SALES RETURN
     * instead of ORIGINAL SALES RETURN.
     */
    private boolean flag_invoice_printed = false;
    private OrderProcessing mOrderProcessing;
    /**
     * bloop decides whether PrintThread repeats its print loop; printInvoice clears it before
     * starting a thread, so one pass runs. bthreadrunning is true while a PrintThread is inside
     * run(), and it stops printInvoice from starting a second thread at the same time.
     */
    private boolean bloop = false, bthreadrunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before the content view is set, so this call
        // and the fullscreen flag must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_checkout);
        mActivity = this;
        // Supplies roundOffConvert for the totals and the fixed-width text padding used to build
        // the receipt.
        utils = new Utils();
        // findViews has to run first, because receiveIntent writes to tvCustomerName and the code
        // below uses every view it looks up.
        findViews();
        receiveIntent();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Reads the temporary master row for the current masterID. The rest of onCreate calls
        // get(0) on the result, so it needs at least one row to exist for masterID.
        String strQuery = "SELECT * FROM SalesReturnTempMaster WHERE MasterId = '" + masterID + "'";
        DataHolder holderOfOrderMasterData = QPOS.mDBAdapter.read(strQuery);
        double totalGrossAmount = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("TotalGrossAmount"));
        double totalBaseAmount = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("TotalBaseAmount"));
        tvGrossAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalGrossAmount));
        tvBaseAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalBaseAmount));
        // The stored SubTotalAmount is rounded to a whole unit with Math.round. For example,
        // "123.45" becomes 123, which shows as "123.00" when SessionManager.getDecimal() is 2.
        total = Math.round(Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount")));
        tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
        // Total, sub-total and round-off are computed values. Making their views non-focusable and
        // non-clickable leaves only the two edit fields for the user to change.
        tvTotalAmountValue.setFocusable(false);
        tvTotalAmountValue.setFocusableInTouchMode(false);
        tvTotalAmountValue.setClickable(false);
        // Builds one SELECT per tax slot 1 to 6 and joins them with UNION. Each sums TaxNAmount
        // over the temporary lines of this masterID, grouped by a label of the form
        // TaxType@percentage%(Incl) or (Excl). Only TaxMaster rows with IsActive '1' and lines
        // with a positive percentage and amount take part. For example, two lines with slot-1 tax
        // type GST at a stored 5, exclusive, amounts 2.5 and 1.5, give one row named GST@5%(Excl)
        // with Amount 4.0.
        String strTax = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' " +
                "ELSE '(Excl)' END AS Name, SUM(IT.Tax1Amount) AS Amount FROM " + " SalesReturnTempTrans IT INNER JOIN SalesReturnTempMaster IM on IM.MasterId = IT.MasterId INNER JOIN" +
                " TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IsActive = '1' " + "WHERE IM.MasterId='" + masterID +
                "' AND IT.Tax1Percentage  > 0 AND IT.Tax1Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| " +
                "CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax2Percentage ||'%'|| " +
                "CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax2Amount) AS Amount FROM  SalesReturnTempTrans IT INNER JOIN SalesReturnTempMaster IM on IM.MasterId = IT.MasterId INNER JOIN " +
                "TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IsActive = '1' " + "WHERE IM.MasterId='" + masterID +
                "' AND IT.Tax2Percentage  > 0 AND IT.Tax2Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| " +
                "CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax3Percentage ||'%'|| " +
                "CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax3Amount) AS Amount FROM  SalesReturnTempTrans IT INNER JOIN SalesReturnTempMaster IM on IM.MasterId = IT.MasterId INNER JOIN " +
                "TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IsActive = '1' " + "WHERE IM.MasterId='" + masterID +
                "' AND IT.Tax3Percentage  > 0 AND IT.Tax3Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| " +
                "CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax4Percentage ||'%'|| " +
                "CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax4Amount) AS Amount FROM  SalesReturnTempTrans IT INNER JOIN SalesReturnTempMaster IM on IM.MasterId = IT.MasterId INNER JOIN " +
                "TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IsActive = '1' " + "WHERE IM.MasterId='" + masterID +
                "' AND IT.Tax4Percentage  > 0 AND IT.Tax4Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| " +
                "CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax5Percentage ||'%'|| " +
                "CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax5Amount) AS Amount FROM  SalesReturnTempTrans IT INNER JOIN SalesReturnTempMaster IM on IM.MasterId = IT.MasterId INNER JOIN " +
                "TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IsActive = '1' " + "WHERE IM.MasterId='" + masterID +
                "' AND IT.Tax5Percentage  > 0 AND IT.Tax5Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| " +
                "CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax6Percentage ||'%'|| " +
                "CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax6Amount) AS Amount FROM  SalesReturnTempTrans IT INNER JOIN SalesReturnTempMaster IM on IM.MasterId = IT.MasterId INNER JOIN " +
                "TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IsActive = '1' " + "WHERE IM.MasterId='" + masterID +
                "' AND IT.Tax6Percentage  > 0 AND IT.Tax6Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| " +
                "CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";
        DataHolder dataHolderOfTax = QPOS.mDBAdapter.read(strTax);
        // The tax panel is filled only when at least one tax row came back. Otherwise llTaxDetail
        // keeps whatever visibility the layout gives it.
        if (dataHolderOfTax.getRow().size() > 0) {
            setTaxDetail(dataHolderOfTax);
        }
        // Adds up every returned Amount, inclusive and exclusive alike, into totalTax.
        for (int i = 0; i < dataHolderOfTax.getRow().size(); i++) {
            totalTax = totalTax + Double.parseDouble((dataHolderOfTax.getRow().get(i)).get("Amount"));
        }
        // This subTotal is tax plus base amount. For example, a base of 100 and tax of 18 give
        // 118.00. The watchers later replace subTotal with the stored SubTotalAmount instead.
        subTotal = totalTax + totalBaseAmount;
        tvSubTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", subTotal));
        tvSubTotalAmountValue.setFocusable(false);
        tvSubTotalAmountValue.setFocusableInTouchMode(false);
        tvSubTotalAmountValue.setClickable(false);
        // The four blocks below are mutually exclusive tests on which of the two fields is empty,
        // so exactly one sets the starting round-off. Round-off is the displayed total minus the
        // computed amount. For example, a displayed 118.00 and tax plus base of 117.60 give 0.40.
        if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) - ((totalTax + totalBaseAmount) + 0.0 - 0.0);
        }
        if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) - ((totalTax + totalBaseAmount)
                    + Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()) - Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()));
        }
        if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) - ((totalTax + totalBaseAmount)
                    + Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()));
        }
        if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) - ((totalTax + totalBaseAmount)
                    - Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()));
        }
        // Discount is shown only when the stored TotalDiscountAmount string is non-empty.
        // Otherwise the view keeps its layout text.
        if (!((holderOfOrderMasterData.getRow().get(0)).get("TotalDiscountAmount")).equalsIgnoreCase("")) {
            double totalDiscountAmount = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("TotalDiscountAmount"));
            tvDiscountAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalDiscountAmount));
        }
        tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
        tvRoundOffAmountValue.setFocusable(false);
        tvRoundOffAmountValue.setFocusableInTouchMode(false);
        tvRoundOffAmountValue.setClickable(false);

        tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
        edtOtherAdditionalAmountValue.setHint("00.00");
        edtOtherAdditionalAmountValue.setFocusableInTouchMode(true);
        // Runs on every edit of the additional-charge field. It recomputes total and round-off
        // from the stored SubTotalAmount, the current additional charge and the current deduction.
        edtOtherAdditionalAmountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Allow at most one decimal point, and not as the first character
                if (edtOtherAdditionalAmountValue.getText().toString().contains(".")) {
                    // A leading point clears the field. That setText call fires this watcher again
                    // with empty text, which then falls into the empty-field branch below.
                    if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherAdditionalAmountValue.getText().toString().charAt(0) == '.') {
                        edtOtherAdditionalAmountValue.setText("");
                    }
                    // Once the text holds a point, the key listener allows digits only, so a
                    // second point cannot be typed. Deleting the point restores the
                    // digits-and-point listener on the next change.
                    edtOtherAdditionalAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edtOtherAdditionalAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }
                // These four blocks cover every empty/non-empty combination of the two fields, and
                // each one resets subTotal to the stored SubTotalAmount before taking the charge
                // and deduction from the fields, with an empty field counted as 0.0.
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                    additionalCharge = 0.0;
                    otherDeductions = 0.0;
                }
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                    additionalCharge = 0.0;
                    otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                    additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                    otherDeductions = 0.0;
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // A deduction may not exceed the stored sub-total plus the additional charge.
                    // For example, with sub-total 118 and charge 10, a deduction of 130 shows the
                    // toast, clears the deduction field and treats the deduction as 0.0. Clearing
                    // the field also fires the deduction watcher.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) > Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount")) + Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim())) {
                        Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        edtOtherDeductionAmountValue.setText("");
                        subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = 0.0;
                    } else {
                        subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                    }
                }
                // For example, 118.4 + 10 − 5.3 = 123.1, and Math.round turns it into 123.
                total = subTotal + additionalCharge - otherDeductions;
                total = Math.round(total);
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                tvTotalAmountValue.setFocusable(false);
                tvTotalAmountValue.setFocusableInTouchMode(false);
                tvTotalAmountValue.setClickable(false);
                // Round-off is roundOffConvert(total) minus base plus tax plus charge minus
                // deduction. It records how far the payable amount is from the unrounded
                // components, and each of the four cases puts in only the adjustments actually
                // entered.
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + 0.0 - 0.0);
                }
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + 0.0 - otherDeductions);
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + additionalCharge - 0.0);
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + additionalCharge - otherDeductions);
                }
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                tvRoundOffAmountValue.setFocusable(false);
                tvRoundOffAmountValue.setFocusableInTouchMode(false);
                tvRoundOffAmountValue.setClickable(false);

                // Overwrites the total view again, this time with roundOffConvert(total). The
                // value printInvoice later stores as TotalAmount comes from this text.
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-shows the roundOffAmount computed in onTextChanged, so the view matches the
                // field even after a nested setText pass.
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
            }
        });

        edtOtherDeductionAmountValue.setHint("00.00");
        edtOtherDeductionAmountValue.setFocusableInTouchMode(true);
        // Mirrors the additional-charge watcher for the deduction field, with one added guard for
        // the case where only a deduction is entered.
        edtOtherDeductionAmountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Allow at most one decimal point, and not as the first character
                if (edtOtherDeductionAmountValue.getText().toString().contains(".")) {
                    if (!edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().charAt(0) == '.') {
                        edtOtherDeductionAmountValue.setText("");
                    }
                    edtOtherDeductionAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edtOtherDeductionAmountValue.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                    additionalCharge = 0.0;
                    otherDeductions = 0.0;
                }

                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // With no additional charge, the deduction is checked against the stored
                    // SubTotalAmount alone. For example, a sub-total of 118 and a deduction of 120
                    // give the toast, a cleared field and a deduction of 0.0.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) > Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"))) {
                        Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        edtOtherDeductionAmountValue.setText("");
                        subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                        otherDeductions = 0.0;
                        additionalCharge = 0.0;
                    } else {
                        subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                        additionalCharge = 0.0;
                        otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                    }
                }

                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                    additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                    otherDeductions = 0.0;
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) > Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount")) + Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim())) {
                        Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        edtOtherDeductionAmountValue.setText("");
                        subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = 0.0;
                    } else {
                        subTotal = Double.parseDouble((holderOfOrderMasterData.getRow().get(0)).get("SubTotalAmount"));
                        additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                        otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                    }
                }
                // Same formula as the other watcher, so both fields always produce the same total
                // for the same pair of inputs.
                total = subTotal + additionalCharge - otherDeductions;
                total = Math.round(total);
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                tvTotalAmountValue.setFocusable(false);
                tvTotalAmountValue.setFocusableInTouchMode(false);
                tvTotalAmountValue.setClickable(false);
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + 0.0 - 0.0);
                }
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + 0.0 - otherDeductions);
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + additionalCharge - 0.0);
                }
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("") && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    roundOffAmount = utils.roundOffConvert(total) - ((totalBaseAmount + totalTax) + additionalCharge - otherDeductions);
                }
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                tvRoundOffAmountValue.setFocusable(false);
                tvRoundOffAmountValue.setFocusableInTouchMode(false);
                tvRoundOffAmountValue.setClickable(false);
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
            }
        });

        // getPaymentTypeFromDB already sets the session account from the first CASH row. The next
        // statement then overwrites it with the first row's AccountConfigId, so the first active
        // payment method is the one that ends up configured.
        listPaymentType = getPaymentTypeFromDB();
        if (listPaymentType != null && listPaymentType.size() > 0) {
            SessionManager.configuredAccountId(listPaymentType.get(0).getAccountConfigId());
        }

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing needs a non-empty total, at least one active payment method and an 'SR'
                // NumberRangeMaster row for the session year. Each failed check shows a toast and
                // writes nothing.
                if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    if (Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) >= Double.parseDouble(tvTotalAmountValue.getText().toString().trim())) {
                        if (listPaymentType != null && listPaymentType.size() > 0) {
                            // This check requires a NumberRangeMaster row for DocTypeCode 'SR' in
                            // the current year key. The number actually assigned when saving is
                            // read from that same 'SR' row in printInvoice.
                            String strQuery = "SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SR' AND Year = '" + SessionManager.getYearKey() + "'";
                            DataHolder dataHolder = QPOS.mDBAdapter.read(strQuery);
                            if (dataHolder != null && dataHolder.getRow().size() > 0) {
                                // The button is disabled before the task starts so that a second
                                // tap cannot start a second OrderProcessing. onPostExecute makes
                                // it clickable again.
                                btnPlaceOrder.setClickable(false);
                                mOrderProcessing = new OrderProcessing();
                                mOrderProcessing.execute();
                            } else {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_invalid_year_key));
                            }
                        } else {
                            // Reloads the payment methods so that a later tap can pass this check
                            // if methods have been added since.
                            listPaymentType = getPaymentTypeFromDB();
                            Toast.showShortToast(mActivity, "Can’t Close Order, please try again.");
                        }
                    } else {
                        Toast.showShortToast(mActivity, "Can’t Close Order, full payment yet not received.");
                    }
                } else {
                    Toast.showShortToast(mActivity, "Can’t Close Order, full payment yet not received.");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving through back returns RESULT_CANCELED without touching the temporary tables, the
        // same as the back icon.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Binds the views, sets the title and button label, and enables or disables the charge,
     * deduction and discount views according to the session permissions.
     */
    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.lbl_sales_return));
        tvGrossAmountValue = (TextView) findViewById(R.id.tvGrossAmountValue);
        tvBaseAmountValue = (TextView) findViewById(R.id.tvBaseAmountValue);
        tvSubTotalAmountValue = (TextView) findViewById(R.id.tvSubTotalAmountValue);
        tvRoundOffAmountValue = (TextView) findViewById(R.id.tvRoundOffAmountValue);
        tvTotalAmountValue = (TextView) findViewById(R.id.tvTotalAmountValue);
        tvDiscountAmountValue = (TextView) findViewById(R.id.tvDiscountAmountValue);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
        btnPlaceOrder.setText(getString(R.string.lbl_sales_return));
        llTaxDetail = (LinearLayout) findViewById(R.id.llTaxDetail);
        edtOtherAdditionalAmountValue = (EditText) findViewById(R.id.edtOtherAdditionalAmountValue);
        edtOtherDeductionAmountValue = (EditText) findViewById(R.id.edtOtherDeductionAmountValue);
        // A disabled field stays empty, so its watcher branches always see it as zero.
        if (SessionManager.isAdditionalChargeNotAllowed()) {
            edtOtherAdditionalAmountValue.setEnabled(false);
        } else {
            edtOtherAdditionalAmountValue.setEnabled(true);
        }
        if (SessionManager.isAdditionalDeductionNotAllowed()) {
            edtOtherDeductionAmountValue.setEnabled(false);
        } else {
            edtOtherDeductionAmountValue.setEnabled(true);
        }
        if (SessionManager.isManualDiscountNotAllowed()) {
            tvDiscountAmountValue.setEnabled(false);
        } else {
            tvDiscountAmountValue.setEnabled(true);
        }
    }

    /**
     * Takes the customer name from the "name" extra. When there are no extras at all,
     * tvCustomerName keeps its layout visibility.
     */
    private void receiveIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }
            // A non-empty name is shown as "<name>'s Order". An empty one hides the view.
            if (!customer_name.equalsIgnoreCase("")) {
                tvCustomerName.setVisibility(View.VISIBLE);
                tvCustomerName.setText(customer_name + "'s Order");
            } else {
                tvCustomerName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears llTaxDetail and rebuilds it with one horizontal row per tax result: the label, then
     * the amount formatted to the session's decimal places. Both text views have weight 1, so they
     * share the row width equally. Each row and text view is tagged with its index.
     */
    private void setTaxDetail(DataHolder taxItemData) {
        llTaxDetail.setVisibility(View.VISIBLE);
        llTaxDetail.removeAllViews();
        if (taxItemData != null) {
            for (int i = 0; i < taxItemData.getRow().size(); i++) {
                LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParameters.weight = 1.0f;
                layoutParameters.setMargins(0, 0, 0, 2);
                LinearLayout row = new LinearLayout(mActivity);
                row.setLayoutParams(layoutParameters);
                row.setTag(i);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutParametersForTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParametersForTextView.weight = 1.0f;

                TextView textView = (TextView) mActivity.getLayoutInflater().inflate(R.layout.custom_textview, null);
                TextView textView1 = textView;
                textView1.setLayoutParams(layoutParametersForTextView);
                textView1.setTag(i);
                textView1.setText(((LinkedHashMap<String, String>) taxItemData.getRow().get(i)).get("Name"));
                textView1.setSingleLine(true);

                TextView textView2 = (TextView) mActivity.getLayoutInflater().inflate(R.layout.custom_textview_with_border, null);
                textView2.setLayoutParams(layoutParametersForTextView);
                textView2.setTag(i);
                textView2.setText(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(((LinkedHashMap<String, String>) taxItemData.getRow().get(i)).get("Amount"))));
                textView2.setSingleLine(true);
                row.addView(textView1);
                row.addView(textView2);
                llTaxDetail.addView(row);
            }
        }
    }

    /**
     * Maps every active PaymentMethod row to a DtPaymentAccount. When there are no rows it returns
     * an empty list, not null.
     */
    private List<DtPaymentAccount> getPaymentTypeFromDB() {
        DataHolder holder;
        DtPaymentAccount dtPaymentAccount;
        List<DtPaymentAccount> listpayment = new ArrayList<>();
        String strQuery = "SELECT * FROM PaymentMethod WHERE IsActive = '1'";
        holder = QPOS.mDBAdapter.read(strQuery);
        if (holder != null && holder.getRow().size() > 0) {
            for (int j = 0; j < holder.getRow().size(); j++) {
                dtPaymentAccount = new DtPaymentAccount();
                dtPaymentAccount.setAccountConfigId((holder.getRow().get(j)).get("AccountConfigId"));
                dtPaymentAccount.setPaymentModeId((holder.getRow().get(j)).get("PaymentModeId"));
                dtPaymentAccount.setPaymentModeName((holder.getRow().get(j)).get("PaymentModeName"));
                dtPaymentAccount.setPaymentType((holder.getRow().get(j)).get("PaymentType"));
                dtPaymentAccount.setPaymentTypeName((holder.getRow().get(j)).get("PaymentTypeName"));
                dtPaymentAccount.setPaymentAccountId((holder.getRow().get(j)).get("PaymentAccountId"));
                dtPaymentAccount.setPaymentAccountName((holder.getRow().get(j)).get("PaymentAccountName"));
                dtPaymentAccount.setVoucherTypeId((holder.getRow().get(j)).get("VoucherTypeId"));
                dtPaymentAccount.setPaymentVoucherName((holder.getRow().get(j)).get("PaymentVoucherName"));
                listpayment.add(dtPaymentAccount);
            }
        }
        if (listpayment.size() > 0) {
            for (int j = 0; j < listpayment.size(); j++) {
                // When any row has PaymentType CASH, the session account is set from that
                // row, and the loop stops at the first match.
                if (listpayment.get(j).getPaymentType().equalsIgnoreCase("CASH")) {
                    SessionManager.configuredAccountId(listpayment.get(j).getAccountConfigId());
                    break;
                }
            }
            // Refreshes the total view from the current total through roundOffConvert. At the
            // onCreate call, total is still the rounded stored sub-total.
            tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            return listpayment;
        }
        return listpayment;
    }

    /**
     * In this class it is called only from OrderProcessing, with closeOrder and reprint both true.
     * That sets the order status to CLOSE and sends control to the second branch further down,
     * which may print and then writes the payment, goods-issue and invoice updates.
     */
    private void printInvoice(boolean closeOrder, boolean reprint) {
        Calendar cal = Calendar.getInstance();
        String strQuery = "SELECT * FROM SalesReturnTempMaster WHERE MasterId = '" + masterID + "'";
        DataHolder holderOfOrderTempMasterData = QPOS.mDBAdapter.read(strQuery);

        strQuery = "SELECT * FROM SalesReturnTempTrans WHERE MasterId = '" + masterID + "'";
        DataHolder holderOfOrderTempTransData = QPOS.mDBAdapter.read(strQuery);

        // A SalesReturnMaster row whose MasterTempId equals masterID means this return was already
        // saved. In that case the copy below is skipped and only the status is updated.
        strQuery = "SELECT * FROM SalesReturnMaster WHERE MasterTempId ='" + masterID + "'";
        DataHolder holderOfOrderMasterData = QPOS.mDBAdapter.read(strQuery);
        if (holderOfOrderMasterData != null && holderOfOrderMasterData.getRow().size() > 0) {
            for (int i = 0; i < holderOfOrderMasterData.getRow().size(); i++) {
                if ((holderOfOrderMasterData.getRow().get(i)).get("MasterTempId").equalsIgnoreCase(masterID)) {
                    flag_invoice_printed = true;
                    break;
                }
            }
        }
        if (!flag_invoice_printed) {
            // The new UUID becomes the InvoiceId of the saved return and the MasterId of its
            // lines.
            id = UUID.randomUUID().toString();
            // Display id: Prefix + zero padding + number + Suffix
            Double additionalAmountValue, deductionAmountValue, roundOffAmount;
            int invoiceNumberExtracted;
            String invoiceNumberFormatted = "";

            // The next number is the InvoiceNumber of the last row this query returns, plus one.
            // If no return has been saved yet, it is the range's LastNo plus one instead. For
            // example, a last number of "0007" parses to 7 and gives 8.
            DataHolder dbHoldInvoiceNo = QPOS.mDBAdapter.read("SELECT InvoiceNumber FROM SalesReturnMaster");
            strQuery = "SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SR' AND Year = '" + SessionManager.getYearKey() + "'";
            DataHolder dataHolderNumberRange = QPOS.mDBAdapter.read(strQuery);
            if (dbHoldInvoiceNo.getRow().size() > 0) {
                invoiceNumberExtracted = Integer.parseInt((dbHoldInvoiceNo.getRow().get(dbHoldInvoiceNo.getRow().size() - 1)).get("InvoiceNumber")) + 1;
            } else {
                // This needs a NumberRangeMaster row for 'SR' and the session year. The button
                // handler checks for one before starting the task.
                invoiceNumberExtracted = Integer.parseInt((dataHolderNumberRange.getRow().get(0)).get("LastNo")) + 1;
            }
            // Left-pads with zeros up to NumLen. For example, NumLen 4 and number 8 give "0008",
            // and with Prefix "SR/" and an empty Suffix the display id becomes "SR/0008".
            if (String.valueOf(invoiceNumberExtracted).length() < Integer.parseInt((dataHolderNumberRange.getRow().get(0)).get("NumLen"))) {
                for (int i = 0; i < Integer.parseInt((dataHolderNumberRange.getRow().get(0)).get("NumLen")) - String.valueOf(invoiceNumberExtracted).length(); i++) {
                    invoiceNumberFormatted = invoiceNumberFormatted + "0";
                }
            }
            String orderStatus = closeOrder ? "CLOSE" : "OPEN";
            double totalGrossAmount = 0, totalBaseAmount = 0, subTotalAmount = 0;
            additionalAmountValue = 0.0;
            deductionAmountValue = 0.0;
            roundOffAmount = 0.0;
            // An empty additional-charge, deduction or round-off view is stored as 0.0. Otherwise
            // the stored value is the parsed text of that view.
            if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                additionalAmountValue = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
            }
            if (!edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                deductionAmountValue = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
            }
            if (!tvRoundOffAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                roundOffAmount = Double.parseDouble(tvRoundOffAmountValue.getText().toString().trim());
            }
            // Most columns are copied from the temporary master row. AgainstInvoiceId takes the
            // temporary row's InvoiceId, TotalAmount takes the displayed total text, DiscountBy
            // and DiscountDate record the current user and time, and SubmittedToServer starts as
            // "false".
            QPOS.mDBAdapter.insert("SalesReturnMaster", new String[]
                    {"AgainstInvoiceId", "InvoiceDisplayId", "InvoiceId", "InvoiceType", "InvoiceNumber", "InvoiceDate", "MasterTempId", "CustomerId",
                            "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber", "Remarks", "SubTotalAmount",
                            "TotalGrossAmount", "TotalBaseAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount",
                            "TotalDisplayAmount", "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount",
                            "TotalTax5Amount", "TotalTax6Amount", "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount",
                            "OtherDeductionAmount", "RoundOffAmount", "TotalAmount", "OrderStatus", "DiscountBy", "DiscountDate",
                            "CreatedBy", "CreatedDate", "UpdatedBy", "UpdatedDate", "SubmittedToServer"}, new String[]
                    {(holderOfOrderTempMasterData.getRow().get(0)).get("InvoiceId"),
                            (dataHolderNumberRange.getRow().get(0)).get("Prefix") + invoiceNumberFormatted + invoiceNumberExtracted +
                                    (dataHolderNumberRange.getRow().get(0)).get("Suffix"), id, order_type,
                            invoiceNumberFormatted + invoiceNumberExtracted, QPOS.sdf.format(cal.getTime()),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("MasterId"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CustomerId"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CustomerName"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CustomerAddress"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CustomerMobileNumber"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CustomerAlternateNumber"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("Remarks"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("SubTotalAmount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalGrossAmount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalBaseAmount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalDiscountPercentage"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalDiscountAmount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalAmountAfterDiscount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalDisplayAmount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalTax1Amount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalTax2Amount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalTax3Amount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalTax4Amount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalTax5Amount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalTax6Amount"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalAmountBeforeTax"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("TotalAmountAfterTax"), String.valueOf(additionalAmountValue),
                            String.valueOf(deductionAmountValue), String.valueOf(roundOffAmount), tvTotalAmountValue.getText().toString().trim(),
                            orderStatus, SessionManager.getUserID(), QPOS.sdf.format(cal.getTime()),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CreatedBy"),
                            (holderOfOrderTempMasterData.getRow().get(0)).get("CreatedDate"),
                            SessionManager.getUserID(), QPOS.sdf.format(cal.getTime()), "false"});
            // Copies each temporary line with a fresh Id and MasterId set to the new InvoiceId, so
            // lines link to the saved master by InvoiceId, not by MasterTempId. ItemDescription,
            // ItemImage and ItemType are stored empty.
            for (int i = 0; i < holderOfOrderTempTransData.getRow().size(); i++) {
                QPOS.mDBAdapter.insert("SalesReturnTrans", new String[]
                        {"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate",
                                "ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount",
                                "AmountAfterDiscount", "DisplayAmount", "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage",
                                "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount", "Tax3Id",
                                "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive",
                                "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount", "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount",
                                "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage",
                                "Tax6Amount", "AmountBeforeTax", "AmountAfterTax"}, new String[]
                        {UUID.randomUUID().toString(), (holderOfOrderTempTransData.getRow().get(i)).get("InvoiceId"), id,
                                (holderOfOrderTempTransData.getRow().get(i)).get("ItemId"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("ItemCode"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("ItemName"), "",
                                (holderOfOrderTempTransData.getRow().get(i)).get("ItemQuantity"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("ItemRate"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("ItemMRP"), "", "",
                                (holderOfOrderTempTransData.getRow().get(i)).get("Amount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("BaseAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("DiscountPercentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("DiscountAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("AmountAfterDiscount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("DisplayAmount"), (holderOfOrderTempTransData.getRow().get(i)).get("Tax1Id"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax1Inclusive"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax1AssessableAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax1Percentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax1Amount"), (holderOfOrderTempTransData.getRow().get(i)).get("Tax2Id"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax2Inclusive"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax2AssessableAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax2Percentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax2Amount"), (holderOfOrderTempTransData.getRow().get(i)).get("Tax3Id"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax3Inclusive"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax3AssessableAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax3Percentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax3Amount"), (holderOfOrderTempTransData.getRow().get(i)).get("Tax4Id"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax4Inclusive"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax4AssessableAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax4Percentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax4Amount"), (holderOfOrderTempTransData.getRow().get(i)).get("Tax5Id"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax5Inclusive"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax5AssessableAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax5Percentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax5Amount"), (holderOfOrderTempTransData.getRow().get(i)).get("Tax6Id"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax6Inclusive"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax6AssessableAmount"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax6Percentage"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("Tax6Amount"), (holderOfOrderTempTransData.getRow().get(i)).get("AmountBeforeTax"),
                                (holderOfOrderTempTransData.getRow().get(i)).get("AmountAfterTax")});
            }
            // The temporary rows are deleted only after both copies are written. A later call for
            // the same masterID then finds the saved master and takes the else branch.
            QPOS.mDBAdapter.delete("SalesReturnTempMaster", "MasterId=?", new String[]{masterID});
            QPOS.mDBAdapter.delete("SalesReturnTempTrans", "MasterId=?", new String[]{masterID});
        } else {
            // For an already-saved return, the only change is setting OrderStatus to CLOSE when
            // closing.
            if (closeOrder) {
                QPOS.mDBAdapter.update("SalesReturnMaster", new String[]{"OrderStatus"}, new String[]{"CLOSE"}, "MasterTempId =?", new String[]{masterID});
            }
        }
        // Reads back the saved master and its lines. get(0) relies on the row that was either just
        // inserted or found earlier.
        DataHolder dataHolderOfSalesReturnMaster = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnMaster WHERE MasterTempId ='" + masterID + "'");
        DataHolder dataHolderOfSalesReturnTrans = QPOS.mDBAdapter.read("SELECT * FROM SalesReturnTrans WHERE MasterId ='" + (dataHolderOfSalesReturnMaster.getRow().get(0)).get("InvoiceId") + "'");
        // Taken only when closing without reprint. With the arguments OrderProcessing passes,
        // control goes to the else branch instead.
        if (closeOrder && !reprint) {
            if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                strQuery = "SELECT InvoiceId,  MasterTempId FROM SalesReturnMaster WHERE MasterTempId ='" + masterID + "'";
                DataHolder holderBillDetails = QPOS.mDBAdapter.read(strQuery);
                // Records a single cash payment for the rounded total, formatted to the session's
                // decimal places, against the saved InvoiceId and the temporary master id.
                QPOS.mDBAdapter.insert("SalesReturnPaymentDetail", new String[]{"Id", "InvoiceId", "OrderId", "PaymentType", "Amount", "ReceiptDate",
                        "Remarks", "TerminalNumber", "TransactionNumber", "CardNumber", "ApprovalCode", "EMoneyId", "TransactionId", "ReceivedBy"}, new String[]
                        {UUID.randomUUID().toString(), (holderBillDetails.getRow().get(0)).get("InvoiceId"),
                                (holderBillDetails.getRow().get(0)).get("MasterTempId"), getString(R.string.lbl_cash),
                                String.format("%." + SessionManager.getDecimal() + "f", total), QPOS.sdf.format(cal.getTime()), "", "", "", "",
                                "", "", "", SessionManager.getUserID()});
            }
            // For each returned line, writes a GoodsIssueMaster row tied to the original sale's
            // invoice, plus a GoodsIssueTrans row with the quantity negated. For example, "2" is
            // stored as "-2.0".
            for (int i = 0; i < dataHolderOfSalesReturnTrans.getRow().size(); i++) {
                //Goods Issue
                String idMaster = UUID.randomUUID().toString();
                QPOS.mDBAdapter.insert("GoodsIssueMaster", new String[]{"Id", "InvoiceId", "MenuItemId", "MenuItemName"},
                        new String[]{idMaster, (dataHolderOfSalesReturnMaster.getRow().get(0)).get("AgainstInvoiceId"),
                                (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemId"), (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemName")});
                QPOS.mDBAdapter.insert("GoodsIssueTrans", new String[]{"Id", "MasterId", "MaterialItemId", "MaterialItemName", "MaterialItemQuantity"},
                        new String[]{UUID.randomUUID().toString(), idMaster, (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemId"),
                                (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemName"),
                                String.valueOf(Double.parseDouble((dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemQuantity")) * -1)});
            }
            // Marks the original sale in InvoiceMaster as returned, recording the user and the
            // time.
            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"IsSalesReturn", "SalesReturnedBy", "SalesReturnDate"}, new String[]{"true",
                    SessionManager.getUserID(), QPOS.sdf.format(cal.getTime())}, "InvoiceId=?", new String[]{(dataHolderOfSalesReturnMaster.getRow().get(0)).get("AgainstInvoiceId")});
        } else {
            // Starts a single-pass print job when a printer object exists and no print thread is
            // running. The receipt only reads the master and line rows, which are already written
            // at this point, so it does not depend on the inserts that follow.
            if (QPOS.mahendraPrinter != null) {
                bloop = false;
                if (!bthreadrunning) {
                    new PrintThread().start();
                }
            }
            // Same closing writes as the first branch, except that the payment row's InvoiceId and
            // OrderId come from the master row read back above instead of a fresh query.
            if (closeOrder) {
                if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    QPOS.mDBAdapter.insert("SalesReturnPaymentDetail", new String[]{"Id", "InvoiceId", "OrderId", "PaymentType", "Amount",
                            "ReceiptDate", "Remarks", "TerminalNumber", "TransactionNumber", "CardNumber", "ApprovalCode", "EMoneyId",
                            "TransactionId", "ReceivedBy"}, new String[]{UUID.randomUUID().toString(),
                            (dataHolderOfSalesReturnMaster.getRow().get(0)).get("InvoiceId"),
                            (dataHolderOfSalesReturnMaster.getRow().get(0)).get("MasterTempId"), getString(R.string.lbl_cash),
                            String.format("%." + SessionManager.getDecimal() + "f", total), QPOS.sdf.format(cal.getTime()), "", "", "", "", "",
                            "", "", SessionManager.getUserID()});
                }
                for (int i = 0; i < dataHolderOfSalesReturnTrans.getRow().size(); i++) {
                    //Goods Issue
                    String idMaster = UUID.randomUUID().toString();
                    QPOS.mDBAdapter.insert("GoodsIssueMaster", new String[]{"Id", "InvoiceId", "MenuItemId", "MenuItemName"},
                            new String[]{idMaster, (dataHolderOfSalesReturnMaster.getRow().get(0)).get("AgainstInvoiceId"),
                                    (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemId"), (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemName")});
                    QPOS.mDBAdapter.insert("GoodsIssueTrans", new String[]{"Id", "MasterId", "MaterialItemId", "MaterialItemName", "MaterialItemQuantity"},
                            new String[]{UUID.randomUUID().toString(), idMaster, (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemId"),
                                    (dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemName"),
                                    String.valueOf(Double.parseDouble((dataHolderOfSalesReturnTrans.getRow().get(i)).get("ItemQuantity")) * -1)});
                }
                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"IsSalesReturn", "SalesReturnedBy", "SalesReturnDate"}, new String[]{"true",
                        SessionManager.getUserID(), QPOS.sdf.format(cal.getTime())}, "InvoiceId=?", new String[]{(dataHolderOfSalesReturnMaster.getRow().get(0)).get("AgainstInvoiceId")});
            }
        }
    }

    /**
     * Builds the receipt as one string of fixed-width 32-character fields and inserts line breaks
     * only at the end. The layout therefore depends on each leftTextTrimSpace and
     * rightTextTrimSpace call returning exactly the width passed to it.
     */
    private String printMahendraInvoice() {
        String strQuery = "SELECT * FROM SalesReturnMaster WHERE MasterTempId ='" + masterID + "'";
        DataHolder holderOfMaster = QPOS.mDBAdapter.read(strQuery);

        strQuery = "SELECT * FROM SalesReturnTrans WHERE MasterId ='" + (holderOfMaster.getRow().get(0)).get("InvoiceId") + "'";
        DataHolder holderOfTrans = QPOS.mDBAdapter.read(strQuery);

        // Receipt header data: the last OutletMaster row returned and every StatutoryDetail row.
        DataHolder holderOfOutletMaster = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");
        DataHolder dataHolderOfStatutoryDetail = QPOS.mDBAdapter.read("SELECT * FROM StatutoryDetail");

        // Same six-slot tax grouping as onCreate, but it reads the saved SalesReturnTrans lines
        // through MasterTempId and does not filter TaxMaster on IsActive.
        String strTax = "SELECT TM.TaxType ||'@'|| IT.Tax1Percentage ||'%'|| CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                "AS Name, SUM(IT.Tax1Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id)" + " WHERE IM.MasterTempId='" + masterID +
                "' AND IT.Tax1Percentage  > 0 AND IT.Tax1Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| " +
                "CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax2Percentage ||'%'|| " +
                "CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax2Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id)" + " WHERE IM.MasterTempId='" + masterID +
                "' AND IT.Tax2Percentage  > 0 AND IT.Tax2Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| " +
                "CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax3Percentage ||'%'|| " +
                "CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax3Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id)" + " WHERE IM.MasterTempId='" + masterID +
                "' AND IT.Tax3Percentage  > 0 AND IT.Tax3Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| " +
                "CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax4Percentage ||'%'|| " +
                "CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax4Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id)" + " WHERE IM.MasterTempId='" + masterID +
                "' AND IT.Tax4Percentage  > 0 AND IT.Tax4Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| " +
                "CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax5Percentage ||'%'|| " +
                "CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax5Amount) AS Amount  FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id)" + " WHERE IM.MasterTempId='" + masterID +
                "' AND IT.Tax5Percentage  > 0 AND IT.Tax5Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| " +
                "CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " + "UNION " + "SELECT TM.TaxType ||'@'|| IT.Tax6Percentage ||'%'|| " +
                "CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END AS Name, SUM(IT.Tax6Amount) AS Amount FROM  SalesReturnTrans IT INNER JOIN SalesReturnMaster IM on IM.InvoiceId = IT.MasterId " +
                "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id)" + " WHERE IM.MasterTempId='" + masterID +
                "' AND IT.Tax6Percentage  > 0 AND IT.Tax6Amount > 0 GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| " +
                "CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";
        DataHolder holderOfTax = QPOS.mDBAdapter.read(strTax);

        ArrayList<String> itemName = new ArrayList<>();
        ArrayList<String> itemQty = new ArrayList<>();
        ArrayList<String> itemRate = new ArrayList<>();

        // The three lists stay index-aligned, one entry per saved line, for the item section.
        for (int i = 0; i < holderOfTrans.getRow().size(); i++) {
            itemName.add((holderOfTrans.getRow().get(i)).get("ItemName"));
            itemQty.add((holderOfTrans.getRow().get(i)).get("ItemQuantity"));
            itemRate.add((holderOfTrans.getRow().get(i)).get("ItemRate"));
        }

        String date = (holderOfMaster.getRow().get(0)).get("InvoiceDate");
        String temp, printData = "";

        if (holderOfOutletMaster.getRow().size() > 0) {
            // Each comma-separated part of the outlet name and address gets a line of its own. For
            // example, an address "12 Main Rd, City" becomes the lines "12 Main Rd" and "City".
            String[] strArray1 = (holderOfOutletMaster.getRow().get(holderOfOutletMaster.getRow().size() - 1)).get("OutletName").split(",");
            temp = "";
            for (int i = 0; i < strArray1.length; i++) {
                temp = temp + utils.leftTextTrimSpace(strArray1[i].trim(), 32);
            }

            strArray1 = (holderOfOutletMaster.getRow().get(holderOfOutletMaster.getRow().size() - 1)).get("OutletAddress").split(",");
            for (int i = 0; i < strArray1.length; i++) {
                temp = temp + utils.leftTextTrimSpace(strArray1[i].trim(), 32);
            }
        } else {
            // With no outlet row, two fixed header lines are used instead.
            temp = utils.leftTextTrimSpace("QPOS", 32) + utils.leftTextTrimSpace("Ahmedabad", 32);
        }
        // Thirty-two spaces form one blank printed line.
        printData = temp + "                                ";
        // Prints one "TaxName = TaxNumber" line per statutory row, with a blank line after the
        // last one.
        if (dataHolderOfStatutoryDetail != null && dataHolderOfStatutoryDetail.getRow().size() > 0) {
            for (int i = 0; i < dataHolderOfStatutoryDetail.getRow().size(); i++) {
                if (i == dataHolderOfStatutoryDetail.getRow().size() - 1) {
                    temp = printData + utils.leftTextTrimSpace((dataHolderOfStatutoryDetail.getRow().get(i)).get("TaxName") + " = " +
                            (dataHolderOfStatutoryDetail.getRow().get(i)).get("TaxNumber"), 32);
                    printData = temp + "                                ";
                } else {
                    printData = printData + utils.leftTextTrimSpace((dataHolderOfStatutoryDetail.getRow().get(i)).get("TaxName") + " = " +
                            (dataHolderOfStatutoryDetail.getRow().get(i)).get("TaxNumber"), 32);
                }
            }
        }

        temp = printData;
        if (flag_invoice_printed) {
            temp = printData + utils.leftTextTrimSpace("DUPLICATE SALES RETURN", 32);
        } else {
            temp = printData + utils.leftTextTrimSpace("ORIGINAL SALES RETURN", 32);
        }
        printData = temp + "--------------------------------";
        // "Inv#  : " is 8 characters, and with the 24-wide value it fills exactly one 32-character
        // line. The date line uses the same split.
        temp = printData + "Inv#  : " + utils.leftTextTrimSpace((holderOfMaster.getRow().get(0)).get("InvoiceDisplayId"), 24);
        printData = temp + "Date# : " + utils.leftTextTrimSpace(date, 24);
        printData = printData + "--------------------------------";
        // Column widths 16 + 6 + 10 = 32. Item lines use 16 + 1 space + 5 + 10 to stay on the same
        // grid.
        temp = printData + utils.leftTextTrimSpace("Particular", 16) + utils.rightTextTrimSpace("Qty", 6) + utils.rightTextTrimSpace("Amount", 10);
        printData = temp + "--------------------------------";
        temp = "";
        for (int i = 0; i < itemName.size(); i++) {
            temp = temp + utils.leftTextTrimSpace(itemName.get(i), 16);
            temp = temp + " " + utils.rightTextTrimSpace("" + itemQty.get(i), 5);
            // A line amount is rate times quantity in float, passed through utils.round. For
            // example, rate 25.5 and quantity 2 give 51.0 before rounding.
            temp = temp + utils.rightTextTrimSpace(" " + utils.round(Float.parseFloat(itemRate.get(i)) * Float.parseFloat(itemQty.get(i))), 10);
        }
        printData = printData + temp;
        printData = printData + "--------------------------------";
        temp = printData + utils.leftTextTrimSpace("Gross Total", 11) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfMaster.getRow().get(0)).get("TotalGrossAmount")))), 21);
        // Discount, additional charge and deduction lines appear only when the amount is above
        // 0.01. Round-off uses the absolute value, so a negative round-off is printed too.
        if (Double.parseDouble((holderOfMaster.getRow().get(0)).get("TotalDiscountAmount")) > 0.01) {
            temp += utils.leftTextTrimSpace("Discount Amount", 15) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfMaster.getRow().get(0)).get("TotalDiscountAmount")))), 17);
        }
        printData = temp;
        printData = printData + "--------------------------------";
        // Tax lines are printed only when at least one tax is exclusive
        boolean flag_tax_exclusive = false;
        if (holderOfTax != null && holderOfTax.getRow().size() > 0) {
            for (int i = 0; i < holderOfTax.getRow().size(); i++) {
                // One exclusive tax is enough to print every tax line, inclusive ones included.
                // With none exclusive, no tax lines are printed and the footer says inclusive of
                // all taxes instead.
                if ((holderOfTax.getRow().get(i)).get("Name").contains("Excl")) {
                    flag_tax_exclusive = true;
                }
            }
            for (int i = 0; i < holderOfTax.getRow().size(); i++) {
                if (flag_tax_exclusive) {
                    temp = printData + utils.leftTextTrimSpace((holderOfTax.getRow().get(i)).get("Name"), 22) + utils.rightTextTrimSpace(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfTax.getRow().get(i)).get("Amount"))), 10);
                    printData = temp;
                }
            }
            if (flag_tax_exclusive) {
                printData = printData + "--------------------------------";
            }
        }
        // Label and value widths on each summary line always add up to 32: 9+23, 18+14, 16+16 and
        // 16+16.
        temp = printData + utils.leftTextTrimSpace("Sub Total", 9) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfMaster.getRow().get(0)).get("SubTotalAmount")))), 23);
        if (Double.parseDouble((holderOfMaster.getRow().get(0)).get("OtherAdditionalAmount")) > 0.01) {
            temp += utils.leftTextTrimSpace("Additional Charges", 18) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfMaster.getRow().get(0)).get("OtherAdditionalAmount")))), 14);
        }
        if (Double.parseDouble((holderOfMaster.getRow().get(0)).get("OtherDeductionAmount")) > 0.01) {
            temp += utils.leftTextTrimSpace("Other Deductions", 16) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfMaster.getRow().get(0)).get("OtherDeductionAmount")))), 16);
        }
        if (Math.abs(Double.parseDouble((holderOfMaster.getRow().get(0)).get("RoundOffAmount"))) > 0.01) {
            temp += utils.leftTextTrimSpace("Round Off Amount", 16) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((holderOfMaster.getRow().get(0)).get("RoundOffAmount")))), 16);
        }
        printData = temp;
        // The printed Total comes from the in-memory total, rounded again, not from the saved
        // TotalAmount column. For example, a total of 123 prints as 123.00.
        total = Math.round(total);
        temp = printData + utils.leftTextTrimSpace("Total", 5) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f", total)), 27);
        printData = temp;
        printData = printData + "--------------------------------";
        if (!flag_tax_exclusive) {
            printData = printData + utils.leftTextTrimSpace("Inclusive of all taxes...       ", 32);
        }
        printData = printData + utils.leftTextTrimSpace("Thank You. Visit Again...       ", 32);
        printData = printData + "--------------------------------";

        // Break into 32-character printer lines
        String sb = "";
        // Inserts a newline before every 32nd character. For example, 70 characters become lines
        // of 32, 32 and 6.
        for (int i = 0; i < printData.length(); i++) {
            if (i % 32 == 0 && i != 0) {
                sb = sb + "\n";
            }
            sb = sb + printData.charAt(i);
        }

        Logg.e("PRINT", sb);

        return sb;
    }

    /**
     * Shows a non-cancelable spinner, runs printInvoice off the UI thread, then closes the screen
     * with RESULT_OK after a delay.
     */
    public class OrderProcessing extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;

        OrderProcessing() {
            progressDialog = new ProgressDialog(mActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... integers) {
            // Always returns true, so onPostExecute always takes the delayed-close path.
            printInvoice(true, true);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Restores the button that the click handler disabled before the task started.
            btnPlaceOrder.setClickable(true);
            if (result) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits 3000 ms on its own thread, then dismisses the dialog, clears
                            // masterID and selectedReturnItemList, and finishes the activity with
                            // RESULT_OK.
                            Thread.sleep(3000);
                            progressDialog.dismiss();
                            masterID = "";
                            selectedReturnItemList.clear();
                            setResult(RESULT_OK);
                            mActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the formatted receipt to QPOS.mahendraPrinter one line at a time. It sets
     * bthreadrunning while active and repeats only while bloop is true.
     */
    public class PrintThread extends Thread {
        @Override
        public void run() {
            int iret = 0;
            bthreadrunning = true;
            do {
                try {
                    // Initialises the printer and clears its data cache before each pass. A
                    // RemoteException here is logged, and printing is still attempted.
                    iret = QPOS.mahendraPrinter.printInit();
                    QPOS.mahendraPrinter.clearPrintDataCache();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    String strPrintData = printMahendraInvoice();
                    if (strPrintData != null && strPrintData.length() > 0) {
                        // Splits on the newlines added by printMahendraInvoice, so each element is
                        // one 32-character printer line.
                        String[] strArray1 = strPrintData.split("\n");
                        for (int i = 0; i < strArray1.length; i++) {
                            testPrintString(iret, strArray1[i]);
                        }
                    }
                    // printPaper(100) and printFinish end the job. Any exception during formatting
                    // or printing is logged and ends the current pass.
                    iret = QPOS.mahendraPrinter.printPaper(100);
                    iret = QPOS.mahendraPrinter.printFinish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (bloop);
            // Cleared on exit so that a later printInvoice call can start a new thread.
            bthreadrunning = false;
        }
    }

    /**
     * Prints one line in left-aligned monospace font at size 20. A RemoteException is logged and
     * swallowed, so one failed line does not stop the lines after it.
     */
    private void testPrintString(int status, String data) {
        try {
            QPOS.mahendraPrinter.printStringExt(data, 0, 0.0f, 1f, Printer.Font.MONOSPACE, 20, Printer.Align.LEFT, false, false, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
