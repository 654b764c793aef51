/*
 * Binds the rows of a user-wise sales DataHolder to list items built from the menu-item summary
 * layout, filling a name, the invoice date and a formatted amount for each row. The from flag
 * given at construction decides whether the date column is shown, while the total-amount column is
 * always hidden. Rows are maps read by the literal keys "Name", "Inv. Date" and "Total Amt.".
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

public class UserWiseSalesSummaryReportAdapter extends BaseAdapter {

    /* Model */
    private DataHolder dataHolder;

    private LayoutInflater inflater;
    private String from = "";

    public UserWiseSalesSummaryReportAdapter(Context context, DataHolder dataView, String from) {
        this.dataHolder = dataView;
        this.inflater = LayoutInflater.from(context);

        this.from = from;

    }

    @Override
    public int getCount() {
        // The last row is left out of the list
        return dataHolder.getRow().size() - 1;
    }

    @Override
    public Object getItem(int index) {
        // Returns the whole row map at that position, so callers can read any of its keys.
        return dataHolder.getRow().get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertview, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertview == null) {
            viewHolder = new ViewHolder();
            convertview = inflater.inflate(R.layout.list_item_menu_item_wise_summary_report, null);
            viewHolder.tvItemName = (TextView) convertview.findViewById(R.id.tvItemName);
            viewHolder.tvInvoiceDate = (TextView) convertview.findViewById(R.id.tvInvoiceDate);
            viewHolder.tvTotalQuantity = (TextView) convertview.findViewById(R.id.tvTotalQuantity);
            viewHolder.tvTotalAmount = (TextView) convertview.findViewById(R.id.tvTotalAmount);
            // Visibility is set only when the view is first inflated, so it carries over to every
            // reuse of that view; a "print" flag, in any case, hides the date.
            if(from.equalsIgnoreCase("print")){
                viewHolder.tvInvoiceDate.setVisibility(View.GONE);
            }
            viewHolder.tvTotalAmount.setVisibility(View.GONE);

            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        viewHolder.tvItemName.setText((String) (dataHolder.getRow().get(index).get("Name")));

        // Only the text before the first space is shown, so a value "A B" appears as "A".
        String dateAndTime = (String) (dataHolder.getRow().get(index).get("Inv. Date"));
        String[] split = dateAndTime.split(" ");
        String getDate = split[0];

        viewHolder.tvInvoiceDate.setText(getDate);

        // The quantity view is filled with the "Total Amt." value at the session's decimal places;
        // the cast requires a String, and a non-numeric one makes parseDouble throw
        // NumberFormatException.
        viewHolder.tvTotalQuantity.setText(String.format("%."+ SessionManager.getDecimal()+"f",Double.parseDouble((String) dataHolder.getRow().get(index).get("Total Amt."))));

        return convertview;
    }

    private class ViewHolder {

        TextView tvItemName,tvInvoiceDate,tvTotalQuantity,tvTotalAmount;

    }
}
