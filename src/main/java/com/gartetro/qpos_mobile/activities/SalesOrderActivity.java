package com.gartetro.qpos_mobile.activities;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.Logg;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.common.Toast;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtItemList;
import com.gartetro.qpos_mobile.pojo.OrderPojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

/**
 * This is the item-picking screen of an order. Picked quantities become OrderTrans lines under an
 * OrderMaster header, and the cart badge and cart screen read those stored lines back.
 */
public class SalesOrderActivity extends BaseAppCompatActivity implements Constants {
	private SalesOrderActivity mActivity ;
	private ImageView ivBack, ivCart;
	private TextView tvAddToCart, tvProceed, tvCartItem, tvCustomerName;
	private Utils utils;
	private RecyclerView listCategory;
	private RecyclerView listItems;
	private EditText edtSearch;
	private ArrayList<HashMap<String, String>> filledData;
	private String order_type = "TA";
	private String customer_name = "";
	private String customer_number = "";
	private int count = 0;
	private ItemAdapter itemAdapter;
	/**
	 * updatePosition stays -1 until a picked item matches a stored line. It then indexes the
	 * orderList used by the update.
	 */
	private int updatePosition = -1;
	/**
	 * flag_update is set when the picked item already has a line in the order and is cleared after
	 * that line is updated.
	 */
	private boolean flag_update = false;
	/**
	 * flag_order_id_exist selects between adding to a stored order and creating its OrderMaster
	 * header first.
	 */
	private boolean flag_order_id_exist = false;


	private ArrayList<DtItemList> filteredItemList = null;
	private ArrayList<DtItemList> categoriesItemList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android throws if a
		// window feature is requested after content is added. That is why the window setup comes
		// first.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_sales_order);
		mActivity = this;

		utils = new Utils();

		findViews();

