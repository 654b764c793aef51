package com.gartetro.qpos_mobile.activities;

import android.text.TextWatcher;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.pojo.DtItemList;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesOrderActivity extends BaseAppCompatActivity implements Constants {
	/**
	 * One map of string fields per item, kept at the same index as that item in filteredItemList.
	 */
	private ArrayList<HashMap<String, String>> filledData;
	/**
	 * Null until assigned, and the quantity listener indexes into it, so it must be set before any
	 * quantity text changes.
	 */
	private ArrayList<DtItemList> filteredItemList = null;

	private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.MyViewHolder> implements Filterable {

		/**
		 * Writes each quantity edit both to the item in filteredItemList and to its map in
		 * filledData, at the index held in position.
		 */
		private class QTYListener implements TextWatcher {

			/**
			 * Index into both filteredItemList and filledData; the row a text change updates
			 * depends only on this value.
			 */
			private int position;

			// Stores the entered quantity on the item and rebuilds its row in filledData;
			// an empty or zero entry resets the quantity to 0 and leaves QTY out of the row.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A fresh map replaces the row rather than editing it in place, so any key not
				// copied below is dropped from the row on every text change.
				HashMap<String, String> data = new HashMap<String,String>();
				// Only the trimmed texts "", "0" and "0.0" count as no quantity; any other text,
				// "00" included, goes on to be parsed as an int.
				if(!s.toString().trim().equalsIgnoreCase("")
						&& !s.toString().trim().equalsIgnoreCase("0")
						&& !s.toString().trim().equalsIgnoreCase("0.0"))
				{
					// position indexes both filteredItemList and filledData, so the two lists must
					// stay aligned entry for entry or the quantity lands on one item and the row
					// data on another.
					filteredItemList.get(position).setQTY(Integer.parseInt(s.toString()));

					// QTY is read back from the item after it is set, so the row holds the parsed
					// int as text; for example "007" is stored as "7".
					data.put("QTY", String.valueOf(filteredItemList.get(position).getQTY()));

					// Each field is copied from the current row. A missing key falls back to ""
					// for text and ids, "00.00" for amounts, percentages and stock, "false" for
					// flags and "0.0" for the warranty period.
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
						// String.valueOf returns a non-null String unchanged, so amounts keep
						// whatever format the row already had.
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
						// UnitDecimalPlaces falls back to "00.00", the same default as the
						// amounts, not to a whole number.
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
					// The row is replaced at the same index, so filledData keeps its size and
					// order.
					filledData.set(position, data);


				}else{
					// Clearing the quantity keeps every other field of the row but writes no QTY
					// key, so a row without QTY is an item with no quantity entered.
					filteredItemList.get(position).setQTY(0);

					// This key list must match the one in the branch above, apart from QTY, or a
					// row's set of keys will depend on which branch ran last.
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
					filledData.set(position, data);
				}

			}

		}

	}
}
