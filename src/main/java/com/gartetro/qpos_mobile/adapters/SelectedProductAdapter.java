/*
 * Lists the products picked for an order as RecyclerView rows, each showing the name, quantity
 * times rate, and the after-tax amount. The activity passed to the constructor supplies the
 * lbl_inr string, while inflation uses the parent's context. Money values are rounded to the
 * session decimal count.
 */
package com.gartetro.qpos_mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.pojo.OrderPojo;

import java.util.ArrayList;

public class SelectedProductAdapter extends RecyclerView.Adapter<SelectedProductAdapter.MyViewHolder> {

    private ArrayList<OrderPojo> selectedProductList;
    private Context context;

    public SelectedProductAdapter(AppCompatActivity activity, ArrayList<OrderPojo> selectedProductList) {
        this.selectedProductList = selectedProductList;
        this.context = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_selected_items, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Binding is reached only when getItemCount is above zero, so the list is non-null here.
        OrderPojo product = selectedProductList.get(position);
        if (product != null) {
            holder.tvName.setText(product.getItemName());
            // A quantity of "2", a rate of "40" and 2 decimals give 2, " x ", the lbl_inr string,
            // a space, then 40.00. An empty rate throws NumberFormatException, since nothing
            // checks it for blanks.
            holder.rate_quantity.setText(product.getItemQuantity() + " x " + context.getString(R.string.lbl_inr) + " " +
                    String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(product.getItemRate())));
            // Shows the stored after-tax amount, not a value recomputed from quantity and rate;
            // "84" with 2 decimals prints as 84.00.
            holder.amount.setText(context.getString(R.string.lbl_inr) + " " +
                    String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(product.getAmountAfterTax())));
        }
    }

    @Override
    public int getItemCount() {
        // An empty list and a null list both give 0.
        if (selectedProductList != null && selectedProductList.size() > 0) {
            return selectedProductList.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * rate_quantity and amount are bound to the tvRate and tvAmount ids of the shared row
         * layout.
         */
        TextView tvName, rate_quantity, amount;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);

            rate_quantity = (TextView) view.findViewById(R.id.tvRate);
            amount = (TextView) view.findViewById(R.id.tvAmount);
        }
    }
}
