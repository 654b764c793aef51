/*
 * Shows a daily sales or cancelled-bill report in a ListView, backed by a DataHolder whose rows
 * are maps keyed by column headings such as "Inv. No" and "Total Amt.". getCount leaves off the
 * trailing rows of the result, and getView reuses row views through ViewHolder. Rows whose
 * SortOrder is "2" are coloured primary dark and treated as sales returns. Tapping a row looks up
 * its display number in SalesReturnMaster or InvoiceMaster and opens ViewInvoiceActivity with the
 * ids and customer name found.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.activities.ViewInvoiceActivity;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;

public class DailySalesSummaryReportAdapter extends BaseAdapter implements Constants {
    private DataHolder dataHolder;
    private LayoutInflater inflater;
    private AppCompatActivity mActivity;
    /**
     * When from equals "cancel", ignoring case, the bill-cancel-date column is shown.
     */
    private String tax1Name = "", tax2Name = "", tax3Name = "", tax4Name = "", tax5Name = "", tax6Name = "", from = "";
    private boolean isSalesReturn = false;

    public DailySalesSummaryReportAdapter(AppCompatActivity mActivity, DataHolder list, String t1, String t2, String t3, String t4, String t5, String t6, String str, boolean isSales) {
        dataHolder = list;
        inflater = LayoutInflater.from(mActivity);
        tax1Name = t1;
        tax2Name = t2;
        tax3Name = t3;
        tax4Name = t4;
        tax5Name = t5;
        tax6Name = t6;
        from = str;
        isSalesReturn = isSales;
        this.mActivity = mActivity;
    }

    @Override
    public int getCount() {
        // The last rows are never shown because positions start at 0. For example, with 10 rows,
        // positions 0 to 6 are shown when isSalesReturn is true and 0 to 8 otherwise. The
        // DataHolder must hold at least three rows, or one row, respectively.
        if (isSalesReturn)
            return dataHolder.getRow().size() - 3;
        else
            return dataHolder.getRow().size() - 1;
    }

    @Override
    public Object getItem(int position) {
        // A list position is used directly as the row index, matching the rows counted in
        // getCount.
        return dataHolder.getRow().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;

        if (row == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.list_item_daily_sales_summary_report, null);

            holder.layoutContent = (LinearLayout) row.findViewById(R.id.layoutContent);
            holder.tvInvoiceNo = (TextView) row.findViewById(R.id.tvInvoiceNo);
            holder.tvInvoiceDate = (TextView) row.findViewById(R.id.tvInvoiceDate);
            holder.tvBillCancelDate = (TextView) row.findViewById(R.id.tvBillCancelDate);

            // Visibility is set only when a view is first inflated. Recycled views stay correct
            // because from never changes after construction.
            if (from.equalsIgnoreCase("cancel"))
                holder.tvBillCancelDate.setVisibility(View.VISIBLE);
            else
                holder.tvBillCancelDate.setVisibility(View.GONE);

            holder.tvTotalAmount = (TextView) row.findViewById(R.id.tvTotalAmount);

            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        // Text colours are set in both branches because recycled views would otherwise carry over
        // the colour of the row they showed before.
        if (dataHolder.getRow().get(position).get("SortOrder") != null && dataHolder.getRow().get(position).get("SortOrder").equalsIgnoreCase("2")) {
            holder.tvInvoiceNo.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
            holder.tvInvoiceDate.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
            holder.tvBillCancelDate.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
            holder.tvTotalAmount.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.tvInvoiceNo.setTextColor(mActivity.getResources().getColor(R.color.color_black));
            holder.tvInvoiceDate.setTextColor(mActivity.getResources().getColor(R.color.color_black));
            holder.tvBillCancelDate.setTextColor(mActivity.getResources().getColor(R.color.color_black));
            holder.tvTotalAmount.setTextColor(mActivity.getResources().getColor(R.color.color_black));
        }

        holder.tvInvoiceNo.setText(dataHolder.getRow().get(position).get("Inv. No"));
        holder.tvInvoiceDate.setText(dataHolder.getRow().get(position).get("Inv. Date"));
        holder.tvBillCancelDate.setText(dataHolder.getRow().get(position).get("Bill Cancel Date"));
        // The amount is printed with SessionManager.getDecimal() places, so 1234.5 with 2 decimals
        // shows as "1234.50". The "Total Amt." value must parse as a double.
        holder.tvTotalAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(position).get("Total Amt."))));

        // A new listener is attached on every bind so that it captures the current position rather
        // than the position from the view's earlier use.
        holder.layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataHolder != null && dataHolder.getRow() != null && dataHolder.getRow().get(position) != null) {
                    if (dataHolder.getRow().get(position).get("SortOrder") != null && dataHolder.getRow().get(position).get("SortOrder").equalsIgnoreCase("2")) {
                        // Sales-return rows are looked up in SalesReturnMaster and send
                        // AgainstInvoiceId, while the else branch sends orderId instead. The
                        // "from" extra carries the label that tells the two cases apart.
                        String query = "SELECT InvoiceId, CustomerName, AgainstInvoiceId FROM SalesReturnMaster WHERE InvoiceDisplayId = '" + dataHolder.getRow().get(position).get("Inv. No") + "'";
                        DataHolder mDataHolder = QPOS.mDBAdapter.read(query);

                        // If no row matches the display number, the tap does nothing.
                        if (mDataHolder != null && mDataHolder.getRow().size() > 0) {
                            Intent intent = new Intent(mActivity, ViewInvoiceActivity.class);
                            Bundle mBundle = new Bundle();

                            mBundle.putString("AgainstInvoiceId", mDataHolder.getRow().get(0).get("AgainstInvoiceId"));
                            mBundle.putString("invoiceId", mDataHolder.getRow().get(0).get("InvoiceId"));
                            mBundle.putString("name", mDataHolder.getRow().get(0).get("CustomerName"));
                            mBundle.putString("from", mActivity.getString(R.string.lbl_sales_return));

                            intent.putExtras(mBundle);
                            mActivity.startActivity(intent);
                        }
                    } else {
                        String query = "SELECT OrderId, CustomerName, InvoiceId FROM InvoiceMaster WHERE InvoiceDisplayId = '" + dataHolder.getRow().get(position).get("Inv. No") + "'";
                        DataHolder mDataHolder = QPOS.mDBAdapter.read(query);

                        if (mDataHolder != null && mDataHolder.getRow().size() > 0) {
                            Intent intent = new Intent(mActivity, ViewInvoiceActivity.class);
                            Bundle mBundle = new Bundle();

                            mBundle.putString("orderId", mDataHolder.getRow().get(0).get("OrderId"));
                            mBundle.putString("invoiceId", mDataHolder.getRow().get(0).get("InvoiceId"));
                            mBundle.putString("name", mDataHolder.getRow().get(0).get("CustomerName"));
                            mBundle.putString("from", mActivity.getString(R.string.lbl_sales_invoice));

                            intent.putExtras(mBundle);
                            mActivity.startActivity(intent);
                        }
                    }

                }
            }
        });

        return row;
    }

    private class ViewHolder {
        LinearLayout layoutContent;
        TextView tvInvoiceNo, tvInvoiceDate, tvBillCancelDate, tvTotalAmount;
    }
}
