package com.gartetro.qpos_mobile.extras;

import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

/**
 * Helper methods for tax-inclusive and tax-exclusive amount calculations, and
 * totals read from the order and sales return tables.
 */
public class Utils implements Constants {

    /**
     * Returns the part of amount left after taking out every active inclusive tax, rounded to the
     * session decimal count. A flag counts only when it reads "true", case ignored. An active tax
     * needs a non-null type and inclusive flag, or the checks throw. Exclusive taxes take no part
     * here.
     */
    public double getAmountBeforeTax(double amount, String tax1Isactive, String tax1IsIncusive, double tax1Rate,
                                     String tax1Type, String tax2Isactive, String tax2IsIncusive,
                                     double tax2Rate, String tax2Type, String tax3Isactive, String tax3IsIncusive,
                                     double tax3Rate, String tax3Type, String tax4Isactive, String tax4IsIncusive,
                                     double tax4Rate, String tax4Type, String tax5Isactive, String tax5IsIncusive,
                                     double tax5Rate, String tax5Type, String tax6Isactive, String tax6IsIncusive,
                                     double tax6Rate, String tax6Type) {

        double amountBeforeTax = 0;
        int is_gstEnabled;

        // Any active CGST/SGST/IGST tax marks the item as GST, which excludes VAT and ST below
        if ((tax1Isactive != null && tax1Isactive.equalsIgnoreCase("true")) && (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        } else {
            is_gstEnabled = 0;
        }

        if ((tax2Isactive != null && tax2Isactive.equalsIgnoreCase("true")) && (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax3Isactive != null && tax3Isactive.equalsIgnoreCase("true")) && (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax4Isactive != null && tax4Isactive.equalsIgnoreCase("true")) && (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax5Isactive != null && tax5Isactive.equalsIgnoreCase("true")) && (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax6Isactive != null && tax6Isactive.equalsIgnoreCase("true")) && (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        // Only inclusive taxes are taken out of the amount
        double sumOfTaxes = 0;
        if (tax1Isactive != null && tax1Isactive.equalsIgnoreCase("true") && tax1IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax1Rate;
            }
        }

        if (tax2Isactive != null && tax2Isactive.equalsIgnoreCase("true") && tax2IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax2Rate;
            }
        }

        if (tax3Isactive != null && tax3Isactive.equalsIgnoreCase("true") && tax3IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax3Rate;
            }
        }

        if (tax4Isactive != null && tax4Isactive.equalsIgnoreCase("true") && tax4IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax4Rate;
            }
        }

