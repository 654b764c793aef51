package com.gartetro.qpos_mobile.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtDataPostOrderToServer;
import com.gartetro.qpos_mobile.pojo.DtPaymentAccount;
import com.gartetro.qpos_mobile.pojo.PostOrderToServerPojo;
import com.gartetro.qpos_mobile.rest.ApiInterface;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import wangpos.sdk4.libbasebinder.Printer;

/**
 * Extends BaseAppCompatActivity and implements Constants. The deprecation warning is suppressed
 * because the class relies on ProgressDialog and AsyncTask, both of which are deprecated in
 * current Android releases.
 */
@SuppressWarnings("deprecation")
public class CheckOutActivity extends BaseAppCompatActivity implements Constants {

    /**
     * Gives the anonymous listeners a context for showing toasts.
     * Used as the context for the toasts shown when the upload reply arrives.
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
    /**
     * Helper used here to round the total, read the order totals by order ID, compute per-line
     * assessable and before/after-tax amounts, compare dates, check for existing rows, test
     * connectivity and pad receipt text to fixed widths.
     */
    private Utils utils;
    /**
     * Sum of the Amount column of the tax summary query run in onCreate. It is added to the base
     * amount to give the first displayed subtotal, and the first pair of watchers uses it in the
     * round-off; the discount dialog works from its own six tax totals and does not change it.
     */
    private double totalTax = 0;
    /**
     * Inputs to the payable total. Every watcher reloads subTotal from the stored SubTotalAmount
     * and reads the two entry fields, then computes total = subTotal + additionalCharge -
     * otherDeductions. An empty field counts as 0.
     */
    private double subTotal = 0, additionalCharge = 0, otherDeductions = 0;
    /**
     * Difference between the rounded total and the unrounded sum of base amount, taxes, charge and
     * deduction. It is shown in tvRoundOffAmountValue, and processInvoice later reads that text
     * back into the invoice's RoundOffAmount.
     */
    private double roundOffAmount = 0;
    /**
     * Payable amount after Math.round. processInvoice writes it as the cash PaymentDetail amount,
     * and the receipt prints it as the final Total line.
     */
    private double total = 0;
    /**
     * Set by processInvoice when InvoiceMaster already has a row for this order. In that case no
     * new invoice is created, and the receipt header reads DUPLICATE INVOICE instead of ORIGINAL
     * INVOICE.
     */
    private boolean flag_invoice_printed = false;
    /**
     * Controls the do-while loop in PrintThread. The code sets it to false before each start, so a
     * thread prints the receipt once and then ends.
     */
    private boolean bloop = false;
    /**
     * True while PrintThread.run is executing. processInvoice and onPostExecute check it so that a
     * second print thread is not started while one is printing.
     */
    private boolean bthreadrunning = false;
    /**
     * InvoiceId of the invoice handled by the last processInvoice call. uploadInvoiceToServer and
     * its Retrofit callbacks use it to select the invoice, its lines and its payment, and to
     * update RetryCount.
     */
    private String invoiceID2 = "";
    /**
     * Set in processInvoice to the newly generated invoice number, before zero padding and before
     * prefix and suffix are added.
     */
    private String invoiceNumber2 = "";
    /**
     * Customer name from the 'name' intent extra. It fills the screen heading and the greeting in
     * the SMS text.
     */
    private String customer_name = "";
    /**
     * Phone number from the 'number' intent extra. It is the recipient in pushOTP, and
     * onPostExecute sends no SMS when it is null or empty.
     */
    private String customer_number = "";
    /**
     * SMS body built at the end of processInvoice. While it is still empty, onPostExecute skips
     * the SMS.
     */
    private String message = "";
    /**
     * Active rows of PaymentMethod. The place-order button refuses to proceed while this list is
     * null or empty.
     */
    private List<DtPaymentAccount> listPaymentType;
    /**
     * The task started by the latest place-order tap. A new instance is created for each attempt.
     */
    private InvoiceProcessing invoiceProcessing;
    /**
     * The charge and deduction watchers currently attached; replaced when a discount is applied.
     */
    private TextWatcher additionalAmountWatcher, deductionAmountWatcher;
    /**
     * Set when processInvoice has already started the receipt print.
     */
    private boolean bprintstarted = false;

    /**
     * Builds the screen. It loads the order header and tax summary, fills the amount views,
     * computes the first round-off, attaches watchers to the charge and deduction fields, and
     * wires the discount, back and place-order actions. Several locals are final because the
     * watchers and listeners keep using them after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, otherwise Android throws an
        // AndroidRuntimeException. The fullscreen flag hides the status bar for this layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_checkout);
        // Assigned before any listener is created, so every anonymous class below sees a non-null
        // activity reference.
        mActivity = this;
        utils = new Utils();
        // findViews has to run first: receiveIntent writes into tvCustomerName, and the database
        // reads below fill the views that findViews looks up.
        findViews();
        receiveIntent();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the value of RESULT_CANCELED, so the back arrow reports the same result as
                // the system back key in onBackPressed.
                setResult(0);
                finish();
            }
        });

        // Loads the order header. sqlLiteral doubles any single quote in orderID so the value
        // stays inside the quoted literal. Later code reads row 0 without checking the size, so
        // the order row must exist when the screen opens.
        String strQuery = "SELECT * FROM OrderMaster WHERE OrderId = '" + sqlLiteral(orderID) + "'";
        // Final because the charge and deduction watchers created below keep reloading
        // SubTotalAmount from this same snapshot until the discount dialog replaces them.
        final DataHolder holderOfOrderMasterData = QPOS.mDBAdapter.read(strQuery);

        // Amounts are stored as text. Double.parseDouble throws NumberFormatException on empty
        // text and NullPointerException on null, so TotalGrossAmount, TotalBaseAmount and
        // SubTotalAmount must hold numbers.
        double totalGrossAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("TotalGrossAmount"));
        final double totalBaseAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("TotalBaseAmount"));
        // Precision comes from SessionManager.getDecimal. With 2 decimals, a gross of 1234.5 is
        // shown as 1234.50; every amount on this screen uses the same pattern.
        tvGrossAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalGrossAmount));
        tvBaseAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalBaseAmount));

        // The discount is optional. An empty TotalDiscountAmount leaves the discount view with the
        // text the layout gives it, while a number is formatted like the other amounts.
        if (!((String) holderOfOrderMasterData.getRow().get(0).get("TotalDiscountAmount")).equalsIgnoreCase("")) {
            double totalDiscountAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("TotalDiscountAmount"));
            tvDiscountAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", totalDiscountAmount));
        }

        double subTotalAmount = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
        // The payable total is the stored subtotal rounded by Math.round, which rounds halves up.
        // For example, 1179.60 becomes 1180, 1179.40 becomes 1179 and 1179.50 becomes 1180.
        total = Math.round(subTotalAmount);
        tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
        // Derived amounts are made non-focusable and non-clickable, so the user can change them
        // only through the charge, deduction and discount inputs.
        tvTotalAmountValue.setFocusable(false);
        tvTotalAmountValue.setFocusableInTouchMode(false);
        tvTotalAmountValue.setClickable(false);


        // Builds one row per tax label for this order. Each of the six SELECTs reads one tax slot
        // of OrderTrans, matches the line's tax ID case-insensitively to an active TaxMaster row,
        // keeps lines with a positive percentage and amount, and groups by a label of TaxType,
        // '@', percentage, '%' and '(Incl)' or '(Excl)', summing the amounts. UNION joins the six
        // results and drops rows that match in both label and amount.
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
        // Each result row has two text columns, Name and Amount. An order without taxed lines
        // yields an empty holder.
        DataHolder mTaxRes = QPOS.mDBAdapter.read(strQueryTotalTax);

        // With no tax rows, the detail list keeps the visibility the layout gives it. Otherwise
        // setTaxDetail makes it visible and fills it.
        if (mTaxRes.getRow().size() > 0) {
            setTaxDetail(mTaxRes);
        }
        // Adds up every summary row. For example, rows of 90.00 CGST and 90.00 SGST give a
        // totalTax of 180.00.
        for (int c = 0; c < mTaxRes.getRow().size(); c++) {
            totalTax = totalTax + Double.parseDouble((String) mTaxRes.getRow().get(c).get("Amount"));
        }
        // The first subtotal shown is base plus tax, not the stored SubTotalAmount. For example,
        // base 1000.00 and tax 180.00 show 1180.00. The watchers later set subTotal from
        // SubTotalAmount.
        subTotal = totalTax + totalBaseAmount;
        // The subtotal view is then locked against focus and clicks like the other derived
        // amounts.
        tvSubTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", subTotal));
        tvSubTotalAmountValue.setFocusable(false);
        tvSubTotalAmountValue.setFocusableInTouchMode(false);
        tvSubTotalAmountValue.setClickable(false);

        // Computes the first round-off as the rounded total already on screen minus the unrounded
        // parts of the bill. The four blocks cover the empty and filled combinations of the charge
        // and deduction fields. With both empty, a total of 1180 over base 1000.00 and tax 179.60
        // gives 0.40.
        if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            // Reads the number back from the formatted total text, so that text must parse as a
            // double in the default locale.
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
        // Only a charge is entered, so it is added to the unrounded parts. A total of 1205 with
        // base 1000, tax 179.60 and charge 25 gives a round-off of 0.40.
        if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) -
                    (totalTax + totalBaseAmount +
                            Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()));
        }
        // Only a deduction is entered, so it is subtracted. The round-off is the total minus (base
        // + tax - deduction).
        if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
            roundOffAmount = Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) -
                    (totalTax + totalBaseAmount -
                            Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()));
        }
        // Writes the round-off and locks it. The total text is then written again with the same
        // value.
        tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
        tvRoundOffAmountValue.setFocusable(false);
        tvRoundOffAmountValue.setFocusableInTouchMode(false);
        tvRoundOffAmountValue.setClickable(false);
        tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));

//ADDITIONAL AMOUNT
        edtOtherAdditionalAmountValue.setHint("00.00");
        // The charge field stays editable by touch. Its watcher is stored in
        // additionalAmountWatcher so the discount dialog can detach it before attaching a
        // replacement.
        edtOtherAdditionalAmountValue.setFocusableInTouchMode(true);
        // Recomputes total and round-off on each change to the charge field. onTextChanged limits
        // input to digits and one point, loads subTotal, additionalCharge and otherDeductions for
        // the current pair of field values, rounds the new total, and derives the round-off from
        // the base and tax read when the screen opened.
        edtOtherAdditionalAmountValue.addTextChangedListener(additionalAmountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Allows one decimal point. Once the text contains '.', the key listener accepts
                // only digits; without a '.', it accepts digits and '.'. Text starting with '.',
                // such as '.5', is cleared. That setText runs this watcher again with empty text
                // before the outer call continues, and the outer call then rereads the empty
                // field.
                if (edtOtherAdditionalAmountValue.getText().toString().contains(".")) {
                    if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                        if (edtOtherAdditionalAmountValue.getText().toString().charAt(0) == '.') {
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
                    // Both fields empty: the total falls back to SubTotalAmount from the holder
                    // read in onCreate, with no charge and no deduction.
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = 0;
                    otherDeductions = 0;
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Deduction only: this watcher takes the deduction as entered. The deduction
                    // watcher compares it with the subtotal when the deduction itself is typed.
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = 0;
                    otherDeductions = Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim());
                }
                //3rd Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Charge only: the charge is parsed from the field. The key listener keeps the
                    // text to digits and one point, so parseDouble receives text such as '25' or
                    // '25.5'.
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                    otherDeductions = 0;
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Both entered: a deduction larger than the stored subtotal plus the charge is
                    // refused. With SubTotalAmount 500 and charge 20, a deduction of 600 exceeds
                    // 520, so a toast is shown and the total uses the charge alone. A deduction of
                    // exactly 520 is accepted.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) >
                            (Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount")) +
                                    Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim()))) {
                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        // Clearing the deduction field fires the deduction watcher, which
                        // recomputes with an empty deduction before this method goes on to set the
                        // same values.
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
                // For example, 1179.60 + 25 - 10 = 1194.60, which Math.round turns into 1195.
                total = subTotal + additionalCharge - otherDeductions;
                total = Math.round(total);

                // This Math.round value is replaced at the end of onTextChanged by the value from
                // utils.roundOffConvert.
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                tvTotalAmountValue.setFocusable(false);
                tvTotalAmountValue.setFocusableInTouchMode(false);
                tvTotalAmountValue.setClickable(false);
                //1st Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // The round-off compares utils.roundOffConvert(total) with the unrounded
                    // parts. Each block matches one field state, and a literal 0 stands in for an
                    // empty field. totalBaseAmount and totalTax are the values read when the
                    // screen opened, not the subTotal loaded above.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0 - 0);
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Deduction only: the deduction lowers the unrounded parts before they are
                    // subtracted from the converted total.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0
                                    - otherDeductions);
                }
                //3rd Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Charge only: the charge raises the unrounded parts. Base 1000, tax 179.60
                    // and charge 25 give parts of 1204.60.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge - 0);
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Both entered: base 1000, tax 179.60, charge 25 and deduction 10 give parts
                    // of 1194.60, so a converted total of 1195 yields a round-off of 0.40.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge
                                    - otherDeductions);
                }
                // The round-off view is written and locked here, and written again in
                // afterTextChanged.
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                tvRoundOffAmountValue.setFocusable(false);
                tvRoundOffAmountValue.setFocusableInTouchMode(false);
                tvRoundOffAmountValue.setClickable(false);
                // The total view ends up showing utils.roundOffConvert(total), which replaces the
                // Math.round text written earlier in this method.
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            }

            // Writes the round-off once more after the edit completes. The view then holds the
            // latest roundOffAmount even when a nested setText inside onTextChanged ran the
            // computation again.
            @Override
            public void afterTextChanged(Editable s) {
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
            }
        });

//DEDUCTION AMOUNT
        edtOtherDeductionAmountValue.setHint("00.00");
        // The deduction field gets the same hint and touch focus as the charge field.
        edtOtherDeductionAmountValue.setFocusableInTouchMode(true);
        // Counterpart of the charge watcher for the deduction field, stored in
        // deductionAmountWatcher so the discount dialog can remove it. It differs in the
        // deduction-only case, where the deduction is checked against SubTotalAmount. Both
        // watchers write the same fields, so the last one to run decides total and roundOffAmount.
        edtOtherDeductionAmountValue.addTextChangedListener(deductionAmountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same one-decimal-point rule as the charge field: a leading '.' clears the text,
                // and a '.' already present restricts further keys to digits.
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
                    // Both fields empty: the stored SubTotalAmount with no adjustments.
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = 0;
                    otherDeductions = 0;
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Deduction only: a value above the stored SubTotalAmount is refused. For
                    // example, 600 against 500 shows a toast and clears the field, while exactly
                    // 500 is accepted and brings the total to 0.
                    if (Double.parseDouble(edtOtherDeductionAmountValue.getText().toString().trim()) >
                            Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"))) {
                        com.gartetro.qpos_mobile.common.Toast.showShortToast(mActivity, "Deduction can't be more than total amount");
                        // setText('') runs this watcher again with an empty field, which settles
                        // into the both-empty case.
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
                    // Charge only: the charge is taken as entered and the deduction is 0.
                    subTotal = Double.parseDouble((String) holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount"));
                    additionalCharge = Double.parseDouble(edtOtherAdditionalAmountValue.getText().toString().trim());
                    otherDeductions = 0;
                }
                //4th Condition
                if (!edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Both entered: the deduction may not exceed SubTotalAmount plus the charge.
                    // With 500 and 20, a deduction of 521 is refused and 520 is accepted.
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
                // Same total formula as the charge watcher: for example, 500 + 20 - 100 = 420, and
                // Math.round leaves it at 420.
                total = subTotal + additionalCharge - otherDeductions;
                total = Math.round(total);

                // The rounded total is shown and locked, then replaced at the end by the
                // roundOffConvert value.
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                tvTotalAmountValue.setFocusable(false);
                tvTotalAmountValue.setFocusableInTouchMode(false);
                tvTotalAmountValue.setClickable(false);
                //1st Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Round-off blocks identical to the charge watcher's, using the base and tax
                    // captured when the screen opened.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + 0 - 0);
                }
                //2nd Condition
                if (edtOtherAdditionalAmountValue.getText().toString().trim().equalsIgnoreCase("")
                        && !edtOtherDeductionAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    // Deduction only: with base 1000, tax 179.60 and deduction 9.60, the parts are
                    // 1170.00.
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
                    // Both entered: charge added and deduction subtracted from base plus tax
                    // before the difference is taken.
                    roundOffAmount = utils.roundOffConvert(total) -
                            (totalBaseAmount + totalTax + additionalCharge
                                    - otherDeductions);
                }
                // The round-off view is written here and again in afterTextChanged.
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));

                tvRoundOffAmountValue.setFocusable(false);
                tvRoundOffAmountValue.setFocusableInTouchMode(false);
                tvRoundOffAmountValue.setClickable(false);
                // As in the charge watcher, the final total text comes from
                // utils.roundOffConvert(total).
                tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            }

            // Writes the round-off text again once the deduction edit has finished.
            @Override
            public void afterTextChanged(Editable s) {
                tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
            }
        });
//DISCOUNT DIALOG
        tvDiscountAmountValue.setOnClickListener(new View.OnClickListener() {
            // Tapping the discount amount opens the dialog with the gross amount as displayed. The
            // discount is therefore figured on that formatted text, for example '1200.00'. A view
            // disabled in findViews does not deliver this click.
            @Override
            public void onClick(View v) {
                openDiscountDialogAndCalculateDiscount(tvGrossAmountValue.getText().toString().trim());
            }
        });

        // getPaymentTypeFromDB sets the configured account to the first CASH method it finds. The
        // next lines then set it to the first listed method, so the first row's account is the one
        // that stays.
        listPaymentType = getPaymentTypeFromDB();
        if (listPaymentType != null && listPaymentType.size() > 0) {
            SessionManager.configuredAccountId(listPaymentType.get(0).getAccountConfigId());
        }
        // Placing the order needs a non-empty total, at least one active payment method and an
        // 'SI' NumberRangeMaster row for the session year. Only then does InvoiceProcessing start.
        // Each unmet condition shows a toast and leaves the order as it is.
        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {
                    if (Double.parseDouble(tvTotalAmountValue.getText().toString().trim()) >=
                            Double.parseDouble(tvTotalAmountValue.getText().toString().trim())) {
                        if (listPaymentType != null && listPaymentType.size() > 0) {
                            // The 'SI' range for the year supplies the prefix, suffix, last number
                            // and number length in processInvoice, which reads its first row
                            // without checking the size; this check makes sure that row exists.
                            String strQueryNumberRangeMaster = "SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SI' AND Year = '" + SessionManager.getYearKey() + "'";
                            DataHolder holder_nmrrngmaster = QPOS.mDBAdapter.read(strQueryNumberRangeMaster);
                            if (holder_nmrrngmaster != null && holder_nmrrngmaster.getRow().size() > 0) {
                                // Blocks further taps while the task runs. onPostExecute makes the
                                // button clickable again.
                                btnPlaceOrder.setClickable(false);
                                // A new task is created on every attempt because an AsyncTask
                                // instance can be executed only once.
                                invoiceProcessing = new InvoiceProcessing();
                                invoiceProcessing.execute();
                            } else {
                                // No number range exists for the session's year key, so no invoice
                                // number can be generated and the order stays open.
                                Toast.showShortToast(mActivity, getString(R.string.lbl_invalid_year_key));
                            }
                        } else {
                            // Reloads the methods so that a later tap can pass once PaymentMethod
                            // has active rows.
                            listPaymentType = getPaymentTypeFromDB();
                            Toast.showShortToast(mActivity, "Can\u2019t Close Order, please try again.");
                        }
                    } else {
                        Toast.showShortToast(mActivity, "Can\u2019t Close Order, full payment yet not received.");
                    }
                } else {
                    // An empty total text means nothing can be charged, so the order is not
                    // closed.
                    Toast.showShortToast(mActivity, "Can\u2019t Close Order, full payment yet not received.");
                }
            }
        });
    }

    /**
     * Prepares a value for a single-quoted SQL literal by doubling each single quote; for example,
     * it's becomes it''s. The caller adds the surrounding quotes. String.valueOf turns a null
     * value into the text 'null'.
     */
    private static String sqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The system back key reports RESULT_CANCELED and closes the screen, leaving the order rows
     * untouched.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Looks up every view, then applies three session permissions. Each of the deduction field,
     * the charge field and the discount view is disabled when SessionManager reports that kind of
     * adjustment as not allowed, and enabled otherwise.
     */
    private void findViews() {
        tvGrossAmountValue = (TextView) findViewById(R.id.tvGrossAmountValue);
        tvBaseAmountValue = (TextView) findViewById(R.id.tvBaseAmountValue);
        tvSubTotalAmountValue = (TextView) findViewById(R.id.tvSubTotalAmountValue);
        tvRoundOffAmountValue = (TextView) findViewById(R.id.tvRoundOffAmountValue);
        tvTotalAmountValue = (TextView) findViewById(R.id.tvTotalAmountValue);
        tvDiscountAmountValue = (TextView) findViewById(R.id.tvDiscountAmountValue);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btnPlaceOrder = (Button) findViewById(R.id.btnPlaceOrder);
        llTaxDetail = (LinearLayout) findViewById(R.id.llTaxDetail);
        relDiscountAmount = (RelativeLayout) findViewById(R.id.relDiscountAmount);

        // The two entry fields receive their watchers in onCreate after this method has returned.
        edtOtherAdditionalAmountValue = (EditText) findViewById(R.id.edtOtherAdditionalAmountValue);
        edtOtherDeductionAmountValue = (EditText) findViewById(R.id.edtOtherDeductionAmountValue);

        if (SessionManager.isAdditionalDeductionNotAllowed()) {
            edtOtherDeductionAmountValue.setEnabled(false);
        } else {
            edtOtherDeductionAmountValue.setEnabled(true);
        }
        if (SessionManager.isAdditionalChargeNotAllowed()) {
            edtOtherAdditionalAmountValue.setEnabled(false);
        } else {
            edtOtherAdditionalAmountValue.setEnabled(true);
        }
        // A disabled discount view does not deliver clicks, so the discount dialog cannot be
        // opened when manual discounts are not allowed.
        if (SessionManager.isManualDiscountNotAllowed()) {
            tvDiscountAmountValue.setEnabled(false);
        } else {
            tvDiscountAmountValue.setEnabled(true);
        }
    }


