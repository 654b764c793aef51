/*
 * Mirrors one order line row column by column, holding every value as a String, so cursor text can
 * be stored without conversion. It pairs identity fields (id, masterId, item id and code) with
 * pricing fields: quantity, rate, MRP, several amounts, a discount, six tax slots and the amounts
 * before and after tax. Each setter stores its argument unchanged, and each field stays null until
 * its setter runs.
 */
package com.gartetro.qpos_mobile.pojo;

/**
 * Order line row from OrderTrans, InvoiceTrans or SalesReturnTempTrans, every column as text.
 */
public class OrderPojo {

    /**
     * Both ids are text, so compare them with equals; == compares String references, and two rows
     * with the same id text are usually different objects.
     */
    private String id;
    private String masterId;
    private String itemId;
    private String itemCode;
    private String itemName;
    private String itemDescription;
    /**
     * Quantity, rate and MRP need parsing for arithmetic: Double.parseDouble("3") *
     * Double.parseDouble("25.50") gives 76.5. Parsing a blank value throws NumberFormatException,
     * and parsing a null value throws NullPointerException.
     */
    private String itemQuantity;
    private String itemRate;
    private String itemMRP;
    private String itemImage;
    private String itemType;
    /**
     * The amount fields are independent strings, and no setter recomputes another. A caller that
     * changes quantity, rate or discount must also set every amount that should follow from them.
     */
    private String amount;
    private String baseAmount;
    private String discountPercentage;
    private String discountAmount;
    private String amountAfterDiscount;
    private String displayAmount;
    /**
     * Six tax slots repeat the same five fields: id, inclusive flag, assessable amount, percentage
     * and amount. They are separate fields, not an array, so code covering all taxes must name
     * each slot from tax1 to tax6.
     */
    private String tax1Id;
    /**
     * The inclusive flag is text too; Boolean.parseBoolean returns true only for "true" in any
     * letter case, and false for anything else, including "1" and null.
     */
    private String tax1Inclusive;
    private String tax1AssessableAmount;
    private String tax1Percentage;
    private String tax1Amount;
    private String tax2Id;
    private String tax2Inclusive;
    private String tax2AssessableAmount;
    private String tax2Percentage;
    private String tax2Amount;
    private String tax3Id;
    private String tax3Inclusive;
    private String tax3AssessableAmount;
    private String tax3Percentage;
    private String tax3Amount;
    private String tax4Id;
    private String tax4Inclusive;
    private String tax4AssessableAmount;
    private String tax4Percentage;
    private String tax4Amount;
    private String tax5Id;
    private String tax5Inclusive;
    private String tax5AssessableAmount;
    private String tax5Percentage;
    private String tax5Amount;
    private String tax6Id;
    private String tax6Inclusive;
    private String tax6AssessableAmount;
    private String tax6Percentage;
    private String tax6Amount;
    /**
     * Stored, not derived from the tax slots, so these match the slot totals only if the caller
     * keeps them in step.
     */
    private String amountBeforeTax;
    private String amountAfterTax;
    private String lineItemRemarks;

    public String getId() {
        return id;
    }

    /**
     * Like every setter here, it stores the argument as given: no trimming, no number check, and
     * null is accepted.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate) {
        this.itemRate = itemRate;
    }

    public String getItemMRP() {
        return itemMRP;
    }

    public void setItemMRP(String itemMRP) {
        this.itemMRP = itemMRP;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBaseAmount(String baseAmount) {
        this.baseAmount = baseAmount;
    }

    public void setDiscountPercentage(String discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setAmountAfterDiscount(String amountAfterDiscount) {
        this.amountAfterDiscount = amountAfterDiscount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public void setTax1Id(String tax1Id) {
        this.tax1Id = tax1Id;
    }

    public void setTax1Inclusive(String tax1Inclusive) {
        this.tax1Inclusive = tax1Inclusive;
    }

    public void setTax1AssessableAmount(String tax1AssessableAmount) {
        this.tax1AssessableAmount = tax1AssessableAmount;
    }

    /**
     * Each percentage getter returns the raw text as set, so "18" and "18.00" differ under equals;
     * parse both to compare them as numbers.
     */
    public String getTax1Percentage() {
        return tax1Percentage;
    }

