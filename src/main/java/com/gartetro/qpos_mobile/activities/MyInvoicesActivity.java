/*
 * Lists closed invoices whose date falls inside the range passed as the "fromDate" and "toDate"
 * extras, with both ends included through BETWEEN on the yyyy-MM-dd part of InvoiceDate. When the
 * "from" extra matches the sales-return label, the list is narrowed to invoices that are not
 * cancelled and still have quantity left to return. Otherwise every closed invoice in the range is
 * listed. Database rows are mapped to InvoiceMasterPojo objects and handed, together with "from",
 * to MyInvoiceAdapter.
 */
package com.gartetro.qpos_mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.MyInvoiceAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.pojo.InvoiceMasterPojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyInvoicesActivity extends AppCompatActivity implements Constants {

    private MyInvoicesActivity mActivity;
    private ImageView ivBack;
    private RecyclerView listInvoices;
    private TextView tvNoDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_invoices);
        mActivity = MyInvoicesActivity.this;

        // findViews has to come before receiveIntent, which sets visibility and the adapter on
        // these views.
        findViews();

        receiveIntent();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        listInvoices = findViewById(R.id.listInvoices);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
    }

    private void receiveIntent() {
        // If extras are missing, either date key is absent or either date is empty, nothing is
        // queried and the views keep their layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("fromDate") && getIntent().getExtras().containsKey("toDate")) {
                String fromDate = getIntent().getExtras().getString("fromDate");
                String toDate = getIntent().getExtras().getString("toDate");

                String from = "";
                if (getIntent().getExtras().containsKey("from")) {
                    from = getIntent().getStringExtra("from");
                }
                // getString returns null for a key mapped to null, so both dates have to be actual
                // strings to reach this comparison.
                if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {

                    // Quotes are doubled so the dates stay inside their SQL string literals
                    String safeFromDate = fromDate.replace("'", "''");
                    String safeToDate = toDate.replace("'", "''");

                    DataHolder invoiceMasterList;

                    // Only a case-insensitive match with the sales-return label selects the return
                    // query; any other value, including empty, lists every closed invoice.
                    if (!from.equalsIgnoreCase("") && from.equalsIgnoreCase(getString(R.string.lbl_sales_return))) {
                        // Joins each invoice to its lines and groups by display id. HAVING keeps
                        // an invoice only when its summed line quantity is greater than what
                        // SalesReturnTrans already records as returned for it. For example, 5 sold
                        // and 3 returned leaves 2 > 0, so it is listed; 5 sold and 5 returned
                        // gives 0, so it is dropped. ifnull makes an invoice with no returns count
                        // as 0 returned.
                        String selectInvoiceMasterListQuery = "SELECT IM.InvoiceId, IM.InvoiceDisplayId, IM.CustomerName, strftime('%Y-%m-%d', IM.InvoiceDate) As InvoiceDate, IM.TotalAmount, IM.OrderId " +
                                "FROM InvoiceMaster IM " +
                                "INNER JOIN InvoiceTrans IT on IT.MasterId = IM.InvoiceId " +
                                "WHERE IM.OrderStatus = 'CLOSE' AND strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + safeFromDate + "' AND '" + safeToDate + "'" +
                                " AND IM.IsBillCancel= 'false' " +
                                "GROUP BY IM.InvoiceDisplayId " +
                                "HAVING  ifnull(sum(IT.ItemQuantity), 0) - (select ifnull(sum(ST.ItemQuantity), 0) FROM SalesReturnTrans ST WHERE ST.InvoiceId = IM.InvoiceId) > 0 " +
                                "ORDER BY IM.InvoiceDate DESC";
                        invoiceMasterList = QPOS.mDBAdapter.read(selectInvoiceMasterListQuery);
                    } else {
                        // BETWEEN compares text here, so the extras must use the same yyyy-MM-dd
                        // form that strftime produces, or the range selects the wrong rows.
                        String selectInvoiceMasterListQuery = "SELECT IM.InvoiceId, IM.InvoiceDisplayId, IM.CustomerName, strftime('%Y-%m-%d', IM.InvoiceDate) As InvoiceDate, IM.TotalAmount, IM.OrderId " +
                                "FROM InvoiceMaster IM WHERE IM.OrderStatus = 'CLOSE' AND strftime('%Y-%m-%d', IM.InvoiceDate) BETWEEN '" + safeFromDate + "' AND '" + safeToDate + "'" +
                                " ORDER BY IM.InvoiceDate DESC";
                        invoiceMasterList = QPOS.mDBAdapter.read(selectInvoiceMasterListQuery);

                    }
                    // A null result and zero rows both lead to the no-data message.
                    if (invoiceMasterList != null && invoiceMasterList.getRow().size() > 0) {
                        ArrayList<InvoiceMasterPojo> invoiceMasterArrayList = new ArrayList<>();
                        for (int i = 0; i < invoiceMasterList.getRow().size(); i++) {
                            InvoiceMasterPojo invoiceMasterPojo = new InvoiceMasterPojo();
                            // Each row is a LinkedHashMap keyed by the column names or aliases in
                            // the SELECT, so renaming a column there breaks these lookups. Each
                            // value is cast to String, so every selected column must come back as
                            // a String or null.
                            invoiceMasterPojo.setInvoiceNumber((String) ((LinkedHashMap) invoiceMasterList.getRow().get(i)).get("InvoiceDisplayId"));
                            invoiceMasterPojo.setInvoiceId((String) ((LinkedHashMap) invoiceMasterList.getRow().get(i)).get("InvoiceId"));
                            invoiceMasterPojo.setInvoiceDate((String) ((LinkedHashMap) invoiceMasterList.getRow().get(i)).get("InvoiceDate"));
                            invoiceMasterPojo.setOrderId((String) ((LinkedHashMap) invoiceMasterList.getRow().get(i)).get("OrderId"));
                            invoiceMasterPojo.setCustomerName((String) ((LinkedHashMap) invoiceMasterList.getRow().get(i)).get("CustomerName"));
                            invoiceMasterPojo.setTotalAmount((String) ((LinkedHashMap) invoiceMasterList.getRow().get(i)).get("TotalAmount"));

                            invoiceMasterArrayList.add(invoiceMasterPojo);
                        }
                        // Once at least one row has been mapped, the list is shown and the no-data
                        // label is hidden.
                        if (invoiceMasterArrayList.size() > 0) {
                            listInvoices.setVisibility(View.VISIBLE);
                            tvNoDataFound.setVisibility(View.GONE);

                            listInvoices.setLayoutManager(new LinearLayoutManager(mActivity));
                            listInvoices.setItemAnimator(new DefaultItemAnimator());

                            // from is passed on so the adapter gets the same mode this screen used
                            // to pick its query.
                            MyInvoiceAdapter myInvoiceAdapter = new MyInvoiceAdapter(mActivity, invoiceMasterArrayList, from);
                            listInvoices.setAdapter(myInvoiceAdapter);
                        }
                    } else {
                        tvNoDataFound.setVisibility(View.VISIBLE);
                        listInvoices.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
