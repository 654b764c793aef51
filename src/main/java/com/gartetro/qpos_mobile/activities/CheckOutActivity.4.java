package com.gartetro.qpos_mobile.activities;

import android.widget.TextView;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.extras.QPOS;
import com.gartetro.qpos_mobile.extras.Utils;
import com.gartetro.qpos_mobile.pojo.DtPaymentAccount;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Checkout screen. It writes recalculated line amounts and taxes to OrderTrans and lists the
 * active payment methods.
 */
public class CheckOutActivity extends BaseAppCompatActivity implements Constants {
    private TextView tvTotalAmountValue;
    /**
     * Shown in tvTotalAmountValue when payment methods load.
     */
    private double total = 0.00;
    private Utils utils;

    /**
     * Recalculates row i of data as one OrderTrans line and writes it back by its Id. The
     * invoice-level discount is shared out by this item's share of totalAmount, then up to six tax
     * slots are resolved and stored. totalAmount must be nonzero or the share is not a finite
     * number.
     */
    private void itemAmountCalculation(DataHolder data, int i, double totalAmount, double afterDiscountAmount, double invoiceDiscountPercentage) {
        try {
            double tax1 = 0, tax2 = 0, tax3 = 0, tax4 = 0, tax5 = 0, tax6 = 0;
            double assessableAmount1 = 0, assessableAmount2 = 0, assessableAmount3 = 0, assessableAmount4 = 0, assessableAmount5 = 0,
                    assessableAmount6 = 0;
            // Flags are kept as "true"/"false" text because they are passed to utils and written
            // to OrderTrans in that form.
            String tax1IsInclusive = "false", tax1Type = "", tax1TaxId = "";
            String tax2IsInclusive = "false", tax2Type = "", tax2TaxId = "";
            String tax3IsInclusive = "false", tax3Type = "", tax3TaxId = "";
            String tax4IsInclusive = "false", tax4Type = "", tax4TaxId = "";
            String tax5IsInclusive = "false", tax5Type = "", tax5TaxId = "";
            String tax6IsInclusive = "false", tax6Type = "", tax6TaxId = "";

            String tax1IsApplicable = "false", tax2IsApplicable = "false", tax3IsApplicable = "false";
            String tax4IsApplicable = "false", tax5IsApplicable = "false", tax6IsApplicable = "false";

            double tax1Percentage = 0, tax2Percentage = 0, tax3Percentage = 0, tax4Percentage = 0, tax5Percentage = 0, tax6Percentage = 0;
            // Each slot joins on its own Tax1Id to Tax6Id column. Slot numbers must line up with
            // the TaxN columns written at the end.
            String taxQuery1 = "SELECT IM.Tax1Id, IM.Tax1Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax1Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData1 = QPOS.mDBAdapter.read(taxQuery1);
            // The TaxMaster.IsActive filter means an inactive tax yields no row. The slot id then
            // stays empty and the slot is skipped below.
            if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0) != null) {
                tax1TaxId = taxData1.getRow().get(0).get("Tax1Id");
                tax1Type = taxData1.getRow().get(0).get("TaxType");
            }

