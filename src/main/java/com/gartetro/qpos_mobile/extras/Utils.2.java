package com.gartetro.qpos_mobile.extras;
import com.gartetro.qpos_mobile.common.Constants;
import com.gartetro.qpos_mobile.common.SessionManager;
import com.gartetro.qpos_mobile.database.DataHolder;
import com.gartetro.qpos_mobile.pojo.OrderPojo;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Utils implements Constants {
    /**
     * Loads every OrderTrans row for one master id as an OrderPojo, in the order the read returns
     * them, copying each column by name as a String. A column absent from a row becomes null on
     * the pojo.
     */
    public ArrayList<OrderPojo> getSelectedProductsFromDatabase(String masterId) {
        ArrayList<OrderPojo> selectedProducts = new ArrayList<>();

        try {
            // Quotes are doubled so the id cannot break out of the SQL literal
            String query = "SELECT * FROM OrderTrans WHERE MasterId = '" + String.valueOf(masterId).replace("'", "''") + "'";
            DataHolder database_records = QPOS.mDBAdapter.read(query);

            if (database_records.getRow().size() > 0) {
                for (int i = 0; i < database_records.getRow().size(); i++) {
                    OrderPojo data = new OrderPojo();
                    // Each value is cast to String. A non-String column value throws
                    // ClassCastException, which the catch below absorbs, keeping only the rows
                    // added before it.
                    data.setId((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Id"));
                    data.setMasterId((String) ((LinkedHashMap) database_records.getRow().get(i)).get("MasterId"));
                    data.setItemId((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemId"));
                    data.setItemCode((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemCode"));
                    data.setItemName((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemName"));
                    data.setItemDescription((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemDescription"));
                    data.setItemQuantity((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemQuantity"));
                    data.setItemRate((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemRate"));
                    data.setItemMRP((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemMRP"));
                    data.setItemImage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemImage"));
                    data.setItemType((String) ((LinkedHashMap) database_records.getRow().get(i)).get("ItemType"));
                    data.setAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Amount"));
                    data.setBaseAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("BaseAmount"));
                    data.setDiscountPercentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("DiscountPercentage"));
                    data.setDiscountAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("DiscountAmount"));
                    data.setAmountAfterDiscount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("AmountAfterDiscount"));
                    data.setDisplayAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("DisplayAmount"));
                    data.setTax1Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Id"));
                    data.setTax1Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Inclusive"));
                    data.setTax1AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1AssessableAmount"));
                    data.setTax1Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Percentage"));
                    data.setTax1Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax1Amount"));
                    data.setTax2Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Id"));
                    data.setTax2Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Inclusive"));
                    data.setTax2AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2AssessableAmount"));
                    data.setTax2Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Percentage"));
                    data.setTax2Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax2Amount"));
                    data.setTax3Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Id"));
                    data.setTax3Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Inclusive"));
                    data.setTax3AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3AssessableAmount"));
                    data.setTax3Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Percentage"));
                    data.setTax3Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax3Amount"));
                    data.setTax4Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Id"));
                    data.setTax4Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Inclusive"));
                    data.setTax4AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4AssessableAmount"));
                    data.setTax4Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Percentage"));
                    data.setTax4Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax4Amount"));
                    data.setTax5Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Id"));
                    data.setTax5Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Inclusive"));
                    data.setTax5AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5AssessableAmount"));
                    data.setTax5Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Percentage"));
                    data.setTax5Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax5Amount"));
                    data.setTax6Id((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Id"));
                    data.setTax6Inclusive((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Inclusive"));
                    data.setTax6AssessableAmount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6AssessableAmount"));
                    data.setTax6Percentage((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Percentage"));
                    data.setTax6Amount((String) ((LinkedHashMap) database_records.getRow().get(i)).get("Tax6Amount"));
                    data.setAmountBeforeTax((String) ((LinkedHashMap) database_records.getRow().get(i)).get("AmountBeforeTax"));
                    data.setAmountAfterTax((String) ((LinkedHashMap) database_records.getRow().get(i)).get("AmountAfterTax"));
                    data.setLineItemRemarks((String) ((LinkedHashMap) database_records.getRow().get(i)).get("LineItemRemarks"));
                    selectedProducts.add(data);
                }
            }
        } catch (Exception e) {
            // Any failure in the read or the mapping is printed and swallowed, so the caller gets
            // the rows built so far, possibly none.
            e.printStackTrace();
        }

        // This is never null. An empty list means either no matching rows or a failure before the
        // first row was added.
        return selectedProducts;
    }

    // Computes the taxable base of an amount from up to six configured tax slots
    public double getAssessableAmount(double amount, String tax_name, String tax_inclusive, double tax_percentage,
                                      String tax_one_enabled, String tax_one_name, String tax_one_inclusive, double tax_one_percentage,
                                      String tax_two_enabled, String tax_two_name, String tax_two_inclusive, double tax_two_percentage,
                                      String tax_three_enabled, String tax_three_name, String tax_three_inclusive, double tax_three_percentage,
                                      String tax_four_enabled, String tax_four_name, String tax_four_inclusive, double tax_four_percentage,
                                      String tax_five_enabled, String tax_five_name, String tax_five_inclusive, double tax_five_percentage,
                                      String tax_six_enabled, String tax_six_name, String tax_six_inclusive, double tax_six_percentage) {

        boolean isGSTEnabled;

        // Percentages arrive as whole numbers, e.g. 5 for 5%, and are divided by 100 only where
        // used. vatTax sums inclusive VAT slots, serviceTax sums inclusive ST slots, salesTax sums
        // every other inclusive slot name, and additionalTax sums exclusive VAT slots.
        double assessableAmount = 0.0, vatTax = 0.0, serviceTax = 0.0, salesTax = 0.0, additionalTax = 0.0;
        boolean isAllVATPrices = false, isAllSTPrices = false;

        // A null enabled flag counts as disabled. An enabled slot must carry a non-null name and
        // inclusive flag, or equalsIgnoreCase throws NullPointerException, and nothing in this
        // method catches it.
        if (tax_one_enabled != null && tax_one_enabled.equalsIgnoreCase("true")) {
            if (tax_one_inclusive.equalsIgnoreCase("true")) {
                if (tax_one_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_one_percentage;
                } else if (tax_one_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_one_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_one_percentage;
                }
            } else {
                // Exclusive slots are counted only when named VAT; an exclusive ST or other name
                // adds nothing.
                if (tax_one_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_one_percentage;
                }
            }
        }

        if (tax_two_enabled != null && tax_two_enabled.equalsIgnoreCase("true")) {
            if (tax_two_inclusive.equalsIgnoreCase("true")) {
                if (tax_two_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_two_percentage;
                } else if (tax_two_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_two_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_two_percentage;
                }
            } else {
                if (tax_two_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_two_percentage;
                }
            }
        }

        if (tax_three_enabled != null && tax_three_enabled.equalsIgnoreCase("true")) {
            if (tax_three_inclusive.equalsIgnoreCase("true")) {
                if (tax_three_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_three_percentage;
                } else if (tax_three_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_three_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_three_percentage;
                }
            } else {
                if (tax_three_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_three_percentage;
                }
            }
        }

        if (tax_four_enabled != null && tax_four_enabled.equalsIgnoreCase("true")) {
            if (tax_four_inclusive.equalsIgnoreCase("true")) {
                if (tax_four_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_four_percentage;
                } else if (tax_four_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_four_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_four_percentage;
                }
            } else {
                if (tax_four_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_four_percentage;
                }
            }
        }

        if (tax_five_enabled != null && tax_five_enabled.equalsIgnoreCase("true")) {
            if (tax_five_inclusive.equalsIgnoreCase("true")) {
                if (tax_five_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_five_percentage;
                } else if (tax_five_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_five_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_five_percentage;
                }
            } else {
                if (tax_five_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_five_percentage;
                }
            }
        }

        if (tax_six_enabled != null && tax_six_enabled.equalsIgnoreCase("true")) {
            if (tax_six_inclusive.equalsIgnoreCase("true")) {
                if (tax_six_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    vatTax = vatTax + tax_six_percentage;
                } else if (tax_six_name.equalsIgnoreCase("ST")) {
                    //Add all Service Tax Percentages
                    serviceTax = serviceTax + tax_six_percentage;
                } else {
                    //Add all other Tax Percentages
                    salesTax = salesTax + tax_six_percentage;
                }
            } else {
                if (tax_six_name.equalsIgnoreCase("VAT")) {
                    //Add all VAT Percentages
                    additionalTax = additionalTax + tax_six_percentage;
                }
            }
        }

        // GST mode is on when any enabled slot is named CGST, SGST or IGST. Slot one sets the flag
        // either way, so the later slots can only turn it on.
        if (tax_one_enabled != null && tax_one_enabled.equalsIgnoreCase("true")) {
            if (tax_one_name.equalsIgnoreCase("CGST") ||
                    tax_one_name.equalsIgnoreCase("SGST") ||
                    tax_one_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            } else {
                isGSTEnabled = false;
            }
        } else {
            isGSTEnabled = false;
        }

        if (tax_two_enabled != null && tax_two_enabled.equalsIgnoreCase("true")) {
            if (tax_two_name.equalsIgnoreCase("CGST") ||
                    tax_two_name.equalsIgnoreCase("SGST") ||
                    tax_two_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_three_enabled != null && tax_three_enabled.equalsIgnoreCase("true")) {
            if (tax_three_name.equalsIgnoreCase("CGST") ||
                    tax_three_name.equalsIgnoreCase("SGST") ||
                    tax_three_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_four_enabled != null && tax_four_enabled.equalsIgnoreCase("true")) {
            if (tax_four_name.equalsIgnoreCase("CGST") ||
                    tax_four_name.equalsIgnoreCase("SGST") ||
                    tax_four_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_five_enabled != null && tax_five_enabled.equalsIgnoreCase("true")) {
            if (tax_five_name.equalsIgnoreCase("CGST") ||
                    tax_five_name.equalsIgnoreCase("SGST") ||
                    tax_five_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        if (tax_six_enabled != null && tax_six_enabled.equalsIgnoreCase("true")) {
            if (tax_six_name.equalsIgnoreCase("CGST") ||
                    tax_six_name.equalsIgnoreCase("SGST") ||
                    tax_six_name.equalsIgnoreCase("IGST")) {
                isGSTEnabled = true;
            }
        }

        // On the GST path only an inclusive item is reduced. The divisor comes from salesTax, the
        // sum of inclusive slots not named VAT or ST, which is where CGST, SGST and IGST slots
        // land. For CGST 9 and SGST 9 inclusive, 118 / 1.18 = 100. An exclusive item comes back as
        // amount, only rounded.
        if (isGSTEnabled) {
            if (tax_inclusive.equalsIgnoreCase("true")) {
                salesTax = salesTax / 100;
                amount = amount / (salesTax + 1);
            }
        } else {
            if (tax_name.equalsIgnoreCase("VAT")) {
                // All six slot names count here, enabled or not, so a disabled slot with another
                // name makes this false. Every slot name, and tax_name, must be non-null once GST
                // is off.
                isAllVATPrices = tax_one_name.equalsIgnoreCase("VAT") && tax_two_name.equalsIgnoreCase("VAT")
                        && tax_three_name.equalsIgnoreCase("VAT") && tax_four_name.equalsIgnoreCase("VAT")
                        && tax_five_name.equalsIgnoreCase("VAT") && tax_six_name.equalsIgnoreCase("VAT");
            } else {
                isAllSTPrices = tax_one_name.equalsIgnoreCase("ST") && tax_two_name.equalsIgnoreCase("ST")
                        && tax_three_name.equalsIgnoreCase("ST") && tax_four_name.equalsIgnoreCase("ST")
                        && tax_five_name.equalsIgnoreCase("ST") && tax_six_name.equalsIgnoreCase("ST");
            }
            // This is read from slot one even when slot one is disabled. It chooses between the
            // mixed-slot branches below.
            boolean isTaxOneInclusive = tax_one_inclusive.equalsIgnoreCase("true");

            //VAT Calculation
            if (tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && isAllVATPrices) {
                vatTax = vatTax / 100;
                assessableAmount = (amount / (vatTax + 1));
            }

            // Mixed slots with slot one inclusive strip both the summed inclusive ST and the
            // summed inclusive VAT. With ST 10 and VAT 5, 115.5 / 1.10 = 105, then 105 / 1.05 =
            // 100.
            if (tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && isTaxOneInclusive) {
                serviceTax = serviceTax / 100;
                assessableAmount = (amount / (serviceTax + 1));
                vatTax = vatTax / 100;
                assessableAmount = (assessableAmount / (vatTax + 1));
            }

            // With slot one exclusive, only the inclusive VAT is stripped, and inclusive ST
            // percentages stay in the amount. With VAT 5, 105 / 1.05 = 100.
            if (tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && !isTaxOneInclusive) {
                vatTax = vatTax / 100;
                assessableAmount = (amount / (vatTax + 1));
            }

            //Service Tax Calculation
            if (!tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && isAllSTPrices) {
                serviceTax = serviceTax / 100;
                assessableAmount = (amount / (serviceTax + 1));
            }

            // A non-VAT inclusive item beside mixed slot names keeps its full amount when slot one
            // is inclusive.
            if (!tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && isTaxOneInclusive) {
                assessableAmount = amount;
            }

            // When slot one is exclusive, only the summed inclusive ST is stripped. With ST 10,
            // 110 / 1.10 = 100.
            if (!tax_name.equalsIgnoreCase("VAT") && tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && !isTaxOneInclusive) {
                serviceTax = serviceTax / 100;
                assessableAmount = (amount / (serviceTax + 1));
            }

            //VAT exclusive calculation
            if (tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && isAllVATPrices) {
                assessableAmount = amount;
            }

            if (tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && !isTaxOneInclusive) {
                assessableAmount = amount;
            }

            if (tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllVATPrices && isTaxOneInclusive) {
                assessableAmount = amount;
            }

            //Service Tax exclusive calculation
            if (!tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && isTaxOneInclusive) {
                assessableAmount = amount;
            }

            // Exclusive VAT percentages are added on top rather than stripped. With 5 in
            // additionalTax, 100 becomes 105.
            if (!tax_name.equalsIgnoreCase("VAT") && !tax_inclusive.equalsIgnoreCase("true") && !isAllSTPrices && !isTaxOneInclusive) {
                assessableAmount = amount + ((amount * additionalTax) / 100);
            }

            // When tax_name is not VAT, the tax is exclusive and all six slot names are ST, no
            // branch above sets assessableAmount, so it would still be 0.0. This picks the
            // unreduced amount for that case only.
            double amountReturn = tax_name.equalsIgnoreCase("VAT") || tax_inclusive.equalsIgnoreCase("true") || !isAllSTPrices ? assessableAmount : amount;
            amount = amountReturn;
        }

        // This rounds to SessionManager.getDecimal() places through String.format, which rounds
        // half up. With 2 places, 110 / 1.05 = 104.7619... becomes 104.76. Every path, GST
        // included, returns through here.
        return Double.parseDouble(String.format("%." + SessionManager.getDecimal() + "f", amount));
    }

}