    /**
     * Reads the optional 'name' and 'number' extras. A non-empty name becomes the heading, so
     * 'Customer' shows "Customer's Order", and the heading is hidden when the name is empty.
     * Without extras at all, the heading keeps the state the layout gives it.
     */
    private void receiveIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }
            if (getIntent().getExtras().containsKey("number")) {
                customer_number = getIntent().getExtras().getString("number");
            }
            if (!customer_name.equalsIgnoreCase("")) {
                tvCustomerName.setVisibility(View.VISIBLE);
                tvCustomerName.setText(customer_name + "'s Order");
            } else {
                tvCustomerName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the contents of llTaxDetail with one row per tax summary row, showing the label on
     * the left and the formatted amount on the right. removeAllViews runs first so that the later
     * call after a discount replaces the rows instead of appending to them. A null holder leaves
     * the list visible and empty.
     */
    private void setTaxDetail(DataHolder taxData) {
        llTaxDetail.setVisibility(View.VISIBLE);
        llTaxDetail.removeAllViews();
        if (taxData != null) {
            for (int i = 0; i < taxData.getRow().size(); i++) {
                // Each row is a horizontal LinearLayout that fills the width, with a 2-pixel
                // bottom margin (setMargins takes pixels).
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                llParam.weight = 1;
                llParam.setMargins(0, 0, 0, 2);
                LinearLayout llDetail = new LinearLayout(mActivity);
                llDetail.setLayoutParams(llParam);
                llDetail.setTag(i);
                llDetail.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                llParam2.weight = 1;
                // Inflating with a null root drops the root layout parameters from
                // custom_textview, so they are set explicitly. Both TextViews share llParam2 with
                // weight 1, which splits the row width evenly between name and amount.
                TextView tvTaxName = (TextView) mActivity.getLayoutInflater().inflate(R.layout.custom_textview, null);
                tvTaxName.setLayoutParams(llParam2);
                tvTaxName.setTag(i);
                // The label is the Name column built by the summary query, for example a tax type
                // followed by '@', the percentage and '(Excl)'.
                tvTaxName.setText((CharSequence) ((LinkedHashMap) taxData.getRow().get(i)).get("Name"));
                tvTaxName.setSingleLine(true);
                TextView tvAmount = (TextView) mActivity.getLayoutInflater().inflate(R.layout.custom_textview_with_border, null);
                tvAmount.setLayoutParams(llParam2);
                tvAmount.setTag(i);
                // The amount uses the session's decimal count, so '90.0' shows as 90.00 with 2
                // decimals.
                tvAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) ((LinkedHashMap) taxData.getRow().get(i)).get("Amount"))));
                tvAmount.setSingleLine(true);
                llDetail.addView(tvTaxName);
                llDetail.addView(tvAmount);
                llTaxDetail.addView(llDetail);
            }
        }
    }

    /**
     * Shows the discount dialog for the gross amount num. The user types a percentage and the
     * amount is derived from it. Apply validates it, spreads it across the order lines through
     * itemAmountCalculation, stores new OrderMaster totals, refreshes the screen and tax list, and
     * replaces both watchers. Cancel closes the dialog without changes.
     */
    private void openDiscountDialogAndCalculateDiscount(final String num) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and outside taps do not close it. Only a successful
        // Apply or the Cancel button dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.show();

        final TextView tvApplyDiscount = dialog.findViewById(R.id.tvApplyDiscount);
        final TextView tvCancelDiscount = dialog.findViewById(R.id.tvCancelDiscount);
        final TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        final EditText edtDiscountPercentage = dialog.findViewById(R.id.edtDiscountPercentage);
        final EditText edtDiscountAmount = dialog.findViewById(R.id.edtDiscountAmount);


        // Order lines are loaded once, when the dialog opens. Apply later updates these same rows
        // by their Id.
        final String sql1 = "SELECT * FROM OrderTrans WHERE MasterId = '" + orderID + "'";
        final DataHolder itemholder1 = QPOS.mDBAdapter.read(sql1);
        tvMsg.setText("Apply Discount On \u20B9 " + num);
        edtDiscountPercentage.setFocusableInTouchMode(true);
        // The amount field is read-only; its value comes only from the percentage watcher.
        edtDiscountAmount.setFocusableInTouchMode(false);
        edtDiscountAmount.setClickable(false);

        // Derives the discount amount from the percentage on every keystroke, using the same
        // one-decimal-point rule as the charge and deduction fields.
        edtDiscountPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears the amount before each change, so erasing the percentage also leaves the
                // amount empty.
                edtDiscountAmount.setText("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (edtDiscountPercentage.getText().toString().contains(".")) {
                    if (!edtDiscountPercentage.getText().toString().trim().equalsIgnoreCase("")) {
                        if (edtDiscountPercentage.getText().toString().charAt(0) == '.')
                            edtDiscountPercentage.setText("");
                    }
                    // Once a point is present, only digits are accepted, so a percentage like 12.5
                    // can have one decimal point at most.
                    edtDiscountPercentage
                            .setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else {
                    edtDiscountPercentage
                            .setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                }


                if (!edtDiscountPercentage.getText().toString().trim()
                        .equalsIgnoreCase("")) {

                    // The amount is num times the percentage over 100; for example, 1200 and 10
                    // give 120.0. Concatenating with '' writes Java's default double text, so
                    // 12.5% of 1000 shows as 125.0.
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
                // Apply refuses when both fields are empty. It also refuses a discount above the
                // gross amount, for example 1300 against 1200, and then clears both fields.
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
                    // Charge and deduction are cleared before the discount is stored, so they have
                    // to be entered again against the new totals. Clearing fires the current
                    // watchers, and the values they compute are overwritten below.
                    edtOtherAdditionalAmountValue.setText("");
                    edtOtherAdditionalAmountValue.setHint("00.00");

                    edtOtherDeductionAmountValue.setText("");
                    edtOtherDeductionAmountValue.setHint("00.00");
                    /*-------------------------APPLY DISCOUNT CODE-----------------------------------*/
                    tvDiscountAmountValue.setText(edtDiscountAmount.getText().toString().trim());

                    // Spreads the discount over the lines. Each line gets the discount amount
                    // times its own Amount divided by num, and the typed percentage is stored on
                    // every line as entered.
                    for (int i = 0; i < itemholder1.getRow().size(); i++) {
                        itemAmountCalculation(itemholder1, i, Double.parseDouble(num),
                                Double.parseDouble(tvDiscountAmountValue.getText().toString().trim()),
                                Double.parseDouble(edtDiscountPercentage.getText().toString().trim()));
                    }

                    // A single Calendar instant stamps both DiscountDate and UpdatedDate.
                    Calendar calendar = Calendar.getInstance();
                    // The order totals are fetched through utils by order ID after every line has
                    // been rewritten by itemAmountCalculation.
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

                    // Writes the new totals, each formatted with the session's decimal count, and
                    // records the current user and time as both the discounter and the updater of
                    // the order.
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

                    String sql2 = "SELECT * FROM OrderMaster WHERE OrderId = '" + orderID + "'";
                    // Final because the replacement watchers capture this post-discount holder in
                    // place of the one read in onCreate.
                    final DataHolder holderOfOrderMasterData = QPOS.mDBAdapter.read(sql2);
                    // The base amount view is refreshed from the stored TotalBaseAmount. The gross
                    // view is not changed.
                    tvBaseAmountValue
                            .setText(String.format("%." + SessionManager.getDecimal() + "f",
                                    Double.parseDouble(holderOfOrderMasterData.getRow().get(0)
                                            .get("TotalBaseAmount"))));

                    // The displayed subtotal is now the stored SubTotalAmount, not base plus tax
                    // as on opening.
                    subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                            .get(0).get("SubTotalAmount"));
                    tvSubTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", subTotal));
                    tvSubTotalAmountValue
                            .setFocusable(false);
                    tvSubTotalAmountValue
                            .setFocusableInTouchMode(false);
                    tvSubTotalAmountValue.setClickable(false);
                    // The new total is the stored SubTotalAmount rounded by Math.round, as on
                    // opening.
                    total = Math.round(Double.parseDouble(holderOfOrderMasterData.getRow().get(0).get("SubTotalAmount")));
                    tvTotalAmountValue
                            .setText(String.format("%." + SessionManager.getDecimal() + "f", total));
                    tvTotalAmountValue
                            .setFocusable(false);
                    tvTotalAmountValue
                            .setFocusableInTouchMode(false);
                    tvTotalAmountValue.setClickable(false);

                    // The round-off uses the six tax totals computed by this discount instead of
                    // the summary query. For example, total 1062 over base 900.00 and taxes 80.80
                    // + 80.80 gives 0.40.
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

                    tvTotalAmountValue.setText(
                            String.format("%." + SessionManager.getDecimal() + "f", total));

                    // The charge field keeps its hint and touch focus while its watcher is
                    // exchanged.
                    edtOtherAdditionalAmountValue.setHint("00.00");
                    edtOtherAdditionalAmountValue
                            .setFocusableInTouchMode(true);

                    // Removing the old watcher first is needed. Otherwise both would run on each
                    // keystroke, and the old one would compute from the amounts read when the
                    // screen opened.
                    edtOtherAdditionalAmountValue.removeTextChangedListener(additionalAmountWatcher);
                    // Replacement charge watcher. It has the same cases and deduction check as the
                    // first one, but it reloads SubTotalAmount from the post-discount holder and
                    // builds the round-off from totalBaseAmount and the six tax totals of this
                    // discount.
                    edtOtherAdditionalAmountValue
                            .addTextChangedListener(additionalAmountWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s,
                                                          int start, int before, int count) {

                                    // Same one-decimal-point input rule as before.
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

                                    // Both empty: the post-discount SubTotalAmount with no
                                    // adjustments.
                                    if (edtOtherAdditionalAmountValue.getText()
                                            .toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        subTotal = Double.parseDouble(holderOfOrderMasterData.getRow()
                                                .get(0).get("SubTotalAmount"));
                                        additionalCharge = 0;
                                        otherDeductions = 0;
                                    }

                                    // Deduction only: taken as entered here; the deduction watcher
                                    // checks it against the subtotal.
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

                                    // Charge only: the charge is added and the deduction is 0.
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

                                    // Both entered: a deduction above the post-discount subtotal
                                    // plus the charge is refused and cleared.
                                    if (!edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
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
                                    // For example, 1061.60 + 30 = 1091.60, which rounds to 1092.
                                    total = subTotal + additionalCharge
                                            - otherDeductions;

                                    total = Math.round(total);

                                    tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", total));

                                    tvTotalAmountValue
                                            .setFocusable(false);
                                    tvTotalAmountValue
                                            .setFocusableInTouchMode(false);
                                    tvTotalAmountValue.setClickable(false);

                                    // Round-off in four cases. The six per-slot tax totals from
                                    // the discount replace the single totalTax used by the first
                                    // watchers.
                                    if (edtOtherAdditionalAmountValue.getText()
                                            .toString().trim()
                                            .equalsIgnoreCase("")
                                            && edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {
                                        // Both empty: base 900.00 with taxes 80.80 and 80.80 gives
                                        // parts of 1061.60, so a converted total of 1062 leaves
                                        // 0.40.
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
                                        // Deduction only: the deduction lowers the unrounded
                                        // parts.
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
                                        // Charge only: the charge raises the unrounded parts.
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

                                        // Both entered: charge added and deduction subtracted from
                                        // base plus the six taxes.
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
                                    // The final total text is the roundOffConvert value, as in the
                                    // first watchers.
                                    tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
                                }

                                // Writes the round-off again once the edit has finished.
                                @Override
                                public void afterTextChanged(Editable s) {
                                    tvRoundOffAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", roundOffAmount));
                                }
                            });

                    edtOtherDeductionAmountValue.setHint("00.00");
                    edtOtherDeductionAmountValue
                            .setFocusableInTouchMode(true);
                    // The old deduction watcher is removed for the same reason as the charge
                    // watcher.
                    edtOtherDeductionAmountValue.removeTextChangedListener(deductionAmountWatcher);
                    // Replacement deduction watcher with the same four cases as the first. Unlike
                    // the first, its afterTextChanged does nothing, so the round-off text is set
                    // only inside onTextChanged.
                    edtOtherDeductionAmountValue
                            .addTextChangedListener(deductionAmountWatcher = new TextWatcher() {

                                @Override
                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s,
                                                          int start, int before, int count) {
                                    // Same one-decimal-point input rule.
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

                                    // Both empty: the post-discount SubTotalAmount with no
                                    // adjustments.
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

                                    // Deduction only: the deduction is compared with the
                                    // post-discount SubTotalAmount.
                                    if (edtOtherAdditionalAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")
                                            && !edtOtherDeductionAmountValue
                                            .getText().toString().trim()
                                            .equalsIgnoreCase("")) {

                                        // For example, 1100 against a subtotal of 1061.60 is
                                        // refused and the field is cleared. Clearing runs this
                                        // watcher again with an empty deduction.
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

                                    // Charge only: the charge is taken as entered.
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

                                    // Both entered: the deduction may not exceed the post-discount
                                    // subtotal plus the charge.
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

                                    // total = subTotal + additionalCharge - otherDeductions, then
                                    // rounded by Math.round.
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

                                    // Round-off in four cases from base plus the six tax totals,
                                    // adjusted by whichever fields are filled.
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

                                    // The round-off view is written and locked here, since
                                    // afterTextChanged is empty in this watcher.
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
                    // Reruns the six-slot tax summary for the rewritten lines, so the tax list
                    // shows the post-discount amounts.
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
                    DataHolder taxholder1 = QPOS.mDBAdapter.read(sql);
                    // setTaxDetail clears the old rows before adding new ones. If no taxed line
                    // remains, the list ends up visible and empty.
                    setTaxDetail(taxholder1);
                    // The dialog closes only after every table and view has been updated.
                    dialog.dismiss();
                }
            }
        });
        tvCancelDiscount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without touching the order.
                dialog.dismiss();
            }
        });
    }

    /**
     * Rewrites one OrderTrans row for an invoice-level discount. The row's share of the discount
     * is afterDiscountAmount times its Amount over totalAmount. For each of six tax slots, it
     * looks up the item's tax in ItemMaster and TaxMaster, decides applicability and
     * inclusiveness, gets the assessable amount from utils, computes the tax, and stores amounts
     * before and after tax.
     */
    private void itemAmountCalculation(DataHolder data, int i, double totalAmount, double afterDiscountAmount, double invoiceDiscountPercentage) {
        // Any exception, such as a non-numeric amount, prints a stack trace and leaves this line's
        // row unchanged, because the update is the last step.
        try {
            // Zero defaults mean a slot without an applicable tax contributes a 0 percentage and
            // therefore a 0 tax.
            double tax1 = 0, tax2 = 0, tax3 = 0, tax4 = 0, tax5 = 0, tax6 = 0;
            double assessableAmount1 = 0, assessableAmount2 = 0, assessableAmount3 = 0, assessableAmount4 = 0, assessableAmount5 = 0,
                    assessableAmount6 = 0;
            // Inclusive flags start as the text 'false' and IDs and types as empty text; only
            // matching database rows change them.
            String tax1IsInclusive = "false", tax1Type = "", tax1TaxId = "";
            String tax2IsInclusive = "false", tax2Type = "", tax2TaxId = "";
            String tax3IsInclusive = "false", tax3Type = "", tax3TaxId = "";
            String tax4IsInclusive = "false", tax4Type = "", tax4TaxId = "";
            String tax5IsInclusive = "false", tax5Type = "", tax5TaxId = "";
            String tax6IsInclusive = "false", tax6Type = "", tax6TaxId = "";

            // Applicability flags start as 'false' and are replaced by the TaxMaster text when a
            // row exists.
            String tax1IsApplicable = "false", tax2IsApplicable = "false", tax3IsApplicable = "false";
            String tax4IsApplicable = "false", tax5IsApplicable = "false", tax6IsApplicable = "false";

            // Percentages stay 0 unless the slot's tax is applicable.
            double tax1Percentage = 0, tax2Percentage = 0, tax3Percentage = 0, tax4Percentage = 0, tax5Percentage = 0, tax6Percentage = 0;
            // Looks up the tax in slot 1 for this item. The filter on TM.IsActive discards rows
            // where the LEFT JOIN found no tax, so a slot without an active tax returns no row and
            // keeps an empty ID and type.
            String taxQuery1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax1Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData1 = QPOS.mDBAdapter.read(taxQuery1);
            // Only the ID and type are taken here. Applicability and inclusiveness are read from
            // the same row further down.
            if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0) != null) {
                tax1TaxId = taxData1.getRow().get(0).get("Tax1Id");
                tax1Type = taxData1.getRow().get(0).get("TaxType");
            }

            // Slots 2 to 6 repeat the slot-1 lookup against their own ItemMaster columns.
            String taxQuery2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax2Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData2 = QPOS.mDBAdapter.read(taxQuery2);
            if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0) != null) {
                tax2TaxId = taxData2.getRow().get(0).get("Tax2Id");
                tax2Type = taxData2.getRow().get(0).get("TaxType");
            }

            String taxQuery3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax3Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData3 = QPOS.mDBAdapter.read(taxQuery3);
            if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0) != null) {
                tax3TaxId = taxData3.getRow().get(0).get("Tax3Id");
                tax3Type = taxData3.getRow().get(0).get("TaxType");
            }

            String taxQuery4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax4Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData4 = QPOS.mDBAdapter.read(taxQuery4);
            if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0) != null) {
                tax4TaxId = taxData4.getRow().get(0).get("Tax4Id");
                tax4Type = taxData4.getRow().get(0).get("TaxType");
            }

            String taxQuery5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax5Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData5 = QPOS.mDBAdapter.read(taxQuery5);
            if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0) != null) {
                tax5TaxId = taxData5.getRow().get(0).get("Tax5Id");
                tax5Type = taxData5.getRow().get(0).get("TaxType");
            }

            String taxQuery6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax6Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData6 = QPOS.mDBAdapter.read(taxQuery6);
            if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0) != null) {
                tax6TaxId = taxData6.getRow().get(0).get("Tax6Id");
                tax6Type = taxData6.getRow().get(0).get("TaxType");
            }
            // The line's undiscounted amount; this value is written back unchanged to the Amount
            // column.
            double itemAmount = Double.parseDouble(data.getRow().get(i).get("Amount"));
            double discountAmount;
            // Proportional share: an item of 300 in a gross of 1200 with a 120 discount gets 300 *
            // 120 / 1200 = 30. If totalAmount is 0, the double division gives NaN or Infinity
            // rather than throwing.
            discountAmount = (itemAmount * afterDiscountAmount) / totalAmount;

            // The discounted amount is the base for the tax steps. In the example, 300 - 30 = 270.
            double amount = itemAmount - discountAmount;

            // Slot 1 counts only with a non-empty tax ID and an IsApplicable of 'true' in any
            // letter case. Its percentage comes from the order line's Tax1Percentage, not from
            // ItemMaster, and null or empty gives 0. Inclusive becomes 'true' only when
            // IsInclusive is 'true'.
            if (tax1TaxId != null && !tax1TaxId.equalsIgnoreCase("")) {
                if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0) != null) {
                    if (taxData1.getRow().get(0).get("IsApplicable") != null && !taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        // The ternary avoids calling parseDouble on null or empty text and uses 0
                        // in that case.
                        tax1Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax1Percentage") != null && !data.getRow().get(i).get("Tax1Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax1Percentage")) : 0;
                        if (taxData1.getRow().get(0).get("IsInclusive") != null && !taxData1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax1IsInclusive = "true";
                        }
                    }
                }

            }

            // Slots 2 to 6 apply the same rules with their own columns.
            if (tax2TaxId != null && !tax2TaxId.equalsIgnoreCase("")) {
                if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0) != null) {
                    if (taxData2.getRow().get(0).get("IsApplicable") != null && !taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax2Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax2Percentage") != null && !data.getRow().get(i).get("Tax2Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax2Percentage")) : 0;
                        if (taxData2.getRow().get(0).get("IsInclusive") != null && !taxData2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax2IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax3TaxId != null && !tax3TaxId.equalsIgnoreCase("")) {
                if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0) != null) {
                    if (taxData3.getRow().get(0).get("IsApplicable") != null && !taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax3Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax3Percentage") != null && !data.getRow().get(i).get("Tax3Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax3Percentage")) : 0;
                        if (taxData3.getRow().get(0).get("IsInclusive") != null && !taxData3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax3IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax4TaxId != null && !tax4TaxId.equalsIgnoreCase("")) {
                if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0) != null) {
                    if (taxData4.getRow().get(0).get("IsApplicable") != null && !taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax4Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax4Percentage") != null && !data.getRow().get(i).get("Tax4Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax4Percentage")) : 0;
                        if (taxData4.getRow().get(0).get("IsInclusive") != null && !taxData4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax4IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax5TaxId != null && !tax5TaxId.equalsIgnoreCase("")) {
                if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0) != null) {
                    if (taxData5.getRow().get(0).get("IsApplicable") != null && !taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax5Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax5Percentage") != null && !data.getRow().get(i).get("Tax5Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax5Percentage")) : 0;
                        if (taxData5.getRow().get(0).get("IsInclusive") != null && !taxData5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax5IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax6TaxId != null && !tax6TaxId.equalsIgnoreCase("")) {
                if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0) != null) {
                    if (taxData6.getRow().get(0).get("IsApplicable") != null && !taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax6Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax6Percentage") != null && !data.getRow().get(i).get("Tax6Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax6Percentage")) : 0;
                        if (taxData6.getRow().get(0).get("IsInclusive") != null && !taxData6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax6IsInclusive = "true";
                        }
                    }
                }

            }

            // Copies the raw IsApplicable text for each slot that has a row, so utils receives the
            // database value instead of the 'false' default.
            if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0).get("IsApplicable") != null && !taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax1IsApplicable = taxData1.getRow().get(0).get("IsApplicable");
            }
            if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0).get("IsApplicable") != null && !taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax2IsApplicable = taxData2.getRow().get(0).get("IsApplicable");
            }
            if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0).get("IsApplicable") != null && !taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax3IsApplicable = taxData3.getRow().get(0).get("IsApplicable");
            }
            if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0).get("IsApplicable") != null && !taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax4IsApplicable = taxData4.getRow().get(0).get("IsApplicable");
            }
            if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0).get("IsApplicable") != null && !taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax5IsApplicable = taxData5.getRow().get(0).get("IsApplicable");
            }
            if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0).get("IsApplicable") != null && !taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax6IsApplicable = taxData6.getRow().get(0).get("IsApplicable");
            }

            // Assessable amount for slot 1. utils.getAssessableAmount receives the discounted
            // amount, this slot's type, inclusiveness and percentage, and then the settings of all
            // six slots. Each following call differs only in the leading slot.
            assessableAmount1 = utils.getAssessableAmount(amount, tax1Type, tax1IsInclusive, tax1Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount2 = utils.getAssessableAmount(amount, tax2Type, tax2IsInclusive, tax2Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount3 = utils.getAssessableAmount(amount, tax3Type, tax3IsInclusive, tax3Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount4 = utils.getAssessableAmount(amount, tax4Type, tax4IsInclusive, tax4Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount5 = utils.getAssessableAmount(amount, tax5Type, tax5IsInclusive, tax5Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount6 = utils.getAssessableAmount(amount, tax6Type, tax6IsInclusive, tax6Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);

            // Set when any applicable slot has type CGST, SGST or IGST, compared without regard to
            // case.
            boolean isBatchTaxes = false;
            if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0).get("IsApplicable") != null && (taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0).get("IsApplicable") != null && (taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0).get("IsApplicable") != null && (taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0).get("IsApplicable") != null && (taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0).get("IsApplicable") != null && (taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0).get("IsApplicable") != null && (taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            // With GST taxes applied, missing taxes and VAT/ST taxes get no assessable amount
            if (isBatchTaxes) {
                // For example, a line carrying CGST in slot 1 and VAT in slot 2 keeps the CGST
                // base and has its VAT base set to 0.
                if (tax1TaxId == null || tax1TaxId.equalsIgnoreCase("") || tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST")) {
                    assessableAmount1 = 0.00;
                }
                if (tax2TaxId == null || tax2TaxId.equalsIgnoreCase("") || tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST")) {
                    assessableAmount2 = 0.00;
                }
                if (tax3TaxId == null || tax3TaxId.equalsIgnoreCase("") || tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST")) {
                    assessableAmount3 = 0.00;
                }
                if (tax4TaxId == null || tax4TaxId.equalsIgnoreCase("") || tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST")) {
                    assessableAmount4 = 0.00;
                }
                if (tax5TaxId == null || tax5TaxId.equalsIgnoreCase("") || tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST")) {
                    assessableAmount5 = 0.00;
                }
                if (tax6TaxId == null || tax6TaxId.equalsIgnoreCase("") || tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST")) {
                    assessableAmount6 = 0.00;
                }
            }

            // Tax is the assessable amount times the percentage over 100; 270 at 9 gives 24.30. A
            // slot with a zeroed base or 0 percent yields 0.
            tax1 = assessableAmount1 * tax1Percentage / 100;
            tax2 = assessableAmount2 * tax2Percentage / 100;
            tax3 = assessableAmount3 * tax3Percentage / 100;
            tax4 = assessableAmount4 * tax4Percentage / 100;
            tax5 = assessableAmount5 * tax5Percentage / 100;
            tax6 = assessableAmount6 * tax6Percentage / 100;

            // The before-tax amount comes from utils using every slot's applicability,
            // inclusiveness, percentage and type.
            double amountBeforeTax = utils.getAmountBeforeTax(amount, tax1IsApplicable, tax1IsInclusive, tax1Percentage, tax1Type, tax2IsApplicable, tax2IsInclusive, tax2Percentage, tax2Type,
                    tax3IsApplicable, tax3IsInclusive, tax3Percentage, tax3Type, tax4IsApplicable, tax4IsInclusive, tax4Percentage, tax4Type, tax5IsApplicable, tax5IsInclusive, tax5Percentage, tax5Type,
                    tax6IsApplicable, tax6IsInclusive, tax6Percentage, tax6Type);

            // The after-tax amount comes from utils using the computed tax values together with
            // the before-tax amount.
            double amountAfterTax = utils.getAmountAfterTax(amount, amountBeforeTax, tax1IsApplicable, tax1IsInclusive, tax1, tax1Type, tax2IsApplicable, tax2IsInclusive, tax2, tax2Type,
                    tax3IsApplicable, tax3IsInclusive, tax3, tax3Type, tax4IsApplicable, tax4IsInclusive, tax4, tax4Type, tax5IsApplicable, tax5IsInclusive, tax5, tax5Type, tax6IsApplicable,
                    tax6IsInclusive, tax6, tax6Type);

            // Updates the row by Id. Amount keeps the original itemAmount, BaseAmount and
            // AmountBeforeTax get the before-tax figure, AmountAfterDiscount and DisplayAmount get
            // the discounted amount, and DiscountPercentage gets the invoice-level percentage.
            // String.valueOf writes the text 'null' for a null tax ID.
            QPOS.mDBAdapter.update("OrderTrans", new String[]{"Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount", "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id",
                            "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount", "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage",
                            "Tax4Amount", "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount", "AmountBeforeTax", "AmountAfterTax"},
                    new String[]{String.format("%." + SessionManager.getDecimal() + "f", itemAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
                            String.format("%." + SessionManager.getDecimal() + "f", invoiceDiscountPercentage),
                            String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", amount),
                            String.format("%." + SessionManager.getDecimal() + "f", amount),
                            String.valueOf(tax1TaxId), tax1IsInclusive,
                            String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1),
                            String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax1), String.valueOf(tax2TaxId),
                            tax2IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2),
                            String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax2), String.valueOf(tax3TaxId),
                            tax3IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3),
                            String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax3), String.valueOf(tax4TaxId),
                            tax4IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4),
                            String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax4), String.valueOf(tax5TaxId),
                            tax5IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5),
                            String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax5), String.valueOf(tax6TaxId),
                            tax6IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6),
                            String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax6),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
                            String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)}, "Id =?",
                    new String[]{data.getRow().get(i).get("Id")});

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps every active PaymentMethod row to a DtPaymentAccount. As side effects, it stores the
     * first CASH method's AccountConfigId in the session and rewrites the total view. It returns
     * an empty list when there are no active rows, never null.
     */
    private List<DtPaymentAccount> getPaymentTypeFromDB() {

        List<DtPaymentAccount> paymentTypeList = new ArrayList<>();

        // Only rows with IsActive = '1' are loaded; an inactive method cannot satisfy the
        // place-order check.
        String paymentTypeQuery = "SELECT * FROM PaymentMethod WHERE IsActive = '1'";
        DataHolder paymentHolder = QPOS.mDBAdapter.read(paymentTypeQuery);

        if (paymentHolder != null && paymentHolder.getRow().size() > 0) {
            for (int i = 0; i < paymentHolder.getRow().size(); i++) {
                DtPaymentAccount typeDao = new DtPaymentAccount();

                typeDao.setAccountConfigId(paymentHolder.getRow().get(i).get("AccountConfigId"));
                typeDao.setPaymentModeId(paymentHolder.getRow().get(i).get("PaymentModeId"));
                typeDao.setPaymentModeName(paymentHolder.getRow().get(i).get("PaymentModeName"));
                typeDao.setPaymentType(paymentHolder.getRow().get(i).get("PaymentType"));
                typeDao.setPaymentTypeName(paymentHolder.getRow().get(i).get("PaymentTypeName"));
                typeDao.setPaymentAccountId(paymentHolder.getRow().get(i).get("PaymentAccountId"));
                typeDao.setPaymentAccountName(paymentHolder.getRow().get(i).get("PaymentAccountName"));
                typeDao.setVoucherTypeId(paymentHolder.getRow().get(i).get("VoucherTypeId"));
                typeDao.setPaymentVoucherName(paymentHolder.getRow().get(i).get("PaymentVoucherName"));
                paymentTypeList.add(typeDao);
            }
        }

        if (paymentTypeList.size() > 0) {
            for (int k = 0; k < paymentTypeList.size(); k++) {
                // The payment type is matched to CASH case-insensitively. The first match wins and
                // the loop stops.
                if (paymentTypeList.get(k).getPaymentType().equalsIgnoreCase("CASH")) {
                    SessionManager.configuredAccountId(paymentTypeList.get(k).getAccountConfigId());
                    break;
                }
            }
            // Refreshes the total text with utils.roundOffConvert(total) whenever at least one
            // method exists.
            tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            return paymentTypeList;
        }

        return paymentTypeList;
    }

	/**
	 * Runs on the AsyncTask worker thread. If the order has no invoice, it numbers one, copies
	 * OrderMaster and OrderTrans into InvoiceMaster and InvoiceTrans, and deletes the order rows.
	 * If an invoice exists, it only sets its status. Then it adds a cash payment and goods-issue
	 * rows, builds the SMS text, and uploads or prints. PrintStatus selects CLOSE or OPEN for a
	 * new invoice.
	 */
	@SuppressWarnings("static-access")
	private void processInvoice(boolean PrintStatus, boolean forcePrint) {

		// A single timestamp is used for InvoiceDate, DiscountDate, UpdatedDate and the payment
		// ReceiptDate.
		Calendar now = Calendar.getInstance();

		// DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any quote
		// inside it, so no quotes are added around it here.
		String OrderQuery = "SELECT * FROM OrderMaster WHERE OrderId = " + DatabaseUtils.sqlEscapeString(orderID);
		DataHolder OrderDataHolder = QPOS.mDBAdapter.read(OrderQuery);

		String OrderItemsQuery = "SELECT * FROM OrderTrans WHERE MasterId = " + DatabaseUtils.sqlEscapeString(orderID);
		DataHolder OrderItemDataHolder = QPOS.mDBAdapter.read(OrderItemsQuery);

		// Invoice Master

		String selectQuery_invoices = "SELECT * FROM InvoiceMaster WHERE OrderId =" + DatabaseUtils.sqlEscapeString(orderID);
		// Finds invoices already created from this order; a repeat call for the same order finds
		// the earlier one.
		DataHolder QueryData_invoices = QPOS.mDBAdapter.read(selectQuery_invoices);

		if (QueryData_invoices != null && QueryData_invoices.getRow().size() > 0) {

			for (int i = 0; i < QueryData_invoices.getRow().size(); i++) {

				// The match sets flag_invoice_printed, which skips invoice creation and makes the
				// receipt say DUPLICATE INVOICE.
				if (((LinkedHashMap<String, String>) QueryData_invoices.getRow().get(i)).get("OrderId").equalsIgnoreCase(orderID)) {
					flag_invoice_printed = true;
					break;
				}
			}
		}

		if (!flag_invoice_printed) {

			// A random UUID keys the new invoice; its lines point to it through MasterId.
			String InvoiceID = UUID.randomUUID().toString();

			// InvoiceMaster

			String selectQuery_invoices_no = "SELECT InvoiceNumber FROM InvoiceMaster";
			// Every existing invoice number is read; the last row returned decides the next
			// number.
			DataHolder QueryData_invoices_no = QPOS.mDBAdapter.read(selectQuery_invoices_no);

			// Starts as '0', which remains when there are no invoices and no number range row.
			String invoiceNumber = "0";

			String YearKey = String.valueOf(SessionManager.getYearKey());
			// Reads the 'SI' number range for the session's year key. The place-order check made
			// sure such a row exists.
			String selectQuery_numbers = "SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SI' AND Year = '" + YearKey + "'";
			DataHolder mDataHolder_numbers = QPOS.mDBAdapter.read(selectQuery_numbers);

			String prefix = "";
			String suffix = "";

			// Prefix and suffix come from the first SI row and wrap the padded number in
			// InvoiceDisplayId.
			if (mDataHolder_numbers != null && mDataHolder_numbers.getRow().size() > 0) {
				for (int i = 0; i < mDataHolder_numbers.getRow().size(); i++) {

					if (mDataHolder_numbers.getRow().get(i).get("DocTypeCode").equalsIgnoreCase("SI")) {
						prefix = mDataHolder_numbers.getRow().get(i).get("Prefix");
						suffix = mDataHolder_numbers.getRow().get(i).get("Suffix");
						break;
					}
				}
			}

			// With existing invoices, the next number is one more than the InvoiceNumber of the
			// last row returned; the query has no ORDER BY. For example, '000123' parses to 123
			// and gives '124'.
			if (QueryData_invoices_no.getRow().size() > 0) {

				int last_index = QueryData_invoices_no.getRow().size() - 1;
				invoiceNumber = String.valueOf(Integer.parseInt(QueryData_invoices_no.getRow().get(last_index).get("InvoiceNumber")) + 1);
			} else {
				// With no invoices yet, numbering continues from the range's LastNo; a LastNo of 0
				// gives '1'.
				if (mDataHolder_numbers != null && mDataHolder_numbers.getRow().size() > 0) {

					for (int i = 0; i < mDataHolder_numbers.getRow().size(); i++) {

						if (mDataHolder_numbers.getRow().get(i).get("DocTypeCode").equalsIgnoreCase("SI")) {
							invoiceNumber = String.valueOf(Integer.parseInt(mDataHolder_numbers.getRow().get(i).get("LastNo")) + 1);
							break;
						}
					}
				} else {
					invoiceNumber = "0";
				}
			}

			String len = "";
			// Left-pads with zeros up to NumLen from the first range row. With NumLen 6, '124'
			// gets '000', giving InvoiceNumber '000124' and InvoiceDisplayId of prefix + '000124'
			// + suffix. A longer number is left as it is.
			if (invoiceNumber.length() < Integer.parseInt(mDataHolder_numbers.getRow().get(0).get("NumLen"))) {

				for (int i = 0; i < Integer.parseInt(mDataHolder_numbers.getRow().get(0).get("NumLen")) - String.valueOf(invoiceNumber).length(); i++) {

					len = len + "0";
				}
			}

			String InvoiceStatus;

			// processInvoice is called with true from InvoiceProcessing, so new invoices created
			// on this screen are stored as CLOSE.
			if (PrintStatus) {
				InvoiceStatus = "CLOSE";
			} else {
				InvoiceStatus = "OPEN";
			}

			invoiceNumber2 = invoiceNumber;

			String other_additional_amount_value, other_deduction_amount_value, round_off_amount_value;
			// Charge, deduction and round-off are taken from the views. Empty text becomes '0.0',
			// and other text is re-stringified through Double, so '25' is stored as '25.0'.
			other_additional_amount_value = edtOtherAdditionalAmountValue.getText().toString().trim();
			other_additional_amount_value = other_additional_amount_value.equalsIgnoreCase("") ? "0.0" : String.valueOf(Double.parseDouble(other_additional_amount_value));
			other_deduction_amount_value = edtOtherDeductionAmountValue.getText().toString().trim();
			other_deduction_amount_value = other_deduction_amount_value.equalsIgnoreCase("") ? "0.0" : String
					.valueOf(Double.parseDouble(other_deduction_amount_value));
			// The round-off text must parse as a double, so it relies on the formatted value
			// written by the watchers.
			round_off_amount_value = tvRoundOffAmountValue.getText().toString().trim();
			round_off_amount_value = round_off_amount_value.equalsIgnoreCase("") ? "0.0" : String.valueOf(Double.parseDouble(round_off_amount_value));

			// Token No Calculation

			// Check current date and last invoice date

			String InvoiceQuery = "SELECT TokenNo, strftime('%Y-%m-%d', InvoiceDate) As InvoiceDate FROM InvoiceMaster order by CreatedDate desc LIMIT 1";
			// Token numbers restart at 1 each day. The latest invoice by CreatedDate decides
			// whether today already has tokens.
			DataHolder InvoiceDataHolder = QPOS.mDBAdapter.read(InvoiceQuery);
			// Default token when no invoice exists or the latest one is from another day.
			int token_no = 1;
			Boolean is_same_day = null;
			// Only a latest invoice with a TokenNo and a non-empty date is compared with today.
			if (InvoiceDataHolder.getRow().size() > 0 && InvoiceDataHolder.getRow().get(0).get("TokenNo") != null
					&& !InvoiceDataHolder.getRow().get(0).get("InvoiceDate").equalsIgnoreCase("")) {

				Date date1 = now.getTime();

				try {

					// utils.checkDates compares today's date with the latest invoice's date, both
					// formatted with QPOS.sdf_date.
					is_same_day = utils.checkDates(QPOS.sdf_date.format(date1), QPOS.sdf_date.format(QPOS.sdf_date.parse(InvoiceDataHolder
							.getRow().get(0).get("InvoiceDate"))));
				} catch (ParseException e) {

					e.printStackTrace();
				}

				// On the same day, the token continues from the latest token of today; for
				// example, 7 becomes 8.
				if (is_same_day) {

					// BETWEEN with the same date on both ends selects invoices dated today.
					InvoiceQuery = "SELECT TokenNo, strftime('%Y-%m-%d', InvoiceDate) As InvoiceDate FROM InvoiceMaster WHERE strftime('%Y-%m-%d', InvoiceDate) BETWEEN '"
							+ QPOS.sdf_date.format(date1) + "' AND '" + QPOS.sdf_date.format(date1) + "' order by CreatedDate desc LIMIT 1";

					DataHolder TodayInvoiceDataHolder = QPOS.mDBAdapter.read(InvoiceQuery);

					if (TodayInvoiceDataHolder.getRow().size() > 0 && TodayInvoiceDataHolder.getRow().get(0).get("TokenNo") != null
							&& TodayInvoiceDataHolder.getRow().get(0).get("InvoiceDate") != null
							&& !TodayInvoiceDataHolder.getRow().get(0).get("InvoiceDate").equalsIgnoreCase("")) {

						// Today's latest token is the base for the next one.
						token_no = Integer.parseInt(String.valueOf(TodayInvoiceDataHolder.getRow().get(0).get("TokenNo")));
					} else {

						// If today's query finds nothing usable, the latest invoice's token is
						// used instead.
						token_no = Integer.parseInt(String.valueOf(InvoiceDataHolder.getRow().get(0).get("TokenNo")));
					}

					token_no = token_no + 1;
				}
			}

			// The insert runs only when no InvoiceMaster row already has the new UUID.
			if (!utils.isExist("InvoiceMaster", "InvoiceId", InvoiceID)) {
				// InvoiceType is 'TA'. Most totals are copied from the order row, while charge,
				// deduction, round-off and TotalAmount come from the screen. SubmittedToServer
				// starts as 'false' for the upload to change, and the cancel and return columns
				// start as 'false' or empty.
				QPOS.mDBAdapter.insert("InvoiceMaster",
						new String[] { "InvoiceDisplayId", "InvoiceId", "InvoiceType", "InvoiceNumber", "InvoiceDate", "OrderId", "FloorId",
								"TableId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber",
								"Remarks", "SubTotalAmount", "TotalGrossAmount", "TotalBaseAmount", "TotalDiscountPercentage",
								"TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount", "TotalTax1Amount",
								"TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount",
								"TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount",
								"RoundOffAmount", "TotalAmount", "OrderStatus", "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate",
								"UpdatedBy", "UpdatedDate", "SubmittedToServer", "TokenNo", "IsBillCancel", "BillCancelledBy",
								"BillCancelDate", "IsSalesReturn", "SalesReturnedBy", "SalesReturnDate" }, new String[] {
								prefix + len + invoiceNumber + suffix, InvoiceID, "TA", len + invoiceNumber, QPOS.sdf.format(now.getTime()),
								OrderDataHolder.getRow().get(0).get("OrderId"), OrderDataHolder.getRow().get(0).get("FloorId"),
								OrderDataHolder.getRow().get(0).get("TableId"), OrderDataHolder.getRow().get(0).get("CustomerId"),
								OrderDataHolder.getRow().get(0).get("CustomerName"), OrderDataHolder.getRow().get(0).get("CustomerAddress"),
								OrderDataHolder.getRow().get(0).get("CustomerMobileNumber"),
								OrderDataHolder.getRow().get(0).get("CustomerAlternateNumber"), OrderDataHolder.getRow().get(0).get("Remarks"),
								OrderDataHolder.getRow().get(0).get("SubTotalAmount"), OrderDataHolder.getRow().get(0).get("TotalGrossAmount"),
								OrderDataHolder.getRow().get(0).get("TotalBaseAmount"),
								OrderDataHolder.getRow().get(0).get("TotalDiscountPercentage"),
								OrderDataHolder.getRow().get(0).get("TotalDiscountAmount"),
								OrderDataHolder.getRow().get(0).get("TotalAmountAfterDiscount"),
								OrderDataHolder.getRow().get(0).get("TotalDisplayAmount"), OrderDataHolder.getRow().get(0).get("TotalTax1Amount"),
								OrderDataHolder.getRow().get(0).get("TotalTax2Amount"), OrderDataHolder.getRow().get(0).get("TotalTax3Amount"),
								OrderDataHolder.getRow().get(0).get("TotalTax4Amount"), OrderDataHolder.getRow().get(0).get("TotalTax5Amount"),
								OrderDataHolder.getRow().get(0).get("TotalTax6Amount"),
								OrderDataHolder.getRow().get(0).get("TotalAmountBeforeTax"),
								OrderDataHolder.getRow().get(0).get("TotalAmountAfterTax"), String.valueOf(other_additional_amount_value),
								String.valueOf(other_deduction_amount_value), String.valueOf(round_off_amount_value),
								tvTotalAmountValue.getText().toString().trim(), InvoiceStatus, SessionManager.getUserID(),
								QPOS.sdf.format(now.getTime()), OrderDataHolder.getRow().get(0).get("CreatedBy"),
								OrderDataHolder.getRow().get(0).get("CreatedDate"), SessionManager.getUserID(),
								QPOS.sdf.format(now.getTime()), "false", String.valueOf(token_no), "false", "", "", "false", "", "" });

				// Invoice Trans

				for (int i = 0; i < OrderItemDataHolder.getRow().size(); i++) {

					// Copies each order line into InvoiceTrans with a new UUID and the invoice as
					// MasterId. ItemImage is stored empty, and every other column is copied from
					// the order line.
					QPOS.mDBAdapter.insert("InvoiceTrans",
							new String[] { "Id", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate",
									"ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount",
									"AmountAfterDiscount", "DisplayAmount", "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount",
									"Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage",
									"Tax2Amount", "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
									"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount", "Tax5Id",
									"Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive",
									"Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount", "AmountBeforeTax", "AmountAfterTax",
									"LineItemRemarks" },
							new String[] { UUID.randomUUID().toString(), InvoiceID, OrderItemDataHolder.getRow().get(i).get("ItemId"),
									OrderItemDataHolder.getRow().get(i).get("ItemCode"), OrderItemDataHolder.getRow().get(i).get("ItemName"),
									OrderItemDataHolder.getRow().get(i).get("ItemDescription"),
									OrderItemDataHolder.getRow().get(i).get("ItemQuantity"), OrderItemDataHolder.getRow().get(i).get("ItemRate"),
									OrderItemDataHolder.getRow().get(i).get("ItemMRP"), "", OrderItemDataHolder.getRow().get(i).get("ItemType"),
									OrderItemDataHolder.getRow().get(i).get("Amount"), OrderItemDataHolder.getRow().get(i).get("BaseAmount"),
									OrderItemDataHolder.getRow().get(i).get("DiscountPercentage"), OrderItemDataHolder.getRow().get(i).get("DiscountAmount"),
									OrderItemDataHolder.getRow().get(i).get("AmountAfterDiscount"), OrderItemDataHolder.getRow().get(i).get("DisplayAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax1Id"), OrderItemDataHolder.getRow().get(i).get("Tax1Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax1AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax1Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax1Amount"), OrderItemDataHolder.getRow().get(i).get("Tax2Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax2Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax2AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax2Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax2Amount"), OrderItemDataHolder.getRow().get(i).get("Tax3Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax3Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax3AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax3Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax3Amount"), OrderItemDataHolder.getRow().get(i).get("Tax4Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax4Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax4AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax4Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax4Amount"), OrderItemDataHolder.getRow().get(i).get("Tax5Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax5Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax5AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax5Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax5Amount"), OrderItemDataHolder.getRow().get(i).get("Tax6Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax6Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax6AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax6Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax6Amount"), OrderItemDataHolder.getRow().get(i).get("AmountBeforeTax"),
									OrderItemDataHolder.getRow().get(i).get("AmountAfterTax"),
									OrderItemDataHolder.getRow().get(i).get("LineItemRemarks") });
				}

				// Removes the order once the invoice holds its data. Lines are deleted before the
				// header, and later steps find the invoice through its OrderId column.
				QPOS.mDBAdapter.delete("OrderTrans", "MasterId=?", new String[] { orderID });
				QPOS.mDBAdapter.delete("OrderMaster", "OrderId=?", new String[] { orderID });
			}

		} else {
			// For an existing invoice, only the status changes to CLOSE; its numbers and amounts
			// stay as stored.
			if (PrintStatus) {
				QPOS.mDBAdapter.update("InvoiceMaster", new String[] { "OrderStatus" }, new String[] { "CLOSE" }, "OrderId =?",
						new String[] { orderID });
			}
		}

		// Retrieving Invoice

		String selectQuery = "SELECT * FROM InvoiceMaster WHERE OrderId =" + DatabaseUtils.sqlEscapeString(orderID);
		// Reads the invoice by OrderId, which works for both a new and an existing invoice. Row 0
		// must exist for the steps below.
		DataHolder QueryData = QPOS.mDBAdapter.read(selectQuery);

		String selectQuery2 = "SELECT * FROM InvoiceTrans WHERE MasterId =" + DatabaseUtils.sqlEscapeString(String.valueOf(QueryData.getRow().get(0).get("InvoiceId")));
		DataHolder QueryData2 = QPOS.mDBAdapter.read(selectQuery2);

		// invoiceID2 is set here so the upload and its callbacks address this invoice.
		invoiceID2 = QueryData.getRow().get(0).get("InvoiceId");
		String invoiceNumber = QueryData.getRow().get(0).get("InvoiceNumber");
		String invoiceDate = QueryData.getRow().get(0).get("InvoiceDate");
		String totalAmount = QueryData.getRow().get(0).get("TotalAmount");

		// Item codes are joined with ', ' for the SMS; for example, lines A1, B2 and C3 give 'A1,
		// B2, C3'.
		String prodCodes = "";
		if (QueryData2 != null && QueryData2.getRow() != null && QueryData2.getRow().size() > 0) {
			for (int i = 0; i < QueryData2.getRow().size(); i++) {
				if (i == QueryData2.getRow().size() - 1) {
					prodCodes += QueryData2.getRow().get(i).get("ItemCode");
				} else {
					prodCodes += QueryData2.getRow().get(i).get("ItemCode") + ", ";
				}
			}
		}

		if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {

			// When the session has no user, it is restored from the first UsersMaster row,
			// provided that row has a YearKey.
			if (SessionManager.getUserID().equalsIgnoreCase("")) {

				String agent_query = "SELECT * FROM UsersMaster";
				DataHolder agent_data = QPOS.mDBAdapter.read(agent_query);
				if (agent_data != null && agent_data.getRow() != null && agent_data.getRow().size() > 0 && agent_data.getRow().get(0).get("YearKey") != null) {

					SessionManager.setLogin(true);
					SessionManager.setUserID(agent_data.getRow().get(0).get("UserId"));
					SessionManager.setUserName(agent_data.getRow().get(0).get("UserName"));
					SessionManager.setUserImage(agent_data.getRow().get(0).get("UserImage"));
					SessionManager.setUserRole(agent_data.getRow().get(0).get("UserRole"));
					SessionManager.setYearKey(Integer.parseInt(agent_data.getRow().get(0).get("YearKey")));
				}
			}

			// A PaymentDetail row is added only if the invoice has none. The payment type is the
			// lbl_cash string, the amount is total formatted with the session decimals, and the
			// card and transaction fields are empty.
			if (!utils.isExist("PaymentDetail", "InvoiceId", QueryData.getRow().get(0).get("InvoiceId"))) {

				QPOS.mDBAdapter.insert("PaymentDetail",
						new String[] { "Id", "InvoiceId", "OrderId", "PaymentType", "Amount", "ReceiptDate", "Remarks", "TerminalNumber",
								"TransactionNumber", "CardNumber", "ApprovalCode", "EMoneyId", "TransactionId", "ReceivedBy" },
						new String[] { UUID.randomUUID().toString(), QueryData.getRow().get(0).get("InvoiceId"), QueryData.getRow().get(0).get("OrderId"),
								getString(R.string.lbl_cash), String.format("%." + SessionManager.getDecimal() + "f", total), QPOS.sdf.format(now.getTime()), "", 
								"", "", "", "", "", "", SessionManager.getUserID() });
			}
		}

		// Goods Issue

		if (QueryData2 != null && QueryData2.getRow() != null && QueryData2.getRow().size() > 0) {
			// Adds one goods-issue master and one trans row per invoice line. The material is the
			// line's own item, and the quantity is re-stringified through Double, so '2' becomes
			// '2.0'.
			for (int i = 0; i < QueryData2.getRow().size(); i++) {

				String goodsIssueID = UUID.randomUUID().toString();

				QPOS.mDBAdapter.insert("GoodsIssueMaster",
						new String[] { "Id", "InvoiceId", "MenuItemId", "MenuItemName" },
						new String[] { goodsIssueID, QueryData.getRow().get(0).get("InvoiceId"), QueryData2.getRow().get(i).get("ItemId"), QueryData2.getRow().get(i).get("ItemName") });

				QPOS.mDBAdapter.insert("GoodsIssueTrans",
						new String[] { "Id", "MasterId", "MaterialItemId", "MaterialItemName", "MaterialItemQuantity" },
						new String[] { UUID.randomUUID().toString(), goodsIssueID, QueryData2.getRow().get(i).get("ItemId"),
								QueryData2.getRow().get(i).get("ItemName"), String.valueOf(Double.parseDouble(QueryData2.getRow().get(i).get("ItemQuantity")))
						});
			}
		}

		// The SMS text lists the invoice number, date, item codes and TotalAmount, addressed to
		// customer_name.
		message = "Dear " + customer_name + ",\n" + "Thanks for Shopping!\n" + "Invoice No:" + invoiceNumber + "\n" + "Date:" + invoiceDate + "\n"
				+ "PC:" + prodCodes + "\n" + "Price(Inc Tax):" + totalAmount + "\n" + "Please save this message for future use.";

		// With a connection, the invoice is uploaded and printing is left to onPostExecute.
		// Without one, it prints here when a printer is present.
		if (utils.isInternetAvailable(mActivity)) {

			uploadInvoiceToServer();
		} else {

			// Print Invoice
			if (QPOS.mahendraPrinter != null) {

				// bloop is cleared so the new thread prints once and stops.
				bloop = false;
				if (!bthreadrunning) {
					new PrintThread().start();
					// bprintstarted stops onPostExecute from starting another print for this
					// invoice.
					bprintstarted = true;
				}
			}
		}
	}

    // Gathers the invoice, its line items and its payment from the local database, turns them
    // into JSON, and posts them to the server, updating the retry count of the invoice
    // according to the response.
    private void uploadInvoiceToServer() {
        // These reads use invoiceID2, so processInvoice must have set it first. The invoice and
        // payment reads use row 0 without a size check.
        DataHolder dtInvoice = QPOS.mDBAdapter.read("SELECT * FROM InvoiceMaster WHERE InvoiceId = '" + invoiceID2 + "'");
        DataHolder dtItems = QPOS.mDBAdapter.read("SELECT * FROM InvoiceTrans WHERE MasterId ='" + invoiceID2 + "'");
        DataHolder dtPayment = QPOS.mDBAdapter.read("SELECT * FROM PaymentDetail WHERE InvoiceId ='" + invoiceID2 + "'");
        // The POS reference is the MasterId of the first invoice line, which is the InvoiceId. The
        // invoice therefore needs at least one line.
        String posRefNo = (String) ((LinkedHashMap) dtItems.getRow().get(0)).get("MasterId");

        // Builds the invoice header. Each text column is copied when non-empty, and otherwise a
        // default (empty text or 0.0) is sent. A null column throws inside the try, and the object
        // then keeps only the keys put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("TenantId", SessionManager.getTenantID());
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceType")).equalsIgnoreCase("")) {
                jsonObject.put("InvoiceType", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceType"));
            } else {
                jsonObject.put("InvoiceType", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceNumber")).equalsIgnoreCase("")) {
                // The InvoiceNumber key carries the display ID with prefix and suffix, while
                // OrderNo further down carries the bare padded number.
                jsonObject.put("InvoiceNumber", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceDisplayId"));
            } else {
                jsonObject.put("InvoiceNumber", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceDate")).equalsIgnoreCase("")) {
                jsonObject.put("InvoiceDate", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceDate"));
            } else {
                jsonObject.put("InvoiceDate", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("IsBillCancel")).equalsIgnoreCase("")) {
                jsonObject.put("IsBillCancel", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("IsBillCancel"));
            } else {
                jsonObject.put("IsBillCancel", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("BillCancelledBy")).equalsIgnoreCase("")) {
                jsonObject.put("BillCancelledBy", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("BillCancelledBy"));
            } else {
                jsonObject.put("BillCancelledBy", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy")).equalsIgnoreCase("")) {
                // The invoice's CreatedBy is sent both as CaptainId and as CreatedByUserId.
                jsonObject.put("CaptainId", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy"));
            } else {
                jsonObject.put("CaptainId", "");
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerId")).equalsIgnoreCase("")) {
                jsonObject.put("CustomerId", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerId"));
            } else {
                jsonObject.put("CustomerId", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerName")).equalsIgnoreCase("")) {
                jsonObject.put("CustomerName", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerName"));
            } else {
                jsonObject.put("CustomerName", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAddress")).equalsIgnoreCase("")) {
                jsonObject.put("Address", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAddress"));
            } else {
                jsonObject.put("Address", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerMobileNumber")).equalsIgnoreCase("")) {
                jsonObject.put("MobileNumber", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerMobileNumber"));
            } else {
                jsonObject.put("MobileNumber", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAlternateNumber")).equalsIgnoreCase("")) {
                jsonObject.put("AlternateNumber", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CustomerAlternateNumber"));
            } else {
                jsonObject.put("AlternateNumber", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("Remarks")).equalsIgnoreCase("")) {
                jsonObject.put("Remarks", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("Remarks"));
            } else {
                // Remarks default to 'QPOS' instead of empty text.
                jsonObject.put("Remarks", "QPOS");
            }

            // Amount columns are sent as numbers, so non-empty text must parse with
            // Double.parseDouble.
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("SubTotalAmount")).equalsIgnoreCase("")) {
                jsonObject.put("SubTotalAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("SubTotalAmount")));
            } else {
                jsonObject.put("SubTotalAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalDiscountAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountAmount")));
            } else {
                jsonObject.put("TotalDiscountAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterDiscount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAfterDiscount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterDiscount")));
            } else {
                jsonObject.put("TotalAfterDiscount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDisplayAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalDisplayAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDisplayAmount")));
            } else {
                jsonObject.put("TotalDisplayAmount", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax1Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax1Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax1Amount")));
            } else {
                jsonObject.put("TotalTax1Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax2Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax2Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax2Amount")));
            } else {
                jsonObject.put("TotalTax2Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax3Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax3Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax3Amount")));
            } else {
                jsonObject.put("TotalTax3Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax4Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax4Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax4Amount")));
            } else {
                jsonObject.put("TotalTax4Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax5Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax5Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax5Amount")));
            } else {
                jsonObject.put("TotalTax5Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax6Amount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalTax6Amount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalTax6Amount")));
            } else {
                jsonObject.put("TotalTax6Amount", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountBeforeTax")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAmountBeforeTax", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountBeforeTax")));
            } else {
                jsonObject.put("TotalAmountBeforeTax", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterTax")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAmountAfterTax", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmountAfterTax")));
            } else {
                jsonObject.put("TotalAmountAfterTax", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherAdditionalAmount")).equalsIgnoreCase("")) {
                jsonObject.put("OtherAdditionalAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherAdditionalAmount")));
            } else {
                jsonObject.put("OtherAdditionalAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherDeductionAmount")).equalsIgnoreCase("")) {
                jsonObject.put("OtherDeductionAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OtherDeductionAmount")));
            } else {
                jsonObject.put("OtherDeductionAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalAmount")));
            } else {
                jsonObject.put("TotalAmount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OrderStatus")).equalsIgnoreCase("")) {
                jsonObject.put("OrderStatus", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("OrderStatus"));
            } else {
                jsonObject.put("OrderStatus", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy")).equalsIgnoreCase("")) {
                jsonObject.put("CreatedByUserId", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("CreatedBy"));
            } else {
                jsonObject.put("CreatedByUserId", "");
            }
            // Service-charge, delivery and restaurant fields are sent as fixed empty or zero
            // values.
            jsonObject.put("RestaurantSetupId", "");
            // The outlet comes from the session, not from the invoice row.
            jsonObject.put("POSRetailOutletId", SessionManager.getOutletID());

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("RoundOffAmount")).equalsIgnoreCase("")) {
                jsonObject.put("RoundOffAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("RoundOffAmount")));
            } else {
                jsonObject.put("RoundOffAmount", 0.0);
            }
            jsonObject.put("AddServiceChargePercentage", 0.0);
            jsonObject.put("AddServiceChargeAmt", 0.0);
            jsonObject.put("DeliveryCharges", 0.0);

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalBaseAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalBasePrice", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalBaseAmount")));
            } else {
                jsonObject.put("TotalBasePrice", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountPercentage")).equalsIgnoreCase("")) {
                jsonObject.put("TotalDiscountPercentage", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalDiscountPercentage")));
            } else {
                jsonObject.put("TotalDiscountPercentage", 0.0);
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountBy")).equalsIgnoreCase("")) {
                jsonObject.put("Discountby", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountBy"));
            } else {
                jsonObject.put("Discountby", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountDate")).equalsIgnoreCase("")) {
                jsonObject.put("DiscountDate", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("DiscountDate"));
            } else {
                jsonObject.put("DiscountDate", "");
            }

            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceNumber")).equalsIgnoreCase("")) {
                jsonObject.put("OrderNo", ((LinkedHashMap) dtInvoice.getRow().get(0)).get("InvoiceNumber"));
            } else {
                jsonObject.put("OrderNo", "");
            }
            jsonObject.put("TaxIdonSC", "");
            jsonObject.put("TaxPercentageonSC", 0.0);
            jsonObject.put("TaxAmountonSC", 0.0);
            if (!((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalGrossAmount")).equalsIgnoreCase("")) {
                jsonObject.put("TotalGrossAmount", Double.parseDouble((String) ((LinkedHashMap) dtInvoice.getRow().get(0)).get("TotalGrossAmount")));
            } else {
                jsonObject.put("TotalGrossAmount", 0.0);
            }

            // The same POS reference appears in the header, in every line and in the payment.
            jsonObject.put("POSRefNo", String.valueOf(posRefNo));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header goes out as a one-element JSON array.
        String InvoiceMasterJson = "[" + jsonObject.toString() + "]";
        JSONArray jArray = new JSONArray();
        try {
            // Builds one JSON object per invoice line. Id and MasterId are sent empty, and amounts
            // go as the stored text, not parsed numbers.
            JSONObject[] jsonObjects = new JSONObject[dtItems.getRow().size()];
            for (int iCtr = 0; iCtr < dtItems.getRow().size(); iCtr++) {
                jsonObjects[iCtr] = new JSONObject();
                jsonObjects[iCtr].put("Id", "");
                jsonObjects[iCtr].put("MasterId", "");

                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemId")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("ItemId", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemId"));
                } else {
                    jsonObjects[iCtr].put("ItemId", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemName")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Name", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemName"));
                } else {
                    jsonObjects[iCtr].put("Name", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemDescription")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Description", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemDescription"));
                } else {
                    jsonObjects[iCtr].put("Description", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemQuantity")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Quantity", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemQuantity"));
                } else {
                    // An empty quantity is sent as the integer 0; other empty amounts are sent as
                    // 0.0.
                    jsonObjects[iCtr].put("Quantity", 0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemRate")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Rate", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("ItemRate"));
                } else {
                    jsonObjects[iCtr].put("Rate", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Amount"));
                } else {
                    jsonObjects[iCtr].put("Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountPercentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("DiscountPercentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountPercentage"));
                } else {
                    jsonObjects[iCtr].put("DiscountPercentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("DiscountAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DiscountAmount"));
                } else {
                    jsonObjects[iCtr].put("DiscountAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterDiscount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("AmountAfterDiscount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterDiscount"));
                } else {
                    jsonObjects[iCtr].put("AmountAfterDiscount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DisplayAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("DisplayAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("DisplayAmount"));
                } else {
                    jsonObjects[iCtr].put("DisplayAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Id"));
                } else {
                    jsonObjects[iCtr].put("Tax1Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax1AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax1Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax1Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax1Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Id"));
                } else {
                    jsonObjects[iCtr].put("Tax2Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax2AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax2Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax2Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Id"));
                } else {
                    jsonObjects[iCtr].put("Tax3Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax3AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax3Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax3Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Id"));
                } else {
                    jsonObjects[iCtr].put("Tax4Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax4AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax4Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax4Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Id"));
                } else {
                    jsonObjects[iCtr].put("Tax5Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax5AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax5Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax5Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Id")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Id", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Id"));
                } else {
                    jsonObjects[iCtr].put("Tax6Id", "");
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6AssessableAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6AssessableAmount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6AssessableAmount"));
                } else {
                    jsonObjects[iCtr].put("Tax6AssessableAmount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Percentage")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Percentage", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Percentage"));
                } else {
                    jsonObjects[iCtr].put("Tax6Percentage", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Amount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Amount", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Amount"));
                } else {
                    jsonObjects[iCtr].put("Tax6Amount", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountBeforeTax")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("AmountBeforeTax", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountBeforeTax"));
                } else {
                    jsonObjects[iCtr].put("AmountBeforeTax", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterTax")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("AmountAfterTax", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("AmountAfterTax"));
                } else {
                    jsonObjects[iCtr].put("AmountAfterTax", 0.0);
                }
                jsonObjects[iCtr].put("TenantId", SessionManager.getTenantID());
                // Every line is sent with LineNo 1.
                jsonObjects[iCtr].put("LineNo", 1);

                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("BaseAmount")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("BasePrice", ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("BaseAmount"));
                } else {
                    jsonObjects[iCtr].put("BasePrice", 0.0);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Inclusive")).equalsIgnoreCase("")) {
                    // Inclusive flags become JSON booleans. Boolean.parseBoolean gives true only
                    // for 'true' in any case, so any other text, such as '1', is sent as false.
                    jsonObjects[iCtr].put("Tax1Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax1Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax1Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax2Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax2Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax2Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax3Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax3Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax3Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax4Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax4Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax4Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax5Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax5Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax5Inclusive", false);
                }
                if (!((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Inclusive")).equalsIgnoreCase("")) {
                    jsonObjects[iCtr].put("Tax6Inclusive", Boolean.parseBoolean((String) ((LinkedHashMap) dtItems.getRow().get(iCtr)).get("Tax6Inclusive")));
                } else {
                    jsonObjects[iCtr].put("Tax6Inclusive", false);
                }
                jsonObjects[iCtr].put("POSRefNo", String.valueOf(posRefNo));
                jArray.put(jsonObjects[iCtr]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception in the loop leaves the array with the lines added before it.
        String invoiceDetailJson = jArray.toString();

        // Payment JSON from the first PaymentDetail row, with empty terminal and transaction
        // numbers sent as 0.
        JSONObject jsonObjectPayment = new JSONObject();
        try {
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("PaymentType")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("PaymentType", ((LinkedHashMap) dtPayment.getRow().get(0)).get("PaymentType"));
            } else {
                jsonObjectPayment.put("PaymentType", "");
            }

            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("Amount")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("Amount", Double.parseDouble((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("Amount")));
            } else {
                jsonObjectPayment.put("Amount", 0.0);
            }
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceiptDate")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("ReceiptDate", ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceiptDate"));
            } else {
                jsonObjectPayment.put("ReceiptDate", "");
            }
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("Remarks")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("Remarks", ((LinkedHashMap) dtPayment.getRow().get(0)).get("Remarks"));
            } else {
                jsonObjectPayment.put("Remarks", "");
            }

            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("TerminalNumber")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("TerminalNumber", ((LinkedHashMap) dtPayment.getRow().get(0)).get("TerminalNumber"));
            } else {
                jsonObjectPayment.put("TerminalNumber", 0);
            }

            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("TransactionNumber")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("TransactionNumber", ((LinkedHashMap) dtPayment.getRow().get(0)).get("TransactionNumber"));
            } else {
                jsonObjectPayment.put("TransactionNumber", 0);
            }
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("CardNumber")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("CardNumber", ((LinkedHashMap) dtPayment.getRow().get(0)).get("CardNumber"));
            } else {
                jsonObjectPayment.put("CardNumber", "");
            }

            // The four coupon slots are sent as empty numbers with 0 amounts.
            jsonObjectPayment.put("Coupon1Number", "");
            jsonObjectPayment.put("Coupon1Amount", 0);
            jsonObjectPayment.put("Coupon2Number", "");
            jsonObjectPayment.put("Coupon2Amount", 0);
            jsonObjectPayment.put("Coupon3Number", "");
            jsonObjectPayment.put("Coupon3Amount", 0);
            jsonObjectPayment.put("Coupon4Number", "");
            jsonObjectPayment.put("Coupon4Amount", 0);
            if (!((String) ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceivedBy")).equalsIgnoreCase("")) {
                jsonObjectPayment.put("ReceivedByUserID", ((LinkedHashMap) dtPayment.getRow().get(0)).get("ReceivedBy"));
            } else {
                jsonObjectPayment.put("ReceivedByUserID", "");
            }
            jsonObjectPayment.put("TenantId", SessionManager.getTenantID());
            // The account ID is the one stored in the session by the payment-method lookup in
            // onCreate.
            jsonObjectPayment.put("POSRetailOutletAccConfigId", SessionManager.getConfiguredAccountId());
            jsonObjectPayment.put("POSRefNo", posRefNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The payment goes out as a one-element JSON array, like the header.
        String InvoiceReceiptJson = "[" + jsonObjectPayment.toString() + "]";

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read timeouts are each five minutes.
        builder.connectTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = builder.build();
        // Retrofit rejects a base URL whose path does not end in '/', so the session URL must end
        // with one.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(SessionManager.getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        ApiInterface service = retrofit.create(ApiInterface.class);

        // The outlet type 'OWN' in any case is sent as the text 'true', and anything else as
        // 'false'.
        boolean isOwnServer = SessionManager.getOutletType().equalsIgnoreCase("OWN");
        // Session credentials and outlet IDs go with the three JSON strings in a single call.
        Call<PostOrderToServerPojo> call = service.postDataToServer(SessionManager.getRegistrationKey(),
                SessionManager.getDeviceID(), SessionManager.getEnterpriseID(),
                SessionManager.getOutletID(),
                SessionManager.getTenantID(),
                String.valueOf(isOwnServer),
                InvoiceMasterJson, invoiceDetailJson, InvoiceReceiptJson);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callback on the main thread, so the toasts below can be shown directly.
        call.enqueue(new Callback<PostOrderToServerPojo>() {
            @Override
            public void onResponse(Call<PostOrderToServerPojo> call, Response<PostOrderToServerPojo> response) {
                try {
                    if (response.body() != null) {
                        // Response code '1' counts as posted only if some element of DtResponse
                        // has IsPOSPost equal to true. Then SubmittedToServer becomes 'true';
                        // otherwise only RetryCount changes.
                        if (response.body().getResponseCode().equalsIgnoreCase("1")) {
                            boolean isPosted = false;
                            if (response.body().getDtResponse() != null && response.body().getDtResponse().size() > 0) {
                                for (int iCtr = 0; iCtr < response.body().getDtResponse().size(); iCtr++) {
                                    if (((DtDataPostOrderToServer) response.body().getDtResponse().get(iCtr)).getIsPOSPost() != null &&
                                            ((DtDataPostOrderToServer) response.body().getDtResponse().get(iCtr)).getIsPOSPost().equals(true)) {
                                        isPosted = true;
                                        break;
                                    }
                                }
                                if (isPosted) {
                                    // RetryCount is read, incremented and written back: '2'
                                    // becomes 3, and a missing row or null column leaves it at 0.
                                    // The same steps repeat in every branch below, differing only
                                    // in whether SubmittedToServer is also set to 'true'.
                                    DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                                    int iRetryCount = 0;
                                    if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                        iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                        iRetryCount = iRetryCount + 1;
                                    }
                                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"SubmittedToServer", "RetryCount"},
                                            new String[]{"true", String.valueOf(iRetryCount)}, "InvoiceId=?",
                                            new String[]{invoiceID2});
                                    Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                } else {
                                    DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                                    int iRetryCount = 0;
                                    if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                        iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                        iRetryCount = iRetryCount + 1;
                                    }
                                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                            new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                            new String[]{invoiceID2});
                                    Toast.showShortToast(mActivity, response.body().getResponseMsg());
                                }
                            } else {
                                // Code '1' with an empty or missing DtResponse is not marked
                                // submitted; only the retry count rises.
                                DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                                int iRetryCount = 0;
                                if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                    iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                    iRetryCount = iRetryCount + 1;
                                }
                                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                        new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                        new String[]{invoiceID2});
                                Toast.showShortToast(mActivity, response.body().getResponseMsg());
                            }

                        } else if (response.body().getResponseCode().equalsIgnoreCase("-555")) {
                            // Response code '-555' also marks the invoice as submitted, along with
                            // the retry count.
                            DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                            int iRetryCount = 0;
                            if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                iRetryCount = iRetryCount + 1;
                            }
                            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"SubmittedToServer", "RetryCount"},
                                    new String[]{"true", String.valueOf(iRetryCount)}, "InvoiceId=?",
                                    new String[]{invoiceID2});
                            Toast.showShortToast(mActivity, response.body().getResponseMsg());
                        } else {
                            // Any other response code only raises the retry count and shows the
                            // server's message.
                            DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                            int iRetryCount = 0;
                            if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                                iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                                iRetryCount = iRetryCount + 1;
                            }
                            QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                    new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                    new String[]{invoiceID2});
                            Toast.showShortToast(mActivity, response.body().getResponseMsg());
                        }
                    } else {
                        // A null body, for example an HTTP error without a parsed reply, raises
                        // the retry count and shows the no-response message.
                        DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                        int iRetryCount = 0;
                        if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                            iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                            iRetryCount = iRetryCount + 1;
                        }
                        QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"},
                                new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?",
                                new String[]{invoiceID2});
                        Toast.showShortToast(mActivity, getString(R.string.lbl_no_response_from_server));
                    }
                } catch (Exception e) {
                    // An exception while handling the reply still raises the retry count before
                    // the stack trace is printed.
                    DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                    int iRetryCount = 0;
                    if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                        iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                        iRetryCount = iRetryCount + 1;
                    }
                    QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?", new String[]{invoiceID2});
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<PostOrderToServerPojo> call, Throwable t) {
                // A transport failure is logged and raises the retry count, leaving
                // SubmittedToServer unchanged.
                Logg.e("FAIL", t.getMessage());
                DataHolder retryCount = QPOS.mDBAdapter.read("SELECT RetryCount FROM InvoiceMaster WHERE InvoiceId ='" + invoiceID2 + "'");
                int iRetryCount = 0;
                if (retryCount != null && retryCount.getRow().size() > 0 && (String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount") != null) {
                    iRetryCount = Integer.parseInt((String) ((LinkedHashMap) retryCount.getRow().get(0)).get("RetryCount"));
                    iRetryCount = iRetryCount + 1;
                }
                QPOS.mDBAdapter.update("InvoiceMaster", new String[]{"RetryCount"}, new String[]{String.valueOf(iRetryCount)}, "InvoiceId=?", new String[]{invoiceID2});
            }
        });
    }

    /**
     * Builds the receipt as consecutive fixed-width segments meant to fill 32-character lines:
     * outlet header, statutory numbers, ORIGINAL or DUPLICATE banner, invoice number and date,
     * item lines, totals, taxes and footer. It then inserts a newline every 32 characters and
     * returns the result to PrintThread.
     */
    private String printMahendraInvoice()
    {
        // The receipt is accumulated in one string without newlines until the final wrapping step.
        String s = "";

        //Get orders
        String query = "SELECT * FROM InvoiceMaster WHERE OrderId ='"+ orderID +"'";
        // The invoice is found by OrderId, which the InvoiceMaster row keeps after processInvoice
        // deletes the order rows. Row 0 must exist.
        DataHolder order = QPOS.mDBAdapter.read(query);

        query = "SELECT * FROM InvoiceTrans WHERE MasterId ='"+ ((LinkedHashMap)order.getRow().get(0)).get("InvoiceId") +"'";
        DataHolder orderList = QPOS.mDBAdapter.read(query);

        // Outlet name and address come from the last OutletMaster row.
        DataHolder outlet = QPOS.mDBAdapter.read("SELECT * FROM OutletMaster");

        // Each StatutoryDetail row prints as 'TaxName = TaxNumber'.
        DataHolder statutory = QPOS.mDBAdapter.read("SELECT * FROM StatutoryDetail");

        // The same six-slot tax summary as on screen, read from InvoiceTrans and InvoiceMaster so
        // that it works after the order rows are gone.
        query = "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax1Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax1Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax1Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax1Percentage " +
                    " > 0 AND IT.Tax1Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax1Percentage ||'%'|| CASE WHEN Tax1Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax2Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax2Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax2Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax2Percentage " +
                    " > 0 AND IT.Tax2Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax2Percentage ||'%'|| CASE WHEN Tax2Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax3Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax3Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax3Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax3Percentage " +
                    " > 0 AND IT.Tax3Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax3Percentage ||'%'|| CASE WHEN Tax3Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax4Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax4Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax4Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax4Percentage " +
                    " > 0 AND IT.Tax4Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax4Percentage ||'%'|| CASE WHEN Tax4Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax5Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax5Amount) AS Amount " +
                    " FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax5Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax5Percentage " +
                    " > 0 AND IT.Tax5Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax5Percentage ||'%'|| CASE WHEN Tax5Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "UNION " +
                    "SELECT " +
                    "TM.TaxType " +
                    "||'@'|| " +
                    "IT.Tax6Percentage " +
                    "||'%'|| " +
                    "CASE WHEN IT.Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END " +
                    "AS Name, " +
                    "SUM(IT.Tax6Amount) AS Amount " +
                    "FROM  " +
                    "InvoiceTrans IT " +
                    "INNER JOIN InvoiceMaster IM on IM.InvoiceId = IT.MasterId " +
                    "INNER JOIN TaxMaster TM ON UPPER(TM.TaxId) = UPPER(IT.Tax6Id) AND IsActive = '1' " +
                    "WHERE IM.OrderId='" + orderID +"' AND IT.Tax6Percentage " +
                    " > 0 AND IT.Tax6Amount > 0 " +
                    "GROUP BY TM.TaxType|| '@'|| Tax6Percentage ||'%'|| CASE WHEN Tax6Inclusive = 'true' THEN '(Incl)' ELSE '(Excl)' END";
        DataHolder tax = QPOS.mDBAdapter.read(query);

        ArrayList<String> prodqtyArray  = new ArrayList<>();
        ArrayList<String> prodNameArray = new ArrayList<>();
        ArrayList<String> prodRateArray = new ArrayList<>();
        ArrayList<String> prodMRPArray  = new ArrayList<>();
        // Collects name, quantity, rate and MRP per line as text; they are parsed when the item
        // lines are formatted.
        for(int i = 0; i < orderList.getRow().size(); i++)
        {
            prodNameArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemName"));
            prodqtyArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemQuantity"));
            prodRateArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemRate"));
            prodMRPArray.add((String)((LinkedHashMap)orderList.getRow().get(i)).get("ItemMRP"));
        }

        String InvoiceDate = (String)((LinkedHashMap)order.getRow().get(0)).get("InvoiceDate");

        if(outlet.getRow().size() > 0)
        {
            // One enterprise ID, compared with a string resource, adds a fixed company line at the
            // top.
            if(SessionManager.getEnterpriseID().equalsIgnoreCase(getString(R.string.lbl_mahendras))) {
                s += utils.leftTextTrimSpace(getString(R.string.lbl_mahendras_publication_pvt_ltd), 32);
            }
            // The outlet name is split on commas, each part on its own line, so 'Shop, Main Road'
            // prints as two lines.
            String outletArray[] = ((String) ((LinkedHashMap) outlet.getRow().get(outlet.getRow().size() - 1)).get("OutletName")).split(",");
            for (int i = 0; i < outletArray.length; i++) {
                s += utils.leftTextTrimSpace(outletArray[i].trim(), 32);
            }

            outletArray = ((String) ((LinkedHashMap) outlet.getRow().get(outlet.getRow().size() - 1)).get("OutletAddress")).split(",");
            for (int i = 0; i < outletArray.length; i++) {
                s += utils.leftTextTrimSpace(outletArray[i].trim(), 32);
            }
        }
        else
        {
            // Without an outlet row, two fixed lines are printed instead.
            s += utils.leftTextTrimSpace("QPOS",32);
            s += utils.leftTextTrimSpace("Ahmedabad",32);
        }

        // Thirty-two spaces make one blank receipt line.
        s += "                                ";

        if(statutory != null && statutory.getRow().size() > 0) {
            for (int i = 0; i < statutory.getRow().size(); i++)
            {
                // A blank line follows the last statutory entry only.
                if(i == statutory.getRow().size() - 1) {
                    s += utils.leftTextTrimSpace((String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxNumber"), 32);
                    s += "                                ";
                }
                else
                {
                    s += utils.leftTextTrimSpace((String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxName") + " = " + (String) ((LinkedHashMap) statutory.getRow().get(i)).get("TaxNumber"), 32);
                }
            }
        }

        s += "--------------------------------";

        // flag_invoice_printed was set by processInvoice when the order already had an invoice.
        if(flag_invoice_printed) {
            s += utils.leftTextTrimSpace("DUPLICATE INVOICE", 32);
        }
        else{
            s += utils.leftTextTrimSpace("ORIGINAL INVOICE", 32);
        }
        s += "--------------------------------";

        String InvoiceDisplayId = (String)((LinkedHashMap)order.getRow().get(0)).get("InvoiceDisplayId");
        // 'Inv#  : ' is 8 characters, so the value is padded to 24 to complete a 32-character
        // line; the date line uses the same split.
        s += "Inv#  : " + utils.leftTextTrimSpace(InvoiceDisplayId,24);
        s += "Date# : " + utils.leftTextTrimSpace(InvoiceDate,24);
        s += "--------------------------------";

        // Column header widths 16 + 6 + 10 add up to 32.
        s += utils.leftTextTrimSpace("Particular",16) + utils.rightTextTrimSpace("Qty",6) + utils.rightTextTrimSpace("Amount", 10);
        s += "--------------------------------";

        String items = "";
        for(int i = 0; i < prodNameArray.size(); i++)
        {
            // Item line: name in 16, a space, quantity in 5 and amount in 10, which makes 32. The
            // amount is rate times quantity in float, passed through utils.round; for example, 2 ×
            // 49.50 gives 99.0 before rounding.
            items += utils.leftTextTrimSpace(prodNameArray.get(i), 16);
            items += " " + utils.rightTextTrimSpace("" + prodqtyArray.get(i), 5);
            items += utils.rightTextTrimSpace(" " + utils.round((Float.parseFloat(prodRateArray.get(i))*Float.parseFloat(prodqtyArray.get(i)))) ,10);
            // MRP and sales price follow each item on their own 32-character lines.
            items += utils.leftTextTrimSpace("MRP @" + String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble(prodMRPArray.get(i))), 32);
            items += utils.leftTextTrimSpace("Sales Price @" + String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble(prodRateArray.get(i))),32);
        }
        s += items;
        s += "--------------------------------";

        // Gross Total label in 11 and value in 21, which makes 32. Each total line below splits
        // its 32 characters the same way.
        s += utils.leftTextTrimSpace("Gross Total",11) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("TotalGrossAmount")))),21);
        // Only amounts above 0.01 print, so a zero or negative discount adds no line. The charges
        // and deductions below use the same threshold; the round-off prints when its size is above it.
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("TotalDiscountAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Discount Amount",15) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("TotalDiscountAmount")))),17);
        }
        s += "--------------------------------";

        // Tax lines are printed only when some summary label contains 'Excl'. Otherwise the footer
        // states that prices include all taxes.
        boolean exclusive  = false;
        if(tax != null && tax.getRow().size() > 0)
        {
            for(int i = 0; i < tax.getRow().size(); i++)
            {
                if(((String)((LinkedHashMap)tax.getRow().get(i)).get("Name")).contains("Excl"))
                {
                    exclusive = true;
                }
            }
            // Each tax line has the label in 22 and the amount in 10 characters.
            for(int i = 0; i < tax.getRow().size(); i++)
            {
                if(exclusive)
                s += utils.leftTextTrimSpace((String)((LinkedHashMap)tax.getRow().get(i)).get("Name"),22) + utils.rightTextTrimSpace(String.format("%."  + SessionManager.getDecimal() + "f",Double.parseDouble((String)((LinkedHashMap)tax.getRow().get(i)).get("Amount"))),10);
            }
            if(exclusive)
            s += "--------------------------------";
        }

        // Subtotal, charges, deductions and round-off are taken from the stored invoice, not from
        // the screen views.
        s += utils.leftTextTrimSpace("Sub Total",9) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("SubTotalAmount")))),23);
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherAdditionalAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Additional Charges",18) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherAdditionalAmount")))),14);
        }
        if(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherDeductionAmount")) > 0.01) {
            s += utils.leftTextTrimSpace("Other Deductions",16) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("OtherDeductionAmount")))),16);
        }
        if(Math.abs(Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("RoundOffAmount"))) > 0.01) {
            s += utils.leftTextTrimSpace("Round Off Amount",16) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",Double.parseDouble((String) ((LinkedHashMap) order.getRow().get(0)).get("RoundOffAmount")))),16);
        }

        // The Total line prints the activity's total field rounded again, not the invoice's stored
        // TotalAmount.
        total = Math.round(total);

        s += utils.leftTextTrimSpace("Total",5) + utils.rightTextTrimSpace(String.valueOf(String.format("%." + SessionManager.getDecimal() + "f",total)),27);

        s += "--------------------------------";

        if(exclusive == false)
            s += utils.leftTextTrimSpace("Inclusive of all taxes...       ",32);
        // The footer lines are already 32 characters long before padding.
        s += utils.leftTextTrimSpace("Thank You. Visit Again...       ",32);
        s += "--------------------------------";

        // Break the receipt into 32-character printer lines
        String tmp = "";
        // Inserts a newline before every 32nd character, so a 96-character string becomes three
        // lines. This depends on every segment above being exactly 32 characters, as their padded
        // widths add up.
        for (int i=0;  i<s.length(); i++)
        {
            if((i % 32 == 0) && (i != 0)) {
                tmp +="\n";
            }
            tmp += s.charAt(i);
        }

        // The wrapped receipt is logged under the PRINT tag.
        Logg.e("PRINT", tmp);
        s = tmp;

        return s;
    }

    /**
     * Prints one receipt line in a monospace font, left aligned. The status argument is not read.
     * A RemoteException from the printer service is printed and that line is skipped.
     */
    private void testPrintString(int status,String printData) {
        try {
            QPOS.mahendraPrinter.printStringExt(printData, 0, 0f, 1f, Printer.Font.MONOSPACE, 20,
                    Printer.Align.LEFT, false, false, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the receipt on the device printer. Each pass initialises the printer, clears its
     * cache, prints every line of printMahendraInvoice, feeds paper and finishes. The loop repeats
     * while bloop is true.
     */
    public class PrintThread extends Thread
    {
        @Override
        public void run()
        {
            // Marks the thread as running so callers do not start another print while this one is
            // active.
            bthreadrunning = true;
            int status = 0;
            do
            {
                try {
                    // An init or cache failure is printed, and printing is still attempted with
                    // the status from before.
                    status = QPOS.mahendraPrinter.printInit();
                    QPOS.mahendraPrinter.clearPrintDataCache();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                try
                {
                    // The receipt is rebuilt on every pass, so it reflects the invoice as
                    // currently stored.
                    String content = printMahendraInvoice();
                    if(content != null && content.length() > 0)
                    {
                        // Splitting on the inserted newlines sends each 32-character line as its
                        // own print call.
                        String strarray[] = content.split("\n");
                        for(String s : strarray)
                        {
                            testPrintString(status,s);
                        }
                    }
                    status = QPOS.mahendraPrinter.printPaper(100);
                    status = QPOS.mahendraPrinter.printFinish();
                }
                catch (Exception e)
                {
                    // A failure while building or printing ends this pass and is printed; the loop
                    // condition is still evaluated.
                    e.printStackTrace();
                }

            } while(bloop == true);
            // Cleared after the last pass so a later print can start.
            bthreadrunning = false;
        }
    }

    /**
     * Sends s as an SMS to customer_number through the gateway at SessionManager.getSmsURL. A
     * non-null reply body shows the 'message sent' toast, and a failure is only logged.
     */
    private void pushOTP(String s)
    {
        Logg.e("Message ","==> " + s);

        // A lenient Gson accepts loosely formed JSON, which suits a reply body declared as a plain
        // Object.
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Same five-minute timeouts as the invoice upload.
        httpClient.connectTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES);
        OkHttpClient client = httpClient.build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(SessionManager.getSmsURL())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        ApiInterface api = restAdapter.create(ApiInterface.class);

        Call<Object> callable = api.pushOTP("YOUR_SMS_USER","YOUR_SMS_PASSWORD",customer_number,"YOUR_SENDER_ID",s);
        callable.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response)
            {
                Logg.e("Response of sms api is " ,"-->" + response.body());

                if(response.body() != null)
                    Toast.showLongToast(mActivity, getString(R.string.lbl_message_sent));
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t)
            {
                Logg.e("Error",""+t.getMessage());
            }
        });
    }

    /**
     * Runs processInvoice on a worker thread behind a spinner. On the main thread afterwards, it
     * starts printing if that has not happened, may send the SMS, and closes the screen with
     * RESULT_OK.
     */
    private class InvoiceProcessing extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog progressDialog;

        /**
         * The dialog is created with the activity context when the task is constructed on the main
         * thread.
         */
        InvoiceProcessing() {
            progressDialog = new ProgressDialog(mActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            // The spinner cannot be dismissed by the user; it stays until the closing thread or
            // the failure branch dismisses it.
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // processInvoice is called with true, so a newly created invoice is stored as CLOSE.
            // Exceptions from it are not caught here.
            processInvoice(true, true);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success)
        {
            super.onPostExecute(success);
            // The place-order button is clickable again.
            btnPlaceOrder.setClickable(true);

            if(QPOS.mahendraPrinter != null)
            {
                bloop = false;
                // Starts printing only if no print thread is running and processInvoice did not
                // already start one, which covers the case where the invoice was uploaded.
                if (bthreadrunning == false && !bprintstarted) {
                    PrintThread tread = new PrintThread();
                    tread.start();
                }
            }

            // The SMS goes out only for one enterprise ID (compared with a string resource), with
            // a connection, a non-empty customer number and a built message.
            if(SessionManager.getEnterpriseID().equalsIgnoreCase(getString(R.string.lbl_mahendras)) && utils.isInternetAvailable(mActivity) && (customer_number != null) && !customer_number.equalsIgnoreCase("") && (!message.equalsIgnoreCase("")))
            {
                pushOTP(message);
            }
            if (success) {
                // Waits one second on a separate thread, then clears orderID, QTY and
                // selectedItemList, sets RESULT_OK, dismisses the spinner and closes. The wait
                // happens off the main thread, so the UI stays responsive.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // Activity finished ok, return the data
                            Thread.sleep(1000);
                            orderID = "";
                            QTY = 0;
                            selectedItemList.clear();
                            setResult(RESULT_OK);
                            progressDialog.dismiss();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // A false result dismisses the spinner and leaves the screen open.
                progressDialog.dismiss();
            }
        }
    }

}
