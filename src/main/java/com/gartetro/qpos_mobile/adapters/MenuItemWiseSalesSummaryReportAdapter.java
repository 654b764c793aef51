/*
 * Shows an item-wise sales report in a ListView, in two modes picked by the from string. In
 * "Summary" mode the last row and the invoice-date column are hidden. In "Detail" mode every row
 * is listed with the date part of its "Inv. Date". Quantity is shown as stored, and the amount is
 * formatted to SessionManager.getDecimal() places.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;

public class MenuItemWiseSalesSummaryReportAdapter extends BaseAdapter {
    private DataHolder dataHolder;
    private LayoutInflater inflater;
    private String from = "";

    public MenuItemWiseSalesSummaryReportAdapter(Context mContext, DataHolder list, String str) {
        dataHolder = list;
        inflater = LayoutInflater.from(mContext);
        from = str;
    }

    @Override
    public int getCount() {
        // In Summary mode the final row is left off, so 5 rows show as 4. Any other mode lists all
        // rows.
        if (from.equalsIgnoreCase("Summary"))
            return dataHolder.getRow().size() - 1;
        else
            return dataHolder.getRow().size();
    }

    @Override
    public Object getItem(int position) {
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
            row = inflater.inflate(R.layout.list_item_menu_item_wise_summary_report, null);

            holder.tvItemName = (TextView) row.findViewById(R.id.tvItemName);
            holder.tvTotalQuantity = (TextView) row.findViewById(R.id.tvTotalQuantity);
            holder.tvTotalAmount = (TextView) row.findViewById(R.id.tvTotalAmount);
            holder.tvInvoiceDate = (TextView) row.findViewById(R.id.tvInvoiceDate);

            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        holder.tvItemName.setText(dataHolder.getRow().get(position).get("Item"));
        holder.tvTotalQuantity.setText(dataHolder.getRow().get(position).get("QTY"));
        // The "Amount" value must parse as a double. For example, 12 with 2 decimals shows as
        // "12.00".
        holder.tvTotalAmount.setText(String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(dataHolder.getRow().get(position).get("Amount"))));

        // Visibility is only ever set to GONE, so Detail mode relies on the layout's default
        // visibility. A mode other than "Summary" or "Detail" leaves the date view as inflated, or
        // as it was on a recycled view.
        if (from.equalsIgnoreCase("Summary"))
            holder.tvInvoiceDate.setVisibility(View.GONE);
        else if (from.equalsIgnoreCase("Detail")) {
            // Only the text before the first space is kept, which drops any time part that follows
            // the date.
            String date = dataHolder.getRow().get(position).get("Inv. Date").split(" ")[0];
            holder.tvInvoiceDate.setText(date);
        }
        return row;
    }

    private class ViewHolder {
        TextView tvItemName, tvTotalQuantity, tvTotalAmount, tvInvoiceDate;
    }
}
