/*
 * Builds a sales order from the local database. Active items are listed with plus/minus quantity
 * controls, and the chosen quantities are written as OrderTrans lines under an OrderMaster row.
 * Quantities live on the DtItemList objects in filteredItemList. The Add to Cart and Proceed
 * handlers walk that list, price each selected line with the order's discount and up to six tax
 * slots through Utils, and then take one of three paths: update the item's existing line, insert a
 * new line, or create the master row first. orderID, QTY and selectedItemList are read and reset
 * here but not declared here. They are cleared when the order is abandoned, confirmed by the cart
 * screen with request code 1, or the activity is destroyed.
 */
package com.gartetro.qpos_mobile.activities;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.custom.ClickListener;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.CategoryPojo;
import com.gartetro.qpos_mobile.pojo.DtItemList;
import com.gartetro.qpos_mobile.pojo.OrderPojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * Working state is kept in fields so the anonymous click handlers, the adapter, the quantity
 * watcher and the filter can all reach it. The item list needs active CategoryMaster and
 * ItemMaster rows before anything can be selected or saved.
 */
public class SalesOrderActivity extends BaseAppCompatActivity implements Constants {
	/**
	 * Refers to this activity as a Context inside anonymous listeners, where plain this would mean
	 * the listener itself. It is set in onCreate before any listener is attached, so every toast
	 * and intent built in a handler has a non-null context.
	 */
	private SalesOrderActivity mActivity ;
	private ImageView ivBack, ivCart;
	private TextView tvAddToCart, tvProceed, tvCartItem, tvCustomerName;
	/**
	 * Every discount amount, assessable base, before-tax and after-tax total, and reload of an
	 * order's saved lines in this class goes through this helper. It is created once in onCreate
	 * and reused by both save handlers.
	 */
	private Utils utils;
	private RecyclerView listCategory;
	private RecyclerView listItems;
	private EditText edtSearch;
	/**
	 * Holds one string map per item, built by the ItemAdapter constructor in the order of the list
	 * it was given. QTYListener replaces the map at a row's position whenever that row's quantity
	 * text changes. Missing values become empty text or defaults such as "00.00", "0.0" and
	 * "false", so readers never see null for a known key.
	 */
	private ArrayList<HashMap<String, String>> filledData;
	/**
	 * Written as OrderType on every OrderMaster row this screen creates; nothing in this class
	 * changes it.
	 */
	private String order_type = "TA";
	/**
	 * Customer name and number are filled from the launching intent in receiveIntent. They are
	 * stored on a new OrderMaster row and passed on to SelectedProductListActivity. Both stay
	 * empty when the extras are absent.
	 */
	private String customer_name = "";
	private String customer_number = "";
	/**
	 * Scratch quantity shared by every row. onBindViewHolder and the plus/minus handlers write it
	 * just before putting it into a quantity box, so its value only means something right after
	 * one of those writes.
	 */
	private int count = 0;
	/**
	 * Replaced each time a populateItemList overload finishes reading items. The search watcher
	 * checks it for null because text can be typed before any item has loaded.
	 */
	private ItemAdapter itemAdapter;
	/**
	 * Index into the orderList read inside a save handler, pointing at the existing OrderTrans
	 * line of the item being added. It is only meaningful while flag_update is true, and it is
	 * used both to read the stored quantity and as the Id for the update.
	 */
	private int updatePosition = -1;
	/**
	 * True while the item being saved already has a line in the current order. Because it is a
	 * field and not a local, it must be cleared after use. That happens right after the OrderTrans
	 * update in both handlers and in the clear-order dialog; otherwise the next item would be
	 * routed to the update path.
	 */
	private boolean flag_update = false;
	/**
	 * Becomes true once orderID is found in OrderMaster. Only the clear-order dialog sets it back,
	 * so after the first line of an order is saved, every later line goes to the update-or-insert
	 * branch and no second master row is created for the same id.
	 */
	private boolean flag_order_id_exist = false;


	/**
	 * The list the adapter shows and the save handlers read quantities from. The ItemAdapter
	 * constructor points it at the same list object as categoriesItemList. After a search,
	 * publishResults swaps in a new list of the matching items, which are the same DtItemList
	 * objects. A quantity set in a filtered view is therefore also on the item in the full list.
	 */
	private ArrayList<DtItemList> filteredItemList = null;
	/**
	 * Every item loaded for the screen, with adjacent repeats of an item id dropped. ItemFilter
	 * always filters from this full list, so shortening or clearing the search text brings rows
	 * back.
	 */
	private ArrayList<DtItemList> categoriesItemList = null;

