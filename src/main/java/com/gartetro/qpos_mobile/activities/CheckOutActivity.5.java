package com.gartetro.qpos_mobile.activities;

import android.database.DatabaseUtils;
import android.os.RemoteException;
import android.widget.EditText;
import android.widget.TextView;
import com.gartetro.qpos_mobile.R;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class CheckOutActivity extends BaseAppCompatActivity implements Constants {

	private EditText edtOtherAdditionalAmountValue, edtOtherDeductionAmountValue;
	private TextView tvTotalAmountValue, tvRoundOffAmountValue;
	private CheckOutActivity mActivity;
	private Utils utils;
	private double total = 0;
	private boolean flag_invoice_printed = false;
	private boolean bloop = false;

	private boolean bthreadrunning = false;

	private String invoiceID2 = "", invoiceNumber2 = "", customer_name = "";

	private String message = "";

	/**
	 * Prints the current invoice on a background thread. bthreadrunning is true only while run()
	 * is active, and the body repeats while bloop is true.
	 */
	public class PrintThread extends Thread {
		@Override
		public void run() {
			bthreadrunning = true;
			int ret = 0;
			do {
				try {
					// Initialise the printer and clear its cache before each pass so data from an
					// earlier job is not printed again. If init throws, ret stays 0 and printing
					// is still attempted.
					ret = QPOS.mahendraPrinter.printInit();
					QPOS.mahendraPrinter.clearPrintDataCache();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				try {
					String strPrint = printMahendraInvoice();
					if (strPrint != null && strPrint.length() > 0) {
						// Each line of the invoice text is sent to the printer separately.
						String Print[] = strPrint.split("\n");

						for (String str : Print) {
							testPrintString(ret, str);
						}
					}
					// Feed paper before finishing so the last printed lines clear the tear bar.
					ret = QPOS.mahendraPrinter.printPaper(100);
					ret = QPOS.mahendraPrinter.printFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} while (bloop);
			bthreadrunning = false;
		}
	}

	/**
	 * Turns the current order into an invoice, or reuses the invoice already made for it. It then
	 * records cash payment and goods issue, builds the customer message, and either uploads or
	 * prints. PrintStatus true marks the invoice CLOSE.
	 */
	@SuppressWarnings("static-access")
	private void processInvoice(boolean PrintStatus, boolean forcePrint) {

		Calendar now = Calendar.getInstance();

		String OrderQuery = "SELECT * FROM OrderMaster WHERE OrderId = " + DatabaseUtils.sqlEscapeString(orderID);
		DataHolder OrderDataHolder = QPOS.mDBAdapter.read(OrderQuery);

		String OrderItemsQuery = "SELECT * FROM OrderTrans WHERE MasterId = " + DatabaseUtils.sqlEscapeString(orderID);
		DataHolder OrderItemDataHolder = QPOS.mDBAdapter.read(OrderItemsQuery);

		// Invoice Master

		String selectQuery_invoices = "SELECT * FROM InvoiceMaster WHERE OrderId =" + DatabaseUtils.sqlEscapeString(orderID);
		DataHolder QueryData_invoices = QPOS.mDBAdapter.read(selectQuery_invoices);

		// Any invoice row for this order means it was already invoiced. The flag is a field, so a
		// true value carries over to later calls on this activity.
		if (QueryData_invoices != null && QueryData_invoices.getRow().size() > 0) {

			for (int i = 0; i < QueryData_invoices.getRow().size(); i++) {

				if (((LinkedHashMap<String, String>) QueryData_invoices.getRow().get(i)).get("OrderId").equalsIgnoreCase(orderID)) {
					flag_invoice_printed = true;
					break;
				}
			}
		}

		if (!flag_invoice_printed) {

			String InvoiceID = UUID.randomUUID().toString();

			// InvoiceMaster

			String selectQuery_invoices_no = "SELECT InvoiceNumber FROM InvoiceMaster";
			DataHolder QueryData_invoices_no = QPOS.mDBAdapter.read(selectQuery_invoices_no);

			String invoiceNumber = "0";

			String YearKey = String.valueOf(SessionManager.getYearKey());
			String selectQuery_numbers = "SELECT * FROM NumberRangeMaster WHERE DocTypeCode = 'SI' AND Year = '" + YearKey + "'";
			DataHolder mDataHolder_numbers = QPOS.mDBAdapter.read(selectQuery_numbers);

			String prefix = "";
			String suffix = "";

			// Prefix and suffix come from the SI range for the session year. Both stay empty if
			// none is found.
			if (mDataHolder_numbers != null && mDataHolder_numbers.getRow().size() > 0) {
				for (int i = 0; i < mDataHolder_numbers.getRow().size(); i++) {

					if (mDataHolder_numbers.getRow().get(i).get("DocTypeCode").equalsIgnoreCase("SI")) {
						prefix = mDataHolder_numbers.getRow().get(i).get("Prefix");
						suffix = mDataHolder_numbers.getRow().get(i).get("Suffix");
						break;
					}
				}
			}

			// The next number is the InvoiceNumber of the last row returned, plus one. Stored
			// numbers carry zero padding, and parseInt drops it: "00042" becomes 43.
			if (QueryData_invoices_no.getRow().size() > 0) {

				int last_index = QueryData_invoices_no.getRow().size() - 1;
				invoiceNumber = String.valueOf(Integer.parseInt(QueryData_invoices_no.getRow().get(last_index).get("InvoiceNumber")) + 1);
			} else {
				// For the first invoice, numbering continues from LastNo of the SI range. It is
				// "0" when no range row exists.
				if (mDataHolder_numbers != null && mDataHolder_numbers.getRow().size() > 0) {

					for (int i = 0; i < mDataHolder_numbers.getRow().size(); i++) {

						if (mDataHolder_numbers.getRow().get(i).get("DocTypeCode").equalsIgnoreCase("SI")) {
							invoiceNumber = String.valueOf(Integer.parseInt(mDataHolder_numbers.getRow().get(i).get("LastNo")) + 1);
							break;
						}
					}
				} else {
					invoiceNumber = "0";
				}
			}

			String len = "";
			// Left-pads with zeros to NumLen. With NumLen 5 and number "43", len is "000", giving
			// "00043". This reads row 0 of the range data, so at least one range row must exist.
			if (invoiceNumber.length() < Integer.parseInt(mDataHolder_numbers.getRow().get(0).get("NumLen"))) {

				for (int i = 0; i < Integer.parseInt(mDataHolder_numbers.getRow().get(0).get("NumLen")) - String.valueOf(invoiceNumber).length(); i++) {

					len = len + "0";
				}
			}

			String InvoiceStatus;

			if (PrintStatus) {
				InvoiceStatus = "CLOSE";
			} else {
				InvoiceStatus = "OPEN";
			}

			invoiceNumber2 = invoiceNumber;

			String other_additional_amount_value, other_deduction_amount_value, round_off_amount_value;
			// Empty fields are stored as "0.0". Other values go through Double, so "5" is stored
			// as "5.0", and non-numeric text throws NumberFormatException.
			other_additional_amount_value = edtOtherAdditionalAmountValue.getText().toString().trim();
			other_additional_amount_value = other_additional_amount_value.equalsIgnoreCase("") ? "0.0" : String.valueOf(Double.parseDouble(other_additional_amount_value));
			other_deduction_amount_value = edtOtherDeductionAmountValue.getText().toString().trim();
			other_deduction_amount_value = other_deduction_amount_value.equalsIgnoreCase("") ? "0.0" : String
					.valueOf(Double.parseDouble(other_deduction_amount_value));
			round_off_amount_value = tvRoundOffAmountValue.getText().toString().trim();
			round_off_amount_value = round_off_amount_value.equalsIgnoreCase("") ? "0.0" : String.valueOf(Double.parseDouble(round_off_amount_value));

			// Token No Calculation

			// Check current date and last invoice date

			String InvoiceQuery = "SELECT TokenNo, strftime('%Y-%m-%d', InvoiceDate) As InvoiceDate FROM InvoiceMaster order by CreatedDate desc LIMIT 1";
			DataHolder InvoiceDataHolder = QPOS.mDBAdapter.read(InvoiceQuery);
			// The token starts at 1 and resets to 1 when the latest invoice, by CreatedDate, is
			// not from today.
			int token_no = 1;
			Boolean is_same_day = null;
			if (InvoiceDataHolder.getRow().size() > 0 && InvoiceDataHolder.getRow().get(0).get("TokenNo") != null
					&& !InvoiceDataHolder.getRow().get(0).get("InvoiceDate").equalsIgnoreCase("")) {

				Date date1 = now.getTime();

				try {

					is_same_day = utils.checkDates(QPOS.sdf_date.format(date1), QPOS.sdf_date.format(QPOS.sdf_date.parse(InvoiceDataHolder
							.getRow().get(0).get("InvoiceDate"))));
				} catch (ParseException e) {

					e.printStackTrace();
				}

				if (is_same_day) {

					// BETWEEN with the same date at both ends matches only today's invoices. If
					// none is found, the token from the latest invoice is used instead.
					InvoiceQuery = "SELECT TokenNo, strftime('%Y-%m-%d', InvoiceDate) As InvoiceDate FROM InvoiceMaster WHERE strftime('%Y-%m-%d', InvoiceDate) BETWEEN '"
							+ QPOS.sdf_date.format(date1) + "' AND '" + QPOS.sdf_date.format(date1) + "' order by CreatedDate desc LIMIT 1";

					DataHolder TodayInvoiceDataHolder = QPOS.mDBAdapter.read(InvoiceQuery);

					if (TodayInvoiceDataHolder.getRow().size() > 0 && TodayInvoiceDataHolder.getRow().get(0).get("TokenNo") != null
							&& TodayInvoiceDataHolder.getRow().get(0).get("InvoiceDate") != null
							&& !TodayInvoiceDataHolder.getRow().get(0).get("InvoiceDate").equalsIgnoreCase("")) {

						token_no = Integer.parseInt(String.valueOf(TodayInvoiceDataHolder.getRow().get(0).get("TokenNo")));
					} else {

						token_no = Integer.parseInt(String.valueOf(InvoiceDataHolder.getRow().get(0).get("TokenNo")));
					}

					// On the same day the token continues from the last one: last token 7 gives 8.
					token_no = token_no + 1;
				}
			}

			// InvoiceID is a fresh UUID. The guard only skips the insert if that id is already
			// present.
			if (!utils.isExist("InvoiceMaster", "InvoiceId", InvoiceID)) {
				// InvoiceDisplayId is prefix + padding + number + suffix, while InvoiceNumber
				// keeps only padding + number. So "INV", "000", "43", "/A" gives "INV00043/A" and
				// "00043". Order totals are copied from row 0 of OrderMaster, so the order row
				// must exist.
				QPOS.mDBAdapter.insert("InvoiceMaster",
						new String[] { "InvoiceDisplayId", "InvoiceId", "InvoiceType", "InvoiceNumber", "InvoiceDate", "OrderId", "FloorId",
								"TableId", "CustomerId", "CustomerName", "CustomerAddress", "CustomerMobileNumber", "CustomerAlternateNumber",
								"Remarks", "SubTotalAmount", "TotalGrossAmount", "TotalBaseAmount", "TotalDiscountPercentage",
								"TotalDiscountAmount", "TotalAmountAfterDiscount", "TotalDisplayAmount", "TotalTax1Amount",
								"TotalTax2Amount", "TotalTax3Amount", "TotalTax4Amount", "TotalTax5Amount", "TotalTax6Amount",
								"TotalAmountBeforeTax", "TotalAmountAfterTax", "OtherAdditionalAmount", "OtherDeductionAmount",
								"RoundOffAmount", "TotalAmount", "OrderStatus", "DiscountBy", "DiscountDate", "CreatedBy", "CreatedDate",
								"UpdatedBy", "UpdatedDate", "SubmittedToServer", "TokenNo", "IsBillCancel", "BillCancelledBy",
								"BillCancelDate", "IsSalesReturn", "SalesReturnedBy", "SalesReturnDate" }, new String[] {
								prefix + len + invoiceNumber + suffix, InvoiceID, "TA", len + invoiceNumber, QPOS.sdf.format(now.getTime()),
								OrderDataHolder.getRow().get(0).get("OrderId"), OrderDataHolder.getRow().get(0).get("FloorId"),
								OrderDataHolder.getRow().get(0).get("TableId"), OrderDataHolder.getRow().get(0).get("CustomerId"),
								OrderDataHolder.getRow().get(0).get("CustomerName"), OrderDataHolder.getRow().get(0).get("CustomerAddress"),
								OrderDataHolder.getRow().get(0).get("CustomerMobileNumber"),
								OrderDataHolder.getRow().get(0).get("CustomerAlternateNumber"), OrderDataHolder.getRow().get(0).get("Remarks"),
								OrderDataHolder.getRow().get(0).get("SubTotalAmount"), OrderDataHolder.getRow().get(0).get("TotalGrossAmount"),
								OrderDataHolder.getRow().get(0).get("TotalBaseAmount"),
								OrderDataHolder.getRow().get(0).get("TotalDiscountPercentage"),
								OrderDataHolder.getRow().get(0).get("TotalDiscountAmount"),
								OrderDataHolder.getRow().get(0).get("TotalAmountAfterDiscount"),
								OrderDataHolder.getRow().get(0).get("TotalDisplayAmount"), OrderDataHolder.getRow().get(0).get("TotalTax1Amount"),
								OrderDataHolder.getRow().get(0).get("TotalTax2Amount"), OrderDataHolder.getRow().get(0).get("TotalTax3Amount"),
								OrderDataHolder.getRow().get(0).get("TotalTax4Amount"), OrderDataHolder.getRow().get(0).get("TotalTax5Amount"),
								OrderDataHolder.getRow().get(0).get("TotalTax6Amount"),
								OrderDataHolder.getRow().get(0).get("TotalAmountBeforeTax"),
								OrderDataHolder.getRow().get(0).get("TotalAmountAfterTax"), String.valueOf(other_additional_amount_value),
								String.valueOf(other_deduction_amount_value), String.valueOf(round_off_amount_value),
								tvTotalAmountValue.getText().toString().trim(), InvoiceStatus, SessionManager.getUserID(),
								QPOS.sdf.format(now.getTime()), OrderDataHolder.getRow().get(0).get("CreatedBy"),
								OrderDataHolder.getRow().get(0).get("CreatedDate"), SessionManager.getUserID(),
								QPOS.sdf.format(now.getTime()), "false", String.valueOf(token_no), "false", "", "", "false", "", "" });

				// Invoice Trans

				for (int i = 0; i < OrderItemDataHolder.getRow().size(); i++) {

					// Each order line is copied as an invoice line with a new Id and a blank
					// ItemImage.
					QPOS.mDBAdapter.insert("InvoiceTrans",
							new String[] { "Id", "MasterId", "ItemId", "ItemCode", "ItemName", "ItemDescription", "ItemQuantity", "ItemRate",
									"ItemMRP", "ItemImage", "ItemType", "Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount",
									"AmountAfterDiscount", "DisplayAmount", "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount",
									"Tax1Percentage", "Tax1Amount", "Tax2Id", "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage",
									"Tax2Amount", "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount",
									"Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage", "Tax4Amount", "Tax5Id",
									"Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive",
									"Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount", "AmountBeforeTax", "AmountAfterTax",
									"LineItemRemarks" },
							new String[] { UUID.randomUUID().toString(), InvoiceID, OrderItemDataHolder.getRow().get(i).get("ItemId"),
									OrderItemDataHolder.getRow().get(i).get("ItemCode"), OrderItemDataHolder.getRow().get(i).get("ItemName"),
									OrderItemDataHolder.getRow().get(i).get("ItemDescription"),
									OrderItemDataHolder.getRow().get(i).get("ItemQuantity"), OrderItemDataHolder.getRow().get(i).get("ItemRate"),
									OrderItemDataHolder.getRow().get(i).get("ItemMRP"), "", OrderItemDataHolder.getRow().get(i).get("ItemType"),
									OrderItemDataHolder.getRow().get(i).get("Amount"), OrderItemDataHolder.getRow().get(i).get("BaseAmount"),
									OrderItemDataHolder.getRow().get(i).get("DiscountPercentage"), OrderItemDataHolder.getRow().get(i).get("DiscountAmount"),
									OrderItemDataHolder.getRow().get(i).get("AmountAfterDiscount"), OrderItemDataHolder.getRow().get(i).get("DisplayAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax1Id"), OrderItemDataHolder.getRow().get(i).get("Tax1Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax1AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax1Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax1Amount"), OrderItemDataHolder.getRow().get(i).get("Tax2Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax2Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax2AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax2Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax2Amount"), OrderItemDataHolder.getRow().get(i).get("Tax3Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax3Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax3AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax3Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax3Amount"), OrderItemDataHolder.getRow().get(i).get("Tax4Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax4Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax4AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax4Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax4Amount"), OrderItemDataHolder.getRow().get(i).get("Tax5Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax5Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax5AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax5Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax5Amount"), OrderItemDataHolder.getRow().get(i).get("Tax6Id"),
									OrderItemDataHolder.getRow().get(i).get("Tax6Inclusive"),
									OrderItemDataHolder.getRow().get(i).get("Tax6AssessableAmount"),
									OrderItemDataHolder.getRow().get(i).get("Tax6Percentage"),
									OrderItemDataHolder.getRow().get(i).get("Tax6Amount"), OrderItemDataHolder.getRow().get(i).get("AmountBeforeTax"),
									OrderItemDataHolder.getRow().get(i).get("AmountAfterTax"),
									OrderItemDataHolder.getRow().get(i).get("LineItemRemarks") });
				}

				// The order is removed only after its invoice rows are written. Lines go before
				// the master. From here on the order is found through InvoiceMaster.OrderId.
				QPOS.mDBAdapter.delete("OrderTrans", "MasterId=?", new String[] { orderID });
				QPOS.mDBAdapter.delete("OrderMaster", "OrderId=?", new String[] { orderID });
			}

		} else {
			// For an existing invoice only the status changes. Amounts and lines are left as first
			// written.
			if (PrintStatus) {
				QPOS.mDBAdapter.update("InvoiceMaster", new String[] { "OrderStatus" }, new String[] { "CLOSE" }, "OrderId =?",
						new String[] { orderID });
			}
		}

		// Retrieving Invoice

		String selectQuery = "SELECT * FROM InvoiceMaster WHERE OrderId =" + DatabaseUtils.sqlEscapeString(orderID);
		// Reads the invoice back by OrderId, which covers both the new and the existing path. At
		// least one row must exist, since row 0 is used below.
		DataHolder QueryData = QPOS.mDBAdapter.read(selectQuery);

		String selectQuery2 = "SELECT * FROM InvoiceTrans WHERE MasterId =" + DatabaseUtils.sqlEscapeString(String.valueOf(QueryData.getRow().get(0).get("InvoiceId")));
		DataHolder QueryData2 = QPOS.mDBAdapter.read(selectQuery2);

		invoiceID2 = QueryData.getRow().get(0).get("InvoiceId");
		String invoiceNumber = QueryData.getRow().get(0).get("InvoiceNumber");
		String invoiceDate = QueryData.getRow().get(0).get("InvoiceDate");
		String totalAmount = QueryData.getRow().get(0).get("TotalAmount");

		String prodCodes = "";
		// Builds a comma-separated list of item codes, for example "A1, B2, C3", with no trailing
		// separator.
		if (QueryData2 != null && QueryData2.getRow() != null && QueryData2.getRow().size() > 0) {
			for (int i = 0; i < QueryData2.getRow().size(); i++) {
				if (i == QueryData2.getRow().size() - 1) {
					prodCodes += QueryData2.getRow().get(i).get("ItemCode");
				} else {
					prodCodes += QueryData2.getRow().get(i).get("ItemCode") + ", ";
				}
			}
		}

		if (!tvTotalAmountValue.getText().toString().trim().equalsIgnoreCase("")) {

			// With no user in the session, the first UsersMaster row is loaded, but only if it has
			// a YearKey. This gives ReceivedBy a user id.
			if (SessionManager.getUserID().equalsIgnoreCase("")) {

				String agent_query = "SELECT * FROM UsersMaster";
				DataHolder agent_data = QPOS.mDBAdapter.read(agent_query);
				if (agent_data != null && agent_data.getRow() != null && agent_data.getRow().size() > 0 && agent_data.getRow().get(0).get("YearKey") != null) {

					SessionManager.setLogin(true);
					SessionManager.setUserID(agent_data.getRow().get(0).get("UserId"));
					SessionManager.setUserName(agent_data.getRow().get(0).get("UserName"));
					SessionManager.setUserImage(agent_data.getRow().get(0).get("UserImage"));
					SessionManager.setUserRole(agent_data.getRow().get(0).get("UserRole"));
					SessionManager.setYearKey(Integer.parseInt(agent_data.getRow().get(0).get("YearKey")));
				}
			}

			// At most one payment per invoice, always recorded as cash. The amount comes from the
			// total field, formatted to the session decimals: decimals 2 and total 12.5 give
			// "12.50".
			if (!utils.isExist("PaymentDetail", "InvoiceId", QueryData.getRow().get(0).get("InvoiceId"))) {

				QPOS.mDBAdapter.insert("PaymentDetail",
						new String[] { "Id", "InvoiceId", "OrderId", "PaymentType", "Amount", "ReceiptDate", "Remarks", "TerminalNumber",
								"TransactionNumber", "CardNumber", "ApprovalCode", "EMoneyId", "TransactionId", "ReceivedBy" },
						new String[] { UUID.randomUUID().toString(), QueryData.getRow().get(0).get("InvoiceId"), QueryData.getRow().get(0).get("OrderId"),
								getString(R.string.lbl_cash), String.format("%." + SessionManager.getDecimal() + "f", total), QPOS.sdf.format(now.getTime()), "", 
								"", "", "", "", "", "", SessionManager.getUserID() });
			}
		}

		// Goods Issue

		if (QueryData2 != null && QueryData2.getRow() != null && QueryData2.getRow().size() > 0) {
			for (int i = 0; i < QueryData2.getRow().size(); i++) {

				String goodsIssueID = UUID.randomUUID().toString();

				// One GoodsIssueMaster row and one matching GoodsIssueTrans row are written per
				// invoice line, linked by goodsIssueID.
				QPOS.mDBAdapter.insert("GoodsIssueMaster",
						new String[] { "Id", "InvoiceId", "MenuItemId", "MenuItemName" },
						new String[] { goodsIssueID, QueryData.getRow().get(0).get("InvoiceId"), QueryData2.getRow().get(i).get("ItemId"), QueryData2.getRow().get(i).get("ItemName") });

				QPOS.mDBAdapter.insert("GoodsIssueTrans",
						new String[] { "Id", "MasterId", "MaterialItemId", "MaterialItemName", "MaterialItemQuantity" },
						new String[] { UUID.randomUUID().toString(), goodsIssueID, QueryData2.getRow().get(i).get("ItemId"),
								QueryData2.getRow().get(i).get("ItemName"), String.valueOf(Double.parseDouble(QueryData2.getRow().get(i).get("ItemQuantity")))
						});
			}
		}

		message = "Dear " + customer_name + ",\n" + "Thanks for Shopping!\n" + "Invoice No:" + invoiceNumber + "\n" + "Date:" + invoiceDate + "\n"
				+ "PC:" + prodCodes + "\n" + "Price(Inc Tax):" + totalAmount + "\n" + "Please save this message for future use.";

		// When online, the invoice is uploaded. The local print below happens only when offline.
		if (utils.isInternetAvailable(mActivity)) {

			uploadInvoiceToServer();
		} else {

			// Print Invoice
			if (QPOS.mahendraPrinter != null) {

				bloop = false;
				// Avoids starting a second print thread while one is still running.
				if (!bthreadrunning) {
					new PrintThread().start();
				}
			}
		}
	}
}
