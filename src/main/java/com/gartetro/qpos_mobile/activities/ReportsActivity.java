/*
 * Shows the reports menu, with four rows that each open DailySalesReportActivity. The rows differ
 * only in the label string put into the "from" extra. The back icon finishes the screen without
 * setting a result.
 */
package com.gartetro.qpos_mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.reports.DailySalesReportActivity;

public class ReportsActivity extends AppCompatActivity {
    private Utils            utils;
    private ReportsActivity  mActivity;
    private ImageView        ivBack;
    private RelativeLayout   relDailySalesReport,
                             relMenuItemWiseSales,
                             relUserWiseSales,
                             relTaxSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_reports);

        mActivity = this;
        utils     = new Utils();

        findViews();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relDailySalesReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the resolved text of the label into "from", not a fixed key, so the value
                // sent depends on the current language.
                Intent intent = new Intent(mActivity, DailySalesReportActivity.class);
                intent.putExtra("from", getString(R.string.lbl_daily_sales_report));
                startActivity(intent);
            }
        });
        relMenuItemWiseSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the daily sales row. Only the item-wise label in "from" tells the
                // two apart.
                Intent intent = new Intent(mActivity, DailySalesReportActivity.class);
                intent.putExtra("from", getString(R.string.lbl_item_wise_sales_reports));
                startActivity(intent);
            }
        });
        relUserWiseSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target again, told apart by the user-wise label.
                Intent intent = new Intent(mActivity, DailySalesReportActivity.class);
                intent.putExtra("from", getString(R.string.lbl_user_wise_sales_report));
                startActivity(intent);
            }
        });
        relTaxSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target again, told apart by the tax summary label.
                Intent intent = new Intent(mActivity, DailySalesReportActivity.class);
                intent.putExtra("from", getString(R.string.lbl_tax_summary_report));
                startActivity(intent);
            }
        });
    }

    private void findViews() {
        ivBack               = findViewById(R.id.ivBack);
        relDailySalesReport  = findViewById(R.id.relDailySalesReport);
        relMenuItemWiseSales = findViewById(R.id.relMenuItemWiseSales);
        relUserWiseSales     = findViewById(R.id.relUserWiseSales);
        relTaxSummary        = findViewById(R.id.relTaxSummary);
    }
}
