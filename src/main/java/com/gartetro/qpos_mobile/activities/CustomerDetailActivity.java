/*
 * Collects a customer name and mobile number and passes them on to SalesOrderActivity. The Next
 * button checks the name first and then the number, and shows a toast for the first one that is
 * blank after trimming. Only when both are filled does it start the sales order screen with the
 * extras "name" and "number". It then finishes itself, so going back from the order screen skips
 * this form.
 */
package com.gartetro.qpos_mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Toast;

public class CustomerDetailActivity extends BaseAppCompatActivity {

    private CustomerDetailActivity mActivity;
    private ImageView ivBack;
    private EditText edtName, edtMobile;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_customer_detail);
        mActivity = CustomerDetailActivity.this;

        // findViews has to run before the listeners below are attached, because it assigns the
        // fields they use.
        findViews();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edtName.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showLongToast(mActivity, getString(R.string.lbl_please_enter_customer_name));
                } else if (edtMobile.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.showLongToast(mActivity, getString(R.string.lbl_please_enter_customer_number));
                } else {
                    Intent salesOrderActivity = new Intent(mActivity, SalesOrderActivity.class);
                    salesOrderActivity.putExtra("name", edtName.getText().toString().trim());
                    salesOrderActivity.putExtra("number", edtMobile.getText().toString().trim());
                    startActivity(salesOrderActivity);
                    finish();
                }
            }
        });
    }

    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        edtName = findViewById(R.id.edtName);
        edtMobile = findViewById(R.id.edtMobile);
        btnNext = findViewById(R.id.btnNext);
    }
}