		// An order_id extra, when present, names an existing order to reopen.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("order_id")) {
				orderID = bundle.getString("order_id");
			}
		}

		receiveIntent();

		// With an order id, the cart is rebuilt from the stored lines so the cart button sees the
		// items added earlier.
		if (orderID != null && !orderID.equalsIgnoreCase("")) {

			selectedItemList.clear();

			selectedItemList = utils.getSelectedProductsFromDatabase(orderID);
		}


		populateItemList(getCategoryListFromDatabase());

		// Add-to-cart writes every picked item into OrderMaster and OrderTrans, then stays on this
		// screen. The proceed handler below repeats these steps line for line, so any change here
		// must be copied there.
		tvAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the list is null or empty the tap does nothing at all, not even a toast.
				if (filteredItemList != null && filteredItemList.size() > 0) {
					boolean isAdded = false;
					for (int i = 0; i < filteredItemList.size(); i++) {
						// Rows with a null or non-positive quantity are skipped, so only items the
						// user has picked are written.
						if (filteredItemList.get(i).getQTY() == null || filteredItemList.get(i).getQTY() <= 0) {

						} else {

							double discountPercentage = 0;

							// An empty orderID means there is no order yet. A random UUID becomes
							// the order id and stays in orderID for the following items and later
							// taps. For an existing order, the stored TotalDiscountPercentage is
							// read back so each new line uses the order's discount.
							if (orderID.equalsIgnoreCase("")) {
								orderID = UUID.randomUUID().toString();
							} else {
								// A missing row leaves the discount at 0. A null or non-numeric
								// value makes parseDouble throw; the exception is caught, so the
								// discount also stays 0.
								try {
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

							// The stored lines are reread for every picked item, so an item
							// written earlier in this same loop is found here.
							ArrayList<OrderPojo> orderList = utils.getSelectedProductsFromDatabase(orderID);

							// Items are matched on ItemId ignoring case, and the first match wins.
							// updatePosition indexes orderList, and the update at the end uses it
							// to find the row Id.
							if (orderList.size() > 0) {
								for (int j = 0; j < orderList.size(); j++) {
									if (orderList.get(j).getItemId().equalsIgnoreCase(filteredItemList.get(i).getItemId())) {
										flag_update = true;
										updatePosition = j;
										break;
									}
								}
							}

							if (flag_update) {
								try {
									String query = "SELECT ItemQuantity FROM OrderTrans WHERE Id = " + DatabaseUtils.sqlEscapeString(orderList.get(updatePosition).getId());
									DataHolder dataHolder1 = null;

									dataHolder1 = QPOS.mDBAdapter.read(query);
									if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
										if (!dataHolder1.getRow().get(0).get("ItemQuantity").equalsIgnoreCase("")) {
											// This is the merged quantity: a stored 2 plus 3
											// picked now gives 5. The whole line is then
											// recomputed from that total instead of adding amounts
											// to the old line.
											QTY = Integer.parseInt(dataHolder1.getRow().get(0).get("ItemQuantity")) + filteredItemList.get(i).getQTY();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// An item not yet in the order uses its picked quantity as the
								// line quantity.
								QTY = filteredItemList.get(i).getQTY();
							}

							// This is the line value before discount, for example price 120.50 ×
							// QTY 3 = 361.50.
							double grossAmount = filteredItemList.get(i).getItemPrice() * QTY;

							// The order-level percentage read above is applied to each line
							// separately.
							double discountAmount = utils.getDiscountAmount(grossAmount, discountPercentage);

							// Every tax figure below is derived from this post-discount amount.
							double amountAfterDiscount = grossAmount - discountAmount;

							// These are six fixed tax slots, each holding an id, type, inclusive
							// flag, assessable amount, percentage and amount. An empty id and type
							// mean the slot carries no tax. The inclusive flag has no initial
							// value, so every branch of the checks below must assign it before it
							// is first read.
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

							// A LEFT JOIN followed by a WHERE on TM.IsActive drops the item row
							// when slot 1 has no tax or only an inactive one. The holder then
							// comes back empty and tax1Id and tax1Type keep their empty defaults.
							// The same holds for the other five slot queries.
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

							// tax1Inclusive ends up "true" only when the tax id is present,
							// IsApplicable is "true" and IsInclusive is "true", each compared
							// ignoring case. Every other path, including a missing row or an empty
							// flag, yields "false". The five blocks after this follow the same
							// rule for slots 2 to 6.
							if (tax1Id != null && !tax1Id.equalsIgnoreCase("")) {
								if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
									if (dataHolder1.getRow().get(0).get("IsApplicable") != null && !dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											// The percentage is taken from the list item, not from
											// the IM.Tax1Percentage column that the query selects.
											// It is set only for an applicable tax; otherwise it
											// stays 0 and the tax amount below works out to 0.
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

							// The applicable flags default to "false" and are filled from the same
							// row 0 that the inclusive checks used.
							String tax1Applicable = "false";
							String tax2Applicable = "false";
							String tax3Applicable = "false";
							String tax4Applicable = "false";
							String tax5Applicable = "false";
							String tax6Applicable = "false";

							// This keeps the raw IsApplicable text as stored, with its case,
							// rather than mapping it to "true" or "false" the way the inclusive
							// flag is. It falls back to "false" when the row is missing or the
							// value is empty.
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

							// Argument order is the amount, then the type, inclusive flag and
							// percentage of the tax being assessed, then applicable, type,
							// inclusive and percentage for all six slots in order. Only the
							// leading triple differs among these six calls.
							tax1Assessable = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax2Assessable = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax3Assessable = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax4Assessable = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax5Assessable = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax6Assessable = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);


							// flag_gst turns true when any slot holds an applicable tax of type
							// CGST, SGST or IGST, compared ignoring case.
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

							// The percentage is a whole-number percent. An assessable 200.00 at 9
							// gives 18.00. A slot zeroed above, or one whose percentage stayed 0,
							// contributes 0.
							tax1Amount = (tax1Assessable * tax1Percentage) / 100;
							tax2Amount = (tax2Assessable * tax2Percentage) / 100;
							tax3Amount = (tax3Assessable * tax3Percentage) / 100;
							tax4Amount = (tax4Assessable * tax4Percentage) / 100;
							tax5Amount = (tax5Assessable * tax5Percentage) / 100;
							tax6Amount = (tax6Assessable * tax6Percentage) / 100;

							// This call takes the percentages, while the next one takes the tax
							// amounts just computed. Both must therefore come after the assessable
							// zeroing and the amount lines above.
							double amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percentage, tax1Type, tax2Applicable, tax2Inclusive, tax2Percentage, tax2Type, tax3Applicable, tax3Inclusive, tax3Percentage, tax3Type, tax4Applicable, tax4Inclusive, tax4Percentage, tax4Type, tax5Applicable, tax5Inclusive, tax5Percentage, tax5Type, tax6Applicable, tax6Inclusive, tax6Percentage, tax6Type);

							// amountBeforeTax from the previous call is passed in, so the order of
							// these two calls matters.
							double amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

							// Every OrderId is read and compared here, ignoring case and skipping
							// null ids. The loop only ever sets flag_order_id_exist to true and
							// stops at the first match.
							DataHolder dataHolder = QPOS.mDBAdapter.read("SELECT OrderId FROM OrderMaster");

							if (dataHolder.getRow().size() > 0) {
								for (int j = 0; j < dataHolder.getRow().size(); j++) {
									if (dataHolder.getRow().get(j).get("OrderId") != null && dataHolder.getRow().get(j).get("OrderId").equalsIgnoreCase(orderID)) {
										flag_order_id_exist = true;
										break;
									}
								}
							}

							// A known order gets either an update of the matched line or a new
							// line. Otherwise the OrderMaster header is inserted before its first
							// OrderTrans line, so that line's MasterId refers to an existing
							// header.
							if (flag_order_id_exist) {
								if (flag_update) {
									// This rewrites the matched line in place, keyed by the Id
									// from orderList at updatePosition, using the merged quantity.
									// ItemId, ItemName, ItemRate and the other identifying columns
									// are left as first stored. BaseAmount takes amountBeforeTax
									// and DisplayAmount repeats amountAfterDiscount, the same as
									// in the insert branches.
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

									// The orderList search only ever sets flag_update to true, so
									// it is cleared here before the next picked item is handled.
									flag_update = false;
								} else {
									// This adds a new line for an item not yet in the order. The
									// line gets its own random UUID as Id, and MasterId ties it to
									// orderID. ItemRate and ItemMRP are copied from the list item
									// as they are now; ItemType and LineItemRemarks start empty.
									// Money and percent values are written as text with
									// SessionManager.getDecimal() decimal places; at 2 places,
									// 361.5 becomes "361.50" and 9 becomes "9.00".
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
								// A single Calendar reading feeds DiscountDate, CreatedDate and
								// UpdatedDate, so all three carry the same time.
								Calendar calendar = Calendar.getInstance();

								int holdNumber = 1;

								// The next hold number is one more than the HoldNumber of the last
								// row this query returns. With no rows, or an empty value in that
								// last row, it starts at 1. A last row holding "7" gives 8 and the
								// note "ORD - 8".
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

								// This is the header for a new order. The total columns are
								// placeholder "00.00" text, while the three discount columns take
								// the values of this first line. customer_name and customer_number
								// default to empty text.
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

								// This writes the first line of the new order. The column list and
								// values mirror the insert in the existing-order branch, so any
								// change to columns or values has to be made in both places, and
								// again in the proceed handler.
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

							// The cart is reloaded from the database after each write, so the cart
							// list and badge reflect the stored lines, including a merged
							// quantity.
							selectedItemList.clear();
							selectedItemList = utils.getSelectedProductsFromDatabase(orderID);

							if (selectedItemList.size() > 0) {
								Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));
								isAdded = true;
							}

							// Resetting the picked quantity stops a second tap from adding the
							// same quantity again. notifyDataSetChanged then redraws the rows
							// showing 0.
							filteredItemList.get(i).setQTY(0);

							itemAdapter.notifyDataSetChanged();
						}
					}

					// isAdded is true only when at least one picked item was written and the
					// reloaded cart came back non-empty. Otherwise the user is asked to pick at
					// least one item.
					if (isAdded) {
						if (selectedItemList != null && selectedItemList.size() > 0) {
							Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));

							// The badge count is zero-padded below 10, so 7 shows as "07" and 12
							// as "12".
							if (selectedItemList.size() < 10) {
								tvCartItem.setText("0" + selectedItemList.size());
							} else {
								tvCartItem.setText("" + selectedItemList.size());
							}
						}
					} else {
						Toast.showShortToast(mActivity, getString(R.string.lbl_please_select_at_least_one_item));
					}
				}
			}
		});

		// Proceed writes the picked items exactly as add-to-cart does, then opens the cart screen.
		// The two handlers must be kept in step.
		tvProceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (filteredItemList != null && filteredItemList.size() > 0) {
					boolean isAdded = false;
					for (int i = 0; i < filteredItemList.size(); i++) {
						if (filteredItemList.get(i).getQTY() == null || filteredItemList.get(i).getQTY() <= 0) {

						} else {

							double discountPercentage = 0;

							// An empty orderID starts a new order with a random UUID. Otherwise
							// the order's stored discount percentage is used for every line added
							// now.
							if (orderID.equalsIgnoreCase("")) {
								orderID = UUID.randomUUID().toString();
							} else {
								// A missing row leaves the discount at 0; a null or unparsable
								// value throws, is caught and also leaves 0.
								try {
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

							// The stored lines are reread per item so that lines written earlier
							// in this loop count as existing.
							ArrayList<OrderPojo> orderList = utils.getSelectedProductsFromDatabase(orderID);

							if (orderList.size() > 0) {
								for (int j = 0; j < orderList.size(); j++) {
									// The first line whose ItemId matches, ignoring case, marks
									// this item for update at position updatePosition.
									if (orderList.get(j).getItemId().equalsIgnoreCase(filteredItemList.get(i).getItemId())) {
										flag_update = true;
										updatePosition = j;
										break;
									}
								}
							}

							if (flag_update) {
								try {
									String query = "SELECT ItemQuantity FROM OrderTrans WHERE Id = " + DatabaseUtils.sqlEscapeString(orderList.get(updatePosition).getId());
									DataHolder dataHolder1 = QPOS.mDBAdapter.read(query);
									if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
										if (!dataHolder1.getRow().get(0).get("ItemQuantity").equalsIgnoreCase("")) {
											// The stored quantity plus the picked quantity becomes
											// the line quantity: 2 stored and 3 picked gives 5.
											QTY = Integer.parseInt(dataHolder1.getRow().get(0).get("ItemQuantity")) + filteredItemList.get(i).getQTY();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								QTY = filteredItemList.get(i).getQTY();
							}

							// Price × merged quantity, for example 45.00 × 5 = 225.00, is the
							// basis for the discount and every tax.
							double grossAmount = filteredItemList.get(i).getItemPrice() * QTY;

							double discountAmount = utils.getDiscountAmount(grossAmount, discountPercentage);

							double amountAfterDiscount = grossAmount - discountAmount;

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

							// Filtering on TM.IsActive after the LEFT JOIN removes the row when
							// the slot has no active tax, leaving tax1Id and tax1Type empty.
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

							if (tax1Id != null && !tax1Id.equalsIgnoreCase("")) {
								if (dataHolder1 != null && dataHolder1.getRow().size() > 0) {
									if (dataHolder1.getRow().get(0).get("IsApplicable") != null && !dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
										if (dataHolder1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
											// The percentage comes from the list item and is set
											// only for an applicable tax; it stays 0 otherwise.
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

							// The leading triple names the tax being assessed; the remaining
							// arguments list all six slots in order.
							tax1Assessable = utils.getAssessableAmount(amountAfterDiscount, tax1Type, tax1Inclusive, tax1Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax2Assessable = utils.getAssessableAmount(amountAfterDiscount, tax2Type, tax2Inclusive, tax2Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax3Assessable = utils.getAssessableAmount(amountAfterDiscount, tax3Type, tax3Inclusive, tax3Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax4Assessable = utils.getAssessableAmount(amountAfterDiscount, tax4Type, tax4Inclusive, tax4Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax5Assessable = utils.getAssessableAmount(amountAfterDiscount, tax5Type, tax5Inclusive, tax5Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);

							tax6Assessable = utils.getAssessableAmount(amountAfterDiscount, tax6Type, tax6Inclusive, tax6Percentage, tax1Applicable, tax1Type, tax1Inclusive, tax1Percentage, tax2Applicable, tax2Type, tax2Inclusive, tax2Percentage, tax3Applicable, tax3Type, tax3Inclusive, tax3Percentage, tax4Applicable, tax4Type, tax4Inclusive, tax4Percentage, tax5Applicable, tax5Type, tax5Inclusive, tax5Percentage, tax6Applicable, tax6Type, tax6Inclusive, tax6Percentage);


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

							// Tax is assessable × percent / 100, for example 500.00 × 2.5 / 100 =
							// 12.50.
							tax1Amount = (tax1Assessable * tax1Percentage) / 100;
							tax2Amount = (tax2Assessable * tax2Percentage) / 100;
							tax3Amount = (tax3Assessable * tax3Percentage) / 100;
							tax4Amount = (tax4Assessable * tax4Percentage) / 100;
							tax5Amount = (tax5Assessable * tax5Percentage) / 100;
							tax6Amount = (tax6Assessable * tax6Percentage) / 100;

							// amountBeforeTax uses the percentages and amountAfterTax uses the tax
							// amounts, so both calls must follow the lines above.
							double amountBeforeTax = utils.getAmountBeforeTax(amountAfterDiscount, tax1Applicable, tax1Inclusive, tax1Percentage, tax1Type, tax2Applicable, tax2Inclusive, tax2Percentage, tax2Type, tax3Applicable, tax3Inclusive, tax3Percentage, tax3Type, tax4Applicable, tax4Inclusive, tax4Percentage, tax4Type, tax5Applicable, tax5Inclusive, tax5Percentage, tax5Type, tax6Applicable, tax6Inclusive, tax6Percentage, tax6Type);

							double amountAfterTax = utils.getAmountAfterTax(amountAfterDiscount, amountBeforeTax, tax1Applicable, tax1Inclusive, tax1Amount, tax1Type, tax2Applicable, tax2Inclusive, tax2Amount, tax2Type, tax3Applicable, tax3Inclusive, tax3Amount, tax3Type, tax4Applicable, tax4Inclusive, tax4Amount, tax4Type, tax5Applicable, tax5Inclusive, tax5Amount, tax5Type, tax6Applicable, tax6Inclusive, tax6Amount, tax6Type);

							// All OrderIds are scanned with a case-insensitive match; a match sets
							// flag_order_id_exist and ends the loop.
							DataHolder dataHolder = QPOS.mDBAdapter.read("SELECT OrderId FROM OrderMaster");

							if (dataHolder.getRow().size() > 0) {
								for (int j = 0; j < dataHolder.getRow().size(); j++) {
									if (dataHolder.getRow().get(j).get("OrderId") != null && dataHolder.getRow().get(j).get("OrderId").equalsIgnoreCase(orderID)) {
										flag_order_id_exist = true;
										break;
									}
								}
							}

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

									// Cleared after the update so the next item's search begins
									// from false.
									flag_update = false;
								} else {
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

								// The hold number is the last returned HoldNumber plus 1, or 1
								// when there are no rows or the value is empty. For example, "12"
								// gives 13 and "ORD - 13".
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

								// The header is inserted before its first line so that the line's
								// MasterId has a matching OrderMaster row. Totals start as "00.00"
								// text.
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

							// The cart is reread from the database so the badge and the cart
							// screen see the lines just written.
							selectedItemList.clear();
							selectedItemList = utils.getSelectedProductsFromDatabase(orderID);

							if (selectedItemList.size() > 0) {
								Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));

								isAdded = true;
							}

							// The picked quantity returns to 0 and the list redraws, so the same
							// pick is not written twice.
							filteredItemList.get(i).setQTY(0);

							itemAdapter.notifyDataSetChanged();
						}
					}

					if (isAdded) {
						if (selectedItemList != null && selectedItemList.size() > 0) {
							Toast.showShortToast(mActivity, getString(R.string.lbl_item_added_to_cart_successfully));

							// Counts below 10 get a leading zero, so 3 shows as "03".
							if (selectedItemList.size() < 10) {
								tvCartItem.setText("0" + selectedItemList.size());
							} else {
								tvCartItem.setText("" + selectedItemList.size());
							}

							// This is reached only when a line was written and the reloaded cart
							// is non-empty. The cart screen opens with request code 1 and the
							// customer name and number extras.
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

		ivCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cart opens only when selectedItemList has lines. It uses the same request
				// code 1 and extras as the proceed path.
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

		// The search field starts with the search icon in the right-hand slot, which the text
		// watcher swaps as text changes.
		edtSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_search, 0);

		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The list is filtered on every keystroke, and filtering is skipped while
				// itemAdapter is null.
				if (itemAdapter != null) {
					itemAdapter.getFilter().filter(s.toString());
				}

				// The delete icon shows while there is text; the touch listener below clears the
				// text when that icon is tapped.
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
					// Index 2 of getCompoundDrawables() is the right-hand drawable. Both the
					// search and the delete icon sit in that slot, so a tap there also runs while
					// the field is empty; setting empty text on an empty field changes nothing
					// visible.
					if (edtSearch.getCompoundDrawables()[2] != null) {
						// event.getX() is measured from the view's own left edge, and getRight()
						// minus getLeft() is the view width. The tap therefore counts when x is
						// within the drawable width plus the left compound padding of the right
						// edge. With a width of 600, a 48 px drawable and 16 px compound padding
						// on the left, taps at x 536 or more clear the text.
						if (event.getX() >= (edtSearch.getRight() - (edtSearch.getLeft() + edtSearch.getCompoundDrawables()[2].getBounds().width() + edtSearch.getCompoundPaddingLeft()))) {
							edtSearch.setText("");
						}
					}
				}

				// Returning false leaves the event unconsumed, so the EditText still does its
				// usual focus, cursor placement and keyboard handling after the clear.
				return false;
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back does not close the screen directly; it asks first through the clear-order
				// confirmation dialog.
				openAppExitConfirmationDialog(getString(R.string.lbl_clear_order), getString(R.string.lbl_clear_order_warning), getString(R.string.lbl_process), getString(R.string.lbl_cancel));
			}
		});
	}
}
