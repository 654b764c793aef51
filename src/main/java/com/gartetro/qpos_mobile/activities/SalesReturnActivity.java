/*
 * Stages a sales return against one stored sales invoice in local temporary tables. onCreate draws
 * a fresh masterID and loads the invoice header and lines from InvoiceMaster and InvoiceTrans.
 * Tapping a line works out how much of it is still returnable, refuses items already staged and
 * opens a quantity dialog. The dialog's Return button prices the quantity with discount and six
 * tax slots, then writes a SalesReturnTempMaster row the first time and one SalesReturnTempTrans
 * row per item, all keyed by masterID. The cart icon and Proceed hand masterID to
 * SelectedReturnedProductListActivity, whose RESULT_OK closes this screen with RESULT_OK as well.
 */
package com.gartetro.qpos_mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.UUID;

/**
 * Screen for one return against one invoice. Besides its own fields it reads and rewrites
 * masterID, the id of the staged return, and selectedReturnItemList, the staged rows read back
 * from SalesReturnTempTrans; it uses both without declaring them here, and nearly every step below
 * either sets masterID or refreshes that list from the database.
 */
public class SalesReturnActivity extends BaseAppCompatActivity implements Constants {

    /**
     * ivCart and tvProceed lead to the same cart screen with the same extras; ivBack drops the
     * in-memory staging state and closes the screen.
     */
    private ImageView ivBack,ivCart;
    /**
     * relCustomerName is shown only when a non-blank customer name arrives in the intent; relMain
     * stays in its layout state until viewInvoice finds at least one invoice line.
     */
    private RelativeLayout relCustomerName, relMain;
    /**
     * Rows of this list are built from mOrderItemPojos in order, so the click handler can use the
     * position it is given directly as an index into that list.
     */
    private RecyclerView listInvoiceItem;
    /**
     * tvCartItem shows the number of staged rows padded to two digits; tvNoDataFound is hidden
     * once the invoice has lines; tvProceed acts exactly like the cart icon.
     */
    private TextView tvNoDataFound, tvInvoiceNumberValue, tvInvoiceDateValue, tvCustomerNameValue, tvCartItem,tvProceed;
    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context, where a bare
     * this would mean the listener object itself.
     */
    private SalesReturnActivity mActivity;
    /**
     * Lines of the sold invoice in display order. viewInvoice replaces the whole list, and every
     * list click and dialog reads it by position.
     */
    private ArrayList<OrderPojo> mOrderItemPojos = new ArrayList<>();
    /**
     * invoiceId is the sold invoice being returned against and is copied into every staged row.
     * qty is the still-returnable quantity of the last tapped line, kept as text; the dialog's
     * Return button checks the typed quantity against it. customer_name comes from the intent and
     * goes into the staged header row and the cart extras.
     */
    private String invoiceId = "", qty = "0", customer_name = "";
    /**
     * Last value written by the quantity stepper. It is a field because the plus and minus
     * listeners both write it, and it carries over from one dialog to the next rather than
     * resetting.
     */
    private int count = 0;
    /**
     * Becomes true once a SalesReturnTempMaster row with the current masterID has been found. The
     * scans below only ever set it, and onBackPressed is the one place that clears it, so while it
     * is true each further item adds just a SalesReturnTempTrans row and no new header.
     */
    private boolean flag_order_id_exist = false;
    /**
     * Helper that supplies discount, assessable amount and before/after tax figures; it is created
     * in onCreate, so no pricing code may run before that.
     */
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full-screen is set through the window flags, so the status bar is hidden while this
        // screen is up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sales_return);

        mActivity = this;
        utils = new Utils();

        // Views are looked up first because receiveIntent and viewInvoice write the invoice and
        // customer details straight into them.
        findViews();
        masterID = "";
        // Each opening of the screen stages its return under a new random id; the blank assignment
        // just above is overwritten at once. masterID has to be set before onResume, which reloads
        // the cart only for a non-blank id.
        masterID = UUID.randomUUID().toString();
        // Reads the extras and, for a non-blank invoice id, fills the header and the list; it runs
        // after masterID is set but does not depend on it.
        receiveIntent();

