/*
 * Lets the user review and edit the lines of a pending sales return before checkout; the lines are
 * stored in SalesReturnTempTrans under masterID. Tapping a row works out how many units of that
 * item can still be returned: the sold quantity on the original invoice in InvoiceTrans, minus the
 * first matching SalesReturnTrans line of each return recorded against that invoice in
 * SalesReturnMaster. It then opens an edit dialog. Saving recomputes base amount, discount, six
 * tax slots and before/after tax amounts through Utils and rewrites the row, and each successful
 * save or delete reloads the list from the database and rebuilds the adapter. Checkout runs a
 * background task that writes the summed totals into SalesReturnTempMaster and then opens
 * SalesReturnCheckOutActivity; an OK result from it closes this screen with RESULT_OK as well.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Holds the state of one return edit session: invoiceId and customer_name from the launching
 * intent, the returnable limit in qty and the stepper value in count. The selectedReturnItemList
 * and masterID it reads come from its supertypes, since they are used unqualified and not declared
 * here.
 */
public class SelectedReturnedProductListActivity extends BaseAppCompatActivity implements Constants {
    /**
     * Reference to this activity, used as the Context for dialogs, toasts, adapters and the
     * checkout task from inside anonymous listeners, where this would refer to the listener
     * instead.
     */
    private SelectedReturnedProductListActivity mActivity;
    private ImageView ivBack;
    private RecyclerView listSelectedProducts;
    private SelectedProductAdapter selectedProductAdapter;
    private Button btnCheckOut;
    private TextView tvCustomerName;
    /**
     * One Utils instance serves both the per-line amount and tax calculations in the dialog and
     * the return totals computed by the checkout task.
     */
    private Utils utils;
    /**
     * Stepper value shared by the plus and minus buttons of whichever item dialog is open. It is
     * not reset when a new dialog opens, and it is read in place of the field only when the
     * quantity field is empty.
     */
    private int count = 0;
    /**
     * Id of the original sale, taken from the "invoiceId" extra, and the key for the InvoiceTrans
     * and SalesReturnMaster lookups. If the extra is missing it stays empty, and those lookups
     * then compare against an empty quoted string rather than failing.
     */
    private String invoiceId = "";
    /**
     * Returnable quantity, as text, for the row that was tapped last; the Update button rejects
     * quantities above it. It starts as "0" and is set only by the list tap handler, so Update
     * compares against whichever row was tapped most recently.
     */
    private String qty = "0";
    /**
     * Most recently started checkout task, kept so that the back arrow and the back key can cancel
     * it while it runs.
     */
    private CheckoutProcessing mCheckoutProcessing;
    /**
     * Customer name from the "name" extra. It is shown in the header label and passed on to the
     * checkout screen.
     */
    private String customer_name = "";

    /**
     * Call order matters here: findViews must run before receiveIntent, which writes to the name
     * label, and before any listener is attached to the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so the no-title
        // and fullscreen settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selected_product_list);
        mActivity = this;
        utils = new Utils();

        findViews();
        receiveIntent();

        // A tap on a row first computes qty, the returnable remainder for that item on the
        // original invoice, and then opens the edit dialog for it; long presses are ignored.
        listSelectedProducts.addOnItemTouchListener(new RecyclerTouchListener(mActivity, listSelectedProducts, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Reads the sold quantity of the tapped item on the original invoice. Row 0 is
                // read without a size check, so the item must have a line in InvoiceTrans for this
                // invoice.
                String query = "SELECT ItemQuantity FROM InvoiceTrans WHERE MasterId =" + sqlString(invoiceId) + " AND ItemId = " + sqlString(selectedReturnItemList.get(position).getItemId());
                DataHolder holder = QPOS.mDBAdapter.read(query);
                qty = (String) (((LinkedHashMap) holder.getRow().get(0)).get("ItemQuantity"));

                // Finds the returns already recorded against the same original invoice; each
                // returned InvoiceId is then used to look up this item's returned quantity.
                String query2 = "SELECT InvoiceId FROM SalesReturnMaster WHERE AgainstInvoiceId = " + sqlString(invoiceId);
                DataHolder holder2 = QPOS.mDBAdapter.read(query2);
                // When no earlier return exists, qty keeps the full sold quantity read above.
                if (holder2 != null && holder2.getRow().size() > 0) {
                    int total = 0;
                    // For each earlier return, only the first SalesReturnTrans row for this item
                    // is added, so total is the quantity already returned across those returns.
                    for (int i = 0; i < holder2.getRow().size(); i++) {
                        //Get item from sales return trans
                        String query3 = "SELECT * FROM SalesReturnTrans WHERE MasterId = " + sqlString((String) (((LinkedHashMap) holder2.getRow().get(i)).get("InvoiceId"))) + " AND ItemId = " + sqlString(selectedReturnItemList.get(position).getItemId());
                        DataHolder holder3 = QPOS.mDBAdapter.read(query3);
                        if (holder3 != null && holder3.getRow().size() > 0) {
                            // The stored ItemQuantity must be integer text, because
                            // Integer.parseInt throws NumberFormatException on text such as "2.5".
                            total = total + Integer.parseInt((String) (((LinkedHashMap) holder3.getRow().get(0)).get("ItemQuantity")));
                        }
                    }
                    // Example: 5 sold and earlier returns of 2 and 1 give a total of 3, so qty
                    // becomes "2", the most that Update will accept for this row.
                    int temp = (Integer.parseInt(qty) - total);
                    qty = String.valueOf(temp);
                }

                // Reloads the lines from SalesReturnTempTrans so that the dialog shows the stored
                // quantity, rate and tax percentages, then opens it for the tapped position.
                // Opening is skipped when the reload finds no lines.
                selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
                if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                    openSingleItemDialog(selectedReturnItemList.get(position));
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Checkout needs at least one line in the list; with none, a short toast is shown and no
        // task starts.
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                    // A new task is created on each click because an AsyncTask instance can be
                    // executed only once; the field keeps the latest one so that back navigation
                    // can cancel it.
                    mCheckoutProcessing = new CheckoutProcessing(mActivity);
                    mCheckoutProcessing.execute();
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_item_to_check_out));
                }
            }
        });

        // Same behaviour as the system back key: cancels a running checkout task, then closes this
        // screen with RESULT_CANCELED.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCheckoutProcessing != null) {
                    // cancel(true) may interrupt the running task, and a cancelled AsyncTask gets
                    // onCancelled instead of onPostExecute, so the checkout screen does not open
                    // afterwards.
                    mCheckoutProcessing.cancel(true);
                    mCheckoutProcessing = null;
                }
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Request code 1 is the code used when checkout is started. RESULT_OK from checkout is passed
     * on and this screen closes, so the caller also gets RESULT_OK; any other result leaves this
     * screen open for more edits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Cancels a checkout task that is still running and closes with RESULT_CANCELED, so the caller
     * can tell that back was pressed rather than checkout completed.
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
     * Looks up the views that the other methods use; it must run after setContentView and before
     * receiveIntent and listener setup.
     */
    private void findViews() {
        ivBack = findViewById(R.id.ivBack);
        listSelectedProducts = findViewById(R.id.listSelectedProducts);
        btnCheckOut = findViewById(R.id.btnCheckOut);
        tvCustomerName = findViewById(R.id.tvCustomerName);
    }

