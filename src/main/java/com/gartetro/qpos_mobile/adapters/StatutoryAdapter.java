/*
 * Shows a list of DtStatutory entries in a RecyclerView, one list_item_statutory row each, with
 * the tax name as the title and the tax number as the value. The adapter holds no context and
 * inflates from the parent's context.
 */
package com.gartetro.qpos_mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.pojo.DtStatutory;

import java.util.ArrayList;

public class StatutoryAdapter extends RecyclerView.Adapter<StatutoryAdapter.MyViewHolder> {

    private ArrayList<DtStatutory> statutories;

    public StatutoryAdapter(ArrayList<DtStatutory> statutories) {
        this.statutories = statutories;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_statutory, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        DtStatutory statutory = statutories.get(position);
        // A null entry leaves the recycled row's old title and value in place.
        if (statutory != null) {
            holder.tvTitle.setText(statutory.getTaxName());
            holder.tvValue.setText(statutory.getTaxNo());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (statutories != null) {
            return statutories.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvValue, tvTitle;

        MyViewHolder(View view) {
            super(view);
            tvValue = (TextView) view.findViewById(R.id.tvValue);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
