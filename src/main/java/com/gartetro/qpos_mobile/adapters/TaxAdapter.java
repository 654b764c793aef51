/*
 * Lists tax lines read from a DataHolder as RecyclerView rows, each showing a name and an amount.
 * It reuses the selected-items layout, with the rate view hidden once when each holder is built.
 * Each row is a LinkedHashMap read under the keys "Name" and "Amount", and the amount is rounded
 * to the session decimal count.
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
import com.gartetro.qpos_mobile.database.DataHolder;

import java.util.LinkedHashMap;

public class TaxAdapter extends RecyclerView.Adapter<TaxAdapter.MyViewHolder> implements Constants {

    private DataHolder taxHolder;
    private Context context;

    public TaxAdapter(Context context, DataHolder taxHolder) {
        this.taxHolder = taxHolder;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
            // Hidden once when the holder is built; this adapter never shows it again, so it stays
            // hidden when the holder is rebound.
            tvRate.setVisibility(View.GONE);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        }
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Short-circuit order matters: the row list is checked for null and emptiness before
        // get(position) is called.
        if (taxHolder != null && taxHolder.getRow() != null && taxHolder.getRow().size() > 0 &&
                taxHolder.getRow().get(position) != null) {
            holder.tvName.setText((String) ((LinkedHashMap) taxHolder.getRow().get(position)).get("Name"));
            // An Amount of "18" with 2 decimals shows the lbl_inr string, a space, then 18.00. A
            // missing Amount key passes null to parseDouble, which throws a NullPointerException.
            holder.tvAmount.setText(context.getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f",
                    Double.parseDouble((String) ((LinkedHashMap) taxHolder.getRow().get(position)).get("Amount"))));
        }
    }

    @Override
    public int getItemCount() {
        // A null holder or a null row list gives zero rows, so onBindViewHolder is never called
        // for them.
        if (taxHolder != null && taxHolder.getRow() != null) {
            return taxHolder.getRow().size();
        } else {
            return 0;
        }
    }
}