    /**
     * Rebuilds the list each time the screen comes to the front, so lines that changed while
     * another screen was open are shown. Nothing is loaded while masterID is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!masterID.equalsIgnoreCase("")) {
            selectedReturnItemList.clear();
            selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
            // A new adapter and layout manager are set on each load rather than notifying the
            // existing adapter; the same rebuild is repeated after an update and after a delete.
            selectedProductAdapter = new SelectedProductAdapter(mActivity, selectedReturnItemList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            listSelectedProducts.setLayoutManager(mLayoutManager);
            listSelectedProducts.setItemAnimator(new DefaultItemAnimator());
            listSelectedProducts.setAdapter(selectedProductAdapter);
        }
    }

    /**
     * Both extras are optional. A non-empty name shows the label, for example a name X shows "X's
     * Order"; an empty name hides it. With no extras at all the label keeps its layout visibility.
     */
    private void receiveIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("invoiceId")) {
                invoiceId = getIntent().getExtras().getString("invoiceId");
            }
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }
            if (!customer_name.equalsIgnoreCase("")) {
                tvCustomerName.setVisibility(View.VISIBLE);
                tvCustomerName.setText(customer_name + "'s Order");
            } else {
                tvCustomerName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows an editor for one return line. Plus and minus step the quantity, Delete asks for
     * confirmation, and Update recalculates amounts and taxes and rewrites the
     * SalesReturnTempTrans row. The dialog is shown before its views are filled, and nothing is
     * filled or wired when orderPojo is null.
     */
    private void openSingleItemDialog(final OrderPojo orderPojo) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside do not close this dialog; with a line loaded, it closes
        // through Cancel, a successful Update or a confirmed delete.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_single_item);
        dialog.show();

        if (orderPojo != null) {
            TextView tvTitle = dialog.findViewById(R.id.tvTitle);
            TextView tvCancel = dialog.findViewById(R.id.tvCancel);
            TextView tvDelete = dialog.findViewById(R.id.tvDelete);
            TextView tvUpdate = dialog.findViewById(R.id.tvUpdate);
            final EditText edtRemarks = dialog.findViewById(R.id.edtRemarks);
            final EditText edtQty = dialog.findViewById(R.id.edtQty);
            final ImageView ivQtyMinus = dialog.findViewById(R.id.ivQtyMinus);
            ImageView ivQtyPlus = dialog.findViewById(R.id.ivQtyPlus);

            // The title shows the rate with SessionManager.getDecimal() places; for example 2
            // places and a rate of "40" give "Name (label 40.00)". A null rate shows fixed zeros,
            // and a null name leaves the layout's title text.
            if (orderPojo.getItemName() != null) {
                if (orderPojo.getItemRate() != null) {
                    tvTitle.setText(orderPojo.getItemName() + " (" + getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())) + ")");
                } else {
                    tvTitle.setText(orderPojo.getItemName() + " (" + getString(R.string.lbl_inr) + " 00.00)");
                }
            }
            // Parsing and printing again reduces the stored text to a plain integer, for example
            // "03" becomes "3"; a stored quantity that is not an integer throws
            // NumberFormatException here.
            edtQty.setText(String.valueOf(Integer.parseInt(orderPojo.getItemQuantity())));
            edtRemarks.setText(orderPojo.getLineItemRemarks());
            // Puts the cursor at the end of the prefilled remarks so that typing appends to them.
            edtRemarks.setSelection(edtRemarks.getText().length());

            // The limit is read again from the database on each press instead of using qty, so the
            // plus button follows the current InvoiceTrans and SalesReturnTrans data.
            ivQtyPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String query = "SELECT * FROM InvoiceTrans WHERE ItemId = " + sqlString(orderPojo.getItemId()) + " AND MasterId = " + sqlString(invoiceId);
                    DataHolder holder = QPOS.mDBAdapter.read(query);
                    // If the invoice line is missing, qtySold stays 0, so the limit is 0 and any
                    // non-negative quantity only triggers the toast.
                    int qtySold = 0;
                    if (holder != null && holder.getRow().size() > 0) {
                        qtySold = Integer.parseInt((String) (((LinkedHashMap) holder.getRow().get(0)).get("ItemQuantity")));
                    }
                    // Sold quantity minus quantity already returned; the sold quantity when no return matched
                    int maxQty = qtySold;
                    int total = 0;
                    //Get total of same item from sales return trans
                    String query2 = "SELECT InvoiceId FROM SalesReturnMaster WHERE AgainstInvoiceId = " + sqlString(invoiceId);
                    DataHolder holder2 = QPOS.mDBAdapter.read(query2);
                    if (holder2 != null && holder2.getRow().size() > 0) {
                        for (int i = 0; i < holder2.getRow().size(); i++) {
                            //Get item from sales return trans
                            String query3 = "SELECT * FROM SalesReturnTrans WHERE MasterId = " + sqlString((String) (((LinkedHashMap) holder2.getRow().get(i)).get("InvoiceId"))) + " AND ItemId = " + sqlString(orderPojo.getItemId());
                            DataHolder holder3 = QPOS.mDBAdapter.read(query3);
                            if (holder3 != null && holder3.getRow().size() > 0) {
                                total = total + Integer.parseInt((String) (((LinkedHashMap) holder3.getRow().get(0)).get("ItemQuantity")));
                                // maxQty is lowered inside a matched return. For example, 5 sold
                                // and 3 already returned gives maxQty 2.
                                maxQty = qtySold - total;
                            }
                        }
                    }
                    // An empty field is first set to 0, so the parse below always gets text from
                    // the field.
                    if (edtQty.getText().toString().equalsIgnoreCase("")) {
                        edtQty.setText(String.valueOf(0));
                    }
                    int quantity;
                    if (!edtQty.getText().toString().equalsIgnoreCase("")) {
                        quantity = Integer.parseInt(edtQty.getText().toString());
                    } else {
                        quantity = count;
                    }

                    // At or above the limit the value is kept and a toast is shown; otherwise the value
                    // goes up by one. For example, with maxQty 2, a field showing 1 becomes 2, and
                    // a field showing 2 stays 2.
                    if (quantity >= maxQty) {
                        Toast.showShortToast(mActivity, getString(R.string.lbl_maximum_returned_quantity_reached));
                        // count takes the value just shown or stepped, and the minus button falls
                        // back to it when the field is empty.
                        count = quantity;
                    } else {
                        count = quantity + 1;
                    }

                    // Writes the new value back and moves the cursor to the end so that further
                    // typing appends.
                    edtQty.setText(String.valueOf(count));
                    edtQty.setSelection(edtQty.getText().length());
                    ivQtyMinus.setEnabled(true);
                }
            });

            // Steps down by one with a floor of zero: 3 becomes 2, 0 stays 0, and a negative entry
            // is reset to 0. An empty field falls back to the shared count. Unlike plus, it does
            // no database lookup.
            ivQtyMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity;
                    if (!edtQty.getText().toString().equalsIgnoreCase("")) {
                        quantity = Integer.parseInt(edtQty.getText().toString());
                    } else {
                        quantity = count;
                    }
                    if (quantity > 0) {
                        count = --quantity;
                    } else {
                        count = 0;
                    }
                    edtQty.setText(String.valueOf(count));
                    edtQty.setSelection(edtQty.getText().length());
                }
            });

            // Passes this dialog along so that a confirmed delete can close both the confirmation
            // and this editor.
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDeleteConfirmationDialog(orderPojo, dialog);
                }
            });

            // Closes the editor without writing anything; values stepped with plus or minus stay
            // only in count.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Update writes the line only when the entered quantity is valid; each rejection
            // leaves the dialog open with a toast.
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed quantity must be a whole number of at least 1. Empty or smaller
                    // values get a long toast, and text that is not an integer makes
                    // Integer.parseInt throw.
                    if (!edtQty.getText().toString().trim().equalsIgnoreCase("")) {
                        if (Integer.parseInt(edtQty.getText().toString().trim()) >= 1) {
                            //Update Quantity
                            int quantity = Integer.parseInt(edtQty.getText().toString().trim());
                            // qty is the limit computed when the row was tapped; for example, qty
                            // "2" rejects 3 with a short toast and an early return, and accepts 2.
                            if (quantity > Integer.parseInt(qty)) {
                                Toast.showShortToast(mActivity, getString(R.string.lbl_maximum_returned_quantity_reached));
                                return;
                            }
                            String query;

                            //Calculate Amounts
                            //Calculate Base Amount and Amount
                            double amount = Double.parseDouble(orderPojo.getItemRate());
                            double baseAmount = quantity * amount;

                            String Tax1Id = "";
                            String Tax1Inclusive = "";
                            String taxType1 = "";
                            String Tax1Applicable = "";
                            // The WHERE test on TM.IsActive discards the LEFT JOIN rows whose tax
                            // is missing or inactive. The holder is then empty, and Tax1Id and
                            // taxType1 stay empty strings.
                            query = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId WHERE IM.ItemId = " + sqlString(orderPojo.getItemId()) + " AND TM.IsActive = '1'";
                            DataHolder tax1_holder = QPOS.mDBAdapter.read(query);

                            // Only the tax Id and type are taken here; IsApplicable and
                            // IsInclusive are read from the same row further down.
                            if (tax1_holder != null && tax1_holder.getRow().size() > 0 && tax1_holder.getRow().get(0) != null) {
                                Tax1Id = (String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("Tax1Id"));
                                taxType1 = (String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("TaxType"));
                            }

                            String Tax2Id = "";
                            String Tax2Inclusive = "";
                            String taxType2 = "";
                            String Tax2Applicable = "";
                            // Same lookup for the second tax slot, joined on Tax2Id; an inactive
                            // or missing tax again leaves the holder empty and the Id and type
                            // empty.
                            query = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId WHERE IM.ItemId = " + sqlString(orderPojo.getItemId()) + " AND TM.IsActive = '1'";
                            DataHolder tax2_holder = QPOS.mDBAdapter.read(query);

                            if (tax2_holder != null && tax2_holder.getRow().size() > 0 && tax2_holder.getRow().get(0) != null) {
                                Tax2Id = (String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("Tax2Id"));
                                taxType2 = (String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("TaxType"));
                            }

                            String Tax3Id = "";
                            String Tax3Inclusive = "";
                            String taxType3 = "";
                            String Tax3Applicable = "";
                            // Third slot lookup, joined on Tax3Id, with the same empty-result
                            // behaviour for a missing or inactive tax.
                            query = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId WHERE IM.ItemId = " + sqlString(orderPojo.getItemId()) + " AND TM.IsActive = '1'";
                            DataHolder tax3_holder = QPOS.mDBAdapter.read(query);

                            if (tax3_holder != null && tax3_holder.getRow().size() > 0 && tax3_holder.getRow().get(0) != null) {
                                Tax3Id = (String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("Tax3Id"));
                                taxType3 = (String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("TaxType"));
                            }

                            String Tax4Id = "";
                            String Tax4Inclusive = "";
                            String taxType4 = "";
                            String Tax4Applicable = "";
                            // Fourth slot lookup, joined on Tax4Id.
                            query = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId WHERE IM.ItemId = " + sqlString(orderPojo.getItemId()) + " AND TM.IsActive = '1'";
                            DataHolder tax4_holder = QPOS.mDBAdapter.read(query);

                            if (tax4_holder != null && tax4_holder.getRow().size() > 0 && tax4_holder.getRow().get(0) != null) {
                                Tax4Id = (String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("Tax4Id"));
                                taxType4 = (String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("TaxType"));
                            }

                            String Tax5Id = "";
                            String Tax5Inclusive = "";
                            String taxType5 = "";
                            String Tax5Applicable = "";
                            // Fifth slot lookup, joined on Tax5Id.
                            query = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId WHERE IM.ItemId = " + sqlString(orderPojo.getItemId()) + " AND TM.IsActive = '1'";
                            DataHolder tax5_holder = QPOS.mDBAdapter.read(query);

                            if (tax5_holder != null && tax5_holder.getRow().size() > 0 && tax5_holder.getRow().get(0) != null) {
                                Tax5Id = (String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("Tax5Id"));
                                taxType5 = (String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("TaxType"));
                            }

                            String Tax6Id = "";
                            String Tax6Inclusive = "";
                            String taxType6 = "";
                            String Tax6Applicable = "";
                            // Sixth slot lookup, joined on Tax6Id; after this, all six slots have
                            // an Id and type, each possibly empty.
                            query = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId WHERE IM.ItemId = " + sqlString(orderPojo.getItemId()) + " AND TM.IsActive = '1'";
                            DataHolder tax6_holder = QPOS.mDBAdapter.read(query);

                            if (tax6_holder != null && tax6_holder.getRow().size() > 0 && tax6_holder.getRow().get(0) != null) {
                                Tax6Id = (String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("Tax6Id"));
                                taxType6 = (String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("TaxType"));
                            }

                            // discountDisplay stays 0.0 and is what utils.getDiscountAmount
                            // receives with baseAmount; discountPercentage is not changed and is
                            // stored as 0.0. amountAfterDiscount is baseAmount minus the returned
                            // discount.
                            double discountAmount = 0.0, discountPercentage = 0.0, discountDisplay = 0.0;
                            //Discount
                            discountAmount = utils.getDiscountAmount(baseAmount, discountDisplay);

                            //Calculate after discount
                            double amountAfterDiscount = baseAmount - discountAmount;

                            //Calculate Assessable Amount and Tax Amount
                            //for Tax1
                            double tax1Percentage;
                            // A slot gets a rate only when it has a non-empty tax Id and
                            // IsApplicable reads "true" in any case. The rate comes from the
                            // line's stored Tax1Percentage, not from ItemMaster. Inclusive is
                            // "true" only when IsInclusive reads "true"; otherwise the rate is 0.0
                            // and the slot is exclusive. Example: "TRUE", "false" and a stored
                            // rate of "9" give 9.0, exclusive.
                            if (Tax1Id != null && !Tax1Id.equalsIgnoreCase("") && tax1_holder != null && tax1_holder.getRow().size() > 0 && (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true"))) {
                                tax1Percentage = 0.0;
                                if (orderPojo.getTax1Percentage() != null) {
                                    tax1Percentage = Double.parseDouble(orderPojo.getTax1Percentage());
                                }
                                if (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsInclusive") != null && !((String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("true")) {
                                    Tax1Inclusive = "true";
                                } else {
                                    Tax1Inclusive = "false";
                                }
                            } else {
                                tax1Percentage = 0.0;
                                Tax1Inclusive = "false";
                            }

                            //for Tax2
                            double tax2Percentage;
                            // Slot 2 follows the same rule, using tax2_holder and the stored
                            // Tax2Percentage.
                            if (Tax2Id != null && !Tax2Id.equalsIgnoreCase("") && tax2_holder != null && tax2_holder.getRow().size() > 0 && (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true"))) {
                                tax2Percentage = 0.0;
                                if (orderPojo.getTax2Percentage() != null) {
                                    tax2Percentage = Double.parseDouble(orderPojo.getTax2Percentage());
                                }
                                if (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsInclusive") != null && !((String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("true")) {
                                    Tax2Inclusive = "true";
                                } else {
                                    Tax2Inclusive = "false";
                                }
                            } else {
                                tax2Percentage = 0.0;
                                Tax2Inclusive = "false";
                            }

                            //for Tax3
                            double tax3Percentage;
                            // Slot 3 follows the same rule, using tax3_holder and the stored
                            // Tax3Percentage.
                            if (Tax3Id != null && !Tax3Id.equalsIgnoreCase("") && tax3_holder != null && tax3_holder.getRow().size() > 0 && (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true"))) {
                                tax3Percentage = 0.0;
                                if (orderPojo.getTax3Percentage() != null) {
                                    tax3Percentage = Double.parseDouble(orderPojo.getTax3Percentage());
                                }
                                if (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsInclusive") != null && !((String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("true")) {
                                    Tax3Inclusive = "true";
                                } else {
                                    Tax3Inclusive = "false";
                                }
                            } else {
                                tax3Percentage = 0.0;
                                Tax3Inclusive = "false";
                            }

                            //for Tax4
                            double tax4Percentage;
                            // Slot 4 follows the same rule, using tax4_holder and the stored
                            // Tax4Percentage.
                            if (Tax4Id != null && !Tax4Id.equalsIgnoreCase("") && tax4_holder != null && tax4_holder.getRow().size() > 0 && (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true"))) {
                                tax4Percentage = 0.0;
                                if (orderPojo.getTax4Percentage() != null) {
                                    tax4Percentage = Double.parseDouble(orderPojo.getTax4Percentage());
                                }
                                if (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsInclusive") != null && !((String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("true")) {
                                    Tax4Inclusive = "true";
                                } else {
                                    Tax4Inclusive = "false";
                                }
                            } else {
                                tax4Percentage = 0.0;
                                Tax4Inclusive = "false";
                            }

                            //for Tax5
                            double tax5Percentage;
                            // Slot 5 follows the same rule, using tax5_holder and the stored
                            // Tax5Percentage.
                            if (Tax5Id != null && !Tax5Id.equalsIgnoreCase("") && tax5_holder != null && tax5_holder.getRow().size() > 0 && (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true"))) {
                                tax5Percentage = 0.0;
                                if (orderPojo.getTax5Percentage() != null) {
                                    tax5Percentage = Double.parseDouble(orderPojo.getTax5Percentage());
                                }
                                if (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsInclusive") != null && !((String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("true")) {
                                    Tax5Inclusive = "true";
                                } else {
                                    Tax5Inclusive = "false";
                                }
                            } else {
                                tax5Percentage = 0.0;
                                Tax5Inclusive = "false";
                            }

                            //for Tax6
                            double tax6Percentage;
                            // Slot 6 follows the same rule, using tax6_holder and the stored
                            // Tax6Percentage.
                            if (Tax6Id != null && !Tax6Id.equalsIgnoreCase("") && tax6_holder != null && tax6_holder.getRow().size() > 0 && (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true"))) {
                                tax6Percentage = 0.0;
                                if (orderPojo.getTax6Percentage() != null) {
                                    tax6Percentage = Double.parseDouble(orderPojo.getTax6Percentage());
                                }
                                if (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsInclusive") != null && !((String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("") && ((String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsInclusive"))).equalsIgnoreCase("true")) {
                                    Tax6Inclusive = "true";
                                } else {
                                    Tax6Inclusive = "false";
                                }
                            } else {
                                tax6Percentage = 0.0;
                                Tax6Inclusive = "false";
                            }

                            //for Tax1
                            if (tax1_holder != null && tax1_holder.getRow().size() > 0 && (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase(""))) {
                                Tax1Applicable = (String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable"));
                            } else {
                                Tax1Applicable = "false";
                            }

                            //for Tax2
                            if (tax2_holder != null && tax2_holder.getRow().size() > 0 && (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase(""))) {
                                Tax2Applicable = (String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable"));
                            } else {
                                Tax2Applicable = "false";
                            }

                            //for Tax3
                            if (tax3_holder != null && tax3_holder.getRow().size() > 0 && (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase(""))) {
                                Tax3Applicable = (String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable"));
                            } else {
                                Tax3Applicable = "false";
                            }

                            //for Tax4
                            if (tax4_holder != null && tax4_holder.getRow().size() > 0 && (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase(""))) {
                                Tax4Applicable = (String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable"));
                            } else {
                                Tax4Applicable = "false";
                            }

                            //for Tax5
                            if (tax5_holder != null && tax5_holder.getRow().size() > 0 && (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase(""))) {
                                Tax5Applicable = (String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable"));
                            } else {
                                Tax5Applicable = "false";
                            }

                            //for Tax6
                            if (tax6_holder != null && tax6_holder.getRow().size() > 0 && (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable") != null && !((String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase(""))) {
                                Tax6Applicable = (String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable"));
                            } else {
                                Tax6Applicable = "false";
                            }

                            // Each slot's assessable amount starts from the amount after discount.
                            // The call passes that slot's own type, inclusive flag and rate first,
                            // then all six slots in order (applicable, type, inclusive, rate), so
                            // each result may depend on the other taxes on the line.
                            double tax1AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType1, Tax1Inclusive, tax1Percentage, Tax1Applicable, taxType1, Tax1Inclusive, tax1Percentage, Tax2Applicable, taxType2, Tax2Inclusive, tax2Percentage, Tax3Applicable, taxType3, Tax3Inclusive, tax3Percentage, Tax4Applicable, taxType4, Tax4Inclusive, tax4Percentage, Tax5Applicable, taxType5, Tax5Inclusive, tax5Percentage, Tax6Applicable, taxType6, Tax6Inclusive, tax6Percentage);
                            double tax2AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType2, Tax2Inclusive, tax2Percentage, Tax1Applicable, taxType1, Tax1Inclusive, tax1Percentage, Tax2Applicable, taxType2, Tax2Inclusive, tax2Percentage, Tax3Applicable, taxType3, Tax3Inclusive, tax3Percentage, Tax4Applicable, taxType4, Tax4Inclusive, tax4Percentage, Tax5Applicable, taxType5, Tax5Inclusive, tax5Percentage, Tax6Applicable, taxType6, Tax6Inclusive, tax6Percentage);
                            double tax3AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType3, Tax3Inclusive, tax3Percentage, Tax1Applicable, taxType1, Tax1Inclusive, tax1Percentage, Tax2Applicable, taxType2, Tax2Inclusive, tax2Percentage, Tax3Applicable, taxType3, Tax3Inclusive, tax3Percentage, Tax4Applicable, taxType4, Tax4Inclusive, tax4Percentage, Tax5Applicable, taxType5, Tax5Inclusive, tax5Percentage, Tax6Applicable, taxType6, Tax6Inclusive, tax6Percentage);
                            double tax4AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType4, Tax4Inclusive, tax4Percentage, Tax1Applicable, taxType1, Tax1Inclusive, tax1Percentage, Tax2Applicable, taxType2, Tax2Inclusive, tax2Percentage, Tax3Applicable, taxType3, Tax3Inclusive, tax3Percentage, Tax4Applicable, taxType4, Tax4Inclusive, tax4Percentage, Tax5Applicable, taxType5, Tax5Inclusive, tax5Percentage, Tax6Applicable, taxType6, Tax6Inclusive, tax6Percentage);
                            double tax5AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType5, Tax5Inclusive, tax5Percentage, Tax1Applicable, taxType1, Tax1Inclusive, tax1Percentage, Tax2Applicable, taxType2, Tax2Inclusive, tax2Percentage, Tax3Applicable, taxType3, Tax3Inclusive, tax3Percentage, Tax4Applicable, taxType4, Tax4Inclusive, tax4Percentage, Tax5Applicable, taxType5, Tax5Inclusive, tax5Percentage, Tax6Applicable, taxType6, Tax6Inclusive, tax6Percentage);
                            double tax6AssessableAmount = utils.getAssessableAmount(amountAfterDiscount, taxType6, Tax6Inclusive, tax6Percentage, Tax1Applicable, taxType1, Tax1Inclusive, tax1Percentage, Tax2Applicable, taxType2, Tax2Inclusive, tax2Percentage, Tax3Applicable, taxType3, Tax3Inclusive, tax3Percentage, Tax4Applicable, taxType4, Tax4Inclusive, tax4Percentage, Tax5Applicable, taxType5, Tax5Inclusive, tax5Percentage, Tax6Applicable, taxType6, Tax6Inclusive, tax6Percentage);

                            //Apply condition for GST
                            boolean isGSTApplicable = false;
                            // The line counts as GST-applicable when any slot whose IsApplicable
                            // reads "true" has the type CGST, SGST or IGST, compared ignoring
                            // case.
                            if (tax1_holder != null && tax1_holder.getRow().size() > 0 && (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable") != null && ((String) (((LinkedHashMap) tax1_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true")) && (taxType1.equalsIgnoreCase("CGST") || taxType1.equalsIgnoreCase("SGST") || taxType1.equalsIgnoreCase("IGST"))) {
                                isGSTApplicable = true;
                            }
                            if (tax2_holder != null && tax2_holder.getRow().size() > 0 && (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable") != null && ((String) (((LinkedHashMap) tax2_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true")) && (taxType2.equalsIgnoreCase("CGST") || taxType2.equalsIgnoreCase("SGST") || taxType2.equalsIgnoreCase("IGST"))) {
                                isGSTApplicable = true;
                            }
                            if (tax3_holder != null && tax3_holder.getRow().size() > 0 && (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable") != null && ((String) (((LinkedHashMap) tax3_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true")) && (taxType3.equalsIgnoreCase("CGST") || taxType3.equalsIgnoreCase("SGST") || taxType3.equalsIgnoreCase("IGST"))) {
                                isGSTApplicable = true;
                            }
                            if (tax4_holder != null && tax4_holder.getRow().size() > 0 && (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable") != null && ((String) (((LinkedHashMap) tax4_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true")) && (taxType4.equalsIgnoreCase("CGST") || taxType4.equalsIgnoreCase("SGST") || taxType4.equalsIgnoreCase("IGST"))) {
                                isGSTApplicable = true;
                            }
                            if (tax5_holder != null && tax5_holder.getRow().size() > 0 && (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable") != null && ((String) (((LinkedHashMap) tax5_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true")) && (taxType5.equalsIgnoreCase("CGST") || taxType5.equalsIgnoreCase("SGST") || taxType5.equalsIgnoreCase("IGST"))) {
                                isGSTApplicable = true;
                            }
                            if (tax6_holder != null && tax6_holder.getRow().size() > 0 && (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable") != null && ((String) (((LinkedHashMap) tax6_holder.getRow().get(0)).get("IsApplicable"))).equalsIgnoreCase("true")) && (taxType6.equalsIgnoreCase("CGST") || taxType6.equalsIgnoreCase("SGST") || taxType6.equalsIgnoreCase("IGST"))) {
                                isGSTApplicable = true;
                            }

                            // On such a line, slots with no tax Id or with the type VAT or ST get
                            // an assessable amount of 0.0, so their tax amount below is also 0.
                            // Example: slot 1 CGST applicable and slot 2 VAT give
                            // tax2AssessableAmount 0.0 and tax2AmountValue 0.0.
                            if (isGSTApplicable) {
                                if (Tax1Id == null || Tax1Id.equalsIgnoreCase("") || (taxType1.equalsIgnoreCase("VAT") || taxType1.equalsIgnoreCase("ST"))) {
                                    tax1AssessableAmount = 0.0;
                                }
                                if (Tax2Id == null || Tax2Id.equalsIgnoreCase("") || (taxType2.equalsIgnoreCase("VAT") || taxType2.equalsIgnoreCase("ST"))) {
                                    tax2AssessableAmount = 0.0;
                                }
                                if (Tax3Id == null || Tax3Id.equalsIgnoreCase("") || (taxType3.equalsIgnoreCase("VAT") || taxType3.equalsIgnoreCase("ST"))) {
                                    tax3AssessableAmount = 0.0;
                                }
                                if (Tax4Id == null || Tax4Id.equalsIgnoreCase("") || (taxType4.equalsIgnoreCase("VAT") || taxType4.equalsIgnoreCase("ST"))) {
                                    tax4AssessableAmount = 0.0;
                                }
                                if (Tax5Id == null || Tax5Id.equalsIgnoreCase("") || (taxType5.equalsIgnoreCase("VAT") || taxType5.equalsIgnoreCase("ST"))) {
                                    tax5AssessableAmount = 0.0;
                                }
                                if (Tax6Id == null || Tax6Id.equalsIgnoreCase("") || (taxType6.equalsIgnoreCase("VAT") || taxType6.equalsIgnoreCase("ST"))) {
                                    tax6AssessableAmount = 0.0;
                                }
                            }

                            double tax1AmountValue = 0.0, tax2AmountValue = 0.0, tax3AmountValue = 0.0, tax4AmountValue = 0.0, tax5AmountValue = 0.0, tax6AmountValue = 0.0;
                            // Each tax amount is the assessable amount times the rate over 100;
                            // for example, 200.0 at 9.0 gives 18.0. A zero rate or a zeroed
                            // assessable amount gives 0.0.
                            tax1AmountValue = (tax1AssessableAmount * tax1Percentage) / 100;
                            tax2AmountValue = (tax2AssessableAmount * tax2Percentage) / 100;
                            tax3AmountValue = (tax3AssessableAmount * tax3Percentage) / 100;
                            tax4AmountValue = (tax4AssessableAmount * tax4Percentage) / 100;
                            tax5AmountValue = (tax5AssessableAmount * tax5Percentage) / 100;
                            tax6AmountValue = (tax6AssessableAmount * tax6Percentage) / 100;

                            //Amount Before/After tax
                            double amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, Tax1Applicable, Tax1Inclusive, tax1Percentage, taxType1, Tax2Applicable, Tax2Inclusive, tax2Percentage, taxType2, Tax3Applicable, Tax3Inclusive, tax3Percentage, taxType3, Tax4Applicable, Tax4Inclusive, tax4Percentage, taxType4, Tax5Applicable, Tax5Inclusive, tax5Percentage, taxType5, Tax6Applicable, Tax6Inclusive, tax6Percentage, taxType6);
                            // amountBeforeTax is computed from the rates, and amountAfterTax then
                            // takes that result together with the six tax amounts computed above,
                            // so these two steps must run in this order.
                            double amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, Tax1Applicable, Tax1Inclusive, tax1AmountValue, taxType1, Tax2Applicable, Tax2Inclusive, tax2AmountValue, taxType2, Tax3Applicable, Tax3Inclusive, tax3AmountValue, taxType3, Tax4Applicable, Tax4Inclusive, tax4AmountValue, taxType4, Tax5Applicable, Tax5Inclusive, tax5AmountValue, taxType5, Tax6Applicable, Tax6Inclusive, tax6AmountValue, taxType6);

                            if (quantity == 0) {
                                QPOS.mDBAdapter.delete("SalesReturnTempTrans", "Id =?", new String[]{orderPojo.getId()});
                            } else {
                                // Columns and values are matched by array position, so a column
                                // added to one array must go in at the same index in the other.
                                // Numbers are formatted with SessionManager.getDecimal() places,
                                // so 2 places turn 120.0 into "120.00". The row is chosen by its
                                // Id.
                                QPOS.mDBAdapter.update("SalesReturnTempTrans", new String[]{"ItemQuantity", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount", "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount", "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount", "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount", "AmountBeforeTax", "AmountAfterTax"}, new String[]{String.valueOf(quantity), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercentage), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.valueOf(Tax1Id), Tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", tax1AssessableAmount), String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage), String.format("%." + SessionManager.getDecimal() + "f", tax1AmountValue), String.valueOf(Tax2Id), Tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", tax2AssessableAmount), String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage), String.format("%." + SessionManager.getDecimal() + "f", tax2AmountValue), String.valueOf(Tax3Id), Tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", tax3AssessableAmount), String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage), String.format("%." + SessionManager.getDecimal() + "f", tax3AmountValue), String.valueOf(Tax4Id), Tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", tax4AssessableAmount), String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage), String.format("%." + SessionManager.getDecimal() + "f", tax4AmountValue), String.valueOf(Tax5Id), Tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", tax5AssessableAmount), String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage), String.format("%." + SessionManager.getDecimal() + "f", tax5AmountValue), String.valueOf(Tax6Id), Tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", tax6AssessableAmount), String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage), String.format("%." + SessionManager.getDecimal() + "f", tax6AmountValue), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)}, "Id =?", new String[]{orderPojo.getId()});
                            }

                            // Reloads the lines from the database so that the list shows the new
                            // amounts, then confirms with a toast and closes the editor.
                            selectedReturnItemList.clear();
                            selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
                            selectedProductAdapter = new SelectedProductAdapter(mActivity, selectedReturnItemList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            listSelectedProducts.setLayoutManager(mLayoutManager);
                            listSelectedProducts.setItemAnimator(new DefaultItemAnimator());
                            listSelectedProducts.setAdapter(selectedProductAdapter);
                            Toast.showShortToast(mActivity, getString(R.string.lbl_item_update_successfully));
                            dialog.dismiss();
                        } else {
                            Toast.showLongToast(mActivity, QPOS.res.getString(R.string.lbl_enter_valid_quantity));
                        }
                    } else {
                        Toast.showLongToast(mActivity, QPOS.res.getString(R.string.lbl_enter_quantity));
                    }
                }
            });
        }
    }


    /**
     * Asks before removing one SalesReturnTempTrans row. Confirming deletes the row by Id, reloads
     * the list and closes both this confirmation and the editor passed in. Cancel closes only the
     * confirmation and leaves the editor open. The message quotes the stored quantity and the item
     * name.
     */
    private void openDeleteConfirmationDialog(final OrderPojo orderPojo, final Dialog dialog) {
        final Dialog dialog_delete = new Dialog(mActivity);
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setCancelable(false);
        dialog_delete.setContentView(R.layout.dialog_confirmation);

        TextView tvTitle = dialog_delete.findViewById(R.id.tvTitle);
        TextView tvMsg = dialog_delete.findViewById(R.id.tvMsg);
        TextView tvNegative = dialog_delete.findViewById(R.id.tvNegative);
        TextView tvPositive = dialog_delete.findViewById(R.id.tvPositive);

        tvTitle.setText(QPOS.res.getString(R.string.lbl_delete_confirm_title));
        String msg = "Are you sure want to delete quantity " + orderPojo.getItemQuantity() + " of " + orderPojo.getItemName();
        tvMsg.setText(msg);
        tvPositive.setText(QPOS.res.getString(R.string.lbl_delete));
        tvNegative.setText(QPOS.res.getString(R.string.lbl_cancel));

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_delete.dismiss();
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the delete or the reload throws, the stack trace is printed and both dialogs
                // stay open.
                try {
                    QPOS.mDBAdapter.delete("SalesReturnTempTrans", "Id =? ", new String[]{String.valueOf(orderPojo.getId())});
                    selectedReturnItemList.clear();
                    selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
                    selectedProductAdapter = new SelectedProductAdapter(mActivity, selectedReturnItemList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
                    listSelectedProducts.setLayoutManager(mLayoutManager);
                    listSelectedProducts.setItemAnimator(new DefaultItemAnimator());
                    listSelectedProducts.setAdapter(selectedProductAdapter);
                    Toast.showShortToast(mActivity, getString(R.string.lbl_item_delete_successfully));
                    dialog_delete.dismiss();
                    dialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog_delete.show();
    }

    /**
     * Builds one OrderPojo for each SalesReturnTempTrans row with the given MasterId, copying each
     * column as text. It returns an empty list, not null, when no rows match. The holder's rows
     * are read without a null check, so read must return a holder. The parameter hides the
     * masterID field, and each caller passes that field.
     */
    private ArrayList<OrderPojo> getSelectedProductsFromDatabase(String masterID) {
        ArrayList<OrderPojo> arrayList = new ArrayList<>();
        String query = "SELECT * FROM SalesReturnTempTrans WHERE MasterId = " + sqlString(masterID);
        DataHolder holder = QPOS.mDBAdapter.read(query);
        if (holder.getRow().size() > 0) {
            for (int i = 0; i < holder.getRow().size(); i++) {
                OrderPojo orderPojo = new OrderPojo();
                orderPojo.setId((String) (((LinkedHashMap) holder.getRow().get(i)).get("Id")));
                orderPojo.setMasterId((String) (((LinkedHashMap) holder.getRow().get(i)).get("MasterId")));
                orderPojo.setItemId((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemId")));
                orderPojo.setItemCode((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemCode")));
                orderPojo.setItemName((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemName")));
                orderPojo.setItemQuantity((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemQuantity")));
                orderPojo.setItemRate((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemRate")));
                orderPojo.setItemMRP((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemMRP")));
                orderPojo.setItemImage((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemImage")));
                orderPojo.setItemType((String) (((LinkedHashMap) holder.getRow().get(i)).get("ItemType")));
                orderPojo.setAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Amount")));
                orderPojo.setBaseAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("BaseAmount")));
                orderPojo.setDiscountPercentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("DiscountPercentage")));
                orderPojo.setDiscountAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("DiscountAmount")));
                orderPojo.setDisplayAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("DisplayAmount")));
                orderPojo.setTax1Id((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax1Id")));
                orderPojo.setTax1Inclusive((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax1Inclusive")));
                orderPojo.setTax1AssessableAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax1AssessableAmount")));
                orderPojo.setTax1Percentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax1Percentage")));
                orderPojo.setTax1Amount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax1Amount")));
                orderPojo.setTax2Id((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax2Id")));
                orderPojo.setTax2Inclusive((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax2Inclusive")));
                orderPojo.setTax2AssessableAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax2AssessableAmount")));
                orderPojo.setTax2Percentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax2Percentage")));
                orderPojo.setTax2Amount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax2Amount")));
                orderPojo.setTax3Id((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax3Id")));
                orderPojo.setTax3Inclusive((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax3Inclusive")));
                orderPojo.setTax3AssessableAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax3AssessableAmount")));
                orderPojo.setTax3Percentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax3Percentage")));
                orderPojo.setTax3Amount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax3Amount")));
                orderPojo.setTax4Id((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax4Id")));
                orderPojo.setTax4Inclusive((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax4Inclusive")));
                orderPojo.setTax4AssessableAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax4AssessableAmount")));
                orderPojo.setTax4Percentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax4Percentage")));
                orderPojo.setTax4Amount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax4Amount")));
                orderPojo.setTax5Id((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax5Id")));
                orderPojo.setTax5Inclusive((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax5Inclusive")));
                orderPojo.setTax5AssessableAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax5AssessableAmount")));
                orderPojo.setTax5Percentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax5Percentage")));
                orderPojo.setTax5Amount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax5Amount")));
                orderPojo.setTax6Id((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax6Id")));
                orderPojo.setTax6Inclusive((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax6Inclusive")));
                orderPojo.setTax6AssessableAmount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax6AssessableAmount")));
                orderPojo.setTax6Percentage((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax6Percentage")));
                orderPojo.setTax6Amount((String) (((LinkedHashMap) holder.getRow().get(i)).get("Tax6Amount")));
                orderPojo.setAmountBeforeTax((String) (((LinkedHashMap) holder.getRow().get(i)).get("AmountBeforeTax")));
                orderPojo.setAmountAfterTax((String) (((LinkedHashMap) holder.getRow().get(i)).get("AmountAfterTax")));
                arrayList.add(orderPojo);
            }
        }
        return arrayList;
    }

    /**
     * String.valueOf turns null into the text "null" before escaping. sqlEscapeString wraps the
     * value in single quotes and doubles any quote inside, so O'Neil becomes 'O''Neil' and the
     * queries above can concatenate the result directly.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Runs the total update off the main thread behind a spinner that cannot be cancelled, then
     * opens checkout on the main thread once the totals are written.
     */
    public class CheckoutProcessing extends AsyncTask<Void, Void, Boolean> {
        /**
         * Spinner created in the constructor with the activity context, shown before the
         * background work and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;

        CheckoutProcessing(Context context) {
            this.progressDialog = new ProgressDialog(context);
        }

        /**
         * Shown on the main thread before doInBackground starts; back presses and outside taps
         * cannot close it while the totals are written.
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
         * Checks again that the list has lines. It then sums the return's lines through the Utils
         * ...SR helpers keyed by masterID and writes all totals into SalesReturnTempMaster in a
         * single update. It returns true only after that update runs without an exception; an
         * empty list or any exception returns false.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                try {
                    double subAmount = utils.getSubTotalAmountSR(masterID);
                    double TotalGrossAmount = utils.getTotalGrossAmountSR(masterID);
                    double TotalBaseAmount = utils.getTotalBaseAmountSR(masterID);
                    double TotalDiscountPercentage = utils.getTotalDiscountPercentageSR(masterID);
                    double TotalDiscountAmount = utils.getTotalDiscountAmountSR(masterID);
                    double TotalAmountAfterDiscount = utils.getTotalAfterDiscountSR(masterID);
                    double TotalDisplayAmount = utils.getTotalDisplayAmountSR(masterID);
                    double TotalTax1Amount = utils.getTotalTax1AmountSR(masterID);
                    double TotalTax2Amount = utils.getTotalTax2AmountSR(masterID);
                    double TotalTax3Amount = utils.getTotalTax3AmountSR(masterID);
                    double TotalTax4Amount = utils.getTotalTax4AmountSR(masterID);
                    double TotalTax5Amount = utils.getTotalTax5AmountSR(masterID);
                    double TotalTax6Amount = utils.getTotalTax6AmountSR(masterID);
                    double TotalAmountBeforeTax = utils.getTotalAmountBeforeTaxSR(masterID);
                    double TotalAmountAfterTax = utils.getTotalAmountAfterTaxSR(masterID);

                    Calendar now = Calendar.getInstance();

                    // Values match columns by position. The sums use getDecimal places, the four
                    // amounts after TotalAmountAfterTax are written as fixed "00.00", UpdatedBy is
                    // the session user, and UpdatedDate is the current time formatted by QPOS.sdf.
                    // The row is chosen by MasterId.
                    QPOS.mDBAdapter.update("SalesReturnTempMaster", new String[]{"SubTotalAmount", "TotalBaseAmount", "TotalGrossAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount", "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount", "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount", "RoundOffAmount", "TotalAmount", "UpdatedBy", "UpdatedDate"}, new String[]{String.format("%." + SessionManager.getDecimal() + "f", subAmount), String.format("%." + SessionManager.getDecimal() + "f", TotalBaseAmount), String.format("%." + SessionManager.getDecimal() + "f", TotalGrossAmount), String.format("%." + SessionManager.getDecimal() + "f", TotalDiscountPercentage), String.format("%." + SessionManager.getDecimal() + "f", TotalDiscountAmount), String.format("%." + SessionManager.getDecimal() + "f", TotalAmountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", TotalDisplayAmount), String.format("%." + SessionManager.getDecimal() + "f", TotalTax1Amount), String.format("%." + SessionManager.getDecimal() + "f", TotalTax2Amount), String.format("%." + SessionManager.getDecimal() + "f", TotalTax3Amount), String.format("%." + SessionManager.getDecimal() + "f", TotalTax4Amount), String.format("%." + SessionManager.getDecimal() + "f", TotalTax5Amount), String.format("%." + SessionManager.getDecimal() + "f", TotalTax6Amount), String.format("%." + SessionManager.getDecimal() + "f", TotalAmountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", TotalAmountAfterTax), "00.00", "00.00", "00.00", "00.00", SessionManager.getUserID(), QPOS.sdf.format(now.getTime())}, "MasterId =?", new String[]{masterID});
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            return false;
        }

        /**
         * Runs on the main thread after doInBackground. It dismisses the spinner first, and on
         * false stays on this screen without any message. On true it opens checkout with request
         * code 1, which onActivityResult matches, and forwards the customer name.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            progressDialog.dismiss();
            if (!aBoolean) {
                return;
            }
            Intent intent = new Intent(mActivity, SalesReturnCheckOutActivity.class);
            intent.putExtra("name", customer_name);
            startActivityForResult(intent, 1);
        }
    }
}
