/*
 * Feeds rows from a DataHolder to a list view through BaseAdapter. It uses the same row layout and
 * the same map keys (InvoiceDisplayId, InvoiceDate, TotalAmount) as the pending-invoice adapter.
 * getView inflates list_item_pending_post_invoice only when no recycled view is given and keeps a
 * ViewHolder in the view's tag. getCount, getItem and getView all read one getRow() list, so a
 * position refers to the same row in each.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;

import java.util.LinkedHashMap;

public class PendingPostSalesReturnAdapter extends BaseAdapter implements Constants {

    private LayoutInflater inflater; //to inflate our layout
    private Context mContext;
    private DataHolder holderOfUnpostedInvoices;

    public PendingPostSalesReturnAdapter(Context context, DataHolder holderOfUnpostedInvoices) {
        this.holderOfUnpostedInvoices = holderOfUnpostedInvoices;
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // There is no null check on the holder or its row list here, so either being null throws
        // when the list asks for its count.
        return holderOfUnpostedInvoices.getRow().size();
    }

    @Override
    public Object getItem(int i) {
        return holderOfUnpostedInvoices.getRow().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable across changes to the row list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null root drops the layout params declared on the row's root
            // element.
            view = inflater.inflate(R.layout.list_item_pending_post_invoice, null);
            //initialize
            holder.tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
            holder.tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
            holder.tvInvoiceAmount = (TextView) view.findViewById(R.id.tvInvoiceAmount);
            // Saving the holder in the tag is what lets the else branch below recover it from a
            // recycled view.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (holderOfUnpostedInvoices != null && holderOfUnpostedInvoices.getRow() != null &&
                holderOfUnpostedInvoices.getRow().size() > 0) {
            // Each row is cast to a raw LinkedHashMap and each value to String; a non-String value
            // throws ClassCastException.
            String invoiceNo = (String) ((LinkedHashMap) holderOfUnpostedInvoices.getRow().get(position)).get("InvoiceDisplayId");
            holder.tvInvoiceNumber.setText(invoiceNo);
            holder.tvInvoiceDate.setText((String) ((LinkedHashMap) holderOfUnpostedInvoices.getRow().get(position)).get("InvoiceDate"));
            // A blank total clears the amount text. Otherwise it is rounded to the
            // session decimal count, so "250.5" with 2 shows as 250.50.
            if (!((String) ((LinkedHashMap) holderOfUnpostedInvoices.getRow().get(position)).get("TotalAmount")).trim().equalsIgnoreCase("")) {
                holder.tvInvoiceAmount.setText(mContext.getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f",
                        Double.parseDouble((String) ((LinkedHashMap) holderOfUnpostedInvoices.getRow().get(position)).get("TotalAmount"))));
            } else {
                holder.tvInvoiceAmount.setText("");
            }
        }

        return view;
    }

    /**
     * Holds the three row text views, filled once when the row is inflated.
     */
    class ViewHolder {

        private TextView tvInvoiceNumber;
        private TextView tvInvoiceDate;
        private TextView tvInvoiceAmount;
    }

}
