/*
 * Lists the items of one order and lets the user change an item's quantity and remarks or delete
 * it, then writes the order totals and opens checkout. onResume loads the rows for orderID into
 * selectedItemList and binds a fresh adapter. Tapping a row opens an edit dialog whose update
 * button recomputes the line's gross, discount and six tax slots, writes them to OrderTrans and
 * reloads the list. The checkout button runs CheckoutProcessing, which writes totals from utils
 * into OrderMaster off the main thread and then starts CheckOutActivity with request code 1. A
 * RESULT_OK from it finishes this screen with RESULT_OK; back cancels any running task and
 * finishes with RESULT_CANCELED.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.adapters.SelectedProductAdapter;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.ClickListener;
import com.gartetro.qpos_mobile.custom.RecyclerTouchListener;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.OrderPojo;

import java.util.Calendar;

/**
 * Activity for list of selected products which is going to bill
 */
public class SelectedProductListActivity extends BaseAppCompatActivity implements Constants {

    /**
     * Holds this activity so anonymous listeners and the inner task can pass it as a Context,
     * since inside those classes "this" refers to the listener or task instead.
     */
    private SelectedProductListActivity mActivity;
    /**
     * One Utils instance serves every database reload of the item list and every amount
     * calculation on this screen, both in the edit dialog and in the checkout task.
     */
    private Utils utils;
    /**
     * The checkout task started last, kept so the back arrow and the system back key can cancel
     * it. It is null until checkout is pressed and is set back to null after a cancel.
     */
    private CheckoutProcessing mCheckoutProcessing;

    private ImageView ivBack;
    private TextView tvCustomerName;
    /**
     * The list of order items. Its adapter is rebuilt from selectedItemList every time rows are
     * loaded or changed, in onResume, after an update and after a delete.
     */
    private RecyclerView listSelectedProducts;
    private Button btnCheckOut;
    /**
     * Replaced by a new instance on each reload instead of being notified of changes, so it always
     * wraps the list object that selectedItemList points at right after that reload.
     */
    private SelectedProductAdapter selectedProductAdapter;

    /**
     * Last quantity set by the plus or minus button of the edit dialog. It is shared by both
     * buttons and outlives each dialog, but each click first reads the field's text, so its old
     * value only matters when that text is empty.
     */
    private int count = 0;
    /**
     * Start as empty strings so that, when the intent carries no such extras, the name check in
     * receiveIntent and the extras passed to checkout get "" instead of null.
     */
    private String customer_name = "", customer_number = "";