        // A tap on an invoice line opens the quantity dialog for it unless the item is already
        // staged; the long press is left empty and does nothing.
        listInvoiceItem.addOnItemTouchListener(new RecyclerTouchListener(mActivity, listInvoiceItem, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads how many of this item the invoice sold. invoiceId goes through
                // sqlEscapeString, which wraps it in single quotes and doubles any quote inside,
                // while the item id is placed between quotes as it is.
                String query = "SELECT ItemQuantity FROM InvoiceTrans WHERE MasterId =" + DatabaseUtils.sqlEscapeString(invoiceId) + " AND ItemId = '" + mOrderItemPojos.get(position).getItemId() + "'";
                DataHolder dataHolder = QPOS.mDBAdapter.read(query);
                // qty starts as the sold quantity from the first matching invoice row and is
                // reduced below by earlier returns against the same invoice.
                qty = dataHolder.getRow().get(0).get("ItemQuantity");

                // Subtract quantities already returned against this invoice
                String qry = "SELECT InvoiceId FROM SalesReturnMaster WHERE AgainstInvoiceId = " + DatabaseUtils.sqlEscapeString(invoiceId);
                // Each row found here is one earlier return; its InvoiceId is the MasterId of that
                // return's SalesReturnTrans rows, which the loop then reads.
                DataHolder holder = QPOS.mDBAdapter.read(qry);

                // With no earlier returns the block is skipped and qty stays at the full sold
                // quantity.
                if (holder != null && holder.getRow().size() > 0) {
                    int temp = 0;
                    for (int i = 0; i < holder.getRow().size(); i++) {
                        // For each earlier return only the first SalesReturnTrans row with this
                        // item id is added to temp.
                        String query2 = "SELECT * FROM SalesReturnTrans WHERE MasterId = '" + holder.getRow().get(i).get("InvoiceId") + "' AND ItemId = '" + mOrderItemPojos.get(position).getItemId() + "'";
                        DataHolder dataHolder2 = QPOS.mDBAdapter.read(query2);

                        if (dataHolder2 != null && dataHolder2.getRow().size() > 0) {
                            temp += Integer.parseInt(dataHolder2.getRow().get(0).get("ItemQuantity"));
                        }
                    }
                    // Worked example: sold 10, two earlier returns of 3 and 2 give temp 5, so qty
                    // becomes "5". The subtraction has no lower bound, so a return total above the
                    // sold quantity yields a negative string.
                    int p = Integer.parseInt(qty) - temp;
                    qty = String.valueOf(p);
                }

                // Staged rows are re-read from SalesReturnTempTrans so the duplicate check below
                // sees what is stored now rather than an older in-memory list.
                selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
                if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                    // The badge is padded to two digits: 3 rows show "03", 12 rows show "12". An
                    // empty result leaves the badge text as it was.
                    if (selectedReturnItemList.size() > 9)
                        tvCartItem.setText("" + selectedReturnItemList.size());
                    else
                        tvCartItem.setText("0" + selectedReturnItemList.size());
                }

                // An item counts as staged when any staged row has the same ItemId, compared
                // ignoring case; the scan stops at the first match.
                boolean flag_item_exist = false;
                if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                    for (int i = 0; i < selectedReturnItemList.size(); i++) {
                        if (selectedReturnItemList.get(i).getItemId().equalsIgnoreCase(mOrderItemPojos.get(position).getItemId())) {
                            flag_item_exist = true;
                            break;
                        }
                    }
                }
                // A staged item must be removed from the cart before it can be staged again, so
                // only unstaged items reach the dialog from here.
                if (flag_item_exist)
                    Toast.showShortToast(mActivity, "Item already added in cart, Please remove it first.");
                else
                    openSingleItemDialog(mOrderItemPojos.get(position));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Opens the cart screen for the staged return when anything is staged; otherwise shows the
        // empty-cart toast and stays.
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the in-memory list, which onResume, the list click and each staging step
                // refresh from the database.
                if (selectedReturnItemList.size() > 0) {
                    Intent intent = new Intent(mActivity, SelectedReturnedProductListActivity.class);
                    Bundle bundle = new Bundle();
                    // orderId carries masterID, the staged return, and invoiceId carries the sold
                    // invoice it is against; name passes the customer name along.
                    bundle.putString("orderId", masterID);
                    bundle.putString("invoiceId", invoiceId);
                    bundle.putString("name", customer_name);
                    intent.putExtras(bundle);
                    // Request code 1 is the one onActivityResult reacts to, so a change here must
                    // be matched there.
                    startActivityForResult(intent, 1);
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_your_cart_is_empty));
                }
            }
        });

        // Proceed repeats the cart icon exactly: same emptiness check, same three extras, same
        // request code 1.
        tvProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedReturnItemList.size() > 0) {
                    Intent intent = new Intent(mActivity, SelectedReturnedProductListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", masterID);
                    bundle.putString("invoiceId", invoiceId);
                    bundle.putString("name", customer_name);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_your_cart_is_empty));
                }
            }
        });

        // The back arrow clears the in-memory staging list and blanks masterID before closing;
        // rows already written to the temp tables under that id are left in place, and
        // flag_order_id_exist is not touched here.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedReturnItemList.clear();
                masterID = "";
                finish();
            }
        });
    }

    /**
     * Reloads the staged rows whenever the screen comes to the front, for example on return from
     * the cart screen, and redraws the badge from them.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A blank masterID means back has already been handled, so there is nothing to reload.
        if (!masterID.equalsIgnoreCase("")) {
            selectedReturnItemList.clear();
            selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
            // Unlike the other refresh points, this one also writes the badge when the list is
            // empty, as "00".
            if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                if (selectedReturnItemList.size() > 9)
                    tvCartItem.setText("" + selectedReturnItemList.size());
                else
                    tvCartItem.setText("0" + selectedReturnItemList.size());
            } else
                tvCartItem.setText("0" + selectedReturnItemList.size());
        }
    }

    /**
     * Binds every view field this screen uses; it must run before any other method touches them.
     */
    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        listInvoiceItem = (RecyclerView) findViewById(R.id.listInvoiceItem);
        relMain = (RelativeLayout) findViewById(R.id.relMain);
        relCustomerName = (RelativeLayout) findViewById(R.id.relCustomerName);
        tvNoDataFound = (TextView) findViewById(R.id.tvNoDataFound);
        tvInvoiceNumberValue = (TextView) findViewById(R.id.tvInvoiceNumberValue);
        tvInvoiceDateValue = (TextView) findViewById(R.id.tvInvoiceDateValue);
        tvCustomerNameValue = (TextView) findViewById(R.id.tvCustomerNameValue);
        tvCartItem = (TextView) findViewById(R.id.tvCartItem);
        tvProceed = (TextView) findViewById(R.id.tvProceed);
    }

    /**
     * Reads the invoice id and customer name passed by the launching screen. Both extras are
     * optional; without an extras bundle nothing here runs and the screen keeps its empty layout.
     */
    private void receiveIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A non-blank invoice id loads the invoice at once; a blank one shows the no-item
            // toast and the list stays empty.
            if (getIntent().getExtras().containsKey("invoiceId")) {
                invoiceId = getIntent().getExtras().getString("invoiceId");
                if (!invoiceId.equalsIgnoreCase("")) {
                    viewInvoice();
                } else {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_no_item_found));
                }
            }
            if (getIntent().getExtras().containsKey("name")) {
                // The name is read after the invoice is loaded, which is fine because viewInvoice
                // does not use it.
                customer_name = getIntent().getExtras().getString("name");
            }

            // The customer row is shown only for a non-blank name; when the name extra is absent
            // customer_name keeps its blank default and the row is hidden.
            if (!customer_name.equalsIgnoreCase("")) {
                relCustomerName.setVisibility(View.VISIBLE);
                tvCustomerNameValue.setText(customer_name);
            } else {
                relCustomerName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the header from InvoiceMaster and the list from InvoiceTrans for invoiceId. Header
     * fields whose stored value is null keep their layout text.
     */
    private void viewInvoice() {
        // sqlEscapeString supplies the surrounding quotes, which is why none appear after the
        // equals sign.
        String query = "SELECT * FROM InvoiceMaster WHERE InvoiceId =" + DatabaseUtils.sqlEscapeString(invoiceId);
        DataHolder dataHolder = QPOS.mDBAdapter.read(query);

        // Only the first InvoiceMaster row is used for the date and the display number.
        if (dataHolder != null && dataHolder.getRow() != null && dataHolder.getRow().size() > 0 && dataHolder.getRow().get(0) != null) {
            if (dataHolder.getRow().get(0).get("InvoiceDate") != null)
                tvInvoiceDateValue.setText(dataHolder.getRow().get(0).get("InvoiceDate"));
            if (dataHolder.getRow().get(0).get("InvoiceDisplayId") != null)
                tvInvoiceNumberValue.setText(dataHolder.getRow().get(0).get("InvoiceDisplayId"));
        }

        // Every InvoiceTrans row whose MasterId is the invoice becomes one list entry. MasterId
        // and ItemId are kept because the pricing step looks the invoice line up again by these
        // two values.
        String query2 = "SELECT * FROM InvoiceTrans WHERE MasterId =" + DatabaseUtils.sqlEscapeString(invoiceId);
        DataHolder dataHolder2 = QPOS.mDBAdapter.read(query2);

        // The list is replaced rather than appended to, so loading twice does not duplicate lines.
        mOrderItemPojos = new ArrayList<>();
        if (dataHolder2 != null && dataHolder2.getRow() != null && dataHolder2.getRow().size() > 0) {
            for (int i = 0; i < dataHolder2.getRow().size(); i++) {
                OrderPojo orderPojo = new OrderPojo();
                orderPojo.setMasterId(dataHolder2.getRow().get(i).get("MasterId"));
                orderPojo.setItemId(dataHolder2.getRow().get(i).get("ItemId"));
                orderPojo.setItemName(dataHolder2.getRow().get(i).get("ItemName"));
                orderPojo.setItemQuantity(dataHolder2.getRow().get(i).get("ItemQuantity"));
                orderPojo.setItemRate(dataHolder2.getRow().get(i).get("ItemRate"));
                orderPojo.setItemMRP(dataHolder2.getRow().get(i).get("ItemMRP"));
                orderPojo.setAmount(dataHolder2.getRow().get(i).get("Amount"));
                orderPojo.setAmountAfterTax(dataHolder2.getRow().get(i).get("AmountAfterTax"));
                mOrderItemPojos.add(orderPojo);
            }
        }

        // With no lines the adapter is never attached, and tvNoDataFound and relMain keep whatever
        // visibility the layout gives them.
        if (mOrderItemPojos.size() > 0) {
            tvNoDataFound.setVisibility(View.GONE);
            relMain.setVisibility(View.VISIBLE);

            // Create your RecyclerView.Adapter
            SelectedProductAdapter adapter = new SelectedProductAdapter(mActivity, mOrderItemPojos);

            // Create your RecyclerView.LayoutManager
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);

            // A fresh layout manager, animator and adapter are attached on every call that finds
            // lines.
            listInvoiceItem.setLayoutManager(layoutManager);
            listInvoiceItem.setItemAnimator(new DefaultItemAnimator());

            // Apply the adapter to your RecyclerView
            listInvoiceItem.setAdapter(adapter);
        }
    }

    /**
     * When the cart screen started with request code 1 finishes with RESULT_OK, this screen passes
     * RESULT_OK on to its own caller and closes. Any other result leaves it open so more lines can
     * be staged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1){
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * System back clears the staging list and masterID like the back arrow, and also resets
     * flag_order_id_exist; temp rows already written stay in the tables.
     */
    @Override
    public void onBackPressed() {
        selectedReturnItemList.clear();
        masterID = "";
        flag_order_id_exist = false;
        finish();
    }

    /**
     * Prices the item at the quantity already stored in orderPojo and stages it. It reads the
     * item's six tax slots, applies the invoice line's rate and discount, works out an assessable
     * amount and tax per slot, writes the temp rows and refreshes the badge.
     */
    private void itemAmountCalculation(OrderPojo orderPojo) {
        // A blank masterID, as after back, gets a new UUID so the header and item rows written
        // below still share one id.
        if (masterID.equalsIgnoreCase(""))
            masterID = UUID.randomUUID().toString();
        String tax1Id = "", tax1Type = "";
        // Slot 1 settings come from ItemMaster joined to TaxMaster. The IsActive test sits in
        // WHERE on the joined table, so an item whose Tax1Id matches no active TaxMaster row
        // returns no row at all, and tax1Id and tax1Type stay blank.
        String query1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder1 = QPOS.mDBAdapter.read(query1);
        // Only the first row is read; the id and type may still come back null if the stored
        // columns are null.
        if (holder1 != null && holder1.getRow().size() > 0) {
            if (holder1.getRow().get(0) != null) {
                tax1Id = holder1.getRow().get(0).get("Tax1Id");
                tax1Type = holder1.getRow().get(0).get("TaxType");
            }
        }

        String tax2Id = "", tax2Type = "";
        // Slots 2 to 6 repeat the same lookup with their own TaxNId and TaxNPercentage columns;
        // TaxType, IsApplicable and IsInclusive come from the TaxMaster row that each slot points
        // to.
        String query2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder2 = QPOS.mDBAdapter.read(query2);
        if (holder2 != null && holder2.getRow().size() > 0) {
            if (holder2.getRow().get(0) != null) {
                tax2Id = holder2.getRow().get(0).get("Tax2Id");
                tax2Type = holder2.getRow().get(0).get("TaxType");
            }
        }

        String tax3Id = "", tax3Type = "";
        String query3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder3 = QPOS.mDBAdapter.read(query3);
        if (holder3 != null && holder3.getRow().size() > 0) {
            if (holder3.getRow().get(0) != null) {
                tax3Id = holder3.getRow().get(0).get("Tax3Id");
                tax3Type = holder3.getRow().get(0).get("TaxType");
            }
        }

        String tax4Id = "", tax4Type = "";
        String query4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder4 = QPOS.mDBAdapter.read(query4);
        if (holder4 != null && holder4.getRow().size() > 0) {
            if (holder4.getRow().get(0) != null) {
                tax4Id = holder4.getRow().get(0).get("Tax4Id");
                tax4Type = holder4.getRow().get(0).get("TaxType");
            }
        }

        String tax5Id = "", tax5Type = "";
        String query5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder5 = QPOS.mDBAdapter.read(query5);
        if (holder5 != null && holder5.getRow().size() > 0) {
            if (holder5.getRow().get(0) != null) {
                tax5Id = holder5.getRow().get(0).get("Tax5Id");
                tax5Type = holder5.getRow().get(0).get("TaxType");
            }
        }

        String tax6Id = "", tax6Type = "";
        String query6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder6 = QPOS.mDBAdapter.read(query6);
        if (holder6 != null && holder6.getRow().size() > 0) {
            if (holder6.getRow().get(0) != null) {
                tax6Id = holder6.getRow().get(0).get("Tax6Id");
                tax6Type = holder6.getRow().get(0).get("TaxType");
            }
        }

        // Other details
        String queryItem = "SELECT * FROM InvoiceTrans WHERE ItemId = '" + orderPojo.getItemId() + "' AND MasterId = '" + orderPojo.getMasterId() + "'";
        // The sold invoice line for this item supplies the rate and discount percentage;
        // orderPojo's MasterId holds the invoice id because the pojo was built from InvoiceTrans.
        DataHolder itemHolder = QPOS.mDBAdapter.read(queryItem);

        // All amounts start at zero and all flags at the text "false", so a slot with no tax data
        // contributes nothing.
        double baseAmount = 0;
        double discountPercent = 0, discountAmount = 0, amountAfterDiscount = 0;
        double tax1Percent = 0, assessableAmount1 = 0;
        double tax2Percent = 0, assessableAmount2 = 0;
        double tax3Percent = 0, assessableAmount3 = 0;
        double tax4Percent = 0, assessableAmount4 = 0;
        double tax5Percent = 0, assessableAmount5 = 0;
        double tax6Percent = 0, assessableAmount6 = 0;
        double tax1Amount = 0, tax2Amount = 0, tax3Amount = 0, tax4Amount = 0, tax5Amount = 0, tax6Amount = 0;
        double amountBeforeTax = 0, amountAfterTax = 0;
        String tax1Inclusive = "false", tax2Inclusive = "false", tax3Inclusive = "false";
        String tax4Inclusive = "false", tax5Inclusive = "false", tax6Inclusive = "false";

        String tax1Applicable = "false", tax2Applicable = "false", tax3Applicable = "false";
        String tax4Applicable = "false", tax5Applicable = "false", tax6Applicable = "false";

        double itemRate = 0;
        // Rate and discount come from the stored invoice line rather than from orderPojo, so the
        // return is priced as it was sold; with no line found both stay 0 and the item prices at
        // 0.
        if (itemHolder != null && itemHolder.getRow().size() > 0) {
            discountPercent = Double.parseDouble(itemHolder.getRow().get(0).get("DiscountPercentage"));
            itemRate = Double.parseDouble(itemHolder.getRow().get(0).get("ItemRate"));
        } else {
            itemRate = 0;
            discountPercent = 0;
        }
        // Worked example: quantity 2 at rate 150 gives baseAmount 300; amountAfterDiscount is 300
        // less whatever getDiscountAmount returns for the line's percentage.
        baseAmount = Double.parseDouble(orderPojo.getItemQuantity()) * itemRate;
        discountAmount = utils.getDiscountAmount(baseAmount, discountPercent);
        amountAfterDiscount = (baseAmount - discountAmount);

        // A slot gets a percentage only when it has a non-blank tax id and IsApplicable reads
        // "true" ignoring case; a blank percentage counts as 0. IsInclusive becomes "true" only
        // for the text "true".
        if (tax1Id != null && !tax1Id.equalsIgnoreCase("") && holder1 != null && holder1.getRow().size() > 0) {
            if (holder1.getRow().get(0).get("IsApplicable") != null && !holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax1Percent = holder1.getRow().size() > 0 && holder1.getRow().get(0).get("Tax1Percentage") != null && !holder1.getRow().get(0).get("Tax1Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder1.getRow().get(0).get("Tax1Percentage")) : 0;
                if (holder1.getRow().get(0).get("IsInclusive") != null && !holder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax1Inclusive = "true";
                else
                    tax1Inclusive = "false";
            }
        }

        // Slots 2 to 6 follow the same rule, each against its own holder and its own percentage
        // column.
        if (tax2Id != null && !tax2Id.equalsIgnoreCase("") && holder2 != null && holder2.getRow().size() > 0) {
            if (holder2.getRow().get(0).get("IsApplicable") != null && !holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax2Percent = holder2.getRow().size() > 0 && holder2.getRow().get(0).get("Tax2Percentage") != null && !holder2.getRow().get(0).get("Tax2Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder2.getRow().get(0).get("Tax2Percentage")) : 0;
                if (holder2.getRow().get(0).get("IsInclusive") != null && !holder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax2Inclusive = "true";
                else
                    tax2Inclusive = "false";
            }
        }

        if (tax3Id != null && !tax3Id.equalsIgnoreCase("") && holder3 != null && holder3.getRow().size() > 0) {
            if (holder3.getRow().get(0).get("IsApplicable") != null && !holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax3Percent = holder3.getRow().size() > 0 && holder3.getRow().get(0).get("Tax3Percentage") != null && !holder3.getRow().get(0).get("Tax3Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder3.getRow().get(0).get("Tax3Percentage")) : 0;
                if (holder3.getRow().get(0).get("IsInclusive") != null && !holder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax3Inclusive = "true";
                else
                    tax3Inclusive = "false";
            }
        }

        if (tax4Id != null && !tax4Id.equalsIgnoreCase("") && holder4 != null && holder4.getRow().size() > 0) {
            if (holder4.getRow().get(0).get("IsApplicable") != null && !holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax4Percent = holder4.getRow().size() > 0 && holder4.getRow().get(0).get("Tax4Percentage") != null && !holder4.getRow().get(0).get("Tax4Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder4.getRow().get(0).get("Tax4Percentage")) : 0;
                if (holder4.getRow().get(0).get("IsInclusive") != null && !holder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax4Inclusive = "true";
                else
                    tax4Inclusive = "false";
            }
        }

        if (tax5Id != null && !tax5Id.equalsIgnoreCase("") && holder5 != null && holder5.getRow().size() > 0) {
            if (holder5.getRow().get(0).get("IsApplicable") != null && !holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax5Percent = holder5.getRow().size() > 0 && holder5.getRow().get(0).get("Tax5Percentage") != null && !holder5.getRow().get(0).get("Tax5Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder5.getRow().get(0).get("Tax5Percentage")) : 0;
                if (holder5.getRow().get(0).get("IsInclusive") != null && !holder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax5Inclusive = "true";
                else
                    tax5Inclusive = "false";
            }
        }

        if (tax6Id != null && !tax6Id.equalsIgnoreCase("") && holder6 != null && holder6.getRow().size() > 0) {
            if (holder6.getRow().get(0).get("IsApplicable") != null && !holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax6Percent = holder6.getRow().size() > 0 && holder6.getRow().get(0).get("Tax6Percentage") != null && !holder6.getRow().get(0).get("Tax6Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder6.getRow().get(0).get("Tax6Percentage")) : 0;
                if (holder6.getRow().get(0).get("IsInclusive") != null && !holder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax6Inclusive = "true";
                else
                    tax6Inclusive = "false";
            }
        }

        // tax1Applicable takes the raw IsApplicable text whenever it is non-blank, even for a slot
        // with no tax id; a missing or blank value keeps "false".
        if (holder1 != null && holder1.getRow().size() > 0) {
            if (holder1.getRow().get(0).get("IsApplicable") != null && !holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax1Applicable = holder1.getRow().get(0).get("IsApplicable");
        }

        if (holder2 != null && holder2.getRow().size() > 0) {
            if (holder2.getRow().get(0).get("IsApplicable") != null && !holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax2Applicable = holder2.getRow().get(0).get("IsApplicable");
        }

        if (holder3 != null && holder3.getRow().size() > 0) {
            if (holder3.getRow().get(0).get("IsApplicable") != null && !holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax3Applicable = holder3.getRow().get(0).get("IsApplicable");
        }

        if (holder4 != null && holder4.getRow().size() > 0) {
            if (holder4.getRow().get(0).get("IsApplicable") != null && !holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax4Applicable = holder4.getRow().get(0).get("IsApplicable");
        }

        if (holder5 != null && holder5.getRow().size() > 0) {
            if (holder5.getRow().get(0).get("IsApplicable") != null && !holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax5Applicable = holder5.getRow().get(0).get("IsApplicable");
        }

        if (holder6 != null && holder6.getRow().size() > 0) {
            if (holder6.getRow().get(0).get("IsApplicable") != null && !holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax6Applicable = holder6.getRow().get(0).get("IsApplicable");
        }

        // Each call gets one slot's type, inclusive flag and percentage first, then the settings
        // of all six slots, so one tax's base can depend on the others. Slot 1 values appear twice
        // in this first call because slot 1 is both the target and the first of the six.
        assessableAmount1 = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount2 = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount3 = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount4 = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount5 = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount6 = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);

        // flag_gst turns true when any slot whose IsApplicable is "true" has type CGST, SGST or
        // IGST, compared ignoring case.
        boolean flag_gst = false;

        if (holder1 != null && holder1.getRow().size() > 0 && holder1.getRow().get(0).get("IsApplicable") != null && holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder2 != null && holder2.getRow().size() > 0 && holder2.getRow().get(0).get("IsApplicable") != null && holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder3 != null && holder3.getRow().size() > 0 && holder3.getRow().get(0).get("IsApplicable") != null && holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder4 != null && holder4.getRow().size() > 0 && holder4.getRow().get(0).get("IsApplicable") != null && holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder5 != null && holder5.getRow().size() > 0 && holder5.getRow().get(0).get("IsApplicable") != null && holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder6 != null && holder6.getRow().size() > 0 && holder6.getRow().get(0).get("IsApplicable") != null && holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }

        // Once any GST-type tax applies, slots with no tax id or with type VAT or ST get an
        // assessable amount of 0 and so add no tax. Example: slot 1 CGST 9% applicable and slot 2
        // VAT 5% give assessableAmount2 = 0 and tax2Amount = 0.
        if (flag_gst) {
            if (tax1Id == null || tax1Id.equalsIgnoreCase(""))
                assessableAmount1 = 0;
            else if (tax1Type.equalsIgnoreCase("VAT") || (tax1Type.equalsIgnoreCase("ST")))
                assessableAmount1 = 0;

            if (tax2Id == null || tax2Id.equalsIgnoreCase(""))
                assessableAmount2 = 0;
            else if (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))
                assessableAmount2 = 0;

            if (tax3Id == null || tax3Id.equalsIgnoreCase(""))
                assessableAmount3 = 0;
            else if (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))
                assessableAmount3 = 0;

            if (tax4Id == null || tax4Id.equalsIgnoreCase(""))
                assessableAmount4 = 0;
            else if (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))
                assessableAmount4 = 0;

            if (tax5Id == null || tax5Id.equalsIgnoreCase(""))
                assessableAmount5 = 0;
            else if (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))
                assessableAmount5 = 0;

            if (tax6Id == null || tax6Id.equalsIgnoreCase(""))
                assessableAmount6 = 0;
            else if (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))
                assessableAmount6 = 0;
        }

        // Each tax is its assessable amount times its percentage over 100; 1000 at 9% gives 90,
        // and a slot with 0% or a 0 base gives 0.
        tax1Amount = ((assessableAmount1 * tax1Percent) / 100);
        tax2Amount = ((assessableAmount2 * tax2Percent) / 100);
        tax3Amount = ((assessableAmount3 * tax3Percent) / 100);
        tax4Amount = ((assessableAmount4 * tax4Percent) / 100);
        tax5Amount = ((assessableAmount5 * tax5Percent) / 100);
        tax6Amount = ((assessableAmount6 * tax6Percent) / 100);

        // amountBeforeTax comes from amountAfterDiscount and the per-slot settings; amountAfterTax
        // also takes the tax amounts just computed, so it has to come after them.
        amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percent, tax1Type, tax2Applicable, tax2Inclusive, tax2Percent, tax2Type, tax3Applicable, tax3Inclusive, tax3Percent, tax3Type, tax4Applicable, tax4Inclusive, tax4Percent, tax4Type, tax5Applicable, tax5Inclusive, tax5Percent, tax5Type, tax6Applicable, tax6Inclusive, tax6Percent, tax6Type);
        amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

        // Scans every staged header id in code rather than filtering in SQL; a match with masterID
        // means the header exists and only an item row is needed.
        String query = "SELECT MasterId FROM SalesReturnTempMaster";
        DataHolder dataHolder = QPOS.mDBAdapter.read(query);
        if (dataHolder.getRow().size() > 0) {
            for (int i = 0; i < dataHolder.getRow().size(); i++) {
                if (dataHolder.getRow().get(i).get("MasterId") != null && dataHolder.getRow().get(i).get("MasterId").equalsIgnoreCase(masterID)) {
                    flag_order_id_exist = true;
                    break;
                }
            }
        }

        // With a header present only the item row is inserted. Money values are formatted to
        // SessionManager.getDecimal() places, so 2 places turn 12.5 into "12.50". Amount receives
        // baseAmount, BaseAmount receives amountBeforeTax, and both AmountAfterDiscount and
        // DisplayAmount receive amountAfterDiscount.
        if (flag_order_id_exist)
            QPOS.mDBAdapter.insert("SalesReturnTempTrans",
                    new String[]{"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemQuantity", "ItemRate", "ItemMRP", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
                            "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
                            "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
                            "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                            "AmountBeforeTax", "AmountAfterTax"},
                    new String[]{UUID.randomUUID().toString(), invoiceId, masterID, orderPojo.getItemId(), "", orderPojo.getItemName(), orderPojo.getItemQuantity(), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemMRP())), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                            String.valueOf(tax1Id), tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1), String.format("%." + SessionManager.getDecimal() + "f", tax1Percent), String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                            String.valueOf(tax2Id), tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2), String.format("%." + SessionManager.getDecimal() + "f", tax2Percent), String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                            String.valueOf(tax3Id), tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3), String.format("%." + SessionManager.getDecimal() + "f", tax3Percent), String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                            String.valueOf(tax4Id), tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4), String.format("%." + SessionManager.getDecimal() + "f", tax4Percent), String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                            String.valueOf(tax5Id), tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5), String.format("%." + SessionManager.getDecimal() + "f", tax5Percent), String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                            String.valueOf(tax6Id), tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6), String.format("%." + SessionManager.getDecimal() + "f", tax6Percent), String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)});
        else {
            // One timestamp is taken so the discount, created and updated dates of the header
            // match.
            Calendar calendar = Calendar.getInstance();
            // The header stores masterID, the invoice id, the customer name and this first item's
            // discount figures; every other total is written as the literal "00.00", and the
            // current user id fills the discount, created and updated columns.
            QPOS.mDBAdapter.insert("SalesReturnTempMaster",
                    new String[]{"MasterId", "InvoiceId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber", "Remarks", "SubTotalAmount",
                            "TotalBaseAmount", "TotalGrossAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount",
                            "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount",
                            "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount", "RoundOffAmount", "TotalAmount",
                            "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate", "UpdatedBy", "UpdatedDate"},
                    new String[]{masterID, invoiceId, "", customer_name, "", "", "", "", "00.00",
                            "00.00", "00.00", String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), "00.00",
                            "00.00", "00.00", "00.00", "00.00", "00.00", "00.00",
                            "00.00", "00.00", "00.00", "00.00", "00.00", "00.00",
                            SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime()), SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime()), SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime())});
            // The item row gets a new random Id and carries masterID as its MasterId, which is how
            // getSelectedProductsFromDatabase finds it; ItemCode is written blank in this method.
            QPOS.mDBAdapter.insert("SalesReturnTempTrans",
                    new String[]{"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemQuantity", "ItemRate", "ItemMRP", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
                            "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
                            "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
                            "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                            "AmountBeforeTax", "AmountAfterTax"},
                    new String[]{UUID.randomUUID().toString(), invoiceId, masterID, orderPojo.getItemId(), "", orderPojo.getItemName(), String.valueOf(orderPojo.getItemQuantity()), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemMRP())), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                            String.valueOf(tax1Id), tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1), String.format("%." + SessionManager.getDecimal() + "f", tax1Percent), String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                            String.valueOf(tax2Id), tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2), String.format("%." + SessionManager.getDecimal() + "f", tax2Percent), String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                            String.valueOf(tax3Id), tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3), String.format("%." + SessionManager.getDecimal() + "f", tax3Percent), String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                            String.valueOf(tax4Id), tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4), String.format("%." + SessionManager.getDecimal() + "f", tax4Percent), String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                            String.valueOf(tax5Id), tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5), String.format("%." + SessionManager.getDecimal() + "f", tax5Percent), String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                            String.valueOf(tax6Id), tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6), String.format("%." + SessionManager.getDecimal() + "f", tax6Percent), String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)});
        }

        // Re-reading from the database keeps the badge and the in-memory list in step with what
        // was just written.
        selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
        if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
            if (selectedReturnItemList.size() > 9)
                tvCartItem.setText("" + selectedReturnItemList.size());
            else
                tvCartItem.setText("0" + selectedReturnItemList.size());
        }
    }

    /**
     * Same pricing and staging as itemAmountCalculation, but first overwrites the quantity in
     * orderPojo with qty, so the caller's object is changed and the item is priced at the new
     * quantity. Example: qty 3 sets the quantity text to "3" before baseAmount is worked out.
     */
    private void itemAmountCalculation2(OrderPojo orderPojo, int qty) {
        orderPojo.setItemQuantity(String.valueOf(qty));

        // A blank masterID gets a fresh UUID here too, so the header and item share an id.
        if (masterID.equalsIgnoreCase(""))
            masterID = UUID.randomUUID().toString();
        String tax1Id = "", tax1Type = "";
        // Slot 1 lookup with the same effect of filtering the joined table in WHERE: no active
        // TaxMaster match means no row and a blank tax1Id.
        String query1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder1 = QPOS.mDBAdapter.read(query1);
        if (holder1 != null && holder1.getRow().size() > 0) {
            if (holder1.getRow().get(0) != null) {
                tax1Id = holder1.getRow().get(0).get("Tax1Id");
                tax1Type = holder1.getRow().get(0).get("TaxType");
            }
        }

        String tax2Id = "", tax2Type = "";
        // Slots 2 to 6 repeat the lookup, each reading its own TaxNId and TaxNPercentage column.
        String query2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder2 = QPOS.mDBAdapter.read(query2);
        if (holder2 != null && holder2.getRow().size() > 0) {
            if (holder2.getRow().get(0) != null) {
                tax2Id = holder2.getRow().get(0).get("Tax2Id");
                tax2Type = holder2.getRow().get(0).get("TaxType");
            }
        }

        String tax3Id = "", tax3Type = "";
        String query3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder3 = QPOS.mDBAdapter.read(query3);
        if (holder3 != null && holder3.getRow().size() > 0) {
            if (holder3.getRow().get(0) != null) {
                tax3Id = holder3.getRow().get(0).get("Tax3Id");
                tax3Type = holder3.getRow().get(0).get("TaxType");
            }
        }

        String tax4Id = "", tax4Type = "";
        String query4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder4 = QPOS.mDBAdapter.read(query4);
        if (holder4 != null && holder4.getRow().size() > 0) {
            if (holder4.getRow().get(0) != null) {
                tax4Id = holder4.getRow().get(0).get("Tax4Id");
                tax4Type = holder4.getRow().get(0).get("TaxType");
            }
        }

        String tax5Id = "", tax5Type = "";
        String query5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder5 = QPOS.mDBAdapter.read(query5);
        if (holder5 != null && holder5.getRow().size() > 0) {
            if (holder5.getRow().get(0) != null) {
                tax5Id = holder5.getRow().get(0).get("Tax5Id");
                tax5Type = holder5.getRow().get(0).get("TaxType");
            }
        }

        String tax6Id = "", tax6Type = "";
        String query6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                "FROM ItemMaster As IM " +
                "LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId " +
                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
        DataHolder holder6 = QPOS.mDBAdapter.read(query6);
        if (holder6 != null && holder6.getRow().size() > 0) {
            if (holder6.getRow().get(0) != null) {
                tax6Id = holder6.getRow().get(0).get("Tax6Id");
                tax6Type = holder6.getRow().get(0).get("TaxType");
            }
        }

        // Other details
        String queryItem = "SELECT * FROM InvoiceTrans WHERE ItemId = '" + orderPojo.getItemId() + "' AND MasterId = '" + orderPojo.getMasterId() + "'";
        // Invoice line for rate and discount, found by item id together with the invoice id held
        // in orderPojo's MasterId.
        DataHolder itemHolder = QPOS.mDBAdapter.read(queryItem);

        // Zero amounts and "false" flags are the defaults for any slot the checks below leave
        // untouched.
        double baseAmount = 0;
        double discountPercent = 0, discountAmount = 0, amountAfterDiscount = 0;
        double tax1Percent = 0, assessableAmount1 = 0;
        double tax2Percent = 0, assessableAmount2 = 0;
        double tax3Percent = 0, assessableAmount3 = 0;
        double tax4Percent = 0, assessableAmount4 = 0;
        double tax5Percent = 0, assessableAmount5 = 0;
        double tax6Percent = 0, assessableAmount6 = 0;
        double tax1Amount = 0, tax2Amount = 0, tax3Amount = 0, tax4Amount = 0, tax5Amount = 0, tax6Amount = 0;
        double amountBeforeTax = 0, amountAfterTax = 0;
        String tax1Inclusive = "false", tax2Inclusive = "false", tax3Inclusive = "false";
        String tax4Inclusive = "false", tax5Inclusive = "false", tax6Inclusive = "false";

        String tax1Applicable = "false", tax2Applicable = "false", tax3Applicable = "false";
        String tax4Applicable = "false", tax5Applicable = "false", tax6Applicable = "false";

        double itemRate = 0;
        // A missing invoice line leaves rate and discount at 0, so the item is staged with zero
        // amounts.
        if (itemHolder != null && itemHolder.getRow().size() > 0) {
            discountPercent = Double.parseDouble(itemHolder.getRow().get(0).get("DiscountPercentage"));
            itemRate = Double.parseDouble(itemHolder.getRow().get(0).get("ItemRate"));
        } else {
            itemRate = 0;
            discountPercent = 0;
        }
        // baseAmount uses the quantity written at the top of this method; 3 at rate 40 gives 120.
        baseAmount = Double.parseDouble(orderPojo.getItemQuantity()) * itemRate;
        discountAmount = utils.getDiscountAmount(baseAmount, discountPercent);
        amountAfterDiscount = (baseAmount - discountAmount);

        // Percentages and inclusive flags are filled only for slots with a non-blank tax id and
        // IsApplicable "true".
        if (tax1Id != null && !tax1Id.equalsIgnoreCase("") && holder1 != null && holder1.getRow().size() > 0) {
            if (holder1.getRow().get(0).get("IsApplicable") != null && !holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax1Percent = holder1.getRow().size() > 0 && holder1.getRow().get(0).get("Tax1Percentage") != null && !holder1.getRow().get(0).get("Tax1Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder1.getRow().get(0).get("Tax1Percentage")) : 0;
                if (holder1.getRow().get(0).get("IsInclusive") != null && !holder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax1Inclusive = "true";
                else
                    tax1Inclusive = "false";
            }
        }

        if (tax2Id != null && !tax2Id.equalsIgnoreCase("") && holder2 != null && holder2.getRow().size() > 0) {
            if (holder2.getRow().get(0).get("IsApplicable") != null && !holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax2Percent = holder2.getRow().size() > 0 && holder2.getRow().get(0).get("Tax2Percentage") != null && !holder2.getRow().get(0).get("Tax2Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder2.getRow().get(0).get("Tax2Percentage")) : 0;
                if (holder2.getRow().get(0).get("IsInclusive") != null && !holder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax2Inclusive = "true";
                else
                    tax2Inclusive = "false";
            }
        }

        if (tax3Id != null && !tax3Id.equalsIgnoreCase("") && holder3 != null && holder3.getRow().size() > 0) {
            if (holder3.getRow().get(0).get("IsApplicable") != null && !holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax3Percent = holder3.getRow().size() > 0 && holder3.getRow().get(0).get("Tax3Percentage") != null && !holder3.getRow().get(0).get("Tax3Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder3.getRow().get(0).get("Tax3Percentage")) : 0;
                if (holder3.getRow().get(0).get("IsInclusive") != null && !holder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax3Inclusive = "true";
                else
                    tax3Inclusive = "false";
            }
        }

        if (tax4Id != null && !tax4Id.equalsIgnoreCase("") && holder4 != null && holder4.getRow().size() > 0) {
            if (holder4.getRow().get(0).get("IsApplicable") != null && !holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax4Percent = holder4.getRow().size() > 0 && holder4.getRow().get(0).get("Tax4Percentage") != null && !holder4.getRow().get(0).get("Tax4Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder4.getRow().get(0).get("Tax4Percentage")) : 0;
                if (holder4.getRow().get(0).get("IsInclusive") != null && !holder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax4Inclusive = "true";
                else
                    tax4Inclusive = "false";
            }
        }

        if (tax5Id != null && !tax5Id.equalsIgnoreCase("") && holder5 != null && holder5.getRow().size() > 0) {
            if (holder5.getRow().get(0).get("IsApplicable") != null && !holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax5Percent = holder5.getRow().size() > 0 && holder5.getRow().get(0).get("Tax5Percentage") != null && !holder5.getRow().get(0).get("Tax5Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder5.getRow().get(0).get("Tax5Percentage")) : 0;
                if (holder5.getRow().get(0).get("IsInclusive") != null && !holder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax5Inclusive = "true";
                else
                    tax5Inclusive = "false";
            }
        }

        if (tax6Id != null && !tax6Id.equalsIgnoreCase("") && holder6 != null && holder6.getRow().size() > 0) {
            if (holder6.getRow().get(0).get("IsApplicable") != null && !holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                tax6Percent = holder6.getRow().size() > 0 && holder6.getRow().get(0).get("Tax6Percentage") != null && !holder6.getRow().get(0).get("Tax6Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder6.getRow().get(0).get("Tax6Percentage")) : 0;
                if (holder6.getRow().get(0).get("IsInclusive") != null && !holder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                    tax6Inclusive = "true";
                else
                    tax6Inclusive = "false";
            }
        }

        // Applicable flags keep the raw stored text, defaulting to "false" when it is missing or
        // blank.
        if (holder1 != null && holder1.getRow().size() > 0) {
            if (holder1.getRow().get(0).get("IsApplicable") != null && !holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax1Applicable = holder1.getRow().get(0).get("IsApplicable");
        }

        if (holder2 != null && holder2.getRow().size() > 0) {
            if (holder2.getRow().get(0).get("IsApplicable") != null && !holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax2Applicable = holder2.getRow().get(0).get("IsApplicable");
        }

        if (holder3 != null && holder3.getRow().size() > 0) {
            if (holder3.getRow().get(0).get("IsApplicable") != null && !holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax3Applicable = holder3.getRow().get(0).get("IsApplicable");
        }

        if (holder4 != null && holder4.getRow().size() > 0) {
            if (holder4.getRow().get(0).get("IsApplicable") != null && !holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax4Applicable = holder4.getRow().get(0).get("IsApplicable");
        }

        if (holder5 != null && holder5.getRow().size() > 0) {
            if (holder5.getRow().get(0).get("IsApplicable") != null && !holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax5Applicable = holder5.getRow().get(0).get("IsApplicable");
        }

        if (holder6 != null && holder6.getRow().size() > 0) {
            if (holder6.getRow().get(0).get("IsApplicable") != null && !holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                tax6Applicable = holder6.getRow().get(0).get("IsApplicable");
        }

        // Six assessable amounts, one per slot, each worked out against the settings of all six
        // slots.
        assessableAmount1 = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount2 = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount3 = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount4 = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount5 = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
        assessableAmount6 = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);

        boolean flag_gst = false;

        // flag_gst is raised by any applicable CGST, SGST or IGST slot.
        if (holder1 != null && holder1.getRow().size() > 0 && holder1.getRow().get(0).get("IsApplicable") != null && holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder2 != null && holder2.getRow().size() > 0 && holder2.getRow().get(0).get("IsApplicable") != null && holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder3 != null && holder3.getRow().size() > 0 && holder3.getRow().get(0).get("IsApplicable") != null && holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder4 != null && holder4.getRow().size() > 0 && holder4.getRow().get(0).get("IsApplicable") != null && holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder5 != null && holder5.getRow().size() > 0 && holder5.getRow().get(0).get("IsApplicable") != null && holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }
        if (holder6 != null && holder6.getRow().size() > 0 && holder6.getRow().get(0).get("IsApplicable") != null && holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
            if (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST")) {
                flag_gst = true;
            }
        }

        // With GST in play, VAT, ST and empty slots lose their base, so their tax comes out 0.
        if (flag_gst) {
            if (tax1Id == null || tax1Id.equalsIgnoreCase(""))
                assessableAmount1 = 0;
            else if (tax1Type.equalsIgnoreCase("VAT") || (tax1Type.equalsIgnoreCase("ST")))
                assessableAmount1 = 0;

            if (tax2Id == null || tax2Id.equalsIgnoreCase(""))
                assessableAmount2 = 0;
            else if (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))
                assessableAmount2 = 0;

            if (tax3Id == null || tax3Id.equalsIgnoreCase(""))
                assessableAmount3 = 0;
            else if (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))
                assessableAmount3 = 0;

            if (tax4Id == null || tax4Id.equalsIgnoreCase(""))
                assessableAmount4 = 0;
            else if (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))
                assessableAmount4 = 0;

            if (tax5Id == null || tax5Id.equalsIgnoreCase(""))
                assessableAmount5 = 0;
            else if (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))
                assessableAmount5 = 0;

            if (tax6Id == null || tax6Id.equalsIgnoreCase(""))
                assessableAmount6 = 0;
            else if (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))
                assessableAmount6 = 0;
        }

        // Tax per slot is base times percentage over 100, e.g. 200 at 5% gives 10.
        tax1Amount = ((assessableAmount1 * tax1Percent) / 100);
        tax2Amount = ((assessableAmount2 * tax2Percent) / 100);
        tax3Amount = ((assessableAmount3 * tax3Percent) / 100);
        tax4Amount = ((assessableAmount4 * tax4Percent) / 100);
        tax5Amount = ((assessableAmount5 * tax5Percent) / 100);
        tax6Amount = ((assessableAmount6 * tax6Percent) / 100);

        // Before and after tax totals, the second one using the six tax amounts just computed.
        amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percent, tax1Type, tax2Applicable, tax2Inclusive, tax2Percent, tax2Type, tax3Applicable, tax3Inclusive, tax3Percent, tax3Type, tax4Applicable, tax4Inclusive, tax4Percent, tax4Type, tax5Applicable, tax5Inclusive, tax5Percent, tax5Type, tax6Applicable, tax6Inclusive, tax6Percent, tax6Type);
        amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

        // Decides between inserting just the item row or a header plus the item row.
        String query = "SELECT MasterId FROM SalesReturnTempMaster";
        DataHolder dataHolder = QPOS.mDBAdapter.read(query);
        if (dataHolder.getRow().size() > 0) {
            for (int i = 0; i < dataHolder.getRow().size(); i++) {
                if (dataHolder.getRow().get(i).get("MasterId") != null && dataHolder.getRow().get(i).get("MasterId").equalsIgnoreCase(masterID)) {
                    flag_order_id_exist = true;
                    break;
                }
            }
        }

        // Header found: only the item row is added, with money formatted to the session's decimal
        // places.
        if (flag_order_id_exist)
            QPOS.mDBAdapter.insert("SalesReturnTempTrans",
                    new String[]{"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemQuantity", "ItemRate", "ItemMRP", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
                            "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
                            "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
                            "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                            "AmountBeforeTax", "AmountAfterTax"},
                    new String[]{UUID.randomUUID().toString(), invoiceId, masterID, orderPojo.getItemId(), "", orderPojo.getItemName(), orderPojo.getItemQuantity(), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemMRP())), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                            String.valueOf(tax1Id), tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1), String.format("%." + SessionManager.getDecimal() + "f", tax1Percent), String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                            String.valueOf(tax2Id), tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2), String.format("%." + SessionManager.getDecimal() + "f", tax2Percent), String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                            String.valueOf(tax3Id), tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3), String.format("%." + SessionManager.getDecimal() + "f", tax3Percent), String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                            String.valueOf(tax4Id), tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4), String.format("%." + SessionManager.getDecimal() + "f", tax4Percent), String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                            String.valueOf(tax5Id), tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5), String.format("%." + SessionManager.getDecimal() + "f", tax5Percent), String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                            String.valueOf(tax6Id), tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6), String.format("%." + SessionManager.getDecimal() + "f", tax6Percent), String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)});
        else {
            // One timestamp keeps the header's three date columns equal.
            Calendar calendar = Calendar.getInstance();
            // First item of this return: the header goes in with placeholder totals, followed by
            // the item row.
            QPOS.mDBAdapter.insert("SalesReturnTempMaster",
                    new String[]{"MasterId", "InvoiceId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber", "Remarks", "SubTotalAmount",
                            "TotalBaseAmount", "TotalGrossAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount",
                            "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount",
                            "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount", "RoundOffAmount", "TotalAmount",
                            "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate", "UpdatedBy", "UpdatedDate"},
                    new String[]{masterID, invoiceId, "", customer_name, "", "", "", "", "00.00",
                            "00.00", "00.00", String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), "00.00",
                            "00.00", "00.00", "00.00", "00.00", "00.00", "00.00",
                            "00.00", "00.00", "00.00", "00.00", "00.00", "00.00",
                            SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime()), SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime()), SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime())});
            QPOS.mDBAdapter.insert("SalesReturnTempTrans",
                    new String[]{"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemQuantity", "ItemRate", "ItemMRP", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
                            "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
                            "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
                            "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                            "AmountBeforeTax", "AmountAfterTax"},
                    new String[]{UUID.randomUUID().toString(), invoiceId, masterID, orderPojo.getItemId(), "", orderPojo.getItemName(), String.valueOf(orderPojo.getItemQuantity()), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemMRP())), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                            String.valueOf(tax1Id), tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1), String.format("%." + SessionManager.getDecimal() + "f", tax1Percent), String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                            String.valueOf(tax2Id), tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2), String.format("%." + SessionManager.getDecimal() + "f", tax2Percent), String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                            String.valueOf(tax3Id), tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3), String.format("%." + SessionManager.getDecimal() + "f", tax3Percent), String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                            String.valueOf(tax4Id), tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4), String.format("%." + SessionManager.getDecimal() + "f", tax4Percent), String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                            String.valueOf(tax5Id), tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5), String.format("%." + SessionManager.getDecimal() + "f", tax5Percent), String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                            String.valueOf(tax6Id), tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6), String.format("%." + SessionManager.getDecimal() + "f", tax6Percent), String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)});
        }

        // The staged list is re-read so the badge and duplicate checks match the database.
        selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
        if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
            if (selectedReturnItemList.size() > 9)
                tvCartItem.setText("" + selectedReturnItemList.size());
            else
                tvCartItem.setText("0" + selectedReturnItemList.size());
        }
    }

    /**
     * Reads every staged row whose MasterId is orderId and maps each column onto an OrderPojo. The
     * result is a new list, empty when nothing is staged; callers assign it to
     * selectedReturnItemList and use its size for the badge.
     */
    private ArrayList<OrderPojo> getSelectedProductsFromDatabase(String orderId) {
        ArrayList<OrderPojo> orderItemPojos = new ArrayList<>();
        // Callers pass masterID, so this returns only the rows staged under the current return.
        String query = "SELECT * FROM SalesReturnTempTrans WHERE MasterId = '" + orderId + "'";
        DataHolder dataHolder = QPOS.mDBAdapter.read(query);

        // With no rows the loop is skipped and the empty list is returned.
        if (dataHolder.getRow().size() > 0) {
            for (int i = 0; i < dataHolder.getRow().size(); i++) {
                OrderPojo orderPojo = new OrderPojo();

                orderPojo.setId(dataHolder.getRow().get(i).get("Id"));
                orderPojo.setMasterId(dataHolder.getRow().get(i).get("MasterId"));
                orderPojo.setItemId(dataHolder.getRow().get(i).get("ItemId"));
                orderPojo.setItemCode(dataHolder.getRow().get(i).get("ItemCode"));
                orderPojo.setItemName(dataHolder.getRow().get(i).get("ItemName"));
                orderPojo.setItemQuantity(dataHolder.getRow().get(i).get("ItemQuantity"));
                orderPojo.setItemRate(dataHolder.getRow().get(i).get("ItemRate"));
                orderPojo.setItemMRP(dataHolder.getRow().get(i).get("ItemMRP"));
                orderPojo.setItemImage(dataHolder.getRow().get(i).get("ItemImage"));
                orderPojo.setItemType(dataHolder.getRow().get(i).get("ItemType"));
                orderPojo.setAmount(dataHolder.getRow().get(i).get("Amount"));
                orderPojo.setBaseAmount(dataHolder.getRow().get(i).get("BaseAmount"));
                orderPojo.setDiscountPercentage(dataHolder.getRow().get(i).get("DiscountPercentage"));
                orderPojo.setDiscountAmount(dataHolder.getRow().get(i).get("DiscountAmount"));
                orderPojo.setDisplayAmount(dataHolder.getRow().get(i).get("DisplayAmount"));
                orderPojo.setTax1Id(dataHolder.getRow().get(i).get("Tax1Id"));
                orderPojo.setTax1Inclusive(dataHolder.getRow().get(i).get("Tax1Inclusive"));
                orderPojo.setTax1AssessableAmount(dataHolder.getRow().get(i).get("Tax1AssessableAmount"));
                orderPojo.setTax1Percentage(dataHolder.getRow().get(i).get("Tax1Percentage"));
                orderPojo.setTax1Amount(dataHolder.getRow().get(i).get("Tax1Amount"));
                orderPojo.setTax2Id(dataHolder.getRow().get(i).get("Tax2Id"));
                orderPojo.setTax2Inclusive(dataHolder.getRow().get(i).get("Tax2Inclusive"));
                orderPojo.setTax2AssessableAmount(dataHolder.getRow().get(i).get("Tax2AssessableAmount"));
                orderPojo.setTax2Percentage(dataHolder.getRow().get(i).get("Tax2Percentage"));
                orderPojo.setTax2Amount(dataHolder.getRow().get(i).get("Tax2Amount"));
                orderPojo.setTax3Id(dataHolder.getRow().get(i).get("Tax3Id"));
                orderPojo.setTax3Inclusive(dataHolder.getRow().get(i).get("Tax3Inclusive"));
                orderPojo.setTax3AssessableAmount(dataHolder.getRow().get(i).get("Tax3AssessableAmount"));
                orderPojo.setTax3Percentage(dataHolder.getRow().get(i).get("Tax3Percentage"));
                orderPojo.setTax3Amount(dataHolder.getRow().get(i).get("Tax3Amount"));
                orderPojo.setTax4Id(dataHolder.getRow().get(i).get("Tax4Id"));
                orderPojo.setTax4Inclusive(dataHolder.getRow().get(i).get("Tax4Inclusive"));
                orderPojo.setTax4AssessableAmount(dataHolder.getRow().get(i).get("Tax4AssessableAmount"));
                orderPojo.setTax4Percentage(dataHolder.getRow().get(i).get("Tax4Percentage"));
                orderPojo.setTax4Amount(dataHolder.getRow().get(i).get("Tax4Amount"));
                orderPojo.setTax5Id(dataHolder.getRow().get(i).get("Tax5Id"));
                orderPojo.setTax5Inclusive(dataHolder.getRow().get(i).get("Tax5Inclusive"));
                orderPojo.setTax5AssessableAmount(dataHolder.getRow().get(i).get("Tax5AssessableAmount"));
                orderPojo.setTax5Percentage(dataHolder.getRow().get(i).get("Tax5Percentage"));
                orderPojo.setTax5Amount(dataHolder.getRow().get(i).get("Tax5Amount"));
                orderPojo.setTax6Id(dataHolder.getRow().get(i).get("Tax6Id"));
                orderPojo.setTax6Inclusive(dataHolder.getRow().get(i).get("Tax6Inclusive"));
                orderPojo.setTax6AssessableAmount(dataHolder.getRow().get(i).get("Tax6AssessableAmount"));
                orderPojo.setTax6Percentage(dataHolder.getRow().get(i).get("Tax6Percentage"));
                orderPojo.setTax6Amount(dataHolder.getRow().get(i).get("Tax6Amount"));
                orderPojo.setAmountBeforeTax(dataHolder.getRow().get(i).get("AmountBeforeTax"));
                orderPojo.setAmountAfterTax(dataHolder.getRow().get(i).get("AmountAfterTax"));

                orderItemPojos.add(orderPojo);
            }
        }
        // The list is built fresh on each call, so callers replace rather than update their copy.
        return orderItemPojos;
    }

    /**
     * Shows a modal quantity dialog for one invoice line. Plus and minus step the count; Return
     * validates it against qty and then prices and stages the item in the same way as
     * itemAmountCalculation, using the typed quantity; Cancel just closes it.
     */
    private void openSingleItemDialog(final OrderPojo orderPojo) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and taps outside do nothing; only Cancel or a successful Return
        // closes it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_single_item);
        dialog.show();

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvDelete = (TextView) dialog.findViewById(R.id.tvDelete);
        // The delete action is hidden, and its listener below is empty; the update action is
        // relabelled as Return.
        tvDelete.setVisibility(View.GONE);
        TextView tvUpdate = (TextView) dialog.findViewById(R.id.tvUpdate);
        tvUpdate.setText(getString(R.string.lbl_return));

        final EditText edtRemarks = (EditText) dialog.findViewById(R.id.edtRemarks);
        final EditText edtQty = (EditText) dialog.findViewById(R.id.edtQty);
        final ImageView ivQtyMinus = (ImageView) dialog.findViewById(R.id.ivQtyMinus);
        final ImageView ivQtyPlus = (ImageView) dialog.findViewById(R.id.ivQtyPlus);

        if (orderPojo.getItemName() != null) {
            // The title shows the item name and invoice rate formatted to the session's decimal
            // places, or 00.00 without a rate; without a name the layout title stays.
            if (orderPojo.getItemRate() != null)
                tvTitle.setText(orderPojo.getItemName() + " (" + getString(R.string.lbl_inr) + " " + String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())) + ")");
            else
                tvTitle.setText(orderPojo.getItemName() + " (" + getString(R.string.lbl_inr) + " 00.00)");
        }

        // The field starts at the full sold quantity of the line, not at qty, the remaining
        // amount.
        edtQty.setText(String.valueOf(orderPojo.getItemQuantity()));
        edtQty.setSelection(edtQty.getText().length());
        // Remarks start empty and are not read anywhere in this dialog.
        edtRemarks.setText("");
        edtRemarks.setSelection(edtRemarks.getText().length());

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Plus raises the count by one up to a cap of the line's sold quantity less any quantity
        // of the same item already staged.
        ivQtyPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedQty is the quantity of the first staged row with this item id, or 0;
                // because staged items do not reach this dialog through the list click, it is
                // normally 0.
                int selectedQty = 0;
                if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                    for (int i = 0; i < selectedReturnItemList.size(); i++) {
                        if (selectedReturnItemList.get(i).getItemId().equalsIgnoreCase(orderPojo.getItemId())) {
                            selectedQty = Integer.parseInt(selectedReturnItemList.get(i).getItemQuantity());
                            break;
                        }
                    }
                }

                if (edtQty.getText().toString().equalsIgnoreCase(""))
                    edtQty.setText(String.valueOf(0));

                // An empty field has just been set to 0 above, so plus counts up from 0 rather
                // than from the count left by an earlier press.
                int c = 0;
                if (!edtQty.getText().toString().equalsIgnoreCase("")) {
                    c = Integer.parseInt(edtQty.getText().toString());
                } else
                    c = count;

                // Worked example: sold 5, nothing staged, field "4": c is 4, below the cap, so
                // count becomes 5; pressing again finds c equal to 5, shows the maximum toast and
                // keeps 5. The cap uses the sold quantity, while Return later checks against qty,
                // which also subtracts earlier returns.
                if (c == Integer.parseInt(orderPojo.getItemQuantity()) - selectedQty) {
                    Toast.showShortToast(mActivity, getString(R.string.lbl_maximum_returned_quantity_reached));
                    // At the cap count takes the current value, so the field is rewritten
                    // unchanged.
                    count = c;
                } else
                    count = c + 1;

                edtQty.setText(String.valueOf(count));
                edtQty.setSelection(edtQty.getText().length());
                // Minus is enabled again after any plus press.
                ivQtyMinus.setEnabled(true);
            }
        });

        // Minus lowers the count by one and stops at 0; a blank field counts as 0. Example: "1"
        // becomes "0", and "0" stays "0".
        ivQtyMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int c = 0;
                if (!edtQty.getText().toString().equalsIgnoreCase("")) {
                    c = Integer.parseInt(edtQty.getText().toString());
                } else
                    c = 0;

                if (c > 0)
                    count = c - 1;
                else
                    count = 0;

                edtQty.setText(String.valueOf(count));
                edtQty.setSelection(edtQty.getText().length());
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without writing anything; anything staged earlier stays
                // staged.
                dialog.dismiss();
            }
        });

        // Return validates the typed quantity and, if it passes, stages the item under masterID
        // and closes the dialog; any failed check shows a toast and keeps the dialog open.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or spaces-only field falls through to the enter-quantity toast in the
                // final else branch.
                if (!edtQty.getText().toString().trim().equalsIgnoreCase("") && edtQty.getText().toString().trim().length() > 0) {
                    // Zero is refused first, then anything above qty, the returnable quantity
                    // worked out when this line was tapped. Example: qty "5" and input "6" shows
                    // the cannot-exceed toast; input "5" passes.
                    if (Double.parseDouble(edtQty.getText().toString()) == 0) {
                        Toast.showLongToast(mActivity, QPOS.res.getString(R.string.msg_quantity_must_be_greater_than_zero));
                    } else if (Double.parseDouble(edtQty.getText().toString()) > Double.parseDouble(qty)) {
                        Toast.showLongToast(mActivity, QPOS.res.getString(R.string.msg_return_quantity_can_not_be_greater_than_purchase_quantity));
                    } else {
                        // The accepted quantity is kept as an int and written as the staged row's
                        // ItemQuantity.
                        int itemCount = Integer.parseInt(edtQty.getText().toString().trim());

                        String tax1Id = "", tax1Type = "";
                        // From here the pricing repeats itemAmountCalculation, with the six slot
                        // lookups run fresh on every press.
                        String query1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                                "FROM ItemMaster As IM " +
                                "LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId " +
                                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                        DataHolder holder1 = QPOS.mDBAdapter.read(query1);
                        if (holder1 != null && holder1.getRow().size() > 0) {
                            if (holder1.getRow().get(0) != null) {
                                tax1Id = holder1.getRow().get(0).get("Tax1Id");
                                tax1Type = holder1.getRow().get(0).get("TaxType");
                            }
                        }

                        String tax2Id = "", tax2Type = "";
                        // Slots 2 to 6 repeat the lookup with their own id and percentage columns.
                        String query2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                                "FROM ItemMaster As IM " +
                                "LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId " +
                                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                        DataHolder holder2 = QPOS.mDBAdapter.read(query2);
                        if (holder2 != null && holder2.getRow().size() > 0) {
                            if (holder2.getRow().get(0) != null) {
                                tax2Id = holder2.getRow().get(0).get("Tax2Id");
                                tax2Type = holder2.getRow().get(0).get("TaxType");
                            }
                        }

                        String tax3Id = "", tax3Type = "";
                        String query3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                                "FROM ItemMaster As IM " +
                                "LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId " +
                                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                        DataHolder holder3 = QPOS.mDBAdapter.read(query3);
                        if (holder3 != null && holder3.getRow().size() > 0) {
                            if (holder3.getRow().get(0) != null) {
                                tax3Id = holder3.getRow().get(0).get("Tax3Id");
                                tax3Type = holder3.getRow().get(0).get("TaxType");
                            }
                        }

                        String tax4Id = "", tax4Type = "";
                        String query4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                                "FROM ItemMaster As IM " +
                                "LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId " +
                                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                        DataHolder holder4 = QPOS.mDBAdapter.read(query4);
                        if (holder4 != null && holder4.getRow().size() > 0) {
                            if (holder4.getRow().get(0) != null) {
                                tax4Id = holder4.getRow().get(0).get("Tax4Id");
                                tax4Type = holder4.getRow().get(0).get("TaxType");
                            }
                        }

                        String tax5Id = "", tax5Type = "";
                        String query5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                                "FROM ItemMaster As IM " +
                                "LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId " +
                                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                        DataHolder holder5 = QPOS.mDBAdapter.read(query5);
                        if (holder5 != null && holder5.getRow().size() > 0) {
                            if (holder5.getRow().get(0) != null) {
                                tax5Id = holder5.getRow().get(0).get("Tax5Id");
                                tax5Type = holder5.getRow().get(0).get("TaxType");
                            }
                        }

                        String tax6Id = "", tax6Type = "";
                        String query6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive " +
                                "FROM ItemMaster As IM " +
                                "LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId " +
                                "WHERE IM.ItemId = '" + orderPojo.getItemId() + "' AND TM.IsActive = '1'";
                        DataHolder holder6 = QPOS.mDBAdapter.read(query6);
                        if (holder6 != null && holder6.getRow().size() > 0) {
                            if (holder6.getRow().get(0) != null) {
                                tax6Id = holder6.getRow().get(0).get("Tax6Id");
                                tax6Type = holder6.getRow().get(0).get("TaxType");
                            }
                        }

                        // Other details
                        String queryItem = "SELECT * FROM InvoiceTrans WHERE ItemId = '" + orderPojo.getItemId() + "' AND MasterId = '" + orderPojo.getMasterId() + "'";
                        // Invoice line for this item, matched by item id and the invoice id in
                        // orderPojo's MasterId.
                        DataHolder itemHolder = QPOS.mDBAdapter.read(queryItem);

                        double baseAmount = 0;
                        double discountPercent = 0, discountAmount = 0, amountAfterDiscount = 0;
                        double tax1Percent = 0, assessableAmount1 = 0;
                        double tax2Percent = 0, assessableAmount2 = 0;
                        double tax3Percent = 0, assessableAmount3 = 0;
                        double tax4Percent = 0, assessableAmount4 = 0;
                        double tax5Percent = 0, assessableAmount5 = 0;
                        double tax6Percent = 0, assessableAmount6 = 0;
                        double tax1Amount = 0, tax2Amount = 0, tax3Amount = 0, tax4Amount = 0, tax5Amount = 0, tax6Amount = 0;
                        double amountBeforeTax = 0, amountAfterTax = 0;
                        String tax1Inclusive = "false", tax2Inclusive = "false", tax3Inclusive = "false";
                        String tax4Inclusive = "false", tax5Inclusive = "false", tax6Inclusive = "false";

                        String tax1Applicable = "false", tax2Applicable = "false", tax3Applicable = "false";
                        String tax4Applicable = "false", tax5Applicable = "false", tax6Applicable = "false";

                        double itemRate = 0;
                        // With no invoice line found, rate and discount stay 0 and the staged
                        // amounts are all 0.
                        if (itemHolder != null && itemHolder.getRow().size() > 0) {
                            discountPercent = Double.parseDouble(itemHolder.getRow().get(0).get("DiscountPercentage"));
                            itemRate = Double.parseDouble(itemHolder.getRow().get(0).get("ItemRate"));
                        } else {
                            itemRate = 0;
                            discountPercent = 0;
                        }
                        // The typed quantity drives baseAmount here; "2" at rate 250 gives 500.
                        baseAmount = Double.parseDouble(edtQty.getText().toString()) * itemRate;
                        discountAmount = utils.getDiscountAmount(baseAmount, discountPercent);
                        amountAfterDiscount = (baseAmount - discountAmount);

                        // A slot gets its percentage and inclusive flag only with a non-blank tax
                        // id and IsApplicable "true".
                        if (tax1Id != null && !tax1Id.equalsIgnoreCase("") && holder1 != null && holder1.getRow().size() > 0) {
                            if (holder1.getRow().get(0).get("IsApplicable") != null && !holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax1Percent = holder1.getRow().size() > 0 && holder1.getRow().get(0).get("Tax1Percentage") != null && !holder1.getRow().get(0).get("Tax1Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder1.getRow().get(0).get("Tax1Percentage")) : 0;
                                if (holder1.getRow().get(0).get("IsInclusive") != null && !holder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                                    tax1Inclusive = "true";
                                else
                                    tax1Inclusive = "false";
                            }
                        }

                        if (tax2Id != null && !tax2Id.equalsIgnoreCase("") && holder2 != null && holder2.getRow().size() > 0) {
                            if (holder2.getRow().get(0).get("IsApplicable") != null && !holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax2Percent = holder2.getRow().size() > 0 && holder2.getRow().get(0).get("Tax2Percentage") != null && !holder2.getRow().get(0).get("Tax2Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder2.getRow().get(0).get("Tax2Percentage")) : 0;
                                if (holder2.getRow().get(0).get("IsInclusive") != null && !holder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                                    tax2Inclusive = "true";
                                else
                                    tax2Inclusive = "false";
                            }
                        }

                        if (tax3Id != null && !tax3Id.equalsIgnoreCase("") && holder3 != null && holder3.getRow().size() > 0) {
                            if (holder3.getRow().get(0).get("IsApplicable") != null && !holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax3Percent = holder3.getRow().size() > 0 && holder3.getRow().get(0).get("Tax3Percentage") != null && !holder3.getRow().get(0).get("Tax3Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder3.getRow().get(0).get("Tax3Percentage")) : 0;
                                if (holder3.getRow().get(0).get("IsInclusive") != null && !holder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                                    tax3Inclusive = "true";
                                else
                                    tax3Inclusive = "false";
                            }
                        }

                        if (tax4Id != null && !tax4Id.equalsIgnoreCase("") && holder4 != null && holder4.getRow().size() > 0) {
                            if (holder4.getRow().get(0).get("IsApplicable") != null && !holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax4Percent = holder4.getRow().size() > 0 && holder4.getRow().get(0).get("Tax4Percentage") != null && !holder4.getRow().get(0).get("Tax4Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder4.getRow().get(0).get("Tax4Percentage")) : 0;
                                if (holder4.getRow().get(0).get("IsInclusive") != null && !holder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                                    tax4Inclusive = "true";
                                else
                                    tax4Inclusive = "false";
                            }
                        }

                        if (tax5Id != null && !tax5Id.equalsIgnoreCase("") && holder5 != null && holder5.getRow().size() > 0) {
                            if (holder5.getRow().get(0).get("IsApplicable") != null && !holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax5Percent = holder5.getRow().size() > 0 && holder5.getRow().get(0).get("Tax5Percentage") != null && !holder5.getRow().get(0).get("Tax5Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder5.getRow().get(0).get("Tax5Percentage")) : 0;
                                if (holder5.getRow().get(0).get("IsInclusive") != null && !holder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                                    tax5Inclusive = "true";
                                else
                                    tax5Inclusive = "false";
                            }
                        }

                        if (tax6Id != null && !tax6Id.equalsIgnoreCase("") && holder6 != null && holder6.getRow().size() > 0) {
                            if (holder6.getRow().get(0).get("IsApplicable") != null && !holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                                tax6Percent = holder6.getRow().size() > 0 && holder6.getRow().get(0).get("Tax6Percentage") != null && !holder6.getRow().get(0).get("Tax6Percentage").equalsIgnoreCase("") ? Double.parseDouble(holder6.getRow().get(0).get("Tax6Percentage")) : 0;
                                if (holder6.getRow().get(0).get("IsInclusive") != null && !holder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && holder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true"))
                                    tax6Inclusive = "true";
                                else
                                    tax6Inclusive = "false";
                            }
                        }

                        // Applicable flags take the stored text when non-blank, else stay "false".
                        if (holder1 != null && holder1.getRow().size() > 0) {
                            if (holder1.getRow().get(0).get("IsApplicable") != null && !holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax1Applicable = holder1.getRow().get(0).get("IsApplicable");
                        }

                        if (holder2 != null && holder2.getRow().size() > 0) {
                            if (holder2.getRow().get(0).get("IsApplicable") != null && !holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax2Applicable = holder2.getRow().get(0).get("IsApplicable");
                        }

                        if (holder3 != null && holder3.getRow().size() > 0) {
                            if (holder3.getRow().get(0).get("IsApplicable") != null && !holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax3Applicable = holder3.getRow().get(0).get("IsApplicable");
                        }

                        if (holder4 != null && holder4.getRow().size() > 0) {
                            if (holder4.getRow().get(0).get("IsApplicable") != null && !holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax4Applicable = holder4.getRow().get(0).get("IsApplicable");
                        }

                        if (holder5 != null && holder5.getRow().size() > 0) {
                            if (holder5.getRow().get(0).get("IsApplicable") != null && !holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax5Applicable = holder5.getRow().get(0).get("IsApplicable");
                        }

                        if (holder6 != null && holder6.getRow().size() > 0) {
                            if (holder6.getRow().get(0).get("IsApplicable") != null && !holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase(""))
                                tax6Applicable = holder6.getRow().get(0).get("IsApplicable");
                        }

                        // One assessable amount per slot, each computed against all six slots'
                        // settings.
                        assessableAmount1 = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
                        assessableAmount2 = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
                        assessableAmount3 = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
                        assessableAmount4 = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
                        assessableAmount5 = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);
                        assessableAmount6 = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percent, tax1Applicable, tax1Type, tax1Inclusive, tax1Percent, tax2Applicable, tax2Type, tax2Inclusive, tax2Percent, tax3Applicable, tax3Type, tax3Inclusive, tax3Percent, tax4Applicable, tax4Type, tax4Inclusive, tax4Percent, tax5Applicable, tax5Type, tax5Inclusive, tax5Percent, tax6Applicable, tax6Type, tax6Inclusive, tax6Percent);

                        // Any applicable CGST, SGST or IGST slot raises flag_gst.
                        boolean flag_gst = false;

                        if (holder1 != null && holder1.getRow().size() > 0 && holder1.getRow().get(0).get("IsApplicable") != null && holder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                            if (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST")) {
                                flag_gst = true;
                            }
                        }
                        if (holder2 != null && holder2.getRow().size() > 0 && holder2.getRow().get(0).get("IsApplicable") != null && holder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                            if (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST")) {
                                flag_gst = true;
                            }
                        }
                        if (holder3 != null && holder3.getRow().size() > 0 && holder3.getRow().get(0).get("IsApplicable") != null && holder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                            if (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST")) {
                                flag_gst = true;
                            }
                        }
                        if (holder4 != null && holder4.getRow().size() > 0 && holder4.getRow().get(0).get("IsApplicable") != null && holder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                            if (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST")) {
                                flag_gst = true;
                            }
                        }
                        if (holder5 != null && holder5.getRow().size() > 0 && holder5.getRow().get(0).get("IsApplicable") != null && holder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                            if (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST")) {
                                flag_gst = true;
                            }
                        }
                        if (holder6 != null && holder6.getRow().size() > 0 && holder6.getRow().get(0).get("IsApplicable") != null && holder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                            if (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST")) {
                                flag_gst = true;
                            }
                        }

                        // Under GST, VAT, ST and empty slots get a 0 base and so no tax.
                        if (flag_gst) {
                            if (tax1Id == null || tax1Id.equalsIgnoreCase(""))
                                assessableAmount1 = 0;
                            else if (tax1Type.equalsIgnoreCase("VAT") || (tax1Type.equalsIgnoreCase("ST")))
                                assessableAmount1 = 0;

                            if (tax2Id == null || tax2Id.equalsIgnoreCase(""))
                                assessableAmount2 = 0;
                            else if (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))
                                assessableAmount2 = 0;

                            if (tax3Id == null || tax3Id.equalsIgnoreCase(""))
                                assessableAmount3 = 0;
                            else if (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))
                                assessableAmount3 = 0;

                            if (tax4Id == null || tax4Id.equalsIgnoreCase(""))
                                assessableAmount4 = 0;
                            else if (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))
                                assessableAmount4 = 0;

                            if (tax5Id == null || tax5Id.equalsIgnoreCase(""))
                                assessableAmount5 = 0;
                            else if (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))
                                assessableAmount5 = 0;

                            if (tax6Id == null || tax6Id.equalsIgnoreCase(""))
                                assessableAmount6 = 0;
                            else if (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))
                                assessableAmount6 = 0;
                        }

                        // Slot tax is base times percentage over 100, e.g. 500 at 12% gives 60.
                        tax1Amount = ((assessableAmount1 * tax1Percent) / 100);
                        tax2Amount = ((assessableAmount2 * tax2Percent) / 100);
                        tax3Amount = ((assessableAmount3 * tax3Percent) / 100);
                        tax4Amount = ((assessableAmount4 * tax4Percent) / 100);
                        tax5Amount = ((assessableAmount5 * tax5Percent) / 100);
                        tax6Amount = ((assessableAmount6 * tax6Percent) / 100);

                        // Totals before and after tax; the second needs the tax amounts above.
                        amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percent, tax1Type, tax2Applicable, tax2Inclusive, tax2Percent, tax2Type, tax3Applicable, tax3Inclusive, tax3Percent, tax3Type, tax4Applicable, tax4Inclusive, tax4Percent, tax4Type, tax5Applicable, tax5Inclusive, tax5Percent, tax5Type, tax6Applicable, tax6Inclusive, tax6Percent, tax6Type);
                        amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

                        // Finds whether this return already has its header row so it is not
                        // inserted twice.
                        String query = "SELECT MasterId FROM SalesReturnTempMaster";
                        DataHolder dataHolder = QPOS.mDBAdapter.read(query);
                        if (dataHolder.getRow().size() > 0) {
                            for (int i = 0; i < dataHolder.getRow().size(); i++) {
                                if (dataHolder.getRow().get(i).get("MasterId") != null && dataHolder.getRow().get(i).get("MasterId").equalsIgnoreCase(masterID)) {
                                    flag_order_id_exist = true;
                                    break;
                                }
                            }
                        }

                        if (itemCount == 0) {
                            QPOS.mDBAdapter.delete("SalesReturnTempTrans", "Id =?", new String[]{orderPojo.getId()});
                        } else {
                            // Header present: only the item row goes in. Here ItemCode comes from
                            // orderPojo and ItemQuantity from the typed count, unlike the blank
                            // code in the other staging methods.
                            if (flag_order_id_exist) {
                                QPOS.mDBAdapter.insert("SalesReturnTempTrans",
                                        new String[]{"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemQuantity", "ItemRate", "ItemMRP", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
                                                "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
                                                "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
                                                "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                                                "AmountBeforeTax", "AmountAfterTax"},
                                        new String[]{UUID.randomUUID().toString(), invoiceId, masterID, orderPojo.getItemId(), orderPojo.getItemCode(), orderPojo.getItemName(), String.valueOf(itemCount), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemMRP())), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                                                String.valueOf(tax1Id), tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1), String.format("%." + SessionManager.getDecimal() + "f", tax1Percent), String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                                                String.valueOf(tax2Id), tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2), String.format("%." + SessionManager.getDecimal() + "f", tax2Percent), String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                                                String.valueOf(tax3Id), tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3), String.format("%." + SessionManager.getDecimal() + "f", tax3Percent), String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                                                String.valueOf(tax4Id), tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4), String.format("%." + SessionManager.getDecimal() + "f", tax4Percent), String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                                                String.valueOf(tax5Id), tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5), String.format("%." + SessionManager.getDecimal() + "f", tax5Percent), String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                                                String.valueOf(tax6Id), tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6), String.format("%." + SessionManager.getDecimal() + "f", tax6Percent), String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                                                String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)});
                            } else {
                                // First item of this return: the header row goes in first, stamped
                                // with the current user and one timestamp, then the item row.
                                Calendar calendar = Calendar.getInstance();
                                QPOS.mDBAdapter.insert("SalesReturnTempMaster",
                                        new String[]{"MasterId", "InvoiceId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber", "Remarks", "SubTotalAmount",
                                                "TotalBaseAmount", "TotalGrossAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount",
                                                "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount",
                                                "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount", "RoundOffAmount", "TotalAmount",
                                                "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate", "UpdatedBy", "UpdatedDate"},
                                        new String[]{masterID, invoiceId, "", customer_name, "", "", "", "", "00.00",
                                                "00.00", "00.00", String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), "00.00",
                                                "00.00", "00.00", "00.00", "00.00", "00.00", "00.00",
                                                "00.00", "00.00", "00.00", "00.00", "00.00", "00.00",
                                                SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime()), SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime()), SessionManager.getUserID(), QPOS.sdf.format(calendar.getTime())});
                                QPOS.mDBAdapter.insert("SalesReturnTempTrans",
                                        new String[]{"Id", "InvoiceId", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemQuantity", "ItemRate", "ItemMRP", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
                                                "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
                                                "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
                                                "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
                                                "AmountBeforeTax", "AmountAfterTax"},
                                        new String[]{UUID.randomUUID().toString(), invoiceId, masterID, orderPojo.getItemId(), orderPojo.getItemCode(), orderPojo.getItemName(), String.valueOf(itemCount), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemRate())), String.format("%." + SessionManager.getDecimal() + "f", Double.parseDouble(orderPojo.getItemMRP())), String.format("%." + SessionManager.getDecimal() + "f", baseAmount), String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", discountPercent), String.format("%." + SessionManager.getDecimal() + "f", discountAmount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount), String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
                                                String.valueOf(tax1Id), tax1Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1), String.format("%." + SessionManager.getDecimal() + "f", tax1Percent), String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),
                                                String.valueOf(tax2Id), tax2Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2), String.format("%." + SessionManager.getDecimal() + "f", tax2Percent), String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),
                                                String.valueOf(tax3Id), tax3Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3), String.format("%." + SessionManager.getDecimal() + "f", tax3Percent), String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),
                                                String.valueOf(tax4Id), tax4Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4), String.format("%." + SessionManager.getDecimal() + "f", tax4Percent), String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),
                                                String.valueOf(tax5Id), tax5Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5), String.format("%." + SessionManager.getDecimal() + "f", tax5Percent), String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),
                                                String.valueOf(tax6Id), tax6Inclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6), String.format("%." + SessionManager.getDecimal() + "f", tax6Percent), String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
                                                String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax), String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)});
                            }
                        }

                        // The staged list is re-read before the dialog closes so the badge and the
                        // next duplicate check see the new row.
                        selectedReturnItemList = getSelectedProductsFromDatabase(masterID);
                        if (selectedReturnItemList != null && selectedReturnItemList.size() > 0) {
                            if (selectedReturnItemList.size() > 9)
                                tvCartItem.setText("" + selectedReturnItemList.size());
                            else
                                tvCartItem.setText("0" + selectedReturnItemList.size());
                        }

                        // Closing only on success keeps the typed value on screen when a check
                        // fails.
                        dialog.dismiss();
                    }
                } else {
                    // Shown when the quantity field is blank; nothing is written.
                    Toast.showLongToast(mActivity, QPOS.res.getString(R.string.msg_enter_quantity));
                }
            }
        });
    }
}
