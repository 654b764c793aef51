package com.gartetro.qpos_mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.pojo.CategoryPojo;
import com.gartetro.qpos_mobile.pojo.DtItemList;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Screen for picking items for a sales order: one category list, the items of the chosen category,
 * and a cart counter. The order state (orderID, QTY, selectedItemList) is not declared here, and
 * this screen resets it on every way out.
 */
public class SalesOrderActivity extends BaseAppCompatActivity implements Constants
{

    private SalesOrderActivity          mActivity;
    private ImageView                   ivBack,ivCart;
    private RecyclerView                listCategory,listItems;
    private TextView                    tvAddToCart,tvCartItem,tvProceed,tvCustomerName;
    private EditText                    edtSearch;
    private ItemAdapter                 itemAdapter;
    /**
     * Both default to "" so the name check in receiveIntent still works when the intent carries no
     * "name" extra.
     */
    private String                      customer_name = "", customer_number = "";
    /**
     * Both flags are set back to false only when the clear-order dialog is confirmed.
     */
    private boolean                     flag_update = false , flag_order_id_exist = false ;

    @Override
    protected void onResume()
    {
        super.onResume();
        // The cart count is always shown with at least two digits, e.g. 3 items shows "03", 12
        // shows "12", and none shows "00".
        if (selectedItemList != null && selectedItemList.size() > 0) {
            if(selectedItemList.size() < 10)
            {
                tvCartItem.setText("0"+ selectedItemList.size());
            }
            else
            {
                tvCartItem.setText("" + selectedItemList.size());
            }

        } else {
            tvCartItem.setText("00");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 ends the order. Any other result leaves the
        // cart as it is and keeps this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            orderID = "";
            QTY = 0;
            selectedItemList.clear();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order state is reset after super.onDestroy() so that no id, quantity or cart items
        // carry over into the next order.
        orderID = "";
        QTY = 0;
        selectedItemList.clear();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave right away. The screen closes only if the dialog's positive button
        // is tapped, and that clears the order.
        openAppExitConfirmationDialog(getString(R.string.lbl_clear_order), getString(R.string.lbl_clear_order_warning),
                getString(R.string.lbl_process), getString(R.string.lbl_cancel));
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        listCategory = (RecyclerView) findViewById(R.id.listCategory);
        listItems = (RecyclerView) findViewById(R.id.listItems);
        tvAddToCart = (TextView) findViewById(R.id.tvAddToCart);
        tvCartItem = (TextView) findViewById(R.id.tvCartItem);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        tvProceed = (TextView) findViewById(R.id.tvProceed);
        edtSearch=(EditText)findViewById(R.id.edtSearch);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
    }

    private void receiveIntent() {
        // With no extras at all, the customer label keeps whatever visibility the layout gives it.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }
            if (getIntent().getExtras().containsKey("number")) {
                customer_number = getIntent().getExtras().getString("number");
            }
            // The label is shown only for a non-empty name, e.g. name "X" gives "X's Order".
            if(!customer_name.equalsIgnoreCase(""))
            {
                tvCustomerName.setVisibility(View.VISIBLE);
                tvCustomerName.setText(customer_name+"'s Order");
            }
            else {
                tvCustomerName.setVisibility(View.GONE);
            }
        }
    }

    private void openAppExitConfirmationDialog(String title, String msg, String labelPositive, String labelNegative) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        // The dialog cannot be cancelled, so back or an outside touch does not close it; only its
        // two buttons do.
        dialog.setCancelable(false);
        dialog.show();

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvPositive = (TextView) dialog.findViewById(R.id.tvPositive);
        TextView tvNegative = (TextView) dialog.findViewById(R.id.tvNegative);