	/**
	 * Sets up the full-screen layout and reads the order-id and customer extras. When an order id
	 * is present, that order's saved lines are reloaded. Then the items of every active category
	 * are loaded and the Add to Cart, Proceed, cart, search and back handlers are wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; Android rejects window features
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sales_order);
		mActivity = this;

		utils = new Utils();

		// Views are bound before receiveIntent, which writes to tvCustomerName, and before any
		// listener is attached, since every handler below uses these fields.
		findViews();

		// When the order_id extra is absent, orderID keeps its current value. The resets elsewhere
		// in this class set it to an empty string, which the save handlers read as "no order yet".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("order_id")) {
				orderID = bundle.getString("order_id");
			}
		}

		receiveIntent();

		// A non-empty id means an existing order is being reopened. Its saved lines are read back
		// so the cart badge in onResume and the cart icon reflect them before anything new is
		// added.
		if (orderID != null && !orderID.equalsIgnoreCase("")) {

			selectedItemList.clear();

			// The returned list replaces the previous object instead of being copied into it, so
			// any other reference to the old list no longer sees updates.
			selectedItemList = utils.getSelectedProductsFromDatabase(orderID);
		}


		// Uses the one-argument overload, which shows the items of every active category in one
		// list. A null category list, from no active rows or a read error, makes it return without
		// building an adapter, so the list stays empty.
		populateItemList(getCategoryListFromDatabase());

		// Saves every row with a positive quantity as an order line. For each such item it prices
		// the line, writes it, sets the row back to 0 and reloads selectedItemList. After the loop
		// it refreshes the cart badge or asks the user to pick an item. Nothing at all happens
		// when filteredItemList is null or empty, for example when the search matches no item.
		tvAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only rows of the current filtered list are considered, so quantities on items
				// hidden by the search are not saved by this tap.
				if (filteredItemList != null && filteredItemList.size() > 0) {
					boolean isAdded = false;
					for (int i = 0; i < filteredItemList.size(); i++) {
						// A null quantity or one of 0 or less skips the row, so an item is added
						// only when its box holds at least 1.
						if (filteredItemList.get(i).getQTY() == null || filteredItemList.get(i).getQTY() <= 0) {

						} else {

							// Stays 0 for a brand-new order. For an existing order it becomes the
							// master's TotalDiscountPercentage, so new lines carry the same
							// discount as the rest of the order.
							double discountPercentage = 0;

							// An empty orderID means no order exists yet. A random UUID becomes
							// the id for this line and every later line in the same pass, and the
							// OrderMaster row for it is created further down once the id is not
							// found in the table.
							if (orderID.equalsIgnoreCase("")) {
								orderID = UUID.randomUUID().toString();
							} else {
								try {
									// sqlEscapeString returns the id wrapped in single quotes with
									// inner quotes doubled, so it forms a complete SQL literal. A
									// null or unparsable TotalDiscountPercentage throws inside the
									// try and leaves the discount at 0.
									String query = "SELECT TotalDiscountPercentage FROM OrderMaster WHERE OrderId = " + DatabaseUtils.sqlEscapeString(orderID);
									DataHolder dataHolder = QPOS.mDBAdapter.read(query);
									if (dataHolder != null && dataHolder.getRow().size() > 0) {
										discountPercentage = Double.parseDouble(dataHolder.getRow().get(0).get("TotalDiscountPercentage"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							Logg.e("Order ID", " ==> " + orderID);

							// The order's lines are re-read for every item, so a line written
							// earlier, in this pass or a previous one, is found and the item's
							// quantity merges into it.
							ArrayList<OrderPojo> orderList = utils.getSelectedProductsFromDatabase(orderID);

							// Lines are matched to the item by item id, ignoring case. The first
							// match wins; its index goes to updatePosition and the update path is
							// chosen below.
							if (orderList.size() > 0) {
								for (int j = 0; j < orderList.size(); j++) {
									if (orderList.get(j).getItemId().equalsIgnoreCase(filteredItemList.get(i).getItemId())) {
										flag_update = true;
										updatePosition = j;
										break;
									}
								}
							}

							// For an item already in the order, the stored quantity and the newly
							// selected one are added. A line holding 3 plus a row showing 2 gives
							// QTY 5, and that line is rewritten instead of a second line being
							// inserted.
							if (flag_update) {
								try {
									// The stored quantity is read by the line's own Id, and both
									// read failures and parse failures are caught and printed
									// here.
									String query = "SELECT ItemQuantity FROM OrderTrans WHERE Id = " + DatabaseUtils.sqlEscapeString(orderList.get(updatePosition).getId());
									DataHolder dataHolder1 = null;

									dataHolder1 = QPOS.mDBAdapter.read(query);
									if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
										if (!dataHolder1.getRow().get(0).get("ItemQuantity").equalsIgnoreCase("")) {
											QTY = Integer.parseInt(dataHolder1.getRow().get(0).get("ItemQuantity")) + filteredItemList.get(i).getQTY();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// A line that is new to the order takes exactly the row's
								// quantity.
								QTY = filteredItemList.get(i).getQTY();
							}

							// The gross amount uses the total quantity. With price 120 and QTY 5
							// it is 600, and the order's discount percentage is applied to that
							// whole amount. If getDiscountAmount returns 60, amountAfterDiscount
							// is 540, and this figure feeds every tax base below.
							double grossAmount = filteredItemList.get(i).getItemPrice() * QTY;

							double discountAmount = utils.getDiscountAmount(grossAmount, discountPercentage);

							double amountAfterDiscount = grossAmount - discountAmount;

							// Six tax slots mirror Tax1 to Tax6 on ItemMaster. Each slot has an
							// id, type, inclusive flag, assessable base, percentage and amount.
							// Empty strings and zeros are what a slot keeps when it has no active
							// tax, and those are the values saved for it.
							String tax1Id = "";
							String tax1Type = "";
							// Deliberately left unassigned. Every path of the if/else ladder below
							// assigns it, which Java requires before it is used in the calls and
							// inserts.
							String tax1Inclusive;
							double tax1Assessable = 0;
							double tax1Percentage = 0;
							double tax1Amount = 0;

							String tax2Id = "";
							String tax2Type = "";
							String tax2Inclusive;
							double tax2Assessable = 0;
							double tax2Percentage = 0;
							double tax2Amount = 0;

							String tax3Id = "";
							String tax3Type = "";
							String tax3Inclusive;
							double tax3Assessable = 0;
							double tax3Percentage = 0;
							double tax3Amount = 0;

							String tax4Id = "";
							String tax4Type = "";
							String tax4Inclusive;
							double tax4Assessable = 0;
							double tax4Percentage = 0;
							double tax4Amount = 0;

							String tax5Id = "";
							String tax5Type = "";
							String tax5Inclusive;
							double tax5Assessable = 0;
							double tax5Percentage = 0;
							double tax5Amount = 0;

							String tax6Id = "";
							String tax6Type = "";
							String tax6Inclusive;
							double tax6Assessable = 0;
							double tax6Percentage = 0;
							double tax6Amount = 0;

							// The WHERE test on TM.IsActive removes the row whenever the slot's
							// tax id has no active TaxMaster match. In that case dataHolder1 comes
							// back with no rows and the slot keeps its empty id and type. The item
							// id is placed between single quotes in the SQL text.
							String selectQuery1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" +
									" AND TM.IsActive = '1'";
							// Only Tax1Id and TaxType are taken at this point. IsApplicable and
							// IsInclusive are read from the same holder further down. The rate
							// used later comes from the loaded DtItemList, not from the
							// IM.Tax1Percentage column here.
							DataHolder dataHolder1 = QPOS.mDBAdapter.read(selectQuery1);
							if (dataHolder1 != null && dataHolder1.getRow().size() > 0 && dataHolder1.getRow().get(0) != null) {
								tax1Id = dataHolder1.getRow().get(0).get("Tax1Id");
								tax1Type = dataHolder1.getRow().get(0).get("TaxType");
							}

							// Slots 2 to 6 repeat the slot-1 query against their own column. Each
							// is a separate read, so saving one item costs six tax queries on top
							// of the order lookups.
							String selectQuery2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder2 = QPOS.mDBAdapter.read(selectQuery2);
							if (dataHolder2 != null && dataHolder2.getRow().size() > 0 && dataHolder2.getRow().get(0) != null) {
								tax2Id = dataHolder2.getRow().get(0).get("Tax2Id");
								tax2Type = dataHolder2.getRow().get(0).get("TaxType");
							}

							String selectQuery3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder3 = QPOS.mDBAdapter.read(selectQuery3);
							if (dataHolder3 != null && dataHolder3.getRow().size() > 0 && dataHolder3.getRow().get(0) != null) {
								tax3Id = dataHolder3.getRow().get(0).get("Tax3Id");
								tax3Type = dataHolder3.getRow().get(0).get("TaxType");
							}

							String selectQuery4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder4 = QPOS.mDBAdapter.read(selectQuery4);
							if (dataHolder4 != null && dataHolder4.getRow().size() > 0 && dataHolder4.getRow().get(0) != null) {
								tax4Id = dataHolder4.getRow().get(0).get("Tax4Id");
								tax4Type = dataHolder4.getRow().get(0).get("TaxType");
							}

							String selectQuery5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1' ";
							DataHolder dataHolder5 = QPOS.mDBAdapter.read(selectQuery5);
							if (dataHolder5 != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0) != null) {
								tax5Id = dataHolder5.getRow().get(0).get("Tax5Id");
								tax5Type = dataHolder5.getRow().get(0).get("TaxType");
							}

							String selectQuery6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder6 = QPOS.mDBAdapter.read(selectQuery6);
							if (dataHolder6 != null && dataHolder6.getRow().size() > 0 && dataHolder6.getRow().get(0) != null) {
								tax6Id = dataHolder6.getRow().get(0).get("Tax6Id");
								tax6Type = dataHolder6.getRow().get(0).get("TaxType");
							}

							// Decides slot 1's rate and inclusive flag. The rate is set only when
							// the slot has an id, a row, and IsApplicable equal to "true" in any
							// case. Inclusive becomes "true" only when IsInclusive also reads
							// "true". Every other path leaves the rate at 0 and inclusive at
							// "false", so a non-applicable tax contributes nothing.
							if (tax1Id != null && !tax1Id.equalsIgnoreCase("")) {
								if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
									if (dataHolder1.getRow().get(0).get("IsApplicable") != null && !dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											// The rate comes from the item as loaded into the
											// list, and a null rate counts as 0.
											tax1Percentage = filteredItemList.get(i).getTax1Percentage() != null ? filteredItemList.get(i).getTax1Percentage() : 0;
											if (dataHolder1.getRow().get(0).get("IsInclusive") != null && !dataHolder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax1Inclusive = "true";
												} else {
													tax1Inclusive = "false";
												}
											} else {
												tax1Inclusive = "false";
											}
										} else {
											tax1Inclusive = "false";
										}
									} else {
										tax1Inclusive = "false";
									}
								} else {
									tax1Inclusive = "false";
								}
							} else {
								tax1Inclusive = "false";
							}


							// Slot 2 follows the slot-1 rule: a rate only when applicable,
							// inclusive only when both stored flags read "true".
							if (tax2Id != null && !tax2Id.equalsIgnoreCase("")) {
								if (dataHolder2 != null && dataHolder2.getRow().size() > 0) {
									if (dataHolder2.getRow().get(0).get("IsApplicable") != null && !dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax2Percentage = filteredItemList.get(i).getTax2Percentage() != null ? filteredItemList.get(i).getTax2Percentage() : 0;
											if (dataHolder2.getRow().get(0).get("IsInclusive") != null && !dataHolder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax2Inclusive = "true";
												} else {
													tax2Inclusive = "false";
												}
											} else {
												tax2Inclusive = "false";
											}
										} else {
											tax2Inclusive = "false";
										}
									} else {
										tax2Inclusive = "false";
									}
								} else {
									tax2Inclusive = "false";
								}
							} else {
								tax2Inclusive = "false";
							}


							if (tax3Id != null && !tax3Id.equalsIgnoreCase("")) {
								if (dataHolder3 != null && dataHolder3.getRow().size() > 0) {
									if (dataHolder3.getRow().get(0).get("IsApplicable") != null && !dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax3Percentage = filteredItemList.get(i).getTax3Percentage() != null ? filteredItemList.get(i).getTax3Percentage() : 0;
											if (dataHolder3.getRow().get(0).get("IsInclusive") != null && !dataHolder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax3Inclusive = "true";
												} else {
													tax3Inclusive = "false";
												}
											} else {
												tax3Inclusive = "false";
											}
										} else {
											tax3Inclusive = "false";
										}
									} else {
										tax3Inclusive = "false";
									}
								} else {
									tax3Inclusive = "false";
								}
							} else {
								tax3Inclusive = "false";
							}


							if (tax4Id != null && !tax4Id.equalsIgnoreCase("")) {
								if (dataHolder4 != null && dataHolder4.getRow().size() > 0) {
									if (dataHolder4.getRow().get(0).get("IsApplicable") != null && !dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax4Percentage = filteredItemList.get(i).getTax4Percentage() != null ? filteredItemList.get(i).getTax4Percentage() : 0;
											if (dataHolder4.getRow().get(0).get("IsInclusive") != null && !dataHolder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax4Inclusive = "true";
												} else {
													tax4Inclusive = "false";
												}
											} else {
												tax4Inclusive = "false";
											}
										} else {
											tax4Inclusive = "false";
										}
									} else {
										tax4Inclusive = "false";
									}
								} else {
									tax4Inclusive = "false";
								}
							} else {
								tax4Inclusive = "false";
							}

							if (tax5Id != null && !tax5Id.equalsIgnoreCase("")) {
								if (dataHolder5 != null && dataHolder5.getRow().size() > 0) {
									if (dataHolder5.getRow().get(0).get("IsApplicable") != null && !dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax5Percentage = filteredItemList.get(i).getTax5Percentage() != null ? filteredItemList.get(i).getTax5Percentage() : 0;
											if (dataHolder5.getRow().get(0).get("IsInclusive") != null && !dataHolder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax5Inclusive = "true";
												} else {
													tax5Inclusive = "false";
												}
											} else {
												tax5Inclusive = "false";
											}
										} else {
											tax5Inclusive = "false";
										}
									} else {
										tax5Inclusive = "false";
									}
								} else {
									tax5Inclusive = "false";
								}
							} else {
								tax5Inclusive = "false";
							}


							// Slot 6 uses the same ladder; an empty or missing id sends it
							// straight to inclusive "false" with a 0 rate.
							if (tax6Id != null && !tax6Id.equalsIgnoreCase("")) {


								if (dataHolder6 != null && dataHolder6.getRow().size() > 0) {
									if (dataHolder6.getRow().get(0).get("IsApplicable") != null && !dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax6Percentage = filteredItemList.get(i).getTax6Percentage() != null ? filteredItemList.get(i).getTax6Percentage() : 0;
											if (dataHolder6.getRow().get(0).get("IsInclusive") != null && !dataHolder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax6Inclusive = "true";
												} else {
													tax6Inclusive = "false";
												}
											} else {
												tax6Inclusive = "false";
											}
										} else {
											tax6Inclusive = "false";
										}
									} else {
										tax6Inclusive = "false";
									}
								} else {
									tax6Inclusive = "false";
								}
							} else {
								tax6Inclusive = "false";
							}

							// Each applicable string defaults to "false" and otherwise copies
							// IsApplicable exactly as stored, so it can hold any non-empty text.
							// The checks that matter compare it with "true", ignoring case.
							String tax1Applicable = "false";
							String tax2Applicable = "false";
							String tax3Applicable = "false";
							String tax4Applicable = "false";
							String tax5Applicable = "false";
							String tax6Applicable = "false";

							if (dataHolder1 != null && dataHolder1.getRow().size() > 0 && dataHolder1.getRow().get(0).get("IsApplicable") != null && !dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax1Applicable = dataHolder1.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder2 != null && dataHolder2.getRow().size() > 0 && dataHolder2.getRow().get(0).get("IsApplicable") != null && !dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax2Applicable = dataHolder2.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder3 != null && dataHolder3.getRow().size() > 0 && dataHolder3.getRow().get(0).get("IsApplicable") != null && !dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax3Applicable = dataHolder3.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder4 != null && dataHolder4.getRow().size() > 0 && dataHolder4.getRow().get(0).get("IsApplicable") != null && !dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax4Applicable = dataHolder4.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder5 != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0).get("IsApplicable") != null && !dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax5Applicable = dataHolder5.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder6 != null && dataHolder6.getRow().size() > 0 && dataHolder6.getRow().get(0).get("IsApplicable") != null && !dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax6Applicable = dataHolder6.getRow().get(0).get("IsApplicable");
							}

							// Each slot's assessable base is computed from the post-discount
							// amount, the slot's own type, inclusive flag and rate, and then the
							// applicable, type, inclusive and rate values of all six slots. The
							// six calls differ only in which slot is passed in the second to
							// fourth arguments, so Utils sees the whole tax set for every slot.
							tax1Assessable = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax2Assessable = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax3Assessable = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax4Assessable = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax5Assessable = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax6Assessable = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);


							// flag_gst turns true when any applicable slot has type CGST, SGST or
							// IGST, compared ignoring case.
							boolean flag_gst = false;

							// A slot that returned no row cannot set the flag, because the size
							// check fails before its type is compared.
							if (dataHolder1 != null && dataHolder1.getRow().size() > 0 && dataHolder1.getRow().get(0).get("IsApplicable") != null && dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder2 != null && dataHolder2.getRow().size() > 0 && dataHolder2.getRow().get(0).get("IsApplicable") != null && dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder3 != null && dataHolder3.getRow().size() > 0 && dataHolder3.getRow().get(0).get("IsApplicable") != null && dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder4 != null && dataHolder4.getRow().size() > 0 && dataHolder4.getRow().get(0).get("IsApplicable") != null && dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder5 != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0).get("IsApplicable") != null && dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder6 != null && dataHolder6.getRow().size() > 0 && dataHolder6.getRow().get(0).get("IsApplicable") != null && dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							// With GST applied, taxes without an id or of VAT / ST type get no assessable amount
							if (flag_gst) {
								// For example, an item with an applicable CGST slot and a VAT slot
								// keeps its CGST base, but the VAT slot's base drops to 0, and so
								// does the amount computed for it below.
								if (tax1Id == null || tax1Id.equalsIgnoreCase("") || tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST")) {
									tax1Assessable = 0;
								}
								if (tax2Id == null || tax2Id.equalsIgnoreCase("") || tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST")) {
									tax2Assessable = 0;
								}
								if (tax3Id == null || tax3Id.equalsIgnoreCase("") || tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST")) {
									tax3Assessable = 0;
								}
								if (tax4Id == null || tax4Id.equalsIgnoreCase("") || tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST")) {
									tax4Assessable = 0;
								}
								if (tax5Id == null || tax5Id.equalsIgnoreCase("") || tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST")) {
									tax5Assessable = 0;
								}
								if (tax6Id == null || tax6Id.equalsIgnoreCase("") || tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST")) {
									tax6Assessable = 0;
								}
							}

							// Each tax amount is a plain percentage of its base: a base of 540 at
							// 9 gives 48.6. Slots whose rate stayed 0 give 0 whatever their base.
							tax1Amount = (tax1Assessable * tax1Percentage) / 100;
							tax2Amount = (tax2Assessable * tax2Percentage) / 100;
							tax3Amount = (tax3Assessable * tax3Percentage) / 100;
							tax4Amount = (tax4Assessable * tax4Percentage) / 100;
							tax5Amount = (tax5Assessable * tax5Percentage) / 100;
							tax6Amount = (tax6Assessable * tax6Percentage) / 100;

							// Both totals come from Utils using the post-discount amount and every
							// slot's applicable, inclusive and type values. The before-tax call
							// takes the rates and the after-tax call takes the amounts just
							// computed, so the per-slot amounts have to be final before these
							// calls.
							double amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percentage, tax1Type, tax2Applicable, tax2Inclusive, tax2Percentage, tax2Type, tax3Applicable, tax3Inclusive, tax3Percentage, tax3Type, tax4Applicable, tax4Inclusive, tax4Percentage, tax4Type, tax5Applicable, tax5Inclusive, tax5Percentage, tax5Type, tax6Applicable, tax6Inclusive, tax6Percentage, tax6Type);

							double amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

							// Reads every OrderMaster id and scans them in memory, ignoring case,
							// to learn whether this order already has a master row. The result is
							// kept in flag_order_id_exist.
							DataHolder dataHolder = QPOS.mDBAdapter.read("SELECT OrderId FROM OrderMaster");

							if (dataHolder.getRow().size() > 0) {
								for (int j = 0; j < dataHolder.getRow().size(); j++) {
									if (dataHolder.getRow().get(j).get("OrderId") != null && dataHolder.getRow().get(j).get("OrderId").equalsIgnoreCase(orderID)) {
										flag_order_id_exist = true;
										break;
									}
								}
							}

							// Three outcomes: existing order with a line for this item, update
							// that line; existing order without one, insert a line; no master row
							// yet, create the master and then insert the line.
							if (flag_order_id_exist) {
								if (flag_update) {
									// The update targets the existing line through its Id and
									// rewrites the quantity, amounts and all tax columns; item
									// code, name, rate, MRP and image keep their stored values.
									// Each number is formatted with SessionManager.getDecimal()
									// decimal places, so with 2 places 48.6 is stored as "48.60".
									QPOS.mDBAdapter.update("OrderTrans", new String[]{"ItemQuantity", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
													"Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount",
													"Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
													"Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
													"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
													"Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount",
													"Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
													"AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},
											new String[]{
													String.valueOf(QTY),
													String.format("%." + SessionManager.getDecimal() + "f", grossAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
													String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),

													String.valueOf(tax1Id),
													tax1Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax1Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),

													String.valueOf(tax2Id),
													tax2Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax2Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),

													String.valueOf(tax3Id),
													tax3Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax3Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),

													String.valueOf(tax4Id),
													tax4Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax4Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),

													String.valueOf(tax5Id),
													tax5Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax5Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),

													String.valueOf(tax6Id),
													tax6Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax6Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),

													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
													"", // LINE ITEM REMARKS
											}, "Id =?", new String[]{orderList.get(updatePosition).getId()}
									);

									// Cleared here so the next selected item is not treated as
									// another update of this line.
									flag_update = false;
								} else {
									// A new line gets its own random Id and points to the order
									// through MasterId. Amount holds the gross amount, BaseAmount
									// the before-tax amount, and both AmountAfterDiscount and
									// DisplayAmount the post-discount amount. Rate and MRP are
									// taken from the loaded item.
									QPOS.mDBAdapter.insert("OrderTrans",
											new String[]{"Id", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate", "ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
													"Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount",
													"Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
													"Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
													"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
													"Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount",
													"Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
													"AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},

											new String[]{
													UUID.randomUUID().toString(),
													orderID,
													filteredItemList.get(i).getItemId(),
													filteredItemList.get(i).getItemCode(),
													filteredItemList.get(i).getItemName(),
													filteredItemList.get(i).getItemDescription(),
													String.valueOf(QTY),
													String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getItemPrice()),
													String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getMRP()),
													filteredItemList.get(i).getItemImage(),
													"", // TYPE
													String.format("%." + SessionManager.getDecimal() + "f", grossAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
													String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),

													String.valueOf(tax1Id),
													tax1Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax1Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),

													String.valueOf(tax2Id),
													tax2Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax2Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),

													String.valueOf(tax3Id),
													tax3Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax3Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),

													String.valueOf(tax4Id),
													tax4Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax4Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),

													String.valueOf(tax5Id),
													tax5Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax5Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),

													String.valueOf(tax6Id),
													tax6Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax6Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
													"", // LINE ITEM REMARKS
											}
									);
								}
							} else {
								// First line of a new order: the master row is written before the
								// line, so the order exists in OrderMaster by the time its first
								// OrderTrans row refers to it through MasterId.
								Calendar calendar = Calendar.getInstance();

								// The hold number continues from the HoldNumber of the last row
								// the read returns. A last value of 7 gives 8; no rows or an empty
								// value give 1. A non-numeric value makes Integer.parseInt throw,
								// and no catch in this handler surrounds it.
								int holdNumber = 1;

								DataHolder holdNumberHolder = QPOS.mDBAdapter.read("SELECT HoldNumber FROM OrderMaster");

								if (holdNumberHolder.getRow().size() > 0) {
									if (holdNumberHolder.getRow().get(holdNumberHolder.getRow().size() - 1).get("HoldNumber").equalsIgnoreCase("")) {
										holdNumber = 1;
									} else {
										holdNumber = Integer.parseInt(holdNumberHolder.getRow().get(holdNumberHolder.getRow().size() - 1).get("HoldNumber")) + 1;
									}
								} else {
									holdNumber = 1;
								}

								// Totals are stored as "00.00" except the discount percentage, the
								// discount amount and the post-discount amount, which come from
								// this first line. HoldNote reads "ORD - " plus the hold number.
								// The discount, created and updated stamps all use the current
								// user id and the same moment formatted by QPOS.sdf.
								QPOS.mDBAdapter.insert("OrderMaster",
										new String[]{"OrderId", "OrderType", "HoldNumber", "HoldNote", "FloorId", "TableId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber", "Remarks", "SubTotalAmount", "TotalBaseAmount", "TotalGrossAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount", "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount", "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount", "RoundOffAmount", "TotalAmount", "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate", "UpdatedBy", "UpdatedDate"},
										new String[]{
												orderID,
												order_type,
												String.valueOf(holdNumber),
												"ORD - " + holdNumber,
												"",
												"",
												"",
												customer_name,
												"",
												customer_number,
												"",
												"", // REMARKS
												"00.00",//SUB TOTAL AMOUNT
												"00.00",//TOTAL BASE AMOUNT
												"00.00",//TOTAL GROSS AMOUNT
												String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),//DISCOUNT PERCENTAGE
												String.format("%." + SessionManager.getDecimal() + "f", discountAmount),//DISCOUNT AMOUNT
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),//AMOUNT AFTER DISCOUNT
												"00.00",
												"00.00", // TAX 1 AMOUNT
												"00.00", // TAX 2 AMOUNT
												"00.00", // TAX 3 AMOUNT
												"00.00", // TAX 4 AMOUNT
												"00.00", // TAX 5 AMOUNT
												"00.00", // TAX 6 AMOUNT
												"00.00", // AMOUNT BEFORE TAX
												"00.00",
												"00.00",
												"00.00",
												"00.00",
												"00.00",//TOTAL AMOUNT
												SessionManager.getUserID(),
												QPOS.sdf.format(calendar.getTime()),
												SessionManager.getUserID(),
												QPOS.sdf.format(calendar.getTime()),
												SessionManager.getUserID(),
												QPOS.sdf.format(calendar.getTime())
										}
								);

								// Same line insert as for an existing order that lacks this item,
								// written right after the master row so the order never has a
								// master without a line from this pass.
								QPOS.mDBAdapter.insert("OrderTrans",
										new String[]{"Id", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate", "ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
												"Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount",
												"Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
												"Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
												"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
												"Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount",
												"Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
												"AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},

										new String[]{
												UUID.randomUUID().toString(),
												orderID,
												filteredItemList.get(i).getItemId(),
												filteredItemList.get(i).getItemCode(),
												filteredItemList.get(i).getItemName(),
												filteredItemList.get(i).getItemDescription(),
												String.valueOf(QTY),
												String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getItemPrice()),
												String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getMRP()),
												filteredItemList.get(i).getItemImage(),
												"", // TYPE
												String.format("%." + SessionManager.getDecimal() + "f", grossAmount),
												String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
												String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
												String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),

												String.valueOf(tax1Id),
												tax1Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax1Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),

												String.valueOf(tax2Id),
												tax2Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax2Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),

												String.valueOf(tax3Id),
												tax3Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax3Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),

												String.valueOf(tax4Id),
												tax4Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax4Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),

												String.valueOf(tax5Id),
												tax5Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax5Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),

												String.valueOf(tax6Id),
												tax6Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax6Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
												String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
												"", // LINE ITEM REMARKS
										}
								);
							}

							// Re-read after every line, so its size counts the lines now stored,
							// not the rows selected on screen. An item merged into an existing
							// line therefore leaves the count unchanged.
							selectedItemList.clear();
							selectedItemList = utils.getSelectedProductsFromDatabase(orderID);

							if (selectedItemList.size() > 0) {
								// This toast appears once per line written, and one more follows
								// after the loop.
								Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));
								isAdded = true;
							}

							// Setting the row back to 0 stops a second tap from adding the same
							// quantity again. notifyDataSetChanged rebinds the visible rows, whose
							// quantity boxes and watchers then show and store 0.
							filteredItemList.get(i).setQTY(0);

							itemAdapter.notifyDataSetChanged();
						}
					}

					// isAdded is true only when at least one line was written and the order then
					// had lines.
					if (isAdded) {
						if (selectedItemList != null && selectedItemList.size() > 0) {
							Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));

							// The badge is padded to two digits: 7 lines show "07", 12 show "12".
							if (selectedItemList.size() < 10) {
								tvCartItem.setText("0" + selectedItemList.size());
							} else {
								tvCartItem.setText("" + selectedItemList.size());
							}
						}
					} else {
						// Shown when every row had a quantity of 0 or none, so nothing was
						// written.
						Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_at_least_one_item));
					}
				}
			}
		});

		// Runs the same per-item pricing and saving as Add to Cart. When the order then has lines,
		// it opens SelectedProductListActivity with the customer details and request code 1. With
		// nothing selected it only shows the select-an-item toast and stays on this screen.
		tvProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (filteredItemList != null && filteredItemList.size() > 0) {
					boolean isAdded = false;
					for (int i = 0; i < filteredItemList.size(); i++) {
						// Rows without a positive quantity are passed over, exactly as in Add to
						// Cart.
						if (filteredItemList.get(i).getQTY() == null || filteredItemList.get(i).getQTY() <= 0) {

						} else {

							double discountPercentage = 0;

							// The first selected item of a new order creates the UUID. Later items
							// in the same loop reuse it because orderID is no longer empty, so all
							// of them land in one order.
							if (orderID.equalsIgnoreCase("")) {
								orderID = UUID.randomUUID().toString();
							} else {
								try {
									// Existing orders reuse their stored TotalDiscountPercentage
									// for the new line; a read or parse failure is caught and the
									// line is priced without discount.
									String query = "SELECT TotalDiscountPercentage FROM OrderMaster WHERE OrderId = " + DatabaseUtils.sqlEscapeString(orderID);
									DataHolder dataHolder = QPOS.mDBAdapter.read(query);
									if (dataHolder != null && dataHolder.getRow().size() > 0) {
										discountPercentage = Double.parseDouble(dataHolder.getRow().get(0).get("TotalDiscountPercentage"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							Logg.e("Order ID", " ==> " + orderID);

							// Existing lines are read fresh for each item so that the quantities
							// for one item id end up merged into a single line.
							ArrayList<OrderPojo> orderList = utils.getSelectedProductsFromDatabase(orderID);

							if (orderList.size() > 0) {
								for (int j = 0; j < orderList.size(); j++) {
									if (orderList.get(j).getItemId().equalsIgnoreCase(filteredItemList.get(i).getItemId())) {
										flag_update = true;
										updatePosition = j;
										break;
									}
								}
							}

							// For example, if the line already holds 4 and the row shows 1, QTY
							// becomes 5 and the existing line is rewritten instead of a duplicate
							// being added.
							if (flag_update) {
								try {
									String query = "SELECT ItemQuantity FROM OrderTrans WHERE Id = " + DatabaseUtils.sqlEscapeString(orderList.get(updatePosition).getId());
									DataHolder dataHolder1 = QPOS.mDBAdapter.read(query);
									if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
										if (!dataHolder1.getRow().get(0).get("ItemQuantity").equalsIgnoreCase("")) {
											QTY = Integer.parseInt(dataHolder1.getRow().get(0).get("ItemQuantity")) + filteredItemList.get(i).getQTY();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								QTY = filteredItemList.get(i).getQTY();
							}

							// With price 50 and QTY 5, the gross amount is 250 before the order's
							// discount percentage is applied through Utils.
							double grossAmount = filteredItemList.get(i).getItemPrice() * QTY;

							double discountAmount = utils.getDiscountAmount(grossAmount, discountPercentage);

							double amountAfterDiscount = grossAmount - discountAmount;

							// The tax slot locals start fresh for each item, so no rate, flag or
							// base carries over from the previous item's taxes.
							String tax1Id = "";
							String tax1Type = "";
							String tax1Inclusive;
							double tax1Assessable = 0;
							double tax1Percentage = 0;
							double tax1Amount = 0;

							String tax2Id = "";
							String tax2Type = "";
							String tax2Inclusive;
							double tax2Assessable = 0;
							double tax2Percentage = 0;
							double tax2Amount = 0;

							String tax3Id = "";
							String tax3Type = "";
							String tax3Inclusive;
							double tax3Assessable = 0;
							double tax3Percentage = 0;
							double tax3Amount = 0;

							String tax4Id = "";
							String tax4Type = "";
							String tax4Inclusive;
							double tax4Assessable = 0;
							double tax4Percentage = 0;
							double tax4Amount = 0;

							String tax5Id = "";
							String tax5Type = "";
							String tax5Inclusive;
							double tax5Assessable = 0;
							double tax5Percentage = 0;
							double tax5Amount = 0;

							String tax6Id = "";
							String tax6Type = "";
							String tax6Inclusive;
							double tax6Assessable = 0;
							double tax6Percentage = 0;
							double tax6Amount = 0;

							// A slot whose tax is inactive or missing returns no row, leaving its
							// id and type empty; the item id is quoted directly in the SQL text.
							String selectQuery1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax1Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" +
									" AND TM.IsActive = '1'";
							DataHolder dataHolder1 = QPOS.mDBAdapter.read(selectQuery1);
							if (dataHolder1 != null && dataHolder1.getRow().size() > 0 && dataHolder1.getRow().get(0) != null) {
								tax1Id = dataHolder1.getRow().get(0).get("Tax1Id");
								tax1Type = dataHolder1.getRow().get(0).get("TaxType");
							}

							String selectQuery2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax2Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder2 = QPOS.mDBAdapter.read(selectQuery2);
							if (dataHolder2 != null && dataHolder2.getRow().size() > 0 && dataHolder2.getRow().get(0) != null) {
								tax2Id = dataHolder2.getRow().get(0).get("Tax2Id");
								tax2Type = dataHolder2.getRow().get(0).get("TaxType");
							}

							String selectQuery3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax3Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder3 = QPOS.mDBAdapter.read(selectQuery3);
							if (dataHolder3 != null && dataHolder3.getRow().size() > 0 && dataHolder3.getRow().get(0) != null) {
								tax3Id = dataHolder3.getRow().get(0).get("Tax3Id");
								tax3Type = dataHolder3.getRow().get(0).get("TaxType");
							}

							String selectQuery4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax4Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder4 = QPOS.mDBAdapter.read(selectQuery4);
							if (dataHolder4 != null && dataHolder4.getRow().size() > 0 && dataHolder4.getRow().get(0) != null) {
								tax4Id = dataHolder4.getRow().get(0).get("Tax4Id");
								tax4Type = dataHolder4.getRow().get(0).get("TaxType");
							}

							String selectQuery5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax5Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1' ";
							DataHolder dataHolder5 = QPOS.mDBAdapter.read(selectQuery5);
							if (dataHolder5 != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0) != null) {
								tax5Id = dataHolder5.getRow().get(0).get("Tax5Id");
								tax5Type = dataHolder5.getRow().get(0).get("TaxType");
							}

							String selectQuery6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, TM.IsInclusive FROM ItemMaster As IM" +
									" LEFT JOIN TaxMaster As TM on IM.Tax6Id = TM.TaxId " +
									"WHERE IM.ItemId = '" + filteredItemList.get(i).getItemId() + "'" + " AND TM.IsActive = '1'";
							DataHolder dataHolder6 = QPOS.mDBAdapter.read(selectQuery6);
							if (dataHolder6 != null && dataHolder6.getRow().size() > 0 && dataHolder6.getRow().get(0) != null) {
								tax6Id = dataHolder6.getRow().get(0).get("Tax6Id");
								tax6Type = dataHolder6.getRow().get(0).get("TaxType");
							}

							// Rate and inclusive flag follow the Add to Cart rules: a rate only
							// when the slot is applicable, and inclusive only when both stored
							// flags read "true".
							if (tax1Id != null && !tax1Id.equalsIgnoreCase("")) {
								if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
									if (dataHolder1.getRow().get(0).get("IsApplicable") != null && !dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax1Percentage = filteredItemList.get(i).getTax1Percentage() != null ? filteredItemList.get(i).getTax1Percentage() : 0;
											if (dataHolder1.getRow().get(0).get("IsInclusive") != null && !dataHolder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax1Inclusive = "true";
												} else {
													tax1Inclusive = "false";
												}
											} else {
												tax1Inclusive = "false";
											}
										} else {
											tax1Inclusive = "false";
										}
									} else {
										tax1Inclusive = "false";
									}
								} else {
									tax1Inclusive = "false";
								}
							} else {
								tax1Inclusive = "false";
							}


							if (tax2Id != null && !tax2Id.equalsIgnoreCase("")) {
								if (dataHolder2 != null && dataHolder2.getRow().size() > 0) {
									if (dataHolder2.getRow().get(0).get("IsApplicable") != null && !dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax2Percentage = filteredItemList.get(i).getTax2Percentage() != null ? filteredItemList.get(i).getTax2Percentage() : 0;
											if (dataHolder2.getRow().get(0).get("IsInclusive") != null && !dataHolder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax2Inclusive = "true";
												} else {
													tax2Inclusive = "false";
												}
											} else {
												tax2Inclusive = "false";
											}
										} else {
											tax2Inclusive = "false";
										}
									} else {
										tax2Inclusive = "false";
									}
								} else {
									tax2Inclusive = "false";
								}
							} else {
								tax2Inclusive = "false";
							}


							if (tax3Id != null && !tax3Id.equalsIgnoreCase("")) {
								if (dataHolder3 != null && dataHolder3.getRow().size() > 0) {
									if (dataHolder3.getRow().get(0).get("IsApplicable") != null && !dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax3Percentage = filteredItemList.get(i).getTax3Percentage() != null ? filteredItemList.get(i).getTax3Percentage() : 0;
											if (dataHolder3.getRow().get(0).get("IsInclusive") != null && !dataHolder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax3Inclusive = "true";
												} else {
													tax3Inclusive = "false";
												}
											} else {
												tax3Inclusive = "false";
											}
										} else {
											tax3Inclusive = "false";
										}
									} else {
										tax3Inclusive = "false";
									}
								} else {
									tax3Inclusive = "false";
								}
							} else {
								tax3Inclusive = "false";
							}


							if (tax4Id != null && !tax4Id.equalsIgnoreCase("")) {
								if (dataHolder4 != null && dataHolder4.getRow().size() > 0) {
									if (dataHolder4.getRow().get(0).get("IsApplicable") != null && !dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax4Percentage = filteredItemList.get(i).getTax4Percentage() != null ? filteredItemList.get(i).getTax4Percentage() : 0;
											if (dataHolder4.getRow().get(0).get("IsInclusive") != null && !dataHolder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax4Inclusive = "true";
												} else {
													tax4Inclusive = "false";
												}
											} else {
												tax4Inclusive = "false";
											}
										} else {
											tax4Inclusive = "false";
										}
									} else {
										tax4Inclusive = "false";
									}
								} else {
									tax4Inclusive = "false";
								}
							} else {
								tax4Inclusive = "false";
							}

							if (tax5Id != null && !tax5Id.equalsIgnoreCase("")) {
								if (dataHolder5 != null && dataHolder5.getRow().size() > 0) {
									if (dataHolder5.getRow().get(0).get("IsApplicable") != null && !dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax5Percentage = filteredItemList.get(i).getTax5Percentage() != null ? filteredItemList.get(i).getTax5Percentage() : 0;
											if (dataHolder5.getRow().get(0).get("IsInclusive") != null && !dataHolder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax5Inclusive = "true";
												} else {
													tax5Inclusive = "false";
												}
											} else {
												tax5Inclusive = "false";
											}
										} else {
											tax5Inclusive = "false";
										}
									} else {
										tax5Inclusive = "false";
									}
								} else {
									tax5Inclusive = "false";
								}
							} else {
								tax5Inclusive = "false";
							}


							if (tax6Id != null && !tax6Id.equalsIgnoreCase("")) {
								if (dataHolder6 != null && dataHolder6.getRow().size() > 0) {
									if (dataHolder6.getRow().get(0).get("IsApplicable") != null && !dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											tax6Percentage = filteredItemList.get(i).getTax6Percentage() != null ? filteredItemList.get(i).getTax6Percentage() : 0;
											if (dataHolder6.getRow().get(0).get("IsInclusive") != null && !dataHolder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("")) {
												if (dataHolder6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
													tax6Inclusive = "true";
												} else {
													tax6Inclusive = "false";
												}
											} else {
												tax6Inclusive = "false";
											}
										} else {
											tax6Inclusive = "false";
										}
									} else {
										tax6Inclusive = "false";
									}
								} else {
									tax6Inclusive = "false";
								}
							} else {
								tax6Inclusive = "false";
							}

							// Each holds the stored IsApplicable text, or "false" when the slot
							// returned no row or an empty value.
							String tax1Applicable = "false";
							String tax2Applicable = "false";
							String tax3Applicable = "false";
							String tax4Applicable = "false";
							String tax5Applicable = "false";
							String tax6Applicable = "false";

							if (dataHolder1 != null && dataHolder1.getRow().size() > 0 && dataHolder1.getRow().get(0).get("IsApplicable") != null && !dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax1Applicable = dataHolder1.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder2 != null && dataHolder2.getRow().size() > 0 && dataHolder2.getRow().get(0).get("IsApplicable") != null && !dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax2Applicable = dataHolder2.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder3 != null && dataHolder3.getRow().size() > 0 && dataHolder3.getRow().get(0).get("IsApplicable") != null && !dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax3Applicable = dataHolder3.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder4 != null && dataHolder4.getRow().size() > 0 && dataHolder4.getRow().get(0).get("IsApplicable") != null && !dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax4Applicable = dataHolder4.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder5 != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0).get("IsApplicable") != null && !dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax5Applicable = dataHolder5.getRow().get(0).get("IsApplicable");
							}

							if (dataHolder6 != null && dataHolder6.getRow().size() > 0 && dataHolder6.getRow().get(0).get("IsApplicable") != null && !dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
								tax6Applicable = dataHolder6.getRow().get(0).get("IsApplicable");
							}

							// Bases for all six slots. Each call passes every slot's data, so
							// Utils has the full tax set when computing one slot's base.
							tax1Assessable = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax2Assessable = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax3Assessable = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax4Assessable = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax5Assessable = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax6Assessable = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);


							// Any applicable CGST, SGST or IGST slot switches on the zeroing rule
							// below.
							boolean flag_gst = false;

							if (dataHolder1 != null && dataHolder1.getRow().size() > 0 && dataHolder1.getRow().get(0).get("IsApplicable") != null && dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder2 != null && dataHolder2.getRow().size() > 0 && dataHolder2.getRow().get(0).get("IsApplicable") != null && dataHolder2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder3 != null && dataHolder3.getRow().size() > 0 && dataHolder3.getRow().get(0).get("IsApplicable") != null && dataHolder3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder4 != null && dataHolder4.getRow().size() > 0 && dataHolder4.getRow().get(0).get("IsApplicable") != null && dataHolder4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder5 != null && dataHolder5.getRow().size() > 0 && dataHolder5.getRow().get(0).get("IsApplicable") != null && dataHolder5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							if (dataHolder6 != null && dataHolder6.getRow().size() > 0 && dataHolder6.getRow().get(0).get("IsApplicable") != null && dataHolder6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true") &&
									(tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
								flag_gst = true;
							}

							// With GST applied, taxes without an id or of VAT / ST type get no assessable amount
							if (flag_gst) {
								// For example, with IGST applicable, an ST slot and a slot with no
								// id both end with a base of 0 and therefore a tax amount of 0.
								if (tax1Id == null || tax1Id.equalsIgnoreCase("") || tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST")) {
									tax1Assessable = 0;
								}
								if (tax2Id == null || tax2Id.equalsIgnoreCase("") || tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST")) {
									tax2Assessable = 0;
								}
								if (tax3Id == null || tax3Id.equalsIgnoreCase("") || tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST")) {
									tax3Assessable = 0;
								}
								if (tax4Id == null || tax4Id.equalsIgnoreCase("") || tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST")) {
									tax4Assessable = 0;
								}
								if (tax5Id == null || tax5Id.equalsIgnoreCase("") || tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST")) {
									tax5Assessable = 0;
								}
								if (tax6Id == null || tax6Id.equalsIgnoreCase("") || tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST")) {
									tax6Assessable = 0;
								}
							}

							// Amount equals base times rate divided by 100: a base of 250 at 5
							// gives 12.5.
							tax1Amount = (tax1Assessable * tax1Percentage) / 100;
							tax2Amount = (tax2Assessable * tax2Percentage) / 100;
							tax3Amount = (tax3Assessable * tax3Percentage) / 100;
							tax4Amount = (tax4Assessable * tax4Percentage) / 100;
							tax5Amount = (tax5Assessable * tax5Percentage) / 100;
							tax6Amount = (tax6Assessable * tax6Percentage) / 100;

							// Computed after the per-slot amounts because the after-tax call
							// consumes them.
							double amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percentage, tax1Type, tax2Applicable, tax2Inclusive, tax2Percentage, tax2Type, tax3Applicable, tax3Inclusive, tax3Percentage, tax3Type, tax4Applicable, tax4Inclusive, tax4Percentage, tax4Type, tax5Applicable, tax5Inclusive, tax5Percentage, tax5Type, tax6Applicable, tax6Inclusive, tax6Percentage, tax6Type);

							double amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

							// The whole OrderMaster id column is scanned for a case-insensitive
							// match with orderID.
							DataHolder dataHolder = QPOS.mDBAdapter.read("SELECT OrderId FROM OrderMaster");

							if (dataHolder.getRow().size() > 0) {
								for (int j = 0; j < dataHolder.getRow().size(); j++) {
									if (dataHolder.getRow().get(j).get("OrderId") != null && dataHolder.getRow().get(j).get("OrderId").equalsIgnoreCase(orderID)) {
										flag_order_id_exist = true;
										break;
									}
								}
							}

							// Same three-way choice as Add to Cart: update the item's line, insert
							// a line, or create the master and then the line.
							if (flag_order_id_exist) {
								if (flag_update) {
									QPOS.mDBAdapter.update("OrderTrans", new String[]{"ItemQuantity", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
													"Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount",
													"Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
													"Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
													"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
													"Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount",
													"Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
													"AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},
											new String[]{
													String.valueOf(QTY),
													String.format("%." + SessionManager.getDecimal() + "f", grossAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
													String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),

													String.valueOf(tax1Id),
													tax1Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax1Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),

													String.valueOf(tax2Id),
													tax2Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax2Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),

													String.valueOf(tax3Id),
													tax3Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax3Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),

													String.valueOf(tax4Id),
													tax4Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax4Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),

													String.valueOf(tax5Id),
													tax5Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax5Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),

													String.valueOf(tax6Id),
													tax6Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax6Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),

													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
													"", // LINE ITEM REMARKS
											}, "Id =?", new String[]{orderList.get(updatePosition).getId()}
									);

									// Cleared so the next item in the loop is inserted as a new
									// line unless its own match sets the flag again.
									flag_update = false;
								} else {
									// BaseAmount again holds amountBeforeTax and DisplayAmount the
									// post-discount amount, matching the other insert paths so
									// every line has the same column meaning.
									QPOS.mDBAdapter.insert("OrderTrans",
											new String[]{"Id", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate", "ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
													"Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount",
													"Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
													"Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
													"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
													"Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount",
													"Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
													"AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},

											new String[]{
													UUID.randomUUID().toString(),
													orderID,
													filteredItemList.get(i).getItemId(),
													filteredItemList.get(i).getItemCode(),
													filteredItemList.get(i).getItemName(),
													filteredItemList.get(i).getItemDescription(),
													String.valueOf(QTY),
													String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getItemPrice()),
													String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getMRP()),
													filteredItemList.get(i).getItemImage(),
													"", // TYPE
													String.format("%." + SessionManager.getDecimal() + "f", grossAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
													String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),

													String.valueOf(tax1Id),
													tax1Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax1Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),

													String.valueOf(tax2Id),
													tax2Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax2Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),

													String.valueOf(tax3Id),
													tax3Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax3Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),

													String.valueOf(tax4Id),
													tax4Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax4Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),

													String.valueOf(tax5Id),
													tax5Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax5Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),

													String.valueOf(tax6Id),
													tax6Inclusive,
													String.format("%." + SessionManager.getDecimal() + "f", tax6Assessable),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
													String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
													String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
													String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
													"", // LINE ITEM REMARKS
											}
									);
								}
							} else {
								Calendar calendar = Calendar.getInstance();

								int holdNumber = 1;

								// Hold numbers continue from the last HoldNumber returned: no rows
								// gives 1, and a last value of 12 gives 13, which HoldNote shows
								// as "ORD - 13".
								DataHolder holdNumberHolder = QPOS.mDBAdapter.read("SELECT HoldNumber FROM OrderMaster");

								if (holdNumberHolder.getRow().size() > 0) {
									if (holdNumberHolder.getRow().get(holdNumberHolder.getRow().size() - 1).get("HoldNumber").equalsIgnoreCase("")) {
										holdNumber = 1;
									} else {
										holdNumber = Integer.parseInt(holdNumberHolder.getRow().get(holdNumberHolder.getRow().size() - 1).get("HoldNumber")) + 1;
									}
								} else {
									holdNumber = 1;
								}

								// The new master row stores the customer name and number passed to
								// this screen, so the cart opened below receives the same details
								// in its extras.
								QPOS.mDBAdapter.insert("OrderMaster",
										new String[]{"OrderId", "OrderType", "HoldNumber", "HoldNote", "FloorId", "TableId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber", "Remarks", "SubTotalAmount", "TotalBaseAmount", "TotalGrossAmount", "TotalDiscountPercentage", "TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount", "TotalTax1Amount", "TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount", "TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount", "RoundOffAmount", "TotalAmount", "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate", "UpdatedBy", "UpdatedDate"},
										new String[]{
												orderID,
												order_type,
												String.valueOf(holdNumber),
												"ORD - " + holdNumber,
												"",
												"",
												"",
												customer_name,
												"",
												customer_number,
												"",
												"", // REMARKS
												"00.00",//SUB TOTAL AMOUNT
												"00.00",//TOTAL BASE AMOUNT
												"00.00",//TOTAL GROSS AMOUNT
												String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),//DISCOUNT PERCENTAGE
												String.format("%." + SessionManager.getDecimal() + "f", discountAmount),//DISCOUNT AMOUNT
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),//AMOUNT AFTER DISCOUNT
												"00.00",
												"00.00", // TAX 1 AMOUNT
												"00.00", // TAX 2 AMOUNT
												"00.00", // TAX 3 AMOUNT
												"00.00", // TAX 4 AMOUNT
												"00.00", // TAX 5 AMOUNT
												"00.00", // TAX 6 AMOUNT
												"00.00", // AMOUNT BEFORE TAX
												"00.00",
												"00.00",
												"00.00",
												"00.00",
												"00.00",//TOTAL AMOUNT
												SessionManager.getUserID(),
												QPOS.sdf.format(calendar.getTime()),
												SessionManager.getUserID(),
												QPOS.sdf.format(calendar.getTime()),
												SessionManager.getUserID(),
												QPOS.sdf.format(calendar.getTime())
										}
								);

								// First line of the new order, written just after its master row.
								QPOS.mDBAdapter.insert("OrderTrans",
										new String[]{"Id", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate", "ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount",
												"Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount",
												"Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount",
												"Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
												"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount",
												"Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount",
												"Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount",
												"AmountBeforeTax", "AmountAfterTax", "LineItemRemarks"},

										new String[]{
												UUID.randomUUID().toString(),
												orderID,
												filteredItemList.get(i).getItemId(),
												filteredItemList.get(i).getItemCode(),
												filteredItemList.get(i).getItemName(),
												filteredItemList.get(i).getItemDescription(),
												String.valueOf(QTY),
												String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getItemPrice()),
												String.format("%." + SessionManager.getDecimal() + "f", filteredItemList.get(i).getMRP()),
												filteredItemList.get(i).getItemImage(),
												"", // TYPE
												String.format("%." + SessionManager.getDecimal() + "f", grossAmount),
												String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
												String.format("%." + SessionManager.getDecimal() + "f", discountPercentage),
												String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterDiscount),

												String.valueOf(tax1Id),
												tax1Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax1Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax1Amount),

												String.valueOf(tax2Id),
												tax2Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax2Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax2Amount),

												String.valueOf(tax3Id),
												tax3Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax3Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax3Amount),

												String.valueOf(tax4Id),
												tax4Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax4Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax4Amount),

												String.valueOf(tax5Id),
												tax5Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax5Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax5Amount),

												String.valueOf(tax6Id),
												tax6Inclusive,
												String.format("%." + SessionManager.getDecimal() + "f", tax6Assessable),
												String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
												String.format("%." + SessionManager.getDecimal() + "f", tax6Amount),
												String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
												String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax),
												"", // LINE ITEM REMARKS
										}
								);
							}

							// Re-read so the badge and the cart screen opened below see the lines
							// just stored.
							selectedItemList.clear();
							selectedItemList = utils.getSelectedProductsFromDatabase(orderID);

							if (selectedItemList.size() > 0) {
								Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));

								isAdded = true;
							}

							// The row returns to 0 once saved, and the rebind below shows it.
							filteredItemList.get(i).setQTY(0);

							itemAdapter.notifyDataSetChanged();
						}
					}

					if (isAdded) {
						if (selectedItemList != null && selectedItemList.size() > 0) {
							Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));

							if (selectedItemList.size() < 10) {
								tvCartItem.setText("0" + selectedItemList.size());
							} else {
								tvCartItem.setText("" + selectedItemList.size());
							}

							// The cart opens only after every selected row has been saved. Request
							// code 1 ties its RESULT_OK to onActivityResult, which resets the
							// order state and closes this screen.
							Intent intent1 = new Intent(mActivity, SelectedProductListActivity.class);
							intent1.putExtra("name", customer_name);
							intent1.putExtra("number", customer_number);
							startActivityForResult(intent1, 1);
						}
					} else {
						Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_at_least_one_item));
					}
				}
			}
		});

		// Opens the cart when the order already has lines. Quantities still sitting in the rows
		// are not saved by this tap; an empty order only shows the empty-cart toast.
		ivCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedItemList.size() > 0) {
					Intent intent = new Intent(mActivity, SelectedProductListActivity.class);
					intent.putExtra("name", customer_name);
					intent.putExtra("number", customer_number);
					startActivityForResult(intent, 1);
				} else {
					Toast.showShortToast(mActivity, getString(R.string.lbl_your_cart_is_empty));
				}
			}
		});

		// Starts with the search icon on the right. The watcher below swaps it for a delete icon
		// while text is present, and the touch listener treats that icon as a clear button.
		edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_search, 0);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the full item list by name. The null check covers text
				// that changes before any items have loaded.
				if (itemAdapter != null) {
					itemAdapter.getFilter().filter(s.toString());
				}

				// The right-hand icon tracks whether there is text: a delete icon while the box
				// holds characters, the search icon once it is empty again.
				if (s.length() > 0) {
					edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_delete, 0);
				} else {
					edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_search, 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edtSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap on the right-hand drawable clears the search text
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (edtSearch.getCompoundDrawables()[2] != null) {
						// The hit area starts at getRight() - (getLeft() + icon width + left
						// compound padding), compared with event.getX(), which is measured from
						// the view's left edge. With left 0, right 600, an icon 48 wide and
						// padding 16, taps at x 536 or more clear the box, which in turn re-runs
						// the filter with empty text.
						if (event.getX() >= (edtSearch.getRight() - (edtSearch.getLeft() + edtSearch.getCompoundDrawables()[2].getBounds().width() + edtSearch.getCompoundPaddingLeft()))) {
							edtSearch.setText("");
						}
					}
				}

				// Returning false lets the EditText handle the touch as usual, so focus and the
				// cursor still move.
				return false;
			}
		});

		// The back icon and the system back key both show the clear-order dialog instead of
		// leaving at once.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAppExitConfirmationDialog(getString(R.string.lbl_clear_order), getString(R.string.lbl_clear_order_warning), getString(R.string.lbl_process), getString(R.string.lbl_cancel));
			}
		});
	}

    /**
     * Recomputes the cart badge from selectedItemList each time the screen comes to the front. An
     * empty or null list shows "00", 3 lines show "03", and 15 lines show "15".
     */
    @Override
    protected void onResume()
    {
        super.onResume();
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

    /**
     * Only request code 1 with RESULT_OK is handled. The order state is reset and the screen
     * closes. Any other result, including a cancelled cart, leaves the order and its selected
     * lines as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            orderID = "";
            QTY = 0;
            selectedItemList.clear();
            finish();
        }
    }

    /**
     * Clears the order id, quantity and selected lines when the activity is destroyed. Rows
     * already written to OrderMaster and OrderTrans are not touched here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderID = "";
        QTY = 0;
        selectedItemList.clear();
    }

    /**
     * Replaces the default back behaviour: the activity finishes only through the dialog's
     * positive button.
     */
    @Override
    public void onBackPressed() {
        openAppExitConfirmationDialog(getString(R.string.lbl_clear_order), getString(R.string.lbl_clear_order_warning),
                getString(R.string.lbl_process), getString(R.string.lbl_cancel));
    }

    /**
     * Binds the views of activity_sales_order. It has to run after setContentView, because
     * findViewById finds nothing before the layout is set.
     */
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

    /**
     * Copies the name and number extras. The title label shows the name followed by "'s Order"
     * when a name is present and is hidden otherwise. With no extras at all, the label keeps the
     * visibility set in the layout and both customer fields stay empty.
     */
    private void receiveIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("name")) {
                customer_name = getIntent().getExtras().getString("name");
            }
            if (getIntent().getExtras().containsKey("number")) {
                customer_number = getIntent().getExtras().getString("number");
            }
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