    public void setTax1Percentage(String tax1Percentage) {
        this.tax1Percentage = tax1Percentage;
    }

    public void setTax1Amount(String tax1Amount) {
        this.tax1Amount = tax1Amount;
    }

    public void setTax2Id(String tax2Id) {
        this.tax2Id = tax2Id;
    }

    public void setTax2Inclusive(String tax2Inclusive) {
        this.tax2Inclusive = tax2Inclusive;
    }

    public void setTax2AssessableAmount(String tax2AssessableAmount) {
        this.tax2AssessableAmount = tax2AssessableAmount;
    }

    public String getTax2Percentage() {
        return tax2Percentage;
    }

    public void setTax2Percentage(String tax2Percentage) {
        this.tax2Percentage = tax2Percentage;
    }

    public void setTax2Amount(String tax2Amount) {
        this.tax2Amount = tax2Amount;
    }

    public void setTax3Id(String tax3Id) {
        this.tax3Id = tax3Id;
    }

    public void setTax3Inclusive(String tax3Inclusive) {
        this.tax3Inclusive = tax3Inclusive;
    }

    public void setTax3AssessableAmount(String tax3AssessableAmount) {
        this.tax3AssessableAmount = tax3AssessableAmount;
    }

    public String getTax3Percentage() {
        return tax3Percentage;
    }

    public void setTax3Percentage(String tax3Percentage) {
        this.tax3Percentage = tax3Percentage;
    }

    public void setTax3Amount(String tax3Amount) {
        this.tax3Amount = tax3Amount;
    }

    public void setTax4Id(String tax4Id) {
        this.tax4Id = tax4Id;
    }

    public void setTax4Inclusive(String tax4Inclusive) {
        this.tax4Inclusive = tax4Inclusive;
    }

    public void setTax4AssessableAmount(String tax4AssessableAmount) {
        this.tax4AssessableAmount = tax4AssessableAmount;
    }

    public String getTax4Percentage() {
        return tax4Percentage;
    }

    public void setTax4Percentage(String tax4Percentage) {
        this.tax4Percentage = tax4Percentage;
    }

    public void setTax4Amount(String tax4Amount) {
        this.tax4Amount = tax4Amount;
    }

    public void setTax5Id(String tax5Id) {
        this.tax5Id = tax5Id;
    }

    public void setTax5Inclusive(String tax5Inclusive) {
        this.tax5Inclusive = tax5Inclusive;
    }

    public void setTax5AssessableAmount(String tax5AssessableAmount) {
        this.tax5AssessableAmount = tax5AssessableAmount;
    }

    public String getTax5Percentage() {
        return tax5Percentage;
    }

    public void setTax5Percentage(String tax5Percentage) {
        this.tax5Percentage = tax5Percentage;
    }

    public void setTax5Amount(String tax5Amount) {
        this.tax5Amount = tax5Amount;
    }

    public void setTax6Id(String tax6Id) {
        this.tax6Id = tax6Id;
    }

    public void setTax6Inclusive(String tax6Inclusive) {
        this.tax6Inclusive = tax6Inclusive;
    }

    public void setTax6AssessableAmount(String tax6AssessableAmount) {
        this.tax6AssessableAmount = tax6AssessableAmount;
    }

    public String getTax6Percentage() {
        return tax6Percentage;
    }

    public void setTax6Percentage(String tax6Percentage) {
        this.tax6Percentage = tax6Percentage;
    }

    public void setTax6Amount(String tax6Amount) {
        this.tax6Amount = tax6Amount;
    }

    public void setAmountBeforeTax(String amountBeforeTax) {
        this.amountBeforeTax = amountBeforeTax;
    }

    /**
     * Returns the stored text, not a sum of the slots; it is null until setAmountAfterTax has been
     * called.
     */
    public String getAmountAfterTax() {
        return amountAfterTax;
    }

    public void setAmountAfterTax(String amountAfterTax) {
        this.amountAfterTax = amountAfterTax;
    }

    public String getLineItemRemarks() {
        return lineItemRemarks;
    }

    public void setLineItemRemarks(String lineItemRemarks) {
        this.lineItemRemarks = lineItemRemarks;
    }
}