        if (tax5Isactive != null && tax5Isactive.equalsIgnoreCase("true") && tax5IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax5Rate;
            }
        }

        if (tax6Isactive != null && tax6Isactive.equalsIgnoreCase("true") && tax6IsIncusive.equalsIgnoreCase("true")) {
            if (is_gstEnabled == 1 && (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))) {

            } else {
                sumOfTaxes = sumOfTaxes + tax6Rate;
            }
        }

        // Rates are percentages summed, not compounded. Inclusive CGST 9 and SGST 9 give a divisor
        // of 1.18, so an amount of 118 becomes 100. With no inclusive tax the divisor is 1 and
        // amount comes back only rounded.
        double taxRateForCalc = ((sumOfTaxes / 100) + 1);

        amountBeforeTax = amount / taxRateForCalc;

        // String.format rounds half-up to the session decimal count exactly as stored, with no
        // fallback to two places. So 0.125 at two places gives 0.13 here, but 0.12 in
        // roundDecimals.
        return Double.parseDouble(String.format("%." + SessionManager.getDecimal() + "f", amountBeforeTax));
    }

    /**
     * Returns amountBeforeTax plus each tax value, each rounded to the session decimals. Tax
     * values are added as they are, not taken as percentages of the base, so callers pass amounts.
     * A base of 100 with tax values 9 and 9 gives 118. Only the active flag and the GST exclusion
     * decide which values count.
     */
    public double getAmountAfterTax(double grossamount, double amountBeforeTax, String tax1Isactive,
                                    String tax1IsIncusive, double tax1Rate, String tax1Type,
                                    String tax2Isactive, String tax2IsIncusive, double tax2Rate, String tax2Type,
                                    String tax3Isactive, String tax3IsIncusive, double tax3Rate, String tax3Type,
                                    String tax4Isactive, String tax4IsIncusive, double tax4Rate, String tax4Type,
                                    String tax5Isactive, String tax5IsIncusive, double tax5Rate, String tax5Type,
                                    String tax6Isactive, String tax6IsIncusive, double tax6Rate, String tax6Type) {

        double amountAfterTax = 0;
        int is_gstEnabled;

        // Any active CGST/SGST/IGST tax marks the item as GST, which excludes VAT and ST below
        if ((tax1Isactive != null && tax1Isactive.equalsIgnoreCase("true")) && (tax1Type.equalsIgnoreCase("CGST") || tax1Type.equalsIgnoreCase("SGST") || tax1Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        } else {
            is_gstEnabled = 0;
        }

        if ((tax2Isactive != null && tax2Isactive.equalsIgnoreCase("true")) && (tax2Type.equalsIgnoreCase("CGST") || tax2Type.equalsIgnoreCase("SGST") || tax2Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax3Isactive != null && tax3Isactive.equalsIgnoreCase("true")) && (tax3Type.equalsIgnoreCase("CGST") || tax3Type.equalsIgnoreCase("SGST") || tax3Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax4Isactive != null && tax4Isactive.equalsIgnoreCase("true")) && (tax4Type.equalsIgnoreCase("CGST") || tax4Type.equalsIgnoreCase("SGST") || tax4Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax5Isactive != null && tax5Isactive.equalsIgnoreCase("true")) && (tax5Type.equalsIgnoreCase("CGST") || tax5Type.equalsIgnoreCase("SGST") || tax5Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        if ((tax6Isactive != null && tax6Isactive.equalsIgnoreCase("true")) && (tax6Type.equalsIgnoreCase("CGST") || tax6Type.equalsIgnoreCase("SGST") || tax6Type.equalsIgnoreCase("IGST"))) {
            is_gstEnabled = 1;
        }

        double sumOfTaxes = 0;
        double roundTax1Amt = 0, roundTax2Amt = 0, roundTax3Amt = 0, roundTax4Amt = 0, roundTax5Amt = 0, roundTax6Amt = 0;

        // The active flag is read without a null check here, so a null active flag throws, unlike
        // in the GST test above. An active tax also needs a non-null inclusive flag and type.
        if (tax1Isactive.equalsIgnoreCase("true")) {
            if (tax1IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax1Amt = roundDecimals(tax1Rate);
                    sumOfTaxes = sumOfTaxes + roundTax1Amt;
                }
            } else {
                if (is_gstEnabled == 1 && (tax1Type.equalsIgnoreCase("VAT") || tax1Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax1Amt = roundDecimals(tax1Rate);
                    sumOfTaxes = sumOfTaxes + roundTax1Amt;
                }
            }
        }

        if (tax2Isactive.equalsIgnoreCase("true")) {
            if (tax2IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax2Amt = roundDecimals(tax2Rate);
                    sumOfTaxes = sumOfTaxes + roundTax2Amt;
                }
            } else {
                if (is_gstEnabled == 1 && (tax2Type.equalsIgnoreCase("VAT") || tax2Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax2Amt = roundDecimals(tax2Rate);
                    sumOfTaxes = sumOfTaxes + roundTax2Amt;
                }
            }
        }

        if (tax3Isactive.equalsIgnoreCase("true")) {
            if (tax3IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax3Amt = roundDecimals(tax3Rate);
                    sumOfTaxes = sumOfTaxes + roundTax3Amt;
                }
            } else {
                if (is_gstEnabled == 1 && (tax3Type.equalsIgnoreCase("VAT") || tax3Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax3Amt = roundDecimals(tax3Rate);
                    sumOfTaxes = sumOfTaxes + roundTax3Amt;
                }
            }
        }

        // For taxes 4 to 6 an exclusive value is added unrounded, while an inclusive one is
        // rounded first. For taxes 1 to 3 both branches round.
        if (tax4Isactive.equalsIgnoreCase("true")) {
            if (tax4IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))) {

                } else {
                    sumOfTaxes = sumOfTaxes + tax4Rate;
                }
            } else {
                if (is_gstEnabled == 1 && (tax4Type.equalsIgnoreCase("VAT") || tax4Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax4Amt = roundDecimals(tax4Rate);
                    sumOfTaxes = sumOfTaxes + roundTax4Amt;
                }
            }
        }

        if (tax5Isactive.equalsIgnoreCase("true")) {
            if (tax5IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))) {

                } else {
                    sumOfTaxes = sumOfTaxes + tax5Rate;
                }
            } else {
                if (is_gstEnabled == 1 && (tax5Type.equalsIgnoreCase("VAT") || tax5Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax5Amt = roundDecimals(tax5Rate);
                    sumOfTaxes = sumOfTaxes + roundTax5Amt;
                }
            }
        }

        if (tax6Isactive.equalsIgnoreCase("true")) {
            if (tax6IsIncusive.equalsIgnoreCase("false")) {
                if (is_gstEnabled == 1 && (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))) {

                } else {
                    sumOfTaxes = sumOfTaxes + tax6Rate;
                }
            } else {
                if (is_gstEnabled == 1 && (tax6Type.equalsIgnoreCase("VAT") || tax6Type.equalsIgnoreCase("ST"))) {

                } else {
                    roundTax6Amt = roundDecimals(tax6Rate);
                    sumOfTaxes = sumOfTaxes + roundTax6Amt;
                }
            }
        }

        // Each part is rounded, but the sum is not rounded again, so double error can show in the
        // last digits, as 0.1 + 0.2 gives 0.30000000000000004.
        amountAfterTax = roundDecimals(amountBeforeTax) + roundDecimals(sumOfTaxes);

        return amountAfterTax;
    }

    /**
     * Rounds to the session decimal count, one to five places. Any other setting, including values
     * above five, falls back to two. DecimalFormat rounds half-even by default, so 0.125 at two
     * places becomes 0.12. Trailing zeros are dropped, which does not change the parsed double.
     */
    private double roundDecimals(double value) {
        // Number of decimals comes from the session setting, two by default
        DecimalFormat df;
        if (SessionManager.getDecimal().equalsIgnoreCase("1")) {
            df = new DecimalFormat("#.#");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("2")) {
            df = new DecimalFormat("#.##");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("3")) {
            df = new DecimalFormat("#.###");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("4")) {
            df = new DecimalFormat("#.####");
        } else if (SessionManager.getDecimal().equalsIgnoreCase("5")) {
            df = new DecimalFormat("#.#####");
        } else {
            df = new DecimalFormat("#.##");
        }

        String s = df.format(value);
        return Double.valueOf(s);
    }

    /**
     * This method is used to get Sum of after tax amount
     */
    public double getSubTotalAmount(String masterid) {
        double totalAfterTax = 0;

        // Single quotes in the id are doubled so it stays one SQL string literal. A null id
        // becomes the text "null" and matches only a MasterId of that value.
        String query = "SELECT AmountAfterTax FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder aftertaxdatahh = QPOS.mDBAdapter.read(query);
        // A null result or no rows gives 0. Every AmountAfterTax value must parse as a double; a
        // null or non-numeric one throws and no partial sum is returned.
        if (aftertaxdatahh != null && aftertaxdatahh.getRow().size() > 0) {
            for (int i = 0; i < aftertaxdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) aftertaxdatahh.getRow().get(i);
                totalAfterTax += Double.parseDouble(mapi.get("AmountAfterTax"));
            }
        }

        return totalAfterTax;
    }

    /**
     * This method is used to get Sum of sales return after tax amount
     */
    public double getSubTotalAmountSR(String masterid) {
        double totalAfterTax = 0;

        // Same rules as getSubTotalAmount, over SalesReturnTempTrans: 0 when nothing matches, and
        // every value must parse.
        String query = "SELECT AmountAfterTax FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder aftertaxdatahh = QPOS.mDBAdapter.read(query);
        if (aftertaxdatahh != null && aftertaxdatahh.getRow().size() > 0) {
            for (int i = 0; i < aftertaxdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) aftertaxdatahh.getRow().get(i);
                totalAfterTax += Double.parseDouble(mapi.get("AmountAfterTax"));
            }
        }

        return totalAfterTax;
    }

    /**
     * This method is used to get Sum of amount
     */
    public double getTotalGrossAmount(String masterid) {
        double grossAmount = 0;
        // Sums Amount over the order rows; 0 when nothing matches, and a value that does not parse
        // throws.
        String query = "SELECT Amount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder grossAmntdatahh = QPOS.mDBAdapter.read(query);
        if (grossAmntdatahh != null && grossAmntdatahh.getRow().size() > 0) {
            for (int i = 0; i < grossAmntdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) grossAmntdatahh.getRow().get(i);
                grossAmount += Double.parseDouble(mapi.get("Amount"));
            }
        }

        return grossAmount;
    }

    /**
     * This method is used to get Sum of sales return amount
     */
    public double getTotalGrossAmountSR(String masterid) {
        double grossAmount = 0;
        // Same as getTotalGrossAmount, over SalesReturnTempTrans.
        String query = "SELECT Amount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder grossAmntdatahh = QPOS.mDBAdapter.read(query);
        if (grossAmntdatahh != null && grossAmntdatahh.getRow().size() > 0) {
            for (int i = 0; i < grossAmntdatahh.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) grossAmntdatahh.getRow().get(i);
                grossAmount += Double.parseDouble(mapi.get("Amount"));
            }
        }

        return grossAmount;
    }

    /**
     * This method is used to get Sum of base amount
     */
    public double getTotalBaseAmount(String masterid) {
        double baseAmount = 0;
        // Sums AmountBeforeTax over the order rows; 0 when nothing matches, and a value that does
        // not parse throws.
        String query = "SELECT AmountBeforeTax FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder querybaseAmount = QPOS.mDBAdapter.read(query);
        if (querybaseAmount != null && querybaseAmount.getRow().size() > 0) {
            for (int i = 0; i < querybaseAmount.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) querybaseAmount.getRow().get(i);
                baseAmount += Double.parseDouble(mapi.get("AmountBeforeTax"));
            }
        }

        return baseAmount;
    }

    /**
     * This method is used to get Sum of sales return base amount
     */
    public double getTotalBaseAmountSR(String masterid) {
        double baseAmount = 0;
        // Same as getTotalBaseAmount, over SalesReturnTempTrans.
        String query = "SELECT AmountBeforeTax FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder querybaseAmount = QPOS.mDBAdapter.read(query);
        if (querybaseAmount != null && querybaseAmount.getRow().size() > 0) {
            for (int i = 0; i < querybaseAmount.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) querybaseAmount.getRow().get(i);
                baseAmount += Double.parseDouble(mapi.get("AmountBeforeTax"));
            }
        }

        return baseAmount;
    }

    /**
     * This method is used to get the discount percentage of the first order row
     */
    public double getTotalDiscountPercentage(String masterid) {
        double discountPer = 0;
        String query2 = "SELECT DiscountPercentage FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";

        DataHolder dataholder = QPOS.mDBAdapter.read(query2);
        // Only the first returned row counts, not a sum. The query has no ORDER BY, so the
        // database picks which row is first, and the result is only fixed when all rows of the
        // master agree.
        if (dataholder != null && dataholder.getRow().size() > 0) {
            LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder.getRow().get(0);
            discountPer += Double.parseDouble(mapi.get("DiscountPercentage"));
        }

        return discountPer;
    }

    /**
     * This method is used to get the discount percentage of the first sales return row
     */
    public double getTotalDiscountPercentageSR(String masterid) {
        double discountPer = 0;
        String query2 = "SELECT DiscountPercentage FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";

        DataHolder dataholder = QPOS.mDBAdapter.read(query2);
        // Only the first returned row counts. With no ORDER BY the result is only fixed when all
        // rows of the master agree.
        if (dataholder != null && dataholder.getRow().size() > 0) {
            LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder.getRow().get(0);
            discountPer += Double.parseDouble(mapi.get("DiscountPercentage"));
        }

        return discountPer;
    }

    /**
     * This method is used to get Sum of discount amount
     */
    public double getTotalDiscountAmount(String masterid) {
        double discountAmount = 0;
        // Sums DiscountAmount over the order rows; 0 when nothing matches, and a value that does
        // not parse throws.
        String discountamtquery = "SELECT DiscountAmount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder discountdataholder = QPOS.mDBAdapter.read(discountamtquery);
        if (discountdataholder != null && discountdataholder.getRow().size() > 0) {
            for (int i = 0; i < discountdataholder.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) discountdataholder.getRow().get(i);
                discountAmount += Double.parseDouble(mapi.get("DiscountAmount"));
            }
        }

        return discountAmount;
    }

    /**
     * This method is used to get Sum of sales return discount amount
     */
    public double getTotalDiscountAmountSR(String masterid) {
        double discountAmount = 0;
        // Same as getTotalDiscountAmount, over SalesReturnTempTrans.
        String discountamtquery = "SELECT DiscountAmount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder discountdataholder = QPOS.mDBAdapter.read(discountamtquery);
        if (discountdataholder != null && discountdataholder.getRow().size() > 0) {
            for (int i = 0; i < discountdataholder.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) discountdataholder.getRow().get(i);
                discountAmount += Double.parseDouble(mapi.get("DiscountAmount"));
            }
        }

        return discountAmount;
    }

    /**
     * This method is used to get amount after discount
     */
    public double getTotalAfterDiscount(String masterid) {
        double afterDiscount = 0;

        // Sums AmountAfterDiscount over the order rows; 0 when nothing matches, and a value that
        // does not parse throws.
        String query4 = "SELECT AmountAfterDiscount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder4 = QPOS.mDBAdapter.read(query4);
        if (dataholder4 != null && dataholder4.getRow().size() > 0) {
            for (int i = 0; i < dataholder4.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder4.getRow().get(i);
                afterDiscount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return afterDiscount;
    }

    /**
     * This method is used to get sales return amount after discount
     */
    public double getTotalAfterDiscountSR(String masterid) {
        double afterDiscount = 0;

        // Same as getTotalAfterDiscount, over SalesReturnTempTrans.
        String query4 = "SELECT AmountAfterDiscount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder4 = QPOS.mDBAdapter.read(query4);
        if (dataholder4 != null && dataholder4.getRow().size() > 0) {
            for (int i = 0; i < dataholder4.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder4.getRow().get(i);
                afterDiscount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return afterDiscount;
    }

    /**
     * This method is used to get Total amount for display
     */
    public double getTotalDisplayAmount(String masterid) {
        double totalDisplayamount = 0;

        // Reads the same column as getTotalAfterDiscount, so both return the same sum for one
        // master id.
        String query2 = "SELECT AmountAfterDiscount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder2 = QPOS.mDBAdapter.read(query2);
        if (dataholder2 != null && dataholder2.getRow().size() > 0) {
            for (int i = 0; i < dataholder2.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder2.getRow().get(i);
                totalDisplayamount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return totalDisplayamount;
    }

    /**
     * This method is used to get sales return Total amount for display
     */
    public double getTotalDisplayAmountSR(String masterid) {
        double totalDisplayamount = 0;

        // Reads the same column as getTotalAfterDiscountSR, so both return the same sum for one
        // master id.
        String query2 = "SELECT AmountAfterDiscount FROM SalesReturnTempTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder2 = QPOS.mDBAdapter.read(query2);
        if (dataholder2 != null && dataholder2.getRow().size() > 0) {
            for (int i = 0; i < dataholder2.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder2.getRow().get(i);
                totalDisplayamount += Double.parseDouble(mapi.get("AmountAfterDiscount"));
            }
        }

        return totalDisplayamount;
    }

    /**
     * This method is used to get Total tax1 amount
     */
    public double getTotalTax1Amount(String masterid) {
        double tax1 = 0;

        // Sums Tax1Amount over the order rows; 0 when nothing matches, and a value that does not
        // parse throws.
        String query3 = "SELECT Tax1Amount FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterid).replace("'", "''") + "'";
        DataHolder dataholder3 = QPOS.mDBAdapter.read(query3);
        if (dataholder3 != null && dataholder3.getRow().size() > 0) {
            for (int i = 0; i < dataholder3.getRow().size(); i++) {
                LinkedHashMap<String, String> mapi = (LinkedHashMap<String, String>) dataholder3.getRow().get(i);
                tax1 += Double.parseDouble(mapi.get("Tax1Amount"));
            }
        }

        return tax1;
    }

}
