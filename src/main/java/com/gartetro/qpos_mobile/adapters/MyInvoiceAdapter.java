/*
 * Binds a list of invoice records to RecyclerView rows and turns a tap on a row into opening
 * another screen. onCreateViewHolder inflates the shared selected-items row layout, and
 * MyViewHolder keeps its three text views and the clickable container. onBindViewHolder fills
 * those views from the record at the given position and attaches the tap listener. The from
 * string, fixed at construction, decides on each tap whether SalesReturnActivity or
 * ViewInvoiceActivity starts. Both screens receive the record's order id, invoice id and customer
 * name in a Bundle.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.activities.SalesReturnActivity;
import com.gartetro.qpos_mobile.activities.ViewInvoiceActivity;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.pojo.InvoiceMasterPojo;

import java.util.ArrayList;

public class MyInvoiceAdapter extends RecyclerView.Adapter<MyInvoiceAdapter.MyViewHolder> implements Constants {

    private ArrayList<InvoiceMasterPojo> myInvoiceList;
    private Context context;
    /**
     * Compared, ignoring case, against the lbl_sales_return string on every tap; any other value,
     * including this empty default, opens the invoice viewer instead. A null passed to the
     * constructor replaces this default, and the tap then throws a NullPointerException at
     * equalsIgnoreCase.
     */
    private String from = "";

    public MyInvoiceAdapter(Context context, ArrayList<InvoiceMasterPojo> myInvoiceList, String from) {
        this.myInvoiceList = myInvoiceList;
        this.context = context;
        this.from = from;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row use its XML layout params, while
        // RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(context).inflate(R.layout.list_item_selected_items, parent, false);
        return new MyViewHolder(rowView);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvRate;
        TextView tvAmount;
        /**
         * The tap target for the whole row; its listener is set in onBindViewHolder because the
         * record it opens depends on the bound position.
         */
        RelativeLayout relMain;

        MyViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            relMain = (RelativeLayout) view.findViewById(R.id.relMain);
        }
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (myInvoiceList != null && myInvoiceList.size() > 0) {
            if (myInvoiceList.get(position) != null) {
                // A non-empty customer name goes on a second line under the invoice number, so
                // "INV-12" and "North Store" show as two lines. A null or empty name shows the
                // number alone.
                if (myInvoiceList.get(position).getCustomerName() != null &&
                        !myInvoiceList.get(position).getCustomerName().equalsIgnoreCase("")) {
                    holder.tvName.setText(myInvoiceList.get(position).getInvoiceNumber() + "\n" + myInvoiceList.get(position).getCustomerName());
                } else {
                    holder.tvName.setText(myInvoiceList.get(position).getInvoiceNumber());
                }
                // In this adapter the view named tvRate shows the invoice date.
                holder.tvRate.setText(myInvoiceList.get(position).getInvoiceDate());
                // Decimal places come from the session setting; with 2, "1234.5" shows as lbl_inr,
                // a space, then 1234.50. A blank total clears the amount view. A
                // non-numeric total makes parseDouble throw.
                if (!myInvoiceList.get(position).getTotalAmount().trim().equalsIgnoreCase("")) {
                    holder.tvAmount.setText(context.getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f",
                            Double.parseDouble(myInvoiceList.get(position).getTotalAmount())));
                } else {
                    // Clearing matters because holders are recycled; without it, the amount of an
                    // earlier record would stay on this row.
                    holder.tvAmount.setText("");
                }
            }

            // A fresh listener replaces the old one on each bind, so a recycled row opens the
            // record it currently shows, not the one it showed before.
            holder.relMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!from.equalsIgnoreCase("") && from.equalsIgnoreCase(context.getString(R.string.lbl_sales_return))) {
                        Intent intent = new Intent(context, SalesReturnActivity.class);
                        Bundle bundle = new Bundle();
                        // Both branches put the same three keys: "orderId", "invoiceId" and
                        // "name".
                        bundle.putString("orderId", myInvoiceList.get(position).getOrderId());
                        bundle.putString("invoiceId", myInvoiceList.get(position).getInvoiceId());
                        bundle.putString("name", myInvoiceList.get(position).getCustomerName());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ViewInvoiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", myInvoiceList.get(position).getOrderId());
                        bundle.putString("invoiceId", myInvoiceList.get(position).getInvoiceId());
                        bundle.putString("name", myInvoiceList.get(position).getCustomerName());
                        // Only the invoice-viewer branch adds a "from" extra, set to the
                        // lbl_sales_invoice string.
                        bundle.putString("from", context.getString(R.string.lbl_sales_invoice));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never calls onBindViewHolder for it.
        if (myInvoiceList != null) {
            return myInvoiceList.size();
        } else {
            return 0;
        }

    }
}