    /**
     * Shows a confirmation dialog with the given title, message and button labels.
     * setCancelable(false) means neither back nor an outside tap dismisses it, so one of the two
     * buttons has to be chosen.
     */
    private void openAppExitConfirmationDialog(String title, String msg, String labelPositive, String labelNegative) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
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
                // The positive button resets both flags, orderID, QTY and selectedItemList before
                // finishing. Lines already written to the database stay there; only the in-memory
                // order state is dropped.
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
                // The negative button only closes the dialog and keeps the screen and the order as
                // they were.
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns one CategoryPojo per active CategoryMaster row. It returns null when there are none,
     * or when the read throws, after showing a toast. Callers must accept null, as both
     * populateItemList overloads do.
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

    /**
     * Loads the items of the single category at categoryPosition into a fresh categoriesItemList
     * and rebuilds the adapter from it. Rows match when their CategoryId or their ItemId equals
     * the category id. A position outside the list throws and ends in the outer catch with a
     * toast.
     */
    private void populateItemList(ArrayList<CategoryPojo> categories, int categoryPosition) {
        try {
            if (categories != null && categories.size() > 0) {
                CategoryPojo categoryPojo = categories.get(categoryPosition);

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

                // Created before the rows are read, so a read with no rows leaves an empty list
                // and only the toast.
                categoriesItemList = new ArrayList<DtItemList>();

                if (data != null && data.getRow() != null && data.getRow().size() > 0) {

                    // Only the previous row's id is remembered, so the skip below drops a repeat
                    // only when it arrives directly after the same id.
                    String backupItemId = "";

                    for (int i = 0; i < data.getRow().size(); i++) {
                        DtItemList items = new DtItemList();
                        try {
                            items.setItemId((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemId"));
                            items.setItemName((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemName"));
                            items.setItemCode((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemCode"));
                            items.setItemImage((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemImage"));
                            items.setItemDescription((String) ((LinkedHashMap) data.getRow().get(i)).get("ItemDescription"));
                            // A null price becomes 0, but an empty string reaches parseDouble and
                            // throws. The per-row catch turns that into a toast and an early
                            // return.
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

                            // BatchSerial, HSNCode, the two boolean flags and the warranty period
                            // fall back to empty text, false or 0.0 when null or empty.
                            if(((LinkedHashMap) data.getRow().get(i)).get("BatchSerial") != null && !((String) ((LinkedHashMap) data.getRow().get(i)).get("BatchSerial")).equalsIgnoreCase("")) {
                                items.setBatchSerial((String) ((LinkedHashMap) data.getRow().get(i)).get("BatchSerial"));
                            }
                            else{
                                items.setBatchSerial("");
                            }

                            if(((LinkedHashMap) data.getRow().get(i)).get("AllowNegativeBalance") != null  && !((String) ((LinkedHashMap) data.getRow().get(i)).get("AllowNegativeBalance")).equalsIgnoreCase("")) {
                                // Boolean.parseBoolean is true only for "true" in any case; any
                                // other text becomes false.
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

                            // Tax rates are checked only for null, so an empty rate also throws
                            // into the per-row catch.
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
                            // Updated for every row, kept or skipped, so a run of three rows with
                            // the same id keeps only the first.
                            backupItemId = (String) ((LinkedHashMap) data.getRow().get(i)).get("ItemId");

                        } catch (Exception e) {
                            Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                            e.printStackTrace();
                            // Returning here leaves categoriesItemList holding only the rows read
                            // so far, and the previous adapter, if any, stays on screen.
                            return;
                        }
                    }

                    // The adapter is rebuilt only when at least one item was kept. Otherwise the
                    // toast appears and the list keeps whatever adapter it had.
                    if (categoriesItemList != null && categoriesItemList.size() > 0) {
                        itemAdapter = new ItemAdapter(categoriesItemList);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        listItems.setLayoutManager(mLayoutManager);
                        listItems.setItemAnimator(new DefaultItemAnimator());
                        listItems.setAdapter(itemAdapter);
                    } else {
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

    /**
     * Loads the items of every given category into one list and builds a single adapter over it.
     * Each category's query matches rows whose CategoryId or ItemId equals the category id, and
     * adjacent rows with the same ItemId are kept once. A category with no rows only adds a toast,
     * while any exception ends the whole load in the catch. Null or empty input does nothing.
     */
    private void populateItemList(ArrayList<CategoryPojo> categoryList) {

        try {
            if ((categoryList != null) && (categoryList.size() > 0)) {
                categoriesItemList = new ArrayList<>();
                for (int i = 0; i < categoryList.size(); i++) {
                    CategoryPojo selectedCategoryPojo = categoryList.get(i);
                    // Single quotes are doubled so the id cannot break out of the SQL literal
                    String categoryId = String.valueOf(selectedCategoryPojo.getCategoryId()).replace("'", "''");
                    // Unlike the two-argument overload this query also reads Stock, which becomes
                    // the item's stock quantity, is shown under its name, and limits the plus
                    // button.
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
                            "WHERE (CategoryId = '" + categoryId + "'" +
                            " OR ItemId = '" + categoryId + "')" +
                            " AND IM.IsActive = '1'";

                    // Each category is a separate read, so N categories mean N item queries.
                    DataHolder readItemDataHolder = QPOS.mDBAdapter.read(readItemQuery);

                    // Reset for each category, so an item matched by two categories is listed once
                    // for each of them.
                    String previousItemId = "";

                    if ((readItemDataHolder != null) && (readItemDataHolder.getRow() != null) && (readItemDataHolder.getRow().size() > 0)) {
                        for (int j = 0; j < readItemDataHolder.getRow().size(); j++) {
                            DtItemList dtItemList = new DtItemList();
                            dtItemList.setItemId(readItemDataHolder.getRow().get(j).get("ItemId"));
                            dtItemList.setItemName(readItemDataHolder.getRow().get(j).get("ItemName"));
                            dtItemList.setItemCode(readItemDataHolder.getRow().get(j).get("ItemCode"));
                            dtItemList.setItemImage(readItemDataHolder.getRow().get(j).get("ItemImage"));
                            dtItemList.setItemDescription(readItemDataHolder.getRow().get(j).get("ItemDescription"));

                            // Price and tax rates treat null as 0 but parse any other text, so an
                            // empty value throws and ends the whole load through the outer catch.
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

                            if (readItemDataHolder.getRow().get(j).get("BatchSerial") != null && !readItemDataHolder.getRow().get(j).get("BatchSerial").equalsIgnoreCase("")) {
                                dtItemList.setBatchSerial(readItemDataHolder.getRow().get(j).get("BatchSerial"));
                            } else {
                                dtItemList.setBatchSerial("");
                            }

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

                            // Missing stock becomes 0.0. For an item without negative balance, the
                            // plus button then keeps the quantity at 0 and warns.
                            if (readItemDataHolder.getRow().get(j).get("Stock") != null) {
                                dtItemList.setStkQTY(Double.parseDouble(readItemDataHolder.getRow().get(j).get("Stock")));
                            } else {
                                dtItemList.setStkQTY(0.0);
                            }

                            // Compares the id with the previous row's id, ignoring case; a null
                            // ItemId throws here into the outer catch.
                            if (!readItemDataHolder.getRow().get(j).get("ItemId").equalsIgnoreCase(previousItemId)) {
                                categoriesItemList.add(dtItemList);
                            }

                            previousItemId = readItemDataHolder.getRow().get(j).get("ItemId");
                        }
                    } else {
                        // An empty category is reported, but the loop moves on to the next
                        // category instead of stopping.
                        Toast.showShortToast(mActivity, getString(R.string.lbl_unable_to_read_product));
                    }
                }

                // The adapter is built once, after every category has been read. With no items
                // kept, no new adapter is set and only the toast appears.
                if (categoriesItemList.size() > 0) {
                    itemAdapter = new ItemAdapter(categoriesItemList);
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
     * This is the RecyclerView adapter for the item rows, each with a quantity box and plus and
     * minus buttons. Filtering goes through ItemFilter.
     * Adapter over categoriesItemList that supports name search through ItemFilter.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> implements Filterable {

        /**
         * Row taps reach this listener, along with the adapter position, only when it is non-null.
         */
        private ClickListener clicklistener = null;
        /**
         * A single filter instance per adapter, returned by getFilter for every search.
         */
        private ItemFilter itemFilter = new ItemFilter();
        /**
         * Points filteredItemList at the given list, so the adapter starts by showing every item.
         * It also builds filledData with one map per item, in the same order. Each map stores the
         * item's fields as strings, with empty text, "00.00", "0.0", "false" or "0" in place of
         * nulls.
         */
        ItemAdapter(ArrayList<DtItemList> itemdata) {
            // The list object is shared, not copied, so quantities set on shown rows are on the
            // same objects the filter later reads.
            filteredItemList = itemdata;
            filledData = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < itemdata.size(); i++) {
                HashMap<String, String> filledMap = new HashMap<>();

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

                    filledMap.put("UnitDecimalPlaces", "00.00");
                }


                if (itemdata.get(i).getSchemeGroupId() != null) {
                    filledMap.put("SchemeGroupId", itemdata.get(i).getSchemeGroupId().toString());

                } else {
                    filledMap.put("SchemeGroupId", "");
                }

                // The image key is spelled "itemImage" and the stock key "stkQTY", exactly as
                // QTYListener reads them back.
                if (itemdata.get(i).getItemImage() != null) {
                    filledMap.put("itemImage", itemdata.get(i).getItemImage());
                } else {
                    filledMap.put("itemImage", "");
                }

                // QTY here reflects the item at construction time. Later changes live on the
                // DtItemList, and for non-zero entries also in the map QTYListener rebuilds.
                if (itemdata.get(i).getQTY() != null) {
                    filledMap.put("QTY", String.valueOf(itemdata.get(i).getQTY()));
                } else {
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


        /**
         * Each holder gets its own QTYListener. MyViewHolder attaches it to the quantity box once,
         * and every bind points it at the new position.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_items, parent, false);
            return new MyViewHolder(listItem, new QTYListener());
        }

        /**
         * Fills the name, stock, rate and quantity for the item at this position of
         * filteredItemList. It installs fresh plus and minus handlers that capture this position,
         * replacing those from the row's previous bind.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            if (filteredItemList.get(position).getItemName() != null &&  !filteredItemList.get(position).getItemName().trim().equalsIgnoreCase("") ){

                // The stock is appended on a second line when the item has a non-blank stock
                // value; otherwise only the name is shown.
                if ( filteredItemList.get(position).getStkQTY() != null && !filteredItemList.get(position).getStkQTY().toString().trim().equalsIgnoreCase("") ) {

                    holder.tvName.setText(filteredItemList.get(position).getItemName()+ "\nStock : " + filteredItemList.get(position).getStkQTY());

                } else {

                    holder.tvName.setText(filteredItemList.get(position).getItemName());

                }



            }

            if (filteredItemList.get(position).getItemPrice() != null) {
                // The rate is prefixed with the lbl_inr string and printed as the number's default
                // text, for example 120.0.
                holder.tvRate.setText(getString(R.string.lbl_inr) + " " + filteredItemList.get(position).getItemPrice());
            }

            // count takes the item's stored quantity so the box below shows it.
            if (filteredItemList.get(position).getQTY() == 0)
                count = 0;
            else
                count = filteredItemList.get(position).getQTY();

            // The watcher's position has to change before setText. setText fires onTextChanged
            // immediately, and with the old position it would write this quantity onto the item
            // the recycled row showed before.
            holder.qtyListener.updatePosition(holder.getAdapterPosition());
            holder.edtQty.setText(String.valueOf(count));

            // The plus handler starts from the text in the box rather than the item, so a quantity
            // the user typed is the starting point.
            holder.ivQtyPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (holder.edtQty.getText().toString().equalsIgnoreCase("")) {

                        // An empty box is first set to 0, which also stores QTY 0 through the
                        // watcher, so the parse below always sees digits.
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

                            // The stock is parsed from its text form, so any value whose text
                            // parses as a number is accepted here.
                            Double Stk_QTY = Double.parseDouble(filteredItemList.get(position).getStkQTY().toString().trim());

                            if (Stk_QTY>0){

                                // Clamps to the whole part of the stock. With stock 3.5, pressing
                                // plus at 3 keeps 3 and warns; a typed 7 drops to min(7, 3) = 3.
                                if (qty + 1 > Stk_QTY){
                                    count = Math.min(qty, (int) Math.floor(Stk_QTY));
                                    Toast.showLongToast(mActivity, getString(R.string.lbl_negative_stock_not_allowed_for_the_item));
                                }else {
                                    count = qty + 1;
                                }

                            }else {
                                // Without positive stock nothing can be sold while negative
                                // balance is off, so the quantity resets to 0 with a warning.
                                count = 0;
                                Toast.showLongToast(mActivity, getString(R.string.lbl_negative_stock_not_allowed_for_the_item));
                            }

                        }



                    }else {
                        // When negative balance is allowed, or the flag is null, the only ceiling
                        // is 99999.
                        if (qty == 99999)
                            count = qty;
                        else
                            count = qty + 1;
                    }

                    // Writing the box first triggers the watcher, which stores count on the item;
                    // the direct setQTY afterwards sets the same value again. The cursor then
                    // moves to the end of the number.
                    holder.edtQty.setText(String.valueOf(count));
                    filteredItemList.get(position).setQTY(count);
                    holder.edtQty.setSelection(holder.edtQty.getText().length());
                    holder.ivQtyMinus.setEnabled(true);
                }
            });


            // The minus handler treats an empty box as 0 and never goes below 0: 1 becomes 0, and
            // 0 stays 0.
            holder.ivQtyMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int qty = 0;
                    if (!holder.edtQty.getText().toString().equalsIgnoreCase(""))
                        qty = Integer.parseInt(holder.edtQty.getText().toString());
                    else
                        qty = 0;

                    if (qty > 0)
                        count = qty - 1;
                    else
                        count = 0;
                    holder.edtQty.setText(String.valueOf(count));
                    // Stores the result directly on the item as well, so a save tap right after
                    // reads the new value even if the watcher skipped it.
                    filteredItemList.get(position).setQTY(count);
                    holder.edtQty.setSelection(holder.edtQty.getText().length());

                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the current filtered list; null means there is no list yet, so no rows are
            // shown.
            return filteredItemList!=null ? filteredItemList.size() : 0;
        }

        @Override
        public Filter getFilter() {
            return itemFilter;
        }


		/**
		 * Keeps one row's typed quantity in sync with its DtItemList and its filledData map.
		 * onBindViewHolder sets the position before each setText.
		 */
		private class QTYListener implements TextWatcher {

			private int position;

            private void updatePosition(int position) {
                this.position = position;
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {


            }

			// Stores the entered quantity on the item and rebuilds its row in filledData;
			// an empty or zero entry resets the quantity to 0 and leaves QTY out of the row.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				HashMap<String, String> data = new HashMap<String,String>();
				// Blank text, "0" and "0.0" all count as zero. Anything else goes through
				// Integer.parseInt, so a non-zero entry has to be a whole number.
				if(!s.toString().trim().equalsIgnoreCase("")
						&& !s.toString().trim().equalsIgnoreCase("0")
						&& !s.toString().trim().equalsIgnoreCase("0.0"))
				{
					// position indexes both filteredItemList and filledData with the same value.
					filteredItemList.get(position).setQTY(Integer.parseInt(s.toString()));

					data.put("QTY", String.valueOf(filteredItemList.get(position).getQTY()));

					if(filledData.get(position).get("ItemId")!=null) {
						data.put("ItemId", filledData.get(position).get("ItemId"));
					}else{
						data.put("ItemId", "");
					}
					if(filledData.get(position).get("ItemCode")!=null) {
						data.put("ItemCode", filledData.get(position).get("ItemCode"));

					}else{
						data.put("ItemCode", "");
					}
					if(filledData.get(position).get("ItemName")!=null) {
						data.put("ItemName", filledData.get(position).get("ItemName"));

					}else{
						data.put("ItemName", "");
					}
					if(filledData.get(position).get("ItemDescription")!=null) {
						data.put("ItemDescription", filledData.get(position).get("ItemDescription"));

					}else{
						data.put("ItemDescription", "");
					}
					if(filledData.get(position).get("Remarks")!=null) {
						data.put("Remarks", filledData.get(position).get("Remarks"));

					}else{
						data.put("Remarks", "");
					}
					if(filledData.get(position).get("ItemPrice")!=null) {
						data.put("ItemPrice", String.valueOf(filledData.get(position).get("ItemPrice")));

					}else{
						data.put("ItemPrice", "00.00");
					}
					if(filledData.get(position).get("UOM")!=null) {
						data.put("UOM", filledData.get(position).get("UOM"));

					}else{
						data.put("UOM", "");
					}
					if(filledData.get(position).get("UnitName")!=null) {
						data.put("UnitName", filledData.get(position).get("UnitName"));

					}else{
						data.put("UnitName", "");
					}
					if(filledData.get(position).get("BrandId")!=null) {
						data.put("BrandId", filledData.get(position).get("BrandId"));

					}else{
						data.put("BrandId", "");
					}
					if(filledData.get(position).get("BrandName")!=null) {
						data.put("BrandName", filledData.get(position).get("BrandName"));

					}else{
						data.put("BrandName", "");
					}
					if(filledData.get(position).get("CategoryId")!=null) {
						data.put("CategoryId", filledData.get(position).get("CategoryId"));

					}else{
						data.put("CategoryId", "");
					}
					if(filledData.get(position).get("CategoryName")!=null) {
						data.put("CategoryName", filledData.get(position).get("CategoryName"));

					}else{
						data.put("CategoryName", "");
					}
					if(filledData.get(position).get("HSNCode")!=null) {
						data.put("HSNCode", filledData.get(position).get("HSNCode"));

					}else{
						data.put("HSNCode", "");
					}
					if(filledData.get(position).get("Tax1Id")!=null) {
						data.put("Tax1Id", filledData.get(position).get("Tax1Id"));

					}else{
						data.put("Tax1Id", "");
					}
					if(filledData.get(position).get("Tax1Percentage")!=null) {
						data.put("Tax1Percentage", String.valueOf(filledData.get(position).get("Tax1Percentage")));

					}else{
						data.put("Tax1Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax2Id")!=null) {
						data.put("Tax2Id", filledData.get(position).get("Tax2Id"));

					}else{
						data.put("Tax2Id", "");
					}
					if(filledData.get(position).get("Tax2Percentage")!=null) {
						data.put("Tax2Percentage", String.valueOf(filledData.get(position).get("Tax2Percentage")));

					}else{
						data.put("Tax2Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax3Id")!=null) {
						data.put("Tax3Id", filledData.get(position).get("Tax3Id"));

					}else{
						data.put("Tax3Id", "");
					}
					if(filledData.get(position).get("Tax3Percentage")!=null) {
						data.put("Tax3Percentage", String.valueOf(filledData.get(position).get("Tax3Percentage")));

					}else{
						data.put("Tax3Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax4Id")!=null) {
						data.put("Tax4Id", filledData.get(position).get("Tax4Id"));

					}else{
						data.put("Tax4Id", "");
					}
					if(filledData.get(position).get("Tax4Percentage")!=null) {
						data.put("Tax4Percentage", String.valueOf(filledData.get(position).get("Tax4Percentage")));

					}else{
						data.put("Tax4Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax5Id")!=null) {
						data.put("Tax5Id", filledData.get(position).get("Tax5Id"));

					}else{
						data.put("Tax5Id", "");
					}
					if(filledData.get(position).get("Tax5Percentage")!=null) {
						data.put("Tax5Percentage", String.valueOf(filledData.get(position).get("Tax5Percentage")));

					}else{
						data.put("Tax5Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax6Id")!=null) {
						data.put("Tax6Id", filledData.get(position).get("Tax6Id"));

					}else{
						data.put("Tax6Id", "");
					}
					if(filledData.get(position).get("Tax6Percentage")!=null) {
						data.put("Tax6Percentage", String.valueOf(filledData.get(position).get("Tax6Percentage")));

					}else{
						data.put("Tax6Percentage", "00.00");
					}
					if(filledData.get(position).get("BatchSerial")!=null) {
						data.put("BatchSerial", filledData.get(position).get("BatchSerial"));

					}else{
						data.put("BatchSerial", "");
					}
					if(filledData.get(position).get("AllowNegativeBalance")!=null) {
						data.put("AllowNegativeBalance", String.valueOf(filledData.get(position).get("AllowNegativeBalance")));

					}else{
						data.put("AllowNegativeBalance", "false");
					}
					if(filledData.get(position).get("MaintainWarranty")!=null) {
						data.put("MaintainWarranty", String.valueOf(filledData.get(position).get("MaintainWarranty")));

					}else{
						data.put("MaintainWarranty", "false");
					}
					if(filledData.get(position).get("DefaultWarrantyPeriodforSales")!=null) {
						data.put("DefaultWarrantyPeriodforSales", String.valueOf(filledData.get(position).get("DefaultWarrantyPeriodforSales")));

					}else{
						data.put("DefaultWarrantyPeriodforSales", "0.0");
					}
					if(filledData.get(position).get("MRP")!=null) {
						data.put("MRP", String.valueOf(filledData.get(position).get("MRP")));

					}else{
						data.put("MRP", "00.00");
					}
					if(filledData.get(position).get("stkQTY")!=null) {
						data.put("stkQTY", String.valueOf(filledData.get(position).get("stkQTY")));

					}else{
						data.put("stkQTY", "00.00");
					}
					if(filledData.get(position).get("UnitDecimalPlaces")!=null) {
						data.put("UnitDecimalPlaces", String.valueOf(filledData.get(position).get("UnitDecimalPlaces")));

					}else{
						data.put("UnitDecimalPlaces", "00.00");
					}
					if(filledData.get(position).get("SchemeGroupId")!=null) {
						data.put("SchemeGroupId", filledData.get(position).get("SchemeGroupId"));

					}else{
						data.put("SchemeGroupId", "");
					}
					if(filledData.get(position).get("itemImage")!=null) {
						data.put("itemImage", filledData.get(position).get("itemImage"));

					}else{
						data.put("itemImage", "");
					}
					// The rebuilt map replaces the old one at the same index, so filledData keeps
					// one entry per row.
					filledData.set(position, data);


				}else{
					filteredItemList.get(position).setQTY(0);

					if(filledData.get(position).get("ItemId")!=null) {
						data.put("ItemId", filledData.get(position).get("ItemId"));

					}else{
						data.put("ItemId", "");
					}
					if(filledData.get(position).get("ItemCode")!=null) {
						data.put("ItemCode", filledData.get(position).get("ItemCode"));

					}else{
						data.put("ItemCode", "");
					}
					if(filledData.get(position).get("ItemName")!=null) {
						data.put("ItemName", filledData.get(position).get("ItemName"));

					}else{
						data.put("ItemName", "");
					}
					if(filledData.get(position).get("ItemDescription")!=null) {
						data.put("ItemDescription", filledData.get(position).get("ItemDescription"));

					}else{
						data.put("ItemDescription", "");
					}
					if(filledData.get(position).get("Remarks")!=null) {
						data.put("Remarks", filledData.get(position).get("Remarks"));

					}else{
						data.put("Remarks", "");
					}
					if(filledData.get(position).get("ItemPrice")!=null) {
						data.put("ItemPrice", String.valueOf(filledData.get(position).get("ItemPrice")));

					}else{
						data.put("ItemPrice", "00.00");
					}
					if(filledData.get(position).get("UOM")!=null) {
						data.put("UOM", filledData.get(position).get("UOM"));

					}else{
						data.put("UOM", "");
					}
					if(filledData.get(position).get("UnitName")!=null) {
						data.put("UnitName", filledData.get(position).get("UnitName"));

					}else{
						data.put("UnitName", "");
					}
					if(filledData.get(position).get("BrandId")!=null) {
						data.put("BrandId", filledData.get(position).get("BrandId"));

					}else{
						data.put("BrandId", "");
					}
					if(filledData.get(position).get("BrandName")!=null) {
						data.put("BrandName", filledData.get(position).get("BrandName"));

					}else{
						data.put("BrandName", "");
					}
					if(filledData.get(position).get("CategoryId")!=null) {
						data.put("CategoryId", filledData.get(position).get("CategoryId"));

					}else{
						data.put("CategoryId", "");
					}
					if(filledData.get(position).get("CategoryName")!=null) {
						data.put("CategoryName", filledData.get(position).get("CategoryName"));

					}else{
						data.put("CategoryName", "");
					}
					if(filledData.get(position).get("HSNCode")!=null) {
						data.put("HSNCode", filledData.get(position).get("HSNCode"));

					}else{
						data.put("HSNCode", "");
					}
					if(filledData.get(position).get("Tax1Id")!=null) {
						data.put("Tax1Id", filledData.get(position).get("Tax1Id"));

					}else{
						data.put("Tax1Id", "");
					}
					if(filledData.get(position).get("Tax1Percentage")!=null) {
						data.put("Tax1Percentage", String.valueOf(filledData.get(position).get("Tax1Percentage")));

					}else{
						data.put("Tax1Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax2Id")!=null) {
						data.put("Tax2Id", filledData.get(position).get("Tax2Id"));

					}else{
						data.put("Tax2Id", "");
					}
					if(filledData.get(position).get("Tax2Percentage")!=null) {
						data.put("Tax2Percentage", String.valueOf(filledData.get(position).get("Tax2Percentage")));

					}else{
						data.put("Tax2Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax3Id")!=null) {
						data.put("Tax3Id", filledData.get(position).get("Tax3Id"));

					}else{
						data.put("Tax3Id", "");
					}
					if(filledData.get(position).get("Tax3Percentage")!=null) {
						data.put("Tax3Percentage", String.valueOf(filledData.get(position).get("Tax3Percentage")));

					}else{
						data.put("Tax3Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax4Id")!=null) {
						data.put("Tax4Id", filledData.get(position).get("Tax4Id"));

					}else{
						data.put("Tax4Id", "");
					}
					if(filledData.get(position).get("Tax4Percentage")!=null) {
						data.put("Tax4Percentage", String.valueOf(filledData.get(position).get("Tax4Percentage")));

					}else{
						data.put("Tax4Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax5Id")!=null) {
						data.put("Tax5Id", filledData.get(position).get("Tax5Id"));

					}else{
						data.put("Tax5Id", "");
					}
					if(filledData.get(position).get("Tax5Percentage")!=null) {
						data.put("Tax5Percentage", String.valueOf(filledData.get(position).get("Tax5Percentage")));

					}else{
						data.put("Tax5Percentage", "00.00");
					}
					if(filledData.get(position).get("Tax6Id")!=null) {
						data.put("Tax6Id", filledData.get(position).get("Tax6Id"));

					}else{
						data.put("Tax6Id", "");
					}
					if(filledData.get(position).get("Tax6Percentage")!=null) {
						data.put("Tax6Percentage", String.valueOf(filledData.get(position).get("Tax6Percentage")));

					}else{
						data.put("Tax6Percentage", "00.00");
					}
					if(filledData.get(position).get("BatchSerial")!=null) {
						data.put("BatchSerial", filledData.get(position).get("BatchSerial"));

					}else{
						data.put("BatchSerial", "");
					}
					if(filledData.get(position).get("AllowNegativeBalance")!=null) {
						data.put("AllowNegativeBalance", String.valueOf(filledData.get(position).get("AllowNegativeBalance")));

					}else{
						data.put("AllowNegativeBalance", "false");
					}
					if(filledData.get(position).get("MaintainWarranty")!=null) {
						data.put("MaintainWarranty", String.valueOf(filledData.get(position).get("MaintainWarranty")));

					}else{
						data.put("MaintainWarranty", "false");
					}
					if(filledData.get(position).get("DefaultWarrantyPeriodforSales")!=null) {
						data.put("DefaultWarrantyPeriodforSales", String.valueOf(filledData.get(position).get("DefaultWarrantyPeriodforSales")));

					}else{
						data.put("DefaultWarrantyPeriodforSales", "0.0");
					}
					if(filledData.get(position).get("MRP")!=null) {
						data.put("MRP", String.valueOf(filledData.get(position).get("MRP")));

					}else{
						data.put("MRP", "00.00");
					}
					if(filledData.get(position).get("stkQTY")!=null) {
						data.put("stkQTY", String.valueOf(filledData.get(position).get("stkQTY")));

					}else{
						data.put("stkQTY", "00.00");
					}
					if(filledData.get(position).get("UnitDecimalPlaces")!=null) {
						data.put("UnitDecimalPlaces", String.valueOf(filledData.get(position).get("UnitDecimalPlaces")));

					}else{
						data.put("UnitDecimalPlaces", "00.00");
					}
					if(filledData.get(position).get("SchemeGroupId")!=null) {
						data.put("SchemeGroupId", filledData.get(position).get("SchemeGroupId"));

					}else{
						data.put("SchemeGroupId", "");
					}
					if(filledData.get(position).get("itemImage")!=null) {
						data.put("itemImage", filledData.get(position).get("itemImage"));

					}else{
						data.put("itemImage", "");
					}
					// Every other field is copied unchanged, so this map differs from the non-zero
					// branch only in the quantity entry.
					filledData.set(position, data);
				}

			}

            @Override
            public void afterTextChanged(final Editable s) {

            }
        }

        /**
         * Filters by item name against the full categoriesItemList, ignoring case, and hands the
         * matches to publishResults.
         */
        private class ItemFilter extends Filter {

            @Override
            //invoked in a background thread and can do the actual filtering operation
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // Always starts from the full list, never from the current filtered one, so
                // removing characters widens the result again.
                ArrayList<DtItemList> currentList = categoriesItemList;
                int count = currentList.size();
                final ArrayList<DtItemList> nList = new ArrayList<>(count);

                String filterableString;

                for (int i = 0; i < count; i++) {
                    // Concatenating with "" turns a null name into the text "null", which the
                    // substring test then sees. Empty search text matches every item.
                    filterableString = "" + currentList.get(i).getItemName();

                    if (filterableString.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        nList.add(currentList.get(i));
                    }
                }

                // results.values carries the new list to publishResults, which casts it back to an
                // ArrayList of DtItemList.
                results.values = nList;
                results.count = nList.size();

                return results;
            }

            @Override
            //invoked in the UI thread to publish the filtering results in the user interface
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // From here on, the adapter and both save handlers work on this list. Quantities
                // on items hidden by the search are saved only once those items are shown again.
                filteredItemList = (ArrayList<DtItemList>) results.values;
                notifyDataSetChanged();
            }
        }


        /**
         * Holds one row's views and its QTYListener. The listener is added once here, and
         * recycling only changes the position it writes to.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tvName, tvRate;

            ImageView ivQtyMinus, ivQtyPlus;

            EditText edtQty;

            QTYListener qtyListener;

            MyViewHolder(View view, QTYListener qtyListener) {
                super(view);

                // The whole row is clickable and routed to onClick below.
                view.setOnClickListener(this);

                tvName = (TextView) view.findViewById(R.id.tvName);
                tvRate = (TextView) view.findViewById(R.id.tvRate);
                ivQtyMinus = (ImageView) view.findViewById(R.id.ivQtyMinus);
                ivQtyPlus = (ImageView) view.findViewById(R.id.ivQtyPlus);
                edtQty = (EditText) view.findViewById(R.id.edtQty);

                this.qtyListener = qtyListener;
                edtQty.addTextChangedListener(qtyListener);
            }


            @Override
            public void onClick(View v) {

                if (clicklistener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or its data is pending an update, so the listener may receive
                    // -1.
                    clicklistener.onClick(v, getAdapterPosition());
                }
            }
        }

    }
}
