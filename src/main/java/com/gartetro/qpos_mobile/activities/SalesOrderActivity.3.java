package com.gartetro.qpos_mobile.activities;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.ClickListener;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.pojo.CategoryPojo;
import com.gartetro.qpos_mobile.pojo.DtItemList;

import java.util.ArrayList;

public class SalesOrderActivity extends BaseAppCompatActivity implements Constants {
    private ItemAdapter itemAdapter;
    private SalesOrderActivity mActivity;
    private ArrayList<DtItemList> categoriesItemList = null;
    private RecyclerView listItems;

    /**
     * Builds categoriesItemList from ItemMaster, one query per category, and binds it to
     * listItems. A null or empty categoryList changes nothing and shows no message. Any exception
     * while reading or parsing aborts the whole pass with a single toast.
     */
    private void populateItemList(ArrayList<CategoryPojo> categoryList) {

        try {
            if ((categoryList != null) && (categoryList.size() > 0)) {
                // A fresh list replaces the previous one on every call. The filter reads this
                // field, so it always searches the latest result.
                categoriesItemList = new ArrayList<>();
                for (int i = 0; i < categoryList.size(); i++) {
                    CategoryPojo selectedCategoryPojo = categoryList.get(i);
                    // Single quotes are doubled so the id cannot break out of the SQL literal
                    String categoryId = String.valueOf(selectedCategoryPojo.getCategoryId()).replace("'", "''");
                    String readItemQuery = "SELECT IM.ItemId, IM.ItemCode, IM.ItemName, IM.ItemImage, " +
                            "IM.ItemDescription, IM.ItemPrice, IM.UOM, IM.UnitName, IM.BrandId, " +
                            "IM.BrandName, IM.CategoryId, IM.CategoryName, IM.Tax1Id, " +
                            "IM.Tax1Percentage, IM.Tax2Id, IM.Tax2Percentage, IM.Tax3Id, " +
                            "IM.Tax3Percentage, IM.Tax4Id, IM.Tax4Percentage, IM.Tax5Id, " +
                            "IM.Tax5Percentage, IM.Tax6Id, IM.Tax6Percentage, IM.BatchSerial, " +
                            "IM.AllowNegativeBalance, IM.HSNCode, IM.MaintainWarranty, " +
                            "IM.DefaultWarrantyPeriodforSales, IM.Tax6Percentage, IM.MRP, " +
                            "IM.Stock " +
                            "FROM ItemMaster AS IM  " +
                            "WHERE CategoryId = '" + categoryId + "'" +
                            " OR ItemId = '" + categoryId + "'" +
                            " AND IM.IsActive = '1'";

                    DataHolder readItemDataHolder = QPOS.mDBAdapter.read(readItemQuery);

                    // This resets for each category, so an item returned under two categories is
                    // added once per category.
                    String previousItemId = "";

                    if ((readItemDataHolder != null) && (readItemDataHolder.getRow() != null) && (readItemDataHolder.getRow().size() > 0)) {
                        for (int j = 0; j < readItemDataHolder.getRow().size(); j++) {
                            DtItemList dtItemList = new DtItemList();
                            dtItemList.setItemId(readItemDataHolder.getRow().get(j).get("ItemId"));
                            dtItemList.setItemName(readItemDataHolder.getRow().get(j).get("ItemName"));
                            dtItemList.setItemCode(readItemDataHolder.getRow().get(j).get("ItemCode"));
                            dtItemList.setItemImage(readItemDataHolder.getRow().get(j).get("ItemImage"));
                            dtItemList.setItemDescription(readItemDataHolder.getRow().get(j).get("ItemDescription"));

                            // Only null falls back to 0.0. An empty string reaches
                            // Double.parseDouble, throws NumberFormatException and ends the whole
                            // population in the catch below. The same holds for the tax
                            // percentages and Stock.
                            if (readItemDataHolder.getRow().get(j).get("ItemPrice") != null) {
                                dtItemList.setItemPrice(Double.parseDouble(readItemDataHolder.getRow().get(j).get("ItemPrice")));
                            } else {
                                dtItemList.setItemPrice(0.0);
                            }

                            dtItemList.setuOM(readItemDataHolder.getRow().get(j).get("UOM"));
                            dtItemList.setUnitName(readItemDataHolder.getRow().get(j).get("UnitName"));
                            dtItemList.setBrandId(readItemDataHolder.getRow().get(j).get("BrandId"));
                            dtItemList.setBrandName(readItemDataHolder.getRow().get(j).get("BrandName"));
                            dtItemList.setCategoryId(readItemDataHolder.getRow().get(j).get("CategoryId"));
                            dtItemList.setCategoryName(readItemDataHolder.getRow().get(j).get("CategoryName"));

                            // Null and empty both become "", so later code never sees a null
                            // batch, serial or HSN code.
                            if (readItemDataHolder.getRow().get(j).get("BatchSerial") != null && !readItemDataHolder.getRow().get(j).get("BatchSerial").equalsIgnoreCase("")) {
                                dtItemList.setBatchSerial(readItemDataHolder.getRow().get(j).get("BatchSerial"));
                            } else {
                                dtItemList.setBatchSerial("");
                            }

                            // Boolean.parseBoolean gives true only for the text true, in any
                            // letter case. Any other stored value, such as 1, gives false. The
                            // same applies to MaintainWarranty.
                            if (readItemDataHolder.getRow().get(j).get("AllowNegativeBalance") != null && !readItemDataHolder.getRow().get(j).get("AllowNegativeBalance").equalsIgnoreCase("")) {
                                dtItemList.setAllowNegativeBalance(Boolean.parseBoolean(readItemDataHolder.getRow().get(j).get("AllowNegativeBalance")));
                            } else {
                                dtItemList.setAllowNegativeBalance(false);
                            }

                            if (readItemDataHolder.getRow().get(j).get("HSNCode") != null && !readItemDataHolder.getRow().get(j).get("HSNCode").equalsIgnoreCase("")) {
                                dtItemList.sethSNCode(readItemDataHolder.getRow().get(j).get("HSNCode"));
                            } else {
                                dtItemList.sethSNCode("");
                            }

                            if (readItemDataHolder.getRow().get(j).get("MaintainWarranty") != null && !readItemDataHolder.getRow().get(j).get("MaintainWarranty").equalsIgnoreCase("")) {
                                dtItemList.setMaintainWarranty(Boolean.parseBoolean(readItemDataHolder.getRow().get(j).get("MaintainWarranty")));
                            } else {
                                dtItemList.setMaintainWarranty(false);
                            }

                            if (readItemDataHolder.getRow().get(j).get("DefaultWarrantyPeriodforSales") != null && !readItemDataHolder.getRow().get(j).get("DefaultWarrantyPeriodforSales").equalsIgnoreCase("")) {
                                dtItemList.setDefaultWarrantyPeriodforSales(Double.parseDouble(readItemDataHolder.getRow().get(j).get("DefaultWarrantyPeriodforSales")));
                            } else {
                                dtItemList.setDefaultWarrantyPeriodforSales(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("MRP") != null && !readItemDataHolder.getRow().get(j).get("MRP").equalsIgnoreCase("")) {
                                dtItemList.setMRP(Double.parseDouble(readItemDataHolder.getRow().get(j).get("MRP")));
                            } else {
                                dtItemList.setMRP(0.0);
                            }

                            dtItemList.setTax1Id(readItemDataHolder.getRow().get(j).get("Tax1Id"));
                            dtItemList.setTax2Id(readItemDataHolder.getRow().get(j).get("Tax2Id"));
                            dtItemList.setTax3Id(readItemDataHolder.getRow().get(j).get("Tax3Id"));
                            dtItemList.setTax4Id(readItemDataHolder.getRow().get(j).get("Tax4Id"));
                            dtItemList.setTax5Id(readItemDataHolder.getRow().get(j).get("Tax5Id"));
                            dtItemList.setTax6Id(readItemDataHolder.getRow().get(j).get("Tax6Id"));

                            // Tax slots 1 to 6 are copied one to one. An absent percentage becomes
                            // 0.0, but the matching TaxNId is stored as read, null included.
                            if (readItemDataHolder.getRow().get(j).get("Tax1Percentage") != null) {
                                dtItemList.setTax1Percentage(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Tax1Percentage")));
                            } else {
                                dtItemList.setTax1Percentage(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("Tax2Percentage") != null) {
                                dtItemList.setTax2Percentage(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Tax2Percentage")));
                            } else {
                                dtItemList.setTax2Percentage(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("Tax3Percentage") != null) {
                                dtItemList.setTax3Percentage(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Tax3Percentage")));
                            } else {
                                dtItemList.setTax3Percentage(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("Tax4Percentage") != null) {
                                dtItemList.setTax4Percentage(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Tax4Percentage")));
                            } else {
                                dtItemList.setTax4Percentage(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("Tax5Percentage") != null) {
                                dtItemList.setTax5Percentage(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Tax5Percentage")));
                            } else {
                                dtItemList.setTax5Percentage(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("Tax6Percentage") != null) {
                                dtItemList.setTax6Percentage(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Tax6Percentage")));
                            } else {
                                dtItemList.setTax6Percentage(0.0);
                            }

                            if (readItemDataHolder.getRow().get(j).get("Stock") != null) {
                                dtItemList.setStkQTY(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Stock")));
                            } else {
                                dtItemList.setStkQTY(0.0);
                            }

                            // This drops a row only when its ItemId equals the row just before it.
                            // For ids A, A, B, A, three rows are kept. A null ItemId throws here
                            // and is handled by the outer catch.
                            if (!readItemDataHolder.getRow().get(j).get("ItemId").equalsIgnoreCase(previousItemId)) {
                                categoriesItemList.add(dtItemList);
                            }

                            previousItemId = readItemDataHolder.getRow().get(j).get("ItemId");
                        }
                    } else {
                        // This fires once for each category with no rows, so several categories
                        // can produce several toasts in one call.
                        Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                    }
                }

                // This is checked after all categories are read. Items from every category end up
                // in one list, in category order.
                if (categoriesItemList.size() > 0) {
                    itemAdapter = new ItemAdapter(categoriesItemList);
                    // The layout manager, animator and adapter are rebuilt on every successful
                    // call. Any existing filter state on the old adapter is discarded.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                    listItems.setLayoutManager(mLayoutManager);
                    listItems.setItemAnimator(new DefaultItemAnimator());
                    listItems.setAdapter(itemAdapter);
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                }
            }
        } catch (Exception e) {
            Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
            e.printStackTrace();
        }
    }

    /**
     * Adapter over categoriesItemList that supports name search through ItemFilter.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> implements Filterable {

        private ClickListener clicklistener = null;
        /**
         * One filter instance per adapter, created together with the adapter.
         */
        private ItemFilter itemFilter = new ItemFilter();
        /**
         * Case-insensitive substring match on item name.
         */
        private class ItemFilter extends Filter {

            @Override
            //invoked in a background thread and can do the actual filtering operation
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // This reads the activity field directly. A list rebuilt by populateItemList is
                // searched on the next filter run.
                ArrayList<DtItemList> currentList = categoriesItemList;
                // The size is taken once. The loop assumes the list does not change length while
                // filtering runs.
                int count = currentList.size();
                final ArrayList<DtItemList> nList = new ArrayList<>(count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    // Concatenating with "" turns a null name into the text null. An item with no
                    // name therefore matches a search for "nul".
                    filterableString = "" + currentList.get(i).getItemName();

                    // An empty constraint is contained in every string, so it returns every item.
                    if (filterableString.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        nList.add(currentList.get(i));
                    }
                }

                results.values = nList;
                results.count = nList.size();

                return results;
            }

            @Override
            //invoked in the UI thread to publish the filtering results in the user interface
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItemList = (ArrayList<DtItemList>) results.values;
                // This is a full refresh rather than per-row notifications, because a new result
                // can differ from the old one at any position.
                notifyDataSetChanged();
            }
        }
    }
}