    /**
     * The order matters here: the window feature comes before setContentView, the views are found
     * before receiveIntent writes the customer label, and the listeners are attached last, once
     * every view field is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so this
        // call has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selected_product_list);
        mActivity = this;
        utils = new Utils();

        findViews();
        receiveIntent();

        // Handles taps on rows of the list. The row loading itself happens in onResume, which runs
        // after onCreate, so the list is filled before the user can tap it.
        listSelectedProducts.addOnItemTouchListener(new RecyclerTouchListener(mActivity, listSelectedProducts, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tapped position is used as an index into selectedItemList. This matches the
                // displayed row because the adapter is always built from the same list object at
                // the same reload.
                OrderPojo orderPojo = selectedItemList.get(position);
                openSingleItemDialog(orderPojo);
            }

            // Long press is registered but does nothing.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Starts the checkout task only when the order has at least one item; otherwise it shows a
        // toast and nothing is written.
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked again inside doInBackground, but testing here avoids showing the
                // progress dialog for an empty order.
                if (selectedItemList != null && selectedItemList.size() > 0) {
                    // A new task is built per press because an AsyncTask instance can be executed
                    // only once; the field keeps the newest one for cancelling.
                    mCheckoutProcessing = new CheckoutProcessing(mActivity);
                    mCheckoutProcessing.execute();
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_item_to_check_out));
                }

            }
        });

        // The on-screen back arrow follows the same path as the system back key in onBackPressed.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckoutProcessing != null) {
                    // With cancel(true) the AsyncTask runs onCancelled instead of onPostExecute,
                    // so a cancelled task never goes on to open CheckOutActivity after this screen
                    // has closed.
                    mCheckoutProcessing.cancel(true);
                    mCheckoutProcessing = null;
                }
                // Tells the caller that the order was not checked out from this screen.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Receives the result of CheckOutActivity, started with request code 1 in onPostExecute.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful checkout closes this screen and passes RESULT_OK on to the caller; any
        // other result, such as the user backing out of checkout, leaves this list open so items
        // can still be edited.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Handles back without calling super so the running task is cancelled and RESULT_CANCELED is
     * set before finish, the same as the back arrow.
     */
    @Override
    public void onBackPressed() {
        if (mCheckoutProcessing != null) {
            mCheckoutProcessing.cancel(true);
            mCheckoutProcessing = null;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Method for init UI.
     */
    private void findViews() {
        // Must run after setContentView, since findViewById looks up these ids in the layout set
        // there; before that every lookup would return null.
        ivBack = findViewById(R.id.ivBack);
        listSelectedProducts = findViewById(R.id.listSelectedProducts);
        btnCheckOut = findViewById(R.id.btnCheckOut);
        tvCustomerName = findViewById(R.id.tvCustomerName);

    }

    /**
     * Method for receive intent
     */
    private void receiveIntent() {
        // Reads the optional "name" and "number" extras. When the intent has no extras the two
        // fields keep their empty defaults and the customer label keeps its layout visibility.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name"))
                customer_name = getIntent().getExtras().getString("name");
            if (getIntent().getExtras().containsKey("number"))
                customer_number = getIntent().getExtras().getString("number");

            // A non-empty name shows the label: a name X becomes "X's Order". An empty name hides
            // the label with GONE, so it takes no space in the layout.
            if (!customer_name.equalsIgnoreCase("")) {
                tvCustomerName.setVisibility(View.VISIBLE);
                tvCustomerName.setText(customer_name + "'s Order");
            } else {
                tvCustomerName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads on every resume, including the first one after onCreate and each return from
     * CheckOutActivity, so the list reflects what is currently stored for the order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is loaded while orderID is empty, so the list stays without an adapter.
        if (!orderID.equalsIgnoreCase("")) {
            // The old list is emptied before selectedItemList is pointed at the newly loaded list.
            selectedItemList.clear();
            selectedItemList = utils.getSelectedProductsFromDatabase(orderID);
            // A fresh adapter, layout manager and animator are set each time rather than notifying
            // the old adapter; the same block is repeated after an update and after a delete.
            selectedProductAdapter = new SelectedProductAdapter(mActivity, selectedItemList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            listSelectedProducts.setLayoutManager(mLayoutManager);
            listSelectedProducts.setItemAnimator(new DefaultItemAnimator());
            listSelectedProducts.setAdapter(selectedProductAdapter);
        }
    }

    /**
     * Method for Manage item from the list
     *
     * @param orderPojo item to edit
     */
    private void openSingleItemDialog(final OrderPojo orderPojo) {

        // Opens a dialog for one item to change its quantity and remarks, or delete it. Nothing is
        // written until update or delete is confirmed.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be closed by back or by touching outside; it closes only through its
        // cancel, update or delete actions.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_single_item);
        dialog.show();

        // The dialog fields are filled and its buttons wired only for a non-null item.
        if (orderPojo != null) {
            final TextView tvTitle, tvCancel, tvDelete, tvUpdate;
            final EditText edtRemarks, edtQty;
            ImageView ivQtyMinus, ivQtyPlus;

            tvTitle = dialog.findViewById(R.id.tvTitle);
            tvCancel = dialog.findViewById(R.id.tvCancel);
            tvDelete = dialog.findViewById(R.id.tvDelete);
            tvUpdate = dialog.findViewById(R.id.tvUpdate);

            edtRemarks = dialog.findViewById(R.id.edtRemarks);
            edtQty = dialog.findViewById(R.id.edtQty);

            ivQtyMinus = dialog.findViewById(R.id.ivQtyMinus);
            ivQtyPlus = dialog.findViewById(R.id.ivQtyPlus);

            // The title shows the item name with its rate formatted to SessionManager.getDecimal()
            // places. For example, with 2 places a rate of "12.5" shows as "12.50". A null rate
            // shows the fixed text "00.00" instead.
            if (orderPojo.getItemName() != null) {
                if (orderPojo.getItemRate() != null)
                    tvTitle.setText(orderPojo.getItemName() + " (" + getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())) + ")");
                else
                    tvTitle.setText(orderPojo.getItemName() + " (" + getString(R.string.lbl_inr) + " " + "00.00)");
            }

            // The stored quantity must be integer text. Parsing it and turning it back into text
            // drops leading zeros, so "03" shows as 3.
            edtQty.setText(String.valueOf(Integer.parseInt(orderPojo.getItemQuantity())));
            edtRemarks.setText(orderPojo.getLineItemRemarks());
            // Places the cursor at the end of the remarks so typing appends to the existing text.
            edtRemarks.setSelection(edtRemarks.getText().length());

            // Adds one to the quantity in the field, starting from 0 when the field is empty.
            ivQtyPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mNumber;

                    if (edtQty.getText().toString().equalsIgnoreCase(""))
                        edtQty.setText(String.valueOf(0));


                    // An empty field has just been set to 0 above, so plus counts up from 0.
                    if (!edtQty.getText().toString().equalsIgnoreCase(""))
                        mNumber = Integer.parseInt(edtQty.getText().toString());
                    else
                        mNumber = count;


                    // Stops at 99999: a field showing 99999 stays at 99999, while 4 becomes 5.
                    if (mNumber == 99999)
                        count = mNumber;
                    else
                        count = mNumber + 1;

                    edtQty.setText(String.valueOf(count));
                    // Puts the cursor after the new number, as the remarks field does.
                    edtQty.setSelection(edtQty.getText().length());

                    // The minus button is enabled again after every plus click.
                    ivQtyMinus.setEnabled(true);

                }
            });

            // Takes one off the quantity in the field, treating an empty field as 0.
            ivQtyMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mNumber;

                    // An empty field counts as 0, as for the plus button.
                    if (!edtQty.getText().toString().equalsIgnoreCase(""))
                        mNumber = Integer.parseInt(edtQty.getText().toString());
                    else
                        mNumber = 0;

                    // Never goes below zero: 5 becomes 4, and 0 stays at 0.
                    if (mNumber > 0)
                        count = mNumber - 1;
                    else
                        count = 0;

                    edtQty.setText(String.valueOf(count));
                    edtQty.setSelection(edtQty.getText().length());
                }
            });

            // Opens a second confirmation dialog; this item dialog is passed along so both can be
            // closed after the delete succeeds.
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDeleteConfirmationDialog(orderPojo, dialog);
                }
            });

            // Closes the dialog without writing anything, so edited quantity and remarks are
            // discarded.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Checks the quantity, recomputes every amount of the line from the new quantity and
            // the item's tax setup, writes the row, then reloads the list.
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or blank quantity shows the enter-quantity message; a number below
                    // 1, such as 0, shows the valid-quantity message, and in both cases nothing is
                    // written.
                    if (!edtQty.getText().toString().trim().equalsIgnoreCase("")) {
                        if (Integer.parseInt(edtQty.getText().toString().trim()) >= 1) {
                            int quantity = Integer.parseInt(edtQty.getText().toString().trim());

                            //region->Getting tax1 details
                            String tax1Id = "", taxType1 = "";
                            // Each of the six tax slots is looked up the same way: the item's tax
                            // id in that slot is joined to TaxMaster to get its type and its
                            // applicable and inclusive flags. Because the IsActive filter is in
                            // WHERE on the joined table, an item with no active matching tax gets
                            // no row at all.
                            String mTax1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                            // The result of each lookup is kept whole, since its IsApplicable and
                            // IsInclusive columns are read again in the blocks below.
                            DataHolder objTax1Information = QPOS.mDBAdapter.read(mTax1);

                            // Only the first row is used. When there is none, the id and type of
                            // this slot stay as empty strings.
                            if (objTax1Information != null && objTax1Information.getRow().size() > 0 && objTax1Information.getRow().get(0) != null) {
                                tax1Id = objTax1Information.getRow().get(0).get("Tax1Id");
                                taxType1 = objTax1Information.getRow().get(0).get("TaxType");
                            }
                            //endregion

                            //region->Getting tax2 details
                            String tax2Id = "", taxType2 = "";
                            // Same lookup as for slot 1, for the item's second tax id.
                            String mTax2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                            DataHolder objTax2Information = QPOS.mDBAdapter.read(mTax2);

                            if (objTax2Information != null && objTax2Information.getRow().size() > 0 && objTax2Information.getRow().get(0) != null) {
                                tax2Id = objTax2Information.getRow().get(0).get("Tax2Id");
                                taxType2 = objTax2Information.getRow().get(0).get("TaxType");
                            }
                            //endregion Getting tax2 details

                            //region->Getting tax3 details
                            String tax3Id = "", taxType3 = "";
                            // Same lookup for the third tax slot.
                            String mTax3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                            DataHolder objTax3Information = QPOS.mDBAdapter.read(mTax3);

                            if (objTax3Information != null && objTax3Information.getRow().size() > 0 && objTax3Information.getRow().get(0) != null) {
                                tax3Id = objTax3Information.getRow().get(0).get("Tax3Id");
                                taxType3 = objTax3Information.getRow().get(0).get("TaxType");
                            }
                            //endregion Getting tax3 details

                            //region->Getting tax4 details
                            String tax4Id = "", taxType4 = "";
                            // Same lookup for the fourth tax slot.
                            String mTax4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                            DataHolder objTax4Information = QPOS.mDBAdapter.read(mTax4);

                            if (objTax4Information != null && objTax4Information.getRow().size() > 0 && objTax4Information.getRow().get(0) != null) {
                                tax4Id = objTax4Information.getRow().get(0).get("Tax4Id");
                                taxType4 = objTax4Information.getRow().get(0).get("TaxType");
                            }
                            //endregion Getting tax4 details

                            //region->Getting tax5 details
                            String tax5Id = "", taxType5 = "";
                            // Same lookup for the fifth tax slot.
                            String mTax5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                            DataHolder objTax5Information = QPOS.mDBAdapter.read(mTax5);

                            if (objTax5Information != null && objTax5Information.getRow().size() > 0 && objTax5Information.getRow().get(0) != null) {
                                tax5Id = objTax5Information.getRow().get(0).get("Tax5Id");
                                taxType5 = objTax5Information.getRow().get(0).get("TaxType");
                            }
                            //endregion Getting tax5 details

                            //region->Getting tax6 details
                            String tax6Id = "", taxType6 = "";
                            // Same lookup for the sixth tax slot.
                            String mTax6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                            DataHolder objTax6Information = QPOS.mDBAdapter.read(mTax6);

                            if (objTax6Information != null && objTax6Information.getRow().size() > 0 && objTax6Information.getRow().get(0) != null) {
                                tax6Id = objTax6Information.getRow().get(0).get("Tax6Id");
                                taxType6 = objTax6Information.getRow().get(0).get("TaxType");
                            }
                            //endregion Getting tax6 details

                            double itemRate = orderPojo.getItemRate() != null ? Double.parseDouble(orderPojo.getItemRate()) : 0.0;
                            // Gross amount is quantity times rate: for example, 3 at 12.50 gives
                            // 37.50. A null rate counts as 0.0, giving a gross of 0.
                            double grossAmount = quantity * itemRate;
                            // The discount percentage is fixed at 0.0 in this dialog; the discount
                            // amount is still taken from getDiscountAmount and then subtracted
                            // from gross.
                            double discountPercentage = 0.0;
                            double discountAmount = utils.getDiscountAmount(grossAmount, discountPercentage);
                            // This after-discount amount is the base for every assessable amount
                            // and for the before-tax and after-tax amounts below.
                            double amountAfterDiscount = grossAmount - discountAmount;

                            //region->Setting tax1 details
                            String tax1IsInclusive = "false";
                            // A slot keeps a 0.0 percentage and "false" inclusive unless it has a
                            // tax id and its IsApplicable column is "true", compared ignoring
                            // case.
                            double tax1MasterPercentage = 0.0;
                            if (tax1Id != null && !tax1Id.equalsIgnoreCase("") && objTax1Information != null && objTax1Information.getRow().size() > 0 &&
                                    objTax1Information.getRow().get(0).get("IsApplicable") != null && !objTax1Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") &&
                                    objTax1Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                // The percentage comes from orderPojo, not from the Tax1Percentage
                                // column selected by the query. Inclusive becomes "true" only when
                                // the tax's IsInclusive column is "true".
                                tax1MasterPercentage = orderPojo.getTax1Percentage() != null ? Double.parseDouble(orderPojo.getTax1Percentage()) : 0.0;
                                if (objTax1Information.getRow().get(0).get("IsInclusive") != null &&
                                        !objTax1Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") &&
                                        objTax1Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                                    tax1IsInclusive = "true";
                                }
                            }
                            //endregion Setting tax1 details

                            //region->Setting tax2 details
                            String tax2IsInclusive = "false";
                            // Same rule as slot 1 for the second slot's percentage and inclusive
                            // flag.
                            double tax2MasterPercentage = 0.0;
                            if (tax2Id != null && !tax2Id.equalsIgnoreCase("") && objTax2Information != null && objTax2Information.getRow().size() > 0 &&
                                    objTax2Information.getRow().get(0).get("IsApplicable") != null && !objTax2Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") &&
                                    objTax2Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax2MasterPercentage = orderPojo.getTax2Percentage() != null ? Double.parseDouble(orderPojo.getTax2Percentage()) : 0.0;
                                if (objTax2Information.getRow().get(0).get("IsInclusive") != null &&
                                        !objTax2Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") &&
                                        objTax2Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                                    tax2IsInclusive = "true";
                                }
                            }
                            //endregion Setting tax2 details

                            //region->Setting tax3 details
                            String tax3IsInclusive = "false";
                            // Same rule for the third slot.
                            double tax3MasterPercentage = 0.0;
                            if (tax3Id != null && !tax3Id.equalsIgnoreCase("") && objTax3Information != null && objTax3Information.getRow().size() > 0 &&
                                    objTax3Information.getRow().get(0).get("IsApplicable") != null && !objTax3Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") &&
                                    objTax3Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax3MasterPercentage = orderPojo.getTax3Percentage() != null ? Double.parseDouble(orderPojo.getTax3Percentage()) : 0.0;
                                if (objTax3Information.getRow().get(0).get("IsInclusive") != null &&
                                        !objTax3Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") &&
                                        objTax3Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                                    tax3IsInclusive = "true";
                                }
                            }
                            //endregion Setting tax3 details

                            //region->Setting tax4 details
                            String tax4IsInclusive = "false";
                            // Same rule for the fourth slot.
                            double tax4MasterPercentage = 0.0;
                            if (tax4Id != null && !tax4Id.equalsIgnoreCase("") && objTax4Information != null && objTax4Information.getRow().size() > 0 &&
                                    objTax4Information.getRow().get(0).get("IsApplicable") != null && !objTax4Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") &&
                                    objTax4Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax4MasterPercentage = orderPojo.getTax4Percentage() != null ? Double.parseDouble(orderPojo.getTax4Percentage()) : 0.0;
                                if (objTax4Information.getRow().get(0).get("IsInclusive") != null &&
                                        !objTax4Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") &&
                                        objTax4Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                                    tax4IsInclusive = "true";
                                }
                            }
                            //endregion Setting tax4 details

                            //region->Setting tax5 details
                            String tax5IsInclusive = "false";
                            // Same rule for the fifth slot.
                            double tax5MasterPercentage = 0.0;
                            if (tax5Id != null && !tax5Id.equalsIgnoreCase("") && objTax5Information != null && objTax5Information.getRow().size() > 0 &&
                                    objTax5Information.getRow().get(0).get("IsApplicable") != null && !objTax5Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") &&
                                    objTax5Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax5MasterPercentage = orderPojo.getTax5Percentage() != null ? Double.parseDouble(orderPojo.getTax5Percentage()) : 0.0;
                                if (objTax5Information.getRow().get(0).get("IsInclusive") != null &&
                                        !objTax5Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") &&
                                        objTax5Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                                    tax5IsInclusive = "true";
                                }
                            }
                            //endregion Setting tax5 details

                            //region->Setting tax6 details
                            String tax6IsInclusive = "false";
                            // Same rule for the sixth slot.
                            double tax6MasterPercentage = 0.0;
                            if (tax6Id != null && !tax6Id.equalsIgnoreCase("") && objTax6Information != null && objTax6Information.getRow().size() > 0 &&
                                    objTax6Information.getRow().get(0).get("IsApplicable") != null && !objTax6Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") &&
                                    objTax6Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax6MasterPercentage = orderPojo.getTax6Percentage() != null ? Double.parseDouble(orderPojo.getTax6Percentage()) : 0.0;
                                if (objTax6Information.getRow().get(0).get("IsInclusive") != null &&
                                        !objTax6Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") &&
                                        objTax6Information.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                                    tax6IsInclusive = "true";
                                }
                            }
                            //endregion Setting tax6 details

                            //region>Getting tax applicable
                            String tax1applicable, tax2applicable, tax3applicable, tax4applicable, tax5applicable, tax6applicable;

                            // Each applicable flag copies the tax's IsApplicable text as stored,
                            // or "false" when the lookup gave no row or an empty value. These
                            // flags are passed as strings to the utils tax methods below.
                            if (objTax1Information != null && objTax1Information.getRow().size() > 0 && objTax1Information.getRow().get(0).get("IsApplicable") != null &&
                                    !objTax1Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax1applicable = objTax1Information.getRow().get(0).get("IsApplicable");
                            else
                                tax1applicable = "false";

                            if (objTax2Information != null && objTax2Information.getRow().size() > 0 && objTax2Information.getRow().get(0).get("IsApplicable") != null &&
                                    !objTax2Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax2applicable = objTax2Information.getRow().get(0).get("IsApplicable");
                            else
                                tax2applicable = "false";

                            if (objTax3Information != null && objTax3Information.getRow().size() > 0 && objTax3Information.getRow().get(0).get("IsApplicable") != null &&
                                    !objTax3Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax3applicable = objTax3Information.getRow().get(0).get("IsApplicable");
                            else
                                tax3applicable = "false";

                            if (objTax4Information != null && objTax4Information.getRow().size() > 0 && objTax4Information.getRow().get(0).get("IsApplicable") != null &&
                                    !objTax4Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax4applicable = objTax4Information.getRow().get(0).get("IsApplicable");
                            else
                                tax4applicable = "false";

                            if (objTax5Information != null && objTax5Information.getRow().size() > 0 && objTax5Information.getRow().get(0).get("IsApplicable") != null &&
                                    !objTax5Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax5applicable = objTax5Information.getRow().get(0).get("IsApplicable");
                            else
                                tax5applicable = "false";

                            if (objTax6Information != null && objTax6Information.getRow().size() > 0 && objTax6Information.getRow().get(0).get("IsApplicable") != null &&
                                    !objTax6Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax6applicable = objTax6Information.getRow().get(0).get("IsApplicable");
                            else
                                tax6applicable = "false";


                            //endregion>getting tax applicable


                            //region->Setting tax1 assessable amount
                            double tax1AssessableAmount = 0.0;
                            // Each slot's assessable amount comes from getAssessableAmount. The
                            // first four arguments are the after-discount amount and this slot's
                            // type, inclusive flag and percentage; after them comes the same list
                            // of applicable flag, type, inclusive flag and percentage for all six
                            // slots, in slot order.
                            tax1AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType1, tax1IsInclusive, tax1MasterPercentage, tax1applicable, taxType1, tax1IsInclusive, tax1MasterPercentage, tax2applicable, taxType2, tax2IsInclusive,
                                    tax2MasterPercentage, tax3applicable, taxType3, tax3IsInclusive, tax3MasterPercentage, tax4applicable, taxType4, tax4IsInclusive, tax4MasterPercentage, tax5applicable,
                                    taxType5, tax5IsInclusive, tax5MasterPercentage, tax6applicable, taxType6, tax6IsInclusive, tax6MasterPercentage);
                            //endregion Setting tax1 assessable amount

                            //region->Setting tax2 assessable amount
                            double tax2AssessableAmount = 0.0;
                            // Same call for slot 2; only the leading type, inclusive flag and
                            // percentage change.
                            tax2AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType2, tax2IsInclusive, tax2MasterPercentage, tax1applicable, taxType1, tax1IsInclusive,
                                    tax1MasterPercentage, tax2applicable, taxType2, tax2IsInclusive, tax2MasterPercentage, tax3applicable, taxType3, tax3IsInclusive, tax3MasterPercentage, tax4applicable, taxType4, tax4IsInclusive, tax4MasterPercentage, tax5applicable,
                                    taxType5, tax5IsInclusive, tax5MasterPercentage, tax6applicable, taxType6, tax6IsInclusive, tax6MasterPercentage);
                            //endregion Setting tax2 assessable amount

                            //region->Setting tax3 assessable amount
                            double tax3AssessableAmount = 0.0;
                            // Same call for slot 3.
                            tax3AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType3, tax3IsInclusive, tax3MasterPercentage, tax1applicable, taxType1, tax1IsInclusive, tax1MasterPercentage, tax2applicable,
                                    taxType2, tax2IsInclusive, tax2MasterPercentage, tax3applicable, taxType3, tax3IsInclusive, tax3MasterPercentage, tax4applicable, taxType4, tax4IsInclusive, tax4MasterPercentage, tax5applicable,
                                    taxType5, tax5IsInclusive, tax5MasterPercentage, tax6applicable, taxType6, tax6IsInclusive, tax6MasterPercentage);
                            //endregion Setting tax3 assessable amount

                            //region->Setting tax4 assessable amount
                            double tax4AssessableAmount = 0.0;
                            // Same call for slot 4.
                            tax4AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType4, tax4IsInclusive, tax4MasterPercentage, tax1applicable, taxType1, tax1IsInclusive, tax1MasterPercentage, tax2applicable,
                                    taxType2, tax2IsInclusive, tax2MasterPercentage, tax3applicable, taxType3, tax3IsInclusive, tax3MasterPercentage, tax4applicable, taxType4, tax4IsInclusive, tax4MasterPercentage, tax5applicable,
                                    taxType5, tax5IsInclusive, tax5MasterPercentage, tax6applicable, taxType6, tax6IsInclusive, tax6MasterPercentage);
                            //endregion Setting tax4 assessable amount

                            //region->Setting tax5 assessable amount
                            double tax5AssessableAmount = 0.0;
                            // Same call for slot 5.
                            tax5AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType5, tax5IsInclusive, tax5MasterPercentage, tax1applicable, taxType1, tax1IsInclusive, tax1MasterPercentage, tax2applicable,
                                    taxType2, tax2IsInclusive, tax2MasterPercentage, tax3applicable, taxType3, tax3IsInclusive, tax3MasterPercentage, tax4applicable, taxType4, tax4IsInclusive, tax4MasterPercentage, tax5applicable,
                                    taxType5, tax5IsInclusive, tax5MasterPercentage, tax6applicable, taxType6, tax6IsInclusive, tax6MasterPercentage);
                            //endregion Setting tax5 assessable amount

                            //region->Setting tax6 assessable amount
                            double tax6AssessableAmount = 0.0;
                            // Same call for slot 6.
                            tax6AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType6, tax6IsInclusive, tax6MasterPercentage, tax1applicable, taxType1, tax1IsInclusive, tax1MasterPercentage, tax2applicable,
                                    taxType2, tax2IsInclusive, tax2MasterPercentage, tax3applicable, taxType3, tax3IsInclusive, tax3MasterPercentage, tax4applicable, taxType4, tax4IsInclusive, tax4MasterPercentage, tax5applicable,
                                    taxType5, tax5IsInclusive, tax5MasterPercentage, tax6applicable, taxType6, tax6IsInclusive, tax6MasterPercentage);
                            //endregion Setting tax6 assessable amount

                            //region->If any tax applicable are there checking for gst and vat-st tax is there then assessable amount are 0
                            boolean gst_applicable = false;
                            // gst_applicable becomes true if any slot whose IsApplicable is "true"
                            // has the type CGST, SGST or IGST, compared ignoring case.
                            if (objTax1Information != null && objTax1Information.getRow().size() > 0 && objTax1Information.getRow().get(0).get("IsApplicable") != null &&
                                    objTax1Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {

                                if (taxType1.equalsIgnoreCase("CGST") || taxType1.equalsIgnoreCase("SGST") || taxType1.equalsIgnoreCase("IGST"))
                                    gst_applicable = true;
                            }

                            if (objTax2Information != null && objTax2Information.getRow().size() > 0 && objTax2Information.getRow().get(0).get("IsApplicable") != null &&
                                    objTax2Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {

                                if (taxType2.equalsIgnoreCase("CGST") || taxType2.equalsIgnoreCase("SGST") || taxType2.equalsIgnoreCase("IGST"))
                                    gst_applicable = true;
                            }

                            if (objTax3Information != null && objTax3Information.getRow().size() > 0 && objTax3Information.getRow().get(0).get("IsApplicable") != null &&
                                    objTax3Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {

                                if (taxType3.equalsIgnoreCase("CGST") || taxType3.equalsIgnoreCase("SGST") || taxType3.equalsIgnoreCase("IGST"))
                                    gst_applicable = true;
                            }

                            if (objTax4Information != null && objTax4Information.getRow().size() > 0 && objTax4Information.getRow().get(0).get("IsApplicable") != null &&
                                    objTax4Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {

                                if (taxType4.equalsIgnoreCase("CGST") || taxType4.equalsIgnoreCase("SGST") || taxType4.equalsIgnoreCase("IGST"))
                                    gst_applicable = true;
                            }

                            if (objTax5Information != null && objTax5Information.getRow().size() > 0 && objTax5Information.getRow().get(0).get("IsApplicable") != null &&
                                    objTax5Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {

                                if (taxType5.equalsIgnoreCase("CGST") || taxType5.equalsIgnoreCase("SGST") || taxType5.equalsIgnoreCase("IGST"))
                                    gst_applicable = true;
                            }

                            if (objTax6Information != null && objTax6Information.getRow().size() > 0 && objTax6Information.getRow().get(0).get("IsApplicable") != null &&
                                    objTax6Information.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {

                                if (taxType6.equalsIgnoreCase("CGST") || taxType6.equalsIgnoreCase("SGST") || taxType6.equalsIgnoreCase("IGST"))
                                    gst_applicable = true;
                            }


                            // When a GST type applies, every slot with no tax id, or whose type is
                            // VAT or ST, gets an assessable amount of 0. For example, with slot 1
                            // CGST and slot 2 VAT, slot 2's tax amount then works out to 0.
                            if (gst_applicable) {
                                if (tax1Id == null || tax1Id.equalsIgnoreCase("") || taxType1.equalsIgnoreCase("VAT") || taxType1.equalsIgnoreCase("ST"))
                                    tax1AssessableAmount = 0.00;

                                if (tax2Id == null || tax2Id.equalsIgnoreCase("") || taxType2.equalsIgnoreCase("VAT") || taxType2.equalsIgnoreCase("ST"))
                                    tax2AssessableAmount = 0.00;

                                if (tax3Id == null || tax3Id.equalsIgnoreCase("") || taxType3.equalsIgnoreCase("VAT") || taxType3.equalsIgnoreCase("ST"))
                                    tax3AssessableAmount = 0.00;

                                if (tax4Id == null || tax4Id.equalsIgnoreCase("") || taxType4.equalsIgnoreCase("VAT") || taxType4.equalsIgnoreCase("ST"))
                                    tax4AssessableAmount = 0.00;

                                if (tax5Id == null || tax5Id.equalsIgnoreCase("") || taxType5.equalsIgnoreCase("VAT") || taxType5.equalsIgnoreCase("ST"))
                                    tax5AssessableAmount = 0.00;

                                if (tax6Id == null || tax6Id.equalsIgnoreCase("") || taxType6.equalsIgnoreCase("VAT") || taxType6.equalsIgnoreCase("ST"))
                                    tax6AssessableAmount = 0.00;
                            }
                            //endregion If any tax applicable are there checking for gst and vat-st tax is there then assessable amount are 0


                            //region->Setting tax1 amount
                            double tax1Amount = 0.0;
                            // Each tax amount is its assessable amount times its percentage
                            // divided by 100: an assessable 100.00 at 9% gives 9.00. A slot with
                            // 0% or 0 assessable gives 0.
                            tax1Amount = tax1AssessableAmount * tax1MasterPercentage / 100;
                            //endregion Setting tax1 amount

                            //region->Setting tax2 amount
                            double tax2Amount = 0.0;
                            tax2Amount = tax2AssessableAmount * tax2MasterPercentage / 100;
                            //endregion Setting tax2 amount

                            //region->Setting tax3 amount
                            double tax3Amount = 0.0;
                            tax3Amount = tax3AssessableAmount * tax3MasterPercentage / 100;
                            //endregion Setting tax3 amount

                            //region->Setting tax4 amount
                            double tax4Amount = 0.0;
                            tax4Amount = tax4AssessableAmount * tax4MasterPercentage / 100;
                            //endregion Setting tax4 amount

                            //region->Setting tax5 amount
                            double tax5Amount = 0.0;
                            tax5Amount = tax5AssessableAmount * tax5MasterPercentage / 100;
                            //endregion Setting tax5 amount

                            //region->Setting tax6 amount
                            double tax6Amount = 0.0;
                            tax6Amount = tax6AssessableAmount * tax6MasterPercentage / 100;
                            //endregion Setting tax6 amount

                            double amountBeforeTax = 0.0;
                            // The before-tax amount comes from utils using the after-discount
                            // amount and each slot's applicable flag, inclusive flag, percentage
                            // and type.
                            amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1applicable, tax1IsInclusive, tax1MasterPercentage, taxType1,
                                    tax2applicable, tax2IsInclusive, tax2MasterPercentage, taxType2, tax3applicable, tax3IsInclusive, tax3MasterPercentage, taxType3,
                                    tax4applicable, tax4IsInclusive, tax4MasterPercentage, taxType4, tax5applicable, tax5IsInclusive, tax5MasterPercentage, taxType5,
                                    tax6applicable, tax6IsInclusive, tax6MasterPercentage, taxType6);

                            double amountAfterTax = 0.0;
                            // The after-tax amount comes from utils using both earlier amounts and
                            // each slot's computed tax amount, in place of the percentages passed
                            // above.
                            amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax,
                                    tax1applicable, tax1IsInclusive, tax1Amount, taxType1, tax2applicable, tax2IsInclusive, tax2Amount, taxType2,
                                    tax3applicable, tax3IsInclusive, tax3Amount, taxType3, tax4applicable, tax4IsInclusive, tax4Amount, taxType4,
                                    tax5applicable, tax5IsInclusive, tax5Amount, taxType5, tax6applicable, tax6IsInclusive, tax6Amount, taxType6);


                            if (quantity == 0) {
                                QPOS.mDBAdapter.delete("OrderTrans", "Id =?",
                                        new String[]{orderPojo.getId()});

                            } else {
                                // Writes 39 columns of the row by its Id. The column list and
                                // value list are matched by position, so a column added or moved
                                // in one list must be added or moved in the other. DisplayAmount
                                // is written with the after-discount amount, and every amount is
                                // formatted to SessionManager.getDecimal() places.
                                QPOS.mDBAdapter.update("OrderTrans",
                                        new String[]{"ItemQuantity", "Amount",
                                                "DiscountPercentage", "DiscountAmount",
                                                "AmountAfterDiscount", "DisplayAmount",
                                                "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount",
                                                "Tax1Percentage", "Tax1Amount", "Tax2Id",
                                                "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage",
                                                "Tax2Amount", "Tax3Id", "Tax3Inclusive",
                                                "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
                                                "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount",
                                                "Tax4Percentage", "Tax4Amount", "Tax5Id",
                                                "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage",
                                                "Tax5Amount", "Tax6Id", "Tax6Inclusive",
                                                "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                                                "AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},
                                        new String[]{String.valueOf(quantity), String.format("%." + SessionManager.getDecimal() + "f", grossAmount), String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                                                String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                                                String.valueOf(tax1Id), tax1IsInclusive,
                                                String.format("%." + SessionManager.getDecimal() + "f", tax1AssessableAmount),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax1MasterPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                                                String.valueOf(tax2Id), tax2IsInclusive,
                                                String.format("%." + SessionManager.getDecimal() + "f", tax2AssessableAmount),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax2MasterPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                                                String.valueOf(tax3Id), tax3IsInclusive,
                                                String.format("%." + SessionManager.getDecimal() + "f", tax3AssessableAmount),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax3MasterPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                                                String.valueOf(tax4Id), tax4IsInclusive,
                                                String.format("%." + SessionManager.getDecimal() + "f", tax4AssessableAmount),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax4MasterPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                                                String.valueOf(tax5Id), tax5IsInclusive,
                                                String.format("%." + SessionManager.getDecimal() + "f", tax5AssessableAmount),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax5MasterPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                                                String.valueOf(tax6Id), tax6IsInclusive,
                                                String.format("%." + SessionManager.getDecimal() + "f", tax6AssessableAmount),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax6MasterPercentage),
                                                String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                                                String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
                                                String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
                                                edtRemarks.getText().toString().trim()},
                                        "Id =?", new String[]{orderPojo.getId()});
                            }


                            // Reloads the items from the database so the list shows the values
                            // just written, in the order the database returns them.
                            selectedItemList.clear();
                            selectedItemList = utils.getSelectedProductsFromDatabase(orderID);
                            selectedProductAdapter = new SelectedProductAdapter(mActivity, selectedItemList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            listSelectedProducts.setLayoutManager(mLayoutManager);
                            listSelectedProducts.setItemAnimator(new DefaultItemAnimator());
                            listSelectedProducts.setAdapter(selectedProductAdapter);
                            // The toast and dismiss come after the reload, so the dialog closes
                            // over a list that already shows the update.
                            Toast.showShortToast(mActivity, getString(R.string.lbl_item_update_successfully));

                            dialog.dismiss();


                        } else {
                            // Shown for a quantity below 1; the dialog stays open for another try.
                            Toast.showLongToast(mActivity, QPOS.res.getString(R.string.lbl_enter_valid_quantity));
                        }
                    } else {
                        // Shown for a blank quantity; the dialog stays open.
                        Toast.showLongToast(mActivity, QPOS.res.getString(R.string.lbl_enter_quantity));
                    }
                }
            });
        }
    }

    /**
     * Method for open confirmation dialog
     *
     * @param singleItem item to delete
     * @param dialog     item dialog to close after deleting
     */
    private void openDeleteConfirmationDialog(final OrderPojo singleItem, final Dialog dialog) {
        // Asks for confirmation before deleting the item's row. It cannot be closed by back or by
        // an outside touch, only by its two buttons.
        final Dialog dialog_delete = new Dialog(mActivity);
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setCancelable(false);
        dialog_delete.setContentView(R.layout.dialog_confirmation);
        final TextView tvTitle = (TextView) dialog_delete.findViewById(R.id.tvTitle);
        final TextView tvMsg = (TextView) dialog_delete.findViewById(R.id.tvMsg);
        final TextView tvNegative = (TextView) dialog_delete.findViewById(R.id.tvNegative);
        final TextView tvPositive = (TextView) dialog_delete.findViewById(R.id.tvPositive);

        tvTitle.setText(QPOS.res.getString(R.string.lbl_delete_confirm_title));
        // The message names the item and its stored quantity, for example "quantity 2 of" followed
        // by the item name.
        tvMsg.setText("Are you sure want to delete quantity " + singleItem.getItemQuantity() + " of " + singleItem.getItemName());
        tvPositive.setText(QPOS.res.getString(R.string.lbl_delete));
        tvNegative.setText(QPOS.res.getString(R.string.lbl_cancel));

        // Cancel closes only this confirmation, leaving the item dialog open.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
            }
        });

        // Deletes the row, reloads the list, shows a toast, then closes the confirmation and the
        // item dialog beneath it.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Rows are removed by the item's Id, so only this one line of the order goes.
                    QPOS.mDBAdapter.delete("OrderTrans",
                            "Id =? ", new String[]{String.valueOf(singleItem.getId())});

                    // Same reload as after an update, so the deleted row no longer shows and
                    // positions in selectedItemList match the list again.
                    selectedItemList.clear();
                    selectedItemList = utils.getSelectedProductsFromDatabase(orderID);
                    selectedProductAdapter = new SelectedProductAdapter(mActivity, selectedItemList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                    listSelectedProducts.setLayoutManager(mLayoutManager);
                    listSelectedProducts.setItemAnimator(new DefaultItemAnimator());
                    listSelectedProducts.setAdapter(selectedProductAdapter);

                    Toast.showShortToast(mActivity, getString(R.string.lbl_item_delete_successfully));

                    // The confirmation is closed first, then the item dialog passed in by
                    // openSingleItemDialog.
                    dialog_delete.dismiss();
                    dialog.dismiss();
                } catch (Exception e) {
                    // On any exception the stack trace is printed and both dialogs stay open with
                    // nothing more shown.
                    e.printStackTrace();
                }
            }
        });

        // Shown after the listeners are attached, so the buttons respond from the moment it
        // appears.
        dialog_delete.show();
    }

    /**
     * Async task that updates the order totals before opening checkout
     */
    public class CheckoutProcessing extends AsyncTask<Void, Void, Boolean> {

        /**
         * Created in the constructor, so it is bound to the activity Context passed in; shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;

        /**
         * The Context must be an activity for the progress dialog to show; the checkout button
         * passes mActivity.
         */
        CheckoutProcessing(Context context) {
            progressDialog = new ProgressDialog(context);
        }

        /**
         * Runs on the main thread before the background work and shows a spinner that the user
         * cannot dismiss while the totals are written.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Processing...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        /**
         * Runs off the main thread. It reads the order's hold fields and its totals from utils,
         * then writes them all into the OrderMaster row for orderID.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            // false is returned for a null or empty list, or when the totals could not be written.
            Boolean bool = false;
            if (selectedItemList == null)
                return bool;

            if (selectedItemList.size() <= 0)
                return bool;

            try {
                // HoldNumber and HoldNote are read only to be written back to the same row. If the
                // order has no OrderMaster row, get(0) throws, and the catch below returns false.
                String mHold = "SELECT HoldNumber, HoldNote FROM OrderMaster WHERE OrderId ='" + orderID + "'";
                DataHolder objHoldInformation = QPOS.mDBAdapter.read(mHold);

                // Each total is read from utils by orderID, so it reflects the OrderTrans rows as
                // last written by the edit dialog.
                double subTotal = utils.getSubTotalAmount(orderID);
                double totalGrossAmount = utils.getTotalGrossAmount(orderID);
                double totalBaseAmount = utils.getTotalBaseAmount(orderID);
                double totalDiscountPercentage = utils.getTotalDiscountPercentage(orderID);
                double totalDiscountAmount = utils.getTotalDiscountAmount(orderID);
                double totalAmountAfterDiscount = utils.getTotalAfterDiscount(orderID);
                double totalDisplayAmount = utils.getTotalDisplayAmount(orderID);
                double totalTax1Amount = utils.getTotalTax1Amount(orderID);
                double totalTax2Amount = utils.getTotalTax2Amount(orderID);
                double totalTax3Amount = utils.getTotalTax3Amount(orderID);
                double totalTax4Amount = utils.getTotalTax4Amount(orderID);
                double totalTax5Amount = utils.getTotalTax5Amount(orderID);
                double totalTax6Amount = utils.getTotalTax6Amount(orderID);
                double totalAmountBeforeTax = utils.getTotalAmountBeforeTax(orderID);
                double totalAmountAfterTax = utils.getTotalAmountAfterTax(orderID);

                // One Calendar instance is used, so DiscountDate and UpdatedDate get the same
                // time. The update below writes the totals formatted to
                // SessionManager.getDecimal() places, "00.00" for the other-additional,
                // other-deduction, round-off and total-amount columns, and the session user as
                // DiscountBy and UpdatedBy.
                Calendar cal = Calendar.getInstance();

                // Update the order master with the recalculated totals
                QPOS.mDBAdapter.update("OrderMaster",
                        new String[]{
                                "HoldNumber", "HoldNote",
                                "SubTotalAmount", "TotalBaseAmount", "TotalGrossAmount",
                                "TotalDiscountPercentage", "TotalDiscountAmount",
                                "TotalAmountAfterDiscount", "TotalDisplayAmount",
                                "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount",
                                "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount",
                                "TotalAmountBeforeTax", "TotalAmountAfterTax",
                                "OtherAdditionalAmount", "OtherDeductionAmount",
                                "RoundOffAmount", "TotalAmount",
                                "DiscountBy", "DiscountDate",
                                "UpdatedBy", "UpdatedDate"
                        },
                        new String[]{objHoldInformation.getRow().get(0).get("HoldNumber"), objHoldInformation.getRow().get(0).get("HoldNote"),
                                String.format("%." + SessionManager.getDecimal() + "f", subTotal), String.format("%." + SessionManager.getDecimal() + "f", totalBaseAmount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalGrossAmount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalDiscountPercentage), String.format("%." + SessionManager.getDecimal() + "f", totalDiscountAmount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalAmountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", totalDisplayAmount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalTax1Amount), String.format("%." + SessionManager.getDecimal() + "f", totalTax2Amount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalTax3Amount), String.format("%." + SessionManager.getDecimal() + "f", totalTax4Amount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalTax5Amount), String.format("%." + SessionManager.getDecimal() + "f", totalTax6Amount),
                                String.format("%." + SessionManager.getDecimal() + "f", totalAmountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", totalAmountAfterTax),
                                "00.00", "00.00", "00.00", "00.00", SessionManager.getUserID(),
                                QPOS.sdf.format(cal.getTime()), SessionManager.getUserID(), QPOS.sdf.format(cal.getTime())},
                        "OrderId =?", new String[]{orderID});

            } catch (Exception e) {
                // Any exception during the reads or the update ends the task with false, which
                // onPostExecute takes as a reason not to open checkout.
                e.printStackTrace();
                return bool;
            }
            // Reached only when the update call returned without throwing.
            bool = true;

            return bool;
        }


        /**
         * Runs on the main thread after the background work; with cancel(true) AsyncTask skips
         * this method, so a cancelled task never opens checkout.
         */
        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // The spinner is dismissed before the result is checked, so it closes on failure too.
            progressDialog.dismiss();
            // On false the user stays on this list with no message shown.
            if (!result) {
                return;
            }

            // Checkout opens once the totals are written. The customer name and number are passed
            // on in the same extras this screen received.
            Intent intent = new Intent(mActivity, CheckOutActivity.class);
            intent.putExtra("name", customer_name);
            intent.putExtra("number", customer_number);
            // Request code 1 is the value onActivityResult checks before finishing this screen
            // with RESULT_OK.
            startActivityForResult(intent, 1);
        }

    }
}
