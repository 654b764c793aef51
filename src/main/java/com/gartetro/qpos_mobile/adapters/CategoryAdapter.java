/*
 * Lists category names in a RecyclerView, with each row a single TextView from list_item_category.
 * The background is drawn black for a category flagged as selected and in primary dark otherwise.
 * The adapter keeps the caller's list reference, so the caller must change selection flags on that
 * list and then notify the adapter to redraw.
 */
package com.gartetro.qpos_mobile.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.pojo.CategoryPojo;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * The list may be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<CategoryPojo> categoryList;

    public CategoryAdapter(ArrayList<CategoryPojo> list) {
        this.categoryList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CategoryPojo mCategoryPojo = categoryList.get(position);
        // A null entry skips binding, so a recycled holder keeps the text and background it showed
        // last.
        if (mCategoryPojo != null) {
            holder.tvTitle.setText(mCategoryPojo.getCategoryName());
            holder.tvTitle.setBackgroundResource(R.drawable.rectangle_primary_dark);

            // Both states set the background explicitly because holders are reused. Without the
            // else branch, a recycled row could keep the black "selected" background.
            if (mCategoryPojo.isSelected())
                holder.tvTitle.setBackgroundResource(R.drawable.rectangle_black);
            else
                holder.tvTitle.setBackgroundResource(R.drawable.rectangle_primary_dark);

        }
    }

    @Override
    public int getItemCount() {
        if (categoryList != null)
            return categoryList.size();
        else
            return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        MyViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
