/*
 * Shows the lines of an order in a RecyclerView, one row per item, using the same selected-items
 * layout as the invoice list. Each row shows the item name, a line with quantity times rate, and
 * the line amount, with both money values rounded to the session decimal count.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.pojo.OrderItemPojo;

import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.MyViewHolder> implements Constants {

    private ArrayList<OrderItemPojo> orderItemList;
    private Context context;

    public OrderItemAdapter(Context context, ArrayList<OrderItemPojo> orderItemList) {
        this.orderItemList = orderItemList;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached to it, so its XML layout params
        // apply and RecyclerView does the attaching.
        View rowView = LayoutInflater.from(context).inflate(R.layout.list_item_selected_items, parent, false);
        return new MyViewHolder(rowView);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvRate;
        TextView tvAmount;

        MyViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.tvName);
            tvRate = (TextView) view.findViewById(R.id.tvRate);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        }
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (orderItemList != null && orderItemList.size() > 0) {
            if (orderItemList.get(position) != null) {
                holder.tvName.setText(orderItemList.get(position).getItemName());
                // A quantity of "3", a rate of "12.5" and 2 decimals give 3, " x ", the lbl_inr
                // string, a space, then 12.50. The rate has no blank check, so an empty rate
                // throws NumberFormatException here.
                holder.tvRate.setText(orderItemList.get(position).getItemQty() + " x " + context.getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f",
                        Double.parseDouble(orderItemList.get(position).getItemRate())));
                // A blank or whitespace-only amount clears the view, so a recycled row does not
                // keep the amount of the item it showed before.
                if (!orderItemList.get(position).getItemAmount().trim().equalsIgnoreCase("")) {
                    holder.tvAmount.setText(context.getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f",
                            Double.parseDouble(orderItemList.get(position).getItemAmount())));
                } else {
                    holder.tvAmount.setText("");
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (orderItemList != null) {
            return orderItemList.size();
        } else {
            return 0;
        }

    }
}