            String taxQuery2 = "SELECT IM.Tax2Id, IM.Tax2Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax2Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData2 = QPOS.mDBAdapter.read(taxQuery2);
            if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0) != null) {
                tax2TaxId = taxData2.getRow().get(0).get("Tax2Id");
                tax2Type = taxData2.getRow().get(0).get("TaxType");
            }

            String taxQuery3 = "SELECT IM.Tax3Id, IM.Tax3Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax3Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData3 = QPOS.mDBAdapter.read(taxQuery3);
            if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0) != null) {
                tax3TaxId = taxData3.getRow().get(0).get("Tax3Id");
                tax3Type = taxData3.getRow().get(0).get("TaxType");
            }

            String taxQuery4 = "SELECT IM.Tax4Id, IM.Tax4Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax4Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData4 = QPOS.mDBAdapter.read(taxQuery4);
            if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0) != null) {
                tax4TaxId = taxData4.getRow().get(0).get("Tax4Id");
                tax4Type = taxData4.getRow().get(0).get("TaxType");
            }

            String taxQuery5 = "SELECT IM.Tax5Id, IM.Tax5Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax5Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData5 = QPOS.mDBAdapter.read(taxQuery5);
            if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0) != null) {
                tax5TaxId = taxData5.getRow().get(0).get("Tax5Id");
                tax5Type = taxData5.getRow().get(0).get("TaxType");
            }

            String taxQuery6 = "SELECT IM.Tax6Id, IM.Tax6Percentage, TM.TaxType, TM.IsApplicable, " +
                    "TM.IsInclusive FROM ItemMaster As IM LEFT JOIN TaxMaster As TM on " +
                    "IM.Tax6Id = TM.TaxId WHERE IM.ItemId = '" + data.getRow().get(i).get("ItemId") + "' AND " +
                    "TM.IsActive = '1'";
            DataHolder taxData6 = QPOS.mDBAdapter.read(taxQuery6);
            if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0) != null) {
                tax6TaxId = taxData6.getRow().get(0).get("Tax6Id");
                tax6Type = taxData6.getRow().get(0).get("TaxType");
            }
            // Amount must parse as a number; a null or blank value throws and the row is not
            // updated.
            double itemAmount = Double.parseDouble(data.getRow().get(i).get("Amount"));
            double discountAmount;
            // The item's discount is proportional to its share of the invoice. For example,
            // itemAmount 200, afterDiscountAmount 50 and totalAmount 1000 give discountAmount 10
            // and amount 190.
            discountAmount = (itemAmount * afterDiscountAmount) / totalAmount;

            double amount = itemAmount - discountAmount;

            // The percentage and inclusive flag are set only when three things hold: the slot has
            // a tax id, its tax row exists, and IsApplicable is "true" in any case. Otherwise the
            // percentage stays 0 and the flag stays "false".
            if (tax1TaxId != null && !tax1TaxId.equalsIgnoreCase("")) {
                if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0) != null) {
                    if (taxData1.getRow().get(0).get("IsApplicable") != null && !taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        // A null or blank percentage on the order row counts as 0. A non-numeric
                        // one throws and ends the whole calculation.
                        tax1Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax1Percentage") != null && !data.getRow().get(i).get("Tax1Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax1Percentage")) : 0;
                        if (taxData1.getRow().get(0).get("IsInclusive") != null && !taxData1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData1.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax1IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax2TaxId != null && !tax2TaxId.equalsIgnoreCase("")) {
                if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0) != null) {
                    if (taxData2.getRow().get(0).get("IsApplicable") != null && !taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax2Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax2Percentage") != null && !data.getRow().get(i).get("Tax2Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax2Percentage")) : 0;
                        if (taxData2.getRow().get(0).get("IsInclusive") != null && !taxData2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData2.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax2IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax3TaxId != null && !tax3TaxId.equalsIgnoreCase("")) {
                if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0) != null) {
                    if (taxData3.getRow().get(0).get("IsApplicable") != null && !taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax3Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax3Percentage") != null && !data.getRow().get(i).get("Tax3Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax3Percentage")) : 0;
                        if (taxData3.getRow().get(0).get("IsInclusive") != null && !taxData3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData3.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax3IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax4TaxId != null && !tax4TaxId.equalsIgnoreCase("")) {
                if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0) != null) {
                    if (taxData4.getRow().get(0).get("IsApplicable") != null && !taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax4Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax4Percentage") != null && !data.getRow().get(i).get("Tax4Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax4Percentage")) : 0;
                        if (taxData4.getRow().get(0).get("IsInclusive") != null && !taxData4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData4.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax4IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax5TaxId != null && !tax5TaxId.equalsIgnoreCase("")) {
                if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0) != null) {
                    if (taxData5.getRow().get(0).get("IsApplicable") != null && !taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax5Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax5Percentage") != null && !data.getRow().get(i).get("Tax5Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax5Percentage")) : 0;
                        if (taxData5.getRow().get(0).get("IsInclusive") != null && !taxData5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData5.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax5IsInclusive = "true";
                        }
                    }
                }

            }

            if (tax6TaxId != null && !tax6TaxId.equalsIgnoreCase("")) {
                if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0) != null) {
                    if (taxData6.getRow().get(0).get("IsApplicable") != null && !taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("") && taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) {
                        tax6Percentage = data.getRow().size() > 0 && data.getRow().get(i).get("Tax6Percentage") != null && !data.getRow().get(i).get("Tax6Percentage").equalsIgnoreCase("") ? Double.parseDouble(data.getRow().get(i).get("Tax6Percentage")) : 0;
                        if (taxData6.getRow().get(0).get("IsInclusive") != null && !taxData6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("") && taxData6.getRow().get(0).get("IsInclusive").equalsIgnoreCase("true")) {
                            tax6IsInclusive = "true";
                        }
                    }
                }

            }

            // IsApplicable is taken from the tax row whether or not the slot's tax id is set.
            // Without a row the flag stays "false".
            if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0).get("IsApplicable") != null && !taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax1IsApplicable = taxData1.getRow().get(0).get("IsApplicable");
            }
            if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0).get("IsApplicable") != null && !taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax2IsApplicable = taxData2.getRow().get(0).get("IsApplicable");
            }
            if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0).get("IsApplicable") != null && !taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax3IsApplicable = taxData3.getRow().get(0).get("IsApplicable");
            }
            if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0).get("IsApplicable") != null && !taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax4IsApplicable = taxData4.getRow().get(0).get("IsApplicable");
            }
            if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0).get("IsApplicable") != null && !taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax5IsApplicable = taxData5.getRow().get(0).get("IsApplicable");
            }
            if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0).get("IsApplicable") != null && !taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("")) {
                tax6IsApplicable = taxData6.getRow().get(0).get("IsApplicable");
            }

            // The first three tax arguments are the slot being computed, followed by all six
            // slots. Each slot is given in the order applicable, type, inclusive, percentage. Each
            // slot's assessable amount therefore depends on every other slot's settings, not just
            // its own.
            assessableAmount1 = utils.getAssessableAmount(amount, tax1Type, tax1IsInclusive, tax1Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount2 = utils.getAssessableAmount(amount, tax2Type, tax2IsInclusive, tax2Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount3 = utils.getAssessableAmount(amount, tax3Type, tax3IsInclusive, tax3Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount4 = utils.getAssessableAmount(amount, tax4Type, tax4IsInclusive, tax4Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount5 = utils.getAssessableAmount(amount, tax5Type, tax5IsInclusive, tax5Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);
            assessableAmount6 = utils.getAssessableAmount(amount, tax6Type, tax6IsInclusive, tax6Percentage, tax1IsApplicable, tax1Type, tax1IsInclusive, tax1Percentage, tax2IsApplicable, tax2Type, tax2IsInclusive, tax2Percentage, tax3IsApplicable,
                    tax3Type, tax3IsInclusive, tax3Percentage, tax4IsApplicable, tax4Type, tax4IsInclusive, tax4Percentage, tax5IsApplicable, tax5Type, tax5IsInclusive, tax5Percentage, tax6IsApplicable, tax6Type, tax6IsInclusive, tax6Percentage);

            boolean isBatchTaxes = false;
            // A single applicable CGST, SGST or IGST slot is enough to switch on the zeroing below
            // for every slot.
            if (taxData1 != null && taxData1.getRow().size() > 0 && taxData1.getRow().get(0).get("IsApplicable") != null && (taxData1.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData2 != null && taxData2.getRow().size() > 0 && taxData2.getRow().get(0).get("IsApplicable") != null && (taxData2.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData3 != null && taxData3.getRow().size() > 0 && taxData3.getRow().get(0).get("IsApplicable") != null && (taxData3.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData4 != null && taxData4.getRow().size() > 0 && taxData4.getRow().get(0).get("IsApplicable") != null && (taxData4.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData5 != null && taxData5.getRow().size() > 0 && taxData5.getRow().get(0).get("IsApplicable") != null && (taxData5.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            if (taxData6 != null && taxData6.getRow().size() > 0 && taxData6.getRow().get(0).get("IsApplicable") != null && (taxData6.getRow().get(0).get("IsApplicable").equalsIgnoreCase("true")) && (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
                isBatchTaxes = true;
            }
            // With GST taxes applied, missing taxes and VAT/ST taxes get no assessable amount
            if (isBatchTaxes) {
                // A slot with no tax id counts as missing here. This holds even when its
                // IsApplicable text was filled in at the earlier step.
                if (tax1TaxId == null || tax1TaxId.equalsIgnoreCase("") || tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST")) {
                    assessableAmount1 = 0.00;
                }
                if (tax2TaxId == null || tax2TaxId.equalsIgnoreCase("") || tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST")) {
                    assessableAmount2 = 0.00;
                }
                if (tax3TaxId == null || tax3TaxId.equalsIgnoreCase("") || tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST")) {
                    assessableAmount3 = 0.00;
                }
                if (tax4TaxId == null || tax4TaxId.equalsIgnoreCase("") || tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST")) {
                    assessableAmount4 = 0.00;
                }
                if (tax5TaxId == null || tax5TaxId.equalsIgnoreCase("") || tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST")) {
                    assessableAmount5 = 0.00;
                }
                if (tax6TaxId == null || tax6TaxId.equalsIgnoreCase("") || tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST")) {
                    assessableAmount6 = 0.00;
                }
            }

            // A slot that was skipped keeps percentage 0, so its tax is 0 whatever its assessable
            // amount. For example, assessable 190 at 9 percent gives 17.1.
            tax1 = assessableAmount1 * tax1Percentage / 100;
            tax2 = assessableAmount2 * tax2Percentage / 100;
            tax3 = assessableAmount3 * tax3Percentage / 100;
            tax4 = assessableAmount4 * tax4Percentage / 100;
            tax5 = assessableAmount5 * tax5Percentage / 100;
            tax6 = assessableAmount6 * tax6Percentage / 100;

            // The argument order differs from getAssessableAmount: here each slot is applicable,
            // inclusive, percentage, type.
            double amountBeforeTax = utils.getAmountBeforeTax(amount, tax1IsApplicable, tax1IsInclusive, tax1Percentage, tax1Type, tax2IsApplicable, tax2IsInclusive, tax2Percentage, tax2Type,
                    tax3IsApplicable, tax3IsInclusive, tax3Percentage, tax3Type, tax4IsApplicable, tax4IsInclusive, tax4Percentage, tax4Type, tax5IsApplicable, tax5IsInclusive, tax5Percentage, tax5Type,
                    tax6IsApplicable, tax6IsInclusive, tax6Percentage, tax6Type);

            // Takes the tax amounts computed above, not the percentages. It also needs
            // amountBeforeTax, so it must run after both of those steps.
            double amountAfterTax = utils.getAmountAfterTax(amount, amountBeforeTax, tax1IsApplicable, tax1IsInclusive, tax1, tax1Type, tax2IsApplicable, tax2IsInclusive, tax2, tax2Type,
                    tax3IsApplicable, tax3IsInclusive, tax3, tax3Type, tax4IsApplicable, tax4IsInclusive, tax4, tax4Type, tax5IsApplicable, tax5IsInclusive, tax5, tax5Type, tax6IsApplicable,
                    tax6IsInclusive, tax6, tax6Type);

            // Every number is written with SessionManager.getDecimal() decimal places. BaseAmount
            // and AmountBeforeTax both get amountBeforeTax. AmountAfterDiscount and DisplayAmount
            // both get amount. A null tax id goes through String.valueOf and is stored as the text
            // "null".
            QPOS.mDBAdapter.update("OrderTrans", new String[]{"Amount", "BaseAmount", "DiscountPercentage", "DiscountAmount", "AmountAfterDiscount", "DisplayAmount", "Tax1Id", "Tax1Inclusive", "Tax1AssessableAmount", "Tax1Percentage", "Tax1Amount", "Tax2Id",
                            "Tax2Inclusive", "Tax2AssessableAmount", "Tax2Percentage", "Tax2Amount", "Tax3Id", "Tax3Inclusive", "Tax3AssessableAmount", "Tax3Percentage", "Tax3Amount", "Tax4Id", "Tax4Inclusive", "Tax4AssessableAmount", "Tax4Percentage",
                            "Tax4Amount", "Tax5Id", "Tax5Inclusive", "Tax5AssessableAmount", "Tax5Percentage", "Tax5Amount", "Tax6Id", "Tax6Inclusive", "Tax6AssessableAmount", "Tax6Percentage", "Tax6Amount", "AmountBeforeTax", "AmountAfterTax"},
                    new String[]{String.format("%." + SessionManager.getDecimal() + "f", itemAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
                            String.format("%." + SessionManager.getDecimal() + "f", invoiceDiscountPercentage),
                            String.format("%." + SessionManager.getDecimal() + "f", discountAmount),
                            String.format("%." + SessionManager.getDecimal() + "f", amount),
                            String.format("%." + SessionManager.getDecimal() + "f", amount),
                            String.valueOf(tax1TaxId), tax1IsInclusive,
                            String.format("%." + SessionManager.getDecimal() + "f", assessableAmount1),
                            String.format("%." + SessionManager.getDecimal() + "f", tax1Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax1), String.valueOf(tax2TaxId),
                            tax2IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount2),
                            String.format("%." + SessionManager.getDecimal() + "f", tax2Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax2), String.valueOf(tax3TaxId),
                            tax3IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount3),
                            String.format("%." + SessionManager.getDecimal() + "f", tax3Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax3), String.valueOf(tax4TaxId),
                            tax4IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount4),
                            String.format("%." + SessionManager.getDecimal() + "f", tax4Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax4), String.valueOf(tax5TaxId),
                            tax5IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount5),
                            String.format("%." + SessionManager.getDecimal() + "f", tax5Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax5), String.valueOf(tax6TaxId),
                            tax6IsInclusive, String.format("%." + SessionManager.getDecimal() + "f", assessableAmount6),
                            String.format("%." + SessionManager.getDecimal() + "f", tax6Percentage),
                            String.format("%." + SessionManager.getDecimal() + "f", tax6),
                            String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax),
                            String.format("%." + SessionManager.getDecimal() + "f", amountAfterTax)}, "Id =?",
                    new String[]{data.getRow().get(i).get("Id")});

        } catch (Exception e){
            // Any failure, such as a blank Amount, a bad percentage or a database error, lands
            // here. The update is the last step, so a failure before it leaves the OrderTrans row
            // as it was.
            e.printStackTrace();
        }
    }

    /**
     * Loads active payment methods in query order. It stores the AccountConfigId of the first CASH
     * method in the session and shows the rounded total. An empty result returns an empty list and
     * changes neither.
     */
    private List<DtPaymentAccount> getPaymentTypeFromDB() {

        List<DtPaymentAccount> paymentTypeList = new ArrayList<>();

        String paymentTypeQuery = "SELECT * FROM PaymentMethod WHERE IsActive = '1'";
        DataHolder paymentHolder = QPOS.mDBAdapter.read(paymentTypeQuery);

        if (paymentHolder != null && paymentHolder.getRow().size() > 0) {
            for (int i = 0; i < paymentHolder.getRow().size(); i++) {
                DtPaymentAccount typeDao = new DtPaymentAccount();

                typeDao.setAccountConfigId(paymentHolder.getRow().get(i).get("AccountConfigId"));
                typeDao.setPaymentModeId(paymentHolder.getRow().get(i).get("PaymentModeId"));
                typeDao.setPaymentModeName(paymentHolder.getRow().get(i).get("PaymentModeName"));
                typeDao.setPaymentType(paymentHolder.getRow().get(i).get("PaymentType"));
                typeDao.setPaymentTypeName(paymentHolder.getRow().get(i).get("PaymentTypeName"));
                typeDao.setPaymentAccountId(paymentHolder.getRow().get(i).get("PaymentAccountId"));
                typeDao.setPaymentAccountName(paymentHolder.getRow().get(i).get("PaymentAccountName"));
                typeDao.setVoucherTypeId(paymentHolder.getRow().get(i).get("VoucherTypeId"));
                typeDao.setPaymentVoucherName(paymentHolder.getRow().get(i).get("PaymentVoucherName"));
                paymentTypeList.add(typeDao);
            }
        }

        if (paymentTypeList.size() > 0) {
            for (int k = 0; k < paymentTypeList.size(); k++) {
                // The match ignores case, and only the first CASH entry is used.
                if (paymentTypeList.get(k).getPaymentType().equalsIgnoreCase("CASH")) {
                    SessionManager.configuredAccountId(paymentTypeList.get(k).getAccountConfigId());
                    break;
                }
            }
            // The total is shown only when at least one active payment method exists, after
            // roundOffConvert and to the session's decimal places.
            tvTotalAmountValue.setText(String.format("%." + SessionManager.getDecimal() + "f", utils.roundOffConvert(total)));
            return paymentTypeList;
        }

        return paymentTypeList;
    }
}