        tvTitle.setText(title);
        tvMsg.setText(msg);
        tvPositive.setText(labelPositive);
        tvNegative.setText(labelNegative);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This reset runs before finish(), so the shared order state is already empty when
                // the screen is destroyed.
                SalesOrderActivity.this.flag_update = false;
                SalesOrderActivity.this.flag_order_id_exist = false;
                orderID = "";
                QTY = 0;
                selectedItemList.clear();
                finish();
            }
        });

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns null, not an empty list, when there are no active categories or the read fails.
     * Callers must check for null.
     */
    private ArrayList<CategoryPojo> getCategoryListFromDatabase() {
        ArrayList<CategoryPojo> list = null;

        try {
            DataHolder data = QPOS.mDBAdapter.read("SELECT * FROM CategoryMaster WHERE IsActive = '1'");
            if (data != null && data.getRow() != null && data.getRow().size() > 0) {
                list = new ArrayList<>();
                for (int i = 0; i < data.getRow().size(); i++) {
                    CategoryPojo category = new CategoryPojo();
                    category.setCategoryId((String) ((LinkedHashMap) data.getRow().get(i)).get("CategoryId"));
                    category.setCategoryName((String) ((LinkedHashMap) data.getRow().get(i)).get("CategoryName"));
                    list.add(category);
                }
            }
        } catch (Exception e) {
            Toast.showShortToast(mActivity, "Unable to read category");
            e.printStackTrace();
        }
        return list;
    }

    private ArrayList<DtItemList> categoriesItemList = null;

    /**
     * categoryPosition must be a valid index into categories. An index out of range is caught by
     * the outer catch and shows only the toast.
     */
    private void populateItemList(ArrayList<CategoryPojo> categories, int categoryPosition) {
        try {
            if (categories != null && categories.size() > 0) {
                CategoryPojo categoryPojo = categories.get(categoryPosition);

                // Items match when their CategoryId equals the category id, or when their ItemId
                // equals that same category id.
                String query = "SELECT IM.ItemId, " +
                        "IM.ItemCode, " +
                        "IM.ItemName, " +
                        "IM.ItemImage, " +
                        "IM.ItemDescription, " +
                        "IM.ItemPrice, " +
                        "IM.UOM, " +
                        "IM.UnitName, " +
                        "IM.BrandId, " +
                        "IM.BrandName, " +
                        "IM.CategoryId, " +
                        "IM.CategoryName, " +
                        "IM.Tax1Id, " +
                        "IM.Tax1Percentage, " +
                        "IM.Tax2Id, " +
                        "IM.Tax2Percentage, " +
                        "IM.Tax3Id, " +
                        "IM.Tax3Percentage, " +
                        "IM.Tax4Id, " +
                        "IM.Tax4Percentage, " +
                        "IM.Tax5Id, " +
                        "IM.Tax5Percentage, " +
                        "IM.Tax6Id, " +
                        "IM.Tax6Percentage, " +
                        "IM.BatchSerial, " +
                        "IM.AllowNegativeBalance, " +
                        "IM.HSNCode, " +
                        "IM.MaintainWarranty, " +
                        "IM.DefaultWarrantyPeriodforSales, " +
                        "IM.Tax6Percentage, " +
                        "IM.MRP " +
                        "FROM ItemMaster AS IM " +

                        " WHERE (CategoryId = '" + categoryPojo.getCategoryId() + "'" + " OR ItemId = '" + categoryPojo.getCategoryId() + "')" +
                        " AND IM.IsActive" + " = '1'";

                DataHolder data = QPOS.mDBAdapter.read(query);

                // The list is replaced before any rows are read, so an empty result leaves an
                // empty list, not the previous category's items.
                categoriesItemList = new ArrayList<DtItemList>();

                if (data != null && data.getRow() != null && data.getRow().size() > 0) {

                    // Starts as "", so the first row is always added unless its ItemId is empty.
                    String backupItemId = "";

                    for (int i = 0; i < data.getRow().size(); i++) {
                        DtItemList items = new DtItemList();
                        try {
                            items.setItemId((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemId"));
                            items.setItemName((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemName"));
                            items.setItemCode((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemCode"));
                            items.setItemImage((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemImage"));
                            items.setItemDescription((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemDescription"));
                            // ItemPrice and the six tax percentages are checked only for null. An
                            // empty string reaches Double.parseDouble, throws, and ends the whole
                            // load through the inner catch.
                            if(((LinkedHashMap) data.getRow().get(i)).get("ItemPrice") != null) {
                                items.setItemPrice(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemPrice")));
                            }
                            else{
                                items.setItemPrice(0.0);
                            }
                            items.setuOM((String) ((LinkedHashMap) data.getRow().get(i)).get("UOM"));
                            items.setUnitName((String) ((LinkedHashMap) data.getRow().get(i)).get("UnitName"));
                            items.setBrandId((String) ((LinkedHashMap) data.getRow().get(i)).get("BrandId"));
                            items.setBrandName((String) ((LinkedHashMap) data.getRow().get(i)).get("BrandName"));
                            items.setCategoryId((String) ((LinkedHashMap) data.getRow().get(i)).get("CategoryId"));
                            items.setCategoryName((String) ((LinkedHashMap) data.getRow().get(i)).get("CategoryName"));

                            // For these text fields, null and "" both become "".
                            if(((LinkedHashMap) data.getRow().get(i)).get("BatchSerial") != null && !((String) ((LinkedHashMap) data.getRow().get(i)).get("BatchSerial")).equalsIgnoreCase("")) {
                                items.setBatchSerial((String) ((LinkedHashMap) data.getRow().get(i)).get("BatchSerial"));
                            }
                            else{
                                items.setBatchSerial("");
                            }

                            // Boolean.parseBoolean gives true only for "true" in any letter case.
                            // Values like "1" or "yes" become false.
                            if(((LinkedHashMap) data.getRow().get(i)).get("AllowNegativeBalance") != null  && !((String) ((LinkedHashMap) data.getRow().get(i)).get("AllowNegativeBalance")).equalsIgnoreCase("")) {
                                items.setAllowNegativeBalance(Boolean.parseBoolean((String) ((LinkedHashMap) data.getRow().get(i)).get("AllowNegativeBalance")));
                            }
                            else{
                                items.setAllowNegativeBalance(false);
                            }

                            if(((LinkedHashMap) data.getRow().get(i)).get("HSNCode") != null && !((String) ((LinkedHashMap) data.getRow().get(i)).get("HSNCode")).equalsIgnoreCase("")) {
                                items.sethSNCode((String) ((LinkedHashMap) data.getRow().get(i)).get("HSNCode"));
                            }
                            else{
                                items.sethSNCode("");
                            }

                            if(((LinkedHashMap) data.getRow().get(i)).get("MaintainWarranty") != null && !((String) ((LinkedHashMap) data.getRow().get(i)).get("MaintainWarranty")).equalsIgnoreCase("")) {
                                items.setMaintainWarranty(Boolean.parseBoolean((String) ((LinkedHashMap) data.getRow().get(i)).get("MaintainWarranty")));
                            }
                            else{
                                items.setMaintainWarranty(false);
                            }

                            // Unlike the price, this value and MRP treat an empty string as 0.0
                            // instead of failing.
                            if(((LinkedHashMap) data.getRow().get(i)).get("DefaultWarrantyPeriodforSales") != null && !((String) ((LinkedHashMap) data.getRow().get(i)).get("DefaultWarrantyPeriodforSales")).equalsIgnoreCase("")) {
                                items.setDefaultWarrantyPeriodforSales(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("DefaultWarrantyPeriodforSales")));
                            }
                            else{
                                items.setDefaultWarrantyPeriodforSales(0.0);
                            }

                            if(((LinkedHashMap) data.getRow().get(i)).get("MRP") != null && !((String) ((LinkedHashMap) data.getRow().get(i)).get("MRP")).equalsIgnoreCase("")) {
                                items.setMRP(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("MRP")));
                            }
                            else{
                                items.setMRP(0.0);
                            }

                            items.setTax1Id((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax1Id"));
                            items.setTax2Id((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax2Id"));
                            items.setTax3Id((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax3Id"));
                            items.setTax4Id((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax4Id"));
                            items.setTax5Id((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax5Id"));
                            items.setTax6Id((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax6Id"));

                            if(((LinkedHashMap) data.getRow().get(i)).get("Tax1Percentage") != null) {
                                items.setTax1Percentage(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax1Percentage")));
                            }
                            else{
                                items.setTax1Percentage(0.0);
                            }
                            if(((LinkedHashMap) data.getRow().get(i)).get("Tax2Percentage") != null) {
                                items.setTax2Percentage(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax2Percentage")));
                            }
                            else{
                                items.setTax2Percentage(0.0);
                            }
                            if(((LinkedHashMap) data.getRow().get(i)).get("Tax3Percentage") != null) {
                                items.setTax3Percentage(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax3Percentage")));
                            }
                            else{
                                items.setTax3Percentage(0.0);
                            }
                            if(((LinkedHashMap) data.getRow().get(i)).get("Tax4Percentage") != null) {
                                items.setTax4Percentage(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax4Percentage")));
                            }
                            else{
                                items.setTax4Percentage(0.0);
                            }
                            if(((LinkedHashMap) data.getRow().get(i)).get("Tax5Percentage") != null) {
                                items.setTax5Percentage(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax5Percentage")));
                            }
                            else{
                                items.setTax5Percentage(0.0);
                            }
                            if(((LinkedHashMap) data.getRow().get(i)).get("Tax6Percentage") != null) {
                                items.setTax6Percentage(Double.parseDouble((String) ((LinkedHashMap) data.getRow().get(i)).get("Tax6Percentage")));
                            }
                            else{
                                items.setTax6Percentage(0.0);
                            }
                            // skip a row whose item id repeats the previous row's
                            if(((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemId"))
                                    .equalsIgnoreCase(backupItemId)){
                            }
                            else{
                                categoriesItemList.add(items);
                            }
                            // Updated for skipped rows too, so a run of three equal ids keeps only
                            // its first row.
                            backupItemId = (String) ((LinkedHashMap) data.getRow().get(i)).get("ItemId");

                        } catch (Exception e) {
                            // A single bad row abandons the whole category. No adapter is set, and
                            // the item view keeps whatever adapter it had before.
                            Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                            e.printStackTrace();
                            return;
                        }
                    }

                    // A new adapter and layout manager are attached on every call, so the view
                    // always shows the items of the latest category that loaded.
                    if (categoriesItemList != null && categoriesItemList.size() > 0) {
                        itemAdapter = new ItemAdapter(categoriesItemList);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        listItems.setLayoutManager(mLayoutManager);
                        listItems.setItemAnimator(new DefaultItemAnimator());
                        listItems.setAdapter(itemAdapter);
                    } else {
                        // Reached when every row was dropped. The item view is left with its
                        // previous adapter.
                        Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                    }
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                }
            }
        }
        catch (Exception e) {
            Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
            e.printStackTrace();
        }
    }
}
