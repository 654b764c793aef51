package com.gartetro.qpos_mobile.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import java.util.LinkedHashMap;

public class CheckOutActivity extends BaseAppCompatActivity implements Constants {

    private CheckOutActivity mActivity;
    private TextView tvGrossAmountValue, tvBaseAmountValue, tvSubTotalAmountValue, tvRoundOffAmountValue, tvTotalAmountValue, tvDiscountAmountValue, tvCustomerName;
    private EditText edtOtherAdditionalAmountValue, edtOtherDeductionAmountValue;
    private ImageView ivBack;
    private Button btnPlaceOrder;
    private LinearLayout llTaxDetail;
    private RelativeLayout relDiscountAmount;
    private String customer_name = "", customer_number = "";

    @Override
    public void onBackPressed() {
        // Back always reports a cancelled result.
        setResult(RESULT_CANCELED);
        finish();
    }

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

        edtOtherAdditionalAmountValue = (EditText) findViewById(R.id.edtOtherAdditionalAmountValue);
        edtOtherDeductionAmountValue = (EditText) findViewById(R.id.edtOtherDeductionAmountValue);

        // Each field's enabled state follows a session permission, set both ways so it always
        // matches the flag.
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
        if (SessionManager.isManualDiscountNotAllowed()) {
            tvDiscountAmountValue.setEnabled(false);
        } else {
            tvDiscountAmountValue.setEnabled(true);
        }
    }


    private void receiveIntent() {
        // Without extras the customer name view keeps its layout visibility.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }
            if (getIntent().getExtras().containsKey("number")) {
                customer_number = getIntent().getExtras().getString("number");
            }
            // A missing "name" key leaves the empty default, which hides the label.
            if (!customer_name.equalsIgnoreCase("")) {
                tvCustomerName.setVisibility(View.VISIBLE);
                tvCustomerName.setText(customer_name + "'s Order");
            } else {
                tvCustomerName.setVisibility(View.GONE);
            }
        }
    }

    private void setTaxDetail(DataHolder taxData) {
        // The container is shown even when taxData is null, leaving it empty.
        llTaxDetail.setVisibility(View.VISIBLE);
        // Clears old rows first so calling this again rebuilds the list rather than appending
        // duplicates.
        llTaxDetail.removeAllViews();
        if (taxData != null) {
            for (int i = 0; i < taxData.getRow().size(); i++) {
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                llParam.weight = 1;
                // setMargins takes pixels; this leaves a 2px gap below each row.
                llParam.setMargins(0, 0, 0, 2);
                LinearLayout llDetail = new LinearLayout(mActivity);
                llDetail.setLayoutParams(llParam);
                // The row index is tagged on the row and both of its text views.
                llDetail.setTag(i);
                llDetail.setOrientation(LinearLayout.HORIZONTAL);

                // One params object is shared by the name and amount views; equal weights split
                // the row width between them.
                LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                llParam2.weight = 1;
                // Inflating with a null parent drops the layout's root params, so params are set
                // explicitly next.
                TextView tvTaxName = (TextView) mActivity.getLayoutInflater().inflate(R.layout.custom_textview, null);
                tvTaxName.setLayoutParams(llParam2);
                tvTaxName.setTag(i);
                tvTaxName.setText((CharSequence) ((LinkedHashMap) taxData.getRow().get(i)).get("Name"));
                tvTaxName.setSingleLine(true);
                TextView tvAmount = (TextView) mActivity.getLayoutInflater().inflate(R.layout.custom_textview_with_border, null);
                tvAmount.setLayoutParams(llParam2);
                tvAmount.setTag(i);
                // Amount must be a numeric String; it is shown with the session's decimal count,
                // so with 2 decimals "12.5" becomes "12.50". A null or non-numeric value throws
                // here.
                tvAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble((String) ((LinkedHashMap) taxData.getRow().get(i)).get("Amount"))));
                tvAmount.setSingleLine(true);
                llDetail.addView(tvTaxName);
                llDetail.addView(tvAmount);
                llTaxDetail.addView(llDetail);
            }
        }
    }

}
