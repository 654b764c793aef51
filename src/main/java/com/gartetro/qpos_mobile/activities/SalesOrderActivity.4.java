package com.gartetro.qpos_mobile.activities;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.pojo.DtItemList;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesOrderActivity extends BaseAppCompatActivity implements Constants {

    private ArrayList<HashMap<String, String>> filledData;
    private int count = 0;
    private SalesOrderActivity mActivity;
    private int updatePosition = -1;
    private ArrayList<DtItemList> filteredItemList = null;


    /**
     * This is the RecyclerView adapter for the item rows, each with a quantity box and plus and
     * minus buttons. Filtering goes through ItemFilter.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> implements Filterable {

        private ItemFilter itemFilter = new ItemFilter();
        ItemAdapter(ArrayList<DtItemList> itemdata) {
            // The adapter keeps no list of its own: it binds from the activity's filteredItemList,
            // and the quantity buttons write back into those same item objects through setQTY.
            filteredItemList = itemdata;
            // filledData is rebuilt from scratch, with one map per item in the same order as
            // itemdata, so index i in filledData matches position i in the list as it was at
            // construction.
            filledData = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < itemdata.size(); i++) {
                HashMap<String, String> filledMap = new HashMap<>();

                // Every field is stored as a non-null String, so readers of filledData never see
                // null. Absent text fields become "", and absent numeric fields become a zero
                // string.
                if (itemdata.get(i).getItemId() != null) {
                    filledMap.put("ItemId", itemdata.get(i).getItemId());
                } else {
                    filledMap.put("ItemId", "");
                }

                if (itemdata.get(i).getItemCode() != null) {
                    filledMap.put("ItemCode", itemdata.get(i).getItemCode());
                } else {
                    filledMap.put("ItemCode", "");
                }

                if (itemdata.get(i).getItemName() != null) {
                    filledMap.put("ItemName", itemdata.get(i).getItemName());
                } else {
                    filledMap.put("ItemName", "");
                }

                if (itemdata.get(i).getItemDescription() != null) {
                    filledMap.put("ItemDescription", itemdata.get(i).getItemDescription());
                } else {
                    filledMap.put("ItemDescription", "");
                }

                if (itemdata.get(i).getRemarks() != null) {
                    filledMap.put("Remarks", itemdata.get(i).getRemarks());
                } else {
                    filledMap.put("Remarks", "");
                }

                if (itemdata.get(i).getItemPrice() != null) {
                    filledMap.put("ItemPrice", String.valueOf(itemdata.get(i).getItemPrice()));


                } else {
                    // Absent amounts default to "00.00", the same placeholder used for the tax
                    // percentages, MRP and stock.
                    filledMap.put("ItemPrice", "00.00");
                }


                if (itemdata.get(i).getuOM() != null) {
                    filledMap.put("UOM", itemdata.get(i).getuOM());

                } else {

                    filledMap.put("UOM", "");
                }

                if (itemdata.get(i).getUnitName() != null) {
                    filledMap.put("UnitName", itemdata.get(i).getUnitName());

                } else {
                    filledMap.put("UnitName", "");
                }

                if (itemdata.get(i).getBrandId() != null) {
                    filledMap.put("BrandId", itemdata.get(i).getBrandId());

                } else {
                    filledMap.put("BrandId", "");
                }

                if (itemdata.get(i).getBrandName() != null) {
                    filledMap.put("BrandName", itemdata.get(i).getBrandName());

                } else {
                    filledMap.put("BrandName", "");
                }

                if (itemdata.get(i).getCategoryId() != null) {
                    filledMap.put("CategoryId", itemdata.get(i).getCategoryId());

                } else {
                    filledMap.put("CategoryId", "");
                }

                if (itemdata.get(i).getCategoryName() != null) {
                    filledMap.put("CategoryName", itemdata.get(i).getCategoryName().toString());

                } else {
                    filledMap.put("CategoryName", "");
                }

                if (itemdata.get(i).gethSNCode() != null) {
                    filledMap.put("HSNCode", itemdata.get(i).gethSNCode());

                } else {
                    filledMap.put("HSNCode", "");
                }

                if (itemdata.get(i).getTax1Id() != null) {
                    filledMap.put("Tax1Id", itemdata.get(i).getTax1Id());

                } else {
                    filledMap.put("Tax1Id", "");
                }

                if (itemdata.get(i).getTax1Percentage() != null) {
                    filledMap.put("Tax1Percentage", String.valueOf(itemdata.get(i).getTax1Percentage()));


                } else {

                    filledMap.put("Tax1Percentage", "00.00");
                }

                if (itemdata.get(i).getTax2Id() != null) {
                    filledMap.put("Tax2Id", itemdata.get(i).getTax2Id());

                } else {
                    filledMap.put("Tax2Id", "");
                }

                if (itemdata.get(i).getTax2Percentage() != null) {

                    filledMap.put("Tax2Percentage", String.valueOf(itemdata.get(i).getTax2Percentage()));


                } else {
                    filledMap.put("Tax2Percentage", "00.00");
                }


                if (itemdata.get(i).getTax3Id() != null) {
                    filledMap.put("Tax3Id", itemdata.get(i).getTax3Id());

                } else {
                    filledMap.put("Tax3Id", "");
                }

                if (itemdata.get(i).getTax3Percentage() != null) {
                    filledMap.put("Tax3Percentage", String.valueOf(itemdata.get(i).getTax3Percentage()));


                } else {
                    filledMap.put("Tax3Percentage", "00.00");
                }

                if (itemdata.get(i).getTax4Id() != null) {
                    filledMap.put("Tax4Id", itemdata.get(i).getTax4Id());

                } else {
                    filledMap.put("Tax4Id", "");
                }

                if (itemdata.get(i).getTax4Percentage() != null) {
                    filledMap.put("Tax4Percentage", String.valueOf(itemdata.get(i).getTax4Percentage()));


                } else {
                    filledMap.put("Tax4Percentage", "00.00");
                }


                if (itemdata.get(i).getTax5Id() != null) {
                    filledMap.put("Tax5Id", itemdata.get(i).getTax5Id());

                } else {
                    filledMap.put("Tax5Id", "");
                }

                if (itemdata.get(i).getTax5Percentage() != null) {

                    filledMap.put("Tax5Percentage", String.valueOf(itemdata.get(i).getTax5Percentage()));


                } else {
                    filledMap.put("Tax5Percentage", "00.00");
                }


                if (itemdata.get(i).getTax6Id() != null) {
                    filledMap.put("Tax6Id", itemdata.get(i).getTax6Id());

                } else {
                    filledMap.put("Tax6Id", "");
                }


                if (itemdata.get(i).getTax6Percentage() != null) {

                    filledMap.put("Tax6Percentage", String.valueOf(itemdata.get(i).getTax6Percentage()));


                } else {
                    filledMap.put("Tax6Percentage", "00.00");
                }

                if (itemdata.get(i).getBatchSerial() != null) {
                    filledMap.put("BatchSerial", itemdata.get(i).getBatchSerial());

                } else {
                    filledMap.put("BatchSerial", "");
                }



                if (itemdata.get(i).getAllowNegativeBalance() != null) {
                    filledMap.put("AllowNegativeBalance", String.valueOf(itemdata.get(i).getAllowNegativeBalance()));

                } else {
                    // Absent flags default to "false", which matches String.valueOf of a false
                    // Boolean.
                    filledMap.put("AllowNegativeBalance", "false");
                }


                if (itemdata.get(i).getMaintainWarranty() != null) {
                    filledMap.put("MaintainWarranty", String.valueOf(itemdata.get(i).getMaintainWarranty()));
                } else {
                    filledMap.put("MaintainWarranty", "false");
                }


                if (itemdata.get(i).getDefaultWarrantyPeriodforSales()!= null) {
                    filledMap.put("DefaultWarrantyPeriodforSales", String.valueOf(itemdata.get(i).getDefaultWarrantyPeriodforSales()));

                } else {
                    // The warranty period defaults to "0.0", not "00.00".
                    filledMap.put("DefaultWarrantyPeriodforSales", "0.0");
                }




                if (itemdata.get(i).getMRP() != null) {
                    filledMap.put("MRP", String.valueOf(itemdata.get(i).getMRP()));

                } else {

                    filledMap.put("MRP", "00.00");
                }


                if (itemdata.get(i).getUnitDecimalPlaces() != null) {
                    filledMap.put("UnitDecimalPlaces", String.valueOf(itemdata.get(i).getUnitDecimalPlaces()));

                } else {

                    // UnitDecimalPlaces falls back to "00.00", like the amount fields, even though
                    // it names a count of places.
                    filledMap.put("UnitDecimalPlaces", "00.00");
                }


                if (itemdata.get(i).getSchemeGroupId() != null) {
                    filledMap.put("SchemeGroupId", itemdata.get(i).getSchemeGroupId().toString());

                } else {
                    filledMap.put("SchemeGroupId", "");
                }

                if (itemdata.get(i).getItemImage() != null) {
                    filledMap.put("itemImage", itemdata.get(i).getItemImage());
                } else {
                    filledMap.put("itemImage", "");
                }

                if (itemdata.get(i).getQTY() != null) {
                    filledMap.put("QTY", String.valueOf(itemdata.get(i).getQTY()));
                } else {
                    // QTY alone defaults to "0", in plain integer form.
                    filledMap.put("QTY","0");
                }

                if (itemdata.get(i).getStkQTY() != null) {
                    filledMap.put("stkQTY", String.valueOf(itemdata.get(i).getStkQTY()));
                } else {
                    filledMap.put("stkQTY", "00.00");
                }


                filledData.add(filledMap);

            }
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // attachToRoot is false because RecyclerView attaches the row view itself; true would
            // add it twice.
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_items, parent, false);
            // Each holder gets its own QTYListener, which keeps the row position it edits.
            return new MyViewHolder(listItem, new QTYListener());
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            // The name is written only when it is non-blank. When stock is present, it is shown on
            // a second line, for example "Pen\nStock : 12.0".
            if (filteredItemList.get(position).getItemName() != null &&  !filteredItemList.get(position).getItemName().trim().equalsIgnoreCase("") ){

                if ( filteredItemList.get(position).getStkQTY() != null && !filteredItemList.get(position).getStkQTY().toString().trim().equalsIgnoreCase("") ) {

                    holder.tvName.setText(filteredItemList.get(position).getItemName()+ "\nStock : " + filteredItemList.get(position).getStkQTY());

                } else {

                    holder.tvName.setText(filteredItemList.get(position).getItemName());

                }



            }

            if (filteredItemList.get(position).getItemPrice() != null) {
                // The price is prefixed with the rupee label string and a space.
                holder.tvRate.setText(getString(R.string.lbl_inr) + " " + filteredItemList.get(position).getItemPrice());
            }

            // count is one field shared by every row, not per row. It holds the quantity of the
            // row bound most recently, and the click handlers fall back to it when the quantity
            // box is empty.
            if (filteredItemList.get(position).getQTY() == 0)
                count = 0;
            else
                count = filteredItemList.get(position).getQTY();

            // Holders are recycled, so the row's text watcher is pointed at the current adapter
            // position on every bind.
            holder.qtyListener.updatePosition(holder.getAdapterPosition());
            holder.edtQty.setText(String.valueOf(count));

            holder.ivQtyPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (holder.edtQty.toString().equalsIgnoreCase("")) {

                        holder.edtQty.setText(String.valueOf(0));

                    }

                    int qty = 0;

                    if (!holder.edtQty.getText().toString().equalsIgnoreCase(""))
                        qty = Integer.parseInt(holder.edtQty.getText().toString());
                    else
                        qty = count;


                    // Without negative balance the quantity may not exceed the stock on hand
                    if (filteredItemList.get(position)!=null && filteredItemList.get(position).getAllowNegativeBalance() != null && filteredItemList.get(position).getAllowNegativeBalance().toString().equalsIgnoreCase("false")){

                        if ( filteredItemList.get(position).getStkQTY()!= null && !filteredItemList.get(position).getStkQTY().toString().trim().equalsIgnoreCase("")){

                            Double Stk_QTY = Double.parseDouble(filteredItemList.get(position).getStkQTY().toString().trim());

                            // With stock above zero, the count stops at the stock. For example,
                            // with stock 5.0, a quantity of 4 becomes 5, and a quantity of 5 stays
                            // 5 and shows the toast.
                            if (Stk_QTY>0){

                                if (qty == Stk_QTY){
                                    count = qty;
                                    Toast.showLongToast(mActivity, getString(R.string.lbl_negative_stock_not_allowed_for_the_item));
                                }else {
                                    count = qty + 1;
                                }

                            }else {
                                Toast.showLongToast(mActivity, getString(R.string.lbl_negative_stock_not_allowed_for_the_item));
                            }

                        }



                    }else {
                        // When negative balance is allowed or the flag is absent, the only limit
                        // is 99999: 99998 becomes 99999, and 99999 stays.
                        if (qty == 99999)
                            count = qty;
                        else
                            count = qty + 1;
                    }

                    // The new count is stored in the item so the value survives when this row is
                    // rebound or recycled. The cursor is then moved to the end of the text.
                    holder.edtQty.setText(String.valueOf(count));
                    filteredItemList.get(position).setQTY(count);
                    holder.edtQty.setSelection(holder.edtQty.getText().length());
                    holder.ivQtyMinus.setEnabled(true);
                }
            });


            holder.ivQtyMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int qty = 0;
                    if (!holder.edtQty.getText().toString().equalsIgnoreCase(""))
                        qty = Integer.parseInt(holder.edtQty.getText().toString());
                    else
                        qty = count;

                    // Decrementing never goes below 0. A quantity of 0 stays 0.
                    if (qty > 0)
                        count = qty - 1;
                    else
                        count = 0;
                    holder.edtQty.setText(String.valueOf(count));
                    filteredItemList.get(position).setQTY(count);
                    holder.edtQty.setSelection(holder.edtQty.getText().length());

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty list instead of throwing.
            return filteredItemList!=null ? filteredItemList.size() : 0;
        }

        @Override
        public Filter getFilter() {
            // The same filter instance is returned on every call.
            return itemFilter;
        }


        /**
         * This watcher keeps only the position of the row it is attached to; it is updated on each
         * bind.
         */
        private class QTYListener implements TextWatcher {

            private int position;

            private void updatePosition(int position) {
                this.position = position;
            }

        }

    }
}
