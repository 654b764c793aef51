/*
 * Gson model for one item record exchanged as JSON, covering identity, pricing, unit, brand,
 * category, six tax slots, stock options and a scheme group. Most fields carry SerializedName and
 * Expose, so they map to the named JSON key and are kept by a serializer restricted to exposed
 * fields. itemImage and QTY carry neither, so such a serializer skips them while a default Gson
 * maps them by their field names. Accessors are plain gets and sets with no checks or conversions.
 */
package com.gartetro.qpos_mobile.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DtItemList {

    /**
     * Ids and codes are strings, so values are kept exactly as written in the JSON, including
     * leading zeros.
     */
    @SerializedName("ItemId")
    @Expose
    private String itemId;
    @SerializedName("ItemCode")
    @Expose
    private String itemCode;
    @SerializedName("ItemName")
    @Expose
    private String itemName;
    @SerializedName("ItemDescription")
    @Expose
    private String itemDescription;
    @SerializedName("Remarks")
    @Expose
    private String remarks;
    /**
     * Prices and percentages are Double wrappers, so a key absent from the JSON leaves null rather
     * than 0, and callers that unbox them must check first.
     */
    @SerializedName("ItemPrice")
    @Expose
    private Double itemPrice;
    @SerializedName("UOM")
    @Expose
    private String uOM;
    @SerializedName("UnitName")
    @Expose
    private String unitName;
    @SerializedName("BrandId")
    @Expose
    private String brandId;
    @SerializedName("BrandName")
    @Expose
    private String brandName;
    @SerializedName("CategoryId")
    @Expose
    private String categoryId;
    @SerializedName("CategoryName")
    @Expose
    private String categoryName;
    /**
     * The JSON key is "HSNCode", while the field and its accessors use a lower-case h: gethSNCode
     * and sethSNCode.
     */
    @SerializedName("HSNCode")
    @Expose
    private String hSNCode;
    /**
     * Taxes are six fixed id-and-percentage pairs, Tax1 to Tax6; any slot missing from the JSON
     * stays null.
     */
    @SerializedName("Tax1Id")
    @Expose
    private String tax1Id;
    @SerializedName("Tax1Percentage")
    @Expose
    private Double tax1Percentage;
    @SerializedName("Tax2Id")
    @Expose
    private String tax2Id;
    @SerializedName("Tax2Percentage")
    @Expose
    private Double tax2Percentage;
    @SerializedName("Tax3Id")
    @Expose
    private String tax3Id;
    @SerializedName("Tax3Percentage")
    @Expose
    private Double tax3Percentage;
    @SerializedName("Tax4Id")
    @Expose
    private String tax4Id;
    @SerializedName("Tax4Percentage")
    @Expose
    private Double tax4Percentage;
    @SerializedName("Tax5Id")
    @Expose
    private String tax5Id;
    @SerializedName("Tax5Percentage")
    @Expose
    private Double tax5Percentage;
    @SerializedName("Tax6Id")
    @Expose
    private String tax6Id;
    @SerializedName("Tax6Percentage")
    @Expose
    private Double tax6Percentage;
    @SerializedName("BatchSerial")
    @Expose
    private String batchSerial;
    /**
     * Boolean wrappers, so true, false and absent (null) are all kept apart.
     */
    @SerializedName("AllowNegativeBalance")
    @Expose
    private Boolean allowNegativeBalance;
    @SerializedName("MaintainWarranty")
    @Expose
    private Boolean maintainWarranty;
    /**
     * The period is held as a Double, so a whole JSON number such as 12 arrives as 12.0.
     */
    @SerializedName("DefaultWarrantyPeriodforSales")
    @Expose
    private Double defaultWarrantyPeriodforSales;
    /**
     * The field keeps the upper-case name MRP, the same text as its JSON key.
     */
    @SerializedName("MRP")
    @Expose
    private Double MRP;
    /**
     * Decimal places also arrive as a Double; callers that need a count must convert it, for
     * example 2.0 to 2.
     */
    @SerializedName("UnitDecimalPlaces")
    @Expose
    private Double unitDecimalPlaces;
    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds: a String for text, a Double
     * for a number, a map for an object, or null.
     */
    @SerializedName("SchemeGroupId")
    @Expose
    private Object schemeGroupId;
    /**
     * No annotations: a Gson set to exclude fields without Expose never reads or writes it, while
     * a default Gson maps it under the key "itemImage".
     */
    private String itemImage;
    /**
     * Starts at 0 because Gson builds this class through its no-argument constructor, which runs
     * field initializers; the value changes only if the JSON has a "QTY" key.
     */
    private Integer QTY = 0;
    /**
     * Its key "stkQTY" starts lower-case, unlike the other keys, and must match the JSON exactly.
     */
    @SerializedName("stkQTY")
    @Expose
    private Double stkQTY;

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

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setItemPrice(Double itemPrice) {
        this.itemPrice = itemPrice;
    }

    /**
     * The accessors keep the field's spelling, getuOM and setuOM, not getUOM.
     */
    public String getuOM() {
        return uOM;
    }

    public void setuOM(String uOM) {
        this.uOM = uOM;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String gethSNCode() {
        return hSNCode;
    }

    public void sethSNCode(String hSNCode) {
        this.hSNCode = hSNCode;
    }

    public String getTax1Id() {
        return tax1Id;
    }

    public void setTax1Id(String tax1Id) {
        this.tax1Id = tax1Id;
    }

    public Double getTax1Percentage() {
        return tax1Percentage;
    }

    public void setTax1Percentage(Double tax1Percentage) {
        this.tax1Percentage = tax1Percentage;
    }

    public String getTax2Id() {
        return tax2Id;
    }

    public void setTax2Id(String tax2Id) {
        this.tax2Id = tax2Id;
    }

    public Double getTax2Percentage() {
        return tax2Percentage;
    }

    public void setTax2Percentage(Double tax2Percentage) {
        this.tax2Percentage = tax2Percentage;
    }

    public String getTax3Id() {
        return tax3Id;
    }

    public void setTax3Id(String tax3Id) {
        this.tax3Id = tax3Id;
    }

    public Double getTax3Percentage() {
        return tax3Percentage;
    }

    public void setTax3Percentage(Double tax3Percentage) {
        this.tax3Percentage = tax3Percentage;
    }

    public String getTax4Id() {
        return tax4Id;
    }

    public void setTax4Id(String tax4Id) {
        this.tax4Id = tax4Id;
    }

    public Double getTax4Percentage() {
        return tax4Percentage;
    }

    public void setTax4Percentage(Double tax4Percentage) {
        this.tax4Percentage = tax4Percentage;
    }

    public String getTax5Id() {
        return tax5Id;
    }

    public void setTax5Id(String tax5Id) {
        this.tax5Id = tax5Id;
    }

    public Double getTax5Percentage() {
        return tax5Percentage;
    }

    public void setTax5Percentage(Double tax5Percentage) {
        this.tax5Percentage = tax5Percentage;
    }

    public String getTax6Id() {
        return tax6Id;
    }

    public void setTax6Id(String tax6Id) {
        this.tax6Id = tax6Id;
    }

    public Double getTax6Percentage() {
        return tax6Percentage;
    }

    public void setTax6Percentage(Double tax6Percentage) {
        this.tax6Percentage = tax6Percentage;
    }

    public String getBatchSerial() {
        return batchSerial;
    }

    public void setBatchSerial(String batchSerial) {
        this.batchSerial = batchSerial;
    }

    public Boolean getAllowNegativeBalance() {
        return allowNegativeBalance;
    }

    public void setAllowNegativeBalance(Boolean allowNegativeBalance) {
        this.allowNegativeBalance = allowNegativeBalance;
    }

    public Boolean getMaintainWarranty() {
        return maintainWarranty;
    }

    public void setMaintainWarranty(Boolean maintainWarranty) {
        this.maintainWarranty = maintainWarranty;
    }

    public Double getDefaultWarrantyPeriodforSales() {
        return defaultWarrantyPeriodforSales;
    }

    public void setDefaultWarrantyPeriodforSales(Double defaultWarrantyPeriodforSales) {
        this.defaultWarrantyPeriodforSales = defaultWarrantyPeriodforSales;
    }

    public Double getMRP() {
        return MRP;
    }

    public void setMRP(Double MRP) {
        this.MRP = MRP;
    }

    public Double getUnitDecimalPlaces() {
        return unitDecimalPlaces;
    }

    public void setUnitDecimalPlaces(Double unitDecimalPlaces) {
        this.unitDecimalPlaces = unitDecimalPlaces;
    }

    /**
     * Returns the raw Object, so callers must check its runtime type before casting.
     */
    public Object getSchemeGroupId() {
        return schemeGroupId;
    }

    public void setSchemeGroupId(Object schemeGroupId) {
        this.schemeGroupId = schemeGroupId;
    }

    public String getItemImage() {
        return itemImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    /**
     * Returns the wrapper, which is 0 for a new instance but can be null after setQTY(null).
     */
    public Integer getQTY() {
        return QTY;
    }

    public void setQTY(Integer QTY) {
        this.QTY = QTY;
    }

    public Double getStkQTY() {
        return stkQTY;
    }

    /**
     * Stores the value as given; it is not compared with QTY or any other field.
     */
    public void setStkQTY(Double stkQTY) {
        this.stkQTY = stkQTY;
    }
}
