package com.gartetro.qpos_mobile.activities;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.custom.ClickListener;
import com.gartetro.qpos_mobile.pojo.DtItemList;

import java.util.ArrayList;

public class SalesOrderActivity extends BaseAppCompatActivity implements Constants {

    private int count = 0;

    private ArrayList<DtItemList> filteredItemList = null, categoriesItemList = null;


    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> implements Filterable {

        private ClickListener clicklistener = null;


        private class QTYListener implements TextWatcher {


            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {


            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {


            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        }


        private class ItemFilter extends Filter {

            // Keeps the category items whose name contains the constraint, ignoring case
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new Filter.FilterResults();

                // Filtering always starts from the full category list, not from the last result,
                // so deleting characters widens the match again. This runs on the filter's worker
                // thread.
                ArrayList<DtItemList> sourceList = categoriesItemList;
                ArrayList<DtItemList> filteredList = new ArrayList<>(sourceList.size());

                for (int i = 0; i < sourceList.size(); i++) {
                    // Concatenating with "" keeps a null item name from throwing; such an item is
                    // matched as the text "null". An empty constraint matches every item.
                    if (("" + sourceList.get(i).getItemName()).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredList.add(sourceList.get(i));
                    }
                }

                filterResults.values = filteredList;
                filterResults.count = filteredList.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so swapping the list and redrawing here is in step with
                // the RecyclerView.
                filteredItemList = (ArrayList<DtItemList>) results.values;
                notifyDataSetChanged();
            }
        }


        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tvName, tvRate;

            ImageView ivQtyMinus, ivQtyPlus;

            EditText edtQty;

            QTYListener qtyListener;

            MyViewHolder(View view, QTYListener qtyListener) {
                super(view);

                // A tap anywhere on the row goes to onClick below.
                view.setOnClickListener(this);

                tvName = (TextView) view.findViewById(R.id.tvName);
                tvRate = (TextView) view.findViewById(R.id.tvRate);
                ivQtyMinus = (ImageView) view.findViewById(R.id.ivQtyMinus);
                ivQtyPlus = (ImageView) view.findViewById(R.id.ivQtyPlus);
                edtQty = (EditText) view.findViewById(R.id.edtQty);

                this.qtyListener = qtyListener;
            }


            @Override
            public void onClick(View v) {

                // Without a listener, row clicks are ignored.
                if (clicklistener != null) {
                    // The position can be RecyclerView.NO_POSITION if the row is clicked while the
                    // adapter is updating.
                    clicklistener.onClick(v, getAdapterPosition());
                }
            }
        }


    }

}
